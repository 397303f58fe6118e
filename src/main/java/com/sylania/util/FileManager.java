/*
 * Static storage helpers. checkSoftStage reports 0 when external storage is mounted, 1 when only
 * the data partition has free blocks, and -1 otherwise. getLocalFile decodes the image at a Uri's
 * path and scales it.
 */
package com.sylania.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

public class FileManager {

	/**
	 * 存储位置：0 SD卡可用；1 只能使用应用自身的缓存；-1 无法写入
	 */
	public static int checkSoftStage() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		if (new StatFs(Environment.getDataDirectory().getPath()).getAvailableBlocks() > 0) {
			return 1;
		}
		return -1;
	}

	/**
	 * 读取Uri指向的本地图片，并缩放为指定大小；无法解码时返回null
	 */
	public static Bitmap getLocalFile(Uri uri, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
		if (bitmap == null) {
			return null;
		}
		// Scales to exactly width by height, so the aspect ratio is not kept.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}

/*
 * Downloads the URL passed as the first execute argument into a file in the app's cache directory
 * on a background thread. On the main thread it then hands the file's Uri to executeResultUri,
 * which subclasses override. On any exception the file is deleted and the callback is skipped.
 */
package com.sylania.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载图片到应用缓存目录，完成后在主线程把文件Uri交给executeResultUri
 */
public class DownloadImage extends AsyncTask<String, Integer, Uri> {
	private Context mcontext;

	public DownloadImage(Context mcontext) {
		this.mcontext = mcontext;
	}

	@Override
	protected Uri doInBackground(String... params) {
		// The same URL always hashes to the same file name, so downloading it again overwrites the
		// earlier copy.
		File file = new File(mcontext.getCacheDir(), "hbimage_" + Math.abs(params[0].hashCode()));
		try {
			InputStream is = new URL(params[0]).openStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			// A null result is what makes onPostExecute skip the callback.
			return null;
		}
		return Uri.fromFile(file);
	}

	@Override
	protected void onPostExecute(Uri result) {
		if (result != null) {
			executeResultUri(result);
		}
	}

	/**
	 * 图片下载完成
	 */
	public void executeResultUri(Uri result) {
	}
}

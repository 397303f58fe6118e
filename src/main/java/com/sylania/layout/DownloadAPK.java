/*
 * Downloads an APK from a URL in the background and, once the file is complete, hands it to the
 * system installer. onPreExecute picks a storage root and shows the progress dialog.
 * doInBackground then waits for the dialog's animation, streams the response into the app folder
 * and publishes percentages. onPostExecute dismisses the dialog and starts installation on
 * success. Dismissing the dialog sets interceptFlag, which ends both the wait and the copy loop,
 * and an unsuccessful run deletes the target file so a partial APK is not left for reuse.
 */
package com.sylania.layout;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.sylania.logic.ProgressLoadDialog;
import com.sylania.util.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadAPK extends AsyncTask<Integer, Integer, String>{

	private ProgressLoadDialog progressDialog;
	private String downUrl;// 链接url
	private String name;// u新版本名字
	private Context mcontext;
	private String rootPath;
	private boolean canDownLoad = false;
	/**
	 * Written on the UI thread by the dialog's dismiss and read by the worker loops, hence
	 * volatile.
	 */
	private volatile boolean interceptFlag = false;
	private static final String DOWNLOAD_SUCCESS = "success";
	private static final String DOWNLOAD_FAIL = "fail";
	private static final String APK_UNEXISTS = "文件不存在或网络连接错误";
	private static final String APK_STOP_DOWNLOAD = "文件已停止下载";
	private static final String SDCARD_ERROR = "未检测到SD卡存储设备";

	public DownloadAPK(Context mcontext, String downUrl, String name) {
		this.mcontext = mcontext;
		this.downUrl = downUrl;
		this.name = name;
		// Overriding dismiss ties cancellation to the dialog: closing it by any route raises
		// interceptFlag, including the dismiss in onPostExecute.
		progressDialog = new ProgressLoadDialog(mcontext, R.style.transparent) {

			@Override
			public void dismiss() {
				interceptFlag = true;
				super.dismiss();
			}
		};
		progressDialog.setProgress(true);
	}

	@Override
	protected void onPostExecute(String result) {

		if (result.equals(DOWNLOAD_SUCCESS)) {
			progressDialog.dismiss();
			installApk();
		} else {
			progressDialog.dismiss();
			if (interceptFlag && FileManager.checkSoftStage() != 0)
				return;
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// A value of -1 leaves canDownLoad false, so doInBackground returns fail at once. A value
		// of 0 selects the sdcard root, and any other value selects the app cache directory.
		int position = FileManager.checkSoftStage();
		if (downUrl != null && position != -1) {
			if (position == 0)
				rootPath = "/sdcard/hbfile";
			else {
				rootPath = mcontext.getCacheDir().getAbsolutePath() + "/hbfile/";
			}
			canDownLoad = true;
			progressDialog.show();
			progressDialog.setProgress(0, 1);
			progressDialog.setProgressText("单击更新");
		}
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int progressInt = values[0];
		progressDialog.setProgress(progressInt, progressInt+1);
		progressDialog.setProgressText("已下载" + progressInt + "%");
		super.onProgressUpdate(values);
	}

	@Override
	protected String doInBackground(Integer... params) {
		String progressText = DOWNLOAD_FAIL;
		if (canDownLoad) {

			// Polls every 200 ms until the dialog's animation is running or the user has dismissed
			// it.
			while (!progressDialog.isAnimRunning() && !interceptFlag) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		
			URL url;
			URLConnection urlConn;
			int length;
			InputStream is = null;
			FileOutputStream fos = null;
			File file = new File(rootPath + "/app");
			if (!file.exists())
				file.mkdirs();
			File apkFile = resolveApkFile();
			if (apkFile == null)
				return DOWNLOAD_FAIL;
			// An APK already present under this name counts as a finished download and is
			// installed without fetching it again.
			if(apkFile.exists())
				return DOWNLOAD_SUCCESS;
			try {
				url = new URL(downUrl);
				urlConn = url.openConnection();
				is = urlConn.getInputStream();
				length = urlConn.getContentLength();
				int count = 0;
				fos = new FileOutputStream(apkFile);
				byte[] buffer = new byte[1024];
				int progressCount = 0;// 进度 
				int len = 0;
				// Checking interceptFlag before each read lets a dismissal stop the copy between
				// 1024-byte chunks.
				while (!interceptFlag && (len = is.read(buffer)) != -1) {
					count = count + len;
					// a server that gives no length (-1) shows no progress
					if (length >= 0) {
						// Percentage of the declared length, e.g. 512 of 2048 bytes gives 25.
						progressCount = (int) (((float) count / length) * 100);
						publishProgress(progressCount);
					}
					fos.write(buffer, 0, len);
					
				}
				fos.flush();
				// Success needs either 100 percent of a known length or, when the length is
				// unknown, the end of the stream. A stop by interceptFlag leaves len at the last
				// chunk size, so that case fails.
				if(progressCount >=100 || (length < 0 && len == -1)){
					progressText = DOWNLOAD_SUCCESS;
				}else{
					progressText = DOWNLOAD_FAIL;
				}
			} catch (Exception e) {
				progressText = DOWNLOAD_FAIL;
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					progressText = DOWNLOAD_FAIL;
					e.printStackTrace();
				}

			}
		}
		// Removing the file on failure keeps the exists() shortcut above from treating a partial
		// file as complete.
		if(!progressText.equals(DOWNLOAD_SUCCESS)){
			File apkFile = resolveApkFile();
			if(apkFile != null && apkFile.exists())
				apkFile.delete();
		}
		return progressText;
	}

	/**
	 * Returns the APK file only when its canonical path lies inside the app directory. A name such
	 * as ../x.apk resolves outside it and yields null, and so does a canonicalisation error.
	 */
	private File resolveApkFile() {
		File dir = new File(rootPath + "/app");
		File target = new File(rootPath + "/app" + "/" + name);
		try {
			String base = dir.getCanonicalPath() + File.separator;
			if (target.getCanonicalPath().startsWith(base))
				return target;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void installApk() {
		File file = resolveApkFile();
		if (file != null && file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			mcontext.startActivity(intent);
		}
	}
}

/*
 * Downloads an APK in the background, shows percentage progress in a LoadingDialog, then installs
 * the file. doInBackground calls downloadApk, which calls downloadFile. downloadFile streams the
 * response into a cache file and posts progress messages through progressHandler. onPostExecute
 * then passes the resulting path to onDownloadFinished, which stores it in apkPath and schedules
 * the dismiss-and-install message. The handler is shared between the worker thread and the thread
 * that created the task, so the task must be constructed on a thread that has a Looper, normally
 * the main thread.
 */
package com.ralvedex.doctor.util;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("unchecked")
public class ApkDownloadTask extends AsyncTask {

	private LoadingDialog progressDialog;
	private String url;
	private String apkPath;
	private int lastProgress = -1;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the
	 * constructing thread. Message what 1 carries a 0–100 percentage under "persent"; what 2
	 * dismisses the dialog and installs the file at apkPath, which must already be set.
	 */
	private Handler progressHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				int persent = msg.getData().getInt("persent");
				progressDialog.setProgress(persent);
				progressDialog.setMax(100);
			} else if (msg.what == 2) {
				progressDialog.dismiss();
				CommonUtils.installApk(DocApplication.getContext(), apkPath);
			}
		};
	};

	public ApkDownloadTask(LoadingDialog progressDialog, String url) {
		super();
		this.progressDialog = progressDialog;
		this.url = url;
	}

	private String downloadFile(String url) throws IOException {
		String cacheDir = getApkDirectory();
		// The name comes only from url.hashCode(), so the same URL always maps to the same file,
		// and a complete earlier download can be reused.
		String cacheName = url.hashCode() + ".apk";

		File cacheFile = new File(cacheDir, cacheName);
		HttpURLConnection conn = null;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			URL apkUrl = new URL(url);
			conn = (HttpURLConnection) apkUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20000);
			int fileSize = conn.getContentLength();
			// A cached file is reused only when its length equals the server's Content-Length; any
			// other size is downloaded again.
			if (cacheFile.exists() && cacheFile.length() == fileSize) {
				sendProgress(100);
				return cacheFile.getAbsolutePath();
			} else {
				input = conn.getInputStream();
				byte[] buffer = new byte[1024];

				// overwrite any partial file left from an earlier download
				output = new FileOutputStream(cacheFile, false);

				int count = 0;
				int total = 0;
				int old_size = 0;
				while (true) {
					count = input.read(buffer);
					if (count == -1) {
						break;
					}
					output.write(buffer, 0, count);
					total += count;
					{
						int curSize = total * 100;
						// Progress is posted only when the percentage has moved by at least 2
						// since the last post. For example, with fileSize 10000 and old_size 28, a
						// total of 3072 gives 307200 / 10000 = 30, so 30 is sent.
						if (curSize / fileSize - old_size > 1) {
							old_size = curSize / fileSize;
							sendProgress(old_size);
						}
					}
				}
				sendProgress(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while connecting or copying yields null, which onDownloadFinished treats
			// as nothing to install.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
		}
		return cacheFile.getAbsolutePath();
	}

	private void sendProgress(int i) {
		android.os.Message msg = new android.os.Message();
		msg.what = 1;

		Bundle data = new Bundle();
		data.putInt("persent", i);
		msg.setData(data);
		progressHandler.sendMessage(msg);
	}

	private String getApkDirectory() {
		// The "sdcard" prefix in the literal is replaced with the external storage root before
		// FileUtil.ensureDirectory is applied.
		String dir = "sdcard/06CommunityDoctorNew/apk".replaceAll("sdcard", Environment
				.getExternalStorageDirectory().getAbsolutePath());
		File oF = FileUtil.ensureDirectory(dir);
		return oF.getAbsolutePath();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return downloadApk();
	}

	protected String downloadApk(Void... arg0) {
		String filePath = null;
		try {
			filePath = downloadFile(url);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return filePath;
	}

	@Override
	protected void onPostExecute(Object result) {
		this.onDownloadFinished((String) result);
	}

	protected void onDownloadFinished(String result) {
		if (result != null) {
			this.apkPath = result;
			// apkPath is assigned before the message is queued because the handler reads it when
			// message 2 arrives 600 ms later. On a null result the dialog stays open and nothing
			// is installed.
			progressHandler.sendEmptyMessageDelayed(2, 600);
		}

		super.onPostExecute(result);
	}
}

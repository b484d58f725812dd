/*
 * Fetches one image URL on a background thread into a file cache named by the URL's hash, then
 * posts the local absolute path to a Handler. A cached file larger than 10 KB is returned without
 * touching the network. Otherwise the whole body is read into memory and written fresh.
 */
package com.ralvedex.doctor.Main.picture;

import android.os.AsyncTask;
import android.os.Handler;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<Void, Void, String> {
	private String url;
	private Handler handler;

	public DownloadImageTask(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	private String getImageCacheDir() {
		File cacheDir = FileUtil.createDir(DocApplication.getInstance()
				.getStoragePath() + "/downloadImg/");
		return cacheDir.getAbsolutePath();
	}

	protected String doInBackground(Void... voids) {
		String dir = getImageCacheDir();
		// The same URL always gives the same file name, so repeat requests hit the cache.
		String fileName = String.valueOf(url.hashCode());
		File ef = new File(dir, fileName);
		if (ef.exists() && ef.length() > 10240) { // 过滤下载出错的文件
			return ef.getAbsolutePath();
		}
		
		FileOutputStream out = null;
		try {
			URL pictureUrl = new URL(url);
		    HttpURLConnection conn = (HttpURLConnection)pictureUrl.openConnection();
		    conn.setRequestMethod("GET");
		    conn.setConnectTimeout(20 * 1000);
		    InputStream inStream = conn.getInputStream();
		    byte[] bty = readStream(inStream);
		    
		    // Deleting first matters because the stream below opens in append mode; a leftover
		    // short file would otherwise be prefixed to the new bytes.
		    ef.delete();
			FileUtil.createFile(ef.getAbsolutePath());
			// append, 追加写
			out = new FileOutputStream(ef, true);
			out.write(bty, 0, bty.length);
			out.close();
			
		} catch (Exception e) {
			// After a failure the stack trace is printed and the cache path is still returned
			// below.
			e.printStackTrace();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return ef.getAbsolutePath();
	}

	@Override
	protected void onPostExecute(String result) {

		if (handler != null) {
			// The message has what 0 and obj set to the absolute path, and it is handled on the
			// Handler's own thread.
			handler.obtainMessage(0, result).sendToTarget();
		}

		super.onPostExecute(result);
	}

	public byte[] readStream(InputStream inStream) throws Exception{
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// The stream is copied in 1 KB chunks until read returns -1 at end of stream.
		while( (len = inStream.read(buffer)) != -1 ){
		    outStream.write(buffer, 0, len);
		}
		outStream.close();
		return outStream.toByteArray();
	}
}

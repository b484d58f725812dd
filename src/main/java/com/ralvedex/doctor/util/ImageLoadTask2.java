/*
 * Loads a bitmap from a URL in the background into an ImageView, caching the raw downloaded bytes
 * on external storage. loadInBackground runs loadBitmap on the worker thread, which either reads a
 * cached file or downloads the bytes, writes them to the cache and decodes them. onPostExecute
 * then sets the image and notifies an optional Handler on the UI thread.
 */
package com.ralvedex.doctor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("unchecked")
public class ImageLoadTask2 extends AsyncTask {

	private ImageView imageView;
	private String url;
	/**
	 * Pixel area of the view, captured in the constructor. If the view has not been laid out yet,
	 * its width and height are 0, so the area is 0 and the full image is decoded.
	 */
	private int targetArea = -1;
	private Handler callbackHandler;

	@Override
	protected Object doInBackground(Object[] params) {
		return loadInBackground();
	}


	@Override
	protected void onPostExecute(Object result) {
		this.onBitmapLoaded((Bitmap) result);
	}

	public ImageLoadTask2(ImageView imageview, String url, Handler callbackHandler) {
		super();
		this.imageView = imageview;
		this.url = url;
		this.callbackHandler = callbackHandler;

		targetArea = imageview.getWidth() * imageview.getHeight();
	}

	private Bitmap loadBitmap(String url) {

		String cacheDir = getCacheDirectory();
		String cacheName = "" + url.hashCode();

		File cacheFile = new File(cacheDir, cacheName);
		// A cache file is used only if it is larger than 10 * 1024 = 10240 bytes; smaller files
		// are downloaded again. A cache hit is decoded at full size, without targetArea.
		if(cacheFile.exists() && cacheFile.length() > 10*1024)
			return BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
		Bitmap result = null;
		HttpURLConnection conn = null;
		InputStream input = null;
		FileOutputStream output = null;

		try {
			URL URL = new URL(url);
			conn = (HttpURLConnection) URL.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20000);

			input = conn.getInputStream();

			byte[] buffer = readStream(input);
			// The old file is deleted first, so the appending stream starts from an empty file.
			cacheFile.delete();
			FileUtil.prepareFile(cacheFile.getAbsolutePath());
			output = new FileOutputStream(cacheFile, true);
			output.write(buffer, 0, buffer.length);
			output.close();
			// Scaling is handed to BitmapUtil.decodeScaledBytes with the view's area as the
			// target.
			if (targetArea > 0)
				result = BitmapUtil.decodeScaledBytes(buffer, -1, targetArea);
			else
				result = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} catch (Exception e) {
			e.printStackTrace();
			if (output != null) {
				try {
					output.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

		}

		return result;
	}

	private String getCacheDirectory() {
		String dir = "sdcard/06CommunityDoctorNew/tmpbmp".replaceAll("sdcard", Environment
				.getExternalStorageDirectory().getAbsolutePath());
		File oF = FileUtil.ensureDirectory(dir);
		return oF.getAbsolutePath();
	}

	protected Bitmap loadInBackground(Void... params) {
		Bitmap result = null;
		result = loadBitmap(this.url);
		return result;
	}

	protected void onBitmapLoaded(Bitmap result) {
		if (result != null){
			this.imageView.setImageBitmap(result);
		}

		if(this.callbackHandler!=null)
		{
			// The callback receives message what 0 with the bitmap as obj even when it is null, so
			// receivers must handle a failed load.
			callbackHandler.obtainMessage(0,result).sendToTarget();
		}

		super.onPostExecute(result);
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and returns all the bytes in one array; it
	 * does not close inputStream.
	 */
	public byte[] readStream(InputStream inputStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		bos.close();
		return bos.toByteArray();
	}

}

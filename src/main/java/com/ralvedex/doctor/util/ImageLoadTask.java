/*
 * Loads an image off the UI thread for one ImageView and shows a placeholder resource when nothing
 * loads. The first execute argument is the path. useCache is true unless set through the
 * four-argument constructor, and it picks DocApplication.loadCachedBitmap or
 * DocApplication.loadBitmap. onPostExecute passes the result to showBitmap.
 */
package com.ralvedex.doctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ralvedex.doctor.Application.DocApplication;

public class ImageLoadTask extends AsyncTask<String, String, Bitmap>{
	
	private Context context;
	private ImageView imageView;
	private int placeholderResId;
	private boolean useCache;
	private String imagePath;

	public ImageLoadTask(Context context,ImageView imageView,int placeholderResId) {
		this.context = context;
		this.imageView = imageView;
		this.placeholderResId = placeholderResId;
		this.useCache = true;
	}
	public ImageLoadTask(Context context,ImageView imageView,int placeholderResId, boolean useCache) {
		this.context = context;
		this.imageView = imageView;
		this.placeholderResId = placeholderResId;
		this.useCache = useCache;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		return loadImage(params);
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}
	
	protected Bitmap loadImage(String... params){
		// Only params[0] is read; a null path skips loading and leads to the placeholder.
		imagePath = params[0];
		if(imagePath==null){
			return null;
		}
		if(useCache){
			return  DocApplication.loadCachedBitmap(imagePath);
		}
		return DocApplication.loadBitmap(imagePath);
	}
	
	protected void showBitmap(Bitmap bitmap){
		if (bitmap != null) {
			try{
				imageView.setImageBitmap(bitmap);
			}catch (OutOfMemoryError e) {
				System.gc();
			}
		} else {
			// placeholderResId must name a resource BitmapFactory can decode; if decoding returns
			// null, setImageBitmap clears the view.
			Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), placeholderResId);
			imageView.setImageBitmap(bitmap1);
		}
	}
}

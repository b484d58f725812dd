/*
 * Loads the bitmap for one path on a background thread and shows it in the given view on the UI
 * thread, with drawable de2 as the fallback. loadBitmap first looks in the BitmapCache singleton,
 * keyed by the MD5 of the path. On a miss, and only for a path with no file on disk, it calls
 * BitmapUtils2.getBitmap with a target under DocApplication.appDir named by that MD5.
 */
package com.ralvedex.doctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.R;

import java.io.File;

public class BitmapLoadTask extends AsyncTask<String, String, Bitmap>{

	private Context context;
	private View view;
	private String  path;

	public BitmapLoadTask(Context context, View view,String path) {
		this.context = context;
		this.view = view;
		this.path = path;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// The execute arguments are passed along, but loadBitmap uses the path given to the
		// constructor.
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}

	protected Bitmap loadBitmap(String... params){
		Bitmap bitmap =null;
		try{
			BitmapCache cache = BitmapCache.getInstance();
			bitmap = cache.get(Md5Util.md5(path));
			if(bitmap==null){
				File imgF = new File(path);
				// When the path is an existing file and the cache misses, bitmap stays null and
				// showBitmap shows de2.
				if(!imgF.exists()){
					String imgw = DocApplication.appDir + File.separator+Md5Util.md5(path);
					bitmap = BitmapUtils2.getBitmap(path, imgw);
				}
			}
		}catch(OutOfMemoryError e){
			// Running out of memory while loading gives the de2 drawable instead.
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.de2);
			System.gc();
		}
		return bitmap;
	}

	protected void showBitmap(Bitmap bitmap){
		if (bitmap != null) {
			try{
				if(view instanceof ImageView){
					((ImageView)view).setImageBitmap(bitmap);
				}
			}catch (OutOfMemoryError e) {
				System.gc();
			}
		} else {
			// Views other than ImageView are left unchanged, whether or not a bitmap loaded.
			if(view instanceof ImageView){
				Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.de2);
				((ImageView)view).setImageBitmap(bitmap1);
			}
		}
	}
}

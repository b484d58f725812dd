/*
 * Full-screen viewer for one picture in a zoomable PhotoView. Static starters put a local path or
 * a URL in the Intent, while a bitmap or drawable to show at once travels through static fields
 * that finish clears again. loadImage applies every source present in turn. For a URL, the
 * handed-over image shows first and is replaced once DownloadImageTask posts the cached file path.
 * While the activity is resumed, a receiver handles DownloadManager completions and shows the
 * finished file whose id equals downloadId.
 */
package com.ralvedex.doctor.Main.picture;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.SingleToast;
import com.yuntongxun.kitsdk.ui.photoview.PhotoView;

import java.io.File;
import java.util.List;

/**
 * 图片显示
 */
public class PictureShowActivity extends Activity {
	private PhotoView photoView;
	private ImageView closeButton;

	/**
	 * These fields are shared across instances: a starter sets them before the activity exists,
	 * and loadImage reads them.
	 */
	private static Bitmap pendingBitmap = null;
	private static Drawable pendingDrawable = null;
	private static List<Bitmap> cachedBitmaps = null;
	private static List<Drawable> cachedDrawables = null;

    public static void startWithLocalPath(Context context, String picLocalPath) {
        startWithExtra(context, "picLocalPath", picLocalPath);
    }
    
    public static void startWithBitmap(Context context, Bitmap bitmap, String url) {
    	// Clearing first drops whatever an earlier start left, so only the new bitmap is pending.
    	clearPending();
    	pendingBitmap = bitmap;
        startWithExtra(context, "picUrl", url);
    }

    public static void startWithDrawable(Context context, Drawable drawable, String url) {
    	clearPending();
    	pendingDrawable = drawable;
        startWithExtra(context, "picUrl", url);
    }

    private static void startWithExtra(Context context, String key, String value) {
        Intent intent = new Intent(context,
        		PictureShowActivity.class);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_picture);
        photoView = (PhotoView) findViewById(R.id.photoView1);
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadImage();
    }
    
    public void loadImage() {
    	// Each later source replaces what is on screen: the drawable, then a local path, then the
    	// downloaded file.
    	if (pendingBitmap != null) 
    		photoView.setImageBitmap(pendingBitmap);
    	if (pendingDrawable != null)
    		showDrawable(pendingDrawable);
    	
    	String localPath = getIntent().getStringExtra("picLocalPath");
    	if (localPath != null) {         
    		File f = new File(localPath);       
    		photoView.setImageURI(Uri.parse(f.getAbsolutePath()));  //可以加载本地图片转成bitmap  
    	}
    	
    	String url = getIntent().getStringExtra("picUrl");
        if (url != null) {
        	// The Handler is bound to the main looper, so handleMessage runs on the UI thread,
        	// where the views may be touched.
        	new DownloadImageTask(url, new Handler(Looper.getMainLooper()) {
    			@Override
    			public void handleMessage(Message msg) {
    				if(msg.obj != null && msg.obj instanceof String){
    					String fileUrl = (String) msg.obj;
    					// The cache key is the hashCode of the local path string, and
    					// Uri.parse(...).getPath() turns that string back into a file path for
    					// decoding.
    					String key = String.valueOf(fileUrl.hashCode());
    					Bitmap bitmap = PictureLoader.getInstance().bitmapCache.get(key);
    					if (bitmap == null) {
    						bitmap = PictureLoader.getInstance().decodeSampledBitmap(Uri.parse(fileUrl).getPath(), false);
    						PictureLoader.getInstance().bitmapCache.put(key, bitmap);
    					}
    					photoView.setImageBitmap(bitmap);
    					// The progress bar is hidden only after the downloaded path arrives.
    					findViewById(R.id.progress_bar).setVisibility(View.GONE);
    				}
    			}
    		}).execute();
        }
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registration here is paired with unregistration in onPause, so the receiver is active
		// only while the screen is resumed.
		registerReceiver(downloadReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(downloadReceiver);
	}

	private long downloadId;
	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
						-1);
				// The download id comes from the broadcast; -1 is used when the extra is missing.
				// Only this screen's own download is shown.
				if (id != downloadId) {
					return;
				}
				// The local URI is looked up by id through DownloadHelper; as in loadImage, its
				// hashCode string is the cache key.
				String fileUrl = DownloadHelper.getInstance().getLocalUri(id);
				if (fileUrl == null) {
					return;
				}
				String key = String.valueOf(fileUrl.hashCode());
				Bitmap bitmap = PictureLoader.getInstance().bitmapCache.get(key);
				if (bitmap == null) {
					bitmap = PictureLoader.getInstance().decodeSampledBitmap(Uri.parse(fileUrl).getPath(), false);
					PictureLoader.getInstance().bitmapCache.put(key, bitmap);
				}
				photoView.setImageBitmap(bitmap);
			}else if(action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){
				SingleToast.show("别瞎点！！！");
			}
		}
	};
    
    @Override
    public void finish() {
    	// Clearing here releases the static references, so the handed-over image is not held after
    	// the viewer closes.
    	clearPending();
    	super.finish();
    }
    
    private static void clearPending() {
    	pendingBitmap = null;
    	pendingDrawable = null;
    	// The lists are emptied before the references are dropped.
    	if (cachedBitmaps != null) {
    		cachedBitmaps.clear();
    		cachedBitmaps = null;
    	}
    	if (cachedDrawables != null) {
    		cachedDrawables.clear();
    		cachedDrawables = null;
    	}
    }

	public void showDrawable(Drawable drawable) {
		if (drawable != null) {
			// The size comes from the drawable's current bounds, e.g. bounds (10,20)-(110,220)
			// give a 100x200 bitmap.
			int intrinsicWidth = drawable.getBounds().width();
			int intrinsicHeight = drawable.getBounds().height();
			Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth,
					intrinsicHeight,
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			// The bounds are moved to start at the origin so the drawing lands inside the bitmap.
			drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
			drawable.draw(canvas);
			photoView.setImageBitmap(bitmap);
		}
	}
}

/*
 * Shows pictures in a dialog using two PhotoViews that trade places. One is visible and the other
 * gone, and showImageAt draws the new picture into the gone one, swaps them and animates the
 * change. Constructors accept a bitmap, a drawable, a local path, or lists of drawables and paths
 * with a start index. Paths starting with "http" are fetched by DownloadImageTask, which sends the
 * downloaded file path to the main-thread handler. Both that handler and local loads read and fill
 * PictureLoader's bitmapCache, keyed by the string form of a path's hashCode.
 */
package com.ralvedex.doctor.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.picture.DownloadImageTask;
import com.ralvedex.doctor.Main.picture.PictureLoader;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.util.AnimationFactory;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoDialog extends Dialog implements View.OnClickListener {
	private List<Drawable> drawables;
	private List<String> paths;
	private int index;
	private PhotoView firstPhotoView, secondPhotoView;
	private Button prevButton, nextButton;
	private ImageView closeButton;
	private ProgressBar progressBar;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {
			// Only String messages, taken as downloaded file paths, are handled.
			if (msg.obj != null && msg.obj instanceof String) {
				String pic = (String) msg.obj;
				// pic is the downloaded file, named by the hash code of its URL.
				if (paths != null && (paths.size() <= index
						|| !pic.endsWith("/" + String.valueOf(paths.get(index)).hashCode()))) {
					return;
				}
				// The cache key is the hash of the downloaded file path, not of the original URL.
				Bitmap bitmap = PictureLoader.getInstance().bitmapCache.get(String
						.valueOf(pic.hashCode()));
				// On a cache miss the file is decoded from its URI path, and only a non-null
				// result is cached.
				if (bitmap == null) {
					bitmap = PictureLoader.getInstance().decodeSampledBitmap(Uri
							.parse(pic).getPath(), false);
					if (bitmap != null) {
						PictureLoader.getInstance().bitmapCache.put(
								String.valueOf(pic.hashCode()), bitmap);
					}
				}
				// Draws into whichever view is visible when the message arrives; results for a
				// path other than the current one are dropped above.
				getVisiblePhotoView().setImageBitmap(bitmap);
				// The spinner is hidden only after a download arrives here.
				progressBar.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Every public constructor calls this first to inflate the layout, find the views and attach
	 * the click listener.
	 */
	private PhotoDialog(Context context) {
		super(context, R.style.picture_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.dlg_picture);
		firstPhotoView = (PhotoView) findViewById(R.id.photoView1);
		secondPhotoView = (PhotoView) findViewById(R.id.photoView2);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		prevButton = (Button) findViewById(R.id.btn_prev);
		nextButton = (Button) findViewById(R.id.btn_next);
		closeButton = (ImageView) findViewById(R.id.close);

		closeButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private void hideNavButtons() {
		nextButton.setVisibility(View.GONE);
		prevButton.setVisibility(View.GONE);
	}

	private void showNavButtons() {
		prevButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
	}

	public PhotoDialog(Context context, Bitmap bitmap) {
		this(context);
		firstPhotoView.setImageBitmap(bitmap);
		// Single-image constructors hide prev and next, since there is nothing to page through.
		hideNavButtons();
	}

	public PhotoDialog(Context context, Drawable drawable) {
		this(context);
		setDrawableToView(drawable, firstPhotoView);
		hideNavButtons();
	}
	
	public PhotoDialog(Context context, String path) {
		this(context);
		// A null path shows a toast and leaves the view empty, with the navigation buttons left as
		// the layout has them.
		if (path == null) {
			SingleToast.show("空路径！");
			return;
		}
		Bitmap bitmap = PictureLoader.getInstance().bitmapCache.get(String
				.valueOf(path.hashCode()));
		if (bitmap == null) {
			// The decoded bitmap is cached under the path's hash for the next open.
			bitmap = PictureLoader.getInstance().decodeSampledBitmap(path, false);
			PictureLoader.getInstance().bitmapCache.put(String.valueOf(path
					.hashCode()), bitmap);
		}
		firstPhotoView.setImageBitmap(bitmap);
		hideNavButtons();
	}
	
	public PhotoDialog(Context context, Bitmap bitmap, String pic) {
		this(context);
		firstPhotoView.setImageBitmap(bitmap);
		hideNavButtons();
		
		// Loads the full image over the preview, like the next constructor.
		new DownloadImageTask(pic, handler).execute();
	}
	
	public PhotoDialog(Context context, Drawable drawable, String pic) {
		this(context);
		setDrawableToView(drawable, firstPhotoView);
		hideNavButtons();
		
		// With paths still null, the handler's path check is skipped, so whatever file path the
		// task sends is drawn over the preview.
		DownloadImageTask task = new DownloadImageTask(pic, handler);
		task.execute();
	}

	public PhotoDialog(Context context, List<Drawable> drawables, List<String> paths, int index) {
		this(context);
		// The navigation buttons appear only when there is more than one path to page through.
		if (paths != null && paths.size() > 1) {
			showNavButtons();
		} else {
			hideNavButtons();
		}
		// The index and both lists must be set before showImageAt, which reads them.
		this.index = index;
		this.drawables = drawables;
		this.paths = paths;
		// Passing init draws straight into the visible view with no swap or animation.
		showImageAt(true, true);
	}
	
	/**
	 * Assumes one view is visible and the other gone; each swap in showImageAt restores that.
	 */
	private PhotoView getVisiblePhotoView() {
		if (firstPhotoView.getVisibility() == View.VISIBLE) {
			return firstPhotoView;
		}
		return secondPhotoView;
	}
	
	private PhotoView getHiddenPhotoView() {
		if (firstPhotoView.getVisibility() == View.GONE) {
			return firstPhotoView;
		}
		return secondPhotoView;
	}
	
	private void showImageAt(boolean init, boolean next) {
		PhotoView visibleView;
		PhotoView hiddenView;
		hiddenView = getHiddenPhotoView();
		visibleView = getVisiblePhotoView();
		Drawable drawable;
		// The drawable at the same index as the path serves as a quick preview. Without one, the
		// default picture is used.
		if (drawables != null && drawables.size() > index) {
			drawable = drawables.get(index);
		} else {
			drawable = getContext().getResources().getDrawable(R.drawable.icon_defaultpic);
			// The bounds are set because setDrawableToView sizes its bitmap from them, and zero
			// bounds would give a zero-sized bitmap.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}
		if (init) {
			setDrawableToView(drawable, visibleView);
		} else {
			// The new picture goes into the gone view, which then becomes visible while the old
			// one is hidden. The animations run in opposite directions for next and previous.
			setDrawableToView(drawable, hiddenView);
			hiddenView.setVisibility(View.VISIBLE);
			visibleView.setVisibility(View.GONE);
			if (next) {
				hiddenView.startAnimation(AnimationFactory.getInstance().getInFromRight());
				visibleView.startAnimation(AnimationFactory.getInstance().getOutToLeft());
			} else {
				hiddenView.startAnimation(AnimationFactory.getInstance().getInFromLeft());
				visibleView.startAnimation(AnimationFactory.getInstance().getOutToRight());
			}
		}
		// 加载网络或本地图片
		if (paths != null && paths.size() > index) {
			String pic = paths.get(index);
			// A null path keeps the preview and starts no load.
			if (pic == null) return;
			if (pic.startsWith("http")) {
				// A remote picture shows the spinner until the handler draws the download.
				progressBar.setVisibility(View.VISIBLE);
				
		        DownloadImageTask task = new DownloadImageTask(pic, handler);
				task.execute();
			} else {
				progressBar.setVisibility(View.VISIBLE);
				Bitmap bitmap = PictureLoader.getInstance().bitmapCache.get(String
						.valueOf(pic.hashCode()));
				// Local paths may be URIs, so only their path part is decoded; a failed decode is
				// not cached.
				if (bitmap == null) {
					bitmap = PictureLoader.getInstance().decodeSampledBitmap(Uri
							.parse(pic).getPath(), false);
					if (bitmap != null) {
						PictureLoader.getInstance().bitmapCache.put(
								String.valueOf(pic.hashCode()), bitmap);
					}
				}
				// If decoding fails, the spinner stays visible over the preview.
				if (bitmap != null) {
					// After a swap, the visible view is the newly shown one.
					getVisiblePhotoView().setImageBitmap(bitmap);
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			showNext();
			break;
		case R.id.btn_prev:
			showPrevious();
			break;
		case R.id.close:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	private void showNext() {
		// Wraps past the end, for example with 3 paths index 2 moves to 0. This is reachable only
		// when the buttons are shown, which means paths holds more than one entry.
		index++;
		if (index >= paths.size()) {
			index = 0;
		}
		showImageAt(false, true);
	}
	
	private void showPrevious() {
		index--;
		if (index < 0) {
			// Wraps before the start, for example with 3 paths index 0 moves to 2.
			index = paths.size() -1;
		}
		showImageAt(false, false);
	}

	/**
	 * Renders the drawable into a bitmap the size of its current bounds and shows that bitmap.
	 * Opaque drawables use RGB_565, at 2 bytes per pixel instead of 4. A null drawable leaves the
	 * view unchanged.
	 */
	public void setDrawableToView(Drawable drawable, PhotoView photoView) {
		if (drawable != null) {
			int w = drawable.getBounds().width();
			int h = drawable.getBounds().height();
			Config config = Config.ARGB_8888;
			if (drawable.getOpacity() == PixelFormat.OPAQUE) {
				config = Config.RGB_565;
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, config);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			photoView.setImageBitmap(bitmap);
		}
	}

}

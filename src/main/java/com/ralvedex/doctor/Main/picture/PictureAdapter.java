/*
 * Feeds a ListView or GridView with PictureItemModel entries. It builds one of five item-view
 * classes per entry type and reuses a recycled view whose stored type matches. When built with a
 * list or grid it also listens to scrolling: onScroll records the visible window, and when
 * scrolling goes idle loadVisibleImages starts decoding only the pending PictureLoader requests
 * inside that window. Each ImageLoadTask decodes off the main thread, caches the bitmap in
 * PictureLoader and sets it on the view only if its row is still on screen.
 */
package com.ralvedex.doctor.Main.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralvedex.doctor.Main.picture.adapter.AddPhotoItemView;
import com.ralvedex.doctor.Main.picture.adapter.AlbumItemView;
import com.ralvedex.doctor.Main.picture.adapter.PictureSelectItemView;
import com.ralvedex.doctor.Main.picture.adapter.TakePhotoItemView;
import com.ralvedex.doctor.Main.picture.adapter.ThumbnailItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * base adapter. create item view.
 */
public class PictureAdapter extends BaseAdapter implements OnScrollListener {
	private Context context;
	private List<?> items;
	

	public PictureAdapter(Context context) {
		this.context = context;
	}

	public PictureAdapter(Context context, List<?> items) {
		this(context);
		this.items = items;
	}

	/**
	 * Registering as the scroll listener is what keeps firstVisible and visibleCount current; the
	 * plain constructors leave both at 0.
	 */
	public PictureAdapter(Context context, List<?> items, ListView listView) {
		this(context, items);
		listView.setOnScrollListener(this);
	}
	
	public PictureAdapter(Context context, List<?> items, GridView gridView) {
		this(context, items);
		gridView.setOnScrollListener(this);
	}
	
	public void setItems(List<PictureItemModel> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	public List<?> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getPictureItem(position);
	}

	public PictureItemModel getPictureItem(int position) {
		// A missing list or a position past the end gives null; elements are cast, so the list
		// must hold PictureItemModel instances.
		return items != null
				&& position < items.size() ? (PictureItemModel) items
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return PictureItem.TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Android requires each view type to lie in 0..getViewTypeCount()-1, so getType must
		// return 0 to 4.
		return getPictureItem(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PictureItemModel model = getPictureItem(position);
		if (model == null)
			return convertView;

		model.position = position;

		if (convertView == null) {
			convertView = createView(model);
			// The byte type is autoboxed to a Byte when stored as the tag, which is why the cast
			// below reads it back as Byte.
			convertView.setTag(model.getType());
		} else {
			byte type = (Byte) convertView.getTag();
			// A recycled view built for another type is replaced, since each type uses a different
			// view class.
			if (type != model.getType()) {
				convertView = createView(model);
				convertView.setTag(model.getType());
			}
		}

		((PictureItemView) convertView).setData(model);

		return convertView;
	}

	private View createView(PictureItemModel model) {
		View view = null;
		// Cases 0 to 4 match TYPE_COUNT; any other type leaves view null.
		switch (model.getType()) {		
		case 0:
			view = new TakePhotoItemView(context);
			break;
		case 1:
			view = new PictureSelectItemView(context);
			break;
		case 2:
			view = new AlbumItemView(context);
			break;
		case 3:
			view = new AddPhotoItemView(context);
			break;
		case 4:
			view = new ThumbnailItemView(context);
			break;
		}
		
		return view;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING: // scrolling via flinging
			break;
		case OnScrollListener.SCROLL_STATE_IDLE: // scroll stops
			// Decoding waits until scrolling stops, so rows passed during a fling or drag start no
			// tasks.
			loadVisibleImages();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // scrolling via dragging
			break;
		}
	}
	
	private int firstVisible;
	private int visibleCount;
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
		visibleCount = visibleItemCount;
	}
	
	public void loadVisibleImages() {
		Map<Integer, Object> visitor = new HashMap<Integer, Object>();
		for (ImageRequest2 request : PictureLoader.getInstance().getPendingImages()) {		
			// The window is inclusive on both ends, e.g. firstVisible 10 and visibleCount 6 accept
			// positions 10 through 15.
			if (request.position >= firstVisible 
				&& 	request.position <= firstVisible + visibleCount - 1) {
				// Only the first pending request for a position starts a task; later requests for
				// the same row are skipped.
				if (visitor.get(request.position) == null) {
					new ImageLoadTask(request.view, request.position, request.path).execute();
					visitor.put(request.position, request.path);
				}
			}
		}
		visitor.clear();		
		// All pending requests are dropped here, including off-screen ones, so those rows must be
		// requested again before they load.
		PictureLoader.getInstance().clearPendingImages();
	}

	class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
		private ImageView imageView;
		private String imagePath;
		private int position = -1;

		public ImageLoadTask(ImageView imageView, int position, String imagePath) {
			this.imageView = imageView;
			this.position = position;
			this.imagePath = imagePath;
		}
		
		public void clear() {
			imageView = null;
			imagePath = null;
		}
		
		@Override
		protected Bitmap doInBackground(Void... voids) {
			return loadBitmap();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}

		protected Bitmap loadBitmap(Void... voids) {
			Bitmap bitmap = null;
			// Paths under a .thumbnails directory are decoded at full size, and all others go
			// through PictureLoader's sampled decode.
			if (imagePath != null && imagePath.contains(".thumbnails")) {
				bitmap = BitmapFactory.decodeFile(imagePath);
			} else {
				bitmap = PictureLoader.getInstance().decodeSampledBitmap(imagePath,true);
			}
			if (bitmap != null)
				PictureLoader.getInstance().bitmapCache.put(imagePath, bitmap);
			return bitmap;
		}

		protected void showBitmap(Bitmap result) {
			// A task finishing after its row has left the recorded window leaves the view
			// untouched; otherwise the bitmap is set and clear drops the view and path references.
			if (position >= firstVisible 
				&& 	position <= firstVisible + visibleCount) {
				if (imageView != null && result != null && !result.isRecycled())
					imageView.setImageBitmap(result);
				super.onPostExecute(result);
				clear();
			}
		}
	}

}

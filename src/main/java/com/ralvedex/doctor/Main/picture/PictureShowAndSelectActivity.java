/*
 * Swipeable preview of PictureLoader's pictures, where each picture's selection can be toggled
 * before finishing with done or backing out with cancel. Only three PhotoView pages exist.
 * setupPages fills them around currentIndex, and page selection moves currentIndex. After each
 * settled swipe the current picture is copied into the middle page, the pager jumps back to it
 * without animation, and both neighbours are refilled. Decoded bitmaps are shared through
 * PictureLoader's cache, keyed by the hashCode of the picture path.
 */
package com.ralvedex.doctor.Main.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.picture.adapter.PictureItem;
import com.ralvedex.doctor.util.SingleToast;
import com.yuntongxun.kitsdk.ui.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PictureShowAndSelectActivity extends BaseActivity {
	private static final String POSITION_EXTRA = "curr_position";
	
	private ImageView checkBox;
	private TextView pageIndexView;
	private ViewPager viewPager;
	private List<PictureItem> images;
	/**
	 * Index into images of the picture on screen, kept apart from the pager position, which stays
	 * within 0 to 2.
	 */
	private int currentIndex = 0;
	private List<PhotoView> pageViews = new ArrayList<PhotoView>();
	
	public static void startForResult(Activity context, int currIndex) {
		Intent intent = new Intent(context,
				PictureShowAndSelectActivity.class);
		intent.putExtra(POSITION_EXTRA, currIndex);
		// Request code 10001; setResultAction also returns result code 10001.
		context.startActivityForResult(intent, 10001);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("预览");
		setContentView(R.layout.activity_pictureshow);
		checkBox = (ImageView) findViewById(R.id.check_select);
		pageIndexView = (TextView) findViewById(R.id.pageindex);
		viewPager = (ViewPager) findViewById(R.id.picture_viewpager);
		currentIndex = getIntent().getIntExtra(POSITION_EXTRA, 0);		
		updateDoneButton();
		updatePageIndex(currentIndex + 1);
		showProgress("数据加载中...");
		
		// 稍后再加载页面
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				setupPages();
				hiddenProgress();
			}
		}.sendEmptyMessageDelayed(0, 50);
	}
	
	private void setupPages() {
		
		images = PictureLoader.getInstance().getPictures();	
		checkBox.setImageResource(images.get(currentIndex).selected ? R.drawable.icon_done : R.drawable.icon_check_no);
		
		// bIndex is the current picture's slot among the pages: the first picture takes slot 0,
		// the last takes slot 2 when currentIndex is above 1, and anything else takes slot 1. E.g.
		// with 5 pictures, currentIndex 4 gives pages for pictures 2, 3, 4, and currentIndex 2
		// gives pictures 1, 2, 3.
		int bIndex = 0;
		if (currentIndex == 0) {
			bIndex = 0;
		} else if (currentIndex > 1 && currentIndex == images.size() - 1) {
			bIndex = 2;
		} else {
			bIndex = 1;
		}
			
		// Lists shorter than three get one page per picture.
		int count = 3;
		if (images.size() < 3)
			count = images.size();
			
		for (int i = 0; i < count; i++) {
			PictureItem item = images.get(currentIndex - bIndex + i);
			
			PhotoView page = new PhotoView(this);
			String key = String.valueOf(item.path.hashCode());
			Bitmap bitmap = PictureLoader.getInstance().bitmapCache.get(key);
			if (bitmap == null) {
				bitmap = PictureLoader.getInstance().decodeSampledBitmap(item.path, false);
				if (bitmap != null)
					PictureLoader.getInstance().bitmapCache.put(key, bitmap);
			}			
			
			page.setImageBitmap(bitmap);
			pageViews.add(page);
		}

		viewPager.setAdapter(new PhotoPagerAdapter());
		viewPager.setCurrentItem(bIndex);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Set to false just before the programmatic jump back to page 1, so that selection
			// leaves currentIndex alone; the next page-1 selection sets it back to true.
			boolean shouldMove = true;
			@Override
			public void onPageSelected(int arg0) {
				
				updateDoneButton();
				
				// Reaching slot 2 is one step forward, and the slot is refilled with the new
				// current picture.
				if (arg0 == 2) {
					if (currentIndex < images.size() - 1) {
						currentIndex++;
						updatePage(2);
					}
				}
				
				if (arg0 == 1) {
					if (shouldMove) {
						// At the first picture, page 1 is reached by moving forward from slot 0;
						// otherwise it is reached from slot 2 at the end and means one step back.
						if (currentIndex == 0) {
							currentIndex++;
						} else {
							currentIndex--;
						}
					} else {
						shouldMove = true;
					}
				}
				
				// Reaching slot 0 is one step back, and the slot is refilled with the new current
				// picture.
				if (arg0 == 0) {
					if (currentIndex > 0) {
						currentIndex--;
						updatePage(0);
					}
				}
				updatePageIndex(currentIndex + 1);
				checkBox.setImageResource(images.get(currentIndex).selected ? R.drawable.icon_done : R.drawable.icon_check_no);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {			
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				if (arg0 == 0) {// scroll finished
					// Recentering happens only for interior pictures; at either end the pager
					// stays on slot 0 or 2, which then shows the end picture.
					if (currentIndex > 0 && currentIndex < images.size() - 1) {
						updatePage(1);
						
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								shouldMove = false;
								// After 30 ms the pager jumps to the middle slot without
								// animation, and slots 0 and 2 are refilled with the pictures
								// beside currentIndex.
								viewPager.setCurrentItem(1, false);
								loadNeighbor(1);
								loadNeighbor(-1);
							}
						}.sendEmptyMessageDelayed(0, 30);
					}
				}
			}
		});
		
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureItem item = images.get(currentIndex);
				item.selected = !item.selected;
				int s = PictureLoader.getInstance().toggleSelect(item);
				// A return of 3 from toggleSelect is treated as the limit being reached, so the
				// flag set above is undone.
				if (s == 3) {
					SingleToast.show("选中数已达最大值！");
					item.selected = false;
				} 
				checkBox.setImageResource(item.selected ? R.drawable.icon_done : R.drawable.icon_check_no);
				updateDoneButton();
			}
		});
	}
	
	/**
	 * 更新左右页面
	 * @param position
	 */
	private void updatePage(int position) {
		// On a cache miss the picture is decoded and cached; a failed decode is not cached and the
		// slot gets a null bitmap.
		PictureItem item = images.get(currentIndex);
		PhotoView page = pageViews.get(position);
		String key = String.valueOf(item.path.hashCode());
		Bitmap bitmap = PictureLoader.getInstance().bitmapCache.get(key);
		if (bitmap == null) {				
			bitmap = PictureLoader.getInstance().decodeSampledBitmap(item.path, false);
			if (bitmap != null)
				PictureLoader.getInstance().bitmapCache.put(key, bitmap);
		}
		page.setImageBitmap(bitmap);
	}
	
	/**
	 * 加载相邻页面
	 */
	private void loadNeighbor(int offset) {	
		// offset is -1 or +1, so slot 1 + offset is the left or right page; the only caller runs
		// for interior pictures, where both neighbours exist.
		PictureItem item = images.get(currentIndex + offset);
		PhotoView page = pageViews.get(1 + offset);
		String key = String.valueOf(item.path.hashCode());
		Bitmap bitmap = PictureLoader.getInstance().bitmapCache.get(key);
		if (bitmap == null) {				
			bitmap = PictureLoader.getInstance().decodeSampledBitmap(item.path, false);
			if (bitmap != null)
				PictureLoader.getInstance().bitmapCache.put(key, bitmap);
		}			
		
		page.setImageBitmap(bitmap);
	}
	
	public void setResultAction(String action){
		Intent intent = new Intent();
		intent.setAction(action);
		setResult(10001, intent);
	}
	
	@Override
	public void onBackPressed() {
		PictureLoader.getInstance().selectAll();
		// Back reports cancel after PictureLoader's selectAll, while the done button keeps only
		// selected pictures and reports done.
		setResultAction("cancel");
		super.onBackPressed();
	}
	
	@Override
	protected void btnRightClick() {
		PictureLoader.getInstance().removeUnselected();
		setResultAction("done");
		finish();
	}
	
	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
	}
	
	private void updateDoneButton() {
		List<PictureItem> items = PictureLoader.getInstance().getSelectedPictures();
		int c = 0;
		// Only entries whose selected flag is set are counted, so the label follows the flags
		// rather than the list length.
		for (PictureItem i : items) {
			if (i.selected) {
				c++;
			}
		}
		getBtnRight().setText("完成(" + c + ")");
	}
	
	private void updatePageIndex(int index) {
		// Shown as the one-based position over the total, e.g. 3/7.
		pageIndexView.setText(index + "/" + PictureLoader.getInstance().getPictures().size());
	}
	
}

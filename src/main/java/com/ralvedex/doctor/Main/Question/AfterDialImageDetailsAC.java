/*
 * Shows a list of large images full screen in a pager, starting at the page passed in the intent
 * and labelling it with a current/total indicator. onCreate reads image_position and largePicList
 * and hides the title bar. initPager then attaches ImagePagerAdapter, whose instantiateItem puts a
 * placeholder in each page and starts a LoadImageTask for it. Each task finds the bitmap off the
 * UI thread, in memory, on disk or by download, and its onPostExecute puts it into the page's
 * ZoomImageView, falling back to a default drawable.
 */
package com.ralvedex.doctor.Main.Question;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.IM.ZoomImageView;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.BitmapCache;
import com.ralvedex.doctor.util.BitmapUtils2;
import com.ralvedex.doctor.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 定制内容详情图片连拍右屏，图片大图浏览页面
 */
public class AfterDialImageDetailsAC extends Activity implements
		ViewPager.OnPageChangeListener {

	private List<String> imageUrls; // 图片链接

	private ViewPager viewPager;

	private RelativeLayout infoLayout; // 标题栏
	private ImagePagerAdapter adapter;
	private int position = 0; // 显示第几页

	private Button backButton;

	private TextView indicatorText; // 照片指示器

	private Context context;// 上下文

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = AfterDialImageDetailsAC.this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.custom_healthy_report_details);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		indicatorText = (TextView) findViewById(R.id.indicator);
		infoLayout = (RelativeLayout) findViewById(R.id.info_rl);

		Bundle arg = getIntent().getExtras();
		position = arg.getInt("image_position");
		imageUrls = arg.getStringArrayList("largePicList");
		backButton = (Button) findViewById(R.id.g_a_detail_head_backbtn);

		infoLayout.setVisibility(View.GONE);

		initPager();
	}

	/**
	 * page is zero-based, so the third page reads as 3 of the adapter's count; if the formatted
	 * text is "3/5", the span covers only the "3" before the first slash and draws it at 1.5 times
	 * size.
	 */
	private void updatePageIndicator(int page) {
		CharSequence text = getString(R.string.viewpager_indicator, page + 1,
				viewPager.getAdapter().getCount());
		SpannableString span = new SpannableString(text);
		span.setSpan(new RelativeSizeSpan(1.5f), 0,
				text.toString().indexOf("/"), 16711680);
		indicatorText.setText(span);
	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Injects a key event through the shell input command; if the process cannot
					// start, the IOException is only logged.
					Runtime.getRuntime().exec("input keyevent 4");
				} catch (IOException e) {
					Log.i("06Community_doctor", "返回键执行错误，原因：" + e.toString(), e);
				}
			}
		});

		// setOnPageChangeListener holds a single listener, so this replaces the activity
		// registered in initPager, and from here on every page change refreshes the indicator
		// text.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				updatePageIndicator(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Log.i("06Community_doctor", "--onPageScrollStateChanged--");
	}

	@Override
	public void onPageScrolled(int i, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		Log.i("06Community_doctor", "--onPageSelected--");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initPager() {
        // 添加pager
		adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter); // 这一步会调用instantiateItem()函数
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(this);
		viewPager.setEnabled(false);
		// Keeps every page alive around the current one, so each page is instantiated, and its
		// image loaded, only once; for a single image the value 0 is raised by the pager to its
		// minimum of 1.
		viewPager.setOffscreenPageLimit(imageUrls.size() - 1);
		// Set by hand because no listener was attached when setCurrentItem ran, and later
		// callbacks fire only on page changes.
		updatePageIndicator(position);

        setListeners();
    }

	class ImagePagerAdapter extends PagerAdapter {
		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			try {
				view = LayoutInflater.from(context)
						.inflate(R.layout.image_detail, null);
				ZoomImageView imgView = (ZoomImageView) view
						.findViewById(R.id.img_view);
				imgView.setImageBitmap(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.pic_thumb_bg));
				container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				String imageUrl = imageUrls.get(position);
				LoadImageTask task = new LoadImageTask(context, imgView,
						imageUrl);
				// The empty array only satisfies execute; loadBitmap works from the URL stored in
				// the task.
				task.execute(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key is the inflated view itself, so an identity check matches them.
			return arg0 == arg1;
		}
	}

	/**
	 * doInBackground runs loadBitmap on a worker thread and onPostExecute applies the result on
	 * the UI thread, so the ZoomImageView is touched only there.
	 */
	private class LoadImageTask extends AsyncTask {
		private ZoomImageView imageView;
		private String imageUrl;
		private Context context;

		public LoadImageTask(Context context, ZoomImageView imageView,
							 String imageUrl) {
			this.context = context;
			this.imageView = imageView;
			this.imageUrl = imageUrl;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadBitmap((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			Bitmap bitmap = (Bitmap) result;
			showBitmap(bitmap);
		}

		protected Bitmap loadBitmap(String... params) {
			// Order of lookup: the memory cache keyed by the MD5 of the URL first, then a download
			// to DocApplication.imageCacheDir/<md5>. If the path already exists as a local file, that file is
			// decoded directly.
			Bitmap bitmap = null;
			try {
				bitmap = BitmapCache.getInstance().get(Md5Util.md5(imageUrl));
				if (bitmap == null) {
					File imageFile = new File(imageUrl);
					if (!imageFile.exists()) {
						String imagePath = DocApplication.imageCacheDir + File.separator + Md5Util.md5(imageUrl);
						bitmap = BitmapUtils2.getBitmap(imageUrl, imagePath);
					} else {
						bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
					}
				}
			} catch (OutOfMemoryError e) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.de2);
				System.gc();
			}
			return bitmap;
		}

		protected void showBitmap(Bitmap bitmap) {
			// A null result, from a failed download or decode, shows the default drawable; an
			// out-of-memory error while setting a bitmap leaves the placeholder showing.
			if (bitmap != null) {
				try {
					imageView.setImageBitmap(bitmap);
				} catch (OutOfMemoryError e) {
					System.gc();
				}
			} else {
				imageView.setImageBitmap(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.de2));
			}
		}
	}

}

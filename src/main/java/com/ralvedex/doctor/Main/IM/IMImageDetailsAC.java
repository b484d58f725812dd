/*
 * Shows chat images full-screen in a pager, with one page per entry in the app-wide
 * DocApplication.imageMessages list. The intent's image_position is turned into a starting page
 * through DocApplication.imageIndexes, and an indicator shows the current page out of the total.
 * Each page starts with a placeholder and runs an ImageLoadTask. The task looks for a cached
 * bitmap, else downloads the small image when the local file is missing, else decodes the local
 * file scaled to the screen. The result is set on the page's ZoomImageView on the UI thread.
 */
package com.ralvedex.doctor.Main.IM;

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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.IMMessage;
import com.ralvedex.doctor.Bean.ImageMessage;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.BitmapCache;
import com.ralvedex.doctor.util.BitmapUtils;
import com.ralvedex.doctor.util.BitmapUtils2;
import com.ralvedex.doctor.util.Md5Util;

import java.io.File;

public class IMImageDetailsAC extends Activity implements ViewPager.OnPageChangeListener{

    private Context context;
    private ImagePagerAdapter adapter;
    /** The pager. */
    private ViewPager viewPager;
    /** The indicator. 显示当前图片的位置 */
    private TextView indicator;
    /** The current position. */
    private int currentPosition;
    /** 图片显示选项 */
    private DisplayImageOptions displayOptions;
    /**
     * Holds the raw image_position extra, default 0. currentPosition is the page index derived
     * from it.
     */
    private int position = 0;
    private Button backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.feedback_image_details);
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.de)
                .showImageForEmptyUri(R.drawable.de)
                .showImageOnFail(R.drawable.de)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        position = getIntent().getIntExtra("image_position", 0);
        // Find View by Ids
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (TextView) findViewById(R.id.indicator);
        initViews();
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        // The caller's position is looked up in imageIndexes to get the page to open, so both
        // static collections in DocApplication have to describe the same images.
        currentPosition = DocApplication.imageIndexes.get(position);
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOnPageChangeListener(this);
        viewPager.setEnabled(false);
        backButton = (Button) findViewById(R.id.g_a_detail_head_backbtn);
        setListeners();
        // setCurrentItem ran before any listener was attached, so the indicator for the opening
        // page is written here directly.
        updateIndicator(currentPosition);
    }
    private void updateIndicator(int selectPosition2) {
        // Formats the resource with the 1-based page number and the total. On the third of five
        // images the arguments are 3 and 5.
        CharSequence text = getString(R.string.viewpager_indicator,selectPosition2 + 1, viewPager.getAdapter().getCount());
        SpannableString spanStr = new SpannableString(text);
        // The span runs from the start of the text up to the first "/" and enlarges it 1.5 times,
        // so in a text like "3/5" only the "3" grows.
        spanStr.setSpan(new RelativeSizeSpan(1.5f), 0, text.toString().indexOf("/"), 16711680);
        indicator.setText(spanStr);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 模拟按下返回键
                onBackPressed();
            }
        });
        // A ViewPager keeps one listener set this way, so this one, which updates the indicator,
        // takes over from the activity registered in onCreate.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageSelected(int selectPosition1) {
                updateIndicator(selectPosition1);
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
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        Log.i("06Community_doctor", "--onPageScrollStateChanged--");
    }
    @Override
    public void onPageSelected(int position) {
        Log.i("06Community_doctor", "--onPageSelected--");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class ImagePagerAdapter extends PagerAdapter {
        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // If inflating or setup throws, the trace is printed and whatever view was made,
            // possibly null, is returned.
            View image = null;
            try {
                image = LayoutInflater.from(context).inflate(
                        R.layout.image_detail,null);
                ZoomImageView imageView = (ZoomImageView) image.findViewById(R.id.img_view);
                // This thumbnail background stays visible until the async load finishes.
                imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_thumb_bg));
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                IMMessage message = DocApplication.imageMessages.get(position);
                // Every call starts its own task, so a page recreated after destroyItem loads its
                // image again.
                new ImageLoadTask(context,imageView,message).execute(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return image;
        }

        @Override
        public int getCount() {
            return DocApplication.imageMessages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 图片加载的异步线程
     */
    private class ImageLoadTask extends AsyncTask {
        private Context context;
        private ZoomImageView imageView;
        private IMMessage message;
        private String localPath;
        private String smallPath;

        /**
         * Runs off the UI thread. The args array is empty because execute is given new String[0],
         * and loadBitmap does not read it.
         */
        protected Object doInBackground(Object[] args) {
            return loadBitmap((String[]) args);
        }

        protected void onPostExecute(Object result) {
            showBitmap((Bitmap) result);
        }

        public ImageLoadTask(Context context, ZoomImageView imageView, IMMessage message) {
            this.context = context;
            this.imageView = imageView;
            this.message = message;
        }
        /**
         * 图片加载
         * @param args
         * @return
         */
        protected Bitmap loadBitmap(String... args) {
            Bitmap bitmap;
            // The message is cast to ImageMessage, so each entry shown here must be one. Without a
            // local path the task returns null and showBitmap puts in the error image.
            localPath=((ImageMessage) message).localImageUrl;
            smallPath=((ImageMessage) message).smallImageUrl;
            if(localPath==null){
                return null;
            }
            try {
                // Cache keys are the MD5 of the path with "large" appended, for example
                // md5(localPath + "large").
                bitmap = BitmapCache.getInstance().get(Md5Util.md5(localPath + "large"));
                if (bitmap == null) {//本地图片未缓存时，再查小图地址对应的缓存
                    bitmap=BitmapCache.getInstance().get(Md5Util.md5(smallPath + "large"));
                    if(bitmap==null) {

                        // Downloading happens only when neither key is cached and the local file
                        // is gone. The small image is saved under imageDir with the same MD5 name
                        // as its cache key, and it is returned without being put in the cache
                        // here.
                        if (!new File(localPath).exists()) {
                            String filePath = DocApplication.imageDir + File.separator
                                    + Md5Util.md5(smallPath + "large");
                            bitmap = BitmapUtils2.downloadBitmap(smallPath, filePath);
                            return bitmap;
                        }
                    }else{
                        return bitmap;
                    }
                    try {
                        // When the local file exists, it is decoded scaled to the screen size held
                        // in DocApplication. Only a successful decode is cached under the local
                        // key, so a failed decode is tried again next time.
                        bitmap = BitmapUtils.decodeSampledBitmap(localPath, DocApplication.displayWidth,DocApplication.displayHeight);
                        if (bitmap == null) {//文件不存在的提示图片
                            bitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.de2);
                        } else {
                            BitmapCache.getInstance().put(Md5Util.md5(localPath + "large"), bitmap);
                        }
                    } catch (Exception ex) {
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.de2);
                    }
                }
            } catch (OutOfMemoryError e) {
                // Running out of memory anywhere in the lookup also yields the error image, and a
                // garbage collection is requested.
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.de2);
                System.gc();
            }
            return bitmap;
        }

        /**
         * 展示图片
         *
         * @param bitmap
         */
        protected void showBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                try {
                    imageView.setImageBitmap(bitmap);
                } catch (java.lang.OutOfMemoryError e) {
                    // If setting the bitmap runs out of memory, the page is left showing what it
                    // had before.
                    System.gc();
                }
            } else {
                imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.de2));
            }
        }
    }

    @SuppressLint("NewApi")
	private void initViews() {
	}
}

/*
 * Previews the pictures in PictureLoader's selection in a ViewPager and lets the user untick them
 * before confirming. After a 50 ms delay it builds one PhotoView per selected picture up front,
 * reusing or filling PictureLoader's bitmap cache. The tick only flips each item's selected flag.
 * The done button calls removeUnselected and returns action done, while back calls selectAll and
 * returns cancel; both use result code 10001, which PictureSelectActivity reads.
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
import com.yuntongxun.kitsdk.ui.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectedShowActivity extends BaseActivity {
    /**
     * Index of the first page to show; it is 0 when the extra is absent.
     */
    private static final String EXTRA_CURR_POSITION = "curr_position";
    private ViewPager viewPager;
    private int currentIndex = 0;
    private ImageView checkView;
    private TextView pageIndexView;
    private List<PictureItem> pictures;
    /**
     * Holds one view per selected picture, in selection order; the pager adapter serves these
     * fixed views.
     */
    private List<PhotoView> photoViews = new ArrayList<PhotoView>();

    public static void start(Activity context, int position) {
        Intent intent = new Intent(context, PictureSelectedShowActivity.class);
        intent.putExtra(EXTRA_CURR_POSITION, position);
        context.startActivityForResult(intent, 10001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("预览");

        setContentView(R.layout.activity_pictureshow);
        checkView = (ImageView) this.findViewById(R.id.check_select);
        pageIndexView = (TextView) this.findViewById(R.id.pageindex);
        viewPager = (ViewPager) this.findViewById(R.id.picture_viewpager);
        updateSelectedCount();
        // Shown 1-based before the pictures load, so position 2 reads 3/n.
        updatePageIndex(getIntent().getIntExtra(EXTRA_CURR_POSITION, 0) + 1);
        showProgress("数据加载中...");
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadPictures();
                hiddenProgress();
            }
        };

        // Loading waits 50 ms on the main thread so the progress dialog can appear before the
        // bitmaps are decoded.
        handler.sendEmptyMessageDelayed(0, 50);

        // The icon starts ticked without reading the item; later page changes and clicks set it
        // from the item's flag.
        checkView.setImageResource(R.drawable.icon_done);
    }

    private void loadPictures() {
        pictures = PictureLoader.getInstance().getSelectedPictures();
        for (PictureItem p : pictures) {
            PhotoView pv = new PhotoView(this);
            // The cache key is the path's hashCode as a string. A miss decodes the file and caches
            // only a non-null bitmap, so a failed decode leaves that page blank.
            String key = String.valueOf(p.path.hashCode());
            Bitmap b = PictureLoader.getInstance().bitmapCache.get(key);
            if (b == null) {
                b = PictureLoader.getInstance().decodeSampledBitmap(p.path, false);
                if (b != null) {
                    PictureLoader.getInstance().bitmapCache.put(key, b);
                }
            }
            pv.setImageBitmap(b);
            photoViews.add(pv);
        }
        viewPager.setAdapter(new PhotoPagerAdapter());
        // ViewPager clamps an out-of-range position, so currentIndex is read back from the pager
        // instead of taken from the extra.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURR_POSITION, 0));
        currentIndex = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateSelectedCount();
                updatePageIndex(position + 1);
                currentIndex = position;
                // The tick reflects the current page's flag, and the count and index labels
                // refresh on every page change.
                checkView.setImageResource(pictures.get(currentIndex).selected ? R.drawable.icon_done
                        : R.drawable.icon_check_no);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        checkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PictureItem item = pictures.get(currentIndex);
                // Toggling only changes the flag; nothing is removed until the done button is
                // pressed.
                item.selected = !item.selected;
                checkView.setImageResource(item.selected ? R.drawable.icon_done
                        : R.drawable.icon_check_no);
                updateSelectedCount();
            }

        });
    }

    public void setResultAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // PictureSelectActivity.onActivityResult reads this intent's action under request code
        // 10001.
        setResult(10001, intent);
    }

    @Override
    public void onBackPressed() {
        // Back calls selectAll and reports cancel, so the picker only redraws its grid.
        PictureLoader.getInstance().selectAll();
        setResultAction("cancel");
        super.onBackPressed();
    }

    @Override
    protected void btnRightClick() {

        // Done calls removeUnselected, then reports done, which makes the picker finish as well.
        PictureLoader.getInstance().removeUnselected();
        setResultAction("done");
        finish();
    }

    private void updateSelectedCount() {
        // Counts only ticked items, so the label can be lower than the selection size: 3 selected
        // with one unticked reads 完成(2).
        int count = 0;
        for (PictureItem p : PictureLoader.getInstance().getSelectedPictures()) {
            if (p.selected) {
                count++;
            }
        }
        getBtnRight().setText("完成(" + count + ")");
    }

    private void updatePageIndex(int index) {
        // The denominator is the selection size, which unticking on this screen does not change.
        pageIndexView
                .setText(index + "/" + PictureLoader.getInstance().getSelectedPictures().size());
    }

    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views stay in photoViews after removal, so instantiateItem can add the same view
            // again.
            container.removeView(photoViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(photoViews.get(position));
            return photoViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // instantiateItem returns the view itself, so object identity decides the match.
            return v == obj;
        }

    }

}

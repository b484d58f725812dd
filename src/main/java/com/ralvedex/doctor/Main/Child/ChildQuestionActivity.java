/*
 * Shows a child's consultation records in two swipeable tabs, picture and phone. Tapping a tab
 * label moves the pager, and page changes recolor the labels through setCurrentItem, so both paths
 * keep the highlight in step. The pager adapter creates each tab's fragment lazily. Each fragment
 * gets isAnswer true, source 1 and the child id read from the "childId" extra.
 */
package com.ralvedex.doctor.Main.Child;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralvedex.doctor.Fragment.PictureConsultingFragment;
import com.ralvedex.doctor.Fragment.TelConsultingFragment;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;

public class ChildQuestionActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private boolean isAnswer;
    private FragmentPagerAdapter adapter;
    private ViewPager pager;
    private TextView pic_cons, tel_cons;
    private PictureConsultingFragment pcFragment;
    private TelConsultingFragment telFragment;
    private String childId;

    /**
     * Always 1 here. It is passed to both fragments together with isAnswer.
     */
    private int source=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_question_main);
        setTitle("咨询记录");
        init();
    }

    private void init() {
        pager = findViewById(R.id.pager);
        pic_cons =findViewById(R.id.pic_cons);
        tel_cons =findViewById(R.id.tel_cons);
        isAnswer=true;
        // The launch intent must carry extras, or getExtras() returns null and this call throws.
        childId=getIntent().getExtras().getString("childId");
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pic_cons.setOnClickListener(this);
        tel_cons.setOnClickListener(this);
        // From here on, swipes reach onPageSelected, which keeps the label colors in step.
        pager.setOnPageChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_cons:
                // The label colors are also set directly here, not left to the page-change
                // callback alone.
                pager.setCurrentItem(0);
                setCurrentItem(0);
                break;
            case R.id.tel_cons:
                pager.setCurrentItem(1);
                setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Recolors the labels when the user swipes between pages.
        setCurrentItem(arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * 设置选中状态
     */
    private void setCurrentItem(int index) {
        // Index 0 highlights the picture label and dims the phone label, 1 does the reverse, and
        // any other index leaves both colors unchanged.
        switch (index) {
            case 0:
                pic_cons.setTextColor(getResources().getColor(R.color.main));
                tel_cons.setTextColor(getResources().getColor(R.color.textlight));
                break;
            case 1:
                pic_cons.setTextColor(getResources().getColor(R.color.textlight));
                tel_cons.setTextColor(getResources().getColor(R.color.main));
                break;
        }
    }

    /**
     * Tab适配器
     *
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are cached in fields, so a repeated call for the same position returns the
            // same instance. Positions other than 0 and 1 return null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (pcFragment == null)
                        pcFragment = new PictureConsultingFragment(isAnswer,source,childId);
                    fragment = pcFragment;
                    break;
                case 1:
                    if (telFragment == null)
                        telFragment = new TelConsultingFragment(isAnswer,source,childId);
                    fragment = telFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the two cases handled in getItem and setCurrentItem.
            return 2;
        }

    }
}

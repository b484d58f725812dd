/*
 * Shows consultation statistics on two swipeable pages with two text tabs; the tabs both switch
 * the page and show which page is current. Tab clicks and swipes both reach selectTab, which
 * records currentPage. The submit button opens a StatisticsConditionPopup, and the date range
 * chosen there is sent to the fragment of the page recorded in currentPage. The pager adapter
 * keeps the two fragment fields pointing at the fragments actually attached to the pager.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvedex.doctor.Fragment.ConsChildStaticsFragment;
import com.ralvedex.doctor.Fragment.ConsWayStaticsFragment;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;

/**
 * 咨询统计
 */
public class ConsStaticsActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private ConsWayStaticsFragment wayStaticsFragment;
    private ConsChildStaticsFragment childStaticsFragment;
    private TextView wayTab;
    private TextView childTab;
    private Button submitButton;
    /**
     * Index of the page the filter applies to. It starts at 0 to match the pager's first page and
     * is changed only by selectTab.
     */
    private int currentPage = 0;
    StatisticsConditionPopup filterPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cons_statics_main);

        viewPager = (ViewPager) findViewById(R.id.pager);
        wayTab = (TextView) findViewById(R.id.way_cons);
        childTab = (TextView) findViewById(R.id.child_cons);
        submitButton = (Button) findViewById(R.id.submit);
        pagerAdapter = new StaticsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        setupListeners();
    }

    private void setupListeners() {
        setTitle("咨询统计");

        wayTab.setOnClickListener(this);
        childTab.setOnClickListener(this);

        viewPager.setOnPageChangeListener(this);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new popup is built on each click. The page is read when a condition is chosen,
                // not when the popup opens, so the range goes to whichever page is current then:
                // loadCounts for page 0, filterByDate for page 1.
                filterPopup = new StatisticsConditionPopup(ConsStaticsActivity.this, new StatisticsConditionPopup.ConditionSelectListener() {
                    @Override
                    public void onConditionSelected(String startTime, String endTime, String periodTypeName) {
                        // The fragment fields are filled when the pager instantiates each page; until
                        // then the call would hit null.
                        if(currentPage == 0)
                            wayStaticsFragment.loadCounts(startTime,endTime);
                        else if(currentPage == 1)
                            childStaticsFragment.filterByDate(startTime,endTime);
                    }
                });

                // Anchored at the bottom centre of the statics_rl view, with no offset.
                filterPopup.showAtLocation((View) findViewById(R.id.statics_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.way_cons:
                // setCurrentItem also fires onPageSelected when the page actually changes, so
                // selectTab may run twice. The second run only sets the same index and colours
                // again.
                viewPager.setCurrentItem(0);
                selectTab(0);
                break;
            case R.id.child_cons:
                viewPager.setCurrentItem(1);
                selectTab(1);
                break;
        }
    }

    /**
     * 选择标签
     */
    private void selectTab(int index) {
        // The chosen tab takes the main colour and the other takes text_title. An index other than
        // 0 or 1 changes currentPage but no colours.
        currentPage = index;
        switch (index) {
            case 0:
                wayTab.setTextColor(getResources().getColor(R.color.main));
                childTab.setTextColor(getResources().getColor(R.color.text_title));
                break;
            case 1:
                wayTab.setTextColor(getResources().getColor(R.color.text_title));
                childTab.setTextColor(getResources().getColor(R.color.main));
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        selectTab(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    class StaticsPagerAdapter extends FragmentPagerAdapter {

        public StaticsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0)
                wayStaticsFragment = (ConsWayStaticsFragment) fragment;
            else if (position == 1)
                childStaticsFragment = (ConsChildStaticsFragment) fragment;
            return fragment;
        }

        @Override
        public Fragment getItem(int i) {
            // Creates a page's fragment only while its field is still null. A field already set,
            // by an earlier call or by instantiateItem, is reused.
            Fragment fragment=null;

            switch (i){
                case 0:
                    if(wayStaticsFragment == null)
                        wayStaticsFragment = new ConsWayStaticsFragment();
                    fragment = wayStaticsFragment;
                    break;
                case 1:
                    if(childStaticsFragment == null)
                        childStaticsFragment = new ConsChildStaticsFragment();
                    fragment = childStaticsFragment;
                    break;
                }

            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two tabs and the two cases in getItem.
            return 2;
        }
    }
}

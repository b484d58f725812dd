/*
 * Two-tab screen of follow-up information for one child. A ViewPager holds two
 * FollowUpInformationFragment pages built for the same child id, and a RadioGroup with two
 * indicator bars mirrors the current page. Picking a tab calls updateTab, which recolors the
 * indicators and moves the pager. Swiping checks the matching radio button, which goes back
 * through the same group listener. onCreate must run bindView and handleIntent before init,
 * because init needs both the views and mChildId.
 */
package com.ralvedex.doctor.Main.Child.Followup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;

import java.util.ArrayList;
import java.util.List;

public class FollowUpInformationActivity extends BaseActivity {

    /**
     * These constants serve both as tab ids and as ViewPager page indices, so they must match the
     * order of fragmentList in init.
     */
    public static final int TAB_LEFT = 0;
    public static final int TAB_RIGHT = 1;

    private RadioGroup mRgTabs;
    private RadioButton mRbTabLeft;
    private RadioButton mRbTabRight;
    private View mTabIndicatorLeft;
    private View mTabIndicatorRight;
    private LinearLayout mLlytTabIndicator;
    private ViewPager mViewPager;

    private String mChildId;

    /**
     * Stores the child id under the extra key that handleIntent reads back. With newTask the
     * existing task is cleared, which makes this activity the root of a fresh task.
     */
    public static Intent getStartIntent(@NonNull Context context, @NonNull String childId, boolean newTask) {
        Intent intent = new Intent(context, FollowUpInformationActivity.class);
        intent.putExtra("com.ralvedex.doctor.CHILD_ID", childId);
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_info);
        setTitle(getString(R.string.follow_up_info));

        bindView();
        handleIntent();
        init();
    }

    private void bindView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mRgTabs = (RadioGroup) findViewById(R.id.rg_tabs);
        mRbTabLeft = (RadioButton) findViewById(R.id.rb_tab_left);
        mRbTabRight = (RadioButton) findViewById(R.id.rb_tab_right);
        mTabIndicatorLeft = findViewById(R.id.view_tab_indicator_left);
        mTabIndicatorRight = findViewById(R.id.view_tab_indicator_right);
        mLlytTabIndicator = (LinearLayout) findViewById(R.id.llyt_tab_indicator);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // Null when the activity was started without the extra, for example by an intent not built
        // through getStartIntent.
        mChildId = intent.getStringExtra("com.ralvedex.doctor.CHILD_ID");
    }

    private void init() {
        final List<Fragment> fragmentList = new ArrayList<>();
        // List order fixes the page order: index 0 (the left tab) is built with 2 and index 1 (the
        // right tab) with 1.
        fragmentList.add(FollowUpInformationFragment.newInstance(mChildId, 2));
        fragmentList.add(FollowUpInformationFragment.newInstance(mChildId, 1));
        // The adapter returns the prebuilt fragments instead of creating new ones on each getItem
        // call.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        mViewPager.setAdapter(adapter);

        setupEvent();
    }

    private void setupEvent() {
        mRgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the right button falls back to the left tab.
                int i = TAB_LEFT;
                switch (checkedId) {
                    case R.id.rb_tab_right:
                        i = TAB_RIGHT;
                        break;
                    default:
                        break;
                }
                updateTab(i);
            }
        });

        // After a swipe, checking the radio button fires the group listener. That reaches
        // updateTab, which recolors the indicators and sets the pager to the page it already
        // shows.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case TAB_LEFT:
                        mRbTabLeft.setChecked(true);

                        break;
                    case TAB_RIGHT:
                        mRbTabRight.setChecked(true);

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The selected tab's indicator gets teal and the other gets transparent; the pager then moves
     * to the same index.
     */
    private void updateTab(int position) {
        int backgroundColorFocus = ContextCompat.getColor(this, R.color.teal);
        int backgroundColorNormal = ContextCompat.getColor(this, R.color.transparent);
        mTabIndicatorLeft.setBackgroundColor(position == TAB_LEFT ? backgroundColorFocus : backgroundColorNormal);
        mTabIndicatorRight
                .setBackgroundColor(position == TAB_RIGHT ? backgroundColorFocus : backgroundColorNormal);
        mViewPager.setCurrentItem(position);
    }
}

/*
 * Hosts the income screens as two swipeable pages, statistics at index 0 and detail at index 1,
 * under a two-button tab bar with an indicator strip below each button. onCreate sets the title
 * and the right header button, binds views and listeners, and then installs the pager adapter. Tab
 * taps and page swipes stay in step: a swipe checks the matching radio button, and the group's
 * change listener then calls selectTab to recolor the indicators and move the pager. The right
 * header button opens bank card management.
 */
package com.ralvedex.doctor.Main.PersonCenter.income;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.PersonCenter.BankCardManagerActivity;
import com.ralvedex.doctor.Main.R;

import java.util.ArrayList;
import java.util.List;

public class IncomeActivity extends BaseActivity {
    /**
     * These page indexes are shared by the pager, both tab listeners and selectTab. They must
     * match the order in which setupPager adds the fragments.
     */
    public static final int TAB_STATISTICS = 0;
    public static final int TAB_DETAIL = 1;

    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private RadioButton leftTab, rightTab;
    private View leftIndicator, rightIndicator;

    /**
     * With clearTask, the activity starts as the root of a fresh task and any existing task is
     * cleared, so no earlier screens remain beneath it.
     */
    public static Intent newIntent(Context context, boolean clearTask) {
        Intent intent = new Intent(context, IncomeActivity.class);
        if (clearTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_activity_income));
        setContentView(R.layout.activity_income);

        getBtnRight().setText(R.string.action_text_bank_card_management);
        bindViews();
        setupPager();
    }

    private void setupPager() {

        // Both fragments are built once, up front, and the adapter returns these same instances
        // for every position lookup.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(IncomeStatisticsFragment.newInstance());
        fragments.add(IncomeDetailFragment.newInstance());

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabGroup = (RadioGroup) findViewById(R.id.rg_tabs);
        leftTab = (RadioButton) findViewById(R.id.rb_tab_left);
        rightTab = (RadioButton) findViewById(R.id.rb_tab_right);
        leftIndicator = findViewById(R.id.view_tab_indicator_left);
        rightIndicator = findViewById(R.id.view_tab_indicator_right);
        bindTabListeners();
    }

    private void bindTabListeners() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                // Any id that is neither tab falls back to index 0, the statistics page.
                int index = 0;
                switch (checkedId) {
                    case R.id.rb_tab_left:
                        index = TAB_STATISTICS;
                        break;
                    case R.id.rb_tab_right:
                        index = TAB_DETAIL;
                        break;
                }
                selectTab(index);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Checking a radio button here fires the group listener above, which runs
                // selectTab, so a swipe also updates the indicators.
                switch (position) {
                    case TAB_STATISTICS:
                        leftTab.setChecked(true);
                        break;
                    case TAB_DETAIL:
                        rightTab.setChecked(true);
                        break;
                }
            }
        });
    }

    private void selectTab(final int index) {
        final int teal = ContextCompat.getColor(this, R.color.teal);
        final int transparent = ContextCompat.getColor(this, R.color.transparent);
        // Only the selected tab's indicator is teal; the other one is transparent.
        leftIndicator.setBackgroundColor(index == 0 ? teal : transparent);
        rightIndicator.setBackgroundColor(index == 1 ? teal : transparent);
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void btnRightClick() {
        startActivity(new Intent(this, BankCardManagerActivity.class));
    }
}

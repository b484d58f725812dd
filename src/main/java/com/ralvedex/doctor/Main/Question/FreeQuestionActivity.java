/*
 * Hosts two free-consultation lists in a swipeable pager, with a tab label for each. Clicking a
 * tab moves the pager and recolors the tabs directly, and swiping recolors them through
 * onPageSelected, so both paths keep the highlighted tab in step with the shown page. The adapter
 * builds each FreeConsultingFragment once and keeps it in a field, passing false for the first
 * page and true for the second.
 */
package com.ralvedex.doctor.Main.Question;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralvedex.doctor.Fragment.FreeConsultingFragment;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;

public class FreeQuestionActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Never assigned after construction, so it stays 0 and the screen opens on the first tab.
     */
    private int currentPage;
    private TextView picConsTab;
    private TextView telConsTab;
    /**
     * Page count reported by the adapter. getItem builds fragments only for positions 0 and 1 and
     * returns null for any other position.
     */
    private int pageCount = 2;
    private FreeConsultingFragment picConsFragment;
    private FreeConsultingFragment telConsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_question_main);
        viewPager = (ViewPager) this.findViewById(R.id.pager);
        picConsTab = (TextView) this.findViewById(R.id.pic_cons);
        telConsTab = (TextView) this.findViewById(R.id.tel_cons);
        setTitle("免费咨询");

        pagerAdapter = new ConsultingPagerAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        bindListeners();
    }

    private void bindListeners() {
        picConsTab.setOnClickListener(this);
        telConsTab.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        // The colors are applied directly here, so the first tab is highlighted from the start.
        viewPager.setCurrentItem(currentPage);
        updateTabColors(currentPage);
    }

    /**
     * A tab click recolors the tabs immediately as well as moving the pager. onPageSelected then
     * applies the same colors again when the page actually changes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.pic_cons:
                viewPager.setCurrentItem(0);
                updateTabColors(0);
                break;
            case R.id.tel_cons:
                viewPager.setCurrentItem(1);
                updateTabColors(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTabColors(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Position 0 gives the pic_cons tab the main color and dims the tel_cons tab with textlight.
     * Position 1 swaps the two colors, and any other position changes nothing.
     */
    private void updateTabColors(int position) {
        switch (position) {
            case 0:
                picConsTab.setTextColor(getResources().getColor(R.color.main));
                telConsTab.setTextColor(getResources().getColor(R.color.textlight));
                break;
            case 1:
                picConsTab.setTextColor(getResources().getColor(R.color.textlight));
                telConsTab.setTextColor(getResources().getColor(R.color.main));
                break;
            default:
                break;
        }
    }

    class ConsultingPagerAdapter extends FragmentPagerAdapter {

        public ConsultingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (picConsFragment == null) {
                        picConsFragment = new FreeConsultingFragment(false);
                    }
                    fragment = picConsFragment;
                    break;
                case 1:
                    if (telConsFragment == null) {
                        telConsFragment = new FreeConsultingFragment(true);
                    }
                    fragment = telConsFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}

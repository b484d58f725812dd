/*
 * Runs a two-page swipeable intro of full-screen images with a row of indicator dots, then sends
 * the user on when the start button is tapped. onCreate builds one ImageView per entry in
 * pageImages, hands them to the pager adapter and wires up the dots, where the selected dot is the
 * one that is disabled. Page swipes and dot taps both go through selectIndicator, which keeps
 * selectedIndex in step with the pager. skipFlag, read from the launching intent, decides where
 * the start button leads: 0 goes to the main or password screen, 1 to the login screen.
 */
package com.ralvedex.doctor.Main.Prologue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.MainActivity;
import com.ralvedex.doctor.Main.PersonCenter.SetPWDActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序启动过渡页面
 *
 */
public class ProloguePagerAC extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Sets the page count everywhere: the number of pager pages, the number of indicator dots read
     * from the layout, and the bounds checked in showPage and selectIndicator.
     */
    private final static int[] pageImages = {R.drawable.page1, R.drawable.page2};

    private MyViewPager viewPager;

    private ImageButton startButton;

    private List<View> pageViews;

    private ImageView[] indicators;

    private ViewPagerAdapter adapter;

    /**
     * Index of the dot currently shown as disabled; selectIndicator re-enables it before disabling
     * the new one.
     */
    private int selectedIndex;

    private Context context;// 上下文
    private int skipFlag;// 跳转标志

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prologue_list_view);

        startButton = (ImageButton) findViewById(R.id.startNow);

        context = ProloguePagerAC.this;

        pageViews = new ArrayList<View>();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        ImageView imageView = null;

        for (int i = 0; i < pageImages.length; i++) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(pageImages[i]);

            pageViews.add(imageView);
        }
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        adapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        initIndicators();

        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goNext();
            }
        });

        // ------------判断跳转------------
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a launch without skipFlag goes to
        // gotoMain.
        skipFlag = extras.getInt("skipFlag");

    }

    private void initIndicators() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
        indicators = new ImageView[pageImages.length];

        for (int i = 0; i < pageImages.length; i++) {
            // Assumes the dot container has at least as many children as pageImages, in page
            // order; the tag holds the page index that onClick reads back.
            indicators[i] = (ImageView) linearLayout.getChildAt(i);
            indicators[i].setEnabled(true);
            indicators[i].setOnClickListener(this);
            indicators[i].setTag(i);
        }
        selectedIndex = 0;
        indicators[selectedIndex].setEnabled(false);
    }

    private void showPage(final int index) {
        if (index < 0 || index >= pageImages.length)
            return;
        viewPager.setCurrentItem(index);
    }

    private void selectIndicator(final int index) {
        // A dot tap reaches this twice, once through onPageSelected and once directly from
        // onClick; the equality check makes the later call return without toggling the dots again.
        if (index < 0 || index > pageImages.length - 1 || selectedIndex == index)
            return;

        indicators[selectedIndex].setEnabled(true);
        indicators[index].setEnabled(false);

        selectedIndex = index;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // arg0 is the leftmost visible page, so with two pages the button shows only while page 1
        // fills the screen and hides as soon as a swipe back toward page 0 begins.
        if (arg0 == 1) {
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        selectIndicator(arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        showPage(position);
        selectIndicator(position);
    }

    /**
     * 跳转
     */
    private void goNext() {
        // A skipFlag other than 0 or 1 makes the tap do nothing.
        if (skipFlag == 0) {
            // 跳转
            gotoMain();
        } else if (skipFlag == 1) {
            gotoLogin();
        }
    }

    /**
     * 跳转到登录页面
     */
    private void gotoLogin() {
        Intent intent = new Intent(ProloguePagerAC.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 跳转到主页
     */
    private void gotoMain() {
        // While the stored login password still equals the default, the user goes to the
        // set-password screen with isLoginBack true instead of the main screen.
        if (DocApplication.loginPassword.equals(DocApplication.defaultPassword)) {
            Intent intent = new Intent(ProloguePagerAC.this, SetPWDActivity.class);
            intent.putExtra("isLoginBack", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}

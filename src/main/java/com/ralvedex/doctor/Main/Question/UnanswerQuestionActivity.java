/*
 * Holds a two-tab ViewPager with a picture-consulting fragment and a phone-consulting fragment,
 * both built with the "isAnswer" flag from the intent. The "first" extra picks the opening tab.
 * Tab clicks and page swipes both go through highlightTab, so the tab colors follow the visible
 * page.
 */
package com.ralvedex.doctor.Main.Question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ralvedex.doctor.Fragment.PictureConsultingFragment;
import com.ralvedex.doctor.Fragment.TelConsultingFragment;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;

/**
 * 未回复答复
 * 
 */
public class UnanswerQuestionActivity extends BaseActivity implements OnPageChangeListener, OnClickListener
{
	private ViewPager pager;  //视图
	
	private PictureConsultingFragment pictureFragment;
	private TelConsultingFragment telFragment;
	private TextView picTab;  //图文咨询选项卡
	private TextView telTab;  //电话咨询选项卡
	private FragmentPagerAdapter pagerAdapter;
    private boolean answered;
    private int firstTab;

    private int tabCount = 2;
    
    /** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState); 
        
        //设置页面格式
        setContentView(R.layout.unanswer_question_main); 
        pager=(ViewPager)findViewById(R.id.pager);
        picTab = (TextView) findViewById(R.id.pic_cons);
		telTab = (TextView) findViewById(R.id.tel_cons);

		Intent intent = getIntent();
        // getExtras() must not be null here; missing keys fall back to false and 0, which gives
        // the pending title and the first tab.
        answered = intent.getExtras().getBoolean("isAnswer");
        firstTab = intent.getExtras().getInt("first");
        if(answered)
        {
	        setTitle("已答复咨询");
        }else
        {
	        setTitle("待答复咨询");
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        setupTabs();
    }

	// 设置选项卡
	private void setupTabs() {
		picTab.setOnClickListener(this);
		telTab.setOnClickListener(this);
		pager.setOnPageChangeListener(this);

		// highlightTab is called directly because the page-change callback need not fire when
		// firstTab is already the current page 0.
		pager.setCurrentItem(firstTab);
		highlightTab(firstTab);
	}

	/*
	 * 选项卡号（即TextView）的点击事件
	 * 实现切换
	 */
	@Override
	public void onClick(View v) {
		// Selecting a page here can also fire onPageSelected, which sets the same colors again
		// with no harm.
		switch (v.getId()) {
		case R.id.pic_cons:
			pager.setCurrentItem(0);
			highlightTab(0);
			break;
		case R.id.tel_cons:
			pager.setCurrentItem(1);
			highlightTab(1);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * 选项卡切换，修改选项卡格式
	 */
	@Override
	public void onPageSelected(int position) {
		highlightTab(position);
	}

	private void highlightTab(int position) {
		// Positions other than 0 and 1 leave both colors unchanged.
		switch (position) {
		case 0:
			picTab.setTextColor(getResources().getColor(R.color.main));
			telTab.setTextColor(getResources().getColor(R.color.textlight));
			break;
		case 1:
			picTab.setTextColor(getResources().getColor(R.color.textlight));
			telTab.setTextColor(getResources().getColor(R.color.main));
			break;
		}
	}

	class TabPagerAdapter extends FragmentPagerAdapter 
	{
		public TabPagerAdapter(FragmentManager fm) 
		{
		    super(fm);
		}
		//更新页面，如果某一页为空，则先新建一个fragment，否则直接跳转
		public Fragment getItem(int position) 
		{
		    // Fragments are cached in activity fields, so each position keeps one instance;
		    // positions past tabCount return null.
		    Fragment fragment = null;
		    switch (position) {
		    case 0:
		    	if(pictureFragment == null)
		    		pictureFragment = new PictureConsultingFragment(answered);
		    		// Only the constructor call is guarded by the if; this assignment runs every
		    		// time, whatever the indentation suggests.
		    		fragment = pictureFragment;
		    	break;
		    case 1:
		    	if(telFragment == null)
		    		telFragment = new TelConsultingFragment(answered);
		    		fragment = telFragment;
		    	break;
		    }
		    return fragment;
	    }
		
		//返回总共的页数
		public int getCount() 
		{
			// Fixed at 2, which matches the two cases getItem handles.
			return tabCount;
		}
	}	
}

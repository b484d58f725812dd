/*
 * Builds a two-row menu in code. One row shows the doctor's stored association code and opens a
 * web page; the other opens the associated-children list. initViews fills items, and populateItems
 * turns each entry into a clickable row, with a divider between rows. Each row's view id is its
 * index in items, and the row click handler switches on that id. onClickAction opens the
 * service-settings explanation page in WebActivity.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;
import com.ralvedex.doctor.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class MyCodeIndexActivity extends BaseActivity implements View.OnClickListener{

    private List<String> items = new ArrayList<String>();
	private Context context;
	private LinearLayout container;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_service_index_activity);
		context = this;
		initViews();
	}
	
	@Override
	protected void onClickAction() {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", DocApplication.serverUrl+"/agreement/doctor-agreement.htm");
		intent.putExtra("title", "服务设置说明");
		startActivity(intent);
	}
	
	private void initViews() {
		setTitle("我的关联码");
        // Reads the code saved under the "doctorCode" preference and embeds it in the row label in
        // parentheses.
        String codeItem = "我的关联码(" + AppHelper.getPref(context, "doctorCode") + ")-推荐有奖";
        items.add(codeItem);
        items.add("我的关联儿童");
		container = (LinearLayout)findViewById(R.id.index);
		populateItems();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		default:
			break;
		}
	}

	/**
	 * For n items this adds n rows and n-1 dividers; for example, 2 items give row, divider, row.
	 * removeAllViews first keeps a repeat call from duplicating rows.
	 */
	private void populateItems(){
		container.removeAllViews();
		for(int i=0;i<items.size();i++){
			container.addView(createItemView(i+"", items.get(i)));
			if(i!=(items.size()-1)) container.addView(createDividerView());
		}
	}
	
	private RelativeLayout createItemView(String id,String item) {
		 RelativeLayout layout = new RelativeLayout(context);
		 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				 RelativeLayout.LayoutParams.WRAP_CONTENT);
		 layout.setLayoutParams(lp);
		 layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.navi_btn_bg));
		 // Padding values are in pixels, not dp.
		 layout.setPadding(60, 40, 60, 40);
		 // The string index becomes the view id, 0 or 1 here, which the click listener below
		 // switches on.
		 layout.setId(Integer.parseInt(id));
		 
		 TextView textView = new TextView(context);
 		 LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
 				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setText(item);
		textView.setTextColor(getResources().getColor(R.color.textlight));
		textView.setTextAppearance(context, R.style.person_deep);
		// Called after setTextAppearance, so this 16 sp size overrides any size the style sets.
		textView.setTextSize(16);
		textView.setLayoutParams(lp1);
		layout.addView(textView);
		
		 ImageView imageView = new ImageView(context);
		 imageView.setBackgroundResource(R.drawable.right_arrow);
		 RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
				 ,RelativeLayout.LayoutParams.WRAP_CONTENT);
		 // Pins the arrow to the row's right edge while the label stays at the left.
		 lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		 layout.addView(imageView,lp2);
		 
		 //设置点击事件监听
		 layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				// Row 0 opens the code page in WebActivity; the URL carries secretKey and doctorId
				// as query parameters.
				case 0:
                    Intent webIntent = new Intent(context, WebActivity.class);
                    webIntent.putExtra("url", DocApplication.serverUrl
                            + "/mydoctorService/showRecommendCode.xhtml?from=android&secretKey=" + DocApplication.secretKey + "&doctorId=" + DocApplication.doctorId);
                    webIntent.putExtra("title", "我的关联码");
                    MyCodeIndexActivity.this.startActivity(webIntent);
					break;
				// Row 1 opens the associated-children screen.
				case 1:
					Intent intent = new Intent(context,MyRelationChildActivity.class);
					MyCodeIndexActivity.this.startActivity(intent);
					break;
				}
			}
			 
		 });
		 return layout;
	}
	
	private View createDividerView() {
        View divider = new View(context);
        divider.setBackgroundResource(R.color.gray);
        LinearLayout.LayoutParams svlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        svlp.setMargins(60, 0, 60, 0);
        divider.setLayoutParams(svlp);
        return divider;
    }
}

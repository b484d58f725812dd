/*
 * Shows the reply templates fetched from the server in a swipe-menu list. replyInfors and
 * replyContents are filled together in the same order, so a list position indexes both; the
 * adapter displays replyContents directly. Swiping an item offers edit and delete, and tapping one
 * returns its text to the caller unless the screen was opened with "isCenter". Adding or editing
 * opens AddReplyTemplateActivity, and a RESULT_OK result with REQUEST_CODE_REFRESH reloads the
 * list.
 */
package com.ralvedex.doctor.Main.IM;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ralvedex.doctor.Bean.ReplyInfor;
import com.ralvedex.doctor.Main.Adapter.base.ExSwipeRefreshLayout;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.callback.DialogClickListener;
import com.ralvedex.doctor.dialog.ReminderDialog;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.view.swipemenu.SwipeMenu;
import com.ralvedex.doctor.view.swipemenu.SwipeMenuCreator;
import com.ralvedex.doctor.view.swipemenu.SwipeMenuItem;
import com.ralvedex.doctor.view.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 回复模板列表界面
 */
public class ReplyPlateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * onActivityResult reloads the list only for this request code combined with RESULT_OK.
	 */
	public static final int REQUEST_CODE_REFRESH = 1001;
	private SwipeMenuListView listView;
	private ArrayAdapter<String> adapter;
	private List<ReplyInfor> replyInfors = new ArrayList<ReplyInfor>();
	private List<String> replyContents = new ArrayList<String>();
	/**
	 * Comes from the "isCenter" intent extra. When it is true, tapping an item does nothing.
	 */
	private boolean fromCenter =  false;
	private LinearLayout replyNowLayout;
	private LinearLayout manageTemplateLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replyplate);
		setTitle("我的模板");
		fromCenter = getIntent().getBooleanExtra("isCenter",false);

		getBtnRight().setText("添加");

		// initViews must run before loadReplies, because the network callback uses the adapter and
		// layouts created there.
		initViews();

		loadReplies(true);
	}
	/**
	 * The progress dialog appears only on the first load; pull-to-refresh and reloads after edits
	 * pass false.
	 */
	private void loadReplies(boolean showDialog){
		if(showDialog){
			showProgress("数据正在加载，请稍等...");
		}
		Map<String, String> map = new HashMap<String, String>();
		RequestSender.getInstance().get(ApiPaths.REPLAY_TEMPLATE_GET, map,
				new ResultHandler(){
					@Override
					public void networkEnd(JSONObject jsonObject){
						manageTemplateLayout.setVisibility(View.VISIBLE);
						swipeRefreshLayout.setVisibility(View.VISIBLE);
						hiddenProgress();
						JSONArray data = jsonObject.optJSONArray("list");
						// A null or empty "list" hides the list area but leaves the previous
						// entries in both lists.
						if(data==null||data.length()==0){
							swipeRefreshLayout.setVisibility(View.GONE);
							showProgress("",false);
						}else{
							// Both lists are cleared and refilled in a single loop so that index i
							// refers to the same template in each.
							replyInfors.clear();
							replyContents.clear();
							for(int i=0;i<data.length();i++){
								JSONObject jsonObj = data.optJSONObject(i);
								Gson gson = new Gson();
								ReplyInfor replyInfor = gson.fromJson(jsonObj.toString(),ReplyInfor.class);
								replyInfors.add(replyInfor);
								replyContents.add(replyInfor.getContent());
							}
							// The adapter wraps replyContents itself, so notifying it is enough to
							// show the new rows.
							adapter.notifyDataSetChanged();
						}
						swipeRefreshLayout.setRefreshing(false);
					}

					@Override
					public void networkFail(String errno, String errmsg){
						super.networkFail(errno,errmsg);
						showProgress("",false);
						hiddenProgress();
						swipeRefreshLayout.setRefreshing(false);
						// The manage area is made visible even on failure, so the add entry stays
						// reachable.
						manageTemplateLayout.setVisibility(View.VISIBLE);
					}

				});
	}

	private ExSwipeRefreshLayout swipeRefreshLayout;
	private RelativeLayout addReplyTemplate;
	private void initViews() {
		replyNowLayout =(LinearLayout) findViewById(R.id.reply_now);
		manageTemplateLayout = (LinearLayout) findViewById(R.id.manage_template_ll);
		addReplyTemplate = (RelativeLayout) findViewById(R.id.add_reply_template);
		addReplyTemplate.setOnClickListener(this);
		swipeRefreshLayout = (ExSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh(){
				loadReplies(false);
			}
		});
		listView = (SwipeMenuListView) findViewById(R.id.list_view);
		// 设置侧滑菜单
		listView.setSwipeDirection(1);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu){

				// 编辑
				SwipeMenuItem allItem2 = new SwipeMenuItem(
						getApplicationContext());
				allItem2.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				allItem2.setWidth(CommonUtils.dpToPx(90.0F));
				allItem2.setTitle("编辑");
				allItem2.setTitleSize(18);
				allItem2.setTitleColor(Color.WHITE);
				menu.addMenuItem(allItem2);

				// 删除
				SwipeMenuItem allItem1 = new SwipeMenuItem(
						getApplicationContext());
				allItem1.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				allItem1.setWidth(CommonUtils.dpToPx(90.0F));
				allItem1.setTitle("删除");
				allItem1.setTitleSize(18);
				allItem1.setTitleColor(Color.WHITE);
				menu.addMenuItem(allItem1);
			}
		};
		listView.setMenuCreator(creator);

		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
									final int index){
				// Delete waits for the user to confirm in a dialog; cancelling only closes the
				// dialog.
				if(1 == index){
					// 删除
					new ReminderDialog(ReplyPlateActivity.this, new DialogClickListener(){
						@Override
						public void onOkClick(Dialog dialog){
							dialog.dismiss();
							deleteReply(position);
						}

						@Override
						public void onCancelClick(Dialog dialog){
							dialog.dismiss();

						}
					}).setTitleText("温馨提示")
							.setPositiveText("确定")
							.setNegativeText("取消")
							.setMessage("确认删除该条记录吗？")
							.show();

				}else if(index == 0){
					// 编辑
					AddReplyTemplateActivity.launch(ReplyPlateActivity.this, replyInfors.get(position).getId(),
							replyContents.get(position), 1);
				}
				// Returns false in both cases, so the swipe list's default handling after the
				// click is left unchanged.
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3){

				if(fromCenter){
					// 从个人中心进入时只做查看，不回传内容
				}else{
					// The tapped template's text goes back under "sendContent" with RESULT_OK, and
					// the screen closes.
					if(replyContents != null && replyContents.size() != 0){
						String reply = replyContents.get(position);

						Intent intent = new Intent();
						intent.putExtra("sendContent", reply);
						setResult(RESULT_OK, intent);
						finish();
					}
				}

			}
		});

		adapter = new ArrayAdapter<>(this, R.layout.mylist_item, replyContents);
		listView.setAdapter(adapter);

	}
	private void deleteReply(final int position){
		Map<String, String> map = new HashMap<String, String>();
		// The template id is read by position, so position must still match replyInfors when this
		// is called.
		map.put("id", replyInfors.get(position).getId());
		RequestSender.getInstance().post(ApiPaths.REPLAY_TEMPLATE_DELETE, map,
				new ResultHandler(){
					@Override
					public void networkEnd(JSONObject jsonObject){
						hiddenProgress();
							// The row is removed locally first, then loadReplies(false) fetches
							// the server's list again.
							replyInfors.remove(position);
							replyContents.remove(position);
						adapter.notifyDataSetChanged();
						SingleToast.show("删除成功");
						// RESULT_OK is set so the calling screen learns that a template changed
						// even if the user leaves without picking one.
						setResult(RESULT_OK);
						loadReplies(false);
					}

					@Override
					public void networkFail(String errno, String errmsg){
						super.networkFail(errno,errmsg);
						hiddenProgress();
					}

				});
	}
	@Override
	protected void btnRightClick(){
		super.btnRightClick();
		openAddTemplate();
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.add_reply_template:
			// Both the add row and this button open the same add screen as the title-bar button.
			case R.id.ibtn_add_follow_up_program:
				openAddTemplate();
				break;
		}
	}
	private void openAddTemplate(){
			// Adding passes a null id and null content with mode 2; editing passes the template's
			// id and text with mode 1.
			AddReplyTemplateActivity.launch(this, null, null,2);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode,resultCode,data);

		if(resultCode != RESULT_OK){
			return;
		}
		if(requestCode == REQUEST_CODE_REFRESH){
			loadReplies(false);
		}

	}
}

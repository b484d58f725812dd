/*
 * Shows one telephone consultation request from a child's family, built entirely from intent
 * extras, and lets the doctor ask the server to place a call back. populateViews fills the header
 * and, for answered requests, the question text and a thumbnail grid whose cells open
 * AfterDialImageDetailsAC on the matching large image. Tapping the dial button runs DialTask,
 * which posts the phone record id and, on success, moves to DialWaitingForActivity. A receiver
 * active between onCreate and onDestroy stores the call outcome in callStatus, and leaving through
 * either back path reports a successful call with a broadcast carrying position.
 */
package com.ralvedex.doctor.Main.Question;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvedex.doctor.util.StringUtil2;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.Child.ChildConsRecordActivity;
import com.ralvedex.doctor.Main.Child.HealthyReportIndexActivity;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.LoadingDialog;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.ImageLoadTask;
import com.ralvedex.doctor.util.ToastUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.kitsdk.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorlatia.xtjc.utils.StringUtils;

/**
 * 图文和电话咨询消息处理跳转的电话详情回复页面
 * 客户图片消息点击页面，拨打电话和跳转到儿童健康报告页面
 */
public class DialBackActivity extends BaseActivity implements View.OnClickListener {

	private MsgReceiver receiver;// 通话状态广播接收
	private Context context;// 上下文
	private String requestDate;// 提问时间
	private String childName;// 儿童姓名
	private String gender;// 性别
	private String avatarUrl;// 头像
	private String childPhoneNumber;// 儿童手机号码
	/**
	 * Set from the itemIsAnswer extra; it decides whether the question text and image grid appear
	 * and whether a successful call hides the dial button.
	 */
	public boolean isAnswered;// 是否已经回复过电话消息
	public boolean isShowDial;// 是否显示拨打电话的按钮
	private String ageName;// 年龄组名称
	private String childId;// 儿童编号标识
	private String phoneRecordId;// 电话记录的编号ID
	private String callCount;// 拨打电话次数
	/**
	 * Index of this request in the launching list, sent back unchanged in the update_dial_1
	 * broadcast.
	 */
	private int position;// 拨打电话的Item编号，用于更新
	/**
	 * Stays 0 until MsgReceiver stores the isSuccess extra; only the value 1 triggers the
	 * broadcast on leaving.
	 */
	private int callStatus = 0;// 拨打电话的状态，用于更新

	private String infoDescription;// 健康提问的内容
	/**
	 * Starts empty so the grid adapter and the size check have a list even when picList is never
	 * read for an unanswered request.
	 */
	private List<String> picUrls = new ArrayList<String>();// 图片连拍地址
	private List<String> largeUrls = new ArrayList<String>();// 图片连拍大图地址
	private GridImageAdapter gridAdapter; // 图片连拍适配器

    private ImageView headImage;// 头像
	private ImageView dialButton;// 拨打电话按钮
	private TextView nameText;// 儿童姓名
	private TextView sexText;// 性别
	private TextView ageText;// 年龄组
	private TextView timeText;// 提问时间
	private TextView questionText;// 健康提问
	private TextView dialCountText;// 拨打电话次数
	private TextView healthReportButton;// 儿童健康报告按钮
	private TextView historyButton;// 历史提问按钮

	private GridView imageGrid;// 图片连拍

	private String resultDescription; //电话回调描述
	/**
	 * Holds the raw server response of the last dial request, assigned only when that response is
	 * non-empty.
	 */
	public String dialResponse;       //拨号返回数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dial_back_main);
		context = this;
        setTitle("电话咨询答复");

		headImage = (ImageView) findViewById(R.id.head_image1);
		nameText = (TextView) findViewById(R.id.child_name);
		sexText = (TextView) findViewById(R.id.sex);
		ageText = (TextView) findViewById(R.id.agename);
		timeText = (TextView) findViewById(R.id.time);
		questionText = (TextView) findViewById(R.id.question_text);
		dialCountText = (TextView) findViewById(R.id.dialcount);
		healthReportButton = (TextView) findViewById(R.id.healthreport);
		historyButton = (TextView) findViewById(R.id.historycons);
		dialButton = (ImageView) findViewById(R.id.dialIV);
		imageGrid = (GridView) findViewById(R.id.grid_view);

		healthReportButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);

        receiver = new MsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralvedex.doctor.update_dial");
        // Paired with unregisterReceiver in onDestroy; while the screen exists, broadcasts with
        // this action update callStatus through MsgReceiver.
        registerReceiver(receiver, filter);

		populateViews();
	}

	/**
	 * 初始化控件
	 */
	private void populateViews() {
		dialButton.setOnClickListener(this);

		Bundle arg = getIntent().getExtras();

		requestDate = arg.getString("requestDate");
		childName = arg.getString("childName");
		childPhoneNumber = arg.getString("childPhonenumber");
		avatarUrl = arg.getString("gravatar");
		gender = arg.getString("sex");
		isAnswered = arg.getBoolean("itemIsAnswer");
		isShowDial = arg.getBoolean("isShow");
		ageName = arg.getString("currentAgeName");
		childId = arg.getString("childId");
		phoneRecordId = arg.getString("id");
		position = arg.getInt("position");
		callCount = arg.getString("calltimes");
		infoDescription = arg.getString("infoDes");

        ImageLoadTask task = new ImageLoadTask(context, headImage, R.drawable.customer_head_img, false);
        task.execute(new String[]{avatarUrl});

        nameText.setText(childName);
        sexText.setText(gender);

        // A male child gets the main color for the name and the bg_dial background; any other
        // value gets orange and bg_dial_girl.
        if (gender.equals("男")) {
            nameText.setTextColor(context.getResources().getColor(R.color.main));
        } else {
            nameText.setTextColor(context.getResources().getColor(R.color.orange));
        }

        if (gender.equals("男")) {
            dialButton.setBackgroundResource(R.drawable.bg_dial);
        } else {
            dialButton.setBackgroundResource(R.drawable.bg_dial_girl);
        }
        dialCountText.setText("拨打次数：" + callCount + "次");

        ageText.setText("当前月龄：" + ageName);
        timeText.setText("提问时间：" + requestDate);

        // The dial button shows only when isShow is true and the phone number is non-null,
        // non-empty, not just whitespace and not the literal text "null"; for example "  " or
        // "null" leaves it invisible, and INVISIBLE still keeps its space in the layout.
        if (isShowDial) {
            if (childPhoneNumber != null
                    && !StringUtil2.isEmpty(childPhoneNumber)
                    && childPhoneNumber.trim().length() != 0
                    && !childPhoneNumber.equals("null")) {
                dialButton.setVisibility(View.VISIBLE);
            } else {
                dialButton.setVisibility(View.INVISIBLE);
            }
        } else {
            dialButton.setVisibility(View.INVISIBLE);
        }

        if (!isAnswered) {
            questionText.setVisibility(View.GONE);
            imageGrid.setVisibility(View.GONE);
        } else {
            // The adapter reads the picUrls field each time the grid asks for its count, so the
            // lists reassigned just below, before setAdapter, are the ones it uses. picList and
            // largePicList must line up index by index, because a tapped thumbnail opens the large
            // list at the same position.
            gridAdapter = new GridImageAdapter(context);
            picUrls = arg.getStringArrayList("picList");
            largeUrls = arg.getStringArrayList("largePicList");
            imageGrid.setAdapter(gridAdapter);

            if (StringUtils.isNull(infoDescription)) {
                questionText.setVisibility(View.GONE);
            } else {
                questionText.setVisibility(View.VISIBLE);
                questionText.setText(infoDescription);
            }
            if (picUrls.size() > 0) {
                imageGrid.setVisibility(View.VISIBLE);
            } else {
                imageGrid.setVisibility(View.GONE);
            }
        }
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialIV:
			// Each tap starts a separate DialTask.
			new DialTask().execute(new Void[0]);
			break;
		case R.id.healthreport:
			Intent intent1 = new Intent(context, HealthyReportIndexActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("childId", childId);
			// childType is passed through from this screen's own launching intent.
			bundle1.putString("childType",getIntent().getStringExtra("childType"));
			intent1.putExtras(bundle1);
			context.startActivity(intent1);
			break;
		case R.id.historycons:
			Intent intent2 = new Intent(context, ChildConsRecordActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("type", "normal");
			bundle2.putString("childId", childId);
			bundle2.putString("answered", "true");
			intent2.putExtras(bundle2);
			context.startActivity(intent2);
			break;
		}
	}

	/**
	 * 检查用户在线状态
	 */
	private void checkUserState() {
		ECDevice.getUserState(childId, new ECDevice.OnGetUserStateListener() {
			@Override
			public void onGetUserState(ECError arg0, ECUserState arg1) {
				if (arg1 == null) {
					View.OnClickListener myListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.isShown()) {
								finish();
								Intent intent = new Intent(context, LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}
					};
					NoticeDialog dialBackD = new NoticeDialog(context,"登录失效，请重新登录！", 2, myListener);
					dialBackD.show();
				} else {
					com.yuntongxun.kitsdk.a_2.e();
					d_2.b(-2,childName + "家长", childPhoneNumber,DocApplication.doctorPhone);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void btnBackClick() {
		// Reports back only after MsgReceiver has recorded status 1, sending position and that
		// status; onKeyDown repeats the same check for the hardware back key.
		if (callStatus == 1) {
			Intent i = new Intent("com.ralvedex.doctor.update_dial_1");
			i.putExtra("position", position);
			i.putExtra("isSuccess", callStatus);
			context.sendBroadcast(i);
		}
		super.btnBackClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key: after the optional broadcast the activity finishes, and returning
		// true stops the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (callStatus == 1) {
				Intent i = new Intent("com.ralvedex.doctor.update_dial_1");
				i.putExtra("position", position);
				i.putExtra("isSuccess", callStatus);
				context.sendBroadcast(i);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Cached in each recycled grid cell's tag, although getView still looks the ImageView up again
	 * on every call.
	 */
	class ViewHolder {
		public ImageView imageView;
	}

	/**
	 * 图片连拍适配器
	 */
	private class GridImageAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		private Context context;

		public GridImageAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return picUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return picUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a cell only when the grid has no recycled view to offer.
			if (view == null) {
				view = inflater.inflate(R.layout.image_show, null);
				holder = new ViewHolder();
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.imageView = (ImageView) view.findViewById(R.id.img_view);
			// The placeholder is set first so a recycled cell does not keep showing its previous
			// image while the new load runs.
			holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.pic_thumb_bg));
			ImageLoadTask imageLoadTask = new ImageLoadTask(context,
					holder.imageView, R.drawable.de2, true);
			imageLoadTask.execute(new String[]{picUrls.get(position)});

			// position is final, so this listener opens the large image at the tapped thumbnail's
			// index; the cast holds because largeUrls is either the initial ArrayList or the
			// ArrayList returned by getStringArrayList.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							AfterDialImageDetailsAC.class);
					intent.putExtra("image_position", position);
					intent.putStringArrayListExtra("largePicList",
							(ArrayList<String>) largeUrls);
					startActivity(intent);
				}
			});
			return view;
		}
	}

	/**
	 * 拨打电话任务
	 */
	@SuppressWarnings("rawtypes")
	class DialTask extends AsyncTask {
		/**
		 * Created in onPreExecute and dismissed in the finally block of handleDialResult, so it
		 * closes whatever the result.
		 */
		LoadingDialog progressDialog;

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object[] params) {
			return requestDial((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleDialResult((String) result);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new LoadingDialog(DialBackActivity.this).setMessage("正在拨打，请等待...");
			progressDialog.hideProgress();
			progressDialog.show();
		}

		/**
		 * Runs on the worker thread. It returns "netError" for a null or empty response, otherwise
		 * the response's value field, such as "success" or "fail", and it keeps the des field in
		 * resultDescription for the failure toast. If anything throws, it returns "fail" with the
		 * exception message as the description.
		 */
		protected String requestDial(Void... params) {
			String result = "";
			try {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("secretKey", DocApplication.secretKey);
				paramsMap.put("doctorId", DocApplication.doctorId);
				paramsMap.put("phoneRecordId", phoneRecordId);

				String url = DoctorApiRequests.replyTwoFamilyPhone(paramsMap);
				if (url == null || url.length() == 0) {
					return "netError";
				}

				result = AppHelper.getHeadString("value", url);
				resultDescription = AppHelper.getHeadString("des", url);

                dialResponse = url;

			} catch (Exception e) {
				result = "fail";
				resultDescription = "出现错误，原因为：" + e.getMessage();
			}
			return result;
		}

		/**
		 * Maps the result code to an action. "success" opens the waiting screen with the child's
		 * name and avatar and closes this one, "fail" toasts resultDescription, "netError" toasts
		 * a network message and "error" asks for a new login. Any other code only dismisses the
		 * dialog.
		 */
		protected void handleDialResult(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("success")) {
                    Intent intent = new Intent(context, DialWaitingForActivity.class);
                    intent.putExtra("childName", childName);
                    intent.putExtra("childGravatar", avatarUrl);
                    context.startActivity(intent);
                    finish();
				} else if (result.equals("fail")) {
					ToastUtil.show2(context, resultDescription, Toast.LENGTH_SHORT);
				} else if (result.equals("netError")) {
					ToastUtil.show2(context, "无法连接到网络，请稍候重试！", Toast.LENGTH_SHORT);
				} else if (result.equals("error")) {
					// Acts only if the tapped view is shown; it then finishes this screen and
					// opens LoginActivity with CLEAR_TOP.
					View.OnClickListener myListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.isShown()) {
								finish();
								Intent intent = new Intent(context,
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}
					};
					NoticeDialog dialBackD = new NoticeDialog(context,
							"登录失效，请重新登录！", 2, myListener);
					dialBackD.show();
				}
			} catch (Exception e) {
				Log.e("06Community_doctor", "发生错误，原因为：" + e.getMessage(), e);
				e.printStackTrace();
			} finally {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 通话完成之后的消息接收类
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// isSuccess defaults to 0 when absent; a 1 on an unanswered request hides the dial
			// button, which also stops it taking taps.
			callStatus = intent.getIntExtra("isSuccess", 0);
			if (callStatus == 1 && !isAnswered) {
				dialButton.setVisibility(View.INVISIBLE);
			}
		}
	}
}

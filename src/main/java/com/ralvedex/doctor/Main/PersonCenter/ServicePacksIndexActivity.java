/*
 * Shows the list of service packs whose price the doctor can set, and lets the doctor open one to
 * price it. initView2 binds the views, registers MsgReceiver for the refresh action and starts the
 * first ServicePackLoadTask. The same load also runs when the no-data area is tapped and on every
 * refresh broadcast. The task fetches in the background and keeps the raw response in responseData
 * and the server message in tipMessage, then hands a status string to handleResult on the UI
 * thread. On "success", loadServicePacks rebuilds indexLayout from the "servicePack" array using
 * createPackItem and createDivider, and tapping an item opens SetServicePacksPriceActivity with
 * that pack's id.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.ToastUtil;
import com.ralvedex.doctor.dialog.NoticeDialog;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/** 服务包定价界面：展示服务包列表信息 */
public class ServicePacksIndexActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The activity itself, set in onCreate before initView2 runs; it is used as the Context for
     * every view built in code, for toasts and for the dialog.
     */
    private Context context;
    /**
     * Raw body of the last non-empty response. doInBackground writes it and loadServicePacks
     * parses it; an empty or failed request leaves the earlier value in place.
     */
    private String responseData = "";
    /**
     * Message shown by handleResult on "fail": either the server's head "des" text or the text of
     * a caught exception.
     */
    private String tipMessage = "";
    private LinearLayout noDataLayout,indexLayout;//无数据提示、服务包列表
    private LinearLayout descriptionLayout;// 描述语的外层布局，一直不显示
    private View divider;
    private TextView noDataText;// 提示文本
    private TextView descriptionText;// 描述语
    /**
     * Registered in initView2 and unregistered in onDestroy, so it reloads the list only while the
     * activity exists.
     */
    private MsgReceiver msgReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_packs_index_activity);
        this.context = this;
        // initView2 starts the first load as its last step, so every view field is bound before
        // onPreExecute uses them.
        initView2();
    }

    private void initView2(){
        setTitle("服务自主定价");
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_ll);
        indexLayout  = (LinearLayout) findViewById(R.id.index);
        descriptionLayout = (LinearLayout) findViewById(R.id.description_ll);
        descriptionText = (TextView) findViewById(R.id.description);
        divider = findViewById(R.id.view2);
        noDataText = (TextView) findViewById(R.id.no_data_tv);
        // This is the only view in the layout that gets this activity as its click listener; a tap
        // on it is treated as a retry.
        noDataLayout.setOnClickListener(this);

        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DocApplication.servicePacksRefreshAction);
        // After this, any broadcast carrying servicePacksRefreshAction reloads the list through
        // MsgReceiver.
        registerReceiver(msgReceiver, intentFilter);
        new ServicePackLoadTask().execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_data_ll:
                noDataLayout.setVisibility(View.GONE);
                // An AsyncTask instance can execute only once, so each reload creates a new task.
                new ServicePackLoadTask().execute();// 重新加载一次
                break;
            default:
                break;
        }

    }

    /**
     * 将加载到的可以定价的服务包列表加入界面
     * @throws Exception 异常<br/>
     */
    private void loadServicePacks() throws Exception {
        // The description is put into descriptionText, but descriptionLayout stays GONE in both
        // branches below.
        String description = AppHelper.getBodyString("description", responseData);
        JSONArray jsonArray = AppHelper.getBodyArray("servicePack", responseData);
        
        // On an empty array the old items are not removed, because removeAllViews only runs in
        // this branch; they are hidden with indexLayout instead.
        if(jsonArray.length()>0) {
        	// 清空旧的服务包，再把新的加入布局中
        	indexLayout.removeAllViews();
        	// Each item except the last is followed by a divider. For three packs the children are
        	// item, divider, item, divider, item, which makes five views.
        	for(int i = 0; i < jsonArray.length(); i++) {
        		// If "id", "des" or "remark" is missing, getString throws. The exception reaches
        		// the catch in handleResult, so the error view is shown and any items already
        		// added stay hidden.
        		JSONObject item = (JSONObject) jsonArray.get(i);
        		String strId = item.getString("id");
        		String type = item.getString("des");
        		String remark = item.getString("remark");
        	
        		// The pack's "des" value becomes the title text, passed in as the description
        		// parameter.
        		indexLayout.addView(createPackItem(strId,type,remark));// 创建并加入界面
        		if (i != jsonArray.length()-1) {// 元素之间添加分割线，最后一个元素不需要添加分割线
        			indexLayout.addView(createDivider());
        		}
        	}
        	// 包内有数据就去掉加载失败图片，显示列表，不显示description信息
        	noDataLayout.setVisibility(View.GONE);
        	indexLayout.setVisibility(View.VISIBLE);
        	divider.setVisibility(View.VISIBLE);
        	descriptionLayout.setVisibility(View.GONE);
        	descriptionText.setText(description);
        }else {// 包内没数据
        	// 提示没有服务包
        	ToastUtil.showShort(context, "暂时没有服务包信息！");
        	// 显示加载失败图片，不显示列表和description信息
        	noDataLayout.setVisibility(View.VISIBLE);
        	indexLayout.setVisibility(View.GONE);
        	divider.setVisibility(View.GONE);
        	descriptionLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * 创建服务包的列表项目
     * @param id 服务包id,根据其确定界面跳转<br/>
     * @param description 服务包中文描述语<br/>
     * @param remark 文字备注信息，根据该参数是否为空判断是否显示此文本框<br/>
     * @return 列表视图<br/>
     */
    private LinearLayout createPackItem(String id, String description, String remark) {
    	// The same WRAP_CONTENT params object is later given to both the title and the remark
    	// TextView.
    	LinearLayout.LayoutParams linearParams = null;// 文本框的布局参数
    	
    	LinearLayout layout = new LinearLayout(context);// 整体采用线性布局，上下分割
    	RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	layout.setLayoutParams(relativeParams);
    	// 1 is the value of LinearLayout.VERTICAL, so the header sits above the optional remark.
    	layout.setOrientation(1);// 上下分割
    	layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.navi_btn_bg));//通过Resources获取图片资源 
    	// Padding values are in pixels. createDivider uses the same 60-pixel side inset so the
    	// dividers line up with the text.
    	layout.setPadding(60, 40, 60, 40);// 最外层，与父窗口保持一定距离
    	
    	RelativeLayout header = new RelativeLayout(context);// 因为右侧有箭头，所以采用相对布局
    	header.setLayoutParams(relativeParams);
    	
    	TextView titleText = new TextView(context);
    	linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	titleText.setText(description);
    	titleText.setTextColor(getResources().getColor(R.color.textlight));//通过Resources获取颜色资源  
    	titleText.setTextAppearance(context, R.style.person_deep);
    	// The size is set after setTextAppearance, so 16sp applies whatever size the style sets;
    	// the remark uses 12sp in the same way.
    	titleText.setTextSize(16);
    	titleText.setLayoutParams(linearParams);
    	
    	header.addView(titleText);
    	
    	ImageView img = new ImageView(context);
    	img.setBackgroundResource(R.drawable.right_arrow);
    	RelativeLayout.LayoutParams paramImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    	// The arrow is pinned to the right edge of the header, and the title keeps the default
    	// top-left position.
    	paramImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	header.addView(img,paramImg);
    	
    	layout.addView(header);// 标题部分加载完成
    	
    	// The remark row is added only when StringUtils.isNotNull accepts remark; otherwise the
    	// item has just the header.
    	if (StringUtils.isNotNull(remark)) {// 如果字符串不为空，在线性布局中新建放置文本框
    		TextView remarkText = new TextView(context);
    		remarkText.setText(remark);
    		remarkText.setTextColor(getResources().getColor(R.color.gray));//通过Resources获取颜色资源  
    		remarkText.setTextAppearance(context, R.style.person_deep);
    		remarkText.setTextSize(12);
    		remarkText.setLayoutParams(linearParams);

    		layout.addView(remarkText);
    	}
    	
    	// 设置监听
    	layout.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent(context,SetServicePacksPriceActivity.class);
    			Bundle bundle = new Bundle();//新建一个空的Bundle对象
    			// The pack id goes under the key "id", and each item's listener keeps its own id.
    			bundle.putString("id",id);//对于一个String类型,使用putString(Key,value)的方式加入Bundle对象中
    			intent.putExtras(bundle);//把Bundle对象 存放到Intent中
    			context.startActivity(intent);
    		}
    	});
    	
        return layout;
    }
    
    /**
     * 创建一条分割线
     * @return 分割线View<br/>
     */
    private View createDivider() {
    	View divider = new View(context);
    	divider.setBackgroundResource(R.color.gray);

    	// The line is one pixel high and stretches to the full width minus the 60-pixel margins.
    	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
    	param.setMargins(60, 0, 60, 0);// 左、上、右、下
    	divider.setLayoutParams(param);
    	return divider;
    }

    /**
     * 异步加载服务包列表
     */
    class ServicePackLoadTask extends AsyncTask<Void, Void, String> {
    	ProgressDialog progressDialog;
    	
        @Override protected String doInBackground(Void... voids) {
        	// The status is "netError", "fail", or whatever the server returns as the head
        	// "value". handleResult acts on "success", "fail", "netError" and "error"; any other
        	// value only hides the progress.
        	String status = "";// 状态提示信息
        	
            try {
                Map<String, String> params = new HashMap<>();
                params.put("secretKey", DocApplication.secretKey);
                params.put("doctorId", DocApplication.doctorId);
                
                String responseData = DoctorApiRequests.getPayPacks(params);
                // A null or empty body returns "netError" before responseData is touched, so the
                // previous response is kept.
                if (responseData == null || responseData.length() == 0) {
                	status = "netError";
                	return status;
                }
                status = AppHelper.getHeadString("value", responseData);
                tipMessage = AppHelper.getHeadString("des", responseData);
                // The qualified name is needed because the local variable shadows the outer field.
                ServicePacksIndexActivity.this.responseData = responseData;// 将获得的消息传给变量

            } catch (Exception e) {
                // Any exception from the request or from reading the head ends here, and its
                // message goes into tipMessage.
                status = "fail";
                tipMessage = "获取信息出现错误，原因为：" + e.getMessage();
            }
            
			return status;// 返回处理状态码
        }
        
        @Override protected void onPostExecute(String status) {
        	// onPostExecute runs on the UI thread, so handleResult can change the views directly.
        	handleResult(status);// 交给UI线程去处理结果
        }

    	@Override protected void onPreExecute() {
    		super.onPreExecute();
    		
    		// The no-data view is hidden before the spinner appears, so a retry does not show both
    		// at once.
    		noDataLayout.setVisibility(View.GONE);// 隐藏加载失败图片
    		showProgress("数据加载中，请稍等...");// 显示进度条
    	}

        /**
         * 根据不同的状态码进行UI处理<br/>
         * @param status String 请求服务包的状态码<br/>
         */
    	protected void handleResult(String status) {
    		super.onPostExecute(status);
    		try {
    			if (status.equals("success")) {
    				loadServicePacks();// 将收到的数据加入到视图中
    			} else if(status.equals("fail")) {// 获取失败
    				ToastUtil.showShort(context,tipMessage);
    				noDataLayout.setVisibility(View.VISIBLE);
    				indexLayout.setVisibility(View.GONE);
    			} else if(status.equals("netError")) {// 无法连接到网络，请稍后重试
    				ToastUtil.showShort(context,"无法连接到网络，请稍候重试！");
    				noDataLayout.setVisibility(View.VISIBLE);
    				indexLayout.setVisibility(View.GONE);
    			}else if(status.equals("error")) {// 重新弹框登录
    				View.OnClickListener listener = new View.OnClickListener() {// 确定按钮监听，到登陆界面
    					@Override
    					public void onClick(View v) {
    						// The listener acts only when the clicked view is currently shown.
    						if (v.isShown()) {
    							finish();
    							Intent intent = new Intent(context,LoginActivity.class);
    							// With CLEAR_TOP, if LoginActivity is already in the back stack,
    							// the activities above it are removed.
    							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    							startActivity(intent);
    						}
    					}
    				};
    				
    				new NoticeDialog(context, "登录失效，请重新登录！",5,2,listener).show();
    			}
    			
    		} catch (Exception e) {
    			Log.e("06Community_doctor", "发生错误，原因为：" + e.getMessage(), e);
    			e.printStackTrace();
    			ToastUtil.showShort(context, "加载失败，原因：" + e.getMessage());
    			noDataLayout.setVisibility(View.VISIBLE);
    			indexLayout.setVisibility(View.GONE);
    		} finally {
    			// The progress is hidden on every path, including an unrecognised status and a
    			// parsing failure.
    			hiddenProgress();
    		}
    	}
    }
    
    /**
     * 广播接收器，在收到重新加载服务包广播后执行
     */    
    public  class MsgReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Each refresh broadcast starts a new task, which reloads and redraws the whole list.
            new ServicePackLoadTask().execute();
        }
       
    }

    @Override public void onDestroy() {
        // This undoes the registerReceiver call made in initView2.
        unregisterReceiver(msgReceiver);
        super.onDestroy();
    }
}

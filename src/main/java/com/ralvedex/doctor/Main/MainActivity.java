/*
 * Hosts the main screen: a three-tab bottom bar that swaps fragments inside content_layout, with a
 * separate set of fragments when the user type is "jinsai". onCreate first resolves the user type,
 * then binds the tab views and forwards source-1 launches to the VoIP call screen. It also
 * connects IM, schedules the repeating polling service and shows the first tab. A one-shot
 * background thread checks for an app update and reports back through updateHandler with message
 * codes 10 to 13. Tab switching shares currentFragment with switchFragment, and activity results
 * for photo capture, gallery pick and crop are routed to the picker and the personal-center
 * fragment.
 */
package com.ralvedex.doctor.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.MiPushSystemNotificationActivity;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Fragment.AssistantHomeFragment;
import com.ralvedex.doctor.Fragment.AssistantManageChildFragment;
import com.ralvedex.doctor.Fragment.AssistantPersonalCenteFragment;
import com.ralvedex.doctor.Fragment.ConsServiceFragment;
import com.ralvedex.doctor.Fragment.ManageChildFragment;
import com.ralvedex.doctor.Fragment.PersonCenterFragment;
import com.ralvedex.doctor.Service.AlarmScheduler;
import com.ralvedex.doctor.Service.PollingService;
import com.ralvedex.doctor.dialog.LoadingDialog;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.util.ApkDownloadTask;
import com.ralvedex.doctor.util.ApkDownloader;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.FileUtil;
import com.ralvedex.doctor.util.ImConnector;
import com.ralvedex.doctor.util.PhotoPicker;
import com.ralvedex.doctor.util.SingleToast;
import com.yuntongxun.kitsdk.ui.voip.VoIPCallActivity;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

import org.dorlatia.xtjc.utils.StringUtils;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also receives EasyPermissions callbacks; request code 101 is the only one with a grant action.
 */
public class MainActivity extends MiPushSystemNotificationActivity implements OnClickListener, EasyPermissions.PermissionCallbacks  {
	private Fragment consServiceFragment;
	private Fragment manageChildFragment;
	private Fragment personCenterFragment;
	/**
	 * Whichever fragment was last added or shown. switchFragment hides it on the next tab change,
	 * so it must be set before the first switch; showDefaultFragment sets it.
	 */
	private Fragment currentFragment;

	private LinearLayout tab1Layout;
	private RelativeLayout tab2Layout,tab3Layout,spareLayout;
	private ImageView consServiceIcon,manageChildIcon,infoSettingIcon;
	private TextView consServiceText,manageChildText,infoSettingText;

	private int currentVersionCode;
	/**
	 * Shared by the login-expired notice and the test-build notice. Each creates a new dialog only
	 * when none is showing, so a second notice never stacks over a visible one.
	 */
	private NoticeDialog tipDialog = null;
	/**
	 * Taken from the "source" extra; only the value 1 has an effect, the delayed VoIP forward.
	 */
	private int launchSource = 0;
    private Button spareButton;
	private Context context;

	/**
	 * The empty body skips super, so no fragment or view state is written to outState. After
	 * recreation, onCreate builds the tabs from scratch.
	 */
	protected void onSaveInstanceState(Bundle outState) {};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		context = this;
		// Runs after context is assigned, because the preference fallback reads through it. It
		// also runs before showDefaultFragment, which branches on userType.
		initUserType();
		consServiceIcon=(ImageView) findViewById(R.id.cons_serviceIV);
		manageChildIcon=(ImageView) findViewById(R.id.managechildIV);
		infoSettingIcon=(ImageView) findViewById(R.id.infosettingIV);
		consServiceText=(TextView) findViewById(R.id.cons_serviceTV);
		manageChildText=(TextView) findViewById(R.id.managechildTV);
		infoSettingText=(TextView) findViewById(R.id.infosettingTV);
		// source 1: forward this intent's extras to the VoIP call screen
		Intent intent = getIntent();
		launchSource = getIntent().getIntExtra("source", 0);
		if(launchSource == 1){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context, VoIPCallActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// getIntent() here is the activity's current intent at run time, read 200 ms
					// after onCreate, and all of its extras are copied onto the call screen's
					// intent.
					intent.putExtras(getIntent());
					startActivity(intent);
				}
			}, 200);
		}
		tab1Layout = (LinearLayout) this.findViewById(R.id.tab1_ll);
		tab2Layout=(RelativeLayout) this.findViewById(R.id.tab2_rl);
		tab3Layout=(RelativeLayout) this.findViewById(R.id.tab3_rl);

		tab1Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);
		tab3Layout.setOnClickListener(this);
		// Also fills currentVersionName and DocApplication.versionName as a side effect. It
		// returns 0 when the package lookup fails, so any positive server version id then counts
		// as newer.
		currentVersionCode = readVersionCode();
		ImConnector.connect(this, DocApplication.doctorId);
		// Paired with cancelRepeating in onDestroy, which uses the same service class and action
		// string.
		AlarmScheduler.scheduleRepeating(this,60,PollingService.class,"com.ralvedex.doctor.Service.PollingService");
		showDefaultFragment();


		// Built on the main thread, so messages sent through sendMessage are handled on the UI
		// thread. Codes: 10 means the server answered fail and errorMessage is shown, 11 means a
		// newer version was found, 12 means an empty response, and 13 means the login is invalid
		// and leads back to LoginActivity. Any other code only logs.
		updateHandler = new Handler(){
			public void handleMessage(Message msg)   
			{   
				if(msg.what==11){ 
					showUpdateDialog();
				}else if(msg.what==10){
					Dialog alert = new NoticeDialog(MainActivity.this,
							"获取更新信息失败,原因为:"+errorMessage, 
							2, 
							null);
					alert.show();
				}else if(msg.what==12){
					Dialog alert = new NoticeDialog(MainActivity.this,
							"获取信息失败！\n"+"请确保网络畅通！", 
							2, 
							null);
					alert.show();
				}else if(msg.what==13){
					OnClickListener listener = new OnClickListener(){
						public void onClick(View v) {
							if(v.isShown()){
								Intent intent=new Intent(MainActivity.this,LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);				
							}
						}
					};	
					if(tipDialog==null || (tipDialog!=null&&!tipDialog.isShowing())){
						tipDialog = new NoticeDialog(MainActivity.this, "登录失效，请重新登录！", 2, listener);
						tipDialog.show();
					}
				}
				
				else{
					Log.i("06Community_doctor", "badgeview操作开始");
				}

			}   
		};
		
		// versionChecked is static, so the update check runs once per process even if this
		// activity is created again.
		if(!DocApplication.versionChecked){
			checkVersion();
			DocApplication.versionChecked = true;
		}

		// The test notice appears only when the environment string contains "test". Its button
		// clears showTestTip, so it is not shown again while the process lives.
		if(DocApplication.showTestTip){
			if(DocApplication.environment.contains("test")){
				OnClickListener listener = new OnClickListener(){
					public void onClick(View v) {
						DocApplication.showTestTip = false;
						tipDialog.dismiss();
					}
				};
				if(tipDialog==null || (tipDialog!=null&&!tipDialog.isShowing())){
					tipDialog = new NoticeDialog(this, "测试版，版本号:"+DocApplication.versionNumber+"，版本名称:"+DocApplication.versionName, 1, 2, listener);
					tipDialog.show();
				}
			}
		}

		// 处理阿里推送组件通知消息之后相关数据和界面的初始化。
		String title = intent.getStringExtra("title");
		String summary = intent.getStringExtra("summary");
		String extraMap = intent.getStringExtra("extraMap");
		// Applies only to a launch from a push notification (title present) while no secret key is
		// held. If the session cannot be restored, a relogin notice opens LoginActivity in a
		// cleared task.
		if(StringUtils.isNotNull(title) && StringUtils.isNull(DocApplication.secretKey)){
			try{
				DocApplication.restoreSession();
			}catch (Exception e){
				OnClickListener listener = new OnClickListener(){
					public void onClick(View v) {
						if(v.isShown()){
							Intent intent=new Intent(context,LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
						}
					}
				};
				Dialog alert = new NoticeDialog(context,
						"登录失败，请重新登录！",
						5,2,
						listener);
				alert.show();
				return;
			}

		}
	}

    private void initUserType() {
        // The intent extra wins over the saved preference. userType may still end up null, which
        // every branch treats like any user type other than "jinsai".
        userType = getIntent().getStringExtra("usertype");
        if(userType==null){
            userType = AppHelper.getPref(context, "usertype");
        }
    }

    private void showDefaultFragment() {
        Fragment one;
        if(userType!=null && "jinsai".equals(userType)){
            if (assistantHomeFragment == null) {
                assistantHomeFragment = new AssistantHomeFragment();
            }
            one = assistantHomeFragment;
        }else{
            if (consServiceFragment == null) {
                consServiceFragment = new ConsServiceFragment();
            }
            one = consServiceFragment;
        }
        // The isAdded guard keeps a repeat call from adding the same fragment twice. Tab styling
        // is applied only on that first add, and tab 1 is highlighted for both user types.
        if(!one.isAdded()){
            FragmentManager fm = getFragmentManager();
            fm.beginTransaction().add(R.id.content_layout, one).commit();
            currentFragment=one;
            consServiceIcon.setImageResource(R.drawable.btn_consservice_pre);
            consServiceText.setTextColor(ContextCompat.getColor(this,R.color.bottomtab_press));

            manageChildIcon.setImageResource(R.drawable.btn_infosetting_nor);
            manageChildText.setTextColor(ContextCompat.getColor(this,R.color.bottomtab_normal));

            infoSettingIcon.setImageResource(R.drawable.btn_managechild);
            infoSettingText.setTextColor(ContextCompat.getColor(this,R.color.bottomtab_normal));
        }
    }

	private int readVersionCode(){
		int version = 0;
		try{
			String pkName = this.getPackageName();
			DocApplication.versionName=currentVersionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
			version = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
			Log.i("06Community_doctor", "应用所在包信息:"+pkName+"   "+currentVersionName+"  "+version);
		}catch(Exception e){
			// On failure version stays 0 and currentVersionName keeps its previous value,
			// initially empty.
			Log.i("06Community_doctor", "获取包信息错误"+e.toString(), e);
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
		}
		return version;
	}
	private int unusedCode=0;
	private String currentVersionName="";
	private int newVersionId=0;
	private String newVersionName="";
	private String downloadUrl="";
	private String updateNote="";
	public Handler updateHandler;
	private String errorMessage;
	public ProgressDialog progressDialog;

	/**
	 * Opens the file at downloadDir/apkFileName, the path UpdateDownloadTask writes to, in the
	 * system package installer. The URI comes from FileUtil.getFileUri.
	 */
	void installApk() {  
		Intent i=new Intent(Intent.ACTION_VIEW);  
		i.setDataAndType(
				FileUtil.getFileUri(this, 
						new File(DocApplication.downloadDir+File.separator, DocApplication.apkFileName)),
				"application/vnd.android.package-archive");  
		startActivity(i); 
	}

	/**
	 * Reached from the update thread, which calls handleMessage directly, so this runs off the
	 * main thread. Looper.prepare gives that thread a looper for the dialog, and Looper.loop keeps
	 * the thread serving it.
	 */
	private void showUpdateDialog(){
		int currentVersionCode=MainActivity.this.currentVersionCode;
		String currentVersionName=MainActivity.this.currentVersionName;
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(currentVersionName);
		sb.append(", 发现新版本:");
		sb.append(newVersionName);
		sb.append(", 是否更新?");
		// A JSON null read with getString arrives as the text "null", so both that and an empty
		// note are left out. For example, current 1.2, new 1.3 and an empty note give a message
		// with no note line.
		if(!"".equals(updateNote) && !"null".equals(updateNote)){
			sb.append("\r\n"+"备注:"+updateNote);
		}
		Looper.prepare();
		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新")
				.setMessage(sb.toString())// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						LoadingDialog pd = new LoadingDialog(MainActivity.this);
						pd.setTitleText("版本更新");
						pd.setMessage("新版本下载中，请稍等...");
						pd.setMax(100);
						pd.showProgress();
						pd.show();
						// The loading dialog, with a maximum of 100, is handed to ApkDownloadTask
						// together with downloadUrl, which checkVersion set before sending code
						// 11.
						new ApkDownloadTask(pd,downloadUrl).execute();
					}
				})
				.setNegativeButton("暂不更新",// 设置取消按钮
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						// 点击"取消"按钮之后退出程序
						MainActivity.this.finish();
						// Declining finishes the activity and then kills the process, so the app
						// does not stay open on the old version after this choice.
						Process.killProcess(Process.myPid());
					}
				}).create();// 创建
		// 显示对话框
		dialog.setCancelable(true);
		dialog.show();
		Looper.loop();
	}

	private void checkVersion(){
		new Thread(){
			public void run() {
				boolean success=true;
				// The loop body runs at most once: every path either returns early or reaches
				// success=false. Any exception is logged and no message is sent.
				while(success){
					try{
						Message msg=Message.obtain();
						Map<String, String> params=new HashMap<String, String>();
						params.put("secretKey", DocApplication.secretKey);
						params.put("doctorId", DocApplication.doctorId);
						// A blocking network call, which is why this runs on its own thread.
						String result=DoctorApiRequests.checkAppUpdate(params);
						if(result==null || result.length()==0){
							msg.what=12;
							updateHandler.sendMessage(msg);
							return;
						}
						JSONObject jsonObject=new JSONObject(result);
						// A value of "fail" maps to code 10 and "error" maps to code 13. Anything
						// else is treated as success, and the data object is read.
						if(jsonObject.getString("value").equals("fail")){
							msg.what=10;
							updateHandler.sendMessage(msg);
							return;
						}else if(jsonObject.getString("value").equals("error")){
							msg.what=13;
							updateHandler.sendMessage(msg);
							return;
						}
						JSONObject dataObject=jsonObject.getJSONObject("data");
						newVersionId=dataObject.getInt("id");
						newVersionName=dataObject.getString("version");
						downloadUrl=dataObject.getString("downLoadURL");
						updateNote=dataObject.getString("infoMessage");
						Log.i("06Community_doctor", "旧/新版本号："+currentVersionCode+"/"+newVersionId);
						// Only a strictly larger id triggers the dialog. For example, current code
						// 12 and server id 13 give code 11, while server id 12 does nothing.
						if(newVersionId>currentVersionCode){
							msg.what=11;
							// Called directly rather than sent, so case 11 runs on this worker
							// thread.
							updateHandler.handleMessage(msg);
						}
					}catch(Exception e){
						Log.i("06Community_doctor", "get版本信息操作错误，原因"+e.toString(),e);
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
					}
					success=false;
				}
			}
		}.start();
	}
	
	public void downloadFile(String url,String fileName,net.tsz.afinal.http.AjaxCallBack<File> abcb) {
		FinalHttp fa = new FinalHttp();
		File file = new File(fileName);
		// Any existing file at fileName is deleted first. Errors thrown synchronously by download
		// are only printed; later results go to abcb.
		if(file.exists())
			file.delete();
		try {
			fa.download(url,fileName, abcb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a spinner on the UI thread, downloads in the background, then installs and exits the
	 * process on success. On failure it only dismisses the spinner.
	 */
	class UpdateDownloadTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("正在下载");
			progressDialog.setMessage("请稍候...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the dialog stays up until onDownloadResult dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return downloadApk(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onDownloadResult(result);
		}
		protected Boolean downloadApk(Void... params) {
			return  ApkDownloader.downloadFile(downloadUrl, DocApplication.downloadDir +File.separator+ DocApplication.apkFileName);
		}

		protected void onDownloadResult(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if(result){
				installApk();
				// The installer launch is requested first, then the whole process exits.
				System.exit(0);
			}
		}
	}

	private long lastBackPressTime = 0l;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // back
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms exit the app. For example, presses at t=0 and t=1500
			// exit, but presses at t=0 and t=2500 only show the toast again and restamp the time.
			// Returning true consumes the key.
			if (System.currentTimeMillis() - lastBackPressTime > 2000l) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
				Process.killProcess(Process.myPid());
				DocApplication.versionChecked = false;
			}
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("06Community_doctor","调用mainACtivity的onDestroy方法监听");
		// Stops the repeating poll that onCreate scheduled.
		AlarmScheduler.cancelRepeating(this,PollingService.class,"com.ralvedex.doctor.Service.PollingService");
	}

	@Override
	protected void onResume() {
	    super.onResume();
		if (getIntent().getBooleanExtra("isSecond",false)){
		    // The flag is consumed once; removing it keeps every later resume from jumping back to
		    // the manage tab.
		    getIntent().removeExtra("isSecond");
		    selectManageChildTab();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent() would keep returning the launch intent, and onResume
		// would never see an isSecond carried by a new intent.
		setIntent(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.tab1_ll:
				selectConsServiceTab();
                break;
            case R.id.tab2_rl:
                selectManageChildTab();
                break;
            case R.id.tab3_rl:
                selectPersonCenterTab();
                break;
		}
	}

	private void selectConsServiceTab(){
		Fragment current;
		// Unlike the other two tabs, selecting this one again reloads an existing fragment
		// (refresh or scrollToTopAndReload) before switching to it.
		if(userType!=null && "jinsai".equals(userType)){
			if (assistantHomeFragment == null ) {
				assistantHomeFragment = new AssistantHomeFragment();
			}else {
				((AssistantHomeFragment) assistantHomeFragment).refresh();
			}
			current = assistantHomeFragment;
		}else{
			if (consServiceFragment == null) {
				consServiceFragment = new ConsServiceFragment();
			} else {
				((ConsServiceFragment) consServiceFragment).scrollToTopAndReload();
			}
			current = consServiceFragment;
		}
		FragmentManager fm = getFragmentManager();
		switchFragment(fm.beginTransaction(), current);
        consServiceIcon.setImageResource(R.drawable.btn_consservice_pre);
        consServiceText.setTextColor(getResources().getColor(R.color.bottomtab_press));

        manageChildIcon.setImageResource(R.drawable.btn_infosetting_nor);
        manageChildText.setTextColor(getResources().getColor(R.color.bottomtab_normal));

        infoSettingIcon.setImageResource(R.drawable.btn_managechild);
        infoSettingText.setTextColor(getResources().getColor(R.color.bottomtab_normal));
	}

	private void selectManageChildTab(){
		Fragment next;
		if(userType!=null && "jinsai".equals(userType)){
			if (assistantManageChildFragment == null) {
				assistantManageChildFragment = new AssistantManageChildFragment();
			}
			next = assistantManageChildFragment;
		}else{
			if (manageChildFragment == null) {
				manageChildFragment = new ManageChildFragment();
			}
			next = manageChildFragment;
		}
		FragmentManager fm = getFragmentManager();
		switchFragment(fm.beginTransaction(), next);
        consServiceIcon.setImageResource(R.drawable.btn_consservice_nor);
        consServiceText.setTextColor(getResources().getColor(R.color.bottomtab_normal));

        manageChildIcon.setImageResource(R.drawable.btn_infosetting_pre);
        manageChildText.setTextColor(getResources().getColor(R.color.bottomtab_press));

        infoSettingIcon.setImageResource(R.drawable.btn_managechild);
        infoSettingText.setTextColor(getResources().getColor(R.color.bottomtab_normal));
	}

	private void selectPersonCenterTab(){
		Fragment next;
		if(userType!=null && "jinsai".equals(userType)){
			if (assistantPersonalFragment == null) {
				assistantPersonalFragment =  new AssistantPersonalCenteFragment();
			}
			next = assistantPersonalFragment;
		}else{
			if (personCenterFragment == null) {
				personCenterFragment =  new PersonCenterFragment();
			}
			next = personCenterFragment;
		}
		FragmentManager fm = getFragmentManager();
		switchFragment(fm.beginTransaction(), next);
        consServiceIcon.setImageResource(R.drawable.btn_consservice_nor);
        consServiceText.setTextColor(getResources().getColor(R.color.bottomtab_normal));

        manageChildIcon.setImageResource(R.drawable.btn_infosetting_nor);
        manageChildText.setTextColor(getResources().getColor(R.color.bottomtab_normal));

        infoSettingIcon.setImageResource(R.drawable.btn_managechild_pre);
        infoSettingText.setTextColor(getResources().getColor(R.color.bottomtab_press));
	}

    /**
     * 供外部调用切换到管理标签页
     */
    public void showManageChildTab(){
        selectManageChildTab();
    }


    private void switchFragment(FragmentTransaction ft, Fragment next) {
		// The previous fragment is hidden, not removed, so each tab keeps its instance; next is
		// added only on first use. currentFragment must be non-null here.
		if (!next.isAdded()) {
			ft.hide(currentFragment).add(R.id.content_layout, next).commit();
		} else {
			ft.hide(currentFragment).show(next).commit();
		}
		currentFragment = next;
	}
    /**
     * Assistant-side counterparts, used when userType is "jinsai" and created lazily like the
     * others.
     */
    private Fragment assistantHomeFragment;
    private Fragment assistantManageChildFragment;
    private Fragment assistantPersonalFragment;
    private String userType;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is camera capture, which crops PhotoPicker.pickFile if storage is
		// mounted. Code 2 is a gallery pick, which crops the returned URI. Code 3 is a finished
		// crop, which tells the personal-center fragment for the current user type to reload its
		// avatar. Any non-OK result shows the cancel toast, whatever the request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
                case 1://拍照
                    if(PhotoPicker.isSdCardMounted()){
                        PhotoPicker.cropImage(this, FileUtil.getFileUri(this, PhotoPicker.pickFile));
                    } else {
                        SingleToast.show("未找到存储卡，无法存储照片！");
                    }
                    break;
                case 2://从相册选取
                    if (data != null) {
                        PhotoPicker.cropImage(MainActivity.this, data.getData());
                    }
                    break;
                case 3://剪切图片返回
                    // The cast and call need the matching personal-center field to be already set,
                    // which only happens after that tab has been selected.
                    if(userType!=null && "jinsai".equals(userType)){
                        ((AssistantPersonalCenteFragment)assistantPersonalFragment).refreshAvatar();
                    }else{
                        ((PersonCenterFragment)personCenterFragment).refreshAvatar();
                    }
                    break;
			}
		} else{
            SingleToast.show("操作失败或被取消！");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request code 101 is the camera permission; granting it launches the camera through
        // PhotoPicker.
        if(requestCode==101){//调用照相机
            PhotoPicker.launchCamera(this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial sends the user to the app settings screen; an ordinary denial
        // does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // 引导用户至设置页手动授权
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Left empty; the title, summary and extraMap from a push launch are read from the intent in
     * onCreate instead.
     */
    @Override
    protected void onMiPushSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
    }
}

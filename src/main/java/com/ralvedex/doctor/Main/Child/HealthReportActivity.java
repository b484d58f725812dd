/*
 * Loads one examination report over the network and renders it as collapsible sections. The flow
 * is onCreate, then init, then the queryHealthReportDataASY task. The task's onPostExecute checks
 * the head fields of the response and dispatches on the intent's type to one of three renderers.
 * For type normal, showHealthReportInfo fills the views already in the static layout. For highRisk
 * and bodyWeak, a separate layout is inflated and replaces the ScrollView's content. The block*
 * fields are shared between those two loaders and their listener methods, which read the fields at
 * click time, and ifDestroy is shared between onDestroy and the task.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.PersonCenter.ViewFinder;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.StringUtil2;
import com.ralvedex.doctor.dialog.NoticeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 儿童详细-儿童健康报告-查询健康报告单
 */
public class HealthReportActivity extends BaseActivity{
	//activity实例
	private Context context;
	//待查的体检记录ID
	private String id;
	//待查的儿童名字
	private String name;
	//待查的预约记录类型（健康报告单）normal,highRisk,bodyWeak
	private String type;
	/**
	 * Cleared back to its first child before each normal report and shown only when
	 * neuropsychologyEnable is true; score and result rows are appended after that first child.
	 */
	private LinearLayout neuropsyLL;    // 神经心理 模块 的外层LinearLayout
	/**
	 * Set in onDestroy and checked first in onPostExecute, so a response that arrives after the
	 * screen has closed touches no views and opens no dialog.
	 */
	private Boolean ifDestroy = false;


	private TextView sportsTv;        //运动类指导

	private TextView contractTv;     //契约关怀

	private TextView medicalExamTv;    //转科检查（转上级医院检查）

	private TextView liveAloneTv;     //独居老人关怀（好好过日子随访）

	private TextView careAndPreventionTv;   //眼保健及视力检查（扩底）

	private TextView developAndPromotionTv;    //贫血、钙剂、VitD干预

	private TextView highDiskFollowUpTv;     //高危儿转诊

	private TextView auxiliaryExamTv;      //辅助检查

	private TextView developEvalTv;       //发育评价

	private TextView checkresultTv;      //此次检查结果

	private TextView standardScoreTv;    //标准评分

	private TextView feedAndNutritionTv;  //喂养与营养

	private TextView jobActionTv;     //日常生活动作

	private TextView infirmSpecToDealTv;  //疾病特征与处理

	private TextView inquiryTv;       //问诊

	private TextView pingjiaTv;      //评价

	private TextView manageSelfTv;    //管理自己的能力

	private TextView sportsAbilityTv;   //运动能力

	private TextView langAbilityTv;    //语言能力

	private TextView forTAbilityTv;   //应试能力

	private TextView forPAbilityTv;   //与人交往的能力

	private TextView activityTogetherTv;
	private TextView childBodyLengthDesTv;
	private TextView childBodyLengthTv;
	private TextView childBustTv;
	private TextView childHeadCirTv;
	private TextView childSymmetryGradeTv;
	private TextView childWeightTv;
	private TextView conclusionTv;
	private TextView lastresultTv;
	private TextView totalScoreTv;

	/**
	 * Receives the items rows and then the result rows of socialAbility, placed after its kept
	 * first child.
	 */
	private LinearLayout socialAbilityLL;     //社会能力的外层LinearlLayout

	private TextView socialAbilityNoDataTv;     //社会能力无数据的时候显示的提示文字

	private LinearLayout socialAbilityDataLl;     //社会能力有数据的时候显示的模块的父节点

	/**
	 * Shown only when ddstEnable is true; gets one row per developmentscreening item plus a
	 * closing conclusion row.
	 */
	private LinearLayout mentalDevelopLL;    //心理发展评估 模块 的外层LinearLayout

	private static int viewTotal = 13;


	private static int showViewCount = 3;    //需要显示的模块个数
	/** 健康报告模块显示与隐藏的相关view组件 */
	private ToggleButton earlyDevelopTitleTbtn,diseaseCheckupTbtn,healthJudgeTbtn,fosterFamilyTbtn,regularHealthTbtn,strengthenHealthTbtn,manageEarlyDevelopTbtn,specialNoteTbtn;
	/**
	 * Each body is made visible or gone by the ToggleButton of the same section; the
	 * disease-checkup, foster-family and strengthen-health bodies are also emptied and rebuilt
	 * from the JSON on each normal report.
	 */
	private LinearLayout earlyDevelopMainLL,diseaseCheckupMainLL,healthJudgeMainLL,fosterFamilyMainLL,regularHealthMainLL,strengthenHealthMainLL,manageEarlyDevelopMainLL,specialNoteMainLL;
	/**
	 * Title bars; tapping one calls toggle() on the matching button, so the whole bar works as the
	 * expand control.
	 */
	private RelativeLayout earlyDevelopTitleRl,diseaseCheckupTitleRl,healthJudgeTitleRl,fosterFamilyTitleRl,regularHealthTitleRl,strengthenHealthTitleRl,manageEarlyDevelopTitleRl,specialNoteTitleRl;
	/** 健康报告的相关数据加载的相关view组件 */
	//儿童名字模块
	private TextView childNameTv;
	//性别
	private TextView childSexTv;
	//月龄
	private TextView childMonthAgeTv;
	//月龄描述
	private TextView childMonthAgeDesTv;
	//出生日期
	private TextView childCheckDateTv;
	//健康判断
	private TextView healthJudgeTv;
	//家庭养育标题
	private TextView fosterFamilyTitleTv;
	//下次健康检查日期
	private TextView nextHealthDateTv;
	//健康建议
	private TextView healthRecommendsTv;
	//早期发展
	private TextView projectSelectionTv;
	//特别提示
	private TextView specialNoteTv;
	//医院名称
	private TextView hospitalNameTv;
	//电话
	private TextView hospitalTelTv;
	//医生
	private TextView doctorNameTv;

	//健康报告是否有数据反馈的提示TextView
	private TextView noInfoTipsTv;
	/**健康报告-身体发育外层LinearLayout*/
	private LinearLayout physicalGrowthLL;

	private ArrayList<TextView> textViews;
	//scrollview，包括健康报告
	private ScrollView scrollView;
	//上次滚动的X坐标
	private int scrollX;
	// 健康报告的类型代号
	private String currIndex;
	private String peAgeString;
	private String[] monthAge;
	private int peAge;
	private int currMonthAgeIndex;
	private String[] appointmentId;

	/**
	 * Assigned from the inflated high-risk or body-weak layout by whichever loader runs, and read
	 * by the listeners when a click happens, so they act on the most recently inflated report.
	 */
	private LinearLayout block2_content_ll;
	private LinearLayout block3_content;
	private LinearLayout block3_content_ll;
	private LinearLayout block4_content;
	private LinearLayout block4_content_ll;
	private LinearLayout block5_content_ll;
	private LinearLayout block6_content_ll;

	/**
	 * Both loaders assign block2 to block4; only the high-risk loader assigns block5 and block6.
	 */
	private ToggleButton block2_img;
	private ToggleButton block3_img;
	private ToggleButton block4_img;
	private ToggleButton block5_img;
	private ToggleButton block6_img;

	/**
	 * Title bars of the body-weak layout, wired in setWeakListener.
	 */
	private RelativeLayout block2_rl;
	private RelativeLayout block3_rl;
	private RelativeLayout block4_rl;

	/**
	 * Title bars of the high-risk layout, wired in setHighriskListener.
	 */
	private RelativeLayout block2_rl1;
	private RelativeLayout block3_rl1;
	private RelativeLayout block4_rl1;
	private RelativeLayout block5_rl1;
	private RelativeLayout block6_rl1;

	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before init because init looks up every static view in this
		// layout; context is set first so the row builders and dialogs used later have it.
		setContentView(R.layout.health_report_activity);
		context = this;
		init();
	}



	/**
	 * 控件赋值
	 * @return void      
	 **/
	private void init(){
		// Requires extras on the launching intent. id and type are sent with the request, and type
		// also selects the renderer in onPostExecute (normal, highRisk or bodyWeak); name only
		// sets the screen title.
		Bundle extras = getIntent().getExtras();
		id = extras.getString("id");
		type = extras.getString("type");
		name = extras.getString("name");
		setTitle(name);

		// The ScrollView holds the whole normal report and stays hidden until a successful
		// response arrives; noInfoTipsTv takes its place for errors and empty reports.
		scrollView = (ScrollView) this.findViewById(R.id.h_i_r_sv);
		noInfoTipsTv = (TextView) this.findViewById(R.id.h_i_r_noInfo_tips_tv);
		//认识和交往
		earlyDevelopTitleTbtn = (ToggleButton) this.findViewById(R.id.h_i_r_early_develop_title_btn);
		earlyDevelopMainLL = (LinearLayout) this.findViewById(R.id.h_i_r_early_develop_main_ll);
		//健康检查
		diseaseCheckupTbtn = (ToggleButton) this.findViewById(R.id.h_i_r_disease_checkup_title_btn);
		diseaseCheckupMainLL = (LinearLayout) this.findViewById(R.id.h_i_r_disease_checkup_main_ll);
		//健康判断
		healthJudgeTbtn = (ToggleButton) this.findViewById(R.id.h_i_r_health_judge_title_btn);
		healthJudgeMainLL = (LinearLayout) this.findViewById(R.id.h_i_r_health_judge_main_ll);
		//家庭养育
		fosterFamilyTbtn = (ToggleButton) this.findViewById(R.id.h_i_r_foster_family_title_btn);
		fosterFamilyMainLL = (LinearLayout) this.findViewById(R.id.h_i_r_foster_family_main_ll);

		//日常保健
		regularHealthTbtn = (ToggleButton) this.findViewById(R.id.h_i_r_regular_health_title_btn);
		regularHealthMainLL = (LinearLayout) this.findViewById(R.id.h_i_r_regular_health_main_ll);
		//加强保健
		strengthenHealthTbtn = (ToggleButton) this.findViewById(R.id.h_i_r_strengthen_health_title_btn);
		strengthenHealthMainLL = (LinearLayout) this.findViewById(R.id.h_i_r_strengthen_health_main_ll);
		//早期发展管理
		manageEarlyDevelopTbtn = (ToggleButton) this.findViewById(R.id.h_i_r_manage_earlyDevelop_btn);
		manageEarlyDevelopMainLL = (LinearLayout) this.findViewById(R.id.h_i_r_manage_earlyDevelop_main_ll);
		//特别提示
		specialNoteTbtn = (ToggleButton) this.findViewById(R.id.h_i_r_specialNote_title_btn);
		specialNoteMainLL = (LinearLayout) this.findViewById(R.id.h_i_r_specialNote_main_ll);

		//关联标题Rl和ToggleButton
		earlyDevelopTitleRl=(RelativeLayout)this.findViewById(R.id.h_i_r_early_develop_title_Rl);
		diseaseCheckupTitleRl=(RelativeLayout)this.findViewById(R.id.h_i_r_disease_checkup_title_Rl);
		healthJudgeTitleRl=(RelativeLayout)this.findViewById(R.id.h_i_r_health_judge_title_Rl);
		fosterFamilyTitleRl=(RelativeLayout)this.findViewById(R.id.h_i_r_foster_family_title_Rl);
		regularHealthTitleRl=(RelativeLayout)this.findViewById(R.id.h_i_r_regular_health_title_Rl);
		strengthenHealthTitleRl=(RelativeLayout)this.findViewById(R.id.h_i_r_strengthen_health_title_Rl);
		manageEarlyDevelopTitleRl=(RelativeLayout)this.findViewById(R.id.h_i_r_manage_earlyDevelop_Rl);
		specialNoteTitleRl=(RelativeLayout)this.findViewById(R.id.h_i_r_specialNote_title_Rl);

		//给相应的TextView赋值
		childNameTv = (TextView) this.findViewById(R.id.h_i_r_name_tv);
		childSexTv = (TextView) this.findViewById(R.id.h_i_r_gender_tv);
		childMonthAgeTv = (TextView) this.findViewById(R.id.h_i_r_monthage_tv);
		childMonthAgeDesTv = (TextView) this.findViewById(R.id.h_i_r_monthage_title_tv);
		childCheckDateTv = (TextView) this.findViewById(R.id.h_i_r_birthdate_tv);
		healthJudgeTv = (TextView) this.findViewById(R.id.h_i_r_healthJudge_tv);
		fosterFamilyTitleTv = (TextView) this.findViewById(R.id.h_i_r_foster_family_title_tv);
		nextHealthDateTv = (TextView) this.findViewById(R.id.h_i_r_nextHealthDate_tv);
		healthRecommendsTv = (TextView) this.findViewById(R.id.h_i_r_healthRecommends_tv);
		projectSelectionTv = (TextView) this.findViewById(R.id.h_i_r_projectSelection_tv);
		specialNoteTv = (TextView) this.findViewById(R.id.h_i_r_specialNote_tv);
		hospitalNameTv = (TextView) this.findViewById(R.id.h_i_r_hospitalName_tv);
		hospitalTelTv = (TextView) this.findViewById(R.id.h_i_r_contactNumber_tv);
		doctorNameTv = (TextView) this.findViewById(R.id.h_i_r_doctorName_tv);

		// Section containers for growth, mental development, neuropsychology and social ability;
		// their first child is kept on every refresh and data rows are added after it.
		physicalGrowthLL = (LinearLayout)this.findViewById(R.id.h_i_r_physicalGrowth_ll);

		mentalDevelopLL = (LinearLayout)this.findViewById(R.id.h_i_r_mentalDevelop_ll);
		neuropsyLL = (LinearLayout)this.findViewById(R.id.h_i_r_neuropsy_ll);





		socialAbilityLL = (LinearLayout)this.findViewById(R.id.h_i_r_socialAbility_ll);

		//默认隐藏其他相关组件
		scrollView.setVisibility(View.GONE);

		//开始执行线程去获取健康报告的具体数据并显示
		new queryHealthReportDataASY().execute();

		// Attaching listeners after starting the task is harmless because onPostExecute is posted
		// to the main thread and cannot run until init has returned.
		setListener();
	}

	@Override
	protected void onDestroy() {
		// The flag is raised before the superclass teardown so a pending onPostExecute sees it and
		// returns early.
		ifDestroy = true;
		super.onDestroy();
	}

	/**
	 * 解析健康报告并设置相应TextView的值
	 * @return void
	 **/
	private void showHealthReportInfo(String result){
		//先移除各个LinearLayout容器，然后重新添加条目
		removeLLViews(physicalGrowthLL);        //身体发育
		// Each section container is trimmed to its first child and the three collapsible bodies
		// are emptied completely, so rows rebuilt from the JSON below are never duplicated by a
		// second call.
		removeLLViews(mentalDevelopLL);         //心理发展评估
		removeLLViews(neuropsyLL);              //神经心理
		removeLLViews(socialAbilityLL);         //社会能力
		diseaseCheckupMainLL.removeAllViews();  //疾病检查
		fosterFamilyMainLL.removeAllViews();    //家庭养育
		strengthenHealthMainLL.removeAllViews();//加强保健
		try{
			// A null response shows the fixed tip text and hides the report.
			if(result==null){
				//没有数据反馈·，提示错误信息，包括SessionTimeOut/JSON解析错误/网络相关
				noInfoTipsTv.setVisibility(View.VISIBLE);
				noInfoTipsTv.setText("未查询到健康报告单!");
				scrollView.setVisibility(View.GONE);
			}else{
				//解析头字段，判断处理结果
				String des = AppHelper.getHeadString("des", result);
				// The head field value decides the branch: error, success, or anything else, which
				// is shown with the des text.
				String value = AppHelper.getHeadString("value", result);
				//判断结果为错误信息
				if("error".equals(value)){
					// Only navigates when the clicked view is actually on screen; this listener is
					// passed only for the error branch, while the other dialogs get null.
					OnClickListener onClickListener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(v.isShown()){
								// 跳转到登录界面
								Intent intent = new Intent(context, LoginActivity.class);
								// NEW_TASK together with CLEAR_TASK makes the login screen the
								// root of a fresh task, so Back cannot return to this report.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							}
						}
					};
					NoticeDialog noticeDg = new NoticeDialog(context, "登录失效，请重新登录！", 3, 2, onClickListener);
					noticeDg.show();
					// Returning here leaves the containers already emptied above and the report
					// still hidden behind the dialog.
					return;
				}
				//判断结果为处理成功
				else if("success".equals(value)){
					// Every report field lives under rtn.body; a missing rtn, body or childInfo
					// throws and lands in the catch at the end.
					JSONObject bodyJson = new JSONObject(result).getJSONObject("rtn").getJSONObject("body");
					JSONObject childInfo = bodyJson.getJSONObject("childInfo");
					Boolean healthReportFlag = bodyJson.getBoolean("healthReportFlag");
					String healthReportMessage = bodyJson.getString("healthReportMessage");
					// When healthReportFlag is false, the server's message replaces the report and
					// nothing further is parsed.
					if (!healthReportFlag) {
						// 暂无列表数据的判断
						noInfoTipsTv.setVisibility(View.VISIBLE);
						noInfoTipsTv.setText(healthReportMessage);
						scrollView.setVisibility(View.GONE);
						return;
					}else{
						noInfoTipsTv.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
					}
					childNameTv.setText(StringUtil2.nullToEmpty(childInfo.getString("name")));
					childSexTv.setText(StringUtil2.nullToEmpty(childInfo.getString("gender")));
					childMonthAgeDesTv.setText(bodyJson.getString("ageName"));
					childMonthAgeTv.setText(bodyJson.getString("ageValue"));
					// birthday is read as epoch milliseconds and formatted as yyyy-MM-dd in the
					// device's default time zone.
					String date = DateFormat.format("yyyy-MM-dd", childInfo.getLong("birthday")).toString();
					childCheckDateTv.setText(date);
					Log.i("06Community_doctor", "儿童基本信息数据获取并赋值成功！");
					//身体发育
					setItemValue(bodyJson,"growthInfo",physicalGrowthLL,"items");
					setItemValue(bodyJson,"growthInfo",physicalGrowthLL,"result");
					//心理发展评估和神经心理
					setNeuropsyValue(bodyJson);
					//社会能力
					setItemValue(bodyJson,"socialAbility",socialAbilityLL,"items");
					setItemValue(bodyJson,"socialAbility",socialAbilityLL,"result");
					Log.i("06Community_doctor", "健康测评-早期发展 数据获取并赋值成功！");
					//-健康检查
					setItemValue3(bodyJson, "diseaseIndagation", diseaseCheckupMainLL);
					Log.i("06Community_doctor", "健康测评-疾病筛查 数据获取并赋值成功！");
					//健康判断
					String healthJudgement = getHealthJudgeValue(bodyJson);
					healthJudgeTv.setText(healthJudgement);
					Log.i("06Community_doctor", "健康测评-健康判断 数据获取并赋值成功！");
					//家庭养育
					JSONObject familyNourish = bodyJson.getJSONObject("familyNourish");
					String ageRange = familyNourish.getString("ageRange");
					fosterFamilyTitleTv.setText("健康管理—家庭养育("+ageRange+")");
					setItemValue2(bodyJson,"familyNourish",fosterFamilyMainLL,"items");
					Log.i("06Community_doctor", "健康管理-家庭养育 数据获取并赋值成功！");

					//常规保健
					String nextExamineDate = bodyJson.getJSONObject("conventionalHealthCare").getString("nextExamineDate");
					nextHealthDateTv.setText(nextExamineDate);
					String conventionalHealthCareContent = getConventionalHealthCareContent(bodyJson);
					healthRecommendsTv.setText(conventionalHealthCareContent);
					Log.i("06Community_doctor", "健康管理-常规保健 数据获取并赋值成功！");
					//加强保健
					setItemValue3(bodyJson, "strengthenHealthCare", strengthenHealthMainLL);
					Log.i("06Community_doctor", "健康管理-加强保健 数据获取并赋值成功！");
					//早期发展
					String earlyDevelopment = bodyJson.getString("earlyDevelopment");
					projectSelectionTv.setText(earlyDevelopment);
					Log.i("06Community_doctor", "健康管理-早期发展 数据获取并赋值成功！");
					//特别提示
					String infoMessage = bodyJson.getString("infoMessage");
					specialNoteTv.setText(infoMessage);
					Log.i("06Community_doctor", "健康管理-特别提示 数据获取并赋值成功！");
					//健康档案信息
					hospitalNameTv.setText(StringUtils.isNotNull(bodyJson.getString("hospitalName"))?bodyJson.getString("hospitalName"):"");
					hospitalTelTv.setText(StringUtils.isNotNull(bodyJson.getString("hospitalTelephone"))?("电话："+bodyJson.getString("hospitalTelephone")):"");
					doctorNameTv.setText(StringUtils.isNotNull(bodyJson.getString("doctorName"))?("医师："+bodyJson.getString("doctorName")):"");


					// The report is made visible only after every section has been filled without
					// an exception.
					scrollView.setVisibility(View.VISIBLE);
				}else{
					//判断结果为异常错误
					NoticeDialog noticeDg = new NoticeDialog(context, "查询健康报告出错,原因为："+des, 3, 2, null);
					noticeDg.show();
				}
			}
		}catch(Exception e){
			// A missing key or a wrong JSON type stops the filling at that point: views set before
			// it keep their new content, later ones keep their old text, and a generic dialog is
			// shown.
			NoticeDialog noticeDg = new NoticeDialog(context, "查询健康报告出错", 3, 2, null);
			noticeDg.show();
			Log.i("06Community_doctor", "解析健康报告具体数据时出错，原因："+e.toString(),e);
		}
	}
	/**
	 * 移除相应LinearLayout容器中除第一个以外的所有LinearLayout或者TextView等组件
	 * @param ll
	 * @return void
	 **/
	private void removeLLViews(LinearLayout ll){
		// With 3 children this removes indices 1 and 2 and keeps index 0; with 0 or 1 child
		// nothing is removed.
		int views = ll.getChildCount();
		if(views>1)
			ll.removeViews(1, views-1);
	}
	/**
	 * Sets the visibility of the two modules from their enable flags and then fills only the
	 * enabled ones; a disabled module's JSON object is never read, so it may be absent.
	 */
	private void setNeuropsyValue(JSONObject bodyJson) throws Exception{
		//心理发展评估Enable
		boolean isDdstEnable = bodyJson.getBoolean("ddstEnable");
		//神经心理Enable
		boolean isNeuropsyEnable = bodyJson.getBoolean("neuropsychologyEnable");
		//判断并显示模块
		if(isNeuropsyEnable){
			neuropsyLL.setVisibility(View.VISIBLE);
		}else{
			neuropsyLL.setVisibility(View.GONE);
		}
		if(isDdstEnable){
			mentalDevelopLL.setVisibility(View.VISIBLE);
		}else{
			mentalDevelopLL.setVisibility(View.GONE);
		}

		//神经心理，解析并显示
		if(isNeuropsyEnable){
			// The scores are packed into one string, two pairs per line. Each pair is followed by
			// six spaces, and a newline comes after every odd index. For example, items A=1, B=2,
			// C=3 give "A:1      B:2      \nC:3      ".
			StringBuffer stringBuffer = new StringBuffer();
			JSONObject neuropsychologyDevelopment = bodyJson.getJSONObject("neuropsychologyDevelopment");
			JSONArray result = neuropsychologyDevelopment.getJSONArray("result");
			JSONArray items = neuropsychologyDevelopment.getJSONArray("items");
			for(int i=0,len=items.length();i<len;i++){
				JSONObject object = (JSONObject) items.get(i);
				stringBuffer.append(object.getString("itemName"));
				stringBuffer.append(":");
				stringBuffer.append(object.getString("itemValue"));
				stringBuffer.append("      ");
				if(i%2!=0){
					stringBuffer.append("\n");
				}
			}

			// The packed scores become a single row, and each result entry then gets its own row
			// below it.
			neuropsyLL.addView(generateLinearLayout(0,"检查得分",stringBuffer.toString()));
			for(int i=0,len=result.length();i<len;i++){
				JSONObject object = (JSONObject) result.get(i);
				neuropsyLL.addView(generateLinearLayout(0,object.get("itemName").toString(),object.get("itemValue").toString()));
			}
		}
		//心理发展评估，解析并显示
		if(isDdstEnable){
			// The developmentscreening items become rows, and its conclusion string is appended as
			// a final row.
			setItemValue(bodyJson,"developmentscreening",mentalDevelopLL,"items");
			//结论行
			String conclusion = bodyJson.getJSONObject("developmentscreening").getString("conclusion");
			mentalDevelopLL.addView(generateLinearLayout(0, "发育评价", conclusion));

		}


	}


	/**
	 * 序列listener，主要针对ToggleButton和标题部分RelativeLayout
	 * @return void
	 **/
	public void setListener(){
		//认知和交往
		earlyDevelopTitleTbtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Calling setChecked with the value just delivered does not fire this listener
				// again, because CompoundButton only notifies when the state actually changes.
				earlyDevelopTitleTbtn.setChecked(isChecked);
				// Checked means expanded: the expand drawable is set and the body is shown;
				// unchecked swaps in the shrink drawable and hides the body.
				if(isChecked){
					earlyDevelopTitleTbtn.setBackgroundResource(R.drawable.block_expand_btn_img);
					earlyDevelopMainLL.setVisibility(View.VISIBLE);
				}else{
					earlyDevelopTitleTbtn.setBackgroundResource(R.drawable.block_shrink_btn_img);
					earlyDevelopMainLL.setVisibility(View.GONE);
				}
			}
		});
		// toggle() flips the button's state, which runs the listener above, so tapping the bar and
		// tapping the button behave the same.
		earlyDevelopTitleRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				earlyDevelopTitleTbtn.toggle();
			}
		});
		//疾病筛查
		diseaseCheckupTbtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				diseaseCheckupTbtn.setChecked(isChecked);
				if(isChecked){
					diseaseCheckupTbtn.setBackgroundResource(R.drawable.block_expand_btn_img);
					diseaseCheckupMainLL.setVisibility(View.VISIBLE);
				}else{
					diseaseCheckupTbtn.setBackgroundResource(R.drawable.block_shrink_btn_img);
					diseaseCheckupMainLL.setVisibility(View.GONE);
				}
			}
		});
		// Same button-plus-title-bar pattern as the first section, repeated for each remaining
		// section.
		diseaseCheckupTitleRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				diseaseCheckupTbtn.toggle();
			}
		});
		//健康判断
		healthJudgeTbtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				healthJudgeTbtn.setChecked(isChecked);
				if(isChecked){
					healthJudgeTbtn.setBackgroundResource(R.drawable.block_expand_btn_img);
					healthJudgeMainLL.setVisibility(View.VISIBLE);
				}else{
					healthJudgeTbtn.setBackgroundResource(R.drawable.block_shrink_btn_img);
					healthJudgeMainLL.setVisibility(View.GONE);
				}
			}
		});
		healthJudgeTitleRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				healthJudgeTbtn.toggle();
			}
		});
		//家庭养育
		fosterFamilyTbtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				fosterFamilyTbtn.setChecked(isChecked);
				if(isChecked){
					fosterFamilyTbtn.setBackgroundResource(R.drawable.block_expand_btn_img);
					fosterFamilyMainLL.setVisibility(View.VISIBLE);
				}else{
					fosterFamilyTbtn.setBackgroundResource(R.drawable.block_shrink_btn_img);
					fosterFamilyMainLL.setVisibility(View.GONE);
				}
			}
		});
		fosterFamilyTitleRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fosterFamilyTbtn.toggle();
			}
		});
		//日常保健
		regularHealthTbtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				regularHealthTbtn.setChecked(isChecked);
				if(isChecked){
					regularHealthTbtn.setBackgroundResource(R.drawable.block_expand_btn_img);
					regularHealthMainLL.setVisibility(View.VISIBLE);
				}else{
					regularHealthTbtn.setBackgroundResource(R.drawable.block_shrink_btn_img);
					regularHealthMainLL.setVisibility(View.GONE);
				}
			}
		});
		regularHealthTitleRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				regularHealthTbtn.toggle();
			}
		});
		//加强保健
		strengthenHealthTbtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				strengthenHealthTbtn.setChecked(isChecked);
				if(isChecked){
					strengthenHealthTbtn.setBackgroundResource(R.drawable.block_expand_btn_img);
					strengthenHealthMainLL.setVisibility(View.VISIBLE);
				}else{
					strengthenHealthTbtn.setBackgroundResource(R.drawable.block_shrink_btn_img);
					strengthenHealthMainLL.setVisibility(View.GONE);
				}
			}
		});
		strengthenHealthTitleRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				strengthenHealthTbtn.toggle();
			}
		});
		//早期发展管理
		manageEarlyDevelopTbtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				manageEarlyDevelopTbtn.setChecked(isChecked);
				if(isChecked){
					manageEarlyDevelopTbtn.setBackgroundResource(R.drawable.block_expand_btn_img);
					manageEarlyDevelopMainLL.setVisibility(View.VISIBLE);
				}else{
					manageEarlyDevelopTbtn.setBackgroundResource(R.drawable.block_shrink_btn_img);
					manageEarlyDevelopMainLL.setVisibility(View.GONE);
				}
			}
		});
		manageEarlyDevelopTitleRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				manageEarlyDevelopTbtn.toggle();
			}
		});
		//特别提示
		specialNoteTbtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				specialNoteTbtn.setChecked(isChecked);
				if(isChecked){
					specialNoteTbtn.setBackgroundResource(R.drawable.block_expand_btn_img);
					specialNoteMainLL.setVisibility(View.VISIBLE);
				}else{
					specialNoteTbtn.setBackgroundResource(R.drawable.block_shrink_btn_img);
					specialNoteMainLL.setVisibility(View.GONE);
				}
			}
		});
		specialNoteTitleRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				specialNoteTbtn.toggle();
			}
		});
	}
	/**
	 * Builds one horizontal key/value row. Both TextViews ask for MATCH_PARENT width, so
	 * LinearLayout subtracts the overflow in proportion to the weights. For inner width W, each
	 * child first measures W, the excess is -W, and the key gets W - 4W/5 = W/5 while the value
	 * gets 4W/5. The key therefore takes the narrow column.
	 */
	private LinearLayout generateLinearLayout(int gravity_direction, String key, String value) {
		LinearLayout resultLL = new LinearLayout(context);
		LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The top margin of 5 and the horizontal padding of 10 are in pixels, since these setters
		// take raw pixel values.
		LLParams.setMargins(0, 5, 0, 0);
		resultLL.setLayoutParams(LLParams);
		resultLL.setOrientation(LinearLayout.HORIZONTAL);
		resultLL.setGravity(Gravity.CENTER_VERTICAL);
		resultLL.setPadding(10, 0, 10, 0);

		TextView keyTV = new TextView(context);
		LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4);
		keyTV.setText(key);
		keyTV.setTextAppearance(context, R.style.h_i_r_block2_key_tv);
		keyTV.setLayoutParams(keyParams);
		resultLL.addView(keyTV);

		TextView valueTV = new TextView(context);
		valueTV.setBackgroundResource(R.drawable.bottom_line);
		valueTV.setTextSize(12);
		valueTV.setTextColor(getResources().getColor(R.color.main_slide_bg_darkgrey));
		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		valueTV.setLayoutParams(valueParams);
		valueTV.setText(value);
		resultLL.addView(valueTV);
		return resultLL;
	}
	/**
	 * Builds a vertical block: a grey-backed key strip with a separator line under it, then the
	 * value text below at full width. Suited to long or multi-line values.
	 */
	private LinearLayout generateLinearLayout2(int gravity_direction, String key, String value) {
		LinearLayout resultLL = new LinearLayout(context);
		LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LLParams.setMargins(0, 5, 0, 0);
		resultLL.setLayoutParams(LLParams);
		resultLL.setOrientation(LinearLayout.VERTICAL);

		LinearLayout secLL = new LinearLayout(context);
		// secLL reuses the same LayoutParams object as resultLL, so it also gets MATCH_PARENT
		// width and the 5-pixel top margin.
		secLL.setLayoutParams(LLParams);
		secLL.setOrientation(LinearLayout.VERTICAL);
		secLL.setPadding(10, 0, 10, 0);
		TextView keyTV = new TextView(context);
		LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		keyTV.setText(key);
		keyTV.setBackgroundColor(getResources().getColor(R.color.list_item_border_lightgreey));
		keyTV.setTextSize(12);
		keyTV.setTextColor(getResources().getColor(R.color.main_slide_bg_darkgrey));
		keyTV.setPadding(10, 10, 10, 10);
		keyTV.setLayoutParams(keyParams);
		secLL.addView(keyTV);

		//分割线
		LinearLayout.LayoutParams sLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The separator is an ImageView whose only content is its background drawable, stretched
		// to the full width.
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(sLine);
		imageView.setBackgroundResource(R.drawable.h_i_report_block_solid_line_draw);
		secLL.addView(imageView);

		resultLL.addView(secLL);

		//数值信息
		TextView valueTV = new TextView(context);
		// The value text sits outside secLL, directly in resultLL, so it is not under the key
		// strip's padding and background.
		valueTV.setTextAppearance(context, R.style.h_i_r_tv_value_one_or_multi);
		valueTV.setText(value);
		valueTV.setPadding(10, 0, 10, 0);
		resultLL.addView(valueTV);
		return resultLL;
	}

	/**
	 * Reads bodyJson[json_obj][items] as an array of objects with itemName and itemValue and
	 * appends one row per entry. Non-string values are shown through toString. An element that is
	 * not an object throws ClassCastException, which reaches the caller's catch.
	 */
	private void setItemValue(JSONObject bodyJson,String json_obj,LinearLayout llRoot,String items) throws Exception{
		JSONObject jsonObject = bodyJson.getJSONObject(json_obj);
		JSONArray items2 = jsonObject.getJSONArray(items);
		for(int i=0,len=items2.length();i<len;i++){
			JSONObject object = (JSONObject) items2.get(i);
			llRoot.addView(generateLinearLayout(0,object.get("itemName").toString(),object.get("itemValue").toString()));
		}
	}

	/**
	 * Same traversal as setItemValue but builds stacked blocks with generateLinearLayout2.
	 */
	private void setItemValue2(JSONObject bodyJson,String json_obj,LinearLayout llRoot,String items) throws Exception{
		JSONObject jsonObject = bodyJson.getJSONObject(json_obj);
		JSONArray items2 = jsonObject.getJSONArray(items);
		for(int i=0,len=items2.length();i<len;i++){
			JSONObject object = (JSONObject) items2.get(i);
			llRoot.addView(generateLinearLayout2(0,object.get("itemName").toString(),object.get("itemValue").toString()));
		}
	}
	/**
	 * Expects the array directly under bodyJson[json_obj], with no wrapping object, and builds
	 * stacked blocks.
	 */
	private void setItemValue3(JSONObject bodyJson,String json_obj,LinearLayout llRoot) throws Exception{
		JSONArray array = bodyJson.getJSONArray(json_obj);
		for(int i=0,len=array.length();i<len;i++){
			JSONObject object = (JSONObject) array.get(i);
			llRoot.addView(generateLinearLayout2(0,object.get("itemName").toString(),object.get("itemValue").toString()));
		}
	}
	/**
	 * Name and value are joined with no separator, and entries are separated by newlines with none
	 * after the last. Two entries (A,x) and (B,y) give "Ax\nBy"; an empty array gives an empty
	 * string.
	 */
	private String getHealthJudgeValue(JSONObject bodyJson) throws Exception {
		StringBuffer stringBuffer = new StringBuffer();
		JSONArray healthJudgement = bodyJson.getJSONArray("healthJudgement");
		for(int i=0,len=healthJudgement.length();i<len;i++){
			JSONObject object = (JSONObject) healthJudgement.get(i);
			stringBuffer.append(object.getString("itemName"));
			stringBuffer.append(object.getString("itemValue"));
			if(i!=healthJudgement.length()-1){
				stringBuffer.append("\n");
			}
		}
		return stringBuffer.toString();
	}
	/**
	 * Entries become "name:value" lines joined by newlines with no trailing newline; for example
	 * (a,1),(b,2) give "a:1\nb:2".
	 */
	private String getConventionalHealthCareContent(JSONObject bodyJson) throws Exception {
		StringBuffer stringBuffer = new StringBuffer();
		JSONObject conventionalHealthCare = bodyJson.getJSONObject("conventionalHealthCare");
		JSONArray items = conventionalHealthCare.getJSONArray("items");
		for(int i=0,len=items.length();i<len;i++){
			JSONObject object = (JSONObject) items.get(i);
			stringBuffer.append(object.getString("itemName"));
			stringBuffer.append(":");
			stringBuffer.append(object.getString("itemValue"));
			if(i!=items.length()-1){
				stringBuffer.append("\n");
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * doInBackground runs the request on a worker thread; onPreExecute and onPostExecute run on
	 * the main thread, so all view changes happen there.
	 */
	class queryHealthReportDataASY extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress indicator is hidden in the finally block of onPostExecute.
			showProgress("数据加载中，请稍等...");
		}
		@Override
		protected String doInBackground(Void... arg0) {
			try {
				// The credentials come from static fields on DocApplication; examineId and type
				// come from the intent extras read in init.
				Map<String, String> params = new HashMap<String, String>();
				params.put("secretKey", DocApplication.secretKey);
				params.put("doctorId", DocApplication.doctorId);
				params.put("examineId", id);
				params.put("type", type);
				// 获取体检报告数据
				String examineData = DoctorApiRequests.queryExamineReport(params);
				return examineData ;
			} catch (Exception e) {
				// Any failure is only logged; the null that is returned below shows the error tip
				// in onPostExecute.
				Log.i("06Community_doctor", "获取健康报告具体数据时出错，原因："+e.toString(),e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// This return happens before the try, so the finally block's hiddenProgress is not
			// reached on this path.
			if (ifDestroy) {
				return;
			}
			try{
				// The null text differs from the one in showHealthReportInfo, which is not reached
				// with null from here.
				if(result==null){
					//没有数据反馈·，提示错误信息，包括SessionTimeOut/JSON解析错误/网络相关
					noInfoTipsTv.setVisibility(View.VISIBLE);
					noInfoTipsTv.setText("查询体检报告出错!");
					scrollView.setVisibility(View.GONE);
				}else{
					//解析头字段，判断处理结果
					String value = AppHelper.getHeadString("value", result);
					String des = AppHelper.getHeadString("des", result);
					// The error branch returns from inside the try, so the finally block still
					// hides the progress before the login dialog stays up.
					if("error".equals(value)){
						OnClickListener onClickListener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(v.isShown()){
									// 跳转到登录界面
									Intent intent = new Intent(context, LoginActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
								}
							}
						};
						NoticeDialog noticeDg = new NoticeDialog(context, "登录失效，请重新登录！", 3, 2, onClickListener);
						noticeDg.show();
						return;
					}else if("success".equals(value)){
						// The report is made visible before dispatch; showHealthReportInfo may
						// hide it again when healthReportFlag is false.
						noInfoTipsTv.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
						// A null type makes the String switch throw NullPointerException, which
						// the catch below turns into the generic dialog. A type matching no case
						// renders nothing but leaves the ScrollView visible.
						switch (type) {
							case "normal":
								showHealthReportInfo(result);
								break;
							case "highRisk":
								// Unlike showHealthReportInfo, the two loaders do not catch their
								// own exceptions; parse errors propagate to the catch below.
								loadHighRiskReport(result);
								break;
							case "bodyWeak":
								loadBodyWeakReport(result);

								break;
						}
					}else{
						NoticeDialog noticeDg = new NoticeDialog(context, "查询体检报告出错,原因为："+des, 3, 2, null);
						noticeDg.show();
					}
				}
			}catch(Exception e){
				// Nothing is logged here, unlike the catch in showHealthReportInfo.
				NoticeDialog noticeDg = new NoticeDialog(context, "查询健康报告出错", 3, 2, null);
				noticeDg.show();
			}finally{
				// Runs for success, error and exception alike, once the check of ifDestroy has
				// passed.
				hiddenProgress();
			}
		}


	}

	/**
	 * 解析健康报告并设置相应TextView的值
	 *
	 * @return void
	 **/
	private void loadHighRiskReport(String result) throws Exception{
		// Builds a fresh view tree from highrisk_health_report, wires its toggles, fills it from
		// rtn.body and puts it into the ScrollView in place of the static normal-report content.
		LayoutInflater layoutInflater =(LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View rootView = layoutInflater.inflate(R.layout.highrisk_health_report, null);
		// A ScrollView may host only one direct child, and addView throws IllegalStateException
		// otherwise. Removing the existing child here is what allows the addView at the end.
		scrollView.removeAllViews();
		//初始化控件
		TextView h_i_r_memberNo_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_memberNo_tv);
		TextView h_i_r_name_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_name_tv);
		TextView h_i_r_monthage_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_monthage_tv);
		TextView h_i_r_gender_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_gender_tv);
		TextView h_i_r_birthdate_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_birthdate_tv);

		TextView block2_content = (TextView) ViewFinder.findCachedView(rootView,R.id.block2_content);
		// These go into fields rather than locals because the listeners created in
		// setHighriskListener read them when a click happens.
		block3_content = (LinearLayout) ViewFinder.findCachedView(rootView,R.id.block3_content);
		block4_content = (LinearLayout) ViewFinder.findCachedView(rootView,R.id.block4_content);
		TextView block5_content = (TextView) ViewFinder.findCachedView(rootView,R.id.block5_content);
		TextView block6_content = (TextView) ViewFinder.findCachedView(rootView,R.id.block6_content);

		TextView h_i_r_hospitalName_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_hospitalName_tv);
		TextView h_i_r_contactNumber_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_contactNumber_tv);
		TextView h_i_r_doctorName_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_doctorName_tv);
		TextView nextCheckTv = (TextView) ViewFinder.findCachedView(rootView,R.id.next_check);

		block2_content_ll = (LinearLayout) ViewFinder.findCachedView(rootView,R.id.block2_content_ll);
		block5_content_ll = (LinearLayout) ViewFinder.findCachedView(rootView,R.id.block5_content_ll);
		block6_content_ll = (LinearLayout) ViewFinder.findCachedView(rootView,R.id.block6_content_ll);


		block2_img = (ToggleButton) ViewFinder.findCachedView(rootView,R.id.block2_img);
		block3_img = (ToggleButton) ViewFinder.findCachedView(rootView,R.id.block3_img);
		block4_img = (ToggleButton) ViewFinder.findCachedView(rootView,R.id.block4_img);
		block5_img = (ToggleButton) ViewFinder.findCachedView(rootView,R.id.block5_img);
		block6_img = (ToggleButton) ViewFinder.findCachedView(rootView,R.id.block6_img);

		block2_rl1=(RelativeLayout) ViewFinder.findCachedView(rootView,R.id.block2_rl);
		block3_rl1=(RelativeLayout) ViewFinder.findCachedView(rootView,R.id.block3_rl);
		block4_rl1=(RelativeLayout) ViewFinder.findCachedView(rootView,R.id.block4_rl);
		block5_rl1=(RelativeLayout) ViewFinder.findCachedView(rootView,R.id.block5_rl);
		block6_rl1=(RelativeLayout) ViewFinder.findCachedView(rootView,R.id.block6_rl);
		// Listeners are wired before parsing. If parsing throws, rootView is never added and the
		// ScrollView stays empty, because its old child was already removed.
		setHighriskListener();

		//解析json
		JSONObject jsonObject = new JSONObject(result);
		JSONObject bodayJson = jsonObject.getJSONObject("rtn")
				.getJSONObject("body");

		JSONObject childInfo = bodayJson.getJSONObject("childInfo");
		// The child fields come from childInfo; the month-age text is taken from its ageName.
		h_i_r_memberNo_tv.setText(childInfo.getString("childId"));
		h_i_r_name_tv.setText(StringUtil2.nullToEmpty(childInfo.getString("name")));

		h_i_r_gender_tv.setText(StringUtil2.nullToEmpty(childInfo.getString("sex")));
		h_i_r_monthage_tv.setText(childInfo.getString("ageName"));
		// birthday is shown as the raw string, with no millisecond conversion as in the normal
		// report.
		h_i_r_birthdate_tv.setText(childInfo.getString("birthday"));

		// The value is first read as a string for the emptiness check and then again as a long in
		// milliseconds to format it as yyyy-MM-dd.
		nextCheckTv.setText(!StringUtil2.isEmpty(bodayJson.getString("nextExamineDate"))?DateFormat.format("yyyy-MM-dd", bodayJson.getLong("nextExamineDate")).toString():"");
		String highRiskInfo = bodayJson.getString("highRiskInfo");
		// An empty highRiskInfo is shown as 无.
		block2_content.setText("".equals(highRiskInfo)?"无":highRiskInfo);
		block3_content.removeAllViews();
		// Measurements are rows from an array directly under body (three-argument overload); the
		// result items below use the wider-value row of generateLinearLayout3.
		setItemValue(bodayJson,"highRiskGrowthMeasurement",block3_content);
		block4_content.removeAllViews();
		setItemValue33(bodayJson,"highRiskExamineResultItems",block4_content);
		block5_content.setText(bodayJson.getString("highRiskExamineResult"));
		// guideMeseasure falls back to 无 when the StringUtils check reports it as null.
		block6_content.setText(StringUtils.isNull(bodayJson.getString("guideMeseasure"))?"无":bodayJson.getString("guideMeseasure"));
		h_i_r_hospitalName_tv.setText(bodayJson.getString("hospitalName"));
		// Phone and doctor are always prefixed here, even when their values are empty.
		h_i_r_contactNumber_tv.setText("电话："+bodayJson.getString("hospitalPhone"));
		h_i_r_doctorName_tv.setText("医师："+bodayJson.getString("doctor"));
		// Added last, so the user never sees a partly filled tree; anything thrown earlier leaves
		// it detached.
		scrollView.addView(rootView);
	}

	/**
	 * Pairs buttons 2 to 6 with their bodies: blocks 2, 5 and 6 toggle their *_content_ll
	 * wrappers, while blocks 3 and 4 toggle the row containers themselves. The title bars used are
	 * the *_rl1 fields.
	 */
	public void setHighriskListener(){
		block2_img.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// As in setListener, this setChecked is a no-op when the state is unchanged, so
				// the listener does not fire again.
				block2_img.setChecked(isChecked);
				if(isChecked){
					block2_img.setBackgroundResource(R.drawable.block_expand_btn_img);
					block2_content_ll.setVisibility(View.VISIBLE);
				}else{
					block2_img.setBackgroundResource(R.drawable.block_shrink_btn_img);
					block2_content_ll.setVisibility(View.GONE);
				}
			}
		});
		block3_img.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				block3_img.setChecked(isChecked);
				if(isChecked){
					block3_img.setBackgroundResource(R.drawable.block_expand_btn_img);
					block3_content.setVisibility(View.VISIBLE);
				}else{
					block3_img.setBackgroundResource(R.drawable.block_shrink_btn_img);
					block3_content.setVisibility(View.GONE);
				}
			}
		});
		block4_img.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				block4_img.setChecked(isChecked);
				if(isChecked){
					block4_img.setBackgroundResource(R.drawable.block_expand_btn_img);
					block4_content.setVisibility(View.VISIBLE);
				}else{
					block4_img.setBackgroundResource(R.drawable.block_shrink_btn_img);
					block4_content.setVisibility(View.GONE);
				}
			}
		});
		block5_img.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				block5_img.setChecked(isChecked);
				if(isChecked){
					block5_img.setBackgroundResource(R.drawable.block_expand_btn_img);
					block5_content_ll.setVisibility(View.VISIBLE);
				}else{
					block5_img.setBackgroundResource(R.drawable.block_shrink_btn_img);
					block5_content_ll.setVisibility(View.GONE);
				}
			}
		});
		block6_img.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				block6_img.setChecked(isChecked);
				if(isChecked){
					block6_img.setBackgroundResource(R.drawable.block_expand_btn_img);
					block6_content_ll.setVisibility(View.VISIBLE);
				}else{
					block6_img.setBackgroundResource(R.drawable.block_shrink_btn_img);
					block6_content_ll.setVisibility(View.GONE);
				}
			}
		});
		// Title bars forward taps to toggle(), which runs the matching listener above.
		block2_rl1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				block2_img.toggle();
			}
		});
		block3_rl1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				block3_img.toggle();
			}
		});
		block4_rl1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				block4_img.toggle();
			}
		});
		block5_rl1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				block5_img.toggle();
			}
		});
		block6_rl1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				block6_img.toggle();
			}
		});
	}



	/**
	 * 解析健康报告并设置相应TextView的值
	 * @return void
	 **/
	private void loadBodyWeakReport(String result) throws Exception{
		// Same steps as loadHighRiskReport but with weak_health_report: child header, next-check
		// date, disease name, then three sections of rows.
		LayoutInflater layoutInflater =(LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View rootView = layoutInflater.inflate(R.layout.weak_health_report, null);
		// Required for the same one-child rule of ScrollView as in the high-risk loader.
		scrollView.removeAllViews();
		//初始化控件
		TextView h_i_r_memberNo_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_memberNo_tv);
		TextView h_i_r_name_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_name_tv);
		TextView h_i_r_monthage_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_monthage_tv);
		TextView h_i_r_gender_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_gender_tv);
		TextView h_i_r_birthdate_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_birthdate_tv);


		TextView h_i_r_hospitalName_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_hospitalName_tv);
		TextView h_i_r_contactNumber_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_contactNumber_tv);
		TextView h_i_r_doctorName_tv = (TextView) ViewFinder.findCachedView(rootView,R.id.h_i_r_doctorName_tv);
		TextView nextCheckTv = (TextView) ViewFinder.findCachedView(rootView,R.id.next_check);
		// Shows bodyWeak's diseaseName as sent, with no fallback text.
		TextView pro_disease = (TextView) ViewFinder.findCachedView(rootView,R.id.pro_disease);

		block2_content_ll = (LinearLayout) ViewFinder.findCachedView(rootView,R.id.block2_content_ll);
		block3_content_ll = (LinearLayout) ViewFinder.findCachedView(rootView,R.id.block3_content_ll);
		block4_content_ll = (LinearLayout) ViewFinder.findCachedView(rootView,R.id.block4_content_ll);

		block2_img = (ToggleButton) ViewFinder.findCachedView(rootView,R.id.block2_img);
		block3_img = (ToggleButton) ViewFinder.findCachedView(rootView,R.id.block3_img);
		block4_img = (ToggleButton) ViewFinder.findCachedView(rootView,R.id.block4_img);


		// The body-weak layout's title bars go into block2_rl to block4_rl, not the *_rl1 fields
		// used by the high-risk report.
		block2_rl=(RelativeLayout) ViewFinder.findCachedView(rootView,R.id.block2_rl);
		block3_rl=(RelativeLayout) ViewFinder.findCachedView(rootView,R.id.block3_rl);
		block4_rl=(RelativeLayout) ViewFinder.findCachedView(rootView,R.id.block4_rl);

		// Wires only blocks 2 to 4, the sections this layout contains.
		setWeakListener();

		//解析json
		JSONObject jsonObject = new JSONObject(result);
		JSONObject bodayJson = jsonObject.getJSONObject("rtn")
				.getJSONObject("body");
		JSONObject childInfo = bodayJson.getJSONObject("childInfo");
		h_i_r_memberNo_tv.setText(childInfo.getString("childId"));
		h_i_r_name_tv.setText(StringUtil2.nullToEmpty(childInfo.getString("name")));

		h_i_r_gender_tv.setText(StringUtil2.nullToEmpty(childInfo.getString("sex")));
		h_i_r_monthage_tv.setText(childInfo.getString("ageName"));
		// Again the raw birthday string, as in the high-risk report.
		h_i_r_birthdate_tv.setText(childInfo.getString("birthday"));

		// As in the high-risk report, an empty date string shows as blank.
		nextCheckTv.setText(!StringUtil2.isEmpty(bodayJson.getString("nextExamineDate"))?DateFormat.format("yyyy-MM-dd", bodayJson.getLong("nextExamineDate")).toString():"");
		pro_disease.setText(bodayJson.getString("diseaseName"));
		block2_content_ll.removeAllViews();
		// bodyweakTitles and guide use the wide-value rows of generateLinearLayout3, while the
		// examine results use the narrower value column of generateLinearLayout.
		setItemValue33(bodayJson,"bodyweakTitles",block2_content_ll);
		block3_content_ll.removeAllViews();
		setItemValue(bodayJson,"bodyWeakExamineResultItems",block3_content_ll);
		block4_content_ll.removeAllViews();
		setItemValue33(bodayJson,"guide",block4_content_ll);

		// Footer fields are set unconditionally, with fixed prefixes for phone and doctor.
		h_i_r_hospitalName_tv.setText(bodayJson.getString("hospitalName"));
		h_i_r_contactNumber_tv.setText("电话："+bodayJson.getString("hospitalPhone"));
		h_i_r_doctorName_tv.setText("医师："+bodayJson.getString("doctor"));
		// Attaching the tree last keeps a failed parse from showing a half-filled report.
		scrollView.addView(rootView);
	}

	/**
	 * Same pattern as setHighriskListener, limited to blocks 2 to 4 and their *_content_ll bodies.
	 */
	public void setWeakListener(){
		block2_img.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				block2_img.setChecked(isChecked);
				if(isChecked){
					block2_img.setBackgroundResource(R.drawable.block_expand_btn_img);
					block2_content_ll.setVisibility(View.VISIBLE);
				}else{
					block2_img.setBackgroundResource(R.drawable.block_shrink_btn_img);
					block2_content_ll.setVisibility(View.GONE);
				}
			}
		});
		block3_img.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				block3_img.setChecked(isChecked);
				if(isChecked){
					block3_img.setBackgroundResource(R.drawable.block_expand_btn_img);
					block3_content_ll.setVisibility(View.VISIBLE);
				}else{
					block3_img.setBackgroundResource(R.drawable.block_shrink_btn_img);
					block3_content_ll.setVisibility(View.GONE);
				}
			}
		});
		block4_img.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				block4_img.setChecked(isChecked);
				if(isChecked){
					block4_img.setBackgroundResource(R.drawable.block_expand_btn_img);
					block4_content_ll.setVisibility(View.VISIBLE);
				}else{
					block4_img.setBackgroundResource(R.drawable.block_shrink_btn_img);
					block4_content_ll.setVisibility(View.GONE);
				}
			}
		});
		// Tapping a title bar toggles its button, which in turn shows or hides the body through
		// the listener.
		block2_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				block2_img.toggle();
			}
		});
		block3_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				block3_img.toggle();
			}
		});
		block4_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				block4_img.toggle();
			}
		});
	}
	/**
	 * Overload for arrays placed directly under bodyJson[json_obj]; builds the same key/value rows
	 * as the four-argument version.
	 */
	private void setItemValue(JSONObject bodyJson,String json_obj,LinearLayout llRoot) throws Exception{
		JSONArray items2 = bodyJson.getJSONArray(json_obj);
		for(int i=0,len=items2.length();i<len;i++){
			JSONObject object = (JSONObject) items2.get(i);
			llRoot.addView(generateLinearLayout(0,object.get("itemName").toString(),object.get("itemValue").toString()));
		}
	}
	/**
	 * Like the three-argument setItemValue, but builds rows with generateLinearLayout3.
	 */
	private void setItemValue33(JSONObject bodyJson,String json_obj,LinearLayout llRoot) throws Exception{
		JSONArray items2 = bodyJson.getJSONArray(json_obj);
		for(int i=0,len=items2.length();i<len;i++){
			JSONObject object = (JSONObject) items2.get(i);
			llRoot.addView(generateLinearLayout3(0,object.get("itemName").toString(),object.get("itemValue").toString()));
		}
	}

	/**
	 * Same row as generateLinearLayout except for the weights 4 and 2. For inner width W, the
	 * excess of -W is split 4:2, so the key gets W - 4W/6 = W/3 and the value gets 2W/3. This
	 * gives longer values more room than the 1/5 and 4/5 split.
	 */
	private LinearLayout generateLinearLayout3(int gravity_direction, String key, String value) {
		LinearLayout resultLL = new LinearLayout(context);
		LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LLParams.setMargins(0, 5, 0, 0);
		resultLL.setLayoutParams(LLParams);
		resultLL.setOrientation(LinearLayout.HORIZONTAL);
		resultLL.setGravity(Gravity.CENTER_VERTICAL);
		resultLL.setPadding(10, 0, 10, 0);

		TextView keyTV = new TextView(context);
		LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4);
		keyTV.setText(key);
		keyTV.setTextAppearance(context, R.style.h_i_r_block2_key_tv);
		keyTV.setLayoutParams(keyParams);
		resultLL.addView(keyTV);

		TextView valueTV = new TextView(context);
		valueTV.setBackgroundResource(R.drawable.bottom_line);
		valueTV.setTextSize(12);
		valueTV.setTextColor(getResources().getColor(R.color.main_slide_bg_darkgrey));
		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
		valueTV.setLayoutParams(valueParams);
		valueTV.setText(value);
		resultLL.addView(valueTV);
		return resultLL;
	}
}

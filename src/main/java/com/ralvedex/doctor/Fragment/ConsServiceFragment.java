/*
 * Drives the doctor's home screen: it shows the doctor's profile, counts of pending and answered
 * consultations, group assessment entries, knowledge lists and shortcuts to other screens.
 * onCreateView inflates the layout, binds every view into fields, registers a local broadcast
 * receiver and attaches the fixed click listeners, in that order, so later code can rely on
 * non-null fields. loadHomeData fetches the home JSON, parses it into a ConsServiceRespBody and
 * hands it to bindData, which shows or hides each section and fills its text through
 * buildCountText. A reload is triggered on every resume, on the UPDATE_TEL_SERVICE broadcast, on a
 * tap of the no-data view and through scrollToTopAndReload.
 */
package com.ralvedex.doctor.Fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.ConsServiceRespBody;
import com.ralvedex.doctor.Bean.VoiceGuidsItem;
import com.ralvedex.doctor.Main.Adapter.SpecialistKnowledgeAdapter;
import com.ralvedex.doctor.Main.Adapter.VoiceGuidsAdapter;
import com.ralvedex.doctor.Main.Child.EstimatedChildListActivity;
import com.ralvedex.doctor.Main.Child.consult.ChildConsultRecordActivity;
import com.ralvedex.doctor.Main.GeneralWebActivity;
import com.ralvedex.doctor.Main.PersonCenter.MessageActivity;
import com.ralvedex.doctor.Main.Question.FreeConsQuestionActivity;
import com.ralvedex.doctor.Main.Question.NewTelConsQuestionActivity;
import com.ralvedex.doctor.Main.Question.PictureConsQuestionActivity;
import com.ralvedex.doctor.Main.Question.SpecialServiceGrowthActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;
import com.ralvedex.doctor.Main.appfile.AppFileCompleteActivity;
import com.ralvedex.doctor.Main.appfile.AppFileQueryActivity;
import com.ralvedex.doctor.Main.assistant.MyDoctorTeamMessageListActivity;
import com.ralvedex.doctor.Main.qrcode.QrcodeActivity;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.DoctorInfoStore;
import com.ralvedex.doctor.widget.AutoSplitTextView;
import com.ralvedex.doctor.widget.EmbedListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 咨询服务
 */
public class ConsServiceFragment extends Fragment {
    private ImageButton notiButton;//消息通知按钮
    private LinearLayout contentLayout;//咨询服务内容布局
    private LinearLayout noDataLayout;//咨询服务无数据布局
    private TextView doctorNameText;//医生名称
    private TextView hospitalNameText;//医生所在医院名称
    private TextView positionText;//医生职位
    private TextView wordConsTodoText;//待处理图文咨询数量
    private TextView phoneConsTodoText;//待处理电话咨询数量
    private TextView freeConsTodoText;//待处理免费咨询数量

    private TextView wordConsDoneText;//已处理图文咨询数量
    private TextView phoneConsDoneText;//已处理电话咨询数量
    private TextView freeConsDoneText;//已处理免费咨询数量

    private TextView groupConsShortNumText;//待处理团体评估数量
    private TextView groupConsLightTitleText;//待评估团体轻症病例
    private TextView groupConsShortMessageText;//待处理团体短期数量
    private TextView groupConsLightMessageText;//待处理团体轻症数量
    private ImageView groupConsShortDot;//团体短期小红点
    private ImageView groupConsLightDot;//团体轻症小红点

    private AutoSplitTextView desInfoText;//描述信息
    private TextView groupConsShortTitleText;//团体短期标题
    private TextView estimatedChildText; // 预约儿童
    private TextView doctorCodeText;//医生关联码
    private SimpleDraweeView userIcon;//医生头像
    private ImageView wordConsTodoDot;//病例待处理小红点
    private ImageView phoneConsTodoDot;//电话待处理小红点
    private ImageView freeConsTodoDot;//免费待处理小红点

    private RelativeLayout wordConsTodoLayout;//图文咨询个数及待处理布局
    private RelativeLayout phoneConsTodoLayout;//电话咨询个数及待处理布局
    private RelativeLayout freeConsTodoLayout;//免费咨询个数及待处理布局
    private RelativeLayout groupConsShortLayout;//团体专科短期布局
    private RelativeLayout groupConsLightLayout;//团体专科轻症布局
    private LinearLayout specialLayout;//团体评估布局
    private LinearLayout doctorCodeLayout;//关联码布局
    private RelativeLayout statisticsLayout; // 专科统计
    private RelativeLayout estimatedChildLayout; // 预约儿童
    private RelativeLayout appFileLayout; // 儿童健康档案建立按钮

    private EmbedListView specialtyKnowledgeList;//专科知识库
    private EmbedListView voiceGuidKnowledgeList;//新语指导
    private ScrollView contentScrollView;//主界面滚动布局

    private RelativeLayout doctorTeamMessageLayout;//医生团队消息
    private ImageButton doctorTeamMessageMoreButton;//医生团队消息

    private ImageView doctorTeamMessageNotiDot;//医生团队消息

    private ConsServiceRespBody consServiceBody;

    private LinearLayout baseProgressLayout;//进度条界面

    /**
     * Registered in onCreateView and unregistered in onDestroy with the same receiver instance, so
     * both fields must stay set for the fragment's lifetime.
     */
    private LocalBroadcastManager localBroadcastManager;
    private UpdateReceiver updateReceiver;
    private LinearLayout unanswerLayout; // 待处理布局
    private LinearLayout answerLayout; // 已处理布局
    private View specialLineView; // 专科知识库下面的分隔线
    private RelativeLayout recordLayout; // 建档
    private RelativeLayout queryLayout; // 查询

    /**
     * Type codes passed to buildCountText to pick which string resource formats a count; they are
     * not in numeric order, so ESTIMATED_CHILD is 5 and SPECIALIST_HIGH_RISK is 6.
     */
    public static final int TYPE_PIC_CONS = 1;
    public static final int TYPE_PHONE_CONS = 2;
    public static final int TYPE_FREE_CONS = 3;
    public static final int TYPE_SPECIALIST_GROW = 4;
    public static final int TYPE_SPECIALIST_HIGH_RISK = 6;
    public static final int TYPE_ESTIMATED_CHILD = 5;

    public Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View rootView = inflater.inflate(R.layout.cons_service_fragment, container, false);

        // Runs before anything else touches the view tree so the status bar spacer already has its
        // height when the first layout pass happens.
        adjustStatusBarHeight(rootView);

        // Views must be bound before the receiver is registered and before listeners are attached,
        // because both paths dereference the view fields; a broadcast arriving early would
        // otherwise reach loadHomeData with null views.
        bindViews(rootView);
        registerUpdateReceiver();
        setClickListeners();

        return rootView;
    }

    /**
     * 适配4.4之后的透明状态栏
     */
    private void adjustStatusBarHeight(View rootView) {
        // API 19 is Android 4.4, the first level with a translucent status bar, so only there does
        // the spacer view need the real status bar height; on older levels it keeps its layout
        // height.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams layoutParams = rootView.findViewById(R.id.status_bar_lay).getLayoutParams();
            // The cast requires the spacer's parent in the layout to be a RelativeLayout; the
            // height is written straight into the existing params object, which the pending first
            // layout then picks up.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.height = CommonUtils.getStatusBarHeight(getActivity());
        }
    }

    /**
     * 注册消息通知广播
     */
    private void registerUpdateReceiver() {
        // A LocalBroadcastManager delivers only within this app's process, so only senders inside
        // the app can trigger the reload.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        updateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only the UPDATE_TEL_SERVICE action is matched; any intent with this action makes
        // UpdateReceiver call loadHomeData.
        intentFilter.addAction("UPDATE_TEL_SERVICE");
        localBroadcastManager.registerReceiver(updateReceiver, intentFilter);
    }

    /**
     * 设置点击监听
     */
    private void setClickListeners() {
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(QrcodeActivity.newIntent(getActivity(),false));
            }
        });


        // The no-data view doubles as a retry button: loadHomeData shows it after a failed
        // request, and tapping it sends the request again.
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHomeData();
            }
        });
        notiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
            }
        });

        // The pending entries use the whole row layout as the touch target, while the answered
        // entries below use only their text views; both open the same list activities and differ
        // only in the isAnswer extra.
        wordConsTodoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PictureConsQuestionActivity.class);
                // isAnswer false asks the list screen for pending items; the answered entries pass
                // true.
                intent.putExtra("isAnswer", false);
                startActivity(intent);
            }
        });
        phoneConsTodoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewTelConsQuestionActivity.class);
                intent.putExtra("isAnswer", false);
                startActivity(intent);
            }
        });
        freeConsTodoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FreeConsQuestionActivity.class);
                intent.putExtra("isAnswer", false);
                startActivity(intent);
            }
        });
        wordConsDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PictureConsQuestionActivity.class);
                intent.putExtra("isAnswer", true);
                startActivity(intent);
            }
        });
        phoneConsDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewTelConsQuestionActivity.class);
                intent.putExtra("isAnswer", true);
                startActivity(intent);
            }
        });
        freeConsDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FreeConsQuestionActivity.class);
                intent.putExtra("isAnswer", true);
                startActivity(intent);
            }
        });
        groupConsShortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SpecialServiceGrowthActivity.class);
                startActivity(intent);
            }
        });

        groupConsLightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChildConsultRecordActivity.start(getActivity());
            }
        });
        // Opens the code page in a WebActivity; the URL is assembled from the server base URL in
        // DocApplication plus the doctor's identifying query parameters, so those static values
        // must already be populated when the user taps.
        doctorCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", DocApplication.serverUrl + "/mydoctorService/showRecommendCode.xhtml?from=android" + "&secretKey=" + DocApplication.secretKey + "&doctorId=" + DocApplication.doctorId);
                intent.putExtra("title", "我的关联码");
                startActivity(intent);
            }
        });
        doctorTeamMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyDoctorTeamMessageListActivity.class);
                startActivity(intent);
            }
        });
        doctorTeamMessageMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyDoctorTeamMessageListActivity.class);
                startActivity(intent);
            }
        });

        // 预约儿童查看
        estimatedChildLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EstimatedChildListActivity.class);
                startActivity(intent);
            }
        });

        statisticsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base URL already carries a query part, and the query string built from an
                // empty map is appended after it before GeneralWebActivity builds the intent.
                String url = DocApplication.serverUrl + "/growing/development/statistics/disease.xhtml?from=android";
                Map<String, String> paramMap = new HashMap<>();
                url += RequestSender.buildQueryString(paramMap);
                Intent intent = GeneralWebActivity.createDownloadIntent(getActivity(), false, url, "专科统计分析");
                startActivity(intent);
            }
        });
    }

    /**
     * 绑定控件
     */
    private void bindViews(View rootView) {
        // Each id must exist in cons_service_fragment; findViewById returns null for a missing id,
        // and the first later use of that field would then throw a NullPointerException.
        wordConsTodoLayout = rootView.findViewById(R.id.rlyt_word_cons_todo);
        statisticsLayout = rootView.findViewById(R.id.rlyt_statistics);
        estimatedChildLayout = rootView.findViewById(R.id.rly_estimated_child);
        phoneConsTodoLayout = rootView.findViewById(R.id.rlyt_phone_cons_todo);
        freeConsTodoLayout = rootView.findViewById(R.id.rlyt_free_cons_todo);
        groupConsShortLayout = rootView.findViewById(R.id.rlyt_group_cons_short);
        groupConsLightLayout = rootView.findViewById(R.id.rlyt_group_cons_light);
        specialLayout = rootView.findViewById(R.id.special_ll1);
        baseProgressLayout = rootView.findViewById(R.id.base_progress);
        contentLayout = rootView.findViewById(R.id.llyt_content);
        noDataLayout = rootView.findViewById(R.id.no_data_ll);
        doctorNameText = rootView.findViewById(R.id.doc_name);
        groupConsShortTitleText = (TextView) rootView.findViewById(R.id.tv_group_cons_short_title);
        estimatedChildText = rootView.findViewById(R.id.tv_estimated_child);
        groupConsShortMessageText = (TextView) rootView.findViewById(R.id.tv_group_cons_short_message);
        groupConsLightTitleText = (TextView) rootView.findViewById(R.id.tv_group_cons_light_title);
        groupConsLightMessageText = (TextView) rootView.findViewById(R.id.tv_group_cons_light_message);
        hospitalNameText = rootView.findViewById(R.id.hospital_name);
        positionText = rootView.findViewById(R.id.position);
        wordConsTodoText = rootView.findViewById(R.id.tv_word_cons_todo);
        phoneConsTodoText = rootView.findViewById(R.id.tv_phone_cons_todo);
        freeConsTodoText = rootView.findViewById(R.id.tv_free_cons_todo);
        wordConsDoneText = rootView.findViewById(R.id.tv_word_cons_done);
        phoneConsDoneText = rootView.findViewById(R.id.tv_phone_cons_done);
        freeConsDoneText = rootView.findViewById(R.id.tv_free_cons_done);
        desInfoText = rootView.findViewById(R.id.des_info);
        doctorCodeText = rootView.findViewById(R.id.tv_doctor_code);
        userIcon = rootView.findViewById(R.id.user_ico);
        wordConsTodoDot = rootView.findViewById(R.id.iv_word_cons_todo_dot);
        phoneConsTodoDot = rootView.findViewById(R.id.iv_phone_cons_todo_dot);
        freeConsTodoDot = rootView.findViewById(R.id.iv_free_cons_todo_dot);
        groupConsShortDot = rootView.findViewById(R.id.iv_group_cons_short_dot);
        groupConsLightDot = rootView.findViewById(R.id.iv_group_cons_light_dot);
        // Some lookups keep an explicit cast and others rely on the generic findViewById return
        // type; both produce the same field values.
        notiButton = (ImageButton) rootView.findViewById(R.id.ibtn_noti);
        doctorCodeLayout = rootView.findViewById(R.id.layout_doctor_code);
        specialtyKnowledgeList = rootView.findViewById(R.id.elv_specialty_knowledge);
        voiceGuidKnowledgeList = (EmbedListView) rootView.findViewById(R.id.elv_voice_guid_knowledge);
        contentScrollView = (ScrollView) rootView.findViewById(R.id.scroll_view_content);
        doctorTeamMessageMoreButton = rootView.findViewById(R.id.ibtn_doctor_team_message_more);
        doctorTeamMessageLayout = rootView.findViewById(R.id.rlyt_doctor_team_message);
        doctorTeamMessageNotiDot = rootView.findViewById(R.id.iv_doctor_team_message_noti_dot);
        unanswerLayout = rootView.findViewById(R.id.unanswer_ll); // 待处理
        answerLayout = rootView.findViewById(R.id.answer_ll); // 已处理
        specialLineView = rootView.findViewById(R.id.special_line_view); // 专科知识库分隔线
        appFileLayout = rootView.findViewById(R.id.rly_app_file); // 儿童健康档案建立按钮
        queryLayout = rootView.findViewById(R.id.rly_query);
        recordLayout = rootView.findViewById(R.id.rly_record);
        groupConsShortNumText = rootView.findViewById(R.id.tv_group_cons_short_num); // 待处理团体评估数量
    }

    /**
     * Fetches the home data and swaps between the progress, content and no-data views. The
     * progress view is shown only while the content is hidden, that is on the first load or after
     * a failure; a refresh while content is visible keeps the old content on screen and shows no
     * progress until the new data replaces it.
     */
    private void loadHomeData() {
        if (contentLayout.getVisibility() == View.GONE) {
            baseProgressLayout.setVisibility(View.VISIBLE);
        }
        // The request sends an empty parameter map; the endpoint path is fixed, and the result
        // arrives in one of the two ResultHandler callbacks below.
        RequestSender.getInstance().get("doctor/home/20170421.json", new HashMap<String, String>(),
                new ResultHandler() {
                    @Override
                    public void networkEnd(JSONObject rsp) {
                        // If the fragment is no longer attached, getActivity returns null; the
                        // response is then dropped, because getString, getActivity-based intents
                        // and ContextCompat lookups in bindData all need a live activity.
                        if (getActivity() == null)
                            return;
                        Gson gson = new Gson();
                        // Gson maps the whole response JSON onto ConsServiceRespBody; any section
                        // missing from the JSON leaves its getter returning null, which is why
                        // bindData checks most sections for null.
                        final ConsServiceRespBody body = gson.fromJson(rsp.toString(), ConsServiceRespBody.class);
                        if (body.isAppChildBuildArchivesEnable()) { // 允许建档时才显示档案建立入口，否则隐藏
                            appFileLayout.setVisibility(View.VISIBLE);
                            // The record and query listeners are attached on every successful load
                            // where archives are enabled; each call replaces the previous
                            // listener, so repeated loads do not stack handlers.
                            recordLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(),AppFileCompleteActivity.class);
                                    // EXTRA_TYPE is passed as the string "0", not an int, so the
                                    // receiving activity must read it as a String extra.
                                    intent.putExtra("EXTRA_TYPE","0");
                                    startActivity(intent);
                                }
                            });

                            queryLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(),AppFileQueryActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            appFileLayout.setVisibility(View.GONE);
                        }
                        // bindData runs before the content is made visible so the user never sees
                        // the layout with stale or empty values from the previous state.
                        bindData(body);
                        noDataLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        baseProgressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void networkFail(String errorCode, String errorMsg) {
                        // The superclass handler runs first, then the screen falls back to the
                        // tappable no-data view and hides both the content and the progress
                        // indicator.
                        super.networkFail(errorCode, errorMsg);
                        noDataLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        baseProgressLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 绑定界面控件数据
     */
    private void bindData(ConsServiceRespBody body) {
        // 医生基本信息
        String doctorCode = body.getDoctorInfo().getDoctorCode();
        String doctorName = body.getDoctorInfo().getName();
        String hospitalName = body.getDoctorInfo().getHospitalName();
        String jobtitle = body.getDoctorInfo().getJobtitle();
        String doctorCodeIntroduce = body.getDoctorInfo().getDoctorCodeIntroduce();
        String doctorHeadIcon = body.getDoctorInfo().getGravatar();
        doctorNameText.setText(doctorName);
        hospitalNameText.setText(hospitalName);
        positionText.setText(jobtitle);
        doctorCodeText.setText(doctorCode);
        desInfoText.setText(doctorCodeIntroduce);
        // The avatar string is parsed as a URI and loaded by the Fresco SimpleDraweeView; an empty
        // string yields an empty URI and no image.
        userIcon.setImageURI(Uri.parse(doctorHeadIcon));
        // 未完成服务项总数
        int untreatedWordConsCount = 0;
        int untreatedPhoneConsCount = 0;
        int untreatedFreeConsCount = 0;
        if (body.getUnAnswerCounts() != null) {// 待处理
            untreatedWordConsCount = body.getUnAnswerCounts().getUnAnswerQuestionsCount(); // 图文
            untreatedPhoneConsCount = body.getUnAnswerCounts().getUnAnswerPhoneRecordCount(); // 电话
            untreatedFreeConsCount = body.getUnAnswerCounts().getUnAnswerFreeQuestionsCount(); // 免费
        }
        int specialsGrowCount = 0; // 团体短期评估
        int specialsLightCount = 0; // 团体轻症病例
        if ((body.getUnAnswerSpecials() != null)) {
            specialsGrowCount = body.getUnAnswerSpecials().getUnGrowingDevelopmentQuestionCount();
            specialsLightCount = body.getUnAnswerSpecials().getUnPrematureBabyCount();
        }
        //图标
        int iconOfDoctorTeamMessaeg = 0;
        if (body.getDoctorTeamNews() != null) {
            iconOfDoctorTeamMessaeg = body.getDoctorTeamNews().getDoctorTeamNewsCount();
        }
        if (body.getUnAnswerSpecials() == null) { // 团体评估为空，就隐藏该栏目
            specialLayout.setVisibility(View.GONE);
            groupConsLightLayout.setVisibility(View.GONE);
        } else { // 团体评估不为空，就显示该栏目
            specialLayout.setVisibility(View.VISIBLE);
            groupConsLightLayout.setVisibility(View.VISIBLE);
            if (body.getUnAnswerSpecials().getUnGrowingDevelopmentQuestionCount() == -1) { // 待评估个数为空时，隐藏该栏目；
                specialLayout.setVisibility(View.GONE);
            } else {
                specialLayout.setVisibility(View.VISIBLE);
            }
            if (body.getUnAnswerSpecials().getUnPrematureBabyCount() == -1) { //待评估轻症数量为空时，隐藏该栏目
                groupConsLightLayout.setVisibility(View.GONE);
            } else {
                groupConsLightLayout.setVisibility(View.VISIBLE);
            }
        }
        //未读系统消息数
        int UnReadSysinfoCounts = body.getUnReadSysinfoCount();

        // With no pending section the whole pending block is hidden and its texts and dots keep
        // whatever the previous load set.
        if (body.getUnAnswerCounts() == null) { // 待处理
            unanswerLayout.setVisibility(View.GONE);
        } else {
            unanswerLayout.setVisibility(View.VISIBLE);
            //数据
            wordConsTodoText.setText(buildCountText(TYPE_PIC_CONS, String.valueOf(untreatedWordConsCount), true));
            phoneConsTodoText.setText(buildCountText(TYPE_PHONE_CONS, String.valueOf(untreatedPhoneConsCount), true));
            freeConsTodoText.setText(buildCountText(TYPE_FREE_CONS, String.valueOf(untreatedFreeConsCount), true));
            //小红点
            wordConsTodoDot.setVisibility(untreatedWordConsCount > 0 ? View.VISIBLE : View.GONE);
            phoneConsTodoDot.setVisibility(untreatedPhoneConsCount > 0 ? View.VISIBLE : View.GONE);
            freeConsTodoDot.setVisibility(untreatedFreeConsCount > 0 ? View.VISIBLE : View.GONE);
        }

        //团体轻症待评估
        groupConsLightTitleText.setText(buildCountText(TYPE_SPECIALIST_HIGH_RISK, String.valueOf(specialsLightCount), true));
        //团体短期个数
        groupConsShortNumText.setText(String.format("(%s)", String.valueOf(specialsGrowCount)));
        //小红点
        groupConsLightDot.setVisibility(specialsLightCount > 0 ? View.VISIBLE : View.GONE);
        groupConsShortDot.setVisibility(specialsGrowCount > 0 ? View.VISIBLE : View.GONE);
        // 预约儿童
        int estinatedChild = body.getDevelopmentVisitingDateCount();
        // isTodo true here highlights the bracketed count in deep orange just like the pending
        // consultation counts.
        estimatedChildText.setText(buildCountText(TYPE_ESTIMATED_CHILD, String.valueOf(estinatedChild), true));
        //已处理布局
        if (body.getHaveAnsweredCounts() == null) {
            answerLayout.setVisibility(View.GONE);
        } else {
            // 是否已回答服务项统计
            int answeredWordConsCount = 0;
            int answeredPhoneConsCount = 0;
            int answeredFreeConsCount = 0;
            answeredWordConsCount = body.getHaveAnsweredCounts() == null ? 0 : body.getHaveAnsweredCounts().getHaveAnsweredQuestionsCount();
            answeredPhoneConsCount = body.getHaveAnsweredCounts() == null ? 0 : body.getHaveAnsweredCounts().getPhoneRecordCount();
            answeredFreeConsCount = body.getHaveAnsweredCounts() == null ? 0 : body.getHaveAnsweredCounts().getFreeQuestionsCount();
            // 数据
            wordConsDoneText.setText(buildCountText(TYPE_PIC_CONS, String.valueOf(answeredWordConsCount), false));
            phoneConsDoneText.setText(buildCountText(TYPE_PHONE_CONS, String.valueOf(answeredPhoneConsCount), false));
            freeConsDoneText.setText(buildCountText(TYPE_FREE_CONS, String.valueOf(answeredFreeConsCount), false));
            answerLayout.setVisibility(View.VISIBLE);
        }
        //签约基础数
        int signingBase = body.getDoctorInfo() == null ? 0 : body.getDoctorInfo().getServiceFamilyCount();
        desInfoText.setText(String.format(getString(R.string.text_doctor_service_family_count), doctorName.charAt(0), signingBase));
        //消息通知
        Drawable notiIcon = ContextCompat.getDrawable(getActivity(), UnReadSysinfoCounts > 0 ? R.drawable.ic_noti_new : R.drawable.ic_noti_none);
        notiButton.setImageDrawable(notiIcon);
        //保存数据
        DoctorInfoStore.getInstance().saveConsServiceRespBody(body);

        //团体轻症评估条目
        groupConsLightLayout.setVisibility(body.isFamilyDoctor() ? View.VISIBLE : View.GONE);
        if (body.isFamilyDoctor()) {
            // A -1 marker is displayed as 0, so the text never shows a negative count; for example
            // -1 becomes the formatted text for "0".
            int untreatedHighRiskPhoneCount = body.getUnAnswerHighRiskPhoneCount() == -1 ? 0 : body.getUnAnswerHighRiskPhoneCount();
            groupConsLightTitleText.setText(buildCountText(TYPE_SPECIALIST_HIGH_RISK, String.valueOf(untreatedHighRiskPhoneCount), true));
        }

        //専科知识
        ConsServiceRespBody.SpecialistKnowledges specialistKnowledges = body.getSpecialistKnowledges();
        // An absent or empty knowledge list hides only the separator line; the list view's adapter
        // is set only when at least one item exists.
        if (specialistKnowledges == null || specialistKnowledges.getList() == null || specialistKnowledges.getList().size() <= 0) {
            specialLineView.setVisibility(View.GONE);
        } else {
            SpecialistKnowledgeAdapter knowledgeAdapter = new SpecialistKnowledgeAdapter(getActivity(), specialistKnowledges.getList());
            specialtyKnowledgeList.setAdapter(knowledgeAdapter);
        }

        // 新语指导
        final ConsServiceRespBody.VoiceGuids voiceGuids = body.getVoiceGuids();
        if (voiceGuids != null && voiceGuids.getList() != null && voiceGuids.getList().size() > 0) {
            VoiceGuidsAdapter voiceGuidsAdapter = new VoiceGuidsAdapter(getActivity(), voiceGuids.getList());
            voiceGuidKnowledgeList.setAdapter(voiceGuidsAdapter);
            voiceGuidKnowledgeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position indexes straight into the same list that backs the
                    // adapter, so adapter rows and list entries stay aligned one to one.
                    VoiceGuidsItem voiceGuidsItem = (VoiceGuidsItem) voiceGuids.getList().get(position);
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("id", voiceGuidsItem.getId());
                    // share is set to "1" and, together with the item's id, is encoded by
                    // buildQueryString onto the detail page URL.
                    paramMap.put("share", "1");
                    String url = DocApplication.serverUrl + "/doctor/showVoiceGuidDetail.xhtml?from=android";
                    url += RequestSender.buildQueryString(paramMap);
                    // The item's title, content and thumbnail are passed along with the URL so the
                    // opened page can offer sharing with that data.
                    Intent intent = GeneralWebActivity.createShareIntent(getActivity(), false, url, voiceGuidsItem.getTitle(), voiceGuidsItem.getContent(), voiceGuidsItem.getThumbnailUrl(), true, false);
                    startActivity(intent);
                }
            });
        }
        // The team message dot is updated only when the news section exists; when it is missing,
        // the whole layout is hidden on the next line instead.
        if (body.getDoctorTeamNews() !=null) { // 医生团队消息小红点
            if((body.getDoctorTeamNews().getDoctorTeamNewsCount() > 0)) {
                doctorTeamMessageNotiDot.setVisibility(View.VISIBLE);
            }else{
                doctorTeamMessageNotiDot.setVisibility(View.GONE);
            }
        }
        // 医生团队消息
        doctorTeamMessageLayout.setVisibility(body.getDoctorTeamNews() == null ? View.GONE : View.VISIBLE); // 有数据时显示模块，否则隐藏
    }

    /**
     * Formats a count into the string resource chosen by type, passing count as the format
     * argument. An unrecognised type leaves the text empty. For pending items the span colours the
     * text from the first "(" through the first ")" inclusive in deep orange; for example in
     * "X(12)" the characters "(12)" are coloured, so each resource used with isTodo true must
     * contain both brackets.
     */
    private SpannableString buildCountText(int type, String count, boolean isTodo) {
        String resText = "";
        switch (type) {
            case TYPE_PIC_CONS:
                resText = getString(R.string.text_pic_cons, count);
                break;
            case TYPE_PHONE_CONS:
                resText = getString(R.string.text_phone_cons, count);
                break;
            case TYPE_FREE_CONS:
                resText = getString(R.string.text_free_cons, count);
                break;
            case TYPE_SPECIALIST_GROW:
                resText = getString(R.string.text_specialist_grow, count);
                break;
            case TYPE_ESTIMATED_CHILD:
                resText = getString(R.string.text_estimated_child, count);
                break;
            case TYPE_SPECIALIST_HIGH_RISK:
                resText = getString(R.string.text_specialist_high_risk, count);
                break;
        }
        SpannableString styledText = new SpannableString(resText);
        if (isTodo) {
            // indexOf(")") + 1 is used because the span end is exclusive; without the +1 the
            // closing bracket would stay uncoloured.
            styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.deep_orange)), resText.indexOf("("), resText.indexOf(")") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styledText;
    }

    @Override
    public void onResume() {
        // Reloading on every resume refreshes the counts whenever the user returns from one of the
        // list or detail screens opened here.
        loadHomeData();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView; leaving the receiver registered would keep
        // this fragment reachable from the broadcast manager and let broadcasts reach a destroyed
        // fragment.
        localBroadcastManager.unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * Inner class so onReceive can call loadHomeData on the enclosing fragment; it ignores the
     * intent's contents, and any matching broadcast causes a full reload.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadHomeData();
        }
    }

    /**
     * Public entry point for the host: it scrolls the content back to the top and then requests
     * fresh data through the same path as a resume.
     */
    public void scrollToTopAndReload() {
        contentScrollView.smoothScrollTo(0, 0);
        loadHomeData();
    }

}

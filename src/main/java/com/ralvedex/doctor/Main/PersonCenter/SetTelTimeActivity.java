/*
 * Lets the doctor view and edit phone consultation times for each day of the week. initView7
 * builds seven clickable day cells from CalendarUtil.getWeekDays, highlights today and calls
 * loadServiceTimes. That call fetches the whole week into doctorServiceDates and binds today's
 * entry to the grid adapter. Tapping a day cell highlights it and rebinds the adapter to that
 * day's entry from the same array, without a new request. The submit button posts a copy of the
 * week that keeps only the time slots whose enabled flag is true.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.DayInfo;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.CalendarUtil;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.view.MyGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话接诊时间设置
 */
public class SetTelTimeActivity extends BaseActivity {

    private LinearLayout descriptionLayout,//服务说明布局
            weekLayout;//星期布局

    private TextView monthText, descriptionText;//月份, 服务说明

    private MyGridView gridView; // 日期展示格子。

    private Context context;

    private ServiceTimeAdapter timeAdapter; // gridview绑定的适配器。

    private List<DayInfo> dayInfos;//日期类

    /**
     * Day cells are kept in creation order, so position i holds the cell whose view id is i. That
     * is the same index used to read doctorServiceDates.
     */
    private ArrayList<LinearLayout> dayViews; // 需要切换的选择框。

    private String nextWeekLabel = "下一周";

    private String description = ""; // 说明；

    private Button submitButton;//提交按钮

    /**
     * 医生一周中每天的服务时间。
     */
    public JSONArray doctorServiceDates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_tel_time);
        context = this;

        dayViews = new ArrayList<>();

        monthText = (TextView) findViewById(R.id.month);
        descriptionText = (TextView) findViewById(R.id.description);
        weekLayout = (LinearLayout) findViewById(R.id.weekLL);
        descriptionLayout = (LinearLayout) findViewById(R.id.description_ll);

        initView7();//初始化视图 7天
        bindSubmit(); // 绑定提交事件。
    }

    /** 初始化视图 7天 */
    private void initView7() {

        setTitle("电话接诊时间");

        // 获取日历显示
        Calendar calendar = Calendar.getInstance();
        String currentMonth = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";
        monthText.setText(currentMonth);

        dayInfos = CalendarUtil.getWeekDays();

        int i = 0;
        // i counts the cells, so each one gets id 0, 1, 2 and so on in list order.
        for (DayInfo dayInfo : dayInfos) {

            // 加载展示星期页面。
            LinearLayout dayLayout1 = createDayView(i, dayInfo.getDayOfWeek());

            weekLayout.addView(dayLayout1);
            i++;
        }

        // 选择预约时间点点击日历
        gridView = (MyGridView) findViewById(R.id.gridview);
        gridView.setSelector(R.drawable.navi_btn_bg);
        timeAdapter = new ServiceTimeAdapter(this);
        gridView.setAdapter(timeAdapter);

        Integer dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);//获取周几
        // Maps Calendar's Sunday=1 to Saturday=7 onto a Monday-first index. Monday (2) gives 0,
        // Wednesday (4) gives 2 and Sunday (1) gives 6.
        int dayIndex = (dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - 2);//获取今天是本周的第几天（周一为0）

        highlightDay(dayIndex);//高亮本周那天
        // Computed the same way as dayIndex, so it always equals it.
        int dayDate = (dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - 2);
        loadServiceTimes(dayDate);//加载电话接诊时间
    }

    /**
     * 根据选择日期刷新Adapter数据源，展示改页面的数据。
     */
    public void loadServiceTimes(int position) {

        // Copied into a final local so the callback can read it.
        final int dayIndex = position;

        //请求参数
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("doctorId", DocApplication.doctorId);
        requestParams.put("secretKey", DocApplication.secretKey);

        // 加载数据进度提示
        showProgress("数据加载中，请稍等...");

        //获取电话接诊时间请求回调
        RequestSender.getInstance().get(ApiPaths.DOCTOR_SERVICE_TIME, requestParams, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject body) {

                hiddenProgress();//隐藏加载数据进度

                // A null body stops here with the progress already hidden, and the data bound
                // before stays on screen.
                if (body == null) {
                    return;
                }

                description = body.optString("description");
                descriptionText.setText(description);
                descriptionLayout.setVisibility(View.VISIBLE);

                doctorServiceDates = body.optJSONArray("doctorServiceDates");

                // Binds only the requested day. An index beyond the array, such as 6 when the
                // server sends five days, shows the empty-data toast instead.
                if (doctorServiceDates != null && doctorServiceDates.length() > dayIndex && dayIndex >= 0)
                    timeAdapter.bindData(doctorServiceDates.optJSONObject(dayIndex));
                else
                    SingleToast.show("空数据！");
            }

            @Override
            public void networkFail(String url, String msg) {
                hiddenProgress();//隐藏加载数据进度
                // The base handler runs after the progress is hidden and decides what is shown.
                super.networkFail(url, msg);
            }
        });
    }

    /**
     * 构建展示layout。
     *
     * @param i             区别layout所代表的数字。
     * @param dayIntegerStr 层上的显示字符。
     * @return
     */
    private LinearLayout createDayView(int i, String dayIntegerStr) {
        // 周六、周日的字体颜色设置为不同
        int color = (i == 5 || i == 6) ? getResources().getColor(R.color.main) : getResources().getColor(R.color.black);

        LinearLayout linearLayout;//返回结果

        // 第一步创建layout,设定参数。
        linearLayout = new LinearLayout(context);

        LayoutParams layTextParam;
        // A width of 0 with weight 1 makes the cells share the row width equally.
        layTextParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        linearLayout.setLayoutParams(layTextParam);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(10, 0, 10, 0);

        // The view id carries the day index that the click listener and highlightDay read back.
        linearLayout.setId(i);

        // 第二部创建相关的内容，并且添加进上面的layout中。

        // 创建文本,设定相关参数，并加入已建的layout中。
        TextView textView = new TextView(context);
        LayoutParams textParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setText(dayIntegerStr);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setTextColor(color);
        textView.setPadding(CommonUtils.dpToPx(5), CommonUtils.dpToPx(10), CommonUtils.dpToPx(5), CommonUtils.dpToPx(10));
        textView.setLayoutParams(textParam);
        linearLayout.addView(textView);

        // 为期绑定单击时间。
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新背景
                highlightDay(v.getId());
                // Before the first load finishes, a tap only moves the highlight.
                if (doctorServiceDates != null)
                    timeAdapter.bindData(doctorServiceDates.optJSONObject(v.getId()));
            }
        });
        dayViews.add(linearLayout);
        return linearLayout;
    }

    /**
     * 高亮背景。
     *
     * @param dayIndex 第几个要被高亮的id。如星期二就是1
     */
    @SuppressLint("NewApi")
    private void highlightDay(int dayIndex) {
        // Only the cell at dayIndex gets the flag drawable and every other cell loses its
        // background, so an index outside 0..size-1 clears all cells.
        for (int i = 0; i < dayViews.size(); i++) {
            if (dayIndex == i)
                dayViews.get(dayIndex).setBackground(getResources().getDrawable(R.drawable.list_item_flag_draw1));
            else
                dayViews.get(i).setBackground(null);
        }
    }

    /**
     * 绑定提交数据事件。
     */
    private void bindSubmit() {
        findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                //请求参数
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("doctorId", DocApplication.doctorId);
                requestParams.put("secretKey", DocApplication.secretKey);

                // Nothing is sent until a load has filled the week data.
                if (doctorServiceDates == null) {
                    SingleToast.show("空数据！");
                    return;
                }

                JSONArray resultDoctorServiceDates = new JSONArray();

                try {
                    //复制数组到新数组
                    JSONArray newDoctorServiceDates = new JSONArray(doctorServiceDates.toString());
                    int newLength = newDoctorServiceDates.length();
                    for (int i = 0; i < newLength; i++) {//遍历所有周
                        JSONArray resultServiceTimes = new JSONArray();
                        JSONObject dayObject = newDoctorServiceDates.optJSONObject(i);
                        JSONArray serviceTimes = dayObject.optJSONArray("serviceTimes");
                        if (serviceTimes != null) {
                            int newLength1 = serviceTimes.length();
                            // Walks the slots from last to first, so enabled slots come out
                            // reversed. For example, slots A (on), B (off) and C (on) are sent as
                            // [C, A].
                            for (int j = newLength1 - 1; j >= 0; j--) {//遍历一周中所有时间点
                                JSONObject serviceTime = serviceTimes.optJSONObject(j);
                                if (serviceTime.optBoolean("enabled")) {
                                    resultServiceTimes.put(serviceTime);
                                }
                            }
                            // Each day in the request carries only dayOfWeek and its enabled
                            // slots. Days without a serviceTimes array are left out entirely.
                            JSONObject serviceObject = new JSONObject();
                            serviceObject.put("dayOfWeek", dayObject.opt("dayOfWeek"));
                            serviceObject.put("serviceTimes", resultServiceTimes);
                            resultDoctorServiceDates.put(serviceObject);
                        }
                    }
                    requestParams.put("timeSettingJson", resultDoctorServiceDates.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 加载数据进度提示
                showProgress("数据加载中，请稍等...");

                //设置电话接诊时间请求回调
                RequestSender.getInstance().post(ApiPaths.SAVE_DOCTOR_SERVICE_TIME,
                        requestParams,  new ResultHandler() {
                            @Override
                            public void networkEnd(JSONObject body) {
                                hiddenProgress();//隐藏加载数据进度
                                // Any reply that reaches networkEnd, a null body included, is
                                // reported as success.
                                SingleToast.show("设置成功！");
                            }

                            @Override
                            public void networkFail(String url, String msg) {
                                hiddenProgress();//隐藏加载数据进度
                                super.networkFail(url, msg);
                            }
                        });
            }
        });
    }

    /**
     * 绑定提交数据事件。
     */
    private void bindAltSubmit() {
        // Another submit handler for the same endpoint. When called, it replaces the listener that
        // bindSubmit set on the same button.
        findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                //请求参数
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("doctorId", DocApplication.doctorId);
                requestParams.put("secretKey", DocApplication.secretKey);

                try {
                    //复制数组到新数组
                    JSONArray newDoctorServiceDates = new JSONArray(doctorServiceDates.toString());
                    int newLength = newDoctorServiceDates.length();
                    for (int i = 0; i < newLength; i++) {//遍历所有周
                        JSONObject dayObject = newDoctorServiceDates.optJSONObject(i);
                        JSONArray serviceTimes = dayObject.optJSONArray("serviceTimes");
                        if (serviceTimes != null) {
                            // Removing from the end keeps the indexes of slots not yet visited
                            // unchanged. A forward loop would skip the slot after each removal.
                            for (int j = serviceTimes.length() - 1; j >= 0; j--) {//遍历一周中所有时间点
                                JSONObject serviceTime = serviceTimes.optJSONObject(j);
                                if (!serviceTime.optBoolean("enabled")) {
                                    serviceTimes.remove(j);
                                }
                            }
                        }
                    }
                    // Sends the whole edited copy instead of rebuilding each day as bindSubmit
                    // does.
                    requestParams.put("timeSettingJson", newDoctorServiceDates.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 加载数据进度提示
                showProgress("数据加载中，请稍等...");

                //设置电话接诊时间请求回调
                RequestSender.getInstance().post(ApiPaths.SAVE_DOCTOR_SERVICE_TIME,
                        requestParams, new ResultHandler() {
                            @Override
                            public void networkEnd(JSONObject body) {
                                hiddenProgress();//隐藏加载数据进度
                                SingleToast.show("设置成功！");
                            }

                            @Override
                            public void networkFail(String url, String msg) {
                                hiddenProgress();//隐藏加载数据进度
                                super.networkFail(url, msg);
                            }
                        });
            }
        });
    }
}

/*
 * Shows a month calendar of a child's medication records, which can be filtered by a drug name
 * chosen from a row of tags. On start the calendar is reset to today and the current month is
 * queried, while a separate request fills the drug-name tags. Picking a tag or stepping a month
 * calls setCurrYearMonth, which updates the year-month label and fetches that month's records
 * again for the selected name. Each records response replaces showData and hands it to the
 * calendar view. Stepping forward is blocked once the selected month equals the current month.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Bean.MedicalCalendarData;
import com.ralvedex.doctor.Bean.ShowData;
import com.ralvedex.doctor.Bean.UseDrugName;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.JsonUtil;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.view.MultipleMonthDateView;
import com.ralvedex.doctor.widget.tag.FlowTagAdapter;
import com.ralvedex.doctor.widget.tag.OnSubscribeListener;
import com.ralvedex.doctor.widget.tag.TagFlowLayout;
import com.ralvedex.doctor.widget.tag.TagView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用药历史界面
 */

public class MedicalCalendarActivity extends BaseActivity implements View.OnClickListener {
    private TagFlowLayout mTagUseDrugname;
    private ImageView imgNext, imgPrev;
    private MultipleMonthDateView monthDateView;
    private TextView yearMonth;
    private Context context;
    private View monthView;
    /**
     * Day-of-month markers for the month on screen. They are cleared and refilled on every records
     * response, success or failure.
     */
    private List<MedicalCalendarData> showData = new ArrayList<>();
    /**
     * True until the first successful records response, so only queries before then show the
     * progress message.
     */
    private boolean isFirst = true;
    private UseDrugNameTagAdapter adpter;
    /**
     * Drug-name tags in server order. Each tag's id is its list index as a string, so the first
     * tag has id "0".
     */
    private List<UseDrugName> data = new ArrayList<>();
    /**
     * Made visible on every records response, success or failure.
     */
    private LinearLayout ll_1;
    /**
     * 被选中药品Name
     */
    private String selectedTag = "全部";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_medicalcalendar);
        setTitle("用药日历");
        initViews();
        // The drug-name request is sent after initViews, which has already sent the first month's
        // records request.
        setDrugNameData();
    }

    /**
     * 根据药品名称拿用药日历数据
     */
    private void getHistoryData(String medicationName, int year, int montn) {
        Map<String, String> params = new HashMap<>();
        // The month is zero-padded to two digits, so 3 becomes "03" while 11 stays "11", giving a
        // year-MM value.
        params.put("date", year + "-" + (montn > 9 ? montn : "0" + montn));
        params.put("childId", getIntent().getStringExtra("id"));
        // A null name, as passed from initViews, leaves out the filter. Any other name, "全部"
        // included, is URL-encoded as UTF-8 before it goes into the parameters.
        if (medicationName != null) {
            try {
                params.put("medicationName", URLEncoder.encode(medicationName, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        if (isFirst) {
            showProgress("正在加载数据，请稍等...");
        }
        RequestSender.getInstance().get(ApiPaths.MEDICATION_RECORD_HISTORY, params, new ResultHandler() {

            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();
                ll_1.setVisibility(View.VISIBLE);

                JSONArray arr = response.optJSONArray("list");
                // The previous markers are discarded before parsing, so an empty response clears
                // the calendar.
                showData.clear();
                if (arr == null || arr.length() == 0) {
                    // The toast wording depends on whether the filter is still the default "全部"
                    // value.
                    if ("全部".equals(selectedTag)){
                        SingleToast.show("本月暂无用药记录");
                    }else {
                        SingleToast.show("本月暂无此用药记录");
                    }
                } else {
                    for (int i = 0; i < arr.length(); i++) {
                        ShowData data = new ShowData();
                        JsonUtil.fillNestedFromJson(data, arr.optJSONObject(i));
                        // The record's date is turned into a Date, and only its day of month is
                        // kept, paired with the record's sign.
                        Date date = new Date(data.date);
                        MedicalCalendarData modicalData = new MedicalCalendarData(date.getDate(), data.sign);
                        showData.add(modicalData);
                    }
                }
                // isFirst is cleared only here, so after a failed first load the next query shows
                // the progress message again.
                monthDateView.setMedicalData(true, showData);
                isFirst = false;
            }

            @Override
            public void networkFail(String errorcode, String errorMessage) {
                super.networkFail(errorcode, errorMessage);
                hiddenProgress();
                ll_1.setVisibility(View.VISIBLE);
                showData.clear();
                // The calendar still gets the emptied list on failure, so markers from an earlier
                // month do not stay on screen.
                monthDateView.setMedicalData(true, showData);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mTagUseDrugname = (TagFlowLayout) findViewById(R.id.tag_flow_layout_drugname);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        imgPrev = (ImageView) findViewById(R.id.health_ivleft);
        monthView = findViewById(R.id.monthlay);
        monthDateView = (MultipleMonthDateView) findViewById(R.id.monthDateView);
        yearMonth = (TextView) findViewById(R.id.health_yearmonth);
        imgNext = (ImageView) findViewById(R.id.health_ivright);
        imgNext.setOnClickListener(this);
        imgPrev.setOnClickListener(this);
        yearMonth.setOnClickListener(this);
        // The calendar is reset to today before setCurrYearMonth reads its selected year and month
        // for the label and the first query.
        monthDateView.resetToToday();
        setCurrYearMonth(null);
    }

    /**
     * 设置控件显示内容 刷新数据
     */
    private void setCurrYearMonth(String medicationName) {
        int curr = monthDateView.getmSelMonth();
        // The selected month is treated as 1-based: values under 10 get a leading zero, so 4 shows
        // as "04月".
        yearMonth.setText(monthDateView.getmSelYear() + "年" + (curr < 10 ? "0" + curr : curr) + "月");
        getHistoryData(medicationName, monthDateView.getmSelYear(),
                monthDateView.getmSelMonth());
        // When the month strip is exactly 40dp tall, a Handler runs 20 ms later and moves the
        // calendar up so the current week's row sits at the top of the strip.
        if (monthView.getHeight() == CommonUtils.dpToPx(40.0f)) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // One week row is taken as (200dp in pixels minus 10) divided by 6. For
                    // current week 3, the view moves up by two such rows.
                    monthDateView.setY(-((monthDateView.getmCurrWeek()) - 1) * (CommonUtils.dpToPx(200.0f) - 10) / 6.0f);
                    // Setting the same layout params again and invalidating asks the strip to lay
                    // out and redraw around the moved calendar.
                    MedicalCalendarActivity.this.monthView.setLayoutParams(
                            monthView.getLayoutParams());
                    MedicalCalendarActivity.this.monthView.invalidate();
                }
            }.sendEmptyMessageDelayed(0, 20);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.health_ivleft:
                monthDateView.prevMonth();
                // Stepping back has no limit. The query now carries selectedTag rather than null,
                // so "全部" is sent as a name from here on.
                setCurrYearMonth(selectedTag);
                break;
            case R.id.health_ivright:
                // Stepping forward happens only if the selected month is not the current month, so
                // the calendar can reach this month but not step past it.
                if (checkDate()) {
                    monthDateView.nextMonth();
                    setCurrYearMonth(selectedTag);
                }
                break;
        }
    }

    /**
     * 判断左右滑动控件滑动月份是否超过当前时间
     */
    private boolean checkDate() {
        int year = monthDateView.getmSelYear();
        int month = monthDateView.getmSelMonth();
        Date date = new java.util.Date(System.currentTimeMillis());
        // Date.getYear counts from 1900 and getMonth is 0-based, hence the offsets that match the
        // calendar's 1-based month.
        int nowyear = date.getYear() + 1900;
        int nowmonth = date.getMonth() + 1;
        // Only equality with the current month blocks the step and shows a toast. Any other
        // selected month returns true.
        if (nowyear == year && nowmonth == month) {
            SingleToast.showLong("不能选择未来时间");
            return false;
        }
        return true;
    }

    /**
     * 获取用药名称标签
     */
    private void setDrugNameData() {
        Map<String, String> params = new HashMap<>();
        params.put("childId", getIntent().getStringExtra("id"));
        RequestSender.getInstance().get(ApiPaths.MEDICATION_LIST, params, new ResultHandler() {

            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();
                data.clear();
                JSONArray arr = response.optJSONArray("list");
                // With no drug names the tag row is hidden and no adapter is set, so no filter can
                // be picked.
                if (arr == null || arr.length() == 0) {
                    mTagUseDrugname.setVisibility(View.GONE);
                } else {
                    mTagUseDrugname.setVisibility(View.VISIBLE);
                    for (int i = 0; i < arr.length(); i++) {
                        // Each array entry is read as a plain string. Its index becomes the tag
                        // id, giving "0", "1" and so on in list order.
                        String drugName = arr.optString(i);
                        UseDrugName lable = new UseDrugName(drugName, String.valueOf(i));
                        data.add(lable);
                    }

                    // A new adapter is built on each response over the shared data list, which was
                    // cleared above.
                    adpter = new UseDrugNameTagAdapter(MedicalCalendarActivity.this, data);
                    adpter.setOnSubscribeListener(new OnSubscribeListener<UseDrugName>() {
                        @Override
                        public void onSubscribe(List<UseDrugName> selectedViews) {
                            // If several tags are reported, the last one's name wins. An empty
                            // selection leaves selectedTag unchanged but still fetches the month
                            // again.
                            for (UseDrugName selectData : selectedViews) {
                                selectedTag = selectData.getDrugName();
                            }
                            setCurrYearMonth(selectedTag);
                        }
                    });
                    mTagUseDrugname.setAdapter(adpter);
                }
            }

            @Override
            public void networkFail(String errorcode, String errorMessage) {
                super.networkFail(errorcode, errorMessage);
                hiddenProgress();
            }
        });
    }

    /**
     * Builds one text tag per drug name, matches items by tag id and preselects the tag whose id
     * is "0".
     */
    class UseDrugNameTagAdapter extends FlowTagAdapter<UseDrugNameView, UseDrugName> {

        public UseDrugNameTagAdapter(Context context, List<UseDrugName> list) {
            super(context, list);
        }

        public UseDrugNameTagAdapter(Context context, List<UseDrugName> list1, List<UseDrugName> list2) {
            super(context, list1, list2);
        }

        @Override
        protected boolean checkIsItemSame(UseDrugNameView view, UseDrugName data) {
            // Tags are matched by id, which is the list index, not by name.
            return TextUtils.equals(view.getItem().getDrugId(), data.getDrugId());
        }

        @Override
        protected boolean checkIsItemNull(UseDrugName data) {
            // Entries with a null or empty name count as missing.
            return data == null || TextUtils.isEmpty(data.getDrugName());
        }

        @Override
        protected TagView<UseDrugName> addTag(UseDrugName data) {
            UseDrugNameView view = new UseDrugNameView(this.getContext());
            // The padding is 16 pixels on each side, and the text is 12sp and centred.
            view.setPadding(16, 16, 16, 16);
            TextView tv = view.getTextView();
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setGravity(Gravity.CENTER);
            view.setItemDefaultDrawable(this.itemDefaultDrawable);
            view.setItemSelectDrawable(this.itemSelectDrawable);
            view.setItemDefaultTextColor(this.itemDefaultTextColor);
            view.setItemSelectTextColor(this.itemSelectTextColor);
            view.setItem(data);
            // Only the first tag, id "0", starts selected. selectedTag still starts as "全部",
            // whatever that tag's name is.
            if (data.getDrugId().equals(String.valueOf(0))) {
                view.setItemSelected(true);
            }
            return view;
        }
    }
}

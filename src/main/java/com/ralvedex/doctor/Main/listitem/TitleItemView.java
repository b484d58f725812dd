/*
 * Shows one section header row whose icon, text and click target all depend on the type field of
 * the bound TitleItemData. The constructor installs one click listener that switches on that type
 * to open the team message list, the managed-children list, the specialist consultation screen, a
 * statistics web page or the reading habits screen. setData picks the matching title and icon and
 * toggles the point marker. setData must run before the first click, because the listener reads
 * itemData.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.MoreManagedChildActivity;
import com.ralvedex.doctor.Main.GeneralWebActivity;
import com.ralvedex.doctor.Main.Question.SpecialServiceGrowthActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.assistant.MyDoctorTeamMessageListActivity;
import com.ralvedex.doctor.Main.assistant.ReadingHabitsActivity;
import com.ralvedex.doctor.request.RequestSender;

import java.util.HashMap;
import java.util.Map;

/**
 * Title
 */
public class TitleItemView extends BaseItemView {

    /**
     * 托管幼儿
     */
    public static final int TYPE_CHILD = 0;

    /**
     * 专家咨询 kinsey咨询
     */
    public static final int TYPE_CONSULT = 1;

    /**
     * 医生团队消息
     */
    private static final int TYPE_TEAM = 2;

    /**
     * 统计分析
     */
    public static final int TYPE_STATISTICS = 3;
    /**
     * 用户阅读习惯统计
     */
    public static final int TYPE_READING = 4;

    private ImageView iconView;
    private ImageView moreView;
    private ImageView pointView;
    private TextView desView;

    /**
     * Kept as fields, so their values survive from one binding to the next.
     */
    private String titleText;
    private Drawable icon;

    private Context context;

    private TitleItemData itemData;

    public TitleItemView(final Context context) {
        super(context);
        // Inflates the header layout into this view so the findViewById calls below find its
        // children.
        this.inflate(context, R.layout.item_titile, this);
        this.context = context;

        iconView = (ImageView) findViewById(R.id.title_icon);
        moreView = (ImageView) findViewById(R.id.title_more);
        desView = (TextView) findViewById(R.id.title_des);
        pointView = (ImageView) findViewById(R.id.title_point);

        // One listener serves the whole lifetime of the view. It reads itemData at click time, so
        // it follows each new binding.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before setData has stored itemData throws a NullPointerException here. A
                // type matching no case does nothing.
                switch (itemData.type) {
                    case TYPE_TEAM:
                        Intent intent2 = new Intent();
                        intent2.setClass(context, MyDoctorTeamMessageListActivity.class);
                        context.startActivity(intent2);
                        break;
                    case TYPE_CHILD:
                        // Forwards the bound showMore flag to the managed-children screen, along
                        // with false and the "growingDevelopment" key.
                        Intent intent = MoreManagedChildActivity.getStartIntent(context, false, "growingDevelopment", itemData.showMore);
                        context.startActivity(intent);
                        break;
                    case TYPE_CONSULT:
                        Intent intent1 = new Intent();
                        // Opens the specialist consultation screen with the boolean extra iskinsey
                        // set to true.
                        intent1.putExtra("iskinsey", true);
                        intent1.setClass(context, SpecialServiceGrowthActivity.class);
                        context.startActivity(intent1);
                        break;
                    case TYPE_STATISTICS:
                        Map<String, String> param = new HashMap<>();
                        // Builds the statistics URL from the application's baseUrl with
                        // from=android, followed by the query suffix built from an empty parameter
                        // map. It opens the URL in the general web activity titled 专科统计分析.
                        String url = DocApplication.baseUrl + "/growing/development/statistics/disease.xhtml?from=android"
                                + RequestSender.buildQueryString(param);
                        context.startActivity(GeneralWebActivity.createDownloadIntent(
                                context, false, url, "专科统计分析"));
                        break;
                    case TYPE_READING:
                        Intent intent3=new Intent(context, ReadingHabitsActivity.class);
                        context.startActivity(intent3);
                        break;
                }
            }
        });
    }

    @Override
    public void setData(Object data) {
        // A null item returns early and leaves the views and itemData from the previous binding in
        // place.
        if (data == null) {
            return;
        }
        itemData = (TitleItemData) data;
        // For a type matching none of the cases, the text is left unchanged, and the icon from the
        // previous binding is reused.
        switch (itemData.type) {
            case TYPE_CHILD:
                titleText = context.getString(R.string.assistant_short_child_title);
                icon = ContextCompat.getDrawable(context, R.drawable.ic_child_short);
                // The child title string resource is used as a format, and count fills its
                // placeholder.
                desView.setText(String.format(titleText, itemData.count));
                // Every case hides the top divider, and nothing here shows it again.
                findViewById(R.id.top_line).setVisibility(View.GONE);
                break;
            case TYPE_CONSULT:
                titleText = "专科咨询";
                icon = ContextCompat.getDrawable(context, R.drawable.ic_cons_todo);
                desView.setText(String.format(titleText, itemData.count));
                findViewById(R.id.top_line).setVisibility(View.GONE);
                break;
            case TYPE_TEAM:
                titleText = "我的医生团队消息";
                icon = ContextCompat.getDrawable(context, R.drawable.ic_doctor_team);
                desView.setText(titleText);
                findViewById(R.id.top_line).setVisibility(View.GONE);
                break;
            case TYPE_STATISTICS:
                titleText = "统计分析";
                icon = ContextCompat.getDrawable(context, R.drawable.ic_statistical_analysis);
                desView.setText(titleText);
                findViewById(R.id.top_line).setVisibility(View.GONE);
                break;
            case TYPE_READING:
                titleText = "用户阅读习惯统计";
                icon = ContextCompat.getDrawable(context, R.drawable.icon_read_habit);
                desView.setText(titleText);
                findViewById(R.id.top_line).setVisibility(View.GONE);
                break;
        }
        iconView.setImageDrawable(icon);
        // showPoint decides whether the point marker takes space; GONE removes it from the layout.
        pointView.setVisibility(itemData.showPoint ? View.VISIBLE : View.GONE);
    }

    @Override
    public byte getType() {
        // Type 20 matches the code TitleItemData returns.
        return 20;
    }
}

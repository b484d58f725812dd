/*
 * Shows one reading-type statistic: the type name, the user number and, for mode 0 items, a header
 * with the period. The constructor installs two handlers that read the bound data at click time.
 * Tapping the row opens the user list for that type, passing typeName, typeId, userNumber and
 * period. Tapping the push link opens the push screen for the type. setData therefore has to run
 * before the first click.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.assistant.AssistantPushKnowledgeActivity;
import com.ralvedex.doctor.Main.assistant.AssistantPushKnowledgeForTypeUserActivity;

import java.util.ArrayList;

public class ReadingHabitStatView extends BaseItemView {


    private Context context;
    // 1. 标题
    private View titleLayout;
    private TextView statisticsText;
    // 2. 订阅类型
    private TextView typeNameText;
    private TextView typeContentText;
    private TextView pushMoreView;


    private ReadingHabitStatData data;
    private String typeId;

    public ReadingHabitStatView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.item_read_habit, this, true);
        statisticsText =  findViewById(R.id.statistics_tv);
        typeNameText = findViewById(R.id.type_name);
        typeContentText = findViewById(R.id.type_content);
        pushMoreView = findViewById(R.id.push_more);
        titleLayout = findViewById(R.id.title_layout);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AssistantPushKnowledgeForTypeUserActivity.class);

                // optString returns an empty string for missing keys, so only the period extra can
                // be null.
                intent.putExtra("title",data.json.optString("typeName"));
                intent.putExtra("typeId",data.json.optString("typeId"));
                intent.putExtra("userNumber",data.json.optString("userNumber"));
                intent.putExtra("period",data.period);

                context.startActivity(intent);
            }
        });

        // The push link's listener takes its own taps, so they do not also open the user list.
        pushMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至推送页面
                AssistantPushKnowledgeActivity.startWithType(context, data.json.optString("typeId"), new ArrayList<>(), false);
            }
        });
    }


    @Override
    public byte getType() {
        return 37;
    }

    @Override
    public void setData(Object data){
        // A null item leaves the previous content in place.
        if (null == data){
            return;
        }

        this.data = (ReadingHabitStatData) data;

        // Example: type 0 shows the header with the period text; any other value, such as 1, hides
        // it.
        if (this.data.type == 0) {
            titleLayout.setVisibility(VISIBLE);

            statisticsText.setText(this.data.period);
        } else {
            titleLayout.setVisibility(GONE);
        }


        typeNameText.setText(this.data.json.optString("typeName")); // 阅读类型名称
        typeContentText.setText(this.data.json.optString("userNumber")); // 订阅描述
        typeId = this.data.json.optString("typeId");
    }

}

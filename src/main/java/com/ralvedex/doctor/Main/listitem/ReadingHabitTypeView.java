/*
 * Binds a ReadingHabitTypeData into one row. The row has an optional header with the type's title,
 * content and time, followed by the child's avatar, name, sex and age, medication and diagnosis
 * tags, and service status. The constructor inflates the layout and sets two listeners once; both
 * read the data field at click time, so they act on the last bound item. The push link opens the
 * push screen for the item's type ID. The child block opens the child's homepage with the child
 * and order IDs.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.ralvedex.doctor.Bean.MessageChildInformation;
import com.ralvedex.doctor.Bean.ReadingHabitsTypeDataBeam;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.assistant.AssistantPushKnowledgeActivity;
import com.ralvedex.doctor.util.LabelViewFactory;

import java.util.ArrayList;
import java.util.List;

public class ReadingHabitTypeView extends BaseItemView{

    private Context context;

    // 1. 订阅信息
    private View habitsLayout;
    // 订阅类型信息
    private TextView typeNameText;
    private TextView typeContentText;
    private TextView typeTimeText;

    // 2. 患者信息
    // 孩子信息
    private SimpleDraweeView avatar;
    private TextView childNameText;
    private TextView genderAgeText;
    private FlexboxLayout medicationTags;
    private FlexboxLayout diagnosisTags;
    // 服务信息
    private TextView serviceStatusText;

    private View childInfoLayout;
    private TextView pushMoreText;
    private View topLine;
    private View midLine;

    /**
     * Set by setData and read by both click listeners.
     */
    private ReadingHabitTypeData data;

    public ReadingHabitTypeView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater.from(this.context).inflate(R.layout.item_reading_habit_type, this, true);

        avatar = (SimpleDraweeView) findViewById(R.id.child_avatar);
        childNameText = (TextView) findViewById(R.id.tv_child_name);
        genderAgeText = (TextView) findViewById(R.id.tv_gender_and_age);
        medicationTags = (FlexboxLayout) findViewById(R.id.flexbox_layout_medication_tags);
        diagnosisTags = (FlexboxLayout) findViewById(R.id.flexbox_layout_tentativeDiagnosis_tags);
        serviceStatusText = (TextView) findViewById(R.id.tv_service_status);

        habitsLayout = findViewById(R.id.habits_type_layout);
        typeNameText = (TextView) findViewById(R.id.type_name);
        typeContentText = (TextView) findViewById(R.id.type_content);
        typeTimeText = (TextView) findViewById(R.id.type_time);

        topLine = findViewById(R.id.top_line);
        midLine = findViewById(R.id.mid_line);
        childInfoLayout = findViewById(R.id.m_child_info_layout);

        pushMoreText = (TextView) findViewById(R.id.push_more);

        pushMoreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至推送页面
                String typeId = data.typeId;
                // The type ID comes from the item's own typeId field, not from the child record.
                AssistantPushKnowledgeActivity.startWithType(context, typeId, new ArrayList<>(), false);
            }
        });

        childInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChildHomepageActivity.class);
                intent.putExtra("com.ralvedex.doctor.CHILD_ID", data.beam.getChildId());
                intent.putExtra("com.ralvedex.doctor.CHILD_TYPE", "growingDevelopment");
                intent.putExtra("com.ralvedex.doctor.ORDER_ID",data.beam.getOrderId());
                // The flag is always true here, as in ChildSelectView.
                intent.putExtra("iskinsey",true);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public byte getType() {
        return 39;
    }

    @Override
    public void setData(Object data){

        // A null item leaves the previous content in place.
        if (null == data){
            return;
        }

        this.data = (ReadingHabitTypeData) data;

        // Example: type 0 fills and shows the header with title, content and time, and type 1
        // hides it. Both branches show the top and middle dividers, so every row has them.
        if (this.data.type == 0) {
            habitsLayout.setVisibility(VISIBLE);
            typeNameText.setText(this.data.title);
            typeContentText.setText(this.data.content);
            typeTimeText.setText(this.data.time);

            topLine.setVisibility(VISIBLE);
            midLine.setVisibility(VISIBLE);
        } else {
            habitsLayout.setVisibility(GONE);
            topLine.setVisibility(VISIBLE);
            midLine.setVisibility(VISIBLE);
        }
        // Reset before loading so a reused view never keeps the previous child's picture.
        avatar.setImageResource(R.drawable.customer_head_img);

        ReadingHabitsTypeDataBeam beam =  this.data.beam;

        // keep the placeholder when there is no avatar
        if (beam.getGravatar() != null) {
            avatar.setImageURI(Uri.parse(beam.getGravatar()));
        }

        // 孩子基本信息
        childNameText.setText(beam.getName());
        // The format pattern is filled with sex first and age second.
        genderAgeText.setText(String.format(getResources().getString(R.string.item_reading_habit_type_gender_age),beam.getSex(),beam.getAge()));

        // 孩子用药体征
        List<MessageChildInformation.SignBean> medicationSignBeans = beam.getMedicationSign();

        // Clearing first keeps tags from earlier items from piling up in the reused view; each
        // color string must parse with Color.parseColor, or binding throws.
        medicationTags.removeAllViews();
        for (MessageChildInformation.SignBean medicationSignBean:medicationSignBeans) {
            medicationTags.addView(LabelViewFactory.createLabel(context,medicationSignBean.getName(),Color.parseColor(medicationSignBean.getColor())));
        }

        // 孩子疑似诊断结果
        List<MessageChildInformation.SignBean> tentativeDiagnosisSignBeans = beam.getTentativeDiagnosisSign();

        // Uses the same clear-then-fill step for diagnosis tags.
        diagnosisTags.removeAllViews();
        for (MessageChildInformation.SignBean tentativeDiagnosisSignBean:tentativeDiagnosisSignBeans) {
            diagnosisTags.addView(LabelViewFactory.createLabel(context,tentativeDiagnosisSignBean.getName(),Color.parseColor(tentativeDiagnosisSignBean.getColor())));
        }

        // 孩子服务状态
        serviceStatusText.setText(beam.getServiceStatus());
    }

}

/*
 * Renders one selectable child row from a ChildSelectData. The constructor inflates the layout,
 * caches its child views and installs two click handlers once, while setData swaps in the current
 * item and refills every field it shows. Both handlers read the data field at click time, so they
 * act on whatever item was bound last, and setData has to run before any click. Ticking the
 * checkbox reports to the item's listener, and tapping the info block opens the child's homepage
 * with the child and order IDs.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.ralvedex.doctor.Bean.MessageChildInformation;
import com.ralvedex.doctor.Bean.ReadingHabitsTypeDataBeam;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.LabelViewFactory;

import java.util.List;

public class ChildSelectView extends BaseItemView {

    private Context context;

    // 1. 孩子复选框
    private CheckBox selectCheckBox;

    // 2. 患者信息
    // 孩子信息
    private SimpleDraweeView avatar;
    private TextView childNameText;
    private CheckBox latestCheckBox;
    private TextView genderAgeText;
    private FlexboxLayout medicationTags;
    private FlexboxLayout diagnosisTags;
    // 服务信息
    private TextView serviceStatusText;
    private TextView serviceTimeText;

    private View topLine;

    private ChildSelectData data;

    public ChildSelectView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.item_add_receive_child, this, true);

        selectCheckBox = findViewById(R.id.select_cb);
        avatar = findViewById(R.id.child_avatar);
        childNameText = findViewById(R.id.tv_child_name);
        latestCheckBox = findViewById(R.id.latest_cb);
        genderAgeText = findViewById(R.id.tv_gender_and_age);
        medicationTags = findViewById(R.id.flexbox_layout_medication_tags);
        diagnosisTags = findViewById(R.id.flexbox_layout_tentativeDiagnosis_tags);
        serviceStatusText = findViewById(R.id.tv_service_status);
        serviceTimeText = findViewById(R.id.tv_service_time);
        topLine = findViewById(R.id.top_line);
        // The top divider stays hidden for every row, because setData never changes it.
        topLine.setVisibility(GONE);

        selectCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox toggles itself before this handler runs, so isChecked already gives
                // the new state: true means it was just ticked.
                if (selectCheckBox.isChecked()) {
                    data.listener.onSelect(data.beam, data.position);
                } else {
                    data.listener.onDeselect(data.beam, data.position);
                }
            }
        });

        findViewById(R.id.m_child_info_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChildHomepageActivity.class);
                // These extras match the ones ReadingHabitTypeView sends from its info block, with
                // the flag always true.
                intent.putExtra("com.ralvedex.doctor.CHILD_ID", data.beam.getChildId());
                intent.putExtra("com.ralvedex.doctor.CHILD_TYPE", "growingDevelopment");
                intent.putExtra("com.ralvedex.doctor.ORDER_ID",data.beam.getOrderId());
                intent.putExtra("iskinsey",true);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public byte getType() {
        return 36;
    }

    @Override
    public void setData(Object data){

        // A null item leaves the view showing the previous item's content.
        if (null == data){
            return;
        }

        this.data = (ChildSelectData) data;

        ReadingHabitsTypeDataBeam beam =  this.data.beam;


        // Reset before loading so a reused view never keeps the previous child's picture.
        avatar.setImageResource(R.drawable.customer_head_img);

        // set checked
        selectCheckBox.setChecked(beam.isSelected());
        // keep the placeholder when there is no avatar
        if (beam.getGravatar() != null) {
            avatar.setImageURI(Uri.parse(beam.getGravatar()));
        }

        // 孩子基本信息
        childNameText.setText(beam.getName());
        // The string resource is a format pattern filled with sex first and age second.
        genderAgeText.setText(String.format(getResources().getString(R.string.item_reading_habit_type_gender_age),beam.getSex(),beam.getAge()));

        // 孩子用药体征
        List<MessageChildInformation.SignBean> medicationSignBeans = beam.getMedicationSign();

        // Clearing first is needed because the view is reused, and without it tags from earlier
        // items would pile up; each tag's color string must be one Color.parseColor accepts, such
        // as #RRGGBB, or binding throws.
        medicationTags.removeAllViews();
        for (MessageChildInformation.SignBean medicationSignBean:medicationSignBeans) {
            medicationTags.addView(LabelViewFactory.createLabel(context,medicationSignBean.getName(),Color.parseColor(medicationSignBean.getColor())));
        }

        // 孩子疑似诊断结果
        List<MessageChildInformation.SignBean> tentativeDiagnosisSignBeans = beam.getTentativeDiagnosisSign();

        // Uses the same clear-then-fill step for diagnosis tags, with the same color rule.
        diagnosisTags.removeAllViews();
        for (MessageChildInformation.SignBean tentativeDiagnosisSignBean:tentativeDiagnosisSignBeans) {
            diagnosisTags.addView(LabelViewFactory.createLabel(context,tentativeDiagnosisSignBean.getName(),Color.parseColor(tentativeDiagnosisSignBean.getColor())));
        }

        // 孩子服务状态
        serviceStatusText.setText(beam.getServiceStatus());
    }

}

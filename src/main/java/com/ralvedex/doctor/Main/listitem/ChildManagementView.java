/*
 * Renders one child-management row from a ChildManagementItem. The constructor inflates the layout
 * and caches its views once. setData then rebinds every field each time the adapter supplies an
 * item, so a recycled row keeps no stale values. Tapping the row opens either the detail screen or
 * the child homepage, depending on questionSource. The type 13 returned here matches
 * ChildManagementItem, and that is how the adapter pairs the two.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.ralvedex.doctor.Bean.ChildInfo;
import com.ralvedex.doctor.Bean.ChildManageInfo;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.Child.TuoyuDetailInfoActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.LabelViewFactory;

public class ChildManagementView extends BaseItemView {

    private LinearLayout contentLayout;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView genderAgeView;
    private TextView consInfoView;
    private TextView serviceTimeView;
    private TextView serviceStatusView;
    private TextView statusView;
    private FlexboxLayout tagsLayout;


    public ChildManagementView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_child_management_content, this);
        contentLayout = findViewById(R.id.llyt_content);
        avatarView = findViewById(R.id.civ_child_avatar);
        nameView = findViewById(R.id.tv_child_name);
        genderAgeView = findViewById(R.id.tv_gender_and_age);
        consInfoView = findViewById(R.id.tv_cons_info);
        serviceTimeView = findViewById(R.id.tv_service_time);
        serviceStatusView = findViewById(R.id.tv_service_status);
        statusView = findViewById(R.id.user_status);
        tagsLayout = findViewById(R.id.flexbox_layout_tags);
    }

    @Override
    public byte getType() {
        return 13;
    }

    /**
     * 数据绑定
     *
     * @param data 数据项 {@link com.ralvedex.doctor.Main.listitem.ChildManagementItem}
     */
    @Override
    public void setData(Object data) {
        final ChildManagementItem item = (ChildManagementItem) data;

        ChildManageInfo info = item.getInfo();

        // The placeholder is set before the URL so it shows while the image loads or if loading
        // fails.
        avatarView.getHierarchy().setPlaceholderImage(R.drawable.customer_head_img);
        avatarView.setImageURI(Uri.parse(info.getAvatarUrl()));

        nameView.setText(info.getName());
        genderAgeView.setText(String.format("%s,%s", info.getSex(), info.getAge()));
        // Negative counts are shown as 0. For example, phoneTimes -1 and questionTimes 3 are
        // formatted as 0 and 3.
        consInfoView.setText(getContext().getString(R.string.text_phone_word_cons_count,
                info.getPhoneTimes() >= 0 ? info.getPhoneTimes() : 0,
                info.getQuestionTimes() >= 0 ? info.getQuestionTimes() : 0));
        // For "prematureBaby" children the row shows the content text instead of the service
        // period line.
        final String serviceTime = "prematureBaby".equals(item.getInfo().getChildType())
                ? item.getInfo().getContent() : String.format("服务周期: %s", info.getServiceTime());
        serviceTimeView.setText(serviceTime);
        serviceStatusView.setText(info.getServiceStatus());

        // Consultation counts are shown only for the "normal" child type. getChildType must not be
        // null here, because equals is called on it.
        consInfoView.setVisibility(info.getChildType().equals("normal") ? VISIBLE : GONE);

        info.getChildType();
        info.getChildType().equals("growingDevelopment");
        //高危标志
        if (info.getChildType().equals("growingDevelopment") && (info.getHighRiskFlag()!=null&&info.getHighRiskFlag())) {
            statusView.setVisibility(View.VISIBLE);
            ((GradientDrawable) statusView.getBackground().mutate()).setColor(Color.parseColor(info.getHighRiskColor()));
        } else {
            // Hidden explicitly so a recycled row does not keep the badge from an earlier bind.
            statusView.setVisibility(GONE);
        }

        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // questionSource 2 goes to TuoyuDetailInfoActivity with the order and child ids.
                // Any other value opens the child homepage and passes item.flag as the last
                // argument.
                if(item.getInfo().questionSource==2){
                    TuoyuDetailInfoActivity.runInto(getContext(), item.getInfo().getOrderId(), item.getInfo().getChildId());
                }else {
                    getContext().startActivity(ChildHomepageActivity.getStartIntent(getContext(), false, false,
                            item.getInfo().getChildId(), item.getInfo().getChildType(), item.getInfo().getOrderId(), item.flag));
                }
            }
        });

        // Cleared first so tags from the previous bind do not pile up. A null or empty sign list
        // leaves the layout empty.
        tagsLayout.removeAllViews();
        if (info.getSign() != null && info.getSign().size() > 0) {
            for (int i = 0, j = info.getSign().size(); i < j; i++) {
                ChildInfo.ChildTag tag = info.getSign().get(i);
                // Each tag color goes through Color.parseColor, which throws
                // IllegalArgumentException for a string it cannot parse.
                tagsLayout.addView(LabelViewFactory.createLabel(getContext(), tag.getName(), Color.parseColor(
                        tag.getColor())));
            }
        }
    }

}

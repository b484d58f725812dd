/*
 * Row view for a TelConsData entry. It binds the entry's TelConsResp to the avatar, child name,
 * relative time with call count, description and picture grid. Tapping the avatar opens
 * ChildHomepageActivity with the child id, type and order id, but only when the jump flag is set.
 * Tapping the reply area starts NewTelCallBackActivity with the doctor's phone number and the
 * consultation id. Both listeners read consData when tapped, so they act on the most recently
 * bound entry and depend on setData having run first.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvedex.doctor.util.StringUtil2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Bean.TelConsResp;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.Question.NewTelCallBackActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.view.NetworkPictureGridView;

import java.util.Locale;

/**
 * 回拨会话 display item view
 */

public class ItemViewCallBackCons extends BaseItemView {


    @BindView(R.id.civ_child_avatar)
    SimpleDraweeView mCivChildAvatar;
    @BindView(R.id.tv_child_name)
    TextView mTvChildName;
    @BindView(R.id.tv_duration_num)
    TextView mTvDurationNum;
    @BindView(R.id.tv_cons_des)
    TextView mTvConsDes;
    @BindView(R.id.network_picture_grid_view)
    NetworkPictureGridView mNetworkPictureGridView;
    @BindView(R.id.llayout_reply)
    LinearLayout mLlayoutReply;
    /**
     * Null until setData receives a TelConsData; both click listeners read it when tapped.
     */
    private TelConsResp consData;

    public ItemViewCallBackCons(Context context) {
        super(context);
        inflate(context, R.layout.itemview_call_back_cons, this);
        // Binding has to follow inflate, because the annotated ids must already exist in this
        // view's hierarchy.
        ButterKnife.bind(this);

        mCivChildAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the jump flag off, the avatar tap does nothing.
                if (consData.isJumpFlag()){
                    Intent intent = new Intent(getContext(), ChildHomepageActivity.class);
                    intent.putExtra("com.ralvedex.doctor.CHILD_ID", consData.getChildId());
                    intent.putExtra("com.ralvedex.doctor.CHILD_TYPE", consData.getType());
                    intent.putExtra("com.ralvedex.doctor.ORDER_ID", consData.getOrderId());
                    getContext().startActivity(intent);
                }

            }
        });
        mLlayoutReply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NewTelCallBackActivity.start(getContext(), consData.getDoctorPhonenumber(),consData.getId());
            }
        });
    }

    @Override
    public void setData(Object data) {
        // Data of any other type is ignored, and the row keeps its previous content.
        if (data instanceof TelConsData) {
            consData = ((TelConsData) data).getResponse();

            mCivChildAvatar.setImageURI(consData.getGravatar());
            mTvChildName.setText(consData.getChildName());
            // With calltimes 0 or less the text is just the relative time; with calltimes 3, for
            // example, format_tel_duration_num receives the relative time and 3.
            String timestamp = consData.getCalltimes() <= 0 ? CommonUtils.formatRelativeTime(consData.getTime()) :
                    String.format(Locale.getDefault(), getContext().getString(R.string.format_tel_duration_num),CommonUtils.formatRelativeTime(consData.getTime()), consData.getCalltimes());

            mTvDurationNum.setText(timestamp);
            // The reply area, which is the only way to reach NewTelCallBackActivity here, shows
            // only when canReply is true.
            mLlayoutReply.setVisibility(consData.isCanReply() ?View.VISIBLE:View.GONE);
            // An empty description hides the view, but its text is still set so the view never
            // keeps an older description.
            mTvConsDes.setVisibility(StringUtil2.isEmpty(consData.getDes())? View.GONE :View.VISIBLE);
            mTvConsDes.setText(consData.getDes());

            // getPics must not be null. An empty list hides the grid, and otherwise the grid is
            // shown and given the pictures.
            if(consData.getPics().size() <= 0){
                mNetworkPictureGridView.setVisibility(View.GONE);
            }else{
                mNetworkPictureGridView.setVisibility(View.VISIBLE);
                mNetworkPictureGridView.setData(consData.getPics());
            }

        }


    }

    @Override
    public byte getType() {
        return 43;
    }
}

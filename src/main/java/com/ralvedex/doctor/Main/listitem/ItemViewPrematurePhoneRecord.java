/*
 * Row view for a PrematureRecordItem showing a premature-baby phone record. It binds the avatar
 * with a placeholder, the child name, an optional duration, the relative time, optional text and a
 * picture grid. The recordData field is set on each bind and read by the avatar's click listener,
 * which opens ChildHomepageActivity through getStartIntent with type "prematureBaby" when the
 * record's jump flag is set.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvedex.doctor.util.StringUtil2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Bean.PrematurePhoneRecordData;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.view.NetworkPictureGridView;

public class ItemViewPrematurePhoneRecord extends BaseItemView {
    @BindView(R.id.civ_child_avatar)
    SimpleDraweeView mCivChildAvatar;
    @BindView(R.id.tv_child_name)
    TextView mTvChildName;
    @BindView(R.id.tv_cons_date)
    TextView mTvConsDate;
    @BindView(R.id.tv_cons_duration)
    TextView mTvConsDuration;
    @BindView(R.id.network_picture_grid_view)
    NetworkPictureGridView mNetworkPictureGridView;
    @BindView(R.id.tv_cons_content)
    TextView mTvConsContent;

    /**
     * Holds the bound item so the avatar listener can reach its record; null until the first
     * PrematureRecordItem is bound.
     */
    private PrematureRecordItem recordData;



    public ItemViewPrematurePhoneRecord(final Context context) {
        super(context);

        inflate(context, R.layout.item_view_premature_phone_record, this);
        // Binding runs after inflate so the annotated ids exist in the row's hierarchy.
        ButterKnife.bind(this);

        mCivChildAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getStartIntent receives the record's child and order ids, the literal type
                // "prematureBaby", and false for each boolean argument.
                if (recordData.getRecord().isJumpFlag()){
                    Intent intent=ChildHomepageActivity.getStartIntent(getContext(),
                            false, false,recordData.getRecord().getChildId(),"prematureBaby"
                            ,recordData.getRecord().getOrderId(),false ,false);
                    getContext().startActivity(intent);
                }

            }
        });
    }

    @Override
    public void setData(Object data) {
        //        相关数据再设置
        if (data instanceof PrematureRecordItem) {
            recordData=(PrematureRecordItem) data;
            // This local, named like the field, is the inner record bean; the field above keeps
            // the wrapping item.
            PrematurePhoneRecordData.DataListBean recordData= ((PrematureRecordItem) data).getRecord();
            // The placeholder is set before the URI, so it shows while the image loads;
            // getGravatar must be non-null because Uri.parse throws on null.
            mCivChildAvatar.getHierarchy().setPlaceholderImage(R.drawable.customer_head_img);
            mCivChildAvatar.setImageURI(Uri.parse(recordData.getGravatar()));
            mTvChildName.setText(recordData.getChildName());
            // Visibility follows status alone. The text is set only when length is non-empty; for
            // example, "3:20" shows as "时长：3:20".
            mTvConsDuration.setVisibility(recordData.isStatus()? View.VISIBLE :View.GONE);
            if (!StringUtil2.isEmpty(recordData.getLength())) {
                mTvConsDuration.setText(String.format("时长：%s",recordData.getLength()));
            }

            mTvConsDate.setText(CommonUtils.formatRelativeTime(recordData.getTime()));

            String content=recordData.getDes();
            // Null, empty and whitespace-only descriptions all hide the content view.
            if (content != null && content.trim().length() != 0) {
                mTvConsContent.setText(content);
                mTvConsContent.setVisibility(View.VISIBLE);

            } else {
                mTvConsContent.setVisibility(View.GONE);
            }

            // Visibility follows the hasPic flag rather than the size of the list, and getPics is
            // handed to the grid either way.
            mNetworkPictureGridView.setVisibility(recordData.isHasPic()? View.VISIBLE :View.GONE);
            mNetworkPictureGridView.setData(recordData.getPics());
        }

    }

    @Override
    public byte getType() {
        return 41;
    }

}

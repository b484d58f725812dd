/*
 * Shows one doctor team row. setData fills the avatar, name and member count from DoctorTeamData.
 * The click listener set in the constructor opens DoctorTeamActivity with the team id under the
 * extra key id. The listener reads the data field when tapped, so setData must have run first.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.PersonCenter.DoctorTeamActivity;
import com.ralvedex.doctor.Main.R;

public class DoctorTeamItem extends BaseItemView {

    private Context context; //上下文
    private SimpleDraweeView avatar; //头像
    private TextView nameView;
    private TextView countView;
    private DoctorTeamData data;

    @Override
    public byte getType() {
        return 22;
    }

    public DoctorTeamItem(Context context) {
        super(context);
        this.context = context;
        View.inflate(context, R.layout.item_doctor_team_list, this); //加载布局

        this.avatar =  (SimpleDraweeView)findViewById(R.id.doc_head);
        this.nameView = (TextView)findViewById(R.id.doc_name);
        this.countView = (TextView)findViewById(R.id.doc_num);


        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The id comes from the team bound most recently, so a recycled row opens the team
                // it currently shows.
                intent.putExtra("id",data.info.getId());
                intent.setClass(context, DoctorTeamActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void setData(Object data) {
        if(data == null){
            return;
        }
        this.data = (DoctorTeamData)data;

        // A null avatar URL clears the previous image.
        if(this.data.info.getGravatar() != null){
            avatar.setImageURI(Uri.parse(this.data.info.getGravatar())); //头像
        } else {
            avatar.setImageURI((Uri) null);
        }
        nameView.setText(this.data.info.getName());
        // The member count is followed by 人; for example, 5 is shown as 5人.
        countView.setText(this.data.info.getCount()+"人");
    }


}

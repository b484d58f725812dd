/*
 * Draws the doctor header row. The constructor binds the views, moves the header below the status
 * bar, and makes the message icon open MessageActivity. setData fills the avatar, name,
 * representative text, unread-message icon and a formatted summary line from DoctorHeadData. Data
 * of any other type is ignored.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Main.PersonCenter.MessageActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.CommonUtils;

public class DoctorHeadItem extends com.ralvedex.doctor.Main.Adapter.base.BaseItemView {

    private SimpleDraweeView avatar; //头像
    private TextView nameView;
    private TextView representativeView; //代表作
    private ImageView messageIcon; //消息
    private View statusBar; //通知栏
    private TextView infoView;
    private Context context; //上下文
    private DoctorHeadData data; //当前条目对象数据


    public DoctorHeadItem(final Context context) {
        super(context);
        View.inflate(context, R.layout.item_assistanthead, this); //加载布局
        this.context = context;

        this.avatar = (SimpleDraweeView) findViewById(R.id.user_ico);
        this.nameView = (TextView) findViewById(R.id.ass_name);
        this.representativeView = (TextView) findViewById(R.id.representative);
        this.messageIcon = (ImageView) findViewById(R.id.iv_message);
        this.statusBar = findViewById(R.id.status_bar_lay);
        this.infoView = (TextView) findViewById(R.id.des_info);

        // Runs once per item. Each call adds the status bar height to rl_head's height again, so a
        // second call would double the offset.
        adjustStatusBarPadding();

        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        messageIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageActivity.class);
                context.startActivity(intent);
            }
        });


    }

    @Override
    public void setData(Object data) {
        if (data == null) return;
        if (data instanceof DoctorHeadData) {

            this.data = (DoctorHeadData) data;
            avatar.setImageURI(Uri.parse(this.data.info.getGravatar()));
            nameView.setText(this.data.info.getName());
            // A null or empty representative clears the text, so a recycled header never keeps an
            // older value.
            if (this.data.representative != null && !"".equals(this.data.representative)){
                representativeView.setText(this.data.representative);
            }else{
                representativeView.setText("");
            }
            // An unread system message count above zero picks the new-notification icon; zero or
            // less picks the empty one.
            Drawable messageDraw = ContextCompat.getDrawable(context,this.data.info.getUnReadSysinfoCount() > 0 ? R.drawable.ic_noti_new : R.drawable.ic_noti_none);
            messageIcon.setImageDrawable(messageDraw);
            // The format string receives the name's first character and the served family count.
            // charAt(0) throws StringIndexOutOfBoundsException when the name is empty.
            infoView.setText(String.format(context.getString(R.string.text_doctor_service_family_count), this.data.info.getName().charAt(0), this.data.info.getServiceFamilyCount()));
        }
    }

    @Override
    public byte getType() {
        return 19;
    }

    private void adjustStatusBarPadding() {
        // Applies only from KitKat on; older versions keep the layout's own spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = CommonUtils.getStatusBarHeight(context);
            //按状态栏高度设置顶部边距
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
            // Pushes the status bar view down by the bar height; for example, a 24 px status bar
            // gives a top margin of 24 px.
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            //改变widget的高度，让布局不覆盖状态栏,(layout中不需要写首行高度)
            ViewGroup.LayoutParams lp = findViewById(R.id.rl_head).getLayoutParams();
            // rl_head grows by the same amount. For example, a 200 px header with a 24 px status
            // bar becomes 224 px, so its content keeps its original space below the bar.
            lp.height += statusBarHeight;
            findViewById(R.id.rl_head).setLayoutParams(lp);
        }
    }
}

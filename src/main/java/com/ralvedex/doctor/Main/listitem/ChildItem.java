/*
 * Shows one child row from ChildData. setData writes the avatar, name, sex and age, and the
 * service status and period. It then rebuilds the colored flag labels and the high-risk badge, and
 * installs the click listener last. On click, the bound child's questionSource decides between the
 * Tuoyu detail screen and the child homepage. Because the listener is installed in setData, a row
 * responds to taps only after its first bind.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.ralvedex.doctor.Bean.ChildInformation;
import com.ralvedex.doctor.Bean.MessageChildInformation;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.Child.TuoyuDetailInfoActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.LabelViewFactory;

import java.util.List;

public class ChildItem extends BaseItemView {

    private Context context; //上下文
    private SimpleDraweeView avatar; //用户头像
    private TextView nameView; //用户名
    private TextView genderView; //性别
    private TextView serviceInfoView; //服务信息
    private TextView serviceTimeView;
    private TextView serviceStatusView; //服务状态
    private FlexboxLayout flagsLayout; //用户标识
    private LinearLayout stateLayout; //用户高风险状态标识
    private ChildData data; //当前条目对象
    private TextView extraText;
    private TextView extraTextTwo;

    public ChildItem(final Context context) {
        super(context);
        View.inflate(context, R.layout.item_child, this); //加载布局
        this.context = context;

        this.avatar = (SimpleDraweeView) findViewById(R.id.child_head);
        this.nameView = (TextView) findViewById(R.id.child_name);
        this.genderView = (TextView) findViewById(R.id.child_gender);
        this.serviceInfoView = (TextView) findViewById(R.id.service_info);
        this.serviceTimeView = (TextView) findViewById(R.id.service_time);
        this.serviceStatusView = (TextView) findViewById(R.id.service_status);
        this.flagsLayout = (FlexboxLayout) findViewById(R.id.user_flag_ll);
        this.stateLayout = (LinearLayout) findViewById(R.id.user_state);
    }

    @Override
    public void setData(Object data) {
        if (data == null) {
            return;
        }
        this.data = (ChildData) data;
        // A null avatar URL clears the previous image.
        if(this.data.info.getGravatar()!=null){
            avatar.setImageURI(Uri.parse(this.data.info.getGravatar())); //用户头像
        } else {
            avatar.setImageURI((Uri) null);
        }
        nameView.setText(this.data.info.getName()); //用户名
        // Sex and age are joined by two tab characters into one line of text.
        genderView.setText(this.data.info.getSex() + "\t\t" + this.data.info.getAge()); //性别和年龄
        serviceStatusView.setText(this.data.info.getServiceStatus()); //服务状态
        // The period is inserted after a fixed prefix through %s, so a null service time is
        // printed as the text null.
        serviceTimeView.setText(String.format("服务周期:%s",this.data.info.getServiceTime())); //服务周期
        List<MessageChildInformation.SignBean> sign = this.data.info.getSign(); //用户标识列表
        // Labels are rebuilt from scratch on each bind; a null list leaves none. Each color must
        // be a string Color.parseColor accepts, such as "#FF0000", or it throws
        // IllegalArgumentException.
        flagsLayout.removeAllViews(); //移除当前控件中的所有的子控件
        if(sign!= null){//如果用户标识列表不为空
            for(MessageChildInformation.SignBean bean : sign){ //遍历用户标识
                View label = LabelViewFactory.createLabel(context,bean.getName(), Color.parseColor(bean.getColor())); //创建标签控件
                flagsLayout.addView(label); //向容器中添加View
            }
        }

        // The badge color must also be a string that Color.parseColor accepts. The badge layout is
        // emptied on both branches, so a recycled row never keeps the previous child's badge.
        if(this.data.info.isHighRiskFlag()){ //是否为高风险用户
            stateLayout.removeAllViews();
            View badgeView = LabelViewFactory.createBadge(context,"!" ,Color.parseColor(this.data.info.getHighRiskColor()));
            stateLayout.addView(badgeView);
        }else{
            stateLayout.removeAllViews();
        }
        // Installs a new click listener on every bind. It reads the data field when tapped, so it
        // always acts on the child bound most recently.
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("questionSource-=-=-=-=-=-=-=-=-=-=-=-"+data.info.questionSource);
                // A questionSource of 2 is the only value that opens TuoyuDetailInfoActivity with
                // the order and child ids. Every other value opens the child homepage on the
                // growingDevelopment section, passing the same ids.
                if(data.info.questionSource == 2){
                    TuoyuDetailInfoActivity.runInto(context,data.info.getOrderId(),data.info.getChildId());
                }else{
                    context.startActivity(ChildHomepageActivity.getStartIntent(context,false,false,data.info.getChildId(),"growingDevelopment",data.info.getOrderId(),true));
                }
            }
        });
    }

    /**
     * 返回当前条目对象类型
     */
    @Override
    public byte getType() {
        return 21;
    }


}

/*
 * Shows a system notice's title and content, and on tap shows a toast chosen by the notice's type.
 * setData reads type, title and content before touching any widget. A missing key therefore leaves
 * the row's texts unchanged and shows an error toast.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.SingleToast;

import org.json.JSONObject;

public class SystemInfoView extends BaseItemView {

    private Context context;
    private TextView nameText;
    private TextView newsText;
    public SystemInfoView(Context context){
        super(context);
        this.context = context;

        RelativeLayout.inflate(context, R.layout.specialist_system_info_item, this);

        nameText = findViewById(R.id.name);
        newsText = findViewById(R.id.news);
    }

    public SystemInfoData data;
    @Override
    public void setData(Object o){

        data = (SystemInfoData) o;
        final JSONObject json = data.json;
        try {
            final String type = json.getString("type");
            final String title = json.getString("title");
            final String content = json.getString("content");

            nameText.setText(title);
            newsText.setText(content);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Example: "formulateFollowUpProgram" and "normal" each get their own toast,
                    // and any other type does nothing on tap.
                    if ("formulateFollowUpProgram".equals(type)) {
                        SingleToast.show("跳到制定随访计划界面！");
                    } else if ("normal".equals(type)) {
                        SingleToast.show("跳到消息详情界面！");
                    }
                }
            });

        } catch (Exception ex) {
            SingleToast.show("加载数据失败，原因为"+ex.toString());
        }
    }

    @Override
    public byte getType() {
        return 12;
    }
}

/*
 * Builds the doctor's settings menu at runtime. A fixed list of eight labels becomes clickable
 * rows, with thin dividers between them, inside the layout's index container. Each row's view id
 * is its position in the list, and the row click handler maps that position to the screen it
 * opens. The order of the labels and the order of the switch cases must therefore stay aligned.
 * The action-bar icon opens a help page whose URL is built from the logged-in doctor's
 * credentials.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.IM.ReplyPlateActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;
import com.ralvedex.doctor.util.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetServiceIndexActivity extends BaseActivity implements OnClickListener {

    private Context context;

    private List<String> items = new ArrayList<String>();

    private LinearLayout indexLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_service_index_activity);
        // context must be assigned before initView, because the row and divider builders create
        // their views from it.
        context = this;
        initView();
    }

    private void initView() {

        setTitle("设置");
        setActionImage(R.drawable.icon_help_wenhao);
        setActionVisibility(View.VISIBLE);

        AppHelper.getPref(context, "doctorCode");

        // Each label's position becomes its row's view id (0 to 7) and picks the target screen in
        // the click switch of createItemView. Inserting or reordering a label shifts every later
        // screen unless the switch cases move with it.
        items.add("修改用户名");
        items.add("修改密码");
        items.add("电话接诊时间设置");
        items.add("服务自主定价");
        items.add("服务方式设置");
        items.add("门诊时间设置");
        items.add("模板设置");
        items.add("下载06成长汇");

        // refreshItems needs this container assigned and the label list filled before it runs.
        indexLayout = (LinearLayout) findViewById(R.id.index);

        refreshItems();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    private void refreshItems() {
        // Clearing first means a repeated call rebuilds the rows instead of appending a second
        // copy.
        indexLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            indexLayout.addView(createItemView("" + i, items.get(i)));
            // Dividers go only between rows, so eight labels give eight rows and seven dividers.
            if (i != items.size() - 1) {
                indexLayout.addView(createDivider());
            }
        }
    }

    /**
     * 创建单元相应的项目布局
     */
    private RelativeLayout createItemView(String itemId, String itemName) {
        RelativeLayout layout = new RelativeLayout(context);
        LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutparams);
        layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.navi_btn_bg));
        // View padding is given in pixels, not density-independent units.
        layout.setPadding(60, 40, 60, 40);
        // The id is the label's index, passed as a string by refreshItems and parsed back, e.g.
        // "6" becomes 6. The click handler below reads it through getId.
        layout.setId(Integer.parseInt(itemId));

        // 添加文字
        TextView nameTextView = new TextView(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        nameTextView.setText(itemName);
        nameTextView.setTextColor(getResources().getColor(R.color.textlight));
        nameTextView.setTextAppearance(context, R.style.person_deep);
        nameTextView.setTextSize(16);
        nameTextView.setLayoutParams(params1);
        layout.addView(nameTextView);

        // 添加箭头
        ImageView enterImageView = new ImageView(context);
        enterImageView.setBackgroundResource(R.drawable.right_arrow);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the arrow to the right edge while the label stays at the left.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(enterImageView, params);

        // 添加相应事件
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int id = arg0.getId();
                // Example: tapping the row with id 6, the template settings label, opens
                // ReplyPlateActivity with isCenter set to true. Any id outside 0 to 7 falls to the
                // default branch and does nothing.
                switch (id) {
                    case 0: {
                        Intent intent = new Intent(SetServiceIndexActivity.this, SetLoginNameActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 1: {
                        Intent intent = new Intent(SetServiceIndexActivity.this, SetPWDActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 2: {
                        Intent intent = new Intent(context, SetTelTimeActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 3:
                        Intent yyyyIntent = new Intent(context, ServicePacksIndexActivity.class);
                        startActivity(yyyyIntent);
                        break;
                    case 4: {
                        Intent intent = new Intent(context, SetServiceWayActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 5:
                        startActivity(OutpatientTimeSettingActivity.newIntent(SetServiceIndexActivity.this, false));
                        break;
                    case 6:
                        Intent intent = new Intent(context, ReplyPlateActivity.class);
                        intent.putExtra("isCenter", true);
                        startActivity(intent);
                        break;
                    case 7:
                        Intent ixIntent = new Intent(SetServiceIndexActivity.this, WebActivity.class);
                        // The page address is DocApplication.baseUrl followed by a fixed path.
                        ixIntent.putExtra("url", DocApplication.baseUrl + "/agreement/family-qrcode.jsp");
                        ixIntent.putExtra("title", "下载06成长汇");
                        startActivity(ixIntent);
                        break;

                    default:
                        break;
                }
            }
        });

        return layout;
    }

    private View createDivider() {
        View line = new View(context);
        line.setBackgroundResource(R.color.gray);
        // The divider is one pixel tall, with 60-pixel side margins that match the row padding.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.setMargins(60, 0, 60, 0);
        line.setLayoutParams(params);
        return line;
    }

    /**
     * Runs when the action-bar help icon enabled in initView is tapped. It passes secretKey and
     * doctorId to DoctorApiRequests.getServiceHelpUrl and opens the returned URL in WebActivity.
     */
    @Override
    protected void onClickAction() {
        Intent it = new Intent(this, WebActivity.class);
        Map<String, String> param = new HashMap<String, String>();
        param.put("secretKey", DocApplication.secretKey);
        param.put("doctorId", DocApplication.doctorId);

        it.putExtra("url", DoctorApiRequests.getServiceHelpUrl(param));
        it.putExtra("title", "服务设置说明");
        startActivity(it);
    }

}

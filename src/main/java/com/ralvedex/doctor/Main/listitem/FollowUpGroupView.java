/*
 * Binds a follow-up conversation row from FollowUpGroupData's JSON: avatar, team name, last
 * message and an unread badge. Most required keys are read before any widget changes. A missing or
 * mistyped key jumps to the catch, which shows a toast and removes the row's click handler.
 * Tapping the avatar always opens the child's homepage. Tapping elsewhere on the row opens the
 * group chat when the group flag is set, and the same homepage otherwise.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.IM.Group.GroupIMDetailActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.ImageLoadTask;
import com.ralvedex.doctor.util.SingleToast;

import org.json.JSONObject;

public class FollowUpGroupView extends BaseItemView {

    private Context context;
    private TextView nameText;
    private TextView newsText;
    private TextView figureText;
    private ImageView headImage;

    public FollowUpGroupView(Context context){
        super(context);
        this.context = context;

        RelativeLayout.inflate(context, R.layout.specialist_follow_up_group_item, this);

        nameText = findViewById(R.id.name);
        newsText = findViewById(R.id.news);
        figureText = findViewById(R.id.figure);
        headImage = findViewById(R.id.head_image);

    }

    /**
     * Both click handlers read this field at click time, so they follow the item bound last.
     */
    public FollowUpGroupData data;
    @Override
    public void setData(Object o){

        // The cast is outside the try, so a null or wrong item type throws to the caller instead
        // of reaching the toast.
        data= (FollowUpGroupData) o;
        final JSONObject json = data.json;
        try {
            // getString and getInt throw JSONException on a missing key, which sends control to
            // the catch.
            final String orderId = json.getString("orderId");
            String name = json.getString("doctorTeamName");
            final String childId = json.getString("childId");
            final int unreadCount = json.getInt("unReadCount");
            String url = json.getString("gravatar");

            new ImageLoadTask(context,headImage,R.drawable.customer_head_img,false).execute(url);
            nameText.setText(name);
            newsText.setText(json.getString("lastTalk"));

            // Example: an unReadCount of 0 hides the badge, and 3 shows "3". VISIBLE is set
            // explicitly because a reused row may have been hidden.
            if (unreadCount == 0){
                figureText.setVisibility(GONE);
            }
            else {
                figureText.setText("" + unreadCount);
                figureText.setVisibility(VISIBLE);
            }

            // The avatar's own listener takes its taps, so they do not also reach the row listener
            // below.
            headImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ChildHomepageActivity.class);
                    intent.putExtra("com.ralvedex.doctor.CHILD_ID", childId);
                    intent.putExtra("com.ralvedex.doctor.CHILD_TYPE", "growingDevelopment");
                    intent.putExtra("com.ralvedex.doctor.ORDER_ID",orderId);
                    intent.putExtra("iskinsey",data.group);
                    context.startActivity(intent);
                }
            });

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (data.group) {

                        Intent intent = new Intent(context, GroupIMDetailActivity.class);
                        //用Bundle携带数据
                        Bundle bundle = new Bundle();
                        // The order ID is passed as the group chat's ID.
                        bundle.putString("groupId", orderId);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        // Hides the badge at once, but the record's count is unchanged, so binding
                        // the same item again shows it again.
                        figureText.setVisibility(GONE);
                    }
                    else {
                        Intent intent = new Intent(context, ChildHomepageActivity.class);
                        intent.putExtra("com.ralvedex.doctor.CHILD_ID", childId);
                        intent.putExtra("com.ralvedex.doctor.CHILD_TYPE", "growingDevelopment");
                        intent.putExtra("com.ralvedex.doctor.ORDER_ID",orderId);
                        intent.putExtra("iskinsey",data.group);
                        context.startActivity(intent);
                    }
                }
            });

        } catch (Exception ex) {
            SingleToast.show("加载数据失败，原因为"+ex.toString());
            // Clears the row handler so a tap on a failed row does not open the previous binding's
            // target.
            setOnClickListener(null);
        }
    }

    @Override
    public byte getType() {
        return 11;
    }
}

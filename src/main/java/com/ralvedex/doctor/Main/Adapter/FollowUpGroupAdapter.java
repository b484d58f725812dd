package com.ralvedex.doctor.Main.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvedex.doctor.Main.IM.Group.GroupIMDetailActivity;
import com.ralvedex.doctor.Main.PersonCenter.ViewFinder;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.ImageLoadTask;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows follow-up group chats with their latest message and an unread badge, and opens the group
 * chat when a row is tapped.
 */
public class FollowUpGroupAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context;
    private JSONArray items;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    String placeholderText = "";
    String placeholderHint = "";

    public FollowUpGroupAdapter(Context Context) {
        this.context = Context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Must be set before the list asks for getCount, since items.length() throws while items is
     * null.
     */
    public void setItems(JSONArray items) {
        this.items = items;
    }

    public int getCount() {
        return items.length();
    }

    public Object getItem(int position) {
        try {
            return items.get(position);
        } catch (JSONException e) {
            // An out-of-range position returns the Integer 0 rather than a JSONObject.
            return 0;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View vi, ViewGroup parent) {
        View itemView = vi;

        if (itemView == null)
            itemView = inflater.inflate(R.layout.specialist_follow_up_group_item, null);

        try {
            JSONObject obj = (JSONObject) items.getJSONObject(position);
            TextView name = (TextView) ViewFinder.findCachedView(itemView, R.id.name);
            TextView news = (TextView) ViewFinder.findCachedView(itemView, R.id.news);
            ImageView img = (ImageView) ViewFinder.findCachedView(itemView, R.id.head_image);
            final TextView figure = (TextView) ViewFinder.findCachedView(itemView, R.id.figure);

            final String orderId = obj.getString("orderId");
            final String doctorTeamName = obj.getString("doctorTeamName");
            final int unReadCount = obj.getInt("unReadCount");
            String url = obj.getString("gravatar");
            new ImageLoadTask(context, img, R.drawable.de).execute(url);
            name.setText(doctorTeamName);

            String lastTalk = obj.getString("lastTalk");
            news.setText(lastTalk);
            // The badge is hidden at zero and explicitly shown otherwise, so recycled rows do not
            // keep a stale badge state.
            if (unReadCount == 0) {
                figure.setVisibility(View.GONE);
            } else {
                figure.setText(unReadCount + "");
                figure.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, GroupIMDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The order id is what the group chat screen receives as its group id.
                    bundle.putString("groupId", orderId);

                    intent.putExtras(bundle);
                    context.startActivity(intent);

                    // Hiding the badge here is only local; the next bind shows it again from
                    // unReadCount unless the data is refreshed.
                    figure.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
            // A missing field leaves the row partly bound, possibly still showing values from a
            // recycled item; its click target is cleared.
            Log.e("06Community_doctor", "加载adapter失败，原因为" + ex.toString(), ex);
            itemView.setOnClickListener(null);
        }

        return itemView;
    }

}

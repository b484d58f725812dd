/*
 * Lists group members from a JSONArray so the user can pick one. Tapping a row returns that row's
 * displayed name to SelectGroupMembenActivity as the selectmembername extra with RESULT_OK and
 * closes the activity. For this to work, the context passed in must be that activity. Members
 * whose role is family have 家长 (parent) appended to their name.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvedex.doctor.Main.IM.Group.SelectGroupMembenActivity;
import com.ralvedex.doctor.Main.PersonCenter.ViewFinder;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.ImageLoadTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGroupMemberAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Held by reference and read on every call, so it must not be null.
     */
    private JSONArray members;
    private Context context;

    public SelectGroupMemberAdapter(Context Context, JSONArray members) {
        this.context = Context;
        this.members = members;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return members.length();
    }

    public Object getItem(int position) {
        try {
            return members.get(position);
        } catch (JSONException e) {
            // A missing entry yields the Integer 0 instead of an exception.
            return 0;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View vi, ViewGroup parent) {
        View itemView = vi;

        if (itemView == null)
            itemView = inflater.inflate(R.layout.select_group_member_item, null);

        try {
            final TextView nameView = (TextView) ViewFinder.findCachedView(itemView, R.id.name);
            ImageView img = (ImageView) ViewFinder.findCachedView(itemView, R.id.head_image);

            // A non-object entry throws ClassCastException, which the broad catch below handles.
            JSONObject obj = (JSONObject) members.get(position);
            String url = obj.getString("gravatar");
            new ImageLoadTask(context, img, R.drawable.de2).execute(url);

            String role = obj.getString("role");
            String name = obj.getString("name");
            // For example, a member named X with role family is shown as X家长.
            if ("family".equals(role)) {
                name = name + "家长";
                nameView.setText(name);
            } else {
                nameView.setText(obj.getString("name"));
            }

            // The name is read from the TextView at click time, so the returned name includes any
            // 家长 suffix.
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("selectmembername", nameView.getText().toString());
                    ((SelectGroupMembenActivity) context).setResult(Activity.RESULT_OK, intent);
                    ((SelectGroupMembenActivity) context).finish();
                }
            });
        } catch (Exception ex) {
            Log.e("06Community_doctor", "加载adapter失败，原因为" + ex.toString(), ex);
            // Clears the listener so a recycled row that failed to bind cannot return the member
            // it showed before.
            itemView.setOnClickListener(null);
        }

        return itemView;
    }

}

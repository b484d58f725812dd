/*
 * Renders a JSONArray of picture questions as rows with title, unread badge, content, a time,
 * avatar and child name, and opens IMDetailActivity when a row is tapped. Every field is read with
 * a throwing getter, so one missing key leaves the row unbound and without a click handler.
 * Tapping also clears the unread count in the row's own JSONObject, so the badge stays hidden when
 * the row is bound again. setItems must precede the first getCount and does not notify the list.
 */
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

import com.ralvedex.doctor.Main.IM.IMDetailActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.ImageLoadTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载医生端列表
 */
public class PictureQuestionAdapter extends BaseAdapter{

    private LayoutInflater inflater = null;
    private JSONArray items;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
    private Context context;
    private boolean isAnswer;//判断是否是回答，加载列表不同
    private String freeType;

    public PictureQuestionAdapter(Context context, boolean isAnswer ,String freeType) {
        // 新建适配器
        this.context = context;
        this.isAnswer = isAnswer;
        this.freeType = freeType;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(JSONArray items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int arg0) {
        try {
            return items.get(arg0);
        } catch (JSONException e) {
            return 0;
        }
    }

    @Override
    public long getItemId(int posiion) {

        return posiion;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup parent) {

        View itemView = convertView;
        if (itemView == null) {
            itemView = (View) inflater.inflate(R.layout.picture_question_list,
                    null);
        }

        JSONObject jsonObject;
        try {
            //处理textView显示
            jsonObject = items.getJSONObject(arg0);
            // Title, content, both dates and unReadCount are all required here, unlike the
            // optional reads in the free-question list.
            String title = jsonObject.getString("title");
            final String questionId = jsonObject.getString("id");
            Date submit_date = new Date(jsonObject.getLong("submitDate"));
            Date last_update_date = new Date(jsonObject.getLong("lastUpdateDate"));
            String submitDateString = dateFormat.format(submit_date);
            String lastUpdateDateString = dateFormat.format(last_update_date);
            String content = jsonObject.getString("content");//问题（或回答）内容
            String childName = jsonObject.getString("childName");
            String sex = jsonObject.getString("sex");
            String gravatar = jsonObject.getString("gravatar");//头像Url
            final String childId = jsonObject.getString("childId");
            final TextView figure = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.figure);
            // The badge is hidden before unReadCount is read. A record missing that key aborts the
            // bind, and the row then shows no stale count.
            figure.setVisibility(View.GONE);
            // Kept for the click handler, which writes into this same object inside items.
            final JSONObject record = jsonObject;
            int unReadCount = jsonObject.getInt("unReadCount");
            TextView questionTitle = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.question_title);
            questionTitle.setText(title);

            //处理未读图标
            if(unReadCount != 0 ){
                // Any non-zero count shows as text, e.g. 3 gives "3"; zero hides the badge.
                figure.setVisibility(View.VISIBLE);
                figure.setText(unReadCount + "");
            } else{
                figure.setVisibility(View.GONE);
            }


            TextView questionContent = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.question_content);
            TextView time = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.time);
            ImageView imageUrl=(ImageView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.child_image);
            ImageLoadTask loadImage=new ImageLoadTask(context,imageUrl,R.drawable.customer_head_img);
            loadImage.execute(gravatar);

            TextView child_name = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.child_name);


            questionContent.setText(content);
            // Answer lists show when the question was submitted; other lists show when it was last
            // updated.
            if(isAnswer){
                time.setText(submitDateString);
            }else{
                time.setText(lastUpdateDateString);
            }
            child_name.setText(childName);

            // Only sex "男" gets the main color; any other value is orange.
            if (sex.equals("男")){
                child_name.setTextColor(context.getResources().getColor(R.color.main));
            }else{
                child_name.setTextColor(context.getResources().getColor(R.color.orange));
            }

            // Each bind replaces the handler so a recycled view opens this row's question and
            // child.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intentGroup = new Intent(context,
                            IMDetailActivity.class);// 详情页面
                    Bundle bundle = new Bundle();
                    bundle.putString("questionId", questionId);
                    bundle.putString("childId", childId);
                    bundle.putBoolean("isAnswer",isAnswer);
                    bundle.putString("isFree" , freeType);
                    intentGroup.putExtras(bundle);
                    // Hiding the badge right away updates the row without a notifyDataSetChanged.
                    // Zeroing unReadCount in record keeps a later rebind of this position from
                    // showing the badge again.
                    figure.setVisibility(View.GONE);
                    try {
                        record.put("unReadCount" , 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        record.put("unReadCount" , 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Started from the context, so no result comes back to this list.
                    context.startActivity(intentGroup);
                }
            });


        } catch (JSONException e1) {
            // Clearing the click stops a row left with stale text from opening the previous
            // record's question.
            Log.e("06Community_doctor", "加载adapter失败，原因为" + e1.toString(), e1);
            itemView.setOnClickListener(null);
        }


        return itemView;
    }
}

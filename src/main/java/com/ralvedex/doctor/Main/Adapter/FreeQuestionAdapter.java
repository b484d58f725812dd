/*
 * Renders a JSONArray of questions as rows with title, child age, answering doctor, content,
 * submit time, avatar and child name, and opens IMDetailActivity for a tapped row. setItems must
 * be called before the list asks for a count. It does not notify, so the caller follows it with
 * notifyDataSetChanged. The detail screen is started from the given fragment with request code
 * 273, so its result returns to that fragment. isAnswer switches the doctor-name line and the
 * isSelf flag passed to the detail screen.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.IM.IMDetailActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.ImageLoadTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.dorlatia.xtjc.utils.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载医生端列表
 */
public class FreeQuestionAdapter extends BaseAdapter{

    private LayoutInflater inflater = null;
    private JSONArray items;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
    private Context context;
    private boolean isAnswer;//判断是否是回答，加载列表不同
    private String freeType;
    private Fragment fragment;

    public FreeQuestionAdapter(Context context, boolean isAnswer ,String freeType, Fragment fragment) {
        // 新建适配器
        this.context = context;
        this.isAnswer = isAnswer;
        this.freeType = freeType;
        this.fragment = fragment;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(JSONArray items){
        this.items = items;
    }

    @Override
    public int getCount() {
        // Throws if setItems has not been called; an empty array gives an empty list.
        return items.length();
    }

    @Override
    public Object getItem(int arg0) {
        try {
            return items.get(arg0);
        } catch (JSONException e) {
            // A failed lookup yields the Integer 0 instead of a JSON value.
            return 0;
        }
    }

    @Override
    public long getItemId(int posiion) {

        return posiion;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View itemView = convertView;
        if (itemView == null) {
            itemView = (View) inflater.inflate(R.layout.free_question_list,
                    null);
        }

        // A missing or mistyped id, title, date or child id ends the whole block, so the row keeps
        // whatever text and colors a recycled view last held; its click handler is cleared.
        JSONObject jsonObject;
        try {
            jsonObject = items.getJSONObject(position);
            final String title = jsonObject.getString("questionTitle");
            final String questionId = jsonObject.getString("id");
            Date date = new Date(jsonObject.getLong("submitDate"));
            String dateString = dateFormat.format(date);
            // The opt reads below never throw: a missing key gives "" or 0. For example, a missing
            // childAge counts as 0 and selects the month-age label.
            String questionContence = jsonObject.optString("questionContent");//问题（或回答）内容
            String hospitalName = jsonObject.optString("hospitalName");//回答的医院名称
            String doctorId = jsonObject.optString("doctorId");//判断是不是当前主治医生

            String childName = jsonObject.optString("childName");
            String sex = jsonObject.optString("sex");
            String gravatar = jsonObject.optString("gravatar");//头像Url
            int childAge = jsonObject.optInt("childAge");//小朋友年龄
            String childAgeName = jsonObject.optString("childAgeName");//小朋友年龄
            String doctorName = jsonObject.optString("doctorName");
            final String childId = jsonObject.getString("childId");
            TextView questionTitle = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.question_title);
            questionTitle.setText(title);
            TextView age = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.age);
            // Under 12, the age is labelled in months: childAge 8 gives "月龄：" plus childAgeName,
            // while 12 or more gives "年龄：". Only childAgeName is shown, not the number itself.
            if(childAge < 12){
                age.setText("月龄：" + childAgeName);
            } else{
                age.setText("年龄：" + childAgeName);
            }
            TextView  doctorNameText = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.doctor_name);
            final boolean isSelf;
            // Only answer lists show the responder. The line is colored main when doctorId equals
            // DocApplication.doctorId, and gray otherwise.
            if(isAnswer){
                if(doctorId.equals(DocApplication.doctorId)){
                    isSelf = true;
                    doctorNameText.setTextColor(context.getResources().getColor(R.color.main));
                }else{
                    isSelf = false;
                    doctorNameText.setTextColor(context.getResources().getColor(R.color.gray_color));
                }
                // The hospital name stands in when no doctor name is given. With neither, the line
                // is made INVISIBLE, so it still keeps its space in the row.
                if(StringUtils.isNull(doctorName)){
                    doctorNameText.setText("回答人:" + hospitalName);
                }else{
                    doctorNameText.setText("回答人:" + doctorName);
                }
                if(StringUtils.isNull(doctorName) && StringUtils.isNull(hospitalName)){
                    doctorNameText.setVisibility(View.INVISIBLE);
                }else{
                    doctorNameText.setVisibility(View.VISIBLE);
                }
            }else{
                // Question lists never mark a row as the doctor's own.
                isSelf = false;
                doctorNameText.setVisibility(View.INVISIBLE);
            }


            TextView questionContent = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.question_content);
            TextView time = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.time);
            ImageView imageUrl=(ImageView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.child_image);
            // A new ImageLoadTask is started on every bind, with customer_head_img passed as its
            // drawable argument.
            ImageLoadTask loadImage=new ImageLoadTask(context,imageUrl,R.drawable.customer_head_img);
            loadImage.execute(gravatar);

            TextView child_name = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.child_name);


            questionContent.setText(questionContence);
            time.setText(dateString);
            child_name.setText(childName);

            // Only sex "男" uses the main color; any other value, including an empty one, uses
            // orange.
            if (sex.equals("男")){
                child_name.setTextColor(context.getResources().getColor(R.color.main));
            }else{
                child_name.setTextColor(context.getResources().getColor(R.color.orange));
            }

            final int position_pos = position;
            // The click handler captures this row's ids, title, position and isSelf. It replaces
            // the handler a recycled view carried for its previous row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intentGroup = new Intent(context,
                            IMDetailActivity.class);// 详情页面
                    Bundle bundle = new Bundle();
                    bundle.putString("questionId", questionId);
                    bundle.putString("childId", childId);
                    bundle.putBoolean("isAnswer", isAnswer);
                    bundle.putString("isFree", freeType);
                    bundle.putString("title", title);
                    bundle.putInt("freeposition" , position_pos);
                    bundle.putBoolean("isSelf" , isSelf);
                    intentGroup.putExtras(bundle);
                    fragment.startActivityForResult(intentGroup, 273);
                }
            });


        } catch (JSONException e1) {
            // Logging keeps one bad record from breaking the whole list. Clearing the click stops
            // the stale row from opening the previous record's question.
            Log.e("06Community_doctor", "加载adapter失败，原因为" + e1.toString(), e1);
            itemView.setOnClickListener(null);
        }


        return itemView;
    }
}

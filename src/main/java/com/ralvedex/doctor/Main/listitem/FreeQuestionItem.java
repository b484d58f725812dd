/*
 * Binds a question JSON object into a list row showing title, child age, answering doctor,
 * content, submit time, avatar and child name, and sets two tap targets. Tapping the avatar opens
 * a child detail screen chosen by the question source. Tapping the row starts IMDetailActivity for
 * a result. setData does all field reads inside one try block, so any missing required key stops
 * binding partway and falls into the catch.
 */
package com.ralvedex.doctor.Main.listitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.Child.TuoyuDetailInfoActivity;
import com.ralvedex.doctor.Main.IM.IMDetailActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.ImageLoadTask;
import com.ralvedex.doctor.util.SingleToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.dorlatia.xtjc.utils.StringUtils;
import org.json.JSONObject;

public class FreeQuestionItem extends BaseItemView {
    public FreeQuestionItem(Context context) {
        super(context);
        this.context = context;
        RelativeLayout.inflate(context, R.layout.free_question_list, this);
        title = (TextView) this.findViewById(R.id.question_title);
        age = (TextView) this.findViewById(R.id.age);
        doctor = (TextView) this.findViewById(R.id.doctor_name);
        content = (TextView) this.findViewById(R.id.question_content);
        schedule = (TextView) this.findViewById(R.id.time);
        childImage = (ImageView) this.findViewById(R.id.child_image);
        childName = (TextView) this.findViewById(R.id.child_name);
    }

    @Override
    public byte getType() {
        return 10;
    }

    /**
     * Formats submitDate milliseconds as year, month, day, hour and minute, with the literal
     * separators written in the pattern.
     */
    private SimpleDateFormat squareFormat = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
    public FreeQuestionData data;
    private Context context;
    private ImageView childImage;
    private TextView title;
    private TextView age;
    private TextView doctor;
    private TextView childName;
    private TextView schedule;
    private TextView content;

    @Override
    public void setData(Object data) {
        this.data = (FreeQuestionData) data;
        JSONObject json = this.data.json;
        try {
            // getString, getLong and getInt throw JSONException when a key is absent or cannot be
            // converted, so every field read here is required; the toast in the catch reports the
            // first one that fails.
            String questionTitle = json.getString("questionTitle");
            String reviewoptionID = json.getString("id");
            Date dataTime = new Date(json.getLong("submitDate"));
            String beginDate = squareFormat.format(dataTime);
            final String questionOutline = json.getString("questionContent");
            String hospitalName = json.getString("hospitalName");
            final String doctorId = json.getString("doctorId");
            String childNameS = json.getString("childName");
            String sex = json.getString("sex");
            String gravatar = json.getString("gravatar");
            int age = json.getInt("childAge");
            String childAge = json.getString("childAgeName");
            final String doctorName = json.getString("doctorName");
            final String childId = json.getString("childId");

            final String questionIdForClick = reviewoptionID;
            title.setText(questionTitle);

            // childAge only picks the label prefix, e.g. 8 takes the first prefix and 12 or more
            // the second; the displayed age text itself comes from childAgeName.
            if (age < 12) {
                this.age.setText("月龄：" + childAge);
            } else {
                this.age.setText("年龄：" + childAge);
            }

            // bl ends true only for an answered question whose doctorId equals the signed-in
            // DocApplication.doctorId; that row is colored with the main color, and bl is later
            // sent to the chat screen as isSelf.
            boolean bl = false;
            if (this.data.answered) {
                doctor.setVisibility(View.VISIBLE);
                if (doctorId.equals(DocApplication.doctorId)) {
                    doctor.setTextColor(context.getResources().getColor(R.color.main));
                    bl = true;
                } else {
                    doctor.setTextColor(context.getResources().getColor(R.color.gray_color));
                    bl = false;
                }
                // Falls back to hospitalName when StringUtils.isNull reports no doctorName. In
                // either case the label becomes INVISIBLE, keeping its space, if the chosen name
                // has no non-whitespace characters.
                if (StringUtils.isNull(doctorName)) {
                    doctor.setText("回答人:" + hospitalName);
                    if (countChars(hospitalName) == 0) {
                        doctor.setVisibility(View.INVISIBLE);
                    }
                } else {
                    doctor.setText("回答人:" + doctorName);
                    if (countChars(doctorName) == 0) {
                        doctor.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                doctor.setVisibility(View.INVISIBLE);
            }
            new ImageLoadTask(context, childImage, R.drawable.customer_head_img, false).execute(gravatar);
            content.setText(questionOutline);

            schedule.setText(beginDate);

            childName.setText(childNameS);
            // A sex value equal to the literal checked colors the name with the main color; any
            // other value, including an empty one, uses orange.
            if (sex.equals("男"))
                childName.setTextColor(context.getResources().getColor(R.color.main));
            else
                childName.setTextColor(context.getResources().getColor(R.color.orange));

            final int position = this.data.position;

            childImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // optInt and optString return 0 and an empty string for missing keys, so this
                    // tap does not throw on an absent source or orderId, and it takes the
                    // ChildHomepageActivity branch whenever source is not 2.
                    int source = json.optInt("questionSource");//咨询来源，2为拓育
                    String orderId = json.optString("orderId");//订单id
                    System.out.println("-=-=-=-=-=-=-----(" + source + ")-----" + orderId);
                    if (2 == source) {
                        TuoyuDetailInfoActivity.runInto(context, orderId, childId);
                    } else {
                        Intent intent = ChildHomepageActivity.getStartIntent(context, false, true, childId, "normal", "");
                        context.startActivity(intent);
                    }
                }
            });
            final boolean isAnswer = bl;

            setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    // Opens IMDetailActivity for a result with request code 273; the cast to
                    // Activity below requires the item to be built with an Activity context.
                    Intent intent = new Intent(context, IMDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("questionId", questionIdForClick);
                    bundle.putString("childId", childId);
                    // isAnswer reads the current data field at tap time, while isSelf and the
                    // other extras use values captured when this binding ran.
                    bundle.putBoolean("isAnswer", FreeQuestionItem.this.data.answered);
                    bundle.putString("isFree", "free");
                    bundle.putString("title", questionTitle);
                    bundle.putInt("freeposition", position);
                    bundle.putBoolean("isSelf", isAnswer);
                    intent.putExtras(bundle);
                    ((Activity) context).startActivityForResult(intent, 273);
                }
            });
        } catch (Exception e) {
            SingleToast.show("加载adapter失败，原因为" + e.toString());
            // Clearing the row listener stops a row whose binding failed from opening the question
            // set by an earlier setData.
            setOnClickListener(null);
        }

    }

    /**
     * Counts characters after trimming and deleting every whitespace run, so null, empty or blank
     * text gives 0 and " a b " gives 2.
     */
    private int countChars(String flag) {
        if (flag == null) {
            return 0;
        } else {
            char[] s = flag.trim().replaceAll("\\s+", "").toCharArray();
            return s.length;
        }
    }

}

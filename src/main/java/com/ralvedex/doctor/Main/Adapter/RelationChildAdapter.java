/*
 * Lists linked children from a JSONArray, each row with avatar, name, a gender badge and age. Each
 * row has two tap targets. The after_service view opens IMDetailActivity for the record's
 * questionId with the title 回访. The avatar frame opens ChildHomepageActivity through
 * getStartIntent with that same questionId. setItems must be called before the list asks for a
 * count and does not notify. Every field is read with a throwing getter, so a record missing any
 * of them is left unbound.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.IM.IMDetailActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.ImageLoadTask;
import com.ralvedex.doctor.util.StringUtil2;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联小朋友的列表
 */
public class RelationChildAdapter extends BaseAdapter{

    private LayoutInflater inflater = null;
    private JSONArray items;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private Context context;
    String firstText = "";
    String secondText = "";

    public RelationChildAdapter(Context context) {
        // 新建适配器
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        View itemView = convertView;
        if (itemView == null) {
            itemView = (View) inflater.inflate(R.layout.relation_child_list,
                    null);
        }

        JSONObject jsonObject;
        try {
            //处理textView显示
            jsonObject = items.getJSONObject(position);
            String gravatar = jsonObject.getString("gravatar");
            final String name = StringUtil2.nullToEmpty(jsonObject.getString("name"));
            final String gender = StringUtil2.nullToEmpty(jsonObject.getString("gender"));
            // questionId is required too; it is the only record value the two click targets carry.
            String age = jsonObject.getString("age");
            final String questionId =  jsonObject.getString("questionId");
            ImageView imageUrl=(ImageView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.childImage);
            TextView childName = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.child_name);
            final TextView child_sex = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.sex);
            TextView child_age = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.age);
            FrameLayout imagefl = (FrameLayout) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.imagefl);
            // Avatar loading starts before the badge and text are set, with customer_head_img
            // passed as the drawable argument.
            ImageLoadTask loadImage=new ImageLoadTask(context,imageUrl,R.drawable.customer_head_img);
            loadImage.execute(gravatar);

            // An empty gender hides the badge. "男" uses list_item_flag_draw, and any other
            // non-empty value uses list_item_flag_draw_girl. In both cases the gender itself is
            // the badge text.
            if("".equals(gender)){
                child_sex.setVisibility(View.GONE);
            } else{
                child_sex.setVisibility(View.VISIBLE);
                if(gender.equals("男")){
                    child_sex.setBackgroundResource(R.drawable.list_item_flag_draw);
                }else{
                    child_sex.setBackgroundResource(R.drawable.list_item_flag_draw_girl);
                }
            }

            childName.setText(name);
            child_sex.setText(gender);
            child_age.setText(age);

            TextView after_service = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.after_service);

            // Both listeners are replaced on every bind so a recycled row acts on this record's
            // questionId.
            after_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,
                            IMDetailActivity.class);// 详情页面
                    Bundle bundle = new Bundle();
                    bundle.putString("questionId", questionId);
                    // Only questionId and a fixed title are passed. Unlike the question lists, no
                    // childId or list flags go with it.
                    bundle.putString("title", "回访");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            imagefl.setOnClickListener(new View.OnClickListener() { // 跳转小朋友资料详情页面
                @Override
                public void onClick(View view) {
                    // The flags and the "normal" type are passed as literals, so every row opens
                    // the homepage the same way apart from questionId.
                    context.startActivity(ChildHomepageActivity.getStartIntent(
                            context, false, true, questionId, "normal", "",
                            false));
                }
            });


        } catch (JSONException e1) {
            // If parsing fails, a recycled row keeps its old content; its click handlers are
            // cleared.
            Log.e("06Community_doctor", "加载adapter失败，原因为" + e1.toString(), e1);
            // Both clear calls look the views up again, because the locals from the try block are
            // out of scope here.
            com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.after_service).setOnClickListener(null);
            com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.imagefl).setOnClickListener(null);
        }


        return itemView;
    }
}

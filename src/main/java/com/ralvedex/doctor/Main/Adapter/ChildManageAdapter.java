/*
 * Binds a caller-owned list of ChildManageInfo records to rows showing avatar, name, gender and
 * age, consultation counts, service period and status. Taps on a row's content area are reported
 * to an OnItemClickListener by position. The list is kept by reference, so the caller changes it
 * and then calls notifyDataSetChanged. It must not be null, because getCount reads its size
 * directly. Rows are recycled through a ChildViewHolder stored in the view tag.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Bean.ChildManageInfo;
import com.ralvedex.doctor.Main.R;

import java.util.List;
import java.util.Locale;

public class ChildManageAdapter extends BaseAdapter {

    private List<ChildManageInfo> childList;

    private Context context;

    private OnItemClickListener listener;

    public ChildManageAdapter(Context context, List<ChildManageInfo> childList, OnItemClickListener listener) {
        this.context = context;
        this.childList = childList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return childList.size();
    }

    @Override
    public Object getItem(int i) {
        return childList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_child_management_content, null);
            holder = new ChildViewHolder();
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.llyt_content);
            holder.avatar = (SimpleDraweeView) view.findViewById(R.id.civ_child_avatar);
            holder.nameText = (TextView) view.findViewById(R.id.tv_child_name);
            holder.genderAgeText = (TextView) view.findViewById(R.id.tv_gender_and_age);
            holder.consultText = (TextView) view.findViewById(R.id.tv_cons_info);
            holder.serviceTimeText = (TextView) view.findViewById(R.id.tv_service_time);
            holder.serviceStatusText = (TextView) view.findViewById(R.id.tv_service_status);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        final ChildManageInfo item = childList.get(position);
        holder.avatar.getHierarchy().setPlaceholderImage(R.drawable.customer_head_img);
        holder.avatar.setImageURI(Uri.parse(item.getAvatarUrl()));
        holder.nameText.setText(item.getName());
        // Joins sex and age with a comma, e.g. sex "男" and age "3" give "男,3".
        holder.genderAgeText.setText(item.getSex() + "," + item.getAge());
        // Locale.CHINESE fixes number formatting; phoneTimes 2 and questionTimes 5 yield
        // "电话咨询2次|图文咨询5次".
        holder.consultText.setText(String.format(Locale.CHINESE, "电话咨询%d次|图文咨询%d次", item.getPhoneTimes(), item.getQuestionTimes()));
        holder.serviceTimeText.setText(String.format("服务周期: %s", item.getServiceTime()));
        holder.serviceStatusText.setText(item.getServiceStatus());

        // Consultation counts are shown only for the "normal" child type. Any other type hides the
        // line with GONE, so the row closes up around it.
        if(item.getChildType().equals("normal")) {
            holder.consultText.setVisibility(View.VISIBLE);
        } else {
            holder.consultText.setVisibility(View.GONE);
        }

        // A fresh listener is attached on each bind so a recycled row reports its current
        // position. The listener field is read at click time, so setOnItemClickListener also
        // affects rows already on screen.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position);
            }
        });

        return view;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onClick(int position);
    }

    static class ChildViewHolder {

        LinearLayout contentLayout;

        SimpleDraweeView avatar;

        TextView nameText;

        TextView genderAgeText;

        TextView consultText;

        TextView serviceTimeText;

        TextView serviceStatusText;
    }
}

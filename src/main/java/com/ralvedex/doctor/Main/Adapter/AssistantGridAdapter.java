/*
 * Backs a GridView that shows the doctors linked to an Aide, followed by an add cell and, when
 * needed, a delete cell. setBeans copies the given list, appends a TYPE_ADD bean, appends a
 * TYPE_DELETE bean when more than one doctor is given, and then notifies the grid. getView picks
 * one of three layouts by each bean's type. It reuses convertView through a per-type holder kept
 * in the view tag. Until setBeans runs, the grid is empty.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Bean.ReceiverBeam;
import com.ralvedex.doctor.Main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Aide角色关联的大医及添加、删除键的GridView数据Adapter
 * <p>
 * 设置列表时会在末尾追加添加键，关联的大医多于一位时再追加删除键
 */
public class AssistantGridAdapter extends BaseAdapter {

    /**
     * The three type values double as view-type indexes, so they must stay 0, 1 and 2 to fit
     * getViewTypeCount.
     */
    public static final int TYPE_DOCTOR = 0;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_DELETE = 2;

    private LayoutInflater inflater;

    private Context context;

    @Override
    public Object getItem(int position) {
        return getBeanAt(position);
    }

    /**
     * 列表数据源
     */
    private List<ReceiverBeam> beans;

    public AssistantGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 配置Aide关联的大医列表
     *
     * @param receivers 大医的Bean类对象的列表
     */
    public void setBeans(List<ReceiverBeam> receivers) {
        // receivers must not be null. It is copied so the appended cells never land in the
        // caller's list. Example: two doctors give [doctor, doctor, add, delete] with getCount 4,
        // one doctor gives [doctor, add], and an empty list gives just [add].
        List<ReceiverBeam> newBeans = new ArrayList<>();
        newBeans.addAll(receivers);

        ReceiverBeam bean = new ReceiverBeam();
        bean.setType(TYPE_ADD);
        newBeans.add(bean);

        if (receivers.size() > 1) {
            ReceiverBeam b = new ReceiverBeam();
            b.setType(TYPE_DELETE);
            newBeans.add(b);
        }

        this.beans = newBeans;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // Returns 0 until setBeans has run, so the grid draws nothing before data arrives.
        return beans == null ? 0 : beans.size();
    }

    public ReceiverBeam getBeanAt(int position) {
        // Null only before setBeans; after that, an out-of-range position throws from List.get.
        return beans == null ? null : beans.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three TYPE constants; every getItemViewType result must lie in 0..2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Beans from the caller's list are drawn by their own getType value, so only those
        // reporting TYPE_DOCTOR get the doctor layout.
        return beans.get(position).getType();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View itemView;

        // The holder casts below rely on the framework passing back a convertView of the same view
        // type, because add and delete share one layout but keep different holder classes in the
        // tag.
        switch (getItemViewType(position)) {
            case TYPE_DOCTOR:
                DoctorViewHolder doctorHolder;
                if (convertView == null) {
                    itemView = inflater.inflate(R.layout.assistan_gridview_item, null);
                    doctorHolder = new DoctorViewHolder();
                    doctorHolder.avatar = (SimpleDraweeView) itemView.findViewById(R.id.doc_head);
                    doctorHolder.nameText = (TextView) itemView.findViewById(R.id.doc_name);
                    itemView.setTag(doctorHolder);
                } else {
                    itemView = convertView;
                    doctorHolder = (DoctorViewHolder) itemView.getTag();
                }
                doctorHolder.nameText.setText(beans.get(position).getName());
                // A null avatar clears any recycled image.
                if (beans.get(position).getGravatar() != null) {
                    doctorHolder.avatar.setImageURI(beans.get(position).getGravatar());
                } else {
                    doctorHolder.avatar.setImageURI((Uri) null);
                }

                break;
            case TYPE_ADD:
                AddViewHolder addHolder;
                if (convertView == null) {
                    // Add and delete cells inflate the same add_delete_item layout and differ only
                    // in the icon set on add_iv.
                    itemView = inflater.inflate(R.layout.add_delete_item, null);
                    addHolder = new AddViewHolder();
                    addHolder.addIcon = (ImageView) itemView.findViewById(R.id.add_iv);
                    itemView.setTag(addHolder);
                } else {
                    itemView = convertView;
                    addHolder = (AddViewHolder) itemView.getTag();
                }
                addHolder.addIcon.setImageResource(R.drawable.icon_add);
                break;
            case TYPE_DELETE:
                DeleteViewHolder deleteHolder;
                if (convertView == null) {
                    itemView = inflater.inflate(R.layout.add_delete_item, null);
                    deleteHolder = new DeleteViewHolder();
                    deleteHolder.deleteIcon = (ImageView) itemView.findViewById(R.id.add_iv);
                    itemView.setTag(deleteHolder);
                } else {
                    itemView = convertView;
                    deleteHolder = (DeleteViewHolder) itemView.getTag();
                }
                deleteHolder.deleteIcon.setImageResource(R.drawable.ico_item_delete);
                break;
            default:
                // Types outside the three constants return convertView unchanged.
                itemView = convertView;
                break;
        }
        return itemView;
    }

    private class DoctorViewHolder {

        public SimpleDraweeView avatar;
        public TextView nameText;

    }

    private class AddViewHolder {

        private ImageView addIcon;

    }

    private class DeleteViewHolder {

        private ImageView deleteIcon;

    }
}

/*
 * Binds VoiceGuidsItem beans to item_conservice_voice_guids rows through a view holder kept in
 * each row's tag. Only the first row shows the section header. Its more-button and the title area
 * of every row both open VoiceGuidsKnowledgeActivity, and each row shows the item's thumbnail,
 * title and content. The items list is held by reference and must be non-null.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Bean.VoiceGuidsItem;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.knowledge.VoiceGuidsKnowledgeActivity;

import java.util.List;

public class VoiceGuidsAdapter extends BaseAdapter {

    private Context context;
    private List<VoiceGuidsItem> items;

    public VoiceGuidsAdapter(Context context, List<VoiceGuidsItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // An empty list yields no rows, so the header never appears.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VoiceGuidsViewHolder holder;
        if (convertView == null) {
            // Inflating against parent without attaching lets the XML layout params apply while
            // the ListView attaches the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.
                    item_conservice_voice_guids, parent, false);
            holder = new VoiceGuidsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VoiceGuidsViewHolder) convertView.getTag();
        }
        VoiceGuidsItem item = items.get(position);
        // Reset on every bind so that a recycled view which was once the first row does not keep
        // its header.
        holder.headerLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if (position == 0) {
            holder.headerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_voice_guids));
            holder.headerTitle.setText(R.string.voice_guide_knowledge);
            // Set only while binding row 0; recycled rows keep this listener but hide the header.
            holder.headerMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(VoiceGuidsKnowledgeActivity.createIntent(context, false));
                }
            });
        }

        // Every row's title area opens the full voice guide list, the same target as the header
        // more-button; nothing here opens a single item.
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(VoiceGuidsKnowledgeActivity.createIntent(context, false));
            }
        });
        // Null and empty URLs both fall back to icon_default; any other value is parsed and loaded
        // by the SimpleDraweeView.
        if (item.getThumbnailUrl() != null && !"".equals(item.getThumbnailUrl())) {
            holder.icon.setImageURI(Uri.parse(item.getThumbnailUrl()));
        } else {
            holder.icon.setImageResource(R.drawable.icon_default);
        }
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getContent());
        return convertView;
    }

    /**
     * Looks up the child views once per inflated row, so later binds of a recycled row reuse them
     * without findViewById.
     */
    static class VoiceGuidsViewHolder {
        LinearLayout headerLayout;
        ImageView headerIcon;
        TextView headerTitle;
        ImageView headerMore;

        SimpleDraweeView icon;
        TextView title;
        TextView desc;
        RelativeLayout contentLayout;
        RelativeLayout titleLayout;

        VoiceGuidsViewHolder(View view) {
            headerLayout = (LinearLayout) view.findViewById(R.id.llyt_item_header);
            headerIcon = (ImageView) view.findViewById(R.id.iv_header_icon);
            headerTitle = (TextView) view.findViewById(R.id.tv_header_title);
            headerMore = (ImageView) view.findViewById(R.id.iv_header_more);

            icon = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
            title = (TextView) view.findViewById(R.id.tv_title);
            desc = (TextView) view.findViewById(R.id.tv_desc);
            contentLayout = (RelativeLayout) view.findViewById(R.id.rlyt_content);
            titleLayout = (RelativeLayout) view.findViewById(R.id.title_rl);
        }
    }
}

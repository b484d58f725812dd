/*
 * Binds a list of SpecialistKnowledgeItem beans to rows of item_conservice_specialist_knowledge,
 * reusing rows through a view holder kept in each row's tag. Only the first row shows the section
 * header, and its more-button opens SpecialistKnowledgeActivity. Every row shows the item's
 * thumbnail, title and content. Tapping a row's content opens that item's detail page through
 * GeneralWebActivity.createShareIntent. The list is held by reference, so the adapter reads
 * whatever it holds at each redraw.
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
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.SpecialistKnowledgeItem;
import com.ralvedex.doctor.Main.GeneralWebActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.knowledge.SpecialistKnowledgeActivity;
import com.ralvedex.doctor.request.RequestSender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialistKnowledgeAdapter extends BaseAdapter {

    private Context context;
    private List<SpecialistKnowledgeItem> items;

    public SpecialistKnowledgeAdapter(Context context, List<SpecialistKnowledgeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must be non-null; an empty list yields no rows, so the header is never shown
        // either.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SpecialistViewHolder holder;
        if (convertView == null) {
            // Inflating against parent without attaching lets the XML layout params apply while
            // the ListView attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.
                    item_conservice_specialist_knowledge, parent, false);
            holder = new SpecialistViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SpecialistViewHolder) convertView.getTag();
        }
        final SpecialistKnowledgeItem item = items.get(position);
        // Visibility is set on every bind, not only for row 0, because a recycled view that was
        // once the first row would otherwise keep its header visible.
        holder.headerLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if (position == 0) {
            holder.headerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_special_konwledge));
            holder.headerTitle.setText(R.string.specialist_knowledge);
            // The header listener is set only when binding row 0; a recycled row keeps it, but its
            // header is hidden.
            holder.headerMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(SpecialistKnowledgeActivity.createIntent(context, false));
                }
            });
        }

        // Null and empty URLs both fall back to the bundled icon_default; any other value is
        // parsed and handed to the SimpleDraweeView.
        if (item.getThumbnailUrl() != null && !"".equals(item.getThumbnailUrl())) {
            holder.icon.setImageURI(Uri.parse(item.getThumbnailUrl()));
        } else {
            holder.icon.setImageResource(R.drawable.icon_default);
        }
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getContent());
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item id goes in as dicId and share is fixed to 1; whatever
                // RequestSender.buildQueryString returns for these pairs is appended directly
                // after from=android.
                Map<String, String> params = new HashMap<>();
                params.put("dicId", String.valueOf(item.getId()));
                params.put("share", "1");
                String url = DocApplication.baseUrl + "/doctor/showPushInfoDicDetail.xhtml?from=android" + RequestSender
                        .buildQueryString(params);
                // The title, content and thumbnail URL are passed to createShareIntent together
                // with the page URL and the boolean flags.
                context.startActivity(GeneralWebActivity
                        .createShareIntent(context, false, url, item.getTitle(), item
                                .getContent(), item.getThumbnailUrl(), true, false));
            }
        });
        return convertView;
    }

    /**
     * Finds the eight child views once per inflated row, so later binds of a recycled row skip
     * findViewById.
     */
    static class SpecialistViewHolder {
        LinearLayout headerLayout;
        ImageView headerIcon;
        TextView headerTitle;
        ImageView headerMore;

        SimpleDraweeView icon;
        TextView title;
        TextView desc;
        RelativeLayout contentLayout;

        SpecialistViewHolder(View view) {
            headerLayout = (LinearLayout) view.findViewById(R.id.llyt_item_header);
            headerIcon = (ImageView) view.findViewById(R.id.iv_header_icon);
            headerTitle = (TextView) view.findViewById(R.id.tv_header_title);
            headerMore = (ImageView) view.findViewById(R.id.iv_header_more);

            icon = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
            title = (TextView) view.findViewById(R.id.tv_title);
            desc = (TextView) view.findViewById(R.id.tv_desc);
            contentLayout = (RelativeLayout) view.findViewById(R.id.rlyt_content);
        }
    }
}

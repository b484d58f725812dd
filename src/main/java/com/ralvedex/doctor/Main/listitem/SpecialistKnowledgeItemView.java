/*
 * Shows a specialist knowledge entry as a row with a thumbnail, a title and content text, taking a
 * SpecialistKnowledgeData from the adapter. setData fills the views and puts a click listener on
 * the content area. On a tap, the listener builds a detail-page URL from the entry's id and opens
 * it through GeneralWebActivity's share intent, passing the title, content and thumbnail along.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.SpecialistKnowledgeItem;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.GeneralWebActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.RequestSender;

import java.util.HashMap;
import java.util.Map;

/**
 * 专家知识
 */
public class SpecialistKnowledgeItemView extends BaseItemView {
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private RelativeLayout contentLayout;

    public SpecialistKnowledgeItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_specialist_knowledge, this);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        contentLayout = (RelativeLayout) findViewById(R.id.rlyt_content);
    }


    @Override
    public void setData(Object data) {
        SpecialistKnowledgeData sData = (SpecialistKnowledgeData) data;
        final SpecialistKnowledgeItem knowledge = sData.getKnowledge();
        // A null entry returns before any view is touched, so the row keeps the text, image and
        // listener from its previous binding.
        if (knowledge == null) {
            return;
        }

        // Uri.parse throws on null, so a missing thumbnail URL is parsed as an empty string
        // instead.
        iconView.setImageURI(Uri.parse((knowledge.getThumbnailUrl() == null) ? "" : knowledge.getThumbnailUrl()));
        titleView.setText(knowledge.getTitle());
        descView.setText(knowledge.getContent());
        // The listener goes on the content layout rather than on the whole row view, and it
        // captures this binding's entry.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map holds the entry id as dicId and share as "1";
                // RequestSender.buildQueryString turns it into text that is appended after the
                // from=android parameter.
                Map<String, String> query = new HashMap<>();
                query.put("dicId", String.valueOf(knowledge.getId()));
                query.put("share", "1");
                String url = DocApplication.domain + "/doctor/showPushInfoDicDetail.xhtml" +
                        "?from=android" + RequestSender.buildQueryString(query);

                getContext().startActivity(GeneralWebActivity.createShareIntent(getContext(),
                        false,
                        url,
                        knowledge.getTitle(),
                        knowledge.getContent(),
                        knowledge.getThumbnailUrl(),
                        true, false));

            }
        });
    }

    @Override
    public byte getType() {
        return 26;
    }
}

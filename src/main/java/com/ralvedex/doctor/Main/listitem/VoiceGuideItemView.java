/*
 * Binds one voice guide to a row that shows its thumbnail, title and description. The content area
 * opens the guide's detail page as a shareable web page. setData returns without touching the
 * views when the item holds no guide, so those views keep their previous binding.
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
import com.ralvedex.doctor.Bean.VoiceGuidsItem;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.GeneralWebActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.RequestSender;

import java.util.HashMap;
import java.util.Map;

/**
 * 开讲活动
 */
public class VoiceGuideItemView extends BaseItemView  {

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private RelativeLayout contentLayout;

    public VoiceGuideItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_voice_guids, this);

        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        // The click target is this content layout, not the whole item view.
        contentLayout=(RelativeLayout)findViewById(R.id.rlyt_content);
    }

    @Override
    public void setData(Object data) {
        // Null data, or data of another class, throws here before the null check on the guide.
        VoiceGuideData voiceGuideData = (VoiceGuideData) data;
        final VoiceGuidsItem voiceGuide = voiceGuideData.getVoiceGuide();
        if (voiceGuide == null) {
            return;
        }

        // A null thumbnail URL is replaced with an empty string, so Uri.parse always gets a
        // non-null argument.
        iconView.setImageURI(Uri.parse((voiceGuide.getThumbnailUrl() == null ? "" : voiceGuide.getThumbnailUrl())));
        titleView.setText(voiceGuide.getTitle());
        descView.setText(voiceGuide.getContent());
        // The listener captures this guide and replaces any listener set by an earlier binding.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> param = new HashMap<>();
                // The query carries the guide id and share=1, appended after from=android.
                param.put("id", voiceGuide.getId());
                param.put("share","1");
                String url = DocApplication.baseUrl + "/doctor/showVoiceGuidDetail.xhtml?from=android"
                        + RequestSender.buildQueryString(param);
                // Passes the title, content and thumbnail URL to the share intent, together with
                // the fixed flags true and false.
                getContext().startActivity(GeneralWebActivity.createShareIntent(getContext(), false, url,
                        voiceGuide.getTitle(), voiceGuide.getContent(), voiceGuide.getThumbnailUrl(), true, false));
            }
        });
    }

    @Override
    public byte getType() {
        // Returns 27, the same type that VoiceGuideData reports, so adapters matching views to
        // data by type pair them.
        return 27;
    }
}

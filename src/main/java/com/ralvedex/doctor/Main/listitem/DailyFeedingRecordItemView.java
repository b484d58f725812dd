/*
 * List row for a FeedRecordItem that shows the record's title and its description rendered from
 * HTML. Tapping the content area opens GeneralWebActivity on a server page for that record's
 * details. The page is addressed by the record's child id and its date string, and that date also
 * titles the web screen.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.FeedRecord;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.GeneralWebActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.RequestSender;

import java.util.HashMap;
import java.util.Map;

public class DailyFeedingRecordItemView extends BaseItemView {

    private TextView titleView,descView;
    private LinearLayout contentView;
    public DailyFeedingRecordItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_more_daily_feeding_record,this);
        titleView= (TextView) findViewById(R.id.tv_feed_title);
        descView= (TextView) findViewById(R.id.tv_feed_desc);
        contentView= (LinearLayout) findViewById(R.id.llyt_content);

    }

    @Override
    public void setData(Object data) {
        // Data must be a non-null FeedRecordItem: another type fails the cast, and null throws
        // when getRecord is called.
        final FeedRecord record= ((FeedRecordItem) data).getRecord();
        // A null record returns before anything is set, so the row keeps the text and click
        // listener from its previous bind.
        if (record==null)return;
        titleView.setText(record.getTitle());
        descView.setText(Html.fromHtml(record.getDes()));

        // The listener is replaced on every bind, so it always captures the record bound last.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<>();
                params.put("childId", record.getChildId());
                params.put("requestDate",record.getAddDatestr());
                // The url is SERVER_URL plus the detail path with from=android, followed directly
                // by buildQueryString's output for childId and requestDate.
                String url = DocApplication.SERVER_URL + "/doctor/dailyFeedingRecordsDetail.xhtml?from=android" + RequestSender.buildQueryString(params);
                String title = record.getAddDatestr() + "喂养记录详情";
                getContext().startActivity(GeneralWebActivity.createIntent(getContext(), false, url, title));
            }
        });
    }

    /**
     * Returns 17, the same type reported by FeedRecordItem.
     */
    @Override
    public byte getType() {
        return 17;
    }
}

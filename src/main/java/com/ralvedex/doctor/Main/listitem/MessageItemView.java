/*
 * Shows one sent message as its content and a formatted timestamp, and opens a web detail page for
 * it on tap. setData reads the id, title, content and date keys and formats the date. It then
 * builds the detail URL with the id as a query parameter and binds a click handler that loads that
 * URL with no cache.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.request.RequestSender;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageItemView extends BaseItemView {
    private Context context;
    private TextView dateText;
    private TextView messageText;
    /**
     * Formats in the device's default time zone, so the same date value can print differently on
     * devices set to different zones.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public MessageItemView(Context context){
        super(context);
        this.context = context;

        RelativeLayout.inflate(context, R.layout.send_message_list_item, this);

        dateText = findViewById(R.id.date);
        messageText = findViewById(R.id.message);
    }

    public MessageItemData data;
    @Override
    public void setData(Object o){

        data = (MessageItemData) o;
        final JSONObject json = data.json;

        // Any missing key aborts binding with a toast, leaving the texts from the previous item
        // and clearing its click target.
        try {
            final String id = json.getString("id");
            final String title = json.getString("title");
            final String content = json.getString("content");
            // The value is epoch milliseconds, as Date's constructor takes it; for example, 1000
            // means one second past the epoch.
            long dt = json.getLong("date");

            Date d = new Date(dt);
            String date = dateFormat.format(d);

            messageText.setText(content);
            dateText.setText(date);

            // This local map hides the data field inside the try block.
            Map<String, String> data = new HashMap<>();
            data.put("id",id);
            // The id is appended after the fixed path and its "from" parameter through
            // RequestSender.buildQueryString.
            final String url = DocApplication.BASE_URL + "/doctor/sendMessageToUsersDetail/20170803.xhtml?from=android" + RequestSender.buildQueryString(data);

            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the title and URL captured when this item was bound.
                    WebActivity.runInNoCache(context,title,url);
                }
            });

        }catch (Exception ex){
            SingleToast.show("加载数据失败，原因为"+ex.toString());
            setOnClickListener(null);
        }
    }

    @Override
    public byte getType() {
        return 33;
    }
}

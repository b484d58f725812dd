/*
 * List row that shows a TitleItem's title and, on tap, opens MessageSendActivity for a result
 * under DocApplication.REQUEST_CODE_SEND_MESSAGE, so the hosting activity receives the outcome. It
 * reports row type 34.
 */
package com.ralvedex.doctor.Main.listitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.PersonCenter.MessageSendActivity;
import com.ralvedex.doctor.Main.R;

public class AddMessageItemView extends BaseItemView {
    /**
     * Last TitleItem bound; its title is copied into nameView.
     */
    private TitleItem textItem;
    private TextView nameView;


    public AddMessageItemView(final Context context) {
        super(context);
        RelativeLayout.inflate(context,R.layout.add_message_item,this);
        nameView= (TextView)this.findViewById(R.id.item_name);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Activity cast means this view must be built with an Activity context; any
                // other Context throws ClassCastException on tap.
                Intent intent = new Intent(context,MessageSendActivity.class);
                ((Activity)context).startActivityForResult(intent,DocApplication.REQUEST_CODE_SEND_MESSAGE);
            }
        });
    }

    @Override
    public void setData(Object data) {
        // Null data returns early, leaving the title from any earlier bind on screen.
        if(data == null)
            return;
        textItem = (TitleItem)data;
        nameView.setText(textItem.title);
    }

    @Override
    public byte getType() {
        return 34;
    }


}

/*
 * Displays a progress bar with a caption for a list row. setData only stores the item, so the
 * caption changes only through setProgressText. progressBar is public so callers can drive it
 * directly.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.R;

public class ProgressItemView extends BaseItemView{


    private TextView progressText;
    public ProgressBar progressBar;
    public ProgressItemData data;

    public ProgressItemView(Context context){

        super(context);

        LinearLayout.inflate(context, R.layout.item_progress_lay, this);

        progressText = findViewById(R.id.item_progress_text);
        progressBar = findViewById(R.id.item_progress_bar);
    }

    public void setProgressText(String t){

        // If the layout has no such text view, findViewById returned null and this call does
        // nothing.
        if (this.progressText!=null)
            this.progressText.setText(t);
    }

    @Override
    public byte getType() {
        return 0;
    }


    @Override
    public void setData(Object o) {
        data = (ProgressItemData)o;
    }
}

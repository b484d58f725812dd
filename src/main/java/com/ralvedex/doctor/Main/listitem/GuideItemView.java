/*
 * Shows one guide entry from a GuideItem2's JSON. setData formats the millisecond date, puts the
 * description into both the short and full text views, and remembers the id that a click passes to
 * IndividuationDetailActivity. Each bind also resets the row to its collapsed state.
 * bindLineCountToggle is a separate helper; once called, it picks the short or full view by line
 * count before every draw.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.IndividuationDetailActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.SingleToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class GuideItemView extends BaseItemView {

    private static final String expandText = "展开";
    private static final String collapseText = "收起";

    public GuideItem2 item;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    private String id;
    private TextView contentView,fullContentView,timeView,toggleView;

    private Context context;

    /**
     * A single formatter per view, reused on every bind; it produces date and time with Chinese
     * unit characters.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");

    public GuideItemView(Context context) {
        super(context);
        this.context = context;
        RelativeLayout.inflate(context, R.layout.guide_item,this);
        contentView = (TextView) findViewById(R.id.content);
        fullContentView = (TextView) findViewById(R.id.content_all);
        timeView = (TextView) findViewById(R.id.time);
        toggleView = (TextView) findViewById(R.id.show_hide);
    }

    @Override
    public byte getType() {
        return 32;
    }

    @Override
    public void setData(Object data) {
        // Any missing date, des or id key throws, the toast is shown and the row keeps its
        // previous contents; its click handler is removed.
        item = (GuideItem2) data;
        final JSONObject json = item.json;
        try{
            // The date key holds epoch milliseconds, the unit Date(long) expects.
            Date date = new Date(json.getLong("date"));
            String dateText = dateFormat.format(date);
            timeView.setText(dateText);
            String desc = json.getString("des");
            // The id is kept in a field, so the click listener always reads the id from the latest
            // successful bind.
            id = json.getString("id");

            contentView.setText(desc);
            fullContentView.setText(desc);

            // Resets the row to the collapsed state: short text shown, full text hidden, toggle
            // reading the expand label.
            toggleView.setText(expandText);
            contentView.setVisibility(View.VISIBLE);
            fullContentView.setVisibility(View.GONE);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,IndividuationDetailActivity.class);
                    intent.putExtra("id",GuideItemView.this.id);
                    context.startActivity(intent);
                }
            });
        }catch(Exception e){
            SingleToast.show("加载数据失败，原因为" + e.toString());
            setOnClickListener(null);
        }

    }

    /**
     * Registers a pre-draw listener on the short view's tree that chooses which text view to show
     * before each draw. More than 2 lines shows the full view and the toggle; 2 or fewer shows the
     * short view and hides the toggle. Returning true lets every draw go ahead. Each call adds a
     * new listener, and the field holds only the most recent one.
     */
    public void bindLineCountToggle(final TextView fullContentView,
                                    final TextView contentView) {
        ViewTreeObserver vto = contentView.getViewTreeObserver();
       preDrawListener =  new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                    // Example: a description laid out in 3 lines switches to the full view, while
                    // one laid out in 2 lines stays in the short view.
                    if (contentView.getLineCount() > 2) {
                        fullContentView.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.GONE);
                        toggleView.setVisibility(View.VISIBLE);
                    } else {
                        fullContentView.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                        toggleView.setVisibility(View.GONE);
                    }
                return true;
            }
        };
        vto.addOnPreDrawListener(preDrawListener);


    }

}

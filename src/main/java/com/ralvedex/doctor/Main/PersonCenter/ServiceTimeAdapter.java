/*
 * Backs a grid of service time slots read from the "serviceTimes" array of a doctor JSON object,
 * and shows each slot as "start-end" text. Either the doctorInfo constructor or bindData supplies
 * the array. The context-only constructor leaves the grid empty until bindData runs. Tapping a
 * cell flips that slot's "enabled" flag inside its own JSON object and recolors the text, so the
 * selection state lives in the JSON data rather than in the views.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvedex.doctor.Main.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务时间段列表，点击切换启用状态。
 */
public class ServiceTimeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stays null until data is bound; getCount and getServiceTime both treat null as an empty
     * list.
     */
    private JSONArray serviceTimes;
    private JSONObject timeObject;

    @Override
    public Object getItem(int position) {
        return getServiceTime(position);
    }

    public ServiceTimeAdapter(Context context) {
        super();
        this.context = context;
    }

    public ServiceTimeAdapter(Context context, JSONObject doctorInfo) {
        super();

        this.context = context;
        this.serviceTimes = doctorInfo.optJSONArray("serviceTimes");

    }

    /**
     * Replaces the array and redraws the grid. If doctorInfo has no "serviceTimes" key, the grid
     * becomes empty.
     */
    public void bindData(JSONObject doctorInfo) {
        this.serviceTimes = doctorInfo.optJSONArray("serviceTimes");

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return serviceTimes == null ? 0 : serviceTimes.length();
    }

    /**
     * Returns null, instead of throwing, when nothing is bound or the index is at or past the end;
     * getView then returns the cell without filling it.
     */
    public JSONObject getServiceTime(int index) {
        return serviceTimes != null && index < serviceTimes.length() ? serviceTimes.optJSONObject(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(context);
            convertView = li.inflate(R.layout.grid_item, parent, false);

        }

        final JSONObject serviceTime = getServiceTime(position);
        if (serviceTime == null) {
            return convertView;
        }

        final TextView timeView = (TextView) ViewFinder.findCachedView(convertView, R.id.tv_item);
        // For a slot such as {"startTime":"08:00","endTime":"12:00"} the cell reads "08:00-12:00";
        // a missing key prints as empty text.
        timeView.setText(serviceTime.optString("startTime") + "-" + serviceTime.optString("endTime"));
        if (serviceTime.optBoolean("enabled")) {
            timeView.setTextColor(context.getResources().getColor(R.color.main));
        } else {
            timeView.setTextColor(context.getResources().getColor(R.color.deep_color));
        }

        // The listener is set again on every bind because recycled cells move between positions.
        // It captures this position's JSON object and TextView, so a tap toggles the slot the cell
        // now shows: main color when enabled, deep_color when disabled.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (!serviceTime.optBoolean("enabled")) {
                    try {
                        serviceTime.put("enabled", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    timeView.setTextColor(context.getResources().getColor(R.color.main));
                } else {
                    try {
                        serviceTime.put("enabled", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    timeView.setTextColor(context.getResources().getColor(R.color.deep_color));
                }
            }
        });

        return convertView;
    }


}

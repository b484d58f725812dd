package com.ralvedex.doctor.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter over a string array whose chosen entry keeps its colour when the spinner is disabled.
 */
public class ColoredSpinnerAdapter extends ArrayAdapter<String> {

    private static final int TEXT_COLOR = 0xFFFF5722;

    public ColoredSpinnerAdapter(Context context, String[] entries) {
        super(context, android.R.layout.simple_spinner_item, entries);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // A fixed colour replaces the item layout's colour list, which would grey the text when
        // the spinner is disabled. Drop-down rows keep their default colours.
        view.setTextColor(TEXT_COLOR);
        return view;
    }
}

/*
 * Splits getView into createView and bindView, both keyed by getItemViewType. A new view is made
 * only when needsNewView says so, and every returned view, new or recycled, is then bound.
 */
package com.yuntongxun.kitsdk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class TypedViewAdapter extends BaseAdapter {
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (needsNewView(convertView, type)) {
            convertView = createView(position, parent, type);
        }
        bindView(convertView, position, type);
        return convertView;
    }

    /**
     * By default any recycled view is reused, whatever its type; subclasses can override to reject
     * one built for another type.
     */
    protected boolean needsNewView(View convertView, int viewType) {
        return convertView == null;
    }

    protected abstract View createView(int position, ViewGroup parent, int type);

    protected abstract void bindView(View convertView, int position, int type);
}

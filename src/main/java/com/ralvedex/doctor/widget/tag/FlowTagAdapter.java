/*
 * Builds a tag view for each non-empty item and keeps them in views, the list shared by every
 * tag's click handler and by getSelectedItems. Subclasses create each tag and decide whether an
 * item is empty or matches a tag. Several tags may start selected from the preselected list, but
 * any tap leaves exactly one selected, so each report after a tap holds one item.
 */
package com.ralvedex.doctor.widget.tag;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one TagView per item for a TagFlowLayout. Tapping a tag selects it alone (the others are
 * cleared) and tells the OnSubscribeListener the selected items; the items of the
 * preselected list start selected.
 */
public abstract class FlowTagAdapter<V extends TagView<T>, T> {

    private Context context;
    private List<T> items;
    /**
     * May be null; it is read only while addTags runs.
     */
    private List<T> selectedItems;
    private List<V> views = new ArrayList<V>();
    private OnSubscribeListener<T> onSubscribeListener;
    protected int itemDefaultDrawable;
    protected int itemSelectDrawable;
    protected int itemDefaultTextColor = 0xFF666666;
    protected int itemSelectTextColor = 0xFFFF5722;

    public FlowTagAdapter(Context context, List<T> items) {
        this(context, items, null);
    }

    public FlowTagAdapter(Context context, List<T> items, List<T> selectedItems) {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
    }

    public Context getContext() {
        return context;
    }

    public void setOnSubscribeListener(OnSubscribeListener<T> onSubscribeListener) {
        this.onSubscribeListener = onSubscribeListener;
    }

    protected abstract boolean checkIsItemSame(V view, T item);

    protected abstract boolean checkIsItemNull(T item);

    protected abstract TagView<T> addTag(T item);

    /** Fills the layout with a tag for each item that is not empty. */
    @SuppressWarnings("unchecked")
    void addTags(TagFlowLayout layout) {
        // Clearing both first makes a repeated call rebuild the tags instead of adding a second
        // set.
        layout.removeAllViews();
        views.clear();
        if (items == null) return;
        for (T item : items) {
            if (checkIsItemNull(item)) continue;
            final V view = (V) addTag(item);
            if (selectedItems != null) {
                for (T selected : selectedItems) {
                    if (!checkIsItemNull(selected) && checkIsItemSame(view, selected)) view.setItemSelected(true);
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tag built by this call is reset, and only the tapped one ends up
                    // selected.
                    for (V other : views) other.setItemSelected(other == view);
                    if (onSubscribeListener != null) onSubscribeListener.onSubscribe(getSelectedItems());
                }
            });
            views.add(view);
            layout.addTag(view);
        }
    }

    /**
     * Returns the items of the selected tags in build order.
     */
    private List<T> getSelectedItems() {
        List<T> selected = new ArrayList<T>();
        for (V view : views) {
            if (view.isItemSelected()) selected.add(view.getItem());
        }
        return selected;
    }
}

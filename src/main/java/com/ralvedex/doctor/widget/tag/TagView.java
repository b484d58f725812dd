/*
 * Holds one item and a selected flag. Every setter stores its value and then calls showState, so
 * the colours and background always follow the current fields, whatever order the setters run in.
 * Until a colour is set it is 0, which draws fully transparent text and outline.
 */
package com.ralvedex.doctor.widget.tag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One tag of a TagFlowLayout: a text on a background, drawn in the default or the selected look.
 * A drawable of 0 stands for a rounded outline in the text colour.
 */
public class TagView<T> extends FrameLayout {

    protected TextView textView;
    private T item;
    private boolean itemSelected;
    private int itemDefaultDrawable, itemSelectDrawable, itemDefaultTextColor, itemSelectTextColor;

    /**
     * The only constructor; it adds the TextView that subclasses reach through the protected field
     * or through getTextView.
     */
    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public TextView getTextView() {
        return textView;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(boolean itemSelected) {
        this.itemSelected = itemSelected;
        showState();
    }

    public void setItemDefaultDrawable(int itemDefaultDrawable) {
        this.itemDefaultDrawable = itemDefaultDrawable;
        showState();
    }

    public void setItemSelectDrawable(int itemSelectDrawable) {
        this.itemSelectDrawable = itemSelectDrawable;
        showState();
    }

    public void setItemDefaultTextColor(int itemDefaultTextColor) {
        this.itemDefaultTextColor = itemDefaultTextColor;
        showState();
    }

    public void setItemSelectTextColor(int itemSelectTextColor) {
        this.itemSelectTextColor = itemSelectTextColor;
        showState();
    }

    private void showState() {
        // Both choices follow itemSelected: for example, a selected tag with itemSelectDrawable 0
        // gets an outline stroked in itemSelectTextColor.
        int color = itemSelected ? itemSelectTextColor : itemDefaultTextColor;
        int drawable = itemSelected ? itemSelectDrawable : itemDefaultDrawable;
        textView.setTextColor(color);
        if (drawable != 0) {
            setBackgroundResource(drawable);
        } else {
            // Built anew on each call because the stroke colour depends on the state; the radius 8
            // and the stroke width 2 are raw pixels, not scaled by density.
            GradientDrawable outline = new GradientDrawable();
            outline.setCornerRadius(8);
            outline.setStroke(2, color);
            setBackground(outline);
        }
    }
}

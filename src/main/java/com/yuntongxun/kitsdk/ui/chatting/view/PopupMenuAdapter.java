/*
 * Supplies the popup list's rows from an array of MenuItem kept by reference. getView decides for
 * each position: a null entry gives a hidden empty view, and any other entry is passed to the
 * TypedViewAdapter base. createView inflates a row and stores a ViewHolder in its tag, and
 * bindView reads that holder back to set the label, the icon, the background of the first or last
 * row and the badge visibility. setItems only swaps the array, so the owning PopupMenu calls
 * notifyDataSetChanged afterwards.
 */
package com.yuntongxun.kitsdk.ui.chatting.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.kitsdk.adapter.TypedViewAdapter;
import com.yuntongxun.resource.R;

public class PopupMenuAdapter extends TypedViewAdapter {

    private Context context;
    private LayoutInflater inflater;
    private PopupMenu popupMenu;
    private MenuItem[] items;

    public PopupMenuAdapter(PopupMenu popupMenu, Context context) {
        this.popupMenu = popupMenu;
        this.context = context;
        // The string "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }


    @Override
    protected View createView(final int position, ViewGroup parent, int layoutType) {
        View view = this.inflater.inflate(R.layout.comm_popup_menu_item, parent, false);
        // The holder is kept in the view's tag so that bindView can reach the child views without
        // looking them up again.
        initViewHolder(view);
        return view;
    }

    private void initViewHolder(final View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) convertView.findViewById(R.id.popup_menu_item_left_image);
        holder.name = (TextView) convertView.findViewById(R.id.popup_menu_item_name);
        holder.container = (ViewGroup) convertView.findViewById(R.id.popup_container);
        holder.redBadge = (ImageView) convertView.findViewById(R.id.popup_menu_image_red);
        convertView.setTag(holder);
    }

    private void setBackgroundPreservingPadding(ViewGroup viewGroup, int backgroundRes) {
        int[] originPadding = new int[]{viewGroup.getPaddingLeft(), viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), viewGroup.getPaddingBottom()};
        viewGroup.setBackgroundResource(backgroundRes);
        viewGroup.setPadding(originPadding[0], originPadding[1], originPadding[2], originPadding[3]);

    }

    @Override
    protected void bindView(View convertView, final int position, int layoutType) {
        // This needs a non-null array and a position below its length. getView sends null entries
        // to the empty-view path instead of this method.
        MenuItem menuItem = this.items[position];
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.name.setText(menuItem.label);
        // An iconRes of 0 or less counts as having no icon, and the image keeps whatever the
        // layout gave it.
        if (menuItem.getIconRes() > 0) {
            holder.icon.setImageResource(menuItem.getIconRes());
        }

        // The else-if gives the first row priority. With a single item, position 0 is also the
        // last position, yet it gets the group chat selector. Rows in the middle keep their
        // inflated background.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.group_chat_pop_menu_selector);
        } else
        if (position == (this.getCount() - 1)) {
            convertView.setBackgroundResource(R.drawable.vedio_meeting_pop_menu_selector);
        }
        // The red badge is hidden on every row.
        setIconVisible(holder.redBadge, false);
        applyItemStyle(menuItem.enabled, holder.name, holder.container);

    }

    private boolean isNullItem(int position) {
        return this.items[position] == null;
    }

    private View createEmptyView() {
        View emptyView = new View(this.context);
        emptyView.setVisibility(View.GONE);
        return emptyView;
    }

    private boolean isConvertViewReusable(View convertView) {
        return convertView == null || convertView instanceof LinearLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // If a non-null item comes with a null or LinearLayout convertView, null is passed on
        // instead. Other recycled views, such as an earlier empty View, are passed through
        // unchanged.
        if (this.isConvertViewReusable(convertView) && !this.isNullItem(position)) {
            convertView = null;
        }

        if (!this.isNullItem(position)) {
            return super.getView(position, convertView, parent);
        }

        // A null entry yields a View with visibility GONE, which takes up no space in the list.
        return this.createEmptyView();

    }

    private void applyItemStyle(boolean menuItem, TextView holderName, ViewGroup holderConatiner) {
    }

    private void setIconVisible(ImageView imageview, boolean visible) {
        imageview.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setItems(MenuItem[] items) {
        // A null or empty array is ignored, so the previous items stay in place. If none were ever
        // set, getCount returns 0.
        if (items != null && items.length > 0) {
            this.items = items;
        }
    }

    public static class MenuItem {
        /**
         * The enabled flag is passed to applyItemStyle for each bound row.
         */
        protected boolean enabled = true;
        protected boolean selected = false;
        public String label;
        public int iconRes;

        public MenuItem(String label) {
            this.label = label;
            this.enabled = true;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;

        }
    }

    /**
     * Holds the child views of one row and is stored as the row's tag by initViewHolder.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView name;
        public ViewGroup container;
        public ImageView redBadge;

        public ViewHolder() {
            this.icon = null;
            this.name = null;
            this.container = null;
            this.redBadge = null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public int getCount() {
        if(this.items == null){
            return 0;
        }
        return this.items.length;
    }



    @Override
    public Object getItem(int position) {

        // Returns null when no array has been set or when the position is at or past its length.
        if (this.items != null && this.items.length > position) {
            return this.items[position];
        }
        return null;
    }

}

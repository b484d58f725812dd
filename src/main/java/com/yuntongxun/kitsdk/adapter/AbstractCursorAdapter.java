/*
 * Backs a list adapter with a database Cursor that the subclass opens and turns into items through
 * buildItem. getCount caches the row count in cachedCount, and changeCursor and reset set it back
 * to -1. After initItemCache, built items are kept per position; without it one template object is
 * refilled for every row. refresh runs reset and then onReset, and reports start and end to an
 * optional listener.
 */
package com.yuntongxun.kitsdk.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.BaseAdapter;

import common.util.Checks;
import com.yuntongxun.kitsdk.listener.Refreshable;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractCursorAdapter<T> extends BaseAdapter implements Refreshable {
    protected Context context;
    protected T template;
    private Cursor cursor;
    private Map<Integer, T> itemCache;
    /**
     * -1 means the count is unknown and must be read from the cursor again.
     */
    protected int cachedCount;
    protected RefreshListener listener;

    public interface ResetCallback {
        public void onComplete();
    }

    public AbstractCursorAdapter(Context context, T template) {
        this.context = context;
        this.template = template;
        this.cachedCount = -1;
    }

    public abstract void onReset();

    /**
     * getCursor calls this when no cursor is held and requires a cursor to be set through
     * changeCursor by the time it returns.
     */
    public abstract void openCursor();

    protected void changeCursor(Cursor cursor) {

        this.cursor = cursor;
        this.cachedCount = -1;
    }

    public void initItemCache() {
        if (this.itemCache != null) {
            return;
        }
        this.itemCache = new HashMap();
    }

    protected Cursor getCursor() {
        if (this.cursor == null) {
            openCursor();
            Checks.checkNotNull(this.cursor);
        }
        return this.cursor;
    }

    public abstract T buildItem(T item, Cursor cursor);

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void reset() {
        if ((this.itemCache != null)) {
            this.itemCache.clear();
        }
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cachedCount = -1;
    }

    public int getCount() {
        if (this.cachedCount < 0) {
            this.cachedCount = getCursor().getCount();
        }
        return this.cachedCount;
    }

    public T getItem(int position) {
        // moveToPosition returns false out of range, so with 5 rows position 5 gives null, as does
        // -1.
        if ((position < 0) || (!getCursor().moveToPosition(position))) {
            return null;
        }
        if (this.itemCache == null) {
            // Without the cache the same template object is handed to buildItem each time, so
            // earlier returned items change too.
            return buildItem(this.template, getCursor());
        }
        T item = this.itemCache.get(Integer.valueOf(position));
        if (item == null) {
            // On a cache miss buildItem gets null, so it must create a fresh object for this
            // position.
            item = buildItem(null, getCursor());
        }
        this.itemCache.put(Integer.valueOf(position), item);
        return (T) item;
    }

    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public void refresh(String content) {
        // The listener is optional; with none set, refresh still resets and reloads.
        if (this.listener != null)
            this.listener.onRefreshStart();
        reset();
        onReset();
        if (this.listener == null)
            return;
        this.listener.onRefreshEnd();
    }

    public static abstract interface RefreshListener {
        public abstract void onRefreshStart();

        public abstract void onRefreshEnd();
    }
}

/*
 * Base for ListView adapters that show one row layout per item. getView gets a recycled or newly
 * inflated ViewHolder for layoutId, passes it with the item to the subclass's bindView, then
 * returns the holder's row. The count is zero for a null list, and getItem gives null for a
 * position outside the list.
 */
package com.eldaro.joyshow.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 *  listview 适配器的基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected int layoutId;
    protected List<T> items;

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, layoutId, position);
        bindView(holder, getItem(position), position);
        return holder.getRootView();
    }

    public abstract void bindView(ViewHolder holder, T item, int position);

    /**
     * Replaces the list without notifying anyone, so callers must call notifyDataSetChanged for
     * the ListView to redraw.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }
}

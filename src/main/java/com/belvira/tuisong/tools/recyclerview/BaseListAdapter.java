/*
 * Base RecyclerView adapter that holds a list and lets subclasses attach click listeners to child
 * views inside each row. Callers register a listener per child-view id with
 * setOnInViewClickListener. Subclasses call addInternalClickListener while binding, and that wires
 * each registered id found in the row to its listener, together with the row's position and data.
 */
package com.belvira.tuisong.tools.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView 列表的基础Adapter
 * 子类在 onBindViewHolder 中调用 addInternalClickListener, 条目中用 setOnInViewClickListener 登记过的
 * 子View 被点击时回调对应的监听
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * May be null: getItemCount then returns 0. add requires a non-null list.
     */
    protected List<T> list;
    /** 子View id 对应的点击监听 */
    private SparseArray<onInternalClickListener<? super T>> canClickItem;

    public BaseListAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * 更换数据并刷新
     */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    /**
     * 添加一条数据并刷新
     */
    public void add(T item) {
        list.add(item);
        // The new item is always at the end, so only its index is reported instead of refreshing
        // the whole list.
        notifyItemInserted(list.size() - 1);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * 给条目中某个子View 设置点击监听
     *
     * @param viewId   子View 的 id
     * @param listener 点击监听
     */
    public void setOnInViewClickListener(Integer viewId, onInternalClickListener<? super T> listener) {
        if (canClickItem == null) {
            canClickItem = new SparseArray<>();
        }
        // Registering the same id again replaces its earlier listener.
        canClickItem.put(viewId, listener);
    }

    /**
     * 为条目中已登记的子View 加上点击事件
     *
     * @param itemV    条目的 View
     * @param position 条目位置
     * @param values   传给监听的数据
     */
    protected void addInternalClickListener(final View itemV, final Integer position, final T values) {
        // With no registrations nothing is wired, so rows keep their previous click listeners.
        if (canClickItem == null) {
            return;
        }
        for (int i = 0; i < canClickItem.size(); i++) {
            int viewId = canClickItem.keyAt(i);
            final onInternalClickListener<? super T> listener = canClickItem.valueAt(i);
            // An id not present in this row's layout is skipped.
            View inView = itemV.findViewById(viewId);
            if (inView == null || listener == null) {
                continue;
            }
            // setOnClickListener replaces any listener from an earlier bind of a recycled row. The
            // position and values passed on are the ones from the latest bind.
            inView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnClickListener(itemV, v, position, values);
                }
            });
        }
    }

    /**
     * 条目中子View 的点击监听
     */
    public interface onInternalClickListener<T> {
        void OnClickListener(View parentV, View v, Integer position, T values);
    }
}

/*
 * Generic list adapter that keeps one ArrayList plus a validity flag and leaves row creation and
 * binding to subclasses. addAll or updateData set both the data and the flag. While the flag is
 * false or the list is null, getCount, getItem and getItemId report nothing. getView creates a row
 * through newView only when no recycled view is given, then always calls bindView.
 */
package test.show_tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 *  自己写的一个简单适配器
 * @param <T>
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {
    /**
     * Set only through addAll or updateData. After the first addAll it is the caller's own list,
     * not a copy.
     */
    protected ArrayList<T> mData;
    protected Context mContext;
    /**
     * False until non-null data arrives, and false again after null is passed; getView refuses to
     * run while it is false.
     */
    protected  boolean mDataValid;

    public ArrayAdapter(Context context) {
        mContext = context;
        mDataValid = false;
    }

    public void addAll(ArrayList<T> data) {
        if (data != null) {
            mDataValid = true;
            // An existing list is cleared and refilled in place, so the list first handed in is
            // the one that gets emptied and reloaded.
            if (mData != null) {
                mData.clear();
                mData.addAll(data);
            } else {
                mData = data;
            }

            notifyDataSetChanged();
        } else {
            mDataValid = false;
            // Null data makes getCount return 0 and tells the list view its data is gone.
            notifyDataSetInvalidated();
        }
    }


    public void updateData(ArrayList<T> data) {
        if (data != null) {
            mDataValid = true;
            // Unlike addAll, this swaps the reference and never touches the old list.
            mData = data;
            notifyDataSetChanged();
        } else {
            mDataValid = false;
            notifyDataSetInvalidated();
        }
    }

    public ArrayList<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        if (mDataValid && mData != null) {
            return mData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDataValid && mData != null) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (mDataValid && mData != null) {
            return position;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the data is valid");
        }

        if (position < 0 || position >= mData.size()) {
            throw new IllegalStateException("couldn't get view at this position " + position);
        }
        T item = mData.get(position);

        // Recycled views skip newView and are only rebound, so bindView must reset every field it
        // shows.
        if (convertView == null) {
            convertView = newView(mContext, item, parent, getItemViewType(position));
        }
        bindView(convertView, position, item);

        return convertView;
    }

    public abstract View newView(Context context, T t, ViewGroup parent, int viewType);
    public abstract void bindView(View convertView,final int position, T t);

}

package com.belvira.tuisong.tools.recyclerview;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public  class  ViewHolder extends RecyclerView.ViewHolder{
    public ViewHolder(View itemView) {
        super(itemView);
    }
    /**
     * 该方法的作用：findViewById 的二次封装，查找结果缓存在 view 的 tag 中
     * @param view 父视图
     * @param viewId 子视图 id
     * @param <T> 子视图类型
     * @return 找到的子视图，找不到时为 null
     */
    public static <T extends View> T get(View view, int viewId) {
        // The view's tag holds this cache, so anything else stored in that tag breaks the cast.
        SparseArray<View> viewSparseArray = (SparseArray<View>) view.getTag();
        if (viewSparseArray == null) {
            viewSparseArray = new SparseArray<>();
            view.setTag(viewSparseArray);
        }
        View childView = viewSparseArray.get(viewId);
        // A child that is not found is cached as null, so it is searched again on every call.
        if (childView == null) {
            childView = view.findViewById(viewId);
            viewSparseArray.put(viewId, childView);
        }
        return (T) childView;
    }
}

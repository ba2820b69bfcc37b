/*
 * Adapter for production-test search results. A recycled view is reused only when it is a
 * ShengchanSousuoItemView; otherwise a new row is built. Each row is then given the current
 * listener and re-bound to its entity and position.
 */
package com.belvira.shengchan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvira.shengchan.entity.ShengChanEntity;
import com.belvira.shengchan.view.ShengchanSousuoItemView;

import java.util.List;

/**
 * 生产测试搜索到的设备列表，每行一个 ShengchanSousuoItemView，
 * 行中按钮的操作交给 SousuoCaozuoListener。
 */
public class ShengchanSousuoAdapter extends BaseAdapter {
    private List<ShengChanEntity> list;
    private Context context;
    private SousuoCaozuoListener sousuoCaozuoListener;

    /**
     * 行的操作
     */
    public interface SousuoCaozuoListener {
        /**
         * @param pos 行
         * @param flag 操作码
         */
        void gongzuo(int pos, int flag);
    }

    public ShengchanSousuoAdapter(List<ShengChanEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setSousuoCaozuoListener(SousuoCaozuoListener sousuoCaozuoListener) {
        this.sousuoCaozuoListener = sousuoCaozuoListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShengchanSousuoItemView itemView;
        // The instanceof check also covers a null convertView, which leads to a new row.
        if (convertView instanceof ShengchanSousuoItemView) {
            itemView = (ShengchanSousuoItemView) convertView;
        } else {
            itemView = new ShengchanSousuoItemView(context);
        }
        // Set on every bind, so recycled rows pick up a listener assigned after they were created.
        itemView.setSousuoCaozuoListener(sousuoCaozuoListener);
        // The position is passed so the row can report it to gongzuo.
        itemView.bind(list.get(position), position);
        return itemView;
    }
}

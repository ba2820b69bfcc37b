/*
 * Feeds a Channel list to a list view, with one SCNXinhaoItemView per row. A null list becomes an
 * empty one. Each getView gives the row the current flag and refresh listener before binding its
 * Channel.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvira.icontrol.entities.Channel;
import com.belvira.tuisong.view.SCNXinhaoItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信号列表, 每行是一个 SCNXinhaoItemView(设备名称、地址和它的信号数据)
 */
public class SCNXinhaoAdapter extends BaseAdapter {
	private Context context;
	private List<Channel> list;
	private SCNXinhaoItemView.shuaxinLinsener shuaxinLinsener;
	//传给每行的查询标识
	private int flag = 0;

	public SCNXinhaoAdapter(Context context, List<Channel> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<Channel>() : list;
	}

	public void setList(List<Channel> list) {
		this.list = list == null ? new ArrayList<Channel>() : list;
		notifyDataSetChanged();
	}

	public void setShuaxinLinsener(SCNXinhaoItemView.shuaxinLinsener shuaxinLinsener) {
		this.shuaxinLinsener = shuaxinLinsener;
	}

	/**
	 * Does not call notifyDataSetChanged, so rows already on screen keep the old flag until they
	 * are bound again.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return list.size();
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
		SCNXinhaoItemView itemView;
		// The instanceof test also covers a null convertView, so only item views are reused.
		if (convertView instanceof SCNXinhaoItemView) {
			itemView = (SCNXinhaoItemView) convertView;
		} else {
			itemView = new SCNXinhaoItemView(context);
		}
		// Set on every bind because a recycled row may still hold values from an earlier position.
		itemView.setFlag(flag);
		itemView.setShuaxinLinsener(shuaxinLinsener);
		itemView.bind(list.get(position));
		return itemView;
	}
}

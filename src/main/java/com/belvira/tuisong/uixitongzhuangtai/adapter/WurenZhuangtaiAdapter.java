/*
 * Feeds a ListView with ConModelEntity items, one row each, using the convertView recycling
 * pattern. The first time a row view is needed it is inflated, a WurenItemView is created and
 * given that view through init, and the helper is stored as the view's tag. Later calls for a
 * reused view fetch the helper from the tag and only call bind with the item at that position.
 */
package com.belvira.tuisong.uixitongzhuangtai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvira.R;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.uixitongzhuangtai.view.WurenItemView;

import java.util.List;

public class WurenZhuangtaiAdapter extends BaseAdapter {

	private Context context;
	private List<ConModelEntity> list;

	public List<ConModelEntity> getList() {
		return list;
	}

	public void setList(List<ConModelEntity> list) {
		this.list = list;
	}

	public WurenZhuangtaiAdapter(Context context,List<ConModelEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		WurenItemView h = null;
		if (convertView == null) {
			LayoutInflater in = LayoutInflater.from(context);
			convertView = in.inflate(R.layout.item_wurenzhuangtai, null);
			h = new WurenItemView(context);
			h.init(convertView);
			convertView.setTag(h);
		} else {
			h = (WurenItemView) convertView.getTag();
		}
		h.bind(list.get(position));
		return convertView;
	}
}

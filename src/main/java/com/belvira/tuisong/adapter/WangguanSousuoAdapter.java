/*
 * Lists gateway search results and hands the layout and binding of each row to a
 * SousuoWangguanItemView, which is kept as the row's tag. Each bind passes that view the current
 * GatewayTianjiaListener and the entry. An entry whose biaoji is 0 is set to 1 once its row has
 * been bound.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvira.R;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.tuisong.listener.GatewayTianjiaListener;
import com.belvira.tuisong.view.SousuoWangguanItemView;

import java.util.List;

public class WangguanSousuoAdapter extends BaseAdapter{
	
	private List<shezhi_sousuo_entity> list;
	private Context context;
	private GatewayTianjiaListener gatewayTianjiaListener;
	public WangguanSousuoAdapter(Context context, List<shezhi_sousuo_entity> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		if(list == null)return 0;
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
		SousuoWangguanItemView view;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sousuo_kongzhiqi, null);
			// The item view is created with a true flag and then attached to the inflated layout
			// through init before it is stored as the tag.
			view = new SousuoWangguanItemView(context, true);
			view.init(convertView);
			convertView.setTag(view);
		} else {
			view = (SousuoWangguanItemView) convertView.getTag();
		}
		// The listener is handed over on every bind, so one set through setGatewayTianjiaListener
		// after rows were created still reaches recycled rows.
		view.setGatewayTianjiaListener(gatewayTianjiaListener);
		shezhi_sousuo_entity item = list.get(position);
		if(item != null){
			view.bind(item);
		}
		 // Reading biaoji from a null item throws. The catch absorbs that so the row is still
		 // returned without being bound.
		 try {
			 if(item.biaoji==0){
				 item.biaoji=1;
			 }
		} catch (Exception e) {
		}
		return convertView;
	}
	
	/**
	 * Replaces the list, which may be null, and redraws.
	 */
	public void updata(List<shezhi_sousuo_entity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setGatewayTianjiaListener(GatewayTianjiaListener gatewayTianjiaListener) {
		this.gatewayTianjiaListener = gatewayTianjiaListener;
	}

	
	
}

/*
 * Feeds UIXuanzeShuxingEntity items to an AdapterView, with each row driven by a XuanzeShuxingView
 * wrapped around an inflated layout_xuanze_view. The three listeners stored through the setters
 * are handed to the row view on every getView call. Listeners set after rows are already shown
 * therefore reach those rows on the next redraw. setList replaces the data and requests a redraw.
 */
package com.belvira.tuisong.uikongzhimoshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvira.R;
import com.belvira.tuisong.listener.ShuaxinListener;
import com.belvira.tuisong.uikongzhimoshi.entity.UIXuanzeShuxingEntity;
import com.belvira.tuisong.uikongzhimoshi.listener.CheckBoxClickListener;
import com.belvira.tuisong.uikongzhimoshi.listener.XuanzeShuxingListener;
import com.belvira.tuisong.uikongzhimoshi.view.XuanzeShuxingView;

import java.util.List;

public class KongzhiMoshiXuanzeAdapter extends BaseAdapter {


	private Context context;
	private  List<UIXuanzeShuxingEntity> list;
	private CheckBoxClickListener checkBoxClickListener;
	private XuanzeShuxingListener xuanzeShuxingListener;

	public List<UIXuanzeShuxingEntity> getList() {
		return list;
	}

	public void setList(List<UIXuanzeShuxingEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private ShuaxinListener shuaxinListener;

	public KongzhiMoshiXuanzeAdapter(Context context, List<UIXuanzeShuxingEntity> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		if(list==null){
			return 0;}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XuanzeShuxingView view;
		// 如果缓存convertView为空，则需要创建View
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_xuanze_view, null);
			view = new XuanzeShuxingView(context);
			view.init(convertView);
			convertView.setTag(view);//绑定ViewHolder对象
		}
		else{
			view = (XuanzeShuxingView)convertView.getTag();//取出ViewHolder对象
		}
		UIXuanzeShuxingEntity itemData = list.get(position);
		// Listeners are assigned before SetData on every bind, so a recycled row view takes the
		// adapter's current listeners rather than keeping those from its last item.
		view.setCheckBoxClickListener(checkBoxClickListener);
		view.setXuanzeShuxingListener(xuanzeShuxingListener);
		view.setShuaxinListener(shuaxinListener);
		view.SetData(itemData);
		return convertView;
	}

	public void setCheckBoxClickListener(CheckBoxClickListener checkBoxClickListener) {
		this.checkBoxClickListener = checkBoxClickListener;
	}

	public void setXuanzeShuxingListener(XuanzeShuxingListener xuanzeShuxingListener) {
		this.xuanzeShuxingListener = xuanzeShuxingListener;
	}

	public void setShuaxinListener(ShuaxinListener listener){
	    shuaxinListener=listener;
    }

}

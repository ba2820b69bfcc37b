/*
 * Lists MoshiEntity entries as rows showing the name and the shuoming text. Each row's TextViews
 * are cached in a houdview tag, so recycled rows skip the findViewById lookups.
 */
package com.belvira.tuisong.uikongzhimoshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tuisong.uikongzhimoshi.entity.MoshiEntity;

import java.util.List;

public class MoshiTianjiaAdapter extends BaseAdapter {
	private Context context;
	private  List<MoshiEntity> list;


	public List<MoshiEntity> getList() {
		return list;
	}

	public void setList(List<MoshiEntity> list) {
		// Only swaps the reference; the rows change once notifyDataSetChanged is called on this
		// adapter.
		this.list = list;
	}



	public MoshiTianjiaAdapter(Context context, List<MoshiEntity> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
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
		// Ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		houdview view;
		// 如果缓存convertView为空，则需要创建View
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_moshitianjia, null);
			view = new houdview();
			view.name_TV = (TextView) convertView.findViewById(R.id.name_TV);
			view.shebei_name_TV=(TextView) convertView.findViewById(R.id.shebei_name_TV);
			view.leixing_TV=(TextView) convertView.findViewById(R.id.leixing_TV);
			convertView.setTag(view);//绑定ViewHolder对象
		}
		else{
			view = (houdview)convertView.getTag();//取出ViewHolder对象
		}

		// Each bind overwrites both texts, so a recycled row never keeps the previous item's
		// values.
		MoshiEntity itemData = list.get(position);
		view.name_TV.setText(itemData.getName());//名称
		view.shebei_name_TV.setText(itemData.getShuoming());//说明
		return convertView;
	}

	/**
	 * 自定义的ViewHolder类
	 * 优点：在getView中不用每次都需要调用findViewById
	 *
	 */
	class houdview
	{
		private TextView name_TV;
		private TextView shebei_name_TV;
		private TextView leixing_TV;

	}
}

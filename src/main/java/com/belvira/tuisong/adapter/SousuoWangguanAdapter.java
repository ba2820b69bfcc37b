/*
 * Lists Controller entries from a search. The first line shows the address, in larger blue text
 * when status is "1" and in smaller grey text otherwise. The other two lines show the firmware
 * version and the IP address. Each row's call button passes its row position, with null as the
 * second argument, to an ItemClickListener type declared in tianjiahuilu_adapter.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.adapter.tianjiahuilu_adapter;
import com.belvira.icontrol.entities.Controller;

import java.util.List;

public class SousuoWangguanAdapter extends BaseAdapter{

	private Context context;
	private List<Controller> list;
	private tianjiahuilu_adapter.ItemClickListener itemClickListener;
	public SousuoWangguanAdapter(List<Controller> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}
	public void updataList(List<Controller> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list, from the constructor or from updataList, is treated as empty.
		if (list == null)
			return 0;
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

		houdview houdview;
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_sousuo_wangguang, null);
			houdview = new houdview();
			houdview.name_TV = (TextView) view.findViewById(R.id.name_TV);
			houdview.address_TV = (TextView) view.findViewById(R.id.address_TV);
			houdview.ZhuLL = (LinearLayout) view.findViewById(R.id.ZhuLL);
			houdview.hujiao_BT = (Button) view.findViewById(R.id.hujiao_BT);
			houdview.leixing_TV = (TextView) view.findViewById(R.id.leixing_TV);
			view.setTag(R.id.name_item_kongzhi_TV, houdview);
		} else {
			view = convertView;
			houdview = (houdview) view.getTag(R.id.name_item_kongzhi_TV);
		}
		
		Controller item = list.get(position);
		if (item != null) {
			// Status "1" gets the blue colour at 16 sp. Any other value, including null, gets grey
			// at 14 sp.
			if("1".equals(item.getStatus())){
				houdview.name_TV.setTextColor(context.getResources().getColor(R.color.lanse));
				houdview.name_TV.setTextSize(16);
			}else{
				houdview.name_TV.setTextColor(context.getResources().getColor(R.color.bi_7B7F92));
				houdview.name_TV.setTextSize(14);
			}
			houdview.name_TV.setText(item.getAddress());
			houdview.address_TV.setText(item.getFirmwareVersion());
			houdview.leixing_TV.setText(item.getIpAddress());
			// The position is read from the tag when the button is clicked, so a recycled row
			// reports the position it was last bound to.
			houdview.hujiao_BT.setTag(position);
			houdview.hujiao_BT.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pp = (int) v.getTag();
					// The listener field is checked at click time, so setItemClickListener also
					// works after rows are already bound.
					if(itemClickListener!=null)
					itemClickListener.ItemClick(pp,null);
				}
			});
			
		}

		return view;
	}

	public void setItemClickListener(tianjiahuilu_adapter.ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	class houdview {
		private TextView name_TV, address_TV,leixing_TV;
		private LinearLayout ZhuLL;
		private Button   hujiao_BT;
	}
}

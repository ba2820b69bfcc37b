/*
 * Shows one row per signal entry with the device name, its address, the direct signal strength and
 * the strength forwarded by a repeater. The address is marked as a sensor when the entry's dev
 * sign is "1". The constructor and updata both replace a null list with an empty one, so getCount
 * and getView never read a null list. The row holder is kept under a resource-id tag key.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tuisong.entity.SignalEntity;

import java.util.ArrayList;
import java.util.List;

public class SCNXinhaoItemAdapter extends BaseAdapter{

	private List<SignalEntity> list;
	private Context Context;
	public SCNXinhaoItemAdapter(List<SignalEntity> list, Context context) {
		super();
		Context = context;
		// Normalising null to an empty list here is what lets getCount skip a null check.
		if (list==null){
			this.list=new ArrayList<>();
		}else{
			this.list=list;
		}
	}

	public void updata(List<SignalEntity> list) {
		if (list==null){
			this.list=new ArrayList<>();
		}else{
			this.list=list;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Items can't be fetched through the adapter. getView reads the list directly.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		houdview houdview;
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(Context).inflate(
					R.layout.item_error_scn, null);
			houdview = new houdview();
			houdview.saomiaoitem_name_TV= (TextView) view.findViewById(R.id.saomiaoitem_name_TV);
			houdview.saomiaoitem_leixing_TV = (TextView) view
					.findViewById(R.id.saomiaoitem_leixing_TV);
			houdview.saomiaoitem_dizhi_TV = (TextView) view
					.findViewById(R.id.saomiaoitem_dizhi_TV);
			houdview.zhongji_xinhao_TV = (TextView) view
					.findViewById(R.id.zhongji_xinhao_TV);

			// The holder is stored under a resource-id key, and the recycled branch must read back
			// the same key.
			view.setTag(R.id.name_item_kongzhi_TV, houdview);
		} else {
			view = convertView;
			houdview = (houdview) view.getTag(R.id.name_item_kongzhi_TV);
		}

		SignalEntity item = list.get(position);
		// Concatenating with "" shows a null name as the text "null" rather than throwing.
		houdview.saomiaoitem_name_TV.setText( item.dev_name+"");
		if ("1".equalsIgnoreCase(item.getDev_sign()) )
			houdview.saomiaoitem_dizhi_TV.setText(item.getDev_addr() + "(" + Context.getResources().getString(R.string.sensor) + ")");
		else
			houdview.saomiaoitem_dizhi_TV.setText( item.getDev_addr());
		int getint_avg_rssi = item.getint_avg_rssi();
		// -999 marks that there is no direct reading. The label then shows the empty-value string
		// in maroon.
		if (getint_avg_rssi != -999) {
			String text_sss = Context.getResources().getString(R.string.StrZhijieXinhao) + ": " + item.getint_avg_rssi() + "dBm";
			houdview.saomiaoitem_leixing_TV.setText(text_sss);
			// -82 dBm is the cutoff. -85 is below it and shows maroon, while -82 itself is not
			// below it and shows green.
			if (getint_avg_rssi < -82) {
				houdview.saomiaoitem_leixing_TV.setTextColor(Context.getResources().getColor(R.color.maroon));
			} else {
				houdview.saomiaoitem_leixing_TV.setTextColor(Context.getResources().getColor(R.color.lvse));
			}
		} else {
			houdview.saomiaoitem_leixing_TV.setTextColor(Context.getResources().getColor(R.color.maroon));
			houdview.saomiaoitem_leixing_TV.setText(R.string.ui_null);
		}
		int getint_fwavg_rssi = item.getint_fwavg_rssi();
		// When the forwarded value is -999 the view is hidden. Its text and colour are still reset
		// so that a recycled row holds no earlier value.
		if (getint_fwavg_rssi != -999) {
			String text = Context.getResources().getString(R.string.StrZhongjiZhuanfa) + "："  + getint_fwavg_rssi + "dBm";
			houdview.zhongji_xinhao_TV.setText(text);
			houdview.zhongji_xinhao_TV.setVisibility(View.VISIBLE);
			if (getint_fwavg_rssi < -82) {
				houdview.zhongji_xinhao_TV.setTextColor(Context.getResources().getColor(R.color.maroon));
			} else {
				houdview.zhongji_xinhao_TV.setTextColor(Context.getResources().getColor(R.color.lvse));
			}
		} else {
			houdview.zhongji_xinhao_TV.setVisibility(View.GONE);
			houdview.zhongji_xinhao_TV.setTextColor(Context.getResources().getColor(R.color.maroon));
			houdview.zhongji_xinhao_TV.setText(R.string.ui_null);
		}
		
		return view;
	}
	class houdview {
		private TextView  saomiaoitem_name_TV,saomiaoitem_leixing_TV,saomiaoitem_dizhi_TV,zhongji_xinhao_TV;
	}
}

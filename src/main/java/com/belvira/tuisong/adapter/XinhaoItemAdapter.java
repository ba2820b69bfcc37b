/*
 * Binds a list of XinhaoEntity records to rows of item_xinhao_jiancha. Each row shows an entry's
 * name, its address and two signal strengths in dBm, one for each direction, with labels in
 * Chinese or English depending on YuyanUtil.GetIsZhong. The row views are cached in a houdview
 * holder stored under a keyed tag, so recycled rows skip the findViewById lookups. updata swaps in
 * a new backing list and triggers a redraw. getView reads the entry again on every bind and sets
 * colors and visibility in every branch, so recycled rows never keep stale state.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.XinhaoEntity;

import java.util.ArrayList;
import java.util.List;

public class XinhaoItemAdapter extends BaseAdapter{
	private Context Context;
	private List<XinhaoEntity> list;
/**
 * A null list is replaced by an empty one, so getCount and getView never dereference null. A
 * non-null list is kept by reference, not copied.
 */
public XinhaoItemAdapter(List<XinhaoEntity> list,Context mContext){
	this.Context=mContext;
	if(list==null){
		this.list=new ArrayList<XinhaoEntity>();
	}else
		this.list=list;
}

public void updata(ArrayList<XinhaoEntity> list) {
	if(list==null){
		this.list=new ArrayList<XinhaoEntity>();
	}else
		this.list=list;
	notifyDataSetChanged();
}
@Override
public int getCount() {
	return list.size();
}

@Override
public Object getItem(int position) {
	return null;
}

@Override
public long getItemId(int position) {
	return 0;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	houdview holder;
	if(convertView==null){
		convertView=LayoutInflater.from(Context).inflate(R.layout.item_xinhao_jiancha, null);
		holder=new houdview();
		holder.saomiaoitem_name_TV=(TextView) convertView.findViewById(R.id.saomiaoitem_name_TV);
		holder.saomiaoitem_leixing_TV=(TextView) convertView.findViewById(R.id.saomiaoitem_leixing_TV);
		holder.saomiaoitem_dizhi_TV=(TextView) convertView.findViewById(R.id.saomiaoitem_dizhi_TV);
		holder.zhongji_xinhao_TV=(TextView) convertView.findViewById(R.id.zhongji_xinhao_TV);
		// The holder is stored under the R.id.name_item_kongzhi_TV key, so the recycling branch
		// below must read it back with that same key.
		convertView.setTag(R.id.name_item_kongzhi_TV, holder);
	}else{
		holder=(houdview) convertView.getTag(R.id.name_item_kongzhi_TV);
	}
	XinhaoEntity item=list.get(position);
	holder.saomiaoitem_name_TV.setText(""+item.getName());
	// An address equal to "1" gets the sensor string appended in parentheses, giving "1(" + sensor
	// + ")". Any other address is shown as is.
	if("1".equalsIgnoreCase(item.getAddr())){
		holder.saomiaoitem_dizhi_TV.setText(item.getAddr()+"("+Context.getResources().getString(R.string.sensor)+")");
	}else
		holder.saomiaoitem_dizhi_TV.setText(item.getAddr());
	
	// -999 means no signal value was read
	int rssi=item.getRssi();
	if(rssi!=-999){
		String StrQiangdu="";
		if(!YuyanUtil.GetIsZhong(Context))
			StrQiangdu="Configurator to actuator signal";
		else
			StrQiangdu="配置管理器到执行器的信号强度";
		holder.saomiaoitem_leixing_TV.setText(StrQiangdu+": "+item.getRssi()+"dBm");
		// Order matters here. A value below -82 is colored maroon. A value of exactly 0 replaces
		// the dBm text with UIWeichaxun in huise. Anything else, for example -82 or -60, is
		// colored lvse.
		if(rssi<-82)
			holder.saomiaoitem_leixing_TV.setTextColor(Context.getResources().getColor(R.color.maroon));
		else if(rssi==0){
			holder.saomiaoitem_leixing_TV.setTextColor(Context.getResources().getColor(R.color.huise));
			holder.saomiaoitem_leixing_TV.setText(StrQiangdu+": "+Context.getResources().getString(R.string.UIWeichaxun));
		}else
			holder.saomiaoitem_leixing_TV.setTextColor(Context.getResources().getColor(R.color.lvse));
	}else{
		// The color is set in this branch too, because a recycled row keeps the previous entry's
		// color.
		holder.saomiaoitem_leixing_TV.setTextColor(Context.getResources().getColor(R.color.maroon));
		holder.saomiaoitem_leixing_TV.setText(R.string.ui_null);
	}
	
	int towangguanrssi=item.getTowangguanrssi();
	if(towangguanrssi!=-999){
		String zhongjiqiangdu="";
		if(!YuyanUtil.GetIsZhong(Context))
			zhongjiqiangdu="Actuator to configurator signal";
		else
			zhongjiqiangdu="执行器到配置管理器的信号强度";	
		holder.zhongji_xinhao_TV.setText(zhongjiqiangdu+"："+towangguanrssi+"dBm");
		holder.zhongji_xinhao_TV.setVisibility(View.VISIBLE);
		if(towangguanrssi<-82)
			holder.zhongji_xinhao_TV.setTextColor(Context.getResources().getColor(R.color.maroon));
		else if(towangguanrssi==0){
			holder.zhongji_xinhao_TV.setTextColor(Context.getResources().getColor(R.color.huise));
			holder.zhongji_xinhao_TV.setText(zhongjiqiangdu+": "+Context.getResources().getString(R.string.UIWeichaxun));
		}else
			holder.zhongji_xinhao_TV.setTextColor(Context.getResources().getColor(R.color.lvse));
	}else{
		// Unlike the first signal line, the reverse-direction line is hidden entirely when its
		// value is -999. Its text and color are still reset even though the view is not shown.
		holder.zhongji_xinhao_TV.setVisibility(View.GONE);
		holder.zhongji_xinhao_TV.setTextColor(Context.getResources().getColor(R.color.maroon));
		holder.zhongji_xinhao_TV.setText(R.string.ui_null);
	}
	return convertView;
}

	
class houdview{
	
	private TextView saomiaoitem_name_TV,saomiaoitem_leixing_TV,saomiaoitem_dizhi_TV,zhongji_xinhao_TV;
}
}

/*
 * Binds a list of huilu items into item_tuisong rows, each showing a name, a type label, the
 * getDizhi value and a selection checkbox. Tapping the checkbox or the row toggles the item's
 * selection, which is written straight into the caller's huilu objects because the list is held by
 * reference. After each tap, the item's leixing picks the callback: channel types go to
 * MYClickListener with the new state, and other types go to XuanzeClickListener with the whole
 * item. Both listeners are optional and are read at click time.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.adapter.Shezhi_Sousuo_Tianjia_adapter;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.XuanzeClickListener;

import java.util.ArrayList;

public class tuisong_adapter extends BaseAdapter{
	private Context context;
	/**
	 * Never null after construction or updata, since a null argument is replaced by an empty list.
	 */
	private ArrayList<huilu> list;
	private Shezhi_Sousuo_Tianjia_adapter.MYClickListener MYClickListener;
	private XuanzeClickListener xuanzeClickListener;
	
	
	public tuisong_adapter(ArrayList<huilu> list, Context context){
        this.context=context;
		if (list==null) {
			this.list = new ArrayList<huilu>();
		}else {
			this.list = list;
		}
	
        
	}

	/**
	 * Keeps the given list itself rather than a copy, then asks the ListView to rebind the visible
	 * rows.
	 */
	public void updata(ArrayList<huilu> list){
		if (list==null) {
			this.list = new ArrayList<huilu>();
		}else {
			this.list = list;
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		if(list==null){
			return 0;
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		houdview view;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_tuisong, null);
			view=new houdview();
			view.tuisong_item_LL=(LinearLayout) convertView.findViewById(R.id.tuisong_item_LL);
			view.checkBox3=(CheckBox) convertView.findViewById(R.id.checkBox3);
			view.saomiaoitem_name_TV=(TextView) convertView.findViewById(R.id.saomiaoitem_name_TV);
			view.saomiaoitem_leixing_TV=(TextView) convertView.findViewById(R.id.saomiaoitem_leixing_TV);
			view.saomiaoitem_dizhi_TV=(TextView) convertView.findViewById(R.id.saomiaoitem_dizhi_TV);
			// The holder is stored under a keyed tag and read back with the same key on reuse, so
			// findViewById runs once per inflated row.
			convertView.setTag(R.id.name_item_kongzhi_TV, view);
		}else{
			view=(houdview) convertView.getTag(R.id.name_item_kongzhi_TV);
		}
		
		huilu item = list.get(position);
		//回路;
		if(item.UItype == 1){
			view.tuisong_item_LL.setVisibility(View.GONE);
		}else{
			view.tuisong_item_LL.setVisibility(View.VISIBLE);
		}
		
		
		view.saomiaoitem_name_TV.setText(""+item.getName());
		//色关一体
		if(!commonTool.getIsNull(item.getLeixing())){
		// Once leixing is non-empty it must be a decimal integer, or parseInt throws.
		// MY_Seguan_Tools receives it in hex, so "18" becomes 18 and is checked as "12".
		int type=Integer.parseInt(item.getLeixing());
		if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(type))){
			view.saomiaoitem_dizhi_TV.setText(MY_Seguan_Tools.getTypeStr(Integer.toHexString(type)));
		}else{
			view.saomiaoitem_dizhi_TV.setText(""+ChannelType.GetChannelType_String(context, type));
		}
		
		}else{
			view.saomiaoitem_dizhi_TV.setText("");
		}
		// The getDizhi value goes into saomiaoitem_leixing_TV, while the type label above goes
		// into saomiaoitem_dizhi_TV.
		view.saomiaoitem_leixing_TV.setText(""+item.getDizhi());
		view.checkBox3.setChecked(item.ispitch_on());
		// The position tag lets the shared listener find the clicked item, because this view may
		// later be rebound to another position.
		view.checkBox3.setTag(position);
		
		
		// An SCNFlag of 1 disables the checkbox, but the row stays clickable and its handler
		// refuses to toggle.
		if(item.SCNFlag==1){
			view.checkBox3.setEnabled(false);
		}else{
			
			view.checkBox3.setEnabled(true);
		}
		view.tuisong_item_LL.setTag(position);
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int p=(Integer) v.getTag();
				switch (v.getId()) {
				case R.id.checkBox3:
					//异常过灯不得选择
					if(list.get(p).SCNFlag==1){
						
					}else{
						list.get(p).setIspitch_on(!list.get(p).ispitch_on());
					}
					// Callbacks still fire when the toggle was refused and report the unchanged
					// state. An empty leixing skips both callbacks.
					if(!commonTool.getIsNull(list.get(p).getLeixing())){
						if(ChannelType.isChannelType(Integer.parseInt(list.get(p).getLeixing()))){
							if(MYClickListener!=null){
						
								MYClickListener.click(v, list.get(p).ispitch_on());
							}
						}else{
							if(xuanzeClickListener!=null){
								
								xuanzeClickListener.xuanze(v, list.get(p));
							}
						}
						
						
					}
				
					break;
				case  R.id.tuisong_item_LL:
					//异常过灯不得选择
					if(list.get(p).SCNFlag==1){
						
					}else{
						list.get(p).setIspitch_on(!list.get(p).ispitch_on());
						// Only the row branch asks for a rebind, which redraws the checkbox from
						// the item's new state.
						notifyDataSetChanged();
					}
					
					if(!commonTool.getIsNull(list.get(p).getLeixing())){
						if(ChannelType.isChannelType(Integer.parseInt(list.get(p).getLeixing()))){
							if(MYClickListener!=null){
							
								MYClickListener.click(v, list.get(p).ispitch_on());
							}
						}else{
							if(xuanzeClickListener!=null){
								
								xuanzeClickListener.xuanze(v, list.get(p));
							}
						}
						
						
					}
					break;
				
				default:
					break;
				}
				
			}
		};
		
		view.checkBox3.setOnClickListener(listener);
		view.tuisong_item_LL.setOnClickListener(listener);
		return convertView;
	}

	class houdview{
		private LinearLayout tuisong_item_LL;
		private TextView saomiaoitem_name_TV;
		private TextView saomiaoitem_leixing_TV;
		private TextView saomiaoitem_dizhi_TV;
		private CheckBox checkBox3;
	}

	public void setMYClickListener(Shezhi_Sousuo_Tianjia_adapter.MYClickListener myClickListener) {
		MYClickListener = myClickListener;
	}

	public void setXuanzeClickListener(XuanzeClickListener xuanzeClickListener) {
		this.xuanzeClickListener = xuanzeClickListener;
	}
	
	
}

/*
 * Shows a list of smart-switch environment items, each with a title, a content value, a verdict
 * label and an optional action button, and lets the user correct an item's state through a dialog.
 * getView binds the views cached in a houdview tag and tags the button with its row position. A
 * click reads that position back, and ShezhiZhuangtai builds a one-entry condition list for a
 * ShezhiTiaojianView. On confirm, the chosen hex state is parsed into the entity's state field,
 * and the entity goes to the listener set through setTishiClickListener.
 */
package com.belvira.tuisong.uikongzhimoshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.TiaojianItemEntity;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.uikongzhimoshi.entity.UIHuanjingSmartSwitchEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.uizhihuimoduan.view.ShezhiTiaojianView;

import java.util.ArrayList;
import java.util.List;

public class SmartSwitchHuanjingAdapter extends BaseAdapter {

	private Context context;
	private List<UIHuanjingSmartSwitchEntity> list;
	
	
	public SmartSwitchHuanjingAdapter(Context context,	List<UIHuanjingSmartSwitchEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Entities are not exposed through getItem; the adapter reads its own list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final houdview hou;
		// Inflates only when no recycled row is given and caches the found views in the tag, so
		// every field below must be reset on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_huanjing_smartswitch, null);
			hou = new houdview();
			
			hou.biaoti_TV = (TextView) convertView.findViewById(R.id.biaoti_TV);
			hou.neirong_TV = (TextView) convertView.findViewById(R.id.neirong_TV);
			hou.pingpan_TV = (TextView) convertView.findViewById(R.id.pingpan_TV);
			hou.caozuo_BT = (Button) convertView.findViewById(R.id.caozuo_BT);
			hou.buyizhi_TV = (TextView) convertView.findViewById(R.id.buyizhi_TV);
			hou.buyizhiBiaoti_TV = (TextView) convertView.findViewById(R.id.buyizhiBiaoti_TV);
			convertView.setTag(hou);
		} else {
			hou = (houdview) convertView.getTag();
		}
		UIHuanjingSmartSwitchEntity data = list.get(position);
		if(!commonTool.getIsNull(data.getName())){
			hou.biaoti_TV.setText(""+data.getName() );
		}else{
			hou.biaoti_TV.setText("");
		}
		
		if(!commonTool.getIsNull(data.getNeirong())){
			hou.neirong_TV.setText(""+data.getNeirong());
		}else{
			hou.neirong_TV.setText("");
		}

		// hindButton 0 removes the button from layout, 1 shows it, and 2 hides it but keeps its
		// space. Any other value leaves whatever visibility the recycled row last had.
		int h = data.getHindButton();
		switch (h) {
		case 0:
			hou.caozuo_BT.setVisibility(View.GONE);		
			break;
		case 1:
			hou.caozuo_BT.setVisibility(View.VISIBLE);
			
			break;
		case 2:
			hou.caozuo_BT.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		
		// The title colour is reset before the verdict switch because flags 3 and 4 turn it blue,
		// and a recycled row would otherwise keep that colour.
		hou.biaoti_TV.setTextColor(context.getResources().getColor(R.color.bi_282828));
		
		int flag = data.flag;
		// Unknown flags fall through with case 0 and show the consistent label in green. Flags 3
		// and 5 clear the label without setting its colour, so it keeps the previous row's colour.
		switch (flag) {
		case 0:
		default:
			hou.pingpan_TV.setText(R.string.UIYizhi);
			hou.pingpan_TV.setTextColor(context.getResources().getColor(R.color.lvse));
			break;
		case 1:
			hou.pingpan_TV.setText(R.string.UIBuYizhi);
			hou.pingpan_TV.setTextColor(context.getResources().getColor(R.color.darkred));
			break;
		case 2:
			hou.pingpan_TV.setText(R.string.UIWeichaxun);
			hou.pingpan_TV.setTextColor(context.getResources().getColor(R.color.darkred));
			break;
		case 3:
			hou.pingpan_TV.setText("");
			hou.biaoti_TV.setTextColor(context.getResources().getColor(R.color.lanse));
			break;
		case 4:
			// For flag 4 the label shows the entity's Zhuangtaizhi text in grey instead of a
			// verdict string.
			hou.pingpan_TV.setText(data.Zhuangtaizhi);
			hou.pingpan_TV.setTextColor(context.getResources().getColor(R.color.huise));
			hou.biaoti_TV.setTextColor(context.getResources().getColor(R.color.lanse));
			break;
		case 5:
			hou.pingpan_TV.setText("");
			break;
		}
		// Only biaotiflag 1 changes this heading's text; other values keep the text already in the
		// view.
		if(data.biaotiflag == 1){
			hou.buyizhiBiaoti_TV.setText(R.string.UIAPPhuancun);
		}
		// The server-content block appears only for an inconsistent item (flag 1) that has
		// non-empty server content; otherwise both views are removed.
		if(data.flag==1 && !StringTool.getIsNull(data.getFuwquqiNeirong())){
			hou.buyizhiBiaoti_TV.setVisibility(View.VISIBLE);
			hou.buyizhi_TV.setVisibility(View.VISIBLE);
			hou.buyizhi_TV.setText(""+data.getFuwquqiNeirong());
		}else{
			hou.buyizhiBiaoti_TV.setVisibility(View.GONE);
			hou.buyizhi_TV.setVisibility(View.GONE);
		}

		View.OnClickListener caozuo = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				int vid = v.getId();
				switch (vid) {
				case R.id.caozuo_BT:
				{
					// The position comes from the button's tag, set just below, rather than from
					// getView's argument. This way the listener acts on whichever row the recycled
					// button now shows.
					int	position = (Integer) v.getTag();
					ShezhiZhuangtai(position);
				}
					break;

				default:
					break;
				}
			}

			
		};
		// The tag is refreshed on each bind because the button may have served another row.
		hou.caozuo_BT.setTag(position);
		hou.caozuo_BT.setOnClickListener(caozuo);

		
		return convertView;
	}

	// 弹出对话框，校对该项的状态值
	private void ShezhiZhuangtai(int position){
		// An entity with no Zhuangtai has nothing to calibrate, so no dialog is built.
		final UIHuanjingSmartSwitchEntity entity = list.get(position);	
		List<TiaojianItemEntity> zhuangtais = new ArrayList<TiaojianItemEntity>();
		if(entity.Zhuangtai==null){
			return;
		}
		TiaojianItemEntity zhuang = new TiaojianItemEntity();
		// The single entry is type 7, carries the region-state id in spare1, and gets its param
		// from the value list below.
		zhuang.setType(7);
		zhuang.setSpare1(""+entity.Zhuangtai.getQuyuzhuangtaiId());
		List<ZhuangtaiZhiEntity> zhuangListZ = entity.Zhuangtai.setUpdate();
		// The value whose name equals the entity's content supplies the initial state as hex; e.g.
		// state 26 becomes "1a". If no name matches, param is left as the new entity's default.
		for(int k = 0;k<zhuangListZ.size();k++){
			ZhuangtaiZhiEntity zhuanFor = zhuangListZ.get(k);	
			if(zhuanFor.getName().equals(entity.getNeirong())){
				zhuang.setParam(Integer.toHexString(zhuanFor.getState()));
				break;
			}
		}
		zhuangtais.add(zhuang);
		
		final ShowDialog showDialog = new ShowDialog(context);
		ShezhiTiaojianView ttsd = new ShezhiTiaojianView(context);
		ttsd.setData(zhuangtais);
		ttsd.setTitleText("校对状态");
		ttsd.setTishiClickListener(new TishiClickListener(){

			@Override
			public void quedingClick(Object obj) {
				@SuppressWarnings("unchecked")
				List<TiaojianItemEntity>	list2 = (List<TiaojianItemEntity>) obj;
				if(list2.size()>0){
					// Reverses the hex encoding above: "1a" parses back to 26. The result is
					// stored on the entity before the outer listener sees it.
					int state = Integer.parseInt(list2.get(0).getParam(), 16);
					entity.state  = state;
					if(tishiClickListener!=null){
						tishiClickListener.quedingClick(entity);
					}
				}
				// The dialog closes on confirm whether or not the returned list had an entry.
				if(null!=showDialog){
					showDialog.dismiss();
				}				
			}

			@Override
			public void quxiaoClick() {
				if(null!=showDialog){
					showDialog.dismiss();
				}				
			}});
		showDialog.setView(ttsd);
		
	}
	
	class houdview {
		private TextView biaoti_TV,neirong_TV,pingpan_TV,buyizhi_TV,buyizhiBiaoti_TV;
		private Button caozuo_BT;

	}
	
	/**
	 * Outer receiver of the confirmed entity. If it is unset, a confirm still updates entity.state
	 * but notifies no one.
	 */
	private TishiClickListener tishiClickListener;
	
	public void setTishiClickListener(TishiClickListener tishiClickListener) {
		this.tishiClickListener = tishiClickListener;
	}
	
	/**
	 * Replaces the list reference, then has the attached list view rebind every visible row.
	 */
	public void updata(List<UIHuanjingSmartSwitchEntity> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	
}

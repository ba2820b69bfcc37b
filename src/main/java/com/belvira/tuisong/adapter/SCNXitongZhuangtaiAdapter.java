/*
 * Builds status rows for signal entries. Each row has a name and an address, with a sensor mark
 * when dev sign is "1", a self-recovery button shown when isZihuifu is set, and a status label
 * taken from Dev_fault. "00" means normal, shown in green. Otherwise the second element of
 * getDev_faults picks a generic fault (0) or a type error (1), and a type error adds the recorded
 * type name and a correction button. Both buttons share one click listener and carry the row
 * position as their tag.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tuisong.entity.SignalEntity;

import java.util.ArrayList;
import java.util.List;

public class SCNXitongZhuangtaiAdapter extends BaseAdapter{

	private List<SignalEntity> list;
	private Context Context;
	private android.view.View.OnClickListener clickListener;


	/**
	 * A null list becomes an empty one, so getCount never reads a null list.
	 */
	public SCNXitongZhuangtaiAdapter(List<SignalEntity> list, Context context) {
		super();
		Context = context;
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

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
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
					R.layout.item_xitongzhuangtai_scn, null);
			houdview = new houdview();
			houdview.saomiaoitem_name_TV= (TextView) view.findViewById(R.id.saomiaoitem_name_TV);
			houdview.saomiaoitem_leixing_TV = (TextView) view
					.findViewById(R.id.saomiaoitem_leixing_TV);
			houdview.saomiaoitem_dizhi_TV = (TextView) view
					.findViewById(R.id.saomiaoitem_dizhi_TV);
			houdview.zhongji_xinhao_TV = (TextView) view
					.findViewById(R.id.zhongji_xinhao_TV);
			houdview.zhudongHuifuBT = (Button) view
					.findViewById(R.id.zhudongHuifuBT);
			houdview.errortype_TV = (TextView) view
					.findViewById(R.id.errortype_TV);
			houdview.jiuzhengBT = (Button) view
					.findViewById(R.id.jiuzhengBT);

			view.setTag(R.id.name_item_kongzhi_TV, houdview);
		} else {
			view = convertView;
			houdview = (houdview) view.getTag(R.id.name_item_kongzhi_TV);
		}

		SignalEntity item = list.get(position);
		houdview.saomiaoitem_name_TV.setText( item.dev_name+"");
		if ("1".equalsIgnoreCase(item.getDev_sign()) )
			houdview.saomiaoitem_dizhi_TV.setText(item.getDev_addr()+"("+ Context.getResources().getString(R.string.sensor)+")");
		else {
			houdview.saomiaoitem_dizhi_TV.setText(item.getDev_addr());
		}


		if (item.isZihuifu)
			houdview.zhudongHuifuBT.setVisibility(View.VISIBLE);
		else
			houdview.zhudongHuifuBT.setVisibility(View.GONE);

		int[] dev_faults =item.getDev_faults();
       // The error type text and the correction button are hidden on every bind so that a recycled
       // row can't carry them over. Only the type-error case shows them again.
       houdview.errortype_TV.setVisibility(View.GONE);
		houdview.jiuzhengBT.setVisibility(View.GONE);
		if ("00".equals(item.Dev_fault))
		{
			houdview.saomiaoitem_leixing_TV.setText(R.string.ui_zhengchang);
			houdview.saomiaoitem_leixing_TV.setTextColor(Context.getResources().getColor(R.color.lvse));
		}
		else {

			// When Dev_fault is not "00", getDev_faults must return at least two elements, because
			// index 1 selects the case.
			switch (dev_faults[1])
			{
				case 0:
					houdview.saomiaoitem_leixing_TV.setText(R.string.UIGuzhang);
					houdview.saomiaoitem_leixing_TV.setTextColor(Context.getResources().getColor(R.color.maroon));
					break;
				case 1:
					houdview.saomiaoitem_leixing_TV.setText(R.string.type_error);
					houdview.saomiaoitem_leixing_TV.setTextColor(Context.getResources().getColor(R.color.maroon));
					houdview.errortype_TV.setVisibility(View.VISIBLE);
					String leixingstr ="";
					// For sensors (dev sign "1") the type name comes from SensorType. For all
					// other entries it comes from ChannelType, using mtype in both cases.
					if ("1".equalsIgnoreCase(item.getDev_sign()) )
						leixingstr= (SensorType.GetSensorType_String(Context,item.mtype) );
					else
						leixingstr= (ChannelType.GetChannelType_String(Context,item.mtype) );
					houdview.errortype_TV.setText("("+leixingstr+")");
					houdview.jiuzhengBT.setVisibility(View.VISIBLE);
					// When mtype already equals type, the label takes a fixed pending suffix and a
					// different colour, and the correction button and error type text are hidden
					// again.
					if (item.mtype==item.type){
						houdview.saomiaoitem_leixing_TV.setText(Context.getString(R.string.type_error)+"-待推送");
						houdview.jiuzhengBT.setVisibility(View.GONE);
						houdview.errortype_TV.setVisibility(View.GONE);
						houdview.saomiaoitem_leixing_TV.setTextColor(Context.getResources().getColor(R.color.chinaunicom_wo_background));
					}
					break;
			}
		}

		// Both buttons go to the same listener, which gets the pressed button as its view and the
		// row index from its tag.
		if (clickListener != null) {
			houdview.zhudongHuifuBT.setTag(position);
			houdview.zhudongHuifuBT.setOnClickListener(clickListener);
			houdview.jiuzhengBT.setTag(position);
			houdview.jiuzhengBT.setOnClickListener(clickListener);
		}
		return view;
	}
	class houdview {
		private TextView  saomiaoitem_name_TV,saomiaoitem_leixing_TV,saomiaoitem_dizhi_TV,zhongji_xinhao_TV,errortype_TV;
		private Button zhudongHuifuBT,jiuzhengBT;
	}
}

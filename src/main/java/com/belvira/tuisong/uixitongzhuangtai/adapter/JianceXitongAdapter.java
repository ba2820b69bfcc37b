/*
 * Lists JianceXitongEntity rows in a ListView, using one item layout with two forms. Type-5 rows
 * show the HuiluLL block with config-version, signal and fault lines. Every other type hides that
 * block and colors only the name by flag. Row views are looked up once and kept in a ViewHolder
 * stored as the convertView tag.
 */
package com.belvira.tuisong.uixitongzhuangtai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.uixitongzhuangtai.entity.JianceXitongEntity;

import java.util.List;

public class JianceXitongAdapter extends BaseAdapter {
	private Context context;
	private List<JianceXitongEntity> list;
	public List<JianceXitongEntity> getList() {
		return list;
	}
	public void setList(List<JianceXitongEntity> list) {
		this.list = list;
	}
	public JianceXitongAdapter(Context context, List<JianceXitongEntity> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size(); // 返回数据总数
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * ViewHolder，用来保存实例化之后的对象
	 */
	public class ViewHolder {
		public TextView name_TV, xinhaoTV, peizhiBanbenTV, GuzhangTV;
		public LinearLayout banben_LL, HuiluLL;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_chaxun_xitong_xiangmu, null);
			holder = new ViewHolder();
			holder.name_TV = (TextView) convertView.findViewById(R.id.name_TV);
			holder.HuiluLL = (LinearLayout) convertView.findViewById(R.id.HuiluLL);
			holder.xinhaoTV = (TextView) convertView.findViewById(R.id.xinhaoTV);
			holder.peizhiBanbenTV = (TextView) convertView.findViewById(R.id.peizhiBanbenTV);
			holder.GuzhangTV = (TextView) convertView.findViewById(R.id.GuzhangTV);
			holder.banben_LL = (LinearLayout) convertView.findViewById(R.id.banben_LL);
			convertView.setTag(holder); // 绑定数据
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JianceXitongEntity t = (JianceXitongEntity) getItem(position);
		// Type 5 always draws the name in bi_80000000, whatever its flag.
		if (t.getType() == 5) {
			holder.HuiluLL.setVisibility(View.VISIBLE);
			holder.name_TV.setTextColor(context.getResources().getColor(R.color.bi_80000000));
			holder.name_TV.setText(t.getContext());
			// An configverflag of -1 hides the version line. A value of 1 shows UIBuYizhi in
			// xiaji. Any other value, such as 0 or 2, shows UIYizhi in lvse.
			if (t.configverflag == -1) {
				holder.banben_LL.setVisibility(View.GONE);
			} else {
				holder.banben_LL.setVisibility(View.VISIBLE);
				if (t.configverflag != 1) {
					holder.peizhiBanbenTV.setText(R.string.UIYizhi);
					holder.peizhiBanbenTV.setTextColor(context.getResources().getColor(R.color.lvse));
				} else {
					holder.peizhiBanbenTV.setTextColor(context.getResources().getColor(R.color.xiaji));
					holder.peizhiBanbenTV.setText(R.string.UIBuYizhi);
				}
			}
			// An empty XinhaoStr means no signal problem, so ui_zhengchang is shown in lvse.
			// Otherwise the stored text is shown in xiaji.
			if (StringTool.getIsNull(t.XinhaoStr)) {
				holder.xinhaoTV.setText(R.string.ui_zhengchang);
				holder.xinhaoTV.setTextColor(context.getResources().getColor(R.color.lvse));
			} else {
				holder.xinhaoTV.setText(t.XinhaoStr);
				holder.xinhaoTV.setTextColor(context.getResources().getColor(R.color.xiaji));
			}
			// Same rule as the signal line: an empty GuzhangStr shows ui_zhengchang in lvse, and
			// any text is shown in xiaji.
			if (StringTool.getIsNull(t.GuzhangStr)) {
				holder.GuzhangTV.setText(R.string.ui_zhengchang);
				holder.GuzhangTV.setTextColor(context.getResources().getColor(R.color.lvse));
			} else {
				holder.GuzhangTV.setText(t.GuzhangStr);
				holder.GuzhangTV.setTextColor(context.getResources().getColor(R.color.xiaji));
			}
			holder.name_TV.setText(t.getContext());
		} else {
			// Hiding the block is required because a recycled view may come from a type-5 row that
			// made it visible.
			holder.HuiluLL.setVisibility(View.GONE);
			// An empty context leaves the name's text and color untouched, so a recycled row keeps
			// the previous row's name.
			if (!StringTool.getIsNull(t.getContext())) {
				holder.name_TV.setText(t.getContext());
				// Flag 1 colors the name lvse, flag 2 xiaji, and any other flag bi_80000000.
				switch (t.getFlag()) {
				case 1:
					holder.name_TV.setTextColor(context.getResources().getColor(R.color.lvse));
					break;
				case 2:
					holder.name_TV.setTextColor(context.getResources().getColor(R.color.xiaji));
					break;
				default:
					holder.name_TV.setTextColor(context.getResources().getColor(R.color.bi_80000000));
					break;
				}
			}
		}
		
		return convertView;
	}

}

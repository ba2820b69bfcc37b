/*
 * Shows hongwai items as buttons whose look depends on isxuanze and xuanze. xuanze 2 swaps the row
 * to its second layout and shows the entity's icon, while 1, 3 and 4 restyle the button and other
 * values get a grey default. Independently, an overlay appears when getSiQidong is T, and a marker
 * image appears when tubiaoID is nonzero. Each entity's fields are only read here and never
 * changed.
 */
package com.belvira.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tuisong.entity.hongwai;

import java.util.List;

public class hongwai_adapter extends BaseAdapter {
	private Context context;
	private List<hongwai> list;

	public hongwai_adapter(Context context, List<hongwai> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields an empty view rather than an exception.
		if (list == null) {
			return 0;
		} else {
			return list.size();
		}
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hongwai, null);

			holder = new ViewHolder();

			holder.hongwai_BT = (TextView) convertView.findViewById(R.id.hongwai_BT);
			holder.daitihuan_TV = (FrameLayout) convertView.findViewById(R.id.daitihuan_TV);
			holder.BiaozhiTV = (ImageView) convertView.findViewById(R.id.BiaozhiTV);
			holder.layout1 = (FrameLayout) convertView.findViewById(R.id.layout1);
			holder.layout2 = (FrameLayout) convertView.findViewById(R.id.layout2);
			holder.hongwai_BT2 = (TextView) convertView.findViewById(R.id.hongwai_BT2);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		hongwai entity = list.get(position);
		// A null entry is skipped instead of failing, so its row keeps whatever its reused view
		// last showed.
		if (entity != null) {
			holder.hongwai_BT.setText(entity.getPositionName());
			holder.hongwai_BT2.setText(entity.getPositionName());
			// The second layout appears only when the item is selected and xuanze is 2, and every
			// other case shows the first layout.
			if (entity.isxuanze && entity.xuanze == 2) {
				holder.layout1.setVisibility(View.GONE);
				holder.layout2.setVisibility(View.VISIBLE);
			} else {
				holder.layout1.setVisibility(View.VISIBLE);
				holder.layout2.setVisibility(View.GONE);
			}
			// Button styling is applied only to selected items.
			if (entity.isxuanze) {
				switch (entity.xuanze) {
				// 手动点开
				case 1:
					holder.hongwai_BT
							.setBackgroundResource(R.drawable.jianbianbg_bai);
					holder.hongwai_BT.setTextColor(context.getResources()
							.getColor(R.color.baise));
					break;
				// 删除
				case 4:
					holder.hongwai_BT
							.setBackgroundResource(R.drawable.jianbianbg_bai_shanchu);
					holder.hongwai_BT.setTextColor(context.getResources()
							.getColor(R.color.baise));
					break;
				// 正在编辑中
				case 3:
					holder.hongwai_BT
							.setBackgroundResource(R.drawable.btn_xiankuang_selector);
					holder.hongwai_BT.setTextColor(context.getResources()
							.getColor(R.color.bi_80000000));
					break;
				// 选择图标
				case 2:
					// xuanze 2 changes only the icon. The button's background and text colour keep
					// their previous values.
					holder.icon.setImageResource(entity.getIconID());
					break;
				default:
					holder.hongwai_BT
							.setBackgroundResource(R.drawable.jianbianbg_bai_huise);
					holder.hongwai_BT.setTextColor(context.getResources()
							.getColor(R.color.baisewenzi));
					break;
				}
			}
			// Calling equalsIgnoreCase on the literal makes a null value count as false, and both
			// T and t match.
			if ("T".equalsIgnoreCase(entity.getSiQidong())) {
				holder.daitihuan_TV.setVisibility(View.VISIBLE);
			} else {
				holder.daitihuan_TV.setVisibility(View.GONE);
			}
			// 0 means no marker, and any other value is used as a drawable resource id.
			if (entity.tubiaoID==0) {
				holder.BiaozhiTV.setVisibility(View.GONE);
			}else{
				holder.BiaozhiTV.setVisibility(View.VISIBLE);
				holder.BiaozhiTV.setImageResource(entity.tubiaoID);
			}
		}

		return convertView;
	}

	/**
	 * Cached child views of one item_hongwai row, attached with setTag.
	 */
	class ViewHolder {
		/** 名字 */
		public TextView hongwai_BT;
		public TextView hongwai_BT2;
		/** 遮挡 */
		public FrameLayout daitihuan_TV;
		/** 显示图标 */
		public ImageView BiaozhiTV;
		/** 用于编辑时显示界面的整体 */
		public FrameLayout layout1;
		public FrameLayout layout2;
		public ImageView icon;
	}

}

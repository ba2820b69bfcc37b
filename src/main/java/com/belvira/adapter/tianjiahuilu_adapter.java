/*
 * Binds a list of tianjiahuilu_entity items to checkbox rows, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Each bind copies the item's name and selection flag onto the
 * checkbox, and shows an extra text view only for selected items of certain channel types.
 * Checkbox clicks go to an ItemClickListener with the position and the item, and clicks on the
 * extra text go to a plain View.OnClickListener; both read the position back from the view's tag.
 */
package com.belvira.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.common.ChannelType;

import java.util.ArrayList;

public class tianjiahuilu_adapter extends BaseAdapter {

	private Context context;
	private ArrayList<tianjiahuilu_entity> list;
	private ItemClickListener itemClickListener;

	public tianjiahuilu_adapter(Context context, ArrayList<tianjiahuilu_entity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder = null;
		View v = null;
		if (convertView == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_tianjiahuilu, null);
			holder.nameTextView = (TextView) v.findViewById(R.id.tianjiahuiluTextView);
			holder.xuanzhongImageView = (ImageView) v.findViewById(R.id.tianjiahuiluImageView);
			holder.tianjiahuiluLinearLayout = (LinearLayout) v.findViewById(R.id.tianjiahuiluLinearLayout);
			holder.checkBox = (CheckBox) v.findViewById(R.id.checkBox);
			holder.fujiaTV = (TextView) v.findViewById(R.id.fujiaTV);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			v = convertView;
		}

		if (TextUtils.isEmpty(list.get(position).name)) {
			holder.checkBox.setText("");
		} else {
			holder.checkBox.setText(list.get(position).name);
		}

		// The checkbox is reset from isxuanzhong on every bind, so a recycled row does not keep
		// another item's state. The click handler below does not change isxuanzhong itself, so the
		// listener must update the entity and refresh the list for the extra text to follow.
		holder.checkBox.setChecked(list.get(position).isxuanzhong);

		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				if (itemClickListener != null) {
					itemClickListener.ItemClick(position,list.get(position));
				}
			}
		});

		// The extra text appears only when all three conditions hold: isshowfujia is true,
		// ChannelType.isDengguang or ChannelType.isChuangLian accepts the item's type, and the
		// item is selected; otherwise it is hidden.
		if (list.get(position).isshowfujia && (ChannelType.isDengguang(list.get(position).type) || ChannelType.isChuangLian(list.get(position).type))) {
			holder.fujiaTV.setText(list.get(position).getfujiaStr());
			if (list.get(position).isxuanzhong) {
				holder.fujiaTV.setVisibility(View.VISIBLE);
			} else {
				holder.fujiaTV.setVisibility(View.GONE);
			}
		} else {
			holder.fujiaTV.setVisibility(View.GONE);
		}

		holder.fujiaTV.setTag(position);
		// The listener set through setClickListener is attached at bind time, so rows that are
		// already bound keep the earlier listener until they are bound again.
		holder.fujiaTV.setOnClickListener(clickListener);

		return v;
	}

	private View.OnClickListener clickListener;

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public final class ViewHolder {
		public LinearLayout tianjiahuiluLinearLayout;
		public TextView nameTextView;
		public ImageView xuanzhongImageView;
		public CheckBox checkBox;
		public TextView fujiaTV;
	}

	public interface ItemClickListener{
		void ItemClick(int position,tianjiahuilu_entity entity);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}

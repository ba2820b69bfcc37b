/*
 * Binds each map in the list to a recycled row layout through the houdview holder kept in the
 * view's tag. getStr turns every map value into text, and setText hides blank fields.
 */
package com.belvira.tuisong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 配置比较列表: 每行左边是 "name"/"address"/"message", 右边是 "new_name"/"new_addr"/"new_message",
 * 没有的项显示为空; 两边名称不同的行用红色显示
 */
public class dialog_duibi_adapter extends BaseAdapter {
	private Context context;
	private ArrayList<Map<String, Object>> list;

	public dialog_duibi_adapter(ArrayList<Map<String, Object>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		houdview holder;
		if (convertView == null) {
			holder = new houdview();
			// Inflated without a parent, so the root layout parameters from the XML are not
			// applied. The lint warning for this is suppressed above.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_duibi, null);
			holder.name_TV = (TextView) convertView.findViewById(R.id.name_TV);
			holder.addr_TV = (TextView) convertView.findViewById(R.id.addr_TV);
			holder.message_TV = (TextView) convertView.findViewById(R.id.message_TV);
			holder.new_name_TV = (TextView) convertView.findViewById(R.id.new_name_TV);
			holder.new_addr_TV = (TextView) convertView.findViewById(R.id.new_addr_TV);
			holder.new_message_TV = (TextView) convertView.findViewById(R.id.new_message_TV);
			convertView.setTag(holder);
		} else {
			holder = (houdview) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		if (map != null) {
			String name = getStr(map, "name");
			String new_name = getStr(map, "new_name");
			setText(holder.name_TV, name);
			setText(holder.addr_TV, getStr(map, "address"));
			setText(holder.message_TV, getStr(map, "message"));
			setText(holder.new_name_TV, new_name);
			setText(holder.new_addr_TV, getStr(map, "new_addr"));
			setText(holder.new_message_TV, getStr(map, "new_message"));
			// Two missing names both read as "" and count as equal. For example, "Lamp" against
			// "Lamp 2" colors both name views red.
			int color = name.equals(new_name) ? context.getResources().getColor(R.color.heise)
					: context.getResources().getColor(R.color.red);
			holder.name_TV.setTextColor(color);
			holder.new_name_TV.setTextColor(color);
		}
		return convertView;
	}

	private String getStr(Map<String, Object> map, String key) {
		Object obj = map.get(key);
		// Values that are not strings go through String.valueOf, so an Integer 5 shows as "5".
		return obj == null ? "" : String.valueOf(obj);
	}

	/**
	 * 空的内容不占位置
	 */
	private void setText(TextView textView, String text) {
		textView.setText(text);
		// Visibility is set both ways because rows are recycled: a view hidden for one row must be
		// shown again for the next.
		textView.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Holds the six text views, so findViewById runs only when a row is first inflated.
	 */
	class houdview {
		TextView name_TV, addr_TV, message_TV;
		TextView new_name_TV, new_addr_TV, new_message_TV;
	}
}

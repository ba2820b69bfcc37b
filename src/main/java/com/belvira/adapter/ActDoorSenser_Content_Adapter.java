/*
 * Lists door-sensor linkage channels as rows built in code, each a name filling the width and a
 * check box bound to the item's checkFlag. Ticking the box or tapping the row writes the new state
 * straight into the TimerContentItem. The items themselves therefore hold the selection, and the
 * caller reads checkFlag afterwards.
 */
package com.belvira.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.icontrol.entities.TimerContentItem;

import java.util.List;

/**
 * 门磁联动回路的选择列表：每行为回路名称和一个勾选框，勾选直接改回路的 checkFlag。
 * The rows are built in code. setSceneChannels swaps in another (for instance a searched) list of
 * the same items.
 */
public class ActDoorSenser_Content_Adapter extends BaseAdapter {
	private Context context;
	private List<TimerContentItem> sceneChannels;

	public ActDoorSenser_Content_Adapter(Context context, List<TimerContentItem> sceneChannels) {
		this.context = context;
		this.sceneChannels = sceneChannels;
	}

	public List<TimerContentItem> getSceneChannels() {
		return sceneChannels;
	}

	/**
	 * Swapping the list does not redraw the rows; call notifyDataSetChanged afterwards. If the new
	 * list holds the same item objects, ticks made in one list show in the other.
	 */
	public void setSceneChannels(List<TimerContentItem> sceneChannels) {
		this.sceneChannels = sceneChannels;
	}

	@Override
	public int getCount() {
		return sceneChannels == null ? 0 : sceneChannels.size();
	}

	@Override
	public Object getItem(int position) {
		return sceneChannels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Converts dp to whole pixels by truncation, e.g. dp(16) at density 1.5 gives 24 px and dp(8)
	 * at density 1.75 gives 14.
	 */
	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setPadding(dp(16), dp(8), dp(16), dp(8));
			holder = new ViewHolder();
			holder.name = new TextView(context);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.name.setTextColor(Color.DKGRAY);
			layout.addView(holder.name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			holder.checkBox = new CheckBox(context);
			holder.checkBox.setFocusable(false);
			layout.addView(holder.checkBox);
			convertView = layout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TimerContentItem item = sceneChannels.get(position);
		holder.name.setText(item.getName());
		// The listener is cleared first because a recycled row still carries its previous item's
		// listener. Without this, setChecked would write this item's state into that earlier item.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(item.getCheckFlag());
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.setCheckFlag(isChecked);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling the box fires its listener, so a tap on the row updates checkFlag
				// exactly as ticking the box does.
				holder.checkBox.setChecked(!holder.checkBox.isChecked());
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
		CheckBox checkBox;
	}
}

/*
 * Shows each entities_sensor_state in the list as a row of the item_shezhi_saomiao layout, with
 * its name, address and a power reading. Child views are looked up once per inflated view and
 * cached in houdview. Every getView call then rewrites the three text views it uses from the
 * current list entry. The adapter keeps no state beyond the context and the list.
 */
package com.belvira.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.entities.entities_sensor_state;
import com.belvira.icontrol.utilities.DebugLog;

import java.util.List;

public class dianliangAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<entities_sensor_state> list;

	/**
	 * The list is held by reference, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	public dianliangAdapter(Context context, List<entities_sensor_state> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The annotation silences the lint check on inflating views in getView.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		houdview holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shezhi_saomiao, null);
			holder = new houdview();
			holder.item_right_saomiao = (LinearLayout) convertView
					.findViewById(R.id.item_right_saomiao);
			holder.saomiao_LL = (LinearLayout) convertView
					.findViewById(R.id.saomiao_LL);
			holder.saomiaoitem_name_TV = (TextView) convertView
					.findViewById(R.id.saomiaoitem_name_TV);
			holder.saomiaoitem_leixing_TV = (TextView) convertView
					.findViewById(R.id.saomiaoitem_leixing_TV);
			holder.item_right_chanchu_saomiao = (TextView) convertView
					.findViewById(R.id.item_right_chanchu_saomiao);
			holder.item_right_xiugai_saomiao = (TextView) convertView
					.findViewById(R.id.item_right_xiugai_saomiao);

			holder.item_right_tihuan_saomiao = (TextView) convertView
					.findViewById(R.id.item_right_tihuan_saomiao);
			holder.item_right_ceshi_saomiao = (TextView) convertView
					.findViewById(R.id.item_right_ceshi_saomiao);
			holder.saomiaoitem_dizhi_TV = (TextView) convertView
					.findViewById(R.id.saomiaoitem_dizhi_TV);
			holder.saomiaoitem_name_EV = (EditText) convertView
					.findViewById(R.id.saomiaoitem_name_EV);
			holder.saomiaoitem_IV = (ImageView) convertView
					.findViewById(R.id.saomiaoitem_IV);
			convertView.setTag(holder);
			// Debug logging of the position and the new tag, once when a view is inflated and once
			// per reuse below.
			DebugLog.E_Z(position + "==2222222=" + convertView.getTag());
		} else {
			DebugLog.E_Z(position + "==convertView.getTag=" + convertView.getTag());
			holder = (houdview) convertView.getTag();
		}
		entities_sensor_state entity = list.get(position);
		// String concatenation turns a null name into the text null instead of an empty label, and
		// the address is converted to text the same way.
		holder.saomiaoitem_name_TV.setText(""+entity.name);
		holder.saomiaoitem_leixing_TV.setText(""+entity.getAddr());
		// A reading of 0 counts as no power data. Any other value is shown with an mv suffix, so
		// 3000 becomes 3000mv.
		if (entity.getDianliang() == 0) {
			holder.saomiaoitem_dizhi_TV.setText(context.getString(R.string.str_power_information_not_detected));
		}else {
			holder.saomiaoitem_dizhi_TV.setText(entity.getDianliang()+"mv");
		}
		return convertView;
	}

	class houdview {
		private LinearLayout item_right_saomiao, saomiao_LL;
		private TextView saomiaoitem_name_TV, saomiaoitem_leixing_TV,
				item_right_chanchu_saomiao, item_right_xiugai_saomiao,
				item_right_tihuan_saomiao, item_right_ceshi_saomiao;
		private TextView saomiaoitem_dizhi_TV;
		private EditText saomiaoitem_name_EV;
		private ImageView saomiaoitem_IV;
	}

	@Override
	public void onClick(View v) {
		// Only a default branch exists, so every click falls through with no effect.
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

}

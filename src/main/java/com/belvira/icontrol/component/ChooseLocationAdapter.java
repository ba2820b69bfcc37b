/*
 * Shows one row per location map, using its "location_name" text and a checkbox that is ticked
 * when the row's "db_name" equals the database name stored in Util. Clicking a checkbox stores
 * that row's db_name in Util and redraws the list, so only the chosen location stays ticked.
 */
package com.belvira.icontrol.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.xmlentities.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChooseLocationAdapter extends BaseAdapter  {
	
	private Activity activity;
	private List<Map<String, String>> dbNameList = new ArrayList<Map<String, String>>();
	private LayoutInflater inflater;
	private ViewHolder holder;
	
	public ChooseLocationAdapter(Activity curActivity,  List<Map<String, String>> curDBNameList){
		this.activity = curActivity;
		this.dbNameList = curDBNameList;
		inflater = LayoutInflater.from(curActivity);
		this.holder = new ViewHolder();
	}

	@Override
	public int getCount() {
		return dbNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return dbNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so every checkbox starts
		// unticked and only the matching row is ticked below.
		convertView = inflater.inflate(R.layout.lst_delete_device_with_checkbox,null);
		holder.textView = (TextView)convertView.findViewById(R.id.tvDeviceName);
		holder.checkBox = (CheckBox)convertView.findViewById(R.id.cbxSelect);
		holder.textView.setText(dbNameList.get(position).get("location_name"));
		String table_name = Util.getInstance(activity).getDBName();
		if(table_name.equals(dbNameList.get(position).get("db_name"))){
			holder.checkBox.setChecked(true);
		}
		holder.checkBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Util.getInstance(activity).setDBName(dbNameList.get(position).get("db_name"));
				holder.checkBox.setChecked(true);
				// The redraw rebuilds all rows from fresh views, which is what clears the tick on
				// the previously chosen location.
				notifyDataSetChanged();
			}
			
		});
		
		return convertView;
	}
	
	class ViewHolder{
		private TextView textView;
		private CheckBox checkBox;
	}

}

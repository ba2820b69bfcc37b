/*
 * Shows one row for each LeidaShezhiItemEntity, with its name and its XuanzeName text, and reuses
 * inflated rows through a ViewHolder kept in each row's tag.
 */
package com.belvira.tuisong.uiduotongdao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tuisong.uiduotongdao.entity.LeidaShezhiItemEntity;

import java.util.List;

public class LeidaShezhiAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<LeidaShezhiItemEntity> list;
	private View.OnClickListener clickListener;
	
	public LeidaShezhiAdapter(Context context, List<LeidaShezhiItemEntity> list) {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its two text views are cached; a recycled row gets its holder
		// back from the tag.
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_leida_shezhi, null);
			holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
			holder.weizhi_TV=(TextView) convertView.findViewById(R.id.weizhi_TV);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		LeidaShezhiItemEntity entity =list.get(position);
		// For a null entry the texts are left unset, so a recycled row keeps the text of the row
		// it showed before.
		if(entity!=null){
			holder.nameTV.setText(entity.getName());	
			holder.weizhi_TV.setText(entity.getXuanzeName());
		}

		return convertView;
	}
	 public void setClickListener(View.OnClickListener clickListener){
			this.clickListener=clickListener;
		}

	@Override
	public void onClick(View v) {
		// The handler expects an Integer position tag on the clicked view and looks up that entry.
		// The switch has only a default branch, so no click changes anything.
		int j = (Integer) v.getTag();
		LeidaShezhiItemEntity bean=list.get(j);
		switch (v.getId()) {
			default:
				break;
		}			
	}

	
	/** 视图  */
	public final class ViewHolder {
		private TextView nameTV;
		private TextView weizhi_TV;
	}
}

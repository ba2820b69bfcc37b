/*
 * Feeds LoopConfigEntity items to a ListView and leaves all row drawing to ChaxunItemView. A new
 * row inflates item_chaxun, creates a ChaxunItemView, calls init on the inflated view and stores
 * the holder as the view's tag. A recycled row reads the holder back from the tag, and every row
 * then calls bind with its entity.
 */
package com.belvira.tuisong.uixitongzhuangtai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvira.R;
import com.belvira.tuisong.entity.LoopConfigEntity;
import com.belvira.tuisong.uixitongzhuangtai.view.ChaxunItemView;

import java.util.List;

public class ChaxunAdapter extends BaseAdapter {
	private Context context;
	private List<LoopConfigEntity> list;
	public List<LoopConfigEntity> getList() {
		return list;
	}

	/**
	 * Only the reference is replaced; the list view shows the new data after notifyDataSetChanged
	 * is called.
	 */
	public void setList(List<LoopConfigEntity> list) {
		this.list = list;
	}

	// list表示显示的数据内容
	public ChaxunAdapter(Context context, List<LoopConfigEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size(); // 返回数据总数
	}
	@Override
	public Object getItem(int position) {
		// No null check is needed here: getCount reports 0 rows for a null list.
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChaxunItemView holder = null;
		// The cast in the else branch relies on every recycled view having been created by this
		// branch, which attaches a ChaxunItemView tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_chaxun, null);
			holder = new ChaxunItemView(context);
			holder.init(convertView);
			convertView.setTag(holder); // 绑定数据
		} else {
			holder = (ChaxunItemView) convertView.getTag();
		}
		LoopConfigEntity entity = (LoopConfigEntity) getItem(position);
		holder.bind(entity);
		return convertView;
	}

}

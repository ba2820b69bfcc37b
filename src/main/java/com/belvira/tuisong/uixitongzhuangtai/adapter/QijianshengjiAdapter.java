/*
 * Binds a list of huilu records into RecyclerView rows that are either section headers or device
 * entries. onCreateViewHolder inflates one layout for every row, and onBindViewHolder decides per
 * position which part of it to show. For UItype 1 to 3 it shows only the title text. For other
 * rows it shows the card with name, address and type, greyed when the record is flagged as an
 * error and given a highlight drawable when it is selected. The backing list, inflater, context
 * and click wiring come from BaseListAdapter.
 */
package com.belvira.tuisong.uixitongzhuangtai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;

import java.util.List;

public class QijianshengjiAdapter extends BaseListAdapter<huilu> {

	public QijianshengjiAdapter(Context context, List<huilu> datas) {
		super(context, datas);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_view_shebeishengji, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		final huilu huiLu = list.get(position);
		TextView shijianTV = ViewHolder.get(holder.itemView, R.id.shijianTV);
		TextView chongfushijianTV = ViewHolder.get(holder.itemView, R.id.chongfuTV);
		TextView ChangjingTV = ViewHolder.get(holder.itemView, R.id.ChangjingTV);
		CardView changjing_LL = ViewHolder.get(holder.itemView, R.id.changjing_LL);
		TextView titleTV = ViewHolder.get(holder.itemView, R.id.titleTV);
		LinearLayout xuanzeLL = ViewHolder.get(holder.itemView, R.id.xuanzeLL);
		// UItype 1-3 are section titles
		if(huiLu.UItype == 1 || huiLu.UItype == 2 || huiLu.UItype == 3 ) {
			// Both visibilities are set on every bind because holders are reused, so a header
			// bound into a holder that last showed a device must hide the card.
			titleTV.setVisibility(View.VISIBLE);
			changjing_LL.setVisibility(View.GONE);
			switch(huiLu.UItype) {
				case 1:
					titleTV.setText(mContext.getString(R.string.Strhuilu));
					break;
				case 2:
					titleTV.setText(mContext.getString(R.string.UIChuanganqi));
					break;
				case 3:
					titleTV.setText(mContext.getString(R.string.UIqita));
					break;
			}
		}else {
			//设备名称
			shijianTV.setText(huiLu.getName());
			//设备地址
			chongfushijianTV.setText(huiLu.getDizhi());
			//回路分种类
			ChangjingTV.setText(huiLu.getLeixing());
			titleTV.setVisibility(View.GONE);
			changjing_LL.setVisibility(View.VISIBLE);
			// Normal records get dark name text and a lighter type text; the error branch below
			// also hides the card again after it was made visible just above.
			if(!huiLu.isError) {
				shijianTV.setTextColor(mContext.getResources().getColor(R.color.bi_282828));
				ChangjingTV.setTextColor(mContext.getResources().getColor(R.color.bi_7B7F92));
			}else {
				changjing_LL.setVisibility(View.GONE);
				shijianTV.setTextColor(mContext.getResources().getColor(R.color.bi_C3C3C3));
				ChangjingTV.setTextColor(mContext.getResources().getColor(R.color.bi_C3C3C3));
			}
			if (huiLu.ispitch_on()) {
				xuanzeLL.setBackgroundResource(R.drawable.mybeijing_xuanze);
			} else {
				// Resource 0 clears the background, so a recycled holder does not keep the
				// selection highlight of the item it showed before.
				xuanzeLL.setBackgroundResource(0);
			}
		}
		addInternalClickListener(holder.itemView, position, null);
	}

	@Override
	public int getItemCount() {
		return null == list ? 0 : list.size();
	}

}

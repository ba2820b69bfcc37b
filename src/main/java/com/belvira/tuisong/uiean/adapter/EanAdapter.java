/*
 * Binds a list of Sensor records to list rows, showing each sensor's name, its address and a type
 * label resolved through SensorType. Each row's container stores its position as a tag. A tap or a
 * long press on it opens a popup built with YindaoUitl, and the popup's two action views pass that
 * position to the registered EanAdapterListener. Taps that come less than 500 ms after the last
 * accepted tap are dropped, while long presses skip that check. updataList swaps the backing list
 * and notifies observers so the rows are rebuilt.
 */
package com.belvira.tuisong.uiean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.newui.YindaoUitl;
import com.belvira.tuisong.uiean.listener.EanAdapterListener;

import java.util.List;

public class EanAdapter extends BaseAdapter {

	private Context context;
	private List<Sensor> list;//设备信息表
	private EanAdapterListener eanAdapterListener;
	/**
	 * Time in milliseconds of the last accepted tap, read and written only by isFastDoubleClick;
	 * it starts at 0, so the first tap always passes.
	 */
	private long lastClickTime;

	/**
	 * The given reference is stored directly, not copied; passing null makes getCount report zero
	 * rows.
	 */
	public void updataList(List<Sensor> list2) {
		list = list2;
		this.notifyDataSetChanged();
	}

	public EanAdapter(List<Sensor> justeanlist, Context context) {
		list = justeanlist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they stay the same only while the list order is unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		houdview holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_yian,
					null);
			holder = new houdview();
			holder.name_TV = (TextView) view.findViewById(R.id.name_TV);
			holder.address_TV = (TextView) view.findViewById(R.id.address_TV);
			holder.leixing_TV = (TextView) view.findViewById(R.id.leixing_TV);
			holder.ZhuLL = (LinearLayout) view.findViewById(R.id.ZhuLL);

			// The holder is stored under a keyed tag, and the recycled-view branch must read it
			// back with the same key.
			view.setTag(R.id.name_item_kongzhi_TV, holder);
		} else {
			holder = (houdview) view.getTag(R.id.name_item_kongzhi_TV);
		}

		Sensor entity = list.get(position);
		// A null entry skips binding entirely, leaving the row's text and listeners as they were.
		if (entity != null) {
			holder.name_TV.setText(entity.getName());
			holder.address_TV.setText(entity.getAddress());
			holder.leixing_TV.setText(SensorType.GetSensorType_String(context,
					entity.getType()));
			// Both listeners below read the position back from this tag when they fire.
			holder.ZhuLL.setTag(position);
			holder.ZhuLL.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					int posi = (Integer) v.getTag();
					tihuanShanchu(v, posi);
					// Returning true consumes the long press, so no click is delivered when the
					// finger lifts.
					return true;
				}
			});

			holder.ZhuLL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only taps are throttled; the long-press path above calls tihuanShanchu with
					// no time check.
					if (isFastDoubleClick()) {
						return;
					}
					int posi = (Integer) v.getTag();
					tihuanShanchu(v, posi);
				}
			});

		}
		return view;

	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class houdview {
		private TextView name_TV, address_TV, leixing_TV;
		private LinearLayout ZhuLL;
	}

	/**
	 * Only accepted taps move lastClickTime. For taps at 1000, 1300 and 1600 ms, the tap at 1300
	 * is rejected (300 < 500) and the tap at 1600 is accepted (600 ≥ 500).
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Builds the popup content and lets YindaoUitl show it anchored to the tapped row. One shared
	 * listener handles all three views and closes the popup first. A click on huadongLL matches
	 * neither branch, so it only closes the popup.
	 */
	private void tihuanShanchu(View v, final int posi) {
		YindaoUitl ytutil = new YindaoUitl(context);

		View contentView =LayoutInflater.from(context).inflate(R.layout.item_huakuai_ean,null);
		LinearLayout huadongLL = (LinearLayout) contentView.findViewById(R.id.huadongLL);
		LinearLayout shanchu_TV = (LinearLayout) contentView.findViewById(R.id.shanchu_TV);
		TextView tihuanTV = (TextView) contentView.findViewById(R.id.tihuanTV);
		final PopupWindow popupWindow = ytutil.huadong(v, contentView);
		
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				int id = v.getId();
				if (id == R.id.shanchu_TV) {
					// Without a registered listener, the action buttons only close the popup.
					if (eanAdapterListener!=null) {
						eanAdapterListener.EanShanchu(posi);
					}
				} else if (id == R.id.tihuanTV) {
					if (eanAdapterListener!=null) {
						eanAdapterListener.EanTihuan(posi);
					}
				}
			}
		};
		huadongLL.setOnClickListener(onClickListener);
		shanchu_TV.setOnClickListener(onClickListener);
		tihuanTV.setOnClickListener(onClickListener);
	}
	
	
	/**
	 * The popup's click handler reads this field at click time, so a listener set after the rows
	 * are drawn still takes effect.
	 */
	public void setEanAdapterListener(EanAdapterListener eanAdapterListener){
		this.eanAdapterListener=eanAdapterListener;
	}

}

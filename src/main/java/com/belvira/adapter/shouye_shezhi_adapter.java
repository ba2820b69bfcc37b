/*
 * Binds a list of settings entries to list rows, one row per shezhi_entity in the supplied
 * ArrayList. getView inflates a row once and caches its four child views in a houdview holder
 * stored as the row's tag. On every bind it sets the name, shows either a SwitchButton or an
 * ImageView depending on the entry's flag, and shows or hides a divider. Clicks on the switch are
 * forwarded, by row position, to the single listener set through setAdapterClickListener.
 */
package com.belvira.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.entity.shezhi_entity;
import com.belvira.tools.commonTool;
import com.belvira.ui.SwitchButton;

import java.util.ArrayList;

public class shouye_shezhi_adapter extends BaseAdapter{
	private Context context;
	private ArrayList<shezhi_entity> list;

	public shouye_shezhi_adapter(Context context, ArrayList<shezhi_entity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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

		// Rows are recycled: when convertView is supplied, the holder saved in its tag is reused
		// instead of calling findViewById again, so each visible property must be set again on
		// every bind below.
		houdview holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shouye_shezhi, null);
			holder = new houdview();
			holder.shezhiitem_name_TV = (TextView) convertView.findViewById(R.id.shezhiitem_name_TV);
			holder.gaoji_View14 = (SwitchButton) convertView.findViewById(R.id.gaoji_View14);
			holder.shezhiitem_IV = (ImageView) convertView.findViewById(R.id.shezhiitem_IV);
			holder.fengeView = convertView.findViewById(R.id.fengeView);

			holder.shezhiitem_name_TV.setPadding(0,dip2px(2f),0,dip2px(2f));

			convertView.setTag(holder);
		} else {
			holder = (houdview) convertView.getTag();
		}

		shezhi_entity entity = list.get(position);
		if (!commonTool.getIsNull(entity.name)) {
			holder.shezhiitem_name_TV.setText("" + entity.name);
		}
		if (entity.flag == 1) {
			holder.gaoji_View14.setVisibility(View.VISIBLE);
			holder.shezhiitem_IV.setVisibility(View.GONE);

            // The switch is toggled only when its current state differs from entity.open, so
            // rebinding an unchanged row makes no setToggleOn or setToggleOff call.
            if (entity.open) {
                if (!holder.gaoji_View14.isToggleOn()) {
                    holder.gaoji_View14.setToggleOn();
                }
            } else {
                if (holder.gaoji_View14.isToggleOn()) {
                    holder.gaoji_View14.setToggleOff();
                }
            }
		}
		else
		{
			holder.gaoji_View14.setVisibility(View.GONE);
			holder.shezhiitem_IV.setVisibility(View.VISIBLE);
		}
		if (entity.isFenge) {
			holder.fengeView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.fengeView.setVisibility(View.GONE);
		}

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapterClickListener !=  null) {
					int position = (Integer) v.getTag();
					adapterClickListener.adapterClick(position);
				}
			}
		};

		// The position is stored on the switch as its tag so the click listener reads the row that
		// was bound last rather than a captured value; a recycled switch gets its new position
		// here.
		holder.gaoji_View14.setTag(position);
		holder.gaoji_View14.setOnClickListener(clickListener);
		return convertView;
	}
	
	class houdview {
		private TextView shezhiitem_name_TV;
		private SwitchButton gaoji_View14;
		private ImageView shezhiitem_IV;
		private View fengeView;
	}

	public interface adapterClickListener{
	    void adapterClick(int position);
    }

    private adapterClickListener adapterClickListener;

	public void setAdapterClickListener(adapterClickListener adapterClickListener) {
		this.adapterClickListener = adapterClickListener;
	}

	/**
	 * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before
	 * truncating; for example 2 dp at density 2.75 gives 5.5 + 0.5 = 6.0, so 6 pixels.
	 */
	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}

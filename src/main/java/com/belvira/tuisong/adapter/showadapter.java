/*
 * Presents exitm entries as single-choice rows of show_item. Each row shows the name, an optional
 * flag image, error text, the weizhi location, and either a radio button or a plain label
 * depending on isxianshi. Entries whose isRuning is "1" get a running marker; without a grant they
 * are greyed, lose the radio button and refuse selection with a toast. Selecting a row clears
 * isclick on every entry, sets it on the chosen one, redraws, and passes the position to the
 * optional on_click_item_Listener. The list is kept by reference and must be non-null before
 * getCount runs.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.exitm;
import com.belvira.ui.Mytoast;

import java.util.List;

public class showadapter extends BaseAdapter {
	private Context Context;
	private List<exitm> list;
	private on_click_item_Listener on_click_item_Listener;

	public showadapter(Context context, List<exitm> list) {
		init(context, list);
	}

	public showadapter(Context context, List<exitm> list,
			on_click_item_Listener listener) {
		init(context, list);
		setOn_click_item_Listener(listener);
	}

	/**
	 * Shared by both constructors. The list is stored as given, so the selection flags set on
	 * click are visible in the caller's list.
	 */
	private void init(Context context, List<exitm> list) {
		Context = context;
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
		houdview holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(Context).inflate(
					R.layout.show_item, null);
			holder = new houdview();
			holder.name = (TextView) convertView
					.findViewById(R.id.name_item_kongzhi_TV);
			holder.name_ite_TV = (TextView) convertView
					.findViewById(R.id.name_ite_TV);
			holder.radioButton = (RadioButton) convertView
					.findViewById(R.id.radioButton);
			holder.show_item_LL = (LinearLayout) convertView
					.findViewById(R.id.show_item_LL);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.error_ite_TV = (TextView) convertView
					.findViewById(R.id.error_ite_TV);
			holder.weizhi_TV = (TextView) convertView
					.findViewById(R.id.weizhi_TV);
			holder.name_yunxingTV = (TextView) convertView
					.findViewById(R.id.name_yunxingTV);
			holder.name_LL = (LinearLayout) convertView
					.findViewById(R.id.name_LL);
			convertView.setTag(R.id.name_item_kongzhi_TV, holder);
		} else {
			holder = (houdview) convertView
					.getTag(R.id.name_item_kongzhi_TV);
		}
		exitm item = list.get(position);
		holder.name.setText(item.name + "");
		holder.name_ite_TV.setText(item.name + "");
		if (item.isflag)
			holder.imageView.setVisibility(View.VISIBLE);
		else
			holder.imageView.setVisibility(View.GONE);
		// isxianshi chooses between the radio-button layout (name_LL) and the plain name_ite_TV
		// label, and both branches toggle the two together.
		if (item.isxianshi) {
			holder.radioButton.setChecked(item.isclick);
			holder.radioButton.setVisibility(View.VISIBLE);
			holder.name_ite_TV.setVisibility(View.GONE);
			holder.name_LL.setVisibility(View.VISIBLE);
		} else {
			holder.radioButton.setVisibility(View.GONE);
			holder.name_ite_TV.setVisibility(View.VISIBLE);
			holder.name_LL.setVisibility(View.GONE);

		}
		if (StringTool.getIsNull(item.errorstr))
			holder.error_ite_TV.setVisibility(View.GONE);
		else {
			holder.error_ite_TV.setText(item.errorstr);
			holder.error_ite_TV.setVisibility(View.VISIBLE);
		}
		// The literal text "null", in any letter case, is treated like an empty location and
		// hidden.
		if (StringTool.getIsNull(item.weizhi)
                || "null".equalsIgnoreCase(item.weizhi)) {
			holder.weizhi_TV.setVisibility(View.GONE);
		} else {
			holder.weizhi_TV.setVisibility(View.VISIBLE);
			holder.weizhi_TV.setText(item.weizhi);
		}
		// Order matters: this block runs after the isxianshi block, so a running entry without a
		// grant hides the radio button even when isxianshi showed it. The else branch resets the
		// name color because a recycled row keeps the grey from a previous entry.
		if ("1".equals(item.isRuning)) {
			holder.name_yunxingTV.setVisibility(View.VISIBLE);
			if (item.isGrants()) {
				holder.name.setTextColor(Context.getResources()
								.getColor(R.color.bi_282828));
			} else {
				holder.name.setTextColor(Context.getResources()
						.getColor(R.color.bi_B0B8C9));
				holder.radioButton.setVisibility(View.GONE);
			}
		} else {
			holder.name.setTextColor(Context.getResources().getColor(
					R.color.bi_282828));
			holder.name_yunxingTV.setVisibility(View.GONE);
		}
		// Only rows with clickflag 0 are selectable. setOnClickListener also makes the row
		// clickable again, undoing setClickable(false) on a row recycled from the other branch.
		if (item.getClickflag() == 0) {
			holder.show_item_LL.setTag(position);
			holder.show_item_LL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position comes from the tag, so a recycled row acts on its current entry
					// rather than the one it was first bound to.
					int pos = (Integer) v.getTag();
					exitm item = list.get(pos);
					// a running item without grant cannot be selected
					if ("1".equals(item.isRuning)) {
						if (!item.isGrants()) {
							Mytoast.show(Context, Context.getString(R.string.StrYunxingshuoming));
							return;
						}
					}
						
					// Single choice: every entry is cleared before the chosen one is set, and the
					// redraw then updates all visible radio buttons.
					for (exitm listm : list) {
						listm.isclick = false;
					}
					item.isclick = true;
					notifyDataSetChanged();
					if (on_click_item_Listener != null)
						on_click_item_Listener.onitem_click(pos);
				}
			});

		} else {
			holder.show_item_LL.setOnClickListener(null);
			holder.show_item_LL.setClickable(false);
		}
		return convertView;
	}

	class houdview {
		TextView name, name_ite_TV, error_ite_TV, weizhi_TV, name_yunxingTV;
		RadioButton radioButton;
		LinearLayout show_item_LL, name_LL;
		ImageView imageView;
	}

	/**
	 * Swaps in a new list by reference and redraws at once.
	 */
	public void setList(List<exitm> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public interface on_click_item_Listener {
		void onitem_click(int pos);
	}

	public void setOn_click_item_Listener(
			on_click_item_Listener on_click_item_Listener) {
		this.on_click_item_Listener = on_click_item_Listener;
	}
}

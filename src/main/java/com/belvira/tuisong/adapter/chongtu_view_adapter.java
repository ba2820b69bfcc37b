/*
 * Lists Chongtu_entity records in dialog_chongtu_item rows, showing each record's name and, for
 * Typeid 0 or 1, its address. The test button is hidden for Typeid 1. Taps on a row's zhuLL area
 * and on ceshi_BT are forwarded, with the row position, to an optional interfaceClickLongListener
 * as click and test respectively. The list may be null: getCount then returns 0, while getItem and
 * getItemId return the entry and its position.
 */
package com.belvira.tuisong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tuisong.entity.Chongtu_entity;

import java.util.List;

public class chongtu_view_adapter extends BaseAdapter {
	private Context context;
	private List<Chongtu_entity> list;
	private interfaceClickLongListener interfaceClickLongListener;

	/**
	 * The list is kept as given, null included. getCount guards against null, so an absent list
	 * shows no rows.
	 */
	public chongtu_view_adapter (Context context, List<Chongtu_entity> list) {

		this.context = context;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		houdview holder;
		if (convertView == null) {
			holder = new houdview();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dialog_chongtu_item, null);
			holder.name_TV = (TextView) convertView.findViewById(R.id.name_TV);
			holder.addr_TV = (TextView) convertView.findViewById(R.id.addr_TV);
			holder.chongtu_TV = (TextView) convertView
					.findViewById(R.id.chongtu_TV);
			holder.caozuo_LL = (LinearLayout) convertView
					.findViewById(R.id.caozuo_LL);
			holder.ceshi_BT = (Button) convertView.findViewById(R.id.ceshi_BT);
			holder.name_EV = (EditText) convertView.findViewById(R.id.name_EV);
			holder.zhuLL = (LinearLayout) convertView
					.findViewById(R.id.zhuLL);
			// The holder is stored with the plain setTag. The position tags set later on zhuLL and
			// ceshi_BT belong to child views and do not overwrite it.
			convertView.setTag(holder);
		} else {
			holder = (houdview) convertView.getTag();
		}
		final Chongtu_entity chongtu_entity = list.get(position);
		// Binding is skipped for a null entry, so such a row shows whatever the inflated or
		// recycled view last held.
		if (chongtu_entity != null) {
			holder.name_TV.setText(chongtu_entity.name + "");
			holder.name_EV.setText(chongtu_entity.name + "");
			holder.addr_TV.setText(chongtu_entity.address + "");
			// Typeid 0 and 1 show the address; any other value, for example 2, hides it.
			switch (chongtu_entity.Typeid) {
			case 0:
			case 1:
				holder.addr_TV.setVisibility(View.VISIBLE);
				break;
			default:
				holder.addr_TV.setVisibility(View.GONE);
				break;
			}

			holder.chongtu_TV.setVisibility(View.GONE);
			if (chongtu_entity.Typeid == 1) {
				// INVISIBLE keeps the button's space in the layout, so Typeid 1 rows keep the same
				// width as rows that show the button.
				holder.ceshi_BT.setVisibility(View.INVISIBLE);
			} else {
				holder.ceshi_BT.setVisibility(View.VISIBLE);
			}
			holder.name_EV.clearFocus();

			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// One listener serves both views. It dispatches on the clicked view's id and
					// reads the position from that view's tag, which is set below before the
					// listener is attached.
					int id = arg0.getId();
					switch (id) {
					case R.id.ceshi_BT:
						int tag = (Integer) arg0.getTag();
						if (interfaceClickLongListener != null)
							interfaceClickLongListener.test(arg0, tag);
						break;
					case R.id.zhuLL: {
						int tag1 = (Integer) arg0.getTag();
						if (interfaceClickLongListener != null)
							interfaceClickLongListener.click(arg0, tag1);
					}
						break;

					default:
						break;
					}
				}
			};
			holder.zhuLL.setTag(position);
			holder.zhuLL.setOnClickListener(listener);
			
			holder.ceshi_BT.setTag(position);
			holder.ceshi_BT.setOnClickListener(listener);
		}
		return convertView;
	}

	/**
	 * Accepts null just as the constructor does; getCount then reports no rows.
	 */
	public void updata(List<Chongtu_entity> Listss) {
		this.list = Listss;
		notifyDataSetChanged();
	}

	class houdview {
		private TextView name_TV, addr_TV;
		private LinearLayout caozuo_LL,zhuLL;
		private Button ceshi_BT;
		private EditText name_EV;
		private TextView chongtu_TV;
	}

	public interface interfaceClickLongListener {
		void test(View v, int position);

		void click(View v, int position);
		
		void Longclick(View v, int position);
	}

	public interfaceClickLongListener getInterfaceClickLongListener() {
		return interfaceClickLongListener;
	}

	public void setInterfaceClickLongListener(
			interfaceClickLongListener interfaceClickLongListener) {
		this.interfaceClickLongListener = interfaceClickLongListener;
	}

}

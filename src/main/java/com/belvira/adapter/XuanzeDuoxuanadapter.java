/*
 * Binds a list of tianjiahuilu_entity rows to one row layout that takes one of three forms, picked
 * by each entity's flag: a plain checkbox (flag 0), a checkbox with a status label (flag 2), or a
 * switch row (any other flag). Clicks write straight back into the shared list entities
 * (isxuanzhong, isShangdiankai, jinyongflag) and then pass the row position to the optional
 * XuanzeClickListener. Tapping the status label saves the row in clickposition and opens the Myppw
 * popup. The popup's onitem callback later reads that field, so the label tap must come before the
 * selection.
 */
package com.belvira.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.Myppw;
import com.belvira.ui.SwitchButton;

import java.util.ArrayList;
import java.util.Map;

public class XuanzeDuoxuanadapter extends BaseAdapter implements View.OnClickListener, Myppw.MyclickListener {
	private Context context;
	private ArrayList<tianjiahuilu_entity> list;
	private XuanzeClickListener xuanzeClickListener;
	private Myppw myppw;
	/**
	 * Row index saved when a status label is tapped. onitem applies the popup choice to this row,
	 * and it is 0 until the first tap.
	 */
	private int clickposition;

	public XuanzeDuoxuanadapter(Context context, ArrayList<tianjiahuilu_entity> list) {
		super();
		this.context = context;
		this.list = list;
		// One popup per adapter, and it reports selections back to this adapter through onitem.
		myppw = new Myppw(context);
		myppw.setListener(this);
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
		// The position is used as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root's layout_ attributes from the XML are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_xuanzeduoxuankuang, null);

			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.tianjiahuiluLinearLayout = (LinearLayout) convertView.findViewById(R.id.tianjiahuiluLinearLayout);
			holder.kongzhimoshi_zhuLL = (LinearLayout) convertView.findViewById(R.id.kongzhimoshi_zhuLL);
			holder.name_TV = (TextView) convertView.findViewById(R.id.name_TV);
			holder.switchButton = (SwitchButton) convertView.findViewById(R.id.switchButton);
			holder.jinzhibiaozhiTV = (TextView) convertView.findViewById(R.id.jinzhibiaozhiTV);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null or empty name is cleared explicitly so a reused row does not keep the previous
		// row's text.
		if (TextUtils.isEmpty(list.get(position).name)) {
			holder.checkBox.setText("");
			holder.name_TV.setText("");
		} else {
			holder.checkBox.setText(list.get(position).name);
			holder.name_TV.setText(list.get(position).name);
		}
		if (list.get(position).flag == 0) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.kongzhimoshi_zhuLL.setVisibility(View.GONE);
			holder.jinzhibiaozhiTV.setVisibility(View.GONE);
			// A disabled (isjinyong) row always shows unchecked, even when isxuanzhong is true.
			if (list.get(position).isxuanzhong && !list.get(position).isjinyong) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			if (list.get(position).isjinyong) {
				holder.checkBox.setEnabled(false);
				holder.checkBox.setClickable(false);
				holder.checkBox.setTextColor(context.getResources().getColor(R.color.huise));
			} else {
				holder.checkBox.setEnabled(true);
				holder.checkBox.setClickable(true);
				holder.checkBox.setTextColor(context.getResources().getColor(R.color.bi_80000000));

				// The click handler reads the position back from this tag, so the tag must be set
				// on every bind.
				holder.checkBox.setTag(position);
				holder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							int position2 = (Integer) v.getTag();
							switch (v.getId()) {
							case R.id.checkBox:
								CheckBox cbox = (CheckBox) v;
								// The CheckBox has already toggled itself when onClick runs, so
								// isChecked() gives the new state, which is copied into the
								// entity.
								list.get(position2).isxuanzhong = cbox.isChecked();
								if (xuanzeClickListener != null) {
									xuanzeClickListener.xuanzeClick("", position2);
								}
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} else if (list.get(position).flag == 2) {
			// flag 2: a checkbox that is always enabled, plus a status label describing
			// jinyongflag.
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.kongzhimoshi_zhuLL.setVisibility(View.GONE);
			holder.jinzhibiaozhiTV.setVisibility(View.VISIBLE);
			tianjiahuilu_entity entity = list.get(position);
			if (entity.isxuanzhong) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			setXuanzeJinyong(entity, holder);

			holder.checkBox.setEnabled(true);
			holder.checkBox.setClickable(true);
			holder.checkBox.setTextColor(context.getResources().getColor(R.color.bi_80000000));
			// Keyed tags need application resource ids as keys; using R.id values lets both the
			// position and the holder travel on the same view.
			holder.checkBox.setTag(R.id.checkBox, position);
			// The holder is kept so the click handler can refresh this row's label without
			// rebinding the whole list.
			holder.checkBox.setTag(R.id.checkBox2, holder);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						int position2 = (Integer) v.getTag(R.id.checkBox);
						ViewHolder vholder = (ViewHolder) v.getTag(R.id.checkBox2);
						switch (v.getId()) {
						case R.id.checkBox:
							CheckBox cbox = (CheckBox) v;
							list.get(position2).isxuanzhong = cbox.isChecked();
							// Refreshes the label at once. For example, checking a row whose
							// jinyongflag is 1 shows the UIShineng text in green.
							setXuanzeJinyong(list.get(position2), vholder);
							if (xuanzeClickListener != null) {
								xuanzeClickListener.xuanzeClick("", position2);
							}
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// The adapter-wide onClick reads this tag to learn which row's popup to open.
			holder.jinzhibiaozhiTV.setTag(position);
			holder.jinzhibiaozhiTV.setOnClickListener(this);
		} else {
			// Any flag other than 0 or 2 shows the switch row and hides the checkbox and label.
			holder.checkBox.setVisibility(View.GONE);
			holder.kongzhimoshi_zhuLL.setVisibility(View.VISIBLE);
			holder.jinzhibiaozhiTV.setVisibility(View.GONE);
			// The switch's on colour signals whether the row is disabled. Its toggle state mirrors
			// isShangdiankai.
			if (list.get(position).isjinyong) {
				holder.switchButton.setOnColor(context.getResources().getColor(R.color.beijinglanse));
			} else {
				holder.switchButton.setOnColor(context.getResources().getColor(R.color.lvse));
			}
			if (list.get(position).isShangdiankai) {
				holder.switchButton.setToggleOn(false);
			} else {
				holder.switchButton.setToggleOff(false);
			}
			holder.switchButton.setTag(position);
			holder.switchButton.setOnClickListener(this);
			holder.kongzhimoshi_zhuLL.setTag(position);
			holder.kongzhimoshi_zhuLL.setOnClickListener(this);
		}

		return convertView;
	}

	/**
	 * The label is visible only for selected entities. A jinyongflag of 0, 1 or 2 picks the icon,
	 * text and colour; any other value leaves them as they were while keeping the label visible.
	 */
	private void setXuanzeJinyong(tianjiahuilu_entity entity, ViewHolder holder) {

		if (entity.isxuanzhong) {
			holder.jinzhibiaozhiTV.setVisibility(View.VISIBLE);
			Drawable navDrawable = null;
			switch (entity.jinyongflag) {
			case 0:
				navDrawable = context.getResources().getDrawable(R.drawable.ic_jinyong_suoding);
				holder.jinzhibiaozhiTV.setText(R.string.UIJinzhi);
				holder.jinzhibiaozhiTV.setTextColor(context.getResources().getColor(R.color.crimson));
				break;
			case 1:
				navDrawable = context.getResources().getDrawable(R.drawable.ic_jinyong_jiesuo);
				holder.jinzhibiaozhiTV.setText(R.string.UIShineng);
				holder.jinzhibiaozhiTV.setTextColor(context.getResources().getColor(R.color.lvse));
				break;
			case 2:
				navDrawable = context.getResources().getDrawable(R.drawable.ic_jinyong_xunhuan);
				holder.jinzhibiaozhiTV.setText(R.string.UIXunhuan);
				holder.jinzhibiaozhiTV.setTextColor(context.getResources().getColor(R.color.peru));
				break;
			default:
				break;
			}
			if (navDrawable != null) {
				// setCompoundDrawables draws only drawables whose bounds are already set, so the
				// bounds are set here to the drawable's minimum size.
				navDrawable.setBounds(0, 0, navDrawable.getMinimumWidth(),
						navDrawable.getMinimumHeight());
				holder.jinzhibiaozhiTV.setCompoundDrawables(null, null, navDrawable, null);
			}
		} else {
			// Unselected rows get an empty, hidden label.
			holder.jinzhibiaozhiTV.setText("");
			holder.jinzhibiaozhiTV.setVisibility(View.GONE);
		}

	}

	/**
	 * Cached child views for one row view, stored on it with setTag so findViewById runs only when
	 * a view is inflated.
	 */
	public final class ViewHolder {
		/** 条目布局 */
		public LinearLayout tianjiahuiluLinearLayout;
		private LinearLayout kongzhimoshi_zhuLL;
		/** 按钮名字 */
		private TextView name_TV;
		public CheckBox checkBox;
		private SwitchButton switchButton;
		private TextView jinzhibiaozhiTV;
	}

	public void setXuanzeClickListener(XuanzeClickListener xuanzeClickListener) {
		this.xuanzeClickListener = xuanzeClickListener;
	}

	@Override
	public void onitem(Object v) {
		try {
			Map<String, Object> map = (Map<String, Object>) v;
			int id = (Integer) map.get("id");
			list.get(clickposition).jinyongflag = id;
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		try {
			int position2 = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.kongzhimoshi_zhuLL:
			case R.id.switchButton:
				// A disabled row refuses to toggle and shows a toast instead.
				if (list.get(position2).isjinyong) {
					jichuActivity.showToast(context,
							context.getResources().getString(R.string.StrKonzhizuShangdianTongzhi));
				} else {
					// Flips the state and redraws all rows, then notifies the listener with the
					// position.
					list.get(position2).isShangdiankai = !list.get(position2).isShangdiankai;
					notifyDataSetChanged();
					if (xuanzeClickListener != null) {
						xuanzeClickListener.xuanzeClick("", position2);
					}
				}
				break;
			// 禁用选择
			case R.id.jinzhibiaozhiTV:
				String [] text=new String[]{context.getString(R.string.UIJinzhi),context.getString(R.string.UIShineng),context.getString(R.string.act_device_adjust_looping)};
				// Must be stored before the popup opens so that onitem later updates this row.
				clickposition = position2;
				myppw.showtankuang(text, v);
				DebugLog.E_Z("---po--" + clickposition);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

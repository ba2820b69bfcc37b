/*
 * Shows timer rows held as maps keyed "name", "content", "state", "type", "id" and, optionally,
 * "isGonggong", each with a delete button, a test button and an on/off switch. Each tap reads the
 * row position from the tapped view's tag. Delete hands off to the hosting
 * Shezhi_Dingshiqi_Activity's createDeleteDialog, after a firmware check on the default controller
 * for types above 2. Test sends a virtual switch command with parameter "01" through the shared
 * ControlBL, and the switch flips "state" and saves the sensor's modle as -2 or -3. The context
 * must be that activity, since the delete path casts it.
 */
package com.belvira.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.Activity.Shezhi_Dingshiqi_Activity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.jsonentities.JsonXunikaiguan;
import com.belvira.state.Appstore;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.commonTool;

import java.util.List;
import java.util.Map;

public class shezhi_dingshiqi_adapter extends BaseAdapter {

	/* 点击跳入事件 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	/**
	 * Receives the position and the tapped view when a whole row is tapped.
	 */
	public interface onitem_clicklisenter {
		void onitem_click(int position, View v);
	}

	private onRightItemClickListener mListener = null;
	private onitem_clicklisenter onitem_clicklisenter;
	private Context context;
	/**
	 * Each map needs non-null "name", "content" and "state" values, because getView calls toString
	 * on them and unboxes "state".
	 */
	private List<Map<String, Object>> list;
	private ControlBL controlBL;
	private ControllerManager controllerManager;
	private SensorManager sensorManager;

	/**
	 * The given ControlBL sends the test commands; the two managers are created here.
	 */
	public shezhi_dingshiqi_adapter(Context context, List<Map<String, Object>> list, ControlBL controlBL) {
		this.context = context;
		this.list = list;
		this.controlBL = controlBL;
		controllerManager = new ControllerManager();
		sensorManager = new SensorManager();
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
	public View getView(int position, View view, ViewGroup parent) {
		houdview holder = null;
		if (view == null) {
			// The test button and right pane are made visible once per inflated view and stay so
			// when it is recycled.
			view = LayoutInflater.from(context).inflate(R.layout.item_changjingshezhi, null, false);
			holder = new houdview();
			holder.changjongitem_name_TV = (TextView) view.findViewById(R.id.changjongitem_name_TV);
			holder.item_right_changjingchanchu = (TextView) view.findViewById(R.id.item_right_changjingchanchu);
			holder.item_right_changjingceshi = (TextView) view.findViewById(R.id.item_right_changjingceshi);
			holder.item_right_changjingceshi.setVisibility(View.VISIBLE);
			holder.isxianshi_imageView = (ImageView) view.findViewById(R.id.isxianshi_imageView);
			holder.kaiguananiu_IV = (ImageView) view.findViewById(R.id.kaiguananiu_IV);
			holder.changjing_LL = (LinearLayout) view.findViewById(R.id.changjing_LL);
			holder.item_right_changjong = (LinearLayout) view.findViewById(R.id.item_right_changjong);
			holder.item_right_changjong.setVisibility(View.VISIBLE);
			holder.dingshiqi_dazi_TextView = (TextView) view.findViewById(R.id.dingshiqi_dazi_TextView);
			holder.JikongTV = (TextView) view.findViewById(R.id.JikongTV);
			view.setTag(holder);
		} else {
			holder = (houdview) view.getTag();
		}
		// 设置item大小
		android.view.ViewGroup.LayoutParams p0 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		holder.changjing_LL.setLayoutParams(p0);
		// 获取手机分辨率
		int width = PhoneTools.getAPPwidth(context);
		// Three fifths of the width: 1080 gives 1080 / 5 = 216, then 216 * 3 = 648 px.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width / 5 * 3, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		holder.item_right_changjong.setLayoutParams(p);
		holder.dingshiqi_dazi_TextView.setVisibility(View.VISIBLE);
		holder.kaiguananiu_IV.setVisibility(View.VISIBLE);

		Map<String, Object> map = list.get(position);
		holder.changjongitem_name_TV.setTextSize(16);
		holder.changjongitem_name_TV.setText(map.get("name").toString() + "");

		if (!commonTool.getIsNull(map.get("content").toString())) {
			holder.dingshiqi_dazi_TextView.setText(map.get("content").toString() + "");
		} else {
			holder.dingshiqi_dazi_TextView.setText("");
		}
		holder.isxianshi_imageView.setVisibility(View.GONE);
		// Here a null "state" throws on unboxing, while the switch handler below treats null as
		// off and sets it true.
		if ((Boolean) map.get("state")) {
			holder.kaiguananiu_IV.setImageResource(R.drawable.kaianniu);
		} else {
			holder.kaiguananiu_IV.setImageResource(R.drawable.guananniu);
		}

		// The badge shows only when the "isGonggong" key exists with a non-empty string value.
		if (!map.containsKey("isGonggong") || commonTool.getIsNull(map.get("isGonggong").toString())) {
			holder.JikongTV.setVisibility(View.GONE);
		} else {
			holder.JikongTV.setVisibility(View.VISIBLE);
		}

		View.OnClickListener bl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (int) v.getTag();
				Map<String, Object> map = list.get(position);
				switch (v.getId()) {
				case R.id.item_right_changjingchanchu:
					// The listener is told before any check, so it runs even when the firmware
					// notice stops the delete.
					if (mListener != null) {
						mListener.onRightItemClick((View) v.getParent(), position);
					}
					// "type" must hold an Integer; only types above 2 need the firmware check.
					int type = (int) list.get(position).get("type");
					if (type > 2) {
						String ctrfir = controllerManager.GetDefaultController().getFirmwareVersion();
						boolean flafir = commonTool.Updata_fri(ctrfir);
						// When the firmware check fails, a notice is shown and no delete dialog
						// opens.
						if (!flafir) {
							// 若没有更新则提示用户去更新固件
							commonTool.showDialog((Shezhi_Dingshiqi_Activity) context);
							return;
						}
					}
					((Shezhi_Dingshiqi_Activity) context).createDeleteDialog(position);
					break;
				case R.id.item_right_changjingceshi:
					if (mListener != null) {
						mListener.onRightItemClick((View) v.getParent(), position);
					}
					// "id" is stored as a numeric String; a non-numeric one throws here.
					Sensor sensor = sensorManager.GetSensor(Integer.parseInt((String) map.get("id")));
					// An unknown sensor sends nothing.
					if (sensor == null) {
						break;
					}
					JsonXunikaiguan xunikaiguan = new JsonXunikaiguan(sensor.getAddress());
					xunikaiguan.setParam("01");
					controlBL.virtualSwitchControl(xunikaiguan);
					break;
				case R.id.kaiguananiu_IV:
					// A missing state counts as off, so the first tap turns it on.
					map.put("state", map.get("state") == null ? true : !(Boolean) map.get("state"));
					sensor = sensorManager.GetSensor(Integer.parseInt((String) map.get("id")));
					if (sensor != null) {
						if ((Boolean) map.get("state")) {
							// The new image is set on the tapped view directly, so this row
							// updates without a list redraw.
							sensor.setModle(-2);
							((ImageView) v).setImageResource(R.drawable.kaianniu);
						} else {
							sensor.setModle(-3);
							((ImageView) v).setImageResource(R.drawable.guananniu);
						}

						sensorManager.UpdateSensor(sensor);
						// The timer-changed flag is set only when a sensor was found and saved.
						Appstore.isgengxin_dingshiqi = true;
					}
					break;
				// A tap on the row body goes to the row listener, if set, and nothing else.
				case R.id.changjing_LL:
					if (onitem_clicklisenter != null) {
						onitem_clicklisenter.onitem_click(position, v);
					}
					break;
				default:
					break;
				}
			}
		};
		holder.changjing_LL.setTag(position);
		holder.changjing_LL.setOnClickListener(bl);
		holder.dingshiqi_dazi_TextView.setTag(position);
		holder.dingshiqi_dazi_TextView.setOnClickListener(bl);
		holder.item_right_changjingceshi.setTag(position);
		holder.item_right_changjingceshi.setOnClickListener(bl);
		holder.item_right_changjingchanchu.setTag(position);
		holder.item_right_changjingchanchu.setOnClickListener(bl);
		holder.kaiguananiu_IV.setTag(position);
		holder.kaiguananiu_IV.setOnClickListener(bl);
		return view;
	}

	/**
	 * Keeps the given list object itself and redraws.
	 */
	public void updata(List<Map<String, Object>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views on the row's tag, so a recycled row skips findViewById.
	 */
	class houdview {
		private TextView JikongTV;
		private ImageView isxianshi_imageView, kaiguananiu_IV;
		private TextView changjongitem_name_TV, item_right_changjingchanchu, item_right_changjingceshi;
		private TextView dingshiqi_dazi_TextView;
		private LinearLayout changjing_LL, item_right_changjong;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public void setOnitem_clicklisenter(onitem_clicklisenter listener) {
		this.onitem_clicklisenter = listener;
	}

	/**
	 * Rounds to the nearest pixel: 10 dp at density 3.0 gives 30.5, cast to 30.
	 */
	public int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 45 px at density 2.0 gives 22.5 + 0.5 = 23.
	 */
	public int px2dip(float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}

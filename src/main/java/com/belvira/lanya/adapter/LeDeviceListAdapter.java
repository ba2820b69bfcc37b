/*
 * Holds the list of scanned beacon devices that a ListView shows, one row per device, and turns
 * clicks on a row's third text view into a callback carrying that row's position. Devices come in
 * through addDevice, which keeps only the two configuration-tool names and keeps one entry per
 * Bluetooth address. getView fills a recycled row from the entry at that position, and onClick
 * reads the position back from the view's tag for the listener set through setLianjie_Listener.
 */
package com.belvira.lanya.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.lanya.entity.iBeaconClass;

import java.util.ArrayList;

public class LeDeviceListAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	private ArrayList<iBeaconClass.iBeacon> mLeDevices;
	private LayoutInflater mInflator;
	private Activity mContext;

	public LeDeviceListAdapter(Activity c) {
		super();
		mContext = c;
		mLeDevices = new ArrayList<iBeaconClass.iBeacon>();
		mInflator = mContext.getLayoutInflater();
	}

	/**
	 * Ignores null devices and devices with a null name, then accepts only the exact
	 * configuration-tool name or the configuration-tool prefix, so any other scanned device is
	 * never listed.
	 */
	public void addDevice(iBeaconClass.iBeacon device) {
		if (device == null) {
			return;
		}
		if (device.name == null) {
			return;
		}
		if (device.name.equals("ENZD-CONFIG-TOOL") || device.name.startsWith("EN_CONFIG_TOOL")) {
			int i = 0;
			while (i < mLeDevices.size()) {
				// Matching is by Bluetooth address: adding the new entry at i + 1 and then
				// removing index i puts it at the old entry's index.
				if (mLeDevices.get(i).bluetoothAddress.equals(device.bluetoothAddress)) {
					/*
					 * 如果存在设备，则移除插入
					 */
					mLeDevices.add(i + 1, device);
					mLeDevices.remove(i);
					return;
				}
				i++;
			}
			mLeDevices.add(device);
			notifyDataSetChanged();
		}
	}

	public iBeaconClass.iBeacon getDevice(int position) {
		return mLeDevices.get(position);
	}

	public void clear() {
		mLeDevices.clear();
	}

	@Override
	public int getCount() {
		return mLeDevices.size();
	}

	@Override
	public Object getItem(int i) {
		return mLeDevices.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// General ListView optimization code->
		// View items are reused!
		if (view == null) {
			// On first use a row is inflated and its text views are cached in a ViewHolder stored
			// as the view's tag, so a recycled row skips the findViewById lookups.
			view = mInflator.inflate(R.layout.item_lanya, null);
			viewHolder = new ViewHolder();
			viewHolder.deviceName = (TextView) view.findViewById(R.id.name_sousuo_TV);
			viewHolder.deviceAddress = (TextView) view.findViewById(R.id.dizhi_sousuo_TV);

			viewHolder.deviceMajor_Minor = (TextView) view.findViewById(R.id.lianjie_sousuo_TV);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		iBeaconClass.iBeacon device = mLeDevices.get(i);
		final String deviceName = device.name;
		if (deviceName != null && deviceName.length() > 0) {
			viewHolder.deviceName.setText(deviceName);
		} else {
			viewHolder.deviceName.setText(R.string.unknown_device);
		}

		if (device.isIbeacon) {
			viewHolder.deviceName.append(" [iBeacon]");
		}

		viewHolder.deviceAddress.setText(device.bluetoothAddress);
		// The row position is stored as the tag so that onClick, which this adapter serves for
		// every row, can tell which row was tapped.
		viewHolder.deviceMajor_Minor.setTag(i);
		viewHolder.deviceMajor_Minor.setOnClickListener(this);

		return view;
	}

	class ViewHolder {
		TextView deviceName;
		TextView deviceAddress;
		TextView devicetxPower_RSSI;

		TextView deviceUUID;
		TextView deviceMajor_Minor;
		TextView hujiao_sousuo_TV;
	}

	public interface lianjie_Listener {
		void lianjie(int i);
	}

	private lianjie_Listener lianjie_Listener;

	public void setLianjie_Listener(lianjie_Listener lianjie_Listener) {
		this.lianjie_Listener = lianjie_Listener;
	}

	@Override
	public void onClick(View v) {
		if (lianjie_Listener != null) {
			// The tag is always the Integer set in getView, because this adapter registers itself
			// as click listener only on that view.
			int i = (Integer) v.getTag();
			lianjie_Listener.lianjie(i);
		}
	}
}

/*
 * Shows a list of device groups in a ListView, one row per group, and lets the user switch a
 * group's display flag or delete the group. Each row is bound in getView, and every clickable
 * child keeps its row position in its view tag. One shared click listener reads that tag back to
 * find the group. A toggle is written at once through DeviceGroupService and the list is redrawn.
 * A delete first opens a confirmation dialog, and only confirming reaches setRemove, which clears
 * the group's database records. Confirming or cancelling both notify the registered
 * onRightItemClickListener.
 */
package com.belvira.tuisong.uishebeizu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.dataaccess.DeviceGroupChannelItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.state.Appstore;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.List;

/**
 * 设备组的ListView显示
 */
public class DeviceGroupAdapter extends BaseAdapter {

	/**
	 * Notified with the row's parent view and position after a delete is confirmed or cancelled;
	 * it may stay null, and each call site checks for that.
	 */
	private onRightItemClickListener mListener = null;
	private Context context;
	/**
	 * Stored as the reference handed in, and setRemove removes from it in place, so the caller's
	 * list shrinks too.
	 */
	private List<DeviceGroup> list ;
	private DeviceGroupService deviceGroupService;
	private DeviceGroupSensorItemService deviceGroupSensorItemService;
	private DeviceGroupChannelItemService deviceGroupChannelItemService;
	private YinxiangFenquItemService yinxiangFenquItemService;

	/**
	 * Same effect as updata: replaces the backing list and redraws.
	 */
	public void setList(List<DeviceGroup> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public DeviceGroupAdapter(Context ct,List<DeviceGroup> list) {
		this.context = ct;
		this.list = list;
		this.deviceGroupService = new DeviceGroupService();
		this.deviceGroupSensorItemService = new DeviceGroupSensorItemService();
		this.deviceGroupChannelItemService = new DeviceGroupChannelItemService();
		this.yinxiangFenquItemService=new YinxiangFenquItemService();
	}

	/**
	 * The list must be non-null, since size() is called on it directly.
	 */
	public int getCount() {
		return list.size();
	}

	/**
	 * Always returns null; getView and the click listener read rows straight from list by position
	 * instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int id) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		houdview houd = null;

		// Inflates and looks up child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.item_changjingshezhi, null);
			houd = new houdview();
			houd.changjongitem_name_TV = (TextView) convertView.findViewById(R.id.changjongitem_name_TV);
			houd.item_right_changjingchanchu = (TextView) convertView.findViewById(R.id.item_right_changjingchanchu);
			houd.isxianshi_imageView = (ImageView) convertView.findViewById(R.id.isxianshi_imageView);
			houd.kaiguananiu_IV = (ImageView) convertView.findViewById(R.id.kaiguananiu_IV);
			houd.changjing_LL = (LinearLayout) convertView.findViewById(R.id.changjing_LL);
			houd.item_right_changjong = (LinearLayout) convertView.findViewById(R.id.item_right_changjong);
			houd.JikongTV=(TextView) convertView.findViewById(R.id.JikongTV);
			houd.shiyongXiangqingLL=(LinearLayout) convertView.findViewById(R.id.shiyongXiangqingLL);
			// Hidden as soon as it is created, yet it still receives the click listener on every
			// bind.
			houd.shiyongXiangqingLL.setVisibility(View.INVISIBLE);
			convertView.setTag(houd);
		} else {
			houd = (houdview) convertView.getTag();
		}

		// -1 is MATCH_PARENT in both directions.
		LinearLayout.LayoutParams paramdd =new LinearLayout.LayoutParams(-1, -1);
		houd.changjing_LL.setLayoutParams(paramdd);
		
		int width=PhoneTools.getAPPwidth(context);
		// Integer division runs before the multiply: a width of 1080 gives 216*2 = 432 px, and
		// 1081 gives the same 432.
		LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(width / 5*2, -1);
		houd.item_right_changjong.setLayoutParams(param4);

		final DeviceGroup pscene=list.get(position);

		// A null or empty name shows an empty label.
		if (!commonTool.getIsNull(pscene.getName())) {
			houd.changjongitem_name_TV.setText(""+pscene.getName());
		} else {
			houd.changjongitem_name_TV.setText("");
		}

		houd.isxianshi_imageView.setVisibility(View.GONE);
		
		// The marker shows only when public data is non-empty and not "0".
		if (StringTool.getIsNull(pscene.getPublicData())
				|| "0".equals(pscene.getPublicData())) {
			houd.JikongTV.setVisibility(View.GONE);
		} else {
			houd.JikongTV.setVisibility(View.VISIBLE);
		}
		if (pscene.getDisplay()) {
			houd.kaiguananiu_IV.setImageResource(R.drawable.kaianniu);
		} else {
			houd.kaiguananiu_IV.setImageResource(R.drawable.guananniu);
		}

		// Reads the position from the clicked view's tag, not from getView's argument, so the
		// value matches whatever row the recycled view was last bound to.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				  final DeviceGroup si = list.get(position);
				    int vid = v.getId();
				    if (vid == R.id.item_right_changjingchanchu) {
						shanchuChangjing(position, si, v);
					} else if (vid == R.id.kaiguananiu_IV) {
						// The toggle is stored at once, and the redraw shows the new state.
						si.setDisplay(!si.getDisplay());
						deviceGroupService.UpdateDisplay(si.getDevicegroupId(), si.getDisplay() ? 1 : 0);
						notifyDataSetChanged();
					} else if (vid == R.id.shiyongXiangqingLL) {
						startXiangqing(si);
					}
			}
		};
		// Tags are reset on every bind so that a recycled view never carries an old position.
		houd.item_right_changjingchanchu.setTag(position);
		houd.item_right_changjingchanchu.setOnClickListener(listener);
		houd.kaiguananiu_IV.setTag(position);
		houd.kaiguananiu_IV.setOnClickListener(listener);
		houd.shiyongXiangqingLL.setTag(position);
		houd.shiyongXiangqingLL.setOnClickListener(listener);
		return convertView;
	}

	public void updata(List<DeviceGroup> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	// 设置监听用动作接口
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	// 设置监听
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	class houdview {
		private TextView changjongitem_name_TV;
		private TextView item_right_changjingchanchu;// 删除
		private ImageView isxianshi_imageView;
		private ImageView kaiguananiu_IV;
		private LinearLayout changjing_LL;
		private LinearLayout item_right_changjong;
		private TextView JikongTV;
		private LinearLayout shiyongXiangqingLL;

	}

	/**
	 * 删除确认对话框
	 */
	private void shanchuChangjing(final int position, final DeviceGroup entity, final View v) {
		// The dialog's confirm callback deletes through setRemove, while its cancel callback only
		// notifies mListener and deletes nothing.
		final ShowDialog showDialog = new ShowDialog(context);
		String contentString = context.getString(R.string.act_area_deleteIt);
		tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, contentString, 6);
		view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void queding() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				setRemove(position, entity, v);
			}

			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}

				if (mListener != null) {
					mListener.onRightItemClick((View) v.getParent(), position);
				}
			}
		});
		showDialog.setView(view);
	}

	// 移除数据
	private void setRemove(int position, DeviceGroup entity, View v) {
		// A position of -1 skips all deletion, but mListener is still notified below.
		if (position != -1) {
			// The range check guards only the in-memory removal; the database deletes still run
			// using the entity's id.
			if (position < list.size()) {
				list.remove(position);
			}
			// 删除数据库
			deviceGroupService.DeleteDevicegroup(entity.getDevicegroupId());
			deviceGroupChannelItemService.DeleteDeviceGroupChannelItem(entity.getDevicegroupId());
			deviceGroupSensorItemService.DeleteDeviceGroupSensorItem(entity.getDevicegroupId());
			//删除音响分区数据，如果存在
			 yinxiangFenquItemService.DeleteFenqurefidIdAndrefType(5, entity.getDevicegroupId());
			 
			 //删除类型为组
			 SingleKeySetUtil.DeleteSingleKeySetOnChannel(context, 4, entity.getDevicegroupId());
			
			// Sets global change markers after deleting, so other code can see that stored data
			// has changed.
			Appstore.isgengxin_changjing = true;
			ConfigManager.UpdateDataSign(1);
			UP_version.UP_version_save();
			
			notifyDataSetChanged();
		}
		// 响应用户点击删除
		if (mListener != null) {
			mListener.onRightItemClick((View) v.getParent(), position);
		}
	}

	/**
	 * Adds 0.5 to round to the nearest pixel; for example, 10 dp at density 2.75 gives 27.5 + 0.5
	 * = 28.
	 */
	public int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Converts pixels back to dp with the same rounding; 100 px at density 3.0 gives 33.33 + 0.5,
	 * truncated to 33.
	 */
	public int px2dip(float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	private void startXiangqing(DeviceGroup pscene) {
	}

}

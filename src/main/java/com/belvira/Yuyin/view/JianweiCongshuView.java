/*
 * Builds a vertical, scrollable column with one Jianwei_item_view row per subordinate key of a
 * master key, then gathers linkage matches from every row. Before each row is built, the
 * constructor hands the subordinate the master's channels, areas, scenes, device groups and
 * sensor. Call getControllerMatch once editing is done; it reads rows in the order they were
 * added.
 */
package com.belvira.Yuyin.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belvira.Yuyin.entity.Anjian_entity;
import com.belvira.icontrol.entities.ControlMatch;

import java.util.ArrayList;
import java.util.List;

/**
 * 有从属条目（动作序列）的按键：每个从属按键（anjian_entity.getAnjian_entities()）一行 Jianwei_item_view，
 * 在行中修改的联动对象直接改在从属按键的列表中，关闭后由调用者合并。
 */
public class JianweiCongshuView extends ScrollView {

	private Anjian_entity anjian_entity;
	private LinearLayout zhuLL;

	public JianweiCongshuView(Context context, Anjian_entity anjian_entity) {
		super(context);
		this.anjian_entity = anjian_entity;
		zhuLL = new LinearLayout(context);
		zhuLL.setOrientation(LinearLayout.VERTICAL);
		addView(zhuLL);
		// A null subordinate list gives no rows, and getControllerMatch then returns an empty
		// list.
		if (anjian_entity.getAnjian_entities() != null) {
			for (Anjian_entity congshu : anjian_entity.getAnjian_entities()) {
				// 从属按键用主按键的回路、区域、场景和设备组
				congshu.setAllChannels(anjian_entity.getAllChannels());
				congshu.setAreas(anjian_entity.getAreas());
				congshu.setScenes(anjian_entity.getScenes());
				congshu.setDeviceGroups(anjian_entity.getDeviceGroups());
				Jianwei_item_view jianwei_view = new Jianwei_item_view(context);
				jianwei_view.setAnjian_entity(congshu);
				jianwei_view.setSensor(anjian_entity.sensor);
				zhuLL.addView(jianwei_view);
			}
		}
	}

	/**
	 * 每个从属按键的联动（传感器为主按键的传感器）
	 * @return
	 */
	public List<ControlMatch> getControllerMatch() {
		List<ControlMatch> controlMatches = new ArrayList<ControlMatch>();
		for (int i = 0; i < zhuLL.getChildCount(); i++) {
			// The cast holds because zhuLL is private and only the constructor adds children, each
			// a Jianwei_item_view.
			Jianwei_item_view jianwei_view = (Jianwei_item_view) zhuLL.getChildAt(i);
			controlMatches.addAll(jianwei_view.createControlMatchs(anjian_entity.sensor, 0));
		}
		return controlMatches;
	}
}

/*
 * Checks scenes against the control models stored with type 10, which the inline comments call
 * deployed sleep modes. A model refers to a scene when its window address or its scene address
 * starts with the scene's address. JianchaShuimianQiye clears the description of scenes that no
 * model refers to. isShuimian reports how an address is referred to. addSceneItem builds scene
 * channel items for a panel channel from these matches.
 */
package com.belvira.tuisong.uikongzhimoshi.util;

import android.content.Context;

import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.tools.BeiguangTypeUtil;

import java.util.ArrayList;
import java.util.List;

public class QiyeBeiguangUtil { // 清空色面下没有有情景的情景面板
	public static void JianchaShuimianQiye(Context context) {
		SceneManager smanager = new SceneManager();
		// Every scene is checked, and the model list is loaded once for the whole loop.
		List<Scene> scenes = smanager.GetAllScenes();// 所有的情景
		List<ConModelEntity> shuimians = new ControlModelManager()
				.GetAllConModelEntitysBy(10);// 已布置的睡眠模式
		for (int i = 0; i < scenes.size(); i++) {// 获取个数情景
			Scene scene = scenes.get(i);
			boolean flag = false;
			// When the model list is null, flag stays false, so every scene with a description is
			// cleared.
			if (shuimians != null)
				for (int j = 0; j < shuimians.size(); j++) {// 对比布置睡眠模式
					ConModelEntity shuimian = shuimians.get(j);
					String windowaddr = shuimian.getWindow();
					String sceneaddr = shuimian.getSceneaddr();
					if (windowaddr.startsWith(scene.getAddr())// 如果布置的睡眠模式有布置本情景的
							|| sceneaddr.startsWith(scene.getAddr())) {
						flag = true;// 则 有意义
						break;
					}
				}
			if (flag)
				continue;
			// Only scenes that no model refers to reach this point, and only those whose
			// description is set are written back.
			if (!StringTool.getIsNull(scene.getDescription())) {// 如果没有 而且睡眠描述不为空
				scene.setDescription("");// 则清空睡眠 描述值
				smanager.UpdateScene(scene);// 并且更新
				// The version is saved once for each scene that is updated, not once per run.
				UP_version.UP_version_save(context);
			}
		}
	}
	// 1 为窗面板睡眠
	// 0 为情景没有睡眠
	// 1窗 2情景
	public static int isShuimian(Context c, String scenteaddr) {
		// Models are checked in list order, and a window match is tested before a scene match for
		// each model, so the first model that matches either way decides between 1 and 2. Returns
		// 0 when nothing matches or the list is null.
		List<ConModelEntity> shuimians = new ControlModelManager().GetAllConModelEntitysBy(10);// 已布置的睡眠模式
		if (shuimians != null)
			for (int j = 0; j < shuimians.size(); j++) {// 对比布置睡眠模式
				ConModelEntity shuimian = shuimians.get(j);
				String windowaddr = shuimian.getWindow();
				String sceneaddr = shuimian.getSceneaddr();
				if (windowaddr.startsWith(scenteaddr)) {// 如果布置的睡眠模式有布置本情景的
					return 1;
				}
				if (sceneaddr.startsWith(scenteaddr))// 如果布置的睡眠模式有布置本情景的
					return 2;
			}
		return 0;
	}

	/**
	 * 添加情景里面的窗面板
	 */
	public static List<SceneChannelItem> addSceneItem(Context c, Channel channel) {
		// Channels whose type is not a new backlight panel get an empty list without any database
		// reads.
		List<SceneChannelItem> items = new ArrayList<SceneChannelItem>();
		if (!SensorType.isNewBeiguang(channel.getChannelType()))// 不是窗情景面板
			return items;
		SceneManager smanager = new SceneManager();
		List<Scene> scenes = smanager.GetAllScenes();// 所有的情景
		List<ConModelEntity> shuimians = new ControlModelManager()
				.GetAllConModelEntitysBy(10);// 已布置的睡眠模式
		Sensor sen = new SensorManager().GetSensor(channel.getAddress());
		// Model items whose spare1 holds this sensor's id as a string; if there are none, flag is
		// false and the empty list is returned.
		List<ConModelItemEntity> shuimian = new ControlModelItemManager().GetAllConModelItemEntitysBySpare1(String.valueOf(sen.getSensorId()));
		boolean flag = shuimian.size() > 0;

		if (flag)
			for (int i = 0; i < scenes.size(); i++) {// 获取个数情景
				Scene scene = scenes.get(i);
				if (shuimians != null)
					for (int j = 0; j < shuimians.size(); j++) {// 对比布置睡眠模式
						ConModelEntity shuimian2 = shuimians.get(j);
						String windowaddr = shuimian2.getWindow();
						String sceneaddr = shuimian2.getSceneaddr();
						if (windowaddr.startsWith(scene.getAddr())) {// 如果布置的睡眠模式有布置本情景的
							boolean f = false;
							for (int k = 0; k < shuimian.size(); k++)// 而且找到该睡眠模式执行此种类型按键
								if (shuimian.get(k).getControlmodelid() == shuimian2.getControlmodelid()) {
									f = true;
									break;
								}
							if (f) {
								// One item per key. For example, if GetAnjianNum returns 3,
								// passages "1", "2" and "3" are added, each with state "2" and
								// SenidFlag 1.
								int num = BeiguangTypeUtil.GetAnjianNum(channel.getChannelType());
								for (int s = 0; s < num; s++) {
									SceneChannelItem scItem = new SceneChannelItem();
									scItem.setSceneId(scene.getId());
									scItem.setChannelId(channel.getChannelId());
									scItem.setChannelAddr(channel.getAddress());
									scItem.setState("2");
									scItem.setPassage("" + (s + 1));
									scItem.SenidFlag = 1;
									items.add(scItem);
								}
							}
						}
						// Checked separately from the window match, so one model can add both a
						// state "2" batch and a state "0" batch for the same scene.
						if (sceneaddr.startsWith(scene.getAddr())) {// 如果布置的睡眠模式有布置本情景的
							boolean f = false;
							for (int k = 0; k < shuimian.size(); k++)// 而且找到该睡眠模式执行此种类型按键
								if (shuimian.get(k).getControlmodelid() == shuimian2.getControlmodelid()) {
									f = true;
									break;
								}
							if (f) {
								int num = BeiguangTypeUtil.GetAnjianNum(channel.getChannelType());
								for (int s = 0; s < num; s++) {
									SceneChannelItem scItem = new SceneChannelItem();
									scItem.setSceneId(scene.getId());
									scItem.setChannelId(channel.getChannelId());
									scItem.setChannelAddr(channel.getAddress());
									scItem.setState("0");
									scItem.setPassage("" + (s + 1));
									scItem.SenidFlag = 1;
									items.add(scItem);
								}
							}
						}
					}
			}
		return items;
	}
}

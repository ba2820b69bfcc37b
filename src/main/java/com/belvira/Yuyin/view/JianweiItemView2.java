/*
 * Shows one key's saved targets as a name plus a comma-joined summary, and lets the user edit them
 * in a checklist dialog. setAnjian_entity takes the key's saved jianwei_entity list, filters its
 * channels by type_model in putData, and renders the summary with setList. A tap on the name or
 * the main row opens Tiaoshi, which builds channel rows and then scene rows, and seeds
 * currentCheckedChannelList and currentCheckedSceneList from the saved list. Item taps edit those
 * two lists under count limits. Confirming calls baocun, which rewrites the saved list from them
 * and refreshes the summary; cancelling leaves the saved list untouched.
 */
package com.belvira.Yuyin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.Yuyin.entity.Anjian_entity;
import com.belvira.Yuyin.entity.jianwei_entity;
import com.belvira.entity.ChongxuanEntity;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.uizhihuimoduan.view.TiaojianXuanzeItemView;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.List;

public class JianweiItemView2 extends FrameLayout implements View.OnClickListener {
	private Context context;

	private TextView name_TV;
	private String name;

	/**
	 * Saved targets of the key. setAnjian_entity replaces it with the list returned by the
	 * entity's getList, and baocun clears and refills that same list object in place.
	 */
	private List<jianwei_entity> list = new ArrayList<jianwei_entity>();
	/**
	 * Receives the condition id of any saved entry whose tiaojianid is above zero, in setList.
	 */
	private TiaojianXuanzeItemView tiaojianIV;

	private LinearLayout zhuLL;
	private TextView btnShowKeyGroup1Channel;

	/**
	 * Registered as a click target, but onClick has no case for its id, so a tap on it only
	 * refreshes the double-click timer.
	 */
	private TextView seGuang_value_zuoshang;

	public List<jianwei_entity> getList() {
		return list;
	}

	private Anjian_entity anjian_entity;

	public Anjian_entity getAnjian_entity() {
		return anjian_entity;
	}

	/**
	 * Null is ignored and keeps the previous entity. The entity and list must be set before
	 * putData, which reads type_model, and setList runs last so the summary reflects the new list.
	 */
	public void setAnjian_entity(Anjian_entity anjian_entity) {
		if (anjian_entity == null)
			return;
		this.anjian_entity = anjian_entity;
		list = anjian_entity.getList();
		setName(anjian_entity.name);
		putData(anjian_entity.getAllChannels(), anjian_entity.getScenes(), anjian_entity.getAreas());
		setList();
	}

	public void setName(String str) {
		this.name = str;
		name_TV.setText(name);
	}

	/**
	 * Inflates the layout into this frame itself, so the views found in init are its children;
	 * list is still empty at that point, so initData shows an empty summary.
	 */
	public JianweiItemView2(Context context) {
		super(context);
		this.context = context;

		LayoutInflater i = LayoutInflater.from(context);
		View parent = i.inflate(R.layout.item_kaiguan_jianwei, this);
		init(parent);

	}

	public void init(View parent) {
		if (parent == null)
			return;
		name_TV = (TextView) parent.findViewById(R.id.btnShowKeyGroup1);
		btnShowKeyGroup1Channel = (TextView) parent.findViewById(R.id.btnShowKeyGroup1Channel);
		seGuang_value_zuoshang = (TextView) parent.findViewById(R.id.seGuang_value_zuoshang);
		tiaojianIV = (TiaojianXuanzeItemView) parent.findViewById(R.id.btnKey1);
		zhuLL = (LinearLayout) parent.findViewById(R.id.zhuLL);

		zhuLL.setOnClickListener(this);
		name_TV.setOnClickListener(this);
		seGuang_value_zuoshang.setOnClickListener(this);

		showView = new ShowView(context);
		initData();
	}

	/**
	 * Re-runs the channel filter on the stored entity, so setAnjian_entity must have been called
	 * first because anjian_entity starts null.
	 */
	public void putData() {
		putData(anjian_entity.getAllChannels(), anjian_entity.getScenes(), anjian_entity.getAreas());
	}

	/**
	 * Replaces allChannels with the subset that suits the key's type_model and resets scenes to an
	 * empty list, except for model 2, which keeps every scene and no channels. Model 1 keeps
	 * switch-like channels, 3 dimmable, color and color-temperature ones, 4 curtains and 5
	 * infrared or thermostat ones; any other model leaves both lists empty.
	 */
	private void putData(List<Channel> allChannels2, List<Scene> scenes2, List<Area> areas2) {
		this.allChannels = allChannels2;
		this.scenes = new ArrayList<Scene>();
		List<Channel> listss = new ArrayList<Channel>();

		switch (anjian_entity.type_model) {
		case 1:
			for (int i = 0; i < allChannels2.size(); i++) {
				Channel tempChannel = allChannels2.get(i);
				if (tempChannel.getChannelType() == ChannelType.SIMPLE_LIGHT || tempChannel.getChannelType() == ChannelType.SIMPLE_LIGHT_NEW || tempChannel.getChannelType() == ChannelType.CHAZUO_ZHIXINGQI || tempChannel.getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI || tempChannel.getChannelType() == 4098 || tempChannel.getChannelType() == ChannelType.TONGDAO_12)
					listss.add(tempChannel);

			}
			break;
		case 2:
			this.scenes = scenes2;
			break;
		case 3:

			for (int i = 0; i < allChannels2.size(); i++) {
				Channel tempChannel = allChannels2.get(i);
				if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(tempChannel.getChannelType())) || ChannelType.isTiaoguang(tempChannel.getChannelType()) || tempChannel.getChannelType() == ChannelType.TONGDAO_TIAOGUANG || tempChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE || tempChannel.getChannelType() == ChannelType.TONGDAO_RGB) {
					listss.add(tempChannel);
				}

			}
			break;
		case 4:
			for (int i = 0; i < allChannels2.size(); i++) {
				Channel tempChannel = allChannels2.get(i);
				if (ChannelType.isChuangLian(tempChannel.getChannelType()))
					listss.add(tempChannel);
			}
			break;
		case 5:
			for (int i = 0; i < allChannels2.size(); i++) {
				Channel tempChannel = allChannels2.get(i);
				if (ChannelType.isHongwaiOrWenkong(tempChannel.getChannelType()))
					listss.add(tempChannel);
			}
			break;
		default:
			break;
		}
		// The filtered list replaces the full one assigned at the top, so after this returns
		// allChannels holds only channels that passed the filter.
		this.allChannels = listss;
	}

	private ShowView showView;

	public void initData() {
		setList();
	}

	@Override
	public void onClick(View v) {
		if (isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btnShowKeyGroup1:
		case R.id.zhuLL:
			Tiaoshi();

			break;

		default:
			break;
		}
	}

	private long lastClickTime;

	// 如果500毫秒内按了两次返回true,否则返回false
	public boolean isFastDoubleClick() {
		// Only accepted clicks move lastClickTime, so the 500 ms window counts from the last
		// accepted click: with clicks at 1000, 1300 and 1600 ms, the second is dropped and the
		// third passes because 1600 - 1000 = 600.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Working selections edited by the dialog; both are cleared and reseeded from list each time
	 * the dialog opens, and baocun turns them back into list.
	 */
	private List<Scene> currentCheckedSceneList;
	private List<Channel> currentCheckedChannelList;
	/**
	 * Channels eligible for the key after putData's filter; dialog positions below its size
	 * address it directly.
	 */
	private List<Channel> allChannels;
	private List<Scene> scenes;// 情景

	/**
	 * 回路选项列表，同时记录已选中的回路
	 */
	private PaiXu_entity[] getChannelCheckedFlags() {

		// Reseeding from scratch means ticks left from a cancelled dialog are dropped.
		if (currentCheckedChannelList == null) {
			currentCheckedChannelList = new ArrayList<Channel>();
		} else {
			currentCheckedChannelList.clear();
		}

		// Scene-only keys get no channel rows, and allChannels is emptied so the dialog listener
		// treats every position as a scene.
		if (anjian_entity.type_model == 2) {

			this.allChannels = new ArrayList<Channel>();
			return new PaiXu_entity[0];
		}

		// One row per eligible channel, in allChannels order, so a row index equals the channel
		// index.
		PaiXu_entity[] booleans = new PaiXu_entity[allChannels.size()];

		List<PaiXu_entity> list2 = new ArrayList<PaiXu_entity>();
		for (int i = 0; i < allChannels.size(); i++) {
			Channel entity = allChannels.get(i);
			boolean k = false;
			PaiXu_entity xu_entity = new PaiXu_entity();
			xu_entity.channel = entity;
			xu_entity.name = entity.getName();
			xu_entity.type = entity.getChannelType();

			xu_entity.isChannel = true;
			boolean isChannelGroup = entity instanceof ChannelGroup;
			if (isChannelGroup) {// group

				xu_entity.name = entity.getName() + context.getResources().getString(R.string.UI_zuStr);
				xu_entity.isGroup = true;
				xu_entity.flag = 1;
			}

			booleans[i] = xu_entity;
			// Finds the saved entry that selects this channel: flag 1 entries match groups by
			// group id, flag 4 entries by the negated absolute id, flag 0 entries by channel id.
			// The first match copies delay, state3 and state onto the channel and marks the row
			// open.
			for (jianwei_entity jianweientity : list) {
				if (jianweientity.getFlag() == 1) {// group
					if (!isChannelGroup) {
						continue;
					}
					ChannelGroup group = (ChannelGroup) entity;
					if (jianweientity.id == group.getChannelGroupId()) {

						entity.setYanshi2(jianweientity.yanshi2);

						entity.setState3(jianweientity.state3);
						entity.statestr = jianweientity.state;

						k = true;
						booleans[i].isopen = true;
						booleans[i].id = jianweientity.id;
						xu_entity.name = group.getName() + context.getResources().getString(R.string.UI_zuStr);
						// For model 0xe a match counts only when the saved type, parsed as decimal
						// and shown as hex, is a color-light type; the row stays open either way,
						// but otherwise the channel is not added to the checked list.
						if (anjian_entity.type_model == 0xe) {
							k = MY_Seguan_Tools.isSeGuang(Integer.toHexString(Integer.parseInt(jianweientity.getType())));
							if (k) {
								list2.add(booleans[i]);
							}
						}
						break;
					}
				} else {

					if (jianweientity.id == 0)
						continue;
					if (jianweientity.getFlag() == 4) {
						// Example: a saved id of 7 or -7 matches a channel whose id is -7.
						if (-Math.abs(jianweientity.id) == entity.getChannelId()) {
							k = true;
							booleans[i].isopen = true;
							booleans[i].id = jianweientity.id;
							if (anjian_entity.type_model == 0xe) {
								k = true;
								list2.add(booleans[i]);
							}
							break;
						}
					} else if (jianweientity.getFlag() == 0) {// 回路
						if (jianweientity.id == entity.getChannelId()) {
							// Channels of type 2 are skipped here because
							// addListOnCurrentChannelList saves them with flag 4, not flag 0.
							if (entity.getChannelType() == 2) {
								continue;
							}
							DebugLog.E_Z("==state3==" + jianweientity.state3);
							entity.setYanshi2(jianweientity.yanshi2);

							entity.setState3(jianweientity.state3);

							entity.statestr = jianweientity.state;
							k = true;
							booleans[i].isopen = true;
							booleans[i].id = jianweientity.id;
							if (anjian_entity.type_model == 0xe) {
								k = MY_Seguan_Tools.isSeGuang(Integer.toHexString(Integer.parseInt(jianweientity.getType())));
								if (k) {
									list2.add(booleans[i]);
								}
							}
							break;
						}
					}
				}
			}
			if (k) {
				if (list != null) {

				// The passage is kept for multi-channel types and cleared for all others, so the
				// loop below rebuilds it from the saved entries.
				if (ChannelType.TONGDAO_12 == entity.getChannelType() || ChannelType.TONGDAO_TIAOGUANG == entity.getChannelType() || MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(entity.getChannelType()))) {	
				}else{
					entity.setPassage(null);
				}
				// Copies state and statebuf from each saved entry with the same name and id.
				// Non-backlight types stop at the first match; backlight types join every entry's
				// Passage with a dash, so a cleared passage and entries "1" then "2" give "1-2".
				for (int j = 0; j < list.size(); j++) {
					jianwei_entity entity2 = list.get(j);
					if(entity2==null)continue;
					if (entity2.name.equals(entity.getName()) && entity2.id == entity.getChannelId()) {
						entity.statestr = entity2.state;
						entity.statesbufstr = entity2.statebuf;
						if (!SensorType.isBeiguang(entity.getChannelType())) {
							break;
						}
						if (StringTool.getIsNull(entity.getPassage())) {
							entity.setPassage(entity2.Passage);
						} else {
							entity.setPassage(entity.getPassage() + "-" + entity2.Passage);
						}
						DebugLog.E_Z(entity.getPassage() + "-tempChannel.getPassage() ---");
					}
				}
				}
				// Only channels whose k is still true are seeded as checked.
				currentCheckedChannelList.add(entity);
			}
		}

		return booleans;
	}

	/**
	 * Builds the scene rows that follow the channel rows. Models 14 and 1 get no scene rows and
	 * scenes is emptied; a key whose two key codes are 10 and 30, or 50 and 70, also gets no rows,
	 * but here scenes itself is left as is.
	 */
	private PaiXu_entity[] getSceneCheckedFlags() {
		if (currentCheckedSceneList == null) {
			currentCheckedSceneList = new ArrayList<Scene>();
		} else {
			currentCheckedSceneList.clear();
		}
		if (anjian_entity.type_model == 14 || anjian_entity.type_model == 1) {
			scenes = new ArrayList<Scene>();
			return new PaiXu_entity[0];
		}
		// keyCodes must be non-null here, and only a two-element array is checked for these pairs.
		if (anjian_entity.keyCodes.length == 2) {
			String keycode1 = anjian_entity.keyCodes[0];
			String keycode2 = anjian_entity.keyCodes[1];
			if ("10".equalsIgnoreCase(keycode1) && "30".equalsIgnoreCase(keycode2) || "50".equalsIgnoreCase(keycode1) && "70".equalsIgnoreCase(keycode2)) {
				return new PaiXu_entity[0];
			}
		}

		PaiXu_entity[] booleans = new PaiXu_entity[scenes.size()];
		for (int i = 0; i < scenes.size(); i++) {
			Scene tempChannel = scenes.get(i);
			boolean k = false;
			PaiXu_entity entity = new PaiXu_entity();
			entity.flag = 3;
			// Non-empty public data labels the row as a public scene, otherwise as an ordinary
			// scene.
			if (!StringTool.getIsNull(tempChannel.getPublicData())) {
				entity.name = tempChannel.getName() + "(" + getResources().getString(R.string.UIGonggongChangjing) + ")";
			} else {
				entity.name = tempChannel.getName() + "(" + context.getString(R.string.act_main_scene) + ")";
			}

			booleans[i] = entity;

			for (jianwei_entity jianweientity : list) {
				// Only flag 2 entries select scenes, matched by scene id.
				if (jianweientity.getFlag() == 2 && jianweientity.id == tempChannel.getId()) {
					k = true;
					booleans[i].isopen = true;
					booleans[i].id = jianweientity.id;
					break;
				}
			}
			if (k) {
				currentCheckedSceneList.add(tempChannel);
			}
		}
		return booleans;
	}

	/**
	 * 合并回路和情景的选项
	 */
	private PaiXu_entity[] getCheckFlags(PaiXu_entity[] obj1, PaiXu_entity[] obj2) {
		// Channel rows come first, so a dialog position below allChannels.size() is a channel and
		// higher ones are scenes: with 3 channels and 2 scenes, position 4 is scenes.get(1).
		PaiXu_entity[] obj = new PaiXu_entity[obj1.length + obj2.length];
		System.arraycopy(obj1, 0, obj, 0, obj1.length);
		System.arraycopy(obj2, 0, obj, obj1.length, obj2.length);
		return obj;
	}

	/**
	 * 调试提示
	 */
	private void Tiaoshi() {

		final ShowDialog showDialog = new ShowDialog(context);

		// Building the flags here also resets both working selections to the saved list.
		PaiXu_entity[] booleans = getCheckFlags(getChannelCheckedFlags(), getSceneCheckedFlags());

		// status mirrors each row's isopen so the dialog opens with the saved targets ticked.
		boolean[] status = new boolean[booleans.length];
		for (int i = 0; i < booleans.length; i++) {
			status[i] = booleans[i].isopen;
		}

		final tianjiahuilu_dialog_view view = new tianjiahuilu_dialog_view(context, true, booleans, status);

		view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
			@Override
			public void item_onclick(int allPosition, boolean isChecked) {
				if (allChannels == null) {
					return;
				}
				// Limits apply only when ticking: up to 8 channels, 4 for model 4 and 3 for model
				// 5. At the limit a toast is shown, updata_item is called on the row and the
				// selection stays unchanged.
				if (allPosition < allChannels.size()) {// channel
					if (isChecked) {
						if (anjian_entity != null) {
							int maxCount = 8;
							switch (anjian_entity.type_model) {
							case 0x04:
								maxCount = 4;
								break;
							case 0x05:
								maxCount = 3;
								break;
							}

							if (currentCheckedChannelList.size() >= maxCount) {
								Toast.makeText(context, context.getString(R.string.MsgKongzhiShangxian), Toast.LENGTH_LONG).show();
								view.updata_item(allPosition);
								return;
							}
						}
					}
					setCurrentCheckedChannel(allPosition, isChecked, view);
				} else if (allPosition < allChannels.size() + scenes.size()) {// scene
					if (isChecked) {
						if (anjian_entity != null && anjian_entity.type_model == 2) {

							if (currentCheckedSceneList.size() >= 8) {
								Toast.makeText(context, context.getString(R.string.MsgKongzhiShangxian), Toast.LENGTH_LONG).show();
								view.updata_item(allPosition);
								return;
							}
						}
					}
					setCurrentCheckedScene(allPosition, isChecked, view);
				}

			}
		});
		view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {

			@Override
			public void quexiao() {
				// Cancel only dismisses; the working lists are reseeded at the next open, so these
				// edits are lost.
				if (showDialog != null) {
					showDialog.dismiss();
				}

			}

			@Override
			public void queding() {
				// Saving runs after dismissing, rewriting list from the working selections.
				if (showDialog != null) {
					showDialog.dismiss();
				}
				baocun();
			}
		});

		view.setback();
		showDialog.setCancelable(false);
		showDialog.setView(view);
	}

	/**
	 * Maps the position to a scene by subtracting the channel count, then adds or removes that
	 * scene by id; ticking a scene already present or unticking an absent one changes nothing.
	 */
	private void setCurrentCheckedScene(int position, boolean isChecked, View view) {
		if (currentCheckedSceneList == null) {
			currentCheckedSceneList = new ArrayList<Scene>();
		}
		Scene tempScene = scenes.get(position - allChannels.size());
		boolean contains = false;
		for (int i = 0; i < currentCheckedSceneList.size(); i++) {
			if (tempScene.getId() == currentCheckedSceneList.get(i).getId()) {

				contains = true;
				if (!isChecked) {
					currentCheckedSceneList.remove(i);
				}
				break;
			}
		}
		if (!contains&&isChecked ) {
			currentCheckedSceneList.add(tempScene);
		}
	}

	private void setCurrentCheckedChannel(int position, boolean isChecked, View view) {
		setCurrentCheckedChannel(position, isChecked, view, true, null);

	}

	/**
	 * With isnull false, item carries saved values that are applied first. view must be a
	 * tianjiahuilu_dialog_view for the casts below.
	 */
	private void setCurrentCheckedChannel(int position, boolean isChecked, View view, boolean isnull, ChongxuanEntity item) {
		if (currentCheckedChannelList == null) {
			currentCheckedChannelList = new ArrayList<Channel>();
		}
		Channel tempChannel = allChannels.get(position);
		if (!isnull) {
			if (item != null) {
				String state = item.getState();
				String statebuf = item.getStatebuf();
				String passage=item.getPassage();
				if (state != null) {
					try {
						// Parsed as hex, so "ff" becomes 255; a non-hex string leaves the numeric
						// state unchanged, while statestr is still set in finally.
						tempChannel.setState(Integer.parseInt(state, 16));
					} catch (Exception e) {
					} finally {
						tempChannel.statestr = state;
					}
				}
				if (statebuf != null) {
					try {
						tempChannel.setStatebuf(Integer.parseInt(statebuf, 16));
					} catch (Exception e) {
					} finally {
						tempChannel.statesbufstr = state;
					}
				}
				if (!StringTool.getIsNull(passage)) {
					tempChannel.setPassage(passage);
				}
			}
			if (isChecked)
				((tianjiahuilu_dialog_view) view).updata_item(position);

		}
		// Values chosen on the dialog row override the channel's state3, delay and state, but only
		// when that row's state3 is non-empty.
		if (isChecked && view != null) {
			tianjiahuilu_entity tianjiahuilu_entity2 = ((tianjiahuilu_dialog_view) view).getEntity(position);
			if (!StringTool.getIsNull(tianjiahuilu_entity2.state3)) {
				tempChannel.setState3(tianjiahuilu_entity2.state3);
				tempChannel.setYanshi2(tianjiahuilu_entity2.yanshi2);

				tempChannel.statestr = tianjiahuilu_entity2.state;
			}
		}
		// 判断该集合中是否已有该回路
		boolean contains = false;
		// Groups are compared only with groups, by group id, and plain channels by channel id. A
		// match is removed when unticking or updated with the new state3 values when ticking, so
		// ticking an entry already present never adds it again.
		for (int i = 0; i < currentCheckedChannelList.size(); i++) {
			Channel interval = currentCheckedChannelList.get(i);
			if (tempChannel instanceof ChannelGroup) {
				ChannelGroup group = (ChannelGroup) tempChannel;
				if (interval instanceof ChannelGroup) {
					ChannelGroup group2 = (ChannelGroup) interval;
					if (group.getChannelGroupId() == group2.getChannelGroupId()) {
						contains = true;
						if (!isChecked) {
							currentCheckedChannelList.remove(i);
						} else {
							if (!StringTool.getIsNull(tempChannel.getState3())) {
								group2.setState3(tempChannel.getState3());
								group2.setYanshi2(tempChannel.getYanshi2());

								group2.statestr = tempChannel.statestr;
							}
						}
						break;
					}
				}

			} else if (!(tempChannel instanceof ChannelGroup)) {

				if (tempChannel.getChannelId() == interval.getChannelId()) {

					contains = true;
					if (!isChecked) {
						// 取消选中-->删除道集合
						currentCheckedChannelList.remove(i);
					} else {
						if (!StringTool.getIsNull(tempChannel.getState3())) {
							interval.setState3(tempChannel.getState3());
							interval.setYanshi2(tempChannel.getYanshi2());

							interval.statestr = tempChannel.statestr;
						}
					}
					break;
				}
			}
		}
		if (!contains && isChecked) {// 未选中 -->添加到集合
			currentCheckedChannelList.add(tempChannel);
		}
	}

	/**
	 * Rewrites list in place with the ticked channels first and then the ticked scenes, then
	 * refreshes the summary.
	 */
	private void baocun() {
		list.clear();
		list.addAll(addListOnCurrentChannelList(currentCheckedChannelList));
		list.addAll(addListOnCurrentSceneList(currentCheckedSceneList));
		setList();
	}

	/**
	 * Turns each checked channel into a saved entry, preferring the stored state strings and
	 * falling back to the hex of the numeric values, so a state of 255 saves as "ff".
	 */
	private List<jianwei_entity> addListOnCurrentChannelList(List<Channel> currentCheckedChannelList2) {

		List<jianwei_entity> list = new ArrayList<jianwei_entity>();
		if (currentCheckedChannelList2 != null)
			for (int i = 0; i < currentCheckedChannelList2.size(); i++) {
				Channel tempChannel = currentCheckedChannelList2.get(i);
				jianwei_entity entity = new jianwei_entity();
				entity.name = tempChannel.getName();
				entity.id = tempChannel.getChannelId();
				entity.Passage=tempChannel.getPassage();
				DebugLog.E_Z(tempChannel.statestr + "---tempChannel-----" + tempChannel.toString());
				if (StringTool.getIsNull(tempChannel.statestr)) {
					try {
						entity.state = Integer.toHexString(tempChannel.getState());
					} catch (Exception e) {
					}
				} else {
					entity.state = tempChannel.statestr;
				}
				if (StringTool.getIsNull(tempChannel.statesbufstr)) {
					try {
						entity.statebuf = Integer.toHexString(tempChannel.getStatebuf());
					} catch (Exception e) {
					}
				} else {
					entity.statebuf = tempChannel.statesbufstr;
				}
				entity.setArr(tempChannel.getAddress());
				entity.setType(tempChannel.getChannelType() + "");

				// The flag encodes the kind that getChannelCheckedFlags reads back: 1 with the
				// group id for groups, 4 for channel type 2, 0 otherwise.
				if (tempChannel instanceof ChannelGroup) {
					ChannelGroup group = (ChannelGroup) tempChannel;
					entity.id = group.getChannelGroupId();
					entity.name = group.getName();
					entity.setFlag(1);

				} else if (tempChannel.getChannelType() == 2) {
					entity.setFlag(4);

				} else {
					entity.setFlag(0);
				}
				// Delay and state3 are saved only for model 2.
				if (anjian_entity.type_model == 2) {
					entity.yanshi2 = tempChannel.getYanshi2();
					entity.state3 = tempChannel.getState3();

				}
				list.add(entity);
			}

		return list;
	}

	/**
	 * Scenes are saved with flag 2 and only their name and scene id.
	 */
	private List<jianwei_entity> addListOnCurrentSceneList(List<Scene> currentCheckedSceneList2) {
		List<jianwei_entity> list = new ArrayList<jianwei_entity>();
		if (currentCheckedSceneList2 != null)
			for (int i = 0; i < currentCheckedSceneList2.size(); i++) {
				Scene tempScene = currentCheckedSceneList2.get(i);
				jianwei_entity entity = new jianwei_entity();
				entity.name = tempScene.getName();
				entity.id = tempScene.getId();
				entity.setFlag(2);
				list.add(entity);
			}

		return list;
	}

	/**
	 * Joins list into the comma-separated summary, tagging each name by flag. Groups, scenes
	 * (public or ordinary) and areas get a suffix, while flag 0 and unknown flags show the bare
	 * name; a channel Lamp and an ordinary scene Home give "Lamp,Home(" plus the scene label plus
	 * ")".
	 */
	private void setList() {
		StringBuffer sb = new StringBuffer();
		boolean k = true;
		if (list != null)
			for (int i = 0; i < list.size(); i++) {
				jianwei_entity jianwei = list.get(i);
				// With several entries holding a positive tiaojianid, the last one wins.
				if(jianwei.tiaojianid>0){
					tiaojianIV.setTiaojianID(jianwei.tiaojianid);
				}
				DebugLog.E_Z("jianwei==" + jianwei.toString());
				if (!k) {
					sb.append(",");
				} else {
					k = false;
				}
				// A failure on one entry is printed and skipped, so the rest of the summary is
				// still shown.
				try {
					if (jianwei.getFlag() == 0) {
						sb.append(jianwei.getName());

					} else

						switch (jianwei.getFlag()) {
						case 1:
							sb.append(jianwei.getName() + getResources().getString(R.string.UI_zuStr));
							break;
						case 2:
							if (!StringTool.getIsNull(jianwei.PublicData)) {
								sb.append(jianwei.getName() + "(" + getResources().getString(R.string.UIGonggongChangjing) + ")");
							} else {
								sb.append(jianwei.getName() + "(" + getResources().getString(R.string.act_main_scene) + ")");
							}
							break;
						case 3:
							sb.append(jianwei.getName() + "(" + getResources().getString(R.string.area) + ")");
							break;
						default:
							sb.append(jianwei.getName());
						}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		btnShowKeyGroup1Channel.setText(sb.toString());
	}
}

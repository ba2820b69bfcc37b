package com.belvira.Activity;

import android.view.View;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.entity.ChongxuanEntity;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that shows, per key code, the channels, areas, device groups and scenes bound to each
 * key, and maintains the list of ticked channels.
 */
public class ActSwitchDoubleUnionLeft extends KaiguanJIchuActivity implements
		View.OnClickListener {

	private List<Channel> allChannels;
	private TextView btnShowKeyGroupChannel;
	private TextView btnShowKeyGroup1Channel;
	private TextView btnShowKeyGroup2Channel;
	private List<Channel> allChannels2 = new ArrayList<Channel>();
	/**
	 * Channels bound to each key code, read with codes such as "G1", "G2" and "G3".
	 */
	private Map<String, List<Channel>> mapTop;
	private TuisongGuanxi tuisongGaunxi;
	/** 输出组 */
	private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();

	/** 输出防区 */
	private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
	/** 输出场景 */
	private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();
	private List<Channel> currentCheckedChannelList;
	private String currentKeyCode;// 筛选的键id
	private void DisplayKeyChannelScence(String key) {
		StringBuilder strChannel = new StringBuilder();
		boolean firstTag = true;
		// The key must be present in mapTop, mapAreaTop, mapDeviceTop and mapSceneTop. A missing
		// entry throws here or in the loops below.
		for (Channel channel : mapTop.get(key)) {
			if (!firstTag) {
				strChannel.append(",");
			} else {
				firstTag = false;
			}
					// A failure on one channel skips its text, but the comma already appended
					// before it stays.
					try {
			if (channel.getChannelType() == 4105
					|| channel.getChannelType() == 4110
					|| ChannelType.isWenkong(channel.getChannelType())
					|| ChannelType.isYinxiangXuniOnYuyin(channel
							.getChannelType())
					|| channel.getChannelType() == 4111
					|| channel.getChannelType() == 4112
					|| channel.getChannelType() == 4322
					|| channel.getChannelType() == 4117) {

				StringBuffer statestr = new StringBuffer();
					String state=null;

				if (!StringTool.getIsNull(channel.statestr)) {
					state = channel.statestr;
				} else {
					state = Integer.toHexString(channel.getState());
				}

				// Left-pads the state to 8 hex digits. For example, state 0x1A3 gives "1a3", which
				// is shown as "000001A3".
				if (state.length() < 8) {
					for (int i = 0; i < 8 - state.length(); i++) {
						statestr.append("0");
					}
				}

				strChannel.append(channel.getName() + "(" + statestr.toString()
						+ state.toUpperCase() + ")");
			} else {
				if (SensorType.isBeiguang(channel.getChannelType())) {

					String passage = channel.getPassage();
					DebugLog.E_Z(key + "passage2==" + passage);
					if (StringTool.getIsNull(passage)) {
						strChannel.append(channel.getName());
					} else {
						String[] fangshis;
						// The passage holds button indexes joined by "-". For example, "1-3" lists
						// the channel twice, once with each button label.
						if (passage.contains("-")) {
							fangshis = passage.split("-");
						} else {
							fangshis = new String[] { passage };
						}
						
						// One index that is not a number drops the text for every button of this
						// channel.
						try {
							StringBuffer fangshi = new StringBuffer();
							for (int i = 0; i < fangshis.length; i++) {
								int channelIndex = Integer
										.parseInt(fangshis[i]);
								if (fangshi.length() != 0) {
									fangshi.append(",");
								}
							fangshi.append(channel.getName()+"("+	BeiGuangAnjianUtil.getXuanzeAnjian(channel.getChannelType(), channelIndex)+")");
		

							}
							strChannel.append(fangshi);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Channel id 0 marks a channel group, which gets the group suffix. The same
					// rule is used in the name arrays.
					if (channel.getChannelId() == 0) {
						strChannel.append(channel.getName()
								+ getResources().getString(R.string.UI_zuStr));
					} else {
						strChannel.append(channel.getName());
					}
				}
			}
					}catch (Exception e) {
						e.printStackTrace();
					}
		}
		StringBuilder strSecen = new StringBuilder();
		boolean firstTag1 = true;
		for (Area area : mapAreaTop.get(key)) {
			if (!firstTag1) {
				strSecen.append(",");
			} else {
				firstTag1 = false;
			}
			strSecen.append(area.getName());
			strSecen.append("(" + getString(R.string.area) + ")");
		}
		StringBuilder btnDeviceGroupText = new StringBuilder();
		boolean firstTag2 = true;
		for (DeviceGroup deviceGroup : mapDeviceTop.get(key)) {
			if (!firstTag2) {
				btnDeviceGroupText.append(",");
			} else {
				firstTag2 = false;
			}
			btnDeviceGroupText.append(deviceGroup.getName());
			btnDeviceGroupText.append("(" + getString(R.string.UIShebeizu)
					+ ")");
		}
		if (!commonTool.getIsNull(btnDeviceGroupText + "")) {
			strSecen.append(btnDeviceGroupText);

		}
		boolean btnFlag = true;
		for (Scene scene : mapSceneTop.get(key)) {
			if (!btnFlag) {
				strSecen.append(",");
			} else {
				btnFlag = false;
			}
			// Non-empty public data marks a public scene, which gets a different label.
			if (!StringTool.getIsNull(scene.getPublicData())) {
				strSecen.append(scene.getName());
				strSecen.append("(" + getResources().getString(R.string.UIGonggongChangjing)
						+ ")");
			} else {
				strSecen.append(scene.getName());
				strSecen.append("(" + getString(R.string.act_main_scene) + ")");
			}
		}
		// Keys map to views as follows: G3 to btnShowKeyGroup2Channel, G1 to
		// btnShowKeyGroup1Channel, G2 to btnShowKeyGroupChannel. The comparison ignores case.
		if (key.equalsIgnoreCase("G3")) {
			if (strSecen.toString().length() != 0) {
				if (strChannel.toString().length() != 0) {
					this.btnShowKeyGroup2Channel.setText(strChannel.toString()
							+ "," + strSecen.toString());

				} else {
					this.btnShowKeyGroup2Channel.setText(strSecen.toString());
				}
			} else {
				this.btnShowKeyGroup2Channel.setText(strChannel.toString());
			}
		}
		if (key.equalsIgnoreCase("G1")) {
			if (strSecen.toString().length() != 0) {
				if (strChannel.toString().length() != 0) {
					this.btnShowKeyGroup1Channel.setText(strChannel.toString()
							+ "," + strSecen.toString());

				} else {
					this.btnShowKeyGroup1Channel.setText(strSecen.toString());
				}
			} else {
				this.btnShowKeyGroup1Channel.setText(strChannel.toString());

			}

		}
		if (key.equalsIgnoreCase("G2")) {
			if (strSecen.toString().length() != 0) {
				if (strChannel.toString().length() != 0) {
					this.btnShowKeyGroupChannel.setText(strChannel.toString()
							+ "," + strSecen.toString());

				} else {
					this.btnShowKeyGroupChannel.setText(strSecen.toString());
				}
			} else {
				this.btnShowKeyGroupChannel.setText(strChannel.toString());
			}
		}
		// All three views are checked on every call, but only empty ones get the hint.
		is_kong(btnShowKeyGroupChannel);
		is_kong(btnShowKeyGroup1Channel);
		is_kong(btnShowKeyGroup2Channel);
	}
	private void is_kong(TextView textView) {
		if (textView.getText().toString().length()==0) {
			textView.setHint(getResources().getString(R.string.act_door_sensor_control_hint));
		}
	}
	/**
	 * The returned flags are parallel to allChannels, so index j ticks allChannels.get(j).
	 */
	private boolean[] getKeyChannelCheckedFlags(String key) {
		boolean[] checkedFlags = new boolean[this.allChannels.size()];
		for (Channel channelKey : mapTop.get(key)) {
			for (int j = 0; j < this.allChannels.size(); j++) {
				Channel channel = this.allChannels.get(j);
				if (channelKey instanceof ChannelGroup) {// 当前的键是通道组合的情况
					if (channel instanceof ChannelGroup) {
						ChannelGroup keyGroup = (ChannelGroup) channelKey;
						ChannelGroup channelGroup = (ChannelGroup) channel;
						if (keyGroup.getChannelGroupId() == channelGroup
								.getChannelGroupId())// 根据通道组的ID判断
							checkedFlags[j] = true;
					}
				} else {// 当前的键是单通道的情况
					// A relay key (type 2) is stored with a sign-flipped id and matches the list
					// channel whose id is the negative of its absolute id. For example, key id 5
					// or -5 matches channel id -5.
					if (channelKey.getChannelType() == 2) {// 继电器做反操作
						int relaychannelid = -Math.abs(channelKey
								.getChannelId());
						if (relaychannelid == channel.getChannelId())
							checkedFlags[j] = true;
					} else {
						if (channelKey.getChannelId() == channel.getChannelId()) {
							// A non-relay key never ticks a relay channel with the same id, so a
							// relay and a non-relay channel sharing an id stay separate.
							if (channel.getChannelType() != 2) {
								checkedFlags[j] = true;
							}
						}
					}
				}
			}

		}
		return checkedFlags;
	}
	/**
	 * @param key
	 *            -组
	 */
	private boolean[] getKeyChannelCheckedFlags2(String key) {
		// The returned flags are parallel to allChannels2.
		boolean[] checkedFlags = new boolean[this.allChannels2.size()];
		for (Channel channelKey : mapTop.get(key)) {
			for (int j = 0; j < this.allChannels2.size(); j++) {
				Channel channel = this.allChannels2.get(j);

				if (channelKey instanceof ChannelGroup) {// 当前的键是通道组合的情况
					if (channel instanceof ChannelGroup) {
						ChannelGroup keyGroup = (ChannelGroup) channelKey;
						ChannelGroup channelGroup = (ChannelGroup) channel;
						if (keyGroup.getChannelGroupId() == channelGroup
								.getChannelGroupId()) {// 根据通道组的ID判断
							checkedFlags[j] = true;

						}
					}
				} else {// 当前的键是单通道的情况
					if (channelKey.getChannelType() == 2) {// 继电器做反操作
						int relaychannelid = -Math.abs(channelKey
								.getChannelId());
						if (relaychannelid == channel.getChannelId())
							checkedFlags[j] = true;
					} else {
						if (channelKey.getChannelId() == channel.getChannelId()) {
							if (channel.getChannelType() != 2) {
								checkedFlags[j] = true;

							}
						}
					}
				}
			}

		}
		return checkedFlags;
	}
	/**
	 * 获得全部通道的名字
	 */
	private PaiXu_entity[] getChannelNameArray() {
		// Removes type 4102 channels in place and steps back one index so the element shifted into
		// slot i is still checked. This changes allChannels itself, so later positions refer to
		// the filtered list.
		for (int i = 0; i < allChannels.size(); i++) {
			if (allChannels.get(i).getChannelType() == 4102) {
				allChannels.remove(i);
				i--;
			}
		}
		PaiXu_entity[] array = new PaiXu_entity[allChannels.size()];
		for (int i = 0; i < allChannels.size(); i++) {
			array[i] = new PaiXu_entity();
			array[i].name = allChannels.get(i).getName();
			array[i].id = allChannels.get(i).getChannelId();
			array[i].type = allChannels.get(i).getChannelType();
			array[i].channel = allChannels.get(i);
			if (allChannels.get(i).getChannelId() == 0) {
				array[i].name += getResources().getString(
						R.string.UI_zuStr);
			}
		}
		return array;
	}
	private PaiXu_entity[] getChannelNameArray2(String key) {
		for (int i = 0; i < allChannels2.size(); i++) {
			if (allChannels2.get(i).getChannelType() == 4102) {
				allChannels2.remove(i);
				i--;
			}
		}
		PaiXu_entity[] array = new PaiXu_entity[allChannels2.size()];
		// This local list hides the allChannels field and holds the channels already bound to the
		// key. If it is null, nothing is preselected.
		List<Channel> allChannels = mapTop.get(key);
		for (int i = 0; i < allChannels2.size(); i++) {
			array[i] = new PaiXu_entity();
			array[i].name = allChannels2.get(i).getName();
			array[i].id = allChannels2.get(i).getChannelId();
			array[i].type = allChannels2.get(i).getChannelType();
			array[i].channel = allChannels2.get(i);
			array[i].isChannel = true;
			// An id of 0 marks the row as a group and appends the group suffix.
			if (allChannels2.get(i).getChannelId() == 0) {
				array[i].name = allChannels2.get(i).getName()
						+ getResources().getString(R.string.UI_zuStr);
				array[i].isGroup = true;
			}
			if (allChannels != null)
				for (Channel channelKey : allChannels) {

					Channel channel = allChannels2.get(i);
					if (channelKey instanceof ChannelGroup) {// 当前的键是通道组合的情况
						if (channel instanceof ChannelGroup) {
							ChannelGroup keyGroup = (ChannelGroup) channelKey;
							ChannelGroup channelGroup = (ChannelGroup) channel;
							if (keyGroup.getChannelGroupId() == channelGroup
									.getChannelGroupId()) {// 根据通道组的ID判断
								array[i].isopen = true;
								// The row takes the bound key channel, so its saved state, passage
								// and buffer carry into the dialog.
								array[i].channel = channelKey;
							}
						}
					} else {// 当前的键是单通道的情况
						if (channelKey.getChannelType() == 2) {// 继电器做反操作
							int relaychannelid = -Math.abs(channelKey
									.getChannelId());
							if (relaychannelid == channel.getChannelId()) {
								array[i].isopen = true;
								array[i].channel = channelKey;

							}
						} else {
							if (channelKey.getChannelId() == channel
									.getChannelId()) {
								if (channel.getChannelType() != 2) {
									array[i].isopen = true;
									array[i].channel = channelKey;

								}
							}
						}
					}
				}
		}
		return array;
	}
	/**
	 * 设置当前选中的通道
	 * 
	 * @param position
	 * @param isChecked
	 * @param view
	 */
	private void setCurrentCheckedChannel(int position, boolean isChecked,
			final View view) {
		// Tick from the dialog list: takes the public path with no preset values.
		setCurrentCheckedChannel(position, isChecked, view, true, null);
	}
	/**
	 * 设置当前选中的通道
	 * 
	 * @param position
	 * @param isChecked
	 * @param view
	 */
	private void setCurrentCheckedChannel(int position, boolean isChecked,
			final View view, boolean isPublic, final ChongxuanEntity chongxun) {
		// The position must index allChannels after the 4102 entries were removed, so it lines up
		// with the dialog rows built from getChannelNameArray.
		Channel channel = allChannels.get(position);
		if (currentCheckedChannelList == null)
			currentCheckedChannelList = new ArrayList<Channel>();

		// On the user-tick path, multi-field channel types open an editor and return early. The
		// counter and the checked list are not updated here for them.
		if (isPublic) {
			if ((channel.getChannelType() == 4105
					|| channel.getChannelType() == 4110
					|| ChannelType.isWenkong(channel.getChannelType())
					|| ChannelType.isYinxiangXuniOnYuyin(channel
							.getChannelType())
					|| channel.getChannelType() == 4111
					|| channel.getChannelType() == 4112
					|| channel.getChannelType() == 4322
					|| channel.getChannelType() == 4117
					|| SensorType.isBeiguang(channel.getChannelType()))
					&& isChecked) {// 多字段
				// 如果勾选了就要初始化数据
				((tianjiahuilu_dialog_view) view).updata_item(position);
				List<Channel> allChannels = mapTop.get(currentKeyCode);
				if (allChannels != null) {
					if (allChannels.size() != 0) {
						for (int i = 0; i < allChannels.size(); i++) {
							Channel channelKey = allChannels.get(i);
							// Saved state is restored only from entries with def type 0 and the
							// same channel id. Only the first match is used.
							if (channelKey.getChannelDefType() == 0) {
								if (channelKey.getChannelId() == channel
										.getChannelId()) {
									channel.setState(channelKey.getState());
									channel.setStatebuf(channelKey
											.getStatebuf());
									channel.setPassage(channelKey.getPassage());
									break;
								}
							}

						}
					} else {
						// The key exists but has nothing bound, so the previous state, buffer and
						// passage are cleared.
						channel.setState(0);
						channel.setStatebuf(0);
						channel.setPassage("");
					}
				}
				if (SensorType.isBeiguang(channel.getChannelType())) {
					showTishiBeiGuang(channel, view, position, isChecked, true);

				} else {
					   showhongwai(channel, position, isChecked, view, true);

				}
				return;
			}
		} else {
			if (chongxun != null) {
				String state=chongxun.getState();
				String statebuf=chongxun.getStatebuf();
				String passage=chongxun.getPassage();
				if (state != null) {

					// State and buffer arrive as hex text. For example, "1A" gives 26. Text that
					// is not valid hex throws out of this method.
					channel.setState(Integer.parseInt(state, 16));
				}
				if (statebuf != null) {

					channel.setStatebuf(Integer.parseInt(statebuf, 16));
				}
				if (!StringTool.getIsNull(passage)) {

					channel.setPassage(passage);
				}
			}
			if (isChecked) {
				((tianjiahuilu_dialog_view) view).updata_item(position);
			}
		}

		boolean isExist = false;
		if (isChecked) {
			// When bigRun refuses, the row is refreshed and the method returns before the counter
			// and the checked list change.
			if (!tuisongGaunxi.bigRun(channel.getChannelId(), 0, 2)) {
				((tianjiahuilu_dialog_view) view).updata_item(position);
				return;
			}
			// The counter is raised on tick and lowered on untick, so it tracks the ticks made
			// through this method.
			tuisongGaunxi.UpdataNum(channel.getChannelId(), 0, 2, true);
		} else {

			tuisongGaunxi.UpdataNum(channel.getChannelId(), 0, 2, false);
		}
		// Groups are matched by group id and single channels by channel id. A group and a single
		// channel never match each other.
		for (int i = 0; i < currentCheckedChannelList.size(); i++) {
			Channel channelKey = currentCheckedChannelList.get(i);
			if (channel instanceof ChannelGroup) {
				ChannelGroup channelGroup = (ChannelGroup) channel;
				if (channelKey instanceof ChannelGroup) {
					ChannelGroup checkedChannelGroup = (ChannelGroup) channelKey;
					if (channelGroup.getChannelGroupId() == checkedChannelGroup
							.getChannelGroupId()) {
						isExist = true;
						if (!isChecked) {
							// The loop breaks right after removing, so the index shift caused by
							// the removal is never hit.
							currentCheckedChannelList.remove(i);
							break;
						}
						break;
					}
				}
			} else {
				if (!(channelKey instanceof ChannelGroup)) {
					if (channel.getChannelId() == channelKey.getChannelId()) {
						isExist = true;
						if (!isChecked) {
							currentCheckedChannelList.remove(i);
							break;
						}
						break;
					}
				}
			}

			final int[] GenerateTypes = GenerateTypes();
			for (int j = 0; j < GenerateTypes.length; j++) {
				if (channel instanceof ChannelGroup) {
					((ChannelGroup) channel).getChannelType();
					int type = GenerateTypes[j];
				} else {
					channel.getChannelType();
					int type = GenerateTypes[j];
				}
			}

		}

		// Only a new tick is added, so one channel or group never appears twice.
		if (!isExist && isChecked)
			currentCheckedChannelList.add(channel);

	}

	private void setCurrentCheckedChannel2(int position, boolean isChecked,
			final View view) {
		// Tick from the second list: takes the public path with no preset values.
		setCurrentCheckedChannel2(position, isChecked, view, true, null);
	}
	private void setCurrentCheckedChannel2(int position, boolean isChecked,
			final View view, boolean isPublic, final ChongxuanEntity chongxun) {
		Channel channel = allChannels2.get(position);
		if (currentCheckedChannelList == null)
			currentCheckedChannelList = new ArrayList<Channel>();

		if (isPublic) {
			if ((channel.getChannelType() == 4105
					|| channel.getChannelType() == 4110
					|| ChannelType.isWenkong(channel.getChannelType())
					|| ChannelType.isYinxiangXuniOnYuyin(channel
							.getChannelType())
					|| channel.getChannelType() == 4111
					|| channel.getChannelType() == 4112
					|| channel.getChannelType() == 4322
					|| channel.getChannelType() == 4117
					|| SensorType.isBeiguang(channel.getChannelType()))
					&& isChecked) {// 多字段
				// 如果勾选了就要初始化数据
				((tianjiahuilu_dialog_view) view).updata_item(position);

				List<Channel> allChannels = mapTop.get(currentKeyCode);
				if (allChannels != null) {
					// Unlike the first list, fields are cleared before the search, so a channel
					// not found under the key starts from zero.
					channel.setState(0);
					channel.setPassage("");
					if (allChannels.size() != 0) {
						for (int i = 0; i < allChannels.size(); i++) {
							Channel channelKey = allChannels.get(i);
							if (channelKey.getChannelDefType() == 0) {
								if (channelKey.getChannelId() == channel
										.getChannelId()) {
									channel.setState(channelKey.getState());
									channel.statestr = channelKey.statestr;

									channel.setPassage(channelKey.getPassage());
									break;
								}
							}

						}

					}
				}
				if (channel.getChannelType() == 4110
						|| channel.getChannelType() == 4111
						|| channel.getChannelType() == 4112
						|| channel.getChannelType() == 4322) {
					showNewHongwai(channel, position, isChecked, view);
				} else {

					if (ChannelType.isWenkong(channel.getChannelType())) {
						showWenkong(channel, position, isChecked, view);
					} else if (ChannelType.isYinxiangXuniOnYuyin(channel
							.getChannelType())) {
						showXuniYuyin(channel, position, isChecked, view);
					} else if (channel.getChannelType() == 4117) {
						showZhinengchuang(channel, position, isChecked, view);
					} else if (SensorType.isBeiguang(channel.getChannelType())) {
						showTishiBeiGuang(channel, view, position, isChecked,
								false);
					} else {
						showhongwai(channel, position, isChecked, view, false);
					}

				}
				return;
			}
		} else {
			if (chongxun != null) {
				String state=chongxun.getState();
				String passage=chongxun.getPassage();
				if (state != null) {
					try {
						channel.setState(Integer.parseInt(state, 16));
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						channel.statestr=state;
					}
				}
				
				if (!StringTool.getIsNull(passage)) {

					channel.setPassage(passage);
				}
			}
			if (isChecked) {
				((tianjiahuilu_dialog_view) view).updata_item(position);
			}
		}

		boolean isExist = false;
		if (isChecked) {
			// Values edited in the dialog are copied onto the channel before the limit check. This
			// only happens when state3 is non-empty.
			if(view!=null){
				tianjiahuilu_entity entity=	((tianjiahuilu_dialog_view) view).getEntity(position);
				if(!StringTool.getIsNull(entity.state3)){
					channel.setState3(entity.state3);
					channel.setYanshi2(entity.yanshi2);
					channel.statestr=entity.state;
				}
			}
			if (!tuisongGaunxi.bigRun(channel.getChannelId(), 0)) {
				((tianjiahuilu_dialog_view) view).updata_item(position);
				return;
			}
			tuisongGaunxi.UpdataNum(channel.getChannelId(), 0, 1, true);
		} else {
			tuisongGaunxi.UpdataNum(channel.getChannelId(), 0, 1, false);
		}

		for (int i = 0; i < currentCheckedChannelList.size(); i++) {
			Channel channelKey = currentCheckedChannelList.get(i);

			if (channel instanceof ChannelGroup) {
				ChannelGroup channelGroup = (ChannelGroup) channel;
				if (channelKey instanceof ChannelGroup) {
					ChannelGroup checkedChannelGroup = (ChannelGroup) channelKey;
					if (channelGroup.getChannelGroupId() == checkedChannelGroup
							.getChannelGroupId()) {
						isExist = true;
						if (!isChecked) {
							currentCheckedChannelList.remove(i);
							break;
						}
						// 当地址没改变，但是通道的状态改变时，需要把状态和延时时间更新
						if (!StringTool.getIsNull(channel.getState3())) {
							channelKey.setState3(channel.getState3());
							channelKey.setYanshi2(channel.getYanshi2());
							channelKey.statestr = channel.statestr;
						}
						break;

					}
				}
			} else {
				if (!(channelKey instanceof ChannelGroup)) {
					DebugLog.E_Z(channel.getChannelId() + "="
							+ channelKey.getChannelId() + "==========="
							+ channel.getChannelType());
					// Relay entries match on id alone. For other channels the stored entry must
					// also not be a relay, which mirrors the relay/non-relay split in the flag
					// builders.
					if (channel.getChannelType() == 2) {// 继电器
						if (channel.getChannelId() == channelKey.getChannelId()) {
							isExist = true;
							if (!isChecked) {
								currentCheckedChannelList.remove(i);
								break;
							}

							if (!StringTool.getIsNull(channel.getState3())) {
								channelKey.setState3(channel.getState3());
								channelKey.setYanshi2(channel.getYanshi2());
								channelKey.statestr = channel.statestr;
							}
							break;

						}

					} else {// 不是继电器
						if (channel.getChannelId() == channelKey.getChannelId()) {
							if(channelKey.getChannelType()!=2){
							isExist = true;
							if (!isChecked) {
								currentCheckedChannelList.remove(i);
								break;
							}

							if (!StringTool.getIsNull(channel.getState3())) {
								channelKey.setState3(channel.getState3());
								channelKey.setYanshi2(channel.getYanshi2());
								channelKey.statestr = channel.statestr;
							}
							break;
							}

						}
					}
				}
			}

		}

		if (!isExist && isChecked)
			currentCheckedChannelList.add(channel);

	}

	/**
	 * 遍历所有选中的通道，生成每个通道的类型数组
	 */
	private int[] GenerateTypes() {
		// The array is parallel to currentCheckedChannelList. An empty list gives an empty array.
		int[] checkedFlags = new int[this.currentCheckedChannelList.size()];
		if (this.currentCheckedChannelList.size() > 0) {
			for (int j = 0; j < checkedFlags.length; j++) {
				if (currentCheckedChannelList.get(j) instanceof ChannelGroup) {
					checkedFlags[j] = ((ChannelGroup) currentCheckedChannelList
							.get(j)).getChannelType();
				} else {
					checkedFlags[j] = currentCheckedChannelList.get(j)
							.getChannelType();
				}
			}
		}
		return checkedFlags;
	}

}

package com.belvira.Activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;
import com.belvira.R;
import com.belvira.entity.ChongxuanEntity;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.uiduotongdao.view.ZhinengChuangView;
import com.belvira.tuisong.uixiaoduyinxiang.view.XuanzeYuyinView;
import com.belvira.view.HongwaiNewView;
import com.belvira.view.WenkongqiDialogViewNew;
import com.belvira.view.hongwai_dialog_view;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Screen for pairing a double switch sensor's keys G1, G2 and G3 with channels, scenes, areas and
 * device groups, and for showing each key's stored colour-light state.
 */
public class ActSwitchDoubleUnionLeft extends KaiguanJIchuActivity implements View.OnClickListener {

	private List<Channel> allChannels;
	private List<Channel> allChannels2 = new ArrayList<Channel>();
	private List<Scene> scenes;
	List<Area> Areas;
	private List<Channel> currentCheckedChannelList;
	private List<Scene> currentCheckedSceneList;
	private ControlBL controlBL;
	private List<ControlMatch> controlMatchList;
	private ControlMatchManager controlMatchManager;

	private TextView seGuang_value_1, seGuang_value_2, seGuang_value_3;
	private int deviceId;
	private CheckBox tiaoguangCB;
	private int model;

	/*
	 * 调光框未勾选时，把状态码换成对应的 V2 状态码。
	 */
	private String setTState(String state) {

		// The two arrays are parallel: index i of the first maps to index i of the second, so both
		// must keep the same order and length. A state not in the first array is returned
		// unchanged.
		String []u_3code1 = {Common.DIMMER_UP,Common.DIMMER_DOWN,Common.CURTAIN_SE_NOT,Common.CURTAIN_SE_UP,Common.CURTAIN_SE_DOWN};
		String []u_3code2 = {Common.DIMMER_UP_V2,Common.DIMMER_DOWN_V2,Common.CURTAIN_SE_NOT_V2,Common.CURTAIN_SE_UP_V2,Common.CURTAIN_SE_DOWN_V2};
		if (!tiaoguangCB.isChecked()) {
			for (int i = 0; i < u_3code1.length; i++) {
				if(u_3code1[i].equals(state)){
					state = u_3code2[i];
					break;
				}
			}
		}
		return state;
	}


	/**
	 * Adds nothing when no channel is checked. Otherwise one ControlMatch of type 16385 is
	 * appended to the list and then filled with one channel item and its sensor items per checked
	 * channel.
	 */
	private void setControllerMactch(List<ControlMatch> controlMatchList,
									 List<Channel> currentCheckedChannelList, String btnName, Sensor channelSensor, int trid,int seid) {
		if (currentCheckedChannelList.size() > 0) {
			ControlMatch controlMatch = new ControlMatch();
			controlMatch.setName("");
			controlMatch.setControlMatchType(16385);
			controlMatchList.add(controlMatch);

			for (Channel channel : currentCheckedChannelList) {
				ControlMatchChannelItem channelItem = new ControlMatchChannelItem();
				// A channel id of 0 marks a ChannelGroup; its group id is stored with channel type
				// 1 instead.
				if (channel.getChannelId() == 0) {
					// 通道组
					channelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
					channelItem.setChannelType(1);
				} else {
					channelItem.setChannelId(channel.getChannelId());
					channelItem.setChannelType(channel.getChannelType());
				}
				controlMatch.getMatchItemList().addChannel(channelItem);

				// Key-to-param map. Other models: G1 gives "10", G2 gives "30", G3 gives both "50"
				// and "70". Model 15 swaps the pairs: G1 gives "50", G2 gives "70", G3 gives "10"
				// and "30".
				String[] backStateCodes = null;
				if (btnName.equalsIgnoreCase("G1")) {
					backStateCodes = new String[] { "10" };
					if (model == 15) {
						backStateCodes = new String[] { "50" };
					}
				}
				if (btnName.equalsIgnoreCase("G2")) {
					backStateCodes = new String[] { "30" };
					if (model == 15) {
						backStateCodes = new String[] { "70" };
					}
				}
				if (btnName.equalsIgnoreCase("G3")) {
					backStateCodes = new String[] { "50", "70" };
					if (model == 15) {
						backStateCodes = new String[] { "10", "30" };
					}
				}
				// Any other key name keeps the channel item already added but adds no sensor items
				// for it.
				if (backStateCodes == null) {
					continue;
				}

				for (String backStateCode : backStateCodes) {
					ControlMatchSensorItem sensorItem = new ControlMatchSensorItem();
					sensorItem.setSensorId(channelSensor.getSensorId());
					sensorItem.setControlMatchId(controlMatch.getControlMatchId());
					sensorItem.setEventLogic("01");
					sensorItem.setParam(backStateCode);
					// Primary params take statestr, or the hex of getState() when
					// StringTool.getIsNull reports statestr as empty; for example, state 255 is
					// stored as "ff".
					if (backStateCode.equalsIgnoreCase("10") || backStateCode.equalsIgnoreCase("50")) {
						if (StringTool.getIsNull(channel.statestr)) {
							try {
								sensorItem.setState(Integer.toHexString(channel.getState()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							sensorItem.setState(channel.statestr);
						}
					}
					if (backStateCode.equalsIgnoreCase("30") || backStateCode.equalsIgnoreCase("70")) {
						// Secondary params prefer a non-zero statebuf and only then use the same
						// fallback as the primary params.
						if(channel.getStatebuf()!=0)
						{
							sensorItem.setState(Integer.toHexString(channel.getStatebuf()));
						}else {
							if (StringTool.getIsNull(channel.statestr)) {
								try {
									sensorItem.setState(Integer.toHexString(channel.getState()));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								sensorItem.setState(channel.statestr);
							}
						}

					}
					// The trigger sensor is set only for a positive seid.
					if (seid>0) {
						sensorItem.setTriggerSensorId(seid);
					}
					sensorItem.setGroupId(0);
					controlMatch.getMatchItemList().addSensor(sensorItem);
				}
			}
		}
	}

	public void showDialog(Context mContext, final PaiXu_entity[] select,
						   final boolean[] copy, final int type) {
		final ShowDialog dlg = new ShowDialog(mContext);
		final tianjiahuilu_dialog_view view = new tianjiahuilu_dialog_view(
				this, true, select, copy);
		if (type == 2) {
			view.setShowListUI();
		}
		view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {

			@Override
			public void item_onclick(int position, boolean isChecked) {
				if (type == 1) {

					// Type 1 rows are laid out as channels, then Areas.size() rows, then device
					// groups; the position picks the handler.
					if (position < allChannels.size()) {
						setCurrentCheckedChannel(position, isChecked, view);
					} else if (position >= allChannels.size()
							&& position < allChannels.size() + Areas.size()) {
						setCurrentCheckedScene(position, isChecked, view);
					} else {
						setCurrentCheckedDeviceGroup(0, position, isChecked,
								view);
					}
				} else if (type == 2) {
					// Type 2 rows are laid out as channels, scenes, areas, then device groups.
					if (position < allChannels2.size()) {
						// Channels and scenes cannot be combined: checking one while the other
						// list is non-empty shows a toast and reverts the row.
						if (isChecked && currentCheckedSceneList.size() != 0) {
							Toast.makeText(
									ActSwitchDoubleUnionLeft.this,
									ActSwitchDoubleUnionLeft.this
											.getString(R.string.act_main_select_no_scene),
									Toast.LENGTH_LONG).show();
							view.updata_item(position);
						} else {
							setCurrentCheckedChannel2(position, isChecked, view);
						}
					} else if (position >= allChannels2.size()
							&& position < allChannels2.size() + scenes.size()) {
						if (isChecked && currentCheckedChannelList.size() != 0) {
							Toast.makeText(
									ActSwitchDoubleUnionLeft.this,
									ActSwitchDoubleUnionLeft.this
											.getString(R.string.act_main_select_no_channel),
									Toast.LENGTH_LONG).show();
							view.updata_item(position);
						} else {
							setCurrentCheckedScene2(position, isChecked, view);
						}
					} else if (position >= allChannels2.size() + scenes.size()
							&& position < allChannels2.size() + scenes.size()
							+ Areas.size()) {
						setCurrentCheckedArea(position, isChecked, view);
					} else {
						setCurrentCheckedDeviceGroup(1, position, isChecked,
								view);
					}
				}
			}
		});
		view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
			@Override
			public void quexiao() {

				if (dlg != null)
					dlg.dismiss();
			}

			@Override
			public void queding() {
				// The selection is stored before the key and channel display is refreshed. The
				// dialog is closed before zidongtainjiaZu runs.
				if (type == 1) {
					saveCurrentCheckedChannelsToCatch();
					refreshKeyAndChannel(true);
				} else if (type == 2) {
					saveCurrentCheckedChannelsScenesToCatch();
					refreshKeyAndChannel(false);
				}
				if (dlg != null)
					dlg.dismiss();
				zidongtainjiaZu(type == 1);

			}
		});
		view.setback();
		// Not cancelable, so only quexiao or queding closes the dialog.
		dlg.setCancelable(false);
		dlg.setView(view);
	}

	public void displayJianWeiSeGuang(int sensorId) {
		// This overwrites the controlMatchList field with the matches of this sensor.
		controlMatchList = controlMatchManager.GetAllControlMatchBysensorId(sensorId);
		for (int i = 0; i < controlMatchList.size(); i++) {
			for (int j = 0; j < controlMatchList.get(i).getControlMatchSensorItems().size(); j++) {
				ControlMatchSensorItem controlMatchSensorItem = (ControlMatchSensorItem) controlMatchList.get(i)
						.getControlMatchSensorItems().get(j);
				if (sensorId == controlMatchSensorItem.getSensorId()) {
					String Data = controlMatchSensorItem.SetState3Data();
					// model 15 的按键参数与其他型号相反
					if (model == 15) {
						if (controlMatchSensorItem.getParam().equals("10")&&(controlMatchSensorItem.getState().equals(Common.DIMMER_UP)||controlMatchSensorItem.getState().equals(Common.DIMMER_UP_V2))) {
							MY_Seguan_Tools.setStateOnText(seGuang_value_1, Data);
						} else if (controlMatchSensorItem.getParam().equals("50")&&ifSet(Data)) {
							MY_Seguan_Tools.setStateOnText(seGuang_value_2, Data);
						} else if (controlMatchSensorItem.getParam().equals("70")&&ifSet(Data)) {
							MY_Seguan_Tools.setStateOnText(seGuang_value_3, Data);
						}
					} else {
						if (controlMatchSensorItem.getParam().equals("50")&&(controlMatchSensorItem.getState().equals(Common.DIMMER_UP)||controlMatchSensorItem.getState().equals(Common.DIMMER_UP_V2))) {
							MY_Seguan_Tools.setStateOnText(seGuang_value_1, Data);
						} else if (controlMatchSensorItem.getParam().equals("10")&&ifSet(Data)) {
							MY_Seguan_Tools.setStateOnText(seGuang_value_2, Data);
						} else if (controlMatchSensorItem.getParam().equals("30")&&ifSet(Data)) {
							MY_Seguan_Tools.setStateOnText(seGuang_value_3, Data);
						}

					}
				}
			}

		}

	}

	/**
	 * This only ever unchecks the dimming box: the first stored item of deviceId with a V2 state
	 * unchecks it, and b then stops the outer loop as well.
	 */
	private void setTiaoguangCB() {
		List<ControlMatch> controlMatchList = controlMatchManager
				.GetAllControlMatchBysensorId(deviceId);
		boolean b = false;
		for (int i = 0; i < controlMatchList.size(); i++) {
			for (int j = 0; j < controlMatchList.get(i)
					.getControlMatchSensorItems().size(); j++) {
				ControlMatchSensorItem controlMatchSensorItem = (ControlMatchSensorItem) controlMatchList
						.get(i).getControlMatchSensorItems().get(j);
				if (deviceId == controlMatchSensorItem.getSensorId()) {

					if (Common.DIMMER_UP_V2.equalsIgnoreCase(controlMatchSensorItem.getState())
							||Common.DIMMER_DOWN_V2.equalsIgnoreCase(controlMatchSensorItem.getState())
							||Common.CURTAIN_SE_NOT_V2.equalsIgnoreCase(controlMatchSensorItem.getState())
							||Common.CURTAIN_SE_UP_V2.equalsIgnoreCase(controlMatchSensorItem.getState())
							||Common.CURTAIN_SE_DOWN_V2.equalsIgnoreCase(controlMatchSensorItem.getState() )) {

						tiaoguangCB.setChecked(false);
						b = true;
						break;
					}
				}
			}
			if (b) {
				break;
			}
		}
	}

	/**
	 * True only when state parses as hex to a value above 0. For example, "1a" gives true and "00"
	 * gives false. A null state makes parseLong throw, so it also ends as false, as does text
	 * longer than a long can hold.
	 */
	private boolean ifSet(String state) {
		boolean isSet = true;
		if (state == null) {
			isSet = false;
		}

		try {
			long value = Long.parseLong(state, 16);
			if (value <= 0) {
				isSet = false;
			}
		} catch (Exception e) {
			isSet = false;
		}
		return isSet;
	}

	public void sendCom2(List<Channel> currentCheckedChannels, int value, int temp) {
		for (int i = 0; i < currentCheckedChannels.size(); i++) {
			// 亮度与色温拼成一个十六进制状态值
			String value_hex = Integer.toHexString(value * 30 / 100 + 35);
			String temp_hex = Integer.toHexString(temp * 99 / 100 + 101);
			String state = value_hex + temp_hex;
			int status = Integer.parseInt(state, 16);
			DebugLog.E_DPID(state + "=====state=====" + temp + "==" + status);

			// A random number 0..999 is sent with each command.
			int a = new Random().nextInt(1000);
			if (currentCheckedChannels.get(i).getChannelType() == 0x1001
					|| currentCheckedChannels.get(i).getChannelType() == 0x1101) {
				controlBL.changeUnitState(currentCheckedChannels.get(i)
						.getChannelId(), status == 0 ? 0 : 0xff, a);
			} else {
				if (ChannelType.isTiaoguang(currentCheckedChannels.get(i)
						.getChannelType())) {
					// Clamping writes back to the parameter, so later channels in the loop use the
					// clamped value. At least 1 is sent.
					if (temp > 100)
						temp = 100;
					controlBL.changeUnitState(currentCheckedChannels.get(i)
							.getChannelId(), temp > 0 ? temp : 1, a);
				} else if (currentCheckedChannels.get(i).getChannelType() == 0x1008) {
					if (value > 100)
						value = 100;
					controlBL.changeUnitState(currentCheckedChannels.get(i)
							.getChannelId(), value > 0 ? value : 1, a);
				} else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(currentCheckedChannels.get(i)
						.getChannelType()))) {
					controlBL.changeUnitState(currentCheckedChannels.get(i)
							.getChannelId(), status, a);
				}
			}
		}

	}



	public void sendCom(List<Channel> currentCheckedChannels, int value, int temp) {
		for (int i = 0; i < currentCheckedChannels.size(); i++) {
			int value_hex = value * 99 / 100 + 1;
			int temp_hex = temp * 99 / 100 + 100;
			// Brightness is inverted before encoding. For example, value 50 and temp 50 give "32"
			// + "96" = 0x3296 = 12950.
			String state = Integer.toHexString((100 - value) * 99 / 100 + 1 ) + Integer.toHexString(temp * 99 / 100 + 101);

			if (value == 0) {
				value_hex++;
			}
			if (temp == 0) {
				temp_hex++;
			}
			int status = Integer.parseInt(state, 16);
			Log.e("state", status + "'");
			int a = new Random().nextInt(1000);
			if (currentCheckedChannels.get(i).getChannelType() == 0x1001
					|| currentCheckedChannels.get(i).getChannelType() == 0x1101) {
				controlBL.changeUnitState(currentCheckedChannels.get(i).getChannelId(),
						status, a);
			} else {
				if (ChannelType.isTiaoguang(currentCheckedChannels.get(i)
						.getChannelType())) {
					int temp_id = Integer.parseInt("" + temp_hex, 16);
					controlBL.changeUnitState(currentCheckedChannels.get(i)
							.getChannelId(), temp_id, a);
				} else if (currentCheckedChannels.get(i).getChannelType() == 0x1008) {
					int value_id = Integer.parseInt("" + value_hex, 16);
					controlBL.changeUnitState(currentCheckedChannels.get(i)
							.getChannelId(), value_id, a);
				} else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(currentCheckedChannels.get(i)
						.getChannelType()))) {
					controlBL.changeUnitState(currentCheckedChannels.get(i)
							.getChannelId(), status, a);
				}

			}
		}

	}

	/**
	 * If b is true, the dialog opens in mode 1 and the result goes to setCurrentCheckedChannel
	 * with the statebuf. Otherwise it opens in mode 0 and goes to setCurrentCheckedChannel2
	 * without the statebuf.
	 */
	private void showhongwai(final Channel channel, final int position,
							 final boolean isChecked, final View view, final boolean b) {
		final ShowDialog dialog = new ShowDialog(ActSwitchDoubleUnionLeft.this);
		hongwai_dialog_view hongwai_dialog_view = new hongwai_dialog_view(
				ActSwitchDoubleUnionLeft.this, channel, (b ? 1 : 0));
		hongwai_dialog_view
				.setHongwaiListener(new hongwai_dialog_view.hongwaiListener() {
					@Override
					public void hongwaireturn(String p, Channel channel) {

						if (dialog != null) {
							dialog.dismiss();
						}
						ChongxuanEntity entity = new ChongxuanEntity();
						entity.setState(p);
						if (b) {
							String statebuf = null;
							try {
								statebuf = Integer.toHexString(channel.getStatebuf());
							} catch (Exception e) {
								e.printStackTrace();
							}
							entity.setStatebuf(statebuf);
							setCurrentCheckedChannel(position, isChecked, view,false,entity);
						}else {
							setCurrentCheckedChannel2(position, isChecked, view,false,entity);
						}
					}
				});

		dialog.setView(hongwai_dialog_view);
	}

	private void showNewHongwai(final Channel channel, final int position,
								final boolean isChecked, final View view) {
		final ShowDialog dialog = new ShowDialog(ActSwitchDoubleUnionLeft.this);
		HongwaiNewView hongwaiNewView = new HongwaiNewView(ActSwitchDoubleUnionLeft.this, channel, 2);
		hongwaiNewView.setItemClickListener(new HongwaiNewView.ItemClickListener() {
			@Override
			public void ItemClick(Object item) {
				if (dialog != null) {
					dialog.dismiss();
				}

				// A null item only closes the dialog. An item that is not a Channel fails the
				// cast, and the exception is caught and printed, so nothing is selected.
				if (item != null) {
					try {
						Channel channel=(Channel)item;
						ChongxuanEntity entity=new ChongxuanEntity();
						entity.setState(channel.statestr);
						setCurrentCheckedChannel2(position, isChecked, view,false,entity);
					} catch (Exception e) {
						e.printStackTrace();
					}


				}
			}
		});
		dialog.setView(hongwaiNewView);
	}

	private void showWenkong(final Channel channel, final int position,
							 final boolean isChecked, final View view) {
		final ShowDialog dialog = new ShowDialog(ActSwitchDoubleUnionLeft.this);
		WenkongqiDialogViewNew wdvn = new WenkongqiDialogViewNew(ActSwitchDoubleUnionLeft.this, channel,false);
		wdvn.setWenkongqiListener(new WenkongqiDialogViewNew.WenkongqiListener() {
			@Override
			public void wenkongqiGuanbi(Channel channel) {
				if (dialog != null) {
					dialog.dismiss();
				}

				// A null channel means the dialog was closed without a choice.
				if (channel != null) {

					ChongxuanEntity entity=new ChongxuanEntity();
					entity.setState(channel.statestr);
					setCurrentCheckedChannel2(position, isChecked, view,false,entity);
				}
			}
		});
		dialog.setView(wdvn);
	}

	private void showXuniYuyin(final Channel channel, final int position,
							   final boolean isChecked, final View view) {
		final ShowDialog dialog = new ShowDialog(ActSwitchDoubleUnionLeft.this);
		XuanzeYuyinView xuanzeYuyinView = new XuanzeYuyinView(ActSwitchDoubleUnionLeft.this, channel);
		xuanzeYuyinView.setMySwitchListener(new MySwitchListener() {
			@Override
			public void queding(Object item) {
				String state = (String) item;
				if (dialog != null) {
					dialog.dismiss();
				}

				// Only a non-null state is applied; the dialog is closed either way.
				if ( state != null) {
					ChongxuanEntity entity=new ChongxuanEntity();
					entity.setState(state);
					setCurrentCheckedChannel2(position, isChecked, view,false,entity);
				}
			}

			@Override
			public void quxiao() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.setView(xuanzeYuyinView);
	}

	private void showZhinengchuang(final Channel channel, final int position,
								   final boolean isChecked, final View view) {
		final ShowView showView = new ShowView(ActSwitchDoubleUnionLeft.this);
		ZhinengChuangView zhinengChuangView = new ZhinengChuangView(
				ActSwitchDoubleUnionLeft.this, channel);
		zhinengChuangView
				.setHongwaiListener(new ZhinengChuangView.hongwaiListener() {
					@Override
					public void hongwaireturn(String p, Channel channel) {
						// Unlike the other pickers, this result goes to setCurrentCheckedChannel
						// rather than setCurrentCheckedChannel2.
						if (showView.dlg != null) {
							showView.dlg.dismiss();
						}
						ChongxuanEntity entity = new ChongxuanEntity();
						entity.setState(p);
						setCurrentCheckedChannel(position, isChecked, view,false,entity);
					}
				});
		zhinengChuangView.setmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}
			}
		});
		showView.showDialog(zhinengChuangView);
	}
}

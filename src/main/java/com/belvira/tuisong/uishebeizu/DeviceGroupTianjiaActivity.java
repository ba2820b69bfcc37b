/*
 * Lets the user create or edit a device group: a name, an enabled flag and a list of channel
 * entries, each with an "on" state and delay and an "off" state and delay. initData loads the
 * candidate channels into allChannels and builds two index-aligned lists: the stored entries in
 * list and their on-screen copies in sceneChannelItems. The add dialog in tiaoshi marks choices in
 * checkedFlags, which lines up with allChannels. Backlight channels open a second dialog to pick
 * keys and become one entry per key. putList moves those entries under a title row at the end.
 * openflag chooses which state pair the page edits, and baocun writes everything back.
 */
package com.belvira.tuisong.uishebeizu;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.adapter.sceneAdapter;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.dataaccess.DeviceGroupChannelItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupChannelItem;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.view.BeiguangXuanzeView;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.dialog.DialogXuanzeShebeiView;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：添加设备组
 */
public class DeviceGroupTianjiaActivity extends jichuActivity implements
		View.OnClickListener {
	/** 标题UI */
	private TitleBarUI titleBarUI;
	/**
	 * Candidate channels for the add dialog. Positions here match checkedFlags and the dialog
	 * rows, so entries are removed only before those arrays are built.
	 */
	private List<Channel> allChannels;
	private ChannelManager channelManager;
	private ChannelGroupManager channelGroupManager;
	/** 设备组ID */
	private int sceneId;
	/**
	 * Stays null for a new group until baocun creates it. When editing, it is loaded in initData.
	 */
	private DeviceGroup deviceGroup = null;
	private DeviceGroupService deviceGroupService;
	private DeviceGroupChannelItemService deviceGroupChannelItemService;
	/**
	 * One flag per allChannels entry, rebuilt by getCheckFlags each time the add dialog opens.
	 */
	private boolean[] checkedFlags;
	private ListView listview;
	private ImageView tianjiaIV;
	/**
	 * Adapter rows, kept at the same length and order as list so that row i edits list entry i,
	 * title rows included.
	 */
	private ArrayList<SceneChannelItem> sceneChannelItems;
	private sceneAdapter adapter;
	private EditText name_ET;
	private CheckBox morenzhuangtaiCB;
	/**
	 * The group's entries as they will be saved, including any synthetic backlight title row that
	 * putList inserts.
	 */
	private List<DeviceGroupChannelItem> list;

	private TextView kai_TV, guan_TV;
	private TextView beijingTV;
	/**
	 * 0 means the page shows and edits state/delay (on). 1 means it edits state2/delay2 (off). It
	 * starts at 0.
	 */
	private int openflag;
	/**
	 * Current translationX of the highlight behind the on/off labels, used as the start point of
	 * the next slide.
	 */
	private int windowx = 0;
	/**
	 * Counter for item ids given to entries created in the dialog. baocun assigns fresh ids on
	 * save anyway.
	 */
	private int itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initData, because initData reads sceneId, fills the views and uses
		// the managers and services created there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicegroup_tianjia);
		init();
		initData();
		click();
	}

	private void init() {
		initTitle();
		// Reads the group id before initData decides between edit and create.
		initent();
		name_ET = (EditText) findViewById(R.id.name_ET);

		kai_TV = (TextView) findViewById(R.id.kai_TV);
		guan_TV = (TextView) findViewById(R.id.guan_TV);
		beijingTV = (TextView) findViewById(R.id.beijingTV);

		tianjiaIV = (ImageView) findViewById(R.id.tianjiaIV);
		listview = (ListView) findViewById(R.id.listview);
		morenzhuangtaiCB = (CheckBox) findViewById(R.id.morenzhuangtaiCB);

		channelManager = new ChannelManager();
		channelGroupManager = new ChannelGroupManager();
		deviceGroupService = new DeviceGroupService();
		deviceGroupChannelItemService = new DeviceGroupChannelItemService();
	}

	private void initent() {
		// -1 means a new group is being created. Any other value loads that group and its entries.
		sceneId = getIntent().getIntExtra("DeviceGroupId", -1);
	}

	@Override
	public void initData() {
		// Removing while going forward needs i-- after each removal so the element that shifts
		// into slot i is still checked.
		allChannels = channelManager.GetAllChannels2();
		// 先去掉音响虚拟回路和类型为4322的回路
		for (int i = 0; i < allChannels.size(); i++) {
			if (ChannelType.isYinxiangXuni(allChannels.get(i).getChannelType())
					|| ChannelType.HONGWAIYUYINSHEBEI == allChannels.get(i)
							.getChannelType()) {
				allChannels.remove(i);
				i--;
			}
		}
		// Music-player channels are added after the filter, so they are appended at the end of the
		// list.
		List<Channel> typeChannels = channelManager
				.GetChannelsByType(ChannelType.TONGDAO_YINYUEBOFANGQI);
		allChannels.addAll(typeChannels);
		DuoTongdaoUtil.setAllChannels(DeviceGroupTianjiaActivity.this,
				allChannels, false);
		// Edit path. The group and its entries are read by id, and the name and enabled box are
		// filled from the group.
		if (sceneId != -1) {
			deviceGroup = deviceGroupService.GetDevicegroup(sceneId);
			list = deviceGroupChannelItemService
					.GetAllDeviceGroupChannelItems(sceneId);
			// Only logs entries that carry a passage. Nothing is changed here.
			for (int i = 0; i < list.size(); i++) {
				if (!StringTool.getIsNull(list.get(i).getPassage())) {
					DebugLog.E_Z("==" + list.get(i).toString());
				}
			}
			name_ET.setText(deviceGroup.getName());
			morenzhuangtaiCB.setChecked(deviceGroup.getEnabled());
		} else {
			list = new ArrayList<DeviceGroupChannelItem>();
			// A new group starts with an empty entry list and the enabled box checked.
			morenzhuangtaiCB.setChecked(true);
		}
		sceneChannelItems = new ArrayList<SceneChannelItem>();
		List<ChannelGroup> aChannelGroups = channelGroupManager
				.GetAllChannelGroups();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				DeviceGroupChannelItem item = list.get(i);
				// Title rows hold no channel and are skipped.
				if (item.isbiaoti == 1) {
					continue;
				}
				// Stored entries count as selected.
				item.checkBox = true;
				// Channel type 0 entries are matched to a channel by channel id. Type 1 entries
				// are matched to a channel group by group id. Other types keep their stored name
				// and definition type.
				if (item.getChannelType() == 0) {
					for (int j = 0; j < allChannels.size(); j++) {
						if (allChannels.get(j).getChannelId() == item
								.getChannelId()) {
							item.setChannelDefType(allChannels.get(j)
									.getChannelType());
							item.setName(allChannels.get(j).getName());

							// For a backlight channel, the stored entry's key number is merged
							// into the live channel's dash-separated passage, so the key picker
							// and later merges know it is already chosen.
							if (SensorType.isBeiguang(allChannels.get(j)
									.getChannelType())) {
								// 把背光通道放到选中
								String passage = item.getPassage();
								if (!StringTool.getIsNull(passage)) {
									String allpassage = allChannels.get(j)
											.getPassage();
									if (StringTool.getIsNull(allpassage)) {
										allChannels.get(j).setPassage(passage);
									} else {
										// Both sides are wrapped in dashes so only whole keys
										// match. With allpassage "1-12" and passage "2", "-1-12-"
										// has no "-2-", so it becomes "1-12-2". With passage "12"
										// it is left as is.
										if (!("-" + allpassage + "-").contains("-" + passage + "-")) {
											allChannels.get(j).setPassage(
													allpassage + "-" + passage);
										}
									}
									int passageInt = Integer
											.parseInt(passage);
									// The key label is added to the name in parentheses, so
									// several keys of one channel can be told apart in the list.
									item.setName(allChannels.get(j).getName()
											+ "("
											+ BeiGuangAnjianUtil
													.getXuanzeAnjian(
															allChannels.get(j)
																	.getChannelType(),
															passageInt) + ")");

								}
							}
							break;
						}
					}

				} else if (item.getChannelType() == 1) {
					for (int j = 0; j < aChannelGroups.size(); j++) {
						if (aChannelGroups.get(j).getChannelGroupId() == item
								.getChannelId()) {
							item.setChannelDefType(aChannelGroups.get(j)
									.getChannelType());
							item.setName(aChannelGroups.get(j).getName()
									+ getResources().getString(
											R.string.UI_zuStr));
							break;
						}
					}
				}
			}
		}

		// 把背光设备放到最后面
		putList(true);

		// One row is built per list entry, title included, to keep the index alignment. openflag
		// is still 0 here, so rows show the on state.
		for (int i = 0; i < list.size(); i++) {
			SceneChannelItem item = new SceneChannelItem();
			item.setData(list.get(i), openflag);
			sceneChannelItems.add(item);
		}

		adapter = new sceneAdapter(this, sceneChannelItems);
		listview.setAdapter(adapter);
	}

	private void click() {
		kai_TV.setOnClickListener(this);
		guan_TV.setOnClickListener(this);
		tianjiaIV.setOnClickListener(this);
	}

	// 初始化标题栏的相关信息
	private void initTitle() {
		// The left button closes without saving. The right button runs baocun.
		titleBarUI = (TitleBarUI) findViewById(R.id.TitleBarUI);
		titleBarUI.setZhongjianText(getResources().getString(
				R.string.UIGongzuoMoshi));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.baocun);
		titleBarUI.setListener(new TitleBarListener() {
			@Override
			public void zuobian() {
				finish();
			}

			@Override
			public void zhongjian() {
			}

			@Override
			public void youbian() {
				baocun();
			}
		});
	}

	// 保存
	private void baocun() {

		// Validation returns early with a toast and saves nothing. On a name clash or an over-long
		// name, the field is also cleared.
		String name = name_ET.getText().toString().trim();

		if (name.length() == 0) {
			Toast.makeText(this, R.string.act_add_controller_name_not_null,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 名字长度不能大于30
		int len = General.GetStringLength(name);
		// The length comes from General.GetStringLength, not String.length, and anything over 30
		// is rejected.
		if (len > 30) {
			Toast.makeText(this, R.string.act_add_name_length_limit_warning,
					Toast.LENGTH_SHORT).show();
			name_ET.setText("");
			return;
		} else if (sceneId == -1) {
			// This local list holds groups that already use the name. It shadows the field only
			// inside this block.
			List<DeviceGroup> list = deviceGroupService.GetDevicegroup(name);
			if (list.size() > 0) {
				Toast.makeText(this, R.string.name_exist, Toast.LENGTH_SHORT)
						.show();
				name_ET.setText("");
				return;
			}
			deviceGroup = new DeviceGroup();
			// A new id is the current maximum plus one. The address comes from XuniKaiguanTools.
			int devicegroupId = deviceGroupService.GetMaxId();
			deviceGroup.setDevicegroupId(devicegroupId + 1);
			deviceGroup.setName(name);
			deviceGroup.setEnabled(morenzhuangtaiCB.isChecked());
			deviceGroup.setAddr(XuniKaiguanTools.getVirtualAddr());
			deviceGroupService.AddDevicegroup(deviceGroup);
		} else {
			// The clash check runs only when the name changed, ignoring case, so a change of
			// letter case alone is accepted.
			if (!deviceGroup.getName().equalsIgnoreCase(name)) {
				List<DeviceGroup> l = deviceGroupService
						.GetDevicegroup(name);
				if (l.size() > 0) {
					Toast.makeText(this, R.string.name_exist,
							Toast.LENGTH_SHORT).show();
					name_ET.setText("");
					return;
				}
			}

			deviceGroup.setName(name);
			deviceGroup.setEnabled(morenzhuangtaiCB.isChecked());
			deviceGroupService.UpdateDevicegroup(deviceGroup);

			// All stored entries of the group are deleted and then re-added below, so saving
			// replaces the whole entry set.
			deviceGroupChannelItemService
					.DeleteDeviceGroupChannelItem(deviceGroup
							.getDevicegroupId());
		}
		// Ids continue from the table's maximum. With a maximum of 40 and three non-title entries,
		// they get 41, 42 and 43. Title rows are skipped before the counter moves.
		int itemId = deviceGroupChannelItemService.GetMaxItemId();

		for (int i = 0; i < list.size(); i++) {
			DeviceGroupChannelItem item = list.get(i);
			// sceneChannelItems是当前界面上存在的
			SceneChannelItem changitem = sceneChannelItems.get(i);
			if (item.isbiaoti == 1) {
				continue;
			}
			// The visible page's edits exist only in the rows. They are copied into the pair that
			// openflag selects. The other pair was already written by setList when the tabs were
			// switched.
			if (openflag == 0) {
				item.setState(changitem.getState());
				item.setDelay(changitem.getDelay());
			} else {
				item.setState2(changitem.getState());
				item.setDelay2(changitem.getDelay());
			}
			// This replaces the sceneId (-1 for a new group) that the dialog put on new entries.
			item.setDevicegroupId(deviceGroup.getDevicegroupId());
			item.setItemId(itemId + 1);
			itemId++;
			deviceGroupChannelItemService.AddDeviceGroupChannelItem(item);
		}
		// Flags read elsewhere tell other screens to refresh. RESULT_OK reports the save to the
		// caller.
		Appstore.isgengxin_shouye_dengguang = true;
		Appstore.isgengxin_shebeizu = true;
		UP_version.UP_version_save(this, true);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kai_TV:// 开
			xuanxiaoguo(0);
			break;
		case R.id.guan_TV:// 关
			xuanxiaoguo(1);
			break;
		case R.id.tianjiaIV:// 添加设备
			tiaoshi();
			break;

		default:
			break;
		}
	}

	/** 选择要添加的设备 */
	private void tiaoshi() {
		// getChannelNameArray removes infrared channels from allChannels. It must run before
		// getCheckFlags, which sizes checkedFlags from allChannels.
		final PaiXu_entity[] items = getChannelNameArray();
		getCheckFlags();

		// The dialog gets its own copy of the starting states, while the listeners below change
		// checkedFlags.
		boolean[] boolchicks = new boolean[checkedFlags.length];
		for (int i = 0; i < boolchicks.length; i++) {
			boolchicks[i] = checkedFlags[i];
		}
		final ShowView showView = new ShowView(this);
		final DialogXuanzeShebeiView view = new DialogXuanzeShebeiView(this,
				items, boolchicks);
		view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
			@Override
			public void item_onclick(int pos, boolean b) {
				// pos indexes allChannels, because the dialog rows come from the same array order.
				Channel channel = allChannels.get(pos);
				// Checking a backlight channel opens the key picker instead. The flag is set there
				// only if keys are chosen. Unchecking falls through and clears the flag.
				if (SensorType.isBeiguang(channel.getChannelType())
						&& b) {
					showTishiBeiGuang(channel, view, pos);
					return;
				}
				checkedFlags[pos] = b;
			}
		});
		view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {

			@Override
			public void quexiao() {
				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}
			}

			@Override
			public void queding() {
				if (sceneChannelItems == null) {
					sceneChannelItems = new ArrayList<SceneChannelItem>();
				}

				// newChannels gets freshly built entries. chongfuChannels gets existing entries
				// that stay, keeping their states and delays.
				List<DeviceGroupChannelItem> newChannels = new ArrayList<DeviceGroupChannelItem>();
				List<DeviceGroupChannelItem> chongfuChannels = new ArrayList<DeviceGroupChannelItem>();
				for (int i = 0; i < checkedFlags.length; i++) {
					if (checkedFlags[i]) {
						// Group entries have channel id 0, so their group id is used for the
						// duplicate check instead.
						int channelId = Math.abs(allChannels.get(i)
								.getChannelId());
						if (channelId == 0) {// 无默认0
							if (allChannels.get(i) instanceof ChannelGroup) {
								ChannelGroup c = (ChannelGroup) allChannels
										.get(i);
								if (c != null) {
									channelId = c.getChannelGroupId();
								}
							}
						}
						// addChannel returns false when a non-backlight channel is already in the
						// list. That existing entry has been kept, so no new one is built.
						if (!addChannel(allChannels.get(i), channelId,
								chongfuChannels)) {
							// 已经添加过了
							continue;
						}
						DeviceGroupChannelItem item = new DeviceGroupChannelItem();
						// Channel type 8194 is treated as a group: it is cast to ChannelGroup and
						// stored as type 1 with its group id. Like the curtain types, it starts at
						// FA on and FB off.
						if (allChannels.get(i).getChannelType() == 8194) {
							item.setState("FA");
							item.setState2("FB");
							item.setChannelType(1);
							item.setChannelId(((ChannelGroup) allChannels
									.get(i)).getChannelGroupId());
						} else if (ChannelType.isChuangLian(allChannels.get(i)
								.getChannelType())) {
							if (allChannels.get(i).getChannelId() == 0) {// 是组
								item.setChannelType(1);
								item.setChannelId(((ChannelGroup) allChannels
										.get(i)).getChannelGroupId());
							} else {
								item.setChannelType(0);
								item.setChannelId(allChannels.get(i)
										.getChannelId());
							}
							item.setState("FA");
							item.setState2("FB");
						} else {
							// The default is FF on and 00 off. The types below override both with
							// one shared value.
							item.setState("FF");
							item.setState2("00");
							if (allChannels.get(i).getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
								item.setState("01");
								item.setState2("01");
							} else if (ChannelType.isWenkong(allChannels.get(i)
									.getChannelType())) {
								item.setState("49");
								item.setState2("49");
							} else if (ChannelType.isYinxiangXuni(allChannels
									.get(i).getChannelType())) {
								item.setState("01");
								item.setState2("01");
							} else if (allChannels.get(i).getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU) {
								item.setState("29");
								item.setState2("29");
							} else if (allChannels.get(i).getChannelType() == ChannelType.ZHINENGCHUANG) {
								item.setState("D1");
								item.setState2("D1");
							}
							// Id 0 marks a group entry, stored as type 1 with the group id. Type 2
							// channels keep type 2, which getCheckFlags matches by channel id.
							if (allChannels.get(i).getChannelId() == 0) {// 是组
								item.setChannelType(1);
								item.setChannelId(((ChannelGroup) allChannels
										.get(i)).getChannelGroupId());
							} else {
								if (allChannels.get(i).getChannelType() == 2) {
									item.setChannelType(2);
								} else {

									item.setChannelType(0);
								}
								item.setChannelId(allChannels.get(i)
										.getChannelId());
							}
							
						}

						// A backlight channel's passage is split on "-" into keys, and each key
						// becomes its own entry. For example, "3-5" gives keys "3" and "5".
						if (SensorType.isBeiguang(allChannels.get(i)
								.getChannelType())) {
							// 背光不可能有组，如果是多路背光也要把所有有的添加上
							String passage = allChannels.get(i).getPassage();
							if (!StringTool.getIsNull(passage)) {
								String[] pas;
								if (passage.contains("-")) {
									pas = passage.split("-");
								} else {
									pas = new String[1];
									pas[0] = passage;
								}
								try {
									for (int j2 = 0; j2 < pas.length; j2++) {
										// 旧的界面上把灯光的列表给存在了。
										for (DeviceGroupChannelItem item2 : list) {
											if (item2.isbiaoti == 1) {
												continue;
											}
											// 如果是旧的也算是选中的
											if (allChannels.get(i)
													.getChannelId() == item2
													.getChannelId()) {
												if (item2.getPassage() != null) {
													if (item2.getPassage()
															.equalsIgnoreCase(
																	pas[j2])) {
														if (!chongfuChannels
																.contains(item2)) {

															item2.showBeiguang = 0;
															chongfuChannels
																	.add(item2);
														}
														break;
													}
												}
											}
										}

										int anjianInt = Integer
												.parseInt(pas[j2]);
										// 要添加的里边是否已经存在,如果存在就不在添加了，如果新添加的已经存在了也不添加过去了
										boolean contans = true;
										for (int j = 0; j < chongfuChannels
												.size(); j++) {
											SceneChannelItem channelItem = chongfuChannels
													.get(j);
											if (channelItem.getChannelId() == allChannels
													.get(i).getChannelId()) {
												if (pas[j2] != null) {
													if (pas[j2]
															.equalsIgnoreCase(channelItem
																	.getPassage())) {
														contans = false;
													}
												}
												if (!SensorType.isBeiguang(channelItem
														.getChannelDefType())) {
													break;
												}
											}
										}
										if (contans) {
											DeviceGroupChannelItem item2 = new DeviceGroupChannelItem();
											item2.setChannelDefType(allChannels
													.get(i).getChannelType());
											item2.setName(allChannels.get(i)
													.getName()
													+ "("
													+ BeiGuangAnjianUtil
															.getXuanzeAnjian(
																	allChannels
																			.get(i)
																			.getChannelType(),
																	anjianInt)
													+ ")");
											item2.setChannelId(allChannels
													.get(i).getChannelId());
											item2.setPassage(pas[j2]);
											itemId++;
											item2.setItemId(itemId);
											// The group id is provisional here. baocun overwrites
											// it with the real group id.
											item2.setDevicegroupId(sceneId);
											item2.checkBox = true;
											// Newer backlight types start with state "0" for both
											// on and off.
											if (SensorType
													.isNewBeiguang(allChannels
															.get(i)
															.getChannelType())) {
												item2.setState("0");
												item2.setState2("0");
											}
											newChannels.add(item2);
										}
									}
								} catch (Exception e) {
									// An exception, for example from parseInt on a non-numeric
									// key, stops the remaining keys of this channel. Other
									// channels continue.
									e.printStackTrace();
								}
							}

						} else {

							DebugLog.E_Z("--toString-"
									+ allChannels.get(i).toString());
							// Groups get the group suffix on their name, as in initData and the
							// dialog rows.
							item.setChannelDefType(allChannels.get(i)
									.getChannelType());
							if (allChannels.get(i) instanceof ChannelGroup) {
								item.setName(allChannels.get(i).getName()
										+ getResources().getString(
												R.string.UI_zuStr));
							} else {
								item.setName(allChannels.get(i).getName());
							}

							itemId++;
							item.setItemId(itemId);
							item.setDevicegroupId(sceneId);
							item.setPassage(allChannels.get(i).getPassage());
							newChannels.add(item);
						}
					}
				}

				// 是否有背光
				boolean ist = false;
				// Only the first title row of the old list is looked at. Its showBeiguang of 0
				// carries over.
				for (int j2 = 0; j2 < list.size(); j2++) {
					if (list.get(j2).isbiaoti != 1) {
						continue;
					}
					// 只看第一个背光标题
					if (list.get(j2).showBeiguang == 0) {
						ist = true;
					}
					break;
				}
				// 没有背光标题
				if (!ist) {
					// A newly added backlight entry also sets ist, so putList is then called with
					// false.
					for (int j2 = 0; j2 < newChannels.size(); j2++) {
						if (SensorType.isBeiguang(newChannels.get(j2)
								.getChannelDefType())) {
							ist = true;
							break;
						}
					}
				}
				// 用新选择的和已存在的重新组成列表
				list.clear();
				// New entries come first, then kept ones. Previously selected entries left
				// unchecked are dropped. The old title row is not carried over, so putList adds a
				// fresh one.
				list.addAll(newChannels);
				list.addAll(chongfuChannels);
				putList(!ist);
				// The rows are rebuilt from list so the two stay aligned. Rows for kept entries
				// reload their state for the current page.
				sceneChannelItems.clear();
				for (int i = 0; i < list.size(); i++) {
					SceneChannelItem item = new SceneChannelItem();
					item.setData(list.get(i), openflag);
					sceneChannelItems.add(item);
				}

				if (adapter == null) {
					adapter = new sceneAdapter(DeviceGroupTianjiaActivity.this,
							sceneChannelItems);
					listview.setAdapter(adapter);
				} else {
					adapter.setList(sceneChannelItems);
					adapter.notifyDataSetChanged();
				}

				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}

			}
		});
		showView.showDialog2(view, false);
	}

	/**
	 * Rebuilt on every call, so picks from a cancelled dialog are discarded.
	 */
	private boolean[] getCheckFlags() {
		checkedFlags = new boolean[allChannels.size()];
		if (sceneChannelItems == null) {
			return checkedFlags;
		}
		for (int i = 0; i < sceneChannelItems.size(); i++) {
			// 非标题
			if (sceneChannelItems.get(i).isbiaoti == 1) {
				continue;
			}
			// Types 0 and 2 are matched by channel id, type 1 by group id among the ChannelGroup
			// entries. Only the first match is marked. Several backlight keys of one channel all
			// mark the same index.
			if (sceneChannelItems.get(i).getChannelType() == 0) {
				for (int j = 0; j < allChannels.size(); j++) {
					if (allChannels.get(j).getChannelId() == sceneChannelItems
							.get(i).getChannelId()) {
						checkedFlags[j] = true;
						break;
					}
				}
			}

			else if (sceneChannelItems.get(i).getChannelType() == 1) {
				for (int j = 0; j < allChannels.size(); j++) {
					if (allChannels.get(j) instanceof ChannelGroup) {
						if (((ChannelGroup) allChannels.get(j))
								.getChannelGroupId() == sceneChannelItems.get(i)
								.getChannelId()) {
							checkedFlags[j] = true;
							break;
						}
					}
				}
			}

			else if (sceneChannelItems.get(i).getChannelType() == 2) {
				for (int j = 0; j < allChannels.size(); j++) {
					if (allChannels.get(j).getChannelId() == sceneChannelItems
							.get(i).getChannelId()) {
						checkedFlags[j] = true;
						break;
					}
				}
			}
		}
		return checkedFlags;
	}

	/**
	 * When the user confirms, the ids of the selected keys are joined with "-". For example, ids 2
	 * and 4 give "2-4". The result is stored as the channel's passage, and the channel is marked
	 * checked.
	 */
	private void showTishiBeiGuang(final Channel channel,
			final DialogXuanzeShebeiView dialogXuanzeShebeiView,
			final int position) {
		final ShowDialog showDialog = new ShowDialog(this);
		final BeiguangXuanzeView view = new BeiguangXuanzeView(this, channel);
		view.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {

			@Override
			public void queding(Object showmbrq_pos2) {
				if (showDialog != null) {
					showDialog.dismiss();
				}

				try {
					// The unchecked cast and any failure below are caught. In that case nothing is
					// marked.
					ArrayList<tianjiahuilu_entity> list = (ArrayList<tianjiahuilu_entity>) showmbrq_pos2;
					boolean isshow = false;
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < list.size(); i++) {
						tianjiahuilu_entity order = list.get(i);
						if (order.isxuanzhong) {
							isshow = true;
							if (sb.length() == 0) {
								sb.append(order.id);
							} else {
								sb.append("-" + order.id);
							}
						}
					}
					if (isshow) {
						channel.setPassage(sb.toString());
						int indexChannel = -1;
						// The chosen channel object itself is looked up, so channels sharing an
						// address are told apart.
						for (int i = 0; i < allChannels.size(); i++) {
							// If the channel has no address, the lookup is skipped, the index
							// stays -1 and the flag is not set.
							if (channel.getAddress() != null) {
								if (allChannels.get(i) == channel) {
									indexChannel = i;
									break;
								}
							}
						}
						// The bounds check guards against checkedFlags being shorter than
						// allChannels.
						if (indexChannel != -1 && indexChannel < checkedFlags.length) {
							checkedFlags[indexChannel] = true;
						}
					} else {
						// With no key selected, the passage is cleared and the dialog row is
						// refreshed, leaving the flag unchanged.
						channel.setPassage("");
						dialogXuanzeShebeiView.updata_item(position);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				dialogXuanzeShebeiView.updata_item(position);
			}
		});
		// Clear is called on the picker view whenever the dialog closes, whether by confirm,
		// cancel or otherwise.
		showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (view != null) {
					view.Clear();
				}
			}
		});
		showDialog.setView(view);
	}

	/** 把背光设备给放到最后面 */
	private void putList(boolean showImage) {
		// Backlight entries (by definition type) are moved to the end under one new title row,
		// keeping their order. For example, [A, B1, C, B2] becomes [A, C, title, B1, B2]. If there
		// are none, the list is unchanged.
		List<DeviceGroupChannelItem> beiguangList = new ArrayList<DeviceGroupChannelItem>();
		boolean isbeiguang = false;
		for (int i = 0; i < list.size(); i++) {
			DeviceGroupChannelItem channelItem = list.get(i);
			if (SensorType.isBeiguang(channelItem.getChannelDefType())) {
				isbeiguang = true;
				list.remove(i);
				// When showImage is true, the moved entries and the title get showBeiguang 1.
				// Otherwise the title gets 0 and the entries keep their value.
				if (showImage) {
					channelItem.showBeiguang = 1;
				}
				beiguangList.add(channelItem);
				i--;
			}
		}

		if (isbeiguang) {
			DeviceGroupChannelItem channelItem_biaoti = new DeviceGroupChannelItem();
			channelItem_biaoti.isbiaoti = 1;
			channelItem_biaoti.showBeiguang = 0;
			if (showImage) {
				channelItem_biaoti.showBeiguang = 1;
			}
			list.add(channelItem_biaoti);
		}
		list.addAll(beiguangList);
	}

	/** 已在列表中的放进chongfuChannels，非背光设备已存在时返回false */
	private boolean addChannel(Channel allChannel, int channelId,
			List<DeviceGroupChannelItem> chongfuChannels) {
		// Matches need the same id and the same kind: a ChannelGroup pairs only with type 1
		// entries.
		for (DeviceGroupChannelItem item : list) {
			if (item.isbiaoti == 1) {
				continue;
			}
			if (channelId == item.getChannelId()
					&& (allChannel instanceof ChannelGroup) == (item.getChannelType() == 1)) {
				// For backlight, each entry whose passage equals the channel's whole passage is
				// kept, and scanning continues. The method still returns true, so the caller
				// builds the per-key entries.
				if (SensorType.isBeiguang(allChannel.getChannelType())) {
					if (allChannel.getPassage() != null) {
						if (item.getPassage() != null) {
							if (allChannel.getPassage().equalsIgnoreCase(
									item.getPassage())) {
								chongfuChannels.add(item);
							}
						}
					}
					continue;
				}
				item.showBeiguang = 0;
				chongfuChannels.add(item);
				return false;
			}
		}
		return true;
	}

	// 获取所有设备的名称
	private PaiXu_entity[] getChannelNameArray() {

		// 去掉类型为4102的通道
		for (int i = 0; i < allChannels.size(); i++) {
			// Infrared channels are removed from allChannels itself, so they stay out of later
			// dialogs and index lookups too.
			if (allChannels.get(i).getChannelType() == ChannelType.INFRARED) {
				allChannels.remove(i);
				i--;
			}
		}
		PaiXu_entity[] items = new PaiXu_entity[allChannels.size()];
		for (int i = 0; i < allChannels.size(); i++) {
			items[i] = new PaiXu_entity();
			items[i].name = allChannels.get(i).getName();
			items[i].id = allChannels.get(i).getChannelId();
			items[i].type = allChannels.get(i).getChannelType();
			items[i].channel = allChannels.get(i);
			// Groups get the suffix and flag 1 in their dialog row.
			if (allChannels.get(i) instanceof ChannelGroup) {
				items[i].name = allChannels.get(i).getName()
						+ getResources().getString(R.string.UI_zuStr);
				items[i].flag = 1;
			}
		}
		return items;

	}

	// 选择效果
	private void xuanxiaoguo(int index) {
		// Tapping the active tab does nothing. Otherwise openflag changes before setList, which
		// relies on the new value.
		if (index == openflag) {
			return;
		}
		openflag = index;
		switch (index) {
		case 0:
			kai_TV.setTextSize(14);
			kai_TV.setTextColor(getResources().getColor(R.color.baise));
			guan_TV.setTextSize(12);
			guan_TV.setTextColor(getResources().getColor(R.color.bi_B0B8C9));
			break;
		case 1:
			guan_TV.setTextSize(14);
			guan_TV.setTextColor(getResources().getColor(R.color.baise));
			kai_TV.setTextSize(12);
			kai_TV.setTextColor(getResources().getColor(R.color.bi_B0B8C9));
			break;

		default:
			break;
		}
		pinayi(index);
		setList();
	}

	/** 传输信息状态 开状态和关状态 */
	private void setList() {
		// Row i is paired with list entry i. When switching to off, the rows hold the on edits.
		// These are written to state/delay, and the rows then load state2/delay2. Switching to on
		// does the reverse.
		for (int i = 0; i < sceneChannelItems.size(); i++) {
			SceneChannelItem changitem = sceneChannelItems.get(i);
			DeviceGroupChannelItem item = list.get(i);
			if (item == null) {
				continue;
			}
			if (openflag == 0) {
				item.setState2(changitem.getState());
				item.setDelay2(changitem.getDelay());
				changitem.setState(item.getState());
				changitem.setDelay(item.getDelay());
			} else {
				item.setState(changitem.getState());
				item.setDelay(changitem.getDelay());
				changitem.setState(item.getState2());
				changitem.setDelay(item.getDelay2());
			}
		}
		adapter.updata(sceneChannelItems);
	}

	/** 平移选中背景 */
	private void pinayi(int index) {
		// With a label width of 180, switching to off slides from 0 to 180 and stores 180.
		// Switching back slides from 180 to 0. translationY stays at 0.
		int weiyi = beijingTV.getMeasuredWidth();
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(
				"translationX", windowx, index == 0 ? 0 : weiyi);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
				"translationY", 0, 0);
		windowx = index == 0 ? 0 : weiyi;
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
				beijingTV, pvhX, pvhY).setDuration(400);
		animator.setInterpolator(new OvershootInterpolator());
		animator.start();
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// After the base refresh, the title bar background is refreshed too.
		titleBarUI.setBeijing();
	}
}

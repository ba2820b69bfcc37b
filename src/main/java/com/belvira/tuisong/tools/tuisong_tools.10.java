package com.belvira.tuisong.tools;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.belvira.Activity.Huilu_XiangqingActivity;
import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.OperateType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.lanya.entity.tuisong;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.tools.KaiguanTiaozhuanUtil;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.ZhixingqiZhuangtaientity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.ShuaxinListener;
import com.belvira.tuisong.listener.ZhixingqiZhuangtaiListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uikongzhimoshi.listener.TuisongChongchuanListener;
import com.belvira.ui.Mytoast;
import com.belvira.view.tianjiachangyong_dialog_view;
import java.util.List;
import java.util.Map;

public class tuisong_tools implements ControlBehavior.topush_Listener,
		ChaxunZhixingqiZhuangtaiUtil.ChaxunZhixingqiLinsener, TuisongChongchuanListener,
		ZhixingqiZhuangtaiListener {
	Handler handler;
	private Context context;
	private MYProgrssDialog progressDialog;
	private List<tuisong> tuisongs;
	private List<huilu> list;
	private Map<String, Object> mapdate;
	private Map<String, Object> succeeds;
	private Map<String, tuisong> bufdata;
	private int position;
	private int tuisongnum;
	private ControlBL controlBL;
	private int currentCount = 0;
	private int TuisongFlag = 1;
	private boolean ischongfa;
	private AreaManager areaManager;
	private AreaChannelItemManager areaChannelItemManager;
	private SceneChannelItemManager SceneChannelItemManager;
	private TuisongZongjieListener tuisongZongjieListener;
	private tuisong_tools.TuisongListener TuisongListener;
	private int progressid;
	private SensorManager SensorManager;
	private ChannelManager channelManager;
	private int num;
	private boolean iscode8tuisong = false;
	private ShuaxinListener shuaxinListener;

	
	private Map<String, Integer> errorcodes;
	private String addr;

	/**
	 * Handles one push result. Entries with Config_type 0 are keyed by the addr field; others use
	 * config_type + "-" + Config_type. The object must be a String, or the cast throws. Finishing
	 * an item means removing its key from mapdate and sending message 0 to the handler.
	 */
	private void TuisongFankui(String channel_addr, int resoult, Object object, int Config_type) {
		String config_type = (String) object;
		ischongfa = true;
		if (resoult != 0) {
			String mymAddr = getMyaddr(addr);
			Channel channel = channelManager.GetChannel(mymAddr);
			// For channel type 4112, a non-zero result is forgiven when either DuibiVerUtil.isup
			// comparison holds. If no version is recorded, only result 1 is forgiven.
			if (channel != null && channel.getChannelType() == 4112) {
				String ver="1.0.2.9";
				if(!StringTool.getIsNull(channel.getVersion()))
				{
					if(DuibiVerUtil.isup(ver, channel.getVersion())||(DuibiVerUtil.isup(channel.getVersion(),"1.1.0.0")))
					{
						resoult=0;
					}
				}
				else if (resoult == 1)
				{
					resoult=0;
				}
			}
		}
		if (resoult == 0) {
			// Only the first 8 characters form the key, so a 12-character value keeps 8.
			if (!commonTool.getIsNull(config_type) && config_type.length() > 8) {
				config_type = config_type.substring(0, 8);
			}
			if (TuisongFlag == 1) {
				// A "10" result marks every Config_type 0 entry of this channel as succeeded, each
				// under its own addr-serial_id key.
				if ("10".equals(config_type)) {
					for (int i = 0; i < tuisongs.size(); i++) {
						tuisong tui = tuisongs.get(i);
						if (!StringTool.getIsNull(tui.getAddr()) && (tui.getAddr().equalsIgnoreCase(channel_addr))
								&& (tui.getConfig_type() == 0)) {
							String adstr = tui.getAddr() + "-" + tui.serial_id;
							if (!succeeds.containsKey(adstr)) {
								succeeds.put(adstr, adstr);
							}
						}
					}
				} else {
					if (!succeeds.containsKey(addr)) {
						succeeds.put(addr, addr);
					}
				}
			}
			if (Config_type == 0) {
				if (!succeeds.containsKey(addr)) {
					succeeds.put(addr, addr);
				}
				mapdate.remove(addr);
				handler.sendEmptyMessage(0);
			} else {
				if (!succeeds.containsKey(config_type + "-" + Config_type)) {
					succeeds.put(config_type + "-" + Config_type, config_type + "-" + Config_type);
				}
				if (mapdate.containsKey(config_type + "-" + Config_type)) {
					mapdate.remove(config_type + "-" + Config_type);
					handler.sendEmptyMessage(0);
				}
			}
		} else {
			String mymAddr = getMyaddr(addr);
			int errorcode = resoult;
			boolean isfalge = false;
			// Results 8 and 6 resend the same entry. ChongchuanId allows two resends (values 0 and
			// 1) before the item is given up.
			if ((resoult == 8) || (resoult == 6)) {
				isfalge = true;
				String address = addr;
				if (Config_type != 0) {
					address = config_type + "-" + Config_type;
				}
				if (mapdate.containsKey(address)) {
					tuisong tui = (tuisong) mapdate.get(address);
					if (tui.ChongchuanId < 2) {
						currentCount = 0;
						controlBL.topush(tui, TuisongFlag, tui.serial_id, this, this);
						num++;
						tui.ChongchuanId++;
						mapdate.put(address, tui);
						isfalge = false;
					} else {
						isfalge = true;
						// Only the first error per base address is kept. Code 8 entries are
						// buffered so setErrorcode can tell them apart.
						if (!errorcodes.containsKey(mymAddr)) {
							errorcodes.put(mymAddr, errorcode);
						}
						if (!iscode8tuisong && errorcode == 8) {
							bufdata.put(address, tui);
						}
					}
				} else {
					isfalge = true;
				}
			} else {
				// Any other error overwrites an earlier code for the address.
				errorcodes.put(mymAddr, errorcode);
				isfalge = true;
			}
			// The handler moves on only after this item's key has been removed.
			if (isfalge) {
				currentCount = 0;
				if (Config_type == 0) {
					if (mapdate != null)
						mapdate.remove(addr);
					handler.sendEmptyMessage(0);
				} else {
					if (mapdate.containsKey(config_type + "-" + Config_type)) {
						mapdate.remove(config_type + "-" + Config_type);
						handler.sendEmptyMessage(0);
					}
				}
			}
		}
	}
	

	/**
	 * Keeps the part before the first dash: "A1-3" gives "A1". "A1-" splits into one piece, so it
	 * is returned unchanged. channel_addr must not be null.
	 */
	private String getMyaddr(String channel_addr) {
		if (channel_addr.contains("-")) {
			String[] ss = channel_addr.split("-");
			if (ss.length > 1) {
				channel_addr = ss[0];
			}
		}
		return channel_addr;
	}

	/**
	 * Does nothing in code-8 mode or once progressid passes 90. Otherwise every fifth call picks a
	 * message. nu runs from 1 to 400, so each of the four messages covers 100 values.
	 */
	public void setprogressMessage() {
		if(iscode8tuisong)
		{
			return;
		}
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			if (progressid > 90) {
				return;
			}
			tuisongnum++;
			if (tuisongnum >= 5) {
				tuisongnum = 0;
				int nu =(int) (Math.random() * 400 + 1);  
				if (nu<=100) {
					progressDialog.setMessage(context.getResources().getString(R.string.StrTuisongJinxing1));
				} else if (nu<=200) {
					progressDialog.setMessage(context.getResources().getString(R.string.StrTuisongJinxing2));
				} else if(nu<=300){
					progressDialog.setMessage(context.getResources().getString(R.string.StrTuisongJinxing3));
				}
				else {
					if(!YuyanUtil.GetIsZhong(context))
					{
						progressDialog.setMessage(context.getString(R.string.push_straight_control_information)+"...");
					}else {
						progressDialog.setMessage(context.getString(R.string.push_straight_control_information)+"...");
					}
				}
			}
		}
	}

	/**
	 * Copies the stored error code for the address. Code 8 becomes 98 unless the address is in
	 * bufdata. No stored code gives 99, or 97 when TuisongFlag is 1.
	 */
	public void setErrorcode(huilu tui, Map<String, huilu> bufdata) {
		if (errorcodes.containsKey(tui.getDizhi())) {
			int error = errorcodes.get(tui.getDizhi());
			tui.errorid = error;
			if ((tui.errorid == 8)) {
				boolean isbuf = false;
				if (bufdata != null) {
					if (bufdata.containsKey(tui.getDizhi())) {
						isbuf = true;
					}
				}
				if (!isbuf) {
					tui.errorid = 98;
				}
			}
		} else {
			tui.errorid = 99;
			if (TuisongFlag == 1) {
				tui.errorid = 97;
			}
		}
	}

	/**
	 * Value 2 selects yuanshiTuisong; any other value selects scnTuisong.
	 */
	@Override
	public void returnChaxunZhixingqi(int value) {
		if (value != 2)
			scnTuisong();
		else
			yuanshiTuisong();
	}

	/**
	 * A channel must exist for entity's address, or the type and version calls throw.
	 */
	@Override
	public void ZhixingqiZhuangtai(int zhuangtai, ZhixingqiZhuangtaientity entity) {
		DebugLog.E_Z("--查询反馈--");
		if (entity != null) {
			String addr = entity.getAddr();
			Channel channel = channelManager.GetChannel(addr);
			if (zhuangtai == 0) {
				DebugLog.E_Z(entity.getIntType()+"=entity.getIntType()==="+channel.getChannelType());
				String leixingstr=LeixingTihuanUtil.getLeixingStr(entity.getIntType());
				// A reported type that is non-zero, differs from the stored one and has a name in
				// LeixingTihuanUtil stops here. The handler gets message 3 and the user is asked.
				// No feedback is reported for this address.
				if (entity.getIntType() != 0 && entity.getIntType() != channel.getChannelType()&&!StringTool.getIsNull(leixingstr)) {
					handler.sendEmptyMessage(3);
					showTishiTihuan(channel,entity.getIntType());
					return;
				} else {
					channel.setStateFlag("");
				}
			}
			channel.setVersion(entity.getVersion());
			channelManager.UpdateChannel(channel);
		}
		if (TuisongFlag == 1) {
			if (entity != null) {
				String addr = entity.getAddr();
				Channel channel = channelManager.GetChannel(addr);
				// Applies to channels that pass isBeiguang but not isNewBeiguang, and whose
				// version (with v/V stripped) passes isup against 1.0.3.1. The first unsent (flag
				// 0) config entry for the address gets the extra data through sendData with 6.
				// This must happen before the feedback below, so the data is in place when pushing
				// continues.
				if (SensorType.isBeiguang(channel.getChannelType())&&!SensorType.isNewBeiguang(channel.getChannelType())) {
					String my = entity.getVersion();
					if (!StringTool.getIsNull(my)) {
						if (my.contains("v")) {
							my = my.replace("v", "");
						}
						if (my.contains("V")) {
							my = my.replace("V", "");
						}
						String str="1.0.3.1";
						if (DuibiVerUtil.isup(my, str)) {
							for (int i = 0; i < tuisongs.size(); i++) {
								tuisong tui = tuisongs.get(i);
								if (addr.equalsIgnoreCase(tui.getAddr())) {
									Map<Integer, String> maps = tui.getMap();
									if(maps!=null)
									{
										if ((tui.getConfig_type() != 0) && (tui.flag == 0)) {
											String xuni=BeiGuangAnjianUtil.GetBeiguangXuniDizhi(context,HongwaiYuyinUtil.getSensor(context, channel));
											String  data = Tuisong24GTouchuanUtil.sendBeiguangXuni(xuni);
											if(!StringTool.getIsNull(data))
											{
												DebugLog.E_Z("data@@@@@=="+data);
												maps=Tuisong24GTouchuanUtil.sendData(maps, data, 6);
											}
											tui.setMap(maps);
											break;
										}
									}
								}
							}
						}
					}
				}
				// A status report counts as result 0 with Config_type 0, so the address is marked
				// succeeded.
				TuisongFankui(addr, 0, addr, 0);
			}
		} else {
			if (entity != null) {
				String addr = entity.getAddr();
				TuisongFankui(addr, 0, addr, 0);
			}
		}
	}

	private void showTishiTihuan(final Channel channel, final int type) {
		final ShowDialog showDialog = new ShowDialog(context);
		String title="发现设备“"+channel.getName()+"”的类型与实际类型不一致，请更正为实际类型。";
		String content="需要将“"+LeixingTihuanUtil.getLeixingStr(channel.getChannelType())+"”更正为“"+LeixingTihuanUtil.getLeixingStr(type)+"”,这会更改或删除您的配置！"
				+ "确定更正吗？";
		tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(
				context, title, 6);
		view.setcontext(content);
		view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if (showDialog != null)
					showDialog.dismiss();
			}

			@Override
			public void queding() {
				// The state flag is cleared and saved before the type is replaced, then the list
				// is refreshed and the matching settings screen is opened.
				if (showDialog != null)
					showDialog.dismiss();
				channel.setStateFlag("");
				channelManager.UpdateChannel(channel);
				
				LeixingTihuanUtil.Tihuan(channel, type);
				if (shuaxinListener != null) {
					shuaxinListener.shuaxin(new fangjian(0));
				}
				if (SensorType.isBeiguang(type)) {
					Sensor se = SensorManager.GetSensor(channel.getAddress());
					KaiguanTiaozhuanUtil.toKaiguanTiaozhuan(context, se,
							se.getType());
				} else {
					Intent intent = new Intent(context,
							Huilu_XiangqingActivity.class);
					intent.putExtra("deviceType", channel.getChannelType());
					intent.putExtra("deviceName", channel.getName());
					intent.putExtra("id", channel.getChannelId());
					intent.putExtra("deviceAddress", channel.getAddress());
					intent.putExtra("isGroup", 0);
					// Types 0x1006 and 0x100E get "type" = 1 instead of an operateType extra.
					if ((channel.getChannelType() == 0x1006)
							|| (channel.getChannelType() == 0x100E)) {
						intent.putExtra("type", 1);
					} else {
						intent.putExtra("operateType",
								OperateType.CHANGE_CONTROL_MATCH);
					}

					context.startActivity(intent);
				}
				Mytoast.show(context, "替换完成");
			}
		});
		showDialog.setView(view);
	}

	/**
	 * When Config_type is non-zero the lost entry is matched by it; otherwise it is matched by
	 * Sendnum. On a match, message 2 resends from that position. An unmatched address is ignored.
	 */
	@Override
	public void returnChongchuan(String addr, int id, int Config_type) {
		DebugLog.E_Z(addr + "--丢包处理-" + id + "-Config_type-" + Config_type);
		int position = -1;
		for (int i = 0; i < tuisongs.size(); i++) {
			if (addr.equalsIgnoreCase(tuisongs.get(i).getAddr())) {
				if (Config_type != 0) {
					if (tuisongs.get(i).getConfig_type() == Config_type) {
						position = i;
						break;
					}
				} else {
					if (tuisongs.get(i).Sendnum == id) {
						position = i;
						break;
					}
				}
			}
		}
		if (position != -1) {
			currentCount = 0;
			this.position = position;
			mapdate.remove(this.addr);
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * If the next entry has a non-zero offset, the current item is finished without waiting for a
	 * reply. Index errors are caught and printed.
	 */
	@Override
	public void returnSendOut() {
		try {
			if (position + 1 < tuisongs.size()) {
				tuisong tui = tuisongs.get(position + 1);
				if (tui.getOffset() != 0) {
					ischongfa = true;
					mapdate.remove(addr);
					handler.sendEmptyMessage(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface TuisongListener {
		public void Success(Object obj);
	}

	public void setTuisongListener(tuisong_tools.TuisongListener tuisongListener) {
		this.TuisongListener = tuisongListener;
	}

	public void setShuaxinListener(ShuaxinListener shuaxinListener) {
		this.shuaxinListener = shuaxinListener;
	}

	public void setTuisongZongjieListener(TuisongZongjieListener tuisongZongjieListener) {
		this.tuisongZongjieListener = tuisongZongjieListener;
	}

	/**
	 * Shows up to three different channel names, starting at index id, which must be valid. Each
	 * later name must differ from the ones before it.
	 */
	private void setDialogTitlte(int id) {
		if (progressDialog != null && tuisongs != null && tuisongs.size() > 0) {
			String name1 = tuisongs.get(id).ChannelName;
			String name2 = null;
			String name3 = null;
			for (int i = id; i < tuisongs.size(); i++) {
				if (name1 != null && (!name1.equals(tuisongs.get(i).ChannelName))) {
					name2 = tuisongs.get(i).ChannelName;
					id = i;
					break;
				}
			}
			for (int i = id; i < tuisongs.size(); i++) {
				if (name2 != null && (!name2.equals(tuisongs.get(i).ChannelName))
						&& (!name1.equals(tuisongs.get(i).ChannelName))) {
					name3 = tuisongs.get(i).ChannelName;
					break;
				}
			}
			progressDialog.setTitle(name1, name2, name3);
		}
	}

	/**
	 * Scene 1 (state FF) and scene 2 (state 00) are filled only while empty, with item ids
	 * continuing from the current maximum. The four channels named in the conditions are left out.
	 */
	private void setKaiDengGuanDeng() {
		List<Channel> lc = channelManager.GetAllChannels();
		List<SceneChannelItem> ls1 = SceneChannelItemManager.GetAllSceneChannelItems(1);
		if (ls1 == null || ls1.size() == 0) {
			int id = SceneChannelItemManager.GetMaxItemId();
			for (Channel channel : lc) {
				if (ChannelType.isDengguang(channel.getChannelType())
						&&!"请勿打扰".equalsIgnoreCase(channel.getName())
					&&!"Do Not Disturb".equalsIgnoreCase(channel.getName())
					&&!"请打扫".equalsIgnoreCase(channel.getName())
					&&!"Please Clean".equalsIgnoreCase(channel.getName())) {
					SceneChannelItem sc = new SceneChannelItem();
					id = id + 1;
					sc.setItemId(id);
					sc.setSceneId(1);
					sc.setState("FF");
					sc.setName(channel.getName());
					sc.setChannelAddr(channel.getAddress());
					sc.setChannelDefType(channel.getChannelType());
					sc.setChannelId(channel.getChannelId());
					sc.setChannelType(0);
					DebugLog.E_Z("---" + sc.toString());
					SceneChannelItemManager.AddSceneChannelItem(sc);
				}
			}
		}
		List<SceneChannelItem> ls2 = SceneChannelItemManager.GetAllSceneChannelItems(2);
		if (ls2 == null || ls2.size() == 0) {
			int id = SceneChannelItemManager.GetMaxItemId();
			for (Channel channel : lc) {
				if (ChannelType.isDengguang(channel.getChannelType())
						&&!"请勿打扰".equalsIgnoreCase(channel.getName())
					&&!"Do Not Disturb".equalsIgnoreCase(channel.getName())
					&&!"请打扫".equalsIgnoreCase(channel.getName())
					&&!"Please Clean".equalsIgnoreCase(channel.getName())) {
					SceneChannelItem sc = new SceneChannelItem();
					id = id + 1;
					sc.setItemId(id);
					sc.setSceneId(2);
					sc.setState("00");
					sc.setName(channel.getName());
					sc.setChannelAddr(channel.getAddress());
					sc.setChannelDefType(channel.getChannelType());
					sc.setChannelId(channel.getChannelId());
					sc.setChannelType(0);
					SceneChannelItemManager.AddSceneChannelItem(sc);
				}
			}
		}
	}

	/**
	 * Area 1 is recreated when it is missing or has another name. Its items are filled only while
	 * empty, and it gets a new virtual address first. isBeiguang channels and type 0x130 are
	 * excluded.
	 */
	private void setSuoyouDengArea() {
		Area a = areaManager.GetArea(1);
		if (a == null || !"所有灯".equalsIgnoreCase(a.getName())) {
			areaManager.AddDefaultArea();
			a = areaManager.GetArea(1);
		}
		List<Channel> lc = channelManager.GetAllChannels();
		DuoTongdaoUtil.setAllChannels(context, lc, false);
		List<AreaChannelItem> ls1 = areaChannelItemManager.GetAllAreaChannelItemByArea(1);
		if (ls1 == null || ls1.size() == 0) {
			a.setAddr(XuniKaiguanTools.getVirtualAddr());
			areaManager.UpdateAreaByaddr(a);
			int id = areaChannelItemManager.GetMaxItemId();
			for (Channel channel : lc) {
				boolean isiCy = false;
				if (SensorType.isBeiguang(channel.getChannelType())) {
					isiCy = true;
				}
				if ((ChannelType.isDengguang(channel.getChannelType())
						&&!"请勿打扰".equalsIgnoreCase(channel.getName())
						&&!"Do Not Disturb".equalsIgnoreCase(channel.getName())
						&&!"请打扫".equalsIgnoreCase(channel.getName())
						&&!"Please Clean".equalsIgnoreCase(channel.getName())
						&& !isiCy && (channel.getChannelType() != 0x130))) {
					AreaChannelItem aci = new AreaChannelItem();
					id = id + 1;
					aci.setItemId(id);
					aci.setAreaId(1);
					aci.setName(channel.getName());
					aci.setChannelAddr(channel.getAddress());
					// A group is stored with its group id and channel type 1; a single channel is
					// stored with type 0 and its passage.
					if (channel instanceof ChannelGroup) {
						ChannelGroup cg = (ChannelGroup) channel;
						aci.setChannelType(1);
						aci.setChannelId(cg.getChannelGroupId());
					} else {
						aci.setChannelType(0);
						aci.setChannelId(channel.getChannelId());
						aci.setPassage(channel.getPassage());
					}
					areaChannelItemManager.AddAreaChannelItem(aci);
				}
			}
			UP_version.UP_version_save(context);
		}
	}


	private void setTuisongFlag(Channel mychannel) {
	}

}

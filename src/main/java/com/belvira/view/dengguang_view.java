/*
 * Builds and shows a grouped list of areas and their channels from the local configuration store
 * in an XListView through DragListAdapter2, and keeps each row's open state, level and curtain
 * state current. The constructor inflates the layout, creates the managers in init() and posts
 * message 7 after 100 ms, so initData() builds the rows on the handler's thread. Pull-to-refresh
 * runs refresh(), which, when ConfigManager.GetisYuancheng() is true, queries channel state
 * through GatewayUDPUtil in batches of eight. QueryChannelState callbacks post upDate() to copy
 * area and channel state into the rows. Configuration download and upload go through ControlBL,
 * with a 200 ms timeout loop and a progress dialog, and finish through message codes on the shared
 * handler.
 */
package com.belvira.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.datainterface.OnDownloadConfigListener;
import com.belvira.icontrol.datainterface.OnUploadConfigListener;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.network.action.QueryChannelState;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.Upload;
import com.belvira.icontrol.utilities.UploadAnddownload;
import com.belvira.listener.ChaxunZhuangtaiListener;
import com.belvira.listener.OnUiRefreshChannelStateListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.Paixucomparator;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.adapter.DragListAdapter2;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiActivity;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"NewApi", "InflateParams", "HandlerLeak"})
public class dengguang_view extends FrameLayout implements DragListView.updata_Listener, AdapterView.OnItemLongClickListener,
		OnUiRefreshChannelStateListener, XListView.IXListViewListener, OnDownloadConfigListener, OnUploadConfigListener, View.OnClickListener {
	public DragListAdapter2 adapter;// 自定义适配器
	// Set by the constructor to the newest instance, so other screens can reach this view
	// statically.
	public static dengguang_view view;
	// Counts 200 ms ticks of myRunnable. Every fifth tick raises Common.currentCount by one and
	// resets this to zero.
	private int num;

	private List<Area> areas;
	// Address batches built by refresh(), each holding at most eight entries. sendNum indexes the
	// batch being queried.
	private List<JSONArray> jsonArrays;
	// Controller id of the upload in progress, or -1 when there is none. uploadFile() restarts an
	// upload only while this holds an id.
	private int conid_ = -1;

	private ChannelManager channelManager;
	private ControllerManager controllerManager;
	private CTAreaManager ctAreaManager;
	private AreaManager areaManager;
	private FangjianManager fangjianManager;

	/** 进度条弹框 */
	private MYProgrssDialog progressDialog;
	private int sendNum;

	private TextView changyong_TV;

	private TitleBarUI titleBarUI;
	private XListView dengguang_draglistview;
	/** 服务类 */
	private ControlBL controlBL;
	private XmlOrDatabaseOperator xmlOperator;
	private Upload upload;
	private Context context;


	public dengguang_view(Context context) {
		super(context);
		this.context = context;
		view = this;
		LayoutInflater.from(context).inflate(R.layout.view_dengguang, this);
		init();
		// arg1 of 1 is carried along, but case 7 in handler ignores it and calls initData() either
		// way.
		initdata_Timer(100, 1);
	}
	// Runs once on a Timer thread, so it hands message 7 to handler rather than touching views.
	// Cancelling the timer after the single run ends that timer's thread.
	public void initdata_Timer(long delay, int message){
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message mes = Message.obtain();
				mes.what = 7;
				mes.arg1 = message;
				handler.sendMessage(mes);
				timer.cancel();
			}
		}, delay);
	}
	public void show_tishi() {
	}

	
	public void show_tishi_d() {
	}
	// Each reply callback matches the returned channels to the local ones by address and then
	// sends the next batch from inside the callback. Batches therefore go out one at a time. With
	// 19 channels this sends 8, then 8, then 3 addresses. Only after the last reply does
	// shouyeActivity receive the full channel list.
	public void refresh(){
		QueryChannelState.registRefreshListeners(this);
		if (ConfigManager.GetisYuancheng()) {
			List<Channel> channels = channelManager.GetAllChannelsG();
			// With no channels nothing is sent, which also keeps jsonArrays non-empty before
			// get(sendNum) reads index 0.
			if (channels.size() > 0) {
				sendNum = 0;
				jsonArrays = new ArrayList<>();
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < channels.size(); i++) {
					Channel channel = channels.get(i);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("addr", channel.getAddress());
					jsonArray.add(jsonObject);
					// 每8个一组发送
					if (jsonArray.size() >= 8) {
						jsonArrays.add(jsonArray);
						jsonArray = new JSONArray();
					}
				}
				// A trailing partial batch is added only when it holds entries, so no empty query
				// is sent.
				if (jsonArray.size() != 00) {
					jsonArrays.add(jsonArray);
				}
				DebugLog.E_Z("jsonArrays==" + jsonArrays.size());
				// 开始发送数据
				final GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(context);
				gatewayUDPUtil.Chaxun(jsonArrays.get(sendNum).toJSONString(),
						new ChaxunZhuangtaiListener() {
							@Override
							public void ChaxunZhuangtai(List<Channel> list) {
								// Resetting numWaitFor restarts the 10 s wait loop in onRefresh
								// each time a reply arrives, so a slow multi-batch query is not
								// reported as a timeout while replies keep coming.
								numWaitFor = 0;
								for (int i = 0; i < channels.size(); i++) {
									Channel onlineChannel = channels.get(i);
									for (int j = 0; j < list.size(); j++) {
										Channel channel = list.get(j);
										if (onlineChannel.getAddress().equalsIgnoreCase(channel.getAddress())) {
											// The untrimmed reply string is stored first. Any
											// trimming below changes only the reply's copy.
											onlineChannel.statestr = channel.statestr;
											try {
												if (!StringTool.getIsNull(channel.statestr)) {
													if (!ChannelType.isWenkong(onlineChannel.getChannelType()) 
														&& !SensorType.isBeiguang(onlineChannel.getChannelType())) {
														// For types that are neither Wenkong nor Beiguang,
														// the first four characters are dropped and the rest
														// is parsed as hexadecimal. For example, "0001FF"
														// becomes "FF", giving state 255. A string that
														// fails to parse is caught and leaves the state
														// unchanged.
														if (channel.statestr.length() > 4) {
															channel.statestr = channel.statestr.substring(4);
														}
														onlineChannel.setState(Integer.parseInt(channel.statestr, 16));
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											// Only the first address match is used for each local
											// channel.
											break;
										}
									}
								}
								sendNum++;
								if (sendNum < jsonArrays.size()) {
									JSONArray jsonArray = jsonArrays.get(sendNum);
									String jsonStr = jsonArray.toJSONString();
									gatewayUDPUtil.Chaxun(jsonStr, this);
								} else {
									shouyeActivity.getInstance().setarealist(channels);
								}
							}

						});
			}
		}
	}

	// initTitle() must run before the list is used, because it binds titleBarUI.
	// handlerRefreshState is created here, so later posts run on the looper of the thread that
	// built this view.
	private void init() {
		initTitle();
		dengguang_draglistview = (XListView) findViewById(R.id.dengguang_draglistview);
		dengguang_draglistview.setXListViewListener(this);
		dengguang_draglistview.setPullLoadEnable(false);

		changyong_TV = (TextView) findViewById(R.id.dengguang_TV);
		changyong_TV.setOnClickListener(this);
		areaManager = new AreaManager();
		handlerRefreshState = new Handler();
		controlBL = ControlBL.getInstance(context);// 初始化服务类
		xmlOperator = new XmlOrDatabaseOperator(context);// 和数据转换类
		controllerManager = new ControllerManager();
		ctAreaManager = new CTAreaManager();
		channelManager = new ChannelManager();
		fangjianManager = new FangjianManager();
	}

	public void settitleYT() {
		titleBarUI.setYT_str();
	}

	// 头部
	public void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.dengguang_TitleBarUI);
		titleBarUI.setYT_str();
		// When the title bar reports a change, shouyeActivity refreshes its own title, but only if
		// it exists.
		titleBarUI.setYuancheng_Listener(new TitleBarUI.yuancheng_Listener() {
			@Override
			public void YT_str() {
				if(shouyeActivity.activity!=null) {
					shouyeActivity.activity.update_Title();
				}
			}
		});
		titleBarUI.setzhongjianview(R.drawable.changyonglogo);
		titleBarUI.setLeftImageResources(R.drawable.xitongzhuangtai);
		titleBarUI.setlainjie_Image(R.drawable.shuaxinanniu);
		titleBarUI.setfanhuivisibility(false);
		
		titleBarUI.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {
				// The left title button opens XitongZhuangtaiActivity, the middle does nothing,
				// and the right opens tishi().
				context.startActivity(new Intent(context, XitongZhuangtaiActivity.class));
			}

			@Override
			public void zhongjian() {
			}


			@Override
			public void youbian() {
				// 右边显示
				tishi();
			}

		});
	}

	// Lists every fangjian record with a non-zero flag in a Showlist dialog that has its buttons
	// hidden. These are the same records that make tubiao() show the right-hand icon.
	private void tishi() {
		
		ShowView sv = new ShowView(context);
		Showlist show = new Showlist(context);
		show.setTitle_text(context.getResources().getString(R.string.daiShangChuan));
		List<exitm> list = new ArrayList<exitm>();
		List<fangjian> linshi = fangjianManager.select_all();
		for (int v = 0; v < linshi.size(); v++) {
			if (linshi.get(v).getFlag() != 0) {
				exitm ls = new exitm();
				ls.ID = "" + linshi.get(v).getId();
				ls.name = linshi.get(v).getName();
				ls.isflag = true;
				ls.isxianshi = false;
				list.add(ls);
			}
		}
		show.setList(list);
		show.goneanniu();
		sv.showDialog(show);
	}

	// mylist holds every row: area headers, each followed by its channel rows. splitList holds
	// only the area headers. Each map stores its entity under the key "itemTitle", which the
	// adapter and upDate() read back.
	public List<Map<String, changyong_entity>> mylist,splitList;

	// Rebuilds both lists from scratch on every call, so a download (message 1) or the initial
	// timer fully replaces the rows. Address flag 3 marks an area header. Later code tells headers
	// from channel rows by that flag.
	public void initData() {
		titleBarUI.setZhongjianText(getResources().getString(R.string.lighting));

		mylist= new ArrayList<Map<String, changyong_entity>>();
		splitList = new ArrayList<Map<String, changyong_entity>>();
		areas = areaManager.GetAllAreas();

		// Maps each channel id to the passages already shown for it in assigned areas, joined with
		// "-". Only areas earlier in the list contribute, so the unassigned area sees the passages
		// of the areas before it.
		Map<Integer, String> beiguangMap = new HashMap<>();
		if (areas != null && areas.size() > 0) {
			for (int i = 0; i < areas.size(); i++) {
				Area area = areas.get(i);
				Map<String, changyong_entity> listmap = new HashMap<String, changyong_entity>();
				changyong_entity entity = new changyong_entity(area.getName());
				entity.setId(area.getAreaId());
				entity.setAddressFlag(3);
				entity.istitle=1;

				entity.setIsshouqi(area.getDisplay());
				listmap.put("itemTitle", entity);
				// The area with id 1 goes to the front, gets a fixed display name, and has none of
				// its channels listed.
				if (area.getAreaId() == 1) {
					entity.name = "所有灯";
					mylist.add(0, listmap);
					splitList.add(0, listmap);
				} else {
					mylist.add(listmap);
					splitList.add(listmap);

					int isbeiguang = 0;
					// Beiguang channels are skipped unless ConfigManager.GetBeiguangGaojiFlag()
					// returns 1.
					if (ConfigManager.GetBeiguangGaojiFlag() == 1) {
						isbeiguang = 1;
					}

					List<Channel> channels = area.getChannels();
					if (channels != null && channels.size() > 0) {
						// Paixu() sorts the channels and reloads them from the database, dropping
						// any that are no longer found.
						channels = Paixu(channels);
						for (int j = 0; j < channels.size(); j++) {
							Channel channel = channels.get(j);
							if (isbeiguang == 0 && SensorType.isBeiguang(channel.getChannelType())) {
								continue;
							}

							Map<String, changyong_entity> listmap2 = new HashMap<String, changyong_entity>();
							boolean isjindutiao = false;
							// Tiaoguang and colour-temperature channels get a progress bar.
							// Curtain channels lose it again just below.
							if (ChannelType.isTiaoguang(channel.getChannelType())
									|| channel.getChannelType()==ChannelType.COLOR_TEMPERATURE) {
								isjindutiao = true;
							}
							changyong_entity entity2 = new changyong_entity(channel.getName(), false, isjindutiao);
							if (ChannelType.isChuangLian(channel.getChannelType())) {
								entity2.ischaunglian = 1;
								entity2.isjindutiao=false;
								entity2.setSe_guang_Type(channel.getChannelType());
							}else if(channel.getChannelType()==ChannelType.TONGDAO_RGB) {
								entity2.isjindutiao=true;
								entity2.setSe_guang_Type(channel.getChannelType());
							}
							if(channel.getChannelType()==ChannelType.COLOR_TEMPERATURE) {
								entity2.setAddressFlag(6);;
							}
							// A channel id of 0 marks a ChannelGroup. The row takes the group id
							// and isGroup, so upDate() matches it by group id instead of channel
							// id.
							if (channel.getChannelId() == 0) {
								entity2.setId(((ChannelGroup) channel).getChannelGroupId());
								entity2.name = channel.getName() + context.getResources().getString(R.string.UI_zuStr);
								entity2.setGroup(true);;
							} else {
								entity2.setId(channel.getChannelId());
							}
							// Only a 10-character address gets flag 1 or 2, from its last two
							// characters. Any other address keeps the flag set by the earlier
							// steps.
							if (channel.getAddress() != null && channel.getAddress().length() == 10) {
								if (channel.getAddress().endsWith("01")) {
									entity2.setAddressFlag(1);
								} else if (channel.getAddress().endsWith("02")) {
									entity2.setAddressFlag(2);
								}
							}
							// Type 2 channels have their type replaced by the type of the CT area
							// looked up by the absolute channel id. The range read from
							// MY_Seguan_Tools then becomes the row's lower and upper bound. The
							// flag checks run in order, so a later match overwrites an earlier
							// one; a colour-temperature channel, for instance, keeps 6 only if
							// nothing below matches.
							if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))
									|| channel.getChannelType() == 2) {//色光或者是彩灯
								if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))) {
									entity2.setAddressFlag(7);
								} else {
									channel.setChannelType(ctAreaManager.GetArea(Math.abs(channel.getChannelId()))
											.getCtAreatype());
									entity2.setAddressFlag(8);
								}
								entity2.setSe_guang_Type(channel.getChannelType());
								int a[] = MY_Seguan_Tools.getnum(Integer.toHexString(channel.getChannelType()));
								if (a != null) {
									entity2.setXiaxian(a[0]);
									entity2.setShangxian(a[1]);
								}
								entity2.isjindutiao = true;
							}
							// Flags 9 to 13 are chosen by channel type and overwrite any flag set
							// above.
							if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
								entity2.setAddressFlag(9);
							}else if(ChannelType.isWenkong(channel.getChannelType())) {
								entity2.setAddressFlag(10);
							}else if(channel.getChannelType()==4098) {
								entity2.setAddressFlag(11);
							}else if(channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU 
									|| channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
								entity2.setAddressFlag(12);
							}else if(channel.getChannelType()==ChannelType.ZHINENGCHUANG){
								entity2.setAddressFlag(13);
							}

							if (channel.getChannelId() != 0 && SensorType.isBeiguang(channel.getChannelType())) {
								// For the unassigned area, one row is added for each entry of
								// notGroupPassage whose number is not in beiguangMap's string for
								// that channel. For example, with "1-3" stored, key 3 is skipped
								// and key 2 is listed. The continue keeps the plain channel row
								// out of the list.
								if (area.getAreaId() == -1) {//未分配
									String anjian = null;
									if (beiguangMap.containsKey(channel.getChannelId())) {
										anjian = beiguangMap.get(channel.getChannelId());
									}

									if (channel.notGroupPassage != null) {
										for (int anjianIndex = 0; anjianIndex < channel.notGroupPassage.size(); anjianIndex++) {
											int key = channel.notGroupPassage.get(anjianIndex);

											if ((anjian == null || !anjian.contains(key + ""))) {
												Map<String, changyong_entity> listmap3 = new HashMap<String, changyong_entity>();
												String name = channel.getName() +"(" + BeiGuangAnjianUtil.getXuanzeAnjian(channel.getChannelType(), key) + ")";
												changyong_entity newEntity = new changyong_entity(name, false, isjindutiao);
												newEntity.setId(channel.getChannelId());
												newEntity.Passage = key + "";
												newEntity.setSe_guang_Type(channel.getChannelType());
												listmap3.put("itemTitle", newEntity);
												newEntity.setIsshouqi(area.getDisplay());
												mylist.add(listmap3);
											}
										}
									}
									continue;
								} else {
									// In an assigned area the passage labels the row and is merged
									// into beiguangMap. For example, a stored "1" with passage "3"
									// becomes "1-3", while a passage already contained in the
									// string leaves it as it was.
									String passage = channel.getPassage();
									if (!StringTool.getIsNull(passage)) {
										int key = Integer.parseInt(passage);
										entity2.name = channel.getName() + "(" + BeiGuangAnjianUtil.getXuanzeAnjian(channel.getChannelType(), key) + ")";
										entity2.Passage = passage;
										entity2.setSe_guang_Type(channel.getChannelType());
										if (beiguangMap.containsKey(channel.getChannelId())) {
											String str = beiguangMap.get(channel.getChannelId());
											if (!StringTool.getIsNull(str) && !str.contains(passage)) {
												passage = str + "-" + passage;
											} else {
												passage = str;
											}
										}
										beiguangMap.put(channel.getChannelId(), passage);
									}
								}
							}

							entity2.setIsshouqi(area.getDisplay());
							listmap2.put("itemTitle", entity2);
							mylist.add(listmap2);
						}
					}
				}
			}
		}
		DebugLog.E_Z(mylist.size() + "==" + splitList.size());
		adapter = new DragListAdapter2(context, mylist,splitList);
		adapter.setlistview(dengguang_draglistview);
		dengguang_draglistview.setAdapter(adapter);
		dengguang_draglistview.setOnItemLongClickListener(this);
		// The right-hand icon of shezhi_view, when present, is refreshed too, since it reads the
		// same fangjian records.
		tubiao();
		if(shezhi_view.view!=null) {
			shezhi_view.view.tubiao();
		}
	}
	// The right icon is visible only when at least one fangjian record has a non-zero flag.
	public void tubiao() {
		boolean istubiao = false;
		List<fangjian> linshi = fangjianManager.select_all();
		for (int v = 0; v < linshi.size(); v++) {
			if (linshi.get(v).getFlag() != 0) {
				istubiao = true;
				break;
			}
		}
		titleBarUI.setRighttImageResources(R.drawable.new_tu);
		titleBarUI.setRightImageisVisibility(istubiao);
	}

	// Sorts with Paixucomparator, then reloads each entry by channel id, or by group id when the
	// id is 0; PaiXu_entity.seekBarnum carries that group id here. Passage and notGroupPassage are
	// copied from the input channel, because the reloaded object may not carry them. Entries that
	// are not found are dropped.
	private List<Channel> Paixu(List<Channel> list) {
		ChannelManager channelManager = new ChannelManager();
		ChannelGroupManager groupManager = new ChannelGroupManager();
		List<Channel> listchannel = new ArrayList<Channel>();
		List<PaiXu_entity> id = new ArrayList<PaiXu_entity>();
		for (int i = 0; i < list.size(); i++) {
			PaiXu_entity paiXu_entity = new PaiXu_entity();
			paiXu_entity.channel = list.get(i);
			paiXu_entity.id = list.get(i).getChannelId();
			if (paiXu_entity.id == 0) {
				paiXu_entity.seekBarnum = ((ChannelGroup) list.get(i)).getChannelGroupId();
			}
			paiXu_entity.name = list.get(i).getName();
			paiXu_entity.Passage = list.get(i).getPassage();
			id.add(paiXu_entity);
		}
		Collections.sort(id, new Paixucomparator());//正序排序
		for (int m = 0; m < id.size(); m++) {
			Channel channel = null;
			if (id.get(m).id != 0) {
				channel = channelManager.GetChannel(id.get(m).id);
			} else {
				channel = groupManager.GetChannelGroup(id.get(m).seekBarnum);
			}
			if (channel != null) {
				channel.setPassage(id.get(m).Passage);
				channel.notGroupPassage = id.get(m).channel.notGroupPassage;
				listchannel.add(channel);
			}
		}
		return listchannel;
	}

	@Override
	public void update_12(int back,int start) {
	}

	@Override
	public void updata_adapter(int back,int start) {
		if (adapter != null) {
			adapter.updata_data(back,start);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning false leaves the long click unconsumed.
		return false;
	}

	private Handler handlerRefreshState;

	// The areas argument is not read. The posted runnable runs upDate(), which reads
	// QueryChannelState.getAreaList() instead, on handlerRefreshState's looper.
	@Override
	public void OnRefreshChannelState(List<Area> areas) {
		DebugLog.E_Z("==areas="+"");
		handlerRefreshState.post(runnable);
	}

	Runnable runnable = new Runnable() {

		public void run() {
			dengguang_draglistview.stopRefresh();
			upDate();
		}
	};

	// Collects each distinct channel id across the areas that also exist locally, and stamps the
	// current time on the controller that controllerManager.GetController returns for that id. It
	// then copies the queried states into the rows of mylist and pushes the filtered list to the
	// adapter.
	private void upDate() {
		List<Area> areas = QueryChannelState.getAreaList();
		
		List<Integer> jiaonang_list = new ArrayList<Integer>();
		for (int i = 0; i < areas.size(); i++) {
			Area area = areaManager.GetArea(areas.get(i).getAreaId());
			if (area != null) {
				List<Channel> channels = area.getChannels();
				for (Channel onlineChannel : channels) {
					// Ids already collected from an earlier area are skipped.
					if (jiaonang_list.contains(onlineChannel.getChannelId())) {
						continue;
					}
					jiaonang_list.add(onlineChannel.getChannelId());
				}
			}
		}
		
		for (Integer integer : jiaonang_list) {
			Controller controller = controllerManager.GetController(integer);
			controller.setUpdatetime("" + System.currentTimeMillis());
			controllerManager.UpdateControllerUpdatetime(controller);
		}
		
		istishi();

		// 刷新适配器
		if (areas == null || areas.size() == 0) {
			return;
		}

		if (mylist != null && mylist.size() > 0) {
			for (Map<String, changyong_entity> map : mylist) {
				changyong_entity enti = map.get("itemTitle");

				if (areas != null && areas.size() > 0) {
					// Header rows are open when their area's state is above zero.
					if (enti.getAddressFlag() == 3) {
						for (Area area : areas) {
							if (area.getAreaId() == enti.getId()) {
								if (area.getState() > 0) {
									enti.isopen = true;
								} else {
									enti.isopen = false;
								}
								break;
							}
						}
					} else {
						for (Area area : areas) {
							List<Channel> channels = area.getChannels();
							if (channels != null && channels.size() > 0) {
								boolean isFound = false;
								for (Channel channel : channels) {
									// Group rows match channel id 0 with the same group id.
									// Curtain groups map state 0xfa to 1, 0xfb to 2 and anything
									// else to 0, but they leave isFound false, so later areas are
									// still searched and may overwrite curtainState.
									if (enti.isGroup()) {
										if (channel.getChannelId() ==00 
												&& ((ChannelGroup) channel).getChannelGroupId() == enti.getId()) {
											enti.isopen = true;
											if (enti.ischaunglian == 1) {
												if (channel.getState() == 0xfa) {
													enti.curtainState = 1;
												} else if (channel.getState() == 0xfb) {
													enti.curtainState = 2;
												} else {
													enti.curtainState = 0;
												}
											} else {
												if (channel.getState() > 0) {
													enti.isopen = true;
												} else {
													enti.isopen = false;
												}
												enti.seekBarnum = channel.getState();
												isFound = true;
											}
											break;
										}
									} else {
										if (channel.getChannelId() == enti.getId()) {
											// For a curtain row, continue keeps scanning the rest
											// of this area's channels. isFound then stops the
											// search at the end of the area.
											if (enti.ischaunglian == 1) {
												if (channel.getState() == 0xfa) {
													enti.curtainState = 1;
												} else if (channel.getState() == 0xfb) {
													enti.curtainState = 2;
												} else {
													enti.curtainState = 0;
												}
												isFound = true;
												continue;
											} else {
												if (channel.getState() > 0) {
													enti.isopen = true;
												} else {
													enti.isopen = false;
												}
												// For flag 7, a state above 255 is passed as hex to
												// MY_Seguan_Tools.getstate, and its first element
												// becomes the level. For example, state 300 is
												// passed as "12c". If the result is null, or the
												// state is 255 or less, the raw state is used.
												if (enti.getAddressFlag() == 7) {
													boolean isYunxu =false;
													int a[]=null;
													if (channel.getState() > 255) {
														 a =MY_Seguan_Tools.getstate(""+Integer.toHexString(channel.getState()));
														if(a!=null){
															enti.seekBarnum = a[0];
															 isYunxu=true;
														}
													}
													if(!isYunxu){
														enti.seekBarnum = channel.getState();
													}
												} else {
													enti.seekBarnum = channel.getState();
												}
											}
											isFound = true;
											break;
										}
									}
								}
								if (isFound) {
									break;
								}
							}
						}
					}
				} else {
					return;
				}
			}

			// 刷新适配器
			int i=0;
			// type_shaixuan selects a filter: 1 shows only open rows, 2 shows only closed rows,
			// and any other value shows all rows.
			if(type_shaixuan==1) {
				List<Map<String, changyong_entity>> linshi_list = new ArrayList<Map<String, changyong_entity>>();
				for (;i<mylist.size();i++){
					if(mylist.get(i).get("itemTitle").isopen) {
						linshi_list.add(mylist.get(i));
					}
				}
				adapter.updata(linshi_list);
			}else if(type_shaixuan==2){
				List<Map<String, changyong_entity>> linshi_list = new ArrayList<Map<String, changyong_entity>>();
				for (;i<mylist.size();i++){
					if(!mylist.get(i).get("itemTitle").isopen) {
						linshi_list.add(mylist.get(i));
					}
				}
				adapter.updata(linshi_list);
			}else{
				adapter.updata(mylist);
			}
			adapter.notifyDataSetChanged();
		}
	}
	// A longaddress of 0 hands the id to adapter.setDimmerData. Otherwise only the first row whose
	// id matches is updated, counting headers and channel rows alike. A header passes its position
	// in mylist to adapter.areaSet.
	public void updateState(int id,int lianming,int longaddress) {
		if(longaddress==0) {
			//调光
			adapter.setDimmerData(id);
			return;
		}
		if (mylist != null && mylist.size() > 0) {
			int i=-1;
			for (Map<String, changyong_entity> map : mylist) {
				i++;
				changyong_entity enti = map.get("itemTitle");
				if(enti.getId()==id){
					if(enti.getAddressFlag()==3) {
						if(lianming>0){
							enti.setIsopen(true);
						}else{
							enti.setIsopen(false);
						}
						adapter.areaSet(i);
						return;
					}else {
						// Progress-bar rows take the level clamped to 100, so 150 becomes 100. A
						// negative value changes nothing.
						if (enti.isjindutiao) {
							if(lianming>0){
								enti.setIsopen(true);
								if(lianming<100){
									enti.seekBarnum=lianming;
								}else{
									enti.seekBarnum=100;

								}
							}else if(lianming==0){
								enti.seekBarnum=0;
								enti.setIsopen(false);

							}
						}else {
							if(enti.ischaunglian==1){
								if(lianming==0xfa){
									enti.curtainState = 1;
								}else if(lianming==0xfb){
									enti.curtainState = 2;
								}else{
									enti.curtainState = 0;
								}
							}else {
								// Rows with flag 4 keep their open state whatever value arrives.
								if(enti.getAddressFlag()!=4){
									if(lianming>0){
										enti.setIsopen(true);
									}else{
										enti.setIsopen(false);
									}
								}
							}
						}
					}
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	// Without GetisYuancheng(), the spinner stops after 3.5 s. Otherwise, after 3.5 s a timer
	// thread polls every 100 ms for up to 100 polls (about 10 s) while the list is still
	// refreshing, and then sends 258 for the timeout toast. Replies to refresh() reset numWaitFor,
	// which extends this wait.
	@Override
	public void onRefresh() {
		refresh();
		istishi();
		if (!ConfigManager.GetisYuancheng()) {
			dengguang_draglistview.postDelayed(new Runnable() {
				@Override
				public void run() {
					dengguang_draglistview.stopRefresh();
				}

			}, 3500);
		} else {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						if (dengguang_draglistview.getPullRefreshing()) {
							numWaitFor = 0;

							while (numWaitFor < 100) {
								Thread.sleep(100);
								if (!dengguang_draglistview.getPullRefreshing()) {
									break;
								}
								numWaitFor++;
							}

							if (dengguang_draglistview.getPullRefreshing()) {
								handler.sendEmptyMessage(258);
							}

						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, 3500);
		}
	}

	public void istishi() {
	}


	@Override
	public void onLoadMore() {
	}



	// Cancelling clears the count and stops the timeout loop. Confirming stores the entered
	// password on the controller and starts the download again through xiazai_.
	private void showDialog_mima(final int conid) {
		final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MY_dialogCustom)).create();
		dlg.getWindow().setGravity(Gravity.CENTER);// 设置dialog在屏幕中位置
		final tianjiachangyong_dialog_view xiugaimima = new tianjiachangyong_dialog_view(context, 1, "");
		xiugaimima.setXiuGai_mima_Listener(new tianjiachangyong_dialog_view.XiuGai_mima_Listener() {

			/** 取消 */
			@Override
			public void quxiao() {
				dlg.dismiss();
				Common.currentCount = 0;
				run = false;
			}

			@Override
			public void queding(String mima) {
				dlg.dismiss();
				Controller controller = controllerManager.GetController(conid);
				controller.setConnectPassword(mima);

				controllerManager.UpdateControllerConnectPassword(controller);
				xiazai_(conid);
			}
		});
		dlg.setView(xiugaimima);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

	private Handler timeoutHandler = new Handler();
	private int numWaitFor = 0;
	public boolean run = false;
	private boolean isup = false;
	// Reschedules itself every 200 ms while run is true, and sends 8 on each tick to update the
	// progress bar. If nothing else changes Common.currentCount, 15 counts of five ticks take
	// about 15 s. It then sends 2 for an upload or 0 for a download.
	private Runnable myRunnable = new Runnable() {
		public void run() {
			if (!run) {
				return;
			}
			if (Common.currentCount >= 15) {
				Common.currentCount = 0;
				if (isup) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(0);
				}
			} else {
				timeoutHandler.postDelayed(this, 200);
				num++;
				if (num >= 5) {
					Common.currentCount++;
					num = 0;
				}
				handler.sendEmptyMessage(8);
			}
		}

	};

	// Every message first sets Appstore.ifFree to true. Message 8 only updates the dialog's
	// progress. The other codes end or continue a download or upload, rebuild the list (7) or stop
	// the refresh spinner (258). Exceptions are printed, and the handler still returns false.
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				Appstore.ifFree = true;
				if (msg.what == 8) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.setprogress(Common.progressnumm);

					}
					return false;
				}
				switch (msg.what) {
					case 0:
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						conid_ = -1;
						Common.currentCount = 0;
						Appstore.istankuan = false;
						run = false;
						shouyeActivity.showToast(context, getResources().getString(R.string.over_time));
						break;
					case 1:
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Common.currentCount = 0;
						run = false;
						istishi();
						initData();
						shouyeActivity.showToast(context, getResources().getString(R.string.str_configuration_download_succeed));
						break;
					case 2:
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						conid_ = -1;
						Common.currentCount = 0;
						run = false;
						istishi();
						// A success or timeout message gets a short toast. Any other upload
						// message is shown in a dialog.
						if (upload.getMes()
								.equals(getResources().getString(R.string.str_configuration_up_succeed))
								|| upload.getMes().equals(getResources().getString(R.string.over_time))) {
							Toast.makeText(context, upload.getMes(), Toast.LENGTH_SHORT).show();
						} else {
							commonTool.showDialog(context, upload.getMes());
						}
						break;
					case 3:
						// arg1 carries the total, arg2 the number still lacking and obj the
						// controller id from download_Lack. The download_upload call is made on
						// the handler's thread.
						int download_allNum = msg.arg1;
						int download_LackNumber = msg.arg2;
						int conid = (int) msg.obj;
						controlBL.download_upload(download_allNum, 1, download_LackNumber, conid);
						break;
					case 4:
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Common.currentCount = 0;
						run = false;
						conid = (int) msg.obj;
						showDialog_mima(conid);
						break;
					case 7:
						initData();
						break;
					case 14:
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Common.currentCount = 0;
						run = false;
						shouyeActivity.showToast(context, context.getString(R.string.str_controller_busy));
						break;
					case 258:
						dengguang_draglistview.stopRefresh();
						Mytoast.show(context, getResources().getString(R.string.StrYuanchengChaxunchaoshi));
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});
	private int type_shaixuan=0;

	/**
	 * 下载文件
	 */
	private void xiazai_(int controllerId) {
		run = true;
		isup = false;
		Common.currentCount = 0;
		timeoutHandler.post(myRunnable);
		int conid = controllerManager.GetDefaultController().getControllerId();
		progressDialog = MYProgrssDialog.createProgrssDialog(context);
		progressDialog.shows(progressDialog, getResources().getString(R.string.str_configuration_download), 1);
		Common.progressnumm = 1;
		controlBL.setOnDownloadConfigListener(this);
		controlBL.downloadConfigFileByJson(conid);
	}

	/**
	 * 上传文件
	 */
	private void shangchuan_(int controllerId, int xianzhi) {
		List<Controller> list_controller = controllerManager
				.GetAllControllers();
		isup = true;
		run = true;
		conid_ = controllerId;
		Common.currentCount = 0;
		// A retry through uploadFile keeps one timeout loop, not a second one beside the first.
		timeoutHandler.removeCallbacks(myRunnable);
		timeoutHandler.post(myRunnable);
		controlBL.AddInitConnection();
		controlBL.GenerateMap();
		progressDialog = MYProgrssDialog.createProgrssDialog(context);
		progressDialog.shows(progressDialog, getResources().getString(R.string.str_configuration_up), 1);
		final byte[] data = xmlOperator.DatabaseToXml(context);
		Common.progressnumm = 1;
		setzongnum(data);
		controlBL.GenerateMap();
		int serial_id = new Random().nextInt(1000);
		upload = Upload.getInstance(this, list_controller);
		if (xianzhi == 0) {
			upload.clear();
		}
		upload.setcontext(context, controlBL);
		upload.setHandler(this, list_controller);// 上传配置回调中处理

		upload.setdata(data);
		upload.setserial_id(serial_id);
		controlBL.setOnUploadConfigListener(upload);
		
		UploadAnddownload uploadAnddownload;
		if (xianzhi == 0) {
			uploadAnddownload = new UploadAnddownload(true, list_controller, controlBL, data, serial_id);
		} else {
			uploadAnddownload = new UploadAnddownload(true, upload.GetXinmima(), controlBL, data, serial_id);
		}
		uploadAnddownload.start();
	}
	
	// Passes the lack report to handler as message 3, so the follow-up request runs on the
	// handler's thread.
	@Override
	public void download_Lack(int allNum, int lackNumber, int conid) {
			Message msg = Message.obtain();
			msg.what = 3;
			msg.arg1 = allNum;
			msg.arg2 = lackNumber;
			msg.obj = conid;
			handler.sendMessage(msg);
	}

	@Override
	public void download_error(int conid, int error) {
		// Code 3 opens the password dialog through message 4, and code 100 reports busy through
		// message 14. Any other code sends nothing here, so the timeout loop ends the wait.
		if(error==3){//密码错误
			Message msg = Message.obtain();
			msg.what=4;
			msg.obj=conid;
			handler.sendMessage(msg);
		}else if(error==100){//控制器忙
			handler.sendEmptyMessage(14);
		}
	}
	@Override
	public void uploadComplete(String mes) {
		// GenerateMap runs before message 2, so the completion handling sees the refreshed map.
		controlBL.GenerateMap();
		handler.sendEmptyMessage(2);
	}

	@Override
	public void uploadFail(String s, int i) {

	}

	@Override
	public void uploadFile() {
		// An upload starts again only while conid_ holds the id shangchuan_ was started with.
		// Messages 0 and 2 reset it to -1.
		if (conid_ != -1) {
			shangchuan_(conid_, 1);
		}
	}
	@Override
	public void closeProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	// Counts 512-byte blocks, rounded up, for every controller. For example, 1300 bytes make 2
	// full blocks plus 276 bytes, so 3 blocks; with 4 controllers, Common.zongnum becomes 12.
	private void setzongnum(byte[] data) {
		int zongnum = data.length / 512;
		if (data.length % 512 > 0) {
			zongnum += 1;
		}
		List<Controller> list_controller = controllerManager
				.GetAllControllers();
		Common.zongnum = zongnum * list_controller.size();
	}

	// The current database is saved to old.xml before it is cleared, but only when the folder is
	// writable and at least one controller exists. A controller unknown by address is created with
	// a fixed default connection password. After the import, message 1 rebuilds the list and
	// new.xml records the imported state.
	@Override
	public void downloadComplete(byte[] data, String conAddr, String ip) {
		// 创建配置文件夹
		File folder = new File(Appstore.folderPath);
		if (!folder.exists()) {
			// mkdir creates only the last folder of Appstore.folderPath. The writes below depend
			// on canWrite() instead.
			folder.mkdir();
		}
		
		List<Controller> list_controller = controllerManager.GetAllControllers();
		File oldFile = new File(Appstore.folderPath, "old.xml");

		if (folder.canWrite()) {
			if (list_controller != null && list_controller.size() > 0) {
				try {
					FileOutputStream fos = new FileOutputStream(oldFile);
					xmlOperator.saveToXml(context, fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		Controller controller = controllerManager.GetControllerByAddress(conAddr);
		if (controller == null) {
			controller = new Controller();
			controller.setAddress(conAddr);
			controller.setConnectPassword("172168");
		}
		
		controller.setIpAddress(ip);
		
		// The database is cleared before XmlToDatabase, so the downloaded file replaces every
		// earlier record.
		xmlOperator.ClearAllDataFromDataBase();
		xmlOperator.XmlToDatabase(context, data, controller);
		controlBL.GenerateMap();
		// 发送handler
		handler.sendEmptyMessage(1);
		controlBL.AddInitConnection();
		
		File newFile = new File(Appstore.folderPath, "new.xml");
		if (folder.canWrite()) {
			try {
				FileOutputStream fos = new FileOutputStream(newFile);
				xmlOperator.saveToXml(context, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// No click, including one on dengguang_TV, triggers an action.
		switch (v.getId()) {
			case R.id.dengguang_TV:
				break;
	
			default:
				break;
		}
	}
}

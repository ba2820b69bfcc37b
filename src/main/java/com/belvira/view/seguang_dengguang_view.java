/*
 * Shows the areas known to CTAreaManager as rows of a pull-to-refresh list, keeps their on/off and
 * slider values in step with channel-state reports, and runs configuration download and upload
 * behind a progress dialog with a polling timeout. initData builds mylist and splitList and hands
 * both to SeGuangAdapter, and long-pressing a row opens dialogs for tuning, adding to favourites
 * or listing an area's channels. State reports arrive through OnRefreshChannelState and are
 * applied by upDate, while single values go through updateState. Transfer callbacks and the
 * timeout runnable all end in the handler's message codes, sharing the run and isup flags and
 * Common.currentCount.
 */
package com.belvira.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.adapter.SeGuangAdapter;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.datainterface.OnDownloadConfigListener;
import com.belvira.icontrol.datainterface.OnUploadConfigListener;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.network.action.QueryChannelState;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.Upload;
import com.belvira.icontrol.utilities.UploadAnddownload;
import com.belvira.listener.OnUiRefreshChannelStateListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The view is its own listener for the list, the title bar, state refreshes and configuration
 * download and upload, so every callback below works on the same mylist, adapter and
 * progressDialog.
 */
@SuppressLint({"NewApi", "InflateParams", "HandlerLeak"})
public class seguang_dengguang_view extends FrameLayout implements
		DragListView.updata_Listener, AdapterView.OnItemLongClickListener, OnUiRefreshChannelStateListener, 
		XListView.IXListViewListener, OnDownloadConfigListener, OnUploadConfigListener,
		View.OnClickListener {

	private XListView dengguang_draglistview;
	private TitleBarUI titleBarUI;
	public SeGuangAdapter adapter;
	private Context context;
	// Every row of the list, in display order; each map holds its entity under the key
	// "itemTitle", and row indexes used by the adapter and dialogs index into this list.
	public List<Map<String, changyong_entity>> mylist;
	// Holds the same map objects that initData puts into mylist; contains() on it is how the code
	// tells area rows from other rows.
	public List<Map<String, changyong_entity>> splitList;
	private CTAreaManager areaManager;
	private List<Area> areas;
	private Handler handlerRefreshState;
	private TextView changyong_TV;
	private ControlBL controlBL;
	private XmlOrDatabaseOperator xmlOperator;
	private ControllerManager controllerManager;
	
	// Set to the most recently constructed instance so other code can reach the live view.
	public static seguang_dengguang_view view;
	// Starts at -1 and is set back to -1 when a transfer ends; uploadFile only retries while it
	// holds another value.
	private int conid_ = -1;
	// Written by showDialog and read later by its daidan1 callback, so it describes the row whose
	// menu was opened last.
	private boolean isquyu = false;
	private MYProgrssDialog progressDialog;
	
	private Upload upload;

	// The layout must be inflated before init, because init finds the list and title bar with
	// findViewById, and initData needs the list view that init stores.
	public seguang_dengguang_view(Context context) {
		super(context);

		this.context = context;
		view = this;

		LayoutInflater.from(context)
				.inflate(R.layout.view_dengguang, this);
		init();

		initData();
	}
	
	// Posted from OnRefreshChannelState so the spinner is stopped and the rows are updated on the
	// thread that created handlerRefreshState.
	Runnable runnable = new Runnable() { 
		public void run() { 
			dengguang_draglistview.stopRefresh();
			upDate();
		}
	};

	// Only swaps the icon; the model is left as it is, so later calls keep repeating the swap.
	public void show_tishi() {
		if (Appstore.model != 2) {
			titleBarUI.setlainjie_Image(R.drawable.tanhao);
		}
	}

	// Also sets the model to 2, so any further call to this or show_tishi does nothing.
	public void show_tishi_d() {
		if (Appstore.model != 2) {
			titleBarUI.setlainjie_Image(R.drawable.tanhao);
			Appstore.model = 2;
		}
	}

	// Only registers this view; the results come back later through OnRefreshChannelState.
	public void refresh() {
		QueryChannelState.registRefreshListeners(this);
	}

	private void init() {
		inittitle();

		dengguang_draglistview = (XListView) findViewById(R.id.dengguang_draglistview);
		dengguang_draglistview.setXListViewListener(this);
		// 不能上拉
		dengguang_draglistview.setPullLoadEnable(false);
		dengguang_draglistview.setDividerHeight(0);

		changyong_TV = (TextView) findViewById(R.id.dengguang_TV);
		changyong_TV.setOnClickListener(this);
		areaManager = new CTAreaManager();

		// A plain Handler binds to the thread running the constructor, so the posted runnable runs
		// on that thread.
		handlerRefreshState = new Handler();

		controlBL = ControlBL.getInstance(context);
		xmlOperator = new XmlOrDatabaseOperator(context);
		controllerManager = new ControllerManager();
	}

	public void settitleYT() {
		titleBarUI.setYT_str();
	}

	private void inittitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.dengguang_TitleBarUI);
		titleBarUI.setYT_str();
		// A title tap is forwarded to the home activity, but only while it exists.
		titleBarUI.setYuancheng_Listener(new TitleBarUI.yuancheng_Listener() {
			@Override
			public void YT_str() {
				if (shouyeActivity.activity != null) {
					shouyeActivity.activity.update_Title();
				}
			}
		});

		titleBarUI.setzhongjianview(R.drawable.changyonglogo);
		titleBarUI.setRighttImageResources(R.drawable.caidan);

		titleBarUI.setfanhuivisibility(false);
		titleBarUI.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {
			}

			@Override
			public void zhongjian() {
			}

			// Only the right-hand button has a behaviour: it opens the filter popup.
			@Override
			public void youbian() {
				ShowYoubian();
			}
		});
	}

	// Both lists are replaced rather than cleared, so a call after a successful download (handler
	// case 1) rebuilds the rows and the adapter from the current database.
	public void initData() {
		mylist = new ArrayList<Map<String, changyong_entity>>();
		splitList = new ArrayList<Map<String, changyong_entity>>();

		areas = areaManager.GetAllAreas();
		if (areas != null && areas.size() > 0) {
			for (Area area : areas) {
				// 屏蔽某一项
				if (area.getAreaId() == -1) {
					continue;
				}

				Map<String, changyong_entity> listitem = new HashMap<String, changyong_entity>();

				changyong_entity title = new changyong_entity(area.getName());
				title.setId(area.getAreaId());
				// Flag 8 makes upDate mark the row closed without looking at channels, while
				// updateState treats only flag 3 as an area.
				title.setAddressFlag(8);
				title.istitle = 1;

				if (commonTool.getIsNull(area.getInitialct())) {
					// 为空
				} else {
					// The initial value is stored in hex, so "1F" becomes 31.
					title.setQishizhi(Integer.parseInt(area.getInitialct(), 16));
				}

				// 色光区域时设置类型和上下限
				if (area.getAreaId() != -1
						&& MY_Seguan_Tools.isSeGuang(Integer.toHexString(area
								.getCtAreatype()))) {
					title.setSe_guang_Type(area.getCtAreatype());
					int[] ct = MY_Seguan_Tools.getnum(Integer.toHexString(area
							.getCtAreatype()));
					if (ct != null) {
						title.setXiaxian(ct[0]);
						title.setShangxian(ct[1]);
					}
				}

				// 是否显示滑动条
				title.isjindutiao = true;

				listitem.put("itemTitle", title);
				mylist.add(listitem);

				// The same map object goes into both lists, so splitList.contains matches every
				// row built here.
				splitList.add(listitem);
			}
		}

		// The adapter receives both lists, and its position helpers (getArea_position,
		// isArea_BuChang_position) are called with indexes into mylist.
		adapter = new SeGuangAdapter(context, mylist, splitList);
		adapter.setlistview(dengguang_draglistview);

		dengguang_draglistview.setAdapter(adapter);
		dengguang_draglistview.setOnItemLongClickListener(this);
	}

	/**
	 * 右边 弹出菜单
	 */
	private void ShowYoubian() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_shouye_changyong, null, false);
		TextView chakansuoyou_TV = (TextView) view
				.findViewById(R.id.chakansuoyou_TV);
		TextView suoyou_kai_TV = (TextView) view
				.findViewById(R.id.suoyou_kai_TV);
		TextView suoyou_guan_TV = (TextView) view
				.findViewById(R.id.suoyou_guan_TV);

		TextView shuaxin_TV = (TextView) view.findViewById(R.id.shuaxin_TV);
		shuaxin_TV.setVisibility(View.VISIBLE);

		final PopupWindow pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		// 设置动画
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		// A background drawable is set alongside outside-touchable so that a tap outside the popup
		// can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		pop.setOutsideTouchable(true);
		// 设置此param窗口获得焦点，否则无法点击
		pop.setFocusable(true);

		// Drops the popup below the title bar, shifted right by this view's width minus the
		// popup's measured width, and 5 pixels down.
		pop.showAsDropDown(titleBarUI, getWidth() - view.getMeasuredWidth(), 5);

		// The filters hand the adapter a new list, so mylist keeps every row: "all" shows mylist,
		// "on" shows rows whose isopen is true and "off" the rest.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.chakansuoyou_TV:
					pop.dismiss();
					adapter.updata(mylist);
					break;
				case R.id.shuaxin_TV:
					refresh();
					pop.dismiss();
					break;
				case R.id.suoyou_kai_TV:
					pop.dismiss();
					List<Map<String, changyong_entity>> list1 = new ArrayList<Map<String, changyong_entity>>();
					for (int i = 0; i < mylist.size(); i++) {
						changyong_entity ee = mylist.get(i).get("itemTitle");
						if (ee.isopen) {
							list1.add(mylist.get(i));
						}
					}
					adapter.updata(list1);
					break;
				case R.id.suoyou_guan_TV:
					pop.dismiss();
					List<Map<String, changyong_entity>> list = new ArrayList<Map<String, changyong_entity>>();
					for (int i = 0; i < mylist.size(); i++) {
						changyong_entity ee = mylist.get(i).get("itemTitle");
						if (!ee.isopen) {
							list.add(mylist.get(i));
						}
					}
					adapter.updata(list);
					break;
				}
			}
		};

		shuaxin_TV.setOnClickListener(listener);
		chakansuoyou_TV.setOnClickListener(listener);
		suoyou_kai_TV.setOnClickListener(listener);
		suoyou_guan_TV.setOnClickListener(listener);
	}

	// The dialog is shown first and its window content then replaced with the custom view, sized
	// to the full width and its content height.
	private void showDialog_changyong(changyong_entity entity) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);

		tianjiachangyong_dialog_view tian = new tianjiachangyong_dialog_view(
				context, getResources().getString(
						R.string.plan_control_dialog_info), entity);
		tian.setListener(new tianjiachangyong_dialog_view.Listener() {

			@Override
			public void quexiao() {
				dlg.dismiss();
			}
		});

		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = LayoutParams.MATCH_PARENT;
		attributes.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		window.setContentView(tian);
	}

	// Tuning works on a copy of the entity, so cancelling leaves the row untouched; dianlv 2
	// switches the dialog to its mode variant, and otherwise the buttons are hidden when
	// isremenggongnng is true.
	private void showDialog_Tiaoshi(changyong_entity entity,
			final Boolean isremenggongnng, final int weizhi_id, int dianlv) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();

		// 复制一份数据用于调试
		final changyong_entity data = new changyong_entity();
		data.setdata(entity);

		dlg.show();

		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);

		Se_TiaoShi_dialog_view tian = new Se_TiaoShi_dialog_view(context);
		tian.settype(2);
		if (dianlv == 2) {
			tian.ismoshi();
		}
		tian.setData(data, isremenggongnng);

		if (dianlv != 2) {
			if (isremenggongnng) {
				tian.yincanganniu();
			}
		}

		tian.setOnTiaoshiListener(new Se_TiaoShi_dialog_view.OnTiaoshiListener() {
			@Override
			public void quxiao() {
				dlg.dismiss();
			}

			// A save is written back only when isremenggongnng is true: the row at weizhi_id is
			// replaced and shangchuan_(0, 0) uploads the whole configuration to all controllers.
			@Override
			public void Baocun(changyong_entity entity) {
				if (isremenggongnng) {
					adapter.updata_quyu(weizhi_id, entity);
					adapter.notifyDataSetChanged();
					shangchuan_(0, 0);
				}

				dlg.dismiss();
			}
		});

		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = LayoutParams.MATCH_PARENT;
		attributes.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		window.setContentView(tian);
	}

	/** 点击某个列表所要出现的对话框 */
	private void showDialog(Map<String, changyong_entity> mapdata,
			final int weizhi_id) {
		// weizhi_id is an index into mylist, and the menu callbacks below use it to find the row
		// again.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();

		final changyong_entity entity = mapdata.get("itemTitle");

		dlg.show();

		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);

		Se_TiaoShi_dialog_view tian = new Se_TiaoShi_dialog_view(context);
		tian.settype(1);

		// Area rows get the area text and set isquyu, and the tuning option later passes that flag
		// on.
		if (splitList.contains(mapdata)) {
			// 区域或者组
			tian.settiaoshi_Text(1);

			isquyu = true;
		} else {
			// 非区域
			tian.settiaoshi_Text(0);
			isquyu = false;
		}

		tian.setOnCaiDanListener(new Se_TiaoShi_dialog_view.OnCaiDanListener() {
			@Override
			public void quxiao() {
				dlg.dismiss();
			}

			@Override
			public void daidan3() {
				// This menu entry opens tuning in mode 2 with saving enabled, whatever kind of row
				// was pressed.
				showDialog_Tiaoshi(entity, true, weizhi_id, 2);
				dlg.dismiss();
			}

			@Override
			public void daidan4() {
				// 显示区域下的回路
				changyong_entity titleEntity = mylist.get(weizhi_id).get(
						"itemTitle");
				Area area = areaManager.GetArea(titleEntity.getId());
				List<Channel> channels = area.getChannels();

				String[] strings2 = new String[channels.size()];
				for (int i = 0; i < channels.size(); i++) {
					strings2[i] = channels.get(i).getName();
				}

				if (strings2.length != 0) {
					showDialog_huilu(titleEntity, strings2);
				} else {
					jichuActivity.showToast(context, "该区域下没有回路");
				}

				dlg.dismiss();
			}

			@Override
			public void daidan2() {
				showDialog_changyong(entity);
				dlg.dismiss();
			}

			@Override
			public void daidan1() {
				// For a row that is not an area, tuning is refused when the adapter reports 1 for
				// this position, and a toast asks the user to make the area's colour temperature
				// uniform first.
				if (!splitList.contains(mylist.get(weizhi_id))) {
					if (adapter.isArea_BuChang_position(weizhi_id) == 1) {
						jichuActivity.showToast(context, "请将区域内色温值统一，可调试区域灯光");
					} else {
						showDialog_Tiaoshi(entity, isquyu, weizhi_id, 1);
					}
				} else {
					showDialog_Tiaoshi(entity, isquyu, weizhi_id, 1);
				}

				dlg.dismiss();
			}
		});
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = LayoutParams.MATCH_PARENT;
		attributes.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		window.setContentView(tian);
	}

	// Does nothing until initData has created the adapter.
	public void updata_adapter(int zu_id, int sudu) {
		if (adapter != null) {
			adapter.updata_data(zu_id, sudu);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The list position is one ahead of mylist, so position 1 is mylist index 0; rows whose id
		// is -1 open no menu, and returning true consumes the long press.
		if (mylist.get(position - 1).get("itemTitle").getId() != -1) {
			DebugLog.E_Z(mylist.get(position - 1).get("itemTitle").name
					+ "=====" + mylist.get(position - 1).get("itemTitle").seekBarnum);
			showDialog(mylist.get(position - 1), position - 1);
		}

		return true;
	}

	@Override
	public void OnRefreshChannelState(List<Area> areaList) {
		// The passed list is not read; upDate fetches the latest list from QueryChannelState on
		// the handler's thread.
		handlerRefreshState.post(runnable);
	}
	
	// Sets each row's isopen, seekBarnum and curtainState from the latest area list, then copies a
	// slider value up to each area row and pushes those area rows into the adapter.
	private void upDate() {
		List<Area> areaList = QueryChannelState.getAreaList();
		if (areaList == null) {
			return;
		}
		if (areaList.size() == 0) {
			return;
		}

		for (Area are : areaList) {
			List<Channel> channels = are.getChannels();
			System.out.println("dengguang channels.size()="+channels.size());
		}

		if (mylist != null && mylist.size() > 0) {
			for (Map<String, changyong_entity> map : mylist) {
				changyong_entity areaEntity = map.get("itemTitle");

				if (areaList == null) {
					break;
				}

				if (areaList.size() > 0) {
					// 这个是区域
					if (areaEntity.getAddressFlag() == 3) {
						for (Area area11 : areaList) {
							if (area11.getAreaId() == areaEntity.getId()) {
								// 这里需要判断区域状态，大于0就是开，等于0就是关
								if (area11.getState() > 0) {
									areaEntity.isopen = true;
									break;
								} else {
									areaEntity.isopen = false;
									break;
								}
							}
						}
						continue;
					}

					if (areaEntity.getAddressFlag() == 8) {
						areaEntity.isopen = false;
						continue;
					}

					// Other rows scan every area's channels until a match sets istrue; a channel
					// with state 40 gives isopen true and seekBarnum 40.
					for (Area area11 : areaList) {
						List<Channel> channels = area11.getChannels();
						if (channels != null && channels.size() > 0) {
							boolean istrue = false;
							for (Channel channel : channels) {
								if (areaEntity.isGroup()) {
									// 这个是组
									if (channel.getChannelId() == 0) {
										ChannelGroup group = (ChannelGroup) channel;
										if (group.getChannelGroupId() == areaEntity
												.getId()) {
											areaEntity.isopen = true;
											// 窗帘
											if (areaEntity.ischaunglian == 1) {
												if (channel.getState() == 250) {
													areaEntity.curtainState = 1;
													break;
												} else if (channel.getState() == 251) {
													areaEntity.curtainState = 2;
													break;
												} else {
													areaEntity.curtainState = 0;
													break;
												}
											}

											if (group.getState() > 0) {
												areaEntity.isopen = true;
											} else {
												areaEntity.isopen = false;
											}
											areaEntity.seekBarnum = group
													.getState();
											istrue = true;
											break;
										}
									}
								} else {
									if (channel.getChannelId() == areaEntity
											.getId()) {
										// 窗帘
										if (areaEntity.ischaunglian == 1) {
											if (channel.getState() == 250) {
												areaEntity.curtainState = 1;
											} else if (channel.getState() == 251) {
												areaEntity.curtainState = 2;
											} else {
												areaEntity.curtainState = 0;
											}
											istrue = true;
											continue;
										}

										if (channel.getState() > 0) {
											areaEntity.isopen = true;
										} else {
											areaEntity.isopen = false;
										}
										areaEntity.seekBarnum = channel
												.getState();
										istrue = true;
										break;
									}
								}
							}
							if (istrue) {
								break;
							}
						}
					}
				}
			}
			
			// 同步所在区域的进度条
			List<Integer> list = new ArrayList<>();
			// The first open row met in each area gives that area row its slider value, and the
			// list keeps later rows from overwriting it: open rows 3 (30) and 4 (60) under area
			// row 1 leave it at 30.
			for (int i = 0; i < mylist.size(); i++) {
				if (!splitList.contains(mylist.get(i))) {
					if (mylist.get(i).get("itemTitle").isopen) {
						int zu_id = adapter.getArea_position(i);
						if (zu_id != -1 && !list.contains(zu_id)) {
							mylist.get(zu_id).get("itemTitle").seekBarnum =
									mylist.get(i).get("itemTitle").seekBarnum;
							list.add(zu_id);	
						}
					}
				}
			}
			for(Integer iiii:list){
				adapter.updata_quyu(iiii, mylist.get(iiii).get("itemTitle"));
			}
			adapter.notifyDataSetChanged();
		}
	}

	// Type 0 is handed to the adapter as dimmer data by id; any other type updates only the first
	// row whose id matches and then refreshes the list.
	public void updateState(int id, int value, int type) {
		if (type != 0) {
			if (mylist != null && mylist.size() > 0) {
				int weizhi_ID = -1;
				for (Map<String, changyong_entity> map : mylist) {
					weizhi_ID++;
					changyong_entity entity = map.get("itemTitle");
					if (entity.getId() == id) {
						// A matching area row is opened for values above 0, and then
						// adapter.areaSet gets its index.
						if (entity.getAddressFlag() == 3) {
							// area
							if (value > 0) {
								entity.setIsopen(true);
							} else {
								entity.setIsopen(false);
							}
							adapter.areaSet(weizhi_ID);
							break;
						}
						
						if (entity.isjindutiao) {
							// 进度条状态
							if (value > 0) {
								entity.setIsopen(true);
								if (value < 100) {
									entity.seekBarnum = value;
								} else {
									entity.seekBarnum = 100;
								}
							} else if (value == 0) {
								// 0
								entity.seekBarnum = 0;
								entity.setIsopen(false);
							}
						} else {
							// 开关状态
							// 窗帘
							if (entity.ischaunglian == 1) {
								if (value == 250) {
									entity.curtainState = 1;
								} else if (value == 251) {
									entity.curtainState = 2;
								} else {
									entity.curtainState = 0;
								}
							} else {
								if (entity.getAddressFlag() == 4) {
									// 不修改状态
								} else {
									if (value > 0) {
										entity.setIsopen(true);
									} else {
										entity.setIsopen(false);
									}
								}
							}
						}
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		} else {
			adapter.setDimmerData(id);
		}
	}

	@Override
	public void onRefresh() {
		// 刷新列表
		refresh();
		// 刷新图片
		istishi();
		// The spinner is stopped after 3.5 seconds even when no state report arrives; the state
		// runnable can stop it sooner.
		dengguang_draglistview.postDelayed(new Runnable() {
			@Override
			public void run() {
				dengguang_draglistview.stopRefresh();
			}
		}, 3500);
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 首先要弹出确定密码框 然后进行正常 柱状下载编程
	 * 
	 * @param conid
	 */
	private void showDialog_mima(final int conid) {
		// The dialog is not cancelled by outside taps, so the user must pick cancel or confirm.
		final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(
				context, R.style.AppBaseTheme)).create();

		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);

		tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(
				context, 1, "");
		dialog_view.setXiuGai_mima_Listener(new tianjiachangyong_dialog_view.XiuGai_mima_Listener() {

			@Override
			public void quxiao() {
				dlg.dismiss();

				// Cancelling clears run, which stops the pending timeout runnable from posting
				// again.
				Common.currentCount = 0;
				run = false;
			}

			@Override
			public void queding(String mima) {
				dlg.dismiss();

				// The entered password is stored on the controller for conid and saved before the
				// download is retried.
				Controller controller = controllerManager.GetController(conid);
				controller.setConnectPassword(mima);
				controllerManager.UpdateControllerConnectPassword(controller);

				// 重新下载数据
				xiazai_(conid);
			}
		});

		dlg.setView(dialog_view);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

	/**
	 * 判断是否显示感叹号
	 */
	public void istishi() {
		boolean shi = true;
		List<Controller> contrList = controllerManager.GetAllControllers();
		for (Controller controller : contrList) {
			long jiange = System.currentTimeMillis()
					- Long.parseLong(controller.getUpdatetime());

			if (jiange > 60 * 1000) {
				shi = false;
				break;
			}
		}

		// 升级没报错，并且上次都可以联系到连接对象
		if (Appstore.map_banben.size() == 0 && shi) {
			Appstore.model = 0;
			titleBarUI.setlainjie_Image(R.drawable.shuaxinanniu);
		} else {
			Appstore.model = 1;
			titleBarUI.setlainjie_Image(R.drawable.tanhao);
		}
	}

	// ///////////////////////////////////////工程下载编程/////////////////////////////////
	public boolean run = false;
	private boolean isup = false;

	private void xiazai_(int conid) {
		// The flags and counter are reset and the timeout started before the request, so the
		// timeout covers the whole download.
		run = true;
		isup = false;
		Common.currentCount = 0;
		timeoutHandler.post(myRunnable);

		int controllerID = -1;

		// conid传过来的就是连接的连接对象id不是controllerid
		controllerID = controllerManager.GetDefaultController()
				.getControllerId();

		// The progress dialog is reassigned here, so the handler and closeProgress act on the
		// dialog of the latest transfer.
		progressDialog = MYProgrssDialog.createProgrssDialog(context);
		progressDialog.shows(progressDialog, getResources().getString(
				R.string.str_configuration_download), 1);

		Common.progressnumm = 1;

		// The listener is set before the request so downloadComplete, download_Lack and
		// download_error reach this view.
		controlBL.setOnDownloadConfigListener(this);
		controlBL.downloadConfigFileByJson(controllerID);
	}

	private void shangchuan_(int conid, int bianchengfanhui) {
		List<Controller> contrList = controllerManager.GetAllControllers();

		isup = true;
		run = true;
		Common.currentCount = 0;
		timeoutHandler.post(myRunnable);

		controlBL.AddInitConnection();
		controlBL.GenerateMap();

		progressDialog = MYProgrssDialog.createProgrssDialog(context);
		progressDialog.shows(progressDialog, getResources().getString(
				R.string.str_configuration_up), 1);

		// The database is turned into the XML payload, and setzongnum counts its 512-byte blocks
		// per controller before sending starts.
		byte[] data = xmlOperator.DatabaseToXml(context);

		Common.progressnumm = 1;

		setzongnum(data);

		controlBL.GenerateMap();
		// A random id from 0 to 999 is given both to Upload and to the sending thread.
		int serial_id = new Random().nextInt(1000);
		upload = Upload.getInstance(this, contrList);
		// With 0, Upload is cleared and all controllers are sent to; any other value sends only to
		// the controllers that upload.GetXinmima returns.
		if (bianchengfanhui == 0) {
			upload.clear();
		}
		upload.setcontext(context, controlBL);
		upload.setHandler(this, contrList);
		upload.setdata(data);
		upload.setserial_id(serial_id);
		// Upload is registered as the upload listener, so upload callbacks go to Upload rather
		// than to this view.
		controlBL.setOnUploadConfigListener(upload);

		if (bianchengfanhui == 0) {
			new UploadAnddownload(true, contrList, controlBL, data, serial_id)
					.start();
		} else {
			List<Controller> controllerList = upload.GetXinmima();
			new UploadAnddownload(true, controllerList, controlBL, data,
					serial_id).start();
		}
	}

	private Handler timeoutHandler = new Handler();
	private int num;

	// Ticks every 200 ms while run is true, and every fifth tick (one second) adds 1 to
	// Common.currentCount; at 15 it resets the count and reports a timeout.
	private Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			if (run == false) {
				return;
			}

			if (Common.currentCount >= 15) {
				Common.currentCount = 0;
				if (isup) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(0);
				}
				return;
			} else {
				// Each tick posts the next one before counting, so the loop goes on until run is
				// cleared or the count reaches 15.
				timeoutHandler.postDelayed(this, 200);
			}
			num++;
			if (num >= 5) {
				Common.currentCount++;
				num = 0;
			}
			// Message 8 redraws the progress dialog from Common.progressnumm on every tick.
			handler.sendEmptyMessage(8);
		}
	};

	// Codes: 1 download done, 3 missing block, 4 wrong password, 8 progress, 0 download timeout, 2
	// upload finished or timed out, 14 controller busy; any exception is printed and swallowed.
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(@NonNull Message msg) {

			try {
				// Set on every message, including the progress ticks sent every 200 ms.
				Appstore.ifFree = true;

				switch (msg.what) {
				case 1:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Common.currentCount = 0;
					run = false;

					istishi();

					// 下载成功重新加载配置文件
					initData();

					shouyeActivity.showToast(
							context,
							getResources().getString(
									R.string.str_configuration_download_succeed));

					break;
				case 3:
					int dangqian = (Integer) msg.obj;

					// A missing block is asked for again through controlBL, using the serial id,
					// error and block index that download_Lack packed.
					controlBL.download_upload(msg.arg1, 1, msg.arg2, dangqian);
					break;
				case 4:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Common.currentCount = 0;
					run = false;

					int conid = (Integer) msg.obj;
					showDialog_mima(conid);
					break;

				case 8:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.setprogress(Common.progressnumm);
					}
					break;

				case 0:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					conid_ = -1;
					Common.currentCount = 0;
					Appstore.istankuan = false;
					run = false;

					shouyeActivity.showToast(context,
							getResources().getString(R.string.over_time));
					break;

				case 2:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					conid_ = -1;
					Common.currentCount = 0;
					run = false;

					istishi();

					// Upload's message is shown as a short toast when it equals the success or
					// timeout text; any other message opens a dialog.
					if (upload.getMes().equals(
							getResources().getString(
									R.string.str_configuration_up_succeed))
							|| upload.getMes().equals(
									getResources().getString(
											R.string.over_time))) {
						Toast.makeText(context, upload.getMes(),
								Toast.LENGTH_SHORT).show();
					} else {
						commonTool.showDialog(context, upload.getMes());
					}
					break;

				case 14:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Common.currentCount = 0;
					run = false;

					Toast.makeText(context,
							context.getString(R.string.str_controller_busy),
							Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	@SuppressLint("InflateParams")
	@Override
	public void downloadComplete(byte[] data, String address, String ipAddress) {
		// mkdir creates only the last folder level, and writing is attempted only if the folder
		// can be written.
		File file = new File(Appstore.folderPath);
		if (!file.exists()) {
			file.mkdir();
		}

		List<Controller> contrList = controllerManager.GetAllControllers();

		/** 备份用于下次比较的xml文件 */
		File file1 = new File(Appstore.folderPath, "old.xml");
		if (file.canWrite()) {
			if (contrList != null && contrList.size() > 0) {
				try {
					FileOutputStream bos = new FileOutputStream(file1);
					xmlOperator.saveToXml(context, bos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		/** 根据下载时传过来的address得到controller对象 */
		Controller controller = controllerManager
				.GetControllerByAddress(address);
		// A controller that is not in the database is created with this address and a fixed
		// default connect password.
		if (controller == null) {
			controller = new Controller();
			controller.setAddress(address);
			controller.setConnectPassword("172168");
		}
		controller.setIpAddress(ipAddress);

		// The database is wiped and then refilled from the downloaded XML, and the maps and
		// initial connection are rebuilt from the new data.
		xmlOperator.ClearAllDataFromDataBase();
		xmlOperator.XmlToDatabase(context, data, controller);

		controlBL.GenerateMap();
		controlBL.AddInitConnection();

		// The reload and success toast run on the handler, while new.xml is written here right
		// after the message is sent.
		handler.sendEmptyMessage(1);

		/** 备份用于下次比较的xml文件 */
		File file2 = new File(Appstore.folderPath, "new.xml");
		if (file.canWrite()) {
			try {
				FileOutputStream bos = new FileOutputStream(file2);
				xmlOperator.saveToXml(context, bos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void download_Lack(int serial_id, int ERROR, int dangqian) {
		// Packs the block request into message 3 so that controlBL.download_upload is called from
		// the handler.
		Message msg = Message.obtain();
		msg.what = 3;
		msg.arg1 = serial_id;
		msg.arg2 = ERROR;
		msg.obj = dangqian;
		handler.sendMessage(msg);
	}

	@Override
	public void download_error(int conid, int error_code) {
		// Error 3 asks for the password for conid and 100 reports a busy controller; other codes
		// send nothing, so the timeout ends the wait.
		if (error_code == 3) {
			Message msg = Message.obtain();
			msg.what = 4;
			msg.obj = conid;
			handler.sendMessage(msg);
		} else if (error_code == 100) {
			handler.sendEmptyMessage(14);
		}
	}

	@Override
	public void uploadComplete(String mes) {
		// mes is not read; the handler takes the text to show from upload.getMes().
		controlBL.GenerateMap();

		handler.sendEmptyMessage(2);
	}

	@Override
	public void update_12(int conid, int zonghao) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/** 设置组的总数目 */
	private void setzongnum(byte[] data) {
		// 一共有多少块的数据,每块512
		int chuqukuai = data.length / 512;
		if (data.length % 512 > 0) {
			chuqukuai = chuqukuai + 1;// 余数大于0的情况下 加1
		}

		List<Controller> contrList = controllerManager.GetAllControllers();

		Common.zongnum = chuqukuai * contrList.size();
	}

	@Override
	public void uploadFail(String fail, int conid) {

	}

	@Override
	public void uploadFile() {
		// A retry passes 1, so only the controllers that upload.GetXinmima returns receive the
		// data.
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

	/** 显示区域下的回路列表 */
	private void showDialog_huilu(final changyong_entity entity,
			String[] stringYongdao) {
		// 开启一个自定义对话框
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);

		// The dialog only lists the channel names under a title made from the area name; cancel
		// dismisses it.
		yidongdao_dialog_view view = new yidongdao_dialog_view(context,
				stringYongdao, entity.name + "区域下回路");
		view.setListener(new yidongdao_dialog_view.Listener() {
			@Override
			public void quexiao() {
				dlg.dismiss();
			}

			@Override
			public void huanwei(Map<String, changyong_entity> map) {

			}
		});
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = LayoutParams.MATCH_PARENT;
		attributes.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		window.setContentView(view);
	}

}

/*
 * Shows the tone-color light areas, each followed by its color-adjustable channels, in a
 * reorderable list. The screen can add an area, and before leaving it can upload the edited
 * configuration to the controllers. initData builds two lists that share the same area map
 * objects: mylist (area rows plus channel rows) and splitList (area rows only). shang and xia move
 * an area block by editing both lists, and onDestroy saves the splitList order. An upload starts
 * myRunnable polling on timeoutHandler and sends the serialized database through Upload and an
 * UploadAnddownload thread. Completion callbacks then post messages to handler, which closes the
 * progress dialog, refreshes the other views and usually finishes the screen.
 */
package com.belvira.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.adapter.shouye_seguang_adapter;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.datainterface.OnDownloadConfigListener;
import com.belvira.icontrol.datainterface.OnUploadConfigListener;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.Upload;
import com.belvira.icontrol.utilities.UploadAnddownload;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.changjing_view;
import com.belvira.view.changyong_view;
import com.belvira.view.dengguang_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import com.belvira.icontrol.entities.common.ChannelType;

public class shezhi_SeGuangkongzhi_Activity extends jichuActivity implements View.OnClickListener,
		OnDownloadConfigListener, OnUploadConfigListener,
		shouye_seguang_adapter.shangxialistener, Upload.Go_ON {
	private CTAreaManager areaManager;
	private List<Area> areas;
	private List<Channel> channels;
	private TitleBarUI titleBarUI;
	private ListView shezhi_quyu_lv;

	private shouye_seguang_adapter adapter;
	/**
	 * Every row the adapter shows: each area row is followed by its channel rows, and each map
	 * keeps its entity under the key "itemTitle".
	 */
	private List<Map<String, changyong_entity>> mylist = new ArrayList<Map<String, changyong_entity>>();

	/**
	 * Only the area rows, in display order. They are the same map instances as in mylist, so the
	 * reorder code can compare them with ==. onDestroy stores their positions as area orders.
	 */
	private List<Map<String, changyong_entity>> splitList = new ArrayList<Map<String, changyong_entity>>();

	private MYProgrssDialog progressDialog;

	/**
	 * Keeps myRunnable polling. Completion callbacks and getgo clear it, while the upload start
	 * paths and getstop set it.
	 */
	private Boolean run = true;
	private Handler timeoutHandler = new Handler();
	/**
	 * Counts 200 ms ticks. Every fifth tick, about one second, adds one to Common.currentCount.
	 */
	private int num = 0; // 超时的处理，当所有的都没有响应的时候，超时的处理

	private ControlBL controlBL;
	private Upload upload;
	private ControllerManager controllerManager;
	private XmlOrDatabaseOperator xmlOperator;
	private List<Controller> controllers;
	private Controller defaultController;
	private ShortCutManager shortCutManager;

	/**
	 * Progress and timeout loop. Each pass re-posts itself after 200 ms and sends message 8 so the
	 * dialog shows Common.progressnumm. After MAX_COUNT seconds (15 × 5 ticks × 200 ms = 15 s) it
	 * sends message 0 and stops. Clearing run stops it without a message.
	 */
	private Runnable myRunnable = new Runnable() {
		public void run() {
			if (!run) {
				Common.currentCount = 0;
				return;
			}
			if (Common.currentCount >= MAX_COUNT) {
				Common.currentCount = 0;
				handler.sendEmptyMessage(0);
				return;
			}
			timeoutHandler.postDelayed(this, 200);
			num++;
			if (num >= 5) {
				Common.currentCount++;
				num = 0;
			}
			handler.sendEmptyMessage(8);

		}
	};

	private static final int MAX_COUNT = 15;

	/**
	 * Set by the completion callbacks so that a later message 2 shows no timeout toast.
	 */
	private boolean isTip = false;

	/**
	 * Message 8 only updates the progress bar. Any other message closes the dialog, resets the
	 * counter and sets Appstore.ifFree. Message 2 is a timeout. Message 0 (upload done or polling
	 * timed out) and message 1 (download done) reload the configuration and refresh the shared
	 * views.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				if (msg.what == 8) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.setprogress(Common.progressnumm);
					}
				} else {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					Common.currentCount = 0;
					Appstore.ifFree = true;
					if (msg.what == 2) {

						if (!isTip) {
							Toast.makeText(
									shezhi_SeGuangkongzhi_Activity.this,
									getResources().getString(
											R.string.over_time),
									Toast.LENGTH_SHORT).show();
							// 超时的处理，当所有的都没有响应的时候，超时的处理
							controlBL.resetBuffer();
						}
					} else {
						run = false;
						Appstore.xiazaipeizhi();

						if (dengguang_view.view != null) {
							dengguang_view.view.initData();
						}

						Appstore.isgengxin_shouye_dengguang = true;
						if (changjing_view.view != null) {
							changjing_view.view.initData();
						}
						if (changyong_view.view != null) {
							changyong_view.view.initData();
						}
						if (msg.what == 0) {
							// Each controller whose address is in upload's success list gets
							// status "0", and every other controller gets "1". Each result is then
							// written back.
							for (Controller controller : controllerManager
									.GetAllControllers()) {

								boolean b = false;
								for (String controlleradess : upload
										.getsuccessList()) {
									if (!commonTool.getIsNull(controlleradess)
											&& controlleradess
													.equals(controller
															.getAddress())) {
										b = true;
										break;
									}
								}

								if (b) {
									controller.setStatus("0");

								} else {
									controller.setStatus("1");

								}
								controllerManager
										.UpdateControllerstatus(controller);
							}

						}

						if (msg.what == 0) {
							// Success and timeout texts go to a toast. Any other message first
							// goes to the application dialog, and a toast is used only if
							// showDialog returns false.
							if (upload
									.getMes()
									.equals(getResources()
											.getString(
													R.string.str_configuration_up_succeed))
									|| upload
											.getMes()
											.equals(getResources()
													.getString(
															R.string.over_time))) {
								Toast.makeText(getBaseContext(),
										upload.getMes(), Toast.LENGTH_SHORT)
										.show();
							} else {
								if (!YtlAppliction.getInstance().showDialog(
										upload.getMes()))
									Toast.makeText(getBaseContext(),
											upload.getMes(), Toast.LENGTH_SHORT)
											.show();
							}
						} else {
							Toast.makeText(
									getBaseContext(),
									getResources().getString(
											R.string.str_configuration_download_succeed),
									Toast.LENGTH_SHORT).show();
						}

						// The screen stays open only when an upload result equals the timeout
						// text; every other result closes it.
						if (msg.what != 0
								|| !upload
										.getMes()
										.equals(getResources().getString(
												R.string.over_time))) {
							finish();
						}

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}
	});

	/**
	 * Set after an area is added, so the next initData puts the area with the highest id at the
	 * top of both lists. It is cleared once used.
	 */
	boolean isgengxin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_quyu);
		Appstore.isgengxin_dengguang = false;
		// init must run before initData, because initData uses areaManager and the ListView that
		// init sets up.
		init();
		initData();
		click();
	}

	/**
	 * Registers this screen as the download listener and the Upload singleton as the upload
	 * listener. The default controller is the first one flagged default, otherwise the first in
	 * the list; it stays null when there are no controllers.
	 */
	private void init() {
		initTitle();

		shezhi_quyu_lv = (ListView) findViewById(R.id.shezhi_quyu_lv);
		areaManager = new CTAreaManager();
		controlBL = ControlBL.getInstance(this);
		controllerManager = new ControllerManager();
		xmlOperator = new XmlOrDatabaseOperator(this);
		shortCutManager = new ShortCutManager();

		controlBL.setOnDownloadConfigListener(this);
		controllers = controllerManager.GetAllControllers();

		if (controllers != null && controllers.size() > 0) {
			boolean flag = true;
			for (Controller con : controllers) {
				if (con.getDefault()) {
					defaultController = con;
					flag = false;
					break;
				}
			}
			if (flag) {
				defaultController = controllers.get(0);
			}

		}
		upload = Upload.getInstance(this, controllers);
		upload.setGo_ON(this);
		upload.setcontext(this, controlBL);
		upload.setHandler(this, controllers);
		controlBL.setOnUploadConfigListener(upload);

	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.shezhi_quyu_TB);

		titleBarUI.setZhongjianText(getResources().getString(
				R.string.title_tone_color_light_area));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.tianjia);

		titleBarUI.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {

				// When areas or their order changed, this asks whether to upload before leaving.
				if (Appstore.isgengxin_dengguang) {
					GenxinDialog();
				} else {
					finish();
				}
			}

			@Override
			public void zhongjian() {
			}

			@Override
			public void youbian() {
				// Opens the add-area screen with type 1. Its answer comes back in onActivityResult
				// under request code 100.
				Intent mIntent = new Intent(
						shezhi_SeGuangkongzhi_Activity.this,
						shezhi_quyutianjia_Activity.class);
				mIntent.putExtra("type", 1);
				startActivityForResult(mIntent, 100);

			}
		});
	}

	/**
	 * Rebuilds both lists from the database on every call, then replaces the adapter.
	 */
	@Override
	protected void initData() {
		// 将所有区域以及其灯光都加入
		mylist.clear();
		splitList.clear();
		areas = areaManager.GetAllAreas();
		if (areas != null) {
			for (int i = 0; i < areas.size(); i++) {
				Map<String, changyong_entity> map = new HashMap<String, changyong_entity>();

				changyong_entity info;
				info = new changyong_entity(areas.get(i).getName());

				// Area rows with id -1 get no type or range. For the others, getnum maps the hex
				// form of the type to a [lower, upper] pair, or returns null and leaves the range
				// unset.
				if (areas.get(i).getAreaId() != -1) {
					info.setSe_guang_Type(areas.get(i).getCtAreatype());
					int[] num = MY_Seguan_Tools.getnum(Integer
							.toHexString(areas.get(i).getCtAreatype()));
					if (num != null) {
						info.setXiaxian(num[0]);
						info.setShangxian(num[1]);
					}
				}
				info.setId(areas.get(i).getAreaId());
				info.setAddressFlag(3);
				map.put("itemTitle", info);
				// A seekBarnum of -1 marks an area row, while channel rows carry their area's id.
				// shang and xia rely on this to find where an area block ends.
				info.seekBarnum = -1;
				if (isgengxin
						&& areas.get(i).getAreaId() == areaManager.GetMaxId()) {
					isgengxin = false;
					mylist.add(0, map);
					splitList.add(0, map);
				} else {
					mylist.add(map);
					splitList.add(map);
				}

				// 加每个区域下的灯光
				channels = areas.get(i).getChannels();
				if (channels != null && channels.size() > 0) {
					for (Channel channel : channels) {
						// Only channels whose hex type passes isSeGuang are listed; the rest are
						// skipped.
						if (!MY_Seguan_Tools.isSeGuang(Integer
								.toHexString(channel.getChannelType()))) {
							continue;
						}

						Map<String, changyong_entity> map1 = new HashMap<String, changyong_entity>();
						changyong_entity info1;
						boolean type = channel.getChannelType() == ChannelType.DIMMER_LIGHT
								|| channel.getChannelType() == ChannelType.COLOR_TEMPERATURE;
						info1 = new changyong_entity(channel.getName(), false,
								type);

						// Channel id 0 marks a group, so the id comes from the ChannelGroup cast.
						// Such a channel must be a ChannelGroup, or the cast throws
						// ClassCastException.
						if (channel.getChannelId() == 0) // 通道组
						{
							info1.setId(((ChannelGroup) channel)
									.getChannelGroupId());
							info1.setGroup(true);
						} else {
							info1.setId(channel.getChannelId());
						}
						// Only 10-character addresses set a flag: an ending of "01" gives 1 and
						// "02" gives 2. Area rows always use 3.
						if (channel.getAddress() != null
								&& channel.getAddress().length() == 10) {
							if (channel.getAddress().endsWith("01")) {
								info1.setAddressFlag(1);
							} else if (channel.getAddress().endsWith("02")) {
								info1.setAddressFlag(2);
							}
						}

						info1.setSe_guang_Type(channel.getChannelType());
						int[] num = MY_Seguan_Tools.getnum(Integer
								.toHexString(channel.getChannelType()));
						if (num != null) {
							info1.setXiaxian(num[0]);
							info1.setShangxian(num[1]);

						}

						info1.seekBarnum = areas.get(i).getAreaId();
						map1.put("itemTitle", info1);
						// Channel rows go into mylist only, so splitList keeps holding nothing but
						// areas.
						mylist.add(map1);
					}
				} else {
					System.out.println("^^^^ channel is null");
				}
			}
		}

		isgengxin = false;
		adapter = new shouye_seguang_adapter(this, mylist, splitList);
		adapter.setShangxialistener(this);

		shezhi_quyu_lv.setAdapter(adapter);
	}

	public void onClick(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK (-1) means an area was added: the screen marks a change and rebuilds with the
		// new area on top. Result 3 closes this screen as well.
		if (requestCode == 100) {
			switch (resultCode) {
			case -1:
				data.getStringExtra("name");
				data.getStringExtra("text");
				isgengxin = true;
				Appstore.isgengxin_dengguang = true;
				initData();

				showToast(getResources()
						.getString(R.string.act_area_addSuccess),
						Toast.LENGTH_SHORT);
				break;

			case 0:

				break;
			case 3:
				finish();
				break;
			}

		}

	}

	private void click() {

	}

	/**
	 * Upload sends the current database to the controllers. It starts polling, opens connections,
	 * shows progress and sends the XML bytes with a random serial from 0 to 999. UploadAnddownload
	 * gets the controller list and serial 0. Ignore refreshes the light view and leaves without
	 * uploading.
	 */
	private void GenxinDialog() {

		AlertDialog.Builder builder2 = new AlertDialog.Builder(shezhi_SeGuangkongzhi_Activity.this);
		builder2.setTitle(R.string.zhineng_changchuanwenjian);

		builder2.setPositiveButton(R.string.act_main_upload,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						run = true;
						timeoutHandler.post(myRunnable);
						controlBL.AddInitConnection();
						controlBL.GenerateMap();
						progressDialog = MYProgrssDialog
								.createProgrssDialog(shezhi_SeGuangkongzhi_Activity.this);
						progressDialog.shows(
								progressDialog,
								getResources().getString(
										R.string.str_configuration_up), 1);

						XmlOrDatabaseOperator xmlOrDatabaseOperator = new XmlOrDatabaseOperator(
								YtlAppliction.getInstance());
						byte[] b = xmlOrDatabaseOperator
								.DatabaseToXml(YtlAppliction.getInstance());

						// Progress starts at 1. setzongnum sets the total it is measured against.
						Common.progressnumm = 1;
						setzongnum(b);
						Random random = new Random();
						int s = random.nextInt(1000);
						upload.setcontext(shezhi_SeGuangkongzhi_Activity.this,
								controlBL);
						upload.setHandler(shezhi_SeGuangkongzhi_Activity.this,
								controllers);
						upload.setdata(b);
						upload.setserial_id(s);

						controlBL.setOnUploadConfigListener(upload);

						UploadAnddownload uploadAnddownload = new UploadAnddownload(
								true, controllers, controlBL, b, 0);

						uploadAnddownload.start();

					}
				});

		builder2.setNegativeButton(R.string.act_main_ignore,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dengguang_view.view != null) {
							dengguang_view.view.initData();
						}
						Appstore.isgengxin_shouye_dengguang = true;
						finish();
					}
				});

		builder2.show();

		builder2.create();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Appstore.isgengxin_dengguang) {
				GenxinDialog();
				return false;
			}

			finish();

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Saves each area's index in splitList as its order. Each id in splitList must resolve to
		// an existing area, because GetArea's result is used without a check.
		super.onDestroy();

		if (Appstore.isgengxin_dengguang) {
			Appstore.isgengxin_dengguang = false;
		}
		for (int i = 0; i < splitList.size(); i++) {
			Area area = areaManager.GetArea(splitList.get(i).get("itemTitle")
					.getId());

			area.setOrders(i);
			areaManager.UpdateArea(area);
		}

		if (dengguang_view.view != null) {
			dengguang_view.view.initData();
		}
	}

	/**
	 * Replaces the whole database with the downloaded XML. The XML is tied to the stored
	 * controller with that address, or to a new one built here, and the controller's IP is updated
	 * first. Shortcuts and the map are then rebuilt, and message 1 runs the success path.
	 */
	@Override
	public void downloadComplete(byte[] bytes, String controllerAddress,
			String ip) {
		run = false;
		xmlOperator.ClearAllDataFromDataBase();
		Controller tmpController = controllerManager
				.GetControllerByAddress(controllerAddress);
		if (tmpController == null) {
			tmpController = new Controller();
			tmpController.setAddress(controllerAddress);
			tmpController.setConnectPassword("172168");
		}
		tmpController.setIpAddress(ip);
		xmlOperator.XmlToDatabase(this, bytes, tmpController);
		// 解析完成之后刷新快捷处理
		shortCutManager.UpdateShortCut();
		isTip = true;
		controlBL.GenerateMap();

		handler.sendEmptyMessage(1);
	}

	@Override
	public void download_error(int error, int modualId) {

	}

	/**
	 * Marks the upload as done and posts message 0, which runs the status update and toast path in
	 * handler.
	 */
	@Override
	public void uploadComplete(String cont) {
		DebugLog.E_DPID("\u4e0a\u4f20\u6210\u529f\uff01!!!!!!!!!!!");
		run = false;
		isTip = true;
		controlBL.GenerateMap();
		handler.sendEmptyMessage(0);

	}

	@Override
	public void shang(View view, int posirion) {

		// 判断是否是第一个，若是则不能上移
		Appstore.isgengxin_dengguang = true;
		if (posirion > 0)// 不是第一个就把mylist顺序变掉并刷新
		{
			Map<String, changyong_entity> map1 = mylist.get(posirion);
			int j = -1;

			// The search starts at 1, so the first area is never matched and cannot move up.
			for (int i = 1; i < splitList.size(); i++) {
				if (splitList.get(i) == map1) {
					j = i;
					splitList.remove(j);
					mylist.remove(posirion);
					break;
				}
			}

			if (j == -1 && j <= 0) {
				return;
			}

			int index = -1;// 记着mylist中上移的对象的上一个位置
			for (int k = 0; k < mylist.size(); k++) // 找对应splitlist中上移对象的上一个对象
			{
				if (mylist.get(k).get("itemTitle").seekBarnum == -1
						&& splitList.get(j - 1) == mylist.get(k)) {

					index = k;
					break;
				}
			}

			List<Map<String, changyong_entity>> temp = new ArrayList<Map<String, changyong_entity>>();// 保存区域下的灯光
			ArrayList<Integer> index1 = new ArrayList<Integer>();

			for (int m = posirion; m < mylist.size(); m++) {
				if (mylist.get(m).get("itemTitle").seekBarnum != -1) {
					temp.add(mylist.get(m));
					index1.add(m);
				} else {
					break;
				}
			}
			for (int i = 0; i < temp.size(); i++) {
				mylist.remove(temp.get(i));
			}

			if (index == -1) {
				return;
			}

			splitList.add(j - 1, map1);
			mylist.add(index, map1);
			mylist.addAll(index + 1, temp);
			adapter.notifyDataSetChanged();

		} else {
			showToast(getResources().getString(R.string.act_area_cannotmove),
					Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void xia(View view, int posirion) {
		Appstore.isgengxin_dengguang = true;
		// 判断是否是最后一个，若是则不能下移
		if ((posirion + 1) < mylist.size())// 不是最后一个就把mylist顺序变掉并刷新
		{
			Map<String, changyong_entity> map2 = mylist.get(posirion);
			int j = -1;

			for (int i = 0; i < splitList.size(); i++) {
				if (splitList.get(i) == map2) {
					j = i;
					break;
				}
			}
			if (j == -1 && j + 1 >= splitList.size()) {
				showToast(getResources().getString(
						R.string.act_area_cannotmove_down), Toast.LENGTH_SHORT);
				return;
			}
			// Refuses when j+2 reaches the end of splitList. With three areas, only the first may
			// move down.
			if ((j + 2) >= splitList.size()) {
				showToast(getResources().getString(
						R.string.act_area_cannotmove_down), Toast.LENGTH_SHORT);
				return;
			}

			int index = -1;// 记着mylist中下移的对象的下一个位置
			for (int k = 0; k < mylist.size(); k++) // 找对应splitlist中下移对象的下一个对象
			{
				if (mylist.get(k).get("itemTitle").seekBarnum == -1
						&& splitList.get(j).get("itemTitle").getId() != -1
						&& splitList.get(j + 1) == mylist.get(k)) {
					index = k;

					break;
				}
			}
			List<Map<String, changyong_entity>> temp = new ArrayList<Map<String, changyong_entity>>();
			ArrayList<Integer> index1 = new ArrayList<Integer>();
			// 保存区域下的灯光
			for (int m = index + 1; m < mylist.size(); m++) {
				if (mylist.get(m).get("itemTitle").seekBarnum != -1) {
					temp.add(mylist.get(m));
					index1.add(m);
				} else {
					break;
				}
			}
			for (int i = 0; i < temp.size(); i++) {
				mylist.remove(temp.get(i));
			}

			if (index == -1) {
				return;
			}

			Map<String, changyong_entity> tempM = mylist.get(index);

			splitList.remove(mylist.get(index));
			mylist.remove(index);

			splitList.add(j, tempM);
			mylist.add(posirion, tempM);
			mylist.addAll(posirion + 1, temp);

			adapter.notifyDataSetChanged();

		} else {
			showToast(getResources().getString(
					R.string.act_area_cannotmove_down), Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void update_12(int arg0, int arg1) {

	}

	@Override
	public void download_Lack(int arg0, int arg1, int arg2) {

	}

	@Override
	public void closeProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void uploadFail(String cont, int serial_ID) {
	}

	private void setzongnum(byte[] b) {
		// The total counts 512-byte blocks for every controller. For example, 1300 bytes gives 2
		// full blocks plus 276 bytes, so 3 blocks, and two controllers make 6.
		int bb = b.length / 512;
		int e = b.length % 512;
		if (e > 0) {
			bb++;
		}

		Common.zongnum = controllerManager.GetAllControllers().size() * bb;

	}

	@Override
	public void uploadFile() {

		run = true;
		timeoutHandler.post(myRunnable);
		controlBL.AddInitConnection();
		controlBL.GenerateMap();

		progressDialog = MYProgrssDialog
				.createProgrssDialog(shezhi_SeGuangkongzhi_Activity.this);
		progressDialog.shows(progressDialog,
				getResources().getString(R.string.str_configuration_up), 1);
		XmlOrDatabaseOperator xmlOrDatabaseOperator = new XmlOrDatabaseOperator(
				YtlAppliction.getInstance());
		byte[] b = xmlOrDatabaseOperator
				.DatabaseToXml(YtlAppliction.getInstance());

		Common.progressnumm = 1;
		Random random = new Random();
		int s = random.nextInt(1000);
		upload.setdata(b);
		upload.setserial_id(s);

		upload.setcontext(shezhi_SeGuangkongzhi_Activity.this, controlBL);
		upload.setHandler(shezhi_SeGuangkongzhi_Activity.this, controllers);

		controlBL.setOnUploadConfigListener(upload);

		UploadAnddownload uploadAnddownload = new UploadAnddownload(true,
				upload.GetXinmima(), controlBL, b, s);

		uploadAnddownload.start();

	}

	@Override
	public void getgo() {
		run = false;
	}

	@Override
	public void getstop() {
		run = true;

	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();

		titleBarUI.setBeijing();
	}
}

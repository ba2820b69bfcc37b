/*
 * Lists the call and voice sensors that belong in the gateway's Ean configuration and lets the
 * user add, replace or delete them. It can also push that list to the default controller, or read
 * the gateway's stored configuration back and compare it with the list. Push and compare each
 * start a 5-second Timer, switch the bottom area to its progress state and call TouchuanBL. The
 * timeout, the replies and the auto-hide all reach the views only through handler messages 1 to 4.
 * The flags ischaxun and booDuibiYizhi record whether the last request was a compare and whether
 * it matched, and they decide what a tap on the progress area does.
 */
package com.belvira.tuisong.uiean;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jp.xui.widget.guidview.FocusShape;
import com.jp.xui.widget.guidview.GuideCaseQueue;
import com.jp.xui.widget.guidview.GuideCaseView;
import com.jp.xui.widget.guidview.OnCompleteListener;
import com.belvira.Activity.shezhi_tianjiahuilu_Activity;
import com.belvira.Activity.shezhi_tihuanhuilu_Activity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.TitleBarListener;
import com.belvira.newui.YindaoInit;
import com.belvira.tools.AnimUtil;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.EanGetListener;
import com.belvira.tuisong.listener.EanSetListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.YidajiaGongnengUtil;
import com.belvira.tuisong.uiean.adapter.EanAdapter;
import com.belvira.tuisong.uiean.entity.EanEntity;
import com.belvira.tuisong.uiean.listener.EanAdapterListener;
import com.belvira.tuisong.uiean.util.EanPeizhiUtil;
import com.belvira.tuisong.uiean.util.KaiguanUtil;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EanActivity extends jichuActivity implements View.OnClickListener, EanAdapterListener
{

	private TitleBarUI titleBarUI;
	private TextView wangguan_TV;
	private TextView dingyueTV;
	private ListView kaiguanLV;
	private EanAdapter adapter;
	private List<Sensor> list;

	private LinearLayout progressbarLL;
	private ProgressBar progressbar;
	/**
	 * Tuisong_BT is the label inside progressbarLL; it is swapped with the spinner while a request
	 * runs.
	 */
	private TextView Tuisong_BT, duibiChaxunTV;// 推送按钮

	private TextView Hujiao_TV;// 呼叫按钮

	private Controller controller;

	private ControllerManager controllerManager;

	private TouchuanBL touchuanBL;
	private LinearLayout duibiLL;
	private TextView duibiTV;

	/**
	 * Holds the pending timeout or auto-hide task; messages 1 and 2 cancel it so a late task
	 * cannot reset the screen again.
	 */
	private Timer timer;

	/**
	 * Slide offset source, read lazily from the "height" preference (default 500) on the first
	 * ShowUI call and cached afterwards.
	 */
	private int mheight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yian);

		init();
	}

	/**
	 * 初始化数据
	 *
	 */
	private void init()
	{
		// initView must run first: initData uses controllerManager and the TextViews that initView
		// creates and looks up.
		initView();
		initData();
		initClick();
	}

	/**
	 * 初始化监听
	 *
	 */
	private void initClick()
	{
		progressbarLL.setOnClickListener(this);
		duibiChaxunTV.setOnClickListener(this);
		Hujiao_TV.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 *
	 */
	@Override
	protected void initData()
	{
		// controller may be null; the gateway text then keeps its layout value, and the null
		// controller is still handed to TouchuanBL later.
		controller = controllerManager.GetDefaultController();

		if (null != controller)
		{
			// Only an 8-character address is displayed; any other length leaves the field
			// unchanged.
			if (!StringTool.getIsNull(controller.getAddress())
					&& controller.getAddress().length() == 8)
				wangguan_TV.setText(controller.getAddress());
		}

		// list must be filled before the adapter is built from it.
		AddData();

		adapter = new EanAdapter(list, this);
		adapter.setEanAdapterListener(this);
		kaiguanLV.setAdapter(adapter);

		showTishi();

		String topic = ConfigManager.GetEanTopic();
		// Only a topic that starts with the prefix is shortened, e.g. "$baidu/iot/general/abc" is
		// shown as "abc"; other topics are shown unchanged.
		if (topic != null && topic.startsWith("$baidu/iot/general/"))
		{
			topic = topic.replace("$baidu/iot/general/", "");
		}
		dingyueTV.setText(topic);


	}

	private void initView()
	{
		initTitle();
		wangguan_TV = (TextView) findViewById(R.id.wangguan_TV);
		dingyueTV = (TextView) findViewById(R.id.dingyueTV);
		kaiguanLV = (ListView) findViewById(R.id.kaiguanLV);

		progressbarLL = (LinearLayout) findViewById(R.id.progressbarLL);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		Tuisong_BT = (TextView) findViewById(R.id.Tuisong_BT);
		duibiChaxunTV = (TextView) findViewById(R.id.duibiChaxunTV);
		duibiLL = (LinearLayout) findViewById(R.id.duibiLL);
		duibiTV = (TextView) findViewById(R.id.duibiTV);

		Hujiao_TV = (TextView) findViewById(R.id.Hujiao_TV);

		controllerManager = new ControllerManager();
		touchuanBL = TouchuanBL.getInstance(this);
	}

	// 添加数据
	private void AddData()
	{
		// A fresh list is built on every call, so callers must pass it to adapter.updataList
		// afterwards or the adapter keeps showing the old one.
		list = new ArrayList<Sensor>();
		List<Sensor> alllist = new SensorManager().GetNotContainTimeSensor();
		for (int i = 0; i < alllist.size(); i++)
		{

			Sensor iSensor = alllist.get(i);
			int iType = iSensor.getType();
			// Only call sensors and some voice sensors are kept; every other type is dropped.
			switch (iType)
			{
				case SensorType.HUJIAO_SENSORS:
					list.add(iSensor);
					break;
				case SensorType.YUYIN_SENSORS:
					String desc = iSensor.getDescription();
					boolean bolHid = true;
					if (!StringTool.getIsNull(desc))
					{
						// A voice sensor is kept when getIsNull reports its description empty, or
						// when characters 2–3 are "00". For example, "0100" is kept, while "0101"
						// and "01" (too short) are dropped.
						if (desc.length() < 4 || !"00".equalsIgnoreCase(desc.substring(2, 4)))
							bolHid = false;
					}
					if (bolHid)
						list.add(iSensor);
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Left icon closes the screen, right icon opens the add screen, and the middle does nothing.
	 */
	private void initTitle()
	{
		titleBarUI = (TitleBarUI) findViewById(R.id.title_TV);
		titleBarUI.setZhongjianText("");
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.tianjia);// 设置图片资源
		titleBarUI.setListener(new TitleBarListener()
		{
			@Override
			public void zuobian()
			{
				finish();
			}

			@Override
			public void zhongjian()
			{
			}

			@Override
			public void youbian()
			{
				tianjia();
			}
		});
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.progressbarLL:
				// After a matching compare, a tap hides the result and restores the push button
				// instead of pushing. After a mismatch or a push, the tap starts a new push.
				if (ischaxun && booDuibiYizhi)
				{
					handler.sendEmptyMessage(3);
					handler.sendEmptyMessage(1);
				}
				else
					tuisong();// 推送
				break;
			case R.id.Hujiao_TV:
				hujiao();// 呼叫
				break;
			case R.id.duibiChaxunTV:
				chaxunpeizhi();//查询配置
				break;
			default:
				break;
		}
	}

	/**
	 * 呼叫
	 *
	 */
	private void hujiao()
	{
		// Calling is delegated entirely to YidajiaGongnengUtil.
		new YidajiaGongnengUtil(EanActivity.this).HujiaoJS(1);

	}

	/**
	 * 显隐推送
	 *
	 */
	private void ShowUI(boolean type)
	{
		// true shows the spinner, disables the area and slides it up. false restores the push
		// label and the compare button and clears the match flag.
		if (mheight == 0)
			mheight = SharedPreferencesTool.getInt(EanActivity.this, "height",
					500);

		if (type)
		{
			progressbar.setVisibility(View.VISIBLE);
			Tuisong_BT.setVisibility(View.GONE);
			progressbarLL.setEnabled(false);
			// The compare button is hidden only for a compare request; during a push it stays
			// visible.
			if (ischaxun)
				duibiChaxunTV.setVisibility(View.GONE);
			duibiLL.setVisibility(View.GONE);
			// The offset is half the stored height, negated; with the default 500 the area moves
			// by -250.
			AnimUtil.showShangfu(progressbarLL, true, -mheight / 2);
		}
		else
		{
			progressbar.setVisibility(View.GONE);
			Tuisong_BT.setVisibility(View.VISIBLE);
			duibiChaxunTV.setVisibility(View.VISIBLE);
			progressbarLL.setEnabled(true);
			AnimUtil.showShangfu(progressbarLL, false, -mheight / 2);
			// Clearing the flag makes the next tap on the area push again.
			booDuibiYizhi=false;
		}

	}

	/**
	 * Messages: 1 ends a request and restores the UI; 2 carries a compare result in arg1 (1 match,
	 * 2 mismatch); 3 hides the result row; 4 toasts the String in obj.
	 */
	Handler handler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(@NonNull Message msg)
		{
			switch (msg.what)
			{
				case 1:
					if (timer != null)
						timer.cancel();
					ShowUI(false);
					break;

				case 2:
					if (timer != null)
						timer.cancel();

					boolean bol = false;
					if (msg.arg1 == 1)
						bol = true;

					// Only compare replies send message 2. The area is re-enabled and left with
					// the result visible rather than restored by ShowUI(false).
					if(ischaxun)
					{
						duibiLL.setVisibility(View.VISIBLE);
						progressbar.setVisibility(View.GONE);
						progressbarLL.setEnabled(true);
						booDuibiYizhi=bol;
						if (bol)
						{
							duibiTV.setText(R.string.UIPeizhiDuibiyizhi);
							duibiTV.setTextColor(getResources().getColor(R.color.lvse));
							// 1秒后隐藏对比结果并恢复按钮
							timer = new Timer();
							// A match hides itself after 1 second by sending 3 then 1, the same
							// steps as a tap.
							timer.schedule(new TimerTask()
							{
								@Override
								public void run()
								{
									handler.sendEmptyMessage(3);
									handler.sendEmptyMessage(1);

								}
							}, 1000);
						}
						else
						{
							// A mismatch stays on screen until the user taps (which pushes) or
							// starts another request.
							duibiTV.setText(R.string.UIPeizhiDuibibuyizhi);
							duibiTV.setTextColor(getResources().getColor(R.color.maroon));
						}
					}

					break;
				case 3:
					duibiLL.setVisibility(View.GONE);
					break;
				case 4:
					String str=(String) msg.obj;
					Mytoast.show(EanActivity.this, str);
					break;

				default:
					break;
			}
			// Returning false lets the Handler's own handleMessage run as well, as
			// Handler.Callback specifies.
			return false;
		}
	});
	private boolean ischaxun=false;
	private boolean booDuibiYizhi=false;

	private void chaxunpeizhi()
	{
		// The mode must be set before ShowUI(true), which reads ischaxun to decide whether to hide
		// the compare button.
		ischaxun=true;
		booDuibiYizhi=false;
		if (timer != null)
			timer.cancel();

		timer = new Timer();
		// After 5 seconds without a reply, the UI is restored and an over-time toast is shown. A
		// reply arriving later still posts message 2.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				handler.sendEmptyMessage(1);
				sendMesage(getResources().getString(R.string.over_time));
			}
		}, 5000);

		// 进度显示
		ShowUI(true);

		touchuanBL.GetWangguanPeizhiEan(controller,
				new EanGetListener()
				{

					@Override
					public void returnGetEan(Request2_4GEntity entity)
					{
						DebugLog.E_Z(entity.getData());
						EanEntity eanEntity = EanPeizhiUtil.jiexiPeizhi(entity.getData());
						DebugLog.E_Z(	"=eanEntity==" + eanEntity.getTopic());
						String dingyueTopic = ConfigManager.GetEanTopic();
						String topic = eanEntity.getTopic();

						// bol ends true only if the topic equals the configured topic (ignoring
						// case), the counts are equal, and each address on either side is found on
						// the other. For example, gateway [A, A] against list [A, B] passes the
						// count and first loop but fails on B in the second.
						boolean bol = false;
						if (topic != null)
						{
							// If the topic differs or is null, bol stays false and the result is a
							// mismatch.
							if (eanEntity.getTopic().equalsIgnoreCase(dingyueTopic))//订阅topic
							{
								bol = false;
								// Equal sizes alone do not prove a match, which is why both
								// containment loops follow.
								if (eanEntity.getSensors().size() == list.size())//数量
									bol = true;
								if (bol)//判断设备list中是否有网关中的每个设备
								{
									for (int i = 0; i < eanEntity.getSensors().size(); i++)
									{
										Sensor sensor = eanEntity.getSensors().get(i);
										bol = false;
										for (int j = 0; j < list.size(); j++)
										{
											if (list.get(j).getAddress()
													.equalsIgnoreCase(sensor.getAddress()))
											{
												bol = true;
												break;
											}
										}
										if(!bol)
											break;
									}
								}
								if (bol)//判断网关中是否有list中的每个设备
								{
									for (int i = 0; i < list.size(); i++)
									{
										Sensor sensor1 = list.get(i);
										bol = false;
										for (int j = 0; j < eanEntity.getSensors().size(); j++)
										{
											Sensor sensor = eanEntity.getSensors().get(j);
											if (sensor1.getAddress()
													.equalsIgnoreCase(sensor.getAddress()))
											{
												bol = true;
												break;
											}
										}
										if (!bol)
											break;
									}
								}

							}

						}
						//发送消息
						Message msg = Message.obtain();
						msg.what = 2;
						// 1 means match and 2 means mismatch; handler case 2 tests only for 1.
						msg.arg1 = bol ? 1 : 2;
						handler.sendMessage(msg);


					}
				});
	}

	private void tuisong()
	{
		// Push mode, so message 1 from the reply or timeout restores the UI fully and the compare
		// button stays visible during the request.
		ischaxun=false;
		// 发送等待
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// Same 5-second timeout as compare.
				handler.sendEmptyMessage(1);
				sendMesage(getResources().getString(R.string.over_time));
			}
		}, 5000);
		// 进度显示
		ShowUI(true);
		// 推送
		String req_msg = EanPeizhiUtil.getPeizhi(list, true);
		// The whole current list is serialised by EanPeizhiUtil.getPeizhi and sent in one request.
		touchuanBL.SendWangguanPeizhiEan(controller, req_msg,
				new EanSetListener()
				{
					@Override
					public void returnSetEan(Request2_4GEntity entity)
					{
						DebugLog.E_Z("==data==" + entity.getData());
						// Any reply counts as success; its data is only logged before the UI is
						// restored and the success toast shown.
						handler.sendEmptyMessage(1);
						sendMesage(getResources().getString(R.string.str_setup_succeed));
					}
				});

	}

	/**
	 * Toasts go through message 4 so that TimerTask threads can request them too.
	 */
	private void sendMesage(String str)
	{
		// 发送消息
		Message msg = Message.obtain();
		msg.what = 4;
		msg.obj = str;
		handler.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Either child screen (add, request 1, or replace, request 2) returning RESULT_OK reloads
		// the list and passes RESULT_OK on to this screen's caller.
		switch (resultCode)
		{
			case RESULT_OK:
				AddData();
				adapter.updataList(list);
				setResult(RESULT_OK);
				break;
			default:
				break;
		}
	}

	/**
	 * 添加设备
	 *
	 */
	private void tianjia()
	{

		Intent intent = new Intent(EanActivity.this,
				shezhi_tianjiahuilu_Activity.class);
		// EanFlag 1 is passed to the add screen. The request code is not checked on return; only
		// resultCode matters.
		intent.putExtra("EanFlag", 1);
		startActivityForResult(intent, 1);

	}

	// 跳转到替换页面
	private void tihuan(int position)
	{
		// position indexes the same list the adapter shows, so both must stay in step through
		// updataList.
		Sensor device = list.get(position);
		Intent intent = new Intent();
		intent.putExtra("deviceId", device.getSensorId());
		intent.putExtra("type", 1);
		intent.putExtra("isChannel", false);
		intent.setClass(EanActivity.this, shezhi_tihuanhuilu_Activity.class);
		startActivityForResult(intent, 2);
	}

	//删除设备
	private void shanchu(int position)
	{
		// The sensor is captured before the dialog opens, so confirming deletes that sensor even
		// though AddData later replaces list.
		final Sensor sensor = list.get(position);

		String message = getResources().getString(
				R.string.act_device_delete_warning_info);

		final ShowDialog showDialog = new ShowDialog(this);
		tianjiachangyong_dialog_view dialogView = new tianjiachangyong_dialog_view(this, message, 5);
		dialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener()
		{

			@Override
			public void quxiao() {
				if (null != showDialog)
					showDialog.dismiss();
			}

			@Override
			public void queding() {
				if (null != showDialog)
					showDialog.dismiss();
				// After deletion the list is rebuilt and RESULT_OK is set, so the calling screen
				// can refresh as well.
				KaiguanUtil.DeleteSensor(EanActivity.this, sensor);
				AddData();
				adapter.updataList(list);
				setResult(RESULT_OK);
			}
		});
		showDialog.setView(dialogView);

	}

	private void showTishi()
	{
		// The guide is skipped once its flag is set. The flag is set only when all three steps
		// complete, so an interrupted guide shows again next time.
		boolean isGuide=YindaoInit.getYindaoflag(this,YindaoInit.YindaoType.EAN_TYPE);
		if(isGuide)
			return;
		String str1,str2,str3;
		if (!YuyanUtil.GetIsZhong(this))
		{
			str1 = "You can configure e-an equipment, add call switch and alarm voice switch, upload the configuration and connect to e-an system. By triggering the call switch, the alarm information can be notified to the Yi'an contact";
			str2="Don't forget to push configuration after setting";
			str3="You can compare whether the configuration in the gateway is consistent with that on the mobile phone";
		}
		else
		{
			str1="您可以配置易安设备，添加呼叫开关以及报警类语音开关，并上传配置到易安系统。通过触发呼叫开关，可以将报警信息通知到易安联系人";
			str2="设置完成后不要忘记推送配置哦";
			str3="您还可以比对网关中的配置是否与手机上的配置一致";
		}

		GuideCaseView guide1 = new GuideCaseView.Builder(this)
				.title(str1)
				.titleSize(18, 2)
				.focusOn(titleBarUI.youbianImageView)
				.fitWindowsAuto()
				.build();

		Animation animationIn= AnimationUtils.loadAnimation(this,R.anim.activity_in);
		GuideCaseView guide2 = new GuideCaseView.Builder(this)
				.title(str2)
				.titleSize(18, 2)
				.focusOn(Tuisong_BT)
				.focusShape(FocusShape.ROUNDED_RECTANGLE)
				.roundRectRadius(90)
				.enterAnimation(animationIn)
				.fitWindowsAuto()
				.build();

		GuideCaseView guide3 = new GuideCaseView.Builder(this)
				.title(str3)
				.titleSize(18, 2)
				.focusOn(duibiChaxunTV)
				.fitWindowsAuto()
				.build();

		// The steps run in order: add icon, push button, compare button.
		new GuideCaseQueue().add(guide1).add(guide2).add(guide3).setCompleteListener(new OnCompleteListener()
		{//全部显示以后
			@Override
			public void onComplete()
			{
				YindaoInit.setYindaoflag(EanActivity.this,YindaoInit.YindaoType.EAN_TYPE,true);
			}
		}).show();
	}

	@Override
	public void EanTihuan(int position)
	{
		tihuan(position);
	}

	@Override
	public void EanShanchu(int position)
	{
		shanchu(position);
	}

	@Override
	public void refreshTitle()
	{
		super.refreshTitle();
		// Reapplies this title bar's background after the base refresh.
		titleBarUI.setBeijing();//设置通用业务的背景
	}
}

/*
 * Reads and writes the infrared mapping records stored for a channel, and queries the device for
 * its current mapping. Records come in two kinds by encoding type: type 1 pairs a dev class with a
 * mapped dev class, and type 2 maps a button code to four two-character code parts. putData loads
 * both kinds into the shared lists hongwaiMakus and hongwaiAnjians, so every public instance
 * operation first sets channel and then calls putData. BaocunPeizhi rewrites the stored records
 * from those lists and reports through switchListener. chaxunYingshe gathers numbered reply
 * packets under a two-second timeout and posts the result to the caller's Handler.
 */
package com.belvira.tuisong.uihongwaiyingshe.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.HongwaiYingsheSQLEntity;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.listener.HongwaiYingsheChaxunListener;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.tuisong.sql.HongwaiYingsheManager;
import com.belvira.tuisong.tools.HongwaiYingsheUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uihongwaiyingshe.entity.HongwaiItemEntity;
import com.belvira.tuisong.uihongwaiyingshe.entity.HongwaiYingsheEntity;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置红外映射信息
 *
 */
public class HongwaiYingsheSendUtil {

	private Context context;
	private Channel channel;
	private MYProgrssDialog myProgrssDialog;

	/**
	 * Holds the one pending timeout. It is cancelled before a new one is stored, so at most one
	 * timer started here stays live.
	 */
	private Timer timer;
	/**
	 * Reply packet data keyed by packet number. chaxunYingshe makes a new map for each query.
	 */
	private Map<Integer, String> maps;

	/**
	 * Type 1 records built by putData. BaocunPeizhi may add a default entry.
	 */
	private List<HongwaiItemEntity> hongwaiMakus;
	/**
	 * Type 2 records built by putData, with the mapping split into the four code parts.
	 */
	private List<HongwaiItemEntity> hongwaiAnjians;

	/**
	 * Same as flag 0: a stored default 02→03 record means no query is needed.
	 */
	public static boolean ischaxun(Context context, Channel channel) {
		return ischaxun(context, channel, 0);
	}

	/**
	 *
	 * @param context
	 * @param channel
	 * @param flag
	 *            为 1 时，本地有映射记录也返回 true
	 * @return 是否需要查询红外映射
	 */
	public static boolean ischaxun(Context context, Channel channel, int flag) {
		// Only channel type 4112 can ever need a query. Every other type returns false before the
		// database is read.
		if (4112 != channel.getChannelType()) {
			return false;
		}

		HongwaiYingsheManager hongwaiYingsheManager = new HongwaiYingsheManager();
		List<HongwaiYingsheSQLEntity> hongwaiYingsheSQLEntitys = hongwaiYingsheManager
				.GetHongwaiYingsheSQLEntitysByChannelID(channel.getChannelId());

		boolean ischaxun = false;

		if (!StringTool.getIsNull(channel.getParam())) {
			// param must be a hex string, or parseInt throws. For example, "06" gives 6, which
			// gives "110".
			int param = Integer.parseInt(channel.getParam(), 16);
			String paramtwo = Integer.toBinaryString(param);
			paramtwo = TouchuanUtil.puJianchaNum(paramtwo, 8);

			// In an eight-character string, indices 5 and 6 are bits 2 and 1, counting from bit 0
			// at the right. For example, "00000110" gives "11", so the query is needed.
			String paramthree = paramtwo.substring(5, 7);
			if ("11".equalsIgnoreCase(paramthree)) {

				// With flag 0, a stored type 1 record mapping "02" to "03" cancels the query. That
				// is the same default record that BaocunPeizhi writes.
				if (flag == 0 && null != hongwaiYingsheSQLEntitys && hongwaiYingsheSQLEntitys.size() > 0) {
					for (int i = 0; i < hongwaiYingsheSQLEntitys.size(); i++) {
						HongwaiYingsheSQLEntity hongwaiYingsheSQLEntity = hongwaiYingsheSQLEntitys.get(i);
						if (hongwaiYingsheSQLEntity.getEncodingType() == 1) {

							if ("02".equalsIgnoreCase(hongwaiYingsheSQLEntity.getButtonCode())
									&& "03".equalsIgnoreCase(hongwaiYingsheSQLEntity.getMappingButtonCode())) {
								return false;
							}
						}

					}

				}
				ischaxun = true;
			}
		}

		// With flag 1, a channel whose param bits do not ask for a query still returns true if it
		// has any stored mapping record.
		if (!ischaxun && flag == 1) {
			if (null != hongwaiYingsheSQLEntitys && hongwaiYingsheSQLEntitys.size() > 0) {
				return true;
			}

		}

		return ischaxun;
	}

	private MySwitchListener switchListener;

	public void setSwitchListener(MySwitchListener switchListener) {
		this.switchListener = switchListener;
	}

	private HongwaiYingsheManager hongwaiYingsheManager;
	private HongwaiManager hongwaiManager;

	public HongwaiYingsheSendUtil(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		hongwaiYingsheManager = new HongwaiYingsheManager();
		hongwaiManager = new HongwaiManager();

	}

	/**
	 * Rebuilds both lists from scratch on each call. When channel is null, both lists stay empty.
	 * Records with an encoding type other than 1 or 2 are dropped.
	 */
	private void putData() {

		hongwaiAnjians = new ArrayList<HongwaiItemEntity>();
		hongwaiMakus = new ArrayList<HongwaiItemEntity>();

		if (null != channel) {
			List<HongwaiYingsheSQLEntity> hongwaiYingsheSQLEntitys = hongwaiYingsheManager
					.GetHongwaiYingsheSQLEntitysByChannelID(channel.getChannelId());
			if (null != hongwaiYingsheSQLEntitys && hongwaiYingsheSQLEntitys.size() > 0) {
				for (int i = 0; i < hongwaiYingsheSQLEntitys.size(); i++) {

					HongwaiYingsheSQLEntity hongwaiYingsheSQLEntity = hongwaiYingsheSQLEntitys.get(i);
					HongwaiItemEntity hongwaiItemEntity = new HongwaiItemEntity();

					switch (hongwaiYingsheSQLEntity.getEncodingType()) {
					case 1:
						hongwaiItemEntity.setDev_class(hongwaiYingsheSQLEntity.getButtonCode());
						hongwaiItemEntity
								.setMapping_Dev_class(TouchuanUtil.puJianchaNum(hongwaiYingsheSQLEntity.getMappingButtonCode(), 2));
						hongwaiMakus.add(hongwaiItemEntity);
						break;
					case 2:
						hongwaiItemEntity.setButton_code(hongwaiYingsheSQLEntity.getButtonCode());

						// The mapping is passed through puJianchaNum with width 8 and then split
						// into four two-character parts, highest first. For example, "00006a4a"
						// gives code3 "00", code2 "00", code1 "6a" and code0 "4a".
						String mappingString = TouchuanUtil.puJianchaNum(hongwaiYingsheSQLEntity.getMappingButtonCode(), 8);

						hongwaiItemEntity.setMapping_Button_code3(TouchuanUtil.mySubstring(mappingString, 0, 2));
						hongwaiItemEntity.setMapping_Button_code2(TouchuanUtil.mySubstring(mappingString, 2, 2));
						hongwaiItemEntity.setMapping_Button_code1(TouchuanUtil.mySubstring(mappingString, 4, 2));
						hongwaiItemEntity.setMapping_Button_code0(TouchuanUtil.mySubstring(mappingString, 6, 2));
						hongwaiAnjians.add(hongwaiItemEntity);
						break;
					default:
						break;
					}

				}

			}
		}

	}

	public void BaocunPeizhi(Channel channel) {
		BaocunPeizhi(channel, true);
	}

	/**
	 * 保存配置信息
	 *
	 * @param onoff true为没有配置的话生成默认的，false为不生成默认的
	 */
	public void BaocunPeizhi(Channel channel, boolean onoff) {
		DebugLog.E_Z("保存红外映射信息");

		// Built with the current thread's Looper, so the caller must be on a thread that has one.
		// What 1 reports success and what 2 reports a timeout; both cancel the timer and close the
		// dialog.
		Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(@NonNull Message msg) {
				switch (msg.what) {
				case 1:

					if (timer != null) {
						timer.cancel();
					}
					if (myProgrssDialog != null) {
						myProgrssDialog.dismiss();
					}
					if (switchListener != null) {
						switchListener.queding(null);
					}

					break;
				case 2:
					if (timer != null) {
						timer.cancel();
					}
					if (myProgrssDialog != null) {
						myProgrssDialog.dismiss();
					}
					Mytoast.show(context, context.getResources().getString(R.string.over_time));

					if (switchListener != null) {
						switchListener.quxiao();
					}
					break;

				default:
					break;
				}
				return false;
			}
		});

		this.channel = channel;
		putData();

		// With onoff false and no stored records, nothing is written and the listener gets quxiao.
		if (!onoff && hongwaiMakus.size() + hongwaiAnjians.size() == 0) {
			if (switchListener != null) {
				switchListener.quxiao();
			}
			return;
		}

		// The default type 1 entry is added only when no type 1 record exists. The default button
		// entry is added only if the type 2 list is also empty, so existing button mappings are
		// never replaced by the default.
		if (onoff && hongwaiMakus.size() == 0) {
			HongwaiItemEntity hongwaiItemEntity = new HongwaiItemEntity();
			hongwaiItemEntity.setDev_class("02");
			hongwaiItemEntity.setMapping_Dev_class("03");
			hongwaiItemEntity.setAttr_type(1);
			hongwaiMakus.add(hongwaiItemEntity);

			if (hongwaiAnjians.size() == 0) {
				// 默认按键映射
				HongwaiItemEntity hongwaiItemEntity2 = new HongwaiItemEntity();
				hongwaiItemEntity2.setButton_code("4a");
				hongwaiItemEntity2.setMapping_Button_code0("4a");
				hongwaiItemEntity2.setMapping_Button_code1("6a");
				hongwaiItemEntity2.setMapping_Button_code2("00");
				hongwaiItemEntity2.setMapping_Button_code3("00");

				hongwaiItemEntity2.setAttr_type(2);
				hongwaiAnjians.add(hongwaiItemEntity2);

			}

		}

		TouchuanBL.getInstance(context);

		List<hongwai> hongwais = hongwaiManager.GetHONGwaiByaddr(this.channel.getAddress());

		// The zidingyi list is filled from the hongwai records at the channel's address, with one
		// item per record.
		List<HongwaiItemEntity> zidingyiList = new ArrayList<HongwaiItemEntity>();
		HongwaiYingsheEntity hongwaiYingsheEntity = new HongwaiYingsheEntity();
		hongwaiYingsheEntity.setMakuList(hongwaiMakus);
		hongwaiYingsheEntity.setMakuAnjianList(hongwaiAnjians);
		hongwaiYingsheEntity.setZidingyiList(zidingyiList);

		for (int i = 0; i < hongwais.size(); i++) {

			hongwai hongwai = hongwais.get(i);

			HongwaiItemEntity hongwaiItemEntity = new HongwaiItemEntity();

			hongwaiItemEntity.setPosition(hongwai.getPositionID());

			int data = HongwaiYingsheUtil.GetData(context, this.channel.getAddress(), hongwai.getPositionName());

			hongwaiItemEntity.setMapping_Button_code(Integer.toHexString(data));

			zidingyiList.add(hongwaiItemEntity);

		}

		// Deletes the channel's old records first, so the inserts below replace the whole mapping
		// rather than adding duplicates.
		hongwaiYingsheManager.deleteByChannel(this.channel.getChannelId());

		for (int i = 0; i < hongwaiMakus.size(); i++) {

			HongwaiItemEntity hongwaiMaku = hongwaiMakus.get(i);
			HongwaiYingsheSQLEntity hongwaiYingsheSQLEntity = new HongwaiYingsheSQLEntity();
			hongwaiYingsheSQLEntity.setEncodingType(1);
			hongwaiYingsheSQLEntity.setChannelid(this.channel.getChannelId());
			hongwaiYingsheSQLEntity.setButtonCode(hongwaiMaku.getDev_class());
			hongwaiYingsheSQLEntity.setMappingButtonCode(hongwaiMaku.getMapping_Dev_class());
			hongwaiYingsheManager.add_entity(hongwaiYingsheSQLEntity);
		}

		for (int i = 0; i < hongwaiAnjians.size(); i++) {
			HongwaiItemEntity hongwaiAnjian = hongwaiAnjians.get(i);
			HongwaiYingsheSQLEntity hongwaiYingsheSQLEntity = new HongwaiYingsheSQLEntity();
			hongwaiYingsheSQLEntity.setEncodingType(2);
			hongwaiYingsheSQLEntity.setChannelid(this.channel.getChannelId());
			hongwaiYingsheSQLEntity.setButtonCode(hongwaiAnjian.getButton_code());
			// Joins the parts in the order code3, code2, code1, code0, which undoes the split in
			// putData. The default entry is stored as "00006a4a".
			String coded = TouchuanUtil.puJianchaNum(hongwaiAnjian.getMapping_Button_code3(), 2)
					+ TouchuanUtil.puJianchaNum(hongwaiAnjian.getMapping_Button_code2(), 2)
					+ TouchuanUtil.puJianchaNum(hongwaiAnjian.getMapping_Button_code1(), 2)
					+ TouchuanUtil.puJianchaNum(hongwaiAnjian.getMapping_Button_code0(), 2);
			hongwaiYingsheSQLEntity.setMappingButtonCode(coded);
			hongwaiYingsheManager.add_entity(hongwaiYingsheSQLEntity);
		}

		// The message is queued rather than handled inline, so queding runs only after this method
		// has returned.
		handler.sendEmptyMessage(1);

	}

	/**
	 * Builds the same entity as BaocunPeizhi from the stored records and turns it into a map with
	 * TouchuanUtil. Nothing is saved here and no defaults are added.
	 */
	public Map<Integer, String> getHongwaiConfigMap(Channel channel) {
		this.channel = channel;
		putData();

		List<hongwai> hongwais = hongwaiManager.GetHONGwaiByaddr(channel.getAddress());

		List<HongwaiItemEntity> zidingyiList = new ArrayList<HongwaiItemEntity>();
		HongwaiYingsheEntity hongwaiYingsheEntity = new HongwaiYingsheEntity();
		hongwaiYingsheEntity.setMakuList(hongwaiMakus);
		hongwaiYingsheEntity.setMakuAnjianList(hongwaiAnjians);
		hongwaiYingsheEntity.setZidingyiList(zidingyiList);

		for (int i = 0; i < hongwais.size(); i++) {

			hongwai hongwai = hongwais.get(i);

			HongwaiItemEntity hongwaiItemEntity = new HongwaiItemEntity();

			hongwaiItemEntity.setPosition(hongwai.getPositionID());

			int data = HongwaiYingsheUtil.GetData(context, channel.getAddress(), hongwai.getPositionName());

			// toHexString adds no zero padding, so 10 becomes "a" and 26 becomes "1a".
			hongwaiItemEntity.setMapping_Button_code(Integer.toHexString(data));

			zidingyiList.add(hongwaiItemEntity);

		}

		return new TouchuanUtil().getHongwaiYingsheConfigByMap(hongwaiYingsheEntity);

	}

	/**
	 * 查询红外映射
	 */
	public void chaxunYingshe(final Handler handler, Channel channel) {

		this.channel = channel;
		String msg = context.getResources().getString(R.string.StrJianceHongwaiMag);
		myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
		myProgrssDialog.shows(myProgrssDialog, msg, 0, 0);

		// Packets from an earlier query are dropped, so every reply is put together only from this
		// query's packets.
		maps = new HashMap<Integer, String>();

		if (timer != null) {
			timer.cancel();
		}
		// The task cancels its own Timer through this local variable rather than through the
		// field, because by the time it fires the field may already hold a newer timer.
		final Timer queryTimer = new Timer();
		timer = queryTimer;
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				queryTimer.cancel();
				if (myProgrssDialog != null) {
					myProgrssDialog.dismiss();
				}
				// 2563 with no obj means no packet arrived within two seconds. The caller tells
				// timeout from success by checking whether obj is null.
				handler.sendEmptyMessage(2563);
			}
		}, 2000);

		TouchuanBL.getInstance(context).ChaxunHongwaiYingshe(channel.getAddress(),
				new HongwaiYingsheChaxunListener() {

					@Override
					public void tuisongHongwaiYingshezhi(Request2_4GEntity entity2) {
						if (entity2 != null) {
							if (timer != null) {
								timer.cancel();
							}
							// Each packet that arrives restarts the two-second window, so the
							// timeout counts the gap between packets and not the whole transfer.
							final Timer packetTimer = new Timer();
							timer = packetTimer;
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									packetTimer.cancel();
									if (myProgrssDialog != null) {
										myProgrssDialog.dismiss();
									}
									handler.sendEmptyMessage(2563);
								}
							}, 2000);

							// Packets are keyed by their number, so their arrival order does not
							// matter. A repeated number overwrites the earlier data.
							maps.put(entity2.getCurr_pktnum(), entity2.getData());

							// Assembly starts only when the packet whose number equals the total
							// arrives. Parts are then joined from 1 up to the total; for example,
							// with a total of 3 the result is data1 + data2 + data3.
							if (entity2.getCurr_pktnum() == entity2.getTotal_pktnum()) {

								StringBuffer stringBuffer = new StringBuffer();
								for (int i = 0; i < entity2.getTotal_pktnum(); i++) {
									stringBuffer.append(maps.get(i + 1));
								}
								DebugLog.E_Z("stringBuffer==" + stringBuffer.toString());

								HongwaiYingsheEntity hongwaiYingsheEntity = new TouchuanUtil()
										.getHongwaiYingsheEntity(stringBuffer.toString());
								if (timer != null) {
									timer.cancel();
								}

								if (myProgrssDialog != null) {
									myProgrssDialog.dismiss();
								}

								// Success is posted to the caller's Handler with the same what as
								// a timeout, and the parsed entity is carried in obj.
								Message msg = Message.obtain();
								msg.what = 2563;
								msg.obj = hongwaiYingsheEntity;
								handler.sendMessage(msg);
							}

						}
					}
				});
	}
}

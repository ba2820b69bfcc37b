/*
 * Walks a list of channels one at a time, asks each for the signal quality it sees to nearby
 * devices, and collects the replies into a list of SignalEntity objects for each channel.
 * queryStart opens a progress dialog and starts a one-second ticker, then query sends the request
 * for the current channel through ControlBL or TouchuanBL depending on flag. Replies reach
 * returnQuerySignalQuality, which passes them to a Handler as message 1 (one entry) or message 2
 * (channel done). Message 2, or a timeout raised by the ticker as message 3, stores the list on
 * the channel and moves to the next one. When the last channel is done the dialog closes and
 * ChaxunXinhaoLinsener receives the channel list; Tongdaojisuan later reads the stored lists to
 * find channel pairs that have no strong direct link and fewer than two relay paths.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.SignalEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XinhaoQiangduUtil implements ControlBehavior.QuerySignalQualityLinsener {
	private Context context;
	/**
	 * True while a query pass runs; the ticker stops rescheduling itself once it reads false.
	 */
	private boolean run = false;
	/**
	 * Ticks of the one-second timer since the last successful reply or since the current channel
	 * started; reaching 3 makes the next tick time out that channel.
	 */
	private int currentCount = 0;
	/**
	 * Index of the channel being queried, which is also the count of channels already finished; it
	 * drives both query and the percentage shown.
	 */
	private int Progresscount;
	private List<Channel> channels;
	private SensorManager sensorManager;
	private ChannelManager channelManager;
	private ControllerManager controllerManager;
	private int flag = 0;//0是直接查询，1是透传

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Replaces the list loaded in the constructor; call it before queryStart, because query and
	 * the Handler index this list while a pass runs.
	 */
	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	private ControlBL controlBL;
	/**
	 * Signal thresholds in the units of the SignalEntity rssi getters: jiancha1 and the Handler
	 * treat values at or above ERRORNUM (-82) as a strong link, while getdata accepts a relay's
	 * link to the end device down to ERRORNUM2 (-85).
	 */
	public static final  int ZHIJIEERRORNUM = -82;
	public static final  int ERRORNUM = -82;
	public static final  int ERRORNUM2 = -85;
	/**
	 * Entries for the channel being queried; query starts a fresh list for each channel and
	 * message 2 attaches it to that channel, so each channel keeps its own list.
	 */
	private List<SignalEntity> signalEntities;
	/**
	 * When true, message 2 pushes a percentage to the dialog after each channel; when false the
	 * dialog's progress is left alone.
	 */
	private boolean showjindu = true;

	/**
	 * Both Handlers are field initializers run during construction, so they bind to the Looper of
	 * the thread that builds this object, and all reply handling happens on that thread.
	 */
	public XinhaoQiangduUtil(Context context) {
		this.context = context;
		sensorManager = new SensorManager();
		channelManager = new ChannelManager();
		controllerManager = new ControllerManager();
		controlBL = ControlBL.getInstance(context);
		channels = channelManager.GetAllChannelsBYAddr();
		touchuanBL = new TouchuanBL(context);
	}

	/**
	 * Shares the Looper with handler, so ticks and reply messages go through one queue and are
	 * handled in the order they were posted.
	 */
	private Handler timeoutHandler = new Handler();
	/**
	 * Channel whose replies are being collected; message 1 tags each entry with its address and
	 * message 3 marks it on timeout.
	 */
	private Channel channel;

	public void queryStart() {
		// The ticker starts before the first request, so a channel that never answers still times
		// out.
		setProgress(true);
		// Starting again from index 0 means a second call queries every channel again and replaces
		// each stored list when that channel finishes.
		Progresscount = 0;
		progressDialog = MYProgrssDialog.createProgrssDialog(context);
		if(showjindu){
			progressDialog.shows(progressDialog, context.getResources().getString(R.string.StrChaxuanXinhaoTishi5),1);
		}else{
			progressDialog.shows(progressDialog, context.getResources().getString(R.string.StrChaxuanXinhaoTishi5),0,0);
		}
		// Only the first request is sent here; each later one is sent from message 2.
		query();
	}

	private void query() {
		// When channels is null no request is sent.
		if (channels != null) {
			if (Progresscount < channels.size()) {
				// Gives the new channel its full allowance of three ticks.
				currentCount = 0;
				channel = channels.get(Progresscount);
				signalEntities = new ArrayList<SignalEntity>();
				DebugLog.E_Z("-flag--" + flag);
				if (flag == 0) {
					controlBL.QuerySignalQuality(channel.getAddress(), XinhaoQiangduUtil.this, 1);
				} else {
					// The listener is registered before each request, so replies from the
					// pass-through path also arrive in returnQuerySignalQuality.
					touchuanBL.setQuerySignalQualityLinsener(this);
					touchuanBL.ChaxunShebeiXinhao(channel.getAddress());
				}
			} else {
				// The index has passed the last channel, so the pass ends.
				setProgress(false);
			}
		}
	}

	/**
	 * Read by queryStart to pick the dialog form, so it must be set before that call.
	 */
	public void setShowjindu(boolean showjindu) {
		this.showjindu = showjindu;
	}

	/**
	 * true starts the ticker with a tick at once and then one every second; false stops it, closes
	 * the dialog and hands the channel list, with the entries stored by message 2, to the
	 * listener.
	 */
	private void setProgress(boolean isRun) {
		if (isRun) {
			run = true;
			currentCount = 0;
			timeoutHandler.post(myRunnable);
		} else {
			run = false;
			currentCount = 0;
			// Removing the pending tick, together with run being false, keeps the ticker from
			// firing again after the pass.
			timeoutHandler.removeCallbacks(myRunnable);
			if (progressDialog != null) progressDialog.dismiss();
			if (chaxunXinhaoLinsener != null) {
				chaxunXinhaoLinsener.returnChaxunXinhao(channels);
			}
		}
	}

	/**
	 * Checks every ordered pair of distinct channels with jiancha1, so n channels give up to
	 * n*(n-1) checks; for example, 5 channels give 20. Results are keyed "start#end", an empty
	 * list gives an empty map, and jiancha1 looks addresses up in the channels field rather than
	 * in chanlst.
	 */
	public Map<String, SignalEntity> Tongdaojisuan(List<Channel> chanlst, String endaddr) throws Exception {
		Map<String, SignalEntity> map = new HashMap<String, SignalEntity>();
		for (int i = 0; i < chanlst.size(); i++) {
			Channel chansingle = chanlst.get(i);
			for (int j = 0; j < chanlst.size(); j++) {
				Channel endChannel = chanlst.get(j);
				String endchannaddr = null;
				if (endChannel != null) endchannaddr = endChannel.getAddress();
				// Null channels or null addresses are skipped instead of failing, and addresses
				// are compared ignoring case.
				if (endchannaddr != null && chansingle != null && chansingle.getAddress() != null) {
					if (!chansingle.getAddress().equalsIgnoreCase(endchannaddr)) {
						// jiancha1 takes the end address first and the start address second.
						SignalEntity signalEntity = jiancha1(endchannaddr, chansingle.getAddress());
						if (signalEntity != null) {
							map.put(chansingle.getAddress() + "#" + endchannaddr, signalEntity);
						}
					}
				}
			}
		}
		return map;
	}

	private SignalEntity jiancha(String  endaddr, String startaddr) throws Exception {
		String TempStr = startaddr;
		int count = 0;
		String fw_dev = new String();
		SignalEntity signalEntity = new SignalEntity();
		signalEntity.setDev_sign("2");
		signalEntity.setDev_addr(endaddr);
		signalEntity.addr = startaddr;
		if (endaddr != null) for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).getAddress() != null && channels.get(i)
					.getAddress().equalsIgnoreCase(endaddr)) {
				signalEntity.dev_name = channels.get(i).getName();
				break;
			}
		}
		Channel tempchannel = null;
		if (endaddr != null) for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).getAddress() != null && channels.get(i)
					.getAddress().equalsIgnoreCase(startaddr)) {
				tempchannel = channels.get(i);
				break;
			}
		}
		if (tempchannel != null) {
			for (int i = 0; i < tempchannel.getSignalEntities().size(); i++) {
				if (endaddr != null) {
					SignalEntity signal = tempchannel.getSignalEntities().get(i);
					if (signal != null && "2".equals(signal.getDev_sign())) {
						int rssi = signal.getRssi();
						if (rssi >= ZHIJIEERRORNUM) {
							if (endaddr.equalsIgnoreCase(signal.getDev_addr())) {
								if(signalEntity.getRssi()<rssi){
									signalEntity.setAvg_rssi(signal.getAvg_rssi());
									signalEntity.setFw_avg_rssi(signal.getFw_avg_rssi());
								}
								TempStr = endaddr + "-" + TempStr;
								if (TempStr.startsWith(endaddr)) {
									TempStr = new String();
									count++;
								}
								if (count >= 2) break;
							} else {
								boolean iscunzai = false;
								for (int j = 0; j < channels.size(); j++) {
									if (!startaddr.equalsIgnoreCase(channels.get(j).getAddress())) {
										if (signal.getDev_addr().equalsIgnoreCase(channels.get(j).getAddress())) {
											List<SignalEntity> acks = channels.get(j).getSignalEntities();
											if (acks != null) {
												for (SignalEntity ackSingle : acks) {
													if (ackSingle != null && "2".equals(ackSingle.getDev_sign())) {
														if (endaddr.equalsIgnoreCase(ackSingle.getDev_addr())) {
															int ackrssi = ackSingle.getRssi();
															if (ackrssi >= ZHIJIEERRORNUM) {
																count++;
																TempStr = endaddr + "-" + TempStr;
																if (TempStr.startsWith(endaddr))
																	TempStr = new String();
																if (signalEntity.getRssi() < ackrssi) {
																	signalEntity.setAvg_rssi(ackSingle.getAvg_rssi());
																	signalEntity.setFw_avg_rssi(ackSingle.getFw_avg_rssi());
																}
																iscunzai = true;
																break;
															} else {
																if (signalEntity.getRssi() < ackrssi) {
																	signalEntity.setAvg_rssi(ackSingle.getAvg_rssi());
																	signalEntity.setFw_avg_rssi(ackSingle.getFw_avg_rssi());
																}
															}
															iscunzai = true;
															break;
														}
													}
												}
											}
										}
									}
									if (iscunzai) {
										break;
									}
								}
								if (count >= 2) break;
							}
						}else {
							if(signalEntity.getRssi()<rssi){
								signalEntity.setAvg_rssi(signal.getAvg_rssi());
								signalEntity.setFw_avg_rssi(signal.getFw_avg_rssi());
							}
						}
					}
				}
			}
		}
		DebugLog.E_Z(count + "===startaddr=endaddr=======" + endaddr + "==" + startaddr );
		if (count < 2 && channels.size() > 3) {
			if(count!=0){
				signalEntity.PassagewayFlag = 1 ;
			}
			return signalEntity;
		}
		return null;
	}


	// 经由 diguiddSignal 对应的通道递归查找能到达 endaddr 的中转路径，找到返回 endaddSignal，否则返回 null
	private SignalEntity getdata(SignalEntity endaddSignal, SignalEntity diguiddSignal, String lastaddr, String endaddr) {
		if (endaddSignal == null || diguiddSignal == null) {
			return null;
		}
		// diguiList on endaddSignal is the visited list for every hop of this search. It is also
		// shared by later searches from the same jiancha1 call, so a device already tried is not
		// tried again.
		if (endaddSignal.diguiList == null) {
			endaddSignal.diguiList = new ArrayList<>();
		}
		endaddSignal.diguiList.add(diguiddSignal);
		Channel tempchannel = null;
		// Finds the channel of the device at this hop, ignoring the channel at lastaddr so the
		// walk does not step straight back.
		for (int i = 0; i < channels.size(); i++) {
			if (!lastaddr.equalsIgnoreCase(channels.get(i).getAddress())) {
				if (diguiddSignal.getDev_addr().equalsIgnoreCase(channels.get(i).getAddress())) {
					tempchannel = channels.get(i);
					break;
				}
			}
		}
		List<SignalEntity> signalEntities = null;
		boolean iscunzai = false;
		boolean istongdao = false;
		if (tempchannel != null && tempchannel.getSignalEntities() != null) {
			signalEntities = tempchannel.getSignalEntities();
		}
		if (signalEntities != null) {
			// Looks for the end device among this channel's channel-class ("2") entries; any value
			// that still reads -999 is filled from it, whatever its strength.
			for (int i = 0; i < signalEntities.size(); i++) {
				SignalEntity signalEntity = signalEntities.get(i);
				if (signalEntity != null && "2".equals(signalEntity.getDev_sign())) {
					if (endaddr.equalsIgnoreCase(signalEntity.getDev_addr())) {
						// At or above -85 the end device is reachable through this hop, so the
						// search succeeds; weaker, iscunzai stops the walk and the method returns
						// null.
						if (signalEntity.getint_avg_rssi() >= ERRORNUM2) {
							if (endaddSignal.getint_avg_rssi() == -999) {
								endaddSignal.setAvg_rssi(signalEntity.getAvg_rssi());
							}
							if (endaddSignal.getint_fwavg_rssi() == -999) {
								endaddSignal.setFw_avg_rssi(signalEntity.getFw_avg_rssi());
							}
							istongdao = true;
							iscunzai = true;
						} else {
							if (endaddSignal.getint_avg_rssi() == -999) {
								endaddSignal.setAvg_rssi(signalEntity.getAvg_rssi());
							}
							if (endaddSignal.getint_fwavg_rssi() == -999) {
								endaddSignal.setFw_avg_rssi(signalEntity.getFw_avg_rssi());
							}
							iscunzai = true;
						}
						break;
					}
				}
			}
		}
		if (istongdao) return endaddSignal;
		// The walk goes on only when the end device is missing from this hop's list. It takes the
		// first channel-class entry whose device is not yet visited and follows only that one
		// neighbour, so it traces a single chain with no backtracking; for example, A to B to C
		// ends at C if C lists the end device at -84.
		if (!iscunzai) {
			if (signalEntities != null) {
				SignalEntity sig = null;
				for (int i = 0; i < signalEntities.size(); i++) {
					SignalEntity signalEntity = signalEntities.get(i);
					if (signalEntity != null && "2".equals(signalEntity.getDev_sign())) {
						boolean isbaohan = false;
						List<SignalEntity> lists = endaddSignal.diguiList;
						if (lists != null) {
							for (int j = 0; j < lists.size(); j++) {
								SignalEntity sg = lists.get(j);
								if (signalEntity.getDev_addr().equalsIgnoreCase(sg.getDev_addr())) {
									isbaohan = true;
									break;
								}
							}
						}
						if (!isbaohan) {
							sig = signalEntity;
							break;
						}
					}
				}
				if (sig != null) {
					// Points the chosen entry's diguiList at the same visited list before
					// recursing with this hop as lastaddr.
					sig.diguiList = endaddSignal.diguiList;
					return getdata(endaddSignal, sig, diguiddSignal.getDev_addr(), endaddr);
				}
			}
		}

		return null;
	}


	private SignalEntity jiancha1(String endaddr, String startaddr) throws Exception {
		int count = 0;
		// The result is preset as a channel-class entry for the end device, with the start address
		// in addr and the end channel's name when one matches.
		SignalEntity signalEntity = new SignalEntity();
		signalEntity.setDev_sign("2");
		signalEntity.setDev_addr(endaddr);
		signalEntity.addr = startaddr;
		if (endaddr != null) for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).getAddress() != null && channels.get(i)
					.getAddress().equalsIgnoreCase(endaddr)) {
				signalEntity.dev_name = channels.get(i).getName();
				break;
			}
		}
		Channel tempchannel = null;
		if (endaddr != null) for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).getAddress() != null && channels.get(i)
					.getAddress().equalsIgnoreCase(startaddr)) {
				tempchannel = channels.get(i);
				break;
			}
		}
		// Only the start channel's channel-class entries are scanned; with no start channel or no
		// stored list, count stays 0.
		if (tempchannel != null && tempchannel.getSignalEntities() != null) {
			for (int i = 0; i < tempchannel.getSignalEntities().size(); i++) {
				if (endaddr != null) {
					SignalEntity signal = tempchannel.getSignalEntities().get(i);
					if (signal != null && "2".equals(signal.getDev_sign())) {
						int avgsignal = signal.getint_avg_rssi();
						int avgfwsignal = signal.getint_fwavg_rssi();
						if (avgsignal < ERRORNUM && avgfwsignal < ERRORNUM) {//大于-82认为直接连接
							// When both directions are weak, an entry for the end device only
							// fills values still at -999 and adds nothing to count; a weak entry
							// for any other device is ignored.
							if (endaddr.equalsIgnoreCase(signal.getDev_addr())) {
								if (signalEntity.getint_avg_rssi() == -999) {
									signalEntity.setAvg_rssi(signal.getAvg_rssi());
								}
								if (signalEntity.getint_fwavg_rssi() == -999) {
									signalEntity.setFw_avg_rssi(signal.getFw_avg_rssi());
								}
							}
						} else if (endaddr.equalsIgnoreCase(signal.getDev_addr())) {
							// A direct entry for the end device adds 1 for each strong direction
							// plus 2, so count is at least 3; for example, -80 and -90 give 1+0+2
							// = 3. The loop stops, and such a pair is never reported.
							if (avgsignal >= ERRORNUM) {
								count++;
							}
							if (avgfwsignal >= ERRORNUM) {
								count++;
							}
							if (avgsignal >= ERRORNUM || avgfwsignal >= ERRORNUM) {
								count += 2;
							}
							signalEntity.setAvg_rssi(signal.getAvg_rssi());
							signalEntity.setFw_avg_rssi(signal.getFw_avg_rssi());
							if (count >= 2) break;
						} else {
							// Any other neighbour with at least one direction at or above -82
							// counts once when getdata finds a relay path from it to the end
							// device; two such paths stop the scan.
							if (getdata(signalEntity, signal, startaddr, endaddr) != null) {
								count++;
								if (count >= 2) break;
							}
						}
					}
				}
			}
		}
		DebugLog.E_Z(count + "===startaddr=endaddr=======" + endaddr + "==" + startaddr );
		// The pair is reported only when count is 0 or 1 and more than three channels exist, so
		// with three or fewer channels the result is always null. Exactly one relay path sets
		// PassagewayFlag to 1; with no path the flag stays as created.
		if (count < 2 && channels.size() > 3) {
			if(count!=0){
				signalEntity.PassagewayFlag = 1 ;
			}
			return signalEntity;
		}
		return null;
	}

	private int tuisongnum;
	private int progressid;
	private MYProgrssDialog progressDialog;

	private TouchuanBL touchuanBL;

	/**
	 * Callback for both query paths. Any errorno other than 0 is ignored and does not reset the
	 * tick count, so that channel advances only through a timeout.
	 */
	@Override
	public void returnQuerySignalQuality(int errorno, int totalCount, Object obj, int progress) {
		//errorno等于0表示查询到设备数据，totalCount=0时当前通道查询完成
		if (errorno == 0) {
			// Each successful reply restarts the three-tick allowance.
			currentCount = 0;
			if (obj != null) {
				JSONObject response = (JSONObject) obj;
				if (response != null) {
					try {
						String addr = response.getString("addr");//发送指令的设备地址
						String d_class = response.getString("D_class");//0控制器 1传感器 2通道
						String avg_f = response.getString("avg_f");
						String avg_r = response.getString("avg_r");
						String fw_dev = response.getString("fw_dev");
						SignalEntity entiy = new SignalEntity();
						entiy.setDev_addr(addr);
						entiy.setAvg_rssi(avg_r);
						entiy.setFw_avg_rssi(avg_f);
						entiy.setDev_sign(d_class);
						entiy.setFw_dev(fw_dev);
						// The raw address serves as the name until message 1 resolves a better
						// one.
						entiy.dev_name = entiy.getDev_addr();
						Message msg = Message.obtain();
						msg.obj = entiy;
						msg.what = 1;
						handler.sendMessage(msg);
						// Message 2 is queued after this entry's message 1 on the same Handler, so
						// the entry is stored before the channel is closed.
						if (totalCount == 0) {
							handler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Message codes: 1 stores one reply entry, 2 closes the current channel and queries the next,
	 * and 3 marks a timeout.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				switch (msg.what) {
					case 1:
						try {
							SignalEntity entity = (SignalEntity) msg.obj;
							if (channel != null) {
								// The tag is correct because this channel's message 2 is always
								// queued behind its message 1 entries.
								entity.addr = channel.getAddress();//该信号对应的哪个通道地址
							}
							boolean isFuwei = false;
							// The name depends on D_class: a controller ("0") is named only when
							// it is the default controller, and a sensor ("1") takes the sensor's
							// name.
							if ("0".equalsIgnoreCase(entity.getDev_sign())) {
								if (controllerManager.GetDefaultController() != null && controllerManager.GetDefaultController().getAddress().equalsIgnoreCase(entity.getDev_addr())) {
									entity.dev_name = "网关";
								}
							} else if ("1".equalsIgnoreCase(entity.getDev_sign())) {
								Sensor sensor = sensorManager.GetSensor(entity.getDev_addr());
								if (sensor != null && sensor.getName() != null) {
									entity.dev_name = sensor.getName();
									if (sensor.getType() == SensorType.SMART_SWITCH) {
										if (controllerManager.GetDefaultController() != null && controllerManager.GetDefaultController().getAddress().equalsIgnoreCase(entity.getDev_addr())) {
											entity.dev_name = "网关";
											// A smart switch at the default controller's address
											// is shown as the gateway and recoded to "00".
											entity.setDev_sign("00");
										}
									}
								}
							} else {
								// For any other class, a non-empty fw_dev marks a relayed reply;
								// fw_name takes the relay channel's name, or its raw address when
								// no named channel matches.
								if (!StringTool.getIsNull(entity.getFw_dev())) {
									isFuwei = true;
									Channel fwchannel = channelManager.GetChannel(entity.getFw_dev());
									if (fwchannel != null && fwchannel.getName() != null) {
										entity.fw_name = fwchannel.getName();
									} else {
										entity.fw_name = entity.getFw_dev();
									}
								}
								Channel tempchannel = channelManager.GetChannel(entity.getDev_addr());
								if (tempchannel != null && tempchannel.getName() != null) {
									entity.dev_name = tempchannel.getName();
								}
							}
							// Each device address, compared ignoring case, has one entry per
							// channel; a repeat updates the existing entry and returns early
							// instead of adding.
							SignalEntity tempsignalEntity = null;
							for (int i = 0; i < signalEntities.size(); i++) {
								if (signalEntities.get(i).getDev_addr() != null && signalEntities.get(i).getDev_addr().equalsIgnoreCase(entity.getDev_addr())) {
									tempsignalEntity = signalEntities.get(i);
									break;
								}
							}
							if (tempsignalEntity != null) {
								if (isFuwei) {
									List<SignalEntity> list = new ArrayList<>();
									if (tempsignalEntity.fw_list != null) {
										list = tempsignalEntity.fw_list;
									}
									list.add(entity);
									tempsignalEntity.fw_list = list;
									// A relayed repeat replaces the values only while the existing
									// ones are weak: existing -90 with new -85 becomes -85, but an
									// existing -80 is kept even against -75.
									int rssi = tempsignalEntity.getRssi();
									if (rssi < ERRORNUM) {
										if (rssi < entity.getRssi()) {
											tempsignalEntity.setAvg_rssi(entity.getAvg_rssi());
											tempsignalEntity.setFw_avg_rssi(entity.getFw_avg_rssi());
										}
									}
								} else {
									// A direct repeat keeps whichever reading is stronger.
									if (tempsignalEntity.getRssi() < entity.getRssi()) {
										tempsignalEntity.setAvg_rssi(entity.getAvg_rssi());
										tempsignalEntity.setFw_avg_rssi(entity.getFw_avg_rssi());
									}
								}
								return false;
							}
							if (isFuwei) {
								// The first relayed reply is wrapped in a new summary entry that
								// copies its address, values, class, channel and name, and keeps
								// the raw reply as the first item of fw_list.
								SignalEntity signalEntity = new SignalEntity();
								signalEntity.setDev_addr(entity.getDev_addr());
								signalEntity.setAvg_rssi(entity.getAvg_rssi());
								signalEntity.setFw_avg_rssi(entity.getFw_avg_rssi());
								signalEntity.setDev_sign(entity.getDev_sign());
								signalEntity.addr = entity.addr;
								signalEntity.dev_name = entity.dev_name;
								List<SignalEntity> list = new ArrayList<>();
								list.add(entity);
								signalEntity.fw_list = list;
								signalEntities.add(signalEntity);
							} else {
								signalEntities.add(entity);
							}
						} catch (Exception ex) {
						}
						break;
					case 2:
						Progresscount++;
						if (channel != null) channel.setSignalEntities(signalEntities);
						if (showjindu) {
							// Integer percentage of channels finished; for example, 3 of 8 gives
							// 37.
							progressid = Progresscount * 100 / channels.size();
							progressDialog.setprogress(progressid);
						}
						query();
						break;
					case 3:
						// A timeout marks the channel with errorflag 1 and then reuses message 2,
						// so the partial list is still stored and the pass continues.
						if (channel != null) channel.errorflag = 1;
						handler.sendEmptyMessage(2);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	/**
	 * Called on each tick that does not time out; while the dialog shows, every fifth call picks
	 * one of five hint strings. random falls in 1..500, so each string has a 100 in 500 chance.
	 */
	public void setprogressMessage() {
		if (progressDialog == null) return;
		if (!progressDialog.isShowing()) return;
		tuisongnum++;
		if (tuisongnum >= 5) {
			tuisongnum = 0;
			int random = (int) (Math.random() * 500 + 1);
			if (random <= 100) {
				progressDialog.setMessage(context.getResources().getString(R.string.StrChaxuanXinhaoTishi1));
			} else if (random <= 200) {
				progressDialog.setMessage(context.getResources().getString(R.string.StrChaxuanXinhaoTishi2));
			} else if (random <= 300) {
				progressDialog.setMessage(context.getResources().getString(R.string.StrChaxuanXinhaoTishi3));
			} else if (random <= 400) {
				progressDialog.setMessage(context.getResources().getString(R.string.StrChaxuanXinhaoTishi4));
			} else {
				progressDialog.setMessage(context.getResources().getString(R.string.StrChaxuanXinhaoTishi5));
			}
		}
	}

	/**
	 * For a silent channel, the ticks at 0, 1 and 2 seconds raise currentCount to 3 and the tick
	 * at 3 seconds sends message 3.
	 */
	private Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			DebugLog.E_Z("==currentCount===" + currentCount);
			if (!run) {
				currentCount = 0;
				return;
			}
			if (currentCount >= 3) {
				currentCount = 0;
				handler.sendEmptyMessage(3);
			} else {
				currentCount++;
				setprogressMessage();
			}
			// Reposts itself after a timeout as well, so the next channel is covered by the same
			// ticker.
			timeoutHandler.postDelayed(this, 1000);
		}
	};

	private ChaxunXinhaoLinsener chaxunXinhaoLinsener;

	public void setChaxunXinhaoLinsener(ChaxunXinhaoLinsener chaxunXinhaoLinsener) {
		this.chaxunXinhaoLinsener = chaxunXinhaoLinsener;
	}

	/**
	 * Receives the list the pass worked on, once every channel has either finished or timed out.
	 */
	public interface ChaxunXinhaoLinsener {
		public void returnChaxunXinhao(List<Channel> lst);
	}
}

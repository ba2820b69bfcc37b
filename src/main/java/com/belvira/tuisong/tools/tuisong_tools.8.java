package com.belvira.tuisong.tools;
import android.content.Context;
import android.os.Handler;
import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.JsonRequestBaseB;
import com.belvira.lanya.entity.hongwaiBianmaEntity;
import com.belvira.lanya.entity.tuisong;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.TimeoutTask;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.GatewayTuisongListener;
import com.belvira.tuisong.listener.GatewayXitongChaxunListener;
import com.belvira.tuisong.listener.IOTTuisongListener;
import com.belvira.tuisong.listener.ZhixingqiZhuangtaiListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.uikongzhimoshi.listener.TuisongChongchuanListener;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//兼容新老版本的推送
public class tuisong_tools  implements ControlBehavior.topush_Listener,ChaxunZhixingqiZhuangtaiUtil.ChaxunZhixingqiLinsener,TuisongChongchuanListener,ZhixingqiZhuangtaiListener {
	
	private boolean iscode8tuisong =false;
	private Context context ;
	private long time;
	private List<huilu> list ;
	private List<tuisong> tuisongs;
	private boolean run =false;
	private  Map<String, tuisong> bufdata;       //缓存原始数据
	private int currentCount =0;
	private  Handler timeoutHandler;
	private int num;
	private ControlBL  controlBL;
	private int position;
	private boolean ischongfa;
	private MYProgrssDialog progressDialog;
	
	private String addr;
	private int TuisongFlag = 1;	// 推送flag
	private boolean isSCNFupeizhiflag = false;
	
	private  ChannelManager channelManager;
	private  SensorManager SensorManager;
	
	private TuisongListener  TuisongListener;
	
	private  Map<String,Object> succeeds;
	private  Map<String,Object> mapdate;
	private  Map<String,Integer> errorcodes;
	public interface TuisongListener {
		//当一个数据推送成功时回调
		void Success(Object sender);
	}
	
	private  int maxTiemout =3;
	
	public void tuisong(){
		// An empty list reports failure through the summary listener and starts no task.
		if(list==null||list.size()==0){
			if(tuisongZongjieListener!=null){
				tuisongZongjieListener.TuisongZongjie(false);
			}
			return;
		}
		
		TimeoutTask timeoutTask = new TimeoutTask(context);
		timeoutTask.setTitle(context.getString(R.string.StrDingshiqiChaxun));
		timeoutTask.setDoInBackgroundLisenenr(new TimeoutTask.doInBackgroundLisenenr() {
			
			@Override
			public void onPostExecute() {
				// Runs after PutData has filled tuisongs.
				TuisongZong();
			}
			
			@Override
			public void doInBackground(int time) {
				long currentTime = System.currentTimeMillis();
				//重新配置推送数据
				PutData();
				long end = System.currentTimeMillis()-currentTime;
				// Pads the preparation to about 300 ms; this only applies when the elapsed time is
				// between 1 and 299 ms.
				if(end<300&&end>0){
					try {
						Thread.sleep(300-end);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		timeoutTask.execute(6);
	}
	
	private void TuisongZong(){
		XipingTools.xipingSet(true);
		// In remote mode the gateway handles the push, and the local push paths below are never
		// reached.
		if(ConfigManager.GetisYuancheng()){
			time = System.currentTimeMillis();
			final List<Channel> channels = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				huilu item = list.get(i);
				Channel channel = channelManager.GetChannel(item.getId());
				// Fallback order for a channel missing from the channel table: the sensor with the
				// same id, then the loop item's own fields.
				if(StringTool.getIsNull(channel.getAddress())){
					//回路表中没有时，先从传感器中找，否则用回路自身的数据
					Sensor sensor = SensorManager.GetSensor(item.getId());
					if(StringTool.getIsNull(sensor.getAddress())){
						channel.setAddress(item.getDizhi());
						if(!StringTool.getIsNull(item.getLeixing())){
							// Here the type text is parsed as hexadecimal.
							channel.setChannelType(Integer.parseInt(item.getLeixing(), 16));
						}
						channel.setChannelId(item.getId());
						channel.setName(item.getName());
					}else {
						channel.setAddress(sensor.getAddress());
						channel.setChannelId(sensor.getSensorId());
						channel.setName(sensor.getName());
						channel.setChannelType(sensor.getType());
					}
				}
				channels.add(channel);
			}
			final Controller controller = new ControllerManager().GetDefaultController();
			String pushFlag = ConfigManager.GetConfigValue("PROJECTPUSHFLAG");
			final GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(context);
			// Only project flag "1" requires a gateway firmware check; any other value pushes
			// remotely right away.
			if("1".equals(pushFlag)){
				if(StringTool.getIsNull(controller.getFirmwareVersion())){
					//先查询网关版本，再判断是否支持远程推送
					gatewayUDPUtil.setGatewayXitongChaxunListener(new GatewayXitongChaxunListener() {
						@Override
						public void gatewayXitongChaxun(Object o) {
							Controller result = (Controller) o;
							if(result != null){
								controller.setFirmwareVersion(result.getFirmwareVersion());
							}
							// The listener is removed so a later gateway reply cannot start a
							// second push.
							gatewayUDPUtil.setGatewayXitongChaxunListener(null);
							if(DuibiVerUtil.isYuanchengTuisong(controller.getFirmwareVersion())){
								IOTTuisong(controller, gatewayUDPUtil, channels);
							}else {
								TishiBuzhichi();
							}
						}
					});
					gatewayUDPUtil.chauxnWanggaun(false);
				}else if(DuibiVerUtil.isYuanchengTuisong(controller.getFirmwareVersion())){
					IOTTuisong(controller, gatewayUDPUtil, channels);
				}else {
					TishiBuzhichi();
				}
			}else {
				IOTTuisong(controller, gatewayUDPUtil, channels);
			}
			return;
		}
		
		boolean booSCN = SharedPreferencesTool.getBoolean(context, "ZUIHUIFUTUISONGFALG", true);
		// Project flag "1" always disables the SCN path, whatever the stored preference says.
		if("1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))){
			booSCN = false;
		}
		DebugLog.E_Z("-booSCN-"+booSCN);
		if(booSCN){
			String version = SharedPreferencesTool.getString(context, "firmware_ver", "2.0.0.4");
			if(!StringTool.getIsNull(version)){
				if(version.contains("v")){
					version = version.replace("v", "");
				}
				if(version.contains("V")){
					version = version.replace("V", "");
				}
				if(!DuibiVerUtil.isup(version, "1.1.0.0")){
					booSCN = false;
				}else if(DuibiVerUtil.isup(version, "1.1.1.1") && !isSCNFupeizhiflag){
					//先查询执行器状态，再决定推送方式
					chaxunZhixingqi();
					// The push continues from the actuator query callback on this object, so
					// nothing more happens here.
					return;
				}
			}
		}
		if(booSCN){
			scnTuisong();
			return;
		}
		yuanshiTuisong();
	}
	
	private void TishiBuzhichi(){
		final ShowDialog showDialog = new ShowDialog(context);
		String message = !YuyanUtil.GetIsZhong(context)
				? "Sorry, your gateway does not support remote push temporarily. Please replace it with v3.6.0.3 or above. At the same time, the version of small white box actuator needs to be supported by 4.7.0.0 or above"
				: "\u5bf9\u4e0d\u8d77,\u60a8\u7684\u7f51\u5173\u6682\u4e0d\u652f\u6301\u8fdc\u7a0b\u63a8\u9001\uff0c\u8bf7\u66f4\u6362\u4e3aV3.6.0.3\u53ca\u4ee5\u4e0a\u7248\u672c\uff0c\u540c\u65f6\u5c0f\u767d\u76d2\u6267\u884c\u5668\u7248\u672c\u9700\u89814.7.0.0\u4ee5\u4e0a\u652f\u6301";
		tianjiachangyong_dialog_view dialogView = new tianjiachangyong_dialog_view(context, message, 5);
		// Only the confirm button is shown, and both buttons just dismiss the dialog.
		dialogView.setgone_quxiao();
		dialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			@Override
			public void quxiao() {
				if(showDialog != null){
					showDialog.dismiss();
				}
			}
			
			@Override
			public void queding() {
				if(showDialog != null){
					showDialog.dismiss();
				}
			}
		});
		showDialog.setView(dialogView);
	}
	
	private void IOTTuisong(Controller controller, GatewayUDPUtil util, List<Channel> channels){
		util.setGatewayTuisongListener(new GatewayTuisongListener() {
			@Override
			public void gatewayTuisongWancheng(Object o) {
				DebugLog.E_Z("--\u7f51\u5173\u63a8\u9001\u5b8c\u6210--"+(System.currentTimeMillis() - time));
			}
		});
		util.setIotTuisongListener(new IOTTuisongListener() {
			@Override
			public void TuisongWanbi(int result, List<huilu> failList) {
				// Result 0 means every loop succeeded. Otherwise the failed names are listed, with
				// quotes and separators.
				if(result == 0){
					Success();
					QuchuBiaoji();
				}else {
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < failList.size(); i++) {
						if(buffer.length() == 0){
							buffer.append("\u201c"+failList.get(i).getName()+"\u201d");
						}else {
							buffer.append("\u3001\u201c"+failList.get(i).getName()+"\u201d");
						}
					}
					if(YuyanUtil.GetIsZhong(context)){
						// The count shown is the whole list size, not the number of failures.
						showD("\u63a8\u9001\u6570\u91cf:"+list.size()+" \u56de\u8def"+buffer.toString()+" \u63a8\u9001\u5931\u8d25", failList);
					}else {
						showD("Number of push:"+list.size()+",Loop "+buffer.toString()+" No push success", failList);
					}
				}
			}
		});
		util.YuanchengTuisong(controller, channels);
	}
	
	private void PutData(){
		PutData(false);
	}
	
	private void PutData(boolean isQingkong){
		if(list != null){
			// Area setup runs only for a normal push, not for a clear.
			if(!isQingkong){
				setSuoyouDengArea();
			}
			for (int i = 0; i < list.size(); i++) {
				huilu item = list.get(i);
				if(!StringTool.getIsNull(item.getLeixing())){
					int leixing = Integer.parseInt(item.getLeixing());
					// These two types become one config type 6 record and skip Gettuisongen. Here
					// the type text is read as decimal.
					if(271 == leixing || 277 == leixing){
						tuisong pushItem = new tuisong();
						pushItem.setAddr(item.getDizhi());
						pushItem.setConfig_type(6);
						pushItem.Control_type_id = item.getId();
						tuisongs.add(pushItem);
						continue;
					}
				}
				List<tuisong> pushList = Gettuisongen(item.getId());
				for (int j = 0; j < pushList.size(); j++) {
					DebugLog.E_Z("\u63a8\u9001\u6570\u636e\u8be6\u60c5\uff1a"+pushList.get(j).toString());
				}
				if(pushList != null){
					// When clearing, only an item that yields exactly one record gets the clear
					// flag.
					if(isQingkong && pushList.size() == 1){
						pushList.get(0).setQingkong(true);
					}
					tuisongs.addAll(pushList);
				}
			}
			DebugLog.E_Z(list.size()+"-tuisongs--"+tuisongs.size());
		}
	}
	
	public void setSCNFupeizhiflag(boolean isSCNFupeizhiflag){
		this.isSCNFupeizhiflag = isSCNFupeizhiflag;
	}
	
	private void scnTuisong(){
		TuisongNew tuisongNew = new TuisongNew(context);
		tuisongNew.setTuisongListener(TuisongListener);
		tuisongNew.setTuisongZongjieListener(tuisongZongjieListener);
		tuisongNew.setTuisongFupeizhi(isSCNFupeizhiflag);
		tuisongNew.send(list);
	}
	
	private void yuanshiTuisong(){
		// The run flag makes a call ignored while a push is in progress. tuisongs must hold at
		// least one record, because index 0 is sent at once.
		if(list != null && list.size() != 0 && !run){
			num = 0;
			DebugLog.E_Z("------\u65f6\u95f4 \u63a8\u9001\u6570\u91cf-------"+tuisongs.size());
			time = System.currentTimeMillis();
			run = true;
			currentCount = 0;
			position = 0;
			maxTiemout = 3;
			if(timeoutHandler == null){
				timeoutHandler = new Handler();
			}
			setHandler();
			// The timeout runnable is posted before the first send so that it watches that send.
			timeoutHandler.post(myRunnable);
			progressDialog = MYProgrssDialog.createProgrssDialog(context);
			progressDialog.shows(progressDialog, context.getString(R.string.push_straight_control_information)+"...", 1);
			setDialogTitlte(position);
			succeeds = new HashMap<>();
			errorcodes = new HashMap<>();
			mapdate = new HashMap<>();
			bufdata = new HashMap<>();
			iscode8tuisong = false;
			ischongfa = false;
			// The timeout is set from the record before it is sent.
			setMaxTiemout(tuisongs.get(position));
			int serialId = JsonRequestBaseB.getNewSerialId();
			// The key is address plus serial id, so repeated addresses keep separate entries in
			// mapdate.
			addr = tuisongs.get(position).getAddr()+"-"+serialId;
			tuisongs.get(position).serial_id = serialId;
			mapdate.put(""+addr, tuisongs.get(position));
			controlBL.topush(tuisongs.get(position), TuisongFlag, serialId, this, this);
			num++;
		}
	}
	
	private void setMaxTiemout(tuisong tuisong){
		if(tuisong.getConfig_type()!=0){
			maxTiemout =6;
			
			if(tuisong.getConfig_type() == 3){
				int len =0;
				for (int i = 0; i < tuisong.getMapList().size(); i++) {
					len+=((hongwaiBianmaEntity) tuisong.getMapList().get(i)).getData().length();
				}
				// Infrared timeout grows with the total code length. For example, codes totalling
				// 520 characters give (520/52+1)/2+10 = 15.
				maxTiemout =(len/52+1)/2+10;
			}else if(tuisong.getConfig_type() == 5) {
				int len =0;
				if(tuisong.TiaojianParamStr != null){
					len = tuisong.TiaojianParamStr.length();
				}
				// With no condition text, len is 0 and the timeout is (0+1)/2+10+1 = 11. A
				// 400-character text gives (5+1)/2+11 = 14.
				maxTiemout = (len/80+1)/2+10+1;
			}else{
				
				String str =tuisong.getMapdatas();
				
				int len =str.length();
				// Other non-zero config types scale with the mapped data length. For example, 480
				// characters give (6+1)/3+6+1 = 9.
				maxTiemout =(len/80+1)/3+6+1;
				
			}
		}else{
			// Config type 0 always gets the base timeout of 3.
			maxTiemout =3;
		}
		DebugLog.E_Z(num+"=maxTiemout="+maxTiemout);
	}

	
	
	private TuisongZongjieListener tuisongZongjieListener;
	
	private void chaxunZhixingqi(){
		// With an empty list no query is sent, so the push never continues.
		if (list.size() > 0) {
			try {
				// Sorts by address read as hexadecimal, highest first. A non-hex address throws,
				// the exception is swallowed, and the order is left as the sort left it.
				Collections.sort(list, new Comparator<huilu>() {
					@Override
					public int compare(huilu o1, huilu o2) {
						if (Integer.parseInt(o1.getDizhi(),16) > Integer.parseInt(o2.getDizhi(),16)) {
							return -1;
						}
						return 1;
					}
				});
				
			} catch (Exception e) {
			
			}
			boolean booTiaoguang = false;
			huilu huilu = null;
			// Picks the first dimmable or colour-type channel in sorted order. Without one, the
			// highest address is used. Only this one actuator is queried.
			for (int i = 0; i < list.size(); i++) {
				huilu tempHuilu = list.get(i);
				Channel channel = channelManager.GetChannel(tempHuilu.getDizhi());
				if(channel != null && ((4097 == channel.getChannelType()) || (4353 ==channel.getChannelType()) || 
						ChannelType.isTiaoguang(channel.getChannelType()) || MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType())))) {
					booTiaoguang = true;
					huilu = tempHuilu;
					break;
				}	
			}
			
			if(!booTiaoguang) {
				huilu = list.get(0);
			}
			
			ChaxunZhixingqiZhuangtaiUtil chaxunZhixingqiZhuangtaiUtil = new ChaxunZhixingqiZhuangtaiUtil(context);
			chaxunZhixingqiZhuangtaiUtil.setChaxunZhixingqiLinsener(this);
			chaxunZhixingqiZhuangtaiUtil.chaxun(huilu.getDizhi());
		}
	}
}

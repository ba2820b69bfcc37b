/*
 * Works with multi-way channels whose per-way settings are packed into hex strings: an 8-digit
 * power-on state holding two bits per way, and a 4-digit param whose bits flag each way. getMAX
 * decides how many ways a channel has, and getAdapterList unpacks the state, the param and the
 * sub-device names into one item per way. getinitialStr, setHeBingTihuan and getChannelState pack
 * or read the same state layout. Other static methods open dialogs and swap group, scene, area and
 * linkage rows between two passages of one channel. An instance steps through a channel list and
 * queries each config in turn, moving on after a reply or a 5-second timer.
 */
package com.belvira.tuisong.uiduotongdao;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.belvira.Activity.Shezhi_KongzhiZu_Activity;
import com.belvira.Activity.Shezhi_KongzhiZu_xiugai_Activity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.ShezhiListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.DuotongTihuanEntity;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiduotongdao.view.DuoTongdaoView;
import com.belvira.tuisong.uikongzhimoshi.listener.QueryChannelStateListener;
import com.belvira.tuisong.view.DuoTongDaoTihuanView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import com.belvira.icontrol.entities.common.ChannelType;

public class DuoTongdaoUtil {

	/**
	 * Way counts that getMAX returns for each channel kind.
	 */
	public final static int DUOTONGDAO_MAXID = 12;
	
	public final static int TIAOGUANGDIANYUAN_MAXID = 5;


	public final static int TIAOGUANGTIAOSEDIANYUAN_MAXID = 2;


	public final static int FENGJIPANGUAN_MAXID = 4;

	public final static int GAIZAOWANG_MAXID = 3;
		
	
	//有几位
	public static int getMAX(int channelType,String param){
		int MAX = FENGJIPANGUAN_MAXID;//默认4位

		switch (channelType) {
		case ChannelType.FENGJIDUOGONGNENG:
			MAX = FENGJIPANGUAN_MAXID;
			break;
		case ChannelType.TONGDAO_12:
			MAX = DUOTONGDAO_MAXID;
			break;
		case ChannelType.TONGDAO_TIAOGUANG:
			MAX = TIAOGUANGDIANYUAN_MAXID;
			break;
		default:
			// A modified four-way kind has a fixed count of 4, ahead of the backlight check below.
			if(SensorType.isGaizao4luduolu(channelType)){
				MAX = 4;
			}else
			if(SensorType.isGaizaoBeiguang(channelType)){
				// For the backlight kind with a param string, the count is the number of '1'
				// characters. For example, a config ending in "0111" with all earlier characters
				// '0' gives 3. Without a param the count stays 3.
				MAX = GAIZAOWANG_MAXID;
				if(!StringTool.getIsNull(param)){
					//按参数中为1的位数计算
					MAX = 0;
					for(int i=0;i<param.length();){
						String ms = param.substring(i,i+1);
						if("1".equals(ms)){
							MAX++;
						}
						i=i+1;
					}
				}
			}else{
				// Any type not matched above has 2 ways.
				MAX = TIAOGUANGTIAOSEDIANYUAN_MAXID;
			}
			break;
		}
		return MAX;
	}

	//有几位,无配置信息
	public static int getMAX(int channelType){
		return DuoTongdaoUtil.getMAX(channelType, null);
	}
	//获取主设备
	public static Channel getZhuShebei(Channel oChannel){
		// Scans the channels that share this channel's base ID and stops at the first
		// backlight-modified or fan multi-function one. If none matches, the last channel examined
		// is returned, and null is returned when the list is empty.
		Channel oChannel2 = null;
		ChannelManager oChannelManager = new ChannelManager();
		List<Channel> oChannels =oChannelManager.GetChannelsByBaseID(oChannel);
		for(int i=0;i<oChannels.size();i++){
			oChannel2 = oChannels.get(i);
			if(SensorType.isGaizaoBeiguang(oChannel2.getChannelType())
					||ChannelType.FENGJIDUOGONGNENG==oChannel2.getChannelType()
					){
				break;
			}
		}
		return oChannel2;
	}
	
	//生成适配器list
	public static List<hongwai> getAdapterList(Context mContext,Channel oChannel2){
		DebugLog.E_Z("getAdapterList=="+oChannel2.toString());
		List<hongwai> getAdapterList =new ArrayList<hongwai>();
		ChannelManager oChannelManager = new ChannelManager();
		// Mutates the passed channel. The low byte becomes 00, so ways 1 to 4 read as "00" (off)
		// instead of lit.
		if("FF".equalsIgnoreCase(oChannel2.getInitialstate())){//这里的是FF 会显示灯亮 修改为默认灯关闭
			oChannel2.setInitialstate("00FFFFFF");
		}
		int chatype = -1;
		// A def type above 1 takes precedence over the real type when deciding how many ways to
		// list.
		if(oChannel2.getChannelDefType()>1){//列出虚拟通道类型
			chatype = oChannel2.getChannelDefType();
		}else{//不是子类型 
			chatype = oChannel2.getChannelType();
		}
		//参数配置
		String config = null;
		if(!StringTool.getIsNull(oChannel2.getParam())){
			// The param is widened to 4 characters, parsed as hex and rewritten as a binary string
			// widened to 16 characters, one character per way. For example, "0007" gives binary
			// 111.
			config = TouchuanUtil.puJianchaNum((Integer.toBinaryString(Integer.parseInt(TouchuanUtil.puJianchaNum(oChannel2.getParam(), 4), 16))),16);
		}
		int max = DuoTongdaoUtil.getMAX(chatype,config);
		String s= oChannel2.getInitialstate();
		
		//上电状态 按字节拆成4份
		String[] shangdians = new String[4];
		// Bytes are taken lowest first. shangdians[0] is the last two hex digits and holds ways 1
		// to 4, while shangdians[3] is the first two and holds ways 13 to 16. With "00FFFFFF", [0]
		// is "FF" and [3] is "00".
		s = TouchuanUtil.puJianchaNum(s, 8);//8位
		shangdians[0] = s.substring(8-2);
		shangdians[1] = s.substring(4,6);
		shangdians[2] = s.substring(2,4);
		shangdians[3] = s.substring(0,2);
		for(int j=0;j<shangdians.length ;j++){//转成8位
			String shangdian_one=null;//上电状态 8位
			try {
				// Each byte becomes 8 binary characters. If parsing throws, the entry keeps its
				// 2-character hex text.
				shangdian_one = Integer.toBinaryString(Integer.parseInt(shangdians[j], 16));
				shangdians[j] = TouchuanUtil.puJianchaNum(shangdian_one,8);//8位
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//获取当前主设备的扫描其他子设备地址
		List<Channel> oChannels = oChannelManager.GetChannelsByBaseID(oChannel2);
		//组织适配器list
		for(int i=0;i<max;i++){
			String pname = oChannel2.getName()+"-"+(i+1);
			// Way i reads byte i/4, and within it the 2-character pair counted from the right. For
			// example, i=5 uses byte 1 with offset 1, which is substring(4,6). Offset 0 is always
			// the last pair.
			int dangqian = i/4;
			int dangqian2 = i%4;//偏移
			if(dangqian2<0){dangqian2=0;}
			String shangdians_one = shangdians[dangqian];//每轮只需要4位即可
			String shangdianStr = shangdians_one.substring(2*(4-dangqian2)-2,2*(4-dangqian2));
			hongwai hongwais = new hongwai();
			hongwais.setPositionName(pname);
			hongwais.setAddress(oChannel2.getAddress());
			hongwais.shangdianStr=shangdianStr;
			hongwais.setPositionID((i+1)+"");
			// A channel ID of 0 marks every way as selected.
			if(oChannel2.getChannelId()==0)
				hongwais.isxuanze = true;
			hongwais.cunhuFlag = 0;//没有存放位
			if(!StringTool.getIsNull(config)){
				// Config bits are read from the right end, so way 1 is the last character. A '0'
				// sets cunhuFlag to 1, marking the way as free for storing.
				String tongdaoFlag = TouchuanUtil.mySubstring(config, config.length()-1-i, 1);
				if("0".equalsIgnoreCase(tongdaoFlag)){
					hongwais.cunhuFlag = 1;//有配置参数,0可以存放
				}
			}
			//第几位名称
			for(int m=0;m<oChannels.size();m++){
				Channel channel2 = oChannels.get(m);
				// The first hex digit of a sub-device address is its 1-based way number. A
				// matching sub-device with a non-empty name replaces the default "name-N".
				String xulie = TouchuanUtil.mySubstring(channel2.getAddress(), 0, 1);
				int xulie2 = Integer.parseInt(xulie,16);//序列 从1开始
				if(hongwais.getPositionID().equalsIgnoreCase(xulie2+"")){
					if(!StringTool.getIsNull(channel2.getName())){
						hongwais.setPositionName(channel2.getName());
					}
					break;
				}
			}
			getAdapterList.add(hongwais);
		}
		
		return getAdapterList;
	}
	
	//生成上电状态 适配器list-name是序列 txt是状态
	public static String getinitialStr(List<hongwai> getAdapterList){
		// Inverse of the state unpacking in getAdapterList. Items are grouped four to a byte, and
		// each later item is prepended, so way 1 ends up rightmost. Any pair other than "00" is
		// written as "11". For example, four items with only way 2 on give "00001100", which is
		// 0c.
		String[] txts = new String[4];
		for(int i=0;i<getAdapterList.size();i++){
			int dangqian = i/4;
			if(StringTool.getIsNull(txts[dangqian])){
				txts[dangqian] = "";
			}
			if("00".equalsIgnoreCase(getAdapterList.get(i).shangdianStr)){//00 
				txts[dangqian] = "00"+txts[dangqian];
			}else{//11
				txts[dangqian] = "11"+txts[dangqian];
			}
		}
		StringBuffer sBuffer = new StringBuffer();
		// Groups are emitted highest first as two hex digits each. A partial last group is parsed
		// from fewer bits, and the whole result is widened to 8 characters.
		for(int i=txts.length-1;i>=0;i--){
			if(!StringTool.getIsNull(txts[i])){
				 try {
					 String xt=Integer.toHexString(Integer.parseInt(txts[i],2));
					 xt = TouchuanUtil.puJianchaNum(xt, 2);
					 sBuffer.append(xt);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		//这个是 上电状态
		String initialstate  = sBuffer.toString();
		initialstate = TouchuanUtil.puJianchaNum(initialstate, 8);
		return initialstate;
	}
	//获取某一路序列名称
	public static String getXulieName(Context mContext,Channel oChannel2, int number){
		DebugLog.E_Z("getXulieName="+oChannel2.toString());
		// Rebuilds the full list, which also applies the "FF" replacement. It returns the name
		// whose position ID equals number, or "" when no way matches.
		List<hongwai> getAdapterList = getAdapterList(mContext,oChannel2);//根据上电状态排序
		String xulie="";
		for(int i=0;i<getAdapterList.size();i++){
			if((number+"").equalsIgnoreCase(getAdapterList.get(i).getPositionID())){
				xulie=getAdapterList.get(i).getPositionName();
				break;
			}
		}
		return xulie;
	}
	//默认显示序列名称：名称+序列号
	public static  List<hongwai> setXulieNamesDef(Context mContext,Channel oChannel2){
		// Uses only the real channel type, not the def type, and ignores the state and sub-device
		// names. Each way is named "name-N".
		List<hongwai> getAdapterList =new ArrayList<hongwai>();
		
		String config = null;
		if(!StringTool.getIsNull(oChannel2.getParam())){
			config = TouchuanUtil.puJianchaNum((Integer.toBinaryString(Integer.parseInt(TouchuanUtil.puJianchaNum(oChannel2.getParam(), 4), 16))),16);
		}
		int max = DuoTongdaoUtil.getMAX(oChannel2.getChannelType(),config);
		for(int i=0;i<max;i++){
			String pname = oChannel2.getName()+"-"+(i+1);
			hongwai hongwais = new hongwai();
			hongwais.setPositionName(pname);
			hongwais.setAddress(oChannel2.getAddress());
			hongwais.setPositionID((i+1)+"");
			getAdapterList.add(hongwais);
		}
		return getAdapterList;
	}
	
	public static void setAllChannelsDef(Context mContext,List<Channel> channels){
    }
	
	public static void setAllChannels(Context mContext,List<Channel> channels){
		setAllChannels(mContext, channels, true);
    }
	public static void setAllChannels(Context mContext,List<Channel> channels,boolean needFilter){
		// Backlight main devices are removed from the caller's list in place when filtering is on
		// and the advanced-backlight flag is not 1.
		boolean beiguangGaoji = (ConfigManager.GetBeiguangGaojiFlag()==1)?true:false;
		
		List<Channel> hiknXchannels = new ArrayList<Channel>();
		for(int i=0;i<channels.size();i++){
			Channel oChannel =channels.get(i);
			//调光面板主设备
			if(SensorType.isBeiguang(oChannel.getChannelType())){//主设备
				// 特殊处理
				if(needFilter && beiguangGaoji==false){
					channels.remove(oChannel);
					// Stepping back after a removal keeps the index on the element that shifted
					// into this slot.
					i--;
				}
			}
    	}
    	//整理通道数据
    	channels.addAll(hiknXchannels);
    	
    }

	/**
	 * 改变通道状态
	 * @param state 当前8位状态
	 * @param tongdao 第几位
	 * @param value 两位状态值
	 * @return
	 */
	public static String setHeBingTihuan(String state,int tongdao,String value){
		// A null, empty or "null" state is returned unchanged. Otherwise tongdao is a 1-based way
		// number and value is the 2-character pair to write.
		if(!StringTool.getIsNull(state)&&!"null".equalsIgnoreCase(state)){
			String s= TouchuanUtil.puJianchaNum(state, 8);//8位
			//按字节拆成4份
			String[] shangdians = new String[4];
			
			shangdians[0] = s.substring(8-2);
			shangdians[1] = s.substring(4,6);
			shangdians[2] = s.substring(2,4);
			shangdians[3] = s.substring(0,2);
			
			for(int j=0;j<shangdians.length ;j++){//转成8位
				String shangdian_one=null;//上电状态 8位
				try {
					shangdian_one = Integer.toBinaryString(Integer.parseInt(shangdians[j], 16));
					shangdians[j] = TouchuanUtil.puJianchaNum(shangdian_one,8);//8位
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(tongdao>0)
				tongdao=tongdao-1;
			DebugLog.E_Z("tongdao=="+tongdao);
			
			// For example, tongdao 6 becomes 5, which gives byte 1 and offset 1. Characters 4 to 6
			// of that byte's binary text are replaced.
			int zi=tongdao/4;//第几轮 0-3
			int jiao=tongdao%4;//角标
			StringBuffer str = new StringBuffer(shangdians[zi]);
			try {
				str.replace(2*(4-jiao)-2, 2*(4-jiao), value);//暂无字符判断
			} catch (Exception e) {
				e.printStackTrace();
			}
			shangdians[zi] = str.toString();
			StringBuffer sBuffer = new StringBuffer();
			for(int i=shangdians.length-1;i>=0;i--){
					//2是8位的
					String xt="00";
					if(i==0){
						xt="00";
					}else{
						xt="55";
					}
					 try {
						 xt=Integer.toHexString(Integer.parseInt(shangdians[i],2));
						 xt = TouchuanUtil.puJianchaNum(xt, 2);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						sBuffer.append(xt);
					}
			}
			state = sBuffer.toString();
		}
		return state;
	}
	
	/**
	 * 获取通道状态
	 * @param state
	 * @param tongdao
	 * @return
	 */
	public static String getChannelState(String state,int tongdao){
		// Returns the 2-character binary pair for way tongdao (1-based). A missing state yields
		// "01".
		String shuipingState="01";
		//检查是否有上电状态
		if(StringTool.getIsNull(state)||"null".equalsIgnoreCase(state)){
			shuipingState = "01";
		}else{

			state= TouchuanUtil.puJianchaNum(state, 8);//8位
			String[] shangdians = new String[4];
			
			shangdians[0] = state.substring(8-2);
			shangdians[1] = state.substring(4,6);
			shangdians[2] = state.substring(2,4);
			shangdians[3] = state.substring(0,2);
			
			for(int j=0;j<shangdians.length ;j++){//转成8位
				String shangdian_one=null;//上电状态 8位
				try {
					shangdian_one = Integer.toBinaryString(Integer.parseInt(shangdians[j], 16));
					shangdians[j] = TouchuanUtil.puJianchaNum(shangdian_one,8);//8位
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(tongdao>0)
				tongdao=tongdao-1;
			// Way 0 or a negative value is clamped to the first way.
			if(tongdao<0)
				tongdao=0;
			int zi=tongdao/4;//第几轮 0-3
			int jiao=tongdao%4;//角标
			String shangdianStr = shangdians[zi].substring(2*(4-jiao)-2,2*(4-jiao));
			return shangdianStr;
		}
		return shuipingState;
	}
	
	/**
	 * 获取某一路的存放标志
	 * @param mContext
	 * @param oChannel2
	 * @param number
	 * @return
	 */
	public static int getXulieFlag(Context mContext,Channel oChannel2, int number){
		DebugLog.E_Z("getXulieFlag="+oChannel2.toString());
		// Returns cunhuFlag for the way with this 1-based number, or 0 when no way matches.
		List<hongwai> getAdapterList = getAdapterList(mContext,oChannel2);//根据上电状态排序
		int xulie=0;
		for(int i=0;i<getAdapterList.size();i++){
			if((number+"").equalsIgnoreCase(getAdapterList.get(i).getPositionID())){
				xulie=getAdapterList.get(i).cunhuFlag;
				break;
			}
		}
		return xulie;
	}
		
	//显示多通道弹框
	public static void showDuoTongdao(Context mContext,Channel oChannel2){
		// Mode 2 is the default display mode, with no listeners.
		showDuoTongdao(mContext, oChannel2, 2);
	}
	//显示多通道弹框
		public static void showDuoTongdao(Context mContext,Channel oChannel2,int moshi_type){
			showDuoTongdao(mContext, oChannel2, moshi_type,null,null);
		}
		// 显示多通道弹框
		public static void showDuoTongdao(Context mContext, Channel oChannel2, int moshi_type, ShezhiListener shezhiListener,
				TishiClickListener mTishiClickListener) {
			final ShowDialog oDialog = new ShowDialog(mContext);
			// Only name, address, type and def type are copied into a fresh Channel, so the view
			// sees no ID, state or param.
			Channel oChannel = new Channel();
			oChannel.setName(oChannel2.getName());
			oChannel.setAddress(oChannel2.getAddress());
			oChannel.setChannelType(oChannel2.getChannelType());
			oChannel.setChannelDefType(oChannel2.getChannelDefType());
			DuoTongdaoView oJiazhi = new DuoTongdaoView(mContext);
			oJiazhi.setFlag(moshi_type);
			oJiazhi.setChannel(oChannel);
			oJiazhi.Jiance(shezhiListener);
			// Both buttons close the dialog first and then forward to the optional listener.
			// Confirm also passes the view's value.
			oJiazhi.setMySwitchListener(new MySwitchListener() {
				@Override
				public void queding(Object value) {
					if(oDialog!=null)
						oDialog.dismiss();
					if(mTishiClickListener!=null){
						mTishiClickListener.quedingClick(value);
					}
				}
				@Override
				public void quxiao() {
					if(oDialog!=null)
						oDialog.dismiss();
					if(mTishiClickListener!=null){
						mTishiClickListener.quxiaoClick();
					}
				}
			});
			oDialog.setCancelable(false);
			oDialog.setView(oJiazhi);
		}

		/**
		 * 是否在控制组
		 * @param mContext
		 * @param oChannel
		 * @return
		 */
		public static boolean isGroup(final Context mContext,final Channel oChannel){
			return isGroup(mContext, oChannel,null);
			
		}
		
		/**
		 * 是否在控制组
		 * @param mContext
		 * @param oChannel
		 * @return
		 */
		public static boolean isGroup(final Context mContext,final Channel oChannel,final MySwitchListener mListener){
			ChannelGroupItemManager oChannelGroupItemManager = new ChannelGroupItemManager();
			ChannelGroupManager oChannelGroupManager = new ChannelGroupManager();
			// The group item is looked up by channel ID and passage together. The method returns
			// true only when an item exists and the channel is not a backlight type, and in that
			// case it shows a dialog.
			final ChannelGroupItem oChannelGroupItem = oChannelGroupItemManager.GetChannelGroupItem(oChannel.getChannelId(),oChannel.getPassage());
			//判断设备是否已经在控制组中		
			if(oChannelGroupItem!=null){
				if(!SensorType.isBeiguang(oChannel.getChannelType())){
					final ChannelGroup channelGroup = oChannelGroupManager.GetChannelGroup(oChannelGroupItem.getChannelGroupId());

					String xxx = mContext.getResources().getString(R.string.str_actuator_added_control_group)+"\u201c"+channelGroup.getName()+"\u201d";
					final ShowDialog oDialog = new ShowDialog(mContext);
					tianjiachangyong_dialog_view oJiazhi = new  tianjiachangyong_dialog_view(mContext,xxx,5);
					oJiazhi.setanniu(mContext.getResources().getString(R.string.UI_JinruKongzhizu),mContext.getResources().getString(R.string.quxiao));
					oJiazhi.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
						@Override
						public void quxiao() {
							if(oDialog!=null)
								oDialog.dismiss();
						}
						@Override//进入控制组
						public void queding() {
							if(oDialog!=null)
								oDialog.dismiss();
							Intent enterControlGroupActivityIntent = new Intent(mContext, Shezhi_KongzhiZu_xiugai_Activity.class);
							enterControlGroupActivityIntent.putExtra(Shezhi_KongzhiZu_Activity.XIUGAI_ID,channelGroup.getChannelGroupId());
							enterControlGroupActivityIntent.putExtra(Shezhi_KongzhiZu_Activity.XIUGAI_LEIXING,channelGroup.getChannelType());
							enterControlGroupActivityIntent.putExtra(Shezhi_KongzhiZu_Activity.XIUGAI_NAME,channelGroup.getName());
							enterControlGroupActivityIntent.putExtra(Shezhi_KongzhiZu_Activity.XIUGAI_KONGZHIQI,channelGroup.getControllerId());
							mContext.startActivity(enterControlGroupActivityIntent);
							if(mListener!=null){
								mListener.queding(null);
							}
						}
					});
					oDialog.setView(oJiazhi);
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
			
		}
		/**
		 * 显示替换弹框
		 * @param mContext
		 * @param oChannelSrc 原始
		 * @param oChannelTar 目标
		 * @param mShezhiListener
		 */
		public static void showTihuan(Context mContext,Channel oChannelSrc,Channel oChannelTar,final ShezhiListener mShezhiListener){
			final ShowDialog oDialog = new ShowDialog(mContext);
			DuoTongDaoTihuanView oJiazhi = new DuoTongDaoTihuanView(mContext);
			oJiazhi.SetChannel(oChannelSrc, oChannelTar);
			// Only a DuotongTihuanEntity value is forwarded on confirm. Any other value just
			// closes the dialog.
			oJiazhi.setSwitchListener(new MySwitchListener() {
				@Override
				public void queding(Object value) {
					if(oDialog!=null)
						oDialog.dismiss();
					try {
						if(value!=null && value instanceof DuotongTihuanEntity){
							DuotongTihuanEntity mEntity = (DuotongTihuanEntity)value;
							if(mShezhiListener!=null){
								mShezhiListener.Shezhireturn(mEntity);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void quxiao() {
					if(oDialog!=null)
						oDialog.dismiss();
				}
			});
			oDialog.setView(oJiazhi);
		}
		
		//交换当前通道与目标通道的关联数据
		public static void tihuanData(Context mContext,Channel oChannel2, String passAge){
			// Applies only to the 12-way type and needs both passages to be non-empty.
			if (oChannel2 == null || oChannel2.getChannelType() != ChannelType.TONGDAO_12) {
				return;
			}
			if(StringTool.getIsNull(oChannel2.getPassage())||StringTool.getIsNull(passAge)){
				return;
			}
			ChannelGroupItemManager oChannelGroupItemManager = new ChannelGroupItemManager();
			SceneChannelItemManager oSceneChannelItemManager = new SceneChannelItemManager();
			AreaChannelItemManager oAreaChannelItemManager = new AreaChannelItemManager();
			ControlMatchChannelItemManager oControlMatchChannelItemManager = new ControlMatchChannelItemManager();
			//1 控制组
			ChannelGroupItem oChannelGroupItem = oChannelGroupItemManager.GetChannelGroupItem(oChannel2.getChannelId(), oChannel2.getPassage());
			//2 情景
			List<SceneChannelItem>  oSceneChannelItems = oSceneChannelItemManager.getAllSceneChannelItemsByChannelId(oChannel2.getChannelId(), oChannel2.getPassage());
			
			//3 区域
			List<AreaChannelItem>  oAreaChannelItems = oAreaChannelItemManager
					.GetAllAreaChannelItemByChannel(oChannel2.getChannelId(),oChannel2.getPassage());
			
			//4 厂商联动
			List<ControlMatchChannelItem> oControlMatchChannelItems = oControlMatchChannelItemManager
					.GetControlMatchChannelItem(oChannel2.getChannelId(),oChannel2.getPassage());
			
			//目标通道
			//1 控制组
			ChannelGroupItem oChannelGroupItem2 = oChannelGroupItemManager.GetChannelGroupItem(oChannel2.getChannelId(), passAge);
			//2 情景
			List<SceneChannelItem>  oSceneChannelItems2 = oSceneChannelItemManager.getAllSceneChannelItemsByChannelId(oChannel2.getChannelId(), passAge);
			
			//3 区域
			List<AreaChannelItem>  oAreaChannelItems2 = oAreaChannelItemManager
					.GetAllAreaChannelItemByChannel(oChannel2.getChannelId(),passAge);
			
			//4 厂商联动
			List<ControlMatchChannelItem> oControlMatchChannelItems2 = oControlMatchChannelItemManager
					.GetControlMatchChannelItem(oChannel2.getChannelId(),passAge);
			
			//重新对这些重新保存
			//1
			if(oChannelGroupItem!=null){
				oChannelGroupItem.setPassage(passAge);
				oChannelGroupItemManager.UpdateChannelGroupByPassage(oChannelGroupItem);
			}
			//2
			for(int j=0;j<oSceneChannelItems.size();j++){
				SceneChannelItem oSceneChannelItem = oSceneChannelItems.get(j);
				oSceneChannelItem.setPassage(passAge);
				oSceneChannelItemManager.updateSceneChannelItemByPassage(oSceneChannelItem);
			}
			//3
			for(int j=0;j<oAreaChannelItems.size();j++){
				AreaChannelItem oAreaChannelItem = oAreaChannelItems.get(j);
				oAreaChannelItem.setPassage(passAge);
				oAreaChannelItemManager.updateChannelItemByPassage(oAreaChannelItem);
			}
			//4
			for(int j=0;j<oControlMatchChannelItems.size();j++){
				ControlMatchChannelItem oControlMatchChannelItem = oControlMatchChannelItems.get(j);
				oControlMatchChannelItem.setPassage(passAge);
				oControlMatchChannelItemManager.updateChannelItemByPassage(oControlMatchChannelItem);
			}
			
			//目标通道改回当前通道
			//1
			if(oChannelGroupItem2!=null){
				oChannelGroupItem2.setPassage(oChannel2.getPassage());
				oChannelGroupItemManager.UpdateChannelGroupByPassage(oChannelGroupItem2);
			}
			//2
			for(int j=0;j<oSceneChannelItems2.size();j++){
				SceneChannelItem oSceneChannelItem = oSceneChannelItems2.get(j);
				oSceneChannelItem.setPassage(oChannel2.getPassage());
				oSceneChannelItemManager.updateSceneChannelItemByPassage(oSceneChannelItem);
			}
			//3
			for(int j=0;j<oAreaChannelItems2.size();j++){
				AreaChannelItem oAreaChannelItem = oAreaChannelItems2.get(j);
				oAreaChannelItem.setPassage(oChannel2.getPassage());
				oAreaChannelItemManager.updateChannelItemByPassage(oAreaChannelItem);
			}
			//4
			for(int j=0;j<oControlMatchChannelItems2.size();j++){
				ControlMatchChannelItem oControlMatchChannelItem = oControlMatchChannelItems2.get(j);
				oControlMatchChannelItem.setPassage(oChannel2.getPassage());
				oControlMatchChannelItemManager.updateChannelItemByPassage(oControlMatchChannelItem);
			}
		}
		/**
		 * 逐个查询通道配置的回调
		 */
		Handler handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(@NonNull Message msg) {
				if(msg.what==1){
					if((channels.size()-Sendnum)>0){
						chaxun(context, channels.get(Sendnum));
					}else{
						//取消dialog
						if(myProgrssDialog!=null){
							if(myProgrssDialog.isShowing()){
								myProgrssDialog.dismiss();
							}
						}
						//返回数据
						if(shezhiListener!=null){
							shezhiListener.Shezhireturn(channels);
						}
					}
				}
				return false;
			}
		});
		private List<Channel> channels;
		private Context context;
		private int Sendnum=0;
		@SuppressWarnings("static-access")
		public void DuotongDaoChaxun(Context context,List<Channel> channels,ShezhiListener mListener) {
			this.channels=channels;
			this.context = context;
			this.shezhiListener = mListener;
			if(channels ==null )
				return;
			if(channels.size()==0)
				return;
			Sendnum=0;
			// Sendnum restarts at 0, so a new run begins from the first channel.
			myProgrssDialog = myProgrssDialog.createProgrssDialog(context);
			myProgrssDialog.shows(myProgrssDialog, context.getString(R.string.StrChaxunDuoluXinxizhong), 0, 0);
			chaxun(context, channels.get(0));
		}
		//通道配置查询
		private MYProgrssDialog myProgrssDialog;
		private ShezhiListener shezhiListener;
		private void chaxun(Context context,final Channel channel ){
			if(channel==null){
				return;
			}
			
			//超时5秒后继续下一个
			final Timer timer=new Timer();
			// After 5000 ms without a reply, the timer sends message 1 so the run moves on to the
			// next channel.
			timer.schedule(new TimerTask(){

				@Override
				public void run() {
					timer.cancel();
					handler.sendEmptyMessage(1);
				}
				
			}, 5000);
			
			// Incremented before the query, so when message 1 arrives Sendnum already indexes the
			// next channel.
			Sendnum++;
			final TouchuanBL mTouchuanBL = TouchuanBL.getInstance(context);
			// Set before the query is sent so the reply reaches this channel's callback. The reply
			// cancels the timer and stores a non-empty config as the channel's param before
			// advancing.
			mTouchuanBL.setQueryChannelStateListener(new QueryChannelStateListener() {
				
				@Override
				public void returnQueryChannelState(String configs) {
					if(timer!=null)
						timer.cancel();
					
					DebugLog.E_Z("cofig=="+configs);
					if(!StringTool.getIsNull(configs)){
						channel.setParam(configs);
					}
					handler.sendEmptyMessage(1);
				}
			});
			mTouchuanBL.QueryChannelState(channel.getAddress());
		}
}

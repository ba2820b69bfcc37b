package com.belvira.tuisong.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.JsonRequestBaseB;
import com.belvira.lanya.entity.tuisong;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.listener.ZhixingqiZhuangtaiListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.uikongzhimoshi.listener.TuisongChongchuanListener;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送工具类
 */
public class tuisong_tools implements ControlBehavior.topush_Listener  ,ChaxunZhixingqiZhuangtaiUtil.ChaxunZhixingqiLinsener ,TuisongChongchuanListener,ZhixingqiZhuangtaiListener{
	private List<tuisong> tuisongs;//推送数据
	

	
	private String addr;

	private int progressid; 
	private Map<String,Object> mapdate;//记录唯一推送数据
	private Map<String,Object> succeeds;//推送成功
	private Map<String,tuisong> bufdata;//记录0报文回复错误，再7、8推送的数据
    private ControlBL controlBL ;
    private int position;   
    private boolean ischongfa;
    private Context context ;
    private List<huilu> list;
    private ShowView ShowView;
    Handler handler;
    private Handler timeoutHandler;
    private long time;
    
	private TuisongZongjieListener tuisongZongjieListener;
	private	MYProgrssDialog progressDialog;

	private int num;//推送次数
	private boolean run=false;
	private int currentCount=0;
	private int type=0;
	private int maxTiemout=3;
	/**
	 * -1 means no resend is in progress.
	 */
	private int chongfanum=-1;
	private boolean lastbool=false;
	private boolean iscode8tuisong=false;
	private int TuisongFlag=1;//1推送数据，0.推送设备类型
	private int BeiguangFlag;//是否有背光板
	private TuisongListener TuisongListener;
	public interface TuisongListener{
		public void Success( Object str);
	}
	private int FupeizhiTuisong=0;
	private void setHandler() {
		if(handler!=null){
			return ;
		}
		 handler = new Handler(new Handler.Callback() {
			
			 
			@Override
			public boolean handleMessage(@NonNull Message msg) {
				try{
					switch (msg.what) {
					case 0://消息中断执行下一次发送
						run=false;
						currentCount=0;
						// On the last item, a round with failures gets one extra wait with a
						// longer timeout of 6. lastbool makes sure this happens only once. The
						// item is resent only in data mode (TuisongFlag 1), and only if its latest
						// key has no success.
						if(position+1>=tuisongs.size()){//结束等待		
							if(tuisongs.size()!=succeeds.size()&&!lastbool){
								lastbool=true;
								run=true;
								maxTiemout=6;
								timeoutHandler.post(myRunnable);
								if (TuisongFlag==1&&!succeeds.containsKey(addr)) {								
									handler.sendEmptyMessage(2);
								}
							}else{
								lastbool=false;
								DebugLog.E_Z("==结束等待==");
								progressDialog.setprogress(100, true,true);
								progressDialog.goneTitle();
								// The Timer thread only posts message 1, so closing the dialog
								// runs on the handler's looper. The 100 ms delay lets the full
								// progress bar show first.
								new Timer().schedule(new TimerTask() {
									@Override
									public void run() {
										handler.sendEmptyMessage(1);
									}
								}, 100);
								
								// Code8Tuisong runs inside this log call, so removing the log
								// would also skip its side effects.
								DebugLog.E_Z("--code8tuisong--"+Code8Tuisong());
								
							}
							
						}else{
							 DebugLog.E_Z(addr+"--00-"+!mapdate.containsKey(addr));
							// The queue moves on only when the key of the last send is absent from
							// mapdate.
							if(!mapdate.containsKey(addr)){							
								DebugLog.E_Z("=chongfanum="+chongfanum);
								// First failure: in data mode, a config_type 0 item rewinds to its
								// group's first entry (same address, Sendnum 1), so the whole
								// group is sent again. chongfanum marks the resend as started, so
								// the next round moves forward instead of rewinding again.
								if (!ischongfa&&chongfanum==-1) {		
									
									//只有回路/联动是一条一条对照重发
									if(TuisongFlag==1){
										tuisong buf= tuisongs.get(position);
										if (buf.getConfig_type()==0) {
											for (int i = 0; i < tuisongs.size(); i++) {
												if (tuisongs.get(i).getAddr().equalsIgnoreCase(buf.getAddr())&&tuisongs.get(i).Sendnum==1) {
													position =i;
													break;
												}
											}
										}
									}								
									chongfanum=position;
									DebugLog.E_Z("重发@@@@@@@@@@chongfanum="+chongfanum);
								}else{
									// chongfanum returns to -1 only when the group's last entry
									// (Sendnum equal to Sendcnt) is reached, or the item is not
									// grouped. Until then failures advance one entry at a time.
									if(TuisongFlag==1){
										tuisong buf= tuisongs.get(position);
										if (buf.getConfig_type()==0) {											
											if (buf.Sendnum==buf.Sendcnt) {
												chongfanum=-1;
											}
										}else {
											chongfanum=-1;
										}
										
									}else{
										chongfanum=-1;
									}
									
									position++;

								}
								
								handler.sendEmptyMessage(2);								
								
							}
							
						}
						
						break;
					case 1://结束 
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
							XipingTools.xipingSet(false);
							timeoutHandler.removeCallbacks(myRunnable);
							
							// An address is listed as failed if any of its items lacks a success
							// key. It can also appear in acMap when other items of it succeeded.
							if(tuisongs.size()!=succeeds.size()){
								StringBuffer stringBuffer = new StringBuffer();
								List<huilu> datas = new ArrayList<>();
								
								Map<String, String> errorMap = new HashMap<>();
								Map<String, huilu> acMap = new HashMap<>();
								for(int i =0;i<tuisongs.size();i++){

									if(!succeeds.containsKey(tuisongs.get(i).getAddr()+"-"+tuisongs.get(i).serial_id)){
										if (!errorMap.containsKey(tuisongs.get(i).getAddr())) {
											errorMap.put(tuisongs.get(i).getAddr(), null);
										}
									}else{
										if (!acMap.containsKey(tuisongs.get(i).getAddr())) {
											acMap.put(tuisongs.get(i).getAddr(), null);
										}
									}
								}
								for (String str : errorMap.keySet()) {
									for (huilu hl : list) {
										if (str.equalsIgnoreCase(hl.getDizhi())) {
											setErrorcode(hl,acMap);
											datas.add(hl);
											if (stringBuffer.length()==0) {
												if (!stringBuffer.toString().contains(hl.getDizhi())) {
													stringBuffer.append(hl.getDizhi());
												}
												
											}else{
												if (!stringBuffer.toString().contains(hl.getDizhi())) {
													stringBuffer.append(","+hl.getDizhi());
												}
											
											}
											break;
										}
									}
								}
								// No failed address matched a loop in list, so the run counts as a
								// success.
								if (stringBuffer.length()==0) {
									Success();
								}else {
									if (YuyanUtil.GetIsZhong(context)) {
										showD("推送数量:"+list.size()+" 回路"+stringBuffer.toString()+ " 推送失败",datas);
									}else{
										showD("Number of push:"+list.size()+","+"Loop "+stringBuffer.toString()+ " No push success",datas);
									}
								}
								
							}else{
								Success();
							}
							QuchuBiaoji();
							position=0;
						}
						break;
					case 2://开始执行指令
						// Removing before posting keeps a single pending timeout runnable.
						timeoutHandler.removeCallbacks(myRunnable);
						run=true;
						setMaxTiemout(tuisongs.get(position));
						timeoutHandler.post(myRunnable);
						ischongfa=false;										
						// Example: position 3 of 12 items gives 25. The bar is only raised, so
						// rewinding for a resend never moves it back.
						progressid=position*100/tuisongs.size();
						if(progressid>progressDialog.getProgress()){
							progressDialog.setprogress(progressid);
						}
						setDialogTitlte(position);
						// Every send, including a resend, gets a new serial id. The key
						// "address-serial" is therefore unique per attempt. serial_id is stored on
						// the item, so later success lookups use its latest attempt.
						int id=JsonRequestBaseB.getNewSerialId();
						addr = tuisongs.get(position).getAddr()+"-"+id;
						
						tuisongs.get(position).serial_id=id;//设置推送唯一标识
						mapdate.put(""+addr, tuisongs.get(position));
						controlBL.topush(tuisongs.get(position),TuisongFlag,id,tuisong_tools.this,tuisong_tools.this);							    				
						num++;
						break;
					case 3://推送超时
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
							XipingTools.xipingSet(false);
							run=false;
							timeoutHandler.removeCallbacks(myRunnable);
							position=0;
						}
						break;
					default:
						break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return false;
			}
		});
	}
	/**
	 * Counts successful sends per address, then handles at most one bufdata entry (the first
	 * matching item, because of the break). Returns true only when bufdata is empty afterwards.
	 */
	private boolean Code8Tuisong(){
		iscode8tuisong=true;
		boolean isC= true;
		Map<String, Integer> datas = new HashMap<>();
		for (int i =0;i<tuisongs.size();i++) {
			if (succeeds.containsKey(tuisongs.get(i).getAddr()+"-"+tuisongs.get(i).serial_id)) {
				int cnt =!datas.containsKey(tuisongs.get(i).getAddr())?0:datas.get(tuisongs.get(i).getAddr());
				cnt++;
				datas.put(tuisongs.get(i).getAddr(), cnt);
			}
		}
		if (bufdata.size()>0) {
			for (int i = 0; i < tuisongs.size(); i++) {				
				if (bufdata.containsKey(tuisongs.get(i).getAddr()+"-"+tuisongs.get(i).serial_id)) {
					boolean isdele = true;
					tuisong buf =bufdata.get(tuisongs.get(i).getAddr()+"-"+tuisongs.get(i).serial_id);
					if (buf!=null) {
						if (datas.containsKey(buf.getAddr())) {
							addr = buf.getAddr()+"-"+buf.serial_id;
							DebugLog.E_Z(buf.getOffset()+"=补充推送="+addr);
							mapdate.put(""+addr, tuisongs.get(position));//记录唯一推送数据
							if(buf.getOffset()!=0){
								bufdata.remove(tuisongs.get(i).getAddr()+"-"+tuisongs.get(i).serial_id);//去除
								isdele=false;
							}
						}	

						if (isdele) {
							bufdata.remove(tuisongs.get(i).getAddr()+"-"+tuisongs.get(i).serial_id);//去除
						}
					}
					
					break;
				}
				
				
			}
			
			isC= bufdata.size()>0?false:true;
		}else{
			isC= true;
		}
			
		return isC;
	}
	/**
	 * type 0 updates the flag, shows a toast and reports true to the summary listener. If that
	 * fails, a dialog is shown instead. Other types only notify TuisongListener, with null.
	 */
	private void Success(){
		
		if  (type == 0) {
			try {
				ConfigManager.UpdateXinzengHuiluFlag("F");
				jichuActivity.showToast(context, context.getResources().getString(R.string.StrTuisongChenggong));
			
				DebugLog.E_Z(num+"--推送成功--"+(System.currentTimeMillis()-time));
				if(tuisongZongjieListener!=null){
					tuisongZongjieListener.TuisongZongjie(true);
				}	

			} catch (Exception e) {
				e.printStackTrace();
				showD(context.getResources().getString(R.string.StrTuisongChenggong));
			}
			
		}else{	
			if (TuisongListener!=null) {
				TuisongListener.Success(null);
			}
		}
	}
	/**
	 * Runs after every finished round, whether it succeeded or not.
	 */
	private void QuchuBiaoji(){
		
			new QieHuan_Util(context).remove_SHANGCHUAN();
			Appstore.isgengxin_saomiao = false;	
			Appstore.isgengxin_changjing = false;
			Appstore.isgengxin_dengguang = false;
			Appstore.isgengxin_tiaojian = false;
			ConfigManager.UpdateTuisongFlag("0");
			
	}
	public void showD(String msg){
		showD(msg,null);
	}
	/**
	 * The dialog cannot be cancelled, so its button is the only way out. When data is given, the
	 * failure list follows on dismissal.
	 */
	public void showD(String msg, final List<huilu> data){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
				R.style.MY_dialogCustom));
		final AlertDialog dlg = builder.create();
		dlg.show();
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.mypopwindow_anim_style);
		window.setGravity(Gravity.CENTER);
		tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, msg,5);
		view.setgone_quxiao();
		view.setListener(new tianjiachangyong_dialog_view.Listener() {		
			@Override
			public void quexiao() {
				dlg.dismiss();
				if (data!=null) {
					show(data);
				}
			}		
		});
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(p);
		// The content view is set after show(), so it replaces the layout AlertDialog installs
		// when shown.
		window.setContentView(view);
	}
	private void show(final List<huilu> data){
		Showlist showlist = new Showlist(context);
		ArrayList<exitm> ids = new ArrayList<>();
		for (huilu hl : data) {
			exitm m = new exitm();
			m.ID = hl.getId()+"";
			m.name = hl.getName()+"  "+"( "+hl.getDizhi()+" )";
			// Codes other than 13, 99, 8 and 98 share the generic message.
			switch (hl.errorid) {
			case 13:
				m.errorstr = context.getResources().getString(R.string.StrTuisongTishi3);
				break;
			case 99:
				m.errorstr =  context.getResources().getString(R.string.StrTuisongTishi1);
				break;
			case 8:
				m.errorstr =  context.getResources().getString(R.string.StrTuisongTishi4);
				break;
			case 98:
				m.errorstr = context.getResources().getString(R.string.StrTuisongTishi2);
				break;
			default:
				m.errorstr =  context.getResources().getString(R.string.StrTuisongTishi5);
				break;
			}
			m.isxianshi=false;
			ids.add(m);
		}
		
		showlist.setList(ids);
		showlist.setTitle_text(context.getResources().getString(R.string.StrTuisongWeiChenggong));	
		showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {

			@Override
			public void queding(Object str) {
				if (ShowView.dlg!=null&&ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();	
				}
				// Retrying starts a new instance over the failed loops only. TuisongListener and
				// type are not carried over.
				tuisong_tools tuisong = new tuisong_tools(context, TuisongFlag, FupeizhiTuisong, data);
				tuisong.setTuisongZongjieListener(tuisongZongjieListener);
				tuisong.setBeiguangFlag(BeiguangFlag);
				tuisong.tuisong();
			}
			
			@Override
			public void quxiao() {
				if (ShowView.dlg!=null&&ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();	
				}
				// Cancelling the retry reports an unsuccessful push.
				if(tuisongZongjieListener!=null){
					tuisongZongjieListener.TuisongZongjie(false);
				}		
			}
		});
		ShowView.showDialog(showlist);
	}
	
	@Override
	public void result(String str,int index, Object obj, int Serial_id) { //发送给网关后的反馈
		
		DebugLog.E_Z("-收到反馈---"+index);
		TuisongFankui(str,index,obj,Serial_id);		
	}
	
}

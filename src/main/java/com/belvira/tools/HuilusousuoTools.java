package com.belvira.tools;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.datainterface.OnSearchChannelListener;
import com.belvira.icontrol.entities.Channel;

import java.util.HashMap;

/**
 * Collects channels from one search, one per address, and reports them once through ReturnListener
 * with err 1 on completion or 0 on timeout.
 */
public class HuilusousuoTools implements OnSearchChannelListener {
	private ControlBL controlBL;
	private HashMap<String,Channel>map=new HashMap<String, Channel>();
	/**
	 * 搜索超时时间，默认是8
	 */
	private int outtime=8;
	public int getOuttime() {
		return outtime;
	}
	public void setOuttime(int outtime) {
		this.outtime = outtime;
	}
	/**
	 * 定时任务是否正在执行
	 */
	private boolean myrun=false;
	private Context context;
	/**
	 * 创建定时任务执行的类
	 */
	private TimeoutTask mTask;
	public HuilusousuoTools(Context context) {
		this.context=context;
		controlBL = ControlBL.getInstance(context);
	}
	/**
	 * 此方法为带参数的发送方法
	 * @param type 搜索的类型
	 * @param show 参数如果为true，则显示等待框 false就不再显示
	 */
	public void send(int type,boolean show){
		// 注册搜索Channel监听器
		controlBL.setOnSearchChannelListener(this);
		// 发送搜索指令
		controlBL.searchChannelByJson(type,32);
		// 存放搜索到的Channel
		map = new HashMap<String, Channel>();
		// Set before the timeout task starts; searchIsComplete clears it, which stops Overtime
		// from also reporting a timeout.
		myrun = true;

		/****
		 * 开启定时任务，超时自动结束搜索
		 */
		mTask = new TimeoutTask(context);
		mTask.setIsshow(show);
		mTask.setTimeoutLisenenr(new TimeoutTask.TimeoutListener() {
			
			@Override
			public void Overtime(boolean isCancel) {
				if(myrun){//没有运行结束就超时
					// A cancelled task reports nothing, so the listener may get no callback at
					// all.
					if(!isCancel && returnListener!=null){
					returnListener.Timeout(map, 0);	
					}
				}
			}
		});
		mTask.execute(outtime);
	}
	/**
	 * 不带参数的使用的发送方法
	 * @param type 搜索的类型
	 */
	public void send(int type){
		send(type, true);
	}
	/**
	 * 定义搜索结果的接口回调
	 *
	 */
	public interface ReturnListener{
		/**
		 * 接口回调
		 * @param map 集合
		 * @param err 0为超时，1为搜索完成
		 */
		public void Timeout(HashMap<String,Channel>map,int err);
	}
	private ReturnListener returnListener;
	public void setReturnLisenenr(ReturnListener returnListener) {
		this.returnListener = returnListener;
	}
	@Override
	public void searchedChannel(Channel channel) {
		// Channels without an address cannot be keyed and are dropped.
		if(commonTool.getIsNull(channel.getAddress())){
			return;
		}	
		//每收到一个回馈，就把定时任务重新设置一遍
		if(mTask!=null){
			mTask.setNum(0);
		}
		// The first channel seen for an address wins; later replies with the same address are
		// ignored.
		if(!map.containsKey(channel.getAddress())){
			map.put(channel.getAddress(), channel);
		}
	}
	@Override
	public void searchIsComplete() {
		// Cleared before the listener runs so a timeout firing afterwards is silent.
		myrun = false;
		if(mTask!=null){
			mTask.setRun(myrun);
		}
		if(returnListener!=null){
			returnListener.Timeout(map, 1);	
		}
	}
}

/*
 * Builds a single-column list of channels from ChannelManager.GetAllChannelsG, sensors from
 * SensorManager.GetNotContainTimeSensor and, when present, the default controller. Tapping a
 * device row opens a detail dialog for it. Construction inflates the layout and then calls
 * initView, which creates the managers that getData reads, so initView must run before initData.
 * getData flattens the three sources into one list of huilu rows and puts a header row (UItype 1,
 * 2 or 3) in front of each non-empty group. The adapter is first bound to an empty list and then
 * handed the built one.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.shengchan.view.ShengChanRFIDDuWuliuView;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.uixitongzhuangtai.adapter.QijianshengjiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ShengchanXinxiRFIDView extends FrameLayout implements View.OnClickListener, ShezhiZhuangtaiListener{

	private Context context;
	private RecyclerView listview;
	private ChannelManager channelManager;
	private SensorManager sensorManager;
	private ControllerManager controllerManager;
	private QijianshengjiAdapter adapter;
	private List<huilu> list;
	private Channel currentChannel;
	private Timer timer;



	public ShengchanXinxiRFIDView(@NonNull Context context) {
		super(context);
		init(context);
	}

	public ShengchanXinxiRFIDView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShengchanXinxiRFIDView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context=context;
		inflate(context, R.layout.view_shengchanxin_rfid,this);
		initView();
		initData();
		initClick();
	}
	private void initData() {
		list=new ArrayList<>();

		// The adapter starts on an empty list. getData runs only after the layout manager and
		// adapter are attached, and setList then swaps in the built rows.
		adapter=new QijianshengjiAdapter(context,list);
		adapter.setOnInViewClickListener(R.id.changjing_LL, new BaseListAdapter.onInternalClickListener() {
			@Override
			public void OnClickListener(View parentV, View v, Integer position, Object values) {
				// Reads the list field at click time, so it indexes the list returned by getData
				// rather than the empty one the adapter started with.
				huilu data = list.get(position);
				// Header rows set UItype to 1, 2 or 3, so only rows left at 0 open the dialog. The
				// device rows built in getData never set UItype.
				if (data.UItype==0) {
					shengchanRFID(data.getDizhi(),data.type);
				}
			}
		});
		// A span count of one makes the grid a single column.
		listview.setLayoutManager(new GridLayoutManager(context,1));
		listview.setAdapter(adapter);

		// Replacing the field also changes which list the click handler above indexes into.
		list=getData();
		adapter.setList(list);
	}

	/**
	 * Opens a dialog holding a ShengChanRFIDDuWuliuView for one address and type. Both confirm and
	 * cancel in that view only dismiss the dialog, and nothing is passed back to this list.
	 */
	private void shengchanRFID(String addr,int type) {
		ShowDialog showDialog=new ShowDialog(context);
		ShengChanRFIDDuWuliuView view = new ShengChanRFIDDuWuliuView(context);
		view.putdata(addr,type);
		view.setMySwitchListener(new MySwitchListener() {
			@Override
			public void queding(Object obj) {
				if (showDialog!=null)
				showDialog.dismiss();
			}

			@Override
			public void quxiao() {
				if (showDialog!=null)
					showDialog.dismiss();
			}
		});
		showDialog.setView(view);
		
	}


	private List<huilu> getData() {
		List<huilu> list=new ArrayList<>();
		List<huilu> listchannel=new ArrayList<>();
		List<huilu> listsen=new ArrayList<>();
		List<Channel> listchannels = channelManager.GetAllChannelsG();
		List<Sensor> listsensor = sensorManager.GetNotContainTimeSensor();
		Controller controller = controllerManager.GetDefaultController();

		for (int i = 0; i < listchannels.size(); i++) {
			Channel channel = listchannels.get(i);
			if(ChannelType.isYinxiangXuni(channel.getChannelType()))continue;//排除虚拟通道
			if(SensorType.isBeiguang(channel.getChannelType()))continue;//排除背光通道
			huilu huilu=new huilu();
			huilu.setId(channel.getChannelId());
			huilu.setDizhi(channel.getAddress());
			// An 8-character spare value replaces the channel address. For example, an 8-character
			// spare is shown as the address, while a 6-character spare is ignored and the address
			// stays.
			if(!StringTool.getIsNull(channel.getSpare()) && channel.getSpare().length()==8){
				huilu.setDizhi(channel.getSpare());
			}
			huilu.setName(channel.getName());
			huilu.setLeixing(ChannelType.GetChannelType_String(context,channel.getChannelType()));
			huilu.type=channel.getChannelType();
			listchannel.add(huilu);
		}
		for (int i = 0; i < listsensor.size(); i++) {
			Sensor sensor = listsensor.get(i);
			huilu huilu=new huilu();
			huilu.setId(sensor.getSensorId());
			huilu.setDizhi(sensor.getAddress());
			huilu.setName(sensor.getName());
			huilu.setLeixing(SensorType.GetSensorType_String(context,sensor.getType()));
			huilu.type=sensor.getType();
			listsen.add(huilu);
		}
		// A header row goes in only when its group is non-empty, so an empty channel or sensor
		// group leaves no header behind.
		if(listchannel.size()>0){
			huilu huilu=new huilu();
			huilu.UItype=1;
			list.add(huilu);
			list.addAll(listchannel);
		}
		if(listsen.size()>0){
			huilu huilu=new huilu();
			huilu.UItype=2;
			list.add(huilu);
			list.addAll(listsen);
		}
		// The gateway section appears only when the controller address is exactly 8 characters. It
		// is a header row (UItype 3) followed by one row with id 99 and type 4 that carries that
		// address.
		if (controller.getAddress().length() == 8){
			huilu huilu=new huilu();
			huilu.UItype=3;
			list.add(huilu);
			
			huilu atom=new huilu();
			atom.setId(99);
			atom.setName(context.getString(R.string.net_gate_way));
			atom.setLeixing(context.getString(R.string.net_gate_way));
			atom.type=4;
			atom.setDizhi(controller.getAddress());
			list.add(atom);
		}
		return list;
	}

	private void initClick() {
	}

	private void initView() {
		listview =findViewById(R.id.listview);
		channelManager=new ChannelManager();
		sensorManager=new SensorManager();
		controllerManager=new ControllerManager();
	}

	/**
	 * Cancels the timer when one has been set. With no timer it does nothing.
	 */
	public void Clear(){
		if (timer!=null) {
			timer.cancel();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	public void returnShezhiZhuangtai(Request2_4GEntity Data) {
		if (Data!=null) {
			Data.getData();
		}

	}
}

/*
 * Binds a list of template device rows, each a map holding name, address, type and display flags,
 * to item views, and lets the user swap the device in a row for another stored device of the same
 * type. The constructor loads the stored channels and sensors into replacement pools. The row's
 * pick control opens a popup listing pool entries whose type equals the row's type. Picking one
 * moves the row's previous device back into the pool, takes the picked one out, and writes its
 * name into the row map. The row maps and the two pools are changed in place and shared by every
 * path, and each row's test button sends debug commands through ControlBL to the current
 * controller.
 */
package com.belvira.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.entity.ChannelRecord;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.DuotongTihuanEntity;
import com.belvira.tuisong.entity.ShebeiTihuan;
import com.belvira.tuisong.sql.ShebeiTihuanManager;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Deng_MuBan_Adapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private Context context;
	List<Map<String, Object>> searchSource;

	public void setH(int h) {
		this.h = h;
	}

	/**
	 * Screen height in pixels; showtankuang compares it with the anchor's on-screen y to choose
	 * between placing the popup at the anchor or dropping it down. setH replaces the default.
	 */
	private int h = 1980;
	public void setW(int w) {
		this.w = w;
	}

	/**
	 * Screen width in pixels; the popup takes half of it, or 500 when it is 0.
	 */
	private int w = 1080;
	private PopupWindow pop;
	private String str;
	private int clickIndex = -1;
	private DuotongTihuanEntity mentity;

	private int controllerId = 1;
	private ControlBL controlBL;
	private ControllerManager controllerManager;
	private ShebeiTihuanManager  shebeiTihuanManager;
	private ChannelManager channelManager;
	private SensorManager sensorManager;
	/**
	 * Full stored lists, searched by name during a swap to find the device the row held before.
	 */
	private List<Channel> channelList;
	private List<Sensor> sensorList;
	/**
	 * Passed to every debugChannel call. The constructor takes the first stored controller, and it
	 * stays null when none exist until setController runs.
	 */
	private Controller controller;
	/**
	 * Replacement pools: a swap removes the chosen device and puts the row's previous device back
	 * at the front.
	 */
	private List<Sensor> sensors;
	private List<Channel> channels;
	private boolean isErciTihuan;
	private int selectIndex = -1;

	private List<ChannelRecord> selectChannel;

	private int flag = 0;

	public Deng_MuBan_Adapter(Context context, List<Map<String, Object>> searchSource, int flag, boolean ifcaijiao) {
		this.flag = flag;
		this.context = context;
		this.searchSource = searchSource;
		this.controlBL = ControlBL.getInstance(context);

		controllerManager = new ControllerManager();
		channelManager = new ChannelManager();
		shebeiTihuanManager=new ShebeiTihuanManager();
		sensorManager = new SensorManager();

		channelList = channelManager.GetAllChannelsG();
		sensorList = sensorManager.GetNotContainTimeSensor();

		// With flag 1 the loaded channel list first goes through putBeiguang and
		// DuoTongdaoUtil.setAllChannels, so the pool built below sees the result.
		if (flag == 1) {
			channelManager.putBeiguang(channelList);
			DuoTongdaoUtil.setAllChannels(context, channelList, false);
		}

		// With ifcaijiao set, only devices whose address has a ShebeiTihuan record with a nonzero
		// id enter a pool; otherwise every loaded device does.
		channels = new ArrayList<Channel>();
		for (Channel channel : channelList) {
			if(ifcaijiao){
				ShebeiTihuan shebeiTihuan=shebeiTihuanManager.GetShebeiTihuansByAddress(channel.getAddress());
				if(shebeiTihuan!=null&&shebeiTihuan.getId()!=0){//表示通道被替换过
					channels.add(channel);//加上通道
				}
			}else{
				channels.add(channel);
			}
		}
		sensors = new ArrayList<Sensor>();
		for (Sensor sensor : sensorList) {
			if(ifcaijiao){
				ShebeiTihuan shebeiTihuan=shebeiTihuanManager.GetShebeiTihuansByAddress(sensor.getAddress());
				if(shebeiTihuan!=null&&shebeiTihuan.getId()!=0){//表示通道被替换过
					sensors.add(sensor);//加上通道
				}
			}else{
				sensors.add(sensor);
			}
		}

		selectChannel = new ArrayList<ChannelRecord>();

		setClickIndex(-1);
		List<Controller> list = controllerManager.GetAllControllers();
		if (list.size() > 0) {
			this.controller = list.get(0);
		}

	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	public void setController(Controller contr) {
		this.controller = contr;
		// contr must be non-null, since its id is read right away.
		this.controllerId = controller.getControllerId();
	}

	@Override
	public int getCount() {
		return searchSource.size();
	}

	@Override
	public Object getItem(int position) {
		return searchSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder hv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_deng_muben, null);
			hv = new ViewHolder();

			hv.item_tinajia_sousuo_checkBox = (CheckBox) convertView.findViewById(R.id.item_tinajia_sousuo_checkBox);
			hv.saomiao_kongzhiqiIV = (ImageView) convertView.findViewById(R.id.saomiao_kongzhiqiIV);
			hv.saomiao_kongzhiqiTV = (TextView) convertView.findViewById(R.id.saomiao_kongzhiqiTV);
			hv.test_channel_TV = (TextView) convertView.findViewById(R.id.test_channel_TV);
			hv.qijian_leixing_item_TV = (TextView) convertView.findViewById(R.id.qijian_leixing_item_TV);
			hv.qijian_peizhi_item_TV = (TextView) convertView.findViewById(R.id.qijian_peizhi_item_TV);
			hv.nameaaa_TV = (TextView) convertView.findViewById(R.id.name_TV);
			hv.dizhi_tv = (TextView) convertView.findViewById(R.id.dizhi_tv);
			convertView.setTag(hv);
		} else {
			hv = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> aa=searchSource.get(position);
		// A "num" entry overrides the list position in the numbering, e.g. num 4 shows "5  name";
		// without it position 2 shows "3  name".
		if(aa.get("num")==null) {
			hv.nameaaa_TV.setText(position+1 + "  "+aa.get("name"));
		}else {
			 int i=(int) aa.get("num");
			hv.nameaaa_TV.setText(i+1 + "  "+aa.get("name"));
		}
		hv.dizhi_tv.setText(""+aa.get("address"));
		boolean showCheckBox = true;
		// Rows hide the checkbox only when "showCheckBox" is present and false; a present value
		// must be a Boolean for the cast.
		if(aa.containsKey("showCheckBox")){
			if(!(boolean) aa.get("showCheckBox")){
				showCheckBox = false;
			}
		}
		if(showCheckBox){
			hv.item_tinajia_sousuo_checkBox.setVisibility(View.VISIBLE);
			// "checked" must hold a Boolean whenever the checkbox is shown; a missing value fails
			// the unboxing.
			hv.item_tinajia_sousuo_checkBox.setChecked((boolean) aa.get("checked"));
		}else{
			hv.item_tinajia_sousuo_checkBox.setVisibility(View.GONE);
		}
		String type="";
		// "type" must be an Integer. Its hex form decides whether MY_Seguan_Tools or ChannelType
		// supplies the label.
		if(MY_Seguan_Tools.isSeGuang(Integer.toHexString((Integer) aa.get("type")))){
			type=MY_Seguan_Tools.getTypeStr(Integer.toHexString((Integer) aa.get("type")));
		}else{
			type=ChannelType.GetChannelType_String(context, (Integer) aa.get("type"));
		}
		hv.qijian_leixing_item_TV.setText(""+type);
		// INVISIBLE rather than GONE keeps the row layout the same size when there is no state
		// title.
		if(aa.containsKey("state_title")){
			hv.qijian_peizhi_item_TV.setVisibility(View.VISIBLE);
			hv.qijian_peizhi_item_TV.setText(""+aa.get("state_title"));
		}else{
		hv.qijian_peizhi_item_TV.setVisibility(View.INVISIBLE);
	}
		// Positions go into tags because recycled views are rebound; the click handlers read the
		// tag or final position of the current binding.
		hv.test_channel_TV.setTag(position);
		hv.test_channel_TV.setOnClickListener(this);
		hv.item_tinajia_sousuo_checkBox.setTag(position);
		hv.item_tinajia_sousuo_checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new value is derived from the map, not from the view, so the map stays the
				// source of truth and the listener receives the toggled value.
				boolean ischecked=!(boolean) searchSource.get(position).get("checked");
				searchSource.get(position).put("checked",ischecked);
				if(MYClickListener!=null){
					MYClickListener.click(v,ischecked);
				}
			}
		});
		String name=(String) searchSource.get(position).get("name");
		// Overwrites the text set above with a single-space separator whenever "num" is absent, so
		// only num rows keep the double space.
		if(aa.get("num")==null) {
			hv.nameaaa_TV.setText((position+1)+" "+name);
		}


		final ViewHolder finalHv = hv;
		try {
			String bufName=(String) searchSource.get(position).get("bufname");
			// With no "bufname" yet, the row shows the UI_tihuan text in light grey; after a swap
			// it shows the chosen name in the darker color.
			if (bufName==null){
				hv.saomiao_kongzhiqiTV.setText(context.getString(R.string.UI_tihuan));
				hv.saomiao_kongzhiqiTV.setTextColor(context.getResources().getColor(R.color.bi_C3C3C3));
			}else{
				hv.saomiao_kongzhiqiTV.setText(bufName);
				hv.saomiao_kongzhiqiTV.setTextColor(context.getResources().getColor(R.color.bi_80000000));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// The position is stored under a resource-id key so it does not collide with other tags on
		// this view.
		hv.saomiao_kongzhiqiTV.setTag(R.id.saomiao_chuanganqi_TV,position);
		hv.saomiao_kongzhiqiTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position= (int) v.getTag(R.id.saomiao_chuanganqi_TV);
				showtankuang(finalHv.saomiao_kongzhiqiIV,finalHv.saomiao_kongzhiqiTV,position);
			}
		});

		return convertView;
	}

	/**
	 * Builds and shows the replacement popup for a row: view is the arrow image that rotates while
	 * the popup is open, toView is the anchor, position indexes searchSource. It returns early
	 * with a toast when the relevant pool is empty or holds no named device of the row's type.
	 */
	public void showtankuang(final View view, View toView, final int position){
		if(view == null){
			return;
		}

		String typeName = null;
		int type = -1;
		if(searchSource.get(position) != null){
			type = (int) searchSource.get(position).get("type");
			if(!MY_Seguan_Tools.isSeGuang(Integer.toHexString(type))){
				typeName = ChannelType.GetChannelType_String(context, type);
			}else{
				int[] num= MY_Seguan_Tools.getnum(Integer.toHexString(type));
				if(num != null){
					// Example: getnum returning {27, 65} gives the label "2700K-6500K"; this label
					// only feeds the no-match toast.
					typeName = num[0]+"00K-"+num[1]+"00K";
				}
			}
		}


		boolean iskaiguan = false;//是否是红外开关
		// Types accepted by isHongwaiKaiguan draw candidates from the sensor pool, every other
		// type from the channel pool.
		if(isHongwaiKaiguan(type)){
			iskaiguan = true;
			if(sensors == null || sensors.size() == 0){
				jichuActivity.showToast(context, context.getResources().getString(R.string.StrMobanwuPeizhi));
				return;
			}
		}else if(channels == null || channels.size() == 0){
			jichuActivity.showToast(context, context.getResources().getString(R.string.StrMobanwuPeizhi));
			return;

		}

		LayoutInflater inflater = LayoutInflater.from(context);
		View shouyeview = inflater.inflate(R.layout.dialog_shouye_changyong, null);
		LinearLayout neirongLL=shouyeview.findViewById(R.id.neirong_LL);
		neirongLL.removeAllViews();

		final boolean finalIskaiguan = iskaiguan;

		List<Sensor> sensorsbuf = new ArrayList<>();
		List<Channel> channelsbuf = new ArrayList<>();
		// Each listed view is tagged with its index in sensorsbuf or channelsbuf, so the click
		// handler maps a tapped view back to its device.
		if(iskaiguan){
			for(int i=0;i<sensors.size();i++){
				if(type == sensors.get(i).getType()){
					View v = inflater.inflate(R.layout.dialog_shouye_changyong_item,null);
					TextView textview = (TextView) v.findViewById(R.id.item_TV);
					textview.setGravity(Gravity.LEFT);
					textview.setText(""+sensors.get(i).getName());

					// An entry whose name commonTool.getIsNull rejects gets a view but is neither
					// tagged nor added to the popup.
					if(!commonTool.getIsNull(sensors.get(i).getName())){
						v.setTag(sensorsbuf.size());
						sensorsbuf.add(sensors.get(i));

						neirongLL.addView(v);
					}
				}
			}

			if(sensorsbuf.size() == 0){
				// The Chinese toast that quotes the type label is used only for a Chinese locale
				// and a non-empty label; otherwise the generic resource string.
				if((typeName != null&&!"".equals(typeName))&&YuyanUtil.GetIsZhong(context)){
					jichuActivity.showToast(context, "模版中已不存在“"+typeName+"” 类型设备");
				}else{
					jichuActivity.showToast(context, context.getResources().getString(R.string.StrMobanBucunzaiGaiLeixing));
				}
				return;
			}
		}else{
			for(int i=0;i<channels.size();i++){
				if(type == channels.get(i).getChannelType()){
					View v = inflater.inflate(R.layout.dialog_shouye_changyong_item,null);
					TextView textview = (TextView) v.findViewById(R.id.item_TV);
					textview.setGravity(Gravity.LEFT);

					textview.setText(""+channels.get(i).getName());
					if(!commonTool.getIsNull(channels.get(i).getName())){
						v.setTag(channelsbuf.size());
						channelsbuf.add(channels.get(i));

						neirongLL.addView(v);
					}
				}
			}


			if(channelsbuf.size() == 0){
				if((typeName != null&&!"".equals(typeName))&&YuyanUtil.GetIsZhong(context)){
					jichuActivity.showToast(context, "模版中已不存在“"+typeName+"” 类型设备");
				}else{
					jichuActivity.showToast(context, context.getResources().getString(R.string.StrMobanBucunzaiGaiLeixing));
				}
				return;
			}

		}


		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotale_left));
		// Example: w 1080 gives a 540 px popup; the content below is 500 px wide with 20 px
		// margins on each side.
		int width=w/2;
		if(w == 0){
			width = 500;
		}

		final PopupWindow pop = new PopupWindow(shouyeview,width,ViewGroup.LayoutParams.WRAP_CONTENT,true);

		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(width-40,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 0, 20, 0);
		neirongLL.setLayoutParams(params);

		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		int[] location = new int[2];
		toView.getLocationOnScreen(location);
		// Example: h 1980 and anchor y 1500 leave 480 px, under 600, so the popup is placed at the
		// anchor's position; at anchor y 800 it drops down below the anchor instead.
		if((h-location[1])<600){
			pop.showAtLocation(toView, Gravity.NO_GRAVITY, location[0],location[1]- pop.getHeight());
		}else{
			int offsetY = 10;
			try{
				// The offset stays 10 px if dip2px throws.
				offsetY = jichuActivity.dip2px(10.0F);
			}catch (Exception e){}
			pop.showAsDropDown(toView, shouyeview.getMeasuredWidth(), offsetY);

		}

		// Rotates the arrow back whether the popup closes by a pick or by a touch outside.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Animation la = AnimationUtils.loadAnimation(context, R.anim.rotale_right);
				view.startAnimation(la);
			}
		});

		View.OnClickListener oc = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				// The row's current name, read before the row is updated, identifies the device
				// that goes back into the pool. Any exception in the swap is swallowed, leaving
				// the row unchanged if it occurs before the map writes.
				String xuanzeName = searchSource.get(position).get("name").toString().trim();
				try{

					// The tag is the index into sensorsbuf or channelsbuf set while the popup was
					// built.
					int pos = (int)v.getTag();
					if(finalIskaiguan){//红外开关
						Sensor bufsensor = sensorsbuf.get(pos);
						if(bufsensor == null){
							return;
						}

						// The previous device returns to the front of the pool only if it is found
						// in the stored list and the pool has no entry of the same name, so
						// repeated swaps do not duplicate it.
						Sensor xuanzesensor = null;		//选中的在数据库的红外开关
						for(int i=0;i<sensorList.size();i++){
							if(xuanzeName.equals(sensorList.get(i).getName())){
								xuanzesensor = sensorList.get(i);
								break;
							}
						}
						if(xuanzesensor != null){
							boolean isadd = true;
							for(int i=0;i<sensors.size();i++){
								Sensor sensor = sensors.get(i);
								if(sensor.getName() != null && sensor.getName().equals(xuanzesensor.getName())){
									isadd = false;
									break;
								}
							}

							if(isadd){
								sensors.add(0, xuanzesensor);
							}
						}

						// The picked sensor leaves the pool by address, compared ignoring case;
						// only the first match goes.
						for(int i=0;i<sensors.size();i++){
							Sensor sensor = sensors.get(i);
							if(bufsensor.getAddress().equalsIgnoreCase(sensor.getAddress())){
								sensors.remove(i);
								break;
							}
						}

						searchSource.get(position).put("name",bufsensor.getName());//更换序列里该位置的设备名称
						searchSource.get(position).put("bufname",bufsensor.getName());//更换序列里该位置的设备名称
					}else{
						Channel bufchannel = channelsbuf.get(pos);
						if(bufchannel == null){
							return;
						}

						Channel xuanzechannel = null;		//选中的在数据库的通道
						for(int i=0;i<channelList.size();i++){
							if(xuanzeName.equals(channelList.get(i).getName())){
								xuanzechannel = channelList.get(i);
								break;
							}
						}
						if(xuanzechannel != null){
							boolean isadd = true;
							for(int i=0;i<channels.size();i++){
								Channel sensor = channels.get(i);
								if(sensor.getName() != null && sensor.getName().equals(xuanzechannel.getName())){
									isadd = false;
									break;
								}
							}

							if(isadd){
								channels.add(0, xuanzechannel);
							}
						}


						// A channel matches by address ignoring case and, when the picked channel
						// has a passage, by passage too. Example: picking address A1 passage 2
						// removes A1/2 but not A1/1; a picked channel with an empty passage
						// removes the first A1 entry.
						for(int i=0;i<channels.size();i++){
							Channel channel = channels.get(i);
							if(bufchannel.getAddress().equalsIgnoreCase(channel.getAddress())
									&&
									(StringTool.getIsNull(bufchannel.getPassage())||bufchannel.getPassage().equalsIgnoreCase(channel.getPassage()))
							){
								channels.remove(i);
								break;
							}
						}

						// Both "name" and "bufname" take the new name, so the next swap looks up
						// this device and the row shows it in the darker color.
						searchSource.get(position).put("name",bufchannel.getName());//更换序列里该位置的设备名称
						searchSource.get(position).put("bufname",bufchannel.getName());
					}

					notifyDataSetChanged();
				}catch (Exception e){}
			}
		};


		// Every row view gets the same handler, which tells them apart by tag.
		for(int i=0;i<neirongLL.getChildCount();i++){
			View v = neirongLL.getChildAt(i);
			v.setOnClickListener(oc);
		}
	}

	/**
	 * Channel-only swap for row pos: rotates the arrow back, puts the row's previous channel
	 * (found by name in channelList) at the pool front, removes the given channel, renames the row
	 * and refreshes. Unlike the popup path it adds the previous channel without checking the pool
	 * for a same-named entry.
	 */
	public void xiaLa(Channel channel,int pos,int type, ViewHolder vh) {

		Animation la = AnimationUtils.loadAnimation(context, R.anim.rotale_right);
		vh.saomiao_kongzhiqiIV.startAnimation(la);

		str=channel.getName();

		boolean isadd=true;
		int k = -1;

		int j;
		for(j=0;j<channelList.size();j++){
			if(searchSource.get(pos).get("name").toString().trim().equals(channelList.get(j).getName())){
				isadd=false;
				k=j;

				break;
			}
		}

		if(!isadd){
			channels.add(0, channelList.get(k));

			channels.remove(channel);

		}else{
			channels.remove(channel);
		}

		searchSource.get(pos).put("name",channel.getName());//更换序列里该位置的设备名称
		searchSource.get(pos).put("bufname",channel.getName());//更换序列里该位置的设备别名

		setSelectIndex(1);

		notifyDataSetChanged();
	}

	public interface MYClickListener{
		void click(View v, boolean checked);
	}

	@Override
	public void onClick(View v) {
		// The row map needs "address", "channel_state" and "type"; channel_state is read through
		// its string form, so anything other than "true" counts as false.
		if (v.getId() == R.id.test_channel_TV) {
			Map<String, Object> item = searchSource.get(Integer.parseInt(v.getTag().toString()));
			String address = item.get("address").toString();
			Boolean openState = Boolean.valueOf(item.get("channel_state").toString());
			int channel_type = Integer.parseInt(item.get("type").toString());
			// Type 8193 is driven on passages 1 and 2, types 4103 and 8194 send 251 or 250, every
			// other type sends 0 or -1 on passage 1, the first value of each pair being used when
			// the stored state is true.
			if (8193 == channel_type) {
				if (openState) {
					controlBL.debugChannel(address, 1, 0, controller);
					controlBL.debugChannel(address, 2, 0, controller);

				} else {
					controlBL.debugChannel(address, 1, -1, controller);
					controlBL.debugChannel(address, 2, -1, controller);
				}
			} else if (4103 == channel_type|| 8194 == channel_type) {
				if (openState) {
					controlBL.debugChannel(item.get("address").toString(), 1, 251, controller);
				} else {
					controlBL.debugChannel(item.get("address").toString(), 1, 250, controller);
				}
			} else {
				if (openState) {
					controlBL.debugChannel(item.get("address").toString(), 1, 0, controller);

				} else {
					controlBL.debugChannel(item.get("address").toString(), 1, -1, controller);
				}
			}
			// Flipping the stored state makes the next click send the other value.
			item.put("channel_state", !openState);
		}
	}

	public DuotongTihuanEntity getMentity() {
		return mentity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Writes the checkbox state into the row map at the position held in the checkbox's tag.
		int position = (int) buttonView.getTag();
		searchSource.get(position).put("checked", isChecked);
	}

	private void setClickIndex(int i){
		clickIndex = i;
	}

	private Shezhi_Sousuo_Tianjia_adapter.MYClickListener MYClickListener;

	/**
	 * The listener is called by the row checkbox click handler in getView with the toggled value.
	 */
	public void setMYClickListener(Shezhi_Sousuo_Tianjia_adapter.MYClickListener aa) {
		MYClickListener = aa;
	}

	/**
	 * Five type codes route a row to the sensor pool in showtankuang; any other code uses the
	 * channel pool.
	 */
	private boolean isHongwaiKaiguan(int channelType){
		if(267 == channelType
				||268 == channelType
				||269 == channelType
				||271 == channelType
				||277 == channelType){
			return true;
		}
		return false;
	}
	/**
	 * Caches a row's views in the convertView tag so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		CheckBox item_tinajia_sousuo_checkBox;
		ImageView saomiao_kongzhiqiIV;
		TextView saomiao_kongzhiqiTV, test_channel_TV, qijian_leixing_item_TV, qijian_peizhi_item_TV, nameaaa_TV, dizhi_tv;
	}
}

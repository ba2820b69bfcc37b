/*
 * A list adapter that renders rows of lighting entities, each held under the "itemTitle" key of a
 * row map. Rows that also appear in splitData act as section headers, and a section runs from one
 * header up to the next. Taps on the switch icon, seek-bar drags and press-and-hold buttons are
 * turned into ControlBL commands and mirrored into the entities before notifyDataSetChanged
 * redraws. Changes on a header spread down through its section, and switching a single row can
 * open or close its header. Common.bakStates is a shared map from entity id string to the last
 * seek level; it is written on dimming and switch-off and read back on switch-on and when a scene
 * is applied.
 */
package com.belvira.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.view.dengguang_view;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class is its own click listener, so the single onClick below handles every row's switch icon
 * through the position stored in the view tag; the lint suppression covers the Integer-keyed
 * HashMaps below.
 */
@SuppressLint("UseSparseArrays")
public class SeGuangAdapter extends BaseAdapter implements android.view.View.OnClickListener {
    /**
     * Every adapter position maps to one entry here, and all row state is read from and written to
     * the entity under "itemTitle".
     */
    private List<Map<String, changyong_entity>> listData;
    /**
     * Header rows are recognised by List.contains, which compares maps with equals, wherever the
     * code tests whether a row is a header.
     */
    private List<Map<String, changyong_entity>> splitData;
    /**
     * These three maps key a serial id to the id of a channel, area or group; the timeout tasks
     * below send a notice only if the serial is still present when they fire.
     */
    Map<Integer, Integer> pendingChannelReplies = new HashMap<Integer, Integer>();
    Map<Integer, Integer> pendingAreaReplies = new HashMap<Integer, Integer>();
    Map<Integer, Integer> pendingGroupReplies = new HashMap<Integer, Integer>();
	private Context context;
    private SceneChannelItemManager sceneChannelItemManager;
    private List<SceneChannelItem> sceneChannelItems;
    private ControlBL controlBL;
    ListView listView;

	/**
	 * The callback catches any exception and returns false, so each message then goes on to the
	 * Handler's own handleMessage.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try{
                switch (msg.what) {
				}
			} catch (Exception ex){
                ex.printStackTrace();
            }
			return false;
		}
	});
    //3秒内未收到回路反馈则发送无反馈提示
    private void outTime_H(final int id, final int serial_id) {
        // The serial is recorded before the timer starts, so removing that serial from the map
        // within 3 seconds suppresses the notice; each call creates its own Timer, which runs the
        // task once on its own thread.
        pendingChannelReplies.put(serial_id, id);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The check and the removal in this task let the notice for a given serial be sent
                // at most once from here.
                if (pendingChannelReplies.containsKey(serial_id)) {
                    pendingChannelReplies.remove(serial_id);
                    // The channel is looked up again when the timer fires, so the notice uses the
                    // name stored at that moment; a null result here would throw inside the timer
                    // thread.
                    Channel channel = new ChannelManager().GetChannel(id);
                    Message message;
                    message = Message.obtain();
                    message.what = 5;
                    message.obj = "回路\"" + channel.getName() + "\"无反馈信息";
                    handler.sendMessage(message);
                }
            }
        }, 3 * 1000);
    }
    //3秒内未收到区域反馈则发送无反馈提示
    private void outTime_Q(final int id, final int serial_id) {
        // Works the same way as the channel timeout, but for areas, using its own pending map so
        // serials never collide with the other kinds.
        pendingAreaReplies.put(serial_id, id);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (pendingAreaReplies.containsKey(serial_id)) {
                    pendingAreaReplies.remove(serial_id);
                    Area area = new CTAreaManager().GetArea(id);
                    Message message;
	                message = Message.obtain();
                    message.what = 5;
	                message.obj = "区域\"" + area.getName() + "\"无反馈信息";
	                handler.sendMessage(message);
                }
            }
        }, 3 * 1000);
    }

    //3秒内未收到控制组反馈则发送无反馈提示
    private void outTime_HZ(final int id, final int serial_id) {
        // The same timeout pattern applied to channel groups, resolving the name through
        // ChannelGroupManager when the 3 seconds pass.
        pendingGroupReplies.put(serial_id, id);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (pendingGroupReplies.containsKey(serial_id)) {
                    pendingGroupReplies.remove(serial_id);
                    ChannelGroup channelGroup = new ChannelGroupManager().GetChannelGroup(id);
	                Message message;
	                message = Message.obtain();
                    message.what = 5;
	                message.obj = "控制组\"" + channelGroup.getName() + "\"无反馈信息";
	                handler.sendMessage(message);
                }
            }
        }, 3 * 1000);
    }
    /**
     * Both lists are kept by reference, so later changes the adapter makes to listData also change
     * the caller's list.
     */
    public SeGuangAdapter(Context context, List<Map<String, changyong_entity>> listData,List<Map<String, changyong_entity>> splitData) {
        this.listData = listData;
        this.splitData=splitData;
        this.context = context;
        controlBL = ControlBL.getInstance(context);
        sceneChannelItemManager = new SceneChannelItemManager();
    }
	@Override
	public int getCount() {
        return listData.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
    //区域标题项不可点击
	public boolean isEnabled(int position) {
        // Headers are disabled so the ListView shows no selection or click feedback for them,
        // while their own buttons still react.
        if (splitData.contains(listData.get(position))) {
            return false;
        }
        return super.isEnabled(position);
    }
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is never reused, so each call
		// rebuilds and rebinds all listeners for the row.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_shouye_seguang, null);
		SeekBar seekBar = (SeekBar) convertView.findViewById(R.id.changyongitem_seekBar);
		ImageView iv = (ImageView) convertView.findViewById(R.id.changyongitem_IV);
        TextView baifen_TV = (TextView) convertView.findViewById(R.id.changyongtiem_baifen_TV);
        LinearLayout sbLLayout = (LinearLayout) convertView.findViewById(R.id.changyongitem_SBLL);
        LinearLayout changyongLLayout = (LinearLayout) convertView.findViewById(R.id.changyong_LL);
        convertView.findViewById(R.id.padding_V);
        final LinearLayout liang_an_LL = (LinearLayout) convertView.findViewById(R.id.liang_an_LL);
        final TextView xiaxian_tv = (TextView) convertView.findViewById(R.id.xiaxian_TV);
        final TextView shangxian_tv = (TextView) convertView.findViewById(R.id.shangxian_TV);
        final ImageView liang_an_IV = (ImageView) convertView.findViewById(R.id.seguangitem_liang_IV);
        final ImageView liang_an_IV1 = (ImageView) convertView.findViewById(R.id.seguangitem_an_IV);
        changyongLLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return false;
            }
        });
        TextView textView;
        // Headers get the title colour; a header whose entity id is -1 also loses its switch, seek
        // bar and dim buttons.
        if(splitData.contains(listData.get(position))){
            textView=(TextView)convertView.findViewById(R.id.changyongitem_name_TV);
            textView.setTextColor(context.getResources().getColor(R.color.lanse));
            if (listData.get(position).get("itemTitle").getId()==-1) {
                //关灯按钮不可见
                iv.setOnClickListener(null);
                sbLLayout.setVisibility(View.INVISIBLE);
                liang_an_LL.setVisibility(View.GONE);
                iv.setVisibility(View.INVISIBLE);
            }
        }
        // itemT is captured by every listener created below, so the listeners act on the entity
        // that was bound when this view was built.
        changyong_entity itemT = listData.get(position).get("itemTitle");
        if(itemT.isopen){
            iv.setImageResource(R.drawable.kaianniu);

        }else{
            iv.setImageResource(R.drawable.guananniu);

        }

        // liangdu holds the value mapped from seekBarnum onto the range between the two bounds; 0
        // means no usable range or a zero position.
        int liangdu=0;
        // When qishitype is 1, the seek position is worked out back from getQishizhi; otherwise
        // the label is built forward from the stored seekBarnum.
        if(itemT.getQishitype()==1){
            baifen_TV.setText(itemT.getQishizhi()+"00K");
            if(itemT.getQishizhi()!=0){
                try {
                    // This gives a first guess at the percentage, for example with bounds 27 and
                    // 65 and qishizhi 40: |40-27|*100/|65-27| = 1300/38 = 34. Equal bounds cause a
                    // division by zero, which is caught and leaves seekBarnum as it was.
                    itemT.seekBarnum = Math.abs(itemT.getQishizhi() - itemT.getXiaxian()) * 100 / Math.abs(itemT.getShangxian() - itemT.getXiaxian());
                }catch (Exception e){
                    e.printStackTrace();
                    DebugLog.E_Z("算法异常");
                }
                // This refines the guess one step at a time until the forward formula gives back
                // qishizhi; for the example above, 34 gives 38*34/100+27 = 39, which is below 40,
                // so the guess moves to 35, which gives 38*35/100+27 = 40 and the loop stops.
                while (true){
                    liangdu=0;
                    // When a bound is 0, the bounds are equal or the position is 0, liangdu stays
                    // 0, and the loop then keeps moving up toward 100 while qishizhi is positive.
                    if (itemT.getShangxian() != 0 && itemT.getXiaxian() != 0 && itemT.getShangxian() != itemT.getXiaxian() && itemT.seekBarnum != 0) {
                        liangdu = (Math.abs(itemT.getShangxian() - itemT.getXiaxian()) * itemT.seekBarnum) / (100) + itemT.getXiaxian();
                    }
                    if(liangdu==itemT.getQishizhi()){
                        break;
                    }
                    if(liangdu<itemT.getQishizhi()){
                        itemT.seekBarnum +=1;
                    }else if(liangdu>itemT.getQishizhi()){
                        itemT.seekBarnum -=1;
                    }
                    // Clamping to the 0..100 range of the seek bar also ends the loop when no
                    // position matches exactly.
                    if(itemT.seekBarnum>=100){
                        itemT.seekBarnum=100;
                        break;
                    }
                    if(itemT.seekBarnum<=0){
                        itemT.seekBarnum=0;
                        break;
                    }
                }
            }else{
                // With a zero qishizhi the label shows the lower bound, and position 1 is used
                // rather than 0 so the row does not read as off.
                baifen_TV.setText(itemT.getXiaxian()+"00K");
                itemT.seekBarnum=1;
            }
        }else{
            // The forward mapping is low + (high - low) * position / 100 with integer division;
            // for example, bounds 27 and 65 at position 50 give 38*50/100+27 = 46, shown as
            // "4600K".
            if (itemT.getShangxian() != 0 && itemT.getXiaxian() != 0 && itemT.getShangxian() != itemT.getXiaxian() && itemT.seekBarnum != 0) {
                liangdu = ((itemT.getShangxian() - itemT.getXiaxian()) * itemT.seekBarnum) / (100) + itemT.getXiaxian();
            }
            // A zero result falls back to showing the lower bound, which matches setZhuanHua and
            // onSeeked.
            if(liangdu==0){
                baifen_TV.setText(itemT.getXiaxian() + "00K");
            }else{
                baifen_TV.setText(liangdu + "00K");
            }
        }

        // seekBarnum has to be fully settled before this point, because setProgress can call
        // onProgressChanged, which writes the progress back into the entity.
        seekBar.setProgress(itemT.seekBarnum);

        TextView textView_name = (TextView) convertView.findViewById(R.id.changyongitem_name_TV);
        textView_name.setText(""+itemT.name);

        // Each bound label is filled only when its bound is set.
        if(itemT.getShangxian()!=0){
            shangxian_tv.setText(itemT.getShangxian()+"00K");
        }

        if(itemT.getXiaxian()!=0){
            xiaxian_tv.setText(itemT.getXiaxian()+"00K");
        }

        //监听暗，按住调暗，松开停止
        liang_an_IV1.setTag(position);
        // Holding the dim button sends 253 on touch-down and 254 on release or cancel; headers use
        // changeCTAreaState, and other rows use changeUnitState with a random number from 0 to 999
        // as the third argument.
        liang_an_IV1.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The position comes from the view tag set just above, and it decides whether the
                // header or the unit command is sent.
                int postion=(Integer) view.getTag();
                boolean flag=false;
                if(splitData.contains(listData.get(postion))){
                    flag=true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:  //手指按下屏幕
                        liang_an_IV1.setBackgroundResource(R.drawable.liangan_2);
                        if(flag){
                            controlBL.changeCTAreaState(itemT.getId(), 253);
                        }else{
                            Random random = new Random();
                            int n = random.nextInt(1000);
                            controlBL.changeUnitState(itemT.getId(), 253,n);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:  //手指在屏幕上移动
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:    //几个位置都是判断手指离开屏幕
                        view.setBackgroundResource(R.drawable.liangan);
                        if(flag){
                            controlBL.changeCTAreaState(itemT.getId(), 254);
                        }else{
                            Random random = new Random();
                            int n = random.nextInt(1000);
                            controlBL.changeUnitState(itemT.getId(), 254,n);
                        }
                        break;
                }
                // Consuming ACTION_DOWN is what makes the later ACTION_UP and ACTION_CANCEL events
                // reach this listener, so the release command can be sent.
                return true;    //这里我们做手势判断，全部return true，因为我们处理后全部使用该处理方法。
            }
        });

        //监听亮
        liang_an_IV.setTag(position);
        // The brighten button mirrors the dim button, sending 252 on press and 254 on release or
        // cancel.
        liang_an_IV.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int postion=(Integer) view.getTag();
                boolean flag=false;
                if(splitData.contains(listData.get(postion))){
                    flag=true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:  //手指按下屏幕
                        liang_an_IV.setBackgroundResource(R.drawable.liang_2);
                        if(flag){
                            controlBL.changeCTAreaState(itemT.getId(), 252);
                        }else{
                            Random random = new Random();
                            int n = random.nextInt(1000);
                            controlBL.changeUnitState(itemT.getId(), 252,n);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:  //手指在屏幕上移动
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:    //几个位置都是判断手指离开屏幕
                        view.setBackgroundResource(R.drawable.liang);
                        if(flag){
                            controlBL.changeCTAreaState(itemT.getId(), 254);
                        }else{
                            Random random = new Random();
                            int n = random.nextInt(1000);
                            controlBL.changeUnitState(itemT.getId(), 254,n);
                        }
                        break;
                }
                return true;    //这里我们做手势判断，全部return true，因为我们处理后全部使用该处理方法。
            }
        });

        changyongLLayout.setTag(position);
        iv.setTag(position);
        // Only the switch icon goes through the shared onClick; the tag gives it the row position.
        iv.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                            //上传

                    if (listData.get(position).get("itemTitle").seekBarnum==0) {
                        // Releasing the bar at 0 stores 1 and shows the lower bound, so the value
                        // sent next is never a zero level; the bar's own progress is not changed
                        // here.
                        listData.get(position).get("itemTitle").seekBarnum=1;
                        baifen_TV.setText(itemT.getXiaxian() + "00K");
                    }

                // Dragging a header sends the area command and then copies the bar position into
                // every row up to the next header, marking them open with qishitype 0.
                if(splitData.contains(listData.get(position))){
                    onSeeked(listData.get(position).get("itemTitle"),true);
                    // The i != position check lets the loop start on the header itself without
                    // stopping there.
                    for(int i=position;i<listData.size();i++){
                        if(i!=position&&splitData.contains(listData.get(i))){
                            break;
                        }
                        listData.get(i).get("itemTitle").seekBarnum = seekBar.getProgress();
                        listData.get(i).get("itemTitle").isopen = true;
                        listData.get(i).get("itemTitle").setQishitype(0);
                    }
                }else {
                    onSeeked(listData.get(position).get("itemTitle"), false);
                    listData.get(position).get("itemTitle").setQishitype(0);
                }
	            // The redraw picks up the isopen and seekBarnum values that onSeeked and the loop
	            // above just wrote.
	            notifyDataSetChanged();

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Each move writes the progress straight into the entity and updates the label
                // live; no command is sent until the touch is released.
                listData.get(position).get("itemTitle").seekBarnum=progress;
                int liangdu=0;
                if (itemT.getShangxian() != 0 && itemT.getXiaxian() != 0 && itemT.getShangxian() != itemT.getXiaxian() && progress != 0) {
                    liangdu = ((itemT.getShangxian() - itemT.getXiaxian()) * progress) / (100) + itemT.getXiaxian();
                }
                if(liangdu==0){
                    baifen_TV.setText(itemT.getXiaxian() + "00K");
                }else{
                    baifen_TV.setText(liangdu + "00K");
                }
            }
        });
        sbLLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return false;
            }
        });
		return convertView;
	}
    /**
     * The header at p takes the new data, is forced open with qishitype 0, and then passes its
     * open state and seekBarnum to each row until the next header or the end of the list; the
     * redraw happens on either exit.
     */
    public void updata_quyu(int p,changyong_entity entity){
        //更新区域数据，并同步到区域内的各项
        listData.get(p).get("itemTitle").setdata(entity);
        listData.get(p).get("itemTitle").isopen=true;
        listData.get(p).get("itemTitle").setQishitype(0);
        for(int i=p;i<listData.size();i++){
            if(i>p){
                if(splitData.contains(listData.get(i))){
                    notifyDataSetChanged();
                    return;
                }
            }
            // The loop starts at p, so the header is copied onto itself; because isopen was just
            // set to true, the else branch is never taken in this method.
            listData.get(i).get("itemTitle").isopen=listData.get(p).get("itemTitle").isopen;
            if(listData.get(p).get("itemTitle").isopen) {
                listData.get(i).get("itemTitle").seekBarnum = listData.get(p).get("itemTitle").seekBarnum;
                listData.get(i).get("itemTitle").setQishitype(0);
            }else{
                listData.get(i).get("itemTitle").setQishitype(0);
                listData.get(i).get("itemTitle").seekBarnum = 0;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * This swaps the rows at p and f, both in this list and in dengguang_view.view.mylist, where
     * the matching rows are found by comparing entity names; nothing happens while that view is
     * null.
     */
    public void updata_data(int p,int f) {
        if(dengguang_view.view!=null) {      //拖动，交换数据顺序
            List<Map<String, changyong_entity>> listd = dengguang_view.view.mylist;
            int postion = -1;
            int postion2 = -1;
            for (int i = 0; i < listd.size(); i++) {
                // The search stops as soon as both names are found, and each index stays -1 if its
                // name is missing, which skips the mirror swap.
                if (listd.get(i).get("itemTitle").name.equals(listData.get(p).get("itemTitle").name)) {
                    postion = i;
                }
                if (listd.get(i).get("itemTitle").name.equals(listData.get(f).get("itemTitle").name)) {
                    postion2 = i;
                }
                if (postion != -1 && postion2 != -1) {
                    break;
                }
            }
            // The identity check skips the mirror swap when both lists are the same object,
            // because otherwise the rows would be swapped twice and end up where they started.
            if (listd != listData && postion2 != -1 && postion != -1) {
                if (dengguang_view.view.mylist.size() > postion && dengguang_view.view.mylist.size() > postion2) {
                    Map<String, changyong_entity> map = dengguang_view.view.mylist.get(postion2);
                    Map<String, changyong_entity> map2 = dengguang_view.view.mylist.get(postion);
                    dengguang_view.view.mylist.remove(postion);
                    dengguang_view.view.mylist.add(postion, map);
                    dengguang_view.view.mylist.remove(postion2);
                    dengguang_view.view.mylist.add(postion2, map2);
                }
            }
            // Remove-then-insert at p and then at f swaps the two rows for any order of indexes;
            // for example, [A,B,C,D] with p=1 and f=3 becomes [A,D,C,B].
            if (listData.size() > p && listData.size() > f) {
                Map<String, changyong_entity> map = listData.get(f);
                Map<String, changyong_entity> map2 = listData.get(p);
                //map  map2互换位置
                listData.remove(p);
                listData.add(p, map);
                listData.remove(f);
                listData.add(f, map2);
                notifyDataSetChanged();
            }

        }
    }

	/**
	 * Only listData is replaced; splitData stays as it was, so header detection still depends on
	 * the same header maps being in the new list.
	 */
	public void updata(List<Map<String, changyong_entity>> listData) {
        this.listData=listData;
        this.notifyDataSetChanged();
	}
	
	@Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.changyongitem_IV:
                int postion=(Integer) v.getTag();
                // For a plain row, the new state is flipped, the header is updated and the command
                // is sent; for a header, the area command is sent and the state is passed down.
                if(!splitData.contains(listData.get(postion))){
                   // 单个灯
                   listData.get(postion).get("itemTitle").isopen = !listData.get(postion).get("itemTitle").isopen;
                    if (listData.get(postion).get("itemTitle").isopen) {
                        // A nonzero qishizhi switches the row to qishitype 1, so getView works out
                        // the bar position from that value on the next redraw.
                        if(listData.get(postion).get("itemTitle").getQishizhi()!=0) {
                            listData.get(postion).get("itemTitle").setQishitype(1);
                        }
                        // Switching a row on always opens the nearest header above it, while
                        // switching it off may close the header only through seta.
                        setArea(postion);
                    }else{
                        listData.get(postion).get("itemTitle").setQishitype(0);
                        seta(postion);  //需要判断关闭该灯，区域不是关的
                    }
                   // The command is sent after the entity has been flipped, and onSwitched reads
                   // isopen and seekBarnum from it.
                   onSwitched(listData.get(postion).get("itemTitle"), listData.get(postion).get("itemTitle").isopen);
               }else{
                   //区域
                   listData.get(postion).get("itemTitle").isopen = !listData.get(postion).get("itemTitle").isopen;
                   //开区域，下面的开
                   //关区域，下面的关
                   onAreaSwitch(listData.get(postion).get("itemTitle"), listData.get(postion).get("itemTitle").isopen);
                   // The area command is sent first, and then areaSet copies the header's state to
                   // the rows and redraws.
                   areaSet(postion); //区域下面
               }
                break;
            default:
                break;
        }
    }

	/**
	 * Closes the nearest header at or above position, skipping headers with id -1, once no row in
	 * its section is open or has a nonzero curtainState. The check is made when the next header or
	 * the end of the list is reached.
	 */
	public void  seta(int position){
        // right starts at 1, meaning every row so far is closed, and drops to 0 once any open row
        // or nonzero curtainState is seen.
        int right=0;
        int postion=-1;
        for(int i=position;i>=0;i--){
            if(splitData.contains(listData.get(i)) && listData.get(i).get("itemTitle").getId() != -1){
                postion=i;
                break;
            }
        }
        if(postion==-1){
            return;
        }
        right=1;
        //区域内全部关闭时，区域也关闭
        for(int i=postion;i<=listData.size();i++){
            // i == listData.size() is tested before get(i), so the end of the list counts as the
            // section boundary without reading past the end.
            if(i>postion&&(i==listData.size()||splitData.contains(listData.get(i)))){
                if(right==1) {
                    listData.get(postion).get("itemTitle").isopen = false;
                    listData.get(postion).get("itemTitle").setQishitype(0);
                    listData.get(postion).get("itemTitle").seekBarnum = 0;
                    notifyDataSetChanged();
                }
                return;
            }
            // The header row itself is excluded by i > postion, so its own state never keeps it
            // open.
            if(i>postion&&(listData.get(i).get("itemTitle").isopen  || listData.get(i).get("itemTitle").curtainState != 0)) {
				right=0;
            }
        }
 	}
    public void  setlistview(ListView v){
        listView=v;
    }
	/**
	 * The header at position passes its isopen to every row in its section; on open it also copies
	 * its qishizhi, and on close it clears seekBarnum and qishitype.
	 */
	public void areaSet(int position) {
        for(int i=position;i<listData.size();i++){
           if(i>position) {
               if (splitData.contains(listData.get(i))) {
                   break;
               }
           }
           listData.get(i).get("itemTitle").isopen=listData.get(position).get("itemTitle").isopen;
           if(listData.get(position).get("itemTitle").isopen){
               // After the copy, rows whose qishizhi is nonzero switch to qishitype 1, so getView
               // works out their bar position from that value.
               listData.get(i).get("itemTitle").setQishizhi(listData.get(position).get("itemTitle").getQishizhi());
               if(listData.get(i).get("itemTitle").getQishizhi() != 0){
                   listData.get(i).get("itemTitle").setQishitype(1);
               }
           }else{
               listData.get(i).get("itemTitle").setQishitype(0);
               listData.get(i).get("itemTitle").seekBarnum = 0;
           }
       }
        this.notifyDataSetChanged();
	}
	
	/*
	 * 调光处理
	 */
	private void onSeeked(changyong_entity itemT,boolean flag) {
        // The same forward mapping as in getView is applied to the entity's current seekBarnum,
        // for example 27 + 38*50/100 = 46.
        int liangdu=0;
        if (itemT.getShangxian() != 0 && itemT.getXiaxian() != 0 && itemT.getShangxian() != itemT.getXiaxian() && itemT.seekBarnum != 0) {
            liangdu = ((itemT.getShangxian() - itemT.getXiaxian()) * itemT.seekBarnum) / (100) + itemT.getXiaxian();
        }

		// flag is true for headers, and those always send changeCTAreaState with the mapped value,
		// or the lower bound when the mapping gives 0; other rows send the raw 0..100 position.
		if (itemT.isGroup()) {
            String state=null;
            if(Common.bakStates!=null){
                state = Common.bakStates.get(String.valueOf(itemT.getId()));
            }
            if(state!=null && Integer.parseInt(state)>0){
                Integer.parseInt(state);
            }
            if(flag ){
                if(liangdu==0) {
                    controlBL.changeCTAreaState(itemT.getId(), itemT.getXiaxian());
                }else{
                    controlBL.changeCTAreaState(itemT.getId(),liangdu);
                }
            }else {
                Random random = new Random();
                int n1 = random.nextInt(1000);
                controlBL.changeGroupState(itemT.getId(), itemT.seekBarnum, n1);
            }

		} else {
            if(flag){
                if(liangdu==0){
                    controlBL.changeCTAreaState(itemT.getId(), itemT.getXiaxian());
                }else {
                    controlBL.changeCTAreaState(itemT.getId(), liangdu);
                }
            }else{
                Random random = new Random();
                int n = random.nextInt(1000);
                controlBL.changeUnitState(itemT.getId(), itemT.seekBarnum,n);
            }


        }
        // The last position is remembered under the id string, so that a later switch-on in
        // onSwitched or setDimmerData can restore it; the map is created on first use.
        if(Common.bakStates==null){
            Common.bakStates=new HashMap<String, String>();
            Common.bakStates.put(String.valueOf(itemT.getId()), String.valueOf(itemT.seekBarnum));
        } else{
            Common.bakStates.put(String.valueOf(itemT.getId()), String.valueOf(itemT.seekBarnum));
        }
        // isopen follows the position, so a bar released at 0 leaves the entity off; in practice
        // onStopTrackingTouch has already raised 0 to 1 before calling this method.
        if(itemT.seekBarnum==0){
            itemT.isopen=false;
        }else{
            itemT.isopen=true;
        }
        this.notifyDataSetChanged();
	}
	/**
	 * Area on and off use fixed levels of 255 and 0, unlike dimming, which sends the mapped value.
	 */
	private void onAreaSwitch(changyong_entity itemT,boolean isOn){
        if(isOn) {
            controlBL.changeCTAreaState(itemT.getId(),255);
        }else{
            controlBL.changeCTAreaState(itemT.getId(),0);
        }
    }
    /**
     * This opens the nearest header strictly above position, and switches it to qishitype 1 when
     * its qishizhi is nonzero; it does nothing when no header is above.
     */
    private void  setArea(int position){
        for(int i=position;i>=0;i--){
            if(i<position&&splitData.contains(listData.get(i))){
                listData.get(i).get("itemTitle").setIsopen(true);
                if(listData.get(i).get("itemTitle").getQishizhi() != 0){
                    listData.get(i).get("itemTitle").setQishitype(1);
                }
                break;
            }
        }
    }

    /**
     * Returns the index of the nearest header strictly above position, or -1; a header position
     * never returns itself.
     */
    public int getArea_position(int position){
       for(int i=position;i>=0;i--){
            if(i<position&&splitData.contains(listData.get(i))){
                return i;
            }
        }
        return  -1;
    }
    /**
     * Returns 1 when there is no header above or when some row in that section converts to a
     * different value than the header, 2 when the header converts to 0, and 0 when every row
     * matches the header.
     */
    public int isArea_BuChang_position(int postion){
      int area_postion= getArea_position(postion);
      if(area_postion==-1){
          return 1;
      }
      // The comparison is made on converted values, so rows with different bounds or positions
      // count as equal whenever they give the same number.
      int quyu=setZhuanHua(listData.get(area_postion).get("itemTitle"));
      if(quyu==0){
          return 2;
      }
      // The loop starts at the header itself, which always matches, and then checks each row until
      // the next header.
      for(int i=area_postion;i<listData.size();i++){
          if(i>area_postion){
              if(splitData.contains(listData.get(i))){
                  break;
              }
          }
          int zhuanhua=setZhuanHua(listData.get(i).get("itemTitle"));
          if(quyu!= zhuanhua){
              return 1;
          }
      }
      return  0;
    }
    /**
     * Returns the mapped value, or the lower bound when the mapping gives 0; with a lower bound of
     * 0 the result can be 0, which is the case isArea_BuChang_position reports as 2.
     */
    private int setZhuanHua(changyong_entity itemT) {
        int liangdu=0;
        if (itemT.getShangxian() != 0 && itemT.getXiaxian() != 0 && itemT.getShangxian() != itemT.getXiaxian() && itemT.seekBarnum != 0) {
            liangdu = ((itemT.getShangxian() - itemT.getXiaxian()) * itemT.seekBarnum) / (100) + itemT.getXiaxian();
        }
       return (liangdu==0? itemT.getXiaxian():liangdu);
    }


    /*
     * 开关处理函数
     */
    private void onSwitched(changyong_entity itemT, boolean isOn) {
        // Switch-on for anything with isjindutiao restores the saved level or uses 10; switch-off
        // saves the level and sends 0. Units with addressFlag 1 or 2 use changeUnitStates instead.
        System.out.println("****on switch****");
        if (isOn) {
            if (itemT.isGroup()) {
                if(itemT.isjindutiao){
                    String state=null;
                    if(Common.bakStates!=null){
                        state = Common.bakStates.get(String.valueOf(itemT.getId()));
                    }
                    //判定存储状态
                    Integer afterSubnet=10;
                    Integer beforeSubnet=10;
                    if(state!=null){
                        // A saved level of 0 or less is replaced by 10; seekBarnum is updated here
                        // only when a saved entry exists, so with no entry the group is sent 10
                        // while its bar keeps its old value.
                        afterSubnet=(Integer.parseInt(state)>0? Integer.parseInt(state): 10);
                        beforeSubnet=afterSubnet;
                        itemT.seekBarnum=beforeSubnet;
                    }
                    Random random = new Random();
                    int n1 = random.nextInt(1000);
                    controlBL.changeGroupState(itemT.getId(), beforeSubnet, n1);
                }else{

                    //打开按钮
                    Random random = new Random();
                    int n1 = random.nextInt(1000);
                    controlBL.changeGroupState(itemT.getId(), 0xffff, n1);
                }
            } else {
                // For addressFlag 1 or 2, switch-on passes 1 as the second argument, while
                // switch-off passes the flag itself, with 0xffff or 0x0000 as the level.
                if (itemT.getAddressFlag() == 1 || itemT.getAddressFlag() == 2) {
                    // 开关
                    int afterSubnet = 1;
                    Random random = new Random();
                    int n1 = random.nextInt(1000);
                    controlBL.changeUnitStates(itemT.getId(), afterSubnet, 0xffff, n1);
                } else {
                    //判断，判定是否是调光灯
                    if(itemT.isjindutiao){
                        String state=null;
                        if(Common.bakStates!=null){
                            state = Common.bakStates.get(String.valueOf(itemT.getId()));
                        }
                        Integer afterSubnet=10;
                        Integer beforeSubnet=10;
                        // For example, a dimmer switched off at 40 saved "40", so it is sent 40
                        // here; a saved "0" or a missing entry gives 10, and seekBarnum is set to
                        // whichever value was sent.
                        if(state!=null && Integer.parseInt(state)>0){
                            afterSubnet=Integer.parseInt(state);
                            beforeSubnet=afterSubnet;
                        }
                        Random random = new Random();
                        int n = random.nextInt(1000);
                        controlBL.changeUnitState(itemT.getId(), beforeSubnet,n);
                        itemT.seekBarnum=beforeSubnet;
                    }else {
                        Random random = new Random();
                        int n = random.nextInt(1000);
                        controlBL.changeUnitState(itemT.getId(), 0xffff, n);
                    }
                }
            }

        } else {


            if (itemT.isGroup()) {
                //关按钮
                Random random = new Random();
                int n1 = random.nextInt(1000);
                controlBL.changeGroupState(itemT.getId(), 0, n1);
            } else {
                if (itemT.getAddressFlag() == 1 || itemT.getAddressFlag() == 2) {
                    // 开关
                    Random random = new Random();
                    int n = random.nextInt(1000);
                    controlBL.changeUnitStates(itemT.getId(), itemT.getAddressFlag(), 0x0000, n);
                } else {
                    //判断，判定是否是调光灯(关闭按钮)
                    if (itemT.isjindutiao) {
                            if (Common.bakStates == null) {
                                Common.bakStates=new HashMap<>();
                                Common.bakStates.put(String.valueOf(itemT.getId()), String.valueOf(itemT.seekBarnum));
                            } else {
                                Common.bakStates.put(String.valueOf(itemT.getId()), String.valueOf(itemT.seekBarnum));
                            }

                    }
                    Random random = new Random();
                    int n = random.nextInt(1000);
                    controlBL.changeUnitState(itemT.getId(), 0x0000, n);
                }
            }
            // Every switch-off leaves the bar at 0, including for groups and for units with
            // addressFlag 1 or 2.
            itemT.seekBarnum=0;
        }
        notifyDataSetChanged();
    }
	/**
	 * position 1 opens every row, position 2 closes every row, and any other value is passed to
	 * GetAllSceneChannelItems as a scene id.
	 */
	public void setDimmerData(int position) {
		if(position==1){
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).get("itemTitle").setIsopen(true);
                // A saved level is used as it is here, without the check for a value above 0 done
                // in onSwitched, so a saved "0" leaves the row open at 0.
                if (Common.bakStates != null && (Common.bakStates.get(String.valueOf(listData.get(i).get("itemTitle").getId())))!=null) {
                    listData.get(i).get("itemTitle").seekBarnum = Integer.parseInt(Common.bakStates.get(String.valueOf(listData.get(i).get("itemTitle").getId())));
                } else {
                    listData.get(i).get("itemTitle").seekBarnum = 10;
                }
            }
            notifyDataSetChanged();
            return;
        }else if(position==2){
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).get("itemTitle").setIsopen(false);
                listData.get(i).get("itemTitle").seekBarnum =0;
            }
            notifyDataSetChanged();
            return;
        }else{
                // Each scene item's state is parsed as hexadecimal, for example "32" gives 50; a
                // state that is not hexadecimal throws NumberFormatException and ends the loop.
                sceneChannelItems = sceneChannelItemManager.GetAllSceneChannelItems(position);
                if (sceneChannelItems != null) {
                    for (int j = 0; j < sceneChannelItems.size(); j++) {
                        SceneChannelItem sceneChannelItem = sceneChannelItems.get(j);
                        Integer state = Integer.parseInt(sceneChannelItem.getState(), 16);
                        // Only values from 3 to 100 are saved as levels, so on, off or
                        // out-of-range states never overwrite a remembered level.
                        if (state > 2 && state <= 100) {
                            if (Common.bakStates != null) {
                                Common.bakStates.put(String.valueOf(sceneChannelItem.getChannelId()), String.valueOf(state));
                            } else {
                                Common.bakStates = new HashMap<>();
                                Common.bakStates.put(String.valueOf(sceneChannelItem.getChannelId()), String.valueOf(state));
                            }
                        }
                        // Each item updates only the first row whose entity id equals the item's
                        // channel id, and the break at the end stops the search there.
                        for (int k = 0; k < listData.size(); k++) {
                            //相等即为同一个回路
                            if (listData.get(k).get("itemTitle").getId() == sceneChannelItem.getChannelId()) {
                                // Rows with addressFlag 3 or 4 are left untouched by scenes.
                                if (listData.get(k).get("itemTitle").getAddressFlag() == 3 || listData.get(k).get("itemTitle").getAddressFlag() == 4) {
                                    continue;
                                }
                                // Any positive state opens the row, and the level then comes from
                                // bakStates, which was just updated when the state was 3 to 100; a
                                // state of 1 or 2 uses an older saved level or 10.
                                if (Integer.valueOf(Integer.parseInt(sceneChannelItem.getState(), 16)) > 0) {
                                    listData.get(k).get("itemTitle").setIsopen(true);
                                } else {
                                    listData.get(k).get("itemTitle").setIsopen(false);
                                }

                                if (listData.get(k).get("itemTitle").isIsopen()) {
                                    if (Common.bakStates != null && (Common.bakStates.get(String.valueOf(listData.get(k).get("itemTitle").getId())) != null)) {
                                        listData.get(k).get("itemTitle").seekBarnum = Integer.parseInt(Common.bakStates.get(String.valueOf(listData.get(k).get("itemTitle").getId())));
                                    } else {
                                        listData.get(k).get("itemTitle").seekBarnum = 10;
                                    }
                                } else {
                                    listData.get(k).get("itemTitle").seekBarnum = 0;
                                }

                                break;
                            }
                        }
                    }
                } else {
                    System.out.println("^^^^ scene  item is null");
                }
                // A single redraw follows after every scene item has been applied, and this also
                // happens when GetAllSceneChannelItems returns null.
                notifyDataSetChanged();
            }
    }
}

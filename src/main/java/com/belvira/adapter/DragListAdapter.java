/*
 * Shows a list of rows, each a map whose "itemTitle" entry holds a changyong_entity, and turns
 * taps, seek-bar drags and presses into device commands. Rows that also appear in splitData are
 * drawn as section headers; the other rows are items with an on/off image, a seek bar, curtain
 * buttons or press-and-hold buttons. User actions first change entity fields in listData and then
 * send a command through the ControlBL singleton. Many commands also store a random serial id in
 * one of three pending maps and start a 3-second timer; the matching OnBack listener removes the
 * id when feedback arrives, and the timer reports a missing reply if the id is still there.
 * setArea, seta and areaSet keep a header's state in step with its items, and Common.bakState
 * keeps levels by id so that switching a row back on can restore its level.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.datainterface.OnBack_HZ_Listener;
import com.belvira.icontrol.datainterface.OnBack_H_Listener;
import com.belvira.icontrol.datainterface.OnBack_Q_Listener;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.jichuActivity;
import com.belvira.view.dengguang_view;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The maps below are keyed by Integer, so lint's suggestion to use sparse arrays is suppressed for
 * the whole class.
 */
@SuppressLint("UseSparseArrays")
public class DragListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Rows in display order; a position from the ListView indexes this list directly. Every row is
     * read through get("itemTitle") with no null check, so each map must carry that key.
     */
    private List<Map<String, changyong_entity>> listData;
    /**
     * Header rows. Each membership test uses List.contains, which compares with Map.equals, so a
     * row counts as a header when its map equals one in this list.
     */
    private List<Map<String, changyong_entity>> splitData;
    ListView listView;
    /**
     * Used only by setDimmerData to load the channel items of a scene into sceneChannelItems.
     */
    private SceneChannelItemManager sceneChannelItemManager;
    private List<SceneChannelItem> sceneChannelItems;
    /**
     * Shared command channel; before each command that expects feedback, the matching listener is
     * handed to it again.
     */
    private ControlBL controlBL;
    /**
     * Pending feedback for single channels, mapping serial id to channel id. Timer threads remove
     * entries while listener and UI code add and remove them, which is why these maps are
     * concurrent.
     */
    Map<Integer, Integer> int_H = new ConcurrentHashMap<>();
    /**
     * Pending feedback for area commands, serial id to area id.
     */
    Map<Integer, Integer> int_Q = new ConcurrentHashMap<>();
    /**
     * Pending feedback for channel-group commands, serial id to group id.
     */
    Map<Integer, Integer> int_HZ = new ConcurrentHashMap<>();

    /**
     * Both lists are kept by reference, so the caller sees the swaps and flag changes made here,
     * and its own edits show up at the next redraw.
     */
    public DragListAdapter(Context context,List<Map<String, changyong_entity>> listData,List<Map<String, changyong_entity>> splitData) {
        super();
        this.listData = listData;
        this.splitData = splitData;
        this.context=context;
        controlBL=ControlBL.getInstance(context);
        sceneChannelItemManager=new SceneChannelItemManager();
    }

    /**
     * The no-looper Handler constructor binds to the Looper of the constructing thread, so the
     * adapter must be built on a thread that has one. The feedback listeners and timeout timers
     * post their report texts to this handler with what set to 5.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try{
                int what = msg.what;
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
    });
    /**
     * Receives channel feedback: it clears the pending entry for serial_id, and a nonzero type
     * makes it report every channel in the reply by name.
     */
    private OnBack_H_Listener back_H_Listener=new OnBack_H_Listener() {
        @Override
        public void Back_H_(List<JsonArgsChannelState> ary_JsonArgsChannelState, Controller controller, int type, int serial_id) {
            DebugLog.E_Z(serial_id+"=========11=int_H.size()============="+int_H.size());
            // Removing the id before the 3-second timer fires is what keeps outTime_H from also
            // posting a no-feedback message for the same command.
            if(int_H.containsKey(serial_id)){
                int_H.remove(serial_id);
            }
            DebugLog.E_Z(serial_id+"=========22=int_H.size()============="+int_H.size());
            // Any nonzero type is treated as a failure; type 0 only clears the pending entry.
            if(type!=0) {
                StringBuffer buffer=new StringBuffer();
                ChannelManager channelManager=new ChannelManager();
                for(JsonArgsChannelState jsonArgsChannelState:ary_JsonArgsChannelState){
                    // Names are quoted and joined with commas; only the first one has no leading
                    // comma. For example, channels named A and B give "A","B" followed by the
                    // fixed suffix.
                    if(buffer.length()==0){
                        buffer.append("\""+channelManager.GetChannel(jsonArgsChannelState.getId()).getName()+"\"");
                    }else {
                        buffer.append(",\""+channelManager.GetChannel(jsonArgsChannelState.getId()).getName()+"\"");
                    }
                }
                buffer.append("回路,控制不成功");
                // Message.obtain takes a message from the global pool instead of allocating one.
                Message message=Message.obtain();
                message.what=5;
                message.obj=buffer.toString();
                handler.sendMessage(message);
            }
        }
    };
    /**
     * Area counterpart of back_H_Listener: it clears the pending id in int_Q and, on a nonzero
     * type, reports the single area by name.
     */
    private OnBack_Q_Listener back_Q_Listener=new OnBack_Q_Listener() {
        @Override
        public void Back_Q_(JsonArgsChannelState jsonArgsChannelState, Controller controller, int type, int serial_id) {
            if(int_Q.containsKey(serial_id)){
                int_Q.remove(serial_id);
            }
            if(type!=0) {
                StringBuffer buffer=new StringBuffer();
                AreaManager areaManager=new AreaManager();
                buffer.append("\""+areaManager.GetArea(jsonArgsChannelState.getId()).getName()+"\"");

                buffer.append("区域,控制不成功");
                Message message=Message.obtain();
                message.what=5;
                message.obj=buffer.toString();
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Group counterpart: it clears the pending id in int_HZ and, on a nonzero type, reports the
     * channel group by name.
     */
    private OnBack_HZ_Listener back_HZ_Listener=new OnBack_HZ_Listener() {
        @Override
        public void Back_HZ_(JsonArgsChannelState jsonArgsChannelStates_YG, Controller controller, int type, int serial_id) {
            if(int_HZ.containsKey(serial_id)){
                int_HZ.remove(serial_id);
            }
            if(type!=0) {
                StringBuffer buffer=new StringBuffer();
                ChannelGroupManager channelGroupManager=new ChannelGroupManager();
                buffer.append("\""+channelGroupManager.GetChannelGroup(jsonArgsChannelStates_YG.getId()).getName()+"\"");

                buffer.append("控制组,控制不成功");
                Message message=Message.obtain();
                message.what=5;
                message.obj=buffer.toString();
                handler.sendMessage(message);
            }
        }
    };
    // Reports a missing feedback if the serial id is still pending after 3 seconds
    private void outTime_H(final int finalId, final int serial_id) {
        // If the same random serial id is already pending, put replaces its channel id.
        int_H.put(serial_id,finalId);
        final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                DebugLog.E_Z(serial_id+"=========33=int_H.size()============="+int_H.size());
                // remove is atomic, so when the listener and the timer race for the same id only
                // one of them gets the entry. A non-null result means no feedback arrived within
                // 3000 ms; the channel is then looked up by finalId to name it in the message.
                if(int_H.remove(serial_id)!=null){
                    DebugLog.E_Z(serial_id+"=========44=int_H.size()============="+int_H.size());
                    Channel channel= new ChannelManager().GetChannel(finalId);
                    Message message=Message.obtain();
                    message.what=5;
                    message.obj="回路\""+channel.getName()+"\"无反馈信息";
                    handler.sendMessage(message);
                }
            }
        },3000);
    }
    /**
     * Same timeout scheme as outTime_H, but for area commands tracked in int_Q, with the area's
     * name in the message.
     */
    private void outTime_Q(final int finalId, final int serial_id) {
        int_Q.put(serial_id,finalId);
        final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if(int_Q.remove(serial_id)!=null){
                    Area area= new AreaManager().GetArea(finalId);
                    Message message=Message.obtain();
                    message.what=5;
                    message.obj="区域\""+area.getName()+"\"无反馈信息";
                    handler.sendMessage(message);
                }
            }
        },3000);
    }
    /**
     * Same timeout scheme for channel-group commands tracked in int_HZ, with the group's name in
     * the message.
     */
    private void outTime_HZ(final int finalId, final int serial_id) {
        int_HZ.put(serial_id,finalId);
        final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if(int_HZ.remove(serial_id)!=null){
                    ChannelGroup channelGroup= new ChannelGroupManager().GetChannelGroup(finalId);
                    Message message=Message.obtain();
                    message.what=5;
                    message.obj="控制组\""+channelGroup.getName()+"\"无反馈信息";
                    handler.sendMessage(message);
                }
            }
        },3000);
    }
    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public boolean isEnabled(int position) {
        if (splitData.contains(listData.get(position))){
            return false;
        }
        return super.isEnabled(position);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;

        // Header branch: a title, a section switch image and an arrow, both tagged with the
        // position that onClick reads back.
        if (splitData.contains(listData.get(position))) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.item_shezhi_dingguangbiaoti, null);
            TextView taglEditText = (TextView) v.findViewById(R.id.item_dengguangbiaoti_TV);
            ImageView imageView=(ImageView)v.findViewById(R.id.item_dengguangbiaoti_IV);
            taglEditText.setText("" + listData.get(position).get("itemTitle").name);

            ImageView xiajiantou = (ImageView) v.findViewById(R.id.xiajiantou_TV);
            imageView.setTag(position);
            // The switch image follows the header's isopen flag.
            if(listData.get(position).get("itemTitle").isopen){
                imageView.setImageResource(R.drawable.switch_quyu);
            }else{
                imageView.setImageResource(R.drawable.guananniu);
            }
            // A header with id -1 gets no switch: the image is hidden and not clickable. seta also
            // passes over such headers when it looks for a section to turn off.
            if(listData.get(position).get("itemTitle").getId()==-1){
                imageView.setOnClickListener(null);
                imageView.setVisibility(View.INVISIBLE);
            }else{
                imageView.setOnClickListener(this);
            }
            // isIsshouqi chooses the arrow drawable; onClick flips this flag for the header and
            // its rows.
            if (listData.get(position).get("itemTitle").isIsshouqi()) {
                xiajiantou.setImageResource(R.drawable.dianjixiala);
            } else {
                xiajiantou.setImageResource(R.drawable.weidianjixiala);
            }
            xiajiantou.setTag(position);
            xiajiantou.setOnClickListener(this);
            // Only the first row gets 10 dp of extra top padding, converted to pixels by dip2px.
            if (position == 0) {
                v.setPadding(0, jichuActivity.dip2px(10), 0, 0);
            }
            v.setOnLongClickListener(null);
        }
        else{
            // Item branch: the widgets shown depend on isjindutiao, ischaunglian and the address
            // flag.
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.item_shouye_dengguang, null);

            SeekBar seekBar = (SeekBar) v.findViewById(R.id.dingguangitem_seekBar);
            ImageView dinguangIV = (ImageView) v.findViewById(R.id.dingguangitem_IV);
            TextView taglEditText = (TextView) v.findViewById(R.id.dingguangitem_name_TV);
            TextView baifenbi_TV = (TextView) v.findViewById(R.id.dengguangitem_baifenbi_TV);
            LinearLayout LinearLayout = (LinearLayout) v.findViewById(R.id.dengguang_SeekBarLL);
            LinearLayout dingguang_ll = (LinearLayout) v.findViewById(R.id.dingguang_LL);
            final LinearLayout changan_tiaoguang_LL = (LinearLayout) v.findViewById(R.id.changan_dengguangLL);
            LinearLayout liang_an_LL=(LinearLayout)v.findViewById(R.id.liang_an_LL);
            TextView xiaxian=(TextView)v.findViewById(R.id.xiaxian_TV);
            TextView shangxian=(TextView)v.findViewById(R.id.shangxian_TV);
            ImageView liang=(ImageView)v.findViewById(R.id.seguangitem_liang_IV);
            ImageView an=(ImageView)v.findViewById(R.id.seguangitem_an_IV);
            RelativeLayout item_Kuangti_RL=(RelativeLayout)v.findViewById(R.id.item_Kuangti_RL);
            // Returning false does not consume the long press, so it carries on to the normal
            // long-press handling.
            changan_tiaoguang_LL.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            LinearLayout chuanglian_ll=(LinearLayout)v.findViewById(R.id.chuanglian_ll);
            final TextView chuanglian_lakai=(TextView)v.findViewById(R.id.lakai);
            final TextView chuanglian_tingzhi=(TextView)v.findViewById(R.id.tingzhi);
            final TextView chuanglian_guanbi=(TextView)v.findViewById(R.id.guanbi);

            // The listeners below mix this captured entity with fresh lookups through
            // listData.get(position); both refer to the same object only while the row at that
            // position stays unchanged.
            changyong_entity enity = listData.get(position).get("itemTitle");
            // INVISIBLE hides the seek bar area but keeps its space, so rows without a seek bar
            // keep the same height.
            if (enity.isjindutiao) {
                LinearLayout.setVisibility(View.VISIBLE);
            } else {
                LinearLayout.setVisibility(View.INVISIBLE);
            }
            if (enity.isopen) {
                dinguangIV.setImageResource(R.drawable.kaianniu);
            } else {
                dinguangIV.setImageResource(R.drawable.guananniu);
            }
            // A collapsed item is shrunk to a height of 1 pixel
            if (enity.isIsshouqi()) {
                AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,1);
                item_Kuangti_RL.setLayoutParams(layoutParams);
            } else {
                AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
                item_Kuangti_RL.setLayoutParams(layoutParams);
            }
            // Curtain buttons: the tapped button gets the highlight background and the other two
            // lose theirs. guanbi sets curtainState 2 and sends 251, lakai sets 1 and sends 250,
            // tingzhi sets 0 and sends 0, each with a feedback listener and a timeout.
            View.OnClickListener onClickListener_chuanglian=new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    switch (v.getId()){
                        case R.id.guanbi:
                            chuanglian_guanbi.setTextColor(context.getResources().getColor(R.color.huise));
                            chuanglian_tingzhi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                            chuanglian_lakai.setTextColor(context.getResources().getColor(R.color.chuanglian));
                            chuanglian_guanbi.setBackgroundResource(R.drawable.switcher_chuanglian);
                            chuanglian_tingzhi.setBackgroundResource(0);
                            chuanglian_lakai.setBackgroundResource(0);
                            // Storing 2 makes the redraw triggered below pick case 2 in the switch
                            // further down, so the rebuilt row shows the same highlight.
                            listData.get(position).get("itemTitle").curtainState=2;
                            // Turns on the section header above this row before the redraw shows
                            // the change.
                            setArea(position);
                            notifyDataSetChanged();
                            // Serial ids are drawn from 0 to 999 and pair the feedback with its
                            // timeout entry.
                            int serialId=new Random().nextInt(1000);
                            controlBL.setBack_H_Listener(back_H_Listener);
                            controlBL.changeUnitState(listData.get(position).get("itemTitle").getId(),251,serialId);
                            outTime_H(listData.get(position).get("itemTitle").getId(),serialId);
                            break;
                        case R.id.lakai:
                            chuanglian_guanbi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                            chuanglian_tingzhi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                            chuanglian_lakai.setTextColor(context.getResources().getColor(R.color.huise));

                            chuanglian_lakai.setBackgroundResource(R.drawable.switcher_chuanglian);
                            chuanglian_tingzhi.setBackgroundResource(0);
                            chuanglian_guanbi.setBackgroundResource(0);
                            listData.get(position).get("itemTitle").curtainState=1;
                            setArea(position);
                            notifyDataSetChanged();
                            int serialId_1=new Random().nextInt(1000);
                            controlBL.setBack_H_Listener(back_H_Listener);
                            controlBL.changeUnitState(listData.get(position).get("itemTitle").getId(),250,serialId_1);
                            outTime_H(listData.get(position).get("itemTitle").getId(),serialId_1);
                            break;
                        case R.id.tingzhi:
                            chuanglian_guanbi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                            chuanglian_tingzhi.setTextColor(context.getResources().getColor(R.color.huise));
                            chuanglian_lakai.setTextColor(context.getResources().getColor(R.color.chuanglian));

                            chuanglian_tingzhi.setBackgroundResource(R.drawable.switcher_chuanglian);
                            chuanglian_guanbi.setBackgroundResource(0);
                            chuanglian_lakai.setBackgroundResource(0);
                            // State 0 falls to the default branch of the redraw switch, and seta
                            // treats a row with curtainState 0 that is not open as off.
                            listData.get(position).get("itemTitle").curtainState=0;
                            // The tingzhi case does not call notifyDataSetChanged itself; the list
                            // is rebuilt only if seta turns the header off, and otherwise the
                            // colours set just above stay on screen.
                            seta(position);
                            int serialId_2=new Random().nextInt(1000);
                            controlBL.setBack_H_Listener(back_H_Listener);
                            controlBL.changeUnitState(listData.get(position).get("itemTitle").getId(),0,serialId_2);
                            outTime_H(listData.get(position).get("itemTitle").getId(),serialId_2);
                            break;

                    }
                }
            };
            chuanglian_lakai.setOnClickListener(onClickListener_chuanglian);
            chuanglian_tingzhi.setOnClickListener(onClickListener_chuanglian);
            chuanglian_guanbi.setOnClickListener(onClickListener_chuanglian);
            // Curtain rows show the three buttons instead of the on/off image.
            if(enity.ischaunglian==1) {
                chuanglian_ll.setVisibility(View.VISIBLE);
                dinguangIV.setVisibility(View.GONE);
                // Restores the highlight from curtainState: 1 marks lakai, 2 marks guanbi, and any
                // other value marks tingzhi.
                switch(enity.curtainState){
                    case 1:
                        chuanglian_guanbi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        chuanglian_tingzhi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        chuanglian_lakai.setTextColor(context.getResources().getColor(R.color.huise));

                        chuanglian_lakai.setBackgroundResource(R.drawable.switcher_chuanglian);
                        chuanglian_tingzhi.setBackgroundResource(0);
                        chuanglian_guanbi.setBackgroundResource(0);
                        break;
                    case 2:
                        chuanglian_guanbi.setTextColor(context.getResources().getColor(R.color.huise));
                        chuanglian_tingzhi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        chuanglian_lakai.setTextColor(context.getResources().getColor(R.color.chuanglian));

                        chuanglian_guanbi.setBackgroundResource(R.drawable.switcher_chuanglian);
                        chuanglian_tingzhi.setBackgroundResource(0);
                        chuanglian_lakai.setBackgroundResource(0);
                        break;
                    default:
                        chuanglian_guanbi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        chuanglian_tingzhi.setTextColor(context.getResources().getColor(R.color.huise));
                        chuanglian_lakai.setTextColor(context.getResources().getColor(R.color.chuanglian));

                        chuanglian_tingzhi.setBackgroundResource(R.drawable.switcher_chuanglian);
                        chuanglian_guanbi.setBackgroundResource(0);
                        chuanglian_lakai.setBackgroundResource(0);
                        break;
                }
            }

            // Flag 6 rows show a text label instead of a percentage: below 50 the str_cool_colour
            // text in lanse, otherwise str_warm_colour in red. For example, 30 gives the cool
            // label and 50 the warm one. A row that is off shows str_close_colour in grey whatever
            // its level.
            if (enity.getAddressFlag() == 6) {
                if (enity.seekBarnum < 50) {
                    baifenbi_TV.setText(context.getString(R.string.str_cool_colour));
                    baifenbi_TV.setTextColor(context.getResources().getColor(R.color.lanse));
                } else {
                    baifenbi_TV.setText(context.getString(R.string.str_warm_colour));
                    baifenbi_TV.setTextColor(context.getResources().getColor(R.color.red));
                }
                if (!enity.isopen) {
                    baifenbi_TV.setText(context.getString(R.string.str_close_colour));
                    baifenbi_TV.setTextColor(context.getResources().getColor(R.color.huise));
                }
            }else if(enity.getAddressFlag() == 7 || enity.getAddressFlag() == 8){
                liang_an_LL.setVisibility(View.VISIBLE);
                chuanglian_ll.setVisibility(View.GONE);
                dinguangIV.setVisibility(View.VISIBLE);
                liang.setVisibility(View.VISIBLE);
                an.setVisibility(View.VISIBLE);
                shangxian.setVisibility(View.VISIBLE);
                xiaxian.setVisibility(View.VISIBLE);
                int num=0;
                if(enity.getShangxian()!=0){
                    // Limits are shown with "00K" appended, so a stored 27 reads "2700K". A limit
                    // of 0 leaves the layout's default text.
                    shangxian.setText(enity.getShangxian()+"00K");
                }
                if(enity.getXiaxian()!=0){
                    xiaxian.setText(enity.getXiaxian()+"00K");
                }
                // Colour temperature interpolated between the lower and upper limit
                if(enity.getShangxian() != 0 && enity.getXiaxian() !=0 && enity.getShangxian()!=enity.getXiaxian() && enity.seekBarnum !=0){
                    // Integer arithmetic, for example upper 65, lower 27, level 50 gives
                    // (65-27)*50/100+27 = 19+27 = 46, shown as "4600K".
                    num=(enity.getShangxian()-enity.getXiaxian())*enity.seekBarnum/100+enity.getXiaxian();
                }
                // num stays 0 when a guard fails, such as level 0 or equal limits, and the label
                // then falls back to the lower limit.
                if(num ==0){
                    baifenbi_TV.setText(enity.getXiaxian()+"00K");
                }else {
                    baifenbi_TV.setText(num+"00K");
                }
                // The change listener is attached only after these setProgress calls, so they do
                // not write back into seekBarnum.
                seekBar.setProgress(enity.seekBarnum);

            }
            else {
                baifenbi_TV.setText(enity.seekBarnum + "%");
                seekBar.setProgress(enity.seekBarnum);
            }
            seekBar.setProgress(enity.seekBarnum);
            taglEditText.setText("" + enity.name);
            // Tags carry the position, which onClick and the touch listener read back to find the
            // row.
            changan_tiaoguang_LL.setTag(position);
            dinguangIV.setTag(position);
            dinguangIV.setOnClickListener(this);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listData.get(position).get("itemTitle").seekBarnum > 0) {
                        setArea(position);
                    }

                    if (listData.get(position).get("itemTitle").seekBarnum == 0) {
                        listData.get(position).get("itemTitle").seekBarnum = 1;
                        if(enity.getAddressFlag()==6){
                        }else if(enity.getAddressFlag() == 7 || enity.getAddressFlag() == 8){

                        }else {
                            baifenbi_TV.setText("1%");
                        }

                    }
                    // onSeeked sends the level and ends with notifyDataSetChanged, which rebuilds
                    // the row so the seek bar also shows the raised value.
                    onSeeked(listData.get(position).get("itemTitle"));

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    listData.get(position).get("itemTitle").seekBarnum = progress;
                    if (enity.getAddressFlag() == 6) {
                        if (enity.seekBarnum < 50) {
                            baifenbi_TV.setText(context.getString(R.string.str_cool_colour));
                            baifenbi_TV.setTextColor(context.getResources().getColor(R.color.lanse));
                        } else {
                            baifenbi_TV.setText(context.getString(R.string.str_warm_colour));
                            baifenbi_TV.setTextColor(context.getResources().getColor(R.color.red));
                        }
                    }else if(enity.getAddressFlag() == 7 || enity.getAddressFlag() == 8){
                        DebugLog.E_Z(enity.getXiaxian()+"="+enity.getShangxian()+"===="+"seekBarnum==========="+progress);
                        int num=0;
                        if(enity.getShangxian()!=0 && enity.getXiaxian()!=0 && enity.getShangxian()!=enity.getXiaxian() && progress !=0){
                            num=(enity.getShangxian()-enity.getXiaxian())*progress/100+enity.getXiaxian();
                        }
                        if(num ==0){
                            baifenbi_TV.setText(enity.getXiaxian()+"00K");
                        }else {
                            baifenbi_TV.setText(num+"00K");
                        }
                    }
                    else {
                        baifenbi_TV.setText(progress + "%");

                    }
                }
            });
            // Not consuming the long press on the seek bar area lets it carry on to the normal
            // long-press handling.
            LinearLayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });
            // While a liang or an button is held it sends 252 (liang) or 253 (an) on ACTION_DOWN,
            // and 254 on ACTION_UP or ACTION_CANCEL, swapping the pressed and released drawables.
            // Flag 8 rows go through changeCTAreaState with the absolute id; other rows use
            // changeUnitState with a fresh serial id but no listener or timeout.
            View.OnTouchListener mChangLiangOnTouchListener=new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int redid=(Integer) v.getTag();
                    int serialId=0;
                    switch(v.getId()){
                        case R.id.seguangitem_liang_IV:
                            // Only down, up and cancel send commands; moves and other actions only
                            // change nothing.
                            switch (event.getAction()){
                                case MotionEvent.ACTION_DOWN:
                                    v.setBackgroundResource(R.drawable.liang_2);
                                    if ( enity.getAddressFlag() ==8) {
                                        controlBL.changeCTAreaState(Math.abs(enity.getId()), 252);
                                    } else {
                                        serialId=new Random().nextInt(1000);
                                        controlBL.changeUnitState(enity.getId(), 252,serialId );
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    v.setBackgroundResource(R.drawable.liang);
                                    if ( enity.getAddressFlag() ==8) {
                                        controlBL.changeCTAreaState(Math.abs(enity.getId()), 254);
                                    } else {
                                        serialId=new Random().nextInt(1000);
                                        controlBL.changeUnitState(enity.getId(), 254,serialId );
                                    }
                                    break;
                            }
                            break;
                        case R.id.seguangitem_an_IV:
                            switch (event.getAction()){
                                case MotionEvent.ACTION_DOWN:
                                    v.setBackgroundResource(R.drawable.liangan_2);
                                    if ( enity.getAddressFlag() ==8) {
                                        controlBL.changeCTAreaState(Math.abs(enity.getId()), 253);
                                    } else {
                                        serialId=new Random().nextInt(1000);
                                        controlBL.changeUnitState(enity.getId(), 253,serialId );
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    v.setBackgroundResource(R.drawable.liangan);
                                    if ( enity.getAddressFlag() ==8) {
                                        controlBL.changeCTAreaState(Math.abs(enity.getId()), 254);
                                    } else {
                                        serialId=new Random().nextInt(1000);
                                        controlBL.changeUnitState(enity.getId(), 254, serialId);
                                    }
                                    break;
                            }
                            break;
                    }
                    // Returning true consumes ACTION_DOWN, which is what makes the view receive
                    // the matching ACTION_UP or ACTION_CANCEL.
                    return true;
                }
            };
            an.setTag(position);
            liang.setTag(position);
            an.setOnTouchListener(mChangLiangOnTouchListener);
            liang.setOnTouchListener(mChangLiangOnTouchListener);


        }
        return v;
    }

    /**
     * Swaps rows StartPosition and dstPosition in listData and, by entity name, the matching rows
     * in dengguang_view.view.mylist. Nothing happens when dengguang_view.view is null, and
     * listData is not swapped in that case either.
     */
    public void updata_data(int StartPosition, int dstPosition) {
        List<Map<String, changyong_entity>> mylist;
        if (dengguang_view.view != null) {
            mylist = dengguang_view.view.mylist;
            int view_StartPosition = -1;
            int view_dstPosition = -1;
            // Matches keep overwriting the index until both names are found, so with duplicate
            // names the chosen index can be a later duplicate.
            for (int i = 0; i < mylist.size(); i++) {
                if (mylist.get(i).get("itemTitle").name.equals(listData.get(StartPosition).get("itemTitle").name)) {
                    view_StartPosition = i;
                }
                if (mylist.get(i).get("itemTitle").name.equals(listData.get(dstPosition).get("itemTitle").name)) {
                    view_dstPosition = i;
                }
                if(view_StartPosition != -1 && view_dstPosition != -1){
                    break;
                }
            }

            // The reference check skips this swap when mylist and listData are the same list;
            // swapping it here and again below would undo the move.
            if (mylist != listData && view_dstPosition != -1 && view_StartPosition != -1 && dengguang_view.view.mylist.size() > view_StartPosition && dengguang_view.view.mylist.size() > view_dstPosition) {

                Map<String, changyong_entity> item2 = dengguang_view.view.mylist.get(view_dstPosition);
                Map<String, changyong_entity> item1 = dengguang_view.view.mylist.get(view_StartPosition);
                // Removing and adding at the same index replaces the element. For example [A,B,C]
                // with start 0 and dst 2 becomes [C,B,C] and then [C,B,A].
                dengguang_view.view.mylist.remove(view_StartPosition);
                dengguang_view.view.mylist.add(view_StartPosition, item2);
                dengguang_view.view.mylist.remove(view_dstPosition);
                dengguang_view.view.mylist.add(view_dstPosition, item1);
            }
            // Same replace-at-index swap on the adapter's own rows, followed by a rebuild.
            if (listData.size() > StartPosition && listData.size() > dstPosition) {
                Map<String, changyong_entity> item2 = listData.get(dstPosition);
                Map<String, changyong_entity> item1 = listData.get(StartPosition);
                listData.remove(StartPosition);
                listData.add(StartPosition, item2);

                listData.remove(dstPosition);
                listData.add(dstPosition, item1);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Only the row list is replaced; header checks still use the splitData given to the
     * constructor.
     */
    public void updata(List<Map<String, changyong_entity>> listData) {
        this.listData = listData;
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Header switch: flips the header's isopen, sends the area command, then areaSet
            // copies the new state to every row of the section.
            case R.id.item_dengguangbiaoti_IV:
                int pos=(Integer) v.getTag();
                listData.get(pos).get("itemTitle").isopen=!listData.get(pos).get("itemTitle").isopen;
                onAreaSwitch(listData.get(pos).get("itemTitle"),listData.get(pos).get("itemTitle").isopen);
                areaSet(pos);
                break;
            // Item switch: flips isopen and redraws. Switching on turns the header above on;
            // switching off lets seta turn it off if nothing in the section is still on.
            // onSwitched then sends the command and redraws again, which shows the header change.
            case R.id.dingguangitem_IV:
                int redid=(Integer) v.getTag();
                listData.get(redid).get("itemTitle").isopen=!listData.get(redid).get("itemTitle").isopen;
                notifyDataSetChanged();
                if(listData.get(redid).get("itemTitle").isopen){
                    setArea(redid);
                }else{
                    seta(redid);
                }
                onSwitched(listData.get(redid).get("itemTitle"),listData.get(redid).get("itemTitle").isopen);
                break;
            case R.id.xiajiantou_TV:
                int pos1=(Integer) v.getTag();
                // A tag of -1 is ignored.
                if(pos1==-1){
                    return;
                }
                // Toggles the header and every item up to the next header
                if (splitData.contains(listData.get(pos1))) {
                    DebugLog.E_Z("=========="+pos1);
                    listData.get(pos1).get("itemTitle").setIsshouqi(!listData.get(pos1).get("itemTitle").isIsshouqi());
                    // The loop starts at the header itself and stops at the next header row. For
                    // example, a header at 3 with items at 4 and 5 and another header at 6 applies
                    // the new flag to rows 3 to 5.
                    for (int i = pos1; i < listData.size(); i++) {
                        if(i==pos1 || !splitData.contains(listData.get(i))){
                            listData.get(i).get("itemTitle").setIsshouqi(listData.get(pos1).get("itemTitle").isIsshouqi());
                        }else{
                            break;
                        }
                    }
                }
                notifyDataSetChanged();
                break;
        }
    }

    // Turns the enclosing area header off when none of its items is on
    public void seta(int position) {
        int i=position;
        for(;i>=0;i--){
            if(splitData.contains(listData.get(i)) && listData.get(i).get("itemTitle").getId() !=-1)
            {
                break;
            }
        }
        if(i==-1){
            return;
        }
        boolean ds=true;
        // A row counts as on when it is open or its curtain state is not 0. The header is only
        // switched off once the next header or the end of the list is reached.
        for(int j=i;j<=listData.size();j++){
            if(j>i && (j==listData.size() || splitData.contains(listData.get(j)))){
                if(ds){
                    listData.get(i).get("itemTitle").isopen=false;
                    notifyDataSetChanged();
                }
                break;
            }else if(j>i && (listData.get(j).get("itemTitle").isopen || listData.get(j).get("itemTitle").curtainState!=0)){
                ds=false;
            }

        }
    }

    /**
     * Stores the ListView given by the caller.
     */
    public void setlistview(ListView listView1) {
        this.listView = listView1;
    }

    /**
     * Copies the header's isopen to every row from the header down to the next header, the header
     * included. Switching on restores each row's level from Common.bakState by id, or uses 10 when
     * none is stored; switching off sets the level to 0.
     */
    public void areaSet(int redid) {
        for (int i = redid; i < listData.size(); i++) {
            if (i > redid && splitData.contains(listData.get(i))) {
                break;
            }
            listData.get(i).get("itemTitle").isopen = listData.get(redid).get("itemTitle").isopen;
            if (listData.get(redid).get("itemTitle").isopen) {
                // The stored strings are written with String.valueOf of an int in this class, so
                // parseInt reads back the level saved there. For example, a saved "40" restores
                // level 40.
                if (Common.bakState != null && Common.bakState.get(String.valueOf(listData.get(i).get("itemTitle").getId())) != null) {
                    listData.get(i).get("itemTitle").seekBarnum = Integer
                            .parseInt(Common.bakState.get(String.valueOf(listData.get(i).get("itemTitle").getId())));
                } else {
                    listData.get(i).get("itemTitle").seekBarnum = 10;
                }

            } else {
                listData.get(i).get("itemTitle").seekBarnum = 0;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Sends a seek-bar level by row kind. Groups go through changeGroupState with a feedback
     * listener and a timeout; flag 8 rows go through changeCTAreaState with the absolute id; other
     * rows go through changeUnitState with a listener but no timeout. It then saves the level in
     * Common.bakState and sets isopen from it.
     */
    private void onSeeked(changyong_entity info) {
        if (info.isGroup()) {

            String lightdata = null;
            if (Common.bakState != null) {
                lightdata = Common.bakState.get(String.valueOf(info.getId()));
                System.out.println("^^^^bakState:id " + lightdata + ":" + info.getId());
            }

            if (lightdata != null) {
                System.out.println("^^^^^ bakState 2:id " + lightdata + ":" + info.getId());
                int v1 = 10;
                if (Integer.parseInt(lightdata) > 0) {
                    v1 = Integer.parseInt(lightdata);
                }

            }
            int serial_id=new Random().nextInt(1000);
            controlBL.setBack_HZ_Listener(back_HZ_Listener);
            controlBL.changeGroupState(info.getId(),info.seekBarnum,serial_id);
            outTime_HZ(info.getId(),serial_id);
        } else if ( info.getAddressFlag() ==8) {
            controlBL.changeCTAreaState(Math.abs(info.getId()), info.seekBarnum);
        } else {
            int serial_id=new Random().nextInt(1000);
            controlBL.setBack_H_Listener(back_H_Listener);
            controlBL.changeUnitState(info.getId(), info.seekBarnum,serial_id);
        }
        // Creates the shared map on first use; both branches store the same entry.
        if (Common.bakState == null) {
            Common.bakState = new HashMap<String, String>();
            Common.bakState.put(String.valueOf(info.getId()), String.valueOf(info.seekBarnum));
        } else {
            Common.bakState.put(String.valueOf(info.getId()), String.valueOf(info.seekBarnum));
        }
        // Level 0 counts as off and any other level as on; onStopTrackingTouch has already raised
        // a 0 to 1.
        if (info.seekBarnum == 0) {

            info.isopen = false;
        } else {

            info.isopen = true;
        }

        notifyDataSetChanged();
    }
    /**
     * Area command: switching on sends 65535, switching off sends 0. Both register the area
     * listener and start the area timeout.
     */
    private void onAreaSwitch(changyong_entity switchInfo, boolean status) {
        DebugLog.E_Z("=====switchInfo.getId==========="+switchInfo.getId());
        if (status) {
            controlBL.setBack_Q_Listener(back_Q_Listener);
            int seralid=new Random().nextInt(1000);
            controlBL.changeAreaState(switchInfo.getId(), 65535,seralid);
            outTime_Q(switchInfo.getId(),seralid);
        } else {
            int seralid=new Random().nextInt(1000);
            controlBL.setBack_Q_Listener(back_Q_Listener);
            controlBL.changeAreaState(switchInfo.getId(), 0,seralid);
            outTime_Q(switchInfo.getId(),seralid);
        }
    }

    // Turns on the nearest area header above the given position
    private void setArea(int position) {
        // The row at position itself is skipped, so called on a header this turns on the header
        // above it. There is no redraw here; callers rely on a later notifyDataSetChanged. If no
        // header is above, nothing changes.
        for (int i = position; i >= 0; i--) {
            if (i < position && splitData.contains(listData.get(i))) {
                listData.get(i).get("itemTitle").setIsopen(true);
                break;
            }
        }
    }

    /**
     * Sends the on or off command for one row by kind. Groups and seek-bar rows are switched on
     * with the saved level, or 10 when none is saved or it is 0. Groups without a seek bar and
     * plain rows get 0xFFFF, and flag 1 or 2 rows go through changeUnitStates. Switching off sends
     * 0 and sets the level to 0. The group branch without a seek bar is the only one with no
     * timeout.
     */
    private void onSwitched(changyong_entity maps, boolean status) {
        System.out.println("****on switch****");
        if (status) {
            if (maps.isGroup()) {
                if (maps.isjindutiao) {
                    String lightdata = null;
                    int v1 = 10;
                    if (Common.bakState != null) {
                        lightdata = Common.bakState.get(String.valueOf(maps.getId()));
                        System.out.println("^^^^bakState:id " + lightdata + ":" + maps.getId());
                    }

                    if (lightdata != null) {
                        System.out.println("^^^^^ bakState 2:id " + lightdata + ":" + maps.getId());
                        // A saved "0" keeps the default, so the group is sent level 10; a saved
                        // "35" sends 35.
                        if (Integer.parseInt(lightdata) > 0) {
                            v1 = Integer.parseInt(lightdata);
                        }
                        System.out.println("^^^^ 77: " + maps.getId()+":"+v1);
                        // For groups, seekBarnum is changed only when a saved value exists;
                        // without one, 10 is sent and the row keeps its old level.
                        maps.seekBarnum = v1;
                    } else {
                        System.out.println("^^^^^ 66 State 2:id " + lightdata + ":" + maps.getId());
                        System.out.println("^^^^ 88: " + maps.getId());
                    }
                    int serial_id=new Random().nextInt(1000);
                    controlBL.setBack_HZ_Listener(back_HZ_Listener);
                    controlBL.changeGroupState(maps.getId(), v1,serial_id);
                    outTime_HZ(maps.getId(),serial_id);
                } else {
                    System.out.println("^^^^^ 77 State 2:id :" + maps.getId());
                    System.out.println("^^^^ 99: " + maps.getId());
                    int serial_id=new Random().nextInt(1000);
                    controlBL.setBack_HZ_Listener(back_HZ_Listener);
                    controlBL.changeGroupState(maps.getId(), 0xFFFF,serial_id);
                }
            } else {
                // For flags 1 and 2 changeUnitStates is called with 1 when switching on, while the
                // off path passes the row's own address flag.
                if (maps.getAddressFlag() == 1 || maps.getAddressFlag() == 2) {
                    System.out.println("^^^^ 11: " + maps.getId());
                    int serial_id=new Random().nextInt(1000);
                    controlBL.setBack_H_Listener(back_H_Listener);
                    controlBL.changeUnitStates(maps.getId(), 1, 0xFFFF,serial_id);
                    outTime_H(maps.getId(),serial_id);
                } else if (maps.isjindutiao) {
                    String lightdata = null;
                    int v1 = 10;
                    if (Common.bakState != null) {
                        lightdata = Common.bakState.get(String.valueOf(maps.getId()));
                        System.out.println("^^^^bakState:id " + lightdata + ":" + maps.getId());
                    }

                    if (lightdata != null) {
                        System.out.println("^^^^^ bakState 2: " + lightdata);
                        if (Integer.parseInt(lightdata) > 0) {
                            v1 = Integer.parseInt(lightdata);
                        }
                        System.out.println("^^^^ 99: " + maps.getId()+":"+v1);
                    } else {
                        System.out.println("^^^^ 10: " + maps.getId());
                    }
                    if ( maps.getAddressFlag() ==8) {
                        controlBL.changeCTAreaState(Math.abs(maps.getId()), v1);
                    } else {
                        int serial_id=new Random().nextInt(1000);
                        controlBL.setBack_H_Listener(back_H_Listener);
                        controlBL.changeUnitState(maps.getId(), v1,serial_id);
                        outTime_H(maps.getId(),serial_id);
                    }
                    // Non-group rows with a seek bar take the sent level, so the redraw at the end
                    // shows it.
                    maps.seekBarnum = v1;
                } else {
                    int serial_id=new Random().nextInt(1000);
                    System.out.println("^^^^ 18: " + maps.getId());
                    controlBL.setBack_H_Listener(back_H_Listener);
                    controlBL.changeUnitState(maps.getId(), 0xFFFF,serial_id);
                    outTime_H(maps.getId(),serial_id);
                }
            }
        } else {
            if (maps.isGroup()) {
                System.out.println("^^^^ 333: " + maps.getId());
                int serial_id=new Random().nextInt(1000);
                controlBL.setBack_HZ_Listener(back_HZ_Listener);
                controlBL.changeGroupState(maps.getId(), 0,serial_id);
                outTime_HZ(maps.getId(),serial_id);
            } else {
                if (maps.getAddressFlag() == 1 || maps.getAddressFlag() == 2){
                    int serial_id=new Random().nextInt(1000);
                    controlBL.setBack_H_Listener(back_H_Listener);
                    controlBL.changeUnitStates(maps.getId(), maps.getAddressFlag(), 0,serial_id);
                    outTime_H(maps.getId(),serial_id);
                }  else {
                    if (maps.isjindutiao) {
                        // The current level is saved before it is zeroed further down, which lets
                        // a later switch-on restore it. Only non-group seek-bar rows are saved
                        // this way.
                        if (Common.bakState == null) {
                            Common.bakState = new HashMap<String, String>();
                            Common.bakState.put(String.valueOf(maps.getId()), String.valueOf(maps.seekBarnum));
                        } else {
                            Common.bakState.put(String.valueOf(maps.getId()), String.valueOf(maps.seekBarnum));
                        }
                    }
                    DebugLog.E_Z("^^^^ 444: " + maps.getId());
                    if (maps.getAddressFlag() == 8) {
                        controlBL.changeCTAreaState(Math.abs(maps.getId()), 0);
                    } else {
                        int serial_id=new Random().nextInt(1000);
                        controlBL.setBack_H_Listener(back_H_Listener);
                        controlBL.changeUnitState(maps.getId(), 0,serial_id);
                        outTime_H(maps.getId(),serial_id);
                    }
                }

            }
            // Every off path ends with level 0, so the rebuilt row shows an empty bar.
            maps.seekBarnum = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Sets on/off flags and levels for a scene number; it changes only the displayed rows and
     * sends no commands. Scene 1 turns every row on, headers included, with its saved level or 10.
     * Scene 2 turns every row off with level 0. Any other scene is read from its stored channel
     * items.
     */
    public void setDimmerData(int scene) {
        System.out.println("^^^^ scene is " + scene);
        if (scene == 1) {
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).get("itemTitle").setIsopen(true);
                if (Common.bakState != null && Common.bakState.get(String.valueOf(listData.get(i).get("itemTitle").getId())) != null) {
                    listData.get(i).get("itemTitle").seekBarnum = Integer
                            .parseInt(Common.bakState.get(String.valueOf(listData.get(i).get("itemTitle").getId())));
                } else {
                    listData.get(i).get("itemTitle").seekBarnum = 10;
                }
                System.out.println("^^^^ scene is 1");
            }
            this.notifyDataSetChanged();
            return;
        } else if (scene == 2) {
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).get("itemTitle").setIsopen(false);
                listData.get(i).get("itemTitle").seekBarnum = 0;
            }
            this.notifyDataSetChanged();
            return;
        }
        SceneChannelItem sceneChannelItem=null;
        sceneChannelItems= sceneChannelItemManager.GetAllSceneChannelItems(scene);

        if (sceneChannelItems != null) {
            System.out.println("^^^^ sceneChannelItems size is "+ sceneChannelItems.size());
            for (int i = 0; i < sceneChannelItems.size(); i++) {
                sceneChannelItem = sceneChannelItems.get(i);
                // The item state is read as hexadecimal text, so "32" gives 50 and "64" gives 100.
                Integer v1 = Integer.parseInt(sceneChannelItem.getState(), 16);
                System.out.println("^^^^^chState:" + v1);
                System.out.println("^^^^^str:" + sceneChannelItem.getState());
                // Only values from 3 to 100 are saved as levels; for example, 2 or 255 still turn
                // the row on below but keep the previously saved level, or 10.
                if (v1 > 2 && v1 <=100) {
                    System.out.println("^^^^ 2 v chState:" + v1);
                    if (Common.bakState != null) {
                        Common.bakState.put(String.valueOf(sceneChannelItem.getChannelId()), String.valueOf(v1));
                    } else {
                        Common.bakState = new HashMap<String, String>();
                        Common.bakState.put(String.valueOf(sceneChannelItem.getChannelId()), String.valueOf(v1));
                    }
                }

                if (Common.bakState != null) {
                    System.out.println("^^^^ 3 v chState:id " + Common.bakState.get(String.valueOf(sceneChannelItem.getChannelId())) + ":"+sceneChannelItem.getChannelId());
                }

                System.out.println("^^^^^^^^^type:name:id " + sceneChannelItem.getChannelType() + ":" + sceneChannelItem.getName()+":"+ sceneChannelItem.getChannelId()+":"+sceneChannelItem.getChannelDefType()+":"+sceneChannelItem.getState());
                // Rows are matched by id, and rows with address flag 3 or 4 are skipped. The break
                // sits inside that check, so the search continues past a skipped row and stops at
                // the first acceptable match.
                for (int j = 0; j < listData.size(); j++) {
                    System.out.println("^^^^ scene is " + scene);
                    if (listData.get(j).get("itemTitle").getId() == sceneChannelItem.getChannelId()) {
                        if (listData.get(j).get("itemTitle").getAddressFlag() != 3 && listData.get(j).get("itemTitle").getAddressFlag() != 4) {
                            // Any positive state switches the row on and zero switches it off,
                            // regardless of the 3 to 100 range used for saving.
                            if (Integer.valueOf(Integer.parseInt(sceneChannelItem.getState(), 16)) > 0){
                                listData.get(j).get("itemTitle").setIsopen(true);
                            } else {

                                listData.get(j).get("itemTitle").setIsopen(false);
                            }
                            if (listData.get(j).get("itemTitle").isIsopen()) {
                                if (Common.bakState != null && Common.bakState.get(String.valueOf(listData.get(j).get("itemTitle").getId())) != null) {
                                    listData.get(j).get("itemTitle").seekBarnum = Integer.parseInt(Common.bakState.get(String.valueOf(listData.get(j).get("itemTitle").getId())));
                                } else {

                                    listData.get(j).get("itemTitle").seekBarnum = 10;
                                }

                            } else {
                                listData.get(j).get("itemTitle").seekBarnum = 0;

                            }
                            break;
                        }
                    }
                }
            }
        } else {
            System.out.println("^^^^ scene  item is null");
        }
        // One redraw after all scene items have been applied.
        this.notifyDataSetChanged();
    }

}

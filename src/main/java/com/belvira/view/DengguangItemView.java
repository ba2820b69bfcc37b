/*
 * Builds a list of channel rows for a ListView inside a FrameLayout and shows a loading frame
 * until the list is ready. setEntity stores the source entity and, after a 30 ms Timer delay,
 * posts message 0 to handler, whose callback runs initData on the handler's looper thread.
 * initData takes either every channel from a ChannelManager or the entity's channel buffer, turns
 * it into changyong_entity rows through setList and attaches a new DengguangAdapter. The loading
 * frame and the list swap visibility only after this has run, so the list stays hidden until
 * setEntity has been called.
 */
package com.belvira.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.adapter.DengguangAdapter;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DengguangItemView  extends FrameLayout {
    private Context context;
    /**
     * Source of the channels; while it is null, initData lists every channel from channelManager
     * instead.
     */
    private YinxiangFenquEntity yinxiangFenquEntity;
    /**
     * Start time of the latest initData run, used only for the elapsed-time log.
     */
    long lontime=0;
    private ListView listView;
    /**
     * Rows for the adapter. setList builds a new list on every call, so an adapter created earlier
     * keeps pointing at the old list.
     */
    private List<changyong_entity> channelList;
    private ChannelManager channelManager;
    private FrameLayout jiazaiFL;
    private DengguangAdapter adapter;
    private AreaManager areaManager;
    public DengguangItemView(@NonNull Context context) {
        super(context);
        this.context=context;
        init();
    }

    private void init() {
        inflate(context, R.layout.view_dengguang_item,this);
        initView();
        click();
    }
    /**
     * Created while the view is constructed, so this constructor ties it to the looper of the
     * constructing thread. The Timer thread posts here so that list and adapter work happens on
     * that looper. Only what 0 is acted on, and returning false passes the message on to the
     * Handler's own handleMessage.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if(message.what==0){
                initData();
            }
            return false;
        }
    });
    /**
     * Each call builds a new adapter instead of refreshing the old one, so a repeated call
     * rebuilds every row.
     */
    private void initData() {
        lontime=System.currentTimeMillis();
        List<Channel> buffer;
        if(yinxiangFenquEntity==null){
             buffer=channelManager.GetAllChannels();
        }else{
             buffer=yinxiangFenquEntity.getChannelbufList();
        }
        setList(buffer);
         adapter=new DengguangAdapter(context,channelList);
        listView.setAdapter(adapter);
        // Logs the elapsed milliseconds followed by channelList; for example, a start at 1000 and
        // an end at 1045 logs 45.
        DebugLog.E_Z((System.currentTimeMillis()-lontime)+"channelList");

        // The loading frame is hidden and the list shown only here.
        jiazaiFL.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
    }

    /**
     * Maps each channel to zero, one or more rows. Types 2 and 5 each become one labelled row. Any
     * other type gets a row whose flags come from a chain of checks, and a later setAddressFlag
     * call overwrites an earlier one. Backlight-type channels with passages are the exception:
     * they give one row per passage instead.
     */
    private void setList(List<Channel> buffer) {
        channelList=new ArrayList<>();
        for (int i=0;i<buffer.size();i++){
            Channel channel=buffer.get(i);

            if(channel.getChannelType()==2){
                // Adds the area string in parentheses to the name, for example Hall becomes
                // Hall(<area text>), and sets isquyuflag to 1. None of the address or type checks
                // further down apply to these rows.
                changyong_entity changyongEntity=new changyong_entity(channel.getName()+"("+context.getString(R.string.area)+")",false,false);
                changyongEntity.setIsquyuflag(1);
                changyongEntity.addr= channel.getAddress();
                changyongEntity.setId(channel.getChannelId());
                channelList.add(changyongEntity);
            }else if(channel.getChannelType()==5){//设备组
                changyong_entity changyongEntity=new changyong_entity(channel.getName()+"("+context.getString(R.string.UIShebeizu)+")",false,false);
                changyongEntity.setIsquyuflag(1);
                changyongEntity.addr= channel.getAddress();
                changyongEntity.setId(channel.getChannelId());
                channelList.add(changyongEntity);
            }else{
                // Third constructor argument: true for dimmable or colour-temperature types.
                boolean tiaoguangtype=false;
                if(ChannelType.isTiaoguang(channel.getChannelType())||channel.getChannelType()==ChannelType.COLOR_TEMPERATURE){
                    tiaoguangtype=true;
                }
                changyong_entity changyongEntity=new changyong_entity(channel.getName(),false,tiaoguangtype);
                // Curtain types get ischaunglian 1 and no progress bar, and the RGB channel type
                // gets a progress bar. Both record the channel type.
                if(ChannelType.isChuangLian(channel.getChannelType())){
                    changyongEntity.ischaunglian=1;
                    changyongEntity.isjindutiao=false;
                    changyongEntity.setSe_guang_Type(channel.getChannelType());
                }else if(channel.getChannelType()==ChannelType.TONGDAO_RGB){
                    changyongEntity.isjindutiao=true;
                    changyongEntity.setSe_guang_Type(channel.getChannelType());
                }
                // Flag 6 can still be replaced further down, because each later match calls
                // setAddressFlag again.
                if(channel.getChannelType()==ChannelType.COLOR_TEMPERATURE){
                    changyongEntity.setAddressFlag(6);
                }
                // A channel id of 0 is treated as a group: the row id comes from getChannelGroupId
                // and the name gets the group suffix. The cast requires such a channel to be a
                // ChannelGroup.
                if(channel.getChannelId()==0){
                    changyongEntity.setId(((ChannelGroup)channel).getChannelGroupId());
                    changyongEntity.name=channel.getName()+context.getResources().getString(R.string.UI_zuStr);
                    changyongEntity.setGroup(true);
                }else{
                    changyongEntity.setId(channel.getChannelId());
                }
                // Only 10-character addresses are inspected. For example, an address ending in 01
                // gives flag 1 and one ending in 02 gives flag 2; any other ending leaves the flag
                // unchanged.
                if(channel.getAddress()!=null){
                    if(channel.getAddress().length()==10){
                        if(channel.getAddress().endsWith("01")){
                            changyongEntity.setAddressFlag(1);
                        }else if(channel.getAddress().endsWith("02")){
                            changyongEntity.setAddressFlag(2);
                        }
                    }
                }
                // Types that MY_Seguan_Tools recognises from their hex string (for example, type
                // 255 is checked as ff) get flag 7, the channel type and a progress bar. When
                // getnum returns an array, its first two values go to setXiaxian and setShangxian.
                if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))||channel.getChannelType()==2){
                    if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))){
                        changyongEntity.setAddressFlag(7);

                    }else{
                        changyongEntity.setAddressFlag(8);

                    }
                    changyongEntity.setSe_guang_Type(channel.getChannelType());
                    int [] shuzu= MY_Seguan_Tools.getnum(Integer.toHexString(channel.getChannelType()));
                    if(shuzu!=null){
                        changyongEntity.setXiaxian(shuzu[0]);
                        changyongEntity.setShangxian(shuzu[1]);
                    }
                    changyongEntity.isjindutiao=true;
                }if(channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA){
                    changyongEntity.setAddressFlag(9);
                }else if(ChannelType.isWenkong(channel.getChannelType())){
                    changyongEntity.setAddressFlag(10);
                }else if(channel.getChannelType()==4098){
                    changyongEntity.setAddressFlag(11);
                }else if(channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU||channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
                        ||channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU||channel.getChannelType()==ChannelType.HONGWAIYUYINSHEBEI){
                    changyongEntity.setAddressFlag(12);
                }else if(channel.getChannelType()==ChannelType.ZHINENGCHUANG){
                    changyongEntity.setAddressFlag(13);
                }else if(ChannelType.isYinxiangXuni(channel.getChannelType())){
                    changyongEntity.setAddressFlag(14);
                }

                // For a non-group backlight-type channel with a passage list, the row built above
                // is dropped. Instead, one row per passage is added with the channel id, the
                // passage number as a string and a name followed by the button label from
                // BeiGuangAnjianUtil; for example, passages [1,3] give two rows. An empty passage
                // list adds no row for that channel. These rows do not get the address flags or
                // curtain/progress-bar settings chosen above.
                if(channel.getChannelId()!=0&&SensorType.isBeiguang(channel.getChannelType())&&channel.notGroupPassage!=null) {
                    for (int j = 0; j < channel.notGroupPassage.size(); j++) {
                        int  passageint = channel.notGroupPassage.get(j);
                        String name = channel.getName()+"(" + BeiGuangAnjianUtil.getXuanzeAnjian(channel.getChannelType(), passageint)+ ")";
                        changyong_entity changyongEntity2 = new changyong_entity(name, false, tiaoguangtype);
                        changyongEntity2.setId(channel.getChannelId());
                        changyongEntity2.Passage=""+passageint;
                        changyongEntity2.setSe_guang_Type(channel.getChannelType());
                        channelList.add(changyongEntity2);
                    }
                }else{
                    channelList.add(changyongEntity);
                }
            }
        }
    }

    /**
     * Looks up views in the inflated layout, so it must run after inflate in init.
     */
    private void initView() {
        listView=findViewById(R.id.listView);
        jiazaiFL=findViewById(R.id.jiazaiFL);
        channelManager=new ChannelManager();
        areaManager=new AreaManager();

    }
    /**
     * Each call starts its own Timer, whose background thread fires once after 30 ms, posts
     * message 0 and cancels the timer so the thread ends. Because initData reads the field when it
     * runs, rapid repeated calls each trigger a full rebuild, and all of them use the entity that
     * was set last.
     */
    public  void setEntity(YinxiangFenquEntity entity){
        yinxiangFenquEntity=entity;
        final Timer timer = new Timer() ;
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                timer.cancel();
            }
        };
        timer.schedule(tt, 30);
    }

    private void click() {



    }

}

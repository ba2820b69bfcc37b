/*
 * Shows one sensor's channels in a grid and reports the chosen entries through an
 * OnclickQuedingquxiaoListener. The entries come from KaiguanUtil.GetAnjianList, and the header
 * shows either a BeiguangTubiaoView or the sensor's type image. setJinyong marks entries as
 * disabled when their passage belongs to another channel group. setFlag and setParam fill each
 * entry's jinyongflag and set the initial selection. setFlag must be called before setParam,
 * because the chunk width setParam uses depends on the stored flagtype. setJinyong, setFlag and
 * setParam all read the sensor, so only the sensor constructor supports them.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.adapter.XuanzeDuoxuanadapter;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiean.util.KaiguanUtil;
import com.belvira.tuisong.view.BeiguangTubiaoView;

import java.util.ArrayList;
import java.util.List;

public class XuanzeKaiguanAnjianView extends FrameLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Context context;
    private TextView queding_tianjiachangyong_TV;
    private TextView quxiao_tianjiachangyong_TV;
    private TextView name_TV;
    private GridView xuanzeGV;
    private XuanzeDuoxuanadapter adapter;
    /**
     * This initializer runs before any constructor body, so the list is empty unless initData
     * replaces it.
     */
    private ArrayList<tianjiahuilu_entity> list = new ArrayList<>();
    private ImageView YangTuIV;
    private BeiguangTubiaoView tubiaoLL;

    public XuanzeKaiguanAnjianView(@NonNull Context context,Sensor sensor) {
        super(context);
        // The sensor must be assigned before init, because initData reads it to choose the header
        // and build the list. The two attribute constructors leave it null, which gives an empty
        // grid with no name.
        this.sensor = sensor;
        init(context);
    }

    public XuanzeKaiguanAnjianView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XuanzeKaiguanAnjianView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.beiguang_xuanze_view, this);
        initView();
        initData();
        initClick();

    }

    private void initClick() {
        xuanzeGV.setOnItemClickListener(this);
        quxiao_tianjiachangyong_TV.setOnClickListener(this);
        queding_tianjiachangyong_TV.setOnClickListener(this);
    }

    private void initData() {
        // Sensor types for which SensorType.isBeiguang is true show the icon view drawn for that
        // type. Any other sensor shows its type image instead.
        if (sensor != null && SensorType.isBeiguang(sensor.getType())){
            tubiaoLL.setVisibility(VISIBLE);
            YangTuIV.setVisibility(GONE);
            tubiaoLL.PutUI(sensor.getType());
        }else if (sensor != null) {
            YangTuIV.setVisibility(VISIBLE);
            YangTuIV.setImageResource(sensor.getTypeImage());
        }
        // list is replaced here when a sensor is set, and the adapter built below wraps the
        // current list. Later code relies on both referring to the same instance.
        if (sensor != null)
            list = KaiguanUtil.GetAnjianList(sensor);
        BindChannel();
        adapter = new XuanzeDuoxuanadapter(context, list);
        xuanzeGV.setAdapter(adapter);
    }
    private Channel channel;
    private void BindChannel(){
        if (sensor != null )
        name_TV.setText(sensor.getName());
    }
    private ControlMatchSensorItemManager controlMatchSensorItemManager;
    private AreaSensorItemManager areaSensorItemManager;
    private Sensor sensor;
    /**
     * Builds passageList from passages 1 to 8 of the sensor's channel. A passage is added when it
     * has no group item, when its itemId is 0, or when its item belongs to the given group.
     * Entries whose id is in that list get isjinyong false, and all others get true. For example,
     * with no group, a passage 3 item with itemId 5 in group 7 is left out, so the entry with id 3
     * becomes disabled.
     */
    public   void  setJinyong(Channel channel){
        this.channel = channel;

        ChannelManager channelManager = new ChannelManager();
        ChannelGroupItemManager channelGroupItemManager = new ChannelGroupItemManager();
        ChannelGroup group = null;
        // Only a ChannelGroup gives a group to match against. A plain Channel or null leaves group
        // null, so any passage that already has an item counts as used elsewhere.
        if (this.channel != null && this.channel instanceof ChannelGroup) {
            group = (ChannelGroup) this.channel;
        }

        // Requires a non-null sensor, and the channel found for its address must not be null, or
        // the lookup below fails.
        Channel sensorChannel = channelManager.GetChannel(sensor.getAddress());

        List<Integer> passageList = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
             // Passages are numbered from 1, so the loop index is shifted and passed as a decimal
             // string.
             ChannelGroupItem item = channelGroupItemManager.GetChannelGroupItem(sensorChannel.getChannelId(), (i + 1) + "");


            if (item == null || item.getItemId() == 0) {
                passageList.add(i + 1);
                continue;
            }

            if (group == null || item.getChannelGroupId() != group.getChannelGroupId()) {
                continue;

            }
            passageList.add(i + 1);
        }


        // 检查是否使用了
        for (int i = 0; i < list.size(); i++) {
            boolean isUsable = true;

            for (int j = 0; j < passageList.size(); j++) {

                if (list.get(i).id == passageList.get(j)) {
                    isUsable = false;

                    break;
                }
            }
            list.get(i).isjinyong = isUsable;


        }
        adapter.notifyDataSetChanged();

    }
    private void initView() {
        name_TV = (TextView) findViewById(R.id.name_TV);
        xuanzeGV = (GridView) findViewById(R.id.xuanzeGV);
        queding_tianjiachangyong_TV = (TextView) findViewById(R.id.queding_tianjiachangyong_TV);
        quxiao_tianjiachangyong_TV = findViewById(R.id.quxiao_tianjiachangyong_TV);
        YangTuIV = findViewById(R.id.YangTuIV);
        tubiaoLL = findViewById(R.id.tubiaoLL);
        controlMatchSensorItemManager = new ControlMatchSensorItemManager();
        areaSensorItemManager = new AreaSensorItemManager();
    }

    private OnclickQuedingquxiaoListener onclickQuedingquxiaoListener;

    public void setOnclickQuedingquxiaoListener(OnclickQuedingquxiaoListener onclickQuedingquxiaoListener) {
        this.onclickQuedingquxiaoListener = onclickQuedingquxiaoListener;
    }

    /**
     * 条目点击监听事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Disabled entries ignore taps, and the bounds check skips positions outside the list.
        if (position < list.size() && !list.get(position).isjinyong) {
            list.get(position).isxuanzhong = !list.get(position).isxuanzhong;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 确定添加到常用列表
            case R.id.queding_tianjiachangyong_TV:
                // Disabled entries have their selection cleared before the list goes to the
                // listener, so a selection restored by setParam cannot slip through.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isjinyong)
                        list.get(i).isxuanzhong = false;
                }

                if (onclickQuedingquxiaoListener != null) {
                    onclickQuedingquxiaoListener.queding(list);
                }

                break;
            case R.id.quxiao_tianjiachangyong_TV:
                if (onclickQuedingquxiaoListener != null) {
                    onclickQuedingquxiaoListener.quxiao();
                }
                break;

        }
    }

    private int flagtype;

    /**
     * Only type 1 does any work. Each entry's flag is set to 2, and its jinyongflag comes from the
     * state of the first control-match record for its passage. When that gives no result, it comes
     * from the first area-sensor record. If neither source maps to a value, the old jinyongflag is
     * kept.
     */
    public void setFlag(int type) {
        this.flagtype = type;
        if (this.flagtype == 1) {
            for (int i = 0; i < this.list.size(); i++) {

                int flag = -1;
                this.list.get(i).flag = 2;
                List<ControlMatchSensorItem> cmlist = controlMatchSensorItemManager.GetControlMatchSensorItem(sensor.getSensorId(), list.get(i).passage);
                if (cmlist != null && cmlist.size() > 0) {
                    String Order = cmlist.get(0).getState();
                    flag = getFlagtype(Order);
                }
                if (flag == -1) {
                    List<AreaSensorItem> alist = areaSensorItemManager.GetAreaSensorsBySensorIdandParam(sensor.getSensorId(), list.get(i).passage);
                    if (alist != null && alist.size() > 0) {
                        String Order = alist.get(0).getState();
                        flag = getFlagtype(Order);
                    }
                }
                if (flag != -1)
                    this.list.get(i).jinyongflag = flag;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps a stored state string to 0 for the OPEN and UP-style constants, to 1 for the CLOSE and
     * DOWN-style constants, and to 2 for the NOT-style constants. Any other string, including
     * null, gives -1.
     */
    private int getFlagtype(String Order) {
        int flag = -1;
        if (Common.OPEN.equals(Order)
                || Common.DIMMER_UP.equals(Order)
                || Common.CURTAIN_UP.equals(Order)
                || Common.CURTAIN_UPTURN_REPEAT.equals(Order)
                || Common.CURTAIN_SE_UP.equals(Order))
            flag = 0;
        else if (Common.CLOSE.equals(Order)
                || Common.DIMMER_DOWN.equals(Order)
                || Common.CURTAIN_DOWN.equals(Order)
                || Common.CURTAIN_DOWNTURN_REPEAT.equals(Order)
                || Common.CURTAIN_SE_DOWN.equals(Order))
            flag = 1;
        else if (Common.NOT.equals(Order)
                || Common.CURTAIN_NOT.equals(Order)
                || Common.CURTAIN_SE_NOT.equals(Order)
        )
            flag = 2;
        return flag;
    }

    /**
     * Skips the first 2 characters, then reads fixed chunks of 8 characters, or 10 when flagtype
     * is 1. A shorter tail is ignored. For example, with a 20-character param and width 8, it
     * reads chunks at 2 and 10, then stops because 20 - 18 - 8 is negative.
     */
    public void setParam(String param) {
        if (StringTool.getIsNull(param))
            return;
        int length = 8;
        int index = 2;
        if (flagtype == 1) {
            index = 2;
            length = 10;
        }
        while (param.length() - index - length >= 0) {
            String cmd = TouchuanUtil.mySubstring(param, index, length);
            index += length;
            if (StringTool.getIsNull(cmd))
                continue;
            // This local shadows the field, which is why the branch below reads this.flagtype.
            String flagtype = null;
            String param2;
            if (this.flagtype == 1) {

                // In a 10-character chunk, the first 8 hex characters identify the passage and the
                // last 2 are a hex state stored as jinyongflag. Non-hex text throws
                // NumberFormatException.
                flagtype = TouchuanUtil.mySubstring(cmd, 8, 2);
                long j = Long.parseLong(TouchuanUtil.mySubstring(cmd, 0, 8), 16);

                String jString = Long.toHexString(j);
                param2 = jString;
            } else{
                // Parsing and reformatting drops leading zeros; for example, "0000000a" becomes
                // "a" before the width-2 call. The result is compared with each passage ignoring
                // case.
                long j = Long.parseLong(cmd, 16);

                String jString = Long.toHexString(j);

                param2 = TouchuanUtil.puJianchaNum(jString, 2);
            }
            for (int i = 0; i < list.size(); i++) {
                // Only the first matching entry that is not disabled is selected, so setJinyong
                // should already have run.
                if (param2.equalsIgnoreCase(list.get(i).passage) && !list.get(i).isjinyong) {
                    list.get(i).isxuanzhong = true;
                    if (!StringTool.getIsNull(flagtype))
                        list.get(i).jinyongflag = Integer.parseInt(flagtype, 16);
                    break;
                }
            }
        }


        adapter.notifyDataSetChanged();
    }

    /**
     * Releases the icon view's state. It is safe when that view was never found.
     */
    public void Clear() {
        if (tubiaoLL!=null){
            tubiaoLL.Clear();
        }
    }
}

/*
 * Lets the user work with thermostat commands for one Channel across four grids: power and key
 * lock (codes 21–24), temperature (51, 52 and 40–4f), air-conditioning mode (61–63) and fan speed
 * (81–84, 91, 92). Each cell is a WenkongqiEntity holding a label and a two-digit hex command
 * code. With iskongzhi true, tapping a cell parses its code and sends it to the device at once
 * through ControlBL.changeUnitState. With iskongzhi false, cells toggle into xuanzhonglist, capped
 * at four, after setxuanze pre-marks them from the channel's saved state. The confirm button then
 * packs the codes into one hex string, writes it back to the channel and passes it to
 * WenkongqiListener.
 */
package com.belvira.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.adapter.WenkongqiAdapter;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.HongwaiTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.WenkongqiEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WenkongqiDialogView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    /**
     * The adapters, lists and grids belong together by suffix: the unsuffixed ones serve flag 0,
     * the "2" ones flag 1, and so on up to the "4" ones for flag 3.
     */
    private WenkongqiAdapter adapter, adapter2, adapter3, adapter4;
    private List<WenkongqiEntity> list, list2, list3, list4;
    private AslidingGridView hongwai_GV, hongwai_GV2, hongwai_GV3, hongwai_GV4;
    private TextView title_TV;
    private ControlBL controlBL;
    private ChannelManager channelManager;
    private WenkongqiListener wenkongqiListener;

    public WenkongqiDialogView(Context context, Channel channel) {
        super(context);
        // channel must be stored before init, because initview reads it for the title and the
        // address lookup.
        this.channel = channel;
        init(context);
    }

    /**
     * Set to true by the field initializer before any constructor body runs. Only the boolean
     * constructor can set it false, which makes taps build a selection instead of sending
     * commands.
     */
    private boolean iskongzhi = true;
    private Channel channel;

    public WenkongqiDialogView(Context context, Channel channel, int flag) {
        super(context);
        this.channel = channel;
        init(context);
    }

    public WenkongqiDialogView(Context context, Channel channel, boolean iskongzhi) {
        super(context);
        // Assigned before init because setData reads it to decide which cells exist and whether
        // they are selectable.
        this.iskongzhi = iskongzhi;
        this.channel = channel;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dlalog_wenkongqi, this);
        initview();
        iniclick();
        initData();
    }

    private void iniclick() {
        findViewById(R.id.quedingTextView).setOnClickListener(this);
    }

    private void initview() {
        title_TV = findViewById(R.id.title_TV);
        hongwai_GV = findViewById(R.id.hongwai_GV);
        hongwai_GV2 = findViewById(R.id.hongwai2_GV);
        hongwai_GV3 = findViewById(R.id.hongwai3_GV);
        hongwai_GV4 = findViewById(R.id.hongwai4_GV);
        controlBL = ControlBL.getInstance(context);
        channelManager=new ChannelManager();
        if (channel != null) {
            title_TV.setText(channel.getName());
            // A channel without an address gets one copied from the channel ChannelManager returns
            // for the same id. The rest of the passed-in channel object is kept.
            if(channel.getAddress()==null){
                Channel channel1=channelManager.GetChannel(channel.getChannelId());
                channel.setAddress(channel1.getAddress());
            }
        }
    }
    private void initData() {
        // Created before any setData call because, in selection mode, setxuanze adds the
        // preselected codes to this list.
        xuanzhonglist=new ArrayList<>();
        setData(0);
        setData(1);
        setData(2);
        setData(3);
    }
    /**
     * Marks cells of the grid chosen by flag (0–3, numbered as in setData) whose codes appear in
     * the channel's saved state. statestr is used when StringTool.getIsNull reports it non-empty;
     * otherwise the hex form of getState() is used. HongwaiTools.getnum turns that string into an
     * array, which is walked from last element to first, skipping empty and "0" entries.
     */
    private void setxuanze(int flag) {
        String statestr = Integer.toHexString(channel.getState());
        if (!StringTool.getIsNull(channel.statestr)) {
            statestr = channel.statestr;
        }
        if (statestr != null) {
            String[] statesuzhi = HongwaiTools.getnum(statestr);
            if (statesuzhi != null) {
                List<WenkongqiEntity> list = null;
                for (int i = statesuzhi.length - 1; i >= 0; i--) {
                    if (!StringTool.getIsNull(statesuzhi[i]) && !"0".equalsIgnoreCase(statesuzhi[i])) {
                    } else {
                        continue;
                    }
                    // The switch picks the grid's list. It sits inside the loop, but it picks the
                    // same list on every pass.
                    switch (flag) {
                        case 3:
                            list = list4;
                            break;
                        case 2:
                            list = list3;
                            break;
                        case 1:
                            list = list2;
                            break;
                        case 0:
                            list = this.list;
                            break;
                        default:
                            break;
                    }

                    for (int i1 = 0; i1 < list.size(); i1++) {
                        WenkongqiEntity dataEntity = list.get(i1);
                        // Comparison ignores case, so a saved "4F" matches the cell code "4f".
                        // Only the first matching cell is marked and recorded.
                        if (dataEntity.getState() != null && dataEntity.getState().equalsIgnoreCase(statesuzhi[i])) {
                            dataEntity.xuanze = 1;
                            xuanzhonglist.add(dataEntity.getState());
                           break;
                        }
                    }
                }
            }
        }
    }

    private List<String> xuanzhonglist;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quedingTextView:
                if (wenkongqiListener != null) {
                    // In selection mode with at least one code, each code is prepended, so the
                    // first selected ends up rightmost. Example: selections 21, 62, 4f build 21,
                    // then 6221, then 4f6221, which is uppercased to 4F6221 and parsed as
                    // 0x4F6221.
                    if (!iskongzhi&&xuanzhonglist.size() > 0) {
                        String allstate="";
                        for (int i = 0; i < xuanzhonglist.size(); i++) {
                            String orderstate = xuanzhonglist.get(i);
                            // A one-character code is padded with a leading zero so that every
                            // code fills exactly two hex digits.
                            if(orderstate.length()<2){
                                orderstate="0"+orderstate;
                            }
                            allstate=orderstate+allstate;
                        }
                         allstate=allstate.toUpperCase();
                        channel.statestr = allstate;
                        // Four codes make eight hex digits. If the leading digit is 8 or above,
                        // the value exceeds the int range and parseInt throws. The catch then
                        // leaves the old state in place, while statestr and the listener call
                        // still go through.
                        try {
                            channel.setState(Integer.parseInt(allstate, 16));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        wenkongqiListener.wenkongqiGuanbi(allstate + "", channel);
                    } else {
                        // In selection mode with nothing selected, a toast is shown and the
                        // listener is not called. Control mode confirms with an empty state string
                        // because its commands were already sent on each tap.
                        if (!iskongzhi) {
                            jichuActivity.showToast(context, context.getResources().getString(R.string.StrWenkongqiZuishaoTishi));
                        } else {
                            wenkongqiListener.wenkongqiGuanbi("", channel);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds one grid (flag 0–3), clearing and reusing an existing list object, then creates a
     * fresh adapter on it and rebinds the grid. Every cell starts unselected with isxuanze set to
     * !iskongzhi. In selection mode, setxuanze then restores the saved choices.
     */
    public void setData(int flag) {
        switch (flag) {
            case 3:
                if (list4 == null) {
                    list4 = new ArrayList<>();
                } else {
                    list4.clear();
                }
                for (int i = 0; i < 6; i++) {
                    WenkongqiEntity dataEntity = null;
                    if (i == 0) {
                        dataEntity = new WenkongqiEntity("自动风速", "81");
                    } else if (1 == i) {
                        dataEntity = new WenkongqiEntity("低速风", "82");
                    } else if (2 == i) {
                        dataEntity = new WenkongqiEntity("中速风", "83");
                    } else if (3 == i) {
                        dataEntity = new WenkongqiEntity("高速风", "84");
                    } else if (4 == i) {
                        dataEntity = new WenkongqiEntity("降低风速", "91");
                        // The step commands (91 and 92 here, 51 and 52 in the temperature grid)
                        // exist only in control mode. In selection mode, continue skips them
                        // before they are added.
                        if (!iskongzhi) continue;
                    } else if (5 == i) {
                        dataEntity = new WenkongqiEntity("升高速风", "92");
                        if (!iskongzhi) continue;
                    }

                    if (dataEntity != null) {
                        dataEntity.isxuanze = !iskongzhi;
                        dataEntity.xuanze = 0;
                        list4.add(dataEntity);
                    }
                }
                if (!iskongzhi) {
                    setxuanze(flag);
                }
                //初始化适配器
                adapter4 = new WenkongqiAdapter(context, list4);
                //绑定适配器
                hongwai_GV4.setAdapter(adapter4);
                hongwai_GV4.setOnItemClickListener(this);
                break;
            case 2:
                if (list3 == null) {
                    list3 = new ArrayList<>();
                } else {
                    list3.clear();
                }
                for (int i = 0; i < 3; i++) {
                    WenkongqiEntity dataEntity = null;
                    if (i == 0) {
                        dataEntity = new WenkongqiEntity("空调制热", "61");
                    } else if (1 == i) {
                        dataEntity = new WenkongqiEntity("空调制冷", "62");
                    } else if (2 == i) {
                        dataEntity = new WenkongqiEntity("空调通风", "63");
                    }

                    if (dataEntity != null) {
                        dataEntity.isxuanze = !iskongzhi;
                        dataEntity.xuanze = 0;
                        list3.add(dataEntity);
                    }
                }
                if (!iskongzhi) {
                    setxuanze(flag);
                }
                //初始化适配器
                adapter3 = new WenkongqiAdapter(context, list3);
                //绑定适配器
                hongwai_GV3.setAdapter(adapter3);
                hongwai_GV3.setOnItemClickListener(this);
                break;
            case 1:
                if (list2 == null) {
                    list2 = new ArrayList<>();
                } else {
                    list2.clear();
                }
                // Indices 0 and 1 are the one-degree step commands. Indices 2 to 17 map to set
                // points of 16 to 31 degrees with codes 0x40 to 0x4F. Example: i = 2 gives 16
                // degrees and "40", and i = 17 gives 31 degrees and "4f". toHexString produces
                // lowercase letters, and the code comparisons elsewhere use equalsIgnoreCase.
                for (int i = 0; i < 18; i++) {
                    WenkongqiEntity dataEntity = null;
                    if (i == 0) {
                        dataEntity = new WenkongqiEntity("温度降低一度", "51");
                        if (!iskongzhi) continue;
                    } else if (1 == i) {
                        dataEntity = new WenkongqiEntity("温度升高一度", "52");
                        if (!iskongzhi) continue;
                    } else {
                        StringBuilder strbuiler = new StringBuilder();
                        strbuiler.append("调节温度至").append((16 + i - 2)).append("度");
                        StringBuilder wendu = new StringBuilder();
                        wendu.append("" + Integer.toHexString((64 + i - 2)));
                        dataEntity = new WenkongqiEntity(strbuiler.toString(), wendu.toString());
                    }
                    // No null check is needed here because every index assigns an entity.
                    dataEntity.isxuanze = !iskongzhi;
                    dataEntity.xuanze = 0;
                    list2.add(dataEntity);
                }
                if (!iskongzhi) {
                    setxuanze(flag);
                }
                //初始化适配器
                adapter2 = new WenkongqiAdapter(context, list2);
                //绑定适配器
                hongwai_GV2.setAdapter(adapter2);
                hongwai_GV2.setOnItemClickListener(this);
                break;
            case 0:
                if (list == null) {
                    list = new ArrayList<>();
                } else {
                    list.clear();
                }
                for (int i = 0; i < 4; i++) {
                    WenkongqiEntity dataEntity = null;
                    if (i == 0) {
                        String kal = context.getResources().getString(R.string.uiWenkongqiKaiji);
                        dataEntity = new WenkongqiEntity(kal, "21");
                    } else if (1 == i) {
                        String kal = context.getResources().getString(R.string.uiWenkongqiGuanji);
                        dataEntity = new WenkongqiEntity(kal, "22");
                    } else if (2 == i) {
                        dataEntity = new WenkongqiEntity("解锁按键", "23");
                    } else if (3 == i) {
                        dataEntity = new WenkongqiEntity("锁定按键", "24");
                    }
                    if (dataEntity != null) {
                        // Only the cells of this first grid get background flag 2.
                        dataEntity.setBgflag(2);
                        dataEntity.isxuanze = !iskongzhi;
                        dataEntity.xuanze = 0;
                        list.add(dataEntity);
                    }
                }
                if (!iskongzhi) {
                    setxuanze(flag);
                }
                //初始化适配器
                adapter = new WenkongqiAdapter(context, list);
                //绑定适配器
                hongwai_GV.setAdapter(adapter);
                //为GridView设置点击事件
                hongwai_GV.setOnItemClickListener(this);
                break;
        }
    }

    /**
     * Receives the packed hex state (empty in control mode) together with the channel when confirm
     * is tapped.
     */
    public interface WenkongqiListener {
        void wenkongqiGuanbi(String state, Channel channel);
    }

    public void setWenkongqiListener(WenkongqiListener wenkongqiListener) {
        this.wenkongqiListener = wenkongqiListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WenkongqiEntity dataEntity = null;
        // Each grid maps the position to its own list, with a bounds check. An unknown grid or an
        // out-of-range position leaves dataEntity null, and the tap is then ignored, as is any tap
        // while channel is null.
        switch (parent.getId()) {
            case R.id.hongwai_GV:
                if (position >= 0 && position < list.size()) {
                    dataEntity = list.get(position);
                }
                break;
            case R.id.hongwai2_GV:
                if (position >= 0 && position < list2.size()) {
                    dataEntity = list2.get(position);
                }
                break;
            case R.id.hongwai3_GV:
                if (position >= 0 && position < list3.size()) {
                    dataEntity = list3.get(position);
                }
                break;
            case R.id.hongwai4_GV:
                if (position >= 0 && position < list4.size()) {
                    dataEntity = list4.get(position);
                }
                break;
        }
        if (dataEntity != null && channel != null) {
            if (iskongzhi) {
                // In control mode each tap sends at once, using a random sequence number from 0 to
                // 999. A code that fails to parse as hex sends state 0.
                int snid = new Random().nextInt(1000);
                int state = 0;
                try {
                    state = Integer.parseInt(dataEntity.getState(), 16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                controlBL.changeUnitState(channel.getChannelId(), state, snid);
            } else {
                // Selection mode toggles the cell. A selected cell is cleared and the first
                // matching code is removed from xuanzhonglist. An unselected cell is added only
                // while fewer than four codes are held; otherwise a toast reports the limit.
                if (dataEntity.xuanze == 1) {
                    dataEntity.xuanze = 0;
                    for (int i = 0; i < xuanzhonglist.size(); i++) {
                        if (dataEntity.getState().equalsIgnoreCase(xuanzhonglist.get(i))) {
                            xuanzhonglist.remove(i);
                            break;
                        }
                    }
                } else {
                    if (xuanzhonglist.size() < 4) {
                        xuanzhonglist.add(dataEntity.getState());
                        dataEntity.xuanze = 1;
                    } else {
                        jichuActivity.showToast(context, "温控器命令最多只能添加4条控制指令");
                    }
                }
                // Only the tapped grid's adapter is refreshed, since only its list changed.
                // Control mode changes no selection and never reaches this refresh.
                switch (parent.getId()) {
                    case R.id.hongwai_GV:
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.hongwai2_GV:
                        adapter2.notifyDataSetChanged();
                        break;
                    case R.id.hongwai3_GV:
                        adapter3.notifyDataSetChanged();
                        break;
                    case R.id.hongwai4_GV:
                        adapter4.notifyDataSetChanged();
                        break;
                }
            }
        }
    }
}

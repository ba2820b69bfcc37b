/*
 * Provides a FrameLayout that inflates the duotongdao_tihuan layout, shows one channel as a row in
 * a list, and on confirm reports which passages differ. Construction runs init, which must find
 * the views and create the managers before initData builds the adapter, because the adapter is
 * given the default controller. SetChannel keeps its first channel and adds a row for the second.
 * baocun later compares the rows against that kept channel. The two buttons forward to a
 * MySwitchListener: confirm passes the result of baocun, and cancel calls quxiao.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.adapter.Deng_MuBan_Adapter;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.PhoneTools;
import com.belvira.tuisong.entity.DuotongTihuanEntity;
import com.belvira.tuisong.entity.DuotongTihuanItemEntity;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuoTongDaoTihuanView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private ListView shezhi_muban_lv;
    private TextView queding_tianjiachangyong_TV;
    private TextView quxiao_tianjiachangyong_TV;
    private Deng_MuBan_Adapter adapter;
    private List<Map<String, Object>> searchSource;

    public DuoTongDaoTihuanView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DuoTongDaoTihuanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DuoTongDaoTihuanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // inflate attaches the layout to this view, so the findViewById calls in initView can
        // reach its children.
        inflate(context, R.layout.duotongdao_tihuan, this);
        // The order matters. initData reads controllerManager, which initView creates. initClick
        // needs the two buttons that initView finds.
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        queding_tianjiachangyong_TV.setOnClickListener(this);
        quxiao_tianjiachangyong_TV.setOnClickListener(this);
    }

    private void initData() {
        searchSource = new ArrayList<>();
        // searchSource starts empty when handed to the adapter. SetChannel fills it later and then
        // calls notifyDataSetChanged.
        adapter = new Deng_MuBan_Adapter(context, searchSource, 1, false);
        adapter.setH(PhoneTools.getAPPheight(context));
        adapter.setW(PhoneTools.getAPPwidth(context));
        adapter.setController(controllerManager.GetDefaultController());
        shezhi_muban_lv.setAdapter(adapter);
    }

    private Channel channel;

    /**
     * Does nothing unless both channels are given. The first channel is stored for baocun. The
     * second is passed to DuoTongdaoUtil.setAllChannels in a one-element list and then becomes a
     * row map with name, address, type and passage, with channel_state true and showCheckBox
     * false. Rows are appended and never cleared here, so each call adds one more row.
     */
    public void SetChannel(Channel oldChannelAkey, Channel channel) {
        if (oldChannelAkey == null || channel == null) return;
        this.channel = oldChannelAkey;
        List<Channel> alldata = new ArrayList<>();
        alldata.add(channel);
        DuoTongdaoUtil.setAllChannels(context, alldata);
        for (int i = 0; i < alldata.size(); i++) {
            Channel channel1 = alldata.get(i);
            Map<String, Object> map = new HashMap<>();
            map.put("name", channel1.getName());
            map.put("address", channel1.getAddress());
            map.put("type", channel1.getChannelType());
            map.put("passage", channel1.getPassage());
            map.put("channel_state", true);
            map.put("showCheckBox", false);
            searchSource.add(map);
        }
        // Without this call the ListView would not redraw to show the rows just added.
        adapter.notifyDataSetChanged();
    }

    private void setTitle(String s) {
        tiaojia_neirong_TV.setText(s);
    }

    private TextView tiaojia_neirong_TV;

    private void initView() {
        shezhi_muban_lv = findViewById(R.id.shezhi_muban_lv);
        queding_tianjiachangyong_TV = findViewById(R.id.queding_tianjiachangyong_TV);
        quxiao_tianjiachangyong_TV = findViewById(R.id.quxiao_tianjiachangyong_TV);
        tiaojia_neirong_TV = findViewById(R.id.tiaojia_neirong_TV);
        tiaojia_neirong_TV.setText("选择设备信息");
        controllerManager = new ControllerManager();
        channelManager = new ChannelManager();
    }

    private ControllerManager controllerManager;
    private ChannelManager channelManager;

    /**
     * Passes the stored channel through setAllChannels. It then matches each row's name against
     * that channel, and where the passages differ it records the channel, its passage as the old
     * value and the row's passage as the new one. Example: a row {name A, passage 2} against
     * channel A with passage 1 yields one item going from 1 to 2. Equal passages, or no name
     * match, leave the item list empty.
     */
    private DuotongTihuanEntity baocun() {
        List<Channel> alldata = new ArrayList<>();
        alldata.add(channel);
        DuoTongdaoUtil.setAllChannels(context, alldata);
        DuotongTihuanEntity duotongTihuanEntity = new DuotongTihuanEntity();
        List<DuotongTihuanItemEntity> duotongTihuanItemList = new ArrayList<>();
        duotongTihuanEntity.setDuotongTihuanItemEntities(duotongTihuanItemList);
        for (int i = 0; i < searchSource.size(); i++) {
            Map<String, Object> map = searchSource.get(i);
            String passage = (String) map.get("passage");
            String name = (String) map.get("name");
            for (int j = 0; j < alldata.size(); j++) {
                Channel channel = alldata.get(j);
                if (name.equals(channel.getName())) {
                    if (!passage.equals(channel.getPassage())) {
                        DuotongTihuanItemEntity item = new DuotongTihuanItemEntity();
                        item.setChannel(channel);
                        item.setPassage(channel.getPassage());
                        item.setNewPassage(passage);
                        duotongTihuanItemList.add(item);
                    }
                    // Stops at the first channel whose name matches, so one row yields at most one
                    // item.
                    break;
                }
            }
        }
        return duotongTihuanEntity;
    }

    private MySwitchListener switchListener;


    public void setSwitchListener(MySwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.queding_tianjiachangyong_TV:
                if (switchListener != null) {
                    // baocun runs only when a listener is set. Without one, confirm has no effect.
                    switchListener.queding(baocun());
                }
                break;
            case R.id.quxiao_tianjiachangyong_TV:
                if (switchListener != null) {
                    switchListener.quxiao();
                }
                break;
        }
    }
}

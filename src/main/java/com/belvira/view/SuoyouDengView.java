/*
 * Shows every channel and channel group in a grid so the user can choose which ones belong to area
 * SUOYOUDENGQUYU, and saves that choice. Construction loads channels, gets or creates the area,
 * and marks entries already in the area as selected. Non-light entries are disabled and moved to
 * the end. The select-all checkbox and the adapter's xuanzeClick callback keep each other in step.
 * Confirm rewrites the area's items and then calls the TishiClickListener; cancel only calls the
 * listener.
 */
package com.belvira.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.adapter.XuanzeDuoxuanadapter;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;

import java.util.ArrayList;
import java.util.List;

public class SuoyouDengView extends FrameLayout implements View.OnClickListener,XuanzeClickListener {
    Context context;
    private TextView TiaotiTV;

    /**
     * The area id used for every read and write in this view.
     */
    public static int SUOYOUDENGQUYU =1;
    private CheckBox quanxuanCB;
    private TextView queding_tianjiachangyong_TV;
    private TextView quxiao_tianjiachangyong_TV;
    private GridView tianjiahuiluGridView;
    private TishiClickListener tishiClickListener;
    /**
     * Backs the grid adapter: enabled entries first, disabled ones after; isxuanzhong flags are
     * changed in place.
     */
    private ArrayList<tianjiahuilu_entity> list = new ArrayList<>();
    private AreaManager areaManager;
    private ChannelManager channelManager;
    Area area;
    private AreaChannelItemManager areaChannelItemManager;
    private XuanzeDuoxuanadapter adapter;

    public SuoyouDengView(@NonNull Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_suoyoudeng,this);
        // Must run before initdata, which uses the views and managers created here.
        initview();
        initdata();
        initclick();
    }

    private void initclick() {
        quanxuanCB.setOnClickListener(this);
        queding_tianjiachangyong_TV.setOnClickListener(this);
        quxiao_tianjiachangyong_TV.setOnClickListener(this);
    }

    private void initdata() {
        // This local list shadows the field; the field is reached through this.list.
        List<Channel> list = channelManager.GetAllChannels();
        DuoTongdaoUtil.setAllChannels(context, list);
        area = areaManager.GetArea(SUOYOUDENGQUYU);
        // An area id of 0 means no area was found, so a default area is added and area 1 is read
        // again.
        if (area.getAreaId() == 0) {
            areaManager.AddDefaultArea();
            area = areaManager.GetArea(SUOYOUDENGQUYU);
        }
        TiaotiTV.setText(area.getName()+"-"+area.getAddr());
        List<AreaChannelItem> areachannelItemlist = areaChannelItemManager.GetAllAreaChannelItemByArea(SUOYOUDENGQUYU);
        for (int i = 0; i < list.size(); i++) {
            tianjiahuilu_entity tianjiahuilu_entity = new tianjiahuilu_entity();
            if (list.get(i) instanceof ChannelGroup) {
                ChannelGroup channelGroup = (ChannelGroup)list.get(i);
                // Groups store their group id and zuflag 1; plain channels also store their
                // passage and zuflag 0.
                tianjiahuilu_entity.id = channelGroup.getChannelGroupId();
                tianjiahuilu_entity.name = channelGroup.getName();
                tianjiahuilu_entity.type = channelGroup.getChannelType();
                tianjiahuilu_entity.zuflag = 1;
            } else {
                tianjiahuilu_entity.id = list.get(i).getChannelId();
                tianjiahuilu_entity.name = list.get(i).getName();
                tianjiahuilu_entity.type = list.get(i).getChannelType();
                tianjiahuilu_entity.passage = list.get(i).getPassage();
                tianjiahuilu_entity.zuflag = 0;
            }
            boolean isxuanzhong = false;
            for (int j = 0; j < areachannelItemlist.size(); j++) {
                // Groups and channels are matched on id and item type (0 channel, 1 group), so a
                // group and a channel sharing an id are told apart.
                if (areachannelItemlist.get(j).getChannelId() == tianjiahuilu_entity.id
                        && areachannelItemlist.get(j).getChannelType() == tianjiahuilu_entity.zuflag) {
                    isxuanzhong = true;
                    break;
                }
            }
            // Only light types (ChannelType.isDengguang) that are not isBeiguang and not type 304
            // stay enabled; all others get isjinyong.
            if (ChannelType.isDengguang(tianjiahuilu_entity.type) && !SensorType.isBeiguang(tianjiahuilu_entity.type) && tianjiahuilu_entity.type != 304) {
                // 如果是灯光，执行以下代码
                tianjiahuilu_entity.isjinyong = false;
            } else {
                // 如果不是灯光，执行以下代码
                tianjiahuilu_entity.isjinyong = true;
            }
            tianjiahuilu_entity.isxuanzhong = isxuanzhong;
            this.list.add(tianjiahuilu_entity);
        }
        List<tianjiahuilu_entity> enity_jinyongList = new ArrayList<>();
        // Moves disabled entries to the end and keeps their order; i-- after remove makes the
        // element shifted into slot i get checked too.
        for (int i = 0; i < this.list.size(); i++) {
            if (this.list.get(i).isjinyong) {
                enity_jinyongList.add(this.list.get(i));
                this.list.remove(i);
                i--;
            }
        }
        this.list.addAll(enity_jinyongList);
        // The adapter gets this.list itself, so flag changes made by select-all show after
        // notifyDataSetChanged.
        adapter = new XuanzeDuoxuanadapter(context, this.list);
        adapter.setXuanzeClickListener(this);
        tianjiahuiluGridView.setAdapter(adapter);
        this.shuaxinQuanxun();
    }

    private void initview() {
        tianjiahuiluGridView = (GridView) findViewById(R.id.tianjiahuiluGridView);
        quanxuanCB = findViewById(R.id.quanxuanCB);
        queding_tianjiachangyong_TV = findViewById(R.id.queding_tianjiachangyong_TV);
        quxiao_tianjiachangyong_TV = findViewById(R.id.quxiao_tianjiachangyong_TV);
        TiaotiTV = findViewById(R.id.TiaotiTV);
        areaManager = new AreaManager();
        channelManager = new ChannelManager();
        areaChannelItemManager = new AreaChannelItemManager();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.quanxuanCB:
                // A CheckBox toggles before its click listener runs, so isChecked() is the new
                // state; disabled entries keep their flag.
                boolean quanxuan = quanxuanCB.isChecked();
                for (int i = 0; i < list.size(); i++) {
                    if (!list.get(i).isjinyong) {
                        list.get(i).isxuanzhong = quanxuan;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.queding_tianjiachangyong_TV:
                // Saves before notifying; quedingClick receives null.
                baocun();
                if (!(tishiClickListener == null)) {
                    tishiClickListener.quedingClick(null);
                }
                break;
            case R.id.quxiao_tianjiachangyong_TV:
                if (!(tishiClickListener == null)) {
                    tishiClickListener.quxiaoClick();
                }
                break;

        }
    }

    /**
     * Replaces the area's membership. Old items are read, all are deleted, and selected
     * non-isBeiguang entries are inserted. Old items whose channel is isBeiguang are then added
     * back, so those keep their earlier membership.
     */
    private void baocun() {
        // Read before the delete; after the delete this list is the only record of the old
        // membership.
        List<AreaChannelItem> yuan_itemlist = areaChannelItemManager.GetAllAreaChannelItemByArea(SUOYOUDENGQUYU);
        areaChannelItemManager.DeleteAreaChannelItemByArea(SUOYOUDENGQUYU);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isxuanzhong && !SensorType.isBeiguang(list.get(i).type)) {
                // The max id is read before each insert, so ids climb one by one: a max of 7 gives
                // 8, then 9.
                int itemid = areaChannelItemManager.GetMaxItemId();
                AreaChannelItem areaChannelItem = new AreaChannelItem();
                areaChannelItem.setAreaId(SUOYOUDENGQUYU);
                areaChannelItem.setChannelId(list.get(i).id);
                areaChannelItem.setItemId(itemid + 1);
                if (!StringTool.getIsNull(list.get(i).passage)) {
                    areaChannelItem.setPassage(list.get(i).passage);
                }
                // Same encoding that initdata compares: 0 for a channel, 1 for a group.
                if (list.get(i).zuflag == 0) {
                    areaChannelItem.setChannelType(0);
                } else {
                    areaChannelItem.setChannelType(1);
                }
                areaChannelItemManager.AddAreaChannelItem(areaChannelItem);
            }
        }
        for (int i = 0; i < yuan_itemlist.size(); i++) {
            AreaChannelItem channelItem = yuan_itemlist.get(i);
            // The type is looked up through ChannelManager by the stored channel id.
            int type = channelManager.GetChannel(channelItem.getChannelId()).getChannelType();
            if (SensorType.isBeiguang(type)) {
                int itemid = areaChannelItemManager.GetMaxItemId();
                channelItem.setItemId(itemid + 1);
                areaChannelItemManager.AddAreaChannelItem(channelItem);
            }
        }
    }

    public void setTishiClickListener(TishiClickListener tishiClickListener) {
        this.tishiClickListener = tishiClickListener;
    }
    private void shuaxinQuanxun() {
        // Checked only when the list is non-empty and no enabled entry is unselected; disabled
        // entries are ignored, so a list holding only disabled entries stays checked.
        boolean iquanxun = true;
        if (list.size() == 0) {
            iquanxun = false;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isjinyong && !list.get(i).isxuanzhong) {
                    iquanxun = false;
                    break;
                }
            }
        }
        quanxuanCB.setChecked(iquanxun);
    }
    @Override
    public boolean xuanzeClick(String name, int panduan) {
        // Called by the adapter after a selection toggle, to refresh the select-all box.
        shuaxinQuanxun();
        return false;
    }
}

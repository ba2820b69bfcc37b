/*
 * Fills a ListView with one row per configuration item and forwards taps on three buttons to a
 * clickDuibiListener. The constructor inflates R.layout.dialog_duibi, makes this view the click
 * handler of all three buttons, and builds the adapter from getData. getData flattens channel
 * definitions, sensor definitions, scenes and areas into one list of maps. Each map pairs the
 * item's name, address and message with its new_name, new_addr and new_message. The listener may
 * be set after construction, because onClick reads it on each tap.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.icontrol.xmlentities.Area;
import com.belvira.icontrol.xmlentities.ChannelDef;
import com.belvira.icontrol.xmlentities.Configuration;
import com.belvira.icontrol.xmlentities.Scene;
import com.belvira.icontrol.xmlentities.SensorDef;
import com.belvira.tuisong.adapter.dialog_duibi_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置比较弹窗: 列出设备配置与本地配置不一致的回路、开关、场景和区域
 * 左边为本地(名称与说明), 右边为设备(new_name、new_addr、new_message)
 */
public class duibi_dialog_view extends FrameLayout implements View.OnClickListener {
    private ListView duibi_LV;
    private Button quxiao_BT; // 取消
    private Button zhongjian_BT; // 中间按钮
    private Button queding_BT; // 确定
    /**
     * Null until setClickDuibiListener is called; while it is null, onClick ignores every tap.
     */
    private clickDuibiListener clickDuibiListener;

    public interface clickDuibiListener {
        void zhongjian();

        void quxiao();

        void queding();
    }

    /**
     * The Configuration's values are copied into maps once, here, so later changes to its fields
     * do not show up in this list.
     */
    public duibi_dialog_view(Context context, Configuration configuration) {
        super(context);
        inflate(context, R.layout.dialog_duibi, this);
        duibi_LV = (ListView) findViewById(R.id.duibi_LV);
        quxiao_BT = (Button) findViewById(R.id.quxiao_BT);
        zhongjian_BT = (Button) findViewById(R.id.zhongjian_BT);
        queding_BT = (Button) findViewById(R.id.queding_BT);
        quxiao_BT.setOnClickListener(this);
        zhongjian_BT.setOnClickListener(this);
        queding_BT.setOnClickListener(this);
        duibi_LV.setAdapter(new dialog_duibi_adapter(getData(configuration), context));
    }

    /**
     * Rows come in the order channels, sensors, scenes, areas, each in its own list order, and a
     * null list is skipped. Example: 2 channels, a null sensor list, 1 scene and 1 area give 4
     * rows, with the scene at index 2. If all four lists are null, the ListView is empty.
     */
    private ArrayList<Map<String, Object>> getData(Configuration configuration) {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<ChannelDef> channelDefs = configuration.getChannelDefs();
        if (channelDefs != null) {
            for (ChannelDef it : channelDefs) {
                list.add(getMap(it.getName(), it.getAddress(), it.message, it.new_name, it.new_addr, it.new_message));
            }
        }
        List<SensorDef> sensorDefs = configuration.getSensorDefs();
        if (sensorDefs != null) {
            for (SensorDef it : sensorDefs) {
                list.add(getMap(it.getName(), it.getAddress(), it.message, it.new_name, it.new_addr, it.new_message));
            }
        }
        List<Scene> scenes = configuration.getScenes();
        if (scenes != null) {
            for (Scene it : scenes) {
                // Scenes and areas have no address here, so their rows hold null under both
                // "address" and "new_addr".
                list.add(getMap(it.getName(), null, it.message, it.new_name, null, it.new_message));
            }
        }
        List<Area> areas = configuration.getAreas();
        if (areas != null) {
            for (Area it : areas) {
                list.add(getMap(it.getName(), null, it.message, it.new_name, null, it.new_message));
            }
        }
        return list;
    }

    /**
     * A HashMap stores null values as entries, so every row has the same six keys even when fields
     * are missing.
     */
    private Map<String, Object> getMap(String name, String address, String message, String new_name, String new_addr, String new_message) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        map.put("address", address);
        map.put("message", message);
        map.put("new_name", new_name);
        map.put("new_addr", new_addr);
        map.put("new_message", new_message);
        return map;
    }

    public void setClickDuibiListener(clickDuibiListener clickDuibiListener) {
        this.clickDuibiListener = clickDuibiListener;
    }

    /**
     * The callback is chosen by identity comparison with the three stored buttons; a click from
     * any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        if (clickDuibiListener == null) {
            return;
        }
        if (v == quxiao_BT) {
            clickDuibiListener.quxiao();
        } else if (v == zhongjian_BT) {
            clickDuibiListener.zhongjian();
        } else if (v == queding_BT) {
            clickDuibiListener.queding();
        }
    }
}

/*
 * Shows the differences between two configurations as rows in a ListView. putData compares areas,
 * scenes, channel groups and channels from both configurations and turns each entry into a row
 * map. Old values go under "name"/"message" and new values under "new_name"/"new_message". The
 * rows go into the field list that initData handed to dialog_duibi_adapter, and one
 * notifyDataSetChanged call follows once all four categories are done. Every constructor runs
 * init, which prepares the views and adapter that putData and the close button depend on. Tapping
 * the close icon calls quxiao on the registered MySwitchListener.
 */
package com.belvira.tuisong.uixiaoduxinxiang.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.listener.MySwitchListener;
import com.belvira.tuisong.adapter.dialog_duibi_adapter;
import com.belvira.tuisong.uixiaoduxinxiang.entity.DuibiConfigEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DuibiXiangqingView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private ListView ListView;
    private MySwitchListener mySwitchListener;
    /**
     * Rows shown by the adapter. putData only appends to this list and never clears it, so a
     * second call adds its rows after those of the first.
     */
    private ArrayList<Map<String, Object>> list;
    private dialog_duibi_adapter adapter;
    private ImageView guanbiIV;
    public DuibiXiangqingView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DuibiXiangqingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DuibiXiangqingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters here. findViewById in initView only finds children after inflate attaches the
     * layout under this FrameLayout, and initData needs ListView already assigned.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_duibixinxi_xiaodu, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        guanbiIV.setOnClickListener(this);
    }

    private void initData() {
        list = new ArrayList<>();
        // The adapter is built on the field list itself, so putData fills that same list rather
        // than handing over a new one.
        adapter = new dialog_duibi_adapter(list, context);
        ListView.setAdapter(adapter);
    }

    private void initView() {
        ListView = findViewById(R.id.ListView);
        guanbiIV = findViewById(R.id.guanbiIV);
    }

    /**
     * duibiConfigEntity is read as the new configuration and duibiConfig as the old one. Ids found
     * only in the old map become deletions, and ids found only in the new map become additions. If
     * either argument is null, nothing changes. If a category's map is null on either side, that
     * category is skipped.
     */
    public void putData(DuibiConfigEntity duibiConfigEntity,  DuibiConfigEntity duibiConfig) {
        if (duibiConfigEntity == null || duibiConfig == null) {
            return;
        }
        //区域
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        if ((duibiConfigEntity.getAreaMap() != null) && (duibiConfig.getAreaMap() != null)) {
            for (Integer areaid : duibiConfig.getAreaMap().keySet()) {
                Area area = duibiConfig.getAreaMap().get(areaid);
                Map<String, Object> map = new HashMap<>();
                map.put("name", area.getName());
                map.put("message", getResources().getString(R.string.area));
                //有更新
                if (duibiConfigEntity.getAreaMap().containsKey(areaid)) {
                    Area area1 = duibiConfigEntity.getAreaMap().get(areaid);
                    map.put("new_name", area1.getName());
                    map.put("new_message", getResources().getString(R.string.area));
                    // Names that differ only in letter case count as unchanged. For example, old
                    // "Hall" against new "hall" goes to the end of the field list, while "Hall"
                    // against "Lobby" is inserted at index 0 of the local list.
                    if(area1.getName().equalsIgnoreCase(area.getName())){
                        this.list.add(map);
                    }else {
                        // add(0, ...) puts each later row above earlier ones. Because the
                        // categories run areas, scenes, groups, then channels, channel differences
                        // end up at the top of the differing block.
                        list.add(0, map);
                    }
                } else {
                    //删除
                    map.put("new_name", getResources().getString(R.string.ui_null));
                    list.add(0, map);
                }
            }
            // The second pass over the new map finds the ids the first pass could not see, namely
            // those missing from the old map.
            for (Integer areaid : duibiConfigEntity.getAreaMap().keySet()) {
                Map<String, Object> map = new HashMap<>();
                Area area1 = duibiConfigEntity.getAreaMap().get(areaid);
                //新增
                if (!duibiConfig.getAreaMap().containsKey(areaid)) {
                    map.put("new_name", area1.getName());
                    map.put("new_message", getResources().getString(R.string.area));
                    // An added entry has no "message" key, and its old name is the ui_null string.
                    map.put("name", getResources().getString(R.string.ui_null));
                    list.add(0, map);
                }
            }
        }

        //场景
        if ((duibiConfigEntity.getSceneMap() != null) && (duibiConfig.getSceneMap() != null)) {
            for (Integer id : duibiConfig.getSceneMap().keySet()) {
                Scene scene = duibiConfig.getSceneMap().get(id);
                Map<String, Object> map = new HashMap<>();
                map.put("name", scene.getName());
                map.put("message", getResources().getString(R.string.act_main_scene));
                //有更新
                if (duibiConfigEntity.getSceneMap().containsKey(id)) {
                    Scene scene1 = duibiConfigEntity.getSceneMap().get(id);
                    map.put("new_name", scene1.getName());
                    map.put("new_message", getResources().getString(R.string.act_main_scene));
                    if(scene1.getName().equalsIgnoreCase(scene.getName())){
                        this.list.add(map);
                    }else {
                        list.add(0, map);
                    }
                } else {
                    //删除
                    map.put("new_name", getResources().getString(R.string.ui_null));
                    list.add(0, map);
                }
            }
            for (Integer context_id : duibiConfigEntity.getSceneMap().keySet()) {
                Map<String, Object> map = new HashMap<>();
                Scene scene1 = duibiConfigEntity.getSceneMap().get(context_id);
                //新增
                if (!duibiConfig.getSceneMap().containsKey(context_id)) {
                    map.put("new_name", scene1.getName());
                    map.put("new_message", getResources().getString(R.string.act_main_scene));
                    map.put("name", getResources().getString(R.string.ui_null));
                    list.add(0, map);
                }
            }
        }

        //组
        if ((duibiConfigEntity.getChannelGroupMap() != null) && (duibiConfig.getChannelGroupMap() != null)) {
            for (Integer id : duibiConfig.getChannelGroupMap().keySet()) {
                ChannelGroup scene = duibiConfig.getChannelGroupMap().get(id);
                Map<String, Object> map = new HashMap<>();
                map.put("name", scene.getName());
                map.put("message", getResources().getString(R.string.UI_zuStr));
                //有更新
                if (duibiConfigEntity.getChannelGroupMap().containsKey(id)) {
                    ChannelGroup scene1 = duibiConfigEntity.getChannelGroupMap().get(id);
                    map.put("new_name", scene1.getName());
                    map.put("new_message", getResources().getString(R.string.UI_zuStr));
                    if(scene1.getName().equalsIgnoreCase(scene.getName())){
                        this.list.add(map);
                    }else {
                        list.add(0, map);
                    }
                } else {
                    //删除
                    map.put("new_name", getResources().getString(R.string.ui_null));
                    list.add(0, map);
                }
            }
            for (Integer context_id : duibiConfigEntity.getChannelGroupMap().keySet()) {
                Map<String, Object> map = new HashMap<>();
                ChannelGroup scene1 = duibiConfigEntity.getChannelGroupMap().get(context_id);
                //新增
                if (!duibiConfig.getChannelGroupMap().containsKey(context_id)) {
                    map.put("new_name", scene1.getName());
                    map.put("new_message", getResources().getString(R.string.UI_zuStr));
                    map.put("name", getResources().getString(R.string.ui_null));
                    list.add(0, map);
                }
            }
        }

        //回路
        if ((duibiConfigEntity.getChannelMap() != null) && (duibiConfig.getChannelMap() != null)) {
            for (Integer id : duibiConfig.getChannelMap().keySet()) {
                Channel scene = duibiConfig.getChannelMap().get(id);
                Map<String, Object> map = new HashMap<>();
                map.put("name", scene.getName());
                map.put("message", getResources().getString(R.string.Strhuilu));
                //有更新
                if (duibiConfigEntity.getChannelMap().containsKey(id)) {
                    Channel scene1 = duibiConfigEntity.getChannelMap().get(id);
                    map.put("new_name", scene1.getName());
                    // For a channel present on both sides, "message" is overwritten with the new
                    // channel's type text, so both columns show the type. A deleted channel keeps
                    // the generic Strhuilu label instead.
                    map.put("message", ChannelType.GetChannelType_String(context,scene1.getChannelType()));
                    map.put("new_message", ChannelType.GetChannelType_String(context,scene1.getChannelType()));
                    if(scene1.getName().equalsIgnoreCase(scene.getName())){
                        this.list.add(map);
                    }else {
                        list.add(0, map);
                    }
                } else {
                    //删除
                    map.put("new_name", getResources().getString(R.string.ui_null));
                    list.add(0, map);
                }
            }
            for (Integer context_id : duibiConfigEntity.getChannelMap().keySet()) {
                Map<String, Object> map = new HashMap<>();
                Channel scene1 = duibiConfigEntity.getChannelMap().get(context_id);
                //新增
                if (!duibiConfig.getChannelMap().containsKey(context_id)) {
                    map.put("new_name", scene1.getName());
                    // Added channels also show their type text rather than the generic label.
                    map.put("new_message", ChannelType.GetChannelType_String(context,scene1.getChannelType()));
                    map.put("name", getResources().getString(R.string.ui_null));
                    list.add(0, map);
                }
            }
        }

        // The differing rows are appended after any matching rows already in the field list, and
        // then the adapter is asked to redraw.
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    @Override
    public void onClick(View v) {
        // initClick only registers the close icon with this listener. If no MySwitchListener has
        // been set, the tap does nothing.
        switch (v.getId()) {
            case R.id.guanbiIV:
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }
                break;
        }
    }
}

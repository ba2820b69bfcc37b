/*
 * Shows two configuration snapshots, SW and CUR, side by side as rows in a ListView inside an
 * inflated layout. putData walks areas, scenes, channel groups and channels. For each id it builds
 * one map, with the CUR side under "name"/"message" and the SW side under
 * "new_name"/"new_message", and hands the rows to the adapter through the shared list field. Rows
 * whose names match ignoring case come first, followed by every row that differs or exists on one
 * side only. The close icon only forwards to the listener's quxiao callback.
 */
package com.belvira.tuisong.uixiaoduyinxiang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.listener.MySwitchListener;
import com.belvira.tuisong.adapter.dialog_duibi_adapter;
import com.belvira.tuisong.uixiaoduyinxiang.entity.DuibiConfigEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DuibiXiangqingView extends FrameLayout implements View.OnClickListener{
    private MySwitchListener mySwitchListener;
    private Context context;
    /**
     * Backing rows for the adapter. The same instance is given to dialog_duibi_adapter in
     * initData, so putData fills it in place and then notifies the adapter rather than replacing
     * the list.
     */
    private ArrayList<Map<String, Object>> list;
    private dialog_duibi_adapter adapter;
    private ListView ListView;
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
     * Order matters here: the layout must be inflated before initView can find ListView and
     * guanbiIV, and both initData and initClick dereference those fields.
     */
    private void init(Context context) {
        this.context=context;
        // Attaches the inflated children directly to this FrameLayout, so findViewById on this
        // view finds them.
        inflate(context, R.layout.view_duibixinxi_xiaodu,this);
        initView();
        initData();
        initClick();

    }
    private void initClick(){
        guanbiIV.setOnClickListener(this);
    }
    private void initData() {
        list = new ArrayList<>();
        adapter = new dialog_duibi_adapter(list, context);
        ListView.setAdapter(adapter);
    }
    private void initView() {
        ListView = (ListView) findViewById(R.id.ListView);
        guanbiIV = (ImageView) findViewById(R.id.guanbiIV);
    }
    /**
     * Nothing happens if either argument is null, and a category is skipped when either side's map
     * for it is null. Example with CUR areas {a:"Hall", b:"Room"} and SW areas {a:"hall",
     * c:"Bed"}: a matches ignoring case and goes to list. b is missing from SW, so list2 becomes
     * [b]. c exists only in SW and is put at index 0, giving [c, b]. The final order is a, c, b.
     */
    public void putData(DuibiConfigEntity SW, DuibiConfigEntity CUR) {
        if (SW != null && CUR != null) {
            // Collects rows that differ. Each row is inserted at index 0, so later additions
            // appear first once list2 is appended after the matching rows.
            ArrayList<Map<String, Object>> list2 = new ArrayList<>();
            if (SW.getAreaMap() != null && CUR.getAreaMap() != null) {
                for (Iterator<String> iterator = CUR.getAreaMap().keySet()
                        .iterator(); iterator.hasNext(); ) {
                    String gr_id = iterator.next();
                    Area area_cur = CUR.getAreaMap().get(gr_id);
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("name", area_cur.getName());
                    map1.put("message",  getResources().getString(R.string.area));
                    // The id is present on both sides, so the row carries both names; only a
                    // case-insensitive name match puts it in the unchanged group.
                    if (SW.getAreaMap().containsKey(gr_id)) {
                        Area area_sw = SW.getAreaMap().get(gr_id);

                        map1.put("new_name", area_sw.getName());
                        map1.put("new_message",
                                getResources().getString(R.string.area));

                        if (area_sw.getName().equalsIgnoreCase(area_cur.getName())) {
                            list.add(map1);
                        } else {
                            list2.add(0, map1);
                        }
                    } else {
                        // The id is only in CUR, so new_name holds the ui_null string and no
                        // new_message is set.
                        map1.put("new_name", getResources().getString(R.string.ui_null));
                        list2.add(0, map1);
                    }

                }
                // The second pass adds ids that exist only in SW, using the ui_null string as the
                // CUR-side name and setting no "message" key. Ids present on both sides were
                // handled in the first pass and are skipped here.
                for (Iterator<String> iterator = SW.getAreaMap().keySet().iterator(); iterator.hasNext(); ) {
                    String gr_id = iterator.next();
                    Map<String, Object> map1 = new HashMap<>();
                    Area area_sw = SW.getAreaMap().get(gr_id);

                    if (!CUR.getAreaMap().containsKey(gr_id)) {
                        map1.put("new_name", area_sw.getName());
                        map1.put("new_message", getResources().getString(R.string.area));
                        map1.put("name", getResources().getString(R.string.ui_null));
                        list2.add(0, map1);
                    }
                }

            }
            // Scenes, and then channel groups, repeat the same two passes used for areas, each
            // with its own label string.
            if (SW.getSceneMap() != null && CUR.getSceneMap() != null) {
                for (Iterator<String> iterator = CUR.getSceneMap().keySet()
                        .iterator(); iterator.hasNext(); ) {
                    String gr_id = iterator.next();
                    Scene area_cur = CUR.getSceneMap().get(gr_id);
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("name", area_cur.getName());
                    map1.put("message",  getResources().getString(R.string.act_main_scene));
                    if (SW.getSceneMap().containsKey(gr_id)) {
                        Scene area_sw = SW.getSceneMap().get(gr_id);

                        map1.put("new_name", area_sw.getName());
                        map1.put("new_message",
                                getResources().getString(R.string.act_main_scene));

                        if (area_sw.getName().equalsIgnoreCase(area_cur.getName())) {
                            list.add(map1);
                        } else {
                            list2.add(0, map1);
                        }
                    } else {
                        map1.put("new_name", getResources().getString(R.string.ui_null));
                        list2.add(0, map1);
                    }

                }
                for (Iterator<String> iterator = SW.getSceneMap().keySet().iterator(); iterator.hasNext(); ) {
                    String gr_id = iterator.next();
                    Map<String, Object> map1 = new HashMap<>();
                    Scene area_sw = SW.getSceneMap().get(gr_id);

                    if (!CUR.getSceneMap().containsKey(gr_id)) {
                        map1.put("new_name", area_sw.getName());
                        map1.put("new_message", getResources().getString(R.string.act_main_scene));
                        map1.put("name", getResources().getString(R.string.ui_null));
                        list2.add(0, map1);
                    }
                }

            }
            if (SW.getChannelGroupMap() != null
                    && CUR.getChannelGroupMap() != null) {
                for (Iterator<String> iterator = CUR.getChannelGroupMap()
                        .keySet().iterator(); iterator.hasNext(); ) {
                    String gr_id = iterator.next();
                    ChannelGroup area_cur = CUR.getChannelGroupMap().get(gr_id);
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("name", area_cur.getName());
                    map1.put("message",  getResources().getString(R.string.UI_zuStr));
                    if (SW.getChannelGroupMap().containsKey(gr_id)) {
                        ChannelGroup area_sw = SW.getChannelGroupMap().get(
                                gr_id);
                        map1.put("new_name", area_sw.getName());
                        map1.put("new_message",
                                getResources().getString(R.string.UI_zuStr));
                        if (area_sw.getName().equalsIgnoreCase(area_cur.getName())) {
                            list.add(map1);
                        } else {
                            list2.add(0, map1);
                        }
                    } else {
                        map1.put("new_name", getResources().getString(R.string.ui_null));
                        list2.add(0, map1);
                    }
                }
                for (Iterator<String> iterator = SW.getChannelGroupMap()
                        .keySet().iterator(); iterator.hasNext(); ) {
                    String gr_id = iterator.next();
                    Map<String, Object> map1 = new HashMap<>();
                    ChannelGroup area_sw = SW.getChannelGroupMap().get(gr_id);

                    if (!CUR.getChannelGroupMap().containsKey(gr_id)) {
                        map1.put("new_name", area_sw.getName());
                        map1.put("new_message",
                                getResources().getString(R.string.UI_zuStr));
                        map1.put("name", getResources().getString(R.string.ui_null));
                        list2.add(0, map1);
                    }
                }
            }
            if (SW.getChannelMap() != null && CUR.getChannelMap() != null) {
                for (Iterator<String> iterator = CUR.getChannelMap().keySet()
                        .iterator(); iterator.hasNext(); ) {
                    String ch_id = iterator.next();
                    Channel channel_cur = CUR.getChannelMap().get(ch_id);
                    Map<String, Object> map = new HashMap<>();

                    map.put("name", channel_cur.getName());

                    // This is the default label, and it survives only for channels missing from
                    // SW.
                    map.put("message",  getResources()
                            .getString(R.string.Strhuilu));
                    if (SW.getChannelMap().containsKey(ch_id)) {
                        Channel channel_sw = SW.getChannelMap().get(ch_id);
                        map.put("new_name", channel_sw.getName());
                        // Replaces the default label set above with the SW channel's type, so both
                        // message and new_message describe the SW channel.
                        map.put("message", ChannelType.GetChannelType_String(context, channel_sw.getChannelType()));
                        map.put("new_message", ChannelType.GetChannelType_String(context, channel_sw.getChannelType()));
                        if (channel_sw.getName().equalsIgnoreCase(channel_cur.getName())) {
                            list.add(map);
                        } else {
                            list2.add(0, map);
                        }
                    } else {
                        map.put("new_name", getResources().getString(R.string.ui_null));
                        list2.add(0, map);
                    }
                }
                // SW-only channels get new_message from the channel type instead of from a fixed
                // string.
                for (Iterator<String> iterator = SW.getChannelMap().keySet()
                        .iterator(); iterator.hasNext(); ) {
                    String ch_id = iterator.next();
                    Map<String, Object> map = new HashMap<>();
                    Channel channel_sw = SW.getChannelMap().get(ch_id);

                    if (!CUR.getChannelMap().containsKey(ch_id)) {

                        map.put("new_name", channel_sw.getName());
                        map.put("new_message", ChannelType.GetChannelType_String(context, channel_sw.getChannelType()));
                        map.put("name", getResources().getString(R.string.ui_null));
                        list2.add(0, map);
                    }
                }
            }

            // Matching rows were appended directly during the scans, so they come before every
            // differing row added here.
            list.addAll(list2);

            // Needed because list was changed in place; without it the ListView keeps showing its
            // old rows.
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * The listener may stay null; onClick checks for that before calling it.
     */
    public void setMySwitchListener(MySwitchListener mySwitchListener){
        this.mySwitchListener=mySwitchListener;
    }


    @Override
    public void onClick(View v) {
        // Only guanbiIV is registered in initClick, so this view's own wiring never reaches the
        // default branch.
        switch (v.getId()) {
            case R.id.guanbiIV:{
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }
                break;
            }
            default:
                break;
        }
    }
}

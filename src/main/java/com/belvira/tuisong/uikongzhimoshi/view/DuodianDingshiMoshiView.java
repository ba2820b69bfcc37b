/*
 * A FrameLayout for editing a list of timer entries (hour, minute, time type, repeat flag, week
 * flags and a dash-separated flag string), each of which may be linked to a Scene, on behalf of a
 * ConModelEntity. setConModelEntity loads the entity's list and restores each entry's scene from
 * the scene-sensor items stored for the sensor at the entity's window address. The entries are
 * edited through dialogs: a time dialog to add or edit an entry, a scene picker, and a delete
 * confirmation. Baocun writes the list back into the entity, and baocunDingshiqiSensor then stores
 * the sensor plus one scene-sensor item per entry that has a scene. Both methods read
 * conModelEntity, so setConModelEntity must have been given a non-null entity first.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.Activity.xiugaichangjingActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.ShezhiListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.SelectXiangqingEntity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.uikongzhimoshi.adapter.DuodianDingshiAdapter;
import com.belvira.tuisong.uikongzhimoshi.entity.DingshiqiDuodianEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.ViewRefreshEntity;
import com.belvira.tuisong.uikongzhimoshi.listener.ViewRefreshListener;
import com.belvira.tuisong.view.SelectXiangqingView;
import com.belvira.ui.Mytoast;
import com.belvira.view.MyselectView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DuodianDingshiMoshiView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private TextView biaotiTV;

    private ImageView shanchuIV;
    private ImageView tianjiaIV;
    private Button Wancheng_BT;
    private TextView quxiaoTV;

    private RecyclerView listview;
    private DuodianDingshiAdapter adapter;
    /**
     * Shared with the adapter. After setConModelEntity it is the list returned by the entity's
     * getter, and all add, edit and delete actions change it in place.
     */
    private List<DingshiqiDuodianEntity> list;

    private ViewRefreshListener viewRefreshListener;
    private ConModelEntity conModelEntity;
    private SensorManager sensorManager;
    private SceneManager sceneManager;
    private SceneSensorItemManager sceneSensorItemManager;
    /**
     * Loaded once at construction; positions chosen in the scene picker index into this list.
     */
    private List<Scene> scenes;

    public DuodianDingshiMoshiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * The layout must be inflated before initView looks up its children, and initdata needs the
     * RecyclerView that initView found.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_duodiandingshi_moshi, this);
        initView();
        initdata();
        click();
    }

    public void setViewRefreshListener(ViewRefreshListener viewRefreshListener) {
        this.viewRefreshListener = viewRefreshListener;
    }

    private void initView() {
        listview = findViewById(R.id.listview);
        biaotiTV = findViewById(R.id.biaotiTV);
        shanchuIV = findViewById(R.id.shanchuIV);
        tianjiaIV = findViewById(R.id.tianjiaIV);
        Wancheng_BT = findViewById(R.id.Wancheng_BT);
        quxiaoTV = findViewById(R.id.quxiaoTV);

        sensorManager = new SensorManager();
        sceneManager = new SceneManager();
        sceneSensorItemManager = new SceneSensorItemManager();
        scenes = sceneManager.GetAllScenes();
    }

    private void initdata() {
        if (adapter == null) {
            list = new ArrayList<>();
            adapter = new DuodianDingshiAdapter(context, list);
            // Row clicks are routed by child view id: shoukongLL opens the scene picker,
            // changjing_LL opens the time dialog to edit that row, and shanchuIV asks whether to
            // delete the row.
            adapter.setOnInViewClickListener(R.id.shoukongLL, new BaseListAdapter.onInternalClickListener() {
                @Override
                public void OnClickListener(View parentV, View v, Integer position, Object values) {
                    ShowChangjing(position);
                }
            });
            adapter.setOnInViewClickListener(R.id.changjing_LL, new BaseListAdapter.onInternalClickListener() {
                @Override
                public void OnClickListener(View parentV, View v, Integer position, Object values) {
                    showTianjiaDingshiqi(position);
                }
            });
            adapter.setOnInViewClickListener(R.id.shanchuIV, new BaseListAdapter.onInternalClickListener() {
                @Override
                public void OnClickListener(View parentV, View v, Integer position, Object values) {
                    shanchuDingshiqi(position);
                }
            });

            // A span count of 1 lays the rows out in a single column.
            listview.setLayoutManager(new GridLayoutManager(context, 1));
            listview.setAdapter(adapter);
        }
    }

    private void click() {
        shanchuIV.setOnClickListener(this);
        tianjiaIV.setOnClickListener(this);
        quxiaoTV.setOnClickListener(this);
        Wancheng_BT.setOnClickListener(this);
    }

    /**
     * An empty or null list shows a toast and returns false without touching the entity. Otherwise
     * an empty window address is filled with a virtual one before the list is stored, so that
     * baocunDingshiqiSensor has an address to look up.
     */
    public boolean Baocun() {
        if (list != null && list.size() != 0) {
            if (StringTool.getIsNull(conModelEntity.getWindow())) {
                conModelEntity.setWindow(XuniKaiguanTools.getVirtualAddr());
            }
            conModelEntity.setSpare3("");
            conModelEntity.setDuodianList(list);
            return true;
        } else {
            Mytoast.show(context, "您尚未设置定时器。");
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // The header shanchuIV enters delete mode, tianjiaIV opens the time dialog with -1 to add
        // a new entry, and both Wancheng_BT and quxiaoTV leave delete mode.
        switch (v.getId()) {
            case R.id.shanchuIV:
                shanchuUI(0);
                break;
            case R.id.tianjiaIV:
                showTianjiaDingshiqi(-1);
                break;
            case R.id.Wancheng_BT:
            case R.id.quxiaoTV:
                shanchuUI(1);
                break;
        }
    }

    /**
     * Mode 0 hides the add and delete icons, shows quxiaoTV and sets every entry's UIflag to 1.
     * Mode 1 reverses this and resets each flag to 0, but shows the delete icon again only when
     * entries remain, so deleting the last entry leaves it hidden. The whole list is then redrawn,
     * and the listener is told which mode was applied.
     */
    private void shanchuUI(int mode) {
        if (mode == 0) {
            quxiaoTV.setVisibility(VISIBLE);
            tianjiaIV.setVisibility(GONE);
            shanchuIV.setVisibility(GONE);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setUIflag(1);
            }
        } else {
            quxiaoTV.setVisibility(GONE);
            tianjiaIV.setVisibility(VISIBLE);
            if (list.size() > 0) {
                shanchuIV.setVisibility(VISIBLE);
            }
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setUIflag(0);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (viewRefreshListener != null) {
            viewRefreshListener.ViewRefresh(new ViewRefreshEntity(mode));
        }
    }

    private void shanchuDingshiqi(int Location) {
        ShowDialog showDialog = new ShowDialog(context);
        tianjiachangyong_dialog_view tianjiachangyong_dialog_view1 = new tianjiachangyong_dialog_view(context, context.getString(R.string.act_area_deleteIt), 6);
        tianjiachangyong_dialog_view1.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                list.remove(Location);
                adapter.notifyItemChanged(Location);
                shanchuUI(1);
            }
        });
        showDialog.setView(tianjiachangyong_dialog_view1);
    }

    /**
     * Returns the largest entry ID, or 0 for a null or empty list. For example, IDs 1, 4 and 2
     * give 4, so the next new entry gets 5. These IDs are what link entries to stored scene-sensor
     * items.
     */
    private int getMaxID() {
        int id = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (id < list.get(i).getID()) {
                    id = list.get(i).getID();
                }
            }
        }
        return id;
    }

    /**
     * Location -1 means add and any index ≥ 0 means edit. Adding starts from the current hour and
     * minute, time type 0, repeat flag 1, no weekdays and the default flag string; editing
     * preloads that entry's values instead.
     */
    private void showTianjiaDingshiqi(int Location) {
        ShowDialog showView = new ShowDialog(context);
        MyselectView view = new MyselectView(context);
        boolean isadd = true;
        boolean[] weeksFlag = new boolean[7];
        String jijieFlag = "00-01-02-03";
        int hour = 0;
        int minutes = 0;
        int timetype = 0;
        int repeatFlag = 1;

        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = calendar.get(Calendar.MINUTE);

        if (Location >= 0) {
            isadd = false;
            DingshiqiDuodianEntity dingshiqiDuodianEntity = list.get(Location);
            hour = dingshiqiDuodianEntity.getHour();
            minutes = dingshiqiDuodianEntity.getMinutes();
            timetype = dingshiqiDuodianEntity.getTimetype();
            repeatFlag = dingshiqiDuodianEntity.getRepeatFlag();
            weeksFlag = dingshiqiDuodianEntity.getWeeksFlag();
            jijieFlag = dingshiqiDuodianEntity.getJijieFlag();
        }
        DebugLog.E_Z("jijieFlag==" + jijieFlag);

        view.SetTimer(hour, minutes);
        view.SetTimerType(timetype);
        view.setChongfuUI(repeatFlag, weeksFlag);
        view.setJijieFlagStr(jijieFlag);
        // isadd is reassigned above, so the anonymous listener needs this effectively final copy.
        boolean finalIsadd = isadd;
        view.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object values) {
                if (showView != null) {
                    showView.dismiss();
                }
                // The result is expected as dash-separated fields,
                // hour-minute[-type[-repeat-weekbits]]. For example, "8-30-1-2-1010100" gives
                // 8:30, type 1, repeat 2 and week flags true,false,true,false,true,false,false.
                // Results without a dash are ignored.
                if (values != null) {
                    try {
                        String huoquzhi = (String) values;
                        if (huoquzhi.contains("-")) {
                            String jijie = view.getJijieStrFlag();
                            DingshiqiDuodianEntity dingshiqiDuodianEntity;
                            // An edit changes the existing entry in place. A new entry gets
                            // getMaxID()+1 but only joins the list at the end of this method.
                            if (Location >= 0) {
                                dingshiqiDuodianEntity = list.get(Location);
                            } else {
                                dingshiqiDuodianEntity = new DingshiqiDuodianEntity();
                                dingshiqiDuodianEntity.setID(getMaxID() + 1);
                            }
                            // Fields are set one at a time, so if a later parse throws, an edited
                            // entry keeps the fields already written and a new entry is dropped;
                            // the exception is caught below.
                            dingshiqiDuodianEntity.setJijieFlag(jijie);

                            String[] atttimer = huoquzhi.split("-");
                            if (atttimer != null && atttimer.length >= 2) {
                                int hour = Integer.parseInt(atttimer[0]);
                                int minutes = Integer.parseInt(atttimer[1]);
                                DebugLog.E_Z("====" + hour + "分" + minutes);

                                dingshiqiDuodianEntity.setHour(hour);
                                dingshiqiDuodianEntity.setMinutes(minutes);

                                if (atttimer.length >= 3) {
                                    int timetype = Integer.parseInt(atttimer[2]);
                                    dingshiqiDuodianEntity.setTimetype(timetype);
                                }

                                // The repeat flag is applied only when at least five fields are
                                // present. Week bits are read only when the repeat flag is 2, so
                                // other repeat values keep the previous week flags. A week string
                                // longer than seven characters overflows the array and is caught
                                // below.
                                if (atttimer.length >= 5) {
                                    int chongfu = Integer.parseInt(atttimer[3]);
                                    dingshiqiDuodianEntity.setRepeatFlag(chongfu);
                                    if (chongfu == 2) {
                                        boolean[] week = new boolean[7];
                                        for (int i = 0; i < atttimer[4].length(); i++) {
                                            week[i] = "1".equals(atttimer[4].substring(i, i + 1)) ? true : false;
                                        }
                                        dingshiqiDuodianEntity.setWeeksFlag(week);
                                    }
                                }
                            }

                            // A new entry is appended and the scene picker opens for it at once;
                            // an edited entry only has its row redrawn.
                            if (finalIsadd) {
                                list.add(dingshiqiDuodianEntity);
                                adapter.notifyItemInserted(list.size() - 1);
                                ShowChangjing(list.size() - 1);
                                if (list.size() > 0) {
                                    shanchuIV.setVisibility(VISIBLE);
                                }
                            } else {
                                adapter.notifyItemChanged(Location);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void quxiao() {
                if (showView != null) {
                    showView.dismiss();
                }
            }
        });
        showView.setView(view);
    }


    /**
     * If a sensor with a positive id already exists at the window address, all of its scene-sensor
     * items are deleted and the sensor is reused. Otherwise a new sensor is added with id
     * GetMaxId()+1, and its name is spare2 concatenated with "", so a null spare2 becomes the text
     * "null".
     */
    public void baocunDingshiqiSensor() {
        Sensor sensor = sensorManager.GetSensor(conModelEntity.getWindow());
        if (sensor != null && sensor.getSensorId() > 0) {
            sceneSensorItemManager.DeleteSceneSensorItemBySensor(sensor.getSensorId());
        } else {
            int maxID = sensorManager.GetMaxId();
            sensor = new Sensor();
            sensor.setAddress(conModelEntity.getWindow());
            sensor.setName(conModelEntity.getSpare2() + "");
            sensor.setSensorId(maxID + 1);
            sensor.setType(SensorType.DUODIAN_MOMENT_SENSOR);
            sensorManager.AddSensor(sensor);
        }

        // Each entry with a scene stores its ID in hex as the param, so ID 26 becomes "1a". Item
        // ids use the list index, so with max 10 and scenes only on entries 0 and 2 the ids are 11
        // and 13. Entries without a scene are skipped.
        int maxItemID = sceneSensorItemManager.GetMaxItemId();
        for (int i = 0; i < list.size(); i++) {
            DingshiqiDuodianEntity dingshiqiDuodianEntity = list.get(i);
            if (dingshiqiDuodianEntity.getScene() != null) {
                SceneSensorItem sceneSensorItem = new SceneSensorItem();
                sceneSensorItem.setSensorId(sensor.getSensorId());
                sceneSensorItem.setParam(Integer.toHexString(dingshiqiDuodianEntity.getID()));
                sceneSensorItem.setSceneId(dingshiqiDuodianEntity.getScene().getId());
                sceneSensorItem.setItemId(maxItemID + 1 + i);
                sceneSensorItemManager.AddSceneSensorItem(sceneSensorItem);
            }
        }
    }

    /**
     * The field list is read here; from the next declarations on, the name list refers to the
     * local picker list.
     */
    private void ShowChangjing(int Location) {
        DingshiqiDuodianEntity dentity = list.get(Location);
        final ShowDialog showDialog = new ShowDialog(context);
        final SelectXiangqingView view = new SelectXiangqingView(context);
        List<SelectXiangqingEntity> list = new ArrayList<>();
        int moren = 0;
        Scene scene = dentity.getScene();
        String addr = context.getString(R.string.ui_null);
        if (scene != null) {
            addr = scene.getName();
        }
        // The preselected index is the last scene whose name matches case-insensitively. It stays
        // 0 if the entry has a scene whose name matches none of them.
        for (int i = 0; i < scenes.size(); i++) {
            Scene entity = scenes.get(i);
            if (entity.getName().equalsIgnoreCase(addr)) {
                moren = i;
            }
            SelectXiangqingEntity selectXiangqingEntity = new SelectXiangqingEntity();
            selectXiangqingEntity.setAddr(entity.getAddr());
            selectXiangqingEntity.setName(entity.getName());
            selectXiangqingEntity.setType(0);
            selectXiangqingEntity.setPosition(i);
            list.add(selectXiangqingEntity);
        }
        // A final "none" option is added at position scenes.size(); it is preselected when the
        // entry has no scene.
        SelectXiangqingEntity selectXiangqingEntity = new SelectXiangqingEntity();
        selectXiangqingEntity.setName(context.getString(R.string.ui_null));
        selectXiangqingEntity.setPosition(list.size());
        list.add(selectXiangqingEntity);
        if (scene == null) {
            moren = list.size() - 1;
        }
        view.setList(list, moren);
        // Choosing a real scene here opens the scene editing activity with type 1 and that scene's
        // id; the "none" option does nothing.
        view.setShezhiListener(new ShezhiListener() {
            @Override
            public void Shezhireturn(Object object) {
                SelectXiangqingEntity moKuaiEntity = (SelectXiangqingEntity) object;
                int position = moKuaiEntity.getPosition();
                if (scenes.size() > position) {
                    Intent intent = new Intent(context, xiugaichangjingActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("sceneId", scenes.get(position).getId());
                    context.startActivity(intent);
                }
            }
        });
        // A position past the end of scenes can only be the "none" option, so it clears the
        // entry's scene.
        view.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object object) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                SelectXiangqingEntity selectXiangqingEntity = (SelectXiangqingEntity) object;
                int position = selectXiangqingEntity.getPosition();
                if (scenes.size() > position) {
                    dentity.setScene(scenes.get(position));
                } else {
                    dentity.setScene(null);
                }
                adapter.notifyItemChanged(Location);
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setShowStyle(1);
        showDialog.setView(view, Gravity.BOTTOM);
    }

    /**
     * A null entity is stored and the method returns early, so the previous list stays on screen.
     */
    public void setConModelEntity(ConModelEntity conModelEntity) {
        this.conModelEntity = conModelEntity;
        if (conModelEntity == null) {
            return;
        }
        list = conModelEntity.getDuoDianList();

        Sensor sensor = sensorManager.GetSensor(conModelEntity.getWindow());
        if (sensor != null && sensor.getSensorId() > 0) {
            // Each item's param is parsed as base-16 and compared with the entry ID, and the first
            // match sets the scene. For example, "1a" parses to 26 and matches ID 26. A param that
            // is not hex throws NumberFormatException, which is not caught here. Entries with no
            // match keep their current scene.
            List<SceneSensorItem> sceneSensorItemList = sceneSensorItemManager.GetAllSceneSensorsBySensorId(sensor.getSensorId());
            for (int i = 0; i < list.size(); i++) {
                int id = list.get(i).getID();
                for (int j = 0; j < sceneSensorItemList.size(); j++) {
                    long param = Long.parseLong(sceneSensorItemList.get(j).getParam(), 16);
                    if (id == Long.valueOf(param)) {
                        Scene scene = sceneManager.GetScene(sceneSensorItemList.get(j).getSceneId());
                        list.get(i).setScene(scene);
                        break;
                    }
                }
            }
        }

        adapter.setList(list);
        // The delete icon is shown for a non-empty list but is never hidden here for an empty one.
        if (list.size() > 0) {
            shanchuIV.setVisibility(VISIBLE);
        }
    }


}

/*
 * Shows and edits which channels, channel groups and scenes are linked to one sensor, sorted into
 * category rows. onCreate runs init, which finds the views, creates the managers and loads the
 * sensor named by the "deviceAddress" intent extra. It then runs initData, which fills the header,
 * builds the categories in setData and draws one JianweiItemView2 row per category in updata, with
 * each row's stored items loaded by setList. The right title button calls Save, which rewrites all
 * of the sensor's stored items from the rows. Tapping the leida card opens a settings dialog for
 * the sensor.
 */
package com.belvira.Activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.Yuyin.entity.Anjian_entity;
import com.belvira.Yuyin.entity.jianwei_entity;
import com.belvira.Yuyin.view.JianweiItemView2;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.TouchScreenItemService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.TouchScreenItemEntity;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.AnimUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.uiduotongdao.view.ChupingKaiguanShezhiView;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.List;

public class ActChupingKaiguan extends jichuActivity implements View.OnClickListener {
    private TitleBarUI titleBarUI;
    /**
     * One entry per category row, in display order; updata and Save both depend on this order.
     */
    private List<Anjian_entity> groupCodeList;
    private LinearLayout scrollLL;
    private List<Scene> scenes;
    private List<Channel> allChannels;
    private SensorManager sensorManager;
    private SceneManager sceneManager;
    private ChannelManager channelManager;
    private ChannelGroupManager channelGroupManager;
    private TouchScreenItemService touchScreenItemService;
    private TextView kongzhiguanxi_leixing_TV;
    private ImageView imageView;
    private TextView txvName;
    private TextView txvAddress;
    /**
     * Set once in initintent and read by every later step, so it must be non-null before initData
     * runs.
     */
    private Sensor sensor;
    private CardView leida;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chupingkaiguan);
        init();
        initData();

    }

    /**
     * The sensor must be loaded here, through initintent, because onCreate calls initData right
     * after init and initData reads sensor at once.
     */
    private void init() {
        inititle();
        imageView = findViewById(R.id.imageView);
        txvName = findViewById(R.id.txvName);
        txvAddress = findViewById(R.id.txvAddress);
        kongzhiguanxi_leixing_TV = findViewById(R.id.kongzhiguanxi_leixing_TV);
        scrollLL = findViewById(R.id.scrollLL);
        leida = findViewById(R.id.leida);
        sensorManager = new SensorManager();
        sceneManager = new SceneManager();
        channelManager = new ChannelManager();
        channelGroupManager = new ChannelGroupManager();
        touchScreenItemService = new TouchScreenItemService();
        initintent();


        // Runs about 60 ms later on the main thread: it makes the card visible just before
        // AnimUtil animates it.
        titleBarUI.postDelayed(new Runnable() {
            @Override
            public void run() {
                leida.setVisibility(View.VISIBLE);
                AnimUtil.shangfan(leida, false);
            }
        }, 60);

    }


    private void initintent() {
        // The extra is read as a Serializable and cast to String; the sensor is then looked up by
        // that address.
        String deviceAddress = (String) getIntent().getSerializableExtra("deviceAddress");
        sensor = sensorManager.GetSensor(deviceAddress);
    }

    @Override
    protected void initData() {
        txvName.setText(sensor.getName());
        txvAddress.setText(sensor.getAddress());
        kongzhiguanxi_leixing_TV.setText(SensorType.GetSensorType_String(this, sensor.getType()));
        groupCodeList = new ArrayList<>();
        scenes = sceneManager.GetAllScenes();
        allChannels = channelManager.GetAllChannels2();
        leida.setOnClickListener(this);
        setData();
        updata();
    }

    /**
     * Rebuilds the category list from scratch, so calling it again gives no duplicates. Four
     * categories with codes 2, 1, 3 and 4 are always added; a fifth, code 5, is added only when
     * the sensor's type equals SensorType.CHUPINGKAIGUAN. Each entry's type_model is the base type
     * that setList queries by and that Save writes back.
     */
    private void setData() {
        try {
            groupCodeList.clear();
            Anjian_entity anjian_entity = new Anjian_entity("场景", new String[]{"2"}, 2);
            groupCodeList.add(anjian_entity);

            anjian_entity = new Anjian_entity("通断回路", new String[]{"1"}, 1);
            groupCodeList.add(anjian_entity);
            anjian_entity = new Anjian_entity("调光电源", new String[]{"3"}, 3);
            groupCodeList.add(anjian_entity);

            anjian_entity = new Anjian_entity("窗帘", new String[]{"4"}, 4);
            groupCodeList.add(anjian_entity);
            if (sensor.getType()==SensorType.CHUPINGKAIGUAN) {
                anjian_entity = new Anjian_entity("空调", new String[]{"5"}, 5);
                groupCodeList.add(anjian_entity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the container first keeps repeat calls from stacking rows. setList has to fill the
     * entity before it reaches the view, so the view gets the stored items along with the full
     * channel and scene lists.
     */
    private void updata() {
        scrollLL.removeAllViews();
        for (Anjian_entity anjian_entity : groupCodeList) {
            JianweiItemView2 jianweiItemView = new JianweiItemView2(this);
            setList(anjian_entity);
            anjian_entity.setAllChannels(allChannels);
            anjian_entity.setScenes(scenes);
            jianweiItemView.setAnjian_entity(anjian_entity);
            scrollLL.addView(jianweiItemView);
        }
    }

    /**
     * Loads the stored items for this sensor and category, then turns each one into a
     * jianwei_entity based on its reftype. Reftype 1 resolves a channel group (flag 1), 2 a scene
     * (flag 2, no type set), and any other value a channel (flag 0). For example, reftype 2 with
     * refid 7 loads scene 7 and copies its name and address. Save writes the flag back as reftype,
     * so the mapping survives a round trip.
     */
    private void setList(Anjian_entity anjian_entity) {
        List<TouchScreenItemEntity> sensor_type_model2 = touchScreenItemService.GetTouchScreenItemEntityOnType(sensor.getSensorId(), anjian_entity.type_model);
        List<jianwei_entity> list = new ArrayList<>();
        for (int i = 0; i < sensor_type_model2.size(); i++) {
            TouchScreenItemEntity touchScreenItemEntity = sensor_type_model2.get(i);
            DebugLog.E_Z("===" + touchScreenItemEntity.toString());
            jianwei_entity jianwei_entity = new jianwei_entity();
            jianwei_entity.setId(touchScreenItemEntity.getRefid());
            if (touchScreenItemEntity.getReftype() == 1) {
                ChannelGroup channelGroup = channelGroupManager.GetChannelGroup(touchScreenItemEntity.getRefid());
                jianwei_entity.setFlag(1);
                jianwei_entity.name = (channelGroup.getName());
                jianwei_entity.setArr(channelGroup.getAddress());
                jianwei_entity.setType(channelGroup.getChannelType() + "");
            } else if (touchScreenItemEntity.getReftype() == 2) {
                Scene scene = sceneManager.GetScene(touchScreenItemEntity.getRefid());
                jianwei_entity.setFlag(2);
                jianwei_entity.name = (scene.getName());
                jianwei_entity.setArr(scene.getAddr());
            } else {
                Channel channel = channelManager.GetChannel(touchScreenItemEntity.getRefid());
                jianwei_entity.setFlag(0);
                jianwei_entity.name = (channel.getName());
                jianwei_entity.setArr(channel.getAddress());
                jianwei_entity.setType(channel.getChannelType() + "");
            }
            list.add(jianwei_entity);
            // The same list object is passed on every pass. When the query returns nothing,
            // setList is never called and the entity keeps its earlier list.
            anjian_entity.setList(list);
        }
    }

    /**
     * Left button closes without saving, right button saves and then closes, and the middle does
     * nothing.
     */
    private void inititle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.acttop);
        titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_control_match_title));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.baocun);
        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
                Save();
                finish();
            }
        });
    }

    /**
     * Deletes every stored item for the sensor first, then inserts one item for each entry in each
     * row. If an exception is thrown after the delete, it is printed, the sensor keeps only the
     * items inserted up to that point, and the data sign and version steps are skipped.
     */
    private void Save() {
        try {
            touchScreenItemService.DeleteTouchScreenOnSenSor(sensor.getSensorId());
            for (int i = 0; i < scrollLL.getChildCount(); i++) {
                // The cast holds because updata adds only JianweiItemView2 children to scrollLL.
                JianweiItemView2 jianweiItemView1 = (JianweiItemView2) scrollLL.getChildAt(i);
                List<jianwei_entity> list = jianweiItemView1.getList();
                Anjian_entity anjian_entity = jianweiItemView1.getAnjian_entity();
                // Read again for each row; the new ids are max+1+a, so a max of 10 with three
                // entries gives ids 11, 12 and 13.
                int max = touchScreenItemService.GetMaxId();
                for (int a = 0; a < list.size(); a++) {
                    jianwei_entity jianweiEntity = list.get(a);
                    TouchScreenItemEntity touchScreenItemEntity = new TouchScreenItemEntity();
                    touchScreenItemEntity.setTouchScreenItemId(max + 1 + a);
                    touchScreenItemEntity.setReftype(jianweiEntity.getFlag());
                    touchScreenItemEntity.setRefid(jianweiEntity.id);
                    touchScreenItemEntity.setBaseType(anjian_entity.type_model);
                    touchScreenItemEntity.setSensorId(sensor.getSensorId());
                    touchScreenItemService.AddTouchScreenItemEntity(touchScreenItemEntity);
                }
            }
            // Reached only if every delete and insert succeeded.
            ConfigManager.UpdateDataSign(1);
            UP_version.UP_version_save(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // Only the leida card is registered with this listener, so other ids are ignored.
        switch (view.getId()) {
            case R.id.leida:
                showShezhi();
                break;
        }
    }

    /**
     * Confirm and cancel both just close the dialog; the dialog is given its style and cancel
     * setting before setView receives the settings view, anchored to the bottom.
     */
    private void showShezhi() {
        ShowDialog showDialog = new ShowDialog(this);
        ChupingKaiguanShezhiView channelGroupShezhiView = new ChupingKaiguanShezhiView(this);
        channelGroupShezhiView.setSensor(sensor);
        channelGroupShezhiView.setQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object o) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setShowStyle(1);
        showDialog.setCancelable(false);
        showDialog.setView(channelGroupShezhiView, Gravity.BOTTOM);
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}

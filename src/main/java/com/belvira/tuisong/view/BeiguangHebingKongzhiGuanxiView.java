/*
 * Settings panel that lists, in a grid, every sensor whose type SensorType.isBeiguang accepts. It
 * also offers a confirm button that runs BeiGuangAnjianUtil.ZongZhuanhuan and keeps an auto-query
 * checkbox in shared preferences. When BeiguangTypeUtil.IsNewBeiguangExistence is false, it lets
 * the user pick one scene through a Myppw popup. The scene picker shares changjings and scenes:
 * setShuimianData rebuilds both, the popup shows changjings, and onitem maps the chosen index back
 * to a scene id stored through ConfigManager. Clear forwards to each grid child's
 * BeiguangTubiaoView.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.adapter.BeiguangJiheAdapter;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.BeiguangTypeUtil;
import com.belvira.ui.Myppw;
import com.belvira.ui.Mytoast;
import com.belvira.view.AutoGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BeiguangHebingKongzhiGuanxiView extends FrameLayout implements View.OnClickListener, Myppw.MyclickListener {

    private Context context;
    private AutoGridView gradualGL;
    private List<Sensor> list;
    private BeiguangJiheAdapter adapter;
    private Button queding_BT;
    private BaocunListener baocunListener;

    private CheckBox checkBox;
    private LinearLayout ShuimianLL;
    private LinearLayout saomiao_leixing_tianjiaLL;
    private TextView saomiao_leixing_tianjiaTV;
    private ImageView saomiao_leixing_tianjiaIV;

    /**
     * Popup labels: index 0 is WU, and index i is the name of scenes[i - 1]. Both lists must
     * therefore come from the same setShuimianData call.
     */
    private List<String> changjings;
    private List<Scene> scenes;
    private Myppw myppw;

    private SensorManager sensorManager;
    private SceneManager sceneManager;
    /**
     * Label for the none choice, read from R.string.ui_null. It is shown when no scene id is set
     * or the stored id matches no scene.
     */
    private String WU;

    public BeiguangHebingKongzhiGuanxiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BeiguangHebingKongzhiGuanxiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeiguangHebingKongzhiGuanxiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * initClick runs before initData, so the checkbox listener is already attached when initData
     * restores the checked state, and it may write the same value back.
     */
    private void init(Context context) {
        this.context = context;

        inflate(context, R.layout.beiguang_hebing_guanxi_shezhi,this);

        initView();
        initClick();
        initData();
    }

    private void initView() {
        gradualGL = (AutoGridView) findViewById(R.id.gradualGL);
        queding_BT = (Button) findViewById(R.id.queding_BT);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        ShuimianLL = (LinearLayout) findViewById(R.id.ShuimianLL);
        saomiao_leixing_tianjiaLL = (LinearLayout) findViewById(R.id.saomiao_leixing_tianjiaLL);
        saomiao_leixing_tianjiaTV = (TextView) findViewById(R.id.saomiao_leixing_tianjiaTV);
        saomiao_leixing_tianjiaIV = (ImageView) findViewById(R.id.saomiao_leixing_tianjiaIV);

        sensorManager = new SensorManager();
        sceneManager = new SceneManager();
        myppw = new Myppw(context);
        myppw.setListener(this);

        WU = context.getString(R.string.ui_null);
    }

    private void initData() {
        List<Sensor> allSensors = sensorManager.GetAllSensors();
        list = new ArrayList<>();
        for (Sensor sensor : allSensors) {
            if(SensorType.isBeiguang(sensor.getType())){
                list.add(sensor);
            }
        }
        adapter = new BeiguangJiheAdapter(context, list);
        gradualGL.setAdapter(adapter);
        // With no matching sensors the confirm button is hidden, so Zhuanhuan can only run when at
        // least one sensor is listed.
        if(list.size()==0){
            queding_BT.setVisibility(GONE);
        }else{
            queding_BT.setVisibility(VISIBLE);
        }

        // 自动查询配置版本
        boolean zidong = SharedPreferencesTool.getBoolean(context, "ZIDONGCHAXUNPEIZHIBANBEN", true);
        checkBox.setChecked(zidong);

        // 所有场景设置水面遥控器
        if (BeiguangTypeUtil.IsNewBeiguangExistence(context)) {
            ShuimianLL.setVisibility(GONE);
        } else {
            ShuimianLL.setVisibility(VISIBLE);
            setShuimianUI();
        }
    }

    private void setShuimianUI() {

        // An id of 0 means none. An id that matches no current scene also falls back to WU.
        // Example: with stored id 9 and scenes Home(5) and Away(9), the label shows "Away".
        int shuiMianId = ConfigManager.GetBeiguangShuiMianID();
        // Must run before the loop, because the loop reads the scenes this call loads.
        setShuimianData();
        String changjing = WU;
        if (shuiMianId != 0) {
            for (int i = 0; i < scenes.size(); i++) {
                Scene scene = scenes.get(i);
                if (scene.getId() == shuiMianId) {
                    changjing = scene.getName();
                    break;
                }
            }
        }
        saomiao_leixing_tianjiaTV.setText(changjing);
    }

    private void initClick() {
        queding_BT.setOnClickListener(this);

        saomiao_leixing_tianjiaLL.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesTool.putBoolean(context, "ZIDONGCHAXUNPEIZHIBANBEN", isChecked);
            }
        });
    }

    public void setBaocunListener(BaocunListener baocunListener) {
        this.baocunListener = baocunListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.queding_BT:

                Zhuanhuan();
                break;

            case R.id.saomiao_leixing_tianjiaLL:

                shuimian();
                break;

        }
    }
    // 水面遥控器：
    private void shuimian() {
        // Reloading here keeps the popup's indices aligned with the scenes that onitem will
        // resolve.
        setShuimianData();
        myppw.showtankuang(changjings, saomiao_leixing_tianjiaTV, saomiao_leixing_tianjiaIV);
    }
    private void setShuimianData() {
        changjings = new ArrayList<>();
        scenes = sceneManager.GetAllScenes();
        changjings.add(WU);
        for (int i = 0; i < scenes.size(); i++) {
            Scene scene = scenes.get(i);
            changjings.add(scene.getName());
        }
    }

    private void Zhuanhuan() {

        // The listener is told 1 before the conversion and 0 after it; both calls are skipped when
        // no listener is set. The success toast is shown after ZongZhuanhuan returns, without
        // checking any result.
        if (baocunListener != null) {
            baocunListener.baocun(1);
        }

        BeiGuangAnjianUtil.ZongZhuanhuan(context);
        Mytoast.show(context, context.getResources().getString(R.string.str_setup_succeed));

        if (baocunListener != null) {
            baocunListener.baocun(0);
        }
    }

    @Override
    public void onitem(Object obj) {
        try{

            // The popup passes a Map with "viewid" and "id". Any other type, or a missing key,
            // throws, and the catch below drops the selection.
            Map map = (Map) obj;
            int VIEWID = (int) map.get("viewid");
            int now = (int) map.get("id");

            switch (VIEWID){
                case R.id.saomiao_leixing_tianjiaTV:    // 水面遥控器：

                    // Ignores an index beyond the current labels, for example 3 when only WU and
                    // two scenes are listed.
                    if (changjings == null || now >= changjings.size()) {
                        return;
                    }
                    String changjing_name = changjings.get(now);
                    int changjing_id = 0;

                    // Resolution is by index: index 0 stores 0, meaning none, and index i stores
                    // the id of scene i - 1.
                    if (now == 0 || scenes == null) {
                        changjing_id = 0;
                    } else {
                        // Example: labels [WU, Home, Away] for scene ids 5 and 9. Choosing index 2
                        // stores 9, and index 0 stores 0.
                        changjing_id = scenes.get(now - 1).getId();
                    }
                    ConfigManager.SetBeiguangShuiMianID(changjing_id);
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void Clear(){

        try{
            // Iterates by sensor count and expects each grid child to hold a tubiaoLL. getChildAt
            // returns null for a child that does not exist, and the resulting exception ends the
            // loop, leaving later children uncleared.
            for(int i=0;i<list.size();i++){
                View view = gradualGL.getChildAt(i);
                BeiguangTubiaoView tubiaoLL = (BeiguangTubiaoView) view.findViewById(R.id.tubiaoLL);
                tubiaoLL.Clear();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * A FrameLayout form for a welcome control mode, with six scene slots (each a row checkbox and a
 * scene label), one trigger device and two delays. setConModelEntity decodes a ConModelEntity into
 * the widgets, and Baocun encodes the widget state back into it. The sceneaddrs array holds the
 * chosen scene address per slot; ShowChangjing's dialog writes it and Baocun reads it. The trigger
 * device and both delays are read back from the label text only, after the Myppw popup fills them
 * in and onitem colours them.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.Activity.xiugaichangjingActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.ShezhiListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.SelectXiangqingEntity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.view.SelectXiangqingView;
import com.belvira.ui.Myppw;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 增强欢迎控制模式
 */

public class ZengqiangHuanyingiView extends FrameLayout implements View.OnClickListener, Myppw.MyclickListener {
    private Context context;
    private TextView  changjingYanshiTV,yinxiangYanshiTV,chufaqijianTV;
    /**
     * Index 0..5 means the same slot in changjingTVs, checkBoxes, linearLayouts and sceneaddrs, so
     * all four arrays must keep the same order.
     */
    private TextView[] changjingTVs;
    private CheckBox[] checkBoxes;
    private LinearLayout[] linearLayouts;
    private Myppw myppw;
    private ConModelEntity conModelEntity;
    private ChannelManager channelManager;
    private SensorManager sensorManager;
    private List<Sensor> sensors;
    private SceneManager sceneManager;
    private List<Scene>scenes;
    /**
     * A null or empty entry means the slot has no scene. Baocun writes such a slot as "00000000".
     */
    private String [] sceneaddrs;

    public ZengqiangHuanyingiView(@NonNull Context context) {
        super(context);
        init(context);
    }


    /**
     * The layout must be inflated before initView, because findViewById needs it. click must run
     * after initView, because it registers on the views found there.
     */
    private void init(Context context){
        this.context=context;
        inflate(context, R.layout.view_zengqinghuanying_moshi,this);
        initView();
        initdata();
        click();
    }

    private void initView() {
        changjingTVs=new TextView[6];
        checkBoxes=new CheckBox[6];
        linearLayouts=new LinearLayout[6];
        chufaqijianTV=findViewById(R.id.chufaqijianTV);
        changjingTVs[0]=findViewById(R.id.shoucibaitianTV);
        changjingTVs[1]=findViewById(R.id.shouciwanshangTV);
        changjingTVs[2]=findViewById(R.id.feishoucibaitianTV);
        changjingTVs[3]=findViewById(R.id.feishouciwanshangTV);
        changjingTVs[4]=findViewById(R.id.chafangTV);
        changjingTVs[5]=findViewById(R.id.canguanTV);

        checkBoxes[0]=findViewById(R.id.shoucibaitianCB);
        checkBoxes[1]=findViewById(R.id.shouciwanshangCB);
        checkBoxes[2]=findViewById(R.id.feishoucibaitianCB);
        checkBoxes[3]=findViewById(R.id.feishouciwanshangCB);
        checkBoxes[4]=findViewById(R.id.chafangCB);
        checkBoxes[5]=findViewById(R.id.canguanCB);

        linearLayouts[0]=findViewById(R.id.shoucibaitianLL);
        linearLayouts[1]=findViewById(R.id.shouciwanshangLL);
        linearLayouts[2]=findViewById(R.id.feishoucibaitianLL);
        linearLayouts[3]=findViewById(R.id.feishouciwanshangLL);
        linearLayouts[4]=findViewById(R.id.chafangLL);
        linearLayouts[5]=findViewById(R.id.canguanLL);

        changjingYanshiTV=findViewById(R.id.changjingYanshiTV);
        yinxiangYanshiTV=findViewById(R.id.yinxiangYanshiTV);
        channelManager=new ChannelManager();
        sensorManager=new SensorManager();
        sceneManager=new SceneManager();
        myppw=new Myppw(context);
        // The scene list is read once here. ShowChangjing indexes into this same list, so
        // positions from the dialog match it only while it is unchanged.
        scenes=sceneManager.GetAllScenes();
        sceneaddrs=new String[6];
        // This must come after sensorManager is created. The order of the returned list is the
        // order in which showChufaQijian offers the names.
        sensors=setSensorlist();
    }
    //可选的触发器件：类型1283和290的传感器
    private List<Sensor> setSensorlist() {
        // The first list is extended in place with addAll, so JIAOLIUJIEDIAN sensors come before
        // SMART_SWITCH sensors.
        List<Sensor> sensors=sensorManager.GetAllSensorsByType(SensorType.JIAOLIUJIEDIAN_SENSOR);
        sensors.addAll(sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH));
        return sensors;
    }

    private void click() {
        for (int i = 0; i < changjingTVs.length; i++) {
            changjingTVs[i].setOnClickListener(this);
        }
        for (int i = 0; i <linearLayouts.length ; i++) {
            linearLayouts[i].setOnClickListener(this);
        }
        changjingYanshiTV.setOnClickListener(this);
        yinxiangYanshiTV.setOnClickListener(this);
        chufaqijianTV.setOnClickListener(this);
        myppw.setListener(this);
    }
    /**
     * With null, the field is cleared and the widgets keep their current state. Baocun then
     * creates a fresh entity.
     */
    public void setConModelEntity(ConModelEntity conModelEntity){
        this.conModelEntity=conModelEntity;
        if(conModelEntity==null){
            return;
        }
        String sceneaddr=conModelEntity.getSceneaddr();
        String window=conModelEntity.getWindow();
        Sensor sensor= sensorManager.GetSensor(window);
        // A sensor id of 0 counts as no sensor, and the label keeps its default text.
        if(sensor!=null&&sensor.getSensorId()!=0){
            chufaqijianTV.setText(sensor.getName());
            chufaqijianTV.setTextColor(context.getResources().getColor(R.color.bi_282828));
        }
        if(sceneaddr!=null){
            // Parts map to slots by position, and parts beyond the sixth are ignored. For example,
            // "11111111-00000000-22222222" fills slot 0 and slot 2 and leaves slot 1 null. An
            // address is kept even if no scene matches it; only the label update then depends on
            // the lookup.
            String[] split =sceneaddr.split("-");
            for (int i = 0; i < split.length; i++) {
                if(i<sceneaddrs.length){
                    if(!StringTool.getIsNull(split[i])&&!"00000000".equals(split[i])){
                        sceneaddrs[i]=split[i];
                        List<Scene> scenes=sceneManager.GetSceneByaddr2(split[i]);
                        if(scenes!=null&&scenes.size()>0){
                            changjingTVs[i].setTextColor(context.getResources().getColor(R.color.bi_282828));
                            changjingTVs[i].setText(scenes.get(0).getName());
                        }
                    }
                }
            }
        }
        // The time is a six-bit mask, read one character per slot. Character 0 drives checkbox 0,
        // the most significant bit in Baocun's encoding.
        String time=Integer.toBinaryString(conModelEntity.getTime());
        time= TouchuanUtil.puJianchaNum(time,6);
        for (int i = 0; i < time.length(); i++) {
            int j=time.charAt(i)-'0';
            checkBoxes[i].setChecked(j==1);
        }
        // addParam holds "sceneDelay-soundDelay" in seconds. For example, "5-20" shows "5s" and
        // "20s", and a 0 shows the ui_null text. Label colours are not changed here.
        String addPar=conModelEntity.getAddParam();
        if(!StringTool.getIsNull(addPar)){
            String[] strings=addPar.split("-");
            if(strings!=null&&strings.length>=2){
                int time1=Integer.parseInt(strings[0]);
                int time2=Integer.parseInt(strings[1]);
                changjingYanshiTV.setText(time1==0? context.getResources().getText(R.string.ui_null):time1+"s");
                yinxiangYanshiTV.setText(time2==0? context.getResources().getText(R.string.ui_null):time2+"s");

            }
        }
    }
    /**
     * Always returns true. The state is taken from the labels, checkboxes and sceneaddrs, not from
     * the popups.
     */
    public boolean Baocun(){
        if (conModelEntity == null){
            conModelEntity = new ConModelEntity();
        }
        //发起器件
        String text = chufaqijianTV.getText().toString();
        // The trigger is resolved back from its displayed name. If no sensor matches, the window
        // keeps its earlier value.
        Sensor sensor= sensorManager.GetSensorByName(text);
        if(sensor!=null&&sensor.getSensorId()!=0){
            conModelEntity.setWindow(sensor.getAddress());
        }
        //执行场景
        StringBuilder sceneaddr=new StringBuilder();
        // The result always has exactly six parts. For example, with only slot 1 set to X it
        // becomes "00000000-X-00000000-00000000-00000000-00000000".
        for (int i = 0; i < sceneaddrs.length; i++) {
            String temp="00000000";
            if(!StringTool.getIsNull(sceneaddrs[i])&&!"00000000".equals(sceneaddrs[i])){
               temp=sceneaddrs[i];
            }
            if(sceneaddr.length()!=0){
                sceneaddr.append("-");
            }
            sceneaddr.append(temp);
        }
        conModelEntity.setSceneaddr(sceneaddr.toString());
        //次数
        StringBuilder stringBuilder=new StringBuilder();
        // Checkbox 0 becomes the highest bit. Slots 0 and 5 checked give "100001", which is 33.
        // Nothing checked gives 0.
        for (int i = 0; i < checkBoxes.length; i++) {
            String bb="0";
            if(checkBoxes[i].isChecked()){
                bb="1";
            }
            stringBuilder.append(bb);
        }
        int time=Integer.parseInt(stringBuilder.toString(),2);
        conModelEntity.setTime(time);
        //延时
        StringBuilder stringBuilder1=new StringBuilder();
        // Delays are recovered from label text: "15s" gives "15", while text without "s" gives
        // "0". So "15s" and the none text encode as "15-0". Every "s" in the text is removed, not
        // only a trailing one.
        String changjingYanshi=changjingYanshiTV.getText().toString();
        String yinxiangYanshi=yinxiangYanshiTV.getText().toString();
        if(changjingYanshi.contains("s")){
            stringBuilder1.append(changjingYanshi.replace("s","")   );
        }else {
            stringBuilder1.append("0");
        }
        stringBuilder1.append("-");
        if(yinxiangYanshi.contains("s")){
            stringBuilder1.append(yinxiangYanshi.replace("s","")   );
        }else {
            stringBuilder1.append("0");
        }
        conModelEntity.setAddParam(stringBuilder1.toString());

        return true;
    }
    @Override
    public void onClick(View view) {
        // Tapping a row toggles its checkbox, while tapping a slot's label opens that slot's scene
        // picker.
        switch (view.getId()){
            case R.id.changjingYanshiTV:
                showYanshi(0);
                break;
            case R.id.yinxiangYanshiTV:
                showYanshi(1);
                break;
            case R.id.chufaqijianTV:
                showChufaQijian();
                break;
            case R.id.shoucibaitianLL:
                GouxuanHuanyingyu(0);
                break;
            case R.id.shouciwanshangLL:
                GouxuanHuanyingyu(1);
                break;
            case R.id.feishoucibaitianLL:
                GouxuanHuanyingyu(2);
                break;
            case R.id.feishouciwanshangLL:
                GouxuanHuanyingyu(3);
                break;
            case R.id.chafangLL:
                GouxuanHuanyingyu(4);
                break;
            case R.id.canguanLL:
                GouxuanHuanyingyu(5);
                break;
            case R.id.shoucibaitianTV:
                ShowChangjing(0);
                break;
            case R.id.shouciwanshangTV:
                ShowChangjing(1);
                break;
            case R.id.feishoucibaitianTV:
                ShowChangjing(2);
                break;
            case R.id.feishouciwanshangTV:
                ShowChangjing(3);
                break;
            case R.id.chafangTV:
                ShowChangjing(4);
                break;
            case R.id.canguanTV:
                ShowChangjing(5);
                break;

        }
    }

    /**
     * Builds 45 options. Index 0 is none, indices 1..10 give "1s".."10s", and indices 11..44 give
     * (i-10)*5+10 seconds: i=11 gives 15s and i=44 gives 180s. The index comes back as "id" in
     * onitem.
     */
    private void showYanshi(int type) {
        List<String> strings=new ArrayList<>();
        for (int i = 0; i < 10+35; i++) {
            if(i==0){
                strings.add(context.getString(R.string.ui_null));
            }else if(i<=10){
                strings.add(i+"s");
            }else {
                strings.add((i-10)*5+10+"s");
            }

        }
        if(type==0){
            myppw.ShowXuanze(strings,changjingYanshiTV);
        }else {
            myppw.ShowXuanze(strings,yinxiangYanshiTV);
        }
    }

    /**
     * Flips the checkbox, so the whole row acts as its toggle.
     */
    private void GouxuanHuanyingyu(int position) {
        CheckBox checkBox= checkBoxes[position];
        if(checkBox.isChecked()){
            checkBox.setChecked(false);
        }else {
            checkBox.setChecked(true);
        }
    }

    /**
     * The names shown are the only link back to a sensor, since Baocun looks the choice up again
     * by name.
     */
    private void showChufaQijian() {
        List<String> strings=new ArrayList<>();
        for (int i = 0; i <sensors.size() ; i++) {
            strings.add(sensors.get(i).getName());
        }
        myppw.ShowXuanze(strings,chufaqijianTV);
    }

    /**
     * Offers every scene plus a trailing none entry whose position is scenes.size(). xuan
     * preselects the slot's current scene, but stays 0 (the first scene) when the slot is empty or
     * its address matches nothing.
     */
    private void ShowChangjing(int pos) {
        String addr=sceneaddrs[pos];
        ShowDialog showDialog = new ShowDialog(context);
        SelectXiangqingView view = new SelectXiangqingView(context);
        int xuan=0;
        List<SelectXiangqingEntity> list=new ArrayList<>();
        for (int i = 0; i <scenes.size() ; i++) {
            Scene scene=scenes.get(i);
            SelectXiangqingEntity entity=new SelectXiangqingEntity();
            entity.setAddr(scene.getAddr());
            entity.setName(scene.getName());
            entity.setType(0);
            entity.setPosition(i);
            list.add(entity);
            if(scene.getAddr().equals(addr)){
                xuan=i;
            }
        }
        SelectXiangqingEntity entity = new SelectXiangqingEntity();
        entity.setName(context.getResources().getString(R.string.ui_null));
        entity.setType(0);
        entity.setPosition(scenes.size());
        list.add(entity);

        view.setList(list,xuan);
        // The detail action opens the scene editor with type 1 and the scene's id. The none entry
        // fails the size check, so it opens nothing.
        view.setShezhiListener(new ShezhiListener() {
            @Override
            public void Shezhireturn(Object object) {
                SelectXiangqingEntity entity = (SelectXiangqingEntity) object;
                int position = entity.getPosition();
                if (scenes.size()>position){
                    Intent intent = new Intent(context, xiugaichangjingActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("sceneId",scenes.get(position).getId());
                    context.startActivity(intent);
                }
            }
        });
        // On confirm, the label shows the chosen name and sceneaddrs gets its address. None stores
        // "", which greys the label and is saved as "00000000".
        view.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object object) {
                if (showDialog != null){
                    showDialog.dismiss();
                }

                SelectXiangqingEntity entity = (SelectXiangqingEntity) object;
                changjingTVs[pos].setText(entity.getName());
                int position = entity.getPosition();
                String addr="";
                if (scenes.size()>position){
                    addr=scenes.get(position).getAddr();
                }
                sceneaddrs[pos]=addr;
                if (StringTool.getIsNull(addr)) {
                    changjingTVs[pos].setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
                } else {
                    changjingTVs[pos].setTextColor(context.getResources().getColor(R.color.bi_282828));
                }
            }

            @Override
            public void quxiao() {
                if (showDialog != null){
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setShowStyle(1);
        showDialog.setView(view, Gravity.BOTTOM);
    }
    /**
     * Called from init but does nothing; all loading happens in initView.
     */
    private void initdata() {

    }

    /**
     * Myppw passes a map with "viewid" (the target label) and "id" (the chosen option index). For
     * the delays, id 0 is the none option and is greyed. Every trigger option is a real sensor, so
     * the trigger label is always shown dark.
     */
    @Override
    public void onitem(Object object) {
        Map map = (Map) object;
        int viewid = (int) map.get("viewid");
        int id = (int) map.get("id");
        switch (viewid) {
            case R.id.changjingYanshiTV:
                if (id == 0) {
                    changjingYanshiTV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
                } else {
                    changjingYanshiTV.setTextColor(context.getResources().getColor(R.color.bi_282828));
                }
                break;
            case R.id.chufaqijianTV:
                chufaqijianTV.setTextColor(context.getResources().getColor(R.color.bi_282828));
                break;
            case R.id.yinxiangYanshiTV:
                if (id == 0) {
                    yinxiangYanshiTV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
                } else {
                    yinxiangYanshiTV.setTextColor(context.getResources().getColor(R.color.bi_282828));
                }
                break;
        }
    }
}

package com.belvira.Activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;
import com.belvira.R;
import com.belvira.entity.ChongxuanEntity;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.BeiguangTishiTianjiaListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uixiaoduyinxiang.view.XuanzeYuyinView;
import com.belvira.view.HongwaiNewView;
import com.belvira.view.WenkongqiDialogViewNew;
import com.belvira.view.hongwai_dialog_view;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Key settings screen for a switch sensor. Each key code (G1, G2, G3) is bound to channels,
 * scenes, areas or device groups, stored as control matches.
 */
public class ActSwitchDoubleUnion extends KaiguanJIchuActivity implements View.OnClickListener {
   
    /**
     * Keyed by the current key code, like the per-key maps of areas, scenes and device groups
     * below.
     */
    private Map<String, List<Channel>> mapTop;
    List<Area> Areas;
  
    private List<Scene> scenes;//场景

    private List<Channel> allChannels;
    private ChannelManager channelManager;
    private ControlBL controlBL;
    private ControlMatchManager controlMatchManager;
    private List<Channel> currentCheckedChannelList;
    private List<Scene> currentCheckedSceneList;
    private String currentKeyCode;
    private String deviceAddress;
    private int deviceId;
    private SensorManager sensorManager;
   
    private List<Channel> allChannels2 = new ArrayList<Channel>();
    private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();
    private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
    private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();


    /**
     * Builds one ControlMatch of type 16385 for all given channels and appends it to
     * controlMatchlist; with no channels nothing is added. Sensor items get a trigger sensor id
     * only when trigger_id is above 0.
     */
    private void setControllerMactch(List<ControlMatch> controlMatchlist, List<Channel> channels, String CLodeCode,
            Sensor sr, int setType, int trigger_id) {
        if (channels.size() > 0) {
            ControlMatch cm = new ControlMatch();
            cm.setName("");

            cm.setControlMatchType(16385);
            controlMatchlist.add(cm);

            for (Channel mylist: channels) {
                ControlMatchChannelItem cmci = new ControlMatchChannelItem();
                // A channel id of 0 marks a ChannelGroup, whose group id is stored with channel
                // type 1. The cast throws for any other Channel with id 0.
                if (mylist.getChannelId() == 0) {
                    // 通道组
                    ChannelGroup channelGroup = (ChannelGroup) mylist;
                    cmci.setChannelId(channelGroup.getChannelGroupId());
                    cmci.setChannelType(1);
                } else {
                    cmci.setChannelId(mylist.getChannelId());
                    cmci.setChannelType(mylist.getChannelType());
                }
                cm.getMatchItemList().addChannel(cmci);

                String[] params = null;
                // The key code picks the sensor params: G1 gives "10", G2 gives "30", and G3 gives
                // two items, "50" and "70". Any other code leaves the channel item without sensor
                // items.
                if (CLodeCode.equalsIgnoreCase("G1")) {
                    params = new String[] {
                        "10"
                    };
                }
                if (CLodeCode.equalsIgnoreCase("G2")) {
                    params = new String[] {
                        "30"
                    };
                }
                if (CLodeCode.equalsIgnoreCase("G3")) {
                    params = new String[] {
                            "50",
                            "70"
                    };
                }

                if (params == null)
                    continue;

                for (String param: params) {
                    ControlMatchSensorItem csi = new ControlMatchSensorItem();
                    csi.setSensorId(sr.getSensorId());
                    csi.setControlMatchId(cm.getControlMatchId());
                    csi.setEventLogic("01");
                    csi.setParam(param);
                    if (trigger_id > 0) {
                       csi.setTriggerSensorId(trigger_id);
                    }

                    // For params "10" and "50" the state is the hex of getState() when
                    // StringTool.getIsNull holds for statestr; otherwise statestr is used as is.
                    // For example, state 255 gives "ff".
                    if (param.equalsIgnoreCase("10") || param.equalsIgnoreCase("50")) {
                        if (StringTool.getIsNull(mylist.statestr)) {
                            try {
                                csi.setState(Integer.toHexString(mylist.getState()).toString());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            csi.setState(mylist.statestr);
                        }
                    }

                    if (param.equalsIgnoreCase("30") || param.equalsIgnoreCase("70")) {
                        // For "30" and "70" a nonzero statebuf takes precedence and is sent as
                        // hex. With statebuf 0 the same rule as for "10" and "50" applies.
                        if (mylist.getStatebuf() != 0) {
                            csi.setState(Integer.toHexString(mylist.getStatebuf()).toString());// 非0
                        } else {
                           if (StringTool.getIsNull(mylist.statestr)) {
                                try {
                                    csi.setState(Integer.toHexString(mylist.getState()).toString());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                csi.setState(mylist.statestr);
                            }
                        }
                    }                 
                    csi.setGroupId(0);

                    cm.getMatchItemList().addSensor(csi);
                }
            }
        }
    }

 
    private TextView seGuang_value_3;
  
    private TextView seGuang_value_2;
   
    private TextView seGuang_value_1;
    private List<ControlMatch> controlMatchList;

    // 显示键位的色光值
    public void displayJianWeiSeGuang(int DeviceId) {
        // 参数与触发传感器id的map
        Map<String, Integer> myMatchMap = new HashMap<String, Integer>();
        // Also stored in the controlMatchList field, replacing the previous list.
        controlMatchList = controlMatchManager.GetAllControlMatchBysensorId(DeviceId);

        // 循环
        for (int index = 0; index < controlMatchList.size(); index++) {
            // Only items whose sensor id equals DeviceId fill the views: param "50" with a
            // DIMMER_UP state goes to seGuang_value_1, a set "10" to seGuang_value_2, and a set
            // "30" to seGuang_value_3.
            for (int zicount = 0; zicount < controlMatchList.get(index).getControlMatchSensorItems().size(); zicount++) {
                ControlMatchSensorItem controlMatchSensorItem = controlMatchList.get(index).getControlMatchSensorItems()
                        .get(zicount);                
                String str = controlMatchSensorItem.SetState3Data();
                if (DeviceId == controlMatchSensorItem.getSensorId()) {
                    // 判断参数来赋予值
                    if (controlMatchSensorItem.getParam().equals("50")
                            && (controlMatchSensorItem.getState().equals(Common.DIMMER_UP) 
                                    ||controlMatchSensorItem.getState().equals(Common.DIMMER_UP_V2) )) {
                        MY_Seguan_Tools.setStateOnText(seGuang_value_1, str);
                    } else if (controlMatchSensorItem.getParam().equals("10") && ifSet(str)) {
                        MY_Seguan_Tools.setStateOnText(seGuang_value_2, str);
                    } else if (controlMatchSensorItem.getParam().equals("30") && ifSet(str)) {
                        MY_Seguan_Tools.setStateOnText(seGuang_value_3, str);
                    }

                    myMatchMap.put(controlMatchSensorItem.getParam(), controlMatchSensorItem.getTriggerSensorId());
                }
            }
        }
    }

   
    private CheckBox tiaoguangCB;

    /**
     * Unchecks tiaoguangCB when any item of this device carries one of the V2 dimmer or curtain
     * states. This method never checks the box.
     */
    private void setTiaoguangCB() {
        List<ControlMatch> controlMatchList = controlMatchManager.GetAllControlMatchBysensorId(deviceId);
        boolean found = false;
        for (int a = 0; a < controlMatchList.size(); a++) {
            for (int b = 0; b < controlMatchList.get(a).getControlMatchSensorItems().size(); b++) {
                ControlMatchSensorItem sensoritem = controlMatchList.get(a).getControlMatchSensorItems().get(b);
                if (deviceId == sensoritem.getSensorId()) {
                    if (Common.DIMMER_UP_V2.equalsIgnoreCase(sensoritem.getState())
                            || Common.DIMMER_DOWN_V2.equalsIgnoreCase(sensoritem.getState())
                            || Common.CURTAIN_SE_NOT_V2.equalsIgnoreCase(sensoritem.getState())
                            || Common.CURTAIN_SE_UP_V2.equalsIgnoreCase(sensoritem.getState())
                            || Common.CURTAIN_SE_DOWN_V2.equalsIgnoreCase(sensoritem.getState())) {
                        tiaoguangCB.setChecked(false);
                        found = true;
                        break;

                    }
                }
            }
            // break only leaves the inner loop; the flag stops the outer loop after the first
            // match.
            if (found) {
                break;
            }
        }
    }

    // 十六进制状态值大于0时为已设置
    private boolean ifSet(String str) {
        if (str == null) {
            return false;
        }
        try {
            if (Long.parseLong(str, 16) > 0L) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * ing_type 1 edits channels only; ing_type 2 shows the list UI and edits channels, scenes,
     * areas and device groups. With any other value, clicks are ignored and confirming only closes
     * the dialog and runs the auto-add step.
     */
    public  void showDialog(Context ctx,PaiXu_entity[] list,boolean[] ischecked,int ing_type)
    {
      ShowDialog showDialog=new ShowDialog(ctx);
      final tianjiahuilu_dialog_view view=new tianjiahuilu_dialog_view(this, true, list,ischecked);
      if(ing_type==2)
      {
          view.setShowListUI();
      }
      view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
        
        @Override
        public void item_onclick(int arg0, boolean checked) {
                if (ing_type==1) 
                {
                    // Index layout for type 1: allChannels first, then Areas.size() slots that go
                    // to the scene handler, then device groups.
                    if (arg0 < allChannels.size()) {
                        setCurrentCheckedChannel(arg0, checked,view);
                    } else if (arg0 < allChannels.size() + Areas.size()) {
                        setCurrentCheckedScene(arg0, checked,view);
                    } else {
                        setCurrentCheckedDeviceGroup(0, arg0, checked,view);
                    }
                }
            
          else if (ing_type==2) 
          {
            
            // Index layout for type 2: allChannels2, then scenes, then Areas, then device groups.
            if(arg0 < allChannels2.size())
            {
                if(checked)
                {
                    // Channels and scenes exclude each other. Checking one while the other kind is
                    // selected shows a toast, reverts the item with updata_item and stops.
                    // Unchecking is always passed on.
                    if (currentCheckedSceneList.size() != 0) {
                        Toast.makeText(ActSwitchDoubleUnion.this, getString(R.string.act_main_select_no_scene),
                                    Toast.LENGTH_LONG).show();
                        view.updata_item(arg0);
                        return;
                    }
                    setCurrentCheckedChannel2(arg0, checked,view);
                }
                else {
                    setCurrentCheckedChannel2(arg0, checked,view);
                }
            
            }
            else if(arg0 < allChannels2.size() + scenes.size())
            {
               
                if (checked) {
                    if (currentCheckedChannelList.size() != 0) {
                        Toast.makeText(ActSwitchDoubleUnion.this, getString(R.string.act_main_select_no_channel),
                                    Toast.LENGTH_LONG).show();
                        view.updata_item(arg0);
                        return;
                    }
                    
                }
                setCurrentCheckedScene2(arg0, checked, view);
                
               
            }
            else if(arg0 < allChannels2.size() + scenes.size() + Areas.size())
            {
               
                
                setCurrentCheckedArea(arg0, checked, view);
            }
            else {
               
                setCurrentCheckedDeviceGroup(1, arg0, checked,view);
                
            }
    
            
            
          }
        }
    });
      view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
        
        @Override
        public void quexiao() {
            
            if (showDialog != null) {
             showDialog.dismiss();
             }
        }


        @Override
        public void queding() {
         
            
            // The selection is saved before the refresh so the redrawn keys read it. The auto-add
            // step runs last, after the dialog is closed.
            if (ing_type==1) 
            {
                saveCurrentCheckedChannelsToCatch();
                refreshKeyAndChannel(true);
            }
          else if (ing_type==2) 
          {
              saveCurrentCheckedChannelsScenesToCatch();
              refreshKeyAndChannel(false);
            
          }
            if (showDialog != null) {
                showDialog.dismiss();
            }
            zidongtainjiaZu(ing_type==1);
        }
      });
      view.setback();
      // Not cancelable, so only quexiao and queding close the dialog.
      showDialog.setCancelable(false);
      showDialog.setView(view);
    }

    public void sendCom2(List<Channel> list, int leng, int sewen) {
        for (int i = 0; i < list.size(); i++) {
            // For inputs 0..100, brightness maps to 35..65 and colour temperature to 101..200,
            // each as two hex digits joined. leng 100 and sewen 100 give "41" + "c8" = "41c8",
            // parsed as 16840; leng 0 and sewen 0 give "2365", or 9061.
            String str = Integer.toHexString(leng * 30 / 100 + 35) + Integer.toHexString(sewen * 99 / 100 + 101);
            int state = Integer.parseInt(str, 16);
            DebugLog.E_DPID(str + "=====state=======" + state);
            // Each channel command gets a new random sequence number from 0 to 999.
            int seq = new Random().nextInt(1000);
            if (list.get(i).getChannelType() != 4097 && list.get(i).getChannelType() != 4353) {
                if (ChannelType.isTiaoguang(list.get(i).getChannelType())) {
                    // The clamp changes sewen itself, so every later channel in the list also gets
                    // the capped value. The value sent is kept at least 1.
                    if (sewen > 100) {
                        sewen = 100;
                    }
                    controlBL.changeUnitState(list.get(i).getChannelId(), sewen > 0 ? sewen : 1, seq);
                } else if (list.get(i).getChannelType() == 4104) {
                    if (leng > 100) {
                        leng = 100;
                    }
                    controlBL.changeUnitState(list.get(i).getChannelId(), leng > 0 ? leng : 1, seq);
                } else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(list.get(i).getChannelType()))) {
                    controlBL.changeUnitState(list.get(i).getChannelId(), state, seq);
                }
            } else {
                // Types 4097 and 4353 only get on or off: 0 when the combined state is 0,
                // otherwise 255.
                controlBL.changeUnitState(list.get(i).getChannelId(), state == 0 ? 0 : 255, seq);
            }
        }
    }

    public void sendCom(List<Channel> list, int leng, int sewen) {
        for (int i = 0; i < list.size(); i++) {
            int lengValue = leng * 99 / 100 + 1;
            int sewenBase = sewen * 99 / 100;
            int sewenValue = sewenBase + 100;
            // The colour state is two hex parts joined: inverted brightness (100 - leng) * 99 /
            // 100 + 1, then colour temperature sewenBase + 101. With leng 0 and sewen 0 this is
            // "64" + "65" = "6465", parsed below as 25701. With leng 100 and sewen 100 it is "1" +
            // "c8" = "1c8", or 456.
            String str = Integer.toHexString((100 - leng) * 99 / 100 + 1) + Integer.toHexString(sewenBase + 101);
            // A zero input is raised one step, so leng 0 yields lengValue 2 and sewen 0 yields
            // sewenValue 101, instead of 1 and 100.
            if (leng == 0) {
                lengValue++;
            }
            if (sewen == 0) {
                sewenValue++;
            }
            int state = Integer.parseInt(str, 16);
            Log.e("state", state + "'");
            int seq = new Random().nextInt(1000);
            if (list.get(i).getChannelType() != 4097 && list.get(i).getChannelType() != 4353) {
                if (ChannelType.isTiaoguang(list.get(i).getChannelType())) {
                    // The decimal digits of sewenValue are read as hex, so a sewenValue of 101 is
                    // sent as 0x101 = 257, and 199 as 0x199 = 409.
                    int value = Integer.parseInt("" + sewenValue, 16);
                    controlBL.changeUnitState(list.get(i).getChannelId(), value, seq);
                } else if (list.get(i).getChannelType() == 4104) {
                    // The same decimal-as-hex reading applies here: lengValue 2 is sent as 2, and
                    // lengValue 100 as 0x100 = 256.
                    int value = Integer.parseInt("" + lengValue, 16);
                    controlBL.changeUnitState(list.get(i).getChannelId(), value, seq);
                } else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(list.get(i).getChannelType()))) {
                    controlBL.changeUnitState(list.get(i).getChannelId(), state, seq);
                }
            } else {
                controlBL.changeUnitState(list.get(i).getChannelId(), state, seq);
            }
        }
    }

    private void zidongtainjiaZu(final boolean flag) {
        List<Channel> mylist = mapTop.get(currentKeyCode);
        List<Area> myarea = mapAreaTop.get(currentKeyCode);
        List<Scene> myscene = mapSceneTop.get(currentKeyCode);
        List<DeviceGroup> myDeviceg = mapDeviceTop.get(currentKeyCode);
        Sensor mylist_sensor = sensorManager.GetSensor(deviceAddress);

        // The key code passed on is mapped: G1 to "10", G2 to "30", and G3 to "G2". Any other code
        // goes through unchanged.
        String a = currentKeyCode;
        if (currentKeyCode.equalsIgnoreCase("G1")) {
            a = "10";
        } else if (currentKeyCode.equalsIgnoreCase("G2")) {
            a = "30";
        } 
        else if (currentKeyCode.equalsIgnoreCase("G3")) {
            a = "G2";
        }

        BeiGuangAnjianUtil.setZidongTianjia(ActSwitchDoubleUnion.this, mylist_sensor, a,
                mylist, myscene, myarea, myDeviceg, new BeiguangTishiTianjiaListener() {

            @Override
            public void toFankuan(int what, Object data) {
                // what 0 carries the new group id as an Integer; other codes are ignored.
                if (what == 0) {
                    int group_id = (Integer) data;
                        allChannels = channelManager.GetAllChannels2();
                        // 保存到公共类中
                        DuoTongdaoUtil.setAllChannels(ActSwitchDoubleUnion.this, allChannels);
                        putAllChannels2();
                    DuoTongdaoUtil.setAllChannels(ActSwitchDoubleUnion.this, allChannels2);
                        // The selection is replaced, not extended: after reloading all channels,
                        // only the ChannelGroup whose id matches is selected, then saved and
                        // redrawn.
                        currentCheckedChannelList = new ArrayList<Channel>();
                            for (int i = 0; i < allChannels.size(); i++) {
                               Channel mylist = allChannels.get(i);
                                if (mylist instanceof ChannelGroup) {
                                 // 通道组
                                ChannelGroup item = (ChannelGroup) mylist;
                                    if (group_id == item.getChannelGroupId()) {
                                            currentCheckedChannelList.add(mylist);
                                         }
                                }
                            }
                            saveCurrentCheckedChannelsToCatch();
                            refreshKeyAndChannel(flag);
                }

            }
        });
    }
    private void showhongwai(final Channel itemb,final int position,final boolean isChecked,final View viewv,final boolean is2)
    {
        ShowDialog showDialog=new ShowDialog(this);
    
        hongwai_dialog_view view=new hongwai_dialog_view(this,itemb, is2?1:0);
        view.setHongwaiListener(new hongwai_dialog_view.hongwaiListener() {
            
            @Override
            public void hongwaireturn(String state,Channel itema) {
               if (showDialog != null) {
                   showDialog.dismiss();
                }
               ChongxuanEntity entity = new ChongxuanEntity();
               entity.setState(state);
               // is2 true opens the view in mode 1 and hands the result to
               // setCurrentCheckedChannel. False uses mode 0 and setCurrentCheckedChannel2.
               if (is2) {
               String statebuf=null;
                try {
                    statebuf = Integer.toHexString(itema.getStatebuf()).toString();
               } catch (Exception e) {
                   e.printStackTrace();
               }
               // statebuf stays null if reading it throws.
               entity.setStatebuf(statebuf);
               setCurrentCheckedChannel(position, isChecked, viewv, false, entity);
                }
               else
               {
                   setCurrentCheckedChannel2(position, isChecked,viewv, false, entity);
               }
            }
        });
        showDialog.setView(view);
    }
    private void showNewHongwai(final Channel mycalan, final int position, final boolean isChecked, final View viewv) {
        final ShowDialog showDialog=new ShowDialog(ActSwitchDoubleUnion.this);
        HongwaiNewView view=new HongwaiNewView(ActSwitchDoubleUnion.this, mycalan, 2);
        view.setItemClickListener(new HongwaiNewView.ItemClickListener() {
            
            @Override
            public void ItemClick(Object obj) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                // A null result closes the dialog without changing the selection. A result that is
                // not a Channel is caught and ignored.
                if (obj != null) {
                    try {
                        Channel itemb=(Channel) obj;
                        ChongxuanEntity entity = new ChongxuanEntity();
                        entity.setState(itemb.statestr);
                        setCurrentCheckedChannel2(position, isChecked, viewv, false, entity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        showDialog.setView(view);
    }
    private void showWenkong(final Channel mycalan,final int position,final boolean isChecked,final View viewv)
    {
        final ShowDialog showDialog=new ShowDialog(ActSwitchDoubleUnion.this);
        WenkongqiDialogViewNew wdvn=new WenkongqiDialogViewNew(ActSwitchDoubleUnion.this, mycalan, false);
        wdvn.setWenkongqiListener(new WenkongqiDialogViewNew.WenkongqiListener() {
            
            @Override
            public void wenkongqiGuanbi(Channel itemb) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                // A null channel closes the dialog without changing the selection.
                if (itemb != null) {
                    ChongxuanEntity entity = new ChongxuanEntity();
                    entity.setState(itemb.statestr);
                    setCurrentCheckedChannel2(position, isChecked,viewv,false, entity);
                }
            }
        });
        showDialog.setView(wdvn);
    }
    private void showXuniYuyin(final Channel mycalan,final int position,final boolean isChecked,final View viewv)
    {
        final ShowDialog showDialog=new ShowDialog(ActSwitchDoubleUnion.this);
        XuanzeYuyinView wdvn=new XuanzeYuyinView(ActSwitchDoubleUnion.this, mycalan);
        wdvn.setMySwitchListener(new MySwitchListener() {

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding(Object obj) {
                // quxiao only closes the dialog; a null string from queding changes nothing.
                String statestr = (String) obj;
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (statestr != null) {
                    ChongxuanEntity entity = new ChongxuanEntity();
                    entity.setState(statestr);
                    setCurrentCheckedChannel2(position, isChecked, viewv, false, entity);
                }

            }

        });
        showDialog.setView(wdvn);
    }
}

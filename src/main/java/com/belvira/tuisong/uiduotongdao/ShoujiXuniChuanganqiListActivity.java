/*
 * Lists the phones registered as virtual sensors, built from the local virtual-sensor table, and
 * lets the user add this phone, rename an entry by long press, delete an entry or open its detail
 * screen. onCreate builds the list from local data, except in domain mode with the smart-module
 * flag set. It then asks the server for the phone records and rebuilds the list through initData
 * when that call succeeds. Every add, rename, delete and room switch ends by calling initData
 * again, which recreates the rows and the adapter and resets the title-bar add button. Entries
 * whose shared-device data names another house are marked as not in this room, and opening,
 * renaming or deleting them offers a switch to that room instead, which HuiFuFile_Util carries out
 * before reporting back through on_wancheng.
 */
package com.belvira.tuisong.uiduotongdao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.XuniChuanganqiEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.XuniChuanganqiService;
import com.belvira.tuisong.tools.FangjianUtil;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.uiduotongdao.adapter.ShoujiXuniChuanganqiAdapter;
import com.belvira.tuisong.uiduotongdao.entity.ShoujiEntity;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.ZhuangtaiHttpUtil;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.xiugai_mingcheng_dialog_view;
import com.belvira.icontrol.entities.common.SensorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

//手机虚拟传感器列表
public class ShoujiXuniChuanganqiListActivity extends jichuActivity implements View.OnClickListener ,View.OnLongClickListener, HuiFuFile_Util.huifu_Listener {

    private TitleBarUI titleBarUI;
    private SwipeListView listView;
    private XuniChuanganqiService xuniChuanganqiService;
    private ShoujiXuniChuanganqiAdapter adapter;
    /**
     * Rows shown by the adapter, replaced on each initData; onClick and onLongClick index into it
     * with the view tag, so it must always match the adapter's current data.
     */
    private List<ShoujiEntity> list;
    /**
     * Fictitious id of a stored record not yet tied to a phone; initData moves such records to
     * this phone's id.
     */
    private final String QUESHENGANDROID = "001";
    //主控最高支持的手机个数。
    private final int MAXNUM = 3;
    private QuyuZhuangtaiService quyuZhuangtaiService;
    /**
     * Used only when deleting, to remove the virtual sensor linked to a phone record.
     */
    private SensorManager sensorManager ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoujixunichuanganqi_list);
        // init must run before initData, because initData uses listView, titleBarUI and the
        // service fields that init sets.
        init();
        //域名模式下的智慧模端不在此加载本地数据
        if (!(ConfigManager.GetFuwuqiFlag()==1&&ConfigManager.GetisZhihuiModuan())) {
            initData();
        }
        click();

        //去服务器获取所有的手机虚拟地址。
        getlistdata();
    }

    private void init(){
        initTitle();
        listView = findViewById(R.id.listView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        xuniChuanganqiService = new XuniChuanganqiService();
        quyuZhuangtaiService = new QuyuZhuangtaiService() ;
        sensorManager = new  SensorManager();

    }

    @Override
    public void initData() {
        // A new list is made on every rebuild, and the adapter is recreated below, so no row from
        // an earlier call is kept.
        list = new ArrayList<>();
        //获取本机的id。
        String androidid = PhoneTools.getandroidId();
        List<XuniChuanganqiEntity> list1 = xuniChuanganqiService.getAllData();
        //手机本地存储的虚拟传感器，按虚拟地址去重。
        Map<String, XuniChuanganqiEntity> hashMap = new HashMap<>();
        // The first stored record for each fictitious id wins and later ones are skipped; for
        // example, rows with ids A, A and B give two entries, A taken from the first row.
        for (int i = 0; i < list1.size(); i++) {
            XuniChuanganqiEntity entity = list1.get(i);
            if (!hashMap.containsKey(entity.getFictitious_data())) {
                hashMap.put(entity.getFictitious_data(), entity);
            }
        }

        //没有本机的id但有id为001的记录时，将id为001的改成自己的手机id。
        if (!hashMap.containsKey(androidid) && hashMap.containsKey(QUESHENGANDROID)) {
            // 将手机虚拟出的固定id改为本地手机Android
            xuniChuanganqiService.UpdateDataOnfictitiousName(QUESHENGANDROID,"默认手机");
            // The name update just before this still matched rows by QUESHENGANDROID; this call
            // then moves those rows to this phone's id, so swapping the two calls would leave the
            // rename matching nothing.
            xuniChuanganqiService.UpdateDataOnfictitious(QUESHENGANDROID, androidid) ;
            // The in-memory map is changed the same way, so the list built below already shows the
            // renamed entry under this phone's id.
            XuniChuanganqiEntity entity = hashMap.get(QUESHENGANDROID);
            if (entity != null) {
                entity.setName("默认手机");
                entity.setFictitious_data(androidid);
                hashMap.put(androidid, entity);
                hashMap.remove(QUESHENGANDROID);
            }
        }

        //初始化页面数据。
        Set<String> keys = hashMap.keySet();
        // HashMap iteration order is unspecified, so row order can differ between rebuilds.
        for (String key : keys) {
            XuniChuanganqiEntity  entity =  hashMap.get(key);
            if(entity==null){
                continue;
            }

            String name = entity.getName() ;
            ShoujiEntity shoujiEntity = new ShoujiEntity();
            shoujiEntity.setName(name);
            // An entry counts as in this room unless shared-device data with at least three
            // elements says otherwise.
            shoujiEntity.benfangjian = true ;
            shoujiEntity.setXunileID(entity.getFictitious_data());
            //查看共享设备的状态。
            List<String> gongxianShebeiEntity = entity.getGongxianShebeiEntity();
            DebugLog.E_Z("---"+gongxianShebeiEntity);
            // Element 0 is compared with the current room's house id, and element 2 is kept as the
            // location used in the switch prompt; with fewer than three elements the entry stays
            // in this room and has no location.
            if(    gongxianShebeiEntity!=null  &&( gongxianShebeiEntity.size()>=3)   ){
                shoujiEntity.setWeizhi( gongxianShebeiEntity.get(2)     );
                fangjian  f= FangjianUtil.GETF();
                // The match ignores case, and a missing current room or house id also counts as
                // another room.
                if( f==null  ||(f.getHouseid()==null)   || !f.getHouseid() .equalsIgnoreCase(  gongxianShebeiEntity.get(0)        )) {
                    //当前设备 不属于此房间
                    shoujiEntity.benfangjian = false ;

                }else{
                    shoujiEntity.benfangjian = true ;
                }
            }

            if(key.equals(androidid)){
                shoujiEntity.setIsbenji(true);
            }
            list.add(shoujiEntity);
        }

        // Each rebuild makes a new adapter, and this activity handles both row clicks and long
        // clicks.
        adapter = new ShoujiXuniChuanganqiAdapter(this, list);
        adapter.setClickListener(this);
        adapter.setOnLongClickListener(this);
        listView.setAdapter(adapter);

        // The add button appears only while this phone's id is absent after the QUESHENGANDROID
        // rewrite; otherwise the right image is hidden.
        if(!hashMap.containsKey(androidid)){
            //说明没添加本台手机。  显示右边的添加。
            titleBarUI.setRighttImageResources(R.drawable.tianjia);
        }else{
            titleBarUI.youbianImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Called from init and again in on_wancheng after a room switch, which re-reads the title bar
     * and sets its text, icon and listener again.
     */
    private void initTitle(){
        titleBarUI = findViewById(R.id.TitleBarUI);
        titleBarUI.setZhongjianText(getResources().getString(R.string.UIGongzuoMoshi));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                ShoujiXuniChuanganqiListActivity.this.finish();
            }

            @Override
            public void youbian() {
                // 添加手机。
                tianjia();

            }

            public void zhongjian(){

            }
        });


    }

    private void tianjia(){
        // setbreak already shows a toast when it fails, and this dialog is shown on top of it.
        if (setbreak()) {
            //未绑定网关
            showTishi(getString(R.string.StrWeibangdingWangguan));
            return;
        }
        // Type -1 and this phone's id; the name is filled in by the dialog before the record is
        // stored.
        XuniChuanganqiEntity entity = new XuniChuanganqiEntity();
        entity.setType(-1);
        entity.setFictitious_data(PhoneTools.getandroidId());


        List<XuniChuanganqiEntity> list1 = xuniChuanganqiService.getAllData();
        //当前手机本地存储的虚拟id数量。
        Map<String, XuniChuanganqiEntity> hashMap = new HashMap<>();
        // Distinct fictitious ids are counted rather than rows, so repeated rows for one phone
        // count once.
        for (int i = 0; i < list1.size(); i++) {
            XuniChuanganqiEntity entity1 = list1.get(i);
            if (!hashMap.containsKey(entity1.getFictitious_data())) {
                hashMap.put(entity1.getFictitious_data(), entity1);
            }
        }

        // For example, two stored ids give 2 < 3 and the naming dialog opens; with three ids
        // stored, the limit message is shown and nothing is added.
        if(  hashMap.size()<MAXNUM){
            //可以添加
            xiugaimincheng(entity,0);
        }else{
            //不可以添加 提示
            showTishi();
        }


    }
    private boolean setbreak() {
        // 判断网关是否注册
        ControllerManager controllerManager = new ControllerManager();
        Controller setController = controllerManager.GetDefaultController();
        // The default controller counts as bound only when its address has exactly 8 characters; a
        // null address or any other length makes this return true.
        if (setController.getAddress() == null || setController.getAddress().length() != 8) {
            showToast(getResources().getString(R.string.str_search_controller));
            return true;
        }

        return false;
    }
    private void showTishi(String tishi) {
        // Both buttons only close the dialog.
        ShowDialog showDialog = new ShowDialog(this);
        final tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(this, tishi, 6);
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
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
            }
        });
        showDialog.setView(view);
    }

    private void showTishi(){
        String tishi ;
        // The English text is used unless YuyanUtil reports Chinese.
        if(!YuyanUtil.GetIsZhong(this)){
            tishi = "Sorry, the mobile device has exceeded the maximum limit,\nYou cannot add the current mobile phone to the system" ;
        }else {
            tishi = "对不起，手机设备已经超过最大限制，\n您不能将当前手机添加到系统中" ;
        }
        showTishi( tishi);

    }

    /**
     * flag 0 adds entity as a new record; any other flag renames the records that share its
     * fictitious id.
     */
    private void xiugaimincheng(final XuniChuanganqiEntity entity, final int flag) {
        final  ShowDialog showDialog = new ShowDialog(this);
        final  xiugai_mingcheng_dialog_view view = new xiugai_mingcheng_dialog_view(this);

        if (flag==0){
            //添加虚拟传感器，标题修改。
            String  title ;
            if(!YuyanUtil.GetIsZhong(this)){
                title = "Adding this phone to the system,\nPlease set the phone name" ;
            }else{
                title =  "正在将此手机添加到系统中，\n请设置手机名称" ;
            }
           view.settitle(true,title);
        }else{
            //修改名称, 看当前设备属于哪个房间。
            //  1、当前设备属于当前房间, 可以改服务和本地
            //   2、当前设备不属于当前房间，提示切换。
                if(entity.shoujiEntity!=null) {
                    // Renaming an entry from another room opens the switch prompt instead, and no
                    // naming dialog is shown.
                    if ((!entity.shoujiEntity.benfangjian)) {
                        //提示切换房间
                        TishiQiehuan(entity.shoujiEntity);
                        return;
                    }
                }

        }
        view.setedittext(entity.getName());

        view.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {
            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding(String StrName, int state) {
                //判断名字是否存在
                if (xuniChuanganqiService.ContainName(StrName,entity.getFictitious_data())) {
                    Mytoast.show(ShoujiXuniChuanganqiListActivity.this,getResources().getString(R.string.name_exist));
                    return;
                }

                if (showDialog != null) {
                    showDialog.dismiss();
                }
                entity.setName(StrName);
                // modife is the action code sent to the server: 0 for add, 1 for rename; deletion
                // sends 2.
                int modife =0 ;
                if (flag==0) {
                    modife = 0 ;
                    //添加虚拟传感器的名字
                    xuniChuanganqiService.AddData(entity);
                } else {
                    //修改的名字。
                    xuniChuanganqiService.UpdateDataOnfictitiousName(entity.getFictitious_data(),StrName);

                    modife = 1 ;
                }

                // In domain mode the change is also sent to the server, and only a successful add
                // fetches the list again.
                if (ConfigManager.GetFuwuqiFlag() == 1) {
                    //连接的的是域名模式，那么将网络的也修改了
                    final int finalModife = modife;
                    ZhuangtaiHttpUtil.SetShoujiZhuangtai(modife, entity, new HttpResponseListener() {
                        @Override
                        public void onHttpSuccess(Object obj) {
                             if (finalModife == 0) {
                                //从服务器同步最新数据
                                 getlistdata();
                            }
                        }
                    });
                }

                // The local list is rebuilt at once and does not wait for the server call.
                initData();

            }

        });
        showDialog.setView(view);
    }

    /**
     * 去服务器获取列表数据。
     */
    private void getlistdata(){
        // Only success is handled; if the request fails, the list stays as it is.
        ZhuangtaiHttpUtil.getShoujiZhuangtai(new HttpResponseListener() {
            @Override
            public void onHttpSuccess(Object obj) {
                initData();
            }
        });
    }

    private void ShanchuTishi( final ShoujiEntity shoujiEntity) {
        // Entries from another room cannot be deleted here; the user is offered a switch instead.
        if(!shoujiEntity.benfangjian){
            //不是当前房间手机。提示切换房间，不能删除。
            TishiQiehuan(shoujiEntity);
            return;
        }
        final ShowDialog showDialog = new ShowDialog(this);
        final tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(this, getString(R.string.StrShanchuShoujiShebei), 6);
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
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
                 // Every row stored under this phone's fictitious id is removed, so duplicate rows
                 // go as well.
                 List<XuniChuanganqiEntity> allData = xuniChuanganqiService.getDataByDATA(shoujiEntity.getXunileID());

                for(int i = 0 ; i<allData.size() ;i++){
                    XuniChuanganqiEntity  entity =  allData.get(i);
                    // In domain mode the server delete uses code 2 with no listener, so its result
                    // is not awaited before the local row is removed.
                    if(   ConfigManager.GetFuwuqiFlag()==1   ){
                        //连接的是域名模式，修改域名数据。
                        ZhuangtaiHttpUtil.SetShoujiZhuangtai(2,entity,null);
                    }
                   //删除本地数据库
                    xuniChuanganqiService.DeleteItem(entity);

                    //删除传感器
                    KongzhiQuyuZhuangtaiEntity zhuangtaiEntity = quyuZhuangtaiService.getItemData(entity.getQuyuzhuangtaiId());
                    // The linked area-state entry and its sensor are removed only when its update
                    // mode is "04".
                    if(zhuangtaiEntity!=null){
                        if ("04".equals(zhuangtaiEntity.getUpdate_mode())) {
                            //删除虚拟传感器
                            quyuZhuangtaiService.DeleteItem(zhuangtaiEntity);
                            // Only sensors of type SensorType.XUNIKAIGUANLEIXING are searched.
                            List<Sensor> sensors =  sensorManager.GetAllSensorsByType(SensorType.XUNIKAIGUANLEIXING);
                            for(int j = 0 ;j<sensors.size() ;j++){

                                // The sensor whose description is "0-" followed by the area-state
                                // id is deleted, e.g. "0-12" for id 12; break stops after the
                                // first match.
                                if( ("0"+"-"+entity.getQuyuzhuangtaiId()).equals(sensors.get(j).getDescription())){
                                    sensorManager.DeleteSensor(sensors.get(j).getSensorId());
                                    break;
                                }
                            }
                        }
                    }

                }
                // Rebuilt once after all rows are handled, so the deleted phone disappears from
                // the list.
                initData();
            }
        });
        showDialog.setView(view);
    }



    //添加或者修改手机
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4097 equals 0x1001, the request code onClick uses when it opens the detail screen.
        if(requestCode==4097 &&   resultCode== RESULT_OK){
            initData();
        }
    }


    private void click() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.zhuLL : {
                // The view tag is read as the row position in list.
                int position = (int) v.getTag();
                ShoujiEntity shoujiEntity = list.get(position);
                if(shoujiEntity.benfangjian) {
                    //正常跳转。
                    Intent intent1 = new Intent(ShoujiXuniChuanganqiListActivity.this, ShoujiXuniChuanganqiActivity.class);
                    intent1.putExtra("AndroidID", shoujiEntity.getXunileID());
                    // The result returns to onActivityResult with this request code.
                    startActivityForResult(intent1, 0x1001);
                }else{
                    //提示切换房间
                    TishiQiehuan(shoujiEntity);
                }
                break;
            }
            // Delete button of a row; ShanchuTishi checks room membership before asking to
            // confirm.
            case  R.id.item_right_saomiao : {
                //删除
                int position = (int) v.getTag();
                ShoujiEntity shoujiEntity = list.get(position);
                ShanchuTishi(shoujiEntity);
                break ;
            }
        }

    }

    private void TishiQiehuan(ShoujiEntity shoujiEntity){
        String tishi;
        if(!YuyanUtil.GetIsZhong(this)){
            // The prompt names the entry's location, element 2 of its shared-device data.
            tishi = "Sorry, this mobile device does not belong to the current room. Do you want to switch the room to "+ shoujiEntity.getWeizhi()+"?"  ;
        }else {
            tishi = "对不起，这个手机设备不属于当前房间，是否切换到房间"+shoujiEntity.getWeizhi() +"?"  ;
        }
        final ShowDialog showDialog = new ShowDialog(this);
        final tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(this, tishi, 6);
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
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

                qiehuanfangjian(shoujiEntity);
            }
        });
        showDialog.setView(view);

    }



    private void qiehuanfangjian(  final ShoujiEntity  shoujiEntity){
        final HuiFuFile_Util huiFuFile_util = new HuiFuFile_Util(this);
        // Backs up the current room with the false option before the restore starts.
        huiFuFile_util.beifen(false);
        final MYProgrssDialog  mProgrssDialog2 = MYProgrssDialog.createProgrssDialog(this);
        mProgrssDialog2.shows(mProgrssDialog2, getResources().getString(R.string.ui_qiehuan_kongzhiquyu), 0, 0);
        // The restore runs 300 ms later on the title bar's message queue, after the progress
        // dialog has been shown.
        titleBarUI.postDelayed(new Runnable() {
            @Override
            public void run() {
                huiFuFile_util.setHuifu_Listener(ShoujiXuniChuanganqiListActivity.this);
                // Concatenating with "" turns the location into the String that huifu receives.
                huiFuFile_util.huifu(""+shoujiEntity.getWeizhi(), mProgrssDialog2);
            }
        }, 300);
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        ShoujiEntity shoujiEntity = list.get(position);
        // A temporary entity with only id, name and row is enough for xiugaimincheng, which uses
        // the row to check room membership and the id to rename.
        XuniChuanganqiEntity entity = new XuniChuanganqiEntity();
        entity.setFictitious_data(shoujiEntity.getXunileID());
        entity.setName(shoujiEntity.getName());
        entity.shoujiEntity = shoujiEntity ;
        xiugaimincheng(entity,1);

        // Returning true consumes the long press, so the row's normal click does not also fire.
        return true;
    }

    @Override
    public void on_wancheng(Object obj) {
        // Runs after the room restore finishes: it records the switch in preferences, refreshes
        // controller and server state, resets the title and fetches the phone list again.
        SharedPreferencesTool.putBoolean(this,"qiehuan",true);
        JikongUtil.send(this);
        ZhuangtaiHttpUtil.getZhuangtaiShuxin();
        JikongUtil.getXunikaiguanList(this,null);
        Appstore.jianchaFlag = false;
        initTitle();
        getlistdata();
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        // Reapplies the title bar background after the base class refresh.
        titleBarUI.setBeijing();
    }

}

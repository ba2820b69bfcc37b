/*
 * Lists the stored channel groups, sorted, in a swipe list, and opens the edit screen for a tapped
 * row or, from the title bar's right button, with no extras. A result of RESULT_OK from that
 * screen reloads the list. Confirming a row's delete dialog removes the group along with its links
 * in control matches, scenes, areas, device groups, shortcuts, fenqu items and single-key
 * settings. The activity is also the download, error and Go_ON listener for the Upload/ControlBL
 * pair: uploadFile turns the database into XML bytes, starts a 200 ms timeout poll and a transfer
 * thread, and the results come back as handler messages. Those messages refresh other views, set
 * controller statuses and leave the screen, sharing Common counters and Appstore flags with the
 * rest of the app.
 */
package com.belvira.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.adapter.Shezhi_KongzhiZu_adapter;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.component.ChannelGroupComparator;
import com.belvira.icontrol.component.Top;
import com.belvira.icontrol.dataaccess.DeviceGroupChannelItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.datainterface.OnDownloadConfigListener;
import com.belvira.icontrol.datainterface.OnErrorListener;
import com.belvira.icontrol.datainterface.OnUploadConfigListener;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.Upload;
import com.belvira.icontrol.utilities.UploadAnddownload;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.changjing_view;
import com.belvira.view.changyong_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 设置--控制组
 */
public class Shezhi_KongzhiZu_Activity extends jichuActivity implements
        View.OnClickListener, Shezhi_KongzhiZu_adapter.onRightItemClickListener,
        AdapterView.OnItemClickListener,OnDownloadConfigListener, OnUploadConfigListener,
        OnErrorListener ,Upload.Go_ON{
    private TitleBarUI titleBarUI;
    private Shezhi_KongzhiZu_adapter adapter;
    private SwipeListView kongzhizu_lv;
    /**
     * Backing data for the adapter, replaced on every reload; indexes from row clicks and from the
     * delete dialog are read against it.
     */
    private List<ChannelGroup> list;
    /**
     * A value of -1 means no row has been picked. onRightItemClick sets it, and the dialog's
     * confirm button does nothing while it is still -1.
     */
    private int selectPosition = -1;
    private ChannelGroupManager groupManager;
    private ShortCutManager shortCutManager;
    private ChannelGroupItemManager channelGroupItemManager;
    private ChannelManager channelManager;
    private AreaChannelItemManager areaChannelItemManager;
    private SceneChannelItemManager sceneChannelItemManager;
    private ControlMatchChannelItemManager controlMatchChannelItemManager;
    private ControlMatchSensorItemManager controlMatchSensorItemManager;
    private ControlMatchManager controlMatchManager;
    private DeviceGroupChannelItemService deviceGroupChannelItemService;
    private YinxiangFenquItemService yinxiangFenquItemService;
    private Top top;
    private boolean updateFlag = false;
    /**
     * Intent extra keys for the edit screen: group id, channel type, name and controller id, in
     * that order.
     */
    public static String XIUGAI_ID = "XIUGAI_ID";
    public static String XIUGAI_LEIXING = "XIUGAI_LEIXING";
    public static String XIUGAI_NAME = "XIUGAI_NAME";
    public static String XIUGAI_KONGZHIQI = "XIUGAI_KONGZHIQI";
    private final int XIUGAI_KONGZHIZU = 1000;
   /**
    * Set to 1 by the quick-return button and to 0 by the left button; after a finished transfer
    * the handler calls MYkuaisufanhui when it is 1 and finish otherwise.
    */
   private int iskuaisufanhui=0;
    /**
     * Becomes true once an upload or download completes, so a later Timeout_over neither shows the
     * timeout toast nor resets the ControlBL buffer.
     */
    private boolean isTip = false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to this screen's own request code reloads. It also raises
        // Appstore.isgengxin_qunzu, so onDestroy refreshes the lighting view.
        if (requestCode == XIUGAI_KONGZHIZU && resultCode == RESULT_OK) {
            updateFlag = true;
            updateData();
            Appstore.isgengxin_qunzu = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_kongzhizu);
        // init must run before initData, because initData needs kongzhizu_lv and groupManager,
        // which init creates.
        init();
        initData();
        click();
    }

    private void click() {

    }

    private void init() {
        initTitle();
        kongzhizu_lv = (SwipeListView) findViewById(R.id.kongzhizu_lv);
        // Pull-to-load and pull-to-refresh are both turned off, so the list changes only through
        // updateData.
        kongzhizu_lv.setPullLoadEnable(false);
        kongzhizu_lv.setPullRefreshEnable(false);
        groupManager = new ChannelGroupManager();
        shortCutManager = new ShortCutManager();
        channelGroupItemManager = new ChannelGroupItemManager();
        channelManager = new ChannelManager();
        areaChannelItemManager = new AreaChannelItemManager();
        sceneChannelItemManager = new SceneChannelItemManager();
        controlMatchChannelItemManager = new ControlMatchChannelItemManager();
        controlMatchSensorItemManager = new ControlMatchSensorItemManager();
        controlMatchManager = new ControlMatchManager();
        deviceGroupChannelItemService = new DeviceGroupChannelItemService();
        yinxiangFenquItemService = new YinxiangFenquItemService();
        controlBL=ControlBL.getInstance(this);
        controllerManager=new ControllerManager();
        // Picks the default controller: the first one whose getDefault is true, otherwise the
        // first in the list. It stays null when no controllers are stored.
        controllers=controllerManager.GetAllControllers();
        if (controllers!=null&&controllers.size()>0){
            boolean is =true;
            for (Controller controller:controllers) {
                if (controller.getDefault()){
                    defaultController=controller;
                    is = false;
                    break;
                }
            }
            if (is){
                defaultController=controllers.get(0);
            }

        }
        // Wires the Upload singleton to this activity as its Go_ON target. Upload receives
        // ControlBL's upload events, while download and error events come straight to this
        // activity.
        upload=Upload.getInstance(Shezhi_KongzhiZu_Activity.this,controllers);
        upload.setGo_ON(this);
        upload.setcontext(this, controlBL);
        upload.setHandler(Shezhi_KongzhiZu_Activity.this,controllers);
        controlBL.setOnUploadConfigListener(upload);
        controlBL.setOnDownloadConfigListener(this);
        controlBL.setOnErrorListener(this);
        controllerManager=new ControllerManager();
        xmlOperator=new XmlOrDatabaseOperator(this);
    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.kongzhizu_TitleBarUI);
        titleBarUI.setZhongjianText(getResources().getString(R.string.group_setting));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.tianjia);

        titleBarUI.setFanhui_listener(new TitleBarUI.fanhui_listener() {
            @Override
            public void kuaisufanhui() {
                // Remembers that the quick return was used, so a finished transfer leaves the same
                // way.
                iskuaisufanhui=1;
                titleBarUI.MYkuaisufanhui();
            }
        });

        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                iskuaisufanhui=0;
                finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
                // The edit screen is started with no extras here, unlike onItemClick, which passes
                // the group's id, type, name and controller.
                Intent intent = new Intent(Shezhi_KongzhiZu_Activity.this,Shezhi_KongzhiZu_xiugai_Activity.class);
                startActivityForResult(intent, XIUGAI_KONGZHIZU);
            }
        });
    }

    @Override
    protected void initData() {
        getResources().getStringArray(R.array.setup_add_group);
        list=groupManager.GetAllChannelGroups();
        // A null result becomes an empty list, so the adapter always gets a non-null list;
        // otherwise the groups are ordered by ChannelGroupComparator.
        if (list==null)
            list= new ArrayList<ChannelGroup>();
        else
            Collections.sort(list, new ChannelGroupComparator());
        adapter=new Shezhi_KongzhiZu_adapter(Shezhi_KongzhiZu_Activity.this,list);
        adapter.setOnRightItemClickListener(this);
        kongzhizu_lv.setAdapter(adapter);
        kongzhizu_lv.setOnItemClickListener(this);
    }

    /**
     * Reloads in the same way as initData but hands the list to the existing adapter, so it needs
     * initData to have created that adapter first.
     */
    private void updateData() {

        updateFlag = true;
        getResources().getStringArray(R.array.setup_add_group);
        list=groupManager.GetAllChannelGroups();
        if (list==null)
            list= new ArrayList<ChannelGroup>();
        else
            Collections.sort(list, new ChannelGroupComparator());
        adapter.updata(list);
    }

    @Override
    public void onRightItemClick(View v, int position) {
        // The dialog only reads selectPosition when its confirm button is pressed, so the position
        // is stored in time even though it is set after the dialog is built.
        createDeleteDialog(Shezhi_KongzhiZu_Activity.this, v);
        selectPosition = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (!kongzhizu_lv.isShowns()&&kongzhizu_lv.ii==1) {
            Appstore.isgengxin_qunzu = true;
            Intent intent = new Intent(Shezhi_KongzhiZu_Activity.this,
                    Shezhi_KongzhiZu_xiugai_Activity.class);
            // Row positions are one past the list index, so position 1 maps to list element 0.
            intent.putExtra(XIUGAI_ID, list.get(position - 1)
                    .getChannelGroupId());
            intent.putExtra(XIUGAI_LEIXING, list.get(position - 1)
                    .getChannelType());
            intent.putExtra(XIUGAI_NAME, list.get(position - 1).getName());
            intent.putExtra(XIUGAI_KONGZHIQI, list.get(position - 1)
                    .getControllerId());
            startActivityForResult(intent, XIUGAI_KONGZHIZU);
        }
    }

    private MYProgrssDialog progressDialog;
    private XmlOrDatabaseOperator xmlOperator;

    @Override
    public void uploadFile() {
        run = true;
        timeoutHandler.post(myRunnable);
        progressDialog = MYProgrssDialog.createProgrssDialog(Shezhi_KongzhiZu_Activity.this);
        progressDialog.shows(progressDialog, getResources()
                .getString(R.string.str_configuration_up),1);
        XmlOrDatabaseOperator xmlOperator = new XmlOrDatabaseOperator(
                YtlAppliction.getInstance());
        byte[] data = xmlOperator
                .DatabaseToXml(YtlAppliction.getInstance());
        // Sets the shared progress value to 1, which every Upload_increase tick pushes to the
        // dialog.
        Common.progressnumm=1;
        Random ra = new Random();
        // The random serial id lies in 0 to 999 and is handed to both Upload and the transfer
        // thread, so both use the same value.
        int serial_id = ra.nextInt(1000);
        upload.setdata(data);
        upload.setserial_id(serial_id);
        upload.setcontext( Shezhi_KongzhiZu_Activity.this, controlBL);
        upload.setHandler( Shezhi_KongzhiZu_Activity.this,controllers);
        controlBL.setOnUploadConfigListener(upload);
       new UploadAnddownload(true, upload.GetXinmima(), controlBL,
                data, serial_id).start();
    }

    @Override
    public void closeProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void uploadComplete(String s) {
        // The map is regenerated from the uploaded data before the success message is queued.
        controlBL.GenerateMap();
        isTip = true;
        handler.sendEmptyMessage(Upload_succeed);
    }

    @Override
    public void downloadComplete(byte[] arg0, String arg1, String id) {
        // Clears the whole local database before the downloaded XML is imported, so the import
        // replaces the data rather than merging with it.
        xmlOperator.ClearAllDataFromDataBase();
        Controller controller = null;
        // The controller is looked up by the address reported with the download; if none is
        // stored, a new one is created with that address and a fixed connect password.
        controller = controllerManager.GetControllerByAddress(arg1);
        if (controller == null) {
            controller = new Controller();
            controller.setAddress(arg1);
            controller.setConnectPassword("172168");
        }
        // The third argument is stored as the controller's IP address.
        controller.setIpAddress(id);
        xmlOperator.XmlToDatabase(this, arg0, controller);// 解析XML文件生产可执行数据
        // Shortcuts are refreshed after the import so they match the new data.
        shortCutManager.UpdateShortCut();
        isTip = true;
        handler.sendEmptyMessage(Download_succeed);
    }

    @Override
    public void error() {
        // Dismisses and drops the progress dialog, as closeProgress does, then shows the failure
        // toast.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        Toast.makeText(this, getString(R.string.str_setup_fail), Toast.LENGTH_SHORT).show();
    }

    private void createDeleteDialog(Context context,  final View v) {
        String dialogText = getResources().getString(
                R.string.act_device_delete_warning_info);
        final ShowDialog showDialog = new ShowDialog(this);
        final tianjiachangyong_dialog_view dialogView = new tianjiachangyong_dialog_view(this,dialogText,6);
        dialogView.setanniu(getResources().getString(
                R.string.ok), getResources().getString(
                R.string.back));
        dialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }

            @Override
            public void queding() {
                if (showDialog != null)
                    showDialog.dismiss();
                // With no row selected, confirming only closes the dialog.
                if (selectPosition != -1) {
                    int channelGroupId=list.get(selectPosition).getChannelGroupId();
                    groupManager.DeleteChannelGroup(list.get(selectPosition)
                            .getChannelGroupId());

                    List<ControlMatchChannelItem>
                            listmatch= controlMatchChannelItemManager.GetControlMatchChannelItem(channelGroupId);
                    // For each control match that links this group, the match and its sensor items
                    // are deleted when its channel count is exactly 1, because this group is then
                    // its only channel. A match counting 3 is kept, and only its item for this
                    // group goes at the next step. The count has to be read before
                    // DeleteControlMatchChannelItemByChannel runs, since that call removes this
                    // group's items.
                    for (int ii = 0; ii <listmatch.size(); ii++) {
                        ControlMatchChannelItem item=listmatch.get(ii);

                        if (controlMatchChannelItemManager.GetControlMatchChannelCount(item.getControlMatchId())==1) {
                            controlMatchManager.DeleteControlMatch(
                                    item.getControlMatchId());
                            controlMatchSensorItemManager.DeleteControlMatchSensorItem(item.getControlMatchId());
                        }
                    }


                    controlMatchChannelItemManager
                            .DeleteControlMatchChannelItemByChannel(channelGroupId);
                    channelGroupItemManager
                            .DeleteChannelGroupItem(list.get(selectPosition)
                                    .getChannelGroupId());
                    sceneChannelItemManager.DeleteSceneChannelItemByChannel(channelGroupId);
                    areaChannelItemManager.DeleteAreaChannelItemByChannel(channelGroupId);
                    deviceGroupChannelItemService.DeleteDeviceGroupChannelItemByChannel(channelGroupId);

                    // The shortcut is matched by object id and object type 1, the same type value
                    // passed to the fenqu and single-key deletions below.
                    ShortCut s = new ShortCut();
                    s.setObjectId(list.get(selectPosition).getChannelGroupId());
                    s.setObjectType(1);
                    shortCutManager.DeleteShortCut(s);
                    yinxiangFenquItemService.DeleteFenqurefidIdAndrefType(1,channelGroupId);
                    SingleKeySetUtil.DeleteSingleKeySetOnChannel(Shezhi_KongzhiZu_Activity.this,1,channelGroupId);
                    // After the cascade, the data sign and version are marked changed, the map is
                    // rebuilt and the list is reloaded. The swipe panel of the row that holds the
                    // button is then closed.
                    ConfigManager.UpdateDataSign(1);
                    UP_version.UP_version_save(Shezhi_KongzhiZu_Activity.this,false);
                    controlBL.GenerateMap();
                    updateData();
                    Appstore.isgengxin_qunzu=true;
                    kongzhizu_lv.hiddenRight(
                            (View) v.getParent(), true);
                }
            }
        });
        // The dialog cannot be cancelled, so only its two buttons close it.
        showDialog.setCancelable(false);
        showDialog.setView(dialogView);

    }
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message arg0) {
            try {
                // Progress ticks only update a dialog that is showing and return early, so they
                // never reach the dismiss and reset code below.
                if (arg0.what==Upload_increase){
                    if (progressDialog != null&&progressDialog.isShowing()) {
                        progressDialog.setprogress(Common.progressnumm);
                    }
                    return  false;

                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Any other message ends the transfer: the dialog closes, the shared count is
                // reset and Appstore.ifFree is set back to true.
                Common.currentCount=0;
                Appstore.ifFree=true;
                if (arg0.what==Timeout_over) {
                    if (!isTip) {
                        Toast.makeText(
                                Shezhi_KongzhiZu_Activity.this,
                                getResources().getString(
                                        R.string.over_time),
                                Toast.LENGTH_SHORT).show();
                        controlBL.resetBuffer();
                    }
                }else {
                    // Stops the timeout poll at its next tick, then refreshes the scene, lighting
                    // and common-use views that are currently open.
                    run = false;
                    Appstore.xiazaipeizhi();
                    if (changjing_view.view!=null){
                        changjing_view.view.initData();
                    }
                    if (dengguang_view.view!=null){
                        dengguang_view.view.initData();
                    }
                    Appstore.isgengxin_shouye_dengguang=true;
                    if (changyong_view.view!=null){
                        changyong_view.view.initData();
                    }
                    if (arg0.what==Upload_succeed){
                        // Each stored controller gets status "0" if its address is in Upload's
                        // success list and "1" if not; null or empty entries in that list never
                        // match.
                        List<Controller> clist = controllerManager.GetAllControllers();
                        for (Controller control: clist) {
                            boolean isi=false;
                            for (String ss:upload.getsuccessList()) {
                                if (!commonTool.getIsNull(ss)&&ss.equals(control.getAddress())){
                                    isi=true;
                                    break;
                                }
                            }
                            if (isi){
                                control.setStatus("0");
                            }else{
                                control.setStatus("1");
                            }
                            controllerManager.UpdateControllerstatus(control);
                        }
                    }
                    if (arg0.what==Upload_succeed) {
                        // The success message and the timeout message are shown as toasts. Any
                        // other message goes to the application's dialog first and falls back to a
                        // toast only when showDialog returns false.
                        if (upload.getMes().equals(getResources().getString(R.string.str_configuration_up_succeed))||upload.getMes().equals(getResources().getString(R.string.over_time))){
                            Toast.makeText(
                                    getBaseContext(),
                                    upload.getMes(),
                                    Toast.LENGTH_SHORT).show();
                        }else {
                            boolean is=YtlAppliction.getInstance().showDialog(upload.getMes());
                            if (!is){
                                Toast.makeText(
                                        getBaseContext(),
                                        upload.getMes(),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }

                    }else {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.str_configuration_download_succeed), Toast.LENGTH_SHORT).show();
                    }

                    // 操作成功；上传超时则留在当前页面
                    if (arg0.what==Upload_succeed&&upload.getMes().equals(getResources().getString(R.string.over_time)))
                    {

                    }else {
                        // Leaves through the quick return if that is how the user arrived,
                        // otherwise finishes; the group flag is cleared so onDestroy does not
                        // refresh again.
                        if (iskuaisufanhui==1){
                            titleBarUI.MYkuaisufanhui();
                        }else {
                            finish();
                        }

                        Appstore.isgengxin_qunzu = false;
                    }

                }
            }catch (Exception e){
                // Any exception while handling a message is printed and the message is treated as
                // handled no further.
                e.printStackTrace();
            }

            return false;
        }
    });

    /**
     * Packet count is the data length divided by 512, rounded up, times the number of stored
     * controllers. For example, 1300 bytes gives 2 packets with 276 bytes left, so 3 packets, and
     * 2 controllers make Common.zongnum 6.
     */
    private void setzongnum(byte[] data) {
        int zongshu = data.length / 512;// 总数据分包数量
        if (data.length % 512 > 0) {
            zongshu = zongshu + 1;
        }
        int cishu = controllerManager.GetAllControllers().size();
         Common.zongnum  = zongshu * cishu;
    }
    private ControlBL controlBL;
    private ControllerManager controllerManager;
    private List<Controller> controllers;
    private Controller defaultController;
    private Upload upload;
    /**
     * The timeout poll keeps running while this is true; Go_ON callbacks and the success handler
     * switch it.
     */
    private Boolean run = true; // 执行与停止线程
    /**
     * Counts 200 ms ticks; every fifth tick adds one to Common.currentCount.
     */
    private int num = 0;
    private static final int MAX_COUNT = 15;
    private static final int Upload_succeed = 0;
    private static final int Download_succeed = 1;
    private static final int Timeout_over = 2;
    private static final int Upload_increase = 8;
    private Handler timeoutHandler = new Handler();
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // When stopped, the poll resets the shared count and does not post itself again.
            if (!run) {
                Common.currentCount = 0;
                return;
            }
            // At 15 counts, with 5 ticks of 200 ms each, about 15 s have passed, provided nothing
            // else changes Common.currentCount. The poll then ends the transfer through the upload
            // path.
            if (Common.currentCount >= MAX_COUNT) {
                Common.currentCount = 0;
                // 超时按上传结果处理
                handler.sendEmptyMessage(Upload_succeed);
                return;
            }
            // Re-posts itself before counting, so it keeps ticking until run is false or the limit
            // is reached.
            timeoutHandler.postDelayed(this, 200);
            num++;
            if (num >= 5) {
                Common.currentCount++;
                num = 0;
            }
           handler.sendEmptyMessage(Upload_increase);// 更新进度条
        }
    };

    @Override
    public void getgo() {
        // Stops the poll at its next tick, which also resets Common.currentCount.
        run =false;
    }

    @Override
    public void getstop() {
        // Only keeps a poll that is already scheduled running; it does not post myRunnable again.
        run =true;
    }

    /**
     * The remaining download and upload callbacks are left empty, so those events change nothing
     * on this screen.
     */
    @Override
    public void download_error(int serial_id, int id) {

    }

    @Override
    public void download_Lack(int refresh, int serial_id, int index) {

    }

    @Override
    public void uploadFail(String mes, int id) {

    }

    @Override
    public void update_12(int refresh, int serial_id) {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        shuaxin();

    }
    /**
     * Refreshes the lighting view once if a change was flagged and clears the flag so it is not
     * repeated; exceptions are printed.
     */
    private void shuaxin() {
        try {
            if (Appstore.isgengxin_qunzu) {

                Appstore.isgengxin_qunzu = false;
                if (dengguang_view.view!=null){
                    dengguang_view.view.initData();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void refreshTitle() {
        // Runs the base refresh, then updates the title bar background.
        super.refreshTitle();
        titleBarUI.setBeijing();
    }

    @Override
    public void onClick(View v) {

    }
}

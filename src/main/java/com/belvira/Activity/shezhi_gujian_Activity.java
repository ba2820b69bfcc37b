/*
 * Shows the firmware version reported by the default controller and uploads a new firmware file to
 * it over Bluetooth. Creation reads the stored address, wires the clicks and starts a version
 * query guarded by a one-second polling runnable. If no reply arrives within five ticks, message 2
 * starts a single reconnect on a background thread, and a successful connection posts message 4 to
 * query again. Version replies (ReturnVersion) and upload progress (GenxinGujian) are packed into
 * Messages for handler, which alone touches the views, the progress dialog and the 15-second stall
 * timer.
 */
package com.belvira.Activity;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvira.R;
import com.belvira.debug.LogFile;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.datainterface.OnSearchControllerListener;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.activity.BluetoothActivity;
import com.belvira.lanya.tools.BLESPPUtils;
import com.belvira.lanya.tools.BluetoothLeClass;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.newui.util.YindaoUrlUtil;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.ReadXMLUtil;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.ItemEntity;
import com.belvira.tuisong.entity.WangluoEntity;
import com.belvira.tuisong.listener.UDPGengXinGujianListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.WeizhiUtil;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareFileEntity;
import com.belvira.tuisong.uixitongzhuangtai.util.FileEncryptor;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.AutoListView;
import com.belvira.view.XuanzeWenjianView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, controller-search, version-query and firmware-progress listener; each
 * callback only packages its data into a Message for handler, which then updates the views.
 */
public class shezhi_gujian_Activity extends jichuActivity implements View.OnClickListener,
        OnSearchControllerListener, ControlBehavior.QueryVersionListener, UDPGengXinGujianListener {
    private ControllerManager controllerManager;
    private ControlBL controlBL;

    private TitleBarUI titleBarUI;
    private AutoListView gujianlist;
    private LinearLayout gujianLL;
    private TextView dizhi_TV;
    private TextView banben_TV;
    private CardView ShengjiTV;
    private TextView lanyamokuaiTV;
    private LinearLayout mukuaiLL;
    private CardView DuankaiLL;
    private TextView mukuai_TV;
    private CardView gengduoCV;

    private MYProgrssDialog progressDialog;
    private Animation rotaleLeft,rotaleRight;

    private int[] ids = {R.id.dizhi_TV, R.id.banben_TV};

    private String[] names = {"dizhi", "banben"};
    private List<Map<String, String>> data;
    private SimpleAdapter adapter;
    private LinearLayout GengduoLL;
    private ImageView jiantouIV;
    /**
     * Resolved in onResume from ControllerManager; when no default controller with a non-empty
     * address exists, the activity hands over to BluetoothActivity and finishes.
     */
    private Controller MYcontroller = null;
    /**
     * Upload stall timer: cancelled on every 513 message and re-armed only on a 4097 progress
     * report, so it fires only after 15 seconds pass without any report.
     */
    private Timer shengjiTimer;
    /**
     * Set on the first 4099 report so a repeated success report neither opens a second dialog nor
     * tears the connection down again.
     */
    private boolean showMsgflag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_gujianbanben);
        init();
        initData();
        click();
    }

    @Override
    protected void initData() {
        String dizhi = SharedPreferencesTool.getString(this, "PEIZHI_Address", "");
        dizhi_TV.setText(dizhi);
        banben_TV.setText("");
    }


    private void init() {
        initTitle();
        gujianlist = (AutoListView) findViewById(R.id.gujianlist);
        gujianLL = (LinearLayout) findViewById(R.id.gujianLL);
        dizhi_TV = (TextView) findViewById(R.id.dizhi_TV);
        banben_TV = (TextView) findViewById(R.id.banben_TV);
        ShengjiTV = (CardView) findViewById(R.id.ShengjiTV);
        lanyamokuaiTV = (TextView) findViewById(R.id.lanyamokuaiTV);
        mukuaiLL = (LinearLayout) findViewById(R.id.mukuaiLL);
        DuankaiLL = (CardView) findViewById(R.id.DuankaiLL);
        mukuai_TV = (TextView) findViewById(R.id.mukuai_TV);
        gengduoCV = (CardView) findViewById(R.id.gengduoCV);
        GengduoLL=(LinearLayout) findViewById(R.id.GengduoLL);
        jiantouIV = (ImageView) findViewById(R.id.jiantouIV);
        gujianlist.setVisibility(View.GONE);
        gujianLL.setVisibility(View.VISIBLE);
        controllerManager = new ControllerManager();
        controlBL = ControlBL.getInstance(this);
        // The upgrade button is shown only for the same BLEType value that makes this class use
        // BLESPPUtils for disconnect and reconnect; nothing here hides it again.
        if (Appstore.BLEType == 1) {
            ShengjiTV.setVisibility(View.VISIBLE);
        }
        rotaleLeft = AnimationUtils.loadAnimation(this, R.anim.rotale_left);
        rotaleRight = AnimationUtils.loadAnimation(this,R.anim.rotale_right);
    }

    private void click() {
        ShengjiTV.setOnClickListener(this);
        DuankaiLL.setOnClickListener(this);
        GengduoLL.setOnClickListener(this);
        chaxun();
    }

    /**
     * Starts one version query: a progress dialog, the timeout runnable, then the listener
     * registration and the query itself; a reply ends in message 1, silence in message 2.
     */
    private void chaxun() {
        progressDialog = MYProgrssDialog.createProgrssDialog(this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_gain_controller_firmware), 0, 0);

        // The runnable is posted rather than run, so the counter reset just below takes effect
        // before its first tick.
        timeoutHandler.post(myRunnable);
        currentCount = 0;
        controlBL.setQueryVersionListener(this);
        controlBL.QueryVersion();
    }

    private void initTitle() {
        titleBarUI = (TitleBarUI)findViewById(R.id.gujian_TB);
        titleBarUI.goneZhongjianIV();
        titleBarUI.setZhongjianText(getResources().getString(R.string.title_firmware_versions));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.ic_shipin);
        // Left icon closes the screen; right icon opens the configurator guide page; the middle
        // action does nothing.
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
                YindaoUrlUtil.StartView(shezhi_gujian_Activity.this, YindaoUrlUtil.URLTYPE.Configurator_URL);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has already started the version query, so a missing controller
        // finishes the screen while that query may still be pending.
        if (controllerManager == null) {
            controllerManager = new ControllerManager();
        }
        List<Controller> controllers = controllerManager.GetAllControllers();
        if (controllers == null || controllers.size() == 0) {
            startActivity(new Intent(this, BluetoothActivity.class));
            finish();
        } else {
            if (controllers != null && controllers.size() > 0) {
                MYcontroller = controllerManager.GetDefaultController();
            }
            if (MYcontroller == null || commonTool.getIsNull(MYcontroller.getAddress())) {
                startActivity(new Intent(this, BluetoothActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ShengjiTV:
                {
                    // The upgrade proceeds only when the returned text contains the character "2";
                    // any other or null response shows a toast instead.
                    WeizhiUtil.PaichaGrants(shezhi_gujian_Activity.this, true, new HttpResponseListener() {
                        @Override
                        public void onHttpSuccess(Object response) {
                            String data = (String)response;
                            DebugLog.E_Z("==data=="+data);
                            if(data!=null && data.contains("2")){
                                gujianshengji();
                            }else {
                                Mytoast.show(shezhi_gujian_Activity.this,getResources().getString(R.string.UIgujianshengjiwuquanxian));
                            }
                        }
                    });


                }
                break;
            case R.id.DuankaiLL:
                // Application context is used so the singletons and the broadcast outlive this
                // activity, which finishes right after.
                Context context = YtlAppliction.getInstance().getApplicationContext();

                {
                    // Resets the shared connection type, then tears down whichever transport
                    // BLEType selects: the SPP helper is destroyed, the BLE service is
                    // disconnected and closed.
                    Bluetoothtools.BluetoothType = 0;
                    if (Appstore.BLEType == 1) {
                        BLESPPUtils bs = BLESPPUtils.getInstance(context);
                        bs.onDestroy();
                    } else {

                        BluetoothLeClass mBLService = BluetoothLeClass.getInstance(context);
                        mBLService.disconnect();
                        mBLService.close();
                    }
                    // Broadcast with CONNECT_STATUC 0 and ShowFlag 1 lets other components learn
                    // that the connection was dropped here.
                    Intent i = new Intent("AMOMCU_CONNECT");
                    i.putExtra("CONNECT_STATUC", 0);
                    i.putExtra("ShowFlag", 1);
                    context.sendBroadcast(i);
                }
                finish();
                break;
            case R.id.GengduoLL:
                // Toggles the extra card: hiding plays rotaleRight on the arrow, showing plays
                // rotaleLeft, so the arrow direction follows the card state.
                boolean show = gengduoCV.getVisibility() == View.VISIBLE;
                if (show){
                    jiantouIV.startAnimation(rotaleRight);
                    gengduoCV.setVisibility(View.GONE);
                }else {
                    jiantouIV.startAnimation(rotaleLeft);
                    gengduoCV.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void gujianshengji() {

        // On API 30 and above the file comes from the system picker, and the result arrives in
        // onActivityResult under request code 0x8889; the storage-permission path below is
        // skipped.
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            // Pick the firmware file using the system's file picker.
            Uri mUri = Uri.parse("content://com.android.externalstorage.documents/document/primary:Download");
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.addCategory(Intent.CATEGORY_OPENABLE);//设置成这样就无法搜到其他文件了
            //根据前面获取的Uri设置默认打开的文件目录
            intent.putExtra("android.provider.extra.INITIAL_URI", mUri);
            startActivityForResult(intent,0x8889);
            return;
        }
        // If storage permission is missing, it is requested and this method returns;
        // onRequestPermissionsResult calls back in here once it is granted.
        if (initPermission()) {
            final ShowDialog showDialog = new ShowDialog(this);
            XuanzeWenjianView xuanzeWenjianView = new XuanzeWenjianView(this);
            xuanzeWenjianView.setFlag(1);
            xuanzeWenjianView.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showDialog != null)
                        showDialog.dismiss();
                }
            });
            xuanzeWenjianView.setXuanzeClickListener(new XuanzeClickListener() {
                @Override
                public boolean xuanzeClick(String filename, int filetype) {
                    if (showDialog != null)
                        showDialog.dismiss();
                    // The in-app chooser hands over a file path, so shengji reads the bytes itself
                    // (null entity).
                    shengji(filename, null);

                    return false;
                }
            });
            showDialog.setView(xuanzeWenjianView);
        }
    }

    /**
     * Returns true only when every listed permission is already granted; otherwise asks for the
     * missing ones with request code 2 and returns false.
     */
    private boolean initPermission() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        boolean pass = true;
        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 2);
            pass = false;
        }
        return pass;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks only the first result and ignores the request code, so any granted first
        // permission restarts the upgrade flow.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            gujianshengji();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker (resultCode other than RESULT_OK) does nothing; conversion errors are
        // printed and swallowed, and a null file also leaves the screen unchanged.
        if (requestCode == 0x8889 && resultCode == RESULT_OK) {
            try {
                Uri uri = data.getData();
                DebugLog.E_Z("uri" + uri.toString());

                File file = null;
                // Chooses the URI-to-file conversion by API level, with the Q variant for API 29
                // and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {  //29
                    file = File_Urltools.uriToFileApiQ(this, uri);
                } else {
                    file = File_Urltools.uriToFile(uri, shezhi_gujian_Activity.this);
                }
                if (file != null) {
                    shengji(file.getAbsolutePath(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the upload payload and starts the transfer. Both callers here pass a null entity, so
     * the bytes are read from pathname. Payload bytes that are null or empty, after any
     * decryption, abort with an error toast.
     */
    private void shengji(String pathname, FirwareFileEntity entity) {
        if (entity == null) {
            entity = new FirwareFileEntity();
            byte[] filebytes = ReadXMLUtil.getBytesByFile(pathname);
            // Any path containing "enc", including a directory name, is treated as encrypted. If
            // decryption throws, no payload is kept.
            if (pathname.contains("enc")) {
                try {
                    filebytes = FileEncryptor.decrypt(filebytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    filebytes = null;
                }
            }
            entity.setFilebytes(filebytes);

        } else {
            // For a supplied entity the same "enc" rule is applied to its file name, and a
            // decryption failure clears its bytes.
            if (entity.getFilename().contains("enc")) {
                try {
                    entity.setFilebytes(FileEncryptor.decrypt(entity.getFilebytes()));
                } catch (Exception e) {
                    e.printStackTrace();
                    entity.setFilebytes(null);
                }
            }
        }
        byte[] filebyte = entity.getFilebytes();
        // A fresh dialog replaces the query dialog and starts at 1%. controlBL receives this
        // activity as the progress listener, so updates come back through GenxinGujian as 513
        // messages.
        if (filebyte != null && filebyte.length != 0) {
            progressDialog = MYProgrssDialog.createProgrssDialog(this);
            progressDialog.shows(progressDialog, getString(R.string.StrGengxinGujianPeizhiqi) + "...", 0, 0);
            progressDialog.setprogress(1);
            controlBL.sendWenjianDate(entity, shezhi_gujian_Activity.this);
        } else {
            // This dismisses the dialog left from chaxun, which already ran in onCreate through
            // click.
            progressDialog.dismiss();
            Mytoast.show(shezhi_gujian_Activity.this, "文件格式错误，请检查您的文件是否正确");
        }
    }

    /**
     * Seconds elapsed since the current version query started; reset by chaxun and by messages 1
     * and 2.
     */
    int currentCount = 0;
    private static final int MAX_COUNT = 5; // 设定最大计数值
    private Handler timeoutHandler = new Handler();
    /**
     * Polling tick: with the count starting at 0, runs at 0,1,2,3,4 s raise it to 5, and the run
     * at 5 s finds 5 and posts message 2. It re-posts itself before incrementing, so message 2 or
     * 1 must remove the pending callback to stop it.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // 检查当前计数器的值
            if (currentCount == MAX_COUNT) {
                currentCount = 0;
                handler.sendEmptyMessage(2);

            }
            // 设置下一个Runnable的延迟时间
            timeoutHandler.postDelayed(this, 1000); // 1秒后执行
            currentCount++;
        }
    };
    /**
     * Cleared on the first timeout and never set back, so one activity instance attempts the
     * automatic reconnect at most once.
     */
    boolean ischonglian = true;
    /**
     * Created on the thread that builds the activity, so every message, including those sent from
     * timer threads or Bluetooth callbacks, is handled there and may update the views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case 513:
                        // Any upload report cancels the pending stall timer first; only 4097
                        // starts a new one.
                        if (shengjiTimer != null) {
                            shengjiTimer.cancel();
                        }

                        switch (msg.arg1) {
                            // Progress report: arg2 holds the percentage computed in GenxinGujian.
                            // If the next report takes more than 15 seconds, the timer posts 4098
                            // and the upload is treated as failed.
                            case 4097:
                                if (progressDialog != null) {
                                    progressDialog.setprogress(msg.arg2);
                                }
                                shengjiTimer = new Timer();
                                shengjiTimer.schedule(new TimerTask() {

                                    @Override
                                    public void run() {
                                        Message msg = Message.obtain();
                                        msg.what = 513;
                                        msg.arg1 = 4098;
                                        handler.sendMessage(msg);
                                    }

                                }, 15000);
                                break;

                            // Transfer finished: the bar is set to 100 and the message is chosen
                            // by YuyanUtil.GetIsZhong, Chinese text when it returns true and
                            // English otherwise. No stall timer runs from here on.
                            case 0://结束传送
                                if (progressDialog != null) {
                                    String msgstr = YuyanUtil.GetIsZhong(shezhi_gujian_Activity.this) ? "固件传送成功！配置器请不要断电，正在重新写入程序，请稍后..." : "Firmware transfer succeeded! \"Please do not power down the configurator, writing the program again, please wait...\"";
                                    progressDialog.setprogress(100, false);
                                    progressDialog.setMessage(msgstr);
                                }

                                break;
                            case 4099: //结束传送 数据校验成功
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // The success dialog opens once; the SPP connection is then
                                // destroyed and the connection type reset, and dismissing the
                                // dialog reconnects and closes the screen.
                                if (!showMsgflag) {
                                    showMsgflag = true;
                                    showMsg("升级成功！", 0);

                                    BLESPPUtils bs = BLESPPUtils.getInstance(shezhi_gujian_Activity.this);
                                    bs.onDestroy();
                                    Bluetoothtools.BluetoothType = 0;

                                }
                                break;

                            // Failure from the stall timer and any unrecognised code share this
                            // branch; the failure dialog reconnects when dismissed but keeps the
                            // screen open.
                            case 4098: //结束传送 数据校验失败
                            default:
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                showMsg("升级失败！", 1);
                                break;


                        }
                        break;
                    /************重连************/
                    case 3: {
                        // Reconnect runs on a new thread so the connect calls in duankaichonglain
                        // do not block the handler's thread.
                        if (ischonglian) {
                            ischonglian = false;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    duankaichonglain();
                                }
                            }).start();

                        }


                    }
                    break;
                    case 4://连接成功 开始查询
                        // Sent by the reconnect callback after a successful connection; starts a
                        // fresh query with its own timeout.
                        chaxun();
                        break;
                    /************重连************/
                    case 2://超时未查询到
                        // Timeout branch: stops polling, reports that no firmware was found, then
                        // sends message 3 to attempt the single reconnect.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        currentCount = 0;
                        timeoutHandler.removeCallbacks(myRunnable);
                        banben_TV.setText(getResources().getString(R.string.str_no_controller_firmware));
                        handler.sendEmptyMessage(3);
                        break;
                    case 1:
                        WangluoEntity mywangluoEntity = (WangluoEntity) msg.obj;
                        // The entity built in ReturnVersion carries the version string in its ssid
                        // field and the second string in its pwd field; this branch reads them
                        // back from there.
                        String banbe = mywangluoEntity.getSsid();
                        String lanyauid = mywangluoEntity.getPwd();

                        // Optional rows appear only when their value is non-empty, and nothing
                        // here hides them again, so a later reply without them keeps the earlier
                        // values on screen.
                        if (!StringTool.getIsNull(lanyauid)) {

                            lanyamokuaiTV.setVisibility(View.VISIBLE);
                            lanyamokuaiTV.setText(lanyauid);
                        }
                        if (!StringTool.getIsNull(mywangluoEntity.getRf_modul_ver())) {

                            mukuaiLL.setVisibility(View.VISIBLE);
                            mukuai_TV.setText(mywangluoEntity.getRf_modul_ver());

                        }

                        banben_TV.setText(StringTool.getIsNull(banbe) ? "" : banbe);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A reply ends the timeout: the counter resets and the pending tick is
                        // removed, so message 2 cannot follow.
                        currentCount = 0;
                        timeoutHandler.removeCallbacks(myRunnable);
                        break;


                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * Forwards the found controller to handler as message 1, the same code used for version
     * replies.
     */
    @Override
    public void searchedController(Controller controller) {

        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = controller;
        handler.sendMessage(msg);
    }


    /**
     * Runs on the background thread from message 3 and acts only when BLEType is 1. It rebuilds
     * the SPP helper, drops any old link and connects to the saved address. Only onConnectSuccess
     * reports back, posting message 4; a failed connect leaves the version row showing the
     * not-found text.
     */
    private void duankaichonglain() {

        if (Appstore.BLEType == 1) {
            LogFile.tologfile2("查询固件版本超时", 1);
            BLESPPUtils mBLESPPUtils = BLESPPUtils.getInstance(shezhi_gujian_Activity.this);
            mBLESPPUtils.onCreate();
            mBLESPPUtils.onDisConnect();
            String addr = SharedPreferencesTool.getString(shezhi_gujian_Activity.this, "PEIZHI_Address", "");
            mBLESPPUtils.setmOnBluetoothAction(new BLESPPUtils.OnBluetoothAction() {
                @Override
                public void onSendBytes(byte[] bs) {

                }

                @Override
                public void onReceiveBytes(byte[] bs) {

                }

                @Override
                public void onFinishFoundDevice() {
                }

                @Override
                public void onFoundDevice(BluetoothDevice device) {

                }

                @Override
                public void onConnectSuccess(BluetoothDevice device) {
                    //连接成功
                    handler.sendEmptyMessage(4);

                }

                @Override
                public void onConnectFailed(String address) {
                }
            });
            mBLESPPUtils.connect(addr);

        }
    }

    /**
     * Shows a result dialog; flag 1 selects view style 6, any other value style 5. Both buttons
     * just dismiss, because the reconnect and the optional finish live in the dismiss listener.
     */
    private void showMsg(String msgstr, int flag) {
        final ShowDialog dialog = new ShowDialog(this);
        tianjiachangyong_dialog_view titleView = new tianjiachangyong_dialog_view(this, msgstr, flag == 1 ? 6 : 5);
        titleView.setgone_quxiao();
        titleView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void queding() {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        // After an upload the configurator restarts, so every dismissal reconnects SPP to the
        // saved address; only flag 0 (success) then closes the screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                /*开始重连*/
                String address = SharedPreferencesTool.getString(shezhi_gujian_Activity.this, "PEIZHI_Address", "");
                DebugLog.E_DPID("addr" + address);
                BLESPPUtils mBLESPPUtils = BLESPPUtils.getInstance(shezhi_gujian_Activity.this);
                mBLESPPUtils.onCreate();
                mBLESPPUtils.connect(address);
                if (flag == 0) {//ok
                    finish();
                }

            }
        });
        dialog.setCancelable(false);
        dialog.setView(titleView);
    }

    @Override
    public void ReturnVersion(int scan_result, Object objs, String str0, String str1,
                              String str2) {
        // scan_result == 0 成功
        LogFile.tologfile2("查询到固件版本信息" + objs, 1);
        // Only scan_result 0 yields a message; any other result leaves the timeout runnable
        // running until it raises message 2.
        if (scan_result == 0) {
            final WangluoEntity mywangluoEntity = new WangluoEntity((String) objs, str1);
            mywangluoEntity.setRf_modul_ver(str2);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = mywangluoEntity;
            handler.sendMessage(msg);
        }

    }

    @Override
    public void GenxinGujian(ItemEntity item) {
        Message msg = Message.obtain();
        msg.what = 513;
        msg.arg1 = item.getCode();
        if (item.getCode() == 4097) {
            // Percentage from packet counts, using integer division: packet 37 of 150 gives 3700 /
            // 150 = 24. Other codes leave arg2 at 0.
            msg.arg2 = item.getCurrPktnum() * 100 / item.getTotalPktnum();
        }
        handler.sendMessage(msg);
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}

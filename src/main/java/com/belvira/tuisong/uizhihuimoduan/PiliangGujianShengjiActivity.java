/*
 * Lets a user push one firmware image to every gateway of the current project in a batch, then
 * shows per-gateway progress on a two-column grid. obtainProject loads and sorts the gateways from
 * the server. A firmware file is then picked, either from a server list or from device storage,
 * and setBytes loads it and starts a version query through IOTBatchSendThreadUtil. After that
 * query, the start button runs gujianShengji to send the bytes. The State field (INCEPTION, READY,
 * READYING, UPDATING) chooses between the start button and the progress bar. Replies from the
 * worker, a one-shot timeout and a 100 ms polling timer all reach the UI through the same handler.
 */
package com.belvira.tuisong.uizhihuimoduan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.debug.LogFile;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.ReadXMLUtil;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.SystembarTools;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.listener.GatewayShangbaoListener;
import com.belvira.tuisong.listener.IOTConnectListener;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.XipingTools;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.WeizhiUtil;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareFileEntity;
import com.belvira.tuisong.uixitongzhuangtai.util.FileEncryptor;
import com.belvira.tuisong.uixitongzhuangtai.view.XuanzeGujianView;
import com.belvira.tuisong.uizhihuimoduan.adapter.PiliangGujianShengjiAdapter;
import com.belvira.tuisong.uizhihuimoduan.listener.PiliangGujianShengjianListener;
import com.belvira.tuisong.uizhihuimoduan.util.IOTBatchSendThreadUtil;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.XuanzeWenjianView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.File;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PiliangGujianShengjianListener so the batch worker can report per-gateway results
 * back through updateUI.
 */
public class PiliangGujianShengjiActivity extends jichuActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,PiliangGujianShengjianListener{

    private TitleBarUI titleBarUI;
    private RecyclerView listview;
    private PiliangGujianShengjiAdapter adapter;
    /**
     * Gateway rows shown by the adapter; entries carry per-gateway state, version, progress, a
     * waiting marker (showlod) and a filter flag (isshowflag).
     */
    private List<GatewayEntity> list;

    private int typeflag=0;//0:中心  1:x1 2：x5
    private Button kaishiBT;//开始
    private TextView shengjiWenjianTV;//升级文件
    private TextView dongtaiTV;//动态
    private TextView wanchengTV;//已完成：）
    private TextView weiwanchengTV;//未完成：）
    private CardView shuaixuanCV;//筛选
    private TextView zhutishuomingTV;//主体说明
    private TextView shaixuanTV;//说明
    private ProgressBar jinduPB;//进度
    /**
     * INCEPTION means no usable firmware is loaded yet, so the start button opens the file
     * selection; READY means the query is over and the button starts sending.
     */
    private final int INCEPTION=0;
    private final int READY=1;
    /**
     * READYING and UPDATING both mean work is in progress: setStateUI hides the start button, and
     * onfinish asks for confirmation before leaving.
     */
    private final int READYING=2;
    private final int UPDATING=3;
    private int State=INCEPTION;//状态
    private int chongxinShengjiFlag=0;//重新升级标志
    /**
     * Firmware payload to send, already decrypted when the name contains "enc"; null after a
     * failed load.
     */
    private byte[] bytes;
    /**
     * Version label of the loaded firmware, such as "V2.3", compared against "V" plus each
     * gateway's reported version; stays empty when no version can be read from a local file name.
     */
    private String fileNameStr;
    private IOTBatchSendThreadUtil iotBatchSendThreadUtil;
    /**
     * Single shared timer used for both the one-shot timeout (message 1) and the 100 ms polling
     * (message 2); every new schedule cancels the previous one first.
     */
    private Timer outtimer;

    /**
     * Views must be bound in init before initData, because initData attaches the layout manager
     * and adapter to listview and obtainProject updates the state UI.
     */
    @
    Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.piliang_shengji_activity);
        initTitleBar();
        init();
        initData();
        initClick();
    }

    private void initClick() {
        kaishiBT.setOnClickListener(this);
        shuaixuanCV.setOnClickListener(this);
    }

    private void init() {
        listview = (RecyclerView) findViewById(R.id.listview);
        kaishiBT = (Button) findViewById(R.id.kaishiBT);
        shengjiWenjianTV = (TextView) findViewById(R.id.shengjiWenjianTV);
        dongtaiTV = (TextView) findViewById(R.id.dongtaiTV);
        jinduPB = (ProgressBar) findViewById(R.id.jinduPB);
        wanchengTV = (TextView) findViewById(R.id.wanchengTV);
        weiwanchengTV = (TextView) findViewById(R.id.weiwanchengTV);
        zhutishuomingTV = (TextView) findViewById(R.id.zhutishuomingTV);
        shuaixuanCV = (CardView) findViewById(R.id.shuaixuanCV);
        shaixuanTV = (TextView) findViewById(R.id.shaixuanTV);
    }

    /**
     * Turns on remote mode if needed, creates the adapter over an empty list, then starts loading
     * the project's gateways.
     */
    @Override
    public void initData() {
        lianjieYuancheng();
        list = new ArrayList<>();
        listview.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new PiliangGujianShengjiAdapter(getApplicationContext(), list);
        listview.setAdapter(adapter);
        obtainProject();
    }

    private void initTitleBar() {
        titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
        titleBarUI.goneZhongjianIV();
        titleBarUI.setZhongjianText(getResources().getString(R.string.plan_setting));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                onfinish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {

            }
        });
    }
    /**
     * While a query or upgrade is running (READYING or UPDATING), a confirmation dialog is shown
     * first, and the screen closes only on confirm; in any other state it closes at once.
     */
    private void onfinish(){
        if(State==READYING ||State==UPDATING) {
            showDialog(getString(R.string.StrTuichuPiliangshengji), "", 2,
                new MySwitchListener() {
                    @Override
                    public void queding(Object object) {
                        finish();
                    }

                    @Override
                    public void quxiao() {

                    }
                });
        }else {
            finish();
        }
    }
    /**
     * The back key goes through the same confirmation as the title-bar back icon; super is not
     * called for it, so the default back handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onfinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //*************************以下为联网升级****************************
    private void lianjieYuancheng(){
        final boolean Yuanchengflag = ConfigManager.GetisYuanchengOnly();
        if(!Yuanchengflag){
            yuanchengKaiqi = true;
            ConfigManager.SetYuancheng(true);
            QidongYuancheng();
        }
    }

    /**
     * isshouci suppresses the success toast for the first successful connection, so only later
     * successful results show a message.
     */
    private boolean yuanchengKaiqi = false;
    private boolean isshouci = false;
    private void QidongYuancheng(){
        QidongYuancheng(0,0);
    }
    /**
     * When the connection reports ret 1 and no retry has happened yet (qingqiucishu 0), the IOT
     * state is cleared and one retry is made with httpflag 2 and count 1. Any other result,
     * including a second failure, ends in lianjieJieguoUI.
     */
    private void QidongYuancheng(final int httpflag,final int qingqiucishu){
        YuanchengUtil.Qidong(this, httpflag, new IOTConnectListener() {

            @Override
            public void iotConnect(int ret) {
                // 失败时重试一次
                if(ret==1 && qingqiucishu<1) {
                    YuanchengUtil.IOTClear();
                    int cishu = qingqiucishu+1;
                    QidongYuancheng(2,cishu);
                }else {
                    // Posting through a view runs lianjieJieguoUI on the main thread, since it
                    // touches views and shows a toast.
                    titleBarUI.post(runnable);
                }

            }

            @Override
            public void iotSubscribe(int ret, String clientid) {

            }
        });
    }
    private Runnable runnable=new Runnable() {
        public void run() {
            lianjieJieguoUI();
        }
    };
    /**
     * On a failed connection, remote mode is turned off again and the IOT state cleared. Either
     * way, the title bar is rebuilt and the status bar colour is set to match the remote flag.
     */
    private void lianjieJieguoUI(){
        final boolean iotflag =Appstore.isIOT;
        if(iotflag) {
            if (!isshouci) {
                isshouci = true;
            } else {
                Mytoast.show(this, getResources().getString(R.string.str_connect_success));
            }
        }else {
            ConfigManager.SetYuancheng(false);
            YuanchengUtil.IOTClear();
        }
        shuaxinTitle();
    }
    private void shuaxinTitle(){
        initTitleBar();
        final boolean Yuanchengflag = ConfigManager.GetisYuanchengOnly();
        if(Yuanchengflag){
            SystembarTools.setLopStatBar(this, R.color.bi_0469E0);
        }else {
            SystembarTools.setLopStatBar(this, R.color.bi_009AD3);
        }
    }


    //************************获取工程********************************
    private void obtainProject( ) {
        // A fresh list is assigned here; the adapter keeps its old list until adapter.updata(list)
        // hands it the new one after sorting.
        list = new ArrayList<>();
        // READYING shows the progress bar while the request runs; code 0 with data, a non-zero
        // code, a JSON error and a network error each reset the state to INCEPTION.
        State=READYING;
        setStateUI();
        String projectId = SharedPreferencesTool.getString(this, "projectId", "");// 工程ID

        String fuwuqiweizhi = TiaoshiFuwuqiUtil.getFuwuqiURL(this);
        String url = fuwuqiweizhi + "project/getProjectHouseGateway.action";

        url = url + "?pid=" + projectId;

        MYhttptools myhttptools = new MYhttptools(this, url);
        myhttptools.setIsshowBOX(false);
        myhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {

            @Override
            public void onResponse(JSONObject response, MYProgrssDialog myProgrssDialog) {
                if(response!=null){
                    try {
                        DebugLog.E_Z("-response---"+response.toString());
                        List<String> list_str = new ArrayList<>();
                        if (response.getInt("code")==0) {
                            JSONObject data = response.getJSONObject("data");
                            if(data!=null) {
                                String projectScnstatus = "";
                                if(!data.isNull("projsectScnstatus")){
                                    projectScnstatus = data.getString("projsectScnstatus");
                                }
                                // getJSONArray throws JSONException when "houses" is missing, and
                                // that lands in the catch below, which resets the state.
                                JSONArray houseList = data.getJSONArray("houses");
                                if(houseList!=null){
                                    for (int i = 0; i < houseList.length(); i++) {
                                        JSONObject houseObj = houseList.getJSONObject(i);
                                        int houseid = houseObj.getInt("houseid");
                                        String houseName = houseObj.getString("houseName");
                                        String gatewayAddr = houseObj.getString("gatewayAddr");
                                        String equipmentName = houseObj.getString("equipmentName");
                                        // 同一网关地址只添加一次
                                        if(!list_str.contains(gatewayAddr)) {
                                            list_str.add(gatewayAddr);

                                            GatewayEntity entity = new GatewayEntity();
                                            entity.setHouseId(houseid);
                                            entity.setHouseName(houseName);
                                            // An empty address or the literal text "null" is
                                            // stored as null, so later code can test a single
                                            // empty/null case; testlogo skips such gateways.
                                            if(StringTool.getIsNull(gatewayAddr)|| "null".equalsIgnoreCase(gatewayAddr)){
                                                gatewayAddr =null;
                                            }
                                            entity.setAddress(gatewayAddr);
                                            entity.setEquipmentName(equipmentName);
                                            list.add(entity);
                                        }
                                    }
                                }


                                // Collator uses the default locale's ordering, so house names sort
                                // by language rules rather than by raw character codes.
                                Collections.sort(list,
                                    new Comparator<GatewayEntity>() {
                                        final Collator collator = Collator
                                            .getInstance();

                                        @
                                        Override
                                        public int compare(GatewayEntity lhs,
                                                           GatewayEntity rhs) {
                                            final CollationKey key1 = collator
                                                .getCollationKey(lhs.getHouseName());
                                            final CollationKey key2 = collator
                                                .getCollationKey(rhs.getHouseName());
                                            return key1.compareTo(key2);
                                        }
                                    });
                              adapter.updata(list);
                                State=0;
                                setStateUI();
                            }

                        }else {
                            State=INCEPTION;
                            setStateUI();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        State=INCEPTION;
                        setStateUI();
                    }
                }
            }
        });
        myhttptools.setErrorListener(new MYhttptools.ErrorListener() {

            @Override
            public void Error(Object error, int Errornum) {
                State=INCEPTION;
                setStateUI();
            }
        });

        myhttptools.begin();
    }

    //******************************获取固件********************************
    private void huoquQuanxian(){
        WeizhiUtil.PaichaGrants(PiliangGujianShengjiActivity.this,true, new HttpResponseListener() {

            @Override
            public void onHttpSuccess(Object object) {
                String string = (String) object;
                if(string!=null && string.contains("2")){
                    if("6".equals(ConfigManager.GetAPPVersion())){
                        epcGujianChaxun();
                    }else {
                        showXuanze();
                    }
                }else {
                    Mytoast.show(PiliangGujianShengjiActivity.this, getResources().getString(R.string.UIgujianshengjiwuquanxian));
                    finish();
                }
            }
        });
    }
    /**
     * Builds one Channel per gateway address, with channel type 4, and opens the firmware
     * selection view over them. Callback flag 0 only closes the dialog. Flag 1 closes it and falls
     * back to picking a local file. Flag 2 closes it and loads the chosen FirwareFileEntity
     * through setBytes.
     */
    private void epcGujianChaxun(){
        List<Channel> channelList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Channel channel = new Channel();
            channel.setAddress(list.get(i).getAddress());
            channel.setChannelType(4);
            channelList.add(channel);
        }
        final ShowDialog showDialog =new ShowDialog(this);
        XuanzeGujianView xuanzeview= new XuanzeGujianView(this );
        xuanzeview.setGatewayShangbaoListener(new GatewayShangbaoListener() {
            @Override
            public void sendShangbao(int flag, Object object) {
                switch (flag){
                    case 0:
                        if(showDialog!=null) {
                            showDialog.dismiss();
                        }
                        break;
                    case 1:
                        if(showDialog!=null) {
                            showDialog.dismiss();
                        }
                        showXuanze();
                        break;
                    case 2:
                        if(showDialog!=null) {
                            showDialog.dismiss();
                        }
                        FirwareFileEntity firwareFileEntity = (FirwareFileEntity) object;
                        if(firwareFileEntity!=null){
                            setBytes(null,firwareFileEntity);
                        }
                        break;
                }
            }
        });
        xuanzeview.setMCUflag(1);
        xuanzeview.setChannelList(channelList);
        showDialog.setView(xuanzeview);
    }
    /**
     * On Android 11 and later the system document picker is used and the result arrives in
     * onActivityResult. Older versions first need the storage permission and then use the in-app
     * XuanzeWenjianView file list.
     */
    private void showXuanze(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//android 11
            Uri uri= Uri.parse("content://com.android.externalstorage.documents/document/primary:Download");
            DebugLog.E_Z("=="+uri.toString());
            Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // EXTRA_INITIAL_URI only suggests the Download folder as the starting location; the
            // user can still browse elsewhere.
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
            startActivityIfNeeded(intent, 34953);
            return;
        }
        // When the permission is still missing, the request has already been sent and nothing is
        // shown now; onRequestPermissionsResult calls showXuanze again once it is granted.
        final boolean booleans =initPermission();
        if(!booleans){
            return;
        }
        final ShowDialog showDialog =new ShowDialog(this);
        XuanzeWenjianView xuanzeview= new XuanzeWenjianView(this);
        xuanzeview.setFlag(1);
        xuanzeview.setOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(showDialog!=null) {
                    showDialog.dismiss();
                }
            }
        });
        xuanzeview.setXuanzeClickListener(new XuanzeClickListener() {

            @Override
            public boolean xuanzeClick(String filename, int type) {
                if(showDialog!=null) {
                    showDialog.dismiss();
                }
                setBytes(filename,null);
                return false;
            }
        });
        showDialog.setView(xuanzeview);
    }
    // 请求存储权限
    private boolean initPermission() {
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ArrayList<String> toApplyList = new ArrayList<>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 2);
            return false;
        }
        return true;
    }

    /**
     * The request code is not checked; any result whose first entry is granted reopens the file
     * selection, while a denial leaves the screen as it is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showXuanze();
        }
    }
    /**
     * Loads the firmware either from a server entry (filePath null) or from a local file. A name
     * containing "enc" is decrypted; if decrypting throws, bytes is null, so the file format error
     * is shown and the screen goes back to picking a file.
     * chongxinShengjiFlag is cleared, so a newly chosen file starts a fresh round rather than a
     * retry.
     */
    private void setBytes(String filePath,FirwareFileEntity fileentity){
        String filename="";
        chongxinShengjiFlag =0;
        if (filePath==null) {
            if(fileentity==null){
                return;
            }
            bytes = fileentity.getFilebytes();
            filename = fileentity.getFirwareEntity().getFileName();
            String filename1 = fileentity.getFilename();
            if (filename1.contains("enc")) {
                try {
                    bytes = FileEncryptor.decrypt(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    bytes = null;
                }
            }
            // A server firmware is attached to every gateway entry, while a local file clears that
            // entry field in the else branch below, so the entries always reflect the current
            // source.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setFileEntity(fileentity);
            }
        }else {
            bytes = ReadXMLUtil.getBytesByFile(filePath);
            File file = new File(filePath);
            filename = file.getName();
            if (filename.contains("enc")) {
                try {
                    bytes = FileEncryptor.decrypt(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    bytes = null;
                }
            }
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setFileEntity(null);
            }
        }
        if (bytes != null  ) {
            try {
                fileNameStr="";
                // File names are matched in order, x1 before x5: "fw_x1_x5.bin" gives typeflag 1,
                // "fw_X5.bin" gives 2, and a name with neither gives 0. The handler later uses
                // typeflag to check whether each gateway's hardware matches the file.
                if(filename.contains("x1") || filename.contains("X1")  ){
                    typeflag=1;
                }else  if(filename.contains("x5") || filename.contains("X5") || filename.contains("泰凌")){
                    typeflag=2;
                }else {
                    typeflag=0;
                }

                if(fileentity!=null){
                    fileNameStr = fileentity.getFirwareEntity().getFirewareVersion();
                }else {
                    // For a local file the version comes from the file name. When
                    // StringTool.getBanbenhao finds none, fileNameStr stays empty and no gateway
                    // can match it as already up to date.
                    String fileFirewareVersion=StringTool.getBanbenhao(filename);
                    if(!StringTool.getIsNull(fileFirewareVersion)){
                        fileNameStr="V"+fileFirewareVersion;
                    }
                }

                // Integer division by 1000 gives the size label: 153600 bytes gives "153kb", and
                // typeflag 1 makes it "153kb x1".
                int length = bytes.length / 1000;
                String jtip=length+"kb";
                if(typeflag==1){
                    jtip+=" x1";
                }else  if(typeflag==2){
                    jtip+=" x5";
                }
                shengjiWenjianTV.setText(jtip);
                zhutishuomingTV.setText(fileNameStr);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The state ends as READYING, so the progress bar shows while kaishiJiance queries
            // every gateway's current version; the timeout handler then moves it to READY.
            State=READY;
            kaishiBT.setText(R.string.UIPiliangshengji);
            State=READYING;
            setStateUI();
            kaishiJiance();
        }else {
            State=INCEPTION;
            setStateUI();
            Mytoast.show(this, getString(R.string.StrWenjianGeshiCuowu));
        }
    }
    /**
     * Only READYING and UPDATING show the progress bar instead of the start button; INCEPTION and
     * READY show the button.
     */
    private void setStateUI(){
        if(State==READYING || State==UPDATING) {
            jinduPB.setVisibility(View.VISIBLE);
            kaishiBT.setVisibility(View.GONE);
        }else {
             jinduPB.setVisibility(View.GONE);
            kaishiBT.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = intent.getData();
                DebugLog.E_Z("uri" + uri.toString());
                File uriToFile = null;
                if (Build.VERSION.SDK_INT >= 29){
                    uriToFile = File_Urltools.uriToFileApiQ(this,uri);
                }else {
                    uriToFile = File_Urltools.uriToFile(uri, this);
                }
                if(uriToFile!=null){
                    setBytes(uriToFile.getAbsolutePath(),null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The start button acts by state: INCEPTION begins the permission check and file choice, READY
     * starts sending, and READYING or UPDATING do nothing more. The two global flags are set on
     * every press and are reset only in onDestroy.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kaishiBT:
                if(State==INCEPTION) {
                    huoquQuanxian();
                }else if(State==READY){
                    // setBiaotiUI(0) is called before the gateways are marked state 4, so its done
                    // and undone counts reflect the state the query left.
                    State=UPDATING;
                    setStateUI();
                    setBiaotiUI(0);
                    gujianShengji();
                }
                XipingTools.xipingSet(true);
                ConfigManager.SetPiliangFLAG(true);
                break;
            case R.id.shuaixuanCV:
                showXuanzeBanben();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    /**
     * Writes a CSV with the header houseName,address,ver and one quoted row per gateway that has
     * an address, for example "Room 1","A1","2.3".
     */
    private void testlogo(){
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            GatewayEntity bean = list.get(i);
            if(StringTool.getIsNull(bean.getAddress())){
                continue;
            }
            if(stringBuilder.length()!=0){
                stringBuilder.append("\n");
            }
            stringBuilder.append("\"" + bean.getHouseName()+ "\"");
            stringBuilder.append(",");
            stringBuilder.append("\"" + bean.getAddress() + "\"");
            stringBuilder.append(",");
            stringBuilder.append("\"" + bean.getVer() + "\"");
        }
        String header= "houseName,address,ver";
        String body= header+"\n"+stringBuilder.toString();
        LogFile.toShengchanCSV(body);
    }

    /**
     * Distinct versions reported by gateways during the query, filled in the handler; they become
     * the choices of the version filter besides "all".
     */
    List<String> vers=new ArrayList<>();
    /**
     * Shows a single-choice list of "all" plus every reported version, preselecting the entry
     * equal to the current filter text. On confirm, isshowflag marks the gateways whose version
     * equals the choice, or all of them for "all". That flag limits which gateways are counted,
     * upgraded and offered for retry.
     */
    private void showXuanzeBanben(){
        final ShowDialog showDialog =new ShowDialog(this);
        Showlist showlist=new Showlist(this);
        List<exitm> list2 = new ArrayList<>();
        exitm itm = new exitm();
        itm.name=getString(R.string.all);
        itm.isxianshi=true;
        list2.add(itm);
        for (int i = 0; i < vers.size(); i++) {
            exitm itm1 = new exitm();
            itm1.name=vers.get(i);
            itm1.isclick=false;
            list2.add(itm1);
        }
        String strreset = shaixuanTV.getText().toString().trim();
        if(!StringTool.getIsNull(strreset)){
            for (int i = 0; i < list2.size(); i++) {
                if(list2.get(i).name.equals(strreset)){
                    list2.get(i).isclick=true;
                }else {
                    list2.get(i).isclick=false;
                }
            }
        }
        showlist.setList2(list2);
        showlist.goneQuxiao();
        showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {

            @Override
            public void queding(Object object) {
                if(showDialog!=null) {
                    showDialog.dismiss();
                }
                exitm itm = (exitm) object;
                if(itm==null){
                    return;
                }
                shaixuanTV.setText(itm.name);
                if(getString(R.string.all).equals(itm.name)) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).isshowflag = true;
                        adapter.notifyItemChanged(i);
                    }
                }else {
                    for (int i = 0; i < list.size(); i++) {
                        if(itm.name.equals(list.get(i).getVer())){
                            list.get(i).isshowflag=true;
                        }else {
                            list.get(i).isshowflag=false;
                        }
                        adapter.notifyItemChanged(i);
                    }
                }
                // Mode 1 shows the number of upgradable gateways among those now visible.
                setBiaotiUI(1);
            }

            @Override
            public void quxiao() {
                if(showDialog!=null) {
                    showDialog.dismiss();
                }
            }

        });
        showDialog.setCancelable(false);
        showDialog.setView(showlist);
    }

    //******************************升级******************************
    private void kaishiJiance(){
        for (int i = 0; i < list.size(); i++) {
            //判断是否是重新升级 并且之前已经升级过一次
            if(chongxinShengjiFlag ==1 && list.get(i).getState()==1){
                continue;
            }
            list.get(i).setState(0);
            list.get(i).setProgressnum(0);
            list.get(i).setVer("");
            list.get(i).setShowlod(1);
            adapter.notifyItemChanged(i);
        }
        setBiaotiUI(2);
        if(iotBatchSendThreadUtil==null) {
            iotBatchSendThreadUtil = new IOTBatchSendThreadUtil(list);
        }
        iotBatchSendThreadUtil.setPiliangGujianShengjianListener(this);
        iotBatchSendThreadUtil.chaxunGujian();
        shuaixuanCV.setVisibility(View.VISIBLE);
        setTimeOut(8);
    }
    /**
     * Marks each visible gateway that is not done (1), failed (5) or mismatched (6) as state 4,
     * then sends the bytes to the worker. A 100 ms repeating timer posts message 2 until no
     * gateway remains in state 4. When nothing qualifies, message 2 is sent at once, which ends
     * the round and shows the retry prompt.
     */
    private void gujianShengji(){
        boolean runflag=false;
        for (int i = 0; i < list.size(); i++) {
            if(!list.get(i).isshowflag){
                continue;
            }
            if(list.get(i).getState()==5||list.get(i).getState()==6||
                    list.get(i).getState()==1){
                continue;
            }
            runflag=true;
            list.get(i).setState(4);
            adapter.notifyItemChanged(i);
        }
        if(!runflag){
            handler.sendEmptyMessage(2);
            return;
        }
        if(iotBatchSendThreadUtil==null){
            iotBatchSendThreadUtil=new IOTBatchSendThreadUtil(list);
        }
        iotBatchSendThreadUtil.setPiliangGujianShengjianListener(this);
        iotBatchSendThreadUtil.shengjiGujian(bytes);
        // Locks the same monitor as the synchronized setTimeOut, so replacing outtimer here cannot
        // interleave with a timeout being set from a worker callback.
        synchronized (this) {
            if(outtimer!=null){
                outtimer.cancel();
            }
            outtimer=new Timer();
            outtimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(2);
                }
            },100,100);
        }

    }

    /**
     * Counts visible gateways whose state is neither 1 nor 4. For example, four visible gateways
     * in states 1, 5, 6 and 0 give 3. When the count is positive, a dialog offers a retry round,
     * which keeps finished gateways and queries again, or leaves the screen. When it is zero, no
     * dialog appears.
     */
    private void TishiJixutuisong(){
        int chongxinshengjiCS=0;
        for (int i = 0; i < list.size(); i++) {
            if(!list.get(i).isshowflag){
                continue;
            }
            int state1 = list.get(i).getState();
            if(state1==1 ||state1==4){

            }else {
                chongxinshengjiCS++;
            }
        }
        if(chongxinshengjiCS>0){
            String strTip = "批量升级过程中，"+chongxinshengjiCS+"个网关未升级完成，是否重新升级固件？";
            final ShowDialog showDialog = new  ShowDialog(this );
            tianjiachangyong_dialog_view myprogressdialog = new  tianjiachangyong_dialog_view(this ,strTip,6);
            myprogressdialog.setanniu(getString(R.string.UIChongxishengji),getString(R.string.ui_tuichu));
            myprogressdialog.setClick_Listener(new   tianjiachangyong_dialog_view.on_click_Listener() {

                @Override
                public void queding() {//确定
                    if(showDialog!=null) {
                        showDialog.dismiss();
                    }
                    chongxinShengjiFlag =1;
                    State=READYING;
                    setStateUI();
                    kaishiJiance();
                }

                @
                Override
                public void quxiao() {//取消
                    if(showDialog!=null) {
                        showDialog.dismiss();
                    }
                    finish();
                }
            });
            showDialog.setCancelable(false);
            showDialog.setView(myprogressdialog);
        }
    }
    /**
     * Counts only gateways that pass the version filter. State 0 counts as both upgradable and
     * unfinished, 1 as done, 4 only in the total, and any other state as unfinished. States 0, 1
     * and 5 give total 3, done 1, unfinished 2 and upgradable 1. flag 0 shows done/unfinished, 1
     * shows upgradable, and 2 hides both.
     */
    private void setBiaotiUI(int flag){
        int zonshu=0;
        int yiwancheng=0;
        int weiwancheng=0;
        int kesehngji=0;
        for (int i = 0; i < list.size(); i++) {
             if(!list.get(i).isshowflag){
                continue;
            }
            zonshu++;
            int state = list.get(i).getState();
            switch (state){
                case 0://可升级
                    kesehngji++;
                    weiwancheng++;
                    break;
                case 1://已完成
                    yiwancheng++;
                    break;
                case 4:
                    break;
                case 5://失败
                    weiwancheng++;
                    break;
                case 6://文件不匹配
                    weiwancheng++;
                    break;
                default:
                    weiwancheng++;
                    break;
            }
        }
        dongtaiTV.setText("共计 "+zonshu);
        switch (flag){
            case 0:
                wanchengTV.setText("已完成 "+yiwancheng);
                weiwanchengTV.setText("未完成 "+weiwancheng);
                wanchengTV.setVisibility(View.VISIBLE);
                weiwanchengTV.setVisibility(View.VISIBLE);
                break;
            case 1:
                wanchengTV.setText("可升级 "+kesehngji);
                wanchengTV.setVisibility(View.VISIBLE);
                weiwanchengTV.setVisibility(View.GONE);
                break;
            case 2:
                wanchengTV.setVisibility(View.GONE);
                weiwanchengTV.setVisibility(View.GONE);
                break;
        }
    }

    @
    Override
    public void updateUI(int flag,int position,GatewayEntity gatewayEntity) {
        if(position>=0) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1=position;
            msg.arg2=flag;
            handler.sendMessage(msg);
            if(flag==0){
                setTimeOut(4);
            }
        }
    }
    //*****************超时查询**********************
    private synchronized void setTimeOut(int timeout){
        if(outtimer!=null){
            outtimer.cancel();
        }
        outtimer=new Timer();
        outtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        },timeout*1000L);
    }
    /**
     * Runs on the thread that created the activity, where list, the adapter and views may be
     * changed: what 0 is a per-gateway update, what 1 a timeout, what 2 a progress poll.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@
            NonNull Message msg) {
            switch (msg.what){
                case 0://
                    int position = msg.arg1;
                    int flag=msg.arg2;
                    // For a query reply the reported version is recorded for the filter. The
                    // gateway's isX1flag is then checked against the file's typeflag: 0 accepts
                    // any file, 1 or 17 needs typeflag 0, 2 or 18 needs 1, and 3 or 19 needs 2;
                    // other values are accepted. An unaccepted gateway goes to state 6.
                    if(flag==0) {
                        GatewayEntity gatewayEntity = list.get(position);
                        if (!vers.contains(gatewayEntity.getVer())) {
                            vers.add(gatewayEntity.getVer());
                        }
                        boolean isup=true;
                        int flags = gatewayEntity.isX1flag();
                        switch (flags) {
                            case 0://没有此功能
                                isup=true;
                                break;
                            case 1://非x1，x5，泰凌
                            case 17://非x1，x5，泰凌
                                isup=false;
                                if(typeflag==0) {
                                    isup = true;
                                }
                                break;
                            case 2://x1
                            case 18://x1
                                isup=false;
                                if(typeflag==1) {
                                    isup = true;
                                }
                                break;
                            case 3://x5
                            case 19://x5
                                isup=false;
                                if(typeflag==2) {
                                    isup = true;
                                }
                                break;

                        }
                        if (isup){
                            String ver = gatewayEntity.getVer();
                            // A matching gateway already on this version is marked done:
                            // fileNameStr "V2.3" and a reported "2.3" give state 1, and so does
                            // "v2.3", since case is ignored.
                            if (fileNameStr.equalsIgnoreCase("V"+ver)) {
                                gatewayEntity.setState(1);
                            }
                        }else{
                            gatewayEntity.setState(6);
                        }
                    }
                    // flag 1 refreshes the done and unfinished counts and sets the row's version
                    // to the version being sent.
                    if(msg.arg2==1){
                        setBiaotiUI(0);
                        list.get(position).setVer(fileNameStr);
                    }

                    adapter.notifyItemChanged(position);
                    break;
                case 1://超时
                    if(outtimer!=null){
                        outtimer.cancel();
                    }
                    // Gateways still waiting (showlod 1) when the timeout fires are marked failed
                    // (state 5) and no longer waiting.
                    for (int i = 0; i < list.size(); i++) {
                        //等待中的标记为失败
                        if(list.get(i).getShowlod()==1){
                            list.get(i).setShowlod(0);
                            list.get(i).setState(5);
                            adapter.notifyItemChanged(i);
                        }
                    }
                    // In a retry round, the end of a query goes straight into sending, and the end
                    // of sending returns to READY. In a first round, the query always stops at
                    // READY so the user can filter versions and press start.
                    if(chongxinShengjiFlag ==1) {
                        if(State==READYING){//检测
                             State=UPDATING;
                            setStateUI();
                            setBiaotiUI(1);
                            gujianShengji();
                        }else if(State==UPDATING){//升级
                            State=READY;
                            setStateUI();
                            setBiaotiUI(1);
                        }
                    }else {
                        State=READY;
                        setStateUI();
                        setBiaotiUI(1);
                    }
                    break;
                case 2://刷新结果
                    boolean biaojiflag=false;
                    // Rows in state 4 or 3 are redrawn so their progress moves; any gateway still
                    // in state 4 keeps the round running.
                    for (int i = 0; i < list.size(); i++) {
                        if(list.get(i).getState()==4){
                            biaojiflag=true;
                            adapter.notifyItemChanged(i);
                            continue;
                        }
                        if(list.get(i).getState()==3){
                            adapter.notifyItemChanged(i);
                            continue;
                        }
                    }
                    // With no gateway in state 4, polling stops, the final counts are shown and
                    // the retry prompt is offered.
                    if(!biaojiflag) {//已完成
                        if(outtimer!=null){
                            outtimer.cancel();
                        }
                        DebugLog.E_Z("-刷新进度---");
                        State=READY;
                        setStateUI();
                        setBiaotiUI(0);

                        //提示选择-》是否继续推送,
                        TishiJixutuisong();
                    }
                    break;
            }
            return false;
        }
    });

    @
    Override
    protected void onDestroy() {
        super.onDestroy();
        XipingTools.xipingSet(false);
        //联网取消
        if(yuanchengKaiqi) {
            ConfigManager.SetYuancheng(false);
            YuanchengUtil.IOTClear();
        }
        ConfigManager.SetPiliangFLAG(false);
        if(outtimer!=null){
            outtimer.cancel();
        }
        handler.removeMessages(0);
        if(iotBatchSendThreadUtil!=null){
            iotBatchSendThreadUtil.Clear();
        }
    }
    /**
     * Besides the base refresh, reapplies the title bar background.
     */
    @
    Override
    public void
    refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}

/*
 * Lists the YinxiangFenquEntity records kept by YinxiangFenquService in a swipe list and handles
 * the row and swipe buttons for binding, replacing, checking and deleting equipment. Binding and
 * unbinding go through YidajiaGongnengUtil, which reports back through jiebangonPeizhiYinxiang;
 * the fields addfenquid and isadd carry the target id and the add-or-update mode from the click to
 * that callback, so they must be set before the util is called. A bind that succeeds saves the
 * entity, runs a query and then opens YinxiangFenquShezhiXiugaiActivity with request 1001, and the
 * result of that request reloads the list. The public static flags istuisong and isshangchuan
 * decide whether leaving the screen first asks to push and then upload, asks only to upload, or
 * just finishes.
 */
package com.belvira.tuisong.uixiaoduyinxiang;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.belvira.R;
import com.belvira.entity.ChuaxunEntity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.ZhongDuanHuidiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.ChannelParamUtil;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.tools.YidajiaGongnengUtil;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.tuisong.uixiaoduyinxiang.adapter.YinxiangFenquAdapter;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements YinxiangListener so that each YidajiaGongnengUtil created here can call
 * jiebangonPeizhiYinxiang, and it is the adapter's click listener, so every row and swipe button
 * ends up in onClick.
 */
public class YinxiangFenquShezhiActivity extends jichuActivity implements View.OnClickListener, YidajiaGongnengUtil.YinxiangListener {

    /**
     * These are static, so they outlive any one instance; init clears both on each onCreate. When
     * both are true, istuisong wins and the push prompt is shown.
     */
    public static boolean isshangchuan, istuisong;
    private TitleBarUI titleBarUI;
    private SwipeListView listView;
    private YinxiangFenquService yinxiangFenquService;
    private YinxiangFenquItemService yinxiangFenquItemService;
    private List<YinxiangFenquEntity> list;
    private YinxiangFenquAdapter adapter;
    /**
     * Intent extra key; when it is true, initent starts the add flow as soon as the screen is
     * built.
     */
    public static final String YINXIANGFENQUCHUSHI = "YINXIANGFENQUCHUSHI";
    /**
     * True makes the bind callback insert a new entity; false makes it load and update the stored
     * one.
     */
    private boolean isadd = false;
    /**
     * Fenqu id that the current bind, replace or delete acts on. It is shared by onClick, the
     * request 6 result and the bind callback.
     */
    private int addfenquid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenqu_shezhi);

        // init must run first, because initData needs listView and yinxiangFenquService, and both
        // are set up in init.
        init();
        initData();
        initclick();
    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.TitleBarUI);
        titleBarUI.setZhongjianText("");
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.ic_tianjia);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void youbian() {
                tianjia();
            }

            @Override
            public void zuobian() {
                // Uses the same order as onKeyDown: a pending push prompt comes before an upload
                // prompt, and only with neither set does the screen close.
                if (istuisong) {
                    showTishi(0);
                } else if (isshangchuan) {
                    showTishi(1);
                } else {
                    finish();
                }
            }

            @Override
            public void zhongjian() {

            }
        });
    }

    /**
     * With isadd false, addfenquid keeps whatever value the caller set, as onClick does for a row
     * with empty equipment.
     */
    private void showYinxiang(boolean isadd) {
        YidajiaGongnengUtil yidajiaGongnengUtil = new YidajiaGongnengUtil(this);
        yidajiaGongnengUtil.setYinxiangListener(this);
        // When isErrorHouseid() returns false, a toast is shown and nothing else happens; isadd
        // and addfenquid are left unchanged.
        if (!yidajiaGongnengUtil.isErrorHouseid()) {
            YinxiangFenquShezhiActivity.this.showToast(getResources().getString(R.string.msg_sahngchaun));
            return;
        }
        this.isadd=isadd;
        if (isadd) {
            // The default id is max + 1, but the first entity with empty equipment is reused
            // instead. Example: ids 1, 2, 3 with id 2 empty gives addfenquid 2, not 4.
            addfenquid = yinxiangFenquService.GetMaxId() + 1;
            list = yinxiangFenquService.GetAllYinxiangFenquEntity();
            for (int i = 0; i < list.size(); i++) {
                YinxiangFenquEntity yinxiangFenquEntity = list.get(i);
                if (StringTool.getIsNull(yinxiangFenquEntity.getEquipment())) {
                    addfenquid = yinxiangFenquEntity.getFenquId();
                    break;
                }
            }
        }
        // Passes -1 as the last argument, while the replace button passes the entity's spare1
        // value.
        yidajiaGongnengUtil.tianjiaYinxiang(this, String.valueOf(addfenquid), -1);
    }

    private void tianjia() {
        showYinxiang(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the edit screen; the list reloads whatever the resultCode is.
        if (1001 == requestCode) {
            initData();
        } else if (6 == requestCode && resultCode == RESULT_OK) {
            // Request 6 reads the trimmed "code" extra and "pubScene" (default 0) and binds them
            // to addfenquid. The fifth argument is 0 here, where the delete button passes 1.
            String mEquipment = data.getExtras().getString("code").trim();
            int pinleiinfo = data.getIntExtra("pubScene", 0);
            YidajiaGongnengUtil yidajiaGongnengUtil = new YidajiaGongnengUtil(this);
            yidajiaGongnengUtil.setYinxiangListener(this);
            yidajiaGongnengUtil.quedingBangdingorJiebang(mEquipment, pinleiinfo, 0, String.valueOf(addfenquid), 0, 0);
        }
    }

    private void initclick() {

    }

    private void init() {
        initTitle();

        listView = (SwipeListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        // 设置滑动删除的位置
        int mRight = PhoneTools.getAPPwidth(this) / 5 * 3;
        listView.setmRightViewWidth(mRight);
        yinxiangFenquService = new YinxiangFenquService();
        yinxiangFenquItemService = new YinxiangFenquItemService();
        // Resets the static prompt flags so that values left by an earlier instance do not trigger
        // the exit prompts.
        istuisong = false;
        isshangchuan = false;
        // Runs last, because tianjia needs yinxiangFenquService, which is created just above.
        initent();
    }

    private void initent() {
        boolean tianjia = getIntent().getBooleanExtra(YINXIANGFENQUCHUSHI, false);
        if (tianjia) {
            tianjia();
        }
    }

    @Override
    public void initData() {
        // The list field is the same reference handed to the adapter, so the row positions that
        // onClick reads from view tags index into the data that is shown.
        list = yinxiangFenquService.GetAllYinxiangFenquEntity();
        adapter = new YinxiangFenquAdapter(this, list);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a prompt is pending, the method returns false and does not pass the key to super.
        // Otherwise it finishes and still falls through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (istuisong) {
                showTishi(0);
                return false;
            } else if (isshangchuan) {
                showTishi(1);
                return false;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * flag 1 shows the upload prompt; any other value shows the push prompt. Cancel always closes
     * the screen without pushing or uploading, and confirm runs shangchuan or tuisong.
     */
    private void showTishi(final int flag) {
        final ShowDialog showDialog = new ShowDialog(this);
        tianjiachangyong_dialog_view view = null;
        String tishi = this.getResources().getString(R.string.push_huilu_tishi);
        if (flag == 1) {
            tishi = this.getResources().getString(R.string.qiangshangchuan2);
        }
        view = new tianjiachangyong_dialog_view(this, tishi, 5);
        if (flag == 1) {
            view.setanniu(this.getResources().getString(R.string.act_main_upload), this.getResources().getString(R.string.jixu_peizhi));
        } else {
            view.setanniu(this.getResources().getString(R.string.push), this.getResources().getString(R.string.Bupush));
        }
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                YinxiangFenquShezhiActivity.this.finish();
            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (flag == 1) {
                    shangchuan();
                } else {
                    tuisong();
                }
            }
        });
        showDialog.setView(view);

    }

    private void tuisong() {
        ChannelManager channelManager = new ChannelManager();
        // This local list shadows the field list, so the adapter's data is not touched.
        List<huilu> list = new ArrayList<huilu>();
        List<Channel> channelEntityS = channelManager.GetAllChannelsG();
        for (Channel channelentity : channelEntityS) {

            huilu huilu = new huilu();
            huilu.setName(channelentity.getName());
            huilu.setDizhi(channelentity.getAddress());
            huilu.setLeixing(channelentity.getChannelType() + "");
            huilu.setId(channelentity.getChannelId());
            list.add(huilu);
        }
        // With no channels, the method returns silently and the screen stays open, and no upload
        // follows.
        if (list.size() == 0) {
            return;
        }

        // When BluetoothType is 0 and GetisYuancheng() is false, a dialog is shown and the push
        // stops.
        if (Bluetoothtools.BluetoothType == 0) {
            if (!ConfigManager.GetisYuancheng()) {
                YtlAppliction.getInstance().showDialog2(this.getResources().getString(R.string.StrPeizhiguanliqiDuankai), 0);
                return;
            }
        }
        final tuisong_tools tuisongtools = new tuisong_tools(this, list);
        tuisongtools.setTuisongZongjieListener(new TuisongZongjieListener() {
            @Override
            public void TuisongZongjie(boolean issucesse) {
                DebugLog.E_Z("---推送流程结束---");
                shangchuan();
            }
        });
        tuisongtools.tuisong();
    }

    private void shangchuan() {
        // When PanduanTishi returns true, its listener is left to close the screen and no upload
        // is tried here.
        boolean pan = ChannelParamUtil.PanduanTishi(this, new ZhongDuanHuidiaoListener() {
            @Override
            public void jixunzhixing(int flag) {
                YinxiangFenquShezhiActivity.this.finish();
            }
        });
        if (pan) {
            return;
        }
        XiangmuManager xiangmuManager = new XiangmuManager();
        FangjianManager fangjianmanager = new FangjianManager();
        xiangmu xiang = xiangmuManager.select_ByDefault();
        if (xiang == null) {
            YinxiangFenquShezhiActivity.showToast(this, getResources().getString(R.string.mei_xiangmu));
            return;
        }
        // An upload only goes ahead when the default xiangmu has a fangjian id; otherwise the push
        // prompt text is shown as a toast.
        if (!commonTool.getIsNull(xiang.getFangjianid())) {
            fangjian f = fangjianmanager.select_entity(Integer.valueOf(xiang.getFangjianid()));
            DebugLog.E_Z("f===" + f.toString());
            showd(f);
        } else {
            YinxiangFenquShezhiActivity.showToast(this, getResources().getString(R.string.push_huilu_tishi));
        }
    }

    private void showd(fangjian f) {
        DebugLog.E_Z("备份开始---");
        // Makes the backup with beifen(false) before the upload request is built.
        HuiFuFile_Util huiFuFile_Util = new HuiFuFile_Util(this);
        huiFuFile_Util.beifen(false);
        DebugLog.E_Z("备份结束---");
        String fuwuqiURl = TiaoshiFuwuqiUtil.getFuwuqiURL(this);
        // The endpoint is the server URL from TiaoshiFuwuqiUtil with "file/upconfig.action"
        // appended.
        MYhttptools httptools = new MYhttptools(this, fuwuqiURl + "file/upconfig.action");
        httptools.setUploadSucsessListener(new MYhttptools.uploadSucsessListener() {
            @Override
            public void uploadSucsess(fangjian f) {
                YinxiangFenquShezhiActivity.this.finish();
            }
        });
        try {
            // A fangjian whose flag is 2 uses the two-argument shangchuan overload with true.
            if (f.getFlag() == 2) {
                httptools.shangchuan(f, true);
            } else {
                httptools.shangchuan(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuti_LL:
                // Each button's tag holds its row position as a boxed int, which is unboxed here
                // to index list.
                int position1 = (int) v.getTag();
                YinxiangFenquEntity yinxiangFenquEntity3 = list.get(position1);
                // A row with no equipment starts a bind to its own id with isadd false. A bound
                // row opens the edit screen instead.
                if (StringTool.getIsNull(yinxiangFenquEntity3.getEquipment())) {
                    addfenquid = yinxiangFenquEntity3.getFenquId();
                    showYinxiang(false);
                } else {
                    Intent intent = new Intent(YinxiangFenquShezhiActivity.this, YinxiangFenquShezhiXiugaiActivity.class);
                    intent.putExtra("YINXIANGID", yinxiangFenquEntity3.getFenquId());
                    startActivityForResult(intent, 1001);
                }
                break;
            case R.id.JianchaTV:
                int position = (int) v.getTag();
                YinxiangFenquEntity yinxiangFenquEntity2 = list.get(position);
                showXiandu(yinxiangFenquEntity2);
                break;
            case R.id.item_right_tihuan_saomiao:
                // Replacing binds new equipment to the same id as an update. spare1 is passed when
                // it is set and is 0 otherwise.
                int postion = (int) v.getTag();
                YinxiangFenquEntity yinxiangFenquEntity = list.get(postion);
                addfenquid = yinxiangFenquEntity.getFenquId();
                isadd = false;
                YidajiaGongnengUtil yidajiaGongnengUtil = new YidajiaGongnengUtil(this);
                yidajiaGongnengUtil.setYinxiangListener(this);
                int spare = 0;
                if (!StringTool.getIsNull(yinxiangFenquEntity.getSpare1())) {
                    spare = Integer.parseInt(yinxiangFenquEntity.getSpare1());
                }
                yidajiaGongnengUtil.tianjiaYinxiang(this, String.valueOf(addfenquid), spare);
                break;
            case R.id.item_right_chanchu_saomiao:
                int pos = (int) v.getTag();
                YinxiangFenquEntity yinxiangFenquEntity1 = list.get(pos);
                addfenquid = yinxiangFenquEntity1.getFenquId();
                // A row with no equipment is deleted at once, together with its items. A bound row
                // is unbound first with 1 in the fifth position, and the jiebang 1 branch of the
                // callback then deletes it.
                if (StringTool.getIsNull(yinxiangFenquEntity1.getEquipment())) {
                    yinxiangFenquService.DeleteSet(addfenquid);
                    yinxiangFenquItemService.DeleteFenquId(addfenquid);
                    initData();
                } else {
                    YidajiaGongnengUtil yidajiaGongnengUtil1 = new YidajiaGongnengUtil(this);
                    yidajiaGongnengUtil1.setYinxiangListener(this);
                    int spare1 = 0;
                    if (!StringTool.getIsNull(yinxiangFenquEntity1.getSpare1())) {
                        spare1 = Integer.parseInt(yinxiangFenquEntity1.getSpare1());
                    }
                    yidajiaGongnengUtil1.quedingBangdingorJiebang(yinxiangFenquEntity1.getEquipment(), 0, spare1, String.valueOf(addfenquid), 1, 0);
                }
                break;
        }

    }

    private void showXiandu(YinxiangFenquEntity yinxiangFenquEntity) {

        // Returns when equipment is empty, so the dialog only opens for entries whose equipment is
        // set.
        if (StringTool.getIsNull(yinxiangFenquEntity.getEquipment())) {
            return;
        }
        int querycode = 0;
        String mac = "";
        // spare2 is split on "-": "12-xyz" gives querycode 12 and mac "xyz". With fewer than two
        // parts, the defaults 0 and "" stay, and any parts after the second are ignored.
        if (!StringTool.getIsNull(yinxiangFenquEntity.getSpare2())) {
            String spare2s[] = yinxiangFenquEntity.getSpare2().split("-");
            if (spare2s.length >= 2) {
                querycode = Integer.parseInt(spare2s[0]);
                mac = spare2s[1];
            }
        }
        final ShowDialog showDialog = new ShowDialog(this);
        XiaoduXinxiView xiaoduXinxiView = new XiaoduXinxiView(this, yinxiangFenquEntity.getEquipment());
        xiaoduXinxiView.startChaxun(querycode);
        xiaoduXinxiView.setMac(mac);
        xiaoduXinxiView.setSwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object mMac) {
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
        showDialog.setView(xiaoduXinxiView);
    }

    @Override
    public void jiebangonPeizhiYinxiang(int code, int jiebang, String equipment) {
        // jiebang 0 handles bind results and 1 handles unbind results. A non-zero code changes
        // nothing in either case.
        if (jiebang == 0) {
            if (code == 0) {
                YinxiangFenquEntity yinxiangFenquEntity = new YinxiangFenquEntity();
                yinxiangFenquEntity.setFenquId(addfenquid);
                // Example: addfenquid 4 gives the name "音箱分区4". When isadd is false, this new
                // object is replaced by the stored entity, so the name and address set here are
                // dropped.
                yinxiangFenquEntity.setName("音箱分区" + addfenquid);
                yinxiangFenquEntity.setAlllightsaddr(XuniKaiguanTools.getVirtualAddr());
                if (!isadd) {
                    yinxiangFenquEntity = yinxiangFenquService.GetYinxiangFenquEntity(addfenquid);
                }
                yinxiangFenquEntity.setEquipment(equipment);
                if (isadd) {
                    yinxiangFenquService.AddYinxiangFenquEntity(yinxiangFenquEntity);
                } else {
                    yinxiangFenquService.UpdateYinxiangFenquEntity(yinxiangFenquEntity);
                }
                YidajiaGongnengUtil yidajiaGongnengUtil = new YidajiaGongnengUtil(this);
                yidajiaGongnengUtil.setChaxunQuyuYinxiangListener(new YidajiaGongnengUtil.ChaxunQuyuYinxiangListener() {
                    @Override
                    public void ChaxunQuyuYinxiang(int code, ChuaxunEntity rescallback) {
                        initData();
                        Intent intent = new Intent(YinxiangFenquShezhiActivity.this, YinxiangFenquShezhiXiugaiActivity.class);
                        intent.putExtra("YINXIANGID", addfenquid);
                        startActivityForResult(intent, 1001);
                    }
                });
                yidajiaGongnengUtil.chaxunJK();
            }
        } else if (jiebang == 1) {
            if (code == 0) {
                // Deletes the entity and its items only after the unbind reports code 0.
                yinxiangFenquService.DeleteSet(addfenquid);
                yinxiangFenquItemService.DeleteFenquId(addfenquid);
                initData();
            }
        }
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}

/*
 * Edits one gateway-side control mode. The kind comes from the KONGZHIMOSHIFLAG extra, and any
 * stored copy is loaded from the local tables by KONGZHIMOSHIID. Each kind gets its own list of
 * selectable rows (scenes, sensors, delays, conditions, states) in a fixed order. Saving validates
 * those rows into a ConModelEntity and sends it through SmartSwitchUtil; everything after that
 * runs as messages on one Handler. A send success starts an environment-parameter push, then the
 * entity is written locally and the screen finishes after a final prompt. The row builders and the
 * validators share positions in the same list, so the order of putdata calls must match the get(n)
 * reads.
 */
package com.belvira.tuisong.uikongzhimoshi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.xuanzeadapter;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.listener.ShuaxinListener;
import com.belvira.tuisong.listener.TuisongHuanjingcanshuListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.ControlModelChanneManager;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TongxunServerUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uikongzhimoshi.adapter.KongzhiMoshiXuanzeAdapter;
import com.belvira.tuisong.uikongzhimoshi.entity.UIHuanjingSmartSwitchEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.UIXuanzeShuxingEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.uikongzhimoshi.listener.CheckBoxClickListener;
import com.belvira.tuisong.uikongzhimoshi.listener.XuanzeShuxingListener;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.uikongzhimoshi.util.SmartSwitchUtil;
import com.belvira.tuisong.uikongzhimoshi.view.ChufaChangjingKaiguanView;
import com.belvira.tuisong.uikongzhimoshi.view.DuibiKongzhiMoshiView;
import com.belvira.tuisong.uikongzhimoshi.view.DuohongwaiJinzhiView;
import com.belvira.tuisong.uikongzhimoshi.view.SmartSwitchXuanzeView;
import com.belvira.tuisong.uikongzhimoshi.view.WenxinJienengView;
import com.belvira.tuisong.uixiaoduyinxiang.util.HuanyingyuHttpUtil;
import com.belvira.tuisong.uixiaoduyinxiang.view.HujiaoYinxiangView;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;
import com.belvira.tuisong.uizhihuimoduan.TiaojianShezhiActivity;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.AutoGridView;
import com.belvira.view.AutoListView;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives gateway send and query results through GatewayShebeiListener, and row checkbox taps and
 * row selections through the adapter callbacks. Every gateway result is turned into a Handler
 * message, so all UI changes happen on the main thread.
 */
public class KongzhiMoshiActivity extends jichuActivity implements View.OnClickListener, GatewayShebeiListener, CheckBoxClickListener, XuanzeShuxingListener {

    /**
     * Number of one-second ticks myRunnable counts before it posts message 2 as a timeout.
     */
    private static final int MAX_COUNT = 8;
    private AutoListView ListView;
    /**
     * Rows for the current mode, rebuilt by each mode builder through putdata. The set* validators
     * read them back by position, so a builder and its validator must agree on the order.
     */
    private List<UIXuanzeShuxingEntity> list;
    private KongzhiMoshiXuanzeAdapter adapter;
    private Button baocunBT;
    private ControlModelManager controlModelManager;
    private ControlModelItemManager controlModelItemManager;
    /**
     * Stored copy loaded in initData, or null when nothing matched the id. SetSQL updates this
     * same object in place rather than a new one.
     */
    private ConModelEntity conModelEntity;
    /**
     * Mode kind from the intent, 6 when absent. It selects the builder in setView, the validator
     * in baocun, the decoder in ChaxunShebei and the default name in getname.
     */
    private int flag;
    /**
     * Id of the stored mode being edited, or -1 for a new one. When it is -1 and conModelEntity is
     * also null, SetSQL inserts instead of updating, and baocun sends GetMaxId()+1 as the id.
     */
    private int kongzhiMoshiID;
    /**
     * Item rows loaded for the stored mode. The restore branch in showDuibi uses them to tick
     * sensors again.
     */
    private List<ConModelItemEntity> conModelItemEntities;
    private TextView shuomingTV;
    private AutoGridView tianjiahuiluGridView;
    private ChannelManager channelManager;
    private SensorManager sensorManager;
    /**
     * Sensor choices shown in the grid by setXuanzeAdapter. Each ispitch_on flag decides whether
     * that sensor becomes an item of the saved entity.
     */
    private ArrayList<huilu> list2;
    private xuanzeadapter adapter2;
    private LinearLayout XuanzeLL, Add_LL;
    private QuyuZhuangtaiService quyuZhuangtaiService;
    private TiaojianManager tiaojianManager;
    private CheckBox lidiancheckBox;
    private SmartSwitchUtil smartSwitchUtil;
    private SceneManager sceneManager;
    /**
     * Latest 15-second fallback started by TuisongSSHuanjing or ShezhiShangbao. Handler case 513
     * and the push callback cancel it.
     */
    private Timer timer;
    private ControlModelChanneManager controlModelChanneManager;
    private SmartSwitchXuanzeView smartSwitchXuanzeView;
    /**
     * Previous row list, kept when a builder rebuilds list. showDuibi compares against it, and its
     * restore branch copies it back row by row.
     */
    private List<UIXuanzeShuxingEntity> listbuf;
    private TitleBarUI titleBarUI;
    private MYProgrssDialog progressDialog;
    /**
     * Entity last sent by baocun, or the one decoded from a gateway query in ChaxunShebei. Message
     * 1 redraws from it, message 3 writes it locally, and panduanShowTishi reads its kind and
     * time.
     */
    private ConModelEntity baocunentity;
    /**
     * Reset to zero whenever a wait starts or ends, so the next wait gets the full eight ticks.
     */
    private int currentCount = 0; // 超时计数（秒）
    /**
     * Main-thread handler that runs myRunnable once a second.
     */
    private Handler timeoutHandler = new Handler();
    /**
     * Trace of one wait: posted with the count at 0, it sees 0 to 7 on its first eight runs and 8
     * on the ninth, about eight seconds later. It then resets the count and posts message 2.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentCount == MAX_COUNT) {
                currentCount = 0;
                handler.sendEmptyMessage(2);
            }// 超时
            // Rescheduled even after a timeout fires; only removeCallbacks in the handler cases
            // stops the loop.
            timeoutHandler.postDelayed(this, 1000);// 每秒执行一次runnable.
            currentCount++;
        }
    };

    /**
     * Message codes: 1 redraws after a gateway query, 2 and 4 report a timeout, 3 means the
     * environment push ended so save locally, 5 finishes, 7 reloads, 8 means the send was accepted
     * so start the push, 513 ends a report query, and 769 shows the final push prompt. Exceptions
     * in any branch are printed and swallowed. Returning false also lets the Handler's own
     * handleMessage run.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // The wait is stopped before redrawing, so the runnable cannot post a
                        // timeout over the refreshed rows.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        currentCount = 0;
                        timeoutHandler.removeCallbacks(myRunnable);
                        // setView with display flag 0, so the builders move the current rows into
                        // listbuf before rebuilding from the decoded entity.
                        setView(baocunentity);
                        break;
                    case 2:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        currentCount = 0;
                        timeoutHandler.removeCallbacks(myRunnable);
                        showToast(getResources().getString(R.string.over_time));
                        break;
                    case 3:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        currentCount = 0;
                        timeoutHandler.removeCallbacks(myRunnable);
                        showToast(getResources().getString(R.string.str_setup_succeed));

                        // The local write happens only after the environment push reports back or
                        // its 15-second fallback fires, never directly on send success.
                        SetSQL(baocunentity);
                        // The change is recorded through ConfigManager and UP_version, and the
                        // settings view, if one is alive, reloads its data.
                        ConfigManager.UpdateDataSign(1);
                        UP_version.UP_version_save(KongzhiMoshiActivity.this, true);
                        if (shezhi_view.view != null) {
                            shezhi_view.view.initData();
                        }

                        // Decides whether a call prompt comes first; every path ends by posting
                        // 769.
                        panduanShowTishi();
                        break;
                    case 4:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        currentCount = 0;
                        timeoutHandler.removeCallbacks(myRunnable);
                        showToast(getResources().getString(R.string.over_time));
                        break;
                    case 5:
                        finish();
                        break;
                    case 7:
                        initData();
                        break;
                    case 8:
                        currentCount = 0;
                        // The gateway accepted the send. The eight-second wait stops here because
                        // the push that follows uses its own 15-second Timer.
                        timeoutHandler.removeCallbacks(myRunnable);

                        // Continues the save chain: TuisongSSHuanjing ends by posting message 3.
                        TuisongSSHuanjing();
                        break;
                    case 513:
                        // Message 513 can come from the 15-second timer or from the query
                        // callback. Cancelling the timer here keeps it from firing after the
                        // callback already arrived.
                        if (timer != null)
                            timer.cancel();
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        // The row whose checkbox started the report query travels in msg.obj.
                        UIXuanzeShuxingEntity uiXuanzeShuxingEntity = (UIXuanzeShuxingEntity) (msg.obj);
                        tanTishixinxi(uiXuanzeShuxingEntity);

                        break;
                    case 769:
                        // After the push prompt, JianchaXiangmu posts 5, which closes the
                        // activity.
                        ControlModelUtil.tishiTuisong(KongzhiMoshiActivity.this, new FinishListener() {
                            @Override
                            public void tofinish() {
                                JianchaXiangmu(baocunentity);
                            }
                        });
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * Filled by ChaxunShebei with ids the gateway reported but no local mode of this kind has.
     * baocun sends its keys as delete ids; null means nothing to delete.
     */
    private Map<Integer, String> delmaps = null;// 网关上有而本地没有的控制模式，保存时删除

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kongzhi_moshi2);
        init();
        initent();
        initData();
        click();
    }

    private void initent() {
        Intent intent = getIntent();
        // Missing extras give kind 6 and id -1, which means a new mode of that kind.
        flag = intent.getIntExtra("KONGZHIMOSHIFLAG", 6);
        kongzhiMoshiID = intent.getIntExtra("KONGZHIMOSHIID", -1);
    }

    private void init() {
        initTitle();
        ListView = (AutoListView) this.findViewById(R.id.ListView);
        smartSwitchXuanzeView = (SmartSwitchXuanzeView) this.findViewById(R.id.smartSwitchXuanzeView);
        baocunBT = (Button) this.findViewById(R.id.baocunBT);
        shuomingTV = (TextView) this.findViewById(R.id.shuomingTV);
        tianjiahuiluGridView = (AutoGridView) this.findViewById(R.id.tianjiahuiluGridView);
        XuanzeLL = (LinearLayout) this.findViewById(R.id.XuanzeLL);
        Add_LL = (LinearLayout) this.findViewById(R.id.Add_LL);
        controlModelManager = new ControlModelManager();
        controlModelItemManager = new ControlModelItemManager();
        controlModelChanneManager = new ControlModelChanneManager();
        sensorManager = new SensorManager();
        channelManager = new ChannelManager();
        sceneManager = new SceneManager();
        tiaojianManager = new TiaojianManager();
        quyuZhuangtaiService = new QuyuZhuangtaiService();
        smartSwitchUtil = new SmartSwitchUtil(this);
    }

    @Override
    public void initData() {
        // Only the first match is used. With no match, conModelEntity keeps its current value
        // (null on first load), and the builders show empty rows.
        ArrayList<ConModelEntity> aConModelEntitys = controlModelManager.GetAllConModelEntitysByID(kongzhiMoshiID);
        if (aConModelEntitys != null && aConModelEntitys.size() > 0) {
            conModelEntity = aConModelEntitys.get(0);
            // A control model id of 0 counts as not stored, so no items or sensor rows are loaded
            // for it.
            if (conModelEntity != null && conModelEntity.getControlmodelid() != 0) {
                conModelItemEntities = controlModelItemManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid());
                if (conModelItemEntities != null && conModelItemEntities.size() > 0)
                    conModelEntity.setList(conModelItemEntities);

                List<ConModelItemEntity> scadas = controlModelChanneManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid());
                if (scadas != null && scadas.size() > 0) {
                    conModelEntity.setSensorlist(scadas);
                }
            }

            // A saved display name in spare2 wins; otherwise getname builds a unique default.
            if (!StringTool.getIsNull(conModelEntity.getSpare2()))
                smartSwitchXuanzeView.setName(conModelEntity.getSpare2(), kongzhiMoshiID);
            else
                smartSwitchXuanzeView.setName(getname(), kongzhiMoshiID);
        } else {
            smartSwitchXuanzeView.setName(getname());
        }

        // listbuf is reset, so the first build has no previous rows. Passing 1 makes every row
        // copy its chosen position and value into xiabiaobuf and xuanzhongbuf.
        listbuf = new ArrayList<UIXuanzeShuxingEntity>();
        setView(conModelEntity, 1);
    }

    /**
     * Redraw after a gateway query. Display flag 0 leaves xiabiaobuf and xuanzhongbuf unset and
     * lets kind 6 move the current rows into listbuf.
     */
    private void setView(ConModelEntity conModelEntity2) {
        setView(conModelEntity2, 0);

    }

    /**
     * Dispatches on the field flag, not the parameter. Kinds 6 and 12 also fill the sensor grid.
     * Kind 13 builds nothing, and unknown kinds leave list as it was, so the adapter then shows
     * whatever list already held.
     */
    private void setView(ConModelEntity conModelEntity2, int xianshiflag) {
        switch (flag) {
            case 4:
                HuanYingMoshi(conModelEntity2, xianshiflag);
                break;
            case 5:
                WenxinMoshi(conModelEntity2, xianshiflag);
                break;
            case 6:
                KongtiaoJieneng(conModelEntity2, xianshiflag);
                setXuanzeAdapter(conModelEntity2, xianshiflag);
                break;
            case 7:
                ZidongJineng(conModelEntity2, xianshiflag);
                break;
            case 9:
                LidianMoshi(conModelEntity2, xianshiflag);
                break;
            case 11:
                XiugaiZhuangtai(conModelEntity2, xianshiflag);
                break;
            case 12:
                DuohongwaiKongzhi(conModelEntity2, xianshiflag);
                setXuanzeAdapter(conModelEntity2, xianshiflag);
                break;
            case 13:
                QiChuangKongzhiMoshi(conModelEntity2, xianshiflag);
                break;
            default:
                break;
        }

        // A new adapter is made on each call, so its listeners bind to the freshly built list.
        if (list != null) {
            adapter = new KongzhiMoshiXuanzeAdapter(this, list);
            adapter.setCheckBoxClickListener(this);
            adapter.setXuanzeShuxingListener(this);
            adapter.setShuaxinListener(new ShuaxinListener() {
                @Override
                public void shuaxin(fangjian f) {
                    // Only rows whose fangjian reports flag 0 open an editor. Id 8 goes to the
                    // region-state screen with request 2; any other id goes to the condition
                    // screen with request 1, which onActivityResult reloads.
                    if (f != null) {
                        if (f.getFlag() == 0) {
                            int id = f.getId();
                            Intent ii = new Intent(KongzhiMoshiActivity.this, TiaojianShezhiActivity.class);
                            if (id == 8) {
                                ii.setClass(KongzhiMoshiActivity.this, KongzhiQuyuZhuangtaiActivity.class);
                                KongzhiMoshiActivity.this.startActivityForResult(ii, 2);
                            } else {
                                KongzhiMoshiActivity.this.startActivityForResult(ii, 1);
                            }
                        }
                    }
                }
            });
            ListView.setAdapter(adapter);
        }

    }

    /**
     * Welcome-mode rows: position 0 is the trigger device (1281), then two or four scene rows with
     * checkboxes depending on app version, then a delay row (flag 6) and a restore row (flag 10).
     * setHuanying reads the scene rows by position and the last two by flag.
     */
    private void HuanYingMoshi(ConModelEntity conModelEntity2, int flag) {
        String version = ConfigManager.GetAPPVersion();
        String fuversion = ConfigManager.GetAPPFuVersion();

        // The right title text opens the welcome phrase picker; youbian reacts only for kind 4.
        titleBarUI.setRightTextcolor(getString(R.string.UIHuanyingyuShezhi), getResources().getColor(R.color.baise));

        if (list != null) {
            listbuf = list;
        }

        list = new ArrayList<UIXuanzeShuxingEntity>();
        String zhudeng = null, chunji = null, xiaji = null, qiuji = null, dongji = null,
                yanshi = "0", huifu = "0";
        boolean baitianshouxian = false, wanshanshouxian = false, baitianruzhu = false, wanshangruzhu = false;

        if (conModelEntity2 != null) {
            zhudeng = conModelEntity2.getWindow();
            // Scene addresses come as up to four dash-separated parts in a fixed order, and
            // missing parts stay null. For example, "A-B" fills only chunji and xiaji.
            String scenes = conModelEntity2.getSceneaddr();
            if (!StringTool.getIsNull(scenes)) {
                String[] str = scenes.split("-");
                if (str != null) {
                    if (str.length > 0) {
                        chunji = str[0];
                    }
                    if (str.length > 1) {
                        xiaji = str[1];
                    }
                    if (str.length > 2) {
                        qiuji = str[2];
                    }
                    if (str.length > 3) {
                        dongji = str[3];
                    }
                }
            }

            // The time field holds four checkbox bits, with the lowest bit for the first row.
            // Trace for time 9: binary "1001"; substring(3) is "1", setting baitianshouxian; (2,3)
            // and (1,2) are "0"; (0,1) is "1", setting wanshangruzhu. The padded string needs at
            // least four characters for these substrings.
            String zt = Integer.toBinaryString(conModelEntity2.getTime()); // 转换为二进制字符串
            zt = TouchuanUtil.puJianchaNum(zt, 4);

            baitianshouxian = "1".equalsIgnoreCase(zt.substring(3));
            wanshanshouxian = "1".equalsIgnoreCase(zt.substring(2, 3));
            baitianruzhu = "1".equalsIgnoreCase(zt.substring(1, 2));
            wanshangruzhu = "1".equalsIgnoreCase(zt.substring(0, 1));

            // AddParam holds "delay-restore". For example, "30-7" gives yanshi "30" and huifu "7";
            // a missing part stays "0".
            if (!StringTool.getIsNull(conModelEntity2.getAddParam())) {
                String[] str = conModelEntity2.getAddParam().split("-");
                if (str != null) {
                    if (str.length > 0) {
                        yanshi = str[0];
                    }
                    if (str.length > 1) {
                        huifu = str[1];
                    }
                }
            }
            DebugLog.E_Z("conModelEntity.getAddParam()" + conModelEntity2.getAddParam());
        }

        // The trigger value is matched as an id when shorter than eight characters and as an
        // address otherwise; see case 1281.
        putdata(1281, getResources().getString(R.string.StrChufaQijian), zhudeng, flag);
        // Versions "0" and "1" show two rows. Each row takes the third or fourth scene part when
        // it is set and not the eight-zero placeholder, otherwise the first or second. This
        // mirrors how setHuanying writes day-night-day-night.
        if ("1".equals(version) || "0".equals(version)) {
            // 只显示白天入住和晚上入住
            String baitian = !StringTool.getIsNull(qiuji) && !"00000000".equals(qiuji) ? qiuji : chunji;
            String wanshang = !StringTool.getIsNull(dongji) && !"00000000".equals(dongji) ? dongji : xiaji;
            // The checkbox state is passed as xuanzeflag: 1 for ticked, 2 for unticked.
            putdata(3, getResources().getString(R.string.UIBaitianRuzhu), baitian, baitianruzhu ? 1 : 2, flag);
            putdata(3, getResources().getString(R.string.UIWanshangRuzhu), wanshang, wanshangruzhu ? 1 : 2, flag);
        } else {
            putdata(3, getResources().getString(R.string.UIBaitianShouciRuzhu), chunji, baitianshouxian ? 1 : 2, flag);
            putdata(3, getResources().getString(R.string.UIWanshangShouciRuzhu), xiaji, wanshanshouxian ? 1 : 2, flag);
            putdata(3, getResources().getString(R.string.UIBaitianRuzhu), qiuji, baitianruzhu ? 1 : 2, flag);
            putdata(3, getResources().getString(R.string.UIWanshangRuzhu), dongji, wanshangruzhu ? 1 : 2, flag);
        }
        //延时
        putdata(6, getResources().getString(R.string.UIHuanyingyuYanshi), yanshi, flag);
        //恢复设置
        putdata(10, getResources().getString(R.string.UIHuifushezhi), huifu, flag);
    }

    private void QiChuangKongzhiMoshi(ConModelEntity conModelEntity2, int xianshiflag) {

    }

    /**
     * Multi-infrared rows in fixed order: occupied scene (769), its delay (513), vacant scene
     * (769), its delay (513). setDuoHongwai reads positions 0 to 3. The extra settings live in a
     * DuohongwaiJinzhiView placed as Add_LL's only child.
     */
    private void DuohongwaiKongzhi(ConModelEntity conModelEntity2, int flag) {
        if (list != null) {
            listbuf = list;
        }

        String youren = null, shichang = null, chuanganqi = null;
        list = new ArrayList<UIXuanzeShuxingEntity>();
        Scene yourennScene = null;
        Scene wurenScene = null;
        if (conModelEntity2 != null) {
            String scenes = conModelEntity2.getSceneaddr();
            // Sceneaddr holds the vacant scene and window holds the occupied scene. Each is looked
            // up to get a Scene address, and only the first match is kept.
            List<Scene> scenes2 = sceneManager.GetSceneByaddr2(scenes);
            if (scenes2 != null && scenes2.size() > 0) {
                wurenScene = scenes2.get(0);
            }

            // Time is in seconds, and integer division shows whole minutes; for example, 300 shows
            // as "5".
            shichang = String.valueOf(conModelEntity2.getTime() / 60);
            chuanganqi = conModelEntity2.getWindow();
            if (!StringTool.getIsNull(chuanganqi)) {
                List<Scene> dateList = sceneManager.GetSceneByaddr2(chuanganqi);
                if (dateList != null && dateList.size() > 0) {
                    yourennScene = dateList.get(0);
                }
            }

            if (!StringTool.getIsNull(conModelEntity2.getSpare3())) {
                // Spare3 holds the occupied delay in seconds as hex. For example, "12c" is 300
                // seconds and shows as 5 minutes; setDuoHongwai writes it back the same way.
                youren = "" + Integer.parseInt(conModelEntity2.getSpare3(), 16) / 60;
            }
        }

        // An unmatched scene passes "", which the 769 options turn into the trailing empty choice.
        putdata(769, getString(R.string.StrQidongChangjingYouren),
                yourennScene == null ? "" : yourennScene.getAddr(), flag);
        putdata(513, getString(R.string.act_infrared_setting_delay),
                youren, flag);

        putdata(769, getString(R.string.StrQidongChangjingWuren),
                wurenScene == null ? "" : wurenScene.getAddr(), flag);
        putdata(513, getString(R.string.act_infrared_setting_delay),
                shichang, flag);

        // The extra view is rebuilt on every call. Validators read it with getChildAt(0), so it
        // must remain the first child.
        Add_LL.setVisibility(View.VISIBLE);
        Add_LL.removeAllViews();
        DuohongwaiJinzhiView duohongwaiJinzhiView = new DuohongwaiJinzhiView(this);
        duohongwaiJinzhiView.bindData(conModelEntity2);
        Add_LL.addView(duohongwaiJinzhiView);
    }

    /**
     * Sums each child's measured height, adds the divider height between rows, subtracts 100
     * pixels and applies the result. With no adapter it does nothing.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            DebugLog.E_Z("----item-" + listItem.getMeasuredHeight());
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For three rows of 50 pixels and a 2-pixel divider, the height is 150 + 4 - 100 = 54.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) - 100;
        listView.setLayoutParams(params);
        listView.invalidate();
    }

    /**
     * Condition-driven rows: condition (7), state (8), delay (514, which has a 30-second option)
     * and scene (769). setXiugaiZhuangtai reads them by position 0 to 3. The switch list lives in
     * a ChufaChangjingKaiguanView.
     */
    private void XiugaiZhuangtai(ConModelEntity conModelEntity2, int flag) {

        // A new mode shows an explanatory dialog, but only on the first build (display flag 1).
        if (flag == 1 && kongzhiMoshiID == -1) {
            showDialog(getResources().getString(R.string.UIzhinengMoshi), getResources().getString(R.string.Strzhinnengmoshi), 1, null);
        }
        if (list != null) {
            listbuf = list;
        }

        String zhuangtai = null, shichang = null, chuanganqi = null;
        list = new ArrayList<UIXuanzeShuxingEntity>();
        Scene scene = null;
        if (conModelEntity2 != null) {
            String scenes = conModelEntity2.getSceneaddr();
            List<Scene> scenes2 = sceneManager.GetSceneByaddr2(scenes);
            if (scenes2 != null && scenes2.size() > 0) {
                scene = scenes2.get(0);
            }

            // Converts seconds to the option number, the inverse of setXiugaiZhuangtai. 30 gives 1
            // (the "30S" option), 120 gives 120/60+1 = 3 (the "2 minutes" option), and 0 gives 0
            // (empty). Other values under 60 are used as they are.
            int minute = 1;
            if (conModelEntity2.getTime() >= 60) {
                minute = conModelEntity2.getTime() / 60 + 1;
            } else {
                DebugLog.E_Z(" conModelEntity.getTime()===" + conModelEntity2.getTime());
                // 30秒显示为1
                if (conModelEntity2.getTime() != 30) {
                    minute = conModelEntity2.getTime();
                }
            }
            shichang = String.valueOf(minute);
            DebugLog.E_Z("===" + shichang);

            // Window holds the condition id as decimal text. The condition's name is what case 7
            // matches on.
            String tiaojianId = conModelEntity2.getWindow();
            if (!StringTool.getIsNull(tiaojianId)) {
                int changanqiID = Integer.parseInt(tiaojianId);
                TiaojianEntity tiaojianEntity = tiaojianManager.GetTiaojianEntitysByTiaojianId(changanqiID);
                chuanganqi = tiaojianEntity.getName();
            }
            // The state name is matched by name in case 8 of setUIXuanzeEntity.
            zhuangtai = conModelEntity2.getZhuangtaiName(this);
        }

        // Row order here is the order setXiugaiZhuangtai reads back.
        putdata(7, getString(R.string.UIChufaTiaojiao), chuanganqi, flag);
        putdata(8, getString(R.string.StrZhuangtaiShezhi), zhuangtai, flag);
        putdata(514, getString(R.string.act_infrared_setting_delay), shichang, flag);
        putdata(769, getString(R.string.StrQidongChangjing), scene == null ? "" : scene.getAddr(), flag);

        Add_LL.setVisibility(View.VISIBLE);
        Add_LL.removeAllViews();
        ChufaChangjingKaiguanView duohongwaiJinzhiView = new ChufaChangjingKaiguanView(this);
        if (conModelEntity2 != null) {
            duohongwaiJinzhiView.setData(conModelEntity2.getList());
        }
        duohongwaiJinzhiView.setTitle(getString(R.string.StrXuandingKaiguan), 0);
        Add_LL.addView(duohongwaiJinzhiView);
    }

    /**
     * Fills the sensor grid with infrared sensors for kind 12 and with the door-sensor type
     * otherwise. Every candidate starts ticked, so a new mode has them all selected. With an
     * entity, only sensors whose address is among its items stay ticked.
     */
    private void setXuanzeAdapter(ConModelEntity conModelEntity2, int xianshiflag) {
        XuanzeLL.setVisibility(View.VISIBLE);
        shuomingTV.setText(R.string.UIMenciChuanganqi);
        if (flag == 12) {
            shuomingTV.setText(R.string.UIHongwaiChuanganqi);
        }

        list2 = new ArrayList<huilu>();
        List<Sensor> list3 = sensorManager
                .GetAllSensors();
        for (int m = 0; m < list3.size(); m++) { // 通道添加到集合
            // 这里做区分 如果是多红外就是显示红外设备，否则就显示门磁
            boolean panduan = SensorType.MENCICHUANGNEW == list3.get(m).getType();
            if (flag == 12) {
                panduan = SensorType.isHongwai(list3.get(m).getType());
            }
            if (panduan) {
                huilu temp = new huilu();
                temp.setId(list3.get(m).getSensorId());
                temp.setName(list3.get(m).getName());
                temp.setDizhi(list3.get(m).getAddress());
                temp.type = list3.get(m).getType();
                temp.setIspitch_on(true);
                list2.add(temp);
            }
        }

        if (conModelEntity2 != null) {
            List<ConModelItemEntity> list4 = conModelEntity2.getList();
            // The address match ignores case, and an item without an address matches nothing.
            for (int i = 0; i < list2.size(); i++) {
                boolean b = false;
                if (list4 != null) {
                    for (int j = 0; j < list4.size(); j++) {
                        ConModelItemEntity entity = list4.get(j);
                        try {
                            if (!StringTool.getIsNull(entity.getAddress()) &&
                                    entity.getAddress()
                                            .equalsIgnoreCase(list2.get(i).getDizhi())) {
                                b = true;
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Overwrites the initial tick, so stored modes show only their own sensors.
                list2.get(i).setIspitch_on(b);
            }
        }
        adapter2 = new xuanzeadapter(list2, this);
        adapter2.setCompact(true);
        tianjiahuiluGridView.setAdapter(adapter2);
    }

    /**
     * AC-saving rows: position 0 is the channel (flag 1), position 1 the timeout minutes (flag 2),
     * then one or four scene rows depending on version. setKongtiao reads list.get(0..5) in this
     * order.
     */
    private void KongtiaoJieneng(ConModelEntity conModelEntity2, int xianshiflag) {
        String version = ConfigManager.GetAPPVersion();
        String fu_Version = ConfigManager.GetAPPFuVersion();
        // Unlike the other builders, the first build (display flag 1) does not overwrite listbuf,
        // which initData has just reset.
        if (list != null && xianshiflag != 1) {
            listbuf = list;
        }
        list = new ArrayList<UIXuanzeShuxingEntity>();
        String chunji = null, xiaji = null, qiuji = null, dongji = null, wenkong = null, xianding = null;
        if (conModelEntity2 != null) {
            wenkong = conModelEntity2.getWindow();
            // A time of 0 shows as 1 minute, the first option of flag 2.
            xianding = conModelEntity2.getTime() == 0 ? "1" : (conModelEntity2.getTime() + "");
            String scenes = conModelEntity2.getSceneaddr();
            if (!StringTool.getIsNull(scenes)) {
                String[] str = scenes.split("-");
                if (str != null) {
                    if (str.length > 0) {
                        chunji = str[0];
                    }
                    if (str.length > 1) {
                        xiaji = str[1];
                    }
                    if (str.length > 2) {
                        qiuji = str[2];
                    }
                    if (str.length > 3) {
                        dongji = str[3];
                    }
                }
            }
        }
        putdata(1, getResources().getString(R.string.DENGTOU_OR_THERMOSTAT), wenkong, xianshiflag);
        // 显示限定时间
        putdata(2, getResources().getString(R.string.UIShibieChaoshiShijian), xianding, xianshiflag);
        // Versions "0" and "1" get a single scene row, and setKongtiao copies that one scene into
        // all four slots on save.
        if ("1".equals(version) ||
                "0".equals(version)) {
            // 只显示一个节能场景，取第一个有效的季节场景
            if (StringTool.getIsNull(chunji) || "00000000".equals(chunji)) { chunji = xiaji; }
            if (StringTool.getIsNull(chunji) || "00000000".equals(chunji)) { chunji = qiuji; }
            if (StringTool.getIsNull(chunji) || "00000000".equals(chunji)) { chunji = dongji; }
            putdata(3, getResources().getString(R.string.UIjienengChangjing), chunji, xianshiflag);
        } else {
            putdata(3, getResources().getString(R.string.UIjienengchangjing_chunji), chunji, xianshiflag);
            putdata(3, getResources().getString(R.string.UIjienengchangjing_xiaji), xiaji, xianshiflag);
            putdata(3, getResources().getString(R.string.UIjienengchangjing_qiuji), qiuji, xianshiflag);
            putdata(3, getResources().getString(R.string.UIjienengchangjing_dongji), dongji, xianshiflag);
        }


    }

    /**
     * Four scene rows at positions 0 to 3, read by setWenxin. The extra settings come from a
     * WenxinJienengView, which must be Add_LL's first child.
     */
    private void WenxinMoshi(ConModelEntity conModelEntity2, int xianshiflag) {
        if (list != null) {
            listbuf = list;
        }
        list = new ArrayList<UIXuanzeShuxingEntity>();
        String chunji = null, xiaji = null, qiuji = null, dongji = null;
        if (conModelEntity2 != null) {
            String scenes = conModelEntity2.getSceneaddr();
            if (!StringTool.getIsNull(scenes)) {
                String[] str = scenes.split("-");
                if (str != null) {
                    if (str.length > 0) {
                        chunji = str[0];
                    }
                    if (str.length > 1) {
                        xiaji = str[1];
                    }
                    if (str.length > 2) {
                        qiuji = str[2];
                    }
                    if (str.length > 3) {
                        dongji = str[3];
                    }
                }
            }
        }
        putdata(3, getResources().getString(R.string.UIWenxinchun), chunji, xianshiflag);
        putdata(3, getResources().getString(R.string.UIWenxinxia), xiaji, xianshiflag);
        putdata(3, getResources().getString(R.string.UIWenxinqiu), qiuji, xianshiflag);
        putdata(3, getResources().getString(R.string.UIWenxindong), dongji, xianshiflag);
        // bindData receives the entity even when it is null on a new mode.
        WenxinJienengView wenxinJienengView = new WenxinJienengView(this);
        wenxinJienengView.bindData(conModelEntity2);
        Add_LL.setVisibility(View.VISIBLE);
        Add_LL.removeAllViews();
        Add_LL.addView(wenxinJienengView);
    }

    /**
     * Auto-mode rows: daily time (flag 4, text only), channel (1), then four scene rows.
     * setZidongJieneng reads positions 0 to 5.
     */
    private void ZidongJineng(ConModelEntity conModelEntity2, int xianshiflag) {
        if (list != null) {
            listbuf = list;
        }
        list = new ArrayList<UIXuanzeShuxingEntity>();
        String chunji = null, xiaji = null, qiuji = null, dongji = null, wenkong = null, mianqu = null;
        if (conModelEntity2 != null) {
            String scenes = conModelEntity2.getSceneaddr();
            wenkong = conModelEntity2.getWindow();
            // Time is shown as hex text; for example, 1531 becomes "5fb", which setData renders as
            // 23:59 in showDuibi.
            mianqu = Integer.toHexString(conModelEntity2.getTime());
            if (!StringTool.getIsNull(scenes)) {
                String[] str = scenes.split("-");
                if (str != null) {
                    DebugLog.E_Z(str.toString());
                    if (str.length > 0) {
                        chunji = str[0];
                    }
                    if (str.length > 1) {
                        xiaji = str[1];
                    }
                    if (str.length > 2) {
                        qiuji = str[2];
                    }
                    if (str.length > 3) {
                        dongji = str[3];
                    }
                }
            }
        }
        // The daily time row has no options, only the raw text in xuanzhong.
        putdata(4, getResources().getString(R.string.UIMeiridingshiShijian), mianqu, xianshiflag);
        putdata(1, getResources().getString(R.string.DENGTOU_OR_THERMOSTAT), wenkong, xianshiflag);
        putdata(3, getResources().getString(R.string.UIchunjijienengChangjing), chunji, xianshiflag);
        putdata(3, getResources().getString(R.string.UIxiajijienengChangjing), xiaji, xianshiflag);
        putdata(3, getResources().getString(R.string.UIqiujijienengChangjing), qiuji, xianshiflag);
        putdata(3, getResources().getString(R.string.UIdongjijienengChangjing), dongji, xianshiflag);
    }

    /**
     * Rows 0 to 3 are scenes and row 4 is the delay (513); setWenxin reads position 4 for kind 9.
     * A checkbox layout is inflated into Add_LL and kept in lidiancheckBox.
     */
    private void LidianMoshi(ConModelEntity conModelEntity2, int xianshiflag) {
        if (list != null) {
            listbuf = list;
        }
        list = new ArrayList<UIXuanzeShuxingEntity>();
        String chunji = null, xiaji = null, qiuji = null, dongji = null,
                yanshishijian = null;
        if (conModelEntity2 != null) {
            String scenes = conModelEntity2.getSceneaddr();
            DebugLog.E_Z("=scemeaddr=" + scenes);
            if (!StringTool.getIsNull(scenes)) {
                String[] str = scenes.split("-");
                if (str != null) {
                    if (str.length > 0) {
                        chunji = str[0];
                    }
                    if (str.length > 1) {
                        xiaji = str[1];
                    }
                    if (str.length > 2) {
                        qiuji = str[2];
                    }
                    if (str.length > 3) {
                        dongji = str[3];
                    }
                }
            }
            int yanshi = 0;
            // AddParam holds seconds; 60 or more is converted to minutes, so "120" gives 2.
            // Smaller values are shown as they are. setWenxin stores minutes times 60.
            if (!StringTool.getIsNull(conModelEntity2.getAddParam())) {
                yanshi = Integer.parseInt(conModelEntity2.getAddParam());
                if (yanshi >= 60)
                    yanshi = yanshi / 60;
            }
            yanshishijian = String.valueOf(yanshi);
        }
        putdata(3, getResources().getString(R.string.UILidianchun), chunji, xianshiflag);
        putdata(3, getResources().getString(R.string.UILidianxia), xiaji, xianshiflag);
        putdata(3, getResources().getString(R.string.UILidianqiu), qiuji, xianshiflag);
        putdata(3, getResources().getString(R.string.UILidiandong), dongji, xianshiflag);
        putdata(513, getResources().getString(R.string.UIChangjingYanshi), yanshishijian, xianshiflag);

        Add_LL.setVisibility(View.VISIBLE);
        Add_LL.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Resets the list view to wrap its content in this mode.
        ListView.setLayoutParams(lp);
        View.inflate(this, R.layout.view_checkbox_item, Add_LL);
        lidiancheckBox = (CheckBox) Add_LL.findViewById(R.id.checkBox);
        if (conModelEntity2 != null) {
            // Time 0 leaves the box unticked and any other value ticks it. On a new mode the box
            // keeps its layout default.
            if (conModelEntity2.getTime() == 0) {
                lidiancheckBox.setChecked(false);
            } else {
                lidiancheckBox.setChecked(true);
            }
        }
    }

    /**
     * Row without a checkbox, so xuanzeflag is 0.
     */
    private void putdata(int shurufalg, String name, String neirong,
                         int isshow) {
        putdata(shurufalg, name, neirong, 0, isshow);
    }

    /**
     * Appends the built row to list, or does nothing when list is null. Builders therefore create
     * list before calling this.
     */
    private void putdata(int shurufalg, String name, String neirong,
                         int xuanzeflag, int isshow) {
        UIXuanzeShuxingEntity entity = setUIXuanzeEntity(shurufalg, name, neirong,
                xuanzeflag, isshow);
        if (list != null)
            list.add(entity);
    }

    /**
     * Builds one row by input kind shurufalg. It fills the option labels (setList), the backing
     * objects (data), and either the position of the option matching neirong (setXiabiao) or the
     * raw value (xuanzhong). Labels and data line up one to one for each kind that sets both.
     * isshow 1 also saves the chosen position and value.
     */
    private UIXuanzeShuxingEntity setUIXuanzeEntity(int shurufalg, String name,
                                                    String neirong, int xuanzeflag, int isshow) {
        UIXuanzeShuxingEntity temp = new UIXuanzeShuxingEntity(name);
        switch (shurufalg) {
            case 513:
            // Option i holds value i in data. For 513 there are 31 options, and i>0 means i
            // minutes. For 514 there are 32 options: i=1 is 30S and i>1 means i-1 minutes. neirong
            // matches the value, so "3" selects option 3; no match falls back to option 0, the
            // empty one.
            case 514: { // 分钟选择，514 多一个 30S 选项
                int max = 30;
                boolean has30s = false;
                if (shurufalg == 514) {
                    max = 31;
                    has30s = true;
                }
                temp.setXiabiao(-1);
                List<String> list3 = new ArrayList<String>();
                List<Integer> list = new ArrayList<Integer>();
                for (int i = 0; i <= max; i++) {
                    list.add(i);
                    if (!StringTool.getIsNull(neirong)) {
                        if (neirong.equalsIgnoreCase(i + "")) {
                            temp.setXiabiao(i);
                        }
                    }
                    if (i == 0) {
                        list3.add(getResources().getString(R.string.ui_null));
                    } else if (has30s && i == 1) {
                        list3.add("30S");
                    } else {
                        list3.add((has30s ? i - 1 : i) + getResources().getString(R.string.str_minute));
                    }
                }
                if (temp.getXiabiao() == -1) {
                    temp.setXiabiao(0);
                }
                temp.data = list;
                temp.setList(list3);
            }
            break;
            case 3:
            // Options are all scenes by name, matched on address. 769 appends an empty option
            // after them and selects it when nothing matched, while 3 leaves the position at -1.
            // For example, 5 scenes and no match on 769 gives position 5.
            case 769: { // 场景选择
                List<String> list3 = new ArrayList<String>();
                List<Scene> list2 = sceneManager.GetAllScenes();
                temp.setXiabiao(-1);
                for (int j = 0; j < list2.size(); j++) {
                    if (!StringTool.getIsNull(neirong)) {
                        if (neirong.equalsIgnoreCase(list2.get(j).getAddr())) {
                            temp.setXiabiao(j);
                        }
                    }
                    list3.add(list2.get(j).getName());
                }
                if (shurufalg == 769) {
                    list3.add(getResources().getString(R.string.ui_null));
                    if (temp.getXiabiao() == -1) {
                        temp.setXiabiao(list3.size() - 1);
                    }
                }
                temp.data = list2;
                temp.setList(list3);
            }
            break;
            // Candidates are sensors of two types, followed by stored modes of kinds 8 and 2
            // wrapped as Sensor objects: gateway as address, spare2 as name, model kind as type
            // and mode id as id. Labels read "name(address)".
            case 1281: {
                List<Sensor> temp1 = sensorManager
                        .GetAllSensorsByType(SensorType.JIAOLIUJIEDIAN_SENSOR);
                temp1.addAll(sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH));

                List<ConModelEntity> temp2 = controlModelManager.GetAllConModelEntitysBy(8);
                temp2.addAll(controlModelManager.GetAllConModelEntitysBy(2));

                temp.setXiabiao(-1);
                temp.xuanzhong = neirong;

                List<String> list3 = new ArrayList<String>();

                // A neirong shorter than eight characters is an id, matched only against entries
                // of type 2 or 8; otherwise it is an address, matched against the other types. For
                // example, "12" selects the stored mode with id 12.
                boolean isIdMatch = neirong != null && neirong.length() < 8; // 长度小于8时按ID匹配，否则按地址匹配

                for (int i = 0; i < temp2.size(); i++) {
                    ConModelEntity en = temp2.get(i);
                    Sensor sensor = new Sensor();
                    sensor.setAddress(en.getGateway());
                    sensor.setName(en.getSpare2());
                    sensor.setType(en.getModelType());
                    sensor.setSensorId(en.getControlmodelid());
                    temp1.add(sensor);
                }

                // A later match overwrites an earlier one, so the last matching entry wins.
                for (int i = 0; i < temp1.size(); i++) {
                    if (!StringTool.getIsNull(neirong)) {
                        int type = temp1.get(i).getType();

                        if (type != 2 && type != 8) {
                            if (!isIdMatch && neirong.equalsIgnoreCase(temp1.get(i).getAddress())) {
                                temp.setXiabiao(i);
                            }
                        } else if (isIdMatch && neirong.equalsIgnoreCase(String.valueOf(temp1.get(i).getSensorId()))) {
                            temp.setXiabiao(i);
                        }
                    }
                    list3.add(temp1.get(i).getName() + "("
                            + temp1.get(i).getAddress() + ")");
                }
                DebugLog.E_Z("==Xiabiao==" + temp.getXiabiao());
                temp.setList(list3);
                temp.data = temp1;
            }
            break;
            // Channels of three types in a fixed order, matched on address and labelled
            // "name(address)". xuanzhong keeps the raw address.
            case 1: {
                temp.setXiabiao(-1);
                temp.xuanzhong = neirong;
                List<Channel> temp1 = channelManager
                        .GetChannels(ChannelType.DENGTOU_OR_THERMOSTAT);
                List<Channel> temp2 = channelManager
                        .GetChannels(ChannelType.FENGJIPANGUAN);
                List<Channel> temp3 = channelManager
                        .GetChannels(ChannelType.FENGJIDUOGONGNENG);
                temp1.addAll(temp2);
                temp1.addAll(temp3);

                List<String> list3 = new ArrayList<String>();
                for (int i = 0; i < temp1.size(); i++) {
                    if (!StringTool.getIsNull(neirong)) {
                        if (neirong.equalsIgnoreCase(temp1.get(i).getAddress())) {
                            temp.setXiabiao(i);
                        }
                    }
                    list3.add(temp1.get(i).getName() + "(" + temp1.get(i).getAddress() + ")");
                }
                temp.setList(list3);
                temp.data = temp1;
            }
            break;
            // Options are 1 to 30 minutes, with value i+1 at position i. For example, "5" selects
            // position 4; no match leaves -1.
            case 2: { // 1~30 分钟
                temp.setXiabiao(-1);
                List<String> list3 = new ArrayList<String>();
                List<Integer> list = new ArrayList<Integer>();
                for (int i = 0; i < 30; i++) {
                    int minute = i + 1;
                    list.add(minute);
                    if (!StringTool.getIsNull(neirong)) {
                        if (neirong.equalsIgnoreCase("" + minute)) {
                            temp.setXiabiao(i);
                        }
                    }
                    list3.add(minute + getResources().getString(R.string.str_minute));
                }
                temp.data = list;
                temp.setList(list3);
            }
            break;
            // Free text row with no options; only the raw value is kept.
            case 4:
                temp.xuanzhong = neirong;
                break;
            // Same sensor pool as the first part of case 1281, but matched only by address.
            case 5: {
                List<Sensor> temp1 = sensorManager
                        .GetAllSensorsByType(SensorType.JIAOLIUJIEDIAN_SENSOR);
                List<Sensor> temp2 = sensorManager
                        .GetAllSensorsByType(SensorType.SMART_SWITCH);

                temp1.addAll(temp2);
                temp.setXiabiao(-1);
                temp.xuanzhong = neirong;
                List<String> list3 = new ArrayList<String>();
                for (int i = 0; i < temp1.size(); i++) {
                    if (!StringTool.getIsNull(neirong)) {
                        if (neirong.equalsIgnoreCase(temp1.get(i).getAddress())) {
                            temp.setXiabiao(i);
                        }
                    }
                    list3.add(temp1.get(i).getName() + "("
                            + temp1.get(i).getAddress() + ")");
                }
                temp.setList(list3);
                temp.data = temp1;
            }
            break;
            // Options are 0 to 179 seconds, with 0 labelled empty. The value equals the position,
            // and the default is 0.
            case 6: {
                temp.setXiabiao(0);
                List<String> list3 = new ArrayList<String>();
                List<Integer> list = new ArrayList<Integer>();
                for (int runShijian = 0; runShijian <= 179; runShijian++) {
                    list.add(runShijian);
                    if (!StringTool.getIsNull(neirong)) {
                        if (neirong.equalsIgnoreCase(runShijian + "")) {
                            temp.setXiabiao(runShijian);
                        }
                    }
                    if (runShijian == 0) {
                        list3.add(getResources().getString(R.string.ui_null));
                    } else {
                        list3.add(runShijian
                                + getResources().getString(
                                R.string.add_device_second));
                    }
                }
                temp.data = list;
                temp.setList(list3);
            }
            break;
            // Conditions are matched by name. The placeholder inserted at position 0 stands for no
            // condition and is the default. On a match, xuanzhong becomes the condition id, which
            // setXiugaiZhuangtai stores as window. The label list stays empty.
            case 7: {
                List<TiaojianEntity> list = tiaojianManager.GetAllData();
                list.add(0, new TiaojianEntity(getString(R.string.UIwutiaojian)));

                temp.setXiabiao(-1);

                for (int i = 0; i < list.size(); i++) {
                    TiaojianEntity tiaojian = list.get(i);
                    if (!StringTool.getIsNull(neirong)) {
                        if (neirong.equals(tiaojian.getName())) {
                            temp.setXiabiao(i);
                            temp.xuanzhong = tiaojian.getTiaojianId() + "";
                            break;
                        }
                    }
                }
                if (temp.getXiabiao() == -1) {
                    temp.setXiabiao(0);
                }
                temp.setList(new ArrayList<String>());
                temp.data = list;
            }
            break;
            // States with update mode "01" or "02", or without public permission, are skipped.
            // Each remaining state expands into one entry per value, named "state-value" and
            // carrying that value's state.
            case 8: {
                List<KongzhiQuyuZhuangtaiEntity> listzhuangtai = quyuZhuangtaiService
                        .getAllData();
                temp.setXiabiao(-1);
                temp.xuanzhong = neirong;
                List<KongzhiQuyuZhuangtaiEntity> list = new ArrayList<KongzhiQuyuZhuangtaiEntity>();
                for (int i = 0; i < listzhuangtai.size(); i++) {
                    KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity = listzhuangtai
                            .get(i);
                    if ("01".equalsIgnoreCase(kongzhiQuyuZhuangtaiEntity
                            .getUpdate_mode())
                            || "02".equalsIgnoreCase(kongzhiQuyuZhuangtaiEntity
                            .getUpdate_mode())) {
                        continue;
                    }
                    if (!kongzhiQuyuZhuangtaiEntity.isGonggongQuanxian()) {
                        continue;
                    }
                    List<ZhuangtaiZhiEntity> zhuangtaiZhiEntities = kongzhiQuyuZhuangtaiEntity
                            .setUpdate();
                    for (int j = 0; j < zhuangtaiZhiEntities.size(); j++) {
                        KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity1 = new KongzhiQuyuZhuangtaiEntity();
                        kongzhiQuyuZhuangtaiEntity1
                                .setQuyuzhuangtaiId(kongzhiQuyuZhuangtaiEntity
                                        .getQuyuzhuangtaiId());
                        kongzhiQuyuZhuangtaiEntity1.setName(kongzhiQuyuZhuangtaiEntity.getName()
                                + "-" + zhuangtaiZhiEntities.get(j).getName());
                        kongzhiQuyuZhuangtaiEntity1
                                .setState(zhuangtaiZhiEntities.get(j).getState() + "");
                        list.add(kongzhiQuyuZhuangtaiEntity1);
                    }
                }
                // Matching by the expanded name sets xuanzhong to "id-state", which setZhuangtaiId
                // receives on save.
                for (int j = 0; j < list.size(); j++) {
                    KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity = list.get(j);
                    if (!StringTool.getIsNull(neirong)) {
                        if (neirong.equals(kongzhiQuyuZhuangtaiEntity.getName())) {
                            temp.setXiabiao(j);
                            temp.xuanzhong = kongzhiQuyuZhuangtaiEntity.getQuyuzhuangtaiId()
                                    + "-"
                                    + kongzhiQuyuZhuangtaiEntity.getState();
                            break;
                        }
                    }
                }
                temp.setList(new ArrayList<String>());
                temp.data = list;
            }
            break;
            // Carries the stored items; this needs conModelEntity to be non-null.
            case 9:
                temp.setConModelItemEntities(conModelEntity.getList());
                break;
            // Three fixed options with config types 0, 7 and 2. neirong matches the type in hex,
            // so "7" selects the second option. setHuanying writes the value as the second part of
            // AddParam.
            case 10: {
                List<String> list3 = new ArrayList<String>();
                String[] str = new String[]{"无恢复", "全恢复", "仅恢复空调"};
                int[] intstr = new int[]{0, 7, 2};

                List<huilu> list = new ArrayList<huilu>();
                for (int i = 0; i < str.length; i++) {
                    huilu huilu = new huilu();
                    huilu.setName(str[i]);
                    huilu.setConfig_type(intstr[i]);
                    list.add(huilu);
                    list3.add(str[i]);
                }

                for (int i = 0; i < list.size(); i++) {
                    if (!StringTool.getIsNull(neirong)) {
                        if (neirong.equals(Integer.toHexString(list.get(i).getConfig_type()))) {
                            temp.setXiabiao(i);
                            temp.xuanzhong = Integer.toHexString(list.get(i).getConfig_type());
                            break;
                        }
                    }
                }
                temp.setList(list3);
                temp.data = list;
            }
            break;
            default:
                break;
        }

        // Only the initial build keeps these copies.
        if (isshow == 1) {
            temp.xiabiaobuf = temp.getXiabiao();
            temp.xuanzhongbuf = temp.xuanzhong;
        }
        // Checkbox state and input kind are stored on every row, and validators and adapters
        // branch on them.
        temp.setIscheckBoxflag(xuanzeflag);
        temp.setFlag(shurufalg);
        return temp;
    }

    /**
     * The left button closes the screen. The right button does something only for kind 4.
     */
    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.title);
        titleBarUI.setZhongjianText(getResources().getString(R.string.UIGongzuoMoshi));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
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
                if (flag == 4) {
                    shezhiHuanyingyu();
                }
            }
        });
    }

    /**
     * Shows progress, fetches the phrase list over HTTP, and opens the picker in the success
     * callback.
     */
    private void shezhiHuanyingyu() {
        progressDialog = MYProgrssDialog.createProgrssDialog(this);
        progressDialog.shows(progressDialog, getString(R.string.UItishiHuoQuxiangmuXinxi) + "...", 0, 0);

        HuanyingyuHttpUtil.getHuanyingyu(new HttpResponseListener() {

            @Override
            public void onHttpSuccess(Object obj) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                List<exitm> list = (List<exitm>) obj;

                showXuanzeHuanyingyu(list);

            }
        });
    }

    /**
     * A null or empty list shows a toast and stops. Otherwise a default entry is put first and
     * marked clicked only if no fetched entry is. Confirming sends the choice, and on success a
     * call test is offered.
     */
    private void showXuanzeHuanyingyu(List<exitm> list) {
        if (list == null) {
            list = new ArrayList<exitm>();
        }
        if (list.size() == 0) {
            jichuActivity.showToast(this, getResources().getString(R.string.StrXiangmuWeiShezhiHuanyingyu));
            return;
        }
        // 没有选中项时默认欢迎语为选中
        boolean isstandard = true;
        // The first clicked entry found is enough to unmark the default.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isclick) {
                isstandard = false;
                break;
            }
        }
        exitm defaultExitm = new exitm();
        defaultExitm.isclick = isstandard;
        defaultExitm.name = "默认欢迎语";
        list.add(0, defaultExitm);

        final ShowDialog showDialog = new ShowDialog(KongzhiMoshiActivity.this);
        final Showlist showlist = new Showlist(KongzhiMoshiActivity.this);
        showlist.setList(list);
        showlist.setTitle_text(getString(R.string.UIHuanyingyuShezhi));
        showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {

            @Override
            public void queding(Object obj) {
                exitm exitm = (exitm) obj;
                DebugLog.E_Z(exitm.name);
                if (showDialog != null)
                    showDialog.dismiss();

                HuanyingyuHttpUtil.setHuanyingyu(exitm, new HttpResponseListener() {

                    @Override
                    public void onHttpSuccess(Object obj) {
                        TishiHuajiaoHuanyingyu();
                    }
                });
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(showlist);

    }

    /**
     * Compares the current rows with listbuf and the stored sensor items with the new ones, and
     * shows a dialog only when something differs. Kind 11 is skipped. Row 0 is skipped when the
     * stored entity is kind 4.
     */
    private void showDuibi(ConModelEntity modelentity) {

        if (modelentity == null)
            return;
        if (modelentity.getModelType() == 11) {
            return;
        }

        List<UIHuanjingSmartSwitchEntity> list = new ArrayList<UIHuanjingSmartSwitchEntity>();
        boolean isTishi = false;

        List<ConModelEntity> ConModelEntitys = controlModelManager.GetAllConModelEntitysByID(kongzhiMoshiID);
        ConModelEntity tempmodelentity = null;
        if (ConModelEntitys != null && ConModelEntitys.size() > 0) {
            tempmodelentity = ConModelEntitys.get(0);
        }

        if (tempmodelentity == null)
            return;

        tempmodelentity.setList(controlModelItemManager.GetAllConModelItemEntitysBycontrolmodelid(kongzhiMoshiID));

        // Rows are paired with listbuf by index, so both lists must come from the same builder.
        for (int i = 0; i < this.list.size(); i++) {
            if (tempmodelentity.getModelType() == 4 && i == 0)
                continue;

            UIXuanzeShuxingEntity entity = this.list.get(i);
            UIXuanzeShuxingEntity bufentity = null;
            if (listbuf != null && listbuf.size() > i) {
                bufentity = listbuf.get(i);
            }

            String shuomingneirong = "";
            // A row's text is the label at its chosen position, or else its raw xuanzhong.
            if (entity.getList() != null && entity.getXiabiao() >= 0 && entity.getList().size() > entity.getXiabiao()) {
                shuomingneirong = entity.getList().get(entity.getXiabiao());
            } else if (!StringTool.getIsNull(entity.xuanzhong))
                shuomingneirong = entity.xuanzhong;
            String fuwuqineirong = "";
            if (bufentity != null && bufentity.getList() != null && bufentity.getXiabiao() >= 0 && bufentity.getList().size() > bufentity.getXiabiao()) {
                fuwuqineirong = bufentity.getList().get(bufentity.getXiabiao());
            } else if (bufentity != null && !StringTool.getIsNull(bufentity.xuanzhong)) {
                fuwuqineirong = bufentity.xuanzhong;
            }

            // The daily time row renders both texts through setData, so hex values read as clock
            // times.
            if (this.getResources().getString(R.string.UIMeiridingshiShijian).equalsIgnoreCase(entity.getName())) {//每日指定时间
                fuwuqineirong = setData(fuwuqineirong);
                shuomingneirong = setData(shuomingneirong);
            }
            DebugLog.E_Z(fuwuqineirong + "neirong===" + shuomingneirong);
            UIHuanjingSmartSwitchEntity tempentity = new UIHuanjingSmartSwitchEntity(entity.getName(), shuomingneirong, 0);
            // A row is flagged only when the buffered text exists and differs.
            if (shuomingneirong != null && !shuomingneirong.equalsIgnoreCase(fuwuqineirong) && !StringTool.getIsNull(fuwuqineirong)) {
                tempentity.setFuwquqiNeirong(fuwuqineirong);
                tempentity.flag = 1;
                tempentity.biaotiflag = 1;
                isTishi = true;
            }
            list.add(tempentity);
        }

        // 添加门磁数据
        StringBuffer strBuffer = new StringBuffer();
        // All new sensor addresses are listed, shown by name when the address resolves to a
        // sensor.
        if (modelentity.getList() != null) {
            for (int i = 0; i < modelentity.getList().size(); i++) {
                if (strBuffer.length() != 0) {
                    strBuffer.append("\n");
                }
                String dizhi = modelentity.getList().get(i).getAddress();
                Sensor sensor = sensorManager.GetSensor(modelentity.getList().get(i).getAddress());
                if (sensor != null && sensor.getAddress() != null)
                    dizhi = sensor.getName() + "(" + sensor.getAddress() + ")";
                strBuffer.append(dizhi);
            }
            UIHuanjingSmartSwitchEntity tempentity = new UIHuanjingSmartSwitchEntity(getResources().getString(R.string.UIMencichuang), strBuffer.toString(), 0);

            list.add(tempentity);
            boolean isnotone = false;
            // The stored list is flagged when any stored address is missing from the new list; new
            // additions alone do not flag it.
            if (tempmodelentity.getList() != null) {
                for (int i = 0; i < tempmodelentity.getList().size(); i++) {//比较原数据和提交数据
                    DebugLog.E_Z("--" + tempmodelentity.getList().get(i).getAddress());
                    boolean isheve = true;
                    for (int j = 0; j < modelentity.getList().size(); j++) {
                        if (tempmodelentity.getList().get(i)
                                .getAddress().equalsIgnoreCase(modelentity.getList().get(j).getAddress())) {
                            isheve = false;
                            break;
                        }
                    }
                    if (isheve) {
                        isnotone = true;
                        break;
                    }
                }
            }
            if (isnotone) {
                StringBuffer fuwuqistrBuffer = new StringBuffer();
                for (int i = 0; i < tempmodelentity.getList().size(); i++) {
                    if (fuwuqistrBuffer.length() != 0) {
                        fuwuqistrBuffer.append("\n");
                    }
                    String dizhi = tempmodelentity.getList().get(i).getAddress();
                    Sensor sensor = sensorManager.GetSensor(tempmodelentity.getList().get(i).getAddress());
                    if (sensor != null && sensor.getAddress() != null)
                        dizhi = sensor.getName() + "(" + sensor.getAddress() + ")";

                    fuwuqistrBuffer.append(dizhi);
                }
                tempentity.setFuwquqiNeirong(fuwuqistrBuffer.toString());
                tempentity.flag = 1;
                tempentity.biaotiflag = 1;
                isTishi = true;
            }
        }

        if (!isTishi) {
            return;
        }
        final ShowDialog showDialog = new ShowDialog(KongzhiMoshiActivity.this);
        DuibiKongzhiMoshiView view = new DuibiKongzhiMoshiView(this);
        view.Bangding(list);
        view.setTuisongZongjieListener(new TuisongZongjieListener() {

            @Override
            public void TuisongZongjie(boolean ist) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                // Accepting copies buffered positions, values and checkbox states back into the
                // rows by index, re-ticks sensors found in the stored items (it never unticks
                // one), and saves again.
                if (ist) {
                    for (int i = 0; i < KongzhiMoshiActivity.this.list.size(); i++) {
                        UIXuanzeShuxingEntity entity = KongzhiMoshiActivity.this.list.get(i);
                        if (listbuf != null && i < listbuf.size()) {
                            UIXuanzeShuxingEntity bufentity = listbuf.get(i);
                            entity.setXiabiao(bufentity.getXiabiao());
                            entity.xuanzhong = bufentity.xuanzhong;
                            entity.setIscheckBoxflag(bufentity.getIscheckBoxflag());
                        }
                    }
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    // Only adds ticks; sensors ticked since loading stay ticked.
                    if (conModelItemEntities != null && list2 != null) {
                        for (int m = 0; m < list2.size(); m++) {
                            for (int j = 0; j < conModelItemEntities.size(); j++) {
                                if (!StringTool.getIsNull(conModelItemEntities.get(j)
                                        .getAddress()) && conModelItemEntities.get(j)
                                        .getAddress().equalsIgnoreCase(list2.get(m).getDizhi())) {
                                    list2.get(m).setIspitch_on(true);
                                    break;
                                }
                            }
                        }
                    }
                    if (adapter2 != null)
                        adapter2.notifyDataSetChanged();
                    baocun();
                }
            }
        });
        view.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object obj) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                // Choice 1 opens the gateway status screen with FLAGDATA 3. Any other choice
                // downloads the house file, uploads it, and reloads through message 7 when obj is
                // 1.
                int flat = (int) obj;
                if (flat == 1) {
                    Intent regIntent = new Intent(KongzhiMoshiActivity.this,
                            XitongZhuangtaiWangguanActivity.class);
                    regIntent.putExtra("FLAGDATA", 3);
                    KongzhiMoshiActivity.this.startActivity(regIntent);
                } else {
                    // 下载文件，然后把文件上传
                    final QieHuan_Util qieHuan_Util = new QieHuan_Util(KongzhiMoshiActivity.this);
                    fangjian fangjian2 = qieHuan_Util.GET_F();
                    qieHuan_Util.xiazai_New(fangjian2.getHouseid(), fangjian2.getName(), new HuiFuFile_Util.huifu_Listener() {
                        @Override
                        public void on_wancheng(Object obj) {
                            qieHuan_Util.add_SHANGCHUAN();
                            int suss = (int) obj;
                            if (suss == 1) {
                                handler.sendEmptyMessage(7);
                            }
                        }
                    });
                }
            }

            @Override
            public void quxiao() {

                if (showDialog != null) {
                    showDialog.dismiss();
                }

            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(view);
    }

    /**
     * Writes the saved entity locally. It inserts when the id is -1 and there is no stored entity;
     * otherwise it copies fields onto conModelEntity and updates. Item and sensor rows are then
     * deleted and re-added. Each row gets the sensor's id and hex type when its address resolves
     * to a sensor with a non-zero id.
     */
    private void SetSQL(ConModelEntity modelentity) {
        boolean isadd = false;
        ConModelEntity tempmodelentity = new ConModelEntity();

        // A new mode edited twice still updates the second time, because SetSQL's insert only
        // creates the stored row.
        if (kongzhiMoshiID == -1 && conModelEntity == null) {
            isadd = true;
        } else {
            tempmodelentity = conModelEntity;
        }
        if (modelentity != null) {
            tempmodelentity.setWindow(modelentity.getWindow());
            tempmodelentity.setSceneaddr(modelentity.getSceneaddr());
            tempmodelentity.setGateway(modelentity.getGateway()); //网关地址
            tempmodelentity.setModelType(modelentity.getModelType());
            tempmodelentity.setSpare3(modelentity.getSpare3());
            tempmodelentity.setTime(modelentity.getTime());
            tempmodelentity.setList(modelentity.getList());
            tempmodelentity.setSensorlist(modelentity.getSensorlist());
            tempmodelentity.setAddParam(modelentity.getAddParam());
        }
        // The name comes from the name view, and an empty name is replaced by getname.
        tempmodelentity.setSpare2(smartSwitchXuanzeView.getName());
        if (isadd) {
            if (StringTool.getIsNull(tempmodelentity.getSpare2())) {
                tempmodelentity.setSpare2(getname());
            }
            // The id from add_entity is set so the child rows below link to it.
            int newid = controlModelManager.add_entity(tempmodelentity);
            tempmodelentity.setControlmodelid(newid);
        } else {
            // After this, spare1 is always the empty string.
            if (!"".equalsIgnoreCase(tempmodelentity.getSpare1()) || "0".equalsIgnoreCase(tempmodelentity.getSpare1())) {
                tempmodelentity.setSpare1("");
            }

            if (StringTool.getIsNull(tempmodelentity.getSpare2())) {
                tempmodelentity.setSpare2(getname());
            }
            controlModelManager.Update(tempmodelentity);
        }
        // Old child rows are removed before re-adding, so a smaller list leaves no leftovers.
        if (!isadd) {

            controlModelItemManager.delete_entity(tempmodelentity.getControlmodelid());

            controlModelChanneManager.delete_entity(tempmodelentity.getControlmodelid());

        }
        if (tempmodelentity.getList() != null) {
            for (int i = 0; i < tempmodelentity.getList().size(); i++) {
                ConModelItemEntity conModelItemEntity = new ConModelItemEntity();
                conModelItemEntity.setAddress(tempmodelentity.getList().get(i).getAddress());
                conModelItemEntity.setParam(tempmodelentity.getList().get(i).getParam());
                conModelItemEntity.setControlmodelid(tempmodelentity.getControlmodelid());

                // Unknown addresses are still saved, just without spare1 and spare2.
                Sensor sensor = sensorManager.GetSensor(tempmodelentity.getList().get(i).getAddress());
                if (sensor != null && sensor.getSensorId() != 0) {
                    conModelItemEntity.setSpare1(sensor.getSensorId() + "");
                    conModelItemEntity.setSpare2(Integer.toHexString(sensor.getType()));
                }
                controlModelItemManager.add_entity(conModelItemEntity);
            }
        }

        if (tempmodelentity.getSensorlist() != null) {
            for (int i = 0; i < tempmodelentity.getSensorlist().size(); i++) {
                ConModelItemEntity item = tempmodelentity.getSensorlist().get(i);
                ConModelItemEntity conModelItemEntity = new ConModelItemEntity();
                conModelItemEntity.setAddress(item.getAddress());
                conModelItemEntity.setParam(item.getParam());
                conModelItemEntity.setControlmodelid(tempmodelentity.getControlmodelid());

                Sensor sensor = sensorManager.GetSensor(item.getAddress());
                if (sensor != null && sensor.getSensorId() != 0) {
                    conModelItemEntity.setSpare1(sensor.getSensorId() + "");
                    conModelItemEntity.setSpare2(Integer.toHexString(sensor.getType()));
                }

                controlModelChanneManager.add_entity(conModelItemEntity);
            }
        }
    }

    /**
     * Default name per kind. If that name is taken, it appends the stored count plus one and
     * counts up through sendname.
     */
    private String getname() {
        int prveType = flag;

        ArrayList<ConModelEntity> alist = controlModelManager.GetAllConModelEntitysBy(prveType);
        String mingcheng = getResources().getString(R.string.UIkongtiaojieneng);
        switch (flag) {
            case 4:
                mingcheng = getResources().getString(R.string.UIhuanyingmoshi);
                break;
            case 5: // 温馨
                mingcheng = getResources().getString(R.string.UIwenxinmoshi);
                break;
            case 6: // 空调节能
                mingcheng = getResources().getString(R.string.UIkongtiaojieneng);
                break;
            case 7:
                mingcheng = getResources().getString(R.string.UIzidongtiaojiemoshi);
                break;
            case 9:
                mingcheng = getResources().getString(R.string.UIlidianmoshi);
                break;
            case 11:
                mingcheng = getResources().getString(R.string.UIzhinengMoshi);
                break;
            case 12:
                mingcheng = getResources().getString(R.string.UIDuohongwaiMoshi);
                break;
            default:
                break;
        }
        // Example: base taken and 2 stored modes of this kind, so it tries the name with 3, then 4
        // if 3 is taken.
        int count = controlModelManager.Getcount_Name(mingcheng);
        if (count == 0)
            return mingcheng;
        else
            return sendname(mingcheng, alist.size() + 1);
    }

    /**
     * Recurses until no stored mode has the name with the suffix len.
     */
    private String sendname(String mingcheng, int len) {
        int count = controlModelManager.Getcount_Name(mingcheng + len);
        if (count > 0) {
            return sendname(mingcheng, ++len);
        } else {
            return mingcheng + len;
        }
    }

    private void click() {
        baocunBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baocunBT:
                baocun();
                break;
            default:
                break;
        }
    }

    /**
     * Save entry. It needs a gateway address from the name view, else it returns silently. The
     * validator for the kind fills the entity; a failure returns after its own toast. Kind 13 and
     * unknown kinds skip validation. It then starts the eight-tick wait, keeps the entity in
     * baocunentity, and sends.
     */
    private void baocun() {
        ConModelEntity modelentity = new ConModelEntity();
        // Without a gateway address there is nowhere to send, and no message is shown.
        String addr = smartSwitchXuanzeView.getAddr();
        if (StringTool.getIsNull(addr))
            return;
        switch (flag) {
            case 4:
                if (!setHuanying(modelentity)) {
                    return;
                }
                break;
            case 5:
            case 9:
                if (!setWenxin(modelentity, flag)) {
                    return;
                }
                break;
            case 6:
                if (!setKongtiao(modelentity)) {
                    return;
                }
                break;
            case 7:
                if (!setZidongJieneng(modelentity)) {
                    return;
                }
                break;
            case 11:
                if (!setXiugaiZhuangtai(modelentity, flag)) {
                    return;
                }
                break;
            case 12:
                if (!setDuoHongwai(modelentity)) {
                    return;
                }
                break;
            default:
                break;
        }
        modelentity.setGateway(addr);
        modelentity.setModelType(flag);
        progressDialog = MYProgrssDialog.createProgrssDialog(this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.StrShezhiKongzhiMoshi), 0, 0);
        // Posted before the reset, but the runnable runs later on the main thread, so its first
        // run sees 0.
        timeoutHandler.post(myRunnable);
        currentCount = 0;
        baocunentity = modelentity;
        smartSwitchUtil.setGatewayShebeiListener(this);
        // Ids the gateway has but this device lacks are sent for deletion; null sends none.
        List<Integer> delids = null;
        if (delmaps != null) {
            delids = new ArrayList<>();
            for (Integer integer : delmaps.keySet()) {
                delids.add(integer);
            }
        }
        // A new mode gets GetMaxId()+1; an existing one keeps its own id.
        if (conModelEntity == null || kongzhiMoshiID == -1) {
            int count = controlModelManager.GetMaxId();
            smartSwitchUtil.sendUPList(modelentity.getGateway(), flag, modelentity, count + 1, delids);
        } else {
            smartSwitchUtil.sendUPList(modelentity.getGateway(), flag, modelentity, conModelEntity.getControlmodelid(), delids);
        }
    }


    /**
     * Reads rows 0 to 3 as built by DuohongwaiKongzhi. Minutes times 60 become seconds. The
     * occupied delay goes into spare3 as hex only when non-zero, so 5 becomes "12c". The vacant
     * delay goes into time. Ticked sensors, 1 to 8 of them, become items with their hex type in
     * spare2.
     */
    private boolean setDuoHongwai(ConModelEntity modelentity) {
        String chuanganqi = list.get(0).xuanzhong;
        String youren = list.get(1).xuanzhong;
        String wuren = list.get(2).xuanzhong;
        String shijian = list.get(3).xuanzhong;

        modelentity.setWindow(chuanganqi);
        modelentity.setSceneaddr(wuren);

        // The delay rows normally carry a value because options 513 default to position 0.
        int youren1 = Integer.parseInt(youren);
        int wuren1 = Integer.parseInt(shijian); // 无人时间

        if (youren1 != 0) {
            String hex = Integer.toHexString(youren1 * 60);
            modelentity.setSpare3(hex);
        }
        modelentity.setTime(wuren1 * 60);

        // 传感器
        if (list2 != null) {
            List<ConModelItemEntity> items = new ArrayList<>();

            for (int i = 0; i < list2.size(); i++) {
                ConModelItemEntity item = new ConModelItemEntity();
                if (list2.get(i).ispitch_on()) {
                    item.setAddress(list2.get(i).getDizhi());
                    item.setSpare2(Integer.toHexString(list2.get(i).type));
                    items.add(item);
                }
            }
            // More than eight or none at all fails with the infrared-sensor message.
            if (items.size() == 0 || items.size() > 8) {
                showToast(getResources().getString(R.string.UIHongwaiChuanganqi));
                return false;
            }

            modelentity.setList(items);
        }

        try {
            // The extra view supplies addParam and the sensor list. A null entity from it aborts
            // the save.
            DuohongwaiJinzhiView jinzhiView = (DuohongwaiJinzhiView) Add_LL.getChildAt(0);
            ConModelEntity addEntity = jinzhiView.getConModelEntity();
            if (addEntity == null)
                return false;
            modelentity.setAddParam(addEntity.getAddParam());
            modelentity.setSensorlist(addEntity.getSensorlist());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Queries the gateway for stored modes of this kind. It is skipped for a new mode, for kind
     * 11, when spare3 is "1", or without a gateway address. The result arrives in ChaxunShebei.
     */
    private void chaxun() {
        if (kongzhiMoshiID == -1) {
            return;
        }
        if (flag == 11) {
            return;
        }
        // The stored spare3 value "1" ends the query early.
        if (conModelEntity != null && "1".equals(conModelEntity.getSpare3())) {
            return;
        }
        String addr = smartSwitchXuanzeView.getAddr();
        if (StringTool.getIsNull(addr))
            return;
        progressDialog = MYProgrssDialog.createProgrssDialog(this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.StrChaxunWurenMoshi), 0, 0);
        timeoutHandler.post(myRunnable);
        currentCount = 0;
        DebugLog.E_Z("--flag--" + flag);
        smartSwitchUtil.setGatewayShebeiListener(this);
        smartSwitchUtil.smartSwitchChaxun(addr, flag);
    }

    /**
     * Row 0 (channel) is required and row 1's minutes go into time. Row 2's scene fills all four
     * slots on versions "0" and "1"; otherwise rows 3 to 5 are read. At least one scene and 1 to 8
     * ticked sensors are required.
     */
    private boolean setKongtiao(ConModelEntity modelentity) {
        String version = ConfigManager.GetAPPVersion();
        String fuversion = ConfigManager.GetAPPFuVersion();

        String wenkongqi = list.get(0).xuanzhong;
        if (StringTool.getIsNull(wenkongqi)) {
            showToast(getResources().getString(R.string.UIxuanzewenkongqi));
            return false;
        }
        String timerShijian = list.get(1).xuanzhong;
        if (timerShijian != null) {
            int mTimer = Integer.parseInt(timerShijian);
            DebugLog.E_Z("-mTimer--" + timerShijian);
            modelentity.setTime(mTimer);
        }

        String chunji = null, xiaji = null, qiuji = null, dongji = null;
        chunji = list.get(2).xuanzhong;
        // Single-scene versions duplicate the scene, so the gateway sees four equal slots.
        if ("1".equals(version) ||
                "0".equals(version)) {
            // 只有一个场景，春夏秋冬都用同一个
            qiuji = dongji = xiaji = chunji;
        } else {
            xiaji = list.get(3).xuanzhong;
            qiuji = list.get(4).xuanzhong;
            dongji = list.get(5).xuanzhong;
        }
        // Fails only when all four slots are empty.
        if (StringTool.getIsNull(chunji) && StringTool.getIsNull(xiaji)
                && StringTool.getIsNull(qiuji) && StringTool.getIsNull(dongji)) {
            showToast(getResources().getString(R.string.StrselectChangjing));
            return false;
        }
        List<ConModelItemEntity> list4 = new ArrayList<ConModelItemEntity>();
        // list2 is filled by setView for kind 6 through setXuanzeAdapter.
        for (int i = 0; i < list2.size(); i++) {
            ConModelItemEntity conModelItemEntity = new ConModelItemEntity();
            if (list2.get(i).ispitch_on()) {
                conModelItemEntity.setAddress(list2.get(i).getDizhi());
                list4.add(conModelItemEntity);
            }
        }
        if (list4.size() == 0 || list4.size() > 8) {
            showToast(getResources().getString(R.string.StrselectMencichuang));
            return false;
        }
        modelentity.setList(list4);
        modelentity.setWindow(wenkongqi);
        // Null slots become the eight-zero placeholder. Example: "A" with three nulls gives
        // "A-00000000-00000000-00000000".
        modelentity.setSceneaddr((chunji == null ? "00000000" : chunji) + "-"
                + (xiaji == null ? "00000000" : xiaji) + "-"
                + (qiuji == null ? "00000000" : qiuji) + "-"
                + (dongji == null ? "00000000" : dongji));
        return true;
    }


    /**
     * Row 0 (trigger) is required. The scene rows are read by position and the delay and restore
     * rows by flag. Checkbox states pack into time and delay-restore into AddParam.
     */
    private boolean setHuanying(ConModelEntity modelentity) {
        String version = ConfigManager.GetAPPVersion();
        String fuversion = ConfigManager.GetAPPFuVersion();

        String yanshi = "0", huifu = "0";
        // Scanned by flag because the delay and restore rows shift with the two-row or four-row
        // layout.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFlag() == 6) {
                yanshi = list.get(i).xuanzhong;
            }
            if (list.get(i).getFlag() == 10) {
                DebugLog.E_Z("=list.get(i).xuanzhong=" + list.get(i).xuanzhong);
                huifu = list.get(i).xuanzhong;
            }
        }

        String wenKong = list.get(0).xuanzhong;
        if (StringTool.getIsNull(wenKong)) {
            showToast(getResources().getString(R.string.UIQingXuanzeJiaoliujiedian));
            return false;
        }

        String zaoshang = null, shangwu = null, baitian = null, wanshang = null;

        boolean botian = false;
        boolean zaoshangBoolean = false;
        boolean shangwuBoolean = false;
        boolean baitianBoolean = false;
        // Two-row layout: the day row fills the first and third slots and the night row the second
        // and fourth. The day checkbox sets bits 0 and 2 and the night checkbox bits 1 and 3. Only
        // the four-row layout rejects an all-empty selection.
        if ("1".equals(version) ||
                "0".equals(version)) {
            // 只有白天入住和晚上入住两项，分别填到两组位置
            baitian = list.get(1).xuanzhong;
            shangwu = list.get(2).xuanzhong;
            shangwuBoolean = list.get(1).getIscheckBoxflag() == 1;
            zaoshangBoolean = list.get(2).getIscheckBoxflag() == 1;
            wanshang = shangwu;
            baitianBoolean = zaoshangBoolean;
            botian = shangwuBoolean;
            zaoshang = baitian;
        } else {
            zaoshang = list.get(1).xuanzhong;
            shangwu = list.get(2).xuanzhong;
            baitian = list.get(3).xuanzhong;
            wanshang = list.get(4).xuanzhong;
            botian = list.get(1).getIscheckBoxflag() == 1;
            zaoshangBoolean = list.get(2).getIscheckBoxflag() == 1;
            shangwuBoolean = list.get(3).getIscheckBoxflag() == 1;
            baitianBoolean = list.get(4).getIscheckBoxflag() == 1;

            if (StringTool.getIsNull(zaoshang) && StringTool.getIsNull(shangwu) && StringTool.getIsNull(baitian) && StringTool.getIsNull(wanshang)) {
                showToast(getResources().getString(R.string.StrselectChangjing));
                return false;
            }
        }

        // 四个勾选状态组成二进制数，第一项为最低位
        String result = "";
        // Example: four-row layout with rows 1 and 4 ticked gives "1001" = 9. Two-row layout with
        // only day ticked gives "0101" = 5.
        result += baitianBoolean ? "1" : "0";
        result += shangwuBoolean ? "1" : "0";
        result += zaoshangBoolean ? "1" : "0";
        result += botian ? "1" : "0";
        int zt = 0;
        try {
            zt = Integer.parseInt(result, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        modelentity.setTime(zt);
        // With no box ticked, the delay is forced to "0". Example: zt 9, yanshi "30" and huifu "7"
        // give "30-7".
        modelentity.setAddParam((zt == 0 ? "0" : yanshi) + "-" + huifu);

        DebugLog.E_Z("==wenkong==" + wenKong);
        modelentity.setWindow(wenKong);
        modelentity.setSceneaddr((zaoshang == null ? "00000000" : zaoshang) + "-"
                + (shangwu == null ? "00000000" : shangwu) + "-"
                + (baitian == null ? "00000000" : baitian) + "-"
                + (wanshang == null ? "00000000" : wanshang));
        return true;
    }

    /**
     * Rows 0 to 3 are scenes, and at least one is required. The rest depends on the kind.
     */
    private boolean setWenxin(ConModelEntity modelentity, int xianshiflag) {
        String zaoshang = list.get(0).xuanzhong;
        String shangwu = list.get(1).xuanzhong;
        String baitian = list.get(2).xuanzhong;
        String wanshang = list.get(3).xuanzhong;
        if (StringTool.getIsNull(zaoshang) && StringTool.getIsNull(shangwu) && StringTool.getIsNull(baitian) && StringTool.getIsNull(wanshang)) {
            showToast(getResources().getString(
                    R.string.StrselectChangjing));
            return false;
        }

        // Kind 5 takes spare3, window and time from the WenxinJienengView. A non-zero time then
        // requires both spare3 and window.
        if (xianshiflag == 5) {
            try {
                WenxinJienengView wenxinJienengView = (WenxinJienengView) Add_LL.getChildAt(0);
                ConModelEntity entity = wenxinJienengView.getConModelEntity();
                modelentity.setSpare3(entity.getSpare3());
                modelentity.setWindow(entity.getWindow());
                modelentity.setTime(entity.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (modelentity.getTime() != 0) {
                if (StringTool.getIsNull(modelentity.getSpare3())) {
                    showToast(getResources().getString(R.string.StrqiangshezhiHuanyinmoshi));
                    return false;
                }
                if (StringTool.getIsNull(modelentity.getWindow())) {
                    showToast(getResources().getString(R.string.StrchufachangjingTixing));
                    return false;
                }
            }
        } else if (xianshiflag == 9) {

            // Kind 9 reads the delay row at position 4 in minutes and stores seconds; for example,
            // 2 becomes "120". Zero leaves AddParam unset.
            String yanshi = list.get(4).xuanzhong;
            if (!StringTool.getIsNull(yanshi)) {
                int yanshi1 = Integer.parseInt(yanshi);
                if (yanshi1 > 0) {
                    modelentity.setAddParam(String.valueOf(yanshi1 * 60));
                }
            }

            if (lidiancheckBox != null) {
                if (lidiancheckBox.isChecked()) {
                    modelentity.setTime(1);
                } else {
                    modelentity.setTime(0);
                }
            }
        }
        modelentity.setSceneaddr((zaoshang == null ? "00000000" : zaoshang) + "-"
                + (shangwu == null ? "00000000" : shangwu) + "-"
                + (baitian == null ? "00000000" : baitian) + "-"
                + (wanshang == null ? "00000000" : wanshang));
        return true;
    }

    /**
     * Row 0 is hex packed time, accepted from 0 to 1531 (0x5fb, 23:59 in setData's packing).
     * Unparsable text is printed and time left unset. The channel and at least one scene are
     * required.
     */
    private boolean setZidongJieneng(ConModelEntity modelentity) {
        String zhudengdu = list.get(0).xuanzhong;
        if (zhudengdu != null) {
            try {
                int shijian = Integer.parseInt(zhudengdu, 16);
                // The upper bound 1531 is 23<<6 | 59.
                if (shijian > 1531 || shijian < 0) {
                    showToast(getResources().getString(R.string.StrShuruDingshishijian));
                    return false;
                }
                modelentity.setTime(shijian);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String wenkong = list.get(1).xuanzhong;
        String chunji = list.get(2).xuanzhong;
        String xiaji = list.get(3).xuanzhong;
        String qiuji = list.get(4).xuanzhong;
        String dongji = list.get(5).xuanzhong;
        if (StringTool.getIsNull(chunji) && StringTool.getIsNull(xiaji)
                && StringTool.getIsNull(qiuji) && StringTool.getIsNull(dongji)) {
            showToast(getResources().getString(
                    R.string.StrselectChangjing));
            return false;
        }
        if (StringTool.getIsNull(wenkong)) {
            showToast(getResources().getString(R.string.UIxuanzewenkongqi));
            return false;
        }

        modelentity.setWindow(wenkong);
        modelentity.setSceneaddr((chunji == null ? "00000000" : chunji) + "-"
                + (xiaji == null ? "00000000" : xiaji) + "-"
                + (qiuji == null ? "00000000" : qiuji) + "-"
                + (dongji == null ? "00000000" : dongji));
        return true;
    }

    /**
     * Reads rows 0 to 3. A state is required, and an empty delay counts as 0. Kind 11 also
     * collects the switches from the view, each as one item with address, param, id and hex type;
     * an empty switch list fails.
     */
    private boolean setXiugaiZhuangtai(ConModelEntity modelentity, int isshow) {
        String changanqi = list.get(0).xuanzhong;
        String zhungtaizhi = list.get(1).xuanzhong;
        String shijian = list.get(2).xuanzhong;
        String changjing = list.get(3).xuanzhong;

        if (StringTool.getIsNull(zhungtaizhi)) {
            showToast(getResources().getString(R.string.StrChufaZhuangtaiweikong));
            return false;
        }

        if (StringTool.getIsNull(shijian))
            shijian = "0";

        modelentity.setSceneaddr(changjing);
        modelentity.setWindow(changanqi);

        // Option number to seconds: 1 gives 30, and n>1 gives (n-1)*60. For example, 3 gives 120;
        // 0 stays 0.
        int time = Integer.parseInt(shijian);
        if (time == 1)
            time = 30;
        else if (time > 1)
            time = (time - 1) * 60;
        DebugLog.E_Z("延时==" + time);
        modelentity.setTime(time);

        modelentity.setZhuangtaiId(this, zhungtaizhi);

        // Only kind 11 reaches this method, so the switch list is always collected.
        if (isshow == 11) {
            try {
                ChufaChangjingKaiguanView jinzhiView = (ChufaChangjingKaiguanView) Add_LL.getChildAt(0);

                List<huilu> erjiList = jinzhiView.getList();

                List<ConModelItemEntity> list2 = new ArrayList<ConModelItemEntity>();

                for (int i = 0; i < erjiList.size(); i++) {
                    huilu huiluentity = erjiList.get(i);
                    ConModelItemEntity item = new ConModelItemEntity();
                    item.setAddress(huiluentity.getDizhi());  //二级地址
                    item.setParam(huiluentity.params);
                    item.setSpare1(huiluentity.getId() + "");
                    item.setSpare2(Integer.toHexString(huiluentity.type));

                    list2.add(item);
                }
                modelentity.setList(list2);
                if (list2.size() == 0) {
                    showToast(getResources().getString(R.string.StrTishimingcheng));
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Send result: 0 posts 8, which starts the push; 8 posts 4, a timeout. Other codes are ignored
     * and the runnable keeps counting toward message 2.
     */
    @Override
    public void sendShebei(int flag, Object obj) {
        switch (flag) {
            case 0:
                handler.sendEmptyMessage(8);
                break;
            case 8:
                handler.sendEmptyMessage(4);
                break;
        }
    }

    /**
     * Query result: 0 carries a map from mode id to raw config. The entry for this id is decoded
     * per kind, tagged with the gateway and kept in baocunentity. Ids already stored locally are
     * removed, and the rest stay in delmaps. Message 1 then redraws. Code 8 is a timeout.
     */
    @Override
    public void ChaxunShebei(int flag, Object obj) {
        delmaps = null;
        switch (flag) {
            case 0:
                try {
                    Map<Integer, String> map = (Map<Integer, String>) obj;
                    ConModelEntity tempmodel = null;

                    List<ConModelEntity> modelEntities = controlModelManager.GetAllConModelEntitysBy(this.flag);
                    if (map != null) {
                        // Without an entry for this id, baocunentity keeps its previous value and
                        // message 1 redraws from it.
                        if (map.containsKey(kongzhiMoshiID)) {
                            String guanbi = map.get(kongzhiMoshiID);
                            SmartSwitchUtil util = new SmartSwitchUtil(this);
                            switch (this.flag) {
                                case 4:
                                    tempmodel = util.jiexiHuanying(guanbi);
                                    break;
                                case 5:
                                case 9:
                                    tempmodel = util.jiexiWenxin(guanbi, this.flag);
                                    break;
                                case 6:
                                    tempmodel = util.jiexiKongtiaoJieneng(guanbi);
                                    break;
                                case 7:
                                    tempmodel = util.jiexiZidongJieneng(guanbi);
                                    break;
                                case 11:
                                    tempmodel = util.jiexiXiugaiZhuangtai(guanbi);
                                    break;
                                case 12:
                                    tempmodel = util.jiexiDuohongwai(guanbi);
                                    break;
                                default:
                                    break;
                            }
                            String gateAddr = smartSwitchXuanzeView.getAddr();

                            if (tempmodel != null) {
                                tempmodel.setGateway(gateAddr);
                                baocunentity = tempmodel; // 提供给刷新
                            }
                        }

                        // Removes from the gateway's own map, so delmaps holds only ids unknown
                        // locally.
                        for (int i = 0; i < modelEntities.size(); i++) {
                            ConModelEntity temp = modelEntities.get(i);
                            if (map.containsKey(temp.getControlmodelid())) {
                                map.remove(temp.getControlmodelid());// 本地已存在的移除
                            }
                        }
                        delmaps = map;
                        DebugLog.E_Z("--delmaps.size()-" + (delmaps != null ? delmaps.size() : 0));
                    }
                    // Sent only when no exception occurred; an exception leaves the eight-tick
                    // wait to post the timeout.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                handler.sendEmptyMessage(2);
                break;
        }
    }

    /**
     * 把十六进制的时间值格式化为 时:分 加执行文字
     *
     * @param strS
     * @return
     */
    private String setData(String strS) {
        // The hours sit above bit 6 and the minutes in the low six bits. "5fb" is 1531, giving
        // 1531>>6 = 23 and 1531&63 = 59, so the text is "23:59".
        StringBuffer str = new StringBuffer();
        try {

            // Unparsable text leaves only the suffix.
            long num = Long.parseLong(strS, 16);
            long m = num & 63;
            str.append(num >> 6);
            str.append(":");
            if (m < 10) {
                str.append("0");
            }

            str.append(m);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A US locale adds a space before the action word.
        if (this.getResources().getConfiguration().locale.getCountry().equals("US")) {
            str.append(" ");
        }
        str.append(getResources().getString(R.string.str_execute));
        return str.toString();
    }

    /**
     * 推送环境参数
     */
    private void TuisongSSHuanjing() {
        // Reuses the save dialog when it is still open, so the user sees one dialog through the
        // whole chain.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(getString(R.string.UITuisongHuanjingcanshu) + "...");
        } else {
            progressDialog = MYProgrssDialog.createProgrssDialog(this);
            progressDialog.shows(progressDialog, getString(R.string.UITuisongHuanjingcanshu) + "...", 0, 0);
        }
        progressDialog.showJindu();
        // The 15-second fallback and the callback race. TimerTask.cancel returns true only if the
        // task had not run, so exactly one message 3 is sent either way.
        final Timer t = timer = new Timer();
        final TimerTask timeoutTask = new TimerTask() {

            @Override
            public void run() {
                t.cancel();
                handler.sendEmptyMessage(3);
            }
        };
        timer.schedule(timeoutTask, 15000);
        TongxunServerUtil.ChaxunHuanjingCanshu(KongzhiMoshiActivity.this, new TuisongHuanjingcanshuListener() {
            @Override
            public void tuisonHuanjingLiucheng(int index) {
                // When the task already fired, it has already posted 3, so nothing more is sent.
                boolean pending = timeoutTask.cancel();
                if (timer != null) {
                    timer.cancel();
                }
                if (pending)
                    handler.sendEmptyMessage(3);

            }
        });

    }

    /**
     * Posts 5, which finishes the activity; the entity is not read.
     */
    private void JianchaXiangmu(ConModelEntity conModelEntity) {
        handler.sendEmptyMessage(5);
    }

    /**
     * A welcome mode with non-zero time, whose stored preference is false, asks whether to call.
     * Ignore posts 769, and call opens the call view, which posts 769 after either button. Every
     * other case posts 769 directly.
     */
    private void panduanShowTishi() {
        boolean istishi = true;

        // Relies on baocunentity set by baocun before the save chain started.
        if (baocunentity.getModelType() == 4) {
            if (baocunentity.getTime() > 0) {
                boolean isTishi_xiaodu = SharedPreferencesTool.getBoolean(this, "TISHIXIAODUHUANYINGYU", false);
                if (!isTishi_xiaodu) {
                    final ShowDialog showDialog = new ShowDialog(KongzhiMoshiActivity.this);
                    String tishi = getResources().getString(R.string.StrHuanyingXiaoduTishi);
                    tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(KongzhiMoshiActivity.this, tishi, 5);
                    view.setanniu(getResources().getString(R.string.call), getResources().getString(R.string.act_main_ignore));
                    view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

                        @Override
                        public void quxiao() {
                            if (showDialog != null)
                                showDialog.dismiss();
                            handler.sendEmptyMessage(769);
                        }

                        @Override
                        public void queding() {
                            if (showDialog != null)
                                showDialog.dismiss();

                            hujiaoXiaodu();
                        }
                    });
                    showDialog.setCancelable(false);
                    showDialog.setView(view);
                    istishi = false;
                }
            }
        }

        if (istishi) {
            handler.sendEmptyMessage(769);
        }
    }

    /**
     * 欢迎语设置成功提示
     */
    private void TishiHuajiaoHuanyingyu() {

        final ShowDialog showDialog = new ShowDialog(KongzhiMoshiActivity.this);

        String tishi = getResources().getString(R.string.StrShezhiChenggongTuixiaoduYanzheng);
        tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(KongzhiMoshiActivity.this, tishi, 5);
        view.setanniu(getResources().getString(R.string.call), getResources().getString(R.string.act_main_ignore));
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }

            @Override
            public void queding() {
                if (showDialog != null)
                    showDialog.dismiss();

                hujiaoXiaodu(1);
            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(view);
    }

    private void hujiaoXiaodu() {
        hujiaoXiaodu(0);
    }

    /**
     * isTishi 0 continues the save chain with 769 after either button. 1, from the phrase success
     * prompt, only closes.
     */
    private void hujiaoXiaodu(final int isTishi) {
        final ShowDialog showDialog = new ShowDialog(KongzhiMoshiActivity.this);
        HujiaoYinxiangView view = new HujiaoYinxiangView(KongzhiMoshiActivity.this, "");

        view.setMySwitchListener(new MySwitchListener() {

            @Override
            public void queding(Object obj) {
                if (showDialog != null)
                    showDialog.dismiss();

                // Without this, the save path would never reach the finish step.
                if (isTishi == 0)
                    handler.sendEmptyMessage(769);
            }

            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();

                if (isTishi == 0)
                    handler.sendEmptyMessage(769);
            }
        });

        showDialog.setCancelable(false);
        showDialog.setView(view);
    }

    /**
     * Acts only on rows whose checkbox state is 1. On versions other than "0" and "1", a non-empty
     * sub-version is also required.
     */
    @Override
    public void CheckBocClick(Object obj) {
        UIXuanzeShuxingEntity entity = (UIXuanzeShuxingEntity) obj;

        if (entity != null && entity.getIscheckBoxflag() == 1) {

            String version = ConfigManager.GetAPPVersion();
            String fuversion = ConfigManager.GetAPPFuVersion();
            if (!"1".equals(version) &&
                    !"0".equals(version)) {
                if (StringTool.getIsNull(fuversion)) {
                    return;
                }
            }
            ShezhiShangbao(entity);
        }
    }

    /**
     * Does anything only when report flag index 3 is not 1. It then shows progress, starts a
     * 15-second timer and runs the query. Both paths post 513 with the row.
     */
    private void ShezhiShangbao(final UIXuanzeShuxingEntity entity) {
        // Index 3 of the report flags is the environment-parameter flag checked again in
        // tanTishixinxi.
        if (ConfigManager.GetWangguanShangbaoflag()[3] != 1) { // 环境参数
            progressDialog = MYProgrssDialog.createProgrssDialog(this);
            progressDialog.shows(progressDialog, getString(R.string.UItishiHuoQuxiangmuXinxi) + "...", 0,
                    0);
            progressDialog.showJindu();
            timer = new Timer();
            // The timer path lets the dialog close even when the query never answers.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.what = 513;
                    message.obj = entity;
                    handler.sendMessage(message);
                }
            }, 15000);


            TongxunServerUtil.ChaxunHuanjingCanshu(KongzhiMoshiActivity.this, new TuisongHuanjingcanshuListener() {
                @Override
                public void tuisonHuanjingLiucheng(int index) {
                    Message message = Message.obtain();
                    message.what = 513;
                    message.obj = entity;
                    handler.sendMessage(message);
                }
            });
        }

    }

    /**
     * If the flag is still not 1 after the query, the row is unticked (state 2), redrawn, and a
     * notice with only a confirm button is shown.
     */
    private void tanTishixinxi(UIXuanzeShuxingEntity entity) {
        if (ConfigManager.GetWangguanShangbaoflag()[3] != 1) {
            entity.setIscheckBoxflag(2);
            adapter.notifyDataSetChanged();
            final ShowDialog showDialog2 = new ShowDialog(KongzhiMoshiActivity.this);
            String tishi = getResources().getString(R.string.UItishihuanyingyushangbao);
            tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(KongzhiMoshiActivity.this, tishi,
                    5);
            view.setgone_quxiao();
            view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
                @Override
                public void quxiao() {
                    if (showDialog2 != null)
                        showDialog2.dismiss();
                }

                @Override
                public void queding() {
                    if (showDialog2 != null)
                        showDialog2.dismiss();
                }
            });
            showDialog2.setView(view);
        }
    }

    @Override
    public void itemXuanzeShuxing(UIXuanzeShuxingEntity uixuanze) {
        if (flag == 11) {
            if (uixuanze.getFlag() == 769) {
                String chanageid = uixuanze.xuanzhong;
                List<Scene> scenes = sceneManager.GetSceneByaddr2(chanageid);
                if (scenes != null && scenes.size() > 0) {
                    ChufaChangjingKaiguanView kaiguanView = (ChufaChangjingKaiguanView) Add_LL.getChildAt(0);
                    Scene scene = scenes.get(0);
                    kaiguanView.setData(scene);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            // The newest id is assumed to be the one just created on the condition screen.
            TiaojianEntity tizhanhgin = tiaojianManager.GetTiaojianEntitysByTiaojianId(tiaojianManager.GetMaxId());
            String namezhuangt = "";
            if (tizhanhgin != null && !StringTool.getIsNull(tizhanhgin.getName())) {
                namezhuangt = tizhanhgin.getName();
            }

            UIXuanzeShuxingEntity tempd = setUIXuanzeEntity(7, "", namezhuangt, 0, 0);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getFlag() == 7) {
                    list.get(i).setList(tempd.getList());
                    list.get(i).setXiabiao(tempd.getXiabiao());
                    list.get(i).xuanzhong = tempd.xuanzhong;
                    list.get(i).data = tempd.data;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}

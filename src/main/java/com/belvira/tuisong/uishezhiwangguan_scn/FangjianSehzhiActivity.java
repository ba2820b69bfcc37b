/*
 * Loads the current project's houses and gateways from the server into a grid, and lets the user
 * switch the project's SCN status and push or query it on each gateway. On create it starts a
 * remote connection through YuanchengUtil unless ConfigManager.GetisYuanchengOnly is already true,
 * then fetches the houses for the "projectId" stored in SharedPreferences. Each push or query
 * first passes jianchaIOT; startSend then marks the target rows as loading, hands them to
 * ScnPiliangshezhiUtil and starts a one-second poll. Either the teturnScnpiliang callback or the
 * poll reaching its limit ends the wait through zhongzhiDengdai, which copies per-address results
 * back into list. The list, the run flag and the sendnum counter are shared by these steps.
 */
package com.belvira.tuisong.uishezhiwangguan_scn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.newui.YindaoUitl;
import com.belvira.state.Appstore;
import com.belvira.tools.AnimUtil;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.SystembarTools;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.IOTConnectListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.uishezhiwangguan_scn.adapter.FangjianAdapter;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;
import com.belvira.tuisong.uishezhiwangguan_scn.listener.SCNpiliangShezhiListener;
import com.belvira.tuisong.uishezhiwangguan_scn.util.ScnPiliangshezhiUtil;
import com.belvira.ui.Mytoast;
import com.belvira.ui.SwitchButton;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.AutoGridView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener, the YindaoUitl dismiss listener, the FangjianAdapter per-row
 * listener and the ScnPiliangshezhiUtil result listener, so every callback of this screen arrives
 * in this class.
 */
public class FangjianSehzhiActivity extends jichuActivity implements View.OnClickListener, YindaoUitl.MyDismissListener, FangjianAdapter.ScnZhuangtaiListener, SCNpiliangShezhiListener {
    private TextView
            chaxun_BT;
    private SwitchButton switchButton;
    private Button Tuisong_BT;
    private AutoGridView gridView;
    private FangjianAdapter adapter;
    /**
     * One GatewayEntity per house; obtainProject replaces it with a new list, and startSend and
     * zhongzhiDengdai change its entries in place before calling notifyDataSetChanged.
     */
    private List<GatewayEntity> list;
    private TitleBarUI titleBarUI;

    private LinearLayout progressbarLL,
            SCNLL;
    private ProgressBar progressbar;
    private TextView xiangmuTitle;

    private ScnPiliangshezhiUtil scnPiliangshezhiUtil;
    private ScrollView scrollView;
    private YindaoUitl yindaoUitl;

    /**
     * SharedPreferences key: 0 lets yindao show its hints; myDismiss sets it to 1 once the last
     * hint is shown, and youbian sets it back to 0 to replay them.
     */
    private final String FANGJIANSCNFALG = "FANGJIAN SCN FALG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fangjian_sehzhi);
        init();
    }

    /**
     * initView must run first, because initData and initClick use the views and the title bar it
     * looks up.
     */
    private void init() {
        initView();
        initData();
        initClick();
    }

    private void initView() {
        initTitle();
        gridView = (AutoGridView) findViewById(R.id.gridView);
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        Tuisong_BT = (Button) findViewById(R.id.Tuisong_BT);
        SCNLL = (LinearLayout) findViewById(R.id.SCNLL);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        progressbarLL = (LinearLayout) findViewById(R.id.progressbarLL);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        xiangmuTitle = (TextView) findViewById(R.id.xiangmuTitle);
        chaxun_BT = (TextView) findViewById(R.id.chaxun_BT);
        scnPiliangshezhiUtil = new ScnPiliangshezhiUtil();
        // Registering this activity here is what routes batch results to teturnScnpiliang.
        scnPiliangshezhiUtil.setScNpiliangShezhiListener(this);
        yindaoUitl = new YindaoUitl(this);
        yindaoUitl.setMyDismissListener(this);
    }

    /**
     * Stays false until the first connect result with Appstore.isIOT true; that first result shows
     * no toast and only sets this flag, and later connected results show the success toast.
     */
    private boolean isshouci = false;

    @Override
    public void initData() {


        // The connect result is posted through titleBarUI, which initTitle has already set during
        // initView.
        lianjieYuancheng();
        list = new ArrayList<>();
        // The adapter starts with an empty list so the grid has an adapter before the request
        // answers; updata later hands it the loaded list.
        adapter = new FangjianAdapter(list, this);
        adapter.setZhuangtaiListener(this);
        gridView.setAdapter(adapter);

        obtainProject();
    }

    private void obtainProject() {
        // Keeps the switch and the query button disabled until the response or error path calls
        // showLod(false).
        showLod(true);
        list = new ArrayList<>();
        final String projectId = SharedPreferencesTool.getString(this, "projectId", "");
        String URL1 = TiaoshiFuwuqiUtil.getFuwuqiURL(this) + "project/getProjectHouseGateway.action";
        // For example pid 42 gives the server base URL plus
        // "project/getProjectHouseGateway.action?pid=42"; when no projectId is stored, pid is sent
        // empty.
        String URL = URL1 + "?pid=" + projectId;
        MYhttptools yhttptools = new MYhttptools(FangjianSehzhiActivity.this, URL);
        yhttptools.setIsshowBOX(false);
        yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
            @Override
            public void onResponse(JSONObject response, MYProgrssDialog progressDialog) {
                if (response != null) {
                    try {
                        DebugLog.E_Z("-response---" + response.toString());
                        // A non-zero code only hides the loading state, so the grid keeps what the
                        // adapter last held.
                        int code = response.getInt("code");
                        if (code == 0) {
                            JSONObject datajson = response.getJSONObject("data");
                            if (datajson != null) {
                                // A missing or null projectScnstatus counts as off ("0").
                                String finalScnstatus = "0";
                                if (!datajson.isNull("projsectScnstatus")) {
                                    finalScnstatus = datajson.getString("projsectScnstatus");//1开启，0关闭
                                }
                                // org.json getJSONArray, getInt and getString throw JSONException
                                // for a missing key, so a house without one of these fields ends
                                // in the catch block, which hides the loading state.
                                JSONArray houses = datajson.getJSONArray("houses");
                                if (houses != null) {
                                    for (int i = 0; i < houses.length(); i++) {
                                        JSONObject json = houses.getJSONObject(i);
                                        int houseid = json.getInt("houseid");
                                        String houseName = json.getString("houseName");
                                        String gatewayAddr = json.getString("gatewayAddr");
                                        String equipmentName = json.getString("equipmentName");

                                        GatewayEntity gatewayEntity = new GatewayEntity();
                                        gatewayEntity.setHouseId(houseid);
                                        gatewayEntity.setHouseName(houseName);
                                        // A JSON null read with getString comes back as the text
                                        // "null"; that text and any value StringTool.getIsNull
                                        // flags are stored as null, and startSend and
                                        // zhongzhiDengdai treat such houses as having no gateway.
                                        gatewayEntity.setAddress(StringTool.getIsNull(gatewayAddr) || "null".equalsIgnoreCase(gatewayAddr) ? null : gatewayAddr);
                                        gatewayEntity.setEquipmentName(equipmentName);
                                        list.add(gatewayEntity);
                                    }
                                }
                                // finalScnstatus is reassigned above, so the Runnable needs this
                                // final copy to capture it.
                                final String finalScnstatus1 = finalScnstatus;
                                // View.post runs the block on the UI thread, where the adapter,
                                // switch and loading views may be changed.
                                gridView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLod(false);
                                        adapter.updata(list);
                                        // Only "1" turns the switch on; any other value, including
                                        // the default "0", turns it off.
                                        if ("1".equalsIgnoreCase(finalScnstatus1)) {
                                            switchButton.setToggleOn();
                                        } else {
                                            switchButton.setToggleOff();
                                        }
                                        // The first hint is shown only after the grid has data,
                                        // since the last step of the chain in myDismiss needs a
                                        // grid row to point at.
                                        yindao();
                                    }
                                });
                            }
                        } else {
                            hideLodOnUi();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideLodOnUi();
                    }
                }
            }
        });
        // On a network error the loading state is hidden and nothing else changes.
        yhttptools.setErrorListener(new MYhttptools.ErrorListener() {
            @Override
            public void Error(Object ecrror, int toastString) {
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        showLod(false);
                    }
                });
            }
        });
        yhttptools.begin();

    }

    /**
     * Posts showLod(false) through gridView so it runs on the UI thread even when called from the
     * response callback.
     */
    private void hideLodOnUi() {
        gridView.post(new Runnable() {
            @Override
            public void run() {
                showLod(false);
            }
        });
    }

    /**
     * 引导
     */
    private void yindao() {
        // Hints appear only while the flag is 0; each dismissal reaches myDismiss, which, keyed on
        // the view id, moves on from switchButton to chaxun_BT, then to progressbarLL, then to the
        // first grid row.
        int i = SharedPreferencesTool.getInt(this, FANGJIANSCNFALG, 0);
        if (i == 0) {
            String msg = YuyanUtil.GetIsZhong(this) ?
                    "\u8bbe\u7f6e\u9879\u76eeSCN\u529f\u80fd\uff0c\u8bbe\u7f6e\u540e\u81ea\u52a8\u63a8\u9001\u5230\u6bcf\u4e2a\u623f\u95f4\u7684\u7f51\u5173\u4e2d" :
                    "Set the project SCN function and automatically push it to the gateway of each room after setting";
            yindaoUitl.tishi(switchButton, false, 1, msg);
        }
    }


    /**
     * 更新服务器项目拥有网关SCN推送状态
     */
    private void updateScn() {
        final String pid = SharedPreferencesTool.getString(this, "projectId", "");
        String PUTURL1 = TiaoshiFuwuqiUtil.getFuwuqiURL(this) + "project/updateScn.action";
        String PUTURL2 = PUTURL1 + "?pid=" + pid;
        // startSend toggles the switch before calling this, so the new state is sent; for example
        // pid 42 with the switch on gives "...updateScn.action?pid=42&Scnstatus=1".
        final String finalPUTURL = PUTURL2 + "&Scnstatus=" + (switchButton.isToggleOn() ? "1" : "0");
        MYhttptools yhttptools = new MYhttptools(FangjianSehzhiActivity.this, finalPUTURL);
        yhttptools.setIsshowBOX(false);
        yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
            @Override
            public void onResponse(JSONObject response, MYProgrssDialog progressDialog) {
                if (response != null) {
                    try {
                        int code = response.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        yhttptools.begin();
    }

    private void initClick() {
        switchButton.setOnClickListener(this);
        Tuisong_BT.setOnClickListener(this);
        chaxun_BT.setOnClickListener(this);
    }

    /*
     *连接
     */
    private void lianjieYuancheng() {
        // Remote mode is switched on in ConfigManager before connecting; when GetisYuanchengOnly
        // is already true, no new connection is started.
        boolean isYuanchengOnly = ConfigManager.GetisYuanchengOnly();
        if (!isYuanchengOnly) {
            ConfigManager.SetYuancheng(true);
            QidongYuancheng();
        }
    }

    private void QidongYuancheng() {
        QidongYuancheng(0, 0);
    }

    /**
     * On result 1 with num 0, the connection is cleared and retried once with flag 2 and num 1; a
     * second result 1, or any other result, posts runnable to the UI thread to apply the outcome.
     * For example 1 then 1 gives a single retry, and 0 at first applies it at once.
     */
    private void QidongYuancheng(int flag, final int num) {
        YuanchengUtil.Qidong(this, flag, new IOTConnectListener() {
            @Override
            public void iotConnect(int b) {
                if (b == 1) {
                    if (num < 1) {
                        YuanchengUtil.IOTClear();
                        QidongYuancheng(2, num + 1);
                        return;
                    }
                }
                titleBarUI.post(runnable);
            }

            @Override
            public void iotSubscribe(int i, String iotAddress) {
            }
        });
    }

    private void lianjieJieguoUI() {
        // When not connected, remote mode is turned off and cleared, so jianchaIOT will offer to
        // connect again on the next action.
        if (Appstore.isIOT) {
            if (!isshouci) {
                isshouci = true;
            } else {
                Mytoast.show(this, getResources().getString(R.string.str_connect_success));
            }
        } else {
            ConfigManager.SetYuancheng(false);
            YuanchengUtil.IOTClear();
        }
        // Runs in both cases, so the title and status bar colour follow the remote mode that is
        // now set.
        shuaxinTitle();
    }

    /**
     * A single instance, posted by each connect result, that applies it on the UI thread.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            lianjieJieguoUI();
        }
    };

    /**
     * 刷新title
     */
    private void shuaxinTitle() {
        initTitle();
        // Picks the status bar colour from remote mode: bi_0469E0 when remote-only is on,
        // bi_009AD3 otherwise.
        if (ConfigManager.GetisYuanchengOnly()) {
            SystembarTools.setLopStatBar(this, R.color.bi_0469E0);
        } else {
            SystembarTools.setLopStatBar(this, R.color.bi_009AD3);
        }
    }

    private void initTitle() {

        // Looks the title bar up again and sets its listener again, because shuaxinTitle calls
        // this method after each connect result.
        titleBarUI = (TitleBarUI) findViewById(R.id.title_TV);
        titleBarUI.setZhongjianText("");
        titleBarUI.setyuyinIVisible(false);
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.ic_help_black_24dp);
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
                // Only replays the hints once the chain has finished (flag 1); setting 0 first
                // lets yindao pass its check.
                int i = SharedPreferencesTool.getInt(FangjianSehzhiActivity.this, FANGJIANSCNFALG, 0);
                if (i == 1) {
                    SharedPreferencesTool.putInt(FangjianSehzhiActivity.this, FANGJIANSCNFALG, 0);
                    yindao();
                }


            }
        });

    }


    @Override
    public void onClick(View view) {
        // Tuisong_BT pushes the current switch state without toggling and skips gateways already
        // done; the switch flips its state and sends it to every gateway; chaxun_BT queries all
        // gateways without changing anything.
        switch (view.getId()) {
            case R.id.Tuisong_BT:
                if (jianchaIOT()) {
                    startSend(true);
                }
                break;
            case R.id.switchButton:
                if (jianchaIOT()) {
                    startSend(false);
                }

                break;
            case R.id.chaxun_BT:
                if (jianchaIOT()) {
                    startSend(true, true, null);
                }
                break;
        }
    }

    /**
     * 检测是否有IOT
     */
    private boolean jianchaIOT() {
        // Returns the remote-only flag as it stands; when it is false, a dialog is shown and the
        // action is dropped, so after connecting the user must tap again.
        boolean isYuanchengOnly = ConfigManager.GetisYuanchengOnly();
        if (!isYuanchengOnly) {
            final ShowDialog show = new ShowDialog(this);
            String Str1 = getResources().getString(R.string.StrjianchafuwuqiLianjie);

            tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this,
                    Str1, 5);
            tianjiachangyong_dialog_view.setanniu(
                    getResources().getString(R.string.connect),
                    getResources().getString(R.string.act_main_ignore));
            tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
                // This callback closes the dialog and finishes the activity, while queding closes
                // it and starts the connection again.
                public void quxiao() {
                    if (show != null) {
                        show.dismiss();
                    }
                    finish();
                }

                public void queding() {
                    if (show != null) {
                        show.dismiss();
                    }
                    lianjieYuancheng();
                }
            });
            show.setView(tianjiachangyong_dialog_view);
        }
        return isYuanchengOnly;
    }


    private void startSend(boolean pushTuisongZhuangtai) {
        startSend(false, pushTuisongZhuangtai, null);
    }

    /**
     * isChaxun skips the toggle and updateScn; pushTuisongZhuangtai false flips the switch first;
     * a non-null gatewayEntity limits the send to that one address and uses its own kaiguan
     * instead of the switch state.
     */
    private void startSend(boolean isChaxun, boolean pushTuisongZhuangtai, GatewayEntity gatewayEntity) {
        if (!isChaxun) {
            if (!pushTuisongZhuangtai) {
                if (switchButton.isToggleOn()) {
                    switchButton.setToggleOff();
                } else {
                    switchButton.setToggleOn();
                }
            }
            updateScn();
        }

        for (int i = 0; i < list.size(); i++) {
            GatewayEntity gatewayEntity1 = list.get(i);
            if (StringTool.getIsNull(gatewayEntity1.getAddress())) {
                continue;
            }
            if (!isChaxun) {
                // In a batch push a gateway is skipped when it already succeeded (state 1) with
                // the wanted value; for example with the switch on, a gateway at state 1 and
                // kaiguan 1 is skipped, while one at state 3 is reset and resent.
                if (pushTuisongZhuangtai && gatewayEntity1.getState() == 1 && gatewayEntity1.getKaiguan() == (switchButton.isToggleOn() ? 1 : 0) && gatewayEntity == null) {
                    continue;
                }

                if (gatewayEntity != null) {
                    if (!gatewayEntity1.getAddress().equalsIgnoreCase(gatewayEntity.getAddress())) {
                        continue;
                    }
                }
                if (gatewayEntity != null) {
                    gatewayEntity1.setKaiguan(gatewayEntity.getKaiguan());
                } else {
                    gatewayEntity1.setKaiguan(switchButton.isToggleOn() ? 1 : 0);
                }


            }
            // Every gateway with an address that was not skipped goes back to state 0 and shows
            // its loading mark until zhongzhiDengdai sets the result.
            gatewayEntity1.setState(0);
            gatewayEntity1.setShowlod(1);
        }
        adapter.notifyDataSetChanged();

        List<GatewayEntity> list1 = new ArrayList<>();
        if (pushTuisongZhuangtai) {
            list1 = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                GatewayEntity gatewayEntity1 = list.get(i);
                if (StringTool.getIsNull(gatewayEntity1.getAddress())) {
                    continue;
                }
                // Gateways at state 1 are still confirmed with the current value, since rows due
                // for a send were reset to 0 above; only the rest are sent, while a query sends
                // every gateway that has an address.
                if (!isChaxun && gatewayEntity1.getState() == 1) {
                    continue;
                }

                list1.add(gatewayEntity1);
            }
        } else {
            // When the switch itself was toggled, the whole list is passed, houses without an
            // address included.
            list1 = list;
        }
        if (gatewayEntity != null) {
            list1 = new ArrayList<>();
            list1.add(gatewayEntity);
        }

        showLod(true);
        // Resets the counter and sets the flag before starting the poll, so the six counted
        // seconds start from this send.
        sendnum = 0;
        run = true;
        setTimerTask();
        if (gatewayEntity != null) {
            scnPiliangshezhiUtil.piliangSend(this, list1, gatewayEntity.getKaiguan() == 1 ? true : false, isChaxun);
        } else {
            scnPiliangshezhiUtil.piliangSend(this, list1, switchButton.isToggleOn(), isChaxun);
        }


    }

    private int mheight = 0;

    /**
     * 显示loading
     *
     * @param isLoad 是否loading
     */
    private void showLod(boolean isLoad) {
        // The height comes from the "height" preference on the first call only, defaulting to 500,
        // so the panel offset is -mheight / 2, e.g. -250.
        if (mheight == 0) {
            mheight = SharedPreferencesTool.getInt(this, "height", 500);
        }

        if (isLoad) {
            switchButton.setEnabled(false);
            chaxun_BT.setEnabled(false);
            progressbar.setVisibility(View.VISIBLE);
            Tuisong_BT.setVisibility(View.GONE);
            AnimUtil.showShangfu(progressbarLL, true, -mheight / 2);
            AnimUtil.suoxiao(scrollView, true);

        } else {
            switchButton.setEnabled(true);
            chaxun_BT.setEnabled(true);
            progressbar.setVisibility(View.GONE);
            Tuisong_BT.setVisibility(View.VISIBLE);
            AnimUtil.suoxiao(scrollView, false);
            AnimUtil.showShangfu(progressbarLL, false, -mheight / 2);

        }
    }

    /**
     * Number of counted poll ticks before the wait ends with whatever results ScnPiliangshezhiUtil
     * holds.
     */
    private final int MXANUM = 6;
    private int sendnum = 0;
    private boolean run = false;

    private void setTimerTask() {

        // Runs every 1000 ms until run is false; a tick adds to sendnum only while issendSuccess
        // is true, so with it true from the first tick the wait ends after about six seconds, and
        // ticks where it is false keep polling without counting.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!run) {
                    return;
                }
                if (scnPiliangshezhiUtil.issendSuccess) {
                    sendnum++;
                }
                if (sendnum >= MXANUM) {
                    final Map<String, GatewayEntity> entityMap = scnPiliangshezhiUtil.getEntityMap();
                    zhongzhiDengdai(entityMap);
                } else {
                    setTimerTask();
                }
            }
        }, 1000);
    }

    private void zhongzhiDengdai(Map<String, GatewayEntity> entityMap) {
        for (int i = 0; i < list.size(); i++) {
            GatewayEntity gatewayEntity = list.get(i);
            // Houses without an address are set to state 0; results are looked up by gateway
            // address.
            if (StringTool.getIsNull(gatewayEntity.getAddress())) {
                gatewayEntity.setState(0);
            } else {
                if (entityMap.containsKey(gatewayEntity.getAddress())) {
                    GatewayEntity gatewayEntity1 = entityMap.get(gatewayEntity.getAddress());
                    gatewayEntity.setState(gatewayEntity1.getState());
                    // Any returned state other than 1 or 2 becomes 3; for example a gateway still
                    // at 0 in the map is shown as 3, while addresses absent from the map keep
                    // their current state.
                    if (gatewayEntity1.getState() != 1 && gatewayEntity1.getState() != 2) {
                        gatewayEntity.setState(3);
                    }
                }
            }
            // Clears the loading mark on every row, whatever its result.
            gatewayEntity.setShowlod(0);
        }
        adapter.notifyDataSetChanged();
        showLod(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Remote mode is turned off and cleared on leave, also when it was already on before this
        // screen opened.
        ConfigManager.SetYuancheng(false);
        YuanchengUtil.IOTClear();
    }

    @Override
    public void myDismiss(View view) {
        switch (view.getId()) {
            case R.id.switchButton:
                String s1 = YuyanUtil.GetIsZhong(this) ?
                        "\u53ef\u4ee5\u67e5\u8be2\u9879\u76ee\u4e2d\u6bcf\u4e2a\u623f\u95f4\u7f51\u5173\u5f53\u524d\u7684SCN\u72b6\u6001" :
                        "You can query the current SCN status of each room gateway in the project";
                yindaoUitl.tishi(chaxun_BT, false, 2, s1);
                break;
            case R.id.progressbarLL:
                // When the grid has no rows yet, this step is skipped and the flag stays 0, so the
                // hints start again the next time yindao runs.
                if (gridView.getChildCount() > 0) {
                    String s2 = YuyanUtil.GetIsZhong(this) ?
                            "\u8fd9\u91cc\u663e\u793a\u7684\u662f\u9879\u76ee\u4e2d\u623f\u95f4\u4fe1\u606f\u4ee5\u53ca\u623f\u95f4\u5185\u7f51\u5173\u7684\u63a8\u9001\u72b6\u6001" :
                            "The room information in the project and the push status of the gateway in the room are displayed here";


                    View childAt = gridView.getChildAt(0);
                    final View inflate = LayoutInflater.from(this).inflate(R.layout.view_scn_shuoming, null);

                    yindaoUitl.tishi(childAt, false, 0, s2,inflate);
                    // Marks the chain as complete, so yindao stops showing hints and youbian can
                    // replay them.
                    SharedPreferencesTool.putInt(this, FANGJIANSCNFALG, 1);
                }
                break;
            case R.id.chaxun_BT:
                String s3 = YuyanUtil.GetIsZhong(this) ?
                        "\u53ef\u4ee5\u6839\u636e\u9879\u76ee\u5f53\u524d\u7684SCN\u72b6\u6001\uff0c\u91cd\u65b0\u63a8\u9001\u5230\u672a\u63a8\u9001\u6210\u529f\u623f\u95f4\u7684\u7f51\u5173\u4e2d" :
                        "According to the current SCN status of the project, it can be pushed back to the gateway of the room that has not been pushed successfully";
                yindaoUitl.tishi(progressbarLL, true, s3);
                break;
        }

    }

    @Override
    public void scnZhuangtai(GatewayEntity gatewayEntity) {
        if (jianchaIOT()) {
            startSend(false, true, gatewayEntity);
        }
    }

    @Override
    public void teturnScnpiliang(final Map<String, GatewayEntity> entityMap) {
        // Posted to the UI thread; clearing run stops the poll so it does not call zhongzhiDengdai
        // for this send.
        titleBarUI.post(new Runnable() {
            @Override
            public void run() {
                run = false;
                zhongzhiDengdai(entityMap);

            }
        });


    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        // Sets the title bar background again after the base refresh.
        titleBarUI.setBeijing();
    }
}

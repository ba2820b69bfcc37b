/*
 * Shows a pull-to-refresh list of YinxiangFenquEntity records from YinxiangFenquService, each
 * tagged with a count text built from its items, and lets the user add, open, inspect or delete
 * entries. onCreate sets up the views and calls autoRefresh, whose listener runs chaxunYinxiang.
 * That method either reloads the list at once or, when the intent flag is false, first runs a
 * query through YidajiaGongnengUtil that may set isbangdingfangjian. Add and open both start
 * FangjianTianjiaActivity with request code 1, and a RESULT_OK reply reloads the list. Leaving
 * while Appstore.isgengxin_faangjian is set first offers a push dialog.
 */
package com.belvira.tuisong.uifangjian;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.entity.ChuaxunEntity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.YidajiaGongnengUtil;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.tuisong.uifangjian.adapter.FangjianShezhiAdapter;
import com.belvira.tuisong.uixiaoduyinxiang.XiaoduXinxiView;
import com.belvira.ui.TitleBarUI;
import com.belvira.ui.layout.SmartRefreshLayout;
import com.belvira.ui.layout.api.RefreshLayout;
import com.belvira.ui.layout.listener.OnRefreshListener;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for the add button and the row buttons, item-click listener for the
 * list, and YinxiangListener for unbind results.
 */
public class FangjianActivity extends jichuActivity implements View.OnClickListener, AdapterView.OnItemClickListener, YidajiaGongnengUtil.YinxiangListener {
    private YinxiangFenquService yinxiangFenquService;
    private YinxiangFenquItemService yinxiangFenquItemService;
    /**
     * Replaced by initData on every reload; row positions and button tags index into it, so it
     * must match the adapter's data.
     */
    private List<YinxiangFenquEntity> list;
    private ListView listView;
    private FangjianShezhiAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Read from the YINXIANGFALG extra by initent. When true, the pre-query in chaxunYinxiang is
     * skipped. It is also forwarded to the detail screen.
     */
    private boolean yinxiangflag;
    private TitleBarUI titleBarUI;
    /**
     * Kept in a field because the unbind result arrives later in jiebangonPeizhiYinxiang, which
     * needs the same entry.
     */
    private YinxiangFenquEntity delentity;
    /**
     * Intent extra keys read or written when talking to FangjianTianjiaActivity.
     */
    public final String YINXIANGID = "YINXIANGID";
    public final String YINXIANGFALG = "isyinxiangflag";
    public final String YINXIANGBANGDING = "YINXIANGBANGDING";
    /**
     * Starts at 0 and is set to 1 only by the query callback in chaxunYinxiang; nothing in this
     * class sets it back to 0.
     */
    private int isbangdingfangjian = 0;
    private YidajiaGongnengUtil yidajiaGongnengUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fangjian_shezhi);
        // init must run before initclick, because initclick uses listView, which init looks up.
        // autoRefresh then fires the refresh listener, which does the first load.
        init();
        initclick();
        refreshLayout.autoRefresh();
    }

    private void chaxunYinxiang() {
        if (yinxiangflag) {
            initData();
        } else {
            yidajiaGongnengUtil.setChaxunQuyuYinxiangListener(new YidajiaGongnengUtil.ChaxunQuyuYinxiangListener() {
                @Override
                public void ChaxunQuyuYinxiang(int state, ChuaxunEntity entity) {
                    // Sets the flag only when the result has a non-empty equipment name and areaid
                    // 0. A null entity or empty name leaves the flag as it was. initData runs in
                    // every case, so the refresh spinner is always finished.
                    if (entity != null) {
                        if (!StringTool.getIsNull(entity.equipmentname)) {
                            if (entity.areaid == 0) {
                                isbangdingfangjian = 1;
                            }
                        }
                    }
                    initData();
                }
            });
            // The listener is set before chaxunJK so the query result reaches it.
            yidajiaGongnengUtil.chaxunJK();
        }
    }

    private void initclick() {

        findViewById(R.id.Tianjia_TV).setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.TitleBarUI);
        titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_sensor_title));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                // Same logic as the back key in onKeyDown. The flag is cleared before the dialog
                // opens, so a second back press finishes directly.
                if (Appstore.isgengxin_faangjian == true) {
                    Appstore.isgengxin_faangjian = false;
                    show();
                } else {
                    finish();
                }
            }

            @Override
            public void youbian() {
            }

            @Override
            public void zhongjian() {
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Appstore.isgengxin_faangjian == true) {
                Appstore.isgengxin_faangjian = false;
                show();
                // Skips super.onKeyDown, so this back press does not also close the screen while
                // the dialog is shown.
                return false;
            }
            // With the flag unset, back finishes here, and super.onKeyDown still runs afterwards.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Two-button dialog: quxiao dismisses and finishes the activity; queding dismisses and calls
     * tuisong, leaving the activity open.
     */
    private void show() {
        ShowView showView = new ShowView(this);
        String mtext = getResources().getString(R.string.push_huilu_tishi);
        tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(this, mtext, 5);
        view.setanniu(getResources().getString(R.string.push), getResources().getString(R.string.Bupush));
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showView.dlg.isShowing()) {
                    showView.dlg.dismiss();
                }
                finish();
            }

            @Override
            public void queding() {
                if (showView.dlg.isShowing()) {
                    showView.dlg.dismiss();
                }
                tuisong();

            }
        });
        showView.showDialog(view);
    }

    /**
     * Builds a huilu list from every channel of GetAllChannelsG, skipping types 4114 and 4322 and
     * those ChannelType.isYinxiangXuni accepts, then hands it to tuisong_tools.
     */
    private void tuisong() {

        ChannelManager channelManager = new ChannelManager();
        List<huilu> huiluList = new ArrayList<huilu>();
        for (Channel channel : channelManager.GetAllChannelsG()) {
            if (4114 == channel.getChannelType()) {
                continue;
            } else if (ChannelType.isYinxiangXuni(channel.getChannelType())) {
                continue;
            } else if (4322 == channel.getChannelType()) {
                continue;
            }
            huilu huilu = new huilu();
            huilu.setName(channel.getName());
            huilu.setDizhi(channel.getAddress());
            // The type is stored as its decimal text; for example, 12 becomes "12".
            huilu.setLeixing(channel.getChannelType() + "");
            huilu.setId(channel.getChannelId());
            huiluList.add(huilu);
        }
        // With no channels left after filtering, nothing is pushed and no connection check or
        // message happens.
        if (huiluList.size() == 0) {
            return;
        }
        // Stops with a message when Bluetoothtools.BluetoothType is 0 and GetisYuancheng is false.
        if (Bluetoothtools.BluetoothType == 0 && !ConfigManager.GetisYuancheng()) {
            YtlAppliction.getInstance().showDialog2(getResources().getString(R.string.StrPeizhiguanliqiDuankai), 0);
            return;
        }
        tuisong_tools tuisong_tools = new tuisong_tools(this, huiluList);
        // The completion listener is empty, so this screen does nothing when pushing ends.
        tuisong_tools.setTuisongZongjieListener(new TuisongZongjieListener() {
            @Override
            public void TuisongZongjie(boolean isZhixingOver) {

            }
        });
        tuisong_tools.tuisong();
    }

    /**
     * The services and yidajiaGongnengUtil are created after the refresh listener is attached.
     * This works because onCreate calls autoRefresh only after init returns.
     */
    private void init() {
        initTitle();
        initent();
        listView = (ListView) findViewById(R.id.listView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                chaxunYinxiang();
            }
        });

        yinxiangFenquService = new YinxiangFenquService();
        yinxiangFenquItemService = new YinxiangFenquItemService();
        yidajiaGongnengUtil = new YidajiaGongnengUtil(this);
    }


    private void initent() {
        yinxiangflag = getIntent().getBooleanExtra(YINXIANGFALG, false);
    }

    @Override
    public void initData() {
        // refreshLayout is null until init looks it up, so the spinner is finished only once it
        // exists.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // Each load replaces list and builds a new adapter instead of notifying the old one.
        list = yinxiangFenquService.GetAllYinxiangFenquEntity();
        for (int i = 0; i < list.size(); i++) {
            setListCount(list.get(i));
        }
        adapter = new FangjianShezhiAdapter(this, list);
        // onClick reads each row button's tag as the index into list.
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Counts items by reftype: 0 and 1 add to shebeicount, 2 adds to quyucount, and other values
     * are ignored. For example, reftypes 0,1,2,5 give 2 and 1. Each non-zero count is followed by
     * a fixed suffix; when both are zero a single fixed zero text is used instead. The text is
     * stored with setShebeiStr.
     */
    private void setListCount(YinxiangFenquEntity entity) {
        List<YinxiangFenquItemEntity> itemEntityList = yinxiangFenquItemService.GetYinxiangFenquItemEntityOnInfrared(entity.getFenquId());
        int shebeicount = 0;
        int quyucount = 0;
        for (int i = 0; i < itemEntityList.size(); i++) {
            int reftype = itemEntityList.get(i).getReftype();
            if (reftype == 0 || reftype == 1) {
                shebeicount++;
            } else if (reftype == 2) {
                quyucount++;
            }
        }
        StringBuilder builder = new StringBuilder();
        if (shebeicount <= 0 && quyucount <= 0) {
            builder.append("0\u4e2a\u8bbe\u5907");
        } else {
            if (shebeicount > 0) {
                builder.append(shebeicount + "\u4e2a\u8bbe\u5907 ");
            }
            if (quyucount > 0) {
                builder.append(quyucount + "\u4e2a\u533a\u57df");
            }
        }
        entity.setShebeiStr(builder.toString());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yinxiangIV:
                int index = (int) v.getTag();
                jianceYinxiang(list.get(index));
                break;
            case R.id.Tianjia_TV:
                // Adding passes only the binding flag and no id; request code 1 lets
                // onActivityResult reload.
                Intent cardIntent = new Intent(FangjianActivity.this, FangjianTianjiaActivity.class);
                cardIntent.putExtra(YINXIANGBANGDING, isbangdingfangjian);
                startActivityIfNeeded(cardIntent, 1);
                break;
            case R.id.shanchu_IV:
                int position = (int) v.getTag();
                delentity = list.get(position);
                // An entry with an equipment value is unbound first, and its records are removed
                // only in jiebangonPeizhiYinxiang. Other entries are deleted locally after the
                // confirmation dialog.
                if (!StringTool.getIsNull(delentity.getEquipment())) {
                    int devicetype = 0;
                    if (!StringTool.getIsNull(delentity.getSpare1())) {
                        // spare1 is read as the device type; an empty value leaves 0.
                        devicetype = Integer.parseInt(delentity.getSpare1());
                    }
                    // The listener is registered before the request so the unbind result comes
                    // back to this activity.
                    yidajiaGongnengUtil.setYinxiangListener(FangjianActivity.this);
                    yidajiaGongnengUtil.quedingBangdingorJiebang(delentity.getEquipment(), 0, devicetype, String.valueOf(delentity.getFenquId()), 1, 0);
                } else {
                    showDialog("\u786e\u5b9a\u8981\u5220\u9664\u8fd9\u4e2a\u623f\u95f4\u5417\uff1f", "", 2, new MySwitchListener() {
                        @Override
                        public void queding(Object obj) {
                            // Marks the data as changed and saves the version state before
                            // deleting the set and its items, then reloads the list.
                            Appstore.isgengxin_shouye_dengguang = true;
                            ConfigManager.UpdateDataSign(1);
                            UP_version.UP_version_save(FangjianActivity.this, true);
                            yinxiangFenquService.DeleteSet(delentity.getFenquId());
                            yinxiangFenquItemService.DeleteFenquId(delentity.getFenquId());
                            initData();
                        }

                        @Override
                        public void quxiao() {
                        }
                    });
                }
                break;
        }
    }

    /**
     * spare2 is split on "-" into a type and a mac. For example, "3-ab" gives type 3 and mac "ab".
     * Fewer than two parts leave type 0 and an empty mac. Entries without equipment show nothing.
     */
    private void jianceYinxiang(YinxiangFenquEntity entity) {
        if (StringTool.getIsNull(entity.getEquipment())) {
            return;
        }
        int type = 0;
        String mac = "";
        if (!StringTool.getIsNull(entity.getSpare2())) {
            String[] split = entity.getSpare2().split("-");
            if (split.length >= 2) {
                type = Integer.parseInt(split[0]);
                mac = split[1];
            }
        }
        final ShowDialog showDialog = new ShowDialog(this);
        XiaoduXinxiView xinxi = new XiaoduXinxiView(this, entity.getEquipment());
        xinxi.startChaxun(type);
        xinxi.setMac(mac);
        // Both buttons only close the dialog.
        xinxi.setSwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object obj) {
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
        showDialog.setView(xinxi);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position <= list.size()) {
            YinxiangFenquEntity entity = list.get(position);
            // Opening an entry passes its fenqu id, the intent flag and the binding flag.
            Intent intent = new Intent(this, FangjianTianjiaActivity.class);
            intent.putExtra(YINXIANGID, entity.getFenquId());
            intent.putExtra(YINXIANGFALG, yinxiangflag);
            intent.putExtra(YINXIANGBANGDING, isbangdingfangjian);
            startActivityIfNeeded(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the code-1 screen returning RESULT_OK triggers a reload.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * Only deveicetype 1 with type 0 leads to deletion and a reload; any other result leaves the
     * list unchanged. reason is not used.
     */
    @Override
    public void jiebangonPeizhiYinxiang(int type, int deveicetype, String reason) {
        if (deveicetype == 1 && type == 0) {
            // A null delentity skips the deletes but still marks the data as changed and reloads.
            if (delentity != null) {
                yinxiangFenquService.DeleteSet(delentity.getFenquId());
                yinxiangFenquItemService.DeleteFenquId(delentity.getFenquId());
            }
            Appstore.isgengxin_shouye_dengguang = true;
            ConfigManager.UpdateDataSign(1);
            UP_version.UP_version_save(FangjianActivity.this, true);
            initData();
        }
    }


    /**
     * Reapplies the title bar background after the base class refresh.
     */
    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}

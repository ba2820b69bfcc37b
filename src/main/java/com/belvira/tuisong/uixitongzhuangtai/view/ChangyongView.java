/*
 * Shows the function entries stored through ChangyongManager as one column of rows, with a
 * hidden-or-shown filter that depends on config flags and on whether a login token exists. A tap
 * either runs one of the flows in this view (xiangmu switch, area rename or delete, the Yuancheng
 * switch, the "FF"/"00" state switch, firmware upgrade) or is handed to ChangyongTiaozhuanUitl.
 * Edit mode, toggled by setBianji, loads every stored entry and enables delete, add and drag
 * reordering; leaving it writes each row's index back as its function number. Network, timer and
 * permission callbacks post numbered messages to one Handler, which updates the progress dialog,
 * switch rows and activity titles. The list, edit flag, progress dialog, timer and pending rename
 * fields are shared between these flows, and Clear stops pending work when the view goes away.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.ReadXMLUtil;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.SystembarTools;
import com.belvira.tools.Upload;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.QiehuanNewActivity;
import com.belvira.tuisong.activity.gaoji_Activity;
import com.belvira.tuisong.entity.DownloadEntity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.GatewayShangbaoListener;
import com.belvira.tuisong.listener.GatewayXitongChaxunListener;
import com.belvira.tuisong.listener.GujianShengjiListener;
import com.belvira.tuisong.listener.IOTConnectListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.ChangyongManager;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.HouseHttpUtil;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.XipingTools;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.WeizhiUtil;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiActivity;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;
import com.belvira.tuisong.uixitongzhuangtai.adapter.ChangyongAdapter;
import com.belvira.tuisong.uixitongzhuangtai.entity.ChangyongEntity;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareEntity;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareFileEntity;
import com.belvira.tuisong.uixitongzhuangtai.util.ChangyongTiaozhuanUitl;
import com.belvira.tuisong.uixitongzhuangtai.util.FileEncryptor;
import com.belvira.tuisong.uixitongzhuangtai.util.ShepinBiaoqianUtil;
import com.belvira.tuisong.uizhihuimoduan.PiliangGujianShengjiActivity;
import com.belvira.ui.Mytoast;
import com.belvira.view.XuanzeWenjianView;
import com.belvira.view.dengguang_view;
import com.belvira.view.dialog.DialogXuanzeShebeiView;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.tianjiahuilu_dialog_view;
import com.belvira.view.xiugai_mingcheng_dialog_view;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * FrameLayout that inflates changyong_view into itself; its own onClick serves only the add and
 * save buttons, while row taps arrive through adapter callbacks.
 */
public class ChangyongView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private Button baocunBT, tianjiaBT;
    private LinearLayout bianjiLL;
    /**
     * Backing list of the adapter; toSetAdapter replaces it with a fresh query, and delete, drag
     * and add then change it in place, so every position given to a callback indexes into this
     * list.
     */
    private List<ChangyongEntity> list;
    private ChangyongAdapter adapter;
    private ChangyongManager changyongManager;
    private RecyclerView recyclerView;
    /**
     * Edit-mode flag: while true, row taps are ignored and toSetAdapter keeps every stored entry
     * instead of filtering.
     */
    private boolean isBianji = false;
    /**
     * Only exists during edit mode: created in setRecyclerView and detached and nulled in baocun.
     */
    private ItemTouchHelper touchHelper;
    private TextView biaotiTV;
    private FinishListener finishListener;
    private QieHuan_Util QieHuan_Util;
    private FangjianManager fangjianManager;
    private XiangmuManager xiangmuManager;
    private ControllerManager controllerManager;
    private XmlOrDatabaseOperator operator;
    /**
     * Shared by the xiangmu switch and the Yuancheng start flows; each flow replaces it, and
     * handler messages dismiss whichever one is current.
     */
    private MYProgrssDialog progressDialog;
    /**
     * Timeout for starting Yuancheng: after 15 seconds it posts the result message; it is
     * cancelled by the result handlers, by the retry path and by Clear.
     */
    private Timer timer;
    /**
     * Holds "FF" or "00"; it is loaded from SharedPreferences under the same key and flipped by
     * showDialogs(4), and "FF" shows its switch row as on.
     */
    private String shangDianZhuangTai = "FF";
    private ChangyongTiaozhuanUitl changyongTiaozhuanUitl;
    /**
     * Built when a drag starts and filled with the positions touched while dragging, so only those
     * rows rebind after the drop.
     */
    private Map<Integer, Integer> movePositionmap;

    public ChangyongView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * The order is required: the layout must be inflated before initView looks up its views, and
     * initView creates the managers that initdata and toSetAdapter query.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.changyong_view, this);
        initView();
        initdata();
        click();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        baocunBT = findViewById(R.id.baocunBT);
        tianjiaBT = findViewById(R.id.tianjiaBT);
        bianjiLL = findViewById(R.id.bianjiLL);
        biaotiTV = findViewById(R.id.biaotiTV);
        changyongManager = new ChangyongManager();
        changyongTiaozhuanUitl = new ChangyongTiaozhuanUitl();
        changyongTiaozhuanUitl.setView(this);
        QieHuan_Util = new QieHuan_Util(context);
        fangjianManager = new FangjianManager();
        xiangmuManager = new XiangmuManager();
        controllerManager = new ControllerManager();
        operator = new XmlOrDatabaseOperator(context);
        // The stored value wins; the field's "FF" is only the default when nothing was saved yet.
        shangDianZhuangTai = SharedPreferencesTool.getString(context, "shangDianZhuangTai", shangDianZhuangTai);

    }

    private void initdata() {
        // Starts empty so the adapter can be built before the first query fills it.
        list = new ArrayList<>();
        // Runs before the first selectAll in toSetAdapter, so anything it stores is part of the
        // first load.
        changyongManager.addDefEntity();
        adapter = new ChangyongAdapter(context, list);
        // The delete icon removes the entry from the in-memory list first and from storage last.
        // notifyItemRangeChanged rebinds the rows behind the gap so the positions they report
        // later stay right: with 6 rows, deleting position 2 leaves 5 and rebinds positions 2 to
        // 4.
        adapter.setOnInViewClickListener(R.id.shanchuIV, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                ChangyongEntity entity = list.get(position);
                DebugLog.E_Z(entity.getName() + "==position=" + position);
                list.remove(entity);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, list.size() - position);
                changyongManager.deleteEntity(entity);
            }
        });
        // Body taps and switch taps both lead to tiaozhuan, but not in edit mode, so tapping while
        // arranging rows does not start a function.
        adapter.setOnInViewClickListener(R.id.zhu_LL, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                if (isBianji) {
                    return;
                }
                tiaozhuan(position);

            }
        });
        adapter.setOnInViewClickListener(R.id.switchButton, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                if (isBianji) {
                    return;
                }
                tiaozhuan(position);
            }
        });

        // A GridLayoutManager with a span count of 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerView.setAdapter(adapter);

        toSetAdapter();
    }

    public void toSetAdapter() {
        // appversion and PROJECTPUSHFLAG are read once and reused by several of the name rules
        // below.
        String appversion = ConfigManager.GetAPPVersion();
        String PROJECTPUSHFLAG = ConfigManager.GetConfigValue("PROJECTPUSHFLAG");
        // True when no token is available; this decides which of the two rule sets below applies.
        boolean isNullAddr = commonTool.getIsNull(MYhttptools.totoken(context));
        // The query returns a new list that replaces the field, so the adapter only sees it after
        // setList at the end.
        list = changyongManager.selectAll();
        for (int i = 0; i < list.size(); i++) {
            ChangyongEntity entity = list.get(i);
            // Tells the adapter which mode each row is drawn in: 1 in edit mode, 0 otherwise.
            entity.UIflag = isBianji ? 1 : 0;
            // In edit mode nothing is filtered, so every stored entry can be arranged or deleted.
            if (!isBianji) {
                boolean isShow = true;
                String name = entity.getName();
                // This entry is hidden outside edit mode whatever the token or config says.
                if (name.equalsIgnoreCase(context.getString(R.string.zhineng_changchuanwenjian))) {
                    isShow = false;
                }
                // Without a token, the entries that rely on the account are hidden.
                if (isNullAddr) {
                    if (name.equalsIgnoreCase(context.getString(R.string.qiehuan_xiangmu))
                            || name.equalsIgnoreCase(context.getString(R.string.UI_gaoji_xiugaimima))
                            || name.equals(getResources().getString(R.string.UIShanchukongzhiquyu))
                            || name.equalsIgnoreCase(context.getString(R.string.UIQiyongYuancheng))
                            || name.equals(getResources().getString(R.string.title_ShangchuanFuwuqi))) {
                        isShow = false;
                    }
                } else {
                    // The else-if chain means a name gets only the first rule that matches it.
                    if (name.equalsIgnoreCase(context.getString(R.string.UIQiyongYuancheng))) {//远程
                        if ("0".equals(ConfigManager.GetPowerflag())) {
                            isShow = false;
                        }
                    } else if (getResources().getString(R.string.UIWangguanShujudayin).equalsIgnoreCase(name)
                            || getResources().getString(R.string.UIWangguanChuankoudayin).equalsIgnoreCase(name)
                            || getResources().getString(R.string.UIWurenMoshiZhushou).equalsIgnoreCase(name)
                            || getResources().getString(R.string.UIRizhiGongneng).equalsIgnoreCase(name)
                            || name.equalsIgnoreCase(context.getString(R.string.UIPiliangShezhi))) {//功能范围需要远程
                        // These entries are only shown while Yuancheng is on.
                        if (!ConfigManager.GetisYuancheng()) {
                            isShow = false;
                        }
                    } else if (getResources().getString(R.string.UIshujudayin).equalsIgnoreCase(name)) {
                        // This entry is the opposite case: it is hidden while Yuancheng is on.
                        if (ConfigManager.GetisYuancheng()) {
                            isShow = false;
                        }
                    } else if (getResources().getString(R.string.UIChangjingshangbaoShezhi).equals(name)) {
                        // Shown exactly when IsSendSceneflag is not 0.
                        isShow = ConfigManager.IsSendSceneflag() != 0;
                    } else if (getResources().getString(R.string.UI_tishi_chaxunpeizhi).equalsIgnoreCase(name)) {//检查配置
                        // For example, appversion "0" with PROJECTPUSHFLAG "1" hides the entry,
                        // while "0" with "0" keeps it.
                        if ("1".equalsIgnoreCase(appversion)
                                || ("0".equalsIgnoreCase(appversion) && "1".equals(PROJECTPUSHFLAG))) {
                            isShow = false;
                        }
                    } else if (getResources().getString(R.string.UI_tishi_Xinhaojiance).equals(name)
                            || getResources().getString(R.string.UI_tishi_Xinhaojiance_PeizhiGuanliqi).equals(name)) {//信号检测
                        if ("1".equalsIgnoreCase(appversion)) {
                            isShow = false;
                        }
                    } else if (getResources().getString(R.string.UI_chaxun_wangguan_peizhi).equals(name)) {//查询网关配置
                        if ("1".equalsIgnoreCase(appversion) || "0".equalsIgnoreCase(appversion)) {
                            isShow = false;
                        }
                    } else if (getResources().getString(R.string.UI_scn_chaxun_zhuangtai).equals(name)) {
                        if ("1".equals(PROJECTPUSHFLAG) && "0".equalsIgnoreCase(appversion)) {
                            isShow = false;
                        }
                    } else if (getResources().getString(R.string.UI_scn_chaxun_xinhao).equals(name)) {
                        if ("0".equalsIgnoreCase(appversion)) {
                            isShow = false;
                        }
                    } else if (getResources().getString(R.string.UI_tishi_Xinhaojiance_PeizhiGuanliqi).equals(name)) {//信号检测
                        if ("0".equalsIgnoreCase(appversion)) {
                            isShow = false;
                        }
                    } else if (name.equals(getResources().getString(R.string.UIShebeiguanli))) {
                        if (!"6".equals(appversion)) {
                            isShow = false;
                        }
                    }

                }
                // Removing while walking forward needs i-- so the element that slid into slot i is
                // still checked. Example: removing at i=3 out of 10 moves the old item 4 to index
                // 3, and the next pass reads index 3 again.
                if (!isShow) {
                    list.remove(entity);
                    i--;
                } else {
                    // Only kept entries get their switch state set.
                    setTypeOnEntity(entity);
                }
            }
        }
        // Hands the new list instance to the adapter, since the field now points to a different
        // list than the one the adapter was built with.
        adapter.setList(list);
    }

    /**
     * 设置开关项的状态
     *
     * @param entity 常用项
     */
    private void setTypeOnEntity(ChangyongEntity entity) {
        // Only entries of type 1 are switches, and only three names have a state source; any other
        // entry keeps the isOpen it already has.
        String name = entity.getName();
        if (entity.getType() == 1) {
            if (name.equalsIgnoreCase(context.getString(R.string.UI_gaoji_shezhishangdian))) {
                // The switch is on when the stored state is "FF" and off for any other value.
                entity.isOpen = "FF".equalsIgnoreCase(shangDianZhuangTai);
            } else if (name.equalsIgnoreCase(context.getString(R.string.StrZidongjianchafangjianpeizhi))) {
                entity.isOpen = SharedPreferencesTool.getBoolean(context, "ZIDONGCHAXUNPEIZHIBANBEN", false);
            } else if (name.equalsIgnoreCase(context.getString(R.string.UIQiyongYuancheng))) {
                entity.isOpen = ConfigManager.GetisYuanchengOnly();
            }
        }
    }


    private void tiaozhuan(Integer position) {
        // Names are compared against string resources. The names handled here return early, and
        // every other name goes to ChangyongTiaozhuanUitl.
        DebugLog.E_Z("跳转=position=" + position);
        boolean istiao = true;
        ChangyongEntity entity = list.get(position);
        String name = entity.getName();
        if (getResources().getString(R.string.qiehuan_xiangmu).equals(name)) {
            qiehuan_xiangmu();
        } else if (getResources().getString(R.string.xiugai_quyu_name).equals(name)) {
            showedit();
        } else if (getResources().getString(R.string.UIShanchukongzhiquyu).equals(name)) {
            showShanchuHouseid();
        } else if (getResources().getString(R.string.UIQiyongYuancheng).equalsIgnoreCase(name)) {
            // Takes the position because it flips that row's switch straight away.
            qidongYuancheng(position);
        } else if (getResources().getString(R.string.UI_gaoji_shezhishangdian).equals(name)) {
            showDialogs(4);
        } else if (context.getResources().getString(R.string.UIGujianShengji).equals(name)) {//固件升级
            showShengjiTishi();
        } else if (getResources().getString(R.string.UIShebeiShengji).equals(name)) {//设备升级
            // Argument 1 skips the grant check and opens the gateway status screen with FLAGDATA
            // 10.
            huoquQuanxian(1);
        } else {
            istiao = false;
        }
        if (istiao) {
            return;
        }
        // toClick reports whether the row's look changed; only then is that single row rebound.
        if (changyongTiaozhuanUitl.toClick(entity)) {
            adapter.notifyItemChanged(position);
        }
    }

    private void click() {
        tianjiaBT.setOnClickListener(this);
        baocunBT.setOnClickListener(this);
    }

    private void setRecyclerView() {
        // Allows dragging up and down only; swipe directions are 0, so onSwiped has nothing to do.
        // A new helper is attached each time edit mode starts.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // The entry is moved with a remove and an insert, so the entries in between shift
                // by one. Example: moving from 1 to 4 in A,B,C,D,E,F gives A,C,D,E,B,F.
                int fromPosition = viewHolder.getLayoutPosition();
                int toPosition = target.getLayoutPosition();
                ChangyongEntity remove = list.get(fromPosition);
                list.remove(remove);
                list.add(toPosition, remove);
                adapter.notifyItemMoved(fromPosition, toPosition);
                // The map is used as a set of touched positions; its values are not read.
                if (movePositionmap != null) {
                    movePositionmap.put(fromPosition, fromPosition);
                    movePositionmap.put(toPosition, toPosition);
                }
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                switch (actionState) {
                    // A new drag starts a fresh set and marks that a drag happened.
                    case ItemTouchHelper.ACTION_STATE_DRAG:
                        ismove = true;
                        movePositionmap = new HashMap<>();
                        break;
                    case ItemTouchHelper.ACTION_STATE_IDLE:
                        // ismove keeps an idle state that was not preceded by a drag from doing
                        // anything.
                        if (ismove) {
                            ismove = false;
                            // Runs 200 ms after the drop. It rebinds the touched rows, or every
                            // row if no set exists, and then saves the new order.
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (movePositionmap != null) {
                                        for (int i : movePositionmap.keySet()) {
                                            adapter.notifyItemChanged(i);
                                        }
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                    // Persists the order as soon as a drag ends, without waiting
                                    // for the save button.
                                    baocunPaixu();
                                }
                            }, 200);
                        }
                        break;
                }
            }
        };

        touchHelper = new ItemTouchHelper(simpleCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Written by the drag callbacks above; true only between a drag start and the following idle
     * state.
     */
    private boolean ismove = false;

    /**
     * Called after a successful xiangmu switch so the host can close itself.
     */
    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baocunBT:
                baocun();
                break;
            case R.id.tianjiaBT:
                tianjia();
                break;
        }
    }

    private void tianjia() {
        // Offers only the entries from getAddList that are not stored yet; selectByName giving
        // item id 0 is taken to mean the name is not stored.
        List<ChangyongEntity> addList = changyongTiaozhuanUitl.getAddList();
        ShowDialog showDialog=new ShowDialog(context);
        List<PaiXu_entity> paiXu_entities = new ArrayList<>();
        for (int i = 0; i < addList.size(); i++) {
            ChangyongEntity entity = addList.get(i);
            PaiXu_entity paiXu_entity = new PaiXu_entity();
            ChangyongEntity selectByName = changyongManager.selectByName(entity.getName());
            if (selectByName.getItemId() == 0) {
                // Every offered entry gets flag 100 before it goes to the selection dialog.
                paiXu_entity.flag = 100;
                paiXu_entity.name = entity.getName();
                paiXu_entity.type = entity.getType();
                paiXu_entities.add(paiXu_entity);
            }
        }
        DialogXuanzeShebeiView dialog_view = new DialogXuanzeShebeiView(context,paiXu_entities);
        dialog_view.setNumColumns();
        dialog_view.setgoneOnFangjian();
        dialog_view.SetTitle(getResources().getString(R.string.MsgXuanzeTishi));
        // Toggling single items needs no action here; the checked state is read from each entry's
        // checkedFlag on confirm.
        dialog_view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
            @Override
            public void item_onclick(int iii, boolean checked) {
            }
        });
        dialog_view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {

            @Override
            public void quexiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }

            }

            @Override
            public void queding() {
                // Confirm stores each checked entry and appends it to the end of the list. It is
                // marked UIflag 1, the same value toSetAdapter uses in edit mode, and its switch
                // state is set before it is shown.
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                for (int i = 0; i < paiXu_entities.size(); i++) {
                    PaiXu_entity entity = paiXu_entities.get(i);
                    if(entity.checkedFlag){
                        ChangyongEntity changyongEntity=new ChangyongEntity();
                        changyongEntity.setName(entity.name);
                        changyongEntity.setType(entity.type);
                        //插入到数据库,添加到常用
                        changyongManager.addEntity(changyongEntity);

                        changyongEntity.UIflag=1;
                        // 各功能开关对应取值
                        setTypeOnEntity(changyongEntity);

                        list.add(changyongEntity);

                    }
                }
                // The full refresh covers any number of appended rows; their order is stored by
                // the next baocunPaixu.
                adapter.notifyDataSetChanged();

            }
        });
        showDialog.setView(dialog_view);

    }

    private void baocunPaixu() {
        // The function number becomes the list index, so stored order follows the screen. In the
        // drag example, B is written with 4. Each row is written on its own.
        for (int i = 0; i < list.size(); i++) {
            ChangyongEntity entity = list.get(i);
            entity.setFunctionNum(i);
            changyongManager.UpdateChangyongEntity(entity);
        }
    }

    private void baocun() {
        // The order is saved before toSetAdapter reloads. Otherwise the reload would bring back
        // the stored old order and the drag would be lost.
        isBianji = false;
        baocunPaixu();
        toSetAdapter();
        // Detaching the helper turns off dragging outside edit mode, and setRecyclerView attaches
        // a new one next time.
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }

        biaotiTV.setVisibility(View.GONE);
        bianjiLL.setVisibility(View.GONE);
    }

    public void setBianji() {
        // Works as a toggle: when the edit bar is already visible, it saves and leaves edit mode
        // instead.
        if (bianjiLL.getVisibility() == View.VISIBLE) {
            baocun();
            return;
        }
        // The flag is set before toSetAdapter so the reload keeps every entry with UIflag 1.
        isBianji = true;
        biaotiTV.setVisibility(View.VISIBLE);
        bianjiLL.setVisibility(View.VISIBLE);
        toSetAdapter();
        setRecyclerView();
    }

    private void qiehuan_xiangmu() {
        // The listeners are registered before qiehuan_Xiangmu is called. Choosing a list opens a
        // progress dialog and starts the download 100 ms later. An error closes the dialog. When
        // the download finishes, a non-zero code shows its message in the still-open dialog; any
        // other outcome closes it and posts 221.
        QieHuan_Util.setShowListLentener(new QieHuan_Util.showListLentener() {
            @Override
            public void showList(int type, exitm exitm) {
                // Replaces the shared field, so later handler messages act on this dialog.
                progressDialog = MYProgrssDialog.createProgrssDialog(context);
                progressDialog.shows(progressDialog, getResources().getString(R.string.StrChaxunWurenMoshi), 0, 0);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QieHuan_Util.XiazaiFangjian(type, exitm);
                    }
                }, 100);
            }

        });
        QieHuan_Util.setErrorListener(new MYhttptools.ErrorListener() {

            @Override
            public void Error(Object volleyError, int flag) {
                handler.sendEmptyMessage(36865);
            }
        });
        QieHuan_Util.setXiazai_xiangmu_New_Listener(new QieHuan_Util.xiazai_xiangmu_New_Listener() {


            @Override
            public void xiazaiwancheng(DownloadEntity downloadEntity) {
                // A null download result counts as success and goes on to 221.
                if (downloadEntity != null && downloadEntity.getCode() != 0) {
                    Message message = Message.obtain();
                    message.what = 36866;
                    message.obj = downloadEntity.getMsg();
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(36865);
                    handler.sendEmptyMessage(221);
                }
            }

        });

        QieHuan_Util.qiehuan_Xiangmu();

    }

    private void showedit() {
        // Renames the area returned by GET_F; nothing happens when there is none.
        fangjian fj = QieHuan_Util.GET_F();
        if (fj == null) {
            return;
        }
        ShowDialog showDialog = new ShowDialog(context);
        xiugai_mingcheng_dialog_view dialogView = new xiugai_mingcheng_dialog_view(context);
        dialogView.settitle(true, getResources().getString(R.string.xiugai_quyu_name));
        dialogView.setedittext(fj.getName());
        dialogView.setEditTextInhibitInputSpeChat();
        dialogView.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {
            @Override
            public void queding(String newName, int returnFlag) {
                // Giving the same name only shows a toast and leaves the dialog open.
                if (fj.getName().equals(newName)) { // 相同
                    jichuActivity.showToast(context, getResources().getString(R.string.ui_quyuname_xiangtong));
                    return;
                }
                String totoken = MYhttptools.totoken(context);

                // The old name is kept in a field because both the failure path below and handler
                // case 52428 need it after this callback ends.
                oldFangjianName = fj.getName();

                // The shared area object is renamed in memory before anything is saved.
                fj.setName("" + newName);
                pendingFangjian = fj;//修改完后的房间
                // Without a token the rename is saved locally at once. With a token it is saved
                // only after the upload reports success. The dialog closes unless the upload call
                // throws, in which case the old name is put back.
                if (totoken == null) {
                    handler.sendEmptyMessage(52428);
                } else {
                    String fuwuqi = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
                    // The upload address is the server base from TiaoshiFuwuqiUtil plus the config
                    // upload path.
                    MYhttptools httptools = new MYhttptools(context, fuwuqi + "file/upconfig.action");
                    httptools.setUploadSucsessListener(new MYhttptools.uploadSucsessListener() {
                        @Override
                        public void uploadSucsess(fangjian received_fangjiaj) {
                            handler.sendEmptyMessage(52428);
                        }
                    });
                    httptools.setIsshowBOX(false);
                    try {
                        httptools.xiugai(fj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // When the upload call throws, the old name is put back and the dialog
                        // stays open so the user can try again.
                        fj.setName(oldFangjianName);
                        Mytoast.show(context, String.valueOf(e.getMessage()));
                        return;
                    }
                }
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
        // Not cancellable, so only the two buttons can close it.
        showDialog.setCancelable(false);
        showDialog.setView(dialogView);
    }

    /**
     * Both are set by showedit and read by handler case 52428.
     */
    private fangjian pendingFangjian = null;
    private String oldFangjianName = null;

    /**
     * Handler(Callback) binds to the looper of the thread that builds the view. Messages sent from
     * the Timer thread and from network callbacks are therefore handled on that looper, where the
     * views can be changed.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Each case runs inside one try, so an exception in any case is logged and the handler
            // still returns false.
            try {
                switch (msg.what) {
                    // The text comes in msg.obj and is only applied while the dialog is showing.
                    case 36866:// 更新进度框提示
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setMessage((String) msg.obj);
                        }
                        break;
                    case 36865:// 关闭进度框
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();

                        }
                        break;
                    case 221:// 切换项目
                        // Clears the Yuancheng and UDP flags, the scene data and the controllers.
                        // It then refreshes the two static views if they exist, marks the home
                        // page for refresh, opens QiehuanNewActivity with isshuaxinWeizhi set, and
                        // asks the host to finish.
                        jichuActivity.showToast(context, context.getString(R.string.msg_qeihuan_s));
                        ConfigManager.SetYuancheng(false);
                        ConfigManager.SetisUDP(false);
                        operator.ClearAllDataFromDataBase_scene();
                        operator.DeleteController();
                        if (dengguang_view.view != null) {
                            dengguang_view.view.initData();
                        }
                        Appstore.isgengxin_shouye_dengguang = true;
                        if (shezhi_view.view != null) {
                            shezhi_view.view.initData();
                        }
                        Intent atintent = new Intent(context, QiehuanNewActivity.class);
                        atintent.putExtra("isshuaxinWeizhi", true);
                        context.startActivity(atintent);
                        if (finishListener != null) {
                            finishListener.tofinish();
                        }
                        break;
                    case 52428:// 保存修改后的区域名称
                        // Storage gets the new name first. The object then gets its old name back
                        // so that delete is given the entry as it was before the rename, and
                        // beifen then writes a new backup. After this the in-memory object holds
                        // the old name.
                        fangjianManager.UpdateFangjian(pendingFangjian);
                        HuiFuFile_Util huiFuFile_sceneutil = new HuiFuFile_Util(context);
                        pendingFangjian.setName(oldFangjianName);
                        huiFuFile_sceneutil.delete(pendingFangjian);
                        huiFuFile_sceneutil.beifen();
                        Appstore.isgengxin_shouye_dengguang = true;
                        shuaxinTitle();
                        jichuActivity.showToast(context, context.getString(R.string.str_modify_succeed));
                        break;
                    case 39319:// 开启远程失败
                        // Case 39319 stops the timeout, closes the dialog, turns Yuancheng off and
                        // sets the switch row off. arg1 1, sent when the user cancels, skips the
                        // error prompt. The final toSetAdapter reloads the list and sets every
                        // row's filter and switch state again.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        ConfigManager.SetYuancheng(false);
                        for (int i = 0; i < list.size(); i++) {
                            if (getResources().getString(R.string.UIQiyongYuancheng).equalsIgnoreCase(list.get(i).getName())) {
                                list.get(i).isOpen = false;
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                        if (msg.arg1 != 1) {
                            YuanchengUtil.ErrorTishi(context);
                        }
                        toSetAdapter();
                        break;
                    case 39321:// 远程连接结果或超时
                        // Reached from the 15-second timer and from the connect callbacks. The
                        // work only runs while the progress dialog is still showing, so whichever
                        // arrives first decides the result and later arrivals only cancel a timer
                        // that is already gone.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            // isIOT decides success. On failure the text in obj is shown, or a
                            // default disconnect text when obj is null, and Yuancheng is turned
                            // off and cleared.
                            if (Appstore.isIOT) {
                                Mytoast.show(context, context.getString(R.string.str_connect_success));
                            } else {
                                DebugLog.E_Z("-obj---"+msg.obj);
                                if (msg.obj != null) {
                                    String error = (String) msg.obj;
                                    Mytoast.show(context, error);
                                } else {
                                    Mytoast.show(context, context.getString(R.string.StrDuankaiLianjie));
                                }
                                ConfigManager.SetYuancheng(false);
                                YuanchengUtil.IOTClear();
                            }

                            // The switch row then shows the stored Yuancheng state, whichever way
                            // the attempt ended.
                            boolean isYuanecheng = ConfigManager.GetisYuanchengOnly();
                            for (int i = 0; i < list.size(); i++) {
                                if (getResources().getString(R.string.UIQiyongYuancheng).equalsIgnoreCase(list.get(i).getName())) {
                                    list.get(i).isOpen = isYuanecheng;
                                    adapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                            shuaxinTitle();
                        }
                        break;
                    case 39320:// 检查网关 IP
                        // Sent after the grant check succeeds and before the connection attempt
                        // starts.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setMessage(getResources().getString(R.string.StrJianchaWangguanIP));

                        }
                        break;
                    case 39318:// 刷新标题
                        // Sent when Yuancheng is switched off, so every open activity redraws its
                        // title and bar color.
                        shuaxinTitle();

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * 删除区域
     */
    private void showShanchuHouseid() {
        // Stops when devices are still configured; isCunzaipeizhi then shows its own dialog.
        if (isCunzaipeizhi()) {
            return;
        }
        // Uses a new QieHuan_Util instance here rather than the field.
        fangjian fj = new QieHuan_Util(context).GET_F();
        if (fj == null) {
            return;
        }
        ShowDialog dialog = new ShowDialog(context);
        // The prompt is built in Chinese and replaced by English when the language is not Chinese.
        String tishi = "确定要删除“" + fj.getName() + "”控制区域吗？删除后将无法恢复，请谨慎操作！";
        if (!YuyanUtil.GetIsZhong(context)) {
            tishi = "Are you sure you want to delete the control area" + fj.getName() + "? After deletion, it cannot be restored. Please operate with caution! ";
        }
        tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(context, tishi, 6);
        dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void queding() {
                if (dialog != null) {
                    dialog.dismiss();
                }

                quedingshanchuHouse(fj);
            }
        });
        dialog.setView(dialog_view);

    }

    /**
     * 删除之前检查是否存在设备配置
     *
     * @return true--存在设备
     */
    private boolean isCunzaipeizhi() {
        // Any channel counts as a device. Only when there are none are non-time sensors checked.
        boolean iscunzai = true;
        ChannelManager channelManager = new ChannelManager();
        List<Channel> notContainSceneChannels = channelManager.GetAllChannelsG();
        iscunzai = notContainSceneChannels.size() > 0;
        if (!iscunzai) {
            SensorManager sensorCoder = new SensorManager();
            List<Sensor> list = sensorCoder.GetNotContainTimeSensor();
            // In this mode a sensor counts only when its public data is empty or its public
            // address differs from its own address. For example, a sensor with data set and both
            // addresses equal does not block the deletion.
            if (ConfigManager.GetisJikong()) {
                for (int j = 0; j < list.size(); j++) {
                    Sensor sensor = list.get(j);
                    if (StringTool.getIsNull(sensor.getPublicData())
                            || (!sensor.getPublicAddr().equals(sensor.getAddress()))) {
                        iscunzai = true;
                        break;
                    }
                }

            } else {
                iscunzai = list.size() > 0;
            }
        }
        if (iscunzai) {
            ShowDialog showDialog = new ShowDialog(context);
            // Confirming closes the dialog, opens shezhi_saomiao_Activity and calls bank_fanhui.
            tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, "对不起，当前配置中尚且存在设备，请删除后重试。", 6);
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

                    Intent intent = new Intent(context, shezhi_saomiao_Activity.class);
                    context.startActivity(intent);
                    if (shouyeActivity.activity != null) {
                        shouyeActivity.activity.setLopStatBar();
                    }
                    YtlAppliction.getInstance().bank_fanhui();
                }
            });
            showDialog.setView(view);
        }
        return iscunzai;
    }

    private void quedingshanchuHouse(fangjian oldfangjian) {
        // An empty or "0" house id is deleted locally at once. Any other id is first removed
        // through HouseHttpUtil; that id must parse as an int, and the local deletion happens only
        // in onHttpSuccess.
        if (StringTool.getIsNull(oldfangjian.getHouseid()) || "0".equals(oldfangjian.getHouseid())) {
            fangjianManager.delete_entity(oldfangjian);
            // When other areas remain, the default xiangmu's area id is emptied.
            // QiehuanNewActivity is then opened in both branches.
            if (fangjianManager.select_all().size() > 0) {
                xiangmu xiang = xiangmuManager.select_ByDefault();
                xiang.setFangjianid("");
                xiangmuManager.UpdateXiangmu(xiang);
            }
            Intent intent = new Intent(context, QiehuanNewActivity.class);
            context.startActivity(intent);
            if (shouyeActivity.activity != null) {
                shouyeActivity.activity.setLopStatBar();
            }
            YtlAppliction.getInstance().bank_fanhui();
        } else {
            HouseHttpUtil.RemoveHouse(context, Integer.parseInt(oldfangjian.getHouseid()), new HttpResponseListener() {
                @Override
                public void onHttpSuccess(Object result) {
                    DebugLog.E_Z("删除成功");
                    fangjianManager.delete_entity(oldfangjian);
                    if (fangjianManager.select_all().size() > 0) {
                        xiangmu xiang = xiangmuManager.select_ByDefault();
                        xiang.setFangjianid("");
                        xiangmuManager.UpdateXiangmu(xiang);
                    }
                    Intent intent = new Intent(context, QiehuanNewActivity.class);
                    context.startActivity(intent);
                    if (shouyeActivity.activity != null) {
                        shouyeActivity.activity.setLopStatBar();
                    }
                    YtlAppliction.getInstance().bank_fanhui();
                }
            });
        }
    }

    private void qidongYuancheng(final int position) {
        // The new state is the stored state flipped. It is saved and shown on the row before any
        // check runs, and handler cases 39319 and 39321 change it back if the attempt fails.
        final ChangyongEntity entity = list.get(position);
        boolean isyuancheng = !ConfigManager.GetisYuanchengOnly();
        ConfigManager.SetYuancheng(isyuancheng);
        entity.isOpen = isyuancheng;
        adapter.notifyItemChanged(position);
        if (isyuancheng) {
            // Turning on opens a progress dialog and a 15-second timeout, then checks grants. A
            // result of 0 posts 39320 and connects, any other result posts 39319, and cancelling
            // posts 39319 with arg1 1.
            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog, getResources().getString(R.string.StrHuoquQuanxian), 0, 0);
            timer = new Timer();
            // The TimerTask runs on the Timer's own thread, so it only posts a message.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(39321);
                }
            }, 15000);
            YuanchengUtil.QuanxianKaiqi(context, new MySwitchListener() {
                @Override
                public void queding(Object object) {
                    // The callback object is cast to int, so it must be an Integer.
                    int i = (int) object;
                    if (i == 0) {
                        handler.sendEmptyMessage(39320);
                        QidongYuancheng();
                    } else {
                        handler.sendEmptyMessage(39319);
                    }


                }

                @Override
                public void quxiao() {
                    Message message = Message.obtain();
                    message.what = 39319;
                    message.arg1 = 1;
                    handler.sendMessage(message);
                }
            });

        } else {
            // Turning off needs no dialog: the connection is cleared and the titles are refreshed.
            YuanchengUtil.IOTClear();
            handler.sendEmptyMessage(39318);

        }
    }

    private void QidongYuancheng() {
        // The first attempt uses flag 0 and a retry count of 0.
        QidongYuancheng(0, 0);
    }

    private void QidongYuancheng(int flag, int sum) {
        // A result of 1 on the first try clears the connection, empties the stored IOT name and
        // key, cancels the timeout and retries with flag 2. A second 1 posts 39321 without text,
        // and any other result posts 39321 with an error text. Trace: (0,0) gets 1, (2,1) gets 1,
        // then 39321. Once the retry starts only its own callback can end the wait, because the
        // timer is cancelled.
        YuanchengUtil.Qidong(context, flag, new IOTConnectListener() {
            @Override
            public void iotConnect(int i) {
                DebugLog.E_Z(sum + "---flag--" + i);
                if (i == 1) {
                    if (sum < 1) {
                        YuanchengUtil.IOTClear();
                        ConfigManager.SetIOTName("");
                        ConfigManager.SetIOTKey("");
                        QidongYuancheng(2, sum + 1);
                        if (timer != null) {
                            timer.cancel();
                        }
                    } else {
                        handler.sendEmptyMessage(39321);
                    }
                } else {
                    Message message = new Message();
                    message.what = 39321;
                    message.obj = "无效客户机标识";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void iotSubscribe(int flag, String topic) {

            }
        });
    }

    private void huoquQuanxian(int flagFirst) {
        // Argument 0 checks grants first: the returned string must contain "2". With that,
        // appversion "6" lists gateway firmware and any other version picks a file; otherwise a
        // no-permission toast is shown.
        if (flagFirst == 0) {
            WeizhiUtil.PaichaGrants(context, true, new HttpResponseListener() {
                @Override
                public void onHttpSuccess(Object result) {
                    String data = (String) result;
                    if (data != null && data.contains("2")) {
                        if ("6".equals(ConfigManager.GetAPPVersion())) {
                            epcGujianChaxun();
                        } else {
                            showXuanze();
                        }
                    } else {
                        Mytoast.show(context, getResources().getString(R.string.UIgujianshengjiwuquanxian));
                    }
                }
            });
        } else {
            Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
            intent.putExtra("FLAGDATA", 10);
            context.startActivity(intent);
        }

    }

    /**
     * 获取固件升级
     */
    private void showXuanze() {
        // Needs a default controller whose address has exactly 8 characters; otherwise it only
        // shows a toast.
        Controller controller = controllerManager.GetDefaultController();
        if (StringTool.getIsNull(controller.getAddress()) || controller.getAddress().length() != 8) {
            Mytoast.show(context, getResources().getString(R.string.str_binding_controller));//未绑定网关
            return;
        }
        // From Android R on, the system picker opens on the Download folder and is started from
        // the top activity with request code 34953. The result therefore goes to that activity,
        // and shengjiOnUrl accepts such a result Intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:Download");
            DebugLog.E_Z("==" + uri.toString());
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/octet-stream");
            //单选
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            //默认选中download
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
            YtlAppliction.getInstance().getTopActivity().startActivityForResult(intent, 34953);

            return;
        }

        // Below R, when permission is still missing the request is shown and the method returns,
        // so the user has to pick the entry again after granting.
        if (!initPermission()) {
            return;
        }
        ShowDialog showDialog = new ShowDialog(context);
        XuanzeWenjianView xuanzeWenjianView = new XuanzeWenjianView(context);
        xuanzeWenjianView.setFlag(1);
        xuanzeWenjianView.setOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        xuanzeWenjianView.setXuanzeClickListener(new XuanzeClickListener() {
            @Override
            public boolean xuanzeClick(String path, int flag) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                showTishi(path, controller);
                // Closes the chooser and asks for confirmation with the chosen path.
                return false;
            }
        });
        showDialog.setView(xuanzeWenjianView);
    }

    /**
     * 申请权限
     *
     * @return true--获取到全部权限
     */
    private boolean initPermission() {
        // Returns true only when every permission in the array is already granted. When some are
        // missing, it starts a request with code 2 and returns false without waiting for the
        // answer.
        Activity activity = YtlAppliction.getInstance().getTopActivity();
        final String[] permissions = new String[]{
                //文件读写
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        //判断是否需要申请
        boolean isOK = true;
        ArrayList<String> error_list = new ArrayList<>();
        for (String string : permissions) {
            //查看权限
            int permissionCheck = ContextCompat.checkSelfPermission(context, string);
            //如果没有权限，添加进去
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                error_list.add(string);
            }
        }
        // The array is sized to the missing count so toArray fills it directly.
        final String[] error_permissions = new String[error_list.size()];
        //判断没有全部授权的
        if (!error_list.isEmpty()) {
            ActivityCompat.requestPermissions(activity, error_list.toArray(error_permissions), 2);
            isOK = false;
        }

        return isOK;
    }

    private void showTishi(String path, Controller controller) {
        ShowDialog showDialog = new ShowDialog(context);
        // The name shown is the last path segment with ".bin" removed, passed through
        // StringTool.decode, and with ".bin" added back; "/a/b/gw.bin" shows decode("gw") +
        // ".bin". A decode failure is thrown on as a RuntimeException.
        String[] sss = path.split("/");
        String fileName = path;
        if (sss != null && sss.length > 0) {
            fileName = sss[sss.length - 1];
        }

        try {
            fileName = StringTool.decode(fileName.replace(".bin", "")) + ".bin";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        String tishi = "您确定向网关“" + controller.getAddress() + "”推送固件文件“" + fileName
                + "”吗?这个过程会有些长，请您耐心等待。";
        if (!YuyanUtil.GetIsZhong(context)) {
            tishi = "Are you sure to push the firmware file " + fileName + " to the gateway " + controller.getAddress()
                    + "? This process will be a little long, please wait patiently.";
        }
        tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(context, tishi, 5);
        dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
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

                // Passes only the path, so gujianShengji reads the bytes from that local file.
                gujianShengji(path, null);
            }
        });
        showDialog.setView(dialog_view);
    }


    private void epcGujianChaxun() {

        // Uses the same 8-character address check as showXuanze.
        Controller controller = controllerManager.GetDefaultController();
        if (StringTool.getIsNull(controller.getAddress()) || controller.getAddress().length() != 8) {
            Mytoast.show(context, getResources().getString(R.string.str_binding_controller));//未绑定网关
            return;
        }

        List<Channel> channelList = new ArrayList<>();
        // Describes the gateway as a single channel of type 4 so XuanzeGujianView can look up
        // firmware for it.
        Channel channel = new Channel();
        channel.setAddress(controller.getAddress());
        channel.setChannelType(4);
        channelList.add(channel);

        ShowDialog showDialog = new ShowDialog(context);
        XuanzeGujianView xuanzeGujianView = new XuanzeGujianView(context);
        xuanzeGujianView.setGatewayShangbaoListener(new GatewayShangbaoListener() {
            @Override
            public void sendShangbao(int flag, Object object) {
                // Flag 0 only closes the dialog, 1 falls back to picking a file, and 2 upgrades
                // with the chosen entity; a null entity is ignored.
                switch (flag) {
                    case 0:
                        if (showDialog != null) {
                            showDialog.dismiss();
                        }
                        break;
                    case 1:
                        if (showDialog != null) {
                            showDialog.dismiss();
                        }
                        showXuanze();
                        break;
                    case 2:
                        if (showDialog != null) {
                            showDialog.dismiss();
                        }
                        FirwareFileEntity firwareFileEntity = (FirwareFileEntity) object;
                        if (firwareFileEntity != null) {
                            gujianShengji(null, firwareFileEntity);
                        }
                        break;
                }
            }
        });
        xuanzeGujianView.setMCUflag(1);
        xuanzeGujianView.setChannelList(channelList);
        showDialog.setView(xuanzeGujianView);
    }

    /**
     * 显示升级提示
     */
    private void showShengjiTishi() {

        ShowDialog showDialog = new ShowDialog(context);
        // The cancel-side button opens batch upgrade and the confirm button upgrades the current
        // gateway, the path that starts with the grant check.
        tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(context, getResources().getString(R.string.UIGujianShengji), 5);
        if (YuyanUtil.GetIsZhong(context)) {
            dialog_view.setanniu("升级当前网关", "批量升级");
        } else {
            dialog_view.setanniu("To Upgrade the Gateway", "Batch Update");
        }
        dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                Intent intent = new Intent(context, PiliangGujianShengjiActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                huoquQuanxian(0);
            }
        });
        showDialog.setView(dialog_view);
    }

    // 固件升级
    private void gujianShengji(String path, FirwareFileEntity firwareFileEntity) {
        // Exactly one source is used. A path means a local file and no report afterwards; an
        // entity already holds its bytes and is reported afterwards. xipingSet(true) is set here
        // and set back to false only in the upgrade result callback.
        boolean isXiazaiFlag = true;
        XipingTools.xipingSet(true);
        if (firwareFileEntity == null) {
            firwareFileEntity = new FirwareFileEntity();
            byte[] bytes = ReadXMLUtil.getBytesByFile(path);
            // Paths or file names containing "enc" are decrypted. If decryption fails, no payload
            // is kept.
            if (path.contains("enc")) {
                try {
                    bytes = FileEncryptor.decrypt(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    bytes = null;
                }
            }
            firwareFileEntity.setFilebytes(bytes);
            isXiazaiFlag = false;
        } else {
            if (firwareFileEntity.getFilename().contains("enc")) {
                try {
                    firwareFileEntity.setFilebytes(FileEncryptor.decrypt(firwareFileEntity.getFilebytes()));
                } catch (Exception e) {
                    e.printStackTrace();
                    firwareFileEntity.setFilebytes(null);
                }
            }
        }


        // Final copies are needed because the anonymous listeners below capture them.
        final FirwareFileEntity finalFileEntity = firwareFileEntity;
        final boolean finalIsXiazaiFlag = isXiazaiFlag;
        GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(context);
        // The upgrade waits until the gateway query answers, and gengXinGujian is only called
        // inside that callback.
        gatewayUDPUtil.setGatewayXitongChaxunListener(new GatewayXitongChaxunListener() {
            @Override
            public void gatewayXitongChaxun(Object object) {
                try {
                    gatewayUDPUtil.gengXinGujian(finalFileEntity, new GujianShengjiListener() {
                        @Override
                        public void returnGujianShengji(Request2_4GEntity request) {
                            if (finalIsXiazaiFlag) {

                                // The report is built on a new thread, so the result callback does
                                // not wait for it. It uses operation type 2 and an EPC made from
                                // the default controller's address.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Controller controller = controllerManager.GetDefaultController();
                                        FirwareEntity firwareEntity = finalFileEntity.getFirwareEntity();
                                        firwareEntity.setOperationType(2);
                                        firwareEntity.setEpc(ShepinBiaoqianUtil.getEPCStr(controller.getAddress(), 4));
                                        ShepinBiaoqianUtil.Shangbao(firwareEntity);
                                    }
                                }).start();
                            }
                            XipingTools.xipingSet(false);
                        }

                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts the gateway query that triggers the upgrade above.
        gatewayUDPUtil.chaxunWangguan(false);
    }

    public void shengjiOnUrl(Intent data) {
        // From Android Q on, uriToFileApiQ turns the URI into a file. A null Intent or URI, or any
        // failure, is only logged, and a null file shows nothing.
        try {
            Uri uri = data.getData();
            DebugLog.E_Z("uri" + uri.toString());
            File file = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = File_Urltools.uriToFileApiQ(context, uri);
            } else {
                file = File_Urltools.uriToFile(uri, context);

            }
            if (file != null) {
                showTishi(file.getAbsolutePath(), controllerManager.GetDefaultController());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void showDialogs(final int type) {
        // Types 0 to 3 show fixed prompts, while type 4 builds its text from the current state. On
        // confirm only type 2 uploads and type 4 toggles; the other types only close. tiaozhuan,
        // the only caller in this view, passes 4.
        final ShowView showView = new ShowView(context);

        tianjiachangyong_dialog_view dialog_view = null;

        if (type == 0) {
            dialog_view = new tianjiachangyong_dialog_view(context, getResources().getString(R.string.determine_cancellation_remote), 6);
        } else if (type == 1) {
            dialog_view = new tianjiachangyong_dialog_view(context, getResources().getString(R.string.determine_empty_configuration) + "?", 6);
        } else if (type == 2) {
            dialog_view = new tianjiachangyong_dialog_view(context, getResources().getString(R.string.zhineng_changchuanwenjian) + "?", 5);
        } else if (type == 3) {
            dialog_view = new tianjiachangyong_dialog_view(context, getResources().getString(R.string.zhineng_xiazaiwenjian) + "?", 6);
        } else if (type == 4) {// 高级上电
            String zhuangtai = "";
            String caozuo = "";
            // The texts are chosen from the state as it is before confirming.
            if ("FF".equalsIgnoreCase(shangDianZhuangTai)) {
                zhuangtai = getResources().getString(R.string.ui_morenshangdianzhuangtai_guan);
                caozuo = getResources().getString(R.string.UIxianjiakaiguangShangdianguan);
            } else {
                zhuangtai = getResources().getString(R.string.ui_morenshangdianzhuangtai_kai);
                caozuo = getResources().getString(R.string.UIxianjiakaiguangShangdiankai);
            }
            dialog_view = new tianjiachangyong_dialog_view(context, caozuo, 5);
            dialog_view.setcontext(zhuangtai);
        }
        if (dialog_view != null) {
            dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
                @Override
                public void quxiao() {


                    if (showView.dlg != null)
                        showView.dlg.dismiss();
                }

                @Override
                public void queding() {
                    if (showView.dlg != null)
                        showView.dlg.dismiss();
                    if (type == 2) {//上传文件
                        shangchuan();
                    } else if (type == 4) {// 高级上电
                        // Confirming flips "FF" and "00", saves the new value, and redraws the
                        // first row whose name matches.
                        if ("FF".equalsIgnoreCase(shangDianZhuangTai)) {
                            shangDianZhuangTai = "00";
                        } else {
                            shangDianZhuangTai = "FF";
                        }
                        SharedPreferencesTool.putString(context, "shangDianZhuangTai", shangDianZhuangTai);
                        for (int i = 0; i < list.size(); i++) {
                            ChangyongEntity puxunapidengguangfragment_entity = list.get(i);
                            if (puxunapidengguangfragment_entity.getName().equals(context.getString(R.string.UI_gaoji_shezhishangdian))) {
                                puxunapidengguangfragment_entity.isOpen = "FF".equalsIgnoreCase(shangDianZhuangTai);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            });

        }

        showView.showDialog(dialog_view);
    }


    private void shangchuan() {

        // Starts the upload through Upload.
        Upload upload = new Upload(context);
        upload.sendUpload();
    }

    private void shuaxinTitle() {
        // Goes through every activity the application keeps. Each jichuActivity refreshes its
        // title, and three of them also refresh their content. Every activity's status bar gets
        // one of two colors depending on whether Yuancheng is on.
        boolean isYuancheng = ConfigManager.GetisYuancheng();
        List<Activity> list = YtlAppliction.getInstance().getlist();
        for (int i = 0; i < list.size(); i++) {
            Activity activity = list.get(i);
            if (activity instanceof jichuActivity) {
                jichuActivity jichuActivity = (jichuActivity) activity;
                jichuActivity.refreshTitle();
                if (jichuActivity instanceof gaoji_Activity) {
                    ((gaoji_Activity) jichuActivity).toSetAdapter();
                }
                if (jichuActivity instanceof XitongZhuangtaiActivity) {
                    ((XitongZhuangtaiActivity) jichuActivity).toSetAdapter();
                }
                if(jichuActivity instanceof XitongZhuangtaiWangguanActivity){
                    ((XitongZhuangtaiWangguanActivity) jichuActivity).shuaxinUI();
                }
            }
            if (isYuancheng) {
                SystembarTools.setLopStatBar(activity, R.color.bi_0469E0);
            } else {
                SystembarTools.setLopStatBar(activity, R.color.bi_009AD3);
            }
        }
    }

    public void Clear() {
        // Removes queued messages and delayed runnables, cancels the timeout so it cannot post
        // later, and closes an open progress dialog.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

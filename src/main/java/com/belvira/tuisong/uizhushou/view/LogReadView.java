/*
 * Shows the gateway's log as a scrollable list that can be filtered by device and exported to a
 * text file. chaxunRizhi asks the gateway, through GatewayUDPUtil, for one day's log as numbered
 * packets and arms a Timer. returnData keeps only the next expected packet and asks again for a
 * missing one. The Timer and returnData post to the handler, which updates the progress overlay,
 * retries or finishes by running putlog and then shaixuan. baselist holds every parsed entry,
 * loglist the filtered subset the adapter shows, and huilus the current filter; exporting on API
 * 30 and above needs the host Activity to pass its result to monActivityResult.
 */
package com.belvira.tuisong.uizhushou.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.jsonentities.GJsonResultBase;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.MRequestListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.DateUtil;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.XipingTools;
import com.belvira.tuisong.uikongzhimoshi.util.HexUtil;
import com.belvira.tuisong.uitools.entity.LogEntity;
import com.belvira.tuisong.uitools.util.Chuankou24LogUtil;
import com.belvira.tuisong.uizhushou.adapter.LogAdapter;
import com.belvira.tuisong.uizhushou.entity.RizhiJsonEntity;
import com.belvira.tuisong.view.MyCustomScrollBar;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TagFlowLayout;
import com.belvira.ui.layout.SmartRefreshLayout;
import com.belvira.ui.layout.api.RefreshLayout;
import com.belvira.ui.layout.listener.OnLoadmoreListener;
import com.belvira.ui.layout.listener.OnRefreshListener;
import com.belvira.view.dialog.DialogXuanzeShebeiView;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view is its own click listener for the filter card, reset button, expand arrow and tag
 * labels, and the MRequestListener that receives the gateway replies.
 */
public class LogReadView extends FrameLayout implements View.OnClickListener, MRequestListener {
    /**
     * Log chunks of the query in progress, in accepted packet order; putlog joins their text in
     * this order.
     */
    private List<RizhiJsonEntity> jsonlist;
    /**
     * Oldest day loaded so far, starting at 1; load-more raises it by one per request up to
     * total_days.
     */
    private int day = 1;
    /**
     * Number of days load-more may reach; starts at 7 and is replaced by the total_days of the
     * last packet of a finished query.
     */
    private int total_days = 7;
    private TextView neirong_TV;
    private ProgressBar mprogress;
    private ProgressBar jiduantoao;
    private LinearLayout jiduantoaoLL;
    private TextView jiduantoaoTV;
    /**
     * Current filter entries: the "全部" placeholder alone, or the chosen devices followed by a "重置"
     * entry whose address is "FFFFFFFF".
     */
    private List<huilu> huilus;
    /**
     * True for a pull-down refresh of day 1, so putlog prepends only new entries and retries ask
     * for day 1; false for load-more, which appends.
     */
    private boolean isRefresh = false;
    private CardView shuaixuanCV;
    private Button chongzhiBT;
    private SensorManager sensorManager;
    private ChannelManager channelManager;
    private CardView tagCV;
    private ControllerManager controllerManager;
    private CardView progress;
    private TagFlowLayout tagFlowLayout;
    /**
     * 1 while the tag panel is expanded, 0 while collapsed.
     */
    private int zhankaiflag;
    private ImageView zhankaiIV;
    private RecyclerView recyclerView;
    /**
     * At most one pending timeout lives here, because setTimeOut cancels the previous Timer before
     * it schedules a new one.
     */
    private Timer outtimer;
    private GatewayUDPUtil gatewayUDPUtil;
    /**
     * Entries the adapter shows; it holds this list itself, so it is only cleared and refilled,
     * never replaced.
     */
    private List<LogEntity> loglist;
    private LogAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Every entry parsed so far, unfiltered; shaixuan rebuilds loglist from it.
     */
    private List<LogEntity> baselist;
    private Context context;

    /**
     * True from sending a query until the handler's message 0 or 1; pull-down and load-more are
     * disabled meanwhile.
     */
    private boolean isRun = false;

    public boolean isRun() {
        return isRun;
    }

    /**
     * Bound to the looper of the thread that creates the view, so the Timer thread and returnData
     * reach the widgets through these messages: 0 done, 1 timed out, 2 progress, 3 request the
     * missing packet again.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                // All packets arrived and putlog has filled baselist, so apply the current filter,
                // hide the overlay and unlock refresh and load-more.
                case 0:
                    shaixuan();
                    isRun = false;
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                    progress.setVisibility(GONE);
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    XipingTools.xipingSet(false);
                    break;
                // The give-up timer fired: unlock the same controls as message 0, but keep the
                // lists as they were and show the timeout toast.
                case 1:
                    isRun = false;
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                    progress.setVisibility(GONE);
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    Mytoast.show(context, context.getString(R.string.over_time));
                    XipingTools.xipingSet(false);
                    break;
                case 2:
                    // Progress is drawn only while the overlay is shown, so a late message after
                    // message 0 or 1 changes nothing.
                    if (progress.getVisibility() == VISIBLE) {
                        // Once the last packet is in, the packet counter is replaced by the
                        // spinner and the merging text while putlog runs.
                        if (mcurr_pktnum == mtotal_pktnum && mcurr_pktnum != 0) {
                            neirong_TV.setText(R.string.UIShujuZhenghe);
                            mprogress.setVisibility(VISIBLE);
                            jiduantoaoLL.setVisibility(GONE);
                        } else {
                            mprogress.setVisibility(GONE);
                            jiduantoaoLL.setVisibility(VISIBLE);
                            // Integer percentage of accepted packets, e.g. 3 of 12 packets gives
                            // 300 / 12 = 25.
                            int baif = (mcurr_pktnum * 100) / mtotal_pktnum;
                            jiduantoao.setProgress(baif);
                            jiduantoaoTV.setText(mcurr_pktnum + "/" + mtotal_pktnum);
                        }

                    }
                    break;
                // No packet followed the last accepted one within 5 seconds, so packet
                // mcurr_pktnum + 1 is asked for again with the uid of the last accepted reply.
                case 3:
                    chaxunRizhi(isRefresh ? 1 : day, mcurr_pktnum + 1, uidstr);
                    // chaxunRizhi has just armed the plain give-up timeout; while fewer than 3
                    // retries were made it is replaced by another retry timer, and after that the
                    // give-up timeout stays and ends in message 1.
                    if (chongchuannum < 3) {
                        chongchuannum++;
                        setTimeOut(5, 1);
                    } else {
                        setTimeOut(5);
                    }
                    break;
            }
            return false;
        }
    });
    Long timelong;


    public LogReadView(@NonNull Context context) {
        super(context);
        init(context);
    }


    public LogReadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LogReadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * initView must run first, because initData and initClick use the widgets it looks up;
     * initView also sends the first query for day 1.
     */
    private void init(Context context) {

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_zhushou_rizhi_duqu, this);

        initView();
        initData();
        initClick();
    }

    private void initClick() {


        shuaixuanCV.setOnClickListener(this);
        chongzhiBT.setOnClickListener(this);
        zhankaiIV.setOnClickListener(this);

        // Dragging the custom scroll bar maps its 0 to 1 position onto an item index of loglist.
        MyCustomScrollBar customScrollBar = (MyCustomScrollBar) this.findViewById(R.id.customScrollBar);
//侦听器
        customScrollBar.setScrollChangeListener(new MyCustomScrollBar.ScrollChangeListener() {
            @Override
            public void onScrollChanged(float scrollPosition) {
                // For example 200 visible entries at position 0.25 jump to item 50.
                int currpositionint = (int) (loglist.size() * scrollPosition);
                DebugLog.E_Z(loglist.size() + "/" + currpositionint + "=scrollRatio=" + scrollPosition);
                recyclerView.scrollToPosition(currpositionint);
            }
        });

        // Keeps the custom scroll bar in step with the list when the list itself is scrolled.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 更新自定义滚动条
// 计算垂直滚动条的滚动范围
                final int verticalScrollRange = recyclerView.computeVerticalScrollRange();
                // 计算垂直滚动条的滚动偏移量
                final int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                // 计算可见区域长度
                final int verticalScrollExtent = recyclerView.computeVerticalScrollExtent();
                // 计算当前滚动进度（0到1之间的小数）
                final float scrollRatio = (float) verticalScrollOffset / (verticalScrollRange - verticalScrollExtent);

                // Offset over the scrollable length, e.g. range 2000, visible extent 500 and
                // offset 750 give 750 / 1500 = 0.5.
                customScrollBar.scrollToPosition(scrollRatio);

            }
        });

    }

    private void initData() {
        loglist = new ArrayList();
        baselist = new ArrayList();
        // One span, so the grid behaves as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        adapter = new LogAdapter(context, loglist);
        recyclerView.setAdapter(adapter);


        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
//上拉刷新,加载更多
                if (isRun) {
                    LogReadView.this.refreshLayout.finishLoadmore();
                    return;
                }

                // Each load-more fetches the next older day from packet 1, and putlog appends it
                // to the end of the lists.
                if (day < total_days) {
                    day++;
                    isRefresh = false;
                    chaxunRizhi(day, 1);
                } else {
                    LogReadView.this.refreshLayout.finishLoadmore();
                    Mytoast.show(context, context.getString(R.string.ui_yimeiyou_gengduoshuju));
                }
            }
        });
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh during a running query is ended at once instead of starting a second
                // request.
                if (isRun) {
                    LogReadView.this.refreshLayout.finishRefresh();
                    return;
                }
                // Refresh always asks for day 1 and leaves day unchanged, so later load-more
                // continues after the oldest day already loaded.
                isRefresh = true;
                chaxunRizhi(1, 1);


            }
        });

        // Starts with the "全部" placeholder only, which has no address, so shaixuan shows every
        // entry.
        huilus = new ArrayList<>();
        huilu bhuilu = new huilu();
        bhuilu.setName("全部");
        huilus.add(bhuilu);

        shaixuanUI();
    }

    /**
     * 设置筛选后tag的ui
     */
    private void shaixuanUI() {
        // Rebuilds every tag label from huilus.
        tagFlowLayout.removeAllViews();
        for (int i = 0; i < huilus.size(); i++) {

            huilu huilu = huilus.get(i);

            String name = huilu.getName();
            // Entries with an empty name get no label, but labels keep their huilus index as tag,
            // so onClick still finds the right entry.
            if (!StringTool.getIsNull(name)) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_textview_taplayout, tagFlowLayout, false);
                TextView title_TV = (TextView) view.findViewById(R.id.title_TV);
                title_TV.setText(name);
                // UItype is used as a colour resource id; only entries with an address and a
                // non-zero UItype are tinted.
                if (huilu.getDizhi() != null && huilu.UItype != 0) {
                    title_TV.setTextColor(context.getResources().getColor(huilu.UItype));
                }

                title_TV.setTag(i);
                title_TV.setOnClickListener(this);

                tagFlowLayout.addView(view);
            }

        }
    }

    private void shaixuan() {
        // A filter is active only when the first entry has an address; the "全部" placeholder has
        // none.
        boolean isShaixuan = huilus.size() > 0 && !StringTool.getIsNull(huilus.get(0).getDizhi());
        if (isShaixuan) {
            loglist.clear();
            for (int i = 0; i < baselist.size(); i++) {
                LogEntity logEntity = baselist.get(i);
                boolean islog = false;
                for (int j = 0; j < huilus.size(); j++) {
                    String namestr = huilus.get(j).getName();
                    // An entry is kept when its name equals a selected device's name, and it takes
                    // that device's colour.
                    if (logEntity.getName().equals(namestr)) {
                        islog = true;
                        logEntity.setColor(huilus.get(j).UItype);
                        break;
                    }
                    // For the listed types and those accepted by MY_Seguan_Tools.isSeGuangDuolu or
                    // SensorType.isGaizaoBeiguang, an entry also matches when its message contains
                    // the device's name.
                    if (7169 == huilus.get(j).type
                            || 8705 == huilus.get(j).type
                            || MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(huilus.get(j).type))
                            || SensorType.isGaizaoBeiguang(huilus.get(j).type)) {
                        if (logEntity.getMsg().contains(huilus.get(j).getName())) {
                            islog = true;
                            logEntity.setColor(huilus.get(j).UItype);
                            break;
                        }
                    }


                }

                if (islog) {
                    loglist.add(logEntity);
                }
            }
            adapter.notifyDataSetChanged();


        } else {
            // No filter: hide the reset button, show all of baselist and clear any colour left
            // from an earlier filter.
            chongzhiBT.setVisibility(GONE);
            loglist.clear();
            loglist.addAll(baselist);
            //全部，去除颜色
            for (int i = 0; i < loglist.size(); i++) {
                LogEntity logEntity = loglist.get(i);
                if (logEntity.getColor() != 0) {
                    logEntity.setColor(0);
                }
                adapter.notifyItemChanged(i);
            }

        }
    }

    private void initView() {

        refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        tagFlowLayout = (TagFlowLayout) this.findViewById(R.id.tagFlowLayout);
        progress = (CardView) this.findViewById(R.id.progress);
        shuaixuanCV = (CardView) this.findViewById(R.id.shuaixuanCV);
        chongzhiBT = (Button) this.findViewById(R.id.chongzhiBT);
        jiduantoaoLL = (LinearLayout) this.findViewById(R.id.jiduantoaoLL);
        jiduantoao = (ProgressBar) this.findViewById(R.id.jiduantoao);
        jiduantoaoTV = (TextView) this.findViewById(R.id.jiduantoaoTV);
        neirong_TV = (TextView) this.findViewById(R.id.neirong_TV);
        mprogress = (ProgressBar) this.findViewById(R.id.mprogress);
        zhankaiIV = (ImageView) this.findViewById(R.id.zhankaiIV);
        tagCV = (CardView) this.findViewById(R.id.tagCV);
        // The manager objects are created here, before the first query, so getChannelNameArray and
        // getShebeiName can use them.
        gatewayUDPUtil = new GatewayUDPUtil(context);
        controllerManager = new ControllerManager();
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();

        // The first query starts while the view is still being built; its reply arrives later
        // through returnData.
        chaxunRizhi(1, 1);


    }

    /**
     * Queries without a uid; retries pass the uid of the previous reply.
     */
    private void chaxunRizhi(int adday, int adpktnum) {
        chaxunRizhi(adday, adpktnum, null);
    }

    private void chaxunRizhi(int adday, int adpktnum, String uid) {
        // Shows the overlay and arms the 5-second give-up timeout before sending; xipingSet(true)
        // is undone by xipingSet(false) in messages 0 and 1.
        progress.setVisibility(VISIBLE);
        neirong_TV.setText(R.string.str_load_data);
        XipingTools.xipingSet(true);
        setTimeOut(5);
        timelong = System.currentTimeMillis();
        // Sets the busy flag and turns off both gestures until the handler ends the query.
        isRun = true;
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        // A query from packet 1 starts a fresh chunk list and resets the accepted-packet count to
        // 0; a re-request for a later packet keeps both.
        if (adpktnum == 1) {
            jsonlist = new ArrayList<>();
            mcurr_pktnum = 0;
        }
        JSONObject json = new JSONObject();
        json.put("day", adday);
        json.put("pktnum", adpktnum);
        // The view registers itself as the listener before each send, so replies reach returnData.
        gatewayUDPUtil.setmRequestListener(this);
        // The request body carries only the day and the packet number wanted, e.g.
        // {"day":2,"pktnum":1} to load the second day.
        gatewayUDPUtil.SendData(json.toJSONString(), 4214, false, uid);
    }

    /**
     * time is in seconds; type 0 ends in message 1 (give up) and type 1 in message 3 (ask again).
     * Synchronized because returnData and the handler both rearm it.
     */
    private synchronized void setTimeOut(int time, int type) {
        if (outtimer != null) {
            outtimer.cancel();
        }
        outtimer = new Timer();
        outtimer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (type == 0) {
                    handler.sendEmptyMessage(1);
                } else if (type == 1) {
                    handler.sendEmptyMessage(3);
                }

            }
        }, time * 1000L);
    }

    private synchronized void setTimeOut(int time) {
        setTimeOut(time, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shuaixuanCV:
                showDialogs();
                break;
            case R.id.chongzhiBT:
                chongzhi();
                break;
            case R.id.title_TV:
                // The tag is the label's index in huilus, set by shaixuanUI.
                int tag = (int) v.getTag();

                if (tag < huilus.size() && tag >= 0) {
                    // The "重置" tag clears the filter; any other tag reopens the device dialog.
                    if ("FFFFFFFF".equals(huilus.get(tag).getDizhi()) && "重置".equals(huilus.get(tag).getName())) {
                        chongzhi();
                    } else {
                        showDialogs();
                    }
                }

                break;

            case R.id.zhankaiIV:
                // With no filter chosen there is nothing to expand, so the arrow opens the dialog
                // instead.
                if (huilus.size() == 1 && "全部".equals(huilus.get(0).getName())) {
                    showDialogs();
                } else {
                    if (zhankaiflag == 0) {
                        setTagUI(1);
                    } else {
                        setTagUI(0);
                    }
                }


                break;
        }
    }

    /**
     * 设置tag的ui
     *
     * @param i
     */
    private void setTagUI(int i) {

        // 1 expands the tag panel and 0 collapses it; the arrow animation runs each time.
        zhankaiflag = i;
        if (i == 1) {
            //展开
            setAnimationRotaleLeft(0, zhankaiIV);
            tagCV.setVisibility(VISIBLE);

        } else if (i == 0) {
            setAnimationRotaleLeft(1, zhankaiIV);
            tagCV.setVisibility(GONE);
        }
    }

    /**
     * 箭头旋转
     *
     * @param type
     * @param view
     */
    private void setAnimationRotaleLeft(int type, View view) {
        if (type == 0) {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotale_left));
        } else if (type == 1) {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotale_right));

        }
    }

    /**
     * 重置
     */
    private void chongzhi() {
        // Returns huilus to the placeholder-only state, refreshes labels and list, and collapses
        // the panel.
        huilus.clear();
        huilu chuihuilu = new huilu();
        chuihuilu.setName("全部");
        huilus.add(chuihuilu);
        shaixuanUI();
        shaixuan();

        setTagUI(0);
    }

    private void showDialogs() {
        ShowView showView = new ShowView(context);
        final PaiXu_entity[] paiXu_entitys = getChannelNameArray();
        // A device starts ticked when its address matches the address of any entry now in huilus.
        final boolean[] checkeds = new boolean[paiXu_entitys.length];
        for (int i = 0; i < paiXu_entitys.length; i++) {
            boolean chulicheck = false;
            if (huilus != null) {
                for (int j = 0; j < huilus.size(); j++) {

                    String lujingStr = huilus.get(j).getDizhi();
                    if (paiXu_entitys[i].address.equals(lujingStr)) {
                        chulicheck = true;

                        paiXu_entitys[i].isopen = true;
                        break;
                    }
                }
            }

            checkeds[i] = chulicheck;
        }
        DialogXuanzeShebeiView dialogXuanzeshebeiView = new DialogXuanzeShebeiView(context, paiXu_entitys, checkeds);
        dialogXuanzeshebeiView.SetTitle(getResources().getString(R.string.UISshaixuan));

        dialogXuanzeshebeiView.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
            @Override
            public void item_onclick(int position, boolean isopen) {
                // Each tap in the dialog updates both the ticked array and the entity, because
                // queding reads only isopen.
                checkeds[position] = isopen;
                paiXu_entitys[position].isopen = isopen;
            }
        });

        dialogXuanzeshebeiView.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
            @Override
            public void quexiao() {
                // Cancel closes the dialog and leaves huilus and the list unchanged.
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }

            @Override
            public void queding() {
                //进行数据处理
                if (huilus == null) {
                    huilus = new ArrayList<>();
                } else {
                    huilus.clear();
                }
                boolean isclean = false;
                // The new filter follows the dialog's order; the count passed to putColor is the
                // number of devices chosen so far, so each picks up a colour by its position.
                for (int i = 0; i < paiXu_entitys.length; i++) {
                    if (paiXu_entitys[i].isopen) {

                        paiXu_entitys[i].putColor(huilus.size());

                        huilu chuihuilu = new huilu();
                        chuihuilu.setName(paiXu_entitys[i].name);
                        chuihuilu.setDizhi(paiXu_entitys[i].address);
                        chuihuilu.type = paiXu_entitys[i].type;

                        chuihuilu.UItype = paiXu_entitys[i].getColor();
                        huilus.add(chuihuilu);
                    }
                }


                // With nothing ticked the placeholder comes back and the panel stays collapsed;
                // otherwise a "重置" tag is added as the last label.
                if (huilus.size() == 0) {
                    isclean = true;
                    huilu chuihuilu = new huilu();
                    chuihuilu.setName("全部");
                    huilus.add(chuihuilu);
                } else {

                    huilu chuihuilu = new huilu();
                    chuihuilu.setName("重置");
                    chuihuilu.setDizhi("FFFFFFFF");

                    huilus.add(chuihuilu);
                }
                // The filter only reorders entries already loaded; no new query is sent.
                shaixuanUI();
                shaixuan();
                setTagUI(!isclean ? 1 : 0);

                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog2(dialogXuanzeshebeiView, false);

    }

    /**
     * 获取全部的命名地址
     *
     * @return
     */
    private PaiXu_entity[] getChannelNameArray() {
        // Builds the dialog's choices in a fixed order: channels, sensors, the gateway, then three
        // fixed sources.
        List<Channel> channel = channelManager.GetAllChannelsG();
        List<Sensor> sensors = sensorManager.GetNotContainTimeSensor();
        Controller controller = controllerManager.GetDefaultController();
        List<PaiXu_entity> paiXu_entitys = new ArrayList<>();
        for (int i = 0; i < channel.size(); i++) {
            // Channels matched by ChannelType.isYinxiangXuni or SensorType.isBeiguang, and type
            // 4111, are left out of the choices.
            if (ChannelType.isYinxiangXuni(channel.get(i).getChannelType()) || SensorType.isBeiguang(channel.get(i).getChannelType()) || 4111 == channel.get(i).getChannelType()) {
                continue;
            }
            PaiXu_entity paiXU_entity = new PaiXu_entity();
            paiXU_entity.name = channel.get(i).getName();
            paiXU_entity.id = channel.get(i).getChannelId();
            paiXU_entity.type = channel.get(i).getChannelType();
            paiXU_entity.typestr = ChannelType.GetChannelType_String(context, paiXU_entity.type);
            paiXU_entity.address = channel.get(i).getAddress();
            paiXU_entity.channel = channel.get(i);
            paiXU_entity.TypeFlag = 0;
            paiXu_entitys.add(paiXU_entity);

        }

        for (int i = 0; i < sensors.size(); i++) {
            // Sensors that carry the default controller's address are skipped; the gateway gets
            // its own entry below.
            if (sensors.get(i).getAddress().equals(controller.getAddress())) {
                //过滤网关地址传感器
                continue;
            }

            PaiXu_entity paiXU_entity = new PaiXu_entity();
            paiXU_entity.name = sensors.get(i).getName();
            paiXU_entity.id = sensors.get(i).getSensorId();
            paiXU_entity.type = sensors.get(i).getType();
            paiXU_entity.typestr = SensorType.GetSensorType_String(context, paiXU_entity.type);
            paiXU_entity.address = sensors.get(i).getAddress();
            paiXU_entity.flag = 6;
            paiXU_entity.TypeFlag = 1;
            paiXu_entitys.add(paiXU_entity);
        }
        //处理网关
        if (!StringTool.getIsNull(controller.getAddress()) && controller.getAddress().length() == 8) {
            // Added only when the controller address has exactly 8 characters.
            PaiXu_entity paiXU_entity = new PaiXu_entity();
            paiXU_entity.name = "网关";
            paiXU_entity.address = controller.getAddress();
            paiXU_entity.TypeFlag = 2;
            paiXu_entitys.add(paiXU_entity);
        }
        // 添加额外的设备
        String[] qitaShebei = {"音箱", "服务器", "公共开关/场景"};
        // These names match the names putlog gives to "02" lines, so filtering by name selects
        // those entries; "本地" has no choice of its own.
        for (int i = 0; i < qitaShebei.length; i++) {
            PaiXu_entity paiXU_entity = new PaiXu_entity();
            paiXU_entity.name = qitaShebei[i];
            // Addresses run "00000001" to "00000003", e.g. i = 0 gives "0000000" + 1.
            paiXU_entity.address = "0000000" + (i + 1);
            paiXU_entity.TypeFlag = 3;
            paiXu_entitys.add(paiXU_entity);
        }

        PaiXu_entity[] paiXU_entity = new PaiXu_entity[paiXu_entitys.size()];
        for (int i = 0; i < paiXu_entitys.size(); i++) {
            paiXU_entity[i] = paiXu_entitys.get(i);
        }
        return paiXU_entity;
    }


    /**
     * 数据处理
     */
    private void putlog() {
        // Stops the retry timer that returnData armed just before calling this, so no message 3
        // follows a finished query.
        if (outtimer != null) {
            outtimer.cancel();
        }
        StringBuffer stringBuffer = new StringBuffer();
        if (jsonlist != null) {
            for (int i = 0; i < jsonlist.size(); i++) {
                RizhiJsonEntity rizhiJsonEntity = jsonlist.get(i);
                stringBuffer.append(rizhiJsonEntity.getLog());
            }
        }
        String logstr = stringBuffer.toString();
        // The joined chunks hold one record per CRLF-ended line; empty lines are skipped.
        String[] logs = logstr.split("\r\n");
        LogEntity lastlog = null;
        // Head of the loaded entries before this query; a refresh stops adding new entries at the
        // first one with the same time.
        if (baselist.size() > 0) {
            lastlog = baselist.get(0);
        }

        List<LogEntity> newloglist = new ArrayList<>();
        for (int i = 0; i < logs.length; i++) {
            if (!StringTool.getIsNull(logs[i])) {
                String logone = logs[i];
                // Each record starts with an 8-character hex timestamp and a 2-character type;
                // only types "01" and "02" are parsed, other lines are dropped.
                String shijianstr = TouchuanUtil.mySubstring(logone, 0, 8);
                String typestr = TouchuanUtil.mySubstring(logone, 8, 2);
                if ("01".equals(typestr) || "02".equals(typestr)) {
                    DebugLog.E_Z("=shijianstr==" + logone);
                    //网关log
                    String timestr = DateUtil.date2str(Long.valueOf(shijianstr, 16));
                    // Device record: two hex characters of signal strength, then data that
                    // Chuankou24LogUtil.setData turns into text, of which only the first string is
                    // used.
                    if ("01".equals(typestr)) {
                        //器件的
                        String rssiStr = TouchuanUtil.mySubstring(logone, 10, 2);
                        String irrr = TouchuanUtil.mySubstring(logone, 12, logone.length() - 12);
                        logone = Chuankou24LogUtil.setData(irrr)[0];

                        if (!StringTool.getIsNull(logone)) {

                            LogEntity logEntity = new LogEntity();

                            // Text that starts with 器件“ carries the 8 characters after that
                            // 3-character prefix as the device address.
                            if (logone.startsWith("器件“")) {
                                String address = logone.substring(3, 11);
                                // A "多路执行器" prefix is used as the name as it stands; otherwise the
                                // address is looked up and the 器件“address” prefix removed.
                                if (address.startsWith("多路执行器")) {
                                    logEntity.setName("多路执行器");
                                    if (logone.contains("器件“多路执行器”")) {
                                        logone = logone.replace("器件“多路执行器”", "");
                                    }
                                } else {
                                    String shebeiname = getShebeiName(address);
                                    logEntity.setName(shebeiname);
                                    if (logone.contains("器件“" + address + "”")) {
                                        logone = logone.replace("器件“" + address + "”", "");
                                    }
                                    // Any other mention of the address in the text is replaced by
                                    // the device name.
                                    if (logone.contains(address)) {
                                        logone = logone.replace(address, shebeiname);
                                    }
                                }
                            }


                            logEntity.setTime(timestr);
                            // Strength "00" or empty means none is shown; any other value is
                            // converted by HexUtil.getInteger and shown with "dBm".
                            if (!StringTool.getIsNull(rssiStr) && !"00".equals(rssiStr)) {
                                logEntity.setRssi(HexUtil.getInteger(rssiStr) + "dBm");
                            }
                            logEntity.setMsg(logone);
                            newloglist.add(logEntity);
                        }


                    } else if ("02".equals(typestr)) {
                        //音箱的
                        String irrrd = TouchuanUtil.mySubstring(logone, 10, logone.length() - 10);
                        // Speaker record: each string starts with a 2-character source code, 01
                        // local, 02 speaker, 03 public switch or scene, and any other code is
                        // named server; these entries carry no strength.
                        List<String> strings = Chuankou24LogUtil.getYinxiangData(irrrd);
                        for (int j = 0; j < strings.size(); j++) {
                            String logstr1 = strings.get(j);
                            String shebeiflag = logstr1.substring(0, 2);
                            String cmdlogstr1 = logstr1.substring(2);
                            String shebeiname = "01".equals(shebeiflag) ? "本地" : "02".equals(shebeiflag) ? "音箱" : "03".equals(shebeiflag) ? "公共开关/场景" : "服务器";
                            LogEntity logEntity = new LogEntity();
                            logEntity.setName(shebeiname);
                            logEntity.setTime(timestr);
                            logEntity.setMsg(cmdlogstr1);
                            newloglist.add(logEntity);
                        }


                    }
                }
            }
        }

        // Both branches add the parsed entries in reverse order, so the last parsed entry of a day
        // comes first.
        if (isRefresh) {
            //现在往头部叠加
            List<LogEntity> tianjialist = new ArrayList<>();
            // Walks back from the last parsed entry until one has the head's time. E.g. head time
            // T5 and parsed T1 to T7: T7 and T6 are kept, T5 stops the walk, and the lists start
            // T7, T6, T5.
            for (int i = newloglist.size() - 1; i >= 0; i--) {
                if (lastlog != null) {
                    DebugLog.E_Z(lastlog.getTime() + "=!!=" + newloglist.get(i).getTime());
                    boolean equal = lastlog.getTime().equals(newloglist.get(i).getTime());
                    if (equal) {
                        DebugLog.E_Z(newloglist.size() + "终止计算；" + i);
                        //终止计算
                        break;
                    }
                }
                tianjialist.add(0, newloglist.get(i));

            }
            // Each insert goes to the front, so tianjialist, held in parsed order, ends up
            // reversed in the lists.
            for (int i = 0; i < tianjialist.size(); i++) {
                LogEntity logEntity = tianjialist.get(i);
                loglist.add(0, logEntity);
                baselist.add(0, logEntity);
            }


        } else {
            //往尾部叠加
            for (int i = newloglist.size() - 1; i >= 0; i--) {
                // Load-more puts an older day's entries after those already loaded, last parsed
                // first.
                LogEntity logEntity = newloglist.get(i);
                loglist.add(logEntity);
                baselist.add(logEntity);
            }

        }


    }

    /**
     * Name for a device address: "网关" for the default controller (case is ignored), else a channel
     * name, else a sensor name, else the address itself.
     */
    private String getShebeiName(String address) {
        //器件的
        if (address.equalsIgnoreCase(controllerManager.GetDefaultController().getAddress())) {
            return "网关";
        }

        // A channel or sensor with type 0 counts as not found, and the next lookup is tried.
        Channel GetChannel = channelManager.GetChannel(address);
        if (GetChannel.getChannelType() != 0) {
            //通道类
            return GetChannel.getName();

        } else {
            Sensor one = sensorManager.GetSensor(address);
            if (one.getType() != 0) {
                return one.getName();
            }

        }
        return address;


    }

    /**
     * Number of the last accepted packet of the running query; 0 before the first one.
     */
    private int mcurr_pktnum = 0;
    /**
     * Packet count reported by the last accepted reply.
     */
    private int mtotal_pktnum = 0;
    /**
     * Retries made through message 3; while below 3, each retry also arms a further retry timer.
     */
    private int chongchuannum = 0;

    @Override
    public void returnData(int requestCode, Object JsonResultBase) {

        // Only request code 0 carries log data; other codes are ignored.
        if (requestCode == 0) {
            GJsonResultBase gJsonResultBase = (GJsonResultBase) JsonResultBase;

            if (gJsonResultBase != null) {

                JSONObject jsonObject = (JSONObject) gJsonResultBase.getData();

                // Missing fields count as 0, or as an empty log.
                int total_days = 0;
                if (jsonObject.containsKey("total_days")) {
                    total_days = jsonObject.getInteger("total_days");
                }

                int day = 0;
                if (jsonObject.containsKey("day")) {
                    day = jsonObject.getInteger("day");
                }
                int total_pktnum = 0;
                if (jsonObject.containsKey("total_pktnum")) {
                    total_pktnum = jsonObject.getInteger("total_pktnum");
                }
                int curr_pktnum = 0;
                if (jsonObject.containsKey("curr_pktnum")) {
                    curr_pktnum = jsonObject.getInteger("curr_pktnum");
                }
                String log = "";
                if (jsonObject.containsKey("log")) {
                    log = jsonObject.getString("log");
                }

                RizhiJsonEntity rizhiJsonEntity = new RizhiJsonEntity(total_days, day, total_pktnum, curr_pktnum, log);

                // Packets are accepted strictly in order: if 3 arrives after 1, packet 2 is asked
                // for again for the day named in the reply, and packet 3 is dropped.
                if (mcurr_pktnum + 1 != curr_pktnum) {
                    //则错误
                    chaxunRizhi(day, mcurr_pktnum + 1, gJsonResultBase.getUid());

                } else {
                    // Only the expected packet is kept, so a resent or out-of-order chunk is not
                    // concatenated.
                    jsonlist.add(rizhiJsonEntity);
                    // The packet is accepted, so the counters and the uid used by later retries
                    // move on.
                    mtotal_pktnum = total_pktnum;
                    mcurr_pktnum = curr_pktnum;
                    uidstr = gJsonResultBase.getUid();
                    // Arms a retry for the next packet before anything else, so a lost next packet
                    // leads to message 3 after 5 seconds.
                    setTimeOut(5, 1);
                    handler.sendEmptyMessage(2);
                    // When the last packet is in, putlog must parse before message 0, which
                    // filters the result.
                    if (curr_pktnum == total_pktnum) {
                        this.total_days = total_days;
                        putlog();
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }

    }

    /**
     * Uid of the last accepted reply; message 3 retries send it.
     */
    private String uidstr;

    /**
     * Writes the shown entries as text; nothing happens if external storage is not mounted.
     */
    public void exportFile(Activity activity, int creatint) {
        String logpath = "";
        String log = getLog();
        String fileName = "";
        try {
            String LogUrl = "";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                LogUrl = Environment.getExternalStorageDirectory() + "/edLog";

                // The folder comes from the "EDLOGPATH" preference, defaulting to edLog under
                // external storage.
                String fpath = SharedPreferencesTool.getString(context, "EDLOGPATH", LogUrl);
                File s = new File(fpath);

                logpath = fpath;
                // File names look like DebugLog03-14(0925).txt, built from month, day, hour and
                // minute.
                fileName = "DebugLog" + DateUtil.date2str(new Date(), "MM-dd(HHmm)") + ".txt";
                // From API 30 a document picker opens and the writing happens later in
                // monActivityResult, under the request code given here.
                if (Build.VERSION.SDK_INT >= 30) {
                    createFile(activity, creatint, File_Urltools.getUriFromFile(context, s), fileName);
                    return;
                }
                // mkdir creates only the last folder of the path.
                if (!s.exists()) {
                    s.mkdir();
                }
                File file = new File(fpath, fileName);
                // The stream is closed in finally, so a failed write does not leave the file open.
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    outputStream.write(log.getBytes());
                } finally {
                    outputStream.close();
                }
                Mytoast.show(context, "保存成功！" + "\n存储位置：" + logpath + "/" + fileName);

            }

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the export text from loglist, so a filter in force limits what is exported.
     */
    private String getLog() {
        StringBuffer log = new StringBuffer();
        for (int i = 0; i < loglist.size(); i++) {
            LogEntity logEntity = loglist.get(i);
            // Only entries with showflag 0 are written.
            if (logEntity.getShowflag() == 0) {

                log.append(logEntity.getTime());
                if (!StringTool.getIsNull(logEntity.getRssi())) {
                    log.append("(");
                    log.append(logEntity.getRssi());
                    log.append(")");
                }
                // Each line reads time, optional (strength), 器件“name” and message, followed by a
                // newline.
                log.append("器件“");
                log.append(logEntity.getName());
                log.append("”");
                log.append(logEntity.getMsg());
                log.append("\n");

            }
        }
        return log.toString();
    }

    /**
     * The int is used as the request code and the Uri as the picker's starting folder.
     */
    private void createFile(Activity context, int pickerInitialUri, Uri pickerInitialUri1, String fileName) {
        Intent i = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TITLE, fileName);
        i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri1);
        context.startActivityForResult(i, pickerInitialUri);
    }

    /**
     * Must be called with the result of the picker opened by createFile; any other result code
     * writes nothing.
     */
    public void monActivityResult(int resultCode, Intent resultData) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                // The text is built again when the picker returns, so it shows the list as it is
                // at that moment.
                String log = getLog();
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = resultData.getData();
                OutputStream os = contentResolver.openOutputStream(uri);
                try {
                    os.write(log.toString().getBytes());
                } finally {
                    os.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

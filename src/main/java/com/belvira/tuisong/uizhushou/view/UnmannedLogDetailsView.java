/*
 * Shows one unmanned mode as a card. A header holds the house name, mode name and current state,
 * above a collapsible timeline of its log rows in a RecyclerView. putData fills the header, then
 * extends the adapter's list: log rows are added in reverse order, status nodes are inserted where
 * the state changes, and date headers go in where the day changes. Extra nodes may be added at the
 * top and bottom before the adapter is told once. A tap opens WurenXiangqingActivity when the card
 * is one of several, or toggles the log and, on opening, tells the ShuaxinListener so the parent
 * can collapse other cards.
 */
package com.belvira.tuisong.uizhushou.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.FangjianEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.listener.ShuaxinListener;
import com.belvira.tuisong.tools.DateUtil;
import com.belvira.tuisong.uizhushou.WurenXiangqingActivity;
import com.belvira.tuisong.uizhushou.adapter.TimeAxisAdapter;
import com.belvira.tuisong.uizhushou.entity.UnmannedCurrentEntity;
import com.belvira.tuisong.uizhushou.entity.UnmannedEntity;
import com.belvira.tuisong.uizhushou.entity.UnmannedLogEntity;

import java.util.ArrayList;
import java.util.List;

public class UnmannedLogDetailsView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private RecyclerView listview;
    /**
     * Timeline rows handed to the adapter in initData; putData adds to this same list before
     * notifying the adapter.
     */
    private List<UnmannedLogEntity> list;
    private TimeAxisAdapter adapter;
    private TextView housenameTV;
    private TextView moshiNameTV;
    private TextView state_TV;
    private TextView yujishijianTV;
    private ProgressBar progress;
    private CardView dangqianCV;
    private TextView xiangqingTV;
    private CardView xiangqingCV;
    private UnmannedEntity unmannedEntity;
    /**
     * Set by the parent view; while it is null, opening the log reports nothing.
     */
    private ShuaxinListener shuaxinListener;
    private FangjianEntity fangjianEntity;

    public UnmannedLogDetailsView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public UnmannedLogDetailsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnmannedLogDetailsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_zhushou_wuren_zhuye_xiangqing, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        dangqianCV.setOnClickListener(this);
    }

    private void initData() {
        list = new ArrayList<>();
        // A span count of 1 lays the timeline out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        listview.setLayoutManager(gridLayoutManager);
        adapter = new TimeAxisAdapter(context, list);
        listview.setAdapter(adapter);
    }

    private void initView() {
        listview = (RecyclerView) findViewById(R.id.listview);
        housenameTV = (TextView) findViewById(R.id.housenameTV);
        moshiNameTV = (TextView) findViewById(R.id.moshiNameTV);
        state_TV = (TextView) findViewById(R.id.state_TV);
        yujishijianTV = (TextView) findViewById(R.id.yujishijianTV);
        progress = (ProgressBar) findViewById(R.id.progress);
        xiangqingTV = (TextView) findViewById(R.id.xiangqingTV);
        xiangqingCV = (CardView) findViewById(R.id.xiangqingCV);
        dangqianCV = (CardView) findViewById(R.id.dangqianCV);
    }

    public void setShuaxinListener(ShuaxinListener shuaxinListener) {
        this.shuaxinListener = shuaxinListener;
    }

    /**
     * fangjianEntity may be null, and sensor names are then left unset. With no current entity the
     * header keeps the layout's text, but the timeline is still built.
     */
    public void putData(UnmannedEntity unmannedEntity, FangjianEntity fangjianEntity) {
        this.unmannedEntity = unmannedEntity;
        this.fangjianEntity = fangjianEntity;
        UnmannedCurrentEntity unmannedCurrentEntity = unmannedEntity.getUnmannedCurrentEntity();
        if (unmannedCurrentEntity != null) {
            housenameTV.setText(unmannedEntity.getHouseName());
            // An empty mode name becomes a numbered label only on a multiple card; a single card
            // keeps the layout's text.
            if (StringTool.getIsNull(unmannedEntity.getModeName())) {
                if (unmannedEntity.isMultiple())
                    moshiNameTV.setText("无人模式" + unmannedEntity.getModeId());
            } else {
                moshiNameTV.setText(unmannedEntity.getModeName());
            }
            // Running state 1 shows the judging text with the time left. Any other running state
            // shows one of two result texts, chosen by the current state.
            if (unmannedCurrentEntity.getRunningState() == 1) {
                state_TV.setText(R.string.UIPanduanzhong);
                state_TV.setTextColor(context.getResources().getColor(R.color.bi_7B7F92));
                String strTime;
                // The time left is in seconds. 150 gives 150 / 60 = 2 with the minute unit, the
                // spare 30 seconds dropped by integer division, while 45 is shown as 45 seconds.
                if (unmannedCurrentEntity.getTimeRemaining() >= 60) {
                    strTime = (unmannedCurrentEntity.getTimeRemaining() / 60) + context.getString(R.string.str_minute);
                } else {
                    strTime = unmannedCurrentEntity.getTimeRemaining() + context.getString(R.string.add_device_second);
                }
                yujishijianTV.setVisibility(VISIBLE);
                yujishijianTV.setText("预计剩余时间：" + strTime);
            } else {
                yujishijianTV.setVisibility(GONE);
                if (unmannedCurrentEntity.getState() == 1) {
                    state_TV.setText(R.string.UI_tishi_dakai_youren);
                    state_TV.setTextColor(context.getResources().getColor(R.color.lanse));
                } else {
                    state_TV.setText(R.string.UI_tishi_dakai_wuren);
                    state_TV.setTextColor(context.getResources().getColor(R.color.lvse));
                }
            }
        }

        // The whole timeline block is skipped when there is no log list, or no rows at all,
        // leaving the adapter empty.
        List<UnmannedLogEntity> logList = unmannedEntity.getList();
        if (logList != null && !(logList.isEmpty() && list.isEmpty())) {
            //倒序添加
            for (int i = 0; i < logList.size(); i++) {
                UnmannedLogEntity unmannedLogEntity = logList.get(i);
                // Needs both device data and a sensor address; otherwise the row keeps its own
                // sensor name.
                if (fangjianEntity != null && !StringTool.getIsNull(unmannedLogEntity.getSensorAddress())) {
                    unmannedLogEntity.setSensorName(fangjianEntity.getSensor(unmannedLogEntity.getSensorAddress()).getName());
                }
                list.add(0, unmannedLogEntity);
            }

            // Baseline for the first type 5 row: the current state when running state is 0, else
            // 0, and also 0 when there is no current entity.
            int state = 0;
            UnmannedCurrentEntity tempUnmannedCurrentEntity = unmannedEntity.getUnmannedCurrentEntity();
            if (tempUnmannedCurrentEntity != null && tempUnmannedCurrentEntity.getRunningState() == 0) {
                state = tempUnmannedCurrentEntity.getState();
            }

            //在状态变化处插入状态节点
            int lastState = -1;
            // lastState is -1 before any type 1 or 5 row, 0 after a type 1 and 1 after a type 5.
            // Only those two types change it, so every type 6 or 7 row between a type 1 and the
            // next type 5 gets its own node.
            for (int i = 0; i < list.size(); i++) {
                UnmannedLogEntity unmannedLogEntity = list.get(i);
                boolean needCurrent = false;
                switch (unmannedLogEntity.getEventType()) {
                    case 1: {
                        needCurrent = false;
                        lastState = 0;
                    }
                    break;
                    case 6:
                    case 7: {
                        if (lastState == 0) {
                            unmannedLogEntity.setShowState(true);
                            needCurrent = true;
                        }
                    }
                    break;
                    case 5: {
                        if (lastState == -1) {
                            //检查对比
                            if (unmannedLogEntity.getState() != state) {
                                needCurrent = true;
                            }
                        } else if (lastState == 0) {
                            needCurrent = true;
                        }
                        lastState = 1;
                    }
                    break;
                    case 8: {
                        // Type 8 rows get a node whenever their own state is 1, whatever lastState
                        // is.
                        if (unmannedLogEntity.getState() == 1) {
                            needCurrent = true;
                            unmannedLogEntity.setShowState(true);
                        }
                    }
                    break;
                }
                if (needCurrent) {
                    // Nodes are built with 1 when the row's state is 0 and with 2 otherwise.
                    int type = 2;
                    if (unmannedLogEntity.getState() == 0) {
                        type = 1;
                    }
                    UnmannedLogEntity unmannedLogEntity1 = new UnmannedLogEntity(type);
                    // The node takes the row's index and pushes the row to i + 1. The extra i++
                    // skips past that row, which would otherwise be visited again and get another
                    // node each time.
                    list.add(i, unmannedLogEntity1);
                    i++;
                }
            }

            // lastDate starts as today, so rows dated today get no header until a row from another
            // day appears.
            String lastDate = DateUtil.date2OnDayByMoonstr(System.currentTimeMillis() / 1000);
            //加入时间(间隔--日)
            for (int i = 0; i < list.size(); i++) {
                UnmannedLogEntity unmannedLogEntity = list.get(i);
                // Only rows of ui type 0 that carry a date are checked; nodes, headers and undated
                // rows are passed over.
                if (unmannedLogEntity.getUiType() == 0 && !StringTool.getIsNull(unmannedLogEntity.getDate())) {
                    // The date is read as a base-16 count of seconds, the same unit as the current
                    // time above.
                    String currentDate = DateUtil.date2OnDayByMoonstr(Long.parseLong(unmannedLogEntity.getDate(), 16));
                    if (lastDate.equals(currentDate))
                        continue;
                    lastDate = currentDate;
                    // A header built with 3 and the row's date goes just before the first row of
                    // each new day. With rows dated today, today, yesterday, yesterday, one header
                    // is added, before the first yesterday row.
                    UnmannedLogEntity timeEntity = new UnmannedLogEntity(3);
                    timeEntity.setDate(unmannedLogEntity.getDate());
                    list.add(i, timeEntity);
                    i++;
                }
            }

            //检查最新的一条
            UnmannedLogEntity unmannedLogEntity = list.get(0);
            if (unmannedLogEntity.getUiType() == 0) {
                boolean addEntity = false;
                switch (unmannedLogEntity.getEventType()) {
                    case 1: {
                        addEntity = false;
                    }
                    break;
                    case 6:
                    case 7:
                    case 8: {
                        // Type 6, 7 and 8 rows add a top node only if the loop above flagged them;
                        // a type 5 row always does and a type 1 row never does.
                        addEntity = unmannedLogEntity.isShowState() && true;
                    }
                    break;
                    case 5: {
                        addEntity = true;
                    }
                    break;
                }
                // The new top node carries the arrow flag and follows the same 1 or 2 rule as the
                // inserted nodes.
                if (addEntity) {
                    int type = 2;
                    if (unmannedLogEntity.getState() == 0) {
                        type = 1;
                    }
                    UnmannedLogEntity big = new UnmannedLogEntity(type);
                    big.showJiantou = true;
                    this.list.add(0, big);
                }
            } else if (unmannedLogEntity.getUiType() <= 2) {
                unmannedLogEntity.showJiantou = true;
            }

            //检查最后一条
            unmannedLogEntity = this.list.get(this.list.size() - 1);
            // A type 1 log row at the bottom gets a closing node after it, typed by the same state
            // rule.
            if (unmannedLogEntity.getUiType() == 0 && unmannedLogEntity.getEventType() == 1) {
                int type = 2;
                if (unmannedLogEntity.getState() == 0) {
                    type = 1;
                }
                UnmannedLogEntity big = new UnmannedLogEntity(type);
                this.list.add(big);
            }

            // One full refresh after all inserts, since rows were added throughout the list.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dangqianCV: {
                //显示日志
                if (unmannedEntity.isMultiple()) {
                    Intent intent = new Intent(context, WurenXiangqingActivity.class);
                    intent.putExtra("unmannedEntity", unmannedEntity);
                    intent.putExtra("fangjianEntity", fangjianEntity);
                    intent.putExtra("FLAGDATA", 5);
                    context.startActivity(intent);
                } else {
                    // The toggle runs before the check, so the listener hears only when the log
                    // has just been opened.
                    showRizhi(xiangqingCV.getVisibility() != VISIBLE);
                    if (shuaxinListener != null && xiangqingCV.getVisibility() == VISIBLE) {
                        fangjian f = new fangjian();
                        f.setId(unmannedEntity.getModeId());
                        shuaxinListener.shuaxin(f);
                    }
                }
            }
            break;
            default: {

            }
        }
    }

    /**
     * Also called by the parent, to set the starting state and to collapse cards when another card
     * opens.
     */
    public void showRizhi(boolean isShow) {
        if (!isShow) {
            xiangqingCV.setVisibility(GONE);
            xiangqingTV.setText("查询日志");
        } else {
            xiangqingCV.setVisibility(VISIBLE);
            xiangqingTV.setText("收起日志");
        }
    }

    /**
     * Null until putData has run; the parent's collapse listener handles that case.
     */
    public UnmannedEntity getUnmannedEntity() {
        return unmannedEntity;
    }
}

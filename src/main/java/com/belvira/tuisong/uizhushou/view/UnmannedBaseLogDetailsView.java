/*
 * Shows the unmanned-mode state of one gateway's house as UnmannedLogDetailsView cards in a
 * container, behind a loading and timeout panel. setGatewayEntity starts two lookups.
 * getAllDevices requests the house's devices and fills a mode-id-to-name map from the house's
 * stored model file. chaxunMoshi sends a type 8 mode query through TouchuanBL. A 4 second Timer
 * guards the query: each partial callback restarts it, and the final reply cancels it, hides the
 * panel and builds the cards. If the timer fires first, the panel shows a timeout notice whose
 * refresh text runs the query again.
 */
package com.belvira.tuisong.uizhushou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.FangjianEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.listener.ChaxunJidianqiListener;
import com.belvira.tuisong.listener.ShuaxinListener;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;
import com.belvira.tuisong.uizhushou.entity.UnmannedEntity;
import com.belvira.tuisong.uizhushou.util.ModeConfigUitl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UnmannedBaseLogDetailsView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private LinearLayout zhu_LL;
    private GatewayEntity gatewayEntity;
    private TouchuanBL touchuanBL;
    /**
     * Pending timeout for the mode query. It is cancelled but kept on detach, and set to null once
     * a reply builds the cards; onAttachedToWindow checks exactly this.
     */
    private Timer timer;
    private CardView stateCV;
    private ProgressBar progress;
    private TextView neirong_TV;
    private TextView shuaxin_TV;
    private ImageView stateIV;
    /**
     * Stays null until the device reply is posted. Each card gets the value current when updateUI
     * runs and uses it for sensor names.
     */
    private FangjianEntity fangjianEntity;
    /**
     * Maps control model id to display name; rebuilt by getAllDevices and read by updateUI when
     * naming cards.
     */
    private Map<Integer, String> moshimap = new HashMap<>();
    private List<UnmannedEntity> lastUnmannedList;

    public UnmannedBaseLogDetailsView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public UnmannedBaseLogDetailsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnmannedBaseLogDetailsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating into this view attaches the layout as its children, so the lookups in initView
        // must come after it.
        LayoutInflater.from(context).inflate(R.layout.view_zhushou_wuren_zhuye_xiangqing_base, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        shuaxin_TV.setOnClickListener(this);
    }

    private void initView() {
        zhu_LL = (LinearLayout) findViewById(R.id.zhu_LL);
        stateCV = (CardView) findViewById(R.id.stateCV);
        stateIV = (ImageView) findViewById(R.id.stateIV);
        progress = (ProgressBar) findViewById(R.id.progress);
        neirong_TV = (TextView) findViewById(R.id.neirong_TV);
        shuaxin_TV = (TextView) findViewById(R.id.shuaxin_TV);
        touchuanBL = TouchuanBL.getInstance(context);
    }

    private void initData() {
    }

    /**
     * The gateway must not be null, since getAllDevices reads its house id and name without a
     * check. The model map is filled synchronously inside getAllDevices, while the query reply is
     * posted later, so the map is ready before the first updateUI.
     */
    public void setGatewayEntity(GatewayEntity gatewayEntity) {
        this.gatewayEntity = gatewayEntity;
        getAllDevices();
        chaxunMoshi();
    }

    private void getAllDevices() {
        // fangjianEntity is set only in this callback. If the reply arrives after updateUI has
        // run, the cards are rebuilt so they get the sensor names.
        JikongUtil.getAllDevices(context, gatewayEntity.getHouseId(), new HttpResponseListener() {
            @Override
            public void onHttpSuccess(Object json) {
                final FangjianEntity entity = (FangjianEntity) json;
                // The reply is handed to the UI thread, where updateUI also runs, so the field and
                // the cards are only touched there.
                post(new Runnable() {
                    @Override
                    public void run() {
                        fangjianEntity = entity;
                        if (lastUnmannedList != null && zhu_LL.getChildCount() > 0) {
                            updateUI(lastUnmannedList);
                        }
                    }
                });
            }
        });
        //模式名称
        FangjianManager fangjianManager = new FangjianManager();
        fangjian ff = new fangjian();
        ff.setName(gatewayEntity.getHouseName());
        ff.setHouseid(gatewayEntity.getHouseId() + "");
        // Finds the stored house record by house name and by house id as text; its path names the
        // model file parsed below.
        fangjian f = fangjianManager.select_By_name_Houseid(ff);
        String path = f.getPath();
        moshimap.clear();

        // With no path the map stays empty, and updateUI leaves mode names as the entities carry
        // them.
        if (!StringTool.getIsNull(path)) {
            XmlOrDatabaseOperator xmlDataOperator=new XmlOrDatabaseOperator(context);
            //获取所以的模式列表
            List<ConModelEntity> conModelList = xmlDataOperator.GetAllConModel(xmlDataOperator.getStream(path));
            for (int i = 0; i < conModelList.size(); i++) {
                ConModelEntity m = conModelList.get(i);
                // Keeps only type 8 models, the same type passed to chanxunMoshi, keyed by control
                // model id with spare2 as the display name. The map is cleared first, so ids from
                // an earlier gateway do not stay in it.
                if (m.getModelType()==8) {
                    moshimap.put(m.getControlmodelid(), m.getSpare2());
                }
            }
        }
    }

    public void chaxunMoshi() {
        // Without an address nothing is sent, and the panel and any existing cards stay as they
        // were.
        if (gatewayEntity == null || StringTool.getIsNull(gatewayEntity.getAddress()))
            return;
        // Old cards are removed before the loading panel shows, so a refresh never shows stale
        // cards next to it.
        zhu_LL.removeAllViews();
        setChaoshi();
        stateCV.setVisibility(VISIBLE);
        upStateUI(0);
        touchuanBL.chanxunMoshi(gatewayEntity.getAddress(), 8, new ChaxunJidianqiListener() {
            @Override
            public void returnChaxunJidianqiItem(int index) {
                // Each item callback restarts the timeout, so the query times out only after 4
                // seconds with no callback at all.
                setChaoshi();
            }

            @Override
            public void returnChaxunJidianqi(String spare3) {
                // A null or empty result builds nothing and leaves the timer running, so the
                // timeout notice still appears.
                if (!StringTool.getIsNull(spare3)) {
                    List<UnmannedEntity> unmannedList = ModeConfigUitl.getUnmannedList(spare3);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Nulling the field also stops onAttachedToWindow from restarting a
                            // timeout, since the progress bar is never hidden on success.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            stateCV.setVisibility(GONE);
                            updateUI(unmannedList);
                        }
                    });
                }
            }
        });
    }

    /**
     * The old timer is cancelled before a new one is made, so at most one timeout is pending.
     */
    private void setChaoshi() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                // A TimerTask runs on the Timer's own thread, so the switch to the timeout notice
                // is posted to the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        upStateUI(1);
                    }
                });
            }
        };
        timer.schedule(timerTask, 4000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // While the query is still loading, reattaching starts a fresh full 4 second timeout in
        // place of the one cancelled on detach.
        if (timer != null && progress.getVisibility() == VISIBLE) {
            setChaoshi();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Type 0 shows the loading state and type 1 the timeout notice with its refresh text; any
     * other value changes nothing.
     */
    private void upStateUI(int type) {
        switch (type) {
            case 0: {
                progress.setVisibility(VISIBLE);
                neirong_TV.setText(R.string.UIshujuChaxunzhong);
                stateIV.setVisibility(GONE);
                shuaxin_TV.setVisibility(GONE);
            }
            break;
            case 1: {
                progress.setVisibility(GONE);
                neirong_TV.setText(R.string.UIChaoshiTishi);
                stateIV.setVisibility(VISIBLE);
                shuaxin_TV.setVisibility(VISIBLE);
            }
            break;
            default: {

            }
        }
    }

    /**
     * Rebuilds every card from scratch, and an empty list leaves the container empty. With two or
     * more entries, each card is marked multiple and starts with its log hidden; a single entry
     * starts with its log shown.
     */
    private void updateUI(List<UnmannedEntity> unmannedList) {
        lastUnmannedList = unmannedList;
        zhu_LL.removeAllViews();
        boolean isDouble = unmannedList.size() > 1;
        for (int i = 0; i < unmannedList.size(); i++) {
            UnmannedEntity unmannedEntity = unmannedList.get(i);
            unmannedEntity.setHouseName(gatewayEntity.getHouseName());

            // Only ids found in the model map get a name; others keep whatever name the entity
            // already holds.
            if (moshimap.containsKey(unmannedEntity.getModeId())) {
                unmannedEntity.setModeName(moshimap.get(unmannedEntity.getModeId()));
            }

            unmannedEntity.setMultiple(isDouble);

            UnmannedLogDetailsView unmannedLogDetailsView = new UnmannedLogDetailsView(context);
            unmannedLogDetailsView.putData(unmannedEntity, fangjianEntity);
            unmannedLogDetailsView.showRizhi(!isDouble);
            // When a card opens its log it reports its mode id. Each card whose entity is null or
            // has a different mode id is then collapsed, so the reporting card stays open.
            unmannedLogDetailsView.setShuaxinListener(new ShuaxinListener() {
                @Override
                public void shuaxin(fangjian f) {
                    for (int j = 0; j < zhu_LL.getChildCount(); j++) {
                        UnmannedLogDetailsView u = (UnmannedLogDetailsView) zhu_LL.getChildAt(j);
                        if (u.getUnmannedEntity() == null || u.getUnmannedEntity().getModeId() != f.getId())
                            u.showRizhi(false);
                    }
                }
            });
            zhu_LL.addView(unmannedLogDetailsView);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the refresh text has this listener, so the switch matches just that id.
        switch (v.getId()) {
            case R.id.shuaxin_TV: {
                chaxunMoshi();
            }
            break;
            default: {

            }
        }
    }
}

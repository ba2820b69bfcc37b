/*
 * Builds a settings panel for one sensor's screen switch, covering brightness, a standby duration,
 * switch start and end times, and an optional human-sensing period with its own start and end
 * times. Setting a sensor sends a query through the TouchuanBL instance and shows a spinner. The
 * reply, or failing that a five-second timer, copies the ChuPingEntity values into the widgets.
 * Edits are written into that same entity, and the confirm button sends it back in mode 1.
 * SetQuery tells the single reply callback whether an answer belongs to a query or a save, and
 * cancel and a successful save are passed on to the OnclickQuedingquxiaoListener.
 */
package com.belvira.tuisong.uiduotongdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.uiduotongdao.entity.ChuPingEntity;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;
import com.belvira.ui.Myppw;
import com.belvira.ui.Mytoast;
import com.belvira.ui.SwitchButton;
import com.belvira.view.MyselectView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for clicks, seek bar drags, device replies and the standby-list popup,
 * so all of these share the fields below.
 */
public class ChupingKaiguanShezhiView extends FrameLayout implements View.OnClickListener,SeekBar.OnSeekBarChangeListener ,ShezhiZhuangtaiListener,Myppw.MyclickListener {
    private Context context;
    private TextView LiangduTV;
    private SeekBar liangdu_seekBar;
    private ImageView jian_IV;
    private ImageView jia_IV;
    private TextView daijiTV;
    private TextView qishishijianTV;
    private TextView zhongzhishijianTV;
    private TextView qishishijianRentiTV;
    private TextView zhongzhishijianRentiTV;
    private TextView quxiao_BT;
    private TextView queding_BT;
    private TouchuanBL touchuanBL;
    private Sensor sensor;
    private int progress;//亮度
    private LinearLayout zhongzhishijianRentiLL;
    private LinearLayout qishishijianRentiLL;
    private LinearLayout ganyingshijianLL;
    private LinearLayout zhongzhishijianLL;
    private LinearLayout qishishijianLL;
    /**
     * Created anew by each query; it is cancelled once the widgets have been filled or a save
     * succeeds.
     */
    private Timer timer;
    private ProgressBar progressbar;
    private SwitchButton RentiSB;
    private ChuPingEntity chuPingEntity;
    private Myppw myppw;
    /**
     * Index into datas for the chosen standby duration. It is set from the device reply or from
     * the popup, and copied into the entity only when saving.
     */
    private int biaoqianid;
    /**
     * Standby choices shown in the popup and on daijiTV; a device value is used as an index into
     * this array.
     */
    private String[] datas = new String[]{"30秒","1分钟", "3分钟", "5分钟", "30分钟", "永久"};
    /**
     * 0 while a query is outstanding and 1 after a save is sent; returnShezhiZhuangtai uses it to
     * choose how to treat a "00" reply.
     */
    int SetQuery=0;
    private OnclickQuedingquxiaoListener quedingquxiaoListener;
    public ChupingKaiguanShezhiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ChupingKaiguanShezhiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChupingKaiguanShezhiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout must be inflated before initView looks up its children, and initView must run
        // before initClick attaches listeners to them.
        LayoutInflater.from(context).inflate(R.layout.view_chupingkaiguan_shezhi,this);
        initView();
        initClick();
        initData();
    }

    private void initClick() {
        qishishijianLL.setOnClickListener(this);
        zhongzhishijianLL.setOnClickListener(this);
        qishishijianRentiLL.setOnClickListener(this);
        zhongzhishijianRentiLL.setOnClickListener(this);
        jian_IV.setOnClickListener(this);
        jia_IV.setOnClickListener(this);
        daijiTV.setOnClickListener(this);
        quxiao_BT.setOnClickListener(this);
        queding_BT.setOnClickListener(this);
        liangdu_seekBar.setOnSeekBarChangeListener(this);
        RentiSB.setOnClickListener(this);
    }
    /**
     * True only between the start and end of a user drag, so the seek bar updates made in
     * setLiangduUI(0) do not feed back into progress.
     */
    private boolean isSprogress=false;
    /**
     * Must be called before the confirm button is used, because both the query and the save read
     * the sensor's address.
     */
    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
        chaxun();
    }

    /**
     * 查询出频开关参数
     */
    private void chaxun() {
        // Puts the panel in its busy state until the reply or the timeout fills the widgets and
        // calls setProgress(1).
        setProgress(0);
        timer = new Timer();
        // The timer task runs on the Timer's own thread, so chaoshiUI posts the UI work to the
        // view instead of touching widgets directly.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                chaoshiUI();
            }
        },5000);

        // Marks the coming reply as query data, so returnShezhiZhuangtai loads it into the entity
        // instead of treating it as a save confirmation.
        SetQuery=0;
        // Registers this view as the receiver of replies on the instance from
        // TouchuanBL.getInstance, before the request goes out.
        touchuanBL.setShezhiZhuangtaiListener(this);
        touchuanBL.ShezhiChupingkaiguan(sensor.getAddress(),0,chuPingEntity);
    }

    /**
     * Called on timeout, it shows whatever the entity holds, which is the setDef values if no
     * reply has been loaded.
     */
    private void chaoshiUI() {
        progressbar.post(new Runnable() {
            @Override
            public void run() {
                ChuPingEntityUI();
            }
        });
    }

    /**
     * Times and the human-sensing flag are already in the entity from the pickers and switch, so
     * only brightness and the standby index are copied in here before sending.
     */
    private void baocun() {
        setProgress(0);
        // Restores the controls after five seconds whether or not a reply arrives; a success reply
        // restores them sooner.
        progressbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgress(1);
            }
        },5000);
        SetQuery=1;
        chuPingEntity.setLiangdu(progress);
        chuPingEntity.setDaijinum(biaoqianid);
        touchuanBL.ShezhiChupingkaiguan(sensor.getAddress(),SetQuery,chuPingEntity);
    }

    /**
     * 0 is the busy state: cancel is hidden, confirm removed, spinner shown and the listed
     * controls disabled. 1 reverses this, and any other value changes no visibility and leaves the
     * controls enabled.
     */
    private void setProgress(int i) {
        boolean gone=true;
        switch (i){
            case 0:
                quxiao_BT.setVisibility(View.INVISIBLE);
                progressbar.setVisibility(View.VISIBLE);
                queding_BT.setVisibility(View.GONE);
                gone =false;
                break;
            case 1:
                quxiao_BT.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                queding_BT.setVisibility(View.VISIBLE);
                gone = true;
                break;
        }
        // Only these six controls are toggled; the human-sensing rows and switch keep their
        // current enabled state.
        jian_IV.setEnabled(gone);
        jia_IV.setEnabled(gone);
        daijiTV.setEnabled(gone);
        liangdu_seekBar.setEnabled(gone);
        qishishijianLL.setEnabled(gone);
        zhongzhishijianLL.setEnabled(gone);
    }

    private void initView() {
        LiangduTV = findViewById(R.id.LiangduTV);
        liangdu_seekBar = findViewById(R.id.liangdu_seekBar);
        jian_IV = findViewById(R.id.jian_IV);
        jia_IV = findViewById(R.id.jia_IV);
        daijiTV = findViewById(R.id.daijiTV);
        qishishijianTV = findViewById(R.id.qishishijianTV);
        zhongzhishijianTV = findViewById(R.id.zhongzhishijianTV);
        qishishijianRentiTV = findViewById(R.id.qishishijianRentiTV);
        zhongzhishijianRentiTV = findViewById(R.id.zhongzhishijianRentiTV);
        quxiao_BT = findViewById(R.id.quxiao_BT);
        queding_BT = findViewById(R.id.queding_BT);
        // Taken from TouchuanBL.getInstance, so this view shares that object and replaces its
        // reply listener in chaxun.
        touchuanBL = TouchuanBL.getInstance(context);

        progressbar = findViewById(R.id.progressbar);
        qishishijianLL = findViewById(R.id.qishishijianLL);
        zhongzhishijianLL = findViewById(R.id.zhongzhishijianLL);
        ganyingshijianLL = findViewById(R.id.ganyingshijianLL);
        qishishijianRentiLL = findViewById(R.id.qishishijianRentiLL);
        zhongzhishijianRentiLL = findViewById(R.id.zhongzhishijianRentiLL);
        RentiSB = findViewById(R.id.RentiSB);

        myppw = new Myppw(context);
        myppw.setListener(this);

        // setDef gives the entity starting values, so the timeout path and the pickers have
        // numbers to show before any device data arrives.
        chuPingEntity = new ChuPingEntity();
        chuPingEntity.setDef();
    }
    public void setQuedingquxiaoListener(OnclickQuedingquxiaoListener quedingquxiaoListener) {
        this.quedingquxiaoListener = quedingquxiaoListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.qishishijianLL:
                showShijianTishi(0, 0);
                break;
            case R.id.zhongzhishijianLL:
                showShijianTishi(0, 1);
                break;
            case R.id.qishishijianRentiLL:
                showShijianTishi(1, 0);
                break;
            case R.id.zhongzhishijianRentiLL:
                showShijianTishi(1, 1);
                break;

            // The plus and minus buttons change progress by one step, and setLiangduUI(0) then
            // clamps it to 1..max and moves the seek bar to match.
            case R.id.jian_IV:
                progress--;
                setLiangduUI(0);
                break;
            case R.id.jia_IV:
                progress++;
                setLiangduUI(0);
                break;

            case R.id.daijiTV:
                daijiShijian();
                break;
            case R.id.quxiao_BT:
                if (null!=quedingquxiaoListener){
                    quedingquxiaoListener.quxiao();
                }
                break;
            case R.id.queding_BT:
                baocun();
                break;
            case R.id.RentiSB:
                // Flips the entity's human-sensing flag between 0 and 1, then updates the switch
                // and the sensing-time block to match the new value.
                if (chuPingEntity.getRentiFlag()==0){
                    chuPingEntity.setRentiFlag(1);
                }else {
                    chuPingEntity.setRentiFlag(0);
                }
                if (chuPingEntity.getRentiFlag()==0){
                    RentiSB.setToggleOff();
                    ganyingshijianLL.setVisibility(View.GONE);
                }else {
                    RentiSB.setToggleOn();
                    ganyingshijianLL.setVisibility(View.VISIBLE);
                    // If either sensing-time label is still empty, both are filled from the
                    // entity, so turning the switch on never shows a blank time row.
                    if (StringTool.getIsNull(qishishijianRentiTV.getText().toString())||
                            StringTool.getIsNull(zhongzhishijianRentiTV.getText().toString())){
                        int qishiRentiHouse = chuPingEntity.getQishiRentiHouse();
                        int qishiRentiMinute = chuPingEntity.getQishiRentiMinute();
                        int zhongzhiRentiHouse = chuPingEntity.getZhongzhiRentiHouse();
                        int zhongzhiRentiMinute = chuPingEntity.getZhongzhiRentiMinute();
                        qishishijianRentiTV.setText(qishiRentiHouse+context.getString(R.string.str_hour)+qishiRentiMinute+context.getString(R.string.str_minute_l));
                        zhongzhishijianRentiTV.setText(zhongzhiRentiHouse+context.getString(R.string.str_hour)+zhongzhiRentiMinute+context.getString(R.string.str_minute_l));
                    }
                }
                break;
        }
    }

    /**
     * type 0: progress was changed in code, so it is clamped to 1..getMax and pushed to the seek
     * bar. type 1: the value came from a drag, the bar already holds it, and only the label is
     * updated; a drag to 0 is raised to 1 in onProgressChanged before it reaches here.
     */
    private void setLiangduUI(int type) {
        if (type==0){
            if (progress>liangdu_seekBar.getMax()){
                progress=liangdu_seekBar.getMax();
            }
            if (progress<=0){
                progress=1;
            }
            liangdu_seekBar.setProgress(progress);
        }
        LiangduTV.setText(context.getString(R.string.UILiangdu)+progress);
    }

    /**
     * The popup is anchored to daijiTV; the chosen item comes back through onitem.
     */
    private void daijiShijian() {
        List<String> list = Arrays.asList(datas);
        myppw.ShowXuanze(list,daijiTV);

    }

    /**
     *
     * @param renti 0=开关的时间 1=人体的时间
     * @param shuaixuan 0=起始的时间 1=终止的时间
     */
    private void showShijianTishi(int renti , int shuaixuan) {
        // The picker opens at the stored hour and minute for the chosen pair: renti picks switch
        // or sensing time, and shuaixuan picks start or end.
        ShowView showView = new ShowView(context);
        MyselectView chuPingTimer = new MyselectView(context);
        int with,and;
        if (shuaixuan==0){
            if (renti==0){
                with = chuPingEntity.getQishiHouse();
                and = chuPingEntity.getQishiMinute();
            }else {
                with = chuPingEntity.getQishiRentiHouse();
                and = chuPingEntity.getQishiRentiMinute();
            }
            chuPingTimer.setTitleTV(getResources().getString(R.string.UIQishishijian));
        }else {
            if (renti==0){
                with = chuPingEntity.getZhongzhiHouse();
                and = chuPingEntity.getZhongzhiMinute();
            }else {
                with = chuPingEntity.getZhongzhiRentiHouse();
                and = chuPingEntity.getZhongzhiRentiMinute();
            }
            chuPingTimer.setTitleTV(getResources().getString(R.string.UIZhongzhiShijian));
        }

        chuPingTimer.SetTimer(with,and);
        chuPingTimer.goneByshijianLeixing();
        chuPingTimer.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object o) {
                // The dialog is dismissed before the result is parsed, so a bad value still closes
                // it.
                if(showView.dlg!=null)
                    showView.dlg.dismiss();
                if (o!=null){
                    try {
                        String time = (String) o;
                        // Expects "hour-minute" with an optional third type field. A string
                        // without "-", or with fewer than two parts, is ignored and the entity is
                        // left as it was.
                        if (time.contains("-")){
                            String[] split = time.split("-");
                            if (split.length>=2){
                                int House = Integer.parseInt(split[0]);
                                int Minute = Integer.parseInt(split[1]);
                                // For example, "7-30" gives House 7, Minute 30 and the label
                                // "7时30分", which uses fixed characters rather than the string
                                // resources ChuPingEntityUI uses.
                                String timestr = House+"时" + Minute+"分";
                                // For "7-30-2" the label becomes the text from
                                // TiaojianUtil.GetTimeTypeStr(2) followed by "7时30分". A type of 0
                                // keeps the plain label, and the type itself is never stored in
                                // the entity.
                                if (split.length>=3){
                                    int type = Integer.parseInt(split[2]);
                                    if (type!=0){
                                        timestr = TiaojianUtil.GetTimeTypeStr(type)+House+"时" + Minute+"分";
                                    }
                                }
                                // Hour and minute are written to the entity only after all parts
                                // have parsed, so a NumberFormatException caught below leaves the
                                // label and entity unchanged.
                                if (shuaixuan==0){
                                    if (renti==0){
                                        qishishijianTV.setText(timestr);
                                        chuPingEntity.setQishiHouse(House);
                                        chuPingEntity.setQishiMinute(Minute);
                                    }else {
                                        qishishijianRentiTV.setText(timestr);
                                        chuPingEntity.setQishiRentiHouse(House);
                                        chuPingEntity.setQishiRentiMinute(Minute);
                                    }
                                }else {
                                    if (renti==0){
                                        zhongzhishijianTV.setText(timestr);
                                        chuPingEntity.setZhongzhiHouse(House);
                                        chuPingEntity.setZhongzhiMinute(Minute);
                                    }else {
                                        zhongzhishijianRentiTV.setText(timestr);
                                        chuPingEntity.setZhongzhiRentiHouse(House);
                                        chuPingEntity.setZhongzhiRentiMinute(Minute);
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void quxiao() {
                if(showView.dlg!=null)
                    showView.dlg.dismiss();
            }
        });
        showView.showDialog2(chuPingTimer,true, Gravity.CENTER, R.style.mypopwindow_alpha_anim_style);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The parameter shadows the field, hence this.progress. Drag values below 1 are raised to
        // 1, and changes made outside a user drag are ignored.
        if (isSprogress){
            this.progress=Math.max(1, progress);
            setLiangduUI(1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Starting a drag lets onProgressChanged copy the bar's value into progress.
        isSprogress=true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSprogress=false;
    }

    @Override
    public void returnShezhiZhuangtai(Request2_4GEntity entity) {
        // Any result other than "00" is ignored, and the five-second timer or delayed restore
        // brings the panel out of its busy state.
        if ("00".equals(entity.getResult())){
            if (SetQuery==0){//查询过来的参数
                String data = entity.getData();
                // Data shorter than two characters is not loaded; the timeout later shows the
                // values the entity already has.
                if (data.length()>=2){
                    chuPingEntity.setData(data);
                    liangdu_seekBar.post(new Runnable() {
                        @Override
                        public void run() {
                            ChuPingEntityUI();
                        }
                    });

                }
            }else {//设置成功了
                // A successful save is handled on the view's thread: it stops the query timer,
                // restores the buttons, shows a toast and notifies the listener with null.
                liangdu_seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        timer.cancel();
                        setProgress(1);
                        Mytoast.show(context,context.getString(R.string.str_setup_succeed));
                        if (null!=quedingquxiaoListener){
                            quedingquxiaoListener.queding(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * This can run twice, once from the reply and once from the timeout, and each run overwrites
     * the widgets with the entity's current values.
     */
    private void ChuPingEntityUI() {
        progress=chuPingEntity.getLiangdu();
        setLiangduUI(0);
        biaoqianid = chuPingEntity.getDaijinum();
        // Device values past the end of datas show the last choice; for example, 9 becomes 5,
        // which is "永久".
        if (biaoqianid>=datas.length){
            biaoqianid = datas.length-1;
        }
        daijiTV.setText(datas[biaoqianid]);

        int qishiHouse = chuPingEntity.getQishiHouse();
        int qishiMinute = chuPingEntity.getQishiMinute();
        int zhongzhiHouse = chuPingEntity.getZhongzhiHouse();
        int zhongzhiMinute = chuPingEntity.getZhongzhiMinute();
        qishishijianTV.setText(qishiHouse+context.getString(R.string.str_hour)+qishiMinute+context.getString(R.string.str_minute_l));
        zhongzhishijianTV.setText(zhongzhiHouse+context.getString(R.string.str_hour)+zhongzhiMinute+context.getString(R.string.str_minute_l));
        // The sensing block is shown and its times filled only when the flag is non-zero. When the
        // flag is 0, the block is hidden and its labels keep their previous text.
        if (chuPingEntity.getRentiFlag()==0){
            RentiSB.setToggleOff();
            ganyingshijianLL.setVisibility(View.GONE);
        }else {
            RentiSB.setToggleOn();
            ganyingshijianLL.setVisibility(View.VISIBLE);
            int qishiRentiHouse = chuPingEntity.getQishiRentiHouse();
            int qishiRentiMinute = chuPingEntity.getQishiRentiMinute();
            int zhongzhiRentiHouse = chuPingEntity.getZhongzhiRentiHouse();
            int zhongzhiRentiMinute = chuPingEntity.getZhongzhiRentiMinute();
            qishishijianRentiTV.setText(qishiRentiHouse+context.getString(R.string.str_hour)+qishiRentiMinute+context.getString(R.string.str_minute_l));
            zhongzhishijianRentiTV.setText(zhongzhiRentiHouse+context.getString(R.string.str_hour)+zhongzhiRentiMinute+context.getString(R.string.str_minute_l));
        }
        // Cancelling stops the pending timeout. A second call from the other path has no effect,
        // because Timer.cancel may be called more than once.
        timer.cancel();
        setProgress(1);
    }

    private void initData() {
    }

    @Override
    public void onitem(Object string) {
       try {
           // Expects a map whose "id" entry is an Integer. A wrong type or a missing id throws,
           // the exception is swallowed, and biaoqianid keeps its old value.
           Map<String,Object> map = (Map<String, Object>) string;
           biaoqianid = (int) map.get("id");
       }catch (Exception e){
       }
    }
}

/*
 * Builds a timer picker view with hour and minute wheels, a time-type row, an optional season row
 * and an optional daily/weekly repeat row. Tapping the time-type row fans out five choice cards;
 * picking one collapses them, sets the hour wheel to 0–7 for the four sunrise/sunset choices or
 * 0–23 for fixed time, and plays a circular reveal on the wheel area. The confirm button joins the
 * wheel values, the index of the shown time-type label and any repeat data into one dash-separated
 * string and hands it to the MySwitchListener; cancel calls its quxiao. Callers configure the view
 * after construction through SetTimer, SetTimerType, setChongfuUI and the season setters. Flags
 * such as isdidian, chongfuFlag and isjijieUI, set by those calls, decide what each later click
 * shows or sends.
 */
package com.belvira.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;

import com.jp.xui.widget.picker.wheelview.WheelView;
import com.jp.xui.widget.picker.wheelview.adapter.WheelAdapter;
import com.jp.xui.widget.picker.wheelview.listener.OnItemSelectedListener;
import com.jp.xui.widget.picker.widget.adapter.NumericWheelAdapter;
import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.TiaojianItemEntity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.uikongzhimoshi.view.XuanzeJijieView;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;
import com.belvira.ui.Myppw;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择定时器界面
 */
public class MyselectView extends FrameLayout implements View.OnClickListener, Myppw.MyclickListener, OnItemSelectedListener {

    /**
     * Hour wheel; fenwv is the minute wheel. Their adapters start at 0, so a wheel's current item
     * index is also its numeric value.
     */
    private WheelView shiwv;
    private WheelView fenwv;
    /**
     * Hour adapter, replaced with a new NumericWheelAdapter whenever the time type moves between
     * fixed time (0–23) and sun-relative (0–7).
     */
    private WheelAdapter shiwa;
    private WheelAdapter fenwa;

    /**
     * Time-type labels loaded by SetTimerType; the position of a label in this list is the
     * timeStyle code sent on confirm. It stays null until SetTimerType runs, and timeStyle is then
     * always 0.
     */
    private List<String> shijianleixing;

    private TextView shijianLeixingTV;

    private LinearLayout shijianLeixingLL;

    private TextView titleTV;
    private Context context;
    private CardView XuanzeLL1;
    private CardView XuanzeLL2;
    private CardView XuanzeLL3;
    private CardView XuanzeLL4;
    private CardView XuanzeLL5;
    private FrameLayout xuanzeFL;

    private LinearLayout anjianLL;

    private ImageView biaozhi1_IV;

    private TextView jijieTV;
    private CardView jijieLL;
    private TextView MeiriChongfuTV;
    private TextView MeizhouChongfuTV;
    private TextView beijingTV;//移动的背景

    /**
     * Seven weekday toggle views, indexed the same way as xuanzezhou.
     */
    private TextView dsq_zhous[] = new TextView[7];
    private LinearLayout zhouLL;
    private LinearLayout chongfuLL;

    /**
     * translationX where the last slide of beijingTV ended, used as the start of the next slide so
     * the background moves from its current spot.
     */
    private int windowx = 0;        //当前窗口的x就标签;

    /**
     * Selected weekdays; defaults to indexes 1 to 5 on. Written on confirm as one '1' or '0' per
     * entry, in array order.
     */
    private boolean xuanzezhou[] = { false, true, true, true, true, true, false };
    private Myppw myppw;
    /**
     * Set once setChongfuUI runs; it turns on the repeat suffix on confirm and lets the
     * choice-card show/hide steps hide and restore chongfuLL.
     */
    private boolean chongfuFlag;

    /**
     * True while the current time type is one of the sunrise/sunset choices.
     */
    private boolean isdidian = false;

    /**
     * Season code, -1 for none; set by setJijieFlag or by a jijieTV pick in onitem.
     */
    int jijieFlag = -1;
    /**
     * Once true, the season row is shown again after the time-type cards collapse.
     */
    private boolean isjijieUI = false;

    /**
     * Season entries, built by setJijieFlagStr or returned from the season dialog; getJijieStrFlag
     * serializes them.
     */
    private List<TiaojianItemEntity> list;

    public MyselectView(Context context) {
        super(context);
        this.context = context;
        initData(context);
    }

    /**
     * initview must run first, because initclick uses the views and the Myppw that initview
     * creates.
     */
    private void initData(Context context) {
        inflate(context, R.layout.view_myselect_new, this);
        initview();
        initclick();
        adapterData();
    }

    /**
     * All clicks come back to onClick; Myppw item picks come back to onitem.
     */
    private void initclick() {
        findViewById(R.id.quxiao_BT).setOnClickListener(this);
        findViewById(R.id.queding_BT).setOnClickListener(this);
        shijianLeixingLL.setOnClickListener(this);
        jijieLL.setOnClickListener(this);
        myppw.setListener(this);

        XuanzeLL1.setOnClickListener(this);
        XuanzeLL2.setOnClickListener(this);
        XuanzeLL3.setOnClickListener(this);
        XuanzeLL4.setOnClickListener(this);
        XuanzeLL5.setOnClickListener(this);

        MeiriChongfuTV.setOnClickListener(this);
        MeizhouChongfuTV.setOnClickListener(this);

        for (int i = 0; i < dsq_zhous.length; i++) {
            dsq_zhous[i].setOnClickListener(this);
        }

    }

    private void initview() {
        shiwv = findViewById(R.id.shiwv);
        fenwv = findViewById(R.id.fenwv);
        shijianLeixingLL = findViewById(R.id.shijianLeixingLL);
        shijianLeixingTV = findViewById(R.id.shijianLeixingTV);
        titleTV = findViewById(R.id.titleTV);
        XuanzeLL1 = findViewById(R.id.XuanzeLL1);
        XuanzeLL2 = findViewById(R.id.XuanzeLL2);
        XuanzeLL3 = findViewById(R.id.XuanzeLL3);
        XuanzeLL4 = findViewById(R.id.XuanzeLL4);
        XuanzeLL5 = findViewById(R.id.XuanzeLL5);
        xuanzeFL = findViewById(R.id.xuanzeFL);
        anjianLL = findViewById(R.id.anjianLL);
        biaozhi1_IV = findViewById(R.id.biaozhi1_IV);
        jijieTV = findViewById(R.id.jijieTV);
        jijieLL = findViewById(R.id.jijieLL);
        MeiriChongfuTV = findViewById(R.id.MeiriChongfuTV);
        MeizhouChongfuTV = findViewById(R.id.MeizhouChongfuTV);
        beijingTV = findViewById(R.id.beijingTV);
        zhouLL = findViewById(R.id.zhouLL);
        chongfuLL = findViewById(R.id.chongfuLL);
        dsq_zhous[0] = findViewById(R.id.dsq_zhou1_TV);
        dsq_zhous[1] = findViewById(R.id.dsq_zhou2_TV);
        dsq_zhous[2] = findViewById(R.id.dsq_zhou3_TV);
        dsq_zhous[3] = findViewById(R.id.dsq_zhou4_TV);
        dsq_zhous[4] = findViewById(R.id.dsq_zhou5_TV);
        dsq_zhous[5] = findViewById(R.id.dsq_zhou6_TV);
        dsq_zhous[6] = findViewById(R.id.dsq_zhou7_TV);
        shiwv.setDividerType(WheelView.DividerType.WRAP);
        shiwv.setTextSize(30);
        shiwv.setLineSpacingMultiplier(1.4f);
        shiwv.setItemsVisible(7);
        shiwv.setOnItemSelectedListener(this);
        fenwv.setDividerType(WheelView.DividerType.WRAP);
        fenwv.setTextSize(30);
        fenwv.setLineSpacingMultiplier(1.4f);
        fenwv.setItemsVisible(7);
        fenwv.setOnItemSelectedListener(this);

        myppw = new Myppw(context);
    }

    /**
     * Hours 0–23 and minutes 0–59, so wheel index equals value.
     */
    private void adapterData() {
        shiwa = new NumericWheelAdapter(0, 23);
        fenwa = new NumericWheelAdapter(0, 59);
        shiwv.setAdapter(shiwa);
        fenwv.setAdapter(fenwa);
    }

    /**
     * Clamps to 0–23 hours and 0–59 minutes before moving the wheels, e.g. SetTimer(25, -3)
     * selects 23 and 0. The clamp does not depend on the current hour adapter's range.
     */
    public void SetTimer(int hour, int minute) {
        if (hour >= 24) {
            hour = 23;
        }
        if (hour < 0) {
            hour = 0;
        }
        if (minute >= 60) {
            minute = 59;
        }
        if (minute < 0) {
            minute = 0;
        }
        shiwv.setCurrentItem(hour);
        fenwv.setCurrentItem(minute);
    }

    public void setTitleTV(String str) {
        titleTV.setText(str);
    }

    /**
     * 设置界面类型
     */
    public void SetTimerType(int type) {
        // Rebuilds the label list from TiaojianUtil on every call. An out-of-range type leaves the
        // shown label and icon unchanged. isdidian is only set here, never cleared.
        shijianLeixingLL.setVisibility(View.VISIBLE);
        shijianleixing = new ArrayList<>();
        String gtime[] = TiaojianUtil.GetTimeTypeStrs();
        for (int i = 0; i < gtime.length; i++) {
            shijianleixing.add(gtime[i]);
        }
        if (type >= 0 && type < shijianleixing.size()) {
            String value = shijianleixing.get(type);
            shijianLeixingTV.setText(value);
            // The four sun labels are matched against the string resources. A match sets the icon
            // and marks the type sun-relative.
            if (getResources().getString(R.string.str_sunrise_before).equals(value) || getResources().getString(R.string.str_sunrise_after).equals(value)) {
                biaozhi1_IV.setImageResource(R.drawable.sunrise);
                isdidian = true;
            } else if (getResources().getString(R.string.str_sunset_before).equals(value) || getResources().getString(R.string.str_sunset_after).equals(value)) {
                biaozhi1_IV.setImageResource(R.drawable.sunset);
                isdidian = true;
            }
        }
        // Sun-relative offsets use hours 0–7, so the hour adapter is replaced after the label is
        // set.
        if (isdidian) {
            shiwa = new NumericWheelAdapter(0, 7);
            shiwv.setAdapter(shiwa);
        }
    }

    /**
     * 设置 重复界面   值有 1每日重复 2 每周重复
     */
    public void setChongfuUI(int type, boolean xuanzezhou[]) {
        // Type 2 adopts the caller's array itself, so later weekday toggles write into that same
        // array object; any other type keeps the current array. xunhuanshezhi then paints the
        // buttons and slides the background.
        chongfuFlag = true;
        chongfuLL.setVisibility(View.VISIBLE);
        if (type == 2) {
            this.xuanzezhou = xuanzezhou;
        }
        xunhuanshezhi(type);
    }

    /**
     * 有些界面由时间类型界面直接隐藏
     */
    public void goneByshijianLeixing() {
        shijianLeixingLL.setVisibility(View.GONE);
    }

    private MySwitchListener mySwitchListener;

    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }


    /**
     * A single timestamp is shared by all debounced clicks, so a guarded tap on any view within
     * 600 ms of another accepted one is ignored.
     */
    public long lastClickTime;

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Only the time-type row and the five choice cards go through
        // isFastDoubleClick.
        switch (v.getId()) {
            case R.id.shijianLeixingLL:
                if (!isFastDoubleClick()) {
                    showXuanzeshijian();
                }
                break;
            // Card 1 is sunrise-before, 2 sunset-before, 3 sunrise-after, 5 sunset-after and 4
            // fixed time. hindXuanzeshijian runs before isdidian is updated, so it still sees the
            // previous type.
            case R.id.XuanzeLL1:
                if (isFastDoubleClick()) {
                    break;
                }
                biaozhi1_IV.setImageResource(R.drawable.sunrise);
                shijianLeixingTV.setText(R.string.str_sunrise_before);
                hindXuanzeshijian(1);
                isdidian = true;
                break;

            case R.id.XuanzeLL2:
                if (isFastDoubleClick()) {
                    break;
                }
                biaozhi1_IV.setImageResource(R.drawable.sunset);
                shijianLeixingTV.setText(R.string.str_sunset_before);
                hindXuanzeshijian(1);
                isdidian = true;
                break;

            case R.id.XuanzeLL3:
                if (isFastDoubleClick()) {
                    break;
                }
                biaozhi1_IV.setImageResource(R.drawable.sunrise);
                shijianLeixingTV.setText(R.string.str_sunrise_after);
                hindXuanzeshijian(1);
                isdidian = true;
                break;

            case R.id.XuanzeLL4:
                if (isFastDoubleClick()) {
                    break;
                }

                biaozhi1_IV.setImageResource(R.drawable.i_dingshi);
                // The fixed-time label is a literal here. On confirm it yields a nonzero timeStyle
                // only if it equals an entry in shijianleixing.
                shijianLeixingTV.setText("固定时间");
                hindXuanzeshijian(0);
                isdidian = false;
                break;

            case R.id.XuanzeLL5:
                if (isFastDoubleClick()) {
                    break;
                }
                biaozhi1_IV.setImageResource(R.drawable.sunset);
                shijianLeixingTV.setText(R.string.str_sunset_after);
                hindXuanzeshijian(1);
                isdidian = true;
                break;

            case R.id.jijieLL:
                xuanzeJijie();
                break;
            case R.id.quxiao_BT:
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }
                break;
            case R.id.queding_BT:
                // The wheel indexes are the values, because the adapters start at 0.
                int shivale = shiwv.getCurrentItem();//得倒了 时；
                int fenvale = fenwv.getCurrentItem();//得到了 分
                int timeStyle = 0;//时间区分类型
                // Matches the shown label case-insensitively against the list; with no match, or
                // with no list, timeStyle stays 0.
                if (shijianleixing != null && shijianleixing.size() > 0) {//时间区分
                    String vale = shijianLeixingTV.getText().toString();
                    for (int i = 0; i < shijianleixing.size(); i++) {
                        if (vale.equalsIgnoreCase(shijianleixing.get(i))) {
                            timeStyle = i;
                            break;
                        }
                    }
                }
                // Example: 7:30 with the label at index 2 gives "7-30-2".
                String paramStr = shivale + "-" + fenvale + "-" + timeStyle + "";
                if (chongfuFlag) {//周
                    // Daily versus weekly is read from zhouLL visibility, which xunhuanshezhi
                    // sets. Daily then gives "7-30-2-1-1111111"; weekly with the default days
                    // gives "7-30-2-2-0111110".
                    if (zhouLL.getVisibility() == View.GONE) {
                        paramStr = paramStr + "-1-1111111";
                    } else {
                        paramStr = paramStr + "-2-";
                        for (int i = 0; i < xuanzezhou.length; i++) {
                            if (xuanzezhou[i]) {
                                paramStr = paramStr + "1";
                            } else {
                                paramStr = paramStr + "0";
                            }
                        }
                    }
                }

                if (mySwitchListener != null) {
                    mySwitchListener.queding(paramStr);
                }

                break;
            case R.id.MeiriChongfuTV://每日重复
                xunhuanshezhi(1);
                break;
            case R.id.MeizhouChongfuTV://每周重复
                xunhuanshezhi(2);
                break;
            case R.id.dsq_zhou1_TV:
                huifu_ALL(0);
                break;
            case R.id.dsq_zhou2_TV:
                huifu_ALL(1);
                break;
            case R.id.dsq_zhou3_TV:
                huifu_ALL(2);
                break;
            case R.id.dsq_zhou4_TV:
                huifu_ALL(3);
                break;
            case R.id.dsq_zhou5_TV:
                huifu_ALL(4);
                break;
            case R.id.dsq_zhou6_TV:
                huifu_ALL(5);
                break;
            case R.id.dsq_zhou7_TV:
                huifu_ALL(6);
                break;
        }
    }

    /**
     * Opens a bottom dialog seeded with the current season list. On confirm the returned list
     * replaces the field and is sent through setJijieFlagStr.
     */
    private void xuanzeJijie() {
        ShowDialog showDialog = new ShowDialog(context);
        XuanzeJijieView xuanzeJijieView = new XuanzeJijieView(context);
        xuanzeJijieView.setList(list);
        xuanzeJijieView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object param) {
                list = (List<TiaojianItemEntity>) param;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    TiaojianItemEntity itemEntity = list.get(i);
                    // Entries with tiaojianId 0 are left out of the joined string, so the list
                    // rebuilt by setJijieFlagStr no longer holds them.
                    if (itemEntity.getTiaojianId() != 0) {
                        if (builder.length() != 0) {
                            builder.append("-");
                        }
                        builder.append(itemEntity.getParam());
                    }
                }
                setJijieFlagStr(builder.toString());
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
        showDialog.setShowStyle(1);
        showDialog.setView(xuanzeJijieView, Gravity.BOTTOM);
    }


    /**
     * 选中步骤 初始值默认
     * 用户点击哪个再修改哪个
     */
    private void xunhuanshezhi(int cfType) {

        // 1 (daily) highlights the daily label and hides the weekday row. 2 (weekly) shows the row
        // and paints each day from xuanzezhou. Any other value changes no colors, but the
        // background still slides to cfType - 1.
        switch (cfType) {
            case 1://每日重复
                MeiriChongfuTV.setTextColor(getResources().getColor(R.color.baise));
                MeizhouChongfuTV.setTextColor(getResources().getColor(R.color.bi_878DA2));
                zhouLL.setVisibility(View.GONE);


                break;
            case 2://每周重复
                MeiriChongfuTV.setTextColor(getResources().getColor(R.color.bi_878DA2));
                MeizhouChongfuTV.setTextColor(getResources().getColor(R.color.baise));
                zhouLL.setVisibility(View.VISIBLE);
                for (int i = 0; i < xuanzezhou.length; i++) {
                    if (xuanzezhou[i]) {
                        dsq_zhous[i].setBackgroundResource(R.drawable.xuanzhong_lanse);
                        dsq_zhous[i].setTextColor(getResources().getColor(R.color.baisewenzi));
                        continue;
                    }
                    dsq_zhous[i].setBackgroundResource(R.drawable.weixuanzhong_baise);
                    dsq_zhous[i].setTextColor(getResources().getColor(R.color.heise));
                }
                break;
        }
        // Position 0 is under the daily label and 1 under the weekly label.
        pinayi(cfType - 1);
    }

    /***
     * 移动背景的动画
     * 前x          后x       帧移
     * 每次点击之后都会改变动画的x检索   ,所以上次值要保存
     */
    private void pinayi(int position) {

        // The measured width is 0 before the first layout pass, so it falls back to the app width
        // minus 54dp.
        int xwidth = zhouLL.getMeasuredWidth();
        DebugLog.E_Z("-width--" + xwidth);
        if (xwidth == 0) {//有时候为0
            xwidth = PhoneTools.getAPPwidth(context) - jichuActivity.dip2px(54);
        }
        // The target is half the remaining width times position, using integer division. Example:
        // 1000px wide and 10dp = 30px gives 970, so position 1 slides to 485 and position 0 slides
        // to 0.
        xwidth -= jichuActivity.dip2px(10);
        PropertyValuesHolder animator1 = PropertyValuesHolder.ofFloat("translationX", windowx, xwidth / 2 * position);
        PropertyValuesHolder animator2 = PropertyValuesHolder.ofFloat("translationY", 0f, 0f);
        // Saved so the next slide starts where this one ends. The translationY holder runs from 0
        // to 0, so the background stays level.
        windowx = xwidth / 2 * position;//记录窗口位置;

        final ObjectAnimator dsq_pupu_objectAnimator = ObjectAnimator.ofPropertyValuesHolder(beijingTV, animator1, animator2).setDuration(400);
        final OvershootInterpolator mInterpolator = new OvershootInterpolator();
        dsq_pupu_objectAnimator.setInterpolator(mInterpolator);
        dsq_pupu_objectAnimator.start();
    }

    /**
     * Flips one weekday and repaints it. Every day can be turned off, which makes confirm send
     * "0000000".
     */
    private void huifu_ALL(int position) {
        if (position == -1) {
            return;
        }
        xuanzezhou[position] = !xuanzezhou[position];
        if (xuanzezhou[position]) {
            dsq_zhous[position].setBackgroundResource(R.drawable.xuanzhong_lanse);
            dsq_zhous[position].setTextColor(getResources().getColor(R.color.baisewenzi));
        } else {
            dsq_zhous[position].setBackgroundResource(R.drawable.weixuanzhong_baise);
            dsq_zhous[position].setTextColor(getResources().getColor(R.color.heise));
        }


    }

    /**
     * @return true 表示短时间内按过一次
     */
    public boolean isFastDoubleClick() {
        // lastClickTime advances only on accepted clicks, so rapid taps are timed from the last
        // accepted one. Its initial 0 lets the first click through.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 600) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 显示选择时间
     */
    private void showXuanzeshijian() {
        // Each card is made visible and slides from its (x, y) offset in pixels back to 0. The
        // other rows become INVISIBLE, so they keep their layout space while hidden.
        animshow(XuanzeLL2, -400, -180);
        animshow(XuanzeLL4, -240, -380);
        animshow(XuanzeLL3, -320, -280);
        animshow(XuanzeLL1, -480, -40);
        animshow(XuanzeLL5, -160, -480);
        // The season row is hidden here whatever isjijieUI is; hindXuanzeshijian brings it back
        // only if isjijieUI is set.
        jijieLL.setVisibility(View.INVISIBLE);
        xuanzeFL.setVisibility(View.INVISIBLE);
        anjianLL.setVisibility(View.INVISIBLE);
        shijianLeixingLL.setVisibility(View.INVISIBLE);
        if (chongfuFlag) {
            chongfuLL.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 隐藏选择时间界面
     */
    private void hindXuanzeshijian(int type) {
        // A new hour adapter is built on every pick: 0–7 for type 1, else 0–23.
        shiwa = new NumericWheelAdapter(0, type == 1 ? 7 : 23);
        shiwv.setAdapter(shiwa);
        // Callers set isdidian after this call, so the wheels are zeroed only when moving from
        // fixed time to a sun choice. Moving back to fixed time keeps the current indexes.
        if (type == 1 && !isdidian) {
            shiwv.setCurrentItem(0);
            fenwv.setCurrentItem(0);
        }

        XuanzeLL1.setVisibility(View.GONE);
        XuanzeLL2.setVisibility(View.GONE);
        XuanzeLL3.setVisibility(View.GONE);
        XuanzeLL4.setVisibility(View.GONE);
        XuanzeLL5.setVisibility(View.GONE);
        xuanzeFL.setVisibility(View.VISIBLE);
        anjianLL.setVisibility(View.VISIBLE);
        shijianLeixingLL.setVisibility(View.VISIBLE);
        if (chongfuFlag) {
            chongfuLL.setVisibility(View.VISIBLE);
        }
        if (isjijieUI) {
            jijieLL.setVisibility(View.VISIBLE);
        }
        // ViewAnimationUtils.createCircularReveal needs API 21 or later, so older devices get no
        // reveal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            doCircularExitAnimation(xuanzeFL);
        }
    }


    /**
     * Fades from 0.6 to 1 alpha and slides from (x, finluey) to its laid-out spot over 600 ms with
     * overshoot. If an exception is caught, it is only printed and the view stays visible.
     */
    public static void animshow(final View view, int x, int finluey) {

        try {
            view.setVisibility(View.VISIBLE);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "alpha", 0.6f, 1f),
                    ObjectAnimator.ofFloat(view, "translationY", finluey, 0),
                    ObjectAnimator.ofFloat(view, "translationX", x, 0)
            );
            OvershootInterpolator mInterpolator = new OvershootInterpolator();
            set.setInterpolator(mInterpolator);
            set.setDuration(600).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades out and slides to (-400, -400) over 600 ms, then sets GONE when the set ends.
     */
    public static void animhind(final View view) {

        try {
            view.setVisibility(View.VISIBLE);

            AnimatorSet set = new AnimatorSet();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                }
            });
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(view, "translationY", 0, -400),
                    ObjectAnimator.ofFloat(view, "translationX", 0, -400)
            );
            OvershootInterpolator mInterpolator = new OvershootInterpolator();
            set.setInterpolator(mInterpolator);
            set.setDuration(600).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void doCircularExitAnimation(View myView) {
        // The radius is the full diagonal, drawn from the center, so the circle ends well outside
        // the view. Example: a 600×400 view gives 721.
        int finalRadius = (int) Math.hypot(myView.getMeasuredWidth(), myView.getMeasuredHeight());
        Animator animator =
                ViewAnimationUtils.createCircularReveal(myView, myView.getMeasuredWidth() / 2, myView.getMeasuredHeight() / 2, 0, finalRadius);
        animator.setDuration(600);
        animator.start();
    }

    public int getJijieFlag() {
        return jijieFlag;
    }

    /**
     * Codes 0–3 show the four season labels; any other code shows ui_null. The code is stored as
     * given and the season row is shown.
     */
    public void setJijieFlag(int jijieFlag) {
        isjijieUI = true;
        jijieLL.setVisibility(View.VISIBLE);
        this.jijieFlag = jijieFlag;
        switch (jijieFlag) {
            case 0:
                jijieTV.setText(R.string.UIChunji);
                break;
            case 1:
                jijieTV.setText(R.string.UIXiaji);
                break;
            case 2:
                jijieTV.setText(R.string.UIQiuji);
                break;
            case 3:
                jijieTV.setText(R.string.UIDongji);
                break;
            default:
                jijieTV.setText(R.string.ui_null);
                break;
        }
    }

    /**
     * 设置时令参数字符串通过 - 拆分
     */
    public void setJijieFlagStr(String str) {
        // Splits on "-" and turns each part that StringTool.getIsNull does not flag into a type-4
        // entity, replacing the list.
        isjijieUI = true;
        jijieLL.setVisibility(View.VISIBLE);
        list = new ArrayList<>();
        StringBuilder groupEntityjijiestr = new StringBuilder();
        String strs[] = str.split("-");
        for (int i = 0; i < strs.length; i++) {
            String param = strs[i];
            if (!StringTool.getIsNull(param)) {
                TiaojianItemEntity itemEntity = new TiaojianItemEntity();
                itemEntity.setType(4);
                itemEntity.setParam(param);
                list.add(itemEntity);

                // Parts are parsed as hex, so a non-hex part throws NumberFormatException out of
                // this method. Values outside 0–3 add an empty label but still add the " 或 "
                // separator.
                int jjfalh = Integer.parseInt(param, 16);
                String jjstr = "";

                switch (jjfalh) {
                    case 0:
                        jjstr = context.getString(R.string.UIChunji);
                        break;
                    case 1:
                        jjstr = context.getString(R.string.UIXiaji);
                        break;
                    case 2:
                        jjstr = context.getString(R.string.UIQiuji);
                        break;
                    case 3:
                        jjstr = context.getString(R.string.UIDongji);
                        break;
                }
                if (groupEntityjijiestr.length() != 0) {
                    groupEntityjijiestr.append(" 或 ");
                }
                groupEntityjijiestr.append(jjstr);
            }
        }
        // Only the exact string "00-01-02-03" shows the all-seasons label. For example, "01-03"
        // shows the summer and winter labels joined by " 或 ".
        if ("00-01-02-03".equals(str)) {
            jijieTV.setText(R.string.UISiji);
        } else {
            jijieTV.setText(groupEntityjijiestr);
        }
    }

    /**
     * Expects a Map with "viewid" and "id". A missing key fails on unboxing and a wrong type fails
     * the cast; both exceptions are caught and printed.
     */
    @Override
    public void onitem(Object code) {
        try {
            Map<String, Integer> map = (Map<String, Integer>) code;
            int viewId = map.get("viewid");
            int id = map.get("id");
            if (viewId == R.id.shijianLeixingTV) {//修改的是时间
                // A nonzero time-type id zeroes both wheels.
                if (id != 0) {
                    shiwv.setCurrentItem(0);
                    fenwv.setCurrentItem(0);
                }
            } else if (viewId == R.id.jijieTV) {
                jijieFlag = id;
                // Ids 0–3 are stored without changing the label here. Ids of 4 or more reset the
                // code to -1 and show the generic season label.
                if (jijieFlag >= 4) {//不是0123代表全部
                    jijieFlag = -1;
                    jijieTV.setText(R.string.UIJijie);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wheel changes are not tracked; confirm reads the current items directly.
     */
    @Override
    public void onItemSelected(int index) {
    }

    /**
     * Joins the stored params with "-", or returns "" when the list is null. A
     * setJijieFlagStr("00-02") call reads back as "00-02".
     */
    public String getJijieStrFlag() {//选择时令时回去时令值
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                TiaojianItemEntity itemEntity = list.get(i);
                if (builder.length() != 0) {
                    builder.append("-");
                }
                builder.append(itemEntity.getParam());
            }
        }
        return builder.toString();

    }

}

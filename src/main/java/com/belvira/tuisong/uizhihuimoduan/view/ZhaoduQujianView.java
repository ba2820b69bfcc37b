/*
 * Edits an illuminance condition held on a TiaojianItemEntity, using a two-thumb seek bar whose
 * marks 0–100 stand for 0–1000 lux. setEntity decodes the entity's spare2 key and hex param into
 * two thumb positions and places the thumbs. Each finished seek reports the marks through seekPos,
 * which stores them and rewrites the labels. Confirm runs queding, which encodes the stored marks
 * back into key and param on the same entity and passes it to the TishiClickListener; cancel only
 * notifies the listener. setEntity must have been called before confirm, because queding writes
 * into entity.
 */
package com.belvira.tuisong.uizhihuimoduan.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jp.xui.widget.picker.wheelview.WheelView;
import com.jp.xui.widget.picker.wheelview.adapter.WheelAdapter;
import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.TiaojianItemEntity;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.ui.MySeekBar;

public class ZhaoduQujianView extends FrameLayout implements View.OnClickListener, MySeekBar.OnSeekFinishListener {

    private Context context;
    //当前item
    private TiaojianItemEntity entity;
    //左边数字
    private int leftnmu;
    //右边数字
    private int rightnmu;
    /**
     * Receives the confirm and cancel callbacks; while it is null both calls are skipped, but a
     * confirm still writes its result into entity.
     */
    private TishiClickListener tishiClickListener;
    //照度进度条
    private MySeekBar zhaoduMSB;
    //最小值
    private TextView minTV;
    //最大值
    private TextView maxTV;
    //说明文字
    private TextView shuomingTV;
    //确定
    private TextView queding_tianjiachangyong_TV;
    //取消
    private TextView quxiao_tianjiachangyong_TV;
    private WheelView min_STV;
    private WheelView max_STV;
    private WheelAdapter minadapter;
    private WheelAdapter maxadapter;

    public ZhaoduQujianView(@NonNull Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // inflate attaches the layout to this view, so initview's findViewById calls only work
        // after it, and initdata and initclick in turn use the fields initview fills.
        inflate(context, R.layout.view_shezhi_qujian, this);
        initview();
        initdata();
        initclick();
    }

    private void initclick() {
        zhaoduMSB.setListener(this);
        queding_tianjiachangyong_TV.setOnClickListener(this);
        quxiao_tianjiachangyong_TV.setOnClickListener(this);
    }

    private void initdata() {
        minadapter = new WheelAdapter() {
            @Override
            public String getItem(int i) {
                // Index i is shown as i followed by "0 lux", so 7 gives "70 lux" and the 100
                // entries run from "00 lux" to "990 lux".
                return i + "0 lux";
            }

            @Override
            public int indexOf(Object o) {
                String s = (String) o;
                // Reverses getItem by deleting the "0 lux" text and reading the rest as decimal:
                // "70 lux" gives 7 and "100 lux" gives 10; a string without that text maps to 0.
                return s.contains("0 lux") ? Integer.parseInt(s.replace("0 lux", ""), 10) : 0;
            }

            @Override
            public int getItemsCount() {
                return 100;
            }
        };
        // Both wheels get the same adapter instance, so they list identical values.
        min_STV.setAdapter(minadapter);
        max_STV.setAdapter(minadapter);
    }

    private void initview() {
        zhaoduMSB = findViewById(R.id.zhaoduMSB);
        minTV = findViewById(R.id.minTV);
        maxTV = findViewById(R.id.maxTV);
        shuomingTV = findViewById(R.id.shuomingTV);
        queding_tianjiachangyong_TV = findViewById(R.id.queding_tianjiachangyong_TV);
        quxiao_tianjiachangyong_TV = findViewById(R.id.quxiao_tianjiachangyong_TV);
        min_STV = findViewById(R.id.min_STV);
        max_STV = findViewById(R.id.max_STV);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm and cancel views are registered with this listener in initclick, so any
        // other id falls through with no action.
        switch (v.getId()) {
            case R.id.queding_tianjiachangyong_TV:
                queding();
                break;
            case R.id.quxiao_tianjiachangyong_TV:
                quxiao();
                break;
        }
    }

    /**
     * 取消
     */
    private void quxiao() {
        if (tishiClickListener != null) {
            tishiClickListener.quxiaoClick();
        }
    }

    public void setEntity(TiaojianItemEntity entity) {
        this.entity = entity;
        // spare2 is parsed as hex; the keys 1 to 4 that queding writes as decimal text read the
        // same in either base, and when StringTool.getIsNull reports spare2 as null the key stays
        // 0.
        int key = 0;
        //照度
        if (!StringTool.getIsNull(entity.getSpare2()))
            key = Integer.parseInt(entity.getSpare2(),16);
        String param = "";
        if (!StringTool.getIsNull(entity.getParam()))
            param = entity.getParam();
        DebugLog.E_Z(key+"==param==="+param);
        // Defaults are the full range; any key other than 1 to 4, or a param of 8 characters or
        // fewer under key 3 or 4, leaves them unchanged.
        int min = 0;
        int max = 100;
        long left = 0;
        long right = 0;
        switch (key) {
            case 0:
                min = 0;
                max = 100;
                break;
            case 1:
                // Key 1 holds only a lower bound in lux; dividing by 10 gives the mark, e.g. hex
                // 1F4 is 500 lux and mark 50, and the right thumb stays at 100. An empty param
                // here or under key 2 makes Long.parseLong throw NumberFormatException.
                min = (int) (Long.parseLong(param,16) / 10);
                break;
            case 2:
                // Value 0 is the full range, as queding saves it: max stays 100.
                right = Long.parseLong(param,16);
                if (right != 0)
                    max = (int) (right / 10);
                break;
            case 3:
                // The first 8 hex characters hold the lower lux value and the rest the upper one,
                // e.g. 200 and 800 lux put the thumbs at marks 20 and 80.
                if (param.length() > 8) {
                    left = Long.parseLong(param.substring(0, 8),16);
                    right = Long.parseLong(param.substring(8),16);
                    min = (int) (left / 10);
                    max = (int) (right / 10);
                }
                break;
            case 4:
                if (param.length() > 8) {
                    // queding writes a reversed range with the right thumb's value first, so the
                    // halves are swapped back here, putting leftnmu's value on the left thumb and
                    // rightnmu's on the right.
                    left = Long.parseLong(param.substring(0, 8),16);
                    right = Long.parseLong(param.substring(8),16);
                    min = (int) (right / 10);
                    max = (int) (left / 10);
                }
                break;
        }
        zhaoduMSB.setPos(min, max);
    }

    /**
     * 确定
     */
    private void queding() {
        int key = 0;
        String param = "";
        // Marks are turned into lux (mark times 10) and then into hex passed through
        // TouchuanUtil.puJianchaNum with width 8: key 2 is an upper bound only, key 1 a lower
        // bound only, key 3 a band between the thumbs, key 4 everything outside a band.
        if (leftnmu == 0) {
            if (rightnmu == 100) {
                // A full range 0–100 is saved as key 2 with value 0, which setEntity reads back as
                // max 100; this also overwrites the rightnmu field. With no seek reported yet both
                // marks are 0 and the same key 2 with 0 results.
                rightnmu = 0;
            }
            key = 2;
            param = TouchuanUtil.puJianchaNum(Integer.toHexString(rightnmu * 10), 8);
        } else {
            if (rightnmu == 100) {
                //大于
                key = 1;
                param = TouchuanUtil.puJianchaNum(Integer.toHexString(leftnmu * 10), 8);
            } else {
                if (rightnmu > leftnmu) {
                    //区间
                    key = 3;
                    param = TouchuanUtil.puJianchaNum(Integer.toHexString(leftnmu * 10), 8) + TouchuanUtil.puJianchaNum(Integer.toHexString(rightnmu * 10), 8);
                } else {
                    //区间 反置
                    key = 4;
                    param =  TouchuanUtil.puJianchaNum(Integer.toHexString(rightnmu * 10), 8) + TouchuanUtil.puJianchaNum(Integer.toHexString(leftnmu * 10), 8);
                }
            }
        }


        // key is stored as decimal text, while setEntity parses it as hex; the two agree for the
        // single digits used here.
        entity.setSpare2(key+"");
        entity.setParam(param);
        DebugLog.E_Z(key+"=======param====="+param);
        if (tishiClickListener != null) {
            tishiClickListener.quedingClick(entity);
        }
    }

    public void setTishiClickListener(TishiClickListener tishiClickListener) {
        this.tishiClickListener = tishiClickListener;
    }

    @Override
    public void seekPos(MySeekBar.CircleIndicator circleIndicatorleft, MySeekBar.CircleIndicator circleIndicatorright) {
        // Marks are lux divided by ten, so the labels get them times 10, e.g. marks 20 and 80 show
        // 200lux and 800lux.
        int left = circleIndicatorleft.getPoint().getMark();
        int right = circleIndicatorright.getPoint().getMark();
        leftnmu = left;
        rightnmu = right;
        setTextNum(left * 10, right * 10);
    }

    private void setTextNum(int left, int right) {
        minTV.setText(left + "lux");
        maxTV.setText(right + "lux");
        String shuoming = "";
        // The text follows the same cases as queding: 1000 on the right counts as no upper limit,
        // and right at or below left means outside the band, e.g. left 800 and right 200 give
        // "200lux以下或800lux以上".
        if (left == 0) {
            if (right == 1000) {//左边0,  右边1000
                shuoming = "0lux以上";
            } else {
                shuoming = right + "lux以下";
            }
        } else {
            if (right == 1000) {//左边不为0,  右边1000
                shuoming = left + "lux以上";

            } else {
                if (right > left) {//右边大于左边
                    shuoming = left + "lux以上且" + right + "lux以下";
                } else {//右边小于左边
                    shuoming = right + "lux以下或" + left + "lux以上";
                }
            }
        }
        shuomingTV.setText(shuoming);
    }

}

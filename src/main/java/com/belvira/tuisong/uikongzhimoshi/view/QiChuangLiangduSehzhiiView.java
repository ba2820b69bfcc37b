/*
 * Shows up to four stage values (jianduan), each a hex state string rendered through
 * StateUtil.getState with a fixed type. Tapping a stage opens Se_TiaoShi_dialog_view seeded from
 * that string, and saving re-encodes the dialog's two values into the same slot of states. The
 * confirm and cancel buttons forward to the registered MySwitchListener, and confirm passes the
 * states array itself. setStates should be called before use, because the defaults from initdata
 * are not drawn onto the cards.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.StateUtil;
import com.belvira.view.Se_TiaoShi_dialog_view;

public class QiChuangLiangduSehzhiiView extends FrameLayout implements View.OnClickListener {
    private Context context;
    int type;
    private String[] states;
    private MySwitchListener mySwitchListener;
    private CardView[] jianduanCVs = new CardView[4];
    private TextView[] jianduanTVs = new TextView[4];

    public QiChuangLiangduSehzhiiView(@NonNull Context context) {
        super(context);
        init(context);

    }

    private void init(Context context) {
        this.context = context;

        inflate(context, R.layout.view_qichuang_shezhiliangdu, this);

        initView();
        initdata();
        click();
    }

    private void initView() {
        jianduanCVs[0] = (CardView) findViewById(R.id.jianduan1CV);
        jianduanCVs[1] = (CardView) findViewById(R.id.jianduan2CV);
        jianduanCVs[2] = (CardView) findViewById(R.id.jianduan3CV);
        jianduanCVs[3] = (CardView) findViewById(R.id.jianduan4CV);

        jianduanTVs[0] = (TextView) findViewById(R.id.jianduan1TV);
        jianduanTVs[1] = (TextView) findViewById(R.id.jianduan2TV);
        jianduanTVs[2] = (TextView) findViewById(R.id.jianduan3TV);
        jianduanTVs[3] = (TextView) findViewById(R.id.jianduan4TV);

    }

    private void initdata() {
        // These defaults hold until setStates replaces the array. type is passed to every
        // StateUtil.getState call and to the dialog.
        states = new String[]{"1E65", "1E73", "2896", "28C8"};
        type = 0x36E6;
    }

    private void click() {
        findViewById(R.id.quxiao_tianjiachangyong_TV).setOnClickListener(this);
        findViewById(R.id.queding_tianjiachangyong_TV).setOnClickListener(this);
        for (int i = 0; i < jianduanCVs.length; i++) {
            jianduanCVs[i].setOnClickListener(this);
        }
    }

    /**
     * Keeps the caller's array, which stage edits then modify in place. Three entries hide the
     * fourth card; more than four overflow the four-slot TextView array.
     */
    public void setStates(String[] states) {
        this.states = states;
        if (states.length == 3) {
            jianduanCVs[3].setVisibility(GONE);
        }
        for (int i = 0; i < states.length; i++) {
            jianduanTVs[i].setText(StateUtil.getState(context, states[i], type));
        }
    }

    public String[] getStates() {
        return states;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jianduan1CV:
                show_TiaoShi(0);
                break;
            case R.id.jianduan2CV:
                show_TiaoShi(1);
                break;
            case R.id.jianduan3CV:
                show_TiaoShi(2);
                break;
            case R.id.jianduan4CV:
                show_TiaoShi(3);
                break;
            case R.id.queding_tianjiachangyong_TV:
                if (mySwitchListener != null) {
                    // Confirm hands over the live states array, the same reference getStates
                    // returns.
                    mySwitchListener.queding(states);
                }
                break;
            case R.id.quxiao_tianjiachangyong_TV:
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }
                break;
        }
    }

    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    private void show_TiaoShi(final int num) {
        final ShowDialog showDialog = new ShowDialog(context);
        Se_TiaoShi_dialog_view se_tiaoshi_dialog_view = new Se_TiaoShi_dialog_view(context);
        // A stage beyond the array, such as the hidden fourth card when there are three states,
        // opens nothing.
        if (num >= states.length) {
            return;
        }
        String value = states[num];
        changyong_entity item = new changyong_entity();
        item.name = "第" + (num + 1) + "阶段";
        item.setSe_guang_Type(type);
        int[] state = MY_Seguan_Tools.getstate(value);

        // Range bounds come from the hex form of type; without them, 35–65 is used.
        int[] nums = MY_Seguan_Tools.getnum(Integer.toHexString(type));
        // 取不到范围时默认 35~65
        if (nums == null) {
            nums = new int[]{35, 65};
        }
        // The first value is clamped into the range, e.g. 70 → 65 and 20 → 35 with the default
        // bounds. A state that can't be parsed starts at the lower bound, with 0 as its second
        // value.
        if (state != null) {
            if (state[0] > nums[1]) {
                state[0] = nums[1];
            }
            if (state[0] < nums[0]) {
                state[0] = nums[0];
            }
        } else {
            state = new int[]{nums[0], 0};
        }

        item.seekBarnum = state[0];
        item.seekBarnum2 = state[1];
        item.setShangxian(nums[1]);
        item.setXiaxian(nums[0]);
        se_tiaoshi_dialog_view.initData_tiaoshi_NEW(item);

        se_tiaoshi_dialog_view.setControl(false);
        se_tiaoshi_dialog_view.setOnTiaoshiListener(new Se_TiaoShi_dialog_view.OnTiaoshiListener() {

            @Override
            public void Baocun(changyong_entity item) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                // Re-encoded as the hex of the first value followed by the hex of the second value
                // plus 100, without padding: 50 and 20 give "32" + "78" = "3278".
                states[num] = Integer.toHexString(item.seekBarnum) + Integer.toHexString(item.seekBarnum2 + 100);
                jianduanTVs[num].setText(StateUtil.getState(context, states[num], type));
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(se_tiaoshi_dialog_view);
    }

}

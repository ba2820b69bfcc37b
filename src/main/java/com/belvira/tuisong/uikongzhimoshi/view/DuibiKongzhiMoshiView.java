/*
 * A FrameLayout that shows a title, a list backed by SmartSwitchHuanjingAdapter and up to four
 * clickable controls, and reports clicks to two optional listeners. huanjingjiaoduiBT and guan_TV
 * call TuisongZongjie with true and false respectively, while huoquBT and wangguanBT call queding
 * with 0 and 1. Bangding swaps in new list data from outside. The last two buttons get their text
 * and are made visible only when setMySwitchListener is called.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.tuisong.uikongzhimoshi.adapter.SmartSwitchHuanjingAdapter;
import com.belvira.tuisong.uikongzhimoshi.entity.UIHuanjingSmartSwitchEntity;

import java.util.ArrayList;
import java.util.List;

public class DuibiKongzhiMoshiView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private TextView titleTV;
    private ListView ListView;

    private Button huanjingjiaoduiBT;
    private Button huoquBT, wangguanBT;
    private SmartSwitchHuanjingAdapter adapter;
    /**
     * Starts as an empty list handed to the adapter in initdata; Bangding later replaces this
     * reference and passes the new one on to the adapter.
     */
    private List<UIHuanjingSmartSwitchEntity> list;

    private ImageView guan_TV;
    private LinearLayout gujianLL;
    private TextView gujianTV;

    private TuisongZongjieListener tuisongZongjieListener;
    private MySwitchListener mySwitchListener;

    private ProgressBar progress;
    private TextView tishineirongTV;

    public void setTuisongZongjieListener(TuisongZongjieListener tuisongZongjieListener) {
        this.tuisongZongjieListener = tuisongZongjieListener;
    }


    public DuibiKongzhiMoshiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DuibiKongzhiMoshiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DuibiKongzhiMoshiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: the layout must be inflated before initView can find its children,
     * initdata needs the list view, and click needs the buttons.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_huanjing_smartswitch, this);
        initView();
        initdata();
        click();
    }

    private void initView() {
        titleTV = findViewById(R.id.titleTV);
        ListView = findViewById(R.id.ListView);
        progress = findViewById(R.id.progress);
        huanjingjiaoduiBT = findViewById(R.id.huanjingjiaoduiBT);
        guan_TV = findViewById(R.id.guan_TV);
        gujianTV = findViewById(R.id.gujianTV);
        gujianLL = findViewById(R.id.gujianLL);
        tishineirongTV = findViewById(R.id.tishineirongTV);
        huoquBT = findViewById(R.id.huoquBT);
        wangguanBT = findViewById(R.id.wangguanBT);

        // Overrides whatever text the layout gives this button.
        huanjingjiaoduiBT.setText(R.string.push);
    }

    private void initdata() {
        list = new ArrayList<>();
        adapter = new SmartSwitchHuanjingAdapter(context, list);
        ListView.setAdapter(adapter);
    }

    /**
     * The adapter is always created during construction, so the new list is always forwarded to
     * updata; a null list is passed through unchanged.
     */
    public void Bangding(List<UIHuanjingSmartSwitchEntity> list) {
        this.list = list;
        if (adapter != null) {
            adapter.updata(this.list);
        }
    }


    private void click() {
        huanjingjiaoduiBT.setOnClickListener(this);
        guan_TV.setOnClickListener(this);
        huoquBT.setOnClickListener(this);
        wangguanBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each listener is null-checked, so clicks that arrive before a listener is set do
        // nothing.
        switch (v.getId()) {
            case R.id.huanjingjiaoduiBT:
                if (tuisongZongjieListener != null) {
                    tuisongZongjieListener.TuisongZongjie(true);
                }
                break;
            case R.id.guan_TV:
                if (tuisongZongjieListener != null) {
                    tuisongZongjieListener.TuisongZongjie(false);
                }
                break;
            case R.id.huoquBT:
                if (mySwitchListener != null) {
                    mySwitchListener.queding(0);
                }
                break;
            case R.id.wangguanBT:
                if (mySwitchListener != null) {
                    mySwitchListener.queding(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Besides storing the listener, this sets the texts of huoquBT and wangguanBT and makes them
     * visible, so views whose listener is never set keep the layout's default visibility for these
     * buttons.
     */
    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
        huoquBT.setText(R.string.UIAPPhuancuntishi);
        huoquBT.setVisibility(VISIBLE);
        wangguanBT.setText(R.string.UIWangguanXiazai);
        wangguanBT.setVisibility(VISIBLE);
    }
}

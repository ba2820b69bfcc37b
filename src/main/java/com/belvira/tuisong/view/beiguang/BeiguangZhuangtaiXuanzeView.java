/*
 * A picker of four backlight key previews, one per pattern number, that shows the stored levels
 * and marks the chosen pattern. initData reads all states, seeding defaults if there are none, and
 * paints each preview slot with its state's levels in the neutral ring and text colors. Pattern 1
 * goes to slot 0, pattern 0 to slot 1, and patterns 2 and 3 to slots 2 and 3; other numbers are
 * ignored. setflag highlights one slot in lanse. onClick chains the two, so a tap resets the
 * slots, highlights one and reports its pattern number to the MyclickListener. initView must run
 * before initClick and initData, since both index the arrays it fills.
 */
package com.belvira.tuisong.view.beiguang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.tuisong.entity.BeiguangZhuangtaiEntity;
import com.belvira.tuisong.sql.BeiguangZhuangtaiManager;
import com.belvira.ui.BeiguangAnjianUI;
import com.belvira.ui.Myppw;

import java.util.List;

public class BeiguangZhuangtaiXuanzeView extends FrameLayout implements View.OnClickListener {


    ////////////////////////上下文///////////////////////////

    private Context context;
    //背光状态
    private BeiguangZhuangtaiManager beiguangZhuangtaiManager;

    //布局显示类型，为1时隐藏睡眠和自定义布局
    private int              UItype;

    ////////////////////////控件///////////////////////////

    //按键UI
    private BeiguangAnjianUI[] BAUIs;
    //文字view数组
    private TextView[]         textViews;


    /**
     * Last pattern number passed to setflag, starting at 0. It is a pattern number, not a slot
     * index, and it is what the listener receives.
     */
    private int flag = 0;

    ////////////////////////构造方法///////////////////////////

    public BeiguangZhuangtaiXuanzeView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BeiguangZhuangtaiXuanzeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeiguangZhuangtaiXuanzeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    ////////////////////////初始化///////////////////////////

    private void init(Context context) {
        this.context = context;
        //加载布局
        inflate(context, R.layout.beiguang_zhuangtai_xuanze_view, this);
        //布局初始化
        initView();
        //点击事件初始化
        initClick();
        //数据初始化
        initData();
    }

    /**
     * Rebuilds the neutral look from the database on every call, which is how onClick clears the
     * previous highlight. A slot with no matching state keeps whatever colors it already had.
     */
    private void initData() {
        //从背光状态数据库里取得所有状态
        List<BeiguangZhuangtaiEntity> list = beiguangZhuangtaiManager.GetAllList();

        //若是没有数据，加入默认数据
        if (list == null || list.size() == 0) {
            list = beiguangZhuangtaiManager.AddDefault();
        }
        for (int i = 0; i < list.size(); i++) {
            BeiguangZhuangtaiEntity entity = list.get(i);
            int pm = entity.getPattern_mode_num();
            // Pattern numbers map to slots here, so pattern 1 goes to kaiBAUI at index 0 and
            // pattern 0 to guanBAUI at index 1.
            switch (pm) {
                case 1:
                    setBAUI(BAUIs[0], entity);
                    textViews[0].setTextColor(getResources().getColor(R.color.bi_878DA2));
                    break;
                case 0:
                    setBAUI(BAUIs[1], entity);
                    textViews[1].setTextColor(getResources().getColor(R.color.bi_878DA2));
                    break;
                case 2:
                    setBAUI(BAUIs[2], entity);
                    textViews[2].setTextColor(getResources().getColor(R.color.bi_878DA2));
                    break;
                case 3:
                    setBAUI(BAUIs[3], entity);
                    textViews[3].setTextColor(getResources().getColor(R.color.bi_878DA2));
                    break;
            }
        }
    }

    /**
     * Gives one slot the unselected look: the background flag, a navajowhite ring and the state's
     * text and spot levels.
     */
    private void setBAUI(BeiguangAnjianUI beiguangAnjianUI, BeiguangZhuangtaiEntity entity) {
        beiguangAnjianUI.setBgflag(1, false);
        beiguangAnjianUI.setRingColor(getResources().getColor(R.color.navajowhite));
        beiguangAnjianUI.setTextGrade(entity.getZiProgress());
        beiguangAnjianUI.setSpotGrade(entity.getProgress());
    }

    /**
     * Only paints the chosen slot and leaves the others untouched, so two calls without initData
     * in between leave two slots highlighted. A value outside 0 to 3 is stored but paints nothing.
     */
    public void setflag(int flag) {
        this.flag = flag;
        switch (this.flag) {
            case 0:
                textViews[1].setTextColor(getResources().getColor(R.color.lanse));
                BAUIs[1].setRingColor(getResources().getColor(R.color.lanse));
                break;
            case 1:
                textViews[0].setTextColor(getResources().getColor(R.color.lanse));
                BAUIs[0].setRingColor(getResources().getColor(R.color.lanse));
                break;
            case 2:
                textViews[2].setTextColor(getResources().getColor(R.color.lanse));
                BAUIs[2].setRingColor(getResources().getColor(R.color.lanse));
                break;
            case 3:
                textViews[3].setTextColor(getResources().getColor(R.color.lanse));
                BAUIs[3].setRingColor(getResources().getColor(R.color.lanse));
                break;
        }
    }


    private void initClick() {
        for (int i = 0; i < BAUIs.length; i++) {
            BAUIs[i].setOnClickListener(this);
        }
    }

    private void initView() {
        BAUIs = new BeiguangAnjianUI[4];
        BAUIs[0] = (BeiguangAnjianUI)findViewById(R.id.kaiBAUI);
        BAUIs[1] = (BeiguangAnjianUI)findViewById(R.id.guanBAUI);
        BAUIs[2] = (BeiguangAnjianUI)findViewById(R.id.quanmieBAUI);
        BAUIs[3] = (BeiguangAnjianUI)findViewById(R.id.weiliangBAUI);
        textViews = new TextView[4];
        textViews[0] = (TextView)findViewById(R.id.kai_TV);
        textViews[1] = (TextView)findViewById(R.id.guan_TV);
        textViews[2] = (TextView)findViewById(R.id.quanmie_TV);
        textViews[3] = (TextView)findViewById(R.id.weiliang_TV);
        beiguangZhuangtaiManager = new BeiguangZhuangtaiManager();
    }

    @Override
    public void onClick(View v) {
        // Resets first so the earlier highlight is cleared before the tapped slot is lit. For
        // example, tapping guanBAUI runs setflag(0), which lights index 1, and the listener gets
        // 0.
        initData();
        switch (v.getId()) {
            case R.id.guanBAUI:
                setflag(0);
                break;
            case R.id.kaiBAUI:
                setflag(1);
                break;
            case R.id.quanmieBAUI:
                setflag(2);
                break;
            case R.id.weiliangBAUI:
                setflag(3);
                break;

        }
        // The listener is optional; without it, a tap only changes colors.
        if(myclickListener!=null){
            myclickListener.onitem(flag);
        }
    }

    private Myppw.MyclickListener myclickListener;
    public void setMyclickListener(Myppw.MyclickListener myclickListener){
        this.myclickListener = myclickListener;
    }

    /**
     * A type of 1 hides ShuimianLL and zidingyiLL. Any other value changes nothing here and does
     * not show them again.
     */
    public void setUItype(int UItype){
        this.UItype = UItype;
        if(UItype == 1){
            findViewById(R.id.ShuimianLL).setVisibility(View.GONE);
            findViewById(R.id.zidingyiLL).setVisibility(View.GONE);
        }

    }
}

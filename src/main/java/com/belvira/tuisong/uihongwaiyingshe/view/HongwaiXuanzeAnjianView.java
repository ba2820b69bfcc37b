/*
 * Edits one mapping row in which a source button (BeizhuanBT) is tied to up to four target slots
 * (ZhuanhuanBT to ZhuanhuanBT4) for the channel's address. The constructor stores the row and the
 * channel, then init inflates the layout, binds the views, fills the button texts from the row's
 * codes and wires the clicks, in that order. A click opens a ShowDialog holding a
 * XuanzeXinhaoView. On confirm, the picked name is turned back into a code, written into the
 * HongwaiItemEntity, shown on the button, and the description line is rebuilt. The row object is
 * edited in place, so whoever passed it in sees every confirmed change.
 */
package com.belvira.tuisong.uihongwaiyingshe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.HongwaiYingsheUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uihongwaiyingshe.entity.HongwaiItemEntity;
import com.belvira.tuisong.view.XuanzeXinhaoView;
import com.belvira.ui.ShadowDrawable;

public class HongwaiXuanzeAnjianView extends FrameLayout implements View.OnClickListener {
    private Button BeizhuanBT;
    private Button ZhuanhuanBT;
    private Button ZhuanhuanBT2;
    private Button ZhuanhuanBT3;
    private Button ZhuanhuanBT4;
    private ImageView jiantouIV;
    /**
     * Passed to the picker for the source button; each source pick overwrites its newName and
     * address.
     */
    private hongwai beizhuanEnt;
    /**
     * One instance shared by all four target slots, so its newName holds whichever slot was
     * confirmed last.
     */
    private hongwai zhuanhuanEnt;
    private Context context;
    private ImageView shanchuAnjianBT;
    /**
     * Assigned only by the three-argument constructor; the confirm handler writes codes straight
     * into it.
     */
    private HongwaiItemEntity hongwaiItemEntity;
    private Channel channel;
    private TextView shuomingTV;
    private LinearLayout zhuti_LL;


    /**
     * Both fields are assigned before init because initData reads them. The two XML constructors
     * leave both null, so initData stops after creating the hongwai objects and the buttons keep
     * their layout text.
     */
    public HongwaiXuanzeAnjianView(@NonNull Context context, Channel channel,HongwaiItemEntity hongwaiItemEntity) {
        super(context);
        this.hongwaiItemEntity = hongwaiItemEntity;
        this.channel = channel;
        init(context);
    }

    public HongwaiXuanzeAnjianView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HongwaiXuanzeAnjianView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * initView must run first, since initData and initClick dereference the view fields it sets.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_hongwai_xuanze_anjian, this);

        initView();
        initData();
        initClick();
    }

    private void initClick() {
        BeizhuanBT.setOnClickListener(this);
        ZhuanhuanBT.setOnClickListener(this);
        ZhuanhuanBT2.setOnClickListener(this);
        ZhuanhuanBT3.setOnClickListener(this);
        ZhuanhuanBT4.setOnClickListener(this);
    }

    private void initData() {

        beizhuanEnt = new hongwai();
        zhuanhuanEnt = new hongwai();
        // This early return skips the button texts, the visibility cascade and the description, so
        // shuomingTV keeps whatever the layout gives it.
        if (channel == null || hongwaiItemEntity == null) {
            return;
        }

        // Each button shows the name GetStrData returns for a stored code, called with 1 as the
        // third argument. ZhuanhuanBT4 reads Mapping_Button_code0 rather than a fourth numbered
        // code.
        BeizhuanBT.setText(HongwaiYingsheUtil.GetStrData(context, channel.getAddress(), 1,hongwaiItemEntity.getButton_code() ));
        ZhuanhuanBT.setText(HongwaiYingsheUtil.GetStrData(context, channel.getAddress(), 1,hongwaiItemEntity.getMapping_Button_code1() ));
        ZhuanhuanBT2.setText(HongwaiYingsheUtil.GetStrData(context, channel.getAddress(), 1,hongwaiItemEntity.getMapping_Button_code2() ));
        ZhuanhuanBT3.setText(HongwaiYingsheUtil.GetStrData(context, channel.getAddress(), 1,hongwaiItemEntity.getMapping_Button_code3() ));
        ZhuanhuanBT4.setText(HongwaiYingsheUtil.GetStrData(context, channel.getAddress(), 1,hongwaiItemEntity.getMapping_Button_code0() ));

        // A slot whose text equals this string, ignoring case, counts as unset here and in
        // setShuomingTV.
        final String strNull = context.getResources().getString(R.string.ui_null);

        // Visibility cascade: slot 4 is shown if it already has a value or once slot 3 is set. Slot 2
        // is shown once slot 1 is set, and slot 3 once slot 2 is set. The comparison with ui_null
        // ignores case but does not trim. Nothing here hides a slot.
        if (!strNull.equalsIgnoreCase(ZhuanhuanBT4.getText().toString())
                || !strNull.equalsIgnoreCase(ZhuanhuanBT3.getText().toString())){
            ZhuanhuanBT4.setVisibility(VISIBLE);
        }

        if (!strNull.equalsIgnoreCase(ZhuanhuanBT.getText().toString())){
            ZhuanhuanBT2.setVisibility(VISIBLE);
        }

        if (!strNull.equalsIgnoreCase(ZhuanhuanBT2.getText().toString())){
            ZhuanhuanBT3.setVisibility(VISIBLE);
        }
        setShuomingTV();

    }

    /**
     * This wires the delete icon shanchuAnjianBT, not BeizhuanBT. The position is stored as the
     * icon's tag, so the caller's listener can read it back with getTag().
     */
    public void setBeizhuanBTClickListener(int position, OnClickListener onClickListener){
        shanchuAnjianBT.setTag(position);
        shanchuAnjianBT.setOnClickListener(onClickListener);
    }
    private void initView() {
        shuomingTV = (TextView) findViewById(R.id.shuomingTV);
        BeizhuanBT = (Button) findViewById(R.id.BeizhuanBT);
        ZhuanhuanBT = (Button) findViewById(R.id.ZhuanhuanBT);
        ZhuanhuanBT2 = (Button) findViewById(R.id.ZhuanhuanBT2);
        ZhuanhuanBT3 = (Button) findViewById(R.id.ZhuanhuanBT3);
        ZhuanhuanBT4 = (Button) findViewById(R.id.ZhuanhuanBT4);
        zhuti_LL = (LinearLayout) findViewById(R.id.zhuti_LL);
        jiantouIV = (ImageView) findViewById(R.id.jiantouIV);
        shanchuAnjianBT = (ImageView) findViewById(R.id.shanchuAnjianBT);

        // Gradient from huise to bi_D0D0D0; HongwaiXuanzeMakuView passes the same two colours in
        // reverse order.
        ShadowDrawable.setShadowDrawable(zhuti_LL, new int[] { this.getResources().getColor(R.color.huise),
                this.getResources().getColor(R.color.bi_D0D0D0)
        }, 50, this.getResources().getColor(R.color.bi_80000000), 20, 0, 8);

    }

    /**
     * Flag 0 edits the source button and flags 1 to 4 edit the target slots. The picker is given 1
     * for the source and 11 for any slot. The entity's address is set to the channel's before the
     * picker is built, so channel must be non-null here.
     */
    private void xuanzemingcheng(final hongwai entity, final int flag){
        final ShowDialog showDialog = new ShowDialog(context);
        entity.setAddress(channel.getAddress());

        XuanzeXinhaoView xuanzeXinhaoView = new XuanzeXinhaoView(context, entity,flag == 0 ? 1 : 11);
        xuanzeXinhaoView.setQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object info) {
                if (showDialog != null){
                    showDialog.dismiss();
                }

                try {
                    hongwai hongwai = (com.belvira.tuisong.entity.hongwai) info;
                    if (hongwai != null){
                        String newName = hongwai.newName;
                        // Name to code: Integer.toHexString turns the int from GetData into
                        // lowercase hex, which is passed to puJianchaNum with 2. For example, 10
                        // gives "a" and 255 gives "ff", while a negative value gives eight digits,
                        // such as "ffffffff" for -1.
                        String code = TouchuanUtil.puJianchaNum(Integer.toHexString(HongwaiYingsheUtil.GetData(context,channel.getAddress(), newName)), 2);

                        entity.newName = newName;
                        String strNull = getResources().getString(R.string.ui_null);

                        // A source pick stores its code in Button_code. Unlike the slot branch, it
                        // changes no slot's visibility.
                        if (flag == 0){
                            String zhuanhuan1 = ZhuanhuanBT.getText().toString().trim();
                            String zhuanhuan2 = ZhuanhuanBT2.getText().toString().trim();
                            String zhuanhuan3 = ZhuanhuanBT3.getText().toString().trim();
                            String zhuanhuan4 = ZhuanhuanBT4.getText().toString().trim();
                            hongwaiItemEntity.setButton_code(code);

                            BeizhuanBT.setText(newName);
                            setShuomingTV();
                        }else {
                            String beizhuan = BeizhuanBT.getText().toString().trim();
                            // Each slot stores its code and reveals the next slot, so confirming
                            // slot 1 shows slot 2 and so on. Slot 4 writes Mapping_Button_code0
                            // and reveals nothing. A slot, once shown, stays visible even if a
                            // later pick is ui_null.
                            switch (flag){
                                case 1:
                                    hongwaiItemEntity.setMapping_Button_code1(code);
                                    ZhuanhuanBT.setText(newName);
                                    ZhuanhuanBT2.setVisibility(VISIBLE);
                                    break;
                                case 2:
                                    hongwaiItemEntity.setMapping_Button_code2(code);
                                    ZhuanhuanBT2.setText(newName);
                                    ZhuanhuanBT3.setVisibility(VISIBLE);
                                    break;
                                case 3:
                                    hongwaiItemEntity.setMapping_Button_code3(code);
                                    ZhuanhuanBT3.setText(newName);
                                    ZhuanhuanBT4.setVisibility(VISIBLE);
                                    break;
                                case 4:
                                    hongwaiItemEntity.setMapping_Button_code0(code);
                                    ZhuanhuanBT4.setText(newName);
                                    break;
                            }
                            setShuomingTV();

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void quxiao() {
                if (showDialog != null){
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(xuanzeXinhaoView);
    }

    /**
     * Builds the summary from the current button texts, not from the row, so it must run after
     * setText. Each target text is trimmed and skipped if StringTool.getIsNull reports it or it
     * equals ui_null ignoring case. Each kept name is wrapped in “ ” with no separator, and the
     * source is always quoted, even when unset. Example: source "A" with slots "B", ui_null, "C",
     * ui_null gives “A”命令触发时触发“B”“C”命令.
     */
    private void setShuomingTV() {
        String strNull = getResources().getString(R.string.ui_null);
        String zhuanhuan1 = ZhuanhuanBT.getText().toString().trim();
        String zhuanhuan2 = ZhuanhuanBT2.getText().toString().trim();
        String zhuanhuan3 = ZhuanhuanBT3.getText().toString().trim();
        String zhuanhuan4 = ZhuanhuanBT4.getText().toString().trim();
        String beizhuan = BeizhuanBT.getText().toString().trim();
        StringBuffer sbBdyw = new StringBuffer();
        if (!StringTool.getIsNull(zhuanhuan1) && !strNull.equalsIgnoreCase(zhuanhuan1)){
            sbBdyw.append("“"+zhuanhuan1+"”");
        }
        if (!StringTool.getIsNull(zhuanhuan2) && !strNull.equalsIgnoreCase(zhuanhuan2)){
            sbBdyw.append("“"+zhuanhuan2+"”");
        }
        if (!StringTool.getIsNull(zhuanhuan3) && !strNull.equalsIgnoreCase(zhuanhuan3)){
            sbBdyw.append("“"+zhuanhuan3+"”");
        }
        if (!StringTool.getIsNull(zhuanhuan4) && !strNull.equalsIgnoreCase(zhuanhuan4)){
            sbBdyw.append("“"+zhuanhuan4+"”");
        }

        shuomingTV.setText("“"+beizhuan+"”" +"命令触发时触发"+sbBdyw.toString()+"命令");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The source uses beizhuanEnt with flag 0, and each slot uses the
        // shared zhuanhuanEnt with its own flag from 1 to 4.
        switch (v.getId()){
            case R.id.BeizhuanBT:
                xuanzemingcheng(beizhuanEnt, 0);
                break;
            case R.id.ZhuanhuanBT:
                xuanzemingcheng(zhuanhuanEnt, 1);
                break;
            case R.id.ZhuanhuanBT2:
                xuanzemingcheng(zhuanhuanEnt, 2);
                break;
            case R.id.ZhuanhuanBT3:
                xuanzemingcheng(zhuanhuanEnt, 3);
                break;
            case R.id.ZhuanhuanBT4:
                xuanzemingcheng(zhuanhuanEnt, 4);
                break;
        }
    }
}

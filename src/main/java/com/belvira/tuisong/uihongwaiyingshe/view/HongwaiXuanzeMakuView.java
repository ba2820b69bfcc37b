/*
 * Edits a one-to-one mapping row between two names for the channel's address. ZhuanhuanBT shows
 * the name for the row's Dev_class and BeizhuanBT the name for its Mapping_Dev_class. init
 * inflates the layout, binds the views, fills both buttons, writes the description, applies the
 * shadow and wires the two clicks, in that order. A click opens a ShowDialog with a
 * XuanzeXinhaoView. On confirm, the picked name becomes a code stored in the row in place, unless
 * it matches the name on the other, set button; in that case a message is shown through Mytoast
 * and nothing is stored.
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
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.HongwaiYingsheUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uihongwaiyingshe.entity.HongwaiItemEntity;
import com.belvira.tuisong.view.XuanzeXinhaoView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.ShadowDrawable;

public class HongwaiXuanzeMakuView extends FrameLayout implements View.OnClickListener {
    private Button BeizhuanBT;
    private Button ZhuanhuanBT;
    private ImageView jiantouIV;
    private hongwai beizhuanEnt;
    private hongwai zhuanhuanEnt;
    private Context context;
    private ImageView shanchuMakuBT;
    private HongwaiItemEntity hongwaiItemEntity;
    private Channel channel;
    private TextView shuomingTV;
    private LinearLayout zhuti_LL;


    /**
     * Both fields are set before init because initData reads them. The XML constructors leave them
     * null, so both buttons keep their layout text, but the description and the shadow are still
     * applied.
     */
    public HongwaiXuanzeMakuView(@NonNull Context context, Channel channel,HongwaiItemEntity hongwaiItemEntity) {
        super(context);
        this.hongwaiItemEntity = hongwaiItemEntity;
        this.channel = channel;
        init(context);
    }

    public HongwaiXuanzeMakuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HongwaiXuanzeMakuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_hongwai_xuanze_maku, this);

        initView();
        initData();
        initClick();
    }

    private void initClick() {
        BeizhuanBT.setOnClickListener(this);
        ZhuanhuanBT.setOnClickListener(this);
    }

    private void initData() {

        beizhuanEnt = new hongwai();
        zhuanhuanEnt = new hongwai();

        if (channel != null && hongwaiItemEntity != null) {
            // BeizhuanBT reads Mapping_Dev_class and ZhuanhuanBT reads Dev_class, matching the
            // setters used on confirm. Both lookups pass 0 as the third argument, where
            // HongwaiXuanzeAnjianView passes 1.
            BeizhuanBT.setText(HongwaiYingsheUtil.GetStrData(context, channel.getAddress(), 0,hongwaiItemEntity.getMapping_Dev_class() ));
            ZhuanhuanBT.setText(HongwaiYingsheUtil.GetStrData(context, channel.getAddress(), 0,hongwaiItemEntity.getDev_class() ));
        }

        setShuomingTV();
        // Uses the same colours as HongwaiXuanzeAnjianView in reverse order, applied here after
        // the texts rather than in initView.
        ShadowDrawable.setShadowDrawable(zhuti_LL, new int[] { this.getResources().getColor(R.color.bi_D0D0D0),
                this.getResources().getColor(R.color.huise)
        }, 50, this.getResources().getColor(R.color.bi_80000000), 20, 0, 8);
    }

    private void initView() {
        shuomingTV = (TextView) findViewById(R.id.shuomingTV);
        BeizhuanBT = (Button) findViewById(R.id.BeizhuanBT);
        ZhuanhuanBT = (Button) findViewById(R.id.ZhuanhuanBT);
        zhuti_LL = (LinearLayout) findViewById(R.id.zhuti_LL);
        jiantouIV = (ImageView) findViewById(R.id.jiantouIV);
        shanchuMakuBT = (ImageView) findViewById(R.id.shanchuMakuBT);
    }

    /**
     * Flag 0 picks for BeizhuanBT and gives the picker 10; any other flag picks for ZhuanhuanBT
     * and gives it 0. Unlike HongwaiXuanzeAnjianView, this method does not set the entity's
     * address, though the code lookup on confirm still uses the channel's address.
     */
    private void xuanzemingcheng(final hongwai entity, final int flag){
        final ShowDialog showDialog = new ShowDialog(context);

        XuanzeXinhaoView xuanzeXinhaoView = new XuanzeXinhaoView(context, entity,flag == 0 ? 10 : 0);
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
                        // Same name-to-code step as in HongwaiXuanzeAnjianView: the hex of
                        // GetData's result is passed through puJianchaNum with 2, so 255 becomes
                        // "ff".
                        String code = TouchuanUtil.puJianchaNum(Integer.toHexString(HongwaiYingsheUtil.GetData(context,channel.getAddress(), newName)), 2);

                        entity.newName = newName;
                        String strNull = getResources().getString(R.string.ui_null);

                        if (flag == 0){
                            String zhuanhuan1 = ZhuanhuanBT.getText().toString().trim();
                            // Rejects a source equal to the current target, comparing ignoring
                            // case against the trimmed button text; an unset target (ui_null)
                            // never blocks. Example: with target "Power", picking "power" shows
                            // the message and returns before the row or the button changes.
                            if (!strNull.equalsIgnoreCase(zhuanhuan1) && zhuanhuan1.equalsIgnoreCase(newName)){
                                Mytoast.show(context, getResources().getString(R.string.StrXiangTongmakuZhuanhuan));
                                return;
                            }
                            hongwaiItemEntity.setMapping_Dev_class(code);
                            BeizhuanBT.setText(newName);
                            setShuomingTV();
                        }else {
                            String beizhuan = BeizhuanBT.getText().toString().trim();
                            // The same check for the target side, made against the trimmed source
                            // text.
                            if (!strNull.equalsIgnoreCase(beizhuan) && beizhuan.equalsIgnoreCase(newName)){
                                Mytoast.show(context, getResources().getString(R.string.StrXiangTongmakuZhuanhuan));
                                return;
                            }

                            hongwaiItemEntity.setDev_class(code);
                            ZhuanhuanBT.setText(newName);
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
     * The target text comes first in the sentence: target "X" and source "Y" give “X”命令转换为“Y”命令.
     * Unlike HongwaiXuanzeAnjianView, this method quotes ui_null text as it is rather than
     * skipping it.
     */
    private void setShuomingTV() {
        String zhuanhuan1 = ZhuanhuanBT.getText().toString().trim();
        String beizhuan = BeizhuanBT.getText().toString().trim();
        shuomingTV.setText("“"+zhuanhuan1+"”" +"命令转换为" + "“"+beizhuan+"”" +"命令");
    }

    @Override
    public void onClick(View v) {
        // BeizhuanBT edits with beizhuanEnt and flag 0, and ZhuanhuanBT edits with zhuanhuanEnt
        // and flag 1.
        switch (v.getId()){
            case R.id.BeizhuanBT:
                xuanzemingcheng(beizhuanEnt, 0);
                break;
            case R.id.ZhuanhuanBT:
                xuanzemingcheng(zhuanhuanEnt, 1);
                break;
        }
    }

    /**
     * Tags the delete icon shanchuMakuBT with the position and gives it the caller's listener,
     * which can read the position back with getTag().
     */
    public void setshanchuMakuBTClickListener(int position, OnClickListener onClickListener){
        shanchuMakuBT.setTag(position);
        shanchuMakuBT.setOnClickListener(onClickListener);
    }
}

/*
 * Renders one device row from a ShengChanEntity and turns taps on its controls into integer
 * operation codes for a ShengchanSousuoAdapter.SousuoCaozuoListener. bind stores the entity and an
 * id, fills the text fields, and picks the background, icons and visible controls from stateflag,
 * flag and showlodflag. The click handlers later read the same stored entity, so bind must run
 * before taps on the push, call or Wancheng buttons. The id is never read here and is only passed
 * back with each code. Until setSousuoCaozuoListener supplies a listener, every tap is ignored.
 */
package com.belvira.shengchan.view;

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

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.shengchan.adapter.ShengchanSousuoAdapter;
import com.belvira.shengchan.entity.ShengChanEntity;
import com.belvira.tools.StringTool;

public class ShengchanSousuoItemView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    private Context context;
    private LinearLayout tuisong_item_LL;
    private TextView saomiaoitem_name_TV;
    private TextView saomiaoitem_leixing_TV;
    private ImageView Tuisong_BT;
    private ImageView hujiao_BT;
    private ImageView Wancheng_BT;
    private TextView huilu_TV;
    private TextView test_TV;
    private TextView shuomingTV;
    private ProgressBar progressbar;
    private LinearLayout caozuo_LL;

    private LinearLayout zhuLL;

    private ShengChanEntity entity;
    /**
     * Set by bind and handed back unchanged as the first argument of every gongzuo call.
     */
    private int id;
    private ShengchanSousuoAdapter.SousuoCaozuoListener sousuoCaozuoListener;
    public ShengchanSousuoItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ShengchanSousuoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShengchanSousuoItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Using this view as the root attaches the inflated layout as its children, which is why
        // adapterInit can search this view for the row's widgets.
        LayoutInflater.from(context).inflate(R.layout.item_shengchan_test_sousuo, this);
        adapterInit(this);
    }

    /**
     * This method is public, so the lookup can be run on another root. Each run replaces the
     * cached widget references and registers this view again as their listener.
     */
    public void adapterInit(View convertView) {
        initView(convertView);
        initData();
        initClick();
    }

    private void initData() {

    }

    private void initClick() {
        Tuisong_BT.setOnClickListener(this);
        hujiao_BT.setOnClickListener(this);
        Wancheng_BT.setOnClickListener(this);
        // Wancheng_BT gets both a click and a long-click listener, because in some states a short
        // press and a long press send different codes.
        Wancheng_BT.setOnLongClickListener(this);
        test_TV.setOnClickListener(this);
    }


    private void initView(View view) {
        if (view == null) {
            return;
        }
        tuisong_item_LL = (LinearLayout) view.findViewById(R.id.tuisong_item_LL);
        saomiaoitem_name_TV = (TextView) view.findViewById(R.id.saomiaoitem_name_TV);
        saomiaoitem_leixing_TV = (TextView) view.findViewById(R.id.saomiaoitem_leixing_TV);
        Tuisong_BT = (ImageView) view.findViewById(R.id.Tuisong_BT);
        hujiao_BT = (ImageView) view.findViewById(R.id.hujiao_BT);
        Wancheng_BT = (ImageView) view.findViewById(R.id.Wancheng_BT);
        huilu_TV = (TextView) view.findViewById(R.id.huilu_TV);
        test_TV = (TextView) view.findViewById(R.id.test_TV);
        shuomingTV = (TextView) view.findViewById(R.id.shuomingTV);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        caozuo_LL = (LinearLayout) view.findViewById(R.id.caozuo_LL);
        zhuLL = view.findViewById(R.id.zhuLL);
    }


    public void bind(ShengChanEntity entity, int id) {
        this.entity = entity;
        this.id = id;
        // A null entity is still stored, but no widget is touched, so the row keeps its previous
        // contents.
        if (entity != null) {
            Channel channel = entity.getChannel();
            saomiaoitem_name_TV.setText(entity.getAddr());
            saomiaoitem_leixing_TV.setText(ChannelType.GetChannelType_String(context, entity.getType()) + "\t\t(" + entity.version + ")");
            // With no channel, the huilu_TV text is left as it was, not cleared.
            if (channel != null) {
                huilu_TV.setText(channel.getName() + "(" + channel.getAddress() + ")");
            }
            if (!StringTool.getIsNull(entity.shuoming)) {
                shuomingTV.setText(entity.shuoming);
            } else {
                // Clearing the text here stops a view that is bound a second time from showing the
                // previous entity's description.
                shuomingTV.setText("");
            }
            // 按状态切换背景和按钮显示
            switch (entity.stateflag) {
                // A stateflag outside 0 to 2 matches no case, so the background and button
                // visibility stay as the layout or an earlier bind left them.
                case 0:
                    zhuLL.setBackgroundResource(R.drawable.yuanjiaolanse);
                    Wancheng_BT.setVisibility(View.VISIBLE);
                    Wancheng_BT.setImageResource(R.drawable.ic_shanchu);
                    Tuisong_BT.setVisibility(View.VISIBLE);
                    hujiao_BT.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    zhuLL.setBackgroundResource(R.drawable.yuanjiaolvse_10dp);
                    Wancheng_BT.setVisibility(View.VISIBLE);
                    Wancheng_BT.setImageResource(R.drawable.ic_wancheng);
                    Tuisong_BT.setVisibility(View.GONE);
                    hujiao_BT.setVisibility(View.GONE);
                    break;
                case 2:
                    zhuLL.setBackgroundResource(R.drawable.yuanjiaohongse10);
                    Wancheng_BT.setVisibility(View.VISIBLE);
                    Wancheng_BT.setImageResource(R.drawable.ic_shanchu);
                    Tuisong_BT.setVisibility(View.VISIBLE);
                    hujiao_BT.setVisibility(View.VISIBLE);
                    break;
            }

            // Icons follow the same split the click handlers use. Flags 0 and 1 are below 10 and
            // get the local icons, and flags 10 to 12 get the others. Any other flag value keeps
            // the current icons, while clicks still choose their codes by the threshold of 10.
            switch (entity.flag) {
                case 0:
                case 1:
                    Tuisong_BT.setImageResource(R.drawable.ic_jiantou);
                    hujiao_BT.setImageResource(R.drawable.ic_hujiao);
                    break;
                case 10:
                case 11:
                case 12:
                    Tuisong_BT.setImageResource(R.drawable.ic_peiwang);
                    hujiao_BT.setImageResource(R.drawable.ic_hujiao_yuancheng);
                    break;
            }
            // showlodflag 0 shows the operation buttons, and any other value swaps them for the
            // progress bar, so after bind caozuo_LL and progressbar are never visible together.
            if (entity.showlodflag == 0) {
                progressbar.setVisibility(GONE);
                caozuo_LL.setVisibility(VISIBLE);
            } else {
                caozuo_LL.setVisibility(GONE);
                progressbar.setVisibility(VISIBLE);
            }
        }
    }

    public void setSousuoCaozuoListener(ShengchanSousuoAdapter.SousuoCaozuoListener sousuoCaozuoListener) {
        this.sousuoCaozuoListener = sousuoCaozuoListener;
    }

    // flag 小于 10 时用本地操作码，否则用远程操作码
    @Override
    public void onClick(View v) {
        // Codes sent to gongzuo: push sends 0 or 3 and call sends 1 or 4, taking the second of
        // each pair when flag is 10 or more. test_TV always sends 2. Wancheng sends 7 when
        // stateflag is 0 and otherwise 5 or 6. For example, with flag 11 and stateflag 1, tapping
        // Wancheng sends 6.
        switch (v.getId()) {
            case R.id.Tuisong_BT:
                if (sousuoCaozuoListener != null) {
                    sousuoCaozuoListener.gongzuo(id, entity.flag < 10 ? 0 : 3);
                }
                break;
            case R.id.hujiao_BT:
                if (sousuoCaozuoListener != null) {
                    sousuoCaozuoListener.gongzuo(id, entity.flag < 10 ? 1 : 4);
                }
                break;
            case R.id.Wancheng_BT:
                // The break inside this branch keeps stateflag 0 from also reaching the 5 or 6
                // code below, so only 7 is sent.
                if (entity.stateflag == 0) {
                    if (sousuoCaozuoListener != null) {
                        sousuoCaozuoListener.gongzuo(id, 7);
                    }
                    break;
                }
                if (sousuoCaozuoListener != null) {
                    sousuoCaozuoListener.gongzuo(id, entity.flag < 10 ? 5 : 6);
                }
                break;
            case R.id.test_TV:
                if (sousuoCaozuoListener != null) {
                    sousuoCaozuoListener.gongzuo(id, 2);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.Wancheng_BT:
                if (sousuoCaozuoListener != null) {
                    if (entity.stateflag == 2){
                        sousuoCaozuoListener.gongzuo(id, 7);
                    }else{
                        sousuoCaozuoListener.gongzuo(id, entity.flag < 10 ? 5 : 6);
                    }
                }
                break;
        }
        // Returning true consumes the long press, so Android does not also deliver a click for the
        // same touch.
        return true;
    }
}

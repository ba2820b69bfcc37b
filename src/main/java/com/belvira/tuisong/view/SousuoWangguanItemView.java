/*
 * Shows one gateway search result, a shezhi_sousuo_entity, as a list item and lets the user act on
 * it. The single-argument constructor inflates the layout and runs init, which looks up the child
 * views, gets the ControlBL instance and wires both buttons; bind and onClick depend on those
 * fields. bind stores the entity, checks whether ControllerManager already holds a controller at
 * its address, and redraws through updataview. The hujiao_BT button alternates debugChannel calls
 * on the entity's address, and lianjie_BT hands the bound entity to the GatewayTianjiaListener.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.listener.GatewayTianjiaListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.BangdingUtil;
import com.belvira.view.tianjiachangyong_dialog_view;

public class SousuoWangguanItemView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private LinearLayout tianjia_LL;
    private TextView Tianjia_TV;

    private ControlBL controlBL;

    private ControllerManager controllerManager;
    private shezhi_sousuo_entity en;
    /**
     * Reset to false on every bind, then set to true only when a stored controller at the entity's
     * address has a nonzero id.
     */
    private boolean isyipeizhi = false;
    private GatewayTianjiaListener gatewayTianjiaListener;

    public SousuoWangguanItemView(Context context, boolean isyipeizhi) {
        super(context);
        this.context = context;
    }

    /**
     * The layout is inflated into this FrameLayout itself, so init can find the children with
     * findViewById on this view.
     */
    public SousuoWangguanItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_sousuo_kongzhiqi, this);
        init(this);
    }

    private void initclick() {
        hujiao_BT.setOnClickListener(this);
        lianjie_BT.setOnClickListener(this);
    }

    private TextView yanma_TV;
    private TextView ip_TV;
    private TextView wangguan_TV;
    private TextView name_TV;
    private TextView duankou_TV;
    private TextView address_TV;
    private Button hujiao_BT;
    private Button lianjie_BT;
    private LinearLayout banben_LL;
    private TextView banben_TV;
    private LinearLayout LianjieWIFI_LL;
    private TextView LianjieWIFI_TV;
    private LinearLayout wangluoCanshu_LL;
    /**
     * initclick must stay last because it dereferences the two buttons found above, and initData
     * must run before bind because bind uses controllerManager.
     */
    public void init(View linearLayout) {
        duankou_TV = linearLayout.findViewById(R.id.duankou_TV);
        wangguan_TV = linearLayout.findViewById(R.id.wangguan_TV);
        yanma_TV = linearLayout.findViewById(R.id.yanma_TV);
        ip_TV = linearLayout.findViewById(R.id.ip_TV);
        name_TV = linearLayout.findViewById(R.id.name_TV);
        address_TV = linearLayout.findViewById(R.id.address_TV);
        hujiao_BT = linearLayout.findViewById(R.id.hujiao_BT);
        lianjie_BT = linearLayout.findViewById(R.id.lianjie_BT);
        banben_LL = linearLayout.findViewById(R.id.banben_LL);
        banben_TV = linearLayout.findViewById(R.id.banben_TV);
        wangluoCanshu_LL = linearLayout.findViewById(R.id.wangluoCanshu_LL);
        tianjia_LL = linearLayout.findViewById(R.id.tianjia_LL);
        Tianjia_TV = linearLayout.findViewById(R.id.Tianjia_TV);
        LianjieWIFI_LL = linearLayout.findViewById(R.id.LianjieWIFI_LL);
        LianjieWIFI_TV = linearLayout.findViewById(R.id.LianjieWIFI_TV);
        wifiLL = linearLayout.findViewById(R.id.wifiLL);
        ssid_TV = linearLayout.findViewById(R.id.ssid_TV);
        controlBL = ControlBL.getInstance(context);
        initData();
        initclick();
    }

    public void initData() {
        controllerManager = new ControllerManager();
    }

    /**
     * 设置网关信息
     *
     * @param en
     */
    public void bind(shezhi_sousuo_entity en) {
        // The entity is stored before the lookup so updataview and onClick see it; isyipeizhi is
        // reset first so a value from an earlier entity does not carry over.
        this.en = en;
        isyipeizhi = false;
        if (en != null) {
            Controller controller = controllerManager.GetControllerByAddress(en.getDizhi());
            // No stored controller, or a controller id of 0, counts as "not configured".
            if (controller != null && controller.getControllerId() != 0) {
                isyipeizhi = true;
            }
        }
        // With a null entity, updataview returns at once, so the texts shown for the previous
        // entity stay on screen.
        updataview();
    }

    private LinearLayout wifiLL;

    private TextView ssid_TV;

    /**
     * Text fields are only overwritten when the entity value is non-empty, so an item reused for
     * an entity without a name keeps the old name text.
     */
    private void updataview() {
        if (en == null) {
            return;
        }
        if (!commonTool.getIsNull(en.getName())) {
            name_TV.setText("" + en.getName());
        }
        if (!commonTool.getIsNull(en.getDizhi())) {
            address_TV.setText("" + en.getDizhi());
        }
        if (!commonTool.getIsNull(en.getIpAddress())) {
            ip_TV.setText("" + en.getIpAddress());
        }
        // The version row is hidden entirely when the version is empty, rather than showing a
        // blank value.
        if (commonTool.getIsNull(en.version)) {
            banben_LL.setVisibility(GONE);
        } else {
            banben_LL.setVisibility(VISIBLE);
            banben_TV.setText(en.version);
        }
        // These defaults are applied on every bind: tianjia_LL and wangluoCanshu_LL are always
        // hidden, and LianjieWIFI_LL is shown unless the online branch hides it again.
        tianjia_LL.setVisibility(View.GONE);
        LianjieWIFI_LL.setVisibility(View.VISIBLE);
        wangluoCanshu_LL.setVisibility(View.GONE);
        // The comparison with "1" is case-insensitive, and a null isLianwang gives false, so null
        // or any other value takes the else branch.
        if ("1".equalsIgnoreCase(en.isLianwang)) {
            LianjieWIFI_LL.setVisibility(View.GONE);
            LianjieWIFI_TV.setText(R.string.StrYilianjieWIFI);
            lianjie_BT.setText(R.string.act_infrared_setting_select_channel);
            // The MAC address goes into duankou_TV, and the wifi row becomes visible only when a
            // MAC is present; an SSID without a MAC stays hidden.
            if (!StringTool.getIsNull(en.MACAddr)) {
                duankou_TV.setText("" + en.MACAddr);
                wifiLL.setVisibility(View.VISIBLE);
            } else {
                wifiLL.setVisibility(View.GONE);
            }
            if (!StringTool.getIsNull(en.SSID)) {
                ssid_TV.setText("" + en.SSID);
            }
        } else {
            wifiLL.setVisibility(View.GONE);
            LianjieWIFI_TV.setText(R.string.StrWeilianjieWIFI);
            lianjie_BT.setText(R.string.act_infrared_setting_select_channel);
            // A typeflag of 0x10 or more replaces the label just set, so 0x10 shows
            // UIWangkouBanWangguan while 0x0F keeps StrWeilianjieWIFI.
            if (en.typeflag >= 0x10) {
                LianjieWIFI_TV.setText(R.string.UIWangkouBanWangguan);
            }
        }
        // The button style and clickability are set again on each bind, whichever branch ran
        // above.
        lianjie_BT.setBackgroundResource(R.drawable.btn_base_selector);
        lianjie_BT.setTextColor(getResources().getColor(R.color.baise));
        lianjie_BT.setClickable(true);

    }

    @Override
    public void onClick(View v) {

        // Clicks do nothing until bind has been given a non-null entity.
        if (en == null) {
            return;
        }
        switch (v.getId()) {

            case R.id.hujiao_BT:
                call();
                break;
            case R.id.lianjie_BT:
                huikui(en.getDizhi());
                break;
        }
    }

    /**
     * Each press sends the opposite value and then flips iszhizuo on the entity. For example, the
     * first press with iszhizuo false sends -1 and sets it to true, and the next press sends 0.
     * The flag lives on the entity, so it survives rebinding the same entity.
     */
    private void call() {
        Controller gateway = controllerManager.GetDefaultController();
        if (en.iszhizuo) {
            controlBL.debugChannel(en.getDizhi(), 1, 0, gateway);
        } else {
            controlBL.debugChannel(en.getDizhi(), 1, -1, gateway);
        }
        en.iszhizuo = !en.iszhizuo;
    }

    public void setGatewayTianjiaListener(GatewayTianjiaListener gatewayTianjiaListener) {
        this.gatewayTianjiaListener = gatewayTianjiaListener;
    }

    /**
     * A confirm in the dialog dismisses it, marks the item as connected, and hands the entity on
     * through huikui only when there is no default controller or its address is not 8 characters
     * long. For example, an address of length 8 skips the hand-off.
     */
    private void wifiZhuanfa(final String address) {
        final ShowView showView = new ShowView(context);
        ZhuanfaqiWIFIDialogView tishishizhuanfaqiWIFI_dialogView = new ZhuanfaqiWIFIDialogView(context,address);
        tishishizhuanfaqiWIFI_dialogView.setMyclickListener(new MySwitchListener() {
            @Override
            public void queding(Object object) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                if (en != null) {
                    LianjieWIFI_TV.setText(R.string.StrYilianjieWIFI);
                    lianjie_BT.setText(R.string.ui_bangding_wangguan);
                    if (en.Wangguanflag == 1) {
                        lianjie_BT.setText(R.string.zhineng_xiazaiwenjian);
                    }
                }
                Controller gw = controllerManager.GetDefaultController();
                if (gw == null || gw.getAddress() == null || gw.getAddress().length() != 8) {
                    huikui(address);
                }
            }

            @Override
            public void quxiao() {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });

        showView.showDialog2(tishishizhuanfaqiWIFI_dialogView, false);
    }

    private void tishiTianjia(final String from) {
        String chineseString = "发现您配网的网关为“" + from + "”,确定要绑定到当前控制区域吗？";
        String enlishString = "It is found that the gateway of your distribution network is " + from + ", are you sure you want to bind to the current control area?";
        // The prompt language is chosen by YuyanUtil.GetIsZhong; from is inserted into both texts
        // unchanged.
        String content = YuyanUtil.GetIsZhong(context) ? chineseString : enlishString;

        final ShowDialog showDialog = new ShowDialog(context);
        tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, content, 5);
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                // Binding starts only after the dialog has been confirmed and dismissed.
                bangding(from);
            }
        });
        showDialog.setView(view);
    }
    /**
     * The address, the flag and the completion listener are all set before bangdingJK is called.
     * On toactfinish, the bound entity is passed to gatewayTianjiaListener.
     */
    private void bangding(String address) {
        BangdingUtil bangdingUtil = new BangdingUtil(context);
        bangdingUtil.setAddress(address);
        bangdingUtil.setBangdingshibai(true);
        bangdingUtil.setToBingdingListener(new BangdingUtil.ToBingdingListener() {
            @Override
            public void getdata(Object object, int i) {

            }

            @Override
            public void toactfinish() {
                // Any exception from the listener is caught and printed here, so it does not
                // propagate back into BangdingUtil's callback.
                try {
                    if (gatewayTianjiaListener != null) {
                        gatewayTianjiaListener.GatewayTianjia(en);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bangdingUtil.bangdingJK();

    }

    /**
     * The bound entity is forwarded rather than the address argument, and nothing happens when no
     * listener has been set.
     */
    private void huikui(String address) {
        if (gatewayTianjiaListener != null) {
            gatewayTianjiaListener.GatewayTianjia(en);
        }
    }

}

/*
 * A panel for setting up a gateway, built around one address field that the user can type into or
 * fill from a scan. Its buttons open the gateway search, send a debug-channel call for the typed
 * address, or open a Wi-Fi forwarding dialog that can lead on to SmartConfigActivity. Screens are
 * launched from the top activity with request codes 2305, 2309 and 2311. A View gets no activity
 * results of its own, so the host must pass them to the public onActivityResult here, which writes
 * the returned address back into the field.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.belvira.Activity.Shezhi_SaoMiaos_Activiyt;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.WangguanAnniuPeiwangListener;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.SmartConfigActivity;
import com.belvira.tuisong.activity.WangguanSousuoActivity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.view.ZhuanfaqiWIFIDialogView;
import com.belvira.view.tianjiachangyong_dialog_view;

public class WangguanPeiwangView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private ImageView erweima_IV;
    private EditText newdizhi_ET;
    private Button Faxuanwangguan_TV;
    private Button hujiao24_TV;
    private Button Peizwang_TV;
    /**
     * Created in initView and used only for its default controller, both by the 2.4G call and by
     * the pairing callback of the Wi-Fi dialog.
     */
    private ControllerManager controllerManager;

    public WangguanPeiwangView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * The order matters: the layout must be inflated before initView can find the child views, and
     * click() can only attach listeners once those fields are set.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.wangguan_peiwang_view, this);
        initView();
        initdata();
        click();
    }

    private void initView() {
        newdizhi_ET = findViewById(R.id.newdizhi_ET);
        erweima_IV = findViewById(R.id.erweima_IV);

        Faxuanwangguan_TV = findViewById(R.id.Faxuanwangguan_TV);
        hujiao24_TV = findViewById(R.id.hujiao24_TV);
        Peizwang_TV = findViewById(R.id.Peizwang_TV);

        controllerManager = new ControllerManager();
    }

    private void initdata() {

    }

    private void click() {
        Faxuanwangguan_TV.setOnClickListener(this);
        hujiao24_TV.setOnClickListener(this);
        Peizwang_TV.setOnClickListener(this);
        erweima_IV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the search and forwarding buttons check the remote restriction, and they return
        // silently when it applies; the 2.4G call and the scan icon skip that check.
        switch (v.getId()) {
            case R.id.Faxuanwangguan_TV:
                //远程限制
                boolean isQidong = YuanchengUtil.isQidongXianzhi(context);
                if (isQidong) {
                    return;
                }
                TiaozhuanSousuo();
                break;
            case R.id.hujiao24_TV:
                hujiao24G();
                break;
            case R.id.Peizwang_TV:
                //远程限制
                isQidong = YuanchengUtil.isQidongXianzhi(context);
                if (isQidong) {
                    return;
                }

                // The trimmed text is passed even when empty, because wifiZhuanfa checks for an
                // empty address itself and shows a toast.
                String addr = newdizhi_ET.getText().toString().trim();
                wifiZhuanfa(addr);
                break;
            case R.id.erweima_IV:
                saomiao();
                break;
        }
    }

    private void hujiao24G() {
        // There is no empty check here, so whatever is in the field, even an empty string, goes to
        // debugChannel with the default controller and the fixed arguments 1 and 0.
        String newdizhi = newdizhi_ET.getText().toString().trim();

        Controller controller = controllerManager.GetDefaultController();
        ControlBL.getInstance(context).debugChannel(newdizhi, 1, 0, controller);
    }

    /*****************************
     * 执行扫码
     *********************************/
    private void saomiao() {
        Activity activity = YtlAppliction.getInstance().getTopActivity();
        Intent itent = new Intent(context, Shezhi_SaoMiaos_Activiyt.class);
        // The scanner's result comes back under code 2309, where the scanned code is cut to its
        // last 8 characters and put into the address field.
        activity.startActivityIfNeeded(itent, 2309);

    }

    /*****************************
     * 跳转搜索界面
     *********************************/
    private void TiaozhuanSousuo() {
        Activity activity = YtlAppliction.getInstance().getTopActivity();
        // The stored firmware version is compared with 2.0.0.4. If no version was ever stored, the
        // default makes the threshold be compared with itself.
        boolean isup = DuibiVerUtil.isup(SharedPreferencesTool.getString(context, "firmware_ver", "2.0.0.4"), "2.0.0.4");
        if (isup) {
            /**跳转搜索界面**/
            Intent intent = new Intent(context, WangguanSousuoActivity.class);
            activity.startActivityIfNeeded(intent, 2311);
        } else {
            // The message starts out in Chinese and is replaced by the English text when YuyanUtil
            // says the app language is not Chinese.
            String content = "对不起，您连接的配置管理器不支持此功能，请升级您的配置管理器";
            if (!YuyanUtil.GetIsZhong(context)) {
                content = "Sorry, the configuration manager you are connected to does not support this function. Please upgrade your configuration manager";
            }

            final ShowDialog showDialog = new ShowDialog(context);
            tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, content, 6);
            String quxiao1 = getResources().getString(R.string.cancel);
            String quedings = getResources().getString(R.string.act_main_ignore);
            view.setanniu(quxiao1, quedings);
            // The quxiao callback still opens the search screen under code 2311 after closing the
            // dialog, so users on older firmware can go on anyway; queding only closes the dialog.
            view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
                @Override
                public void quxiao() {
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                    Intent intent = new Intent(context, WangguanSousuoActivity.class);
                    activity.startActivityIfNeeded(intent, 2311);
                }

                @Override
                public void queding() {
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                }
            });

            showDialog.setView(view);
        }
    }

    /**
     * WIFI 转发(配网)
     */
    private void wifiZhuanfa(String addr) {
        /**填写网关地址**/
        if (StringTool.getIsNull(addr)) {
            jichuActivity.showToast(context, getResources().getString(R.string.UiShuruWangguanDizhi));
            return;
        }
        // Both dialog listeners share this ShowView so that each can close the dialog through its
        // dlg field.
        final ShowView showView = new ShowView(context);
        ZhuanfaqiWIFIDialogView changeview = new ZhuanfaqiWIFIDialogView(context, addr);
        changeview.setMyclickListener(new MySwitchListener() {
            @Override
            public void quxiao() {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }

            @Override
            public void queding(Object result) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }

        });
        changeview.setWangguanAnniuPeiwangListener(new WangguanAnniuPeiwangListener() {

            @Override
            public void wangguanPeiwangAnniu(Object result) {
                /**进入配网界面**/
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                // The next screen is started from the current top activity, so its result goes to
                // that activity and must be forwarded here under code 2305.
                Activity activity = YtlAppliction.getInstance().getTopActivity();
                Controller controller = controllerManager.GetDefaultController();

                Intent intent = new Intent(context, SmartConfigActivity.class);
                //防止地址为空的情况
                String tempAlias = controller.getAddress();
                // The default controller's address is passed on only if it is not the ui_null
                // placeholder, is not empty, and has exactly 8 characters. For example, "1A2B3C4D"
                // is sent, while "1A2B3C" is dropped and SmartConfigActivity starts without the
                // extra.
                if (!getResources().getString(R.string.ui_null).equals(tempAlias) && !StringTool.getIsNull(tempAlias) && tempAlias.length() == 8) {
                    intent.putExtra("addr", tempAlias);
                }

                activity.startActivityIfNeeded(intent, 2305);

            }

        });
        showView.showDialog2(changeview, false);

    }

    /**
     * Codes 2305 and 2311 both put the returned trimmed "addr" into the field. Only 2311 can go on
     * to reopen the forwarding dialog, and 2309 handles scanned codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2305:
            case 2311:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    final String addr = extras.getString("addr").trim();
                    newdizhi_ET.setText("" + addr);

                    if (2311 == requestCode) {
                        String string = data.getExtras().getString("isLianwang");
                        // When the search reports isLianwang as "1", or the app is in remote mode,
                        // the address is only filled in and the dialog is not reopened.
                        if ("1".equals(string)) {
                            return;
                        }
                        if (ConfigManager.GetisYuancheng()) {
                            return;
                        }

                        // The dialog is reopened through this view's handler 100 ms later rather
                        // than directly inside the result callback.
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                wifiZhuanfa(addr);
                            }
                        }, 100);
                    }

                }
                break;

            case 2309:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    String string = extras.getString("code").trim();
                    // keep only the last 8 characters of the scanned code
                    if (string.length() > 8) {
                        // For example, a 12-character code such as "ABCD12345678" gives start 4
                        // and length 8, so "12345678" is kept; codes of 8 characters or fewer are
                        // left as they are.
                        string = TouchuanUtil.mySubstring(string, string.length() - 8, 8);
                    }
                    newdizhi_ET.setText(string);
                }
                break;

        }
    }
}

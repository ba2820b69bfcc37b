/*
 * NFC screen that handles each tag delivered through onNewIntent. It vibrates briefly, and if
 * nfcTools accepts the tag text it hides the instructions panel and adds a ShengchanXinxiView to
 * Add_LL. That view is filled from the cleaned code, which is split on '-' into a hex type, an
 * address and optional data. Tag text is never sent back to a calling activity; it is only
 * displayed.
 */
package com.belvira.nfc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.nfc.base.BaseNfcActivity;
import com.belvira.nfc.tools.nfcTools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.uixitongzhuangtai.view.ShengchanXinxiView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;

public class ReadShengchanXinxiActivity extends BaseNfcActivity {

    /**
     * Add_LL collects one ShengchanXinxiView per accepted scan, and shuomingLL is the instructions
     * panel that scanning hides.
     */
    private LinearLayout Add_LL, shuomingLL ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_read_text_shengchan);

        initView();
        initTitle();


       getpermission();

    }

    private void initView() {
        Add_LL = (LinearLayout) findViewById(R.id.Add_LL);
        shuomingLL = (LinearLayout) findViewById(R.id.shuomingLL);
    }

    private void initTitle() {
        TitleBarUI titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
        titleBarUI.setZhongjianText(getResources().getString(R.string.ui_bangding_wangguan));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void youbian() {

            }

            @Override
            public void zhongjian() {
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Any exception from vibration is printed and swallowed so the tag is still processed.
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String tagText = nfcTools.toNFC(intent);
        sendResult(tagText);

    }

    private void sendResult(String tagText) {
        DebugLog.E_Z("-textRecord---" + tagText);

        boolean isQualified = nfcTools.isQualified(tagText, this);
        if (!isQualified) {
            return;
        }
        String code = nfcTools.cleanUpFormat(tagText);
        // Each accepted scan appends another view, and views from earlier scans stay in place.
        if (!StringTool.getIsNull(code)) {
            shuomingLL.setVisibility(View.GONE);
            Add_LL.setVisibility(View.VISIBLE);

            // Example: "0a-12345678-ff" gives type 0x0a = 10, address "12345678" and data "ff";
            // with only two parts the data stays empty. A code without '-' has no codes[1], and a
            // non-hex first part makes parseInt throw NumberFormatException.
            String codes[] = code.split("-");
            String data = "";
            if (codes.length > 2){
                data = codes[2];
            }
            final ShengchanXinxiView shengchanXinxiView = new ShengchanXinxiView(ReadShengchanXinxiActivity.this);
            shengchanXinxiView.setAddr(codes[1]);
            if (codes[0] != null){
                shengchanXinxiView.setType(Integer.parseInt(codes[0],16));
            }
            shengchanXinxiView.setData(data);
            Add_LL.addView(shengchanXinxiView);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 10111 is handled here, where a denial shows a toast; this reads
        // grantResults[0], so the array must be non-empty. Other codes go to the superclass.
        switch (requestCode) {
            case 10111:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Mytoast.show(this, "很遗憾你关闭了NFC权限。请务必开启NFC权限享受我们提供的服务吧。");
                }
                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void getpermission() {
    }

}

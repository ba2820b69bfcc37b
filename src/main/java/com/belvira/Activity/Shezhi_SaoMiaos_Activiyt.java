/*
 * Hosts a barcode scanner view, asks for camera permission on start, and hands the first non-empty
 * decoded text back to the calling activity. onCreate reads three integer extras and routes the
 * scanner's decode callbacks to this activity; onResume and onPause are passed on to the scanner
 * view. The three extras are sent back unchanged with the code through setResult, and then the
 * activity finishes. If the camera permission is denied, a toast is shown and the activity closes
 * 300 ms later.
 */
package com.belvira.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.covics.zxingscanner.OnDecodeCompletionListener;
import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.view.TishiQuanxianView;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.saomiao.MscannnerView;

public class Shezhi_SaoMiaos_Activiyt extends jichuActivity implements OnDecodeCompletionListener,View.OnClickListener
{
    private TitleBarUI titleBarUI;
    private MscannnerView scannerView;
    /**
     * Read from the "type" extra and sent back unchanged in the result intent next to the scanned
     * code.
     */
    private int type; //类型
    private int pubScene;
    private int YinxiangType;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_barcode_scan);

        initTitle();

        scannerView=(MscannnerView)findViewById(R.id.scanner_view);
        // Each decode from the scanner view arrives in onDecodeCompletion.
        scannerView.setOnDecodeListener(this);

        //获取摄像头扫描二维码的类型
        Intent i=getIntent();
        // Defaults apply when the caller leaves an extra out: type becomes 2, and pubScene and
        // YinxiangType become 0.
        type=i.getIntExtra("type",2);
        pubScene=i.getIntExtra("pubScene",0);
        YinxiangType=i.getIntExtra("YinxiangType",0);

        // Called once the views and extras are ready; when the camera permission is missing, the
        // grant or deny answer comes back through onRequestPermissionsResult.
        GetPermissions();
    }

    private void initTitle()
    {
        titleBarUI = (TitleBarUI) findViewById(R.id.acttop_TitleBarUI);
        titleBarUI.setZhongjianText(getResources().getString(R.string.str_title_barcode_scan));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener()
        {
            @Override
            public void zhongjian() {}
            @Override
            public void zuobian()
            {
                finish();
            }
            @Override
            public void youbian()
            {

            }
        });
    }

    @Override
    public void onDecodeCompletion(String barcodeFormat, String barcode, Bitmap bitmap)
    {
        DebugLog.E_Z("barcodeFormat="+barcodeFormat+" barcode="+barcode);

        // A null or empty decode is ignored, so the activity stays open and waits for the next
        // decode.
        if(barcode!=null&&barcode.length()>0)
        {
            Intent intent = new Intent();
            intent.putExtra("code", barcode);
            intent.putExtra("type",type);//把类型也约束过去
            intent.putExtra("pubScene",pubScene);
            intent.putExtra("YinxiangType",YinxiangType);
            // The caller gets "code" plus the three extras it passed in, so it can match the
            // result to the scan it started.
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }


    @Override
    public void onClick(View view)
    {

    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The scanner view is resumed and paused together with the activity.
        scannerView.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        scannerView.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }


    /**
     * Request code that doNext checks to recognise the answer to the camera request.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE2 = 10098;
    private void GetPermissions()
    {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
        {

                ActivityCompat.requestPermissions(this,
                        new String[]
                                {
                                        Manifest.permission.CAMERA
                                },
                        MY_PERMISSIONS_REQUEST_CALL_PHONE2);


            // A hint view pinned to the top of the screen is shown alongside the system permission
            // prompt.
            ShowDialog showDialog = new ShowDialog(this);

            TishiQuanxianView quanxianView = new TishiQuanxianView(this);

            quanxianView.show(Manifest.permission.CAMERA);
            showDialog.setView(quanxianView, Gravity.TOP);

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String permissions[],@NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults)
    {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE2)
        {
            // Only the first entry is checked because only the camera was requested; an empty
            // array, as from an interrupted request, counts as neither grant nor deny and leaves
            // the activity open.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                Shezhi_SaoMiaos_Activiyt.this.showToast(Shezhi_SaoMiaos_Activiyt.this, "请在应用管理中打开“相机”访问权限！");
               // Posting on the scanner view runs the finish on the UI thread, 300 ms after the
               // toast.
               scannerView.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       Shezhi_SaoMiaos_Activiyt.this.finish();
                   }
               },300);
            }
        }
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        // Reapplies the title bar background whenever the base class refreshes the title.
        titleBarUI.setBeijing();
    }
}

/*
 * Runs a speech-recognition dialog and hands the recognized text to MsgUtil.sendMsg. Startup first
 * checks the recording and network permissions. When all are granted, init registers the
 * recognizer and parameters with BaiduASRDigitalDialog and the dialog starts for request code 1.
 * Otherwise the permissions are requested, and the same start happens in
 * onRequestPermissionsResult. The result handler releases the recognizer and closes this screen.
 * When sending returns -1, it also shows a toast and starts a fresh instance to try again.
 */
package com.belvira.tuisong.uizhihuimoduan.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.listener.ChainRecogListener;
import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;
import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DigitalDialogInput;
import com.baidu.voicerecognition.param.OnlineRecogParams;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.view.TishiQuanxianView;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.Map;

public class YuyinDialog extends Activity {
    private ShowDialog     showDialog;

    MyRecognizer myRecognizer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(initPermission()){
            init();
            final Intent intent = new Intent(this, BaiduASRDigitalDialog.class);
            startActivityForResult(intent,1);
        }
        
    }
    /**
     * Must run before the dialog starts, because the dialog reads its input from the static
     * setInput call. The recognizer is created only once. If its constructor throws, the error is
     * ignored and a null recognizer is passed on.
     */
    private void init() {
        Map<String, Object> params = fetchParams();

        ChainRecogListener listener = new ChainRecogListener();
        MessageStatusRecogListener mr = new MessageStatusRecogListener(null);
        if (myRecognizer == null) {
            try {
                myRecognizer = new MyRecognizer(this, mr);
                myRecognizer.setEventListener(listener);
            } catch (Exception e) {

            }
        }
        DigitalDialogInput input = new DigitalDialogInput(myRecognizer, listener, params);
        BaiduASRDigitalDialog.setInput(input);

    }

    /**
     * Starts from the online recognition settings saved in the default SharedPreferences, then
     * adds the app id and the key pair returned by AuthUtil.
     */
    protected Map<String, Object> fetchParams() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Map<String, Object> params = new OnlineRecogParams().fetch(sp);
        params.put("appid", AuthUtil.getAppId());
        params.put("key", AuthUtil.getAk());
        params.put("secret", AuthUtil.getSk());
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            boolean resultOk = true;
            if (resultCode == RESULT_OK) {  // Handle successful result
                // Takes the first non-empty candidate; if there is none, null is passed to
                // sendMsg.
                ArrayList<String>  ttlresults = data.getStringArrayListExtra("results");
                String result = null;
                for (int i = 0; i < ttlresults.size(); i++) {
                    DebugLog.E_Z("=data=="+ttlresults.get(i));
                    if(!StringTool.getIsNull(ttlresults.get(i))){
                        result=ttlresults.get(i);
                        break;
                    }
                }
                int state =new MsgUtil().sendMsg(result);
                // Only -1 counts as not understood. A cancelled dialog or any other return just
                // closes the screen.
                if(state==-1){
                    resultOk= false;
                }
            } 
            // The recognizer is released after every result, whether or not it succeeded.
            if (myRecognizer != null) {
                myRecognizer.release();
            }
            this.myRecognizer = null;
            this.finish();
            if(!resultOk){
                Mytoast.show(this, "对不起，没明白您说的什么，请重试");
                DebugLog.E_Z("再次启动语音识别==");
                Intent intent=new Intent(this, YuyinDialog.class);
				startActivity(intent);
            }
        }
    }



    /**
     * 动态权限申请
     */
    private boolean initPermission(){
        // Returns true only when all three permissions are already granted. Otherwise it requests
        // the missing ones with code 2 and shows a hint for the first missing one at the top of
        // the screen. It then returns false, so onCreate does not start the dialog.
        String permissions[] = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm :permissions){
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)){
                toApplyList.add(perm);
            }
        }
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()){
            ActivityCompat.requestPermissions(this,toApplyList.toArray(tmpList),2);
            showDialog = new ShowDialog(this);
            TishiQuanxianView tv=new TishiQuanxianView(this);
            tv.show(tmpList[0]);
            showDialog.setView(tv, Gravity.TOP);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults decides, and the request code is not checked. A
        // refusal or an empty result closes the screen.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){//如果同意权限
            if(showDialog!=null)
                showDialog.dismiss();
            init();
            Intent intent=new Intent(this, BaiduASRDigitalDialog.class);
            startActivityForResult(intent,1);
        }else{
            if(showDialog!=null)
            showDialog.dismiss();
            this.finish();
        }
    }
}

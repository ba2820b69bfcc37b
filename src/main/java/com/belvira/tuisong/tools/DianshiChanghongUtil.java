/*
 * Reports the selected room's house id to the server once per stored zone while a progress dialog
 * covers the top activity. shangbao shows the dialog and starts sendHttp. Each response shows a
 * toast, then its finally block either calls sendHttp for the next zone or dismisses the dialog,
 * so requests run strictly one after another. sendnum is the shared cursor into the zone list and
 * is never reset, so a second shangbao on the same instance with a non-empty list dismisses at
 * once. A network error dismisses the dialog and ends the chain.
 */
package com.belvira.tuisong.tools;

import android.app.Activity;
import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.ui.Mytoast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DianshiChanghongUtil {
    private MYProgrssDialog progressDialog;
    /**
     * Index of the next zone to send; it is incremented before the request leaves, so inside the
     * response handler it equals the number already sent.
     */
    private int sendnum = 0;
    /**
     * Read once when the object is built, so zones added later are not seen. An empty list still
     * sends one request that carries only the house id.
     */
    List<YinxiangFenquEntity> fenqus = new YinxiangFenquService().GetAllYinxiangFenquEntity();

    public void shangbao(){
        Activity activity = YtlAppliction.getInstance().getTopActivity();
        progressDialog = MYProgrssDialog.createProgrssDialog(activity);
        // The dialog must exist before sendHttp runs, because every exit of the request chain
        // dismisses it through this field.
        progressDialog.shows(progressDialog, activity.getString(R.string.str_please_wait) + "...", 0, 0);
        sendHttp();

    }

    private void sendHttp() {
        final Context context = YtlAppliction.getInstance().getApplicationContext();
        String url = TiaoshiFuwuqiUtil.getFuwuqiURL(context) +"admin/ding/duiUpload.action";
        fangjian f = new QieHuan_Util(context).GET_F();
        String data = "0";
        // A missing room, or one with an empty house id, is reported as house "0".
        if (f==null||StringTool.getIsNull(f.getHouseid())){
            data = "0";
        }else {
            data = f.getHouseid();
        }
        if (fenqus.size()!=0){
            if (fenqus.size()<=sendnum){
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }
            // The zone id is appended with no separator: house "12" and zone "3" give houseid=123.
            data += fenqus.get(sendnum).getFenquId();
            sendnum++;
        }
        url = url + "?houseid=" +data;
        DebugLog.E_Z("url==="+url);
        MYhttptools httptools = new MYhttptools(YtlAppliction.getInstance().getTopActivity(), url);

        httptools.setIsshowBOX(false);
        httptools.setOn_OKListener(new MYhttptools.on_OKListener() {

            // A non-zero code counts as failure. When both errId and code are present, code wins,
            // and message wins over illegals: {"code":5,"message":"x"} shows x.
            @Override
            public void onResponse(JSONObject json, MYProgrssDialog dialog) {
                try {
                    int paramInt = 0;
                    if (!json.isNull("errId")) {
                        paramInt = json.getInt("errId");
                    }
                    if (!json.isNull("code")){
                        paramInt = json.getInt("code");
                    }
                    String str = "上报成功";
                    if (paramInt != 0) {
                        if (!json.isNull("illegals")) {
                            str = json.getString("illegals");
                        }
                        if (!json.isNull("message")){
                            str = json.getString("message");
                        }
                    }
                    Mytoast.show(context, str);
                } catch (JSONException localJSONException) {
                    // The finally block below runs first, so the next zone is sent or the dialog
                    // is closed before this exception leaves the listener.
                    throw new RuntimeException(localJSONException);
                } finally {
                    // The dialog closes only after the last entry has been sent, or when there is
                    // no list. Otherwise the next entry is sent.
                    if (fenqus!=null&&fenqus.size()<=sendnum){
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }else {
                        if (fenqus==null){
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }else {
                            sendHttp();
                        }
                    }
                }
            }
        });
        // An error closes the dialog, and the remaining zones are not sent.
        httptools.setErrorListener(new MYhttptools.ErrorListener() {
            @Override
            public void Error(Object error,int errortype) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        httptools.begin();
    }
}

/*
 * Uploads, downloads and renames templates against the address from TiaoshiFuwuqiUtil, using the
 * userid and projectId saved in SharedPreferences. ShangChuan sends either preset bytes or an XML
 * export of the local database on a background thread, under a 25-second timer. The upload
 * callbacks turn the JSON reply into handler messages, so dialogs and toasts run on the handler's
 * thread. A code 5 reply leads to an overwrite prompt through showTishi; its confirm runs the
 * upload again or, in download mode, fetches the file with Xiazai and reports it through
 * switchListener.queding. xiugaiMingcheng is a separate request whose result goes straight to its
 * own listener.
 */
package com.belvira.tuisong.uimubanxiangmu.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.ConfigParamters;
import com.belvira.tools.HttpUrlConn;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.fledownloadtools;
import com.belvira.tuisong.uimubanxiangmu.entity.Template;
import com.belvira.ui.Mytoast;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板处理  上传   下载   
 *
 */
public class MubanUtil implements HttpUrlConn.UploadLinsener, fledownloadtools.MYsingleListener {

    /**
     * When left null, ShangChuan exports the database instead.
     */
    private byte[] datas;//上传的数据
    private Context context;
    private MySwitchListener switchListener;
    /**
     * timer and progressDialog are shared between ShangChuan and the handler, which cancels and
     * dismisses them; a second upload on the same instance replaces both references.
     */
    private Timer timer;
    private MYProgrssDialog progressDialog;


    public MubanUtil(Context context) {
        this.context = context;
    }

    public void setDatas(byte[] datas) {
        this.datas = datas;
    }

    //上传
    public void ShangChuan(final Template template) {
        // A missing userid or projectId is sent as an empty string.
        String hostIp =TiaoshiFuwuqiUtil.getFuwuqiURL(context);
        String userid=SharedPreferencesTool.getString(context,"userid","");
        String projectId=SharedPreferencesTool.getString(context,"projectId","");
        DebugLog.E_Z("=projectId=="+projectId);
        String urlstr = hostIp + "template/UpTemplate.action?";
        try {
            // The template id is added only when known, for example on the template rebuilt from a
            // code 5 reply; a new template is sent by name alone.
            if (template.getTemplateid() != null) {
                urlstr += "templateid="+template.getTemplateid()+"&";
            }
            // The name travels twice: URL-encoded in the query string and, further down, in the
            // JSON body.
            urlstr += "name="+ URLEncoder.encode(template.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        urlstr+="&projectid="+projectId;
        urlstr+="&userid="+userid;

        byte[] dat=null;
        if(datas==null){
            //从数据库读取
            XmlOrDatabaseOperator xdo=new XmlOrDatabaseOperator(context);
            dat=xdo.DatabaseToXml(context, null);
        }else{
            dat=datas;
        }

        final String fullUrl = urlstr;

        //25秒后超时
        timer = new Timer();
        // Message 3 is posted after 25000 ms unless a reply cancels the timer first; replies
        // cancel it only while the progress dialog is still showing.
        timer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(3);
            }
        }, 25000);

        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog, context.getString(R.string.str_please_wait) + "...", 0, 0);

        final byte[] finalData = dat;
        // The network call blocks, so it runs on a plain thread; its result comes back through
        // uploadSucsess or uploadFail, and those only post to the handler.
        new Thread(new Runnable() {
            public void run() {
                HttpUrlConn httpUrlConn = new HttpUrlConn();
                HashMap<String, String> map = new HashMap<String, String>();
                Map<String, Object> fileMap = new HashMap<String, Object>();
                fileMap.put("file", finalData);
                httpUrlConn.setUploadlinsener(MubanUtil.this);

                Map<String, String> strMap = new HashMap<String, String>();
                try {
                    strMap.put("name", URLEncoder.encode(template.getName(), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject json = new JSONObject(strMap);
                httpUrlConn.job = json;

                httpUrlConn.getHttpUrlConnInstances(fullUrl, map, fileMap, new ConfigParamters(true, true, false, "POST"));
            }

        }).start();

    }

    public void setSwitchListener(MySwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Created during field initialisation with the no-argument Handler constructor, so it is bound
     * to the Looper of the thread that constructs MubanUtil; every upload dialog and toast is
     * handled here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success: dismisses the dialog, cancels the timer, shows a toast and notifies
                // switchListener through quxiao.
                case 0:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                    jichuActivity.showToast(context, context.getResources().getString(R.string.str_upload_succeed));
                    if (null != switchListener)
                        switchListener.quxiao();
                    break;

                case 1:
                    // Failure: obj holds the server message, or is null when the message came
                    // empty from uploadFail or a parse error; in that case the
                    // StrFuwuqiwufafangwen text is shown.
                    String obj = (String) msg.obj;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                    if (!StringTool.getIsNull(obj)) {
                        jichuActivity.showToast(context, obj);
                    } else {
                        jichuActivity.showToast(context, context.getResources().getString(R.string.StrFuwuqiwufafangwen));
                    }

                    break;
                case 2://模板已存在
                    // Arrives right after message 1 for code 5 and opens the overwrite prompt; its
                    // confirm uploads again with the returned template id.
                    Template template = (Template) msg.obj;
                    showTishi(template, 2);
                    break;

                case 3://上传，下载等超时
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The toast appears only while the dialog is still open, so a timeout after a
                    // reply has already closed it stays silent.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        jichuActivity.showToast(context, context.getString(R.string.over_time));
                    }

                    break;
            }
        }

        ;
    };

    @Override
    public void uploading(double progress) {//上传进度百分比

    }

    @Override
    public void uploadSucsess(String respose) {
        DebugLog.E_Z("uploadSucsess---" + respose);
        Message msg = Message.obtain();
        // Records whether message 1 was already posted, so that a parse failure afterwards, such
        // as a code 5 reply without data, does not post a second failure.
        boolean sent = false;
        try {
            // Expects JSON whose code is a parsable string. Code 0 becomes message 0. Any other
            // code becomes message 1 carrying the server message, and code 5 adds a message 2 with
            // the existing template rebuilt from data.
            JSONObject json = new JSONObject(respose);
            int code = Integer.parseInt(json.getString("code"));
            if (0 == code) {//0成功
                msg.what = 0;
                handler.sendMessage(msg);
            } else {
                msg.what = 1;
                msg.arg1 = code;
                msg.obj = json.getString("message");
                handler.sendMessage(msg);
                sent = true;
                if (5 == code) {
                    JSONObject json2 = json.getJSONObject("data");
                    Template template = new Template();
                    template.setName(json2.getString("name"));
                    template.setTemplateid(json2.getInt("templateid"));
                    template.setCreatetime(json2.getString("createtime"));

                    Message msg2 = Message.obtain();
                    msg2.what = 2;
                    msg2.obj = template;
                    handler.sendMessage(msg2);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (!sent) {
                // A reply that is not JSON, or has no code, yields an empty message 1.
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void uploadFail(int what, String code) {//上传失败
        // Both arguments are ignored; every failure shows the generic text.
        handler.sendEmptyMessage(1);
    }

    private void Xiazai(Template template) {//下载
        String hostIp = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
        String urlstr = hostIp + "template/DownloadByAPP.action?templateid=" + template.getTemplateid();
        DebugLog.E_Z("-urlstr-" + urlstr);

        final String filename = template.getName();//.xml文件名字
        // From API 27 (O_MR1) on, the directory comes from File_Urltools.muBanPath instead of a mu
        // folder on external storage; it is created if missing.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mu/";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            path = File_Urltools.muBanPath;
        }

        DebugLog.E_Z("==" + path);
        File filepath = new File(path + "");

        if (!filepath.exists()) {
            filepath.mkdirs();
        }

        // The file is named after the template with .xml appended; for example, Hall becomes
        // Hall.xml.
        File filetext = new File(path + "", filename + ".xml");

        fledownloadtools fledownloadtools = new fledownloadtools(context, urlstr,
                filetext);
        fledownloadtools.setMYsingleListener(this);
        fledownloadtools.setFilename(filename);
        fledownloadtools.setIsshowToast(false);
        // Completion arrives in on_ok, which passes the result on to switchListener.queding.
        fledownloadtools.bign();
    }

    @Override
    public void on_ok(String obj) {
        //下载
        if (switchListener != null)
            switchListener.queding(obj);
    }


    /**
     * Reads the whole file into memory in 1024-byte chunks; any exception, such as a missing file,
     * returns null instead of throwing.
     */
    public static byte[] getBytesByFile(String pathStr) {
        File file;
        try {
            file = new File(pathStr);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            byte[] data = bos.toByteArray();
            bos.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * flag chooses the prompt: 0 is download (the default text), 1 is upload, and 2 is an existing
     * template with the buttons relabelled. Confirm closes the dialog, then downloads when flag is
     * 0 and uploads the same template otherwise.
     */
    public void showTishi(final Template template, final int flag) {
        final ShowDialog showDialog = new ShowDialog(context);
        String aa = context.getResources().getString(R.string.StrXiazaiMubanTishi);
        if (flag == 1) {
            aa = context.getResources().getString(R.string.StrMubanShangchuanTishi);
        } else if (flag == 2) {
            aa = context.getResources().getString(R.string.StrMubanYicuanzaiTishi);
        }

        final tianjiachangyong_dialog_view view1 = new tianjiachangyong_dialog_view(context, aa, 5);
        if (flag == 2) {
            view1.setanniu(context.getResources().getString(R.string.msg_determine_fugai), context.getResources().getString(R.string.quxiao));
        }
        view1.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void queding() {
                if (null != showDialog)
                    showDialog.dismiss();

                //下载
                if (flag == 0) {
                    Xiazai(template);
                } else {
                    ShangChuan(template);
                }

            }

            @Override
            public void quxiao() {
                if (null != showDialog)
                    showDialog.dismiss();
            }
        });
        showDialog.setView(view1);

    }

    /**
     * Sends a rename request and shows the reply's message as a toast; code 0 then calls
     * queding(0) and any other code calls quxiao. Network errors also call quxiao, but a null
     * reply calls neither.
     */
    public void xiugaiMingcheng(Template template, final String name, final MySwitchListener mySwitchListener) {
        String hostIp = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
        String userid = SharedPreferencesTool.getString(context, "userid", "");

        String url_Template = hostIp + "template/ModifyName.action?templateid=" + template.getTemplateid();
        url_Template += "&userid=" + userid;
        try {
            url_Template += "&name=" + java.net.URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        MYhttptools allScenetools = new MYhttptools(context, url_Template);
        allScenetools.setOn_OKListener(new MYhttptools.on_OKListener() {

            @Override
            public void onResponse(JSONObject job, MYProgrssDialog progressDialog) {
                if (job != null) {
                    try {
                        DebugLog.E_Z("==" + job.toString());

                        int code = job.getInt("code");
                        String message = job.getString("message");

                        Mytoast.show(context, message);

                        if (mySwitchListener != null) {
                            if (code == 0) {
                                mySwitchListener.queding(0);
                            } else {
                                mySwitchListener.quxiao();
                            }
                        }

                    } catch (Exception e) {
                        // A missing code or message throws before the listener is reached, so no
                        // callback is made.
                        e.printStackTrace();
                    }


                }
            }

        });

        allScenetools.setErrorListener(new MYhttptools.ErrorListener() {

            @Override
            public void Error(Object object, int CODE) {
                if (mySwitchListener != null)
                    mySwitchListener.quxiao();

            }
        });

        allScenetools.setIsshowBOX(false);
        allScenetools.begin();
    }
}

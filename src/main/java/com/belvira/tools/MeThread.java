/*
 * Runs one request to the cloud control server on its own thread and reports the outcome. run
 * checks that mapkey is a supported request kind and builds the address with geturl, which also
 * refreshes the user token and looks up the current room. It then either hands the data bytes to
 * HttpUrlConn as a multipart upload, which reports back through the UploadLinsener callbacks, or
 * sends a form POST and acts on the JSON code in the reply. A config download starts a
 * FileDownloadThread. A config transfer failure goes to on_isokListener through tellFail, and a
 * control failure is shown as a toast. When a control request gets code 15, the same loop logs in,
 * stores the new control token, restores the original key and sends the request again. Clear ends
 * the loop and wipes the request state.
 */
package com.belvira.tools;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belvira.debug.LogFile;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;
import com.belvira.icontrol.jsonentities.JsonArgsTime;
import com.belvira.icontrol.jsonentities.JsonArgsweizhi_Controller;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.icontrol.jsonentities.JsonRequestBaseLong;
import com.belvira.icontrol.jsonentities.JsonResultBase;
import com.belvira.icontrol.network.action.QueryChannelState;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.state.Appstore;
import com.belvira.state.YT;
import com.belvira.tuisong.activity.ShezhiWangguan_Activity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the upload listener only for mapkey 2002, so uploadSucsess replies belong to
 * that kind of request.
 */
public class MeThread  extends Thread implements HttpUrlConn.UploadLinsener{

    public String title;
    /**
     * Supplies toAddr and both passwords for the 2002 upload, and serves as the fallback sender
     * address in tellFail when jsonData is null.
     */
    private Controller controller;
    /**
     * The request being sent; geturl reads its target, password and arguments for most keys, and
     * when it is null geturl takes a separate path for the base URL.
     */
    private JsonRequestBase jsonData;
    /**
     * 0 means the request is still pending; the run loop continues only while it stays 0, and the
     * 2002 branch sets it to 1 to end the loop after one upload.
     */
    private int num;
    /**
     * Receives config transfer failures as serialised JSON and is handed to FileDownloadThread for
     * downloads; every shown caller of tellFail checks it for null first.
     */
    private on_isokListener isokListener;
    /**
     * For 2002 these are the file bytes sent as the multipart part; for 3002 and 4002 geturl
     * parses them as JSON text describing the control command.
     */
    private byte[] data;
    private int MAXNUM = 4;
    private  QueryChannelState channelState;
    /**
     * Selects the request kind; run ignores any value outside its fixed list, and Clear sets it to
     * 0.
     */
    private int mapkey;
    /**
     * Holds the original control key (3002 or 4002) while mapkey is temporarily 1001 for a
     * re-login, so the request can be restored afterwards.
     */
    private int bufmapkey;
    /**
     * Loop guard for run; Clear and uploadSucsess set it to false.
     */
    private boolean isrun = true;
    private String uuid;
    /**
     * Reset to false at the start of every run and set to true on the first code 15, so a control
     * request gets at most one automatic re-login per run.
     */
    private boolean isqidongToken = false;//是否启动获取控制权限
    /**
     * When set, a successful login hands its token here instead of replaying the pending control
     * request.
     */
    private getControlTokenListener tokenListener;
    public Controller getController() {
        return controller;
    }
    public void setController(Controller controller) {
        this.controller = controller;
    }
    public String getUuid() {
        return uuid;
    }
    public void setUuid(String uuid) {
        // Strips every hyphen, so "ab-cd-ef" becomes "abcdef". A null argument throws
        // NullPointerException at contains.
        if (uuid.contains("-"))
        {
            this.uuid = uuid.replace("-", "");
        }else {
            this.uuid = uuid;
        }
    }
    public void setChannelState(QueryChannelState channelState) {
        this.channelState = channelState;
    }

    public JsonRequestBase getJsonData() {
        return jsonData;
    }
    public void setJsonData(JsonRequestBase jsonData) {
        this.jsonData = jsonData;
    }
    public int getMapkey() {
        return mapkey;
    }
    public void setMapkey(int mapkey) {
        this.mapkey = mapkey;
    }
    public byte[] getData() {
        return data;
    }
    public void setData(byte[] data) {
        this.data = data;
    }


    public boolean isIsrun() {
        return isrun;
    }
    public void setIsrun(boolean isrun) {
        this.isrun = isrun;
    }
    public int getNum() {
        return num;
    }
    public void setNum(int num) {
        this.num = num;
    }
    public void setIsokListener(on_isokListener isokListener) {
        this.isokListener = isokListener;
    }
    /**
     * Sends the request and, where needed, repeats it once after a re-login. Results are delivered
     * through the listeners, a toast or a download thread, and never through a return value.
     */
    @Override
    public void run() {
        super.run();
        // Cleared on each start so an earlier re-login on this object does not block a new one.
        isqidongToken = false;
        // Any key outside these thirteen returns at once without a request; this includes keys
        // that geturl has switch cases for, such as 1004 to 1010 and 2003 to 2007.
        if (mapkey != 3002 && mapkey != 4002 && mapkey != 3004 && mapkey != 3005 && mapkey != 3003 &&
                mapkey != 1002 && mapkey != 1003 && mapkey != 1012 && mapkey != 1011 && mapkey != 4001 &&
                mapkey != 2001 && mapkey != 2002 && mapkey != 1001) {
            return;
        }
        if (mapkey == 2001 || mapkey == 2002) {
            MAXNUM = 8;
        }
        // The loop repeats only through the continue in finally when isshezhiToken is set; every
        // other pass either breaks with Clear or leaves num non-zero.
        while (isrun && num == 0) {
            // Called inside the try, so an exception from it ends the pass through finally. It
            // runs on every pass, also for 2002, where the address is unused; its refresh of
            // Appstore.token is still what the upload sends.
            HttpURLConnection httpConnection = null;
            DataOutputStream os = null;
            // Per pass flag: true means the key was just switched (to login or back to the control
            // request) and the loop must run again.
            boolean isshezhiToken = false;
            try {
                String address = geturl();
                // Upload path: the config bytes go out as a multipart POST with the credentials as
                // form fields, instead of the URL built by geturl.
                if (mapkey == 2002 && num == 0) {
                    HttpUrlConn httpUrlConn = new HttpUrlConn();
                    HashMap<String, String> param = new HashMap<>();
                    // The token is URL-encoded here and then put into the form params map.
                    param.put("tokenId","" + URLEncoder.encode(Appstore.token, "utf-8"));
                    param.put("uId", ""+ uuid);
                    if (controller != null) {
                        param.put("toAddr","" + controller.getAddress());
                        param.put("pwd","" + controller.getConnectPassword());
                        param.put("configpwd","" + controller.getSettingPassword());
                    }
                    HashMap<String, byte[]> fileData = new HashMap<>();
                    fileData.put("fileName",data);
                    httpUrlConn.setUploadlinsener(this);
                    // The server's reply reaches uploadSucsess, because this object was registered
                    // as the listener on the line above.
                    httpUrlConn.getHttpUrlConnInstances("https://api.example/app/controllers/upLoadFileForApp.action", param, fileData, new ConfigParamters(true,true,false,"POST"));
                    try {
                        // After the pause num becomes 1, so finally neither continues nor calls
                        // Clear, and the while test ends the loop. An interruption here is only
                        // printed, and num is still incremented.
                        sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    num++;
                } else {
                    //日志中不记录参数（含密码和令牌）
                    String logAddress = address.split("\\?")[0];
                    YT.L(logAddress);
                    LogFile.tologfile2(logAddress, 3);
                    URL url = new URL(address);
                    httpConnection = (HttpURLConnection) url.openConnection();
                    // 设置连接超时为5秒
                    httpConnection.setConnectTimeout(5000);
                    // The connection waits up to 5 s to connect and 3 s to read; a timeout throws
                    // into the catch below, and for 2001/2002 that is reported through tellFail.
                    httpConnection.setReadTimeout(3000);
                    httpConnection.setRequestMethod("POST");
                    httpConnection.setDoOutput(true);
                    httpConnection.setUseCaches(false);
                    httpConnection.setInstanceFollowRedirects(true);
                    // The body carries the token plus the query string. For example, address
                    // "…/getControllerTime.action?toAddr=A&pwd=P&uId=U" with token T gives the
                    // body "token=T&toAddr=A&pwd=P&uId=U", while the same query also stays in the
                    // URL.
                    String token = "token=" + URLEncoder.encode(Appstore.token, "utf-8");
                    if (address.contains("?")) {
                        String[] strings = address.split("\\?");
                        // If the query itself contains another '?', split yields more than two
                        // parts and the body holds only the token.
                        if (strings.length == 2) {
                            token = token + "&" + strings[1];
                        }
                    }
                    httpConnection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");

                     os = new DataOutputStream(httpConnection.getOutputStream());
                    os.writeBytes(token);
                    httpConnection.connect();
                    // getResponseCode blocks until the server answers, using the timeouts set
                    // above.
                    int responseCode = httpConnection.getResponseCode();
                    YT.L("" + responseCode);
                    LogFile.tologfile2("" + responseCode, 3);
                    // Any status other than 200 skips parsing; with num still 0, finally clears
                    // the thread, so the request is not retried.
                    if (responseCode == 200) {
                        // 从输入流获取到网站返回的数据
                        InputStream is = httpConnection.getInputStream();
                        byte[] b = new byte[1024];
                        int len = 0;
                        StringBuffer sb = new StringBuffer();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        while ((len = is.read(b)) != -1) {
                            bos.write(b, 0, len);
                        }
                        // The bytes are decoded with the platform default charset.
                        sb.append(new String(bos.toByteArray()));
                        // An empty reply is neither logged nor parsed.
                        if (!commonTool.getIsNull(sb.toString())) {
                            //登录返回的内容含令牌，不写入日志
                            if (mapkey != 1001) {
                                YT.L(sb.length() + sb.toString());
                                LogFile.tologfile2(sb.length() + sb.toString(), 3);
                            }
                            //解析返回结果
                            JSONObject result = (JSONObject) JSONObject.parse(sb.toString());
                            // The num <= 0 guard and the need for a code field mean that replies
                            // without code are silently dropped before finally clears the thread.
                            if (num <= 0 && result.containsKey("code")) {
                                int code = result.getInteger("code");
                                DebugLog.E_Z((mapkey == 1001) + "===" + isqidongToken);
                                if (code == 0) {
                                    // For 2001, data holds a server-relative path to the config
                                    // file. getdownload must run before Clear, because it reads
                                    // jsonData and isokListener, and Clear nulls jsonData.
                                    if (mapkey == 2001) {
                                        if (result.containsKey("data")) {
                                            String dataimem = result.getString("data");
                                            if (dataimem != null) {
                                                getdownload(dataimem);
                                                Clear();
                                            }
                                        }
                                    } else {
                                        // A login only acts on its token when it was started by a
                                        // code 15 re-login or when a token listener waits for it.
                                        // A plain 1001 run with neither does nothing and is
                                        // cleared.
                                        if (mapkey == 1001 && (isqidongToken||tokenListener!=null)) {
                                            if (result.containsKey("data")) {
                                                JSONObject dataobj = result.getJSONObject("data");
                                                if (dataobj.containsKey("token")) {
                                                    String token1 = dataobj.getString("token");
                                                    Context context = YtlAppliction.getInstance().getApplicationContext();
                                                    DebugLog.E_Z("context==" + context);
                                                    // If there is no application context, the token is
                                                    // neither stored nor passed on, and the thread is
                                                    // cleared in finally.
                                                    if (context != null) {
                                                        // Stored under "Controltoken", which geturl prefers
                                                        // over the user token when building 3002/4002
                                                        // addresses, so the replayed request carries the new
                                                        // control permission.
                                                        SharedPreferencesTool.putString(context,"Controltoken",token1);
                                                        //启动任务
                                                        if (tokenListener!=null){
                                                            tokenListener.getToken(token1);
                                                        }else {
                                                            // Restores the original control key and keeps num at
                                                            // 0. The continue in finally then repeats the pass,
                                                            // and geturl rebuilds the address with the stored
                                                            // control token.
                                                            num = 0;
                                                            mapkey = bufmapkey;
                                                            isshezhiToken = true;
                                                        }
                                                    }
                                                }else {
                                                    // A successful login without a token still answers a
                                                    // waiting listener, with an empty string.
                                                    if (tokenListener!=null){
                                                        tokenListener.getToken("");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (mapkey == 2001 || mapkey == 2002) {
                                    //配置文件传输失败
                                    if (isokListener != null) {
                                        // tellFail has to run before Clear, because it reads
                                        // mapkey and jsonData for request_id and from, and Clear
                                        // resets them to 0 and null.
                                        tellFail(result.getString("message"));
                                        Clear();
                                    }
                                } else if (mapkey == 3002 || mapkey == 4002) {
                                    //处理控制失败信息
                                    if (code == 15) {
                                        DebugLog.E_Z("===token过期===");
                                    }
                                    // The first code 15 turns this pass into a login (mapkey 1001)
                                    // and saves the key in bufmapkey. A second code 15 after that
                                    // login falls to the toast branch, because isqidongToken is
                                    // now true.
                                    if (code == 15 && !isqidongToken) {
                                        num = 0;
                                        bufmapkey = mapkey;
                                        mapkey = 1001;
                                        isshezhiToken = true;
                                        isqidongToken = true;
                                    } else {
                                        String message = result.getString("message");
                                        // Code 11 replaces the server's message with a local one
                                        // that asks the user to upload the config file.
                                        if (code == 11) {
                                            message = "数据异常，请上传配置文件后重试";
                                        }
                                        Context context = YtlAppliction.getInstance().getApplicationContext();
                                        // Without a context there is no toast, and Clear is not
                                        // called here, but finally still clears the thread since
                                        // num is 0.
                                        if (context != null) {
                                            jichuActivity.showToast(context, message);
                                            Clear();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        YT.L("网络异常" + responseCode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if ((mapkey == 2001 || mapkey == 2002) && isokListener != null) {
                    tellFail(e.toString());
                }
            } finally {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //需要重新获取令牌时再次请求，否则请求结束
                if (isshezhiToken) {
                    continue;
                }
                // num is still 0 after every non-upload pass that did not set isshezhiToken, so
                // this is where such runs end.
                if (num == 0) {
                    Clear();
                    break;
                }
            }
        }
    }

    /**
     * Builds a failure result with code 100, the message as data and the current mapkey as
     * request_id, and passes it to the listener as {"result":{…}} JSON bytes in the default
     * charset. The sender is jsonData's target if present, else the controller address, else the
     * thread name.
     */
    private void tellFail(String message) {
        String from = getName();
        if (jsonData != null) {
            from = jsonData.getTo();
        } else if (controller != null) {
            from = controller.getAddress();
        }
        JsonResultBase jsonresult = new JsonResultBase();
        jsonresult.setCode(100);//自定义成功与失败代码
        jsonresult.setData(message);
        jsonresult.setRequest_id(mapkey);
        jsonresult.setFrom(from);
        Map<String, Object> map = new HashMap<>();
        map.put("result", jsonresult);
        isokListener.is_ok(new JSONObject(map).toJSONString().getBytes(), from);
    }

    /**
     * Resolves the server-relative path against the fixed app base URL. A malformed result throws
     * MalformedURLException into run's catch, which reports it for 2001.
     */
    private void getdownload(String data) throws MalformedURLException {

        URL url = new URL("https://api.example/app/"+data);
        FileDownloadThread fileDownloadThread = new FileDownloadThread(url);
        fileDownloadThread.setIsokListener(isokListener);
        if (jsonData!=null){
            // The download thread gets the controller address only when jsonData is still set,
            // which is why run calls this before Clear.
            fileDownloadThread.controlleradd = jsonData.getTo();
        }
        fileDownloadThread.start();
    }
    /**
     * Resets the request state and sets isrun to false, so the run loop stops at its next check.
     * Callers must read jsonData, mapkey or data before calling it.
     */
    public void Clear()
    {
        num = 0;
        isrun = false;
        data = null;
        title = null;
        jsonData = null;
        mapkey = 0;
        // Sets this thread's interrupt flag, so a pending or later sleep in the upload branch
        // throws InterruptedException.
        interrupt();
        System.runFinalization();
        System.gc();
    }

    /**
     * Builds the full request address as base URL plus path and query. Along the way it refreshes
     * Appstore.token from storage and finds the house id of the default project's room. Exceptions
     * from GET_F or from the casts in the switch propagate to run.
     */
    @SuppressLint("SimpleDateFormat")
    public String geturl()
    {
        String url = "receiveMsg/receiveMsg.action";
        Context activity = YtlAppliction.getInstance().getApplicationContext();
        fangjian fangjian = null;
        if (activity != null) {
            fangjian = GET_F(activity);
            Appstore.token = MYhttptools.getMtoken(activity);
        }
        // "0" is sent as the house id when there is no context or no room.
        String hositid = "0";
        if (fangjian != null) {
            hositid = fangjian.getHouseid();
        }
        // The data-based control address built here survives only when the switch does not
        // overwrite it. That is the case for 4002 and for any request with null jsonData, because
        // case 3002 rebuilds url from jsonData.
        if (mapkey == 3002|| mapkey == 4002) {
            //获取用户的token
            String token = Appstore.token;
            //获取是否已经获得权限
            if (activity != null) {
                // A stored control token from an earlier re-login takes priority over the user
                // token.
                String controltoken = SharedPreferencesTool.getString(activity, "Controltoken", "");
                if (!StringTool.getIsNull(controltoken)){
                    token = controltoken;
                }
            }
            url = "developers/deviceControl.action?token="
                    + token
                    + "&houseid="
                    + hositid;
            //获取控制类型
            if (data != null) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(new String(data));
                    String status = jsonObject.getString("status");
                    String addr = jsonObject.getString("addr");
                    //检查是否存在通道
                    String channelstr = jsonObject.getString("channel");
                    if (!StringTool.getIsNull(channelstr)) {
                        // The channel arrives as a hex string. "0A" becomes 10 and adds
                        // "&channel=10", while "01" becomes 1 and is left out, since only channels
                        // above 1 are sent.
                        int channel = Integer.parseInt(channelstr, 16);
                        if (channel > 1) {
                            url = url + "&channel=" + channel;
                        }
                    }
                    int deviceid = 0;
                    int type = 0;
                    if (activity != null && addr != null) {
                        ChannelManager m_CM = new ChannelManager();
                        Channel channel = m_CM.GetChannel(addr);
                        deviceid = channel.getChannelId();
                        ChannelType.isWenkong(channel.getChannelType());
                    }
                    // 控制分组
                    if (mapkey == 4002 ) {
                        type = 6;
                        JSONObject request = jsonObject.getJSONObject("request");
                        JSONObject arguments = request.getJSONObject("arguments");
                        DebugLog.E_Z("arguments==" + arguments);
                        String addr1 = arguments.getString("addr");
                        status = arguments.getString("state");
                        ChannelGroupManager groupManager = new ChannelGroupManager();
                        deviceid = groupManager.GetChannelGroupbyaddr(addr1).getChannelGroupId();
                    }
                    url = url + "&type=" + type;
                    url = url + "&deviceid=" + deviceid + "&status=" + status;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Without jsonData the switch below is skipped, except for a login. The base comes from
        // ShezhiWangguan_Activity.UrlType when set, otherwise from TiaoshiFuwuqiUtil, and url is
        // either the deviceControl one built above or the receiveMsg default.
        if (jsonData == null && mapkey != 1001) {
            if (!StringTool.getIsNull(ShezhiWangguan_Activity.UrlType)){
                return ShezhiWangguan_Activity.UrlType + url;
            }
            TiaoshiFuwuqiUtil.getFuwuqiURL(activity);
            return TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() + url;
        }
        // Keys that this switch has no case for, such as 4002, keep the url built above.
        switch (mapkey)
        {
            case 1001:
                //登录
                String phone = SharedPreferencesTool.getString(activity,"phone2","");
                String password = SharedPreferencesTool.getString(activity, "password2", "");
                int type = ConfigManager.GetFuwuqiFlag();
                // Flag value 1 switches to the second pair of stored credentials.
                if (type == 1) {
                    phone = SharedPreferencesTool.getString(activity,"phone_jikong","");
                    password = SharedPreferencesTool.getString(activity, "password_jikong", "");
                }
                try {
                    // Encoding keeps characters such as '&' or '+' in the credentials from
                    // breaking the query.
                    phone = URLEncoder.encode(phone, "utf-8");
                    password = URLEncoder.encode(password, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                url = "admin/developers/login.action?phone="
                        + phone
                        + "&password="
                        + password;
                break;
            case 1002:
                //获取控制器时间
                url = "controllers/getControllerTime.action?toAddr="
                        + jsonData.getTo()
                        + "&pwd="
                        + jsonData.getPassword()
                        +"&uId="
                        + uuid;
                break;
            case 1003:
                //设置控制器时间
                url = "controllers/setControllerTime.action?toAddr="
                        + jsonData.getTo()
                        + "&pwd="
                        + jsonData.getPassword()
                        +"&uId="
                        + uuid;
                url = url + "&cfgpwd=" + jsonData.getConf_pwd();
                Object arguments = jsonData.getArguments();
                if (arguments != null) {
                    // jsonData's arguments must be a JsonArgsTime here, or the cast throws.
                    JsonArgsTime jsonArgsTime = (JsonArgsTime) arguments;
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months start at 0, so month 3 becomes index 2. The five-argument
                    // set leaves the seconds as they were in getInstance, so the formatted time
                    // carries the current seconds.
                    calendar.set(jsonArgsTime.getYear(), jsonArgsTime.getMonth() - 1,
                            jsonArgsTime.getDay(), jsonArgsTime.getHour(), jsonArgsTime.getMinute());
                    url = url + "&setTime=" + new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss")
                            .format(calendar.getTime());
                }
                break;
            // The empty cases leave url at the receiveMsg default.
            case 1004:
                break;
            case 1005:
                break;
            case 1006:
                break;
            case 1007:
                break;
            case 1008:
                break;
            case 1009:
                break;
            case 1010:
                break;
            case 1011:
                // 获取当前位置经纬度等信息
                url = "controllers/getweizhiController.action?toAddr="
                        + jsonData.getTo()
                        + "&pwd="
                        + jsonData.getPassword()
                        +"&uId="
                        + uuid;
                break;
            case 1012:
                //设置当前位置经纬度等信息
                url = "controllers/setweizhiController.action?toAddr="
                        + jsonData.getTo()
                        + "&pwd="
                        + jsonData.getPassword()
                        +"&uId="
                        + uuid;
                Object arguments1 = jsonData.getArguments();
                if (arguments1 != null) {
                    // The location fields are appended without URL encoding.
                    JsonArgsweizhi_Controller jsonArgsTime = (JsonArgsweizhi_Controller) arguments1;
                    url = url + "&country=" + jsonArgsTime.getCountry()
                            + "&province=" + jsonArgsTime.getProvince()
                            + "&city=" + jsonArgsTime.getCity()
                            + "&longitude=" + jsonArgsTime.getLongitude()
                            + "&latitude=" + jsonArgsTime.getLatitude()
                            + "&timezone=" + jsonArgsTime.getTimezone();
                }
                break;
            case 2001:
                //下载配置文件
                url = "controllers/downloadConfigFile.action?toAddr="
                        + jsonData.getTo()
                        + "&pwd="
                        + jsonData.getPassword()
                        +"&uId="
                        + uuid;
                break;
            case 2002:
                //上传配置文件
                url = "controllers/uploadConfigFile.action?toAddr="
                        + jsonData.getTo()
                        + "&pwd="
                        + jsonData.getPassword()
                        +"&uId="
                        + uuid;
                // For 2002, jsonData must be a JsonRequestBaseLong, or the cast throws
                // ClassCastException out of geturl into run's catch, which reports it through
                // tellFail.
                JsonRequestBaseLong jsonData1 = (JsonRequestBaseLong) jsonData;
                try {
                    url = url + "&configpwd=" + jsonData1.getConf_pwd()
                            + "&packageIndex=" + jsonData1.getPacket_num()
                            + "&packageCount=" + jsonData1.getPacket_count()
                            +"&datastr=" + URLEncoder.encode(jsonData1.getArguments().toString(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 2003:
                break;
            case 2004:
                break;
            case 2005:
                break;
            case 2006:
                break;
            case 2007:
                break;
            case 3002:
                //获取用户的token
                String token = Appstore.token;
                //获取是否已经获得权限
                if (activity != null) {
                    String controltoken = SharedPreferencesTool.getString(activity, "Controltoken", "");
                    if (!StringTool.getIsNull(controltoken)){
                        token = controltoken;
                    }
                }
                // This replaces any deviceControl url built from data earlier, so for 3002 with
                // jsonData set only its arguments list matters.
                url = "developers/deviceControl.action?type=0&token="
                        +token
                        + "&houseid="
                        + hositid;
                //发送控制请求
                List<JsonArgsChannelState> argument = (List<JsonArgsChannelState>) jsonData.getArguments();
                // Only the first entry of the list is sent. With an empty list the address carries
                // no deviceid or status.
                if (argument != null) {
                    if (argument.size() > 0) {
                        int ajaxdata = argument.get(0).getId();
                        if (argument.get(0).getChannel() > 1) {
                            url = url + "&channel=" + argument.get(0).getChannel();
                        }
                        DebugLog.E_Z("id==00==" + ajaxdata);
                        url = url + "&deviceid="
                                + ajaxdata
                                + "&status=" + argument.get(0).getState();
                    }
                }
                break;
            case 3003:
                //场景开关
                String address = "scenes/scenesSwitchs.action?toAddr="
                        + jsonData.getTo()
                        + "&pwd="
                        + jsonData.getPassword()
                        +"&uId="
                        + uuid;
                // The arguments must be a non-null Integer, because the cast unboxes it.
                int argument1 = (int) jsonData.getArguments();
                url = address + "&sceneId=" + argument1;
                break;
            case 3004:
                //区域开关
                url = "areas/areasSwitchs.action?toAddr="
                        + jsonData.getTo()
                        + "&pwd="
                        + jsonData.getPassword();
                Object arguments2 = jsonData.getArguments();
                // uId is appended only together with the arguments. Without them the address has
                // just toAddr and pwd.
                if (arguments2 != null) {
                    JsonArgsChannelState arg = (JsonArgsChannelState) arguments2;
                    url = url + "&areaid="
                            + arg.getId()
                            + "&state="
                            + arg.getState()
                            +"&uId="
                            + uuid;
                }
                break;
            case 3005:
                //执行器分组
                url = "actuatorGroups/groupSwitchs.action?toAddr="
                        + jsonData.getTo()
                        + "&pwd="
                        + jsonData.getPassword();
                Object arguments3 = jsonData.getArguments();
                if (arguments3 != null) {
                    JsonArgsChannelState arg = (JsonArgsChannelState) arguments3;
                    url = url + "&channelGroupId="
                            + arg.getId()
                            + "&state="
                            + arg.getState()
                            +"&uId="
                            + uuid;
                }
                break;
            case 4001:
                //查询通道状态
                url = "actuators/getChannelState.action?toAddr="
                        + jsonData.getTo()
                        + "&pwd="
                        + jsonData.getPassword()
                        +"&uId="
                        + uuid;
                break;
        }
        // Requests that reach the switch use the SetBitURL base rather than UrlType or the
        // TiaoshiFuwuqiUtil top URL.
        String address = TiaoshiFuwuqiUtil.SetBitURL(activity);
        DebugLog.E_Z("url---" + address + url.split("\\?")[0]);
        return address+url;
    }


    @Override
    public void uploading(double progress) {

    }

    /**
     * Handles the server reply to the 2002 multipart upload. Code 0 needs no further action. Any
     * other code is reported through tellFail and then cleared, or with no listener it only stops
     * the loop.
     */
    @Override
    public void uploadSucsess(String str) {
        YT.L(str.length() + str.toString());
        JSONObject result = (JSONObject) JSONObject.parse(str.toString());
        if (result.containsKey("code")) {
            int code = result.getInteger("code");
            if (code == 0) {
            } else {
                //上传配置失败
                if (isokListener != null) {
                    tellFail(result.getString("message"));
                    Clear();
                }else {
                    isrun = false;
                }
            }
        }
    }

    @Override
    public void uploadFail(int code, String mse) {

    }

    /**
     * Receives the serialised result JSON and the controller address it concerns, both from
     * tellFail and from the download thread it is handed to.
     */
    public interface on_isokListener
    {
        void is_ok(byte[] data, String from);
    }
    /**
     * Returns the room of the default project when its room id is set and that room exists with a
     * non-zero id, and otherwise null. A non-numeric room id throws NumberFormatException to the
     * caller.
     */
    public fangjian GET_F(Context activity) {

        XiangmuManager m_xmm = new XiangmuManager();
        FangjianManager m_fm = new FangjianManager();
        //获取默认项目中房间的id
        xiangmu list = m_xmm.select_ByDefault();
        String fangjianid = "0";
        fangjian fangjian = null;
        if (!commonTool.getIsNull(list.getFangjianid())) {
            fangjianid = list.getFangjianid();
            fangjian = m_fm.select_entity(Integer.parseInt(fangjianid));
        } else {
            DebugLog.E_Z("QieHuan_Util GET_F() null");
        }
        // A room with id 0 is treated the same as a missing one.
        if (fangjian != null && fangjian.getId() != 0) {
            return fangjian;
        }
        return null;
    }

    public void setTokenListener(getControlTokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    /**
     * Gets the control token after a successful login, or an empty string when the reply's data
     * has no token.
     */
    public interface getControlTokenListener{
        void getToken(String token);
    }

}

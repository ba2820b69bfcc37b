/*
 * Login form inside a FrameLayout: it fills in stored credentials, checks the input and sends it
 * to the server's mobileuser/login.action endpoint. Clicking the login text trims both fields and,
 * if neither is empty, calls denglu_JS. Its response callback stores the token, user id and
 * project settings, then reports to the TishiClickListener through quedingClick: 0 for success, 1
 * when the account lacks the current project, 2 for a non-zero code or a JSON error. The cancel
 * control only forwards to quxiaoClick. The remember checkbox follows whether the password is
 * empty until the user clicks it, and with setShengchanFlag(true) a successful login skips the
 * project check.
 */
package com.belvira.view;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.SmartSwitchHuanjingCanshu;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.ui.Mytoast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DengluView extends FrameLayout implements View.OnClickListener {
    private Context context;
    /**
     * Receives results. Every callback site checks it for null, so with no listener set the
     * results are simply not reported.
     */
    private TishiClickListener tishiClickListener;
    private EditText passEditView;

    private EditText usernameEditView;
    private CheckBox jizhu_CB;
    private XiangmuManager xiangmuManager;
    /**
     * Becomes true the first time the checkbox is clicked and never resets; until then the
     * password watcher drives the checkbox.
     */
    boolean isShoudongXiugai=false;
    /**
     * When true, a successful login only saves credentials and reports 0, skipping the project
     * lookup.
     */
    private boolean isShengchanFlag=false;
    public DengluView(@NonNull Context context) {
        super(context);
        this.context=context;
        init(context);
    }

    /**
     * Order matters: initview must find the views before initdata fills them and initclick
     * attaches listeners. Because the watcher is attached after initdata, the filled-in password
     * does not pass through it.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_denglu,this);
        initview();
        initdata();
        initclick();
    }

    private void initclick() {
        findViewById(R.id.denglu_TV).setOnClickListener(this);
        findViewById(R.id.quxiao).setOnClickListener(this);
        passEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, typing a first character ticks the box and deleting back to empty
                // unticks it.
                if(!isShoudongXiugai){
                    jizhu_CB.setChecked(editable.length()>0);
                }
            }
        });
        jizhu_CB.setOnClickListener(this);

    }

    /**
     * Uses the ordinary stored credentials, or the separate phone_jikong and password_jikong pair
     * when GetFuwuqiFlag() is 1. A stored password also ticks the checkbox.
     */
    private void initdata() {
        String phone = SharedPreferencesTool.getString(context, "phone2", "");//用户名
        String password = SharedPreferencesTool.getString(context, "password2", "");
        if(ConfigManager.GetFuwuqiFlag()==1){//集控服务器
            phone = SharedPreferencesTool.getString(context, "phone_jikong", "");//集控用户名
            password = SharedPreferencesTool.getString(context, "password_jikong", "");
        }

        if (!commonTool.getIsNull(phone)) {
            usernameEditView.setText(phone + "");
        }
        if (!commonTool.getIsNull(password)) {
            passEditView.setText(password + "");
            jizhu_CB.setChecked(true);
        }
    }

    private void initview() {
        passEditView = (EditText) findViewById(R.id.passEditView);

        usernameEditView = (EditText) findViewById(R.id.usernameEditView);

        jizhu_CB = (CheckBox) findViewById(R.id.jizhu_CB);
        xiangmuManager = new XiangmuManager();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only records that the user changed the box; the CheckBox itself toggles its checked
        // state.
        if (id == R.id.jizhu_CB) {
            isShoudongXiugai=true;
        } else if (id == R.id.quxiao) {
            if(tishiClickListener!=null){
                tishiClickListener.quxiaoClick();
            }
        } else if (id == R.id.denglu_TV) {
            // Both values are trimmed before the empty checks and before sending, so surrounding
            // spaces are never sent.
            String username = usernameEditView.getText().toString().trim();
            String pass = passEditView.getText().toString().trim();

            if (commonTool.getIsNull(username)) {
                Mytoast.show(context, context.getString(R.string.user_name_null));
                return;
            }
            if (commonTool.getIsNull(pass)) {
                Mytoast.show(context, context.getString(R.string.input_password_title));
                return;
            }
            denglu_JS(username, pass);
        }

    }

    public void setShengchanFlag(boolean b) {
           isShengchanFlag=b;
    }

    /**
     * Saves the checkbox state as isCheck before sending. Username and password go URL-encoded in
     * the query string, so a password a&b is sent as a%26b and cannot split the parameters. The
     * response is handled in the callback registered before begin() starts the request.
     */
    private void denglu_JS(String username, String password) {
        SharedPreferencesTool.putBoolean(context, "isCheck", jizhu_CB.isChecked());
        String url = TiaoshiFuwuqiUtil.getFuwuqiURL(context)  +"mobileuser/login.action?phone="
                + Uri.encode(username) +"&password="+ Uri.encode(password);

        MYhttptools yhttptools=new MYhttptools(context,url);
        yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
            @Override
            public void onResponse(JSONObject response, MYProgrssDialog myProgrssDialog) {
                try {
                    DebugLog.E_Z("-response-" + response);
                    int result = response.getInt("code");
                    // Code 0 means success; any other code shows the server message and reports 2.
                    if (result == 0) {
                        // On this path credentials are saved whether or not the box is ticked.
                        if(isShengchanFlag){
                            SharedPreferencesTool.putString(context, "phone2", username);
                            SharedPreferencesTool.putString(context, "password2", password);
                            if(ConfigManager.GetFuwuqiFlag()==1){//集控服务器
                                SharedPreferencesTool.putString(context, "phone_jikong", username);//集控用户名
                                SharedPreferencesTool.putString(context, "password_jikong", password);
                            }
                            if(tishiClickListener!=null){
                                tishiClickListener.quedingClick(0);
                            }
                            return;
                        }
                        // The project to match is the default project's id from XiangmuManager, or
                        // this stored projectId when that id is empty. For example, an empty
                        // default id and a stored projectId of 12 make the project with projectid
                        // 12 match.
                        String projeectId = SharedPreferencesTool.getString(context, "projectId", "");//项目id 用来显示
                        xiangmu entity = xiangmuManager.select_ByDefault();
                        exitm exitm_entity = null;
                        JSONObject jSONObject = response.getJSONObject("data");
                        String userid = jSONObject.getString("userid");
                        String token = jSONObject.getString("token");
                        // getJSONArray throws a JSONException when projects is missing or not an
                        // array. That lands in the catch block and reports 2.
                        JSONArray jsonArray = jSONObject.getJSONArray("projects");
                        // 检查该账号是否有当前项目的权限
                        boolean presentFlag = false;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Builds one exitm per project; optional fields are set only
                                    // when the key is present and not null.
                                    exitm exitm_entityw = new exitm();
                                    JSONObject jSONObject2 = jsonArray.getJSONObject(i);
                                    exitm_entityw.name = jSONObject2.getString("projectname");
                                    exitm_entityw.ID = "" + jSONObject2.getInt("projectid");

                                    if (!jSONObject2.isNull("token")) {
                                        exitm_entityw.token = jSONObject2.getString("token");
                                    }
                                    // Projects without projectversion are treated as version
                                    // string 4.
                                    if (!jSONObject2.isNull("projectversion")) {//app协议

													exitm_entityw= StringTool.getexitmVer(jSONObject2.getString("projectversion"), exitm_entityw);
                                    } else {
                                        exitm_entityw= StringTool.getexitmVer("4", exitm_entityw);//app协议
                                    }

                                    if (!jSONObject2.isNull("killflag")) {
                                        exitm_entityw.killflag = jSONObject2.getInt("killflag");

                                    }
                                    if (!jSONObject2.isNull("powerflag")) {
                                        exitm_entityw.powerflag = jSONObject2.getInt("powerflag");

                                    }
                                    if (!jSONObject2.isNull("topic")){
                                        exitm_entityw.EanTopic = jSONObject2.getString("topic");

                                    }
                                    if (!jSONObject2.isNull("eanflag")){
                                        // isEan is set to true only when eanflag reads 1, and to
                                        // false for any other value.
                                        exitm_entityw.isEan ="1".equalsIgnoreCase(jSONObject2.getString("eanflag"));
                                    }
                                    if (!jSONObject2.isNull("focusflag")) {
                                        exitm_entityw.focusflag= jSONObject2.getInt("focusflag");

                                    }
                                    String xiangmuidString=projeectId;
                                    if(!StringTool.getIsNull(entity.getProjectId())){
                                        xiangmuidString=entity.getProjectId();
                                    }

                                    // The first matching project wins; the loop stops there and
                                    // later projects are not parsed.
                                    if (exitm_entityw.ID != null&&exitm_entityw.ID.equalsIgnoreCase(xiangmuidString)) {
                                        presentFlag = true;
                                        exitm_entity = exitm_entityw;
                                        break;
                                    }
                                }
                            }
                        }



                        if (presentFlag) {
                            // Credentials are remembered only when the box is ticked, but the
                            // token and userid below are always stored.
                            if (jizhu_CB.isChecked()) {
                                SharedPreferencesTool.putString(context, "phone2", username);
                                SharedPreferencesTool.putString(context, "password2", password);

                            }
                            // May be replaced below by the matched project's own token when it has
                            // one.
                            SharedPreferencesTool.putString(context, "token", token);
                            SharedPreferencesTool.putString(context, "userid", userid);
                            if (exitm_entity != null) {
                                if (!StringTool.getIsNull(exitm_entity.ID)) {
                                    SharedPreferencesTool.putString(context, "projectId", exitm_entity.ID);
                                }
                                // Copies the matched project's settings into ConfigManager. An
                                // empty fubanben clears the sub-version, and the jikong flag is
                                // false only when GetFuwuqiFlag() is 0.
                                SharedPreferencesTool.putBoolean(context,"TISHIZENGQIANGXINGQIYE",false);
                                ConfigManager.UpdataAPPVersion(""+ exitm_entity.Version);
                                ConfigManager.UpdataKillflag(""+exitm_entity.killflag);
										    	ConfigManager.UpdataPowerflag(""+exitm_entity.powerflag);
												if(!StringTool.getIsNull(exitm_entity.EanTopic)){
													 ConfigManager.UpdataEanTopic(""+exitm_entity.EanTopic);
												}
                                                ConfigManager.UpdataisEan(exitm_entity.isEan);
												if(StringTool.getIsNull(exitm_entity. fubanben)){
													ConfigManager.UpdataAPPFuVersion("");
												}else{
													ConfigManager.UpdataAPPFuVersion(""+exitm_entity. fubanben);
												}
										    	
										    	 //集控协议
										    	if(ConfigManager.GetFuwuqiFlag()==0){
										    		ConfigManager.UpdataisJikong(false);
										    	}else{
										    		ConfigManager.UpdataisJikong(true);
										    	}
										    	SmartSwitchHuanjingCanshu.setHuanjingCanshu(context);
                                // A project-specific token takes precedence over the account-level
                                // token saved above.
                                if (!StringTool.getIsNull(exitm_entity.token)) {
                                    SharedPreferencesTool.putString(context, "token", exitm_entity.token);
                                }

                            }
                            jichuActivity.showToast(context,response.getString("message"));

                            if(tishiClickListener!=null){
                                tishiClickListener.quedingClick(0);
                            }

                        } else {
                            // The message language follows YuyanUtil.GetIsZhong, and the message
                            // names the default project.
                            String tishi="";
                            if (YuyanUtil.GetIsZhong(context)) {
                                tishi = "对不起，该账号没有“"+entity.getName()+"”的使用权限，请重试。";
                            } else {
                                tishi = "Sorry, the account does not have permission to use the item "+entity.getName()+". Please try again.";
                            }
                            jichuActivity.showToast(context,tishi);
                            if(tishiClickListener!=null){
                                tishiClickListener.quedingClick(1);
                            }

                        }
                    } else {
                        jichuActivity.showToast(context,response.getString("message") );
                        if(tishiClickListener!=null){
                            tishiClickListener.quedingClick(2);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed or incomplete responses end here and report 2, the same code as a
                    // server error.
                    e.printStackTrace();
                    if(tishiClickListener!=null){
                        tishiClickListener.quedingClick(2);
                    }
                }
            }
        });
        yhttptools.begin();


    }

    /**
     * Replaces any earlier listener. It may be set at any time after construction, since callbacks
     * read the field when they fire.
     */
    public void setTishiClickListener(TishiClickListener tishiClickListener){
        this.tishiClickListener=tishiClickListener;
    }
}

/*
 * Shows the cloud template list for the project id saved in shared preferences and lets the user
 * act on a template or submit a new one. Construction inflates the layout, then iniView binds
 * views and builds mubanUtil, initData wires the adapter to the shared list and starts the fetch,
 * and initClick attaches listeners. Each step uses views or objects the one before it made. The
 * flag value is set only by the two-argument constructor, before init runs, and it picks the mode.
 * In mode 0 row clicks reach mubanUtil.showTishi. In mode 1 a new-name row is shown, and its
 * confirm button leads to mubanUtil.ShangChuan.
 */
package com.belvira.tuisong.uimubanxiangmu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.General;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.MItemClickListener;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.uimubanxiangmu.adapter.MobanYunAdapter;
import com.belvira.tuisong.uimubanxiangmu.entity.Template;
import com.belvira.tuisong.uimubanxiangmu.util.MubanUtil;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云端模板管理
 *
 */
public class MubanXiangmuView extends FrameLayout implements AdapterView.OnItemClickListener, MItemClickListener, View.OnClickListener {
    /**
     * The same instance is handed to the adapter in initData. The fetch appends to it and the
     * click handlers index into it, so list positions line up with adapter rows.
     */
    private List<Template> list;
    private Context context;
    private ListView ListView;
    private MobanYunAdapter adapter;
    private MYhttptools MYhttptools;

    /**
     * Mode switch read by iniView, the adapter and the click handlers. It stays 0 for every
     * constructor except the one taking flag, which must set it before init runs.
     */
    private int flag = 0;
    private MubanUtil mubanUtil;
    private MySwitchListener switchListener;
    private LinearLayout XinjianLL;
    private EditText txtFileName;
    private TextView fileok_queding;

    public MubanXiangmuView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MubanXiangmuView(@NonNull Context context, int flag) {
        super(context);
        this.flag = flag;
        init(context);
    }

    public MubanXiangmuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MubanXiangmuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating into this view is what lets iniView's findViewById calls find the layout's
        // children.
        LayoutInflater.from(context).inflate(R.layout.muban_xiangmu_view, this);
        iniView();
        initData();
        initClick();
    }

    private void initClick() {
        ListView.setOnItemClickListener(this);
        fileok_queding.setOnClickListener(this);
    }

    private void initData() {
        list = new ArrayList<>();
        adapter = new MobanYunAdapter(context, list,flag);
        adapter.setItemClickListener(this);
        ListView.setAdapter(adapter);
        DebugLog.E_Z("flag=="+flag);


        getList();
    }

    /**
     * 获取模板列表
     */
    private void getList() {
        // The request is the server base URL plus the action path: for projectId 12 the suffix is
        // template/GetList.action?projectid=12. A missing saved id falls back to the empty
        // default, which takes the toast-and-return branch, so no request is made.
        String url = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
        String projectId = SharedPreferencesTool.getString(context, "projectId", "");
        if (commonTool.getIsNull(projectId)) {
            jichuActivity.showToast(context, context.getResources().getString(R.string.mei_xiangmu));
            return;
        }
        DebugLog.E_Z("=projectId==" + projectId);
        url += "template/GetList.action?projectid=" + projectId ;

        // A new MYhttptools is made for each call. The reply handler acts only on a non-null JSON
        // object, so a null reply changes nothing on screen.
        MYhttptools = new MYhttptools(context, url);
        MYhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
            @Override
            public void onResponse(JSONObject jsonObj, MYProgrssDialog jindu) {
                if (jsonObj != null) {
                    try {
                        DebugLog.E_Z("==" + jsonObj.toString());
                        int code = jsonObj.getInt("code");
                        // A code of 0 means success; any other code shows the server's message. A
                        // missing key throws, the error is shown, and no entry of this reply is
                        // added to the list.
                        if (code == 0) {
                            JSONArray data = jsonObj.getJSONArray("data");
                            List<Template> parsed = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                Template template = new Template();
                                template.setName(jsonObject.getString("name"));
                                template.setTemplateid(jsonObject.getInt("templateid"));
                                template.setCreatetime(jsonObject.getString("createtime"));
                                template.setUpdatetime(jsonObject.getString("updatetime"));
                                parsed.add(template);
                            }
                            // Entries are appended rather than replacing what is there. getList
                            // runs only from initData, right after the list is created empty.
                            list.addAll(parsed);
                            // The adapter is refreshed once after all entries are parsed.
                            adapter.updata(list);
                        } else {
                            String message = jsonObj.getString("message");
                            Mytoast.show(context, message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // String.valueOf turns a null exception message into the text null, so the
                        // toast still gets a string.
                        Mytoast.show(context, String.valueOf(e.getMessage()));
                    }
                }
            }
        });
        MYhttptools.begin();
    }

    private void iniView() {
        ListView = findViewById(R.id.ListView);
        XinjianLL = findViewById(R.id.XinjianLL);
        txtFileName = findViewById(R.id.txtFileName);
        fileok_queding = findViewById(R.id.fileok_queding);
        // Only mode 1 shows the new-name row. Hiding it in other modes keeps its confirm button,
        // and so JianceXinjian, out of the user's reach.
        if (flag == 1) {
            XinjianLL.setVisibility(VISIBLE);
        } else {
            XinjianLL.setVisibility(GONE);
        }
        mubanUtil = new MubanUtil(context);

        StringTool.setEditTextInhibitInputSpeChat(txtFileName);

    }

    /**
     * Stores the listener and forwards it to mubanUtil, which iniView has already built by the
     * time construction ends.
     */
    public void setSwitchListener(MySwitchListener switchListener) {
        this.switchListener = switchListener;
        if (mubanUtil != null) {
            mubanUtil.setSwitchListener(switchListener);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DebugLog.E_Z("position=" + position);
        // The bounds check drops taps on rows outside the list, and only mode 0 acts on a row tap.
        if (position >= 0 && position < list.size()) {
            if (flag == 0) {
                Template template = list.get(position);
                mubanUtil.showTishi(template, flag);
            }
        }
    }

    @Override
    public void ItemClick(int position, int type) {
        // Type 0 acts only in mode 0 and type 1 only in mode 1; other types do nothing. No bounds
        // check is made here, so position must already be a valid list index.
        switch (type) {
            case 0:
                if (flag == 0) {
                    Template template = list.get(position);
                    mubanUtil.showTishi(template, flag);
                }
                break;
            case 1:
                if (flag == 1) {
                    Template template = list.get(position);
                    mubanUtil.showTishi(template, flag);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fileok_queding) {
            JianceXinjian();
        }
    }


    /**
     * 检测新建文件
     */
    private void JianceXinjian() {
        String name = txtFileName.getText().toString();
        // An empty name stops with a warning before any length check.
        if (StringTool.getIsNull(name)) {
            Mytoast.show(context, context.getResources().getString(R.string.act_area_editnamewarn));
            return;
        }

        // The 30-unit limit applies only when the locale language is Chinese or English; other
        // languages skip it. A name whose GetStringLength is 31 returns with a warning, while one
        // of 30 passes.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if (language.equals(Common.LANGUAGE_ZH)) {
            int length = General.GetStringLength(name);
            if (length > 30) {
                Mytoast.show(context, context.getResources().getString(R.string.act_add_name_length_limit_warning));
                return;
            }
        } else if (language.equals(Common.LANGUAGE_EN)) {
            int length = General.GetStringLength(name);
            if (length > 30) {
                Mytoast.show(context, context.getResources().getString(R.string.act_add_name_length_limit_warning));
                return;
            }
        }

        // Only the name is set on the new template before it is handed to mubanUtil.ShangChuan.
        Template template=new Template();
        template.setName(name);
        mubanUtil.ShangChuan(template);
    }
}

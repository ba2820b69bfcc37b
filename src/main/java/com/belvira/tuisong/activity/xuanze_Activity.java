/*
 * Shows the rooms of the default project whose flag is nonzero and lets the user tick them, either
 * one by one or all at once with the checkbox, and filter them by name. It then uploads the ticked
 * rooms through PiLiang_ShangChuan. initData wraps each fangjian row in a huilu held in the shared
 * list field, and shangchuan gathers the ticked entries. The upload goes either straight to the
 * default project or through a project picker built from the intent's parallel arrays. When the
 * upload finishes, the handler clears the flags of the rooms that succeeded, prunes the list,
 * resyncs the checkbox and reports the outcome. Every deliberate exit sets RESULT_OK, adding
 * file_id when one was passed, and clears iserror; otherwise onDestroy wipes the stored login.
 */
package com.belvira.tuisong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.adapter.Shezhi_Sousuo_Tianjia_adapter;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.xuanzeadapter;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.listener.ShuaxinListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.PiLiang_ShangChuan;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the filter's text watcher, the adapter's item-click listener, the batch-completion
 * listener and the per-room refresh listener, so every callback works on the same list field.
 */
public class xuanze_Activity extends jichuActivity implements View.OnClickListener, TextWatcher, PiLiang_ShangChuan.Piliang_Linsener, Shezhi_Sousuo_Tianjia_adapter.MYClickListener, ShuaxinListener {
    private TitleBarUI titleBarUI;
    private CheckBox checkBox2;
    private EditText sousoukuang_saomiao_EditText;
    private ListView shezhi_saomiao_lv;
    private xuanzeadapter adapter;
    /**
     * Holds only entries still marked new. After an upload it is replaced by a new pruned list
     * rather than edited in place, so the adapter must be handed the new reference each time.
     */
    private ArrayList<huilu> list = null;
    private FangjianManager fangjianManager;
    private MYProgrssDialog progrssDialog;
    /**
     * Filled only on the default-project upload path in shangchuan.
     */
    private String projectId, projectName;
    private XiangmuManager xiangmuManager;
    /**
     * These are parallel arrays read by the same index in shangchuan. When lists and ints are
     * non-empty, Versions, killflags, tokens and topics must be at least as long as lists.
     */
    private String lists[], ints[];
    private int Versions[], killflags[];
    /**
     * A nonzero value makes back skip the pending-rooms check and go straight to the exit
     * confirmation.
     */
    private int type_xuanze;
    private String tokens[];
    private String topics[];
    /**
     * Set to -1 when the extra is absent; any other value is echoed back in the result intent on
     * exit.
     */
    private int file_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before initData, because initData uses the managers and the list view that
        // init creates; click then attaches the listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xuanze_activity);
        init();
        initData();
        click();

    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        // 当前使用项目
        xiangmu currentProject = xiangmuManager.select_ByDefault();
        // Rooms are looked up by the default project's id turned into a string.
        List<fangjian> rooms = fangjianManager.select_xiangmu("" + currentProject.getId());

        for (int i = 0; i < rooms.size(); i++) {

            fangjian room = rooms.get(i);
            huilu bingjian = new huilu();
            bingjian.setName(room.getName());
            bingjian.setDizhi(room.getPath());
            // Any nonzero flag counts as new. For example, rooms with flags 0, 1 and 2 produce
            // three wrappers, but only the last two are kept.
            bingjian.setIsnew(room.getFlag() != 0);
            bingjian.setId(room.getId());
            if (bingjian.isnew()) {
                list.add(bingjian);
            }
        }

        adapter = new xuanzeadapter(list, this);
        adapter.setMYClickListener(this);
        shezhi_saomiao_lv.setAdapter(adapter);

    }

    private void updata_adapter() {

        // The query is trimmed, so a blank box gives "", which every name contains; a blank box
        // therefore shows the whole list.
        String string = sousoukuang_saomiao_EditText.getText().toString().trim();
        ArrayList<huilu> ds = new ArrayList<>();
        for (huilu value : list) {
            if (string == null) {
                continue;
            }
            String name = value.getName();
            if (name != null) {
                if (name.length() >= string.length()) {
                    // The match is case-sensitive, so the query "ki" does not match "Kitchen".
                    boolean contains = name.contains(string);
                    if (contains) {
                        ds.add(value);
                    }
                }
            }
        }
        // Only the adapter sees the filtered subset; list keeps every entry, so select-all and
        // upload still act on rooms hidden by the filter.
        adapter.updata(ds);

    }

    private void init() {
        initTitle();
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        sousoukuang_saomiao_EditText = (EditText) findViewById(R.id.sousoukuang_saomiao_EditText);
        shezhi_saomiao_lv = (ListView) findViewById(R.id.shezhi_saomiao_lv);
        fangjianManager = new FangjianManager();
        xiangmuManager = new XiangmuManager();
        progrssDialog = MYProgrssDialog.createProgrssDialog(this);
        // Reads the extras last, after the views and managers exist.
        initintent();
    }

    private void initintent() {
        Intent intent = getIntent();
        // A missing extra leaves the array null, which shangchuan treats as the default-project
        // case.
        lists = intent.getStringArrayExtra("lists");
        ints = intent.getStringArrayExtra("ints");
        Versions = intent.getIntArrayExtra("Versions");
        killflags = intent.getIntArrayExtra("killflags");
        tokens = intent.getStringArrayExtra("tokens");
        topics = intent.getStringArrayExtra("topics");
        type_xuanze = intent.getIntExtra("type_xuanze", 0);
        file_id = intent.getIntExtra("file_id", -1);
    }

    private void click() {
        checkBox2.setOnClickListener(this);
        sousoukuang_saomiao_EditText.addTextChangedListener(this);
        findViewById(R.id.btn_connect).setOnClickListener(this);
    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
        //设置左边标题
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        // 设置右边标题
        titleBarUI.setRightTextcolor(getResources().getString(R.string.act_main_upload), getResources().getColor(R.color.baise));
        //设置监听
        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                isback();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
                // The right-hand title button is what starts the upload.
                shangchuan();

            }
        });

    }

    // 上传
    private void shangchuan() {
        // Each ticked entry is reloaded from the database by id, so the upload uses the stored
        // room rather than the displayed wrapper.
        List<fangjian> uploadRoomList = new ArrayList<fangjian>();
        for (huilu bingjian : list) {
            if (bingjian.ispitch_on()) {
                // 确定上传
                uploadRoomList.add(fangjianManager.select_entity(bingjian.getId()));
            }
        }
        // When nothing is ticked, a toast is shown and no upload starts.
        if (uploadRoomList.size() == 0) {
            jichuActivity.showToast(this, getResources().getString(R.string.StrXuanzeShangchuanQuyu));
            return;
        }

        // If either lists or ints is null or empty, the upload goes to the default project without
        // asking.
        if (lists == null || lists.length <= 0 || ints == null || ints.length <= 0) {
            projectId = xiangmuManager.select_ByDefault().getProjectId();
            projectName = xiangmuManager.select_ByDefault().getName();
            send(uploadRoomList, projectId, projectName);
        } else {

            // Builds one picker option per project. A non-empty topic marks the option as isEan
            // and stores that topic.
            ArrayList<exitm> exs = new ArrayList<>();
            for (int i = 0; i < lists.length; i++) {
                exitm exitm = new exitm();
                exitm.ID = ints[i];
                exitm.name = lists[i];
                exitm.Version = Versions[i];
                exitm.killflag = killflags[i];
                exitm.token = tokens[i];
                if (!StringTool.getIsNull(topics[i])) {
                    exitm.EanTopic = topics[i];
                    exitm.isEan = true;
                } else {
                    exitm.isEan = false;
                }
                exs.add(exitm);
            }
            // When there is only one project, it is preselected so the user only has to confirm.
            if (exs.size() == 1) {
                exs.get(0).isclick = true;
            }

            show_list(exs, uploadRoomList);
        }

    }

    private void send(List<fangjian> uploadRoomList, String id, String name) {
        // The chosen project id is saved to preferences only when it is non-empty.
        if (!StringTool.getIsNull(id)) {
            SharedPreferencesTool.putString(this, "projectId", id);
        }

        // The progress dialog stays up until the handler dismisses it after the completion message
        // arrives.
        progrssDialog.shows(progrssDialog, getResources().getString(R.string.str_configuration_up), 0, 0);
        progrssDialog.showJindu();

        PiLiang_ShangChuan shangChuan = new PiLiang_ShangChuan(this);
        shangChuan.setDatas(uploadRoomList);
        if (!commonTool.getIsNull(id)) {
            shangChuan.setProjectId(id);
            shangChuan.setProjectName(name);
        }
        // This activity receives both the whole-batch result (piliang_wancheng) and the result for
        // each room (shuaxin).
        shangChuan.setPiliang_Linsener(this);
        shangChuan.setShuaxinListener(this);
        shangChuan.send();

    }

    private void show_list(ArrayList<exitm> exs, List<fangjian> uploadRoomList) {

        ShowView showView = new ShowView(this);
        Showlist showlist = new Showlist(this);
        showlist.setList(exs);
        showlist.setTitle_text(getResources().getString(R.string.ui_xuanzexaingmu));
        showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {

            @Override
            public void queding(Object obj) {
                // A null selection shows a toast and leaves the picker open; a valid one starts
                // the upload with that project's ID and name and then closes the picker.
                exitm checkProMan = (exitm) obj;
                if (checkProMan != null) {
                    send(uploadRoomList, checkProMan.ID, checkProMan.name);

                    if (showView.dlg != null && showView.dlg.isShowing()) {
                        showView.dlg.dismiss();
                    }
                } else {

                    jichuActivity.showToast(xuanze_Activity.this, getResources().getString(R.string.ui_xuanzexaingmu));
                }
            }

            @Override
            public void quxiao() {
                if (showView.dlg != null && showView.dlg.isShowing()) {
                    showView.dlg.dismiss();
                }

            }
        });
        showView.showDialog(showlist);

    }

    @Override
    public void onClick(View arg) {
        switch (arg.getId()) {

            // Ticking the box sets every entry in list, including ones hidden by the current
            // filter, and unticking clears them all.
            case R.id.checkBox2:
                boolean checked = checkBox2.isChecked();
                for (huilu bingjian : list) {
                    bingjian.setIspitch_on(checked);
                }
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Refilters on every keystroke.
        updata_adapter();

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void piliang_wancheng(List<fangjian> Scuess, List<fangjian> shangchuanshibai, List<fangjian> konggee_list) {
        // Packs the three result lists into one array and posts it to the handler, so all list and
        // view updates happen on the handler's thread. The casts need the callers to pass
        // ArrayList instances.
        Message msg = Message.obtain();
        msg.what = 0xdddd;
        ArrayList[] temp = new ArrayList[3];
        temp[0] = (ArrayList) Scuess;
        temp[1] = (ArrayList) shangchuanshibai;
        temp[2] = (ArrayList) konggee_list;

        msg.obj = temp;
        handler.sendMessage(msg);

    }

    /**
     * Created when the activity object is built, so it uses that thread's looper, and messages
     * posted by piliang_wancheng are handled there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {

            @SuppressWarnings("unchecked")
            List<fangjian> list_new = null, list_shibai = null, list_stop = null;
            try {
                if (msg.what == 0xdddd) {
                    ArrayList[] obj = (ArrayList[]) msg.obj;
                    if (obj != null) {
                        list_new = obj[0];
                        list_shibai = obj[1];
                        list_stop = obj[2];

                        if (list_new != null) {

                            // For each room that succeeded, the matching entry's room has its
                            // database flag set to 0, so initData will not list it again, and the
                            // entry is marked as neither new nor ticked.
                            for (fangjian data : list_new) {
                                for (huilu bingjian : list) {
                                    if (data.getId() == bingjian.getId()) {
                                        fangjian room = fangjianManager.select_entity(data.getId());
                                        room.setFlag(0);
                                        fangjianManager.UpdateFangjian(room);
                                        bingjian.setIsnew(false);
                                        bingjian.setIspitch_on(false);
                                        break;
                                    }
                                }
                            }

                        }

                        // Keeps only the entries that are still new and hands the new list to the
                        // adapter.
                        ArrayList<huilu> huiluArrayList = new ArrayList<huilu>();
                        for (int i = 0; i < list.size(); i++) {
                            huilu bingjian = list.get(i);
                            DebugLog.E_Z("------list-----" + bingjian.isnew());
                            if (bingjian.isnew()) {
                                huiluArrayList.add(bingjian);
                            }
                        }
                        list = huiluArrayList;
                        adapter.updata(list);


                        // The checkbox ends up checked only when the list is non-empty and every
                        // entry is ticked. For example, two entries with one ticked give
                        // unchecked, and an empty list also gives unchecked.
                        boolean isall = false;
                        if (list.size() == 0) {
                            isall = true;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (!list.get(i).ispitch_on()) {
                                isall = true;
                                break;
                            }
                        }
                        if (isall) {
                            checkBox2.setChecked(false);
                        } else {
                            checkBox2.setChecked(true);
                        }


                        // Rooms whose upload failed are joined into one sentence after a single
                        // room label. Each room in the third list gets its own line, quoting its
                        // name and adding its message when one is present.
                        StringBuffer sb = new StringBuffer();
                        if (list_shibai != null && list_shibai.size() > 0) {
                            for (fangjian data : list_shibai) {

                                if (sb.length() == 0)
                                    sb.append(getResources().getString(R.string.StrFangjian) + " " + data.getName());
                                else
                                    sb.append(" " + data.getName());
                            }
                            if (sb.length() != 0) {
                                sb.append(" " + getResources().getString(R.string.UiShangChuanshibai) + ". ");
                            }
                        }

                        if (list_stop != null && list_stop.size() > 0) {

                            for (fangjian data : list_stop) {
                                sb.append("“" + data.getName() + "”");
                                sb.append(getResources().getString(R.string.UiShangChuanshibai) + ",");
                                if (!StringTool.getIsNull(data.message)) {
                                    sb.append(data.message);
                                }
                                sb.append("\n ");
                            }
                        }


                        // Any failure text opens the two-button dialog. With no failures, an empty
                        // list closes the progress dialog, shows a toast and exits; otherwise a
                        // success dialog is shown with rooms still pending.
                        if (sb.length() != 0) {
                            showDialogs("" + sb.toString(), 2);
                        } else {
                            if (list.size() == 0) {
                                if (progrssDialog != null && progrssDialog.isShowing()) {
                                    progrssDialog.dismiss();
                                }
                                Mytoast.show(xuanze_Activity.this, getResources().getString(R.string.str_configuration_up_succeed));
                                WanchengTuichu();
                            } else {
                                showDialogs(getResources().getString(R.string.str_configuration_up_succeed));
                            }
                        }
                    }
                    // Runs for every completion message, whatever the outcome.
                    if (progrssDialog != null && progrssDialog.isShowing()) {
                        progrssDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so leaving the screen always goes through
            // isback.
            isback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDialogs() {
        showDialogs(null, 0);
    }

    private void showDialogs(String content) {
        showDialogs(content, 1);
    }

    /**
     * Type 0 asks whether to leave with rooms not yet uploaded, and confirming finishes with a
     * result. Other types show the given text with continue and start buttons: the cancel-side
     * button opens showDialog_queren, and the confirm-side button only closes the dialog.
     */
    private void showDialogs(String content, int type) {
        ShowView showView = new ShowView(this);
        tianjiachangyong_dialog_view dialog;
        if (type == 0) {
            dialog = new tianjiachangyong_dialog_view(this, getResources().getString(R.string.msg_determine_cancellation_remote), 6); // 确定取消遥控吗
        } else {
            dialog = new tianjiachangyong_dialog_view(this, content, 5);
            dialog.setanniu(getResources().getString(R.string.StrJixuShangchuan), getResources().getString(R.string.UI_peizhi_kaishi));
        }

        dialog.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                if (type != 0) {
                    showDialog_queren();
                }

            }

            @Override
            public void queding() {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                if (type == 0) {
                    // 完成退出
                    if (file_id != -1) {
                        Intent intent = new Intent();
                        intent.putExtra("file_id", file_id);
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        setResult(Activity.RESULT_OK);
                    }
                    // Clearing iserror before finish keeps onDestroy from wiping the login.
                    iserror = false;
                    finish();
                }
            }
        });
        showView.showDialog(dialog);

    }

    private void showDialog_queren() {
        // With nothing left to upload, the activity exits without asking.
        if (list.size() == 0) {
            WanchengTuichu();
            return;
        }
        ShowView showView = new ShowView(this);
        tianjiachangyong_dialog_view dialog = new tianjiachangyong_dialog_view(this, getResources().getString(R.string.msg_determine_delete), 6);
        dialog.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }

            @Override
            public void queding() {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                WanchengTuichu();

            }
        });
        // The false argument is passed straight to ShowView.showDialog.
        showView.showDialog(dialog, false);

    }

    /**
     * The shared deliberate-exit path: it sets the result, clears iserror and finishes.
     */
    private void WanchengTuichu() {
        if (file_id != -1) {
            Intent intent = new Intent();
            intent.putExtra("file_id", file_id);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_OK);
        }
        iserror = false;
        finish();
    }

    public void isback() {

        // Because list holds only new entries, the check below is true exactly when list is empty.
        // In that case the activity exits at once; otherwise the type 0 dialog asks first.
        if (type_xuanze != 0) {
            showDialog_queren();
            return;
        }
        boolean isall = true;

        for (huilu bingjian : list) {
            if (bingjian.isnew()) {
                isall = false;
                break;
            }
        }

        if (isall) {

            if (file_id != -1) {
                Intent intent = new Intent();
                intent.putExtra("file_id", file_id);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_OK);
            }
            iserror = false;
            finish();
        } else {

            showDialogs();
        }

    }

    private boolean iserror = true; // 正常退出时置为false, 否则销毁时清除登录信息

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iserror) {
            SharedPreferencesTool.putString(this, "token", "");
            SharedPreferencesTool.putString(this, "userid", "");
        }

    }


    @Override
    public void click(View convertView, boolean ispouputWindow) {
        try {
            boolean isall = false;
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).ispitch_on()) {
                    isall = true;
                    break;
                }
            }
            if (isall) {
                checkBox2.setChecked(false);
            } else {
                checkBox2.setChecked(true);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void shuaxin(fangjian bingjian) {
        try {

            for (int i = 0; i < list.size(); i++) {

                if (list.get(i).getId() == bingjian.getId()) {
                    list.get(i).setIspitch_on(false);
                    list.get(i).setIsnew(false);
                    break;
                }

            }
            ArrayList<huilu> huiluArrayList = new ArrayList<huilu>();
            for (int i = 0; i < list.size(); i++) {
                huilu bingjian1 = list.get(i);
                if (bingjian1.isnew()) {
                    huiluArrayList.add(bingjian1);
                }
            }
            list = huiluArrayList;
            adapter.updata(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshTitle() {
        // The title bar background is reapplied after the base class refresh.
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}

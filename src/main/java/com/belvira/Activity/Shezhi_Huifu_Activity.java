/*
 * Lets the user pick a configuration XML file and either restore it into the local database or
 * apply it as a template; it can also export the database to a folder or save a chosen log folder.
 * Below Android 11 it browses external storage with its own list; from Android 11 on it opens the
 * system document picker, and template mode can also take a file picked in a cloud template view.
 * setup starts a one-second watchdog and schedules settimer on a Timer thread, which checks the
 * file against the default project and room, imports it and reports back to handler on the UI
 * thread through message codes. The run flag lets handler act on only the first gated message of
 * each attempt, and Myposition with paths lets a room switch or a new room re-run the same import.
 */
package com.belvira.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.datainterface.OnUploadConfigListener;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.FileAdapter;
import com.belvira.icontrol.utilities.Upload;
import com.belvira.icontrol.utilities.UploadAnddownload;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.MuBanSousuoActivity;
import com.belvira.tuisong.activity.gaoji_Activity;
import com.belvira.tuisong.entity.Edzk_xml_entity;
import com.belvira.tuisong.entity.ShebeiTihuan;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.sql.ShebeiTihuanManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.uimubanxiangmu.view.MubanXiangmuView;
import com.belvira.tuisong.uixitongzhuangtai.util.ChangjingShangbaoUtil;
import com.belvira.tuisong.view.TishiQuanxianView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.changjing_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Shezhi_Huifu_Activity extends jichuActivity implements OnUploadConfigListener {
    /**
     * Intent extra key; when its value equals MUBAN, the screen runs in template mode instead of
     * restore mode.
     */
    public static final String BAOCUN = "BAOCUN";


    private TextView mPath;
    private ListView list;
    /**
     * Always ends with a slash, because getFileDir compares a slash-terminated copy of the current
     * folder with it to decide whether to add the navigation rows.
     */
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    /**
     * Display names, kept index-aligned with paths, so the same position picks a name and its
     * absolute path.
     */
    private List<String> items = null;
    /**
     * Absolute paths for the rows; settimer reads paths.get(position), so whoever replaces this
     * list must also set the position that will be used with it.
     */
    private List<String> paths = null;
    private FileAdapter m_FileAdapter;//自己写的一个适配器
    private ProgressDialog progressDialog;

    private ControlBL controlBL;

    private Upload upload;
    private List<Controller> controllers;
    private String path;
    /**
     * Result gate: handler acts on the first message other than 1 only while this is true, then
     * sets it false; setup and uploadFile set it true again for each new attempt.
     */
    private Boolean run = true;
    /**
     * Template mode; set in onCreate from the BAOCUN extra and read by almost every branch,
     * including the success branch of handler.
     */
    private boolean ismuban = false;
    /**
     * Production-test mode: starts in the shengchan folder and skips the null and project checks
     * in settimer.
     */
    private boolean isShengchanTest = false;
    /**
     * Folder-selection mode: only folders are listed and the title bar's right button stores the
     * shown folder instead of importing anything.
     */
    private boolean isPathSelection = false;

    /**
     * Number of one-second watchdog ticks before message 0 is sent, about 20 seconds.
     */
    private static final int MAX_COUNT = 20;
    private Handler timeoutHandler = new Handler();
    /**
     * Watchdog tick. The first run is posted at once with the count at 0; each run below the limit
     * reposts itself and adds one, so the run made about 20 seconds later sees 20, resets the
     * shared counter and sends message 0, which handler treats like an upload result.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // 检查当前计数值是否达到最大值
            if (Common.currentCount >= MAX_COUNT) {
                // Common.currentCount is static and shared, so it is reset here and also in setup
                // and handler rather than held by this class alone.
                Common.currentCount = 0;
                handler.sendEmptyMessage(0);
                return;
            }
            // 未达到最大计数值时，1秒后再次检查
            timeoutHandler.postDelayed(this, 1000);
            Common.currentCount++;
        }
    };

    public static final String MUBAN = "MUBAN";
    private FangjianManager fangjianManager;
    private XiangmuManager xiangmuManager;
    /**
     * Fields named after their classes; each is created in onCreate, and ShowView is created on
     * first use by the two dialog methods.
     */
    private QieHuan_Util QieHuan_Util;
    private HuiFuFile_Util HuiFuFile_Util;
    private ShowView ShowView;
    private ChannelManager channelManager;
    private SensorManager sensorManager;
    private TitleBarUI titleBarUI;
    private FrameLayout yunmobanLL;
    private LinearLayout zhuLL;
    /**
     * Template source: true shows the local file list, false shows the cloud template view;
     * toggled by the title bar's right button.
     */
    private boolean isbendi = false;
    private ShowDialog showQuanxian;
    /**
     * Position of the file being imported, kept so that a room switch, a new room or the
     * template-search screen can reuse it.
     */
    private int Myposition;

    /**
     * Built as a field, so it is bound to the UI thread's looper; settimer and aJudge run on a
     * Timer thread and only touch the UI through these messages.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                // Message 1 bypasses the result gate and calls initData, which is empty in this
                // class.
                if (msg.what == 1) {
                    initData();
                } else {
                    // Every other code, errors included, is gated: after the first one of an
                    // attempt, later ones are dropped until setup or uploadFile sets run again.
                    if (!run) {
                        return false;
                    }

                    run = false;
                    Common.currentCount = 0;
                    // Runs for every gated message, whether success, error or timeout.
                    Appstore.xiazaipeizhi();
                    // Code 2 is posted by settimer after XmlToDatabaseReset has returned.
                    if (msg.what == 2) {
                        String Str_over_time = getResources().getString(R.string.over_time);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Template success refreshes the three shared views, rebuilds the
                        // device-to-room records and goes back to the template search screen with
                        // the same position and paths.
                        if (ismuban) {
                            String s = getResources().getString(R.string.UIMobanshiyongChenggong);
                            Toast.makeText(Shezhi_Huifu_Activity.this, s, Toast.LENGTH_SHORT).show();
                            if (changjing_view.view != null) {
                                changjing_view.view.initData();
                            }
                            if (dengguang_view.view != null) {
                                dengguang_view.view.initData();
                            }
                            if (shezhi_view.view != null) {
                                shezhi_view.view.initData();
                            }
                            setHuifuBiaozhi();
                            //如果模板有变灯状态栏刷新一下
                            ChangjingShangbaoUtil.getList(Shezhi_Huifu_Activity.this, null);

                            Intent intent = new Intent(Shezhi_Huifu_Activity.this, MuBanSousuoActivity.class);

                            // CLEAR_TOP with SINGLE_TOP reuses an existing template search screen
                            // in the back stack instead of stacking a new one on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("POSITION", Myposition);
                            intent.putStringArrayListExtra("STRINGARRAY", (ArrayList<String>) paths);
                            startActivity(intent);
                            finish();
                        } else {

                            String strdnlodsuccess = getResources().getString(R.string.UIXItongHuifuChenggong);

                            Toast.makeText(Shezhi_Huifu_Activity.this, strdnlodsuccess, Toast.LENGTH_SHORT).show();
                            // Restore success clears the controller buffer and writes a backup of
                            // the restored state before refreshing the views.
                            controlBL.resetBuffer();
                            HuiFuFile_Util.beifen(false);
                            if (dengguang_view.view != null) {
                                dengguang_view.view.initData();
                            }
                            // Also sets a shared flag so the home screen reloads its lights and
                            // scenes, and the advanced screen's title is refreshed if that screen
                            // is alive.
                            Appstore.isgengxin_shouye_dengguang = true;//设置所有灯光和情景刷新
                            if (changjing_view.view != null) {
                                changjing_view.view.initData();
                            }
                            if (shezhi_view.view != null) {
                                shezhi_view.view.initData();
                            }

                            if (gaoji_Activity.activity != null) {
                                gaoji_Activity.activity.setzhongjian_Title();
                            }
                            finish();
                        }
                    } else if (msg.what == 908765) {
                        showToast(Shezhi_Huifu_Activity.this, getResources().getString(R.string.StrPeizhiBuzhengque));
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } else if (msg.what == 48059) {
                        showToast(Shezhi_Huifu_Activity.this, getResources().getString(R.string.StrFeiXiangmuQuyu));
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } else if (msg.what == 52428) {
                        showToast(Shezhi_Huifu_Activity.this, getResources().getString(R.string.StrWenjianGeshiCuowu));
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } else if (msg.what == 43690) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        fangjian fangjian = (fangjian) msg.obj;
                        showtishi(fangjian);
                    } else if (msg.what == 39321) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        showxinzeng();
                    } else if (msg.what == 65501) {
                        HuiFuFile_Util.beifen(false);
                    } else {
                        controlBL.GenerateMap();
                        if (upload.getMes().equals(getResources().getString(R.string.over_time))) {
                            Toast.makeText(Shezhi_Huifu_Activity.this, upload.getMes(), Toast.LENGTH_LONG).show();
                        } else if (upload.getMes().equals(getResources().getString(R.string.str_configuration_up_succeed))) {
                            Toast.makeText(Shezhi_Huifu_Activity.this, upload.getMes(), Toast.LENGTH_LONG).show();
                        } else if (!YtlAppliction.getInstance().showDialog(upload.getMes())) {
                            Toast.makeText(Shezhi_Huifu_Activity.this.getBaseContext(), upload.getMes(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (dengguang_view.view != null) {
                            dengguang_view.view.initData();
                        }

                        if (shezhi_view.view != null) {
                            shezhi_view.view.initData();
                        }
                        if (gaoji_Activity.activity != null) {
                            gaoji_Activity.activity.setzhongjian_Title();
                        }
                        HuiFuFile_Util.beifen(false);
                        finish();
                    }
                }
            } catch (Exception p) {
                p.printStackTrace();
            }
            return false;
        }
    });

    /**
     * True only after a new room was created in showxinzeng, so the re-run import skips aJudge;
     * reset to false whenever a new file is picked in restore mode.
     */
    private boolean isaddflag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fileselectlist);

        mPath = (TextView) findViewById(R.id.mPath);
        list = (ListView) findViewById(R.id.filelist);
        zhuLL = findViewById(R.id.zhuLL);
        yunmobanLL = findViewById(R.id.yunmobanLL);
        controlBL = ControlBL.getInstance(this);
        controlBL.setOnUploadConfigListener(this);
        // Default start folders under rootPath for restore, template and production-test modes.
        String pathd = rootPath + "ed/";
        String muPath = rootPath + "mu/";
        String shengchanPath = rootPath + "shengchan/";

        Intent intent = getIntent();

        isShengchanTest = intent.getBooleanExtra("ShengchanTest", false);
        isPathSelection = intent.getBooleanExtra("isPathSelection", false);
        if (isPathSelection){
         // The extra defaults to 1, so folder selection without the extra also starts from the
         // stored EDLOGPATH folder.
         int   type=intent.getIntExtra("PathSelectionNum",1);

         if (type==1){
             pathd=    SharedPreferencesTool.getString(this, "EDLOGPATH", Environment.getExternalStorageDirectory() + "/edLog")+ "/";
         }
        }
         // The permission check is deferred by 300 ms and runs after the rest of onCreate has
         // already tried to list a folder.
         zhuLL.postDelayed(new Runnable() {
            @Override
            public void run() {
                getpermission();

            }
        }, 300);


        if ("MUBAN".equals(intent.getStringExtra(BAOCUN))) {
            ismuban = true;
        }
        if (isShengchanTest) {


            // isDir also returns true from Android 11 on, so in that case the picker is opened on
            // the preferred folder's URI.
            if (isDir(shengchanPath)) {
                getFileDir(shengchanPath);
            } else {
                getFileDir(rootPath);
            }
        } else if (ismuban) {
            // From Android 11 on, template mode opens nothing here; the picker is opened from
            // qiehuanFanxiang when the user switches to local templates.
            if (Build.VERSION.SDK_INT >= 30) {


            } else {
                if (isDir(muPath)) {
                    getFileDir(muPath);
                } else {
                    getFileDir(rootPath);
                }
            }

        } else {
            if (isDir(pathd)) {
                getFileDir(pathd);
            } else {
                getFileDir(rootPath);
            }
        }
        setTitle(getResources().getString(R.string.select_file));

        Button ok = (Button) findViewById(R.id.fileok); //定义一个"确定"按钮
        ok.setPadding(0, 5, 0, 5);
        // Exports the whole database as config.xml into the folder shown in mPath, replacing any
        // file of that name; the screen stays open and the bundle built here is never used.
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                final Bundle bundle = new Bundle();
                bundle.putString("savePath", mPath.getText()
                        .toString());
                File file = new File(mPath.getText()
                        .toString(), "config.xml");
                FileOutputStream outStream = null;//定义输出文件流
                try {
                    outStream = new FileOutputStream(file);
                    XmlOrDatabaseOperator dbOperator = new XmlOrDatabaseOperator(YtlAppliction.getInstance());//创建本地数据库访问操作类
                    dbOperator.saveToXml(YtlAppliction.getInstance(), outStream);//将数据库内容导出为XML文件
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Button cancel = (Button) findViewById(R.id.filecancel);
        cancel.setPadding(0, 5, 0, 5);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initTitle();
        xiangmuManager = new XiangmuManager();
        fangjianManager = new FangjianManager();
        QieHuan_Util = new QieHuan_Util(this);
        HuiFuFile_Util = new HuiFuFile_Util(this);
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
    }

    /**
     * Request code used by openFile and checked in onActivityResult.
     */
    private static final int PICK_PDF_FILE = 34953;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == PICK_PDF_FILE) {
            if (resultCode == RESULT_OK) {

                File file_ = null;
                try {
                    // The picked URI is turned into a File and becomes the only entry of paths, so
                    // the import always uses position 0.
                    Uri uri = resultData.getData();
                    DebugLog.E_Z("-uri--" + uri.toString());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        file_ = File_Urltools.uriToFileApiQ(this, uri);
                    } else {
                        file_ = File_Urltools.uriToFile(uri, this);
                    }
                    paths = new ArrayList<>();
                    if (file_ != null) {
                        paths.add(file_.getAbsolutePath());


                        // Restore mode asks for confirmation first; template mode imports at once.
                        if (!ismuban) {
                            isaddflag = false;
                            showDialogs(0);
                        } else {
                            Myposition = 0;
                            setup(0);
                        }
                    }


                } catch (Exception p) {
                    p.printStackTrace();
                }
            } else {
                // Cancelling the picker sends template mode back to the cloud view and closes the
                // screen in restore mode, where the picker is its only way in.
                if (ismuban) {
                    isbendi = false;
                    qiehuanFanxiang();
                } else {
                    finish();
                }
            }
        }
    }


    /****************************************************************************
     * 将指定目录下的文件夹和xml文件(绝对路径和文件名)读到列表中去;
     * Android 11及以上改为打开系统文件选择器
     ***************************************************************************/
    private void getFileDir(String filePath) {

        File f = new File(filePath);
        // From Android 11 on, nothing is listed; the folder only becomes the picker's initial
        // location and the result arrives in onActivityResult.
        if (Build.VERSION.SDK_INT >= 30) {
            openFile(File_Urltools.getUriFromFile(this, f));
        } else {
            DebugLog.E_Z("-filePath-"+filePath);
            // A folder that is missing or not writable gets a warning toast and the screen closes.
            if (f.exists() && f.canWrite()) {
            mPath.setText(filePath);//将路径标签的内容设置为当前路径--
            items = new ArrayList<String>();//定义两个列表(都用来存放数据)一个为路径,一个为名字
            paths = new ArrayList<String>();
            File[] files = f.listFiles();//列出该路径下的文件
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    // Hidden folders, whose names start with a dot, are left out.
                    if (!file.getName().toLowerCase().startsWith(".")) {
                        items.add(file.getName());
                        paths.add(file.getPath());//将绝对路径加到listPath中
                    }
                } else {
                    // In folder-selection mode no files are listed at all; otherwise only names
                    // ending in .xml in any case are kept.
                    if (!isPathSelection) {
                        if (file.getName().toLowerCase().endsWith(".xml")) {
                            items.add(file.getName());
                            paths.add(file.getPath());
                        }
                    }
                }
            }
            try {
                // Only paths is sorted, folders before files; equal kinds compare as 0 and
                // Collections.sort is stable, so the order from listFiles is kept within each
                // group.
                Collections.sort(paths, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        File f1 = new File(o1);
                        File f2 = new File(o2);

                        if (f1.isDirectory()) {
                            if (f2.isDirectory()) {
                                return 0;
                            } else {
                                return -1;
                            }
                        } else {
                            return f2.isDirectory() ? 1 : 0;
                        }
                    }
                });
            } catch (Exception p) {

            }
            // items is rebuilt from the sorted paths so both lists stay aligned by index.
            items.clear();
            for (String p : paths) {
                items.add(new File(p).getName());
            }
            String f_str = "";
            // Example: with rootPath "/x/", both "/x" and "/x/" count as the root and get no
            // navigation rows, while "/x/ed" becomes "/x/ed/" and gets them.
            if (!filePath.endsWith("/")) {
                f_str = filePath + "/";
            } else {
                f_str = filePath;
            }
            if (!f_str.equals(rootPath)) {
                // Two inserts at index 0 leave goroot first and goparent second, each paired with
                // its own path; FileAdapter receives these two marker names as items.
                items.add(0, "goparent");
                paths.add(0, f.getParent());
                items.add(0, "goroot");//往下
                paths.add(0, rootPath);
            }


            m_FileAdapter = new FileAdapter(this, items, paths);

            list.setAdapter(m_FileAdapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position,
                                        long id) {

                    if (items.get(position).toString().equals("goparent")) {
                        getFileDir(paths.get(position));
                    } else {
                        if (items.get(position).toString().equals("goroot")) {
                            getFileDir(paths.get(position));
                        } else {
                            final File f = new File(paths.get(position));
                            // Any entry that is not writable, folder or file, gets the red
                            // permission toast instead of being opened.
                            if (f.canWrite()) {
                                if (f.isDirectory()) {
                                    getFileDir(paths.get(position));
                                } else {

                                    // Only an all-lower or all-upper extension is accepted here,
                                    // so "a.Xml" is listed but rejected with the wrong-file toast.
                                    if (f.getName().endsWith(".XML")
                                            || f.getName().endsWith(".xml")) {
                                        if (!ismuban) {
                                            isaddflag = false;
                                            showDialogs(position);
                                        } else {
                                            Myposition = position;
                                            setup(position);
                                        }
                                    } else {
                                        Toast.makeText(Shezhi_Huifu_Activity.this, R.string.Please_select_the_correct_configuration_file, Toast.LENGTH_LONG).show();
                                    }

                                }
                            } else {
                                //如果不可写
                                LinearLayout layout = new LinearLayout(Shezhi_Huifu_Activity.this);
                                layout.setOrientation(LinearLayout.HORIZONTAL);
                                ImageView imageCodeProject = new ImageView(Shezhi_Huifu_Activity.this);
                                TextView textView = new TextView(Shezhi_Huifu_Activity.this);
                                textView.setTextColor(Color.RED);
                                textView.setTextSize(20);
                                textView.setText(getResources().getString(R.string.str_permission_denied));
                                Toast toast = Toast.makeText(Shezhi_Huifu_Activity.this, textView.getText().toString(), Toast.LENGTH_LONG);
                                imageCodeProject.setImageResource(android.R.drawable.stat_sys_warning);
                                layout.addView(imageCodeProject);
                                layout.addView(textView);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    }
                }
            });
            } else {
                LinearLayout layout = new LinearLayout(Shezhi_Huifu_Activity.this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                ImageView imageCodeProject = new ImageView(Shezhi_Huifu_Activity.this);
                TextView textView = new TextView(Shezhi_Huifu_Activity.this);
                textView.setTextColor(Color.RED);
                textView.setTextSize(20);
                textView.setText(getResources().getString(R.string.str_unable_to_download));
                Toast toast = Toast.makeText(Shezhi_Huifu_Activity.this, textView.getText().toString(), Toast.LENGTH_LONG);
                imageCodeProject.setImageResource(android.R.drawable.stat_sys_warning);
                layout.addView(imageCodeProject);
                layout.addView(textView);
                toast.setView(layout);
                toast.show();
                finish();
            }
        }
    }

/**
 * Opens the system document picker limited to text/xml and openable documents, starting at the
 * given URI; the choice comes back to onActivityResult under PICK_PDF_FILE.
 */
private void openFile(Uri pickerInitialUri){

    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    // Filter to only show results that can be "opened", such as a
    // file (as opposed to a list of contacts or timezones)
    intent.addCategory(Intent.CATEGORY_OPENABLE);

    // Filter to show only XML files.
    intent.setType("text/xml");

    // Optionally, specify a URI for the file that should appear in the
    // system file picker when it loads.
    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri);

    startActivityForResult(intent, PICK_PDF_FILE);

}

    /**
     * Asks before a restore; the question is worded differently when the locale's country is CN.
     * Only the confirm button records the position and starts setup.
     */
    private void showDialogs(final int position) {
        String name = getResources().getString(R.string.str_recover);
        final ShowDialog show = new ShowDialog(this);
        tianjiachangyong_dialog_view view = null;
        if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")) {
            view = new tianjiachangyong_dialog_view(this, "是否执行" + name + "操作？", 5);
        } else {
            view = new tianjiachangyong_dialog_view(this, name + "？", 5);
        }
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (show != null) {
                    show.dismiss();
                }
            }

            @Override
            public void queding() {
                Myposition = position;
                setup(position);
                if (show != null) {
                    show.dismiss();
                }
            }
        });
        show.setView(view);

    }

    /**
     * **************************************************************************
     * 加载XML数据的方法
     **************************************************************************
     **/
    private void setup(final int position) {
        // A plain import, not one for a newly created room.
        setup(position, false);


    }

    /**
     * Needs at least one known controller, otherwise it only shows a toast. It fetches the Upload
     * singleton for those controllers, arms the result gate and watchdog, shows a progress dialog
     * and runs settimer on a Timer thread after 200 ms.
     */
    private void setup(final int position, final boolean isxinjian) {
        final ControllerManager cManager = new ControllerManager();

        // GetAllControllers is called again for each use instead of keeping the first list.
        if (cManager.GetAllControllers() != null
                && cManager.GetAllControllers().size() > 0) {

            controllers = cManager.GetAllControllers();
            upload = Upload.getInstance(Shezhi_Huifu_Activity.this, controllers);
            Common.currentCount = 0;
            run = true;
            // The watchdog starts before the import is scheduled. If aJudge returns false without
            // posting anything, message 0 is still the only thing that ends the wait. A re-run
            // (after a room switch or a new room) drops the chain still ticking from the first run.
            timeoutHandler.removeCallbacks(myRunnable);
            timeoutHandler.post(myRunnable);
            if (!ismuban) {
                progressDialog = ProgressDialog.show(Shezhi_Huifu_Activity.this, null,
                        getResources().getString(R.string.str_system_recovery));
            } else {
                progressDialog = ProgressDialog.show(Shezhi_Huifu_Activity.this, null,
                        getResources().getString(R.string.str_use_template));
            }

            final XmlOrDatabaseOperator dbOprt = new XmlOrDatabaseOperator(YtlAppliction.getInstance());

            // settimer does file and database work off the UI thread, which is why it reports only
            // through handler messages.
            Timer timer = new Timer();//实例化Timer类
            timer.schedule(new TimerTask() {
                public void run() {
                    settimer(position, dbOprt, cManager, isxinjian);
                }
            }, 200);

        } else {
            Toast.makeText(Shezhi_Huifu_Activity.this, getResources()
                    .getString(R.string.str_search_controller), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restore-mode check run on the Timer thread. The file must name the default project by
     * network id or by name, and must carry a home id or home name; that home is then matched
     * against the stored rooms by id, then by name. It returns true only when the matched room is
     * the project's current room; any other outcome posts a message for handler or returns false.
     */
    private boolean aJudge(Edzk_xml_entity edzk) {
        if (!ismuban) {
            xiangmu xiangmu = xiangmuManager.select_ByDefault();
            if (xiangmu != null) {
                // Example: a file with project id "P1" matches a default project with id "P1" even
                // when the project names differ.
                if ((!commonTool.getIsNull(edzk.getProjectId()) && edzk.getProjectId().equals(xiangmu.getProjectId()))//根据项目网络id匹配
                        || (!commonTool.getIsNull(edzk.getProjectName()) && xiangmu.getName().equals(edzk.getProjectName()))//根据项目名称匹配
                ) {
                    if (commonTool.getIsNull(edzk.getHomeId())//Home没id
                            && commonTool.getIsNull(edzk.getHomeName())//Home没name
                    ) {
                        handler.sendEmptyMessage(52428);//文件格式错误
                        return false;
                    } else {
                        fangjian fangjian = null;
                        List<fangjian> plist = fangjianManager.select_all();
                        // Logs the file's home name against every stored room name before
                        // matching.
                        for (fangjian p : plist) {
                            DebugLog.E_Z(edzk.getHomeName()+"=="+p.getName());
                        }
                        // The first room whose house id or name equals the file's wins; empty
                        // values on either side never match.
                        for (fangjian p : plist) {
                            if ((!commonTool.getIsNull(p.getHouseid()) && !commonTool.getIsNull(edzk.getHomeId())
                                    && p.getHouseid().equals(edzk.getHomeId())) || //根据网络id匹配
                                    !commonTool.getIsNull(p.getName()) && !commonTool.getIsNull(edzk.getHomeName())
                                            && p.getName().equals(edzk.getHomeName())) {//根据名称匹配
                                fangjian = p;
                                break;
                            }
                        }
                        if (fangjian != null) {

                            // The project stores its current room id as a string, so the room's
                            // int id is turned into a string; example: a room with id 5 matches
                            // only a stored "5".
                            if (xiangmu.getFangjianid().equals(fangjian.getId() + "")) {
                                return true;
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 43690;
                                msg.obj = fangjian;
                                handler.sendMessage(msg);
                                return false;
                            }
                        } else {
                            handler.sendEmptyMessage(39321);
                            return false;
                        }
                    }
                } else {
                    handler.sendEmptyMessage(48059);//非本项目此区域
                    return false;
                }
            } else {

                return false;
            }
        } else {
            // Template mode only needs a default project to exist.
            xiangmu xiangmu = xiangmuManager.select_ByDefault();
            if (xiangmu != null) {
                return true;
            }
            return false;
        }
    }

    /**
     * Runs on the Timer thread. It parses the chosen file, applies the restore checks unless in
     * production-test or template mode, imports the file into the database, then records the path
     * for uploadFile and posts code 2.
     */
    protected void settimer(int position, XmlOrDatabaseOperator dbOprt, ControllerManager cManager, boolean isxinjian) {
        InputStream stream = dbOprt.getStream(paths.get(position));
        Edzk_xml_entity edzk = dbOprt.GetEDZK(stream);
        
        // In production-test and template mode the parse result is not checked at all.
        if (isShengchanTest || ismuban) {
        } else {
            if (edzk == null) {
            	handler.sendEmptyMessage(52428);//非xml文件
                return;
            }


            // After showxinzeng has created a room, the project check is skipped for this re-run
            // because the file's home cannot match the new room.
            if (!isaddflag) {
                if (!aJudge(edzk)) {
                    return;
                }
            }

        }
        // A newly created room's import passes true in the template argument of
        // XmlToDatabaseReset, as a template import does.
        boolean ismuban_ = ismuban;
        if (isxinjian) {
            ismuban_ = true;
        }
        DebugLog.E_Z("-----isxinjian-------" + isxinjian);
        dbOprt.XmlToDatabaseReset(YtlAppliction.getInstance(), paths.get(position), true, ismuban_, isShengchanTest);

        controllers = cManager.GetAllControllers();

        // uploadFile needs this path and returns early when it is still empty.
        path = paths.get(position);
        handler.sendEmptyMessage(2);

    }

    /**
     * **************************************************************************
     * 判断该路径是否存在(Android 11及以上直接返回true)
     **************************************************************************
     **/
    private boolean isDir(String path) {
        // From Android 11 on, every path counts as present because folders are reached through the
        // picker.
        if (Build.VERSION.SDK_INT >= 30) {
            return true;
        } else {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            } else {
                // For a path that already exists mkdir is also called and its result ignored, so a
                // missing folder still returns false and is never created here.
                file.mkdir();
                return true;
            }
        }
    }

    /**
     * Rebuilds the device-to-room records after a template import: all records are deleted, the
     * current room's entries in SeManager are removed, then each sensor and each channel from
     * GetAllChannelsG with a non-null address is recorded against that room.
     */
    private void setHuifuBiaozhi() {
        try {
            ShebeiTihuanManager SManager = new ShebeiTihuanManager();
            SManager.delete_all();
            // The current room comes from a new QieHuan_Util instance rather than from the field.
            com.belvira.tuisong.entity.fangjian fangjian = new QieHuan_Util(this).GET_F();
            SeManager seManager = new SeManager();
            seManager.delete_Byfangjianid(fangjian.getId() + "");
            List<Sensor> sensorlist = sensorManager.GetAllSensors();
            for (int j = 0; j < sensorlist.size(); j++) {
                if (sensorlist.get(j) != null && sensorlist.get(j).getAddress() != null) {
                    ShebeiTihuan shebeiTihuan = new ShebeiTihuan();
                    shebeiTihuan.setAddress(sensorlist.get(j).getAddress() + "");
                    shebeiTihuan.setFangjianid(fangjian.getId() + "");
                    SManager.add_entity(shebeiTihuan);
                }
            }

            List<Channel> listG = channelManager.GetAllChannelsG();
            for (int j = 0; j < listG.size(); j++) {
                if (listG.get(j) != null && listG.get(j).getAddress() != null) {
                    ShebeiTihuan shebeiTihuan = new ShebeiTihuan();
                    shebeiTihuan.setAddress(listG.get(j).getAddress() + "");
                    shebeiTihuan.setFangjianid(fangjian.getId() + "");
                    SManager.add_entity(shebeiTihuan);
                }
            }
        } catch (Exception p) {
            p.printStackTrace();
        }

    }


    /**
     * Offers to switch to the room found in the file. Confirm writes a backup, makes that room the
     * default project's current room and re-runs setup with the same position, which arms the
     * result gate again; cancel only closes the dialog.
     */
    private void showtishi(final fangjian fangjian) {
        if (ShowView == null) {
            ShowView = new ShowView(Shezhi_Huifu_Activity.this);
        }
        if (fangjian == null) {
            return;
        }
        tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(Shezhi_Huifu_Activity.this,
                getResources().getString(R.string.StrShifouQiehuan) + "\""+fangjian.getName()+"\"", 5);
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void queding() {
                if (ShowView.dlg != null) {
                    ShowView.dlg.dismiss();
                }
                xiangmu xiangmu = xiangmuManager.select_ByDefault();
                if (xiangmu != null) {
                    HuiFuFile_Util.beifen(false);
                    xiangmu.setFangjianid(fangjian.getId() + "");
                    xiangmuManager.UpdateXiangmu(xiangmu);
                    setup(Myposition);
                }
            }

            @Override
            public void quxiao() {
                if (ShowView.dlg != null) {
                    ShowView.dlg.dismiss();
                }
            }
        });
        ShowView.showDialog(view);
    }

    /**
     * Offers to create a room when the file's home matches none. Confirm is ignored when the name
     * is already taken or there is no default project; otherwise it backs up, adds a room with id
     * one above the highest, flag 2 and the given name, makes it current and re-imports with
     * isaddflag set.
     */
    private void showxinzeng() {
        if (ShowView == null) {
            ShowView = new ShowView(Shezhi_Huifu_Activity.this);
        }
        Showlist showlist = new Showlist(this);
        showlist.setType(1);
        showlist.setTitle_text(getResources().getString(R.string.StrBendiHuancunWUXinjian));
        showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {

            @Override
            public void quxiao() {
                if (ShowView.dlg.isShowing()) {
                    ShowView.dlg.dismiss();
                }
            }

            @Override
            public void queding(Object name) {
                // Repeated quick taps are dropped so only one room is created.
                if (activity.isFastDoubleClick()) {
                    return;
                }
                if (ShowView.dlg.isShowing()) {
                    ShowView.dlg.dismiss();
                }
                xiangmu xiangmu = xiangmuManager.select_ByDefault();
                if (xiangmu != null) {
                    fangjian have = fangjianManager.select_By_name(name+"");
                    if (have == null || have.getId() == 0) {
                        fangjian f = new fangjian();
                        isaddflag = true;
                        HuiFuFile_Util.beifen();
                        f.setXiangmuid(xiangmu.getId() + "");
                        // Example: if the highest room id is 7, the new room is given id 8, but
                        // the id stored in the project is the one add_entity returns.
                        f.setId(fangjianManager.GetMaxId() + 1);
                        f.setName(name+"");
                        f.setFlag(2);
                        String id = fangjianManager.add_entity(f) + "";

                        xiangmu.setFangjianid(id);
                        xiangmuManager.UpdateXiangmu(xiangmu);
                        setup(Myposition, isaddflag);
                    }
                }

            }
        });
        ShowView.showDialog2(showlist);


    }

    @Override
    public void uploadComplete(String mes) {
        controlBL.GenerateMap();
        handler.sendEmptyMessage(0);
    }

    @Override
    public void uploadFail(String mes, int status) {

    }

    @Override
    public void uploadFile() {
        // The result gate is re-armed for the upload, but unlike setup, the watchdog count is not
        // reset here. A retry keeps one watchdog chain, not a second one beside the first.
        run = true;

        timeoutHandler.removeCallbacks(myRunnable);
        timeoutHandler.post(myRunnable);
        if (!ismuban) {
            progressDialog = ProgressDialog.show(
                    Shezhi_Huifu_Activity.this, null, getResources()
                            .getString(R.string.str_system_recovery));
        } else {
            progressDialog = ProgressDialog.show(
                    Shezhi_Huifu_Activity.this, null, getResources()
                            .getString(R.string.str_use_template));
        }
        final XmlOrDatabaseOperator dbOprt = new XmlOrDatabaseOperator(YtlAppliction.getInstance());
        // path is only set at the end of settimer, so before a successful import this returns with
        // the progress dialog and watchdog already started.
        if (commonTool.getIsNull(path)) {
            return;
        }
        byte[] resource = dbOprt.DatabaseToXml(YtlAppliction.getInstance());
        controlBL.GenerateMap();
        int mm = 0;
        Random rand = new Random();
        mm = rand.nextInt(1000);
        upload.setdata(resource);
        upload.setserial_id(mm);
        upload.setcontext(Shezhi_Huifu_Activity.this, controlBL);
        upload.setHandler(Shezhi_Huifu_Activity.this, controllers);
        // From here on, ControlBL reports upload events to upload instead of this activity.
        controlBL.setOnUploadConfigListener(upload);

        UploadAnddownload uploadAnddownload = new UploadAnddownload(true, upload.GetXinmima(), controlBL, resource, mm);
        uploadAnddownload.start();

    }

    @Override
    public void closeProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void update_12(int a, int b) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }

    /**
     * Sets the title bar for the mode: in template mode the right icon shows local or cloud, and
     * the cloud view opens at once when a token is stored; in folder-selection mode the right
     * button becomes a save text.
     */
    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.title_TV);
        titleBarUI.setZhongjianText(getResources().getString(R.string.qiehuan_quyu));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        if (ismuban) {
            // With no stored token the cloud view is not opened here, so the template screen shows
            // nothing until the right button is used.
            String token = MYhttptools.totoken(this);
            if (isbendi) {
                titleBarUI.setRighttImageResources(R.drawable.ic_bendi);
            } else {
                titleBarUI.setRighttImageResources(R.drawable.ic_yun);
            }

            if (!StringTool.getIsNull(token)) {
                qiehuanFanxiang();
            }
        } else {
            if (isPathSelection){
                titleBarUI.setRightTextcolor(this.getResources().getString(R.string.str_save), this.getResources().getColor(R.color.baise));
            }
        }
        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
                if (ismuban) {
                    isbendi = !isbendi;
                    qiehuanFanxiang();
                } else if (isPathSelection) {
                    baocunpath();
                }

            }
        });

    }

    /**
     * Stores the folder now shown in mPath under EDLOGPATH, the key onCreate reads when folder
     * selection starts, then closes the screen.
     */
    private void baocunpath() {
       String  path=mPath.getText().toString();
        SharedPreferencesTool.putString(this,"EDLOGPATH",path);
        finish();
    }

    /**
     * Shows the view for the current template source. Local shows the file list and, from Android
     * 11 on, opens the picker on the mu folder; below Android 11 the list loaded in onCreate stays
     * as it is.
     */
    private void qiehuanFanxiang() {
        if (isbendi) {
            titleBarUI.setRighttImageResources(R.drawable.ic_bendi);
        } else {
            titleBarUI.setRighttImageResources(R.drawable.ic_yun);
        }
        if (isbendi) {
            zhuLL.setVisibility(View.VISIBLE);
            yunmobanLL.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 30) {
                String muPath = rootPath + "mu/";
                if (isDir(muPath)) {
                    getFileDir(muPath);
                } else {
                    getFileDir(rootPath);
                }
            }
        } else {
            zhuLL.setVisibility(View.GONE);
            yunmobanLL.setVisibility(View.VISIBLE);
            yunmobanLL.removeAllViews();
            // Adding the cloud view is delayed by 30 ms; postDelayed runs this TimerTask as a
            // plain Runnable on the UI thread.
            yunmobanLL.postDelayed(new TimerTask() {
                @Override
                public void run() {

                    MubanXiangmuView v = new MubanXiangmuView(Shezhi_Huifu_Activity.this);
                    v.setSwitchListener(new MySwitchListener() {
                        @Override
                        public void quxiao() {

                        }

                        @Override
                        public void queding(Object o) {
                            String Mu_name_ = (String) o;
                            // From Android 8.1 on, the chosen template is read from the app's own
                            // files folder as mu/<name>.xml and imported as the only path at
                            // position 0.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
                                String PATH =  getFilesDir().getAbsolutePath()+"/mu/";
                                File file = new File(PATH,Mu_name_+ ".xml");

                                paths = new ArrayList<String>();
                                paths.add(file.getAbsolutePath());
                                Myposition =0;
                                setup(0);
                            }else{
                                String path = rootPath + "mu/";//模板文件夹
                                // Below Android 8.1 the external mu folder is listed and the
                                // template is found by file name ignoring case; if no name
                                // matches, Myposition keeps its previous value and that row is
                                // imported.
                                getFileDir(path);
                                if (!StringTool.getIsNull(Mu_name_)&&items!=null) {
                                    for (int i = 0; i < items.size(); i++) {
                                        if (items.get(i).equalsIgnoreCase(Mu_name_ + ".xml")) {
                                            Myposition = i;
                                            break;
                                        }
                                    }
                                }
                                setup(Myposition);
                            }

                        }
                    });
                    yunmobanLL.addView(v);

                }
            }, 30);
        }
    }


    private void getpermission() {
        // Asks only when read access is missing and no rationale is due; read and write access are
        // both asked for under request code 10111, and a notice view is shown at the top until the
        // result arrives.
        if (ContextCompat.checkSelfPermission(Shezhi_Huifu_Activity.this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(Shezhi_Huifu_Activity.this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Ask for the permission and show the user why it is needed.
            ActivityCompat.requestPermissions(Shezhi_Huifu_Activity.this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    10111);
            showQuanxian = new ShowDialog(Shezhi_Huifu_Activity.this);

            TishiQuanxianView v = new TishiQuanxianView(Shezhi_Huifu_Activity.this);
            v.show(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "使用配置模板和恢复配置需要访问您的存储权限。如果您拒绝授权，那么您将不能使用此功能");
            showQuanxian.setView(v, Gravity.TOP);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The notice dialog is closed for any request result, before the request code is checked.
        if (this.showQuanxian != null) {
            this.showQuanxian.dismiss();
        }

        switch (requestCode) {
            case 10111:
                // Only a denial of the first permission asked for, read access, triggers the
                // warning toast; nothing else changes.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Mytoast.show(this, "很遗憾你关闭了读写权限。请务必开启读写权限享受我们提供的服务吧。");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

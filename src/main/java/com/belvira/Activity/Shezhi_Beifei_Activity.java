/*
 * Lets the user pick a folder and file name, then writes the app's data to an XML file: the
 * default project with its room, or, when the "ShengchanTest" extra is set, the output of
 * saveToXmlOnShengchan. onCreate binds the views and calls beifen, which reads the intent extras,
 * creates and lists the target folder through getFileDir, and wires the confirm button. Below
 * Android R the confirm button writes straight through a FileOutputStream, asking first before
 * overwriting. From R on it opens the system create-document picker, and the write happens in
 * onActivityResult through a content stream. Template mode ("baocun" equal to "muban") uses the
 * /mu/ folder and can add a title-bar toggle between the local list and a cloud template view. A
 * successful write shows a toast, sets RESULT_OK and finishes the activity.
 */
package com.belvira.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.FileAdapter;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.Edzk_xml_entity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.uimubanxiangmu.view.MubanXiangmuView;
import com.belvira.tuisong.view.TishiQuanxianView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 备份区域数据
 *
 */
public class Shezhi_Beifei_Activity extends jichuActivity {
    /**
     * Request code passed to startActivityForResult in createFile and matched in onActivityResult.
     */
    private static final int CREATE_FILE = 1;
    /**
     * items and paths are parallel lists: items[i] is the row's display name and paths[i] its full
     * path, or the "goroot"/"goparent" marker name with the path to jump to.
     */
    private List<String> items = null;
    private List<String> paths = null;
    /**
     * Ends with "/", so getFileDir adds a trailing slash to the folder it shows before comparing
     * against this.
     */
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    private String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ed/";
    public final static String muBanPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mu/";
    public final static String ShengchanPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/shengchan/";
    private TextView mPath;
    /**
     * Set from the "baocun" extra. It changes the default file name, the FileAdapter mode argument
     * and whether the title toggle is offered.
     */
    private boolean ismoban=false;
    /**
     * When true, both beifei overloads call saveToXmlOnShengchan instead of building a project
     * entity.
     */
    private boolean isShengchanTest=false;
    private EditText txtFileName;
    private FileAdapter m_FileAdapter;
    private ListView list;
    private FangjianManager fangjianManager;
    private XiangmuManager xiangmuManager;
    private ShowDialog showQuanxian;
    /**
     * Starts false, so the cloud template view is shown first when the title toggle is enabled.
     */
    private boolean isbendi=false;
    private TitleBarUI titleBarUI;
    private FrameLayout yunmobanLL;
    private LinearLayout zhuLL;
    /**
     * Shows filePath in mPath and, below Android R, fills the list with the folder's subfolders
     * and .xml files, folders first. From R on it returns after setting the path text. A folder
     * that is missing or not writable shows a red warning toast and finishes the activity.
     */
    private void getFileDir(String filePath) {
        File f = new File(filePath);
        mPath.setText(filePath);
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.R) {
            return;
        }
        if (!(f.exists() && f.canWrite())) {
            LinearLayout llayout = new LinearLayout(Shezhi_Beifei_Activity.this);
            llayout.setOrientation(LinearLayout.HORIZONTAL);
            ImageView image = new ImageView(Shezhi_Beifei_Activity.this);
            TextView text = new TextView(Shezhi_Beifei_Activity.this);
            text.setTextColor(Color.RED);
            text.setTextSize(20);
            text.setText(getResources().getString(R.string.str_unable_to_download));
            Toast toast = Toast.makeText(Shezhi_Beifei_Activity.this,
                    text.getText().toString(), Toast.LENGTH_LONG);
            image.setImageResource(android.R.drawable.stat_sys_warning);
            llayout.addView(image);
            llayout.addView(text);
            toast.setView(llayout);
            toast.show();
            finish();
            return;
        }
        items = new ArrayList<String>();
        paths = new ArrayList<String>();
        File[] files = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Folders whose names start with "." are skipped, and files are kept only if the
            // lower-cased name ends in ".xml". For example, "Backup.XML" is kept and "notes.txt"
            // is dropped.
            if (file.isDirectory()) {
                if ( file.getName().toLowerCase()
                        .startsWith(".")) {
                    continue;
                }
            }else{
                if ( !file.getName().toLowerCase()
                        .endsWith(".xml"))
                    continue;
            }
            items.add(file.getName());
            paths.add(file.getPath());
        }
        try {
            // Only paths is sorted, folders before files. The comparator returns 0 for two entries
            // of the same kind, and Collections.sort is stable, so the listFiles order is kept
            // within each group. Any exception is swallowed and the order is left unsorted.
            Collections.sort(paths, new Comparator<String>() {
                @Override
                public int compare(String arg0, String arg1) {
                    boolean d0 = new java.io.File(arg0).isDirectory();
                    boolean d1 = new java.io.File(arg1).isDirectory();
                    if (d0 == d1) {
                        return 0;
                    }
                    return d0 ? -1 : 1;
                }
            });
        } catch (Exception e) {
        }
        // items is rebuilt from the sorted paths so that index i points to the same entry in both
        // lists again.
        items.clear();
        for (String p : paths) {
            items.add(new File(p).getName());
        }
        // Example: "/storage/emulated/0/ed" becomes "/storage/emulated/0/ed/". That is not
        // rootPath, so two marker rows are inserted. Because both are added at index 0, "goroot"
        // ends up at row 0 and "goparent" at row 1.
        if (!(filePath.endsWith("/") ? filePath : filePath + "/")
                .equals(rootPath)) {
            items.add(0, "goparent");
            paths.add(0, f.getParent());
            items.add(0, "goroot");
            paths.add(0, rootPath);
        }
        // The last argument is 1 in template mode and 0 otherwise.
        m_FileAdapter = new FileAdapter(this, items, paths,ismoban?1:0);

        list.setAdapter(m_FileAdapter);
        list.startLayoutAnimation();
        // A marker row navigates to its stored path. An entry that is not writable gets a
        // permission-denied toast. A folder is opened by calling getFileDir again. An .xml file
        // copies its name into the name field, so confirming targets that file and reaches the
        // overwrite check.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int i, long l) {
                if (items.get(i).toString().equals("goparent")) {
                    getFileDir(paths.get(i));
                    return;
                } else if (items.get(i).toString().equals("goroot")) {
                    getFileDir(paths.get(i));
                    return;
                }
                File file = new File(paths.get(i));

                if (!file.canWrite()) {
                    LinearLayout llayout = new LinearLayout(Shezhi_Beifei_Activity.this);
                    llayout.setOrientation(LinearLayout.HORIZONTAL);
                    ImageView image = new ImageView(Shezhi_Beifei_Activity.this);
                    TextView text = new TextView(Shezhi_Beifei_Activity.this);
                    text.setTextColor(Color.RED);
                    text.setTextSize(20);
                    text.setText(getResources().getString(R.string.str_permission_denied));
                    Toast toast = Toast.makeText(Shezhi_Beifei_Activity.this,
                            text.getText().toString(), Toast.LENGTH_LONG);
                    image.setImageResource(android.R.drawable.stat_sys_warning);
                    llayout.addView(image);
                    llayout.addView(text);
                    toast.setView(llayout);
                    toast.show();
                    return;
                }
                if (file.isDirectory()) {
                    getFileDir(paths.get(i));
                } else {
                    String last_name=file.getName();
                    if(last_name.endsWith(".XML")||last_name.endsWith(".xml")){
                        txtFileName.setText(file.getName());
                    }
                }
            }
        });
    }

    /**
     * Creates the managers that both beifei overloads use, so it must run before any save. With
     * "ShengchanTest" set, getFileDir runs twice, and the production folder's listing and path
     * replace the first ones. If there is no intent, no folder is listed.
     */
    public void beifen() {
        xiangmuManager = new XiangmuManager();
        fangjianManager = new FangjianManager();
        Intent intent = getIntent();
        if (intent != null) {
            //判断是备份到哪里去的。
            isShengchanTest=intent.getBooleanExtra("ShengchanTest",false);
            String position = intent.getStringExtra("baocun");
            if (position!=null&&position.trim().equals("muban")) {
                ismoban = true;
                /**创建这个文件夹*/
                createMkdir(muBanPath);
                getFileDir(muBanPath);
            }else{
                //默认选择这个。
                /**创建这个文件夹*/
                createMkdir(defaultPath);
                getFileDir(defaultPath);
            }
            if(isShengchanTest){
                createMkdir(ShengchanPath);
                getFileDir(ShengchanPath);
            }
        }
        setTitle(getResources().getString(R.string.select_catalogue));
        TextView queding =(TextView)findViewById(R.id.fileok_queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the confirm button: settles the file name, resolves it against the folder
                // shown in mPath, then either writes, asks before overwriting, or opens the
                // document picker.
                Intent retIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("savePath", mPath.getText().toString());
                // The default name is replaced whenever the field's text is non-null. An empty
                // field stops with a warning toast.
                String fileName ;
                if (ismoban) {
                    fileName = "";
                } else {
                    fileName = "config.xml";
                }
                if (txtFileName.getText() != null) {
                    fileName = txtFileName.getText().toString();
                    if (fileName == null || fileName.length() <= 0) {
                        showToast(getResources().getString(R.string.act_area_editnamewarn), Toast.LENGTH_LONG);
                        return;
                    }
                    // 是否需要补上.xml后缀
                    boolean hasXml = true;
                    // ".xml" is appended unless the name is longer than 4 characters and ends in
                    // ".xml" in any case. For example, "home" becomes "home.xml", "home.XML" stays
                    // as it is, and ".xml" (exactly 4 characters) becomes ".xml.xml".
                    if (fileName.length() > 4
                            && ".xml".equalsIgnoreCase(fileName.substring(
                            (fileName.length() - 4), fileName.length()))) {
                        hasXml = false;
                    }
                    if (hasXml) {
                        fileName += ".xml";
                    }
                }
                // mPath holds the folder last passed to getFileDir, so this is where the backup
                // goes.
                File file = new File(mPath.getText().toString(), fileName);
                // From R on an existing name is rejected and the field cleared. Below R the user
                // is asked whether to overwrite.
                if (file.exists()) {
                   if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.R) {
                       showToast(getResources().getString(R.string.act_controller_nameExist), Toast.LENGTH_LONG);
                       txtFileName.setText("");
                   }else {
                       tishi(file);
                   }
                } else {
                    if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.R) {
                        // The file's URI is only a starting location for the picker. The actual
                        // write waits for the picker result in onActivityResult.
                        createFile(File_Urltools.getUriFromFile(Shezhi_Beifei_Activity.this, file),fileName);
                    }else {
                        /** 直接备份 */
                        beifei(file);
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        if (requestCode == CREATE_FILE
                && resultCode == Activity.RESULT_OK) {
            try {
            // The result data contains a URI for the document or directory that
            // the user selected.
            Uri uri = resultData.getData();
            OutputStream outtemp= getContentResolver().openOutputStream(uri);
                if(outtemp!=null) {
                    beifei(outtemp);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Asks the system to create a text/xml document, suggesting fileName as its title and
     * pickerInitialUri as the folder to start in.
     */
    private void createFile(Uri pickerInitialUri,String fileName) {
        DebugLog.E_Z("=="+pickerInitialUri.toString());
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/xml");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri);

        startActivityForResult(intent, CREATE_FILE);
    }
    //如果文件已经存在则判断是否覆盖
    public void tishi(final File file) {
        final ShowView show_view = new ShowView(Shezhi_Beifei_Activity.this);
        final tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(Shezhi_Beifei_Activity.this,

                getResources().getString(R.string.StrFugaiWenjian), null);
        view.setanniu(getResources().getString(R.string.msg_determine_fugai), getString(R.string.cancel));
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if(show_view.dlg!=null){
                    show_view.dlg.dismiss();
                }

            }

            @Override
            public void queding() {
                if(show_view.dlg!=null){
                    show_view.dlg.dismiss();
                }
                beifei(file);
            }
        });
        show_view.showDialog(view,false);
    }

    /**
     * Opening the FileOutputStream truncates an existing file before anything is written. In
     * normal mode the entity carries the default project's id and name and, if found, its room's
     * house id and name. saveToXml returning non-null bytes is treated as an error message: it is
     * toasted and the page stays open. A null return falls through to the success path.
     */
    private void beifei(File file) {
        FileOutputStream o = null;
        //如果备份成功。直接提示，然后结束备份页面。
        try {
            o = new FileOutputStream(file);
            XmlOrDatabaseOperator xmlOperator =new XmlOrDatabaseOperator(YtlAppliction.getInstance());
            byte[] b=null;
            if(!isShengchanTest){
                Edzk_xml_entity ee = new Edzk_xml_entity();
                xiangmu info = xiangmuManager.select_ByDefault();
                if (info != null) {
                    ee.setProjectId(info.getProjectId());
                    ee.setProjectName(info.getName());
                    // The project's room id is stored as a string. A non-numeric value throws
                    // NumberFormatException, which the outer catch shows as a toast.
                    fangjian fangjian = fangjianManager.select_entity(Integer.parseInt(info.getFangjianid()));
                    if (fangjian != null) {
                        ee.setHomeId(fangjian.getHouseid());
                        ee.setHomeName(fangjian.getName());
                    }
                }
                 // An empty entity is passed when no default project exists.
                 b = xmlOperator.saveToXml(YtlAppliction.getInstance(),o,ee);
                if (b != null) {
                    showToast(new String(b), Toast.LENGTH_LONG);
                    return;
                }
            }else{
                xmlOperator.saveToXmlOnShengchan(YtlAppliction.getInstance(),o);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.toString(), Toast.LENGTH_LONG);
            return;
        }
        showToast(getResources().getString(R.string.StrBeifenChenggong), Toast.LENGTH_LONG);
        setResult(RESULT_OK);
        finish();
    }
    /**
     * Same steps as the File overload, but it writes to a stream from the content resolver, used
     * for picker-created documents on Android R and later.
     */
    private void beifei(OutputStream o) {
        //如果备份成功。直接提示，然后结束备份页面。
        try {
            XmlOrDatabaseOperator xmlOperator =new XmlOrDatabaseOperator(YtlAppliction.getInstance());
            byte[] b=null;
            if(!isShengchanTest){
                Edzk_xml_entity ee = new Edzk_xml_entity();
                xiangmu info = xiangmuManager.select_ByDefault();
                if (info != null) {
                    ee.setProjectId(info.getProjectId());
                    ee.setProjectName(info.getName());
                    fangjian fangjian = fangjianManager.select_entity(Integer.parseInt(info.getFangjianid()));
                    if (fangjian != null) {
                        ee.setHomeId(fangjian.getHouseid());
                        ee.setHomeName(fangjian.getName());
                    }
                }
                b = xmlOperator.saveToXml(YtlAppliction.getInstance(),o,ee);
                if (b != null) {
                    showToast(new String(b), Toast.LENGTH_LONG);
                    return;
                }
            }else{
                xmlOperator.saveToXmlOnShengchan(YtlAppliction.getInstance(),o);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.toString(), Toast.LENGTH_LONG);
            return;
        }
        showToast(getResources().getString(R.string.StrBeifenChenggong), Toast.LENGTH_LONG);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * mkdir creates only the last folder level and its result is ignored. Below R a failure shows
     * up later, when getFileDir finds the folder missing and finishes the activity.
     */
    private void createMkdir(String paths) {
        File file = new File(paths);
        //判断文件是否以存在
        if (!file.exists()) {
            //创建
            file.mkdir();
        }
    }

    /**
     * Reads ismoban, so it must run after beifen. onCreate keeps that order. The right-hand toggle
     * icon is set only in template mode when StringTool.getIsNull reports the stored token as not
     * null.
     */
    private void initTitle() {
        titleBarUI = ((TitleBarUI) findViewById(R.id.title_TV));
        titleBarUI.setZhongjianText(getResources().getString(R.string.qiehuan_quyu));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        if (ismoban&&!StringTool.getIsNull(MYhttptools.totoken(this))) {
            titleBarUI.setRighttImageResources(isbendi ? R.drawable.ic_bendi:R.drawable.ic_yun);
            qiehuanFanxiang();
        }

        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void youbian() {
                // Each tap flips between the local list and the cloud view and redraws through
                // qiehuanFanxiang.
                isbendi=!isbendi;
                qiehuanFanxiang();
            }

            @Override
            public void zhongjian() {

            }
        });
    }



    /**
     * 切换本地/云端模板界面
     */
    private void qiehuanFanxiang() {
        // Local mode shows the file list container. Cloud mode hides it and adds a new
        // MubanXiangmuView each time, clearing the frame first so views don't pile up. Cancelling
        // from that view finishes the activity, and its confirm callback does nothing here.
        titleBarUI.setRighttImageResources(isbendi ? R.drawable.ic_bendi:R.drawable.ic_yun);
        if (isbendi) {
            zhuLL.setVisibility(View.VISIBLE);
            yunmobanLL.setVisibility(View.GONE);
        }else{
            zhuLL.setVisibility(View.GONE);
            yunmobanLL.setVisibility(View.VISIBLE);
            yunmobanLL.removeAllViews();
            MubanXiangmuView sel_view = new MubanXiangmuView(Shezhi_Beifei_Activity.this,1);
            sel_view.setSwitchListener(new MySwitchListener() {
                @Override
                public void quxiao() {
                   finish();
                }

                @Override
                public void queding(Object number) {

                }

            });
            yunmobanLL.addView(sel_view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be looked up before beifen, because getFileDir writes to mPath and list,
        // and the confirm listener reads txtFileName.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filelist);
        mPath = (TextView) findViewById(R.id.mPath);
        list = (ListView) findViewById(R.id.filelists);
        yunmobanLL = (FrameLayout) findViewById(R.id.yunmobanLL);
        zhuLL = (LinearLayout) findViewById(R.id.zhuLL);
        txtFileName=(EditText) findViewById(R.id.txtFileName);
        // Puts the cursor after any text already in the name field.
        txtFileName.setSelection(txtFileName.getText().toString().length());
        beifen();
        initTitle();
        getpermission();
        StringTool.setEditTextInhibitInputSpeChat(txtFileName);
    }
    //注册权限
    private void getpermission() {
        // Requests both read and write storage permissions only when read is not granted and no
        // rationale should be shown, then shows an explanation view at the top. That view is
        // closed in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {

        } else {
            // Request code 10111 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10111);
            showQuanxian = new ShowDialog(this);
            TishiQuanxianView tishiQuanxian = new TishiQuanxianView(this);
            tishiQuanxian.show(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            showQuanxian.setView(tishiQuanxian, Gravity.TOP);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        // titleBarUI is assigned in initTitle, so this relies on initTitle having already run.
        titleBarUI.setBeijing();
    }

    //返回是否同意读写权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The explanation view is closed for every request code, before the code is checked.
        if(showQuanxian!=null) {
            showQuanxian.dismiss();
        }
        switch (requestCode) {

            case 10111:
                // If request is cancelled, the result arrays are empty.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Mytoast.show(this, "很遗憾你关闭了读写权限。请务必开启读写权限享受我们提供的服务吧。");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

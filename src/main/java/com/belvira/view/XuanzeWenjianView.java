/*
 * File picker panel that lists a folder on external storage and reports the chosen file through a
 * XuanzeClickListener. Construction inflates the layout, binds the views and lists the Download
 * folder, creating it if absent. getFileDir rebuilds the adapter on every call, and onItemClick
 * feeds it the root, the parent or a subfolder path. intFlag picks the extension filter (.txt when
 * 0, .bin when 1), so setFlag lists the folder again after changing it. items and paths are
 * parallel lists: items.get(i) is the name shown for paths.get(i).
 */
package com.belvira.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.icontrol.utilities.FileAdapter;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.tools.jichuActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XuanzeWenjianView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Starting folder for each listing from initData. It is created on first listing if missing.
     */
    public static final String GujianPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath()+"/Download/";

    /**
     * Storage root, always ending in '/'. getFileDir compares normalized paths against it to
     * decide whether the navigation entries are added.
     */
    private String rootPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath()+"/";
    private TextView mPath;
    private ListView listView;
    private FileAdapter m_FileAdapter;
    private List<String> items = null;
    private List<String> paths = null;

    private ImageView quedingTextView;
    private LinearLayout biaotiLL;
    private FrameLayout zhuti_LL;

    private int intFlag;//0--------TXT文件 1-------------bin文件

    private Context context;
    private XuanzeClickListener xuanzeClickListener;


    public XuanzeWenjianView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.dlalog_xuanzewenjian_view, this);
        initview();
        iniclick();
        initData();
    }

    private void iniclick() {
        quedingTextView.setOnClickListener(this);
    }

    private void initview() {
        listView = (ListView) findViewById(R.id.listView);
        mPath = (TextView) findViewById(R.id.mPath);

        zhuti_LL = (FrameLayout) findViewById(R.id.zhuti_LL);
        biaotiLL = (LinearLayout) findViewById(R.id.biaotiLL);
        quedingTextView = (ImageView) findViewById(R.id.quedingTextView);
    }

    private void initData() {
        createMkdir(GujianPath);
        getFileDir(GujianPath);
    }

    /**
     * Shows the title bar and gives the body 10 dp margins on every side. It then lists the
     * Download folder again so the new extension filter applies.
     */
    public void setFlag(int intFlag) {
        this.intFlag = intFlag;
        biaotiLL.setVisibility(VISIBLE);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params.setMargins(dip2px(10),dip2px(10),dip2px(10),dip2px(10));
        zhuti_LL.setLayoutParams(params);

        initData();
    }

    /**
     * Replaces the listener set in iniclick, so this view's own onClick stops receiving clicks
     * from that button.
     */
    public void setOnClick(OnClickListener onClickListener) {
        quedingTextView.setOnClickListener(onClickListener);
    }


    private int dip2px(int px) {
        return jichuActivity.dip2px(px);
    }

    /**
     * mkdir creates only the last path segment and its result is not checked. If the folder still
     * does not exist, getFileDir shows the error toast.
     */
    private void createMkdir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    private void getFileDir(String filePath) {
        String txt = ".txt";
        String TXT = ".TXT";
        // Example: with intFlag 1, a file named "FW.BIN" is lower-cased to "fw.bin" and kept,
        // while "notes.txt" is skipped.
        if (intFlag == 1) {
            txt = ".bin";
            TXT = ".BIN";
        }

        File file = new File(filePath);
        // A missing folder, or one without write permission, leaves the shown path, list and
        // adapter as they were and shows an error toast instead.
        if (file.exists() && file.canWrite()) {

            mPath.setText(filePath);//显示当前目录路径

            items = new ArrayList<String>();
            paths = new ArrayList<String>();
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                // Files are kept only when their lower-cased name ends with the chosen extension.
                // Directories are kept unless their name starts with a dot.
                if (!f.isDirectory()) {
                    String name = f.getName().toLowerCase();
                    if (!name.endsWith(txt) && !name.endsWith(TXT)) {
                        continue;
                    }
                }
                if (f.isDirectory()) {
                    String name = f.getName().toLowerCase();
                    if (name.startsWith(".")) {
                        continue;
                    }
                }

                items.add(f.getName());
                paths.add(f.getPath());
            }
            try {
                // Only "directories before files" is ordered, since the comparator returns 0
                // otherwise. Collections.sort is stable, so entries keep their listFiles order
                // inside each group.
                Collections.sort(paths, new Comparator<String>() {
                    @Override
                    public int compare(String s, String t1) {
                        File f1 = new File(s);
                        File f2 = new File(t1);
                        if (f1.isDirectory() && !f2.isDirectory()) {
                            return -1;
                        } else if (!f1.isDirectory() && f2.isDirectory()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            } catch (Exception e) {

            }
            // The sort reordered only paths, so the names are rebuilt from it to keep both lists
            // aligned index by index.
            items.clear();
            for (String p : paths) {
                items.add(new File(p).getName());
            }

            // Adding the trailing slash lets a path given without one, such as the storage root
            // returned by getParent, match rootPath. At the root, no navigation entries are added.
            filePath = !filePath.endsWith("/") ? (filePath + "/") : filePath;
            if (!filePath.equals(rootPath)) { //返回上级目录
                // The insertion order leaves "goroot" at index 0 and "goparent" at index 1, each
                // with its target path at the same index in paths. FileAdapter receives these
                // marker names as items.
                items.add(0, "goparent");
                paths.add(0, file.getParent());
                items.add(0, "goroot");
                paths.add(0, rootPath);
            }

            m_FileAdapter = new FileAdapter(context, items, paths, 0);
            listView.setAdapter(m_FileAdapter);
            listView.startLayoutAnimation();

            listView.setOnItemClickListener(this);

        } else {
            showError(getResources().getString(R.string.str_unable_to_download));
        }
    }


    /**
     * 错误提示
     *
     * @param error
     */
    private void showError(String error) {
        // Builds a custom toast body: a warning icon followed by the message in red 20 sp text.
        LinearLayout oLayout = new LinearLayout(context);
        oLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView iv = new ImageView(context);
        TextView tv = new TextView(context);
        tv.setTextColor(Color.RED);
        tv.setTextSize(20);
        tv.setText(error);

        Toast toast = Toast.makeText(context, tv.getText().toString(), Toast.LENGTH_LONG);
        iv.setImageResource(android.R.drawable.stat_sys_warning);
        oLayout.addView(iv);
        oLayout.addView(tv);
        toast.setView(oLayout);
        toast.show();
    }

    public void setXuanzeClickListener(XuanzeClickListener xuanzeClickListener) {
        this.xuanzeClickListener = xuanzeClickListener;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The marker entries navigate straight to their stored path, without the write check
        // applied to other entries.
        if (items.get(position).toString().equals("goparent")) {
            getFileDir(paths.get(position));
        } else if (items.get(position).toString().equals("goroot")) {
            getFileDir(paths.get(position));
        } else {
            File tempFile = new File(paths.get(position));
            // Any entry the app cannot write to is refused with a permission toast, whether it is
            // a file or a folder.
            if (tempFile.canWrite()) {
                if (tempFile.isDirectory()) {
                    getFileDir(paths.get(position));
                } else {
                    if (xuanzeClickListener != null) {
                        // A picked file goes to the listener as an absolute path with 0 as the
                        // second argument. With no listener set, the tap does nothing.
                        xuanzeClickListener.xuanzeClick(tempFile.getAbsolutePath(),0);
                    }
                }
            } else {
                showError(getResources().getString(R.string.str_permission_denied));
            }
        }
    }


}

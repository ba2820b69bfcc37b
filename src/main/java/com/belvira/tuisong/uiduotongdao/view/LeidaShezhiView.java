/*
 * Shows a device's radar settings as a list and reads and writes them through TouchuanBL. setAddr
 * sends a query (SetQuery 0), and each reply reaches returnShezhiZhuangtai. That method builds the
 * item list from the product id on the first recognised reply, stores each item's code and label,
 * and once replies stop for 500 ms either re-queries once or refreshes the list. Tapping an item
 * fills showstrs with options for its type and product and opens the Myppw picker. onitem turns
 * the picked index into a device value, and sendData writes it with SetQuery 1.
 */
package com.belvira.tuisong.uiduotongdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiduotongdao.adapter.LeidaShezhiAdapter;
import com.belvira.tuisong.uiduotongdao.entity.LeidaShezhiItemEntity;
import com.belvira.ui.Myppw;
import com.belvira.ui.Mytoast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view is its own list item listener, TouchuanBL status listener and Myppw picker listener, so
 * every callback works on the shared fields below.
 */
public class LeidaShezhiView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ShezhiZhuangtaiListener, Myppw.MyclickListener {
    private Context context;
    private ListView listView;
    private LeidaShezhiAdapter adapter;
    private List<LeidaShezhiItemEntity> list;
    private TouchuanBL touchuanBL;
    private MYProgrssDialog progressDialog;
    /**
     * Device address passed to every ShezhiLeida call; it is set in setAddr, so a pick made before
     * setAddr sends with a null address.
     */
    private String addr;
    /**
     * Holds the current 5 s timeout or 500 ms settle timer; returnShezhiZhuangtai and sendData
     * cancel the previous one before replacing it.
     */
    private Timer notifytimer;
    private Myppw myppw;
    /**
     * Product id taken from the first reply with product 1, 8 or 9; it stays 0 until then, and any
     * value other than 8 or 9 selects the generic option lists.
     */
    private int proid;
    /**
     * Item last tapped; onitem, showShezhiUI, sendData and the write-reply branch all read it, so
     * a write is sent with this item's type.
     */
    private LeidaShezhiItemEntity showentity;
    /**
     * Options currently shown in the picker; onitem maps the picked index back through this list.
     */
    private List<String> showstrs;
    /**
     * Scene names for type 2; the array index is the device value both when sending and when
     * labelling a reply.
     */
    private String[] changjings = {"默认", "办公室", "卫生间", "卧室", "玄关", "自定义",};
    /**
     * All three constructors funnel into init, so the layout, listeners and empty adapter exist
     * however the view is created.
     */
    public LeidaShezhiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LeidaShezhiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeidaShezhiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating comes first because initView's findViewById needs the layout, and initData
        // needs the ListView that initView finds.
        LayoutInflater.from(context).inflate(R.layout.view_leida_shezhi, this);
        initView();
        initClick();
        initData();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        // The status listener is not registered here; setAddr registers this view just before each
        // query.
        touchuanBL = TouchuanBL.getInstance(context);
        myppw = new Myppw(context);
        myppw.setListener(this);
    }

    private void initData() {
        // The list starts empty and is filled only by the first recognised query reply.
        list = new ArrayList<>();
        adapter = new LeidaShezhiAdapter(context, list);
        listView.setAdapter(adapter);
    }

    private void initClick() {
        listView.setOnItemClickListener(this);
    }
    /**
     * Converts a device distance in hundredths to metres with one decimal: 250 gives "2.5", 200
     * gives "2.0", and 50 gives ".5" because the "#" pattern drops a leading zero.
     */
    private String setDouble(double dou){
        DecimalFormat decimalFormat=new DecimalFormat("#.0");
        return decimalFormat.format(dou / 100);

    }
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Remembers the tapped item for onitem, then builds the option labels from its type and
        // proid.
        showentity = list.get(position);
        // The item's label view serves as the anchor for the picker popup.
        TextView weizhiTv = (TextView) view.findViewById(R.id.weizhi_TV);
        showstrs = new ArrayList<>();
        // Distance types 0 and 3.
        if (showentity.getType() == 3 || showentity.getType() == 0) {
            // On product 8 the options are "1米" to "4米", and onitem sends the index (0 to 3).
            if (proid == 8) {
                for (int i = 0; i < 4; i++) {
                    showstrs.add((i+1)+"米");
                }
            } else if (proid == 9) {
                for (int i = 0; i < 7; i++) {
                    showstrs.add((i+1)+"米");
                }
            } else {
                // Generic distances are 50*(i+1) hundredths: type 0 starts at i=3, giving "2.0米"
                // to "7.0米" (11 options), while type 3 starts at 0, giving ".5米" to "7.0米" (14
                // options).
                int start=3;
                if (showentity.getType() == 3){
                    start=0;
                }
                for (int i = start; i < 14; i++) {
                    showstrs.add(setDouble((50 * (i + 1)))+ "米");
                }
            }
        } else if (showentity.getType() == 1) {
            // Time type 1; on product 8 the nine fixed labels are used, and their position is the
            // value sent.
            if (proid == 8) {
                String[] strs = getTimesOnPro8();
                List<String> strList= Arrays.asList(strs);
                showstrs.addAll(strList);
            } else if (proid == 9) {
                // Product 9 lists every second from 2 to 254 as a label, e.g. 90 becomes "1" plus
                // the minute text plus " 30s".
                for (int i = 2; i < 255; i++) { //    2-254
                    showstrs.add(getTimestr(i));
                }
            } else {
                // The generic list has 21 entries: 5s to 55s in steps of 5, then 1 to 4 minutes,
                // then 5 to 30 minutes in steps of 5.
                for (int i = 0; i < 11; i++) {
                    showstrs.add(((i + 1) * 5) + "s");
                }
                for (int i = 0; i < 4; i++) {
                    showstrs.add((i + 1) + context.getResources().getString(R.string.str_minute));
                }
                for (int i = 0; i < 6; i++) {
                    showstrs.add(((i + 1) * 5) + context.getResources().getString(R.string.str_minute));
                }
            }
        } else if (showentity.getType() == 2) {
            for (int i = 0; i < changjings.length; i++) {
                showstrs.add(changjings[i]);
            }
        } else if (showentity.getType() == 4 || showentity.getType() == 5) {
            // Type 4 on product 8 opens its own dialog instead; showstrs stays empty, so the
            // picker check at the end is skipped.
            if( showentity.getType() == 4&& proid == 8){
                showShezhiUI();
            }else
            if (showentity.getType() == 4&& proid == 9){
                // Product 9 type 4 has three levels, sent as index 0 to 2.
                String[] strs=new String[]{"低档","中档","高档"};
                showstrs.addAll(Arrays.asList(strs));
            }else {
                // Otherwise there are eight levels, Min, 1 to 6, then Max, which onitem turns into
                // values 0 to 7.
                showstrs.add("Min档");
                for (int i = 1; i < 7; i++) {
                    showstrs.add(i + "档");
                }
                showstrs.add("Max档");
            }

        } else if (showentity.getType() == 7) {
            // Detection area type 7 uses the index 0 to 2 as the value.
            String[] strs=new String[]{"全部区域","左侧区域","右侧区域"};
            showstrs.addAll(Arrays.asList(strs));
        } else if (showentity.getType() == 129) {
            showstrs.add("不显示");
            showstrs.add("显示");
        }

        if (showstrs.size() > 0) {
            myppw.ShowXuanze(showstrs, weizhiTv);
        }
    }
    /**
     * Nine product-8 time labels; a label's position is the device value when a reply is labelled
     * and when onitem sends it.
     */
    private String[] getTimesOnPro8(){
        String[] strs=new String[9];
        strs[0]="5s";
        strs[1]="30s";
        strs[2]="1"+context.getResources().getString(R.string.str_minute);
        strs[3]="2"+context.getResources().getString(R.string.str_minute);
        strs[4]="3"+context.getResources().getString(R.string.str_minute);
        strs[5]="5"+context.getResources().getString(R.string.str_minute);
        strs[6]="10"+context.getResources().getString(R.string.str_minute);
        strs[7]="20"+context.getResources().getString(R.string.str_minute);
        strs[8]="30"+context.getResources().getString(R.string.str_minute);
        return strs;
    }

    /**
     * Edits product 8 type 4, whose paData holds dash-joined codes; the confirmed code replaces
     * the entry with the same first four characters and is sent unchanged.
     */
    private void showShezhiUI() {
        ShowDialog showDialog = new ShowDialog(context);
        LeidaLingminduShezhiView shezhiView = new LeidaLingminduShezhiView(context);
        shezhiView.putData(showentity.getPaData(), new MySwitchListener() {
            @Override
            public void queding(Object strs) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                String codeStr = (String) strs;
                try {
                    // Example: paData "AAAA01-BBBB02" with returned "BBBB07" becomes
                    // "AAAA01-BBBB07"; a code shorter than four characters throws here, and the
                    // catch leaves paData unchanged.
                    String typeStr = codeStr.substring(0, 4);
                    String[] codes = showentity.getPaData().split("-");
                    for (int i = 0; i < codes.length; i++) {
                        // Only the first matching entry is replaced; if none matches, the rebuilt
                        // string equals the old one.
                        if (codes[i].startsWith(typeStr)) {
                            codes[i] = codeStr;
                            break;
                        }
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < codes.length; i++) {
                        if(stringBuffer.length()!=0){
                            stringBuffer.append("-");
                        }
                        stringBuffer.append(codes[i]);
                    }
                    showentity.setPaData(stringBuffer.toString());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
                // The code is sent even when the local paData update failed.
                sendData(codeStr);

            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setShowStyle(1);
        // The dialog is shown from the bottom after the content view has its data and callbacks.
        showDialog.setView(shezhiView, Gravity.BOTTOM);
    }

    /**
     * Starts a full re-read: it creates and shows a progress dialog, or reuses the existing one
     * with a new message, and starts a 5 s timeout that toasts unless a reply cancels it.
     */
    public void setAddr(String addr) {
        this.addr = addr;
        if (progressDialog == null) {
            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog, getResources().getString(R.string.UIChaxunShebeiXinxi) + "...", 0, 0);
        } else {
            progressDialog.setMessage(getResources().getString(R.string.UIChaxunShebeiXinxi));
        }
        notifytimer = new Timer();
        notifytimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Mytoast.show(context, context.getString(R.string.over_time));
            }
        }, 5000);
        // Resets per-read state, so one automatic re-query is allowed again and replies are read
        // as query results.
        ischongchaflag = false;
        SetQuery = 0;
        // Registers this view before sending so the reply reaches returnShezhiZhuangtai.
        touchuanBL.setShezhiZhuangtaiListener(this);
        // The query carries SetQuery 0, a zero type and empty data.
        touchuanBL.ShezhiLeida(addr, SetQuery, 0, "");
    }
    /**
     * Seconds to label: 45 gives "45s", 120 gives "2" plus the minute text, and 90 gives "1" plus
     * the minute text plus " 30s"; onitem parses these labels back.
     */
    private String getTimestr(int miao){
        String timestr = miao + "s";
        if (miao >= 60) {
            int sai=miao%60;
            if (sai==0){
                timestr = miao/60+ context.getResources().getString(R.string.str_minute);
            }else {
                timestr = miao/60+ context.getResources().getString(R.string.str_minute)+" "+sai+"s";
            }
        }
        return timestr;
    }
    /**
     * 0 while reading, 1 after sendData; it decides which branch of returnShezhiZhuangtai runs,
     * and only setAddr sets it back to 0.
     */
    int SetQuery = 0;
    /**
     * Limits the automatic re-query to one per setAddr call.
     */
    private boolean ischongchaflag = false;
    @Override
    public void returnShezhiZhuangtai(Request2_4GEntity entity) {
        // Replies with any result other than "00" are ignored, so the running timeout is left to
        // fire.
        if ("00".equals(entity.getResult())) {
            if (SetQuery == 0) {
                String dataStr = entity.getData();
                // Replies shorter than 12 characters are ignored.
                if (dataStr.length() >= 12) {

                    // Type, code and product id come from fixed offsets 0, 2 and 10 of the data
                    // and are read as hex.
                    String leixing = TouchuanUtil.mySubstring(dataStr, 0, 2);
                    String codestr = TouchuanUtil.mySubstring(dataStr, 2, 8);
                    String proidStr = TouchuanUtil.mySubstring(dataStr, 10, 2);
                    int pro = Integer.parseInt(proidStr, 16);
                    // The layout is built once, from the first reply with product 1, 8 or 9 while
                    // the list is empty; later replies reuse it, and other products leave the list
                    // empty.
                    if (1 == pro) {
                        if (list.size() == 0) {
                            proid = pro;
                            String[] names = new String[]{"场景模式", "垂直探测距离", "保持有人时间", "窗帘方向探测距离", "触发灵敏度", "维持灵敏度", "当前状态", "指示灯显示"};
                            // Types run parallel to names: 0x80 is the current state and 0x81 the
                            // indicator.
                            int[] intT = new int[]{2, 0, 1, 3, 4, 5, 0x80, 0x81};
                            for (int i = 0; i < names.length; i++) {
                                LeidaShezhiItemEntity entity2 = new LeidaShezhiItemEntity();
                                entity2.setName(names[i]);
                                entity2.setType(intT[i]);
                                list.add(entity2);
                            }
                        }
                    } else if (8 == pro) {
                        if (list.size() == 0) {
                            proid = pro;
                            String names[] = new String[]{"垂直探测距离", "保持有人时间", "触发灵敏度", "当前状态", "指示灯显示"};
                            int[] intT = new int[]{0, 1, 4, 0x80, 0x81};
                            for (int i = 0; i < names.length; i++) {
                                LeidaShezhiItemEntity entity2 = new LeidaShezhiItemEntity();
                                entity2.setName(names[i]);
                                entity2.setType(intT[i]);
                                list.add(entity2);
                            }
                        }

                    } else if (9 == pro) {
                        if (list.size() == 0) {
                            proid = pro;
                            String names[] = new String[]{"垂直探测距离", "保持有人时间", "触发灵敏度", "检测区域", "当前状态", "指示灯显示"};
                            int[] intT = new int[]{0, 1, 4, 0x07, 0x80, 0x81};
                            for (int i = 0; i < names.length; i++) {
                                LeidaShezhiItemEntity entity2 = new LeidaShezhiItemEntity();
                                entity2.setName(names[i]);
                                entity2.setType(intT[i]);
                                list.add(entity2);
                            }
                        }
                    }
                    // Fills the first item whose type equals the reply type; replies for types not
                    // in the layout change nothing.
                    int leix = Integer.parseInt(leixing, 16);
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType()==leix){
                            // For product 8 type 4, separate replies each carry one code; they are
                            // joined with "-", and a code already in the string is skipped, so
                            // showShezhiUI can edit them.
                            if (pro==8&&leix==4){
                                String codeStrs=list.get(i).getPaData();
                                if (!StringTool.getIsNull(codeStrs)){
                                    if (!codeStrs.contains(codestr)){
                                        list.get(i).setPaData(codeStrs+"-"+codestr);
                                    }
                                }else {
                                    list.get(i).setPaData(codestr);
                                }
                            }else {
                                list.get(i).setPaData(codestr);
                            }
                            int value = Integer.parseInt(codestr, 16);
                            String name = "";
                            switch (leix) {
                                case 0:
                                case 3:
                                    // Distance label: product 8 shows value+1 (0 becomes "1米",
                                    // matching the index sent), product 9 shows the value, and
                                    // generic values are hundredths (250 becomes "2.5米").
                                    if (proid == 8) {
                                        name = value + 1 + "米";
                                    } else if (proid == 9) {
                                        name = value + "米";
                                    } else {
                                        name = setDouble(value) + "米";
                                    }
                                    break;
                                case 1:
                                    // On product 8 the value indexes the nine labels, and an
                                    // out-of-range value leaves the label empty; other products
                                    // format seconds.
                                    if (proid == 8) {
                                        String[] strs = getTimesOnPro8();
                                        if (value < strs.length) {
                                            name = strs[value];
                                        }
                                    } else {
                                        name = getTimestr(value);
                                    }
                                    break;
                                case 2:
                                    if (value < changjings.length) {
                                        name = changjings[value];
                                    }
                                    break;
                                case 4:
                                case 5:
                                    // Product 8 type 4 takes its level from characters 2 and 3 of
                                    // the code, but the label is cleared below, so that item keeps
                                    // no text label.
                                    if (leix == 4 && pro == 8){
                                        try{
                                            String eer=codestr.substring(2,4);
                                            value = Integer.parseInt(eer, 16);
                                        }catch (Exception e){

                                        }
                                    }
                                    // Product 9 type 4 values 0 to 2 map to low, mid and high;
                                    // other values leave the label empty.
                                    if (leix == 4 && pro == 9){
                                        switch (value){
                                            case 0:
                                                name ="低档";
                                                break;
                                            case 1:
                                                name ="中档";
                                                break;
                                            case 2:
                                                name ="高档";
                                                break;
                                        }
                                    }else {
                                        // Generic levels: 0 is Min, 7 is Max, and any other value
                                        // shows its number.
                                        if (value==0){
                                            name ="Min档";
                                        }else if (value==7){
                                            name ="Max档";
                                        }else {
                                            name = value+"档";
                                        }
                                    }
                                    if(leix==4&&pro==8){
                                        name ="";
                                    }

                                    break;
                                case 7:
                                    switch (value) {
                                        case 0:
                                            name = "全部区域";
                                            break;
                                        case 1:
                                            name = "左侧区域";
                                            break;
                                        case 2:
                                            name = "右侧区域";
                                            break;
                                    }
                                    break;
                                case 0x80:
                                    // For the current state, zero means nobody is present and any
                                    // other value means someone is.
                                    if (value==0){
                                        name = "无人";
                                    }else {
                                        name = "有人";
                                    }
                                    break;
                                case 0x81:
                                    if (value == 0) {
                                        name = "不显示";
                                    } else {
                                        name = "显示";
                                    }
                                    break;
                            }
                            // An empty label marks the item as unread for the check after replies
                            // settle.
                            list.get(i).setXuanzeName(name);
                            break;
                        }
                    }
                    // Each reply cancels the running timer, including the first 5 s timeout, and
                    // starts a 500 ms one, so the check runs only after replies stop for 500 ms.
                    if (notifytimer != null) {
                        notifytimer.cancel();
                    }
                    notifytimer = new Timer();
                    notifytimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Posts to the view's UI thread before touching the list and adapter.
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    boolean ischaxun = false;
                                    // Only the first settle after setAddr scans for empty labels;
                                    // later settles skip the scan and finish.
                                    if (!ischongchaflag) {
                                        ischongchaflag = true;
                                        for (int i = 0; i < list.size(); i++) {
                                            if (StringTool.getIsNull(list.get(i).getXuanzeName())) {
                                                ischaxun = true;
                                                break;
                                            }
                                        }
                                    }
                                    // Re-query: it starts a new 5 s timeout that also refreshes
                                    // the list so partial results show, then sends the same query
                                    // again.
                                    if (ischaxun) {
                                        if (notifytimer != null) {
                                            notifytimer.cancel();
                                        }
                                        notifytimer = new Timer();
                                        notifytimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                                Mytoast.show(context, context.getString(R.string.over_time));
                                                listView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                });
                                            }
                                        }, 5000);
                                        touchuanBL.ShezhiLeida(LeidaShezhiView.this.addr, SetQuery, 0, "");
                                    } else {
                                        // Nothing is missing or the re-query was already used, so
                                        // it closes the dialog and shows the values.
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }, 500);
                }
            } else {
                // Write reply, since SetQuery is 1.
                Mytoast.show(context, context.getString(R.string.str_setup_succeed));
                if (notifytimer != null) {
                    notifytimer.cancel();
                }
                // After a scene change every setting is read again through setAddr, which resets
                // SetQuery to 0; other types only close the dialog.
                if (showentity.getType() == 2) {
                    setAddr(addr);
                }else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
    }


    @Override
    public void onitem(Object entity) {
        try{
            int id= (int) ((Map)entity).get("id");
            // Both are set by onItemClick; a pick without a prior tap does nothing.
            if (showentity != null &&showstrs!=null) {
                showentity.setXuanzeName(showstrs.get(id));
                String xuanze = showentity.getXuanzeName();
                // by default the selected index is sent as the value
                int value = id;
                try{
                    switch (showentity.getType()) {
                        case 0:
                        case 3:
                            // Distance: product 8 sends the index (0 for "1米"), product 9 sends
                            // index+1 ("1米" gives 1), and generic labels become hundredths ("2.5米"
                            // gives 250, ".5米" gives 50).
                            if (xuanze.contains("米")) {
                                xuanze = xuanze.replace("米", "");
                                double fl = Double.valueOf(Double.parseDouble(xuanze));
                                int val = (int) Math.round(fl * 100);
                                if (proid == 8) {
                                    value = id;
                                } else if (proid == 9) {
                                    value = id + 1;
                                } else {
                                    value = val;
                                }
                            } else {
                                value = 0;
                            }
                            break;
                        // Time: product 8 keeps the index, and other products parse the label back
                        // to seconds.
                        case 1:
                            if (proid == 8) {

                            } else {
                                String minut=context.getString(R.string.str_minute);
                                if (xuanze.contains(minut)) {
                                    // split treats the minute text as a regex; "1<minute> 30s"
                                    // gives "1" and " 30s", so 90, while "5<minute>" yields one
                                    // part and so 300, and "45s" gives 45.
                                    String[] strs = xuanze.split(minut);
                                    if (strs.length >= 2) {
                                        strs[1] = strs[1].replace("s", "");
                                        strs[1] = strs[1].replace(" ", "");
                                        value = Integer.parseInt(strs[0]) * 60 + Integer.parseInt(strs[1]);
                                    } else {
                                        xuanze = xuanze.replace(minut, "");
                                        value = Integer.parseInt(xuanze) * 60;
                                    }
                                } else if (xuanze.contains("s")) {
                                    xuanze = xuanze.replace("s", "");
                                    value = Integer.parseInt(xuanze);
                                } else {
                                    value = 0;
                                }
                            }
                            break;
                        // Scene, area and indicator send the picked index as is.
                        case 2:
                        case 7:
                        case 0x81:
                            break;
                        case 4:
                        case 5:
                            // Product 9 keeps the index; otherwise Min gives 0, Max gives 7, and
                            // "3档" gives 3.
                            if (proid == 9) {

                            }else {
                                if (xuanze.contains("档")) {
                                    xuanze = xuanze.replace("档", "");
                                    if ("Min".equals(xuanze)) {
                                        value = 0;
                                    } else if ("Max".equals(xuanze)) {
                                        value = 7;
                                    } else {
                                        value = Integer.parseInt(xuanze);
                                    }
                                } else {
                                    value = 0;
                                }
                            }
                            break;
                        // Any other type sends 0.
                        default:
                            value = 0;
                            break;
                    }
                    // The value becomes lowercase hex (250 gives "fa") and passes through
                    // TouchuanUtil.puJianchaNum with 8 before sending.
                    String codestr = Integer.toHexString(value);
                    codestr = TouchuanUtil.puJianchaNum(codestr, 8);
                    sendData(codestr);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            // invalid selection is ignored
        }


    }

    /**
     * Creates a new progress dialog and restarts the 5 s timeout, then sets SetQuery to 1 so the
     * reply is read as a write result, sending with the tapped item's type.
     */
    private void sendData(String codestr) {
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait) + "...", 0, 0);
        if (notifytimer != null) {
            notifytimer.cancel();
        }
        notifytimer = new Timer();
        notifytimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Mytoast.show(context, context.getString(R.string.over_time));
            }
        }, 5000);
        SetQuery = 1;
        touchuanBL.ShezhiLeida(addr, SetQuery, showentity.getType(), codestr);
    }
}

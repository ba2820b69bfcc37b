/*
 * Edits the parameter of the first TiaojianItemEntity in a list and hands the list back through a
 * TishiClickListener. setData reads the item's type and its hex param string and fills one of
 * three widget groups: a start/end time pair (type 3), a switch (type 2), or a selectable option
 * row (types 1, 4, 5, 6, 7). Tapping the option row opens a popup list, and tapping a time row
 * opens a picker dialog that writes formatted text back into that row. On confirm, queding reads
 * the widgets back, encodes them as hex into the same item's param and calls quedingClick; cancel
 * only calls quxiaoClick. setData must run before confirm is tapped, because queding reads list.
 */
package com.belvira.tuisong.uizhihuimoduan.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.TiaojianItemEntity;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;
import com.belvira.ui.Myppw;
import com.belvira.ui.SwitchButton;
import com.belvira.view.MyselectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 设置条件视图
 */
public class ShezhiTiaojianView extends FrameLayout implements View.OnClickListener{
    /**
     * Kept for resource lookups and for building the popup and picker dialogs.
     */
    private Context context;//上下文
    private TextView queding_tianjiachangyong_TV,quxiao_tianjiachangyong_TV;//确定、取消
    private LinearLayout zhuangtaiLL,shijianLL;
    private LinearLayout qishishijianLL,zhongzhishijianLL;//起始时间、终止时间
    private TextView zhongzhishijianTV,qishishijianTV;//起始时间、终止时间
    private TishiClickListener tishiClickListener;//确定、取消监听
    /**
     * Set by setData, which keeps the caller's reference. Only index 0 is read or written, but the
     * whole list is passed to quedingClick.
     */
    private List<TiaojianItemEntity> list;//数据
    private TextView shuomingShijianTV,shuomingZhuangtaiTV,xianzhiTiaojian_TV;//标题
    private TextView biaotiTV,shuomingZhuijiaTV,chufashuominTV;//标题
    private LinearLayout tiaojianLL;//周夜，起始时间，终止时间布局
    /**
     * Options shown in the popup. queding maps the text in ShuimianTV back to a position in this
     * list, so the list must be rebuilt from the same item before confirm.
     */
    private List<String> xuanzestrings;//选择列表
    private LinearLayout ShuimianLL;
    private TextView ShuimianTV;
    private ImageView ShuimianIV;
    private Myppw myppw;
    private SwitchButton zhouyeSB;
    private QuyuZhuangtaiService quyuZhuangtaiService;
    /**
     * Filled only by setData for type 7. Holds name/state pairs used to translate between the
     * shown name and the stored state value.
     */
    private  List<ZhuangtaiZhiEntity> zhuangtaiZhiEntities;
    private LinearLayout zhuijia_LL;
    private ControlModelManager controlModelManager;
    public ShezhiTiaojianView(@NonNull Context context) {
        super(context);
        this.context=context;
        init(context);
    }

    /**
     * Inflating must come first because initview looks up the inflated children. initclick must
     * follow initview because it uses the fields that initview sets.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_shezhi_tiaojian,this);
        initview();
        initdata();
        initclick();
    }

    private void initclick() {
        qishishijianLL.setOnClickListener(this);
        zhongzhishijianLL.setOnClickListener(this);
       queding_tianjiachangyong_TV.setOnClickListener(this);
       quxiao_tianjiachangyong_TV.setOnClickListener(this);
        ShuimianLL.setOnClickListener(this);
    }

    private void initdata() {

    }

    private void initview() {
        shuomingShijianTV= (TextView) findViewById(R.id.shuomingShijianTV);
        shuomingZhuangtaiTV= (TextView) findViewById(R.id.shuomingZhuangtaiTV);
        qishishijianLL= (LinearLayout) findViewById(R.id.qishishijianLL);
        zhongzhishijianLL= (LinearLayout) findViewById(R.id.zhongzhishijianLL);
        zhongzhishijianTV= (TextView) findViewById(R.id.zhongzhishijianTV);
        qishishijianTV= (TextView) findViewById(R.id.qishishijianTV);
        queding_tianjiachangyong_TV= (TextView) findViewById(R.id.queding_tianjiachangyong_TV);
        quxiao_tianjiachangyong_TV= (TextView) findViewById(R.id.quxiao_tianjiachangyong_TV);
        tiaojianLL= (LinearLayout) findViewById(R.id.tiaojianLL);
        zhuangtaiLL= (LinearLayout) findViewById(R.id.zhuangtaiLL);
        xianzhiTiaojian_TV= (TextView) findViewById(R.id.xianzhiTiaojian_TV);
        shijianLL= (LinearLayout) findViewById(R.id.shijianLL);
        zhuijia_LL= (LinearLayout) findViewById(R.id.zhuijia_LL);
        biaotiTV= (TextView) findViewById(R.id.biaotiTV);
        ShuimianLL= (LinearLayout) findViewById(R.id.ShuimianLL);
        ShuimianTV= (TextView) findViewById(R.id.ShuimianTV);
        ShuimianIV= (ImageView) findViewById(R.id.ShuimianIV);
        shuomingZhuijiaTV= (TextView) findViewById(R.id.shuomingZhuijiaTV);
        chufashuominTV= (TextView) findViewById(R.id.chufashuominTV);
        zhouyeSB= (SwitchButton) findViewById(R.id.zhouyeSB);
        // queding encodes the off state as 1, so a type 2 item whose param is empty is saved as
        // toHex(1).
        zhouyeSB.setToggleOff(false);
        // These helpers are created once per view and reused by xuanze and setData.
        myppw=new Myppw(context);
        quyuZhuangtaiService=new QuyuZhuangtaiService();
        controlModelManager=new ControlModelManager();
    }


    @Override
    public void onClick(View v) {
        // Only the five views registered in initclick deliver clicks here. Any other id falls
        // through and is ignored.
        switch (v.getId()){
            case R.id.ShuimianLL:
                xuanze();
                break;
            case R.id.qishishijianLL:
                qishiShijian();
                break;
            case R.id.queding_tianjiachangyong_TV:
                queding();
                break;

            case R.id.quxiao_tianjiachangyong_TV:
                quxiao();
                break;
            case R.id.zhongzhishijianLL:
                zhongzhiShijian();
                break;
        }
    }

    /**
     * The options are rebuilt from the first item on every tap. With a null or empty list, the
     * popup opens with no entries.
     */
    private void xuanze() {
        xuanzestrings=new ArrayList<>();
        if(list!=null&&list.size()>0) {
            TiaojianItemEntity tiaojianItemEntity=list.get(0);
            setxuanzeStrings(tiaojianItemEntity);
        }
        myppw.showtankuangNew(xuanzestrings, ShuimianTV, ShuimianIV);
    }

    /**
     * Clears the list in place when it already exists. Positions in zhuangtaimobanitems2 are
     * picked by type: 1 uses entries 4 and 5, 5 uses 0 and 1, 6 uses 2 and 3. Type 4 copies the
     * whole siji_strs array, and type 7 lists the names of zhuangtaiZhiEntities in order. Any
     * other type leaves the list empty.
     */
    private void  setxuanzeStrings(TiaojianItemEntity tiaojianItemEntity){
        if(xuanzestrings==null){
            xuanzestrings=new ArrayList<>();
        }else{
            xuanzestrings.clear();
        }
        // For type 1 the array needs at least six entries, otherwise the index access throws.
        String[] zhuangtaimobanitems2=context.getResources().getStringArray(R.array.zhuangtaimobanitems2);
        switch (tiaojianItemEntity.getType()){
            case 1:
                xuanzestrings.add(zhuangtaimobanitems2[4]);
                xuanzestrings.add(zhuangtaimobanitems2[5]);
                break;
            case 5:
                xuanzestrings.add(zhuangtaimobanitems2[0]);
                xuanzestrings.add(zhuangtaimobanitems2[1]);
                break;
            case 6:
                xuanzestrings.add(zhuangtaimobanitems2[2]);
                xuanzestrings.add(zhuangtaimobanitems2[3]);
                break;
            case 7:
                if(zhuangtaiZhiEntities!=null){
                    for (int i=0;i<zhuangtaiZhiEntities.size();i++){
                        xuanzestrings.add(zhuangtaiZhiEntities.get(i).getName());
                    }
                }
                break;
            case 4:
                String[] strings= context.getResources().getStringArray(R.array.siji_strs);
                xuanzestrings.addAll(Arrays.asList(strings));
                break;
        }
    }
    /*取消*/
    private void quxiao(){
        if(tishiClickListener!=null){
            tishiClickListener.quxiaoClick();
        }
    }

    //十进制转十六进制
    private String toHex(int num){
        String hex=Integer.toHexString(num);
        hex= TouchuanUtil.puJianchaNum(hex, 2);
        return hex;
    }
    /*确定*/
    private void queding(){
        // Only the first item is encoded. With an empty list, the listener still receives the list
        // unchanged.
        if(list.size()>0){
            TiaojianItemEntity tiaojianItemEntity=list.get(0);
            // This default is kept for types not matched below, and for type 7 when no state name
            // matches the shown text.
            String param=toHex(0);
            int  selectnum=0;
            switch (tiaojianItemEntity.getType()){
                case 1:
                case 4:
                case 5:
                case 6:
                    String controlType=ShuimianTV.getText().toString().trim();
                    // The match ignores case. If no option matches, selectnum stays 0 and the
                    // first option's position is stored.
                    for (int i=0;i<xuanzestrings.size();i++){
                        if(controlType.equalsIgnoreCase(xuanzestrings.get(i))){
                            selectnum=i;
                            break;
                        }
                    }
                    param=toHex(selectnum);
                    break;
                // Type 7 stores the matched entry's state value rather than its position in the
                // list.
                case 7:
                    String name=ShuimianTV.getText().toString().trim();
                    if(zhuangtaiZhiEntities!=null){
                        for (ZhuangtaiZhiEntity zhuangtaiZhiEntity:zhuangtaiZhiEntities){
                            if(zhuangtaiZhiEntity.getName().equalsIgnoreCase(name)){
                                param=toHex(zhuangtaiZhiEntity.getState());
                                break;
                            }
                        }
                    }
                    break;
                case 2:
                    // On is encoded as 0 and off as 1. This mirrors setData, where "00" turns the
                    // switch on.
                    boolean isout=zhouyeSB.isToggleOn();
                    if(isout){
                        param=toHex(0);
                    }else{
                        param=toHex(1);
                    }
                    break;
                case 3:
                    // Builds four two-digit fields: start hour with its type bits, start minute,
                    // end hour, end minute. setData later splits them back at offsets 0, 2, 4 and
                    // 6.
                    int [] shijiannum = getshijiannum(0,0);
                    int [] shijiannum2 = getshijiannum(1,0);
                    param=toHex(shijiannum[0])+toHex(shijiannum[1])+toHex(shijiannum2[0])+toHex(shijiannum2[1]);
                    break;
            }
            tiaojianItemEntity.setParam(param);
        }
        if(tishiClickListener!=null){
            tishiClickListener.quedingClick(list);
        }
    }

    /*终止时间*/
   private void zhongzhiShijian(){
       showShijianTishi( 1);
   }

    /*起始时间*/
    private void qishiShijian(){
        showShijianTishi(0);
    }

    /**
     * Parses row text of the form "<prefix>H时M分"; type 0 reads the start row and type 1 the end
     * row. If the text lacks the hour/minute parts, the defaults 22 and 0 are returned with type
     * 0. A parse exception is caught, and any values set before it are kept. For j == 0 the type
     * index is packed into the hour, for example type 1 with hour 6 gives 6 + 32 = 38. Any other j
     * returns hour, minute and type separately for the picker.
     */
    private int[] getshijiannum(int type,int j){//起始时间，终止时间
        int housnum=22;
        int minnum=0;
        int typenum=0;
        try {
            String shijianstr=type==0 ? qishishijianTV.getText().toString().trim() : zhongzhishijianTV.getText().toString().trim();

            String[] TimeTypeStrs = TiaojianUtil.GetTimeTypeStrs();
            //去掉时间类型前缀
            for (int i = 1; i < TimeTypeStrs.length; i++) {
                if (shijianstr.startsWith(TimeTypeStrs[i])) {
                    // replace removes every occurrence of the prefix, not only the leading one.
                    shijianstr = shijianstr.replace(TimeTypeStrs[i], "");
                    typenum = i;
                    break;
                }
            }

            // For example, "8时30分" becomes "8时30" and then splits into ["8", "30"].
            shijianstr =shijianstr.replace("分", "");
            String[] strs=shijianstr.split("时");
            if(strs.length>=2) {
                housnum= Integer.parseInt(strs[0]);
                minnum= Integer.parseInt(strs[1]);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        if(j==0) {
            // Shifting by 5 places the type above the hour's low five bits, which hold values 0 to
            // 31. This gives room for the 0 to 23 hour range.
            housnum += typenum << 5 ;
            DebugLog.E_Z("-hour---" +housnum);
            return new int[]{housnum, minnum};
        }else{
            return new int[]{housnum, minnum,typenum};
        }
    }

    /**
     * Preloads the picker with the current row text, parsed with j = 1 so the type comes back
     * separately. On confirm the picker is expected to return "H-M" or "H-M-T". The result is
     * written only into the row's TextView; nothing reaches the listener until queding reads that
     * text back.
     */
    private void showShijianTishi(int type){
        ShowView showView=new ShowView(context);
        MyselectView selectView=new MyselectView(context);
        int [] hour = getshijiannum(type,1);
        int house = hour[0];
        int minnum = hour[1];
        int typenum = hour[2];
        if(type==0){
            selectView.setTitleTV(getResources().getString(R.string.UIQishishijian));
        }else{
            selectView.setTitleTV(getResources().getString(R.string.UIZhongzhiShijian));
        }

        selectView.SetTimer(house, minnum);
        selectView.SetTimerType(typenum);
        selectView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object object) {
                // The dialog is dismissed before parsing, so it closes even when the returned
                // string is malformed.
                if(showView.dlg!=null){
                    showView.dlg.dismiss();
                }
                try {
                    if(object!=null){
                        String str=(String)object;
                        if(str.contains("-")){
                            String[] strs=str.split("-");
                            if(strs.length>=2){
                                int house = Integer.parseInt(strs[0]);
                                int min = Integer.parseInt(strs[1]);
                                DebugLog.E_Z("===="+ house +"分"+min);
                                String fzstr=house +"时" + min+"分";
                                // Type 0, or no third field, keeps the plain "H时M分" form. A
                                // nonzero type gets a text prefix, which getshijiannum later
                                // matches against GetTimeTypeStrs to recover the type.
                                if(strs.length>=3) {
                                    int timetypenum= Integer.parseInt(strs[2]);
                                    if(timetypenum != 0) {
                                        fzstr = TiaojianUtil.GetTimeTypeStr(timetypenum) + house +"时" + min+"分";
                                    }
                                }

                                if(type==0){
                                    qishishijianTV.setText(fzstr);
                                }else{
                                    zhongzhishijianTV.setText(fzstr);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void quxiao() {
                if(showView.dlg!=null){
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog2(selectView, true, Gravity.CENTER, R.style.mypopwindow_alpha_anim_style);
    }

    /**
     * May be left null, in which case confirm and cancel change no listener state.
     */
    public void setTishiClickListener(TishiClickListener tishiClickListener){
        this.tishiClickListener=tishiClickListener;
    }


    /**
     * The same item objects stay referenced, so queding later writes its param into the caller's
     * entity.
     */
    public void setData(List<TiaojianItemEntity> list) {
        this.list=list;
        if(list.size()>0){
            TiaojianItemEntity tiaojianItemEntity=list.get(0);
            String param=tiaojianItemEntity.getParam();
            switch (tiaojianItemEntity.getType()){
                case 3:
                    shijianLL.setVisibility(View.VISIBLE);
                    zhuangtaiLL.setVisibility(View.GONE);
                    // A param shorter than eight characters leaves both time rows with their
                    // current text. For example, "081e1600" shows 8时30分 to 22时0分.
                    if(!StringTool.getIsNull(param)&&param.length()>=8) {
                        String hour1str = param.substring(0, 2);
                        String min1 = param.substring(2, 4);
                        String hour2str = param.substring(4, 6);
                        String min2str = param.substring(6, 8);
                        int hour = Integer.parseInt(hour1str, 16);
                        int min = Integer.parseInt(min1, 16);
                        // When ints[0] is nonzero it selects a prefix, and ints[1] replaces the
                        // raw hour byte, which still carries the type bits.
                        int[] ints = TiaojianUtil.SetHouseAndType(hour1str);
                        String timestr = hour + "时" + min + "分";
                        if (ints[0] != 0) {
                            timestr = TiaojianUtil.GetTimeTypeStr(ints[0]) + ints[1] + "时" + min + "分";
                        }

                        int hour2 = Integer.parseInt(hour2str, 16);
                        int min2 = Integer.parseInt(min2str, 16);
                        int[] ints2 = TiaojianUtil.SetHouseAndType(hour2str);
                        String timestr2 = hour2 + "时" + min2 + "分";
                        if (ints2[0] != 0) {
                            timestr2 = TiaojianUtil.GetTimeTypeStr(ints2[0]) + ints2[1] + "时" + min2 + "分";
                        }
                        qishishijianTV.setText(timestr);
                        zhongzhishijianTV.setText(timestr2);
                    }
                    break;
                    case 2:
                        shijianLL.setVisibility(View.GONE);
                        zhuangtaiLL.setVisibility(View.VISIBLE);
                        if(!StringTool.getIsNull(param)){
                            // Only "00" turns the switch on; any other non-empty value turns it
                            // off. An empty param leaves the switch unchanged.
                            if("00".equals(param)){
                                zhouyeSB.setToggleOn();
                            }else{
                                zhouyeSB.setToggleOff();
                            }
                        }
                       break;
                    // Types 1, 4, 5, 6 and 7, and any unknown type, land here and show the option
                    // row.
                    default:
                        shijianLL.setVisibility(View.GONE);
                        zhuijia_LL.setVisibility(View.VISIBLE);
                        // Entries are read in title/description pairs: 0-1 for type 1, 2-3 for
                        // type 4, 4-5 for type 5, 6-7 for type 6. Entry 8 holds the type 7
                        // description.
                        String[] types=context.getResources().getStringArray(R.array.tiaojianshuomingstrs);
                        switch (tiaojianItemEntity.getType()){
                            case 1:
                                biaotiTV.setText(types[0]);
                                shuomingZhuijiaTV.setText(types[1]);
                                break;
                            case 4:
                                biaotiTV.setText(types[2]);
                                shuomingZhuijiaTV.setText(types[3]);
                                break;
                            case 5:
                            case 6:
                                if(tiaojianItemEntity.getType()==5){
                                    biaotiTV.setText(types[4]);
                                    shuomingZhuijiaTV.setText(types[5]);
                                }else{
                                    biaotiTV.setText(types[6]);
                                    shuomingZhuijiaTV.setText(types[7]);
                                }

                                // Spare1 is parsed as a numeric id. When the manager returns
                                // entities, the first one's spare2 replaces the default title.
                                if(!StringTool.getIsNull(tiaojianItemEntity.getSpare1())){
                                    int id=Integer.parseInt(tiaojianItemEntity.getSpare1());

                                    ArrayList<ConModelEntity> conModelEntities =  controlModelManager.GetAllConModelEntitysByID(id);
                                    if(conModelEntities!=null&&conModelEntities.size()>0) {
                                        biaotiTV.setText(conModelEntities.get(0).getSpare2());

                                    }
                                }
                                break;
                            case 7:
                                shuomingZhuijiaTV.setText(types[8]);
                                // Spare1 is the key here, and the loaded state list must be set
                                // before setxuanzeStrings builds the type 7 names.
                                KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity=quyuZhuangtaiService.getItemData(tiaojianItemEntity.getSpare1());
                                if(kongzhiQuyuZhuangtaiEntity!=null){
                                    biaotiTV.setText(kongzhiQuyuZhuangtaiEntity.getName());
                                    zhuangtaiZhiEntities=kongzhiQuyuZhuangtaiEntity.setUpdate();
                                }
                                break;
                        }
                        // Runs after the switch above, so zhuangtaiZhiEntities is already loaded
                        // for type 7.
                        setxuanzeStrings(tiaojianItemEntity);
                        if(!StringTool.getIsNull(tiaojianItemEntity.getParam())){
                            // The param is read as hex. Type 7 compares it with each state value
                            // and leaves the text unchanged when nothing matches. Other types
                            // treat it as an option position clamped to the list bounds, so "05"
                            // with two options selects position 1.
                            int  selectnum= Integer.parseInt(tiaojianItemEntity.getParam(),16);
                            if(tiaojianItemEntity.getType()==7){
                                if(zhuangtaiZhiEntities!=null){
                                    for (ZhuangtaiZhiEntity zhuangtaiZhiEntity:zhuangtaiZhiEntities){
                                        if(selectnum==zhuangtaiZhiEntity.getState()){
                                            ShuimianTV.setText(zhuangtaiZhiEntity.getName());
                                            break;
                                        }
                                    }
                                }
                            }else {
                                if (selectnum < 0) {
                                    selectnum = 0;
                                }
                                if (selectnum >= xuanzestrings.size()) {
                                    selectnum = xuanzestrings.size() - 1;
                                }
                                ShuimianTV.setText(xuanzestrings.get(selectnum));
                            }
                        }else{
                            // With no stored param, the first option is shown. This is also the
                            // position queding falls back to.
                            if(xuanzestrings.size()>0){
                                ShuimianTV.setText(xuanzestrings.get(0));
                            }
                        }
                        break;
            }
        }
    }

    /**
     * The same text goes into both labels.
     */
    public void setTitleText(String titlestr){
        xianzhiTiaojian_TV.setText(titlestr);
        chufashuominTV.setText(titlestr);
    }

    /**
     * Hides only chufashuominTV; xianzhiTiaojian_TV stays visible.
     */
    public void setgone() {
        chufashuominTV.setVisibility(GONE);
    }
}

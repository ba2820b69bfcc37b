/*
 * Builds an editable form of the limit or trigger conditions for a control mode and turns it into
 * a ConModelEntity for a TishiClickListener. setData fills the switches and time rows from a list
 * of ConModelTiaojianEntity. The user then edits them through the switches and a bottom
 * time-picker dialog. queding reads the widgets back into a new condition list plus the
 * master-switch flag. Time text such as "4时00分" is the state shared between the picker, setData
 * and queding. setChufaView switches the form to trigger mode, so queding tags the time entry "33"
 * instead of "03".
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelTiaojianEntity;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.ui.SwitchButton;
import com.belvira.view.Myselect_view;

import java.util.ArrayList;
import java.util.List;

/*条件限制类的控件*/
public class XianzhiTiaojianView extends FrameLayout implements View.OnClickListener{
    private Context context;
    private SwitchButton shijianSB,zhuangtaiSB;
    private TextView shuomingShijianTV,shuomingZhuangtaiTV;
    private LinearLayout qishishijianLL,zhongzhishijianLL,zhuangtaikongzhiLL;
    private TextView zhongzhishijianTV,qishishijianTV;//生效时间
    private TextView queding_tianjiachangyong_TV, quxiao_tianjiachangyong_TV;//确定取消常用
    private TextView chufashuominTV;
    private LinearLayout tiaojianLL,qidong_LL,zhuangtaiLL;//条件
    private TextView xianzhiTiaojian_TV;//限制条件，触发条件
    private TishiClickListener tishiClickListener;
    private SwitchButton chuzuSB,zhouyeSB,zongSB;//初阻，周夜，总
    /**
     * Stored by setData.
     */
    private boolean iskaiqi;
    /**
     * Replaced by the caller's list in setData and by a fresh list on each queding.
     */
    private List<ConModelTiaojianEntity>conModelTiaojianEntities;
    /**
     * 0 by default and 1 after setChufaView; it only chooses the time entry's type code in
     * queding.
     */
    private int chufaFlag;

    public XianzhiTiaojianView(@NonNull Context context) {
        super(context);
        init(context);
    }
    private void init(Context context) {
        this.context=context;
        // Inflates into this view itself, so initview must run after this line or every
        // findViewById returns null.
        this.inflate(context, R.layout.view_xianzhi_tiaojian,this);
        initview();
        initdata();
        initclick();
    }

    private void initclick() {
        zongSB.setOnClickListener(this);
        shijianSB.setOnClickListener(this);
        zhuangtaiSB.setOnClickListener(this);
        qishishijianLL.setOnClickListener(this);
        zhongzhishijianLL.setOnClickListener(this);
        queding_tianjiachangyong_TV.setOnClickListener(this);
        quxiao_tianjiachangyong_TV.setOnClickListener(this);
    }

    private void initview(){
        shijianSB=(SwitchButton) findViewById(R.id.shijianSB);
        zhuangtaiSB=(SwitchButton) findViewById(R.id.zhuangtaiSB);
        shuomingShijianTV=(TextView) findViewById(R.id.shuomingShijianTV);
        shuomingZhuangtaiTV=(TextView) findViewById(R.id.shuomingZhuangtaiTV);
        qishishijianLL=(LinearLayout)  findViewById(R.id.qishishijianLL);
        zhongzhishijianLL=(LinearLayout) findViewById(R.id.zhongzhishijianLL);
        zhuangtaikongzhiLL=(LinearLayout) findViewById(R.id.zhuangtaikongzhiLL);
        zhongzhishijianTV=(TextView) findViewById(R.id.zhongzhishijianTV);
        qishishijianTV=(TextView) findViewById(R.id.qishishijianTV);
        queding_tianjiachangyong_TV=(TextView) findViewById(R.id.queding_tianjiachangyong_TV);
        quxiao_tianjiachangyong_TV=(TextView) findViewById(R.id.quxiao_tianjiachangyong_TV);
        chufashuominTV=(TextView) findViewById(R.id.chufashuominTV);
        tiaojianLL=(LinearLayout) findViewById(R.id.tiaojianLL);
        qidong_LL=(LinearLayout) findViewById(R.id.qidong_LL);
        zhuangtaiLL=(LinearLayout) findViewById(R.id.zhuangtaiLL);
        xianzhiTiaojian_TV=(TextView) findViewById(R.id.xianzhiTiaojian_TV);
        chuzuSB=(SwitchButton) findViewById(R.id.chuzuSB);
        zhouyeSB=(SwitchButton) findViewById(R.id.zhouyeSB);
        zongSB=(SwitchButton) findViewById(R.id.zongSB);

        // Starting states: both sub-switches off and the master switch on.
        chuzuSB.setToggleOff(false);
        zhouyeSB.setToggleOff(false);
        zongSB.setToggleOn(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.zongSB:
                zongBiaozhi();
                break;
            case R.id.shijianSB:
                shijianShezhi();
                break;
            case R.id.zhuangtaiSB:
                zhuangtaiShezhi();
                break;
            case R.id.qishishijianLL:
                qishiShijian();
                break;
            case R.id.zhongzhishijianLL:
                zhongzhiShijian();
                break;
            case R.id.queding_tianjiachangyong_TV:
                queding();
                break;
            case R.id.quxiao_tianjiachangyong_TV:
                quxiao();
                break;
        }
    }

    private void zongBiaozhi() {
        // Flips the master switch from its current state.
        shuxinzongSB(!zongSB.isToggleOn());
    }

    private void shuxinzongSB(boolean isOpen){
        /*总标志*/
        if(isOpen){
            zongSB.setToggleOn();
            // Both the explanation text and the whole condition block follow the master switch.
            chufashuominTV.setVisibility(VISIBLE);
            tiaojianLL.setVisibility(VISIBLE);
        }else{
            zongSB.setToggleOff();
            chufashuominTV.setVisibility(GONE);
            tiaojianLL.setVisibility(GONE);
        }
    }

    private void quxiao() {
        if(tishiClickListener!=null){
            tishiClickListener.quxiaoClick();
        }
    }
    /**
     * Builds a new list on each press, so earlier results are never reused. State entries are
     * added first (type "01" then "02"), followed by the time entry.
     */
    private void queding() {
        conModelTiaojianEntities =new ArrayList<>();
        if(zhuangtaiSB.isToggleOn()){
            /*初阻*/
            ConModelTiaojianEntity conModelTiaojianEntity =new ConModelTiaojianEntity();
            conModelTiaojianEntity.setType("01");
            /*有初阻*/
            conModelTiaojianEntity.setParam("01");
            // chuzuSB on gives param "01" and off gives "00".
            if(!chuzuSB.isToggleOn()){
                /*无初阻*/
                conModelTiaojianEntity.setParam("00");
            }
            conModelTiaojianEntities.add(conModelTiaojianEntity);
            /*周夜*/
            conModelTiaojianEntity =new ConModelTiaojianEntity();
            conModelTiaojianEntity.setType("02");
            conModelTiaojianEntity.setParam("00");
            // The mapping is reversed here: zhouyeSB on gives "00" and off gives "01". setData
            // mirrors this when it reads the values back.
            if(!zhouyeSB.isToggleOn()){
                conModelTiaojianEntity.setParam("01");
            }
            conModelTiaojianEntities.add(conModelTiaojianEntity);
        }
        if(shijianSB.isToggleOn()){
            /*时间*/
            ConModelTiaojianEntity conModelTiaojianEntity =new ConModelTiaojianEntity();
            conModelTiaojianEntity.setType("03");
            if(chufaFlag==1){
                conModelTiaojianEntity.setType("33");
            }
            // Index 0 reads the start row and 1 reads the end row. Each gives {hour, minute},
            // falling back to 22:00 on unreadable text.
            int []qishi=getshijiannum(0);
            int []zhongzhi=getshijiannum(1);
            // Hour and minute are written as hex text, each passed through puJianchaNum with width
            // 2. The result is the four 2-character fields that setData reads back with
            // mySubstring.
            String qishiS=TouchuanUtil.puJianchaNum(Integer.toHexString(qishi[0]),2)
                    +TouchuanUtil.puJianchaNum(Integer.toHexString(qishi[1]),2);
            String zhongzhiS=TouchuanUtil.puJianchaNum(Integer.toHexString(zhongzhi[0]),2)
                    +TouchuanUtil.puJianchaNum(Integer.toHexString(zhongzhi[1]),2);
            String value=qishiS+zhongzhiS;
            conModelTiaojianEntity.setParam(value);
            conModelTiaojianEntities.add(conModelTiaojianEntity);
        }

        // Without a listener the list is built but nothing is sent.
        if(tishiClickListener!=null){
            ConModelEntity conModelEntity =new ConModelEntity();
            conModelEntity.setTiaojianlist(conModelTiaojianEntities);
            /*总开关状态*/
            String param="00";
            if(zongSB.isToggleOn()){
                param="01";
            }
            conModelEntity.setAddParam(param);
            tishiClickListener.quedingClick(conModelEntity);
        }
    }
    private void zhongzhiShijian() {
        showShijianTishi(1);
    }
    private void qishiShijian() {
        showShijianTishi(0);
    }
    private void shijianShezhi() {
        shuxinshijianSB(! shijianSB.isToggleOn());
    }
    /**
     * When on, the start and end rows replace the explanation text; when off, the reverse.
     */
    private void shuxinshijianSB(boolean isOpen){
        if(isOpen){
            shijianSB.setToggleOn();
            shuomingShijianTV.setVisibility(GONE);
            qishishijianLL.setVisibility(VISIBLE);
            zhongzhishijianLL.setVisibility(VISIBLE);
        }else{
            shijianSB.setToggleOff();
            shuomingShijianTV.setVisibility(VISIBLE);
            qishishijianLL.setVisibility(GONE);
            zhongzhishijianLL.setVisibility(GONE);
        }
    }
    private void zhuangtaiShezhi() {
        shuaxinZhuangtaiSB(! zhuangtaiSB.isToggleOn());
    }
    /**
     * When on, the state-control block replaces its explanation text.
     */
    private void shuaxinZhuangtaiSB(boolean isOpen){
        if(isOpen){
            zhuangtaiSB.setToggleOn();
            shuomingZhuangtaiTV.setVisibility(GONE);
            zhuangtaikongzhiLL.setVisibility(VISIBLE);
        }else{
            zhuangtaiSB.setToggleOff();
            shuomingZhuangtaiTV.setVisibility(VISIBLE);
            zhuangtaikongzhiLL.setVisibility(GONE);
        }
    }

    /**
     * Parses text of the form "H时M分": the "分" is removed and the rest is split on "时". For
     * example, "4时00分" becomes ["4","00"], giving {4,0}. With fewer than two parts the defaults
     * {22,0} stay. If a number fails to parse, the exception is caught and whatever was already
     * set is returned.
     */
    private int[] getshijiannum(int xuanze){
        String text="";
        int shi=22;
        int fen=0;
        try {
            if(xuanze==0){
                text= qishishijianTV.getText().toString().trim();
            }else{
                text= zhongzhishijianTV.getText().toString().trim();
            }
            text=text.replace("分","");
            String [] qishi=text.split("时");
            if(qishi.length>=2){
                shi=Integer.parseInt(qishi[0]);
                fen=Integer.parseInt(qishi[1]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return new int[]{shi, fen};
    }
    private void showShijianTishi(int xuanze) {
        // The dialog is created per call. Both callbacks dismiss it through showView.dlg before
        // doing anything else.
        final ShowView showView=new ShowView(context);
        Myselect_view shezhi=new Myselect_view(context,1);
        int [] num =getshijiannum(xuanze);
        // Seeds the picker with the row's current time.
        shezhi.SetTimer(num[0],num[1]);
        shezhi.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object object) {
                if(showView.dlg!=null){
                    showView.dlg.dismiss();
                }
                // A null result closes the dialog without changing the row.
                if(object==null){
                    return;
                }
                try {
                    // The picker result is read as decimal "H-M". For example, "4-5" is written
                    // back as "4时5分", without zero padding, which getshijiannum still parses.
                    String r = (String) object;
                    if(r.contains("-")){
                        String []strs=r.split("-");

                        if(strs.length>=2){
                            int shi=Integer.parseInt(strs[0]);
                            int fen=Integer.parseInt(strs[1]);
                            DebugLog.E_Z("====" + shi + "分" + fen);
                            String r2=""+shi+"时"+fen+"分";
                            // The captured xuanze decides which row receives the text, matching
                            // the row that opened the dialog.
                            if(xuanze==0){
                                qishishijianTV.setText(r2);
                            }else{
                                zhongzhishijianTV.setText(r2);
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
        showView.showDialog2(shezhi, Gravity.BOTTOM);
    }

    private void initdata() {

    }



    public void setTishiClickListener(TishiClickListener tishiClickListener) {
        this.tishiClickListener = tishiClickListener;
    }

    /**
     * Hides the startup and state sections and sets the default times 4:00 to 21:00. If called
     * after setData, it overwrites any times setData loaded. It also sets chufaFlag so queding
     * emits type "33".
     */
    public void setChufaView(){
        /*触发的时间*/
        chufaFlag=1;
        qidong_LL.setVisibility(GONE);
        zhuangtaiLL.setVisibility(GONE);
        qishishijianTV.setText("4时00分");
        zhongzhishijianTV.setText("21时00分");
        shijianSB.setOfftext("全天");
        // Redraws the switch so the new off-text shows.
        shijianSB.invalidate();
        xianzhiTiaojian_TV.setText(R.string.UIChufaTiaojiao);
        chufashuominTV.setText(R.string.UIShuomingWurenChufaXianzhi);
        shuomingShijianTV.setText(R.string.UIShuomingWurenChufa);
    }

    /**
     * Applies the master flag, then walks the list. Entries only switch sections on; a section
     * with no entry keeps its current state.
     */
    public void setData(boolean iskaiqi,List<ConModelTiaojianEntity> conModelTiaojianEntities11) {
        this.conModelTiaojianEntities =conModelTiaojianEntities11;
        this.iskaiqi=iskaiqi;
        /*总开关*/
        shuxinzongSB(iskaiqi);
        if(conModelTiaojianEntities11!=null){
            for(int i=0;i<conModelTiaojianEntities11.size();i++){
                ConModelTiaojianEntity conModelTiaojianEntity11= conModelTiaojianEntities11.get(i);
                if("03".equalsIgnoreCase(conModelTiaojianEntity11.getType())
                        ||"33".equalsIgnoreCase(conModelTiaojianEntity11.getType())){
                    // A time entry of either type "03" or "33" turns the time section on.
                    shuxinshijianSB(true);
                    // Width 8 is used before slicing four 2-character hex fields: start hour,
                    // start minute, end hour, end minute. For example, "04001500" gives "4时0分" and
                    // "21时0分", since hex 15 is 21.
                    String param =  TouchuanUtil.puJianchaNum(conModelTiaojianEntity11.getParam(),8);
                    String qishi=TouchuanUtil.mySubstring(param,0,2);
                    String qishiS=TouchuanUtil.mySubstring(param,2,2);
                    String zhongzhi=TouchuanUtil.mySubstring(param,4,2);
                    String zhongzhiS=TouchuanUtil.mySubstring(param,6,2);
                    qishishijianTV.setText(""+getInt(qishi)+"时"+getInt(qishiS)+"分");
                    zhongzhishijianTV.setText(""+getInt(zhongzhi)+"时"+getInt(zhongzhiS)+"分");
                }else{
                    // Any entry that is not a time type switches the state section on. Type "01"
                    // drives chuzuSB, and every other type drives zhouyeSB.
                    shuaxinZhuangtaiSB(true);
                    String param =  TouchuanUtil.puJianchaNum(conModelTiaojianEntity11.getParam(),2);
                    if("01".equalsIgnoreCase(conModelTiaojianEntities11.get(i).getType())){
                        if("00".equalsIgnoreCase(param)){
                            chuzuSB.setToggleOff();
                        }else{
                            chuzuSB.setToggleOn();
                        }
                    }else{
                        if("01".equalsIgnoreCase(param)){
                            zhouyeSB.setToggleOff();
                        }else{
                            zhouyeSB.setToggleOn();
                        }
                    }
                }
            }
        }
    }
    /**
     * Parses a hex field and returns 0 for null or unparsable text, so a bad field shows as 0
     * instead of failing setData.
     */
    private int getInt(String param){
        int num=0;
        try {
            if(param!=null){
                num=Integer.parseInt(param,16);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return num;

    }
}

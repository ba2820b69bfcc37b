/*
 * Shows a trigger inflated from layout_myedit. A click on either trigger view hides the soft
 * keyboard and opens a drop-down PopupWindow of candidate names for the caller to pick. AddLayout
 * must run before the first click, since it stores the category type, the listener handed to the
 * popup content and the current name. For types below 6, popView rebuilds the list by filtering
 * fixed name tables against the managers, leaving out names already in use. Only larger types use
 * the list given to AddLayout.
 */
package com.belvira.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;

public class MyEditLayout extends FrameLayout implements View.OnClickListener {
    private InputMethodManager inputMethodManager;
    private CardView GengduoTV;
    private TextView Gengduo2TV;
    /**
     * Kept for getList and for building the popup content each time it opens.
     */
    private Context context;

    private MyEditClickListener myEditClickListener;

    /**
     * Passed to GengguoNameView with the list; set only by AddLayout.
     */
    private String yuanname;
    private List<String> stringList;
    /**
     * Stays 0 until AddLayout runs; 0 matches no case in getList, so the popup then opens empty.
     */
    private int type;


    public interface MyEditClickListener{
        void myEditClick(String name);
    }


    public MyEditLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MyEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }




    /**
     * Inflation must come first so initView finds both trigger views, and they must exist before
     * initClick attaches this as their listener.
     */
    private void init(Context context) {
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.layout_myedit,this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        GengduoTV.setOnClickListener(this);
        Gengduo2TV.setOnClickListener(this);
    }

    private void initData() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initView() {
        GengduoTV=findViewById(R.id.GengduoTV);
        Gengduo2TV=findViewById(R.id.Gengduo2TV);
    }

    /**
     * Hides the card and shows the text view instead; both share the same click handling.
     */
    public void setShowIV(){
        GengduoTV.setVisibility(GONE);
        Gengduo2TV.setVisibility(VISIBLE);
    }

    public void AddLayout(int type, MyEditClickListener myEditClickListener,String yuanname){
        AddLayout(type,myEditClickListener,yuanname,null);
    }

    /**
     *
     * @param type 3 场景 1通道 2传感器 4区域 5旧的灯带名称
     * @param stringList 添加适配器
     */
    public void AddLayout(int type, MyEditClickListener myEditClickListener, String yuanname, List<String> stringList) {
        this.type=type;
        this.myEditClickListener=myEditClickListener;
        this.yuanname=yuanname;
        this.stringList=stringList;

    }




    /**
     * Returns, in table order, the names for the type that the matching manager does not report as
     * existing: 1 channels, 2 sensors, 3 scenes with no GetScene results, 4 areas, 5 channel names
     * checked with ChannelGroupManager. Other types give an empty list. If only the first channel
     * name is taken, type 1 yields the table from its second entry on.
     */
    public static List<String> getList(Context context,int type){
        ChannelManager channelManager=new ChannelManager();
        ChannelGroupManager channelGroupManager=new ChannelGroupManager();
        SensorManager sensorManager=new SensorManager();
        SceneManager sceneManager=new SceneManager();
        AreaManager areaManager=new AreaManager();
        List<String> stringList=new ArrayList<>();


        String[] channel={
                "廊灯",
                "房灯",
                "卫浴灯",
                "卫生间灯",
                "卫生间灯带",
                "淋浴灯",
                "镜前灯",
                "排风扇",
                "床头灯",
                "右床头灯",
                "左床头灯",
                "床头灯带",
                "阅读灯",
                "休闲灯",
                "吊灯",
                "吧台灯",
                "水吧灯",
                "壁灯",
                "夜灯",
                "书桌灯",
                "灯带",
                "电视灯带",
                "空调",
                "布帘",
                "窗帘",
                "纱帘"};
        String[] sensor={
                "卫生间开关",
                "卫浴开关",
                "右床头开关",
                "左床头开关",
                "进门开关",
                "门口开关",
                "廊灯开关",
                "书桌开关",
                "总控开关",
                "明亮开关",
                "场景开关",
                "水吧开关",
                "窗帘开关",
                "门磁开关"
        };

        String[] scene={
                "明亮模式",
                "休闲模式",
                "会客模式",
                "睡眠模式",
                "起夜模式",
                "欢迎模式",
                "阅读模式",
                "观影模式",
                "温馨模式",
                "离店模式",
                "洗漱模式",
                "起床模式",
                "工作模式",
                "影院模式",
                "氛围模式",
                "柔和模式"
        };
        String[] area={
                "卫生间","休闲","客房"

        };

        switch (type){
            case 1:
                for (int i = 0; i <channel.length ; i++) {
                    if(!channelManager.ChannelContainChannelName(channel[i])){
                        stringList.add(channel[i]);
                    }
                }
                break;
            case 2:
                for (int i = 0; i <sensor.length ; i++) {
                    if(!sensorManager.SensorContainSensorName(sensor[i])){
                        stringList.add(sensor[i]);
                    }
                }
                break;
            case 3:
                for (int i = 0; i <scene.length ; i++) {
                    if(sceneManager.GetScene(scene[i]).size()==0){
                        stringList.add(scene[i]);
                    }
                }
                break;
            case 4:
                for (int i = 0; i <area.length ; i++) {
                    if(!areaManager.AreaContainAreaName(area[i])){
                        stringList.add(area[i]);
                    }
                }
                break;
            case 5:
                for (int i = 0; i <channel.length ; i++) {
                    if(!channelGroupManager.IsExist(channel[i])){
                        stringList.add(channel[i]);
                    }
                }
                break;
        }

        return stringList;
    }
    private void popView() {
        // Any type under 6, including 0 and negatives, discards the list from AddLayout for a
        // fresh getList result, so the names reflect the managers at click time.
        if(type<6){
            stringList=getList(context,type);
        }

        GengguoNameView dgseNameView=new GengguoNameView(context,stringList,yuanname);
        dgseNameView.setMyEditClickListener(myEditClickListener);

            int w=PhoneTools.getAPPwidth(context);
        // When PhoneTools.getAPPwidth returns 0, 800 px is used.
        if(w==0){
            w=800;
        }
            PopupWindow pop = new PopupWindow(dgseNameView, w, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setAnimationStyle(R.style.myeditlayout_anim_style);
            pop.setOutsideTouchable(true);
            // The later setFocusable(false) overrides the focusable flag given to the constructor
            // before the popup is shown, so it does not take focus.
            pop.setFocusable(false);
            // Anchored below GengduoTV with a vertical offset of jichuActivity.dip2px(10).
            pop.showAsDropDown(GengduoTV,dgseNameView.getMeasuredWidth(), jichuActivity.dip2px(10));
            // The content view closes the popup through this callback; each listener captures its
            // own pop, so it dismisses only the popup it belongs to.
            dgseNameView.setGengguoPopListener(new GengguoNameView.GengguoPopListener() {
                @Override
                public void gengduoPopDis() {
                    pop.dismiss();
                }
            });

    }

    public void hideKeyBoard() {
        // Acts only when the manager was obtained and reports active; it uses this view's window
        // token, and an exception is printed rather than thrown so popView still runs.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            try {
                inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.GengduoTV:
            case R.id.Gengduo2TV:
                hideKeyBoard();
                popView();
                break;
        }

    }

    /**
     * Only GengduoTV is affected; Gengduo2TV keeps responding to clicks.
     */
    public void JinyongGengduo(boolean enabled){
        GengduoTV.setEnabled(enabled);
    }

}

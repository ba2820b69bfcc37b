/*
 * A single editable row for one backlight state: bindData loads the state's name and two light
 * levels into the title, two seek bars and a key preview, and the seek bars then keep the preview
 * and two cached levels in step while the user drags. Nothing reaches the database until the save
 * button is pressed. Then baocun writes both cached levels into the entity as hexadecimal strings,
 * updates the entity through the manager and tells any registered BaocunListener. bindData must be
 * called before save is pressed, because baocun reads the bound entity.
 */
package com.belvira.tuisong.view.beiguang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.tuisong.entity.BeiguangZhuangtaiEntity;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.sql.BeiguangZhuangtaiManager;
import com.belvira.ui.BeiguangAnjianUI;
import com.belvira.ui.seekbar.BubbleSeekBar;

public class BeiguangZhuangtaiSetItemView  extends FrameLayout implements View.OnClickListener, BubbleSeekBar.OnProgressChangedListener {

    ////////////////////////上下文///////////////////////////

    private BeiguangZhuangtaiManager beiguangZhuangtaiManager;
    private Context context;

    ////////////////////////控件///////////////////////////

    //按键
    private BeiguangAnjianUI beiguangAnjianUI;
    //指示灯滑动条
    private BubbleSeekBar    zhishidengBSB;
    //文字灯滑动条
    private BubbleSeekBar    wenzidengBSB;
    //保存按钮
    private Button           baocun;
    //标题
    private TextView         title;
    //实体类
    private BeiguangZhuangtaiEntity entity;
    //文字灯进度
    private int ziProgress;
    //指示灯进度
    private int Progress;




    ////////////////////////构造方法///////////////////////////
    public BeiguangZhuangtaiSetItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BeiguangZhuangtaiSetItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeiguangZhuangtaiSetItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    ////////////////////////初始化///////////////////////////
    private void init(Context context) {
        this.context = context;
        //加载布局
        inflate(context, R.layout.beiguang_zhuangtai_item_view,this);
        //布局初始化
        initView();
        //数据初始化
        initData();
        //点击事件、滑动事件初始化
        initClick();
    }


    private void initView() {
        beiguangAnjianUI = (BeiguangAnjianUI)findViewById(R.id.beiguangAnjianUI);
        zhishidengBSB = (BubbleSeekBar)findViewById(R.id.zhishidengBSB);
        wenzidengBSB = (BubbleSeekBar)findViewById(R.id.wenzidengBSB);
        baocun = (Button)findViewById(R.id.baocun);
        title = (TextView)findViewById(R.id.title);
        // Each row creates its own manager, and only baocun uses it.
        beiguangZhuangtaiManager = new BeiguangZhuangtaiManager();
    }

    /**
     * Caches the entity for saving and pushes both stored levels into the seek bars. It also sets
     * the preview directly, rather than relying on onProgressChanged firing from setProgress.
     */
    public void bindData(BeiguangZhuangtaiEntity entity){
        this.entity = entity;
        title.setText(entity.getName());
        ziProgress = entity.getZiProgress();
        Progress = entity.getProgress();
        wenzidengBSB.setProgress(ziProgress);
        beiguangAnjianUI.setTextGrade(ziProgress);
        zhishidengBSB.setProgress(Progress);
        beiguangAnjianUI.setSpotGrade(Progress);
    }

    private void initData() {

    }

    private void initClick() {
        wenzidengBSB.setOnProgressChangedListener(this);
        zhishidengBSB.setOnProgressChangedListener(this);
        baocun.setOnClickListener(this);
    }



    private void baocun() {
        // Levels are saved in base 16, so a text level of 10 becomes "a" and a spot level of 255
        // becomes "ff". Only these two pattern strings are changed on the entity before Update.
        entity.setPattern_mode_state1(Integer.toHexString(ziProgress));
        entity.setPattern_mode_state2(Integer.toHexString(Progress));
        beiguangZhuangtaiManager.Update(entity);

        // The listener is optional and always receives 0 from this view.
        if (baocunListener!=null){
            baocunListener.baocun(0);
        }
    }

    /**
     * Set by the host to learn that a save finished; while it is null, saves happen without
     * notice.
     */
    private BaocunListener baocunListener;
    public void setBaocunListener(BaocunListener baocunListener){
        this.baocunListener = baocunListener;
    }


    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        // Both seek bars share this callback, so the view id picks which level changes. Each move
        // updates the preview and the cached level but not the database.
        switch (bubbleSeekBar.getId()){
            case R.id.zhishidengBSB:
                //设置指示灯进度
                beiguangAnjianUI.setSpotGrade(progress);
                Progress = progress;
                break;
            case R.id.wenzidengBSB:
                //设置文字灯进度
                beiguangAnjianUI.setTextGrade(progress);
                ziProgress = progress;
                break;
        }
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

    }

    @Override
    public void onClick(View view) {
        // Only the save button is registered with this listener in initClick.
        switch (view.getId()){
            case R.id.baocun:
                baocun();
                break;
        }
    }
}

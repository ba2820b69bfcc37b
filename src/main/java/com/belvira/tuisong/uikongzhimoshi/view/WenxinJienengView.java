/*
 * A settings panel that edits one ConModelEntity in place. bindData copies the entity's time,
 * window and spare3 into the switch and three text views. The user changes those views through
 * Myppw pop-up lists and a bottom ShowDialog. setConModelEntity and getConModelEntity then read
 * the view texts back into the same entity, so the shown text is the shared state: minutes as a
 * number plus the minute suffix, the scene by its name, the mode by its spare2 label. Each is
 * looked up again in the scenes and conModelEntities lists, which initData loads once. bindData
 * must run before getConModelEntity, or the getter returns null.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.Activity.xiugaichangjingActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.entities.Scene;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.ShezhiListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.SelectXiangqingEntity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.view.SelectXiangqingView;
import com.belvira.ui.Myppw;
import com.belvira.ui.Mytoast;
import com.belvira.ui.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 温馨节能设置
 */
public class WenxinJienengView extends FrameLayout implements View.OnClickListener, Myppw.MyclickListener {
    /**
     * Kept for inflating, toasts, pop-ups, dialogs and starting the scene-edit activity.
     */
    private Context context;
    //温馨节能Layout
    private SwitchButton switchButton;
    private LinearLayout ShezhiLL;//设置
    private TextView ShuimianTV;
    private ImageView ShuimianIV;
    private TextView HuanyingTV;
    private ImageView HuanyingIV;
    private LinearLayout HuanyingLL;//欢迎模式
    private TextView ChufaChangjingTV;
    private ImageView ChufaChangjingIV;
    private LinearLayout ChufaChangjingLL;//触发场景

    /**
     * One pop-up instance is reused for both the minute list and the mode list; its item callback
     * comes back to this view.
     */
    private Myppw myppw;
    private SceneManager sceneManager;
    /**
     * Loaded once in initData and never refreshed; used both to build the scene dialog and to map
     * a shown scene name back to its address.
     */
    private List<Scene> scenes;
    /**
     * Each entry's spare2 is the label shown in HuanyingTV, and its controlmodelid is what gets
     * stored in spare3.
     */
    private List<ConModelEntity> conModelEntities ;
    private ControlModelManager controlModelManager;
    /**
     * The entity being edited; bindData sets it and every write goes to this same object, so the
     * caller's reference sees the changes.
     */
    private ConModelEntity conModelEntity;

    public WenxinJienengView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // The layout must be inflated before initView looks up children, and initView must run
        // before initData, which uses the managers and HuanyingTV.
        inflate(context, R.layout.wenxin_jieneng_layout, this);
        initView();
        initData();
        initClick();
    }

    private void initView() {
        switchButton = findViewById(R.id.switchButton);
        ShezhiLL = findViewById(R.id.ShezhiLL);
        ShuimianTV = findViewById(R.id.ShuimianTV);
        ShuimianIV = findViewById(R.id.ShuimianIV);
        HuanyingTV = findViewById(R.id.HuanyingTV);
        HuanyingIV = findViewById(R.id.HuanyingIV);
        HuanyingLL = findViewById(R.id.HuanyingLL);
        ChufaChangjingTV = findViewById(R.id.ChufaChangjingTV);
        ChufaChangjingIV = findViewById(R.id.ChufaChangjingIV);
        ChufaChangjingLL = findViewById(R.id.ChufaChangjingLL);
        myppw = new Myppw(context);
        myppw.setListener(this);
        controlModelManager = new ControlModelManager();
        sceneManager = new SceneManager();
    }

    private void initClick() {
        findViewById(R.id.ShuimianLL).setOnClickListener(this);
        HuanyingLL.setOnClickListener(this);
        ChufaChangjingLL.setOnClickListener(this);
        switchButton.setOnClickListener(this);
    }

    private void initData() {
        scenes = sceneManager.GetScenes();
        conModelEntities = controlModelManager.GetAllConModelEntitysBy(4);
        // HuanyingTV defaults to the first entry's label, so a mode shows even before bindData;
        // bindData may replace it.
        if (conModelEntities != null && conModelEntities.size() > 0) {
            ConModelEntity e = conModelEntities.get(0);
            HuanyingTV.setText(e.getSpare2());
        }
    }

    public void bindData(ConModelEntity conModelEntity) {
        // A null argument is swapped for a new entity so later writes have a target; the caller's
        // own variable stays null.
        if (conModelEntity == null) {
            conModelEntity = new ConModelEntity();
        }
        this.conModelEntity = conModelEntity;
        int time = conModelEntity.getTime();
        // A time of 0 means switched off; only the switch is changed, and the three texts keep
        // whatever they showed before.
        if (time == 0) {
            if (switchButton.isToggleOn())
                switchButton.setToggleOff();
        } else {
            if (!switchButton.isToggleOn())
                switchButton.setToggleOn();
            // For example, time 15 shows as "15" followed by the minute string; setConModelEntity
            // strips that string to parse 15 back.
            ShuimianTV.setText(time + getResources().getString(R.string.str_minute));
            //场景
            String window = conModelEntity.getWindow();
            if (!StringTool.getIsNull(window)) {
                // window holds a scene address; the first matching scene's name is shown, and with
                // no match the text is left unchanged.
                List<Scene> sceneByaddr2 = sceneManager.GetSceneByaddr2(window);
                if (sceneByaddr2 != null && sceneByaddr2.size() > 0) {
                    Scene scene1 = sceneByaddr2.get(0);
                    ChufaChangjingTV.setText(scene1.getName());
                }
            }
            //模式
            String spare3 = conModelEntity.getSpare3();
            if (!StringTool.getIsNull(spare3)) {
                // spare3 holds a controlmodelid as decimal text; non-numeric text makes parseInt
                // throw NumberFormatException.
                int pos = Integer.parseInt(spare3);
                List<ConModelEntity> alConModelEntitysByID = controlModelManager.GetAllConModelEntitysByID(pos);
                if (alConModelEntitysByID != null && alConModelEntitysByID.size() > 0) {
                    ConModelEntity conModelEntity2 = alConModelEntitysByID.get(0);
                    HuanyingTV.setText(conModelEntity2.getSpare2());
                } else {
                    // An id that no longer resolves is cleared on the entity, but a later
                    // setConModelEntity(0) or (3) refills spare3 from whatever label HuanyingTV
                    // shows.
                    conModelEntity.setSpare3(null);
                }
            }
        }
        // Keeps the settings block's visibility in step with the switch state just set.
        setSwitchButton();
    }

    // pos 0 写入全部设置; 1 时间; 2 场景; 3 模式
    public void setConModelEntity(int pos) {
        // The cases fall through, so pos 0 writes time, scene and mode in turn. A single field (1,
        // 2 or 3) writes only its own case, because of the returns. Other values write nothing.
        // With no bound entity nothing happens. With the switch off, only time is set to 0 and
        // window and spare3 stay as they were.
        if (conModelEntity != null) {
            if (switchButton.isToggleOn()) {
                switch (pos) {
                    case 0:
                    case 1:
                        String t2 = ShuimianTV.getText().toString().trim();
                        if (t2.contains(getResources().getString(R.string.str_minute))) {
                            // Only a text carrying the suffix is parsed, so an unchosen time
                            // leaves the entity's time unchanged; any other leftover text makes
                            // parseInt throw.
                            int t3 = Integer.parseInt(t2.replace(getResources().getString(R.string.str_minute), ""));
                            conModelEntity.setTime(t3);
                        }
                        if (pos != 0) {
                            return;
                        }
                    case 2:
                        String s1 = ChufaChangjingTV.getText().toString().trim();
                        if (!StringTool.getIsNull(s1)) {
                            // The first scene whose name matches wins, so duplicate names resolve
                            // to the earliest address; no match leaves window unchanged.
                            for (int i = 0; i < scenes.size(); i++) {
                                String name = scenes.get(i).getName();
                                if (s1.equals(name)) {
                                    Scene sc = scenes.get(i);
                                    conModelEntity.setWindow(sc.getAddr());
                                    break;
                                }
                            }
                        }
                        if (pos != 0) {
                            return;
                        }
                    case 3:
                        String s = HuanyingTV.getText().toString().trim();
                        if (!StringTool.getIsNull(s)) {
                            // Same lookup for the mode: the first entry whose spare2 equals the
                            // label gives the id, which is stored as text in spare3.
                            for (int i = 0; i < conModelEntities.size(); i++) {
                                if (s.equals(conModelEntities.get(i).getSpare2())) {
                                    int id = conModelEntities.get(i).getControlmodelid();
                                    conModelEntity.setSpare3(id + "");
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Switching off is recorded only as time 0.
                conModelEntity.setTime(0);
            }
        }
    }

    public ConModelEntity getConModelEntity() {
        // Flushes the current view texts into the entity before returning it.
        setConModelEntity(0);
        return conModelEntity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ShuimianLL:
                xuanze();
                break;
            case R.id.HuanyingLL:
                xuanHuanyingMoshi();
                break;
            case R.id.ChufaChangjingLL:
                xuanzeChangjing();
                break;
            case R.id.switchButton:     //开关
                // The switch is toggled by hand here, then the block visibility is synced. All
                // fields are written at once, so turning off sets time 0 immediately and turning
                // on reads the texts back.
                if (switchButton.isToggleOn())
                    switchButton.setToggleOff();
                else
                    switchButton.setToggleOn();
                setSwitchButton();
                setConModelEntity(0);
                break;
            default:
                break;
        }
    }


    private void xuanzeChangjing() {
        // With no scenes there is nothing to pick, so a toast is shown instead of the dialog.
        if (scenes == null || scenes.size() == 0) {
            Mytoast.show(context, getResources().getString(R.string.StrselectChangjing));
            return;
        }

        ShowChangjing();
    }

    private void ShowChangjing() {
        final ShowDialog showDialog = new ShowDialog(context);

        SelectXiangqingView selectXiangqingView = new SelectXiangqingView(context);

        List<SelectXiangqingEntity> changjingList = new ArrayList<>();
        String selectChangjingName = ChufaChangjingTV.getText().toString();
        // select starts at 0 and the loop does not break, so with case-insensitive duplicates the
        // last match is preselected. Each entry keeps its index i so callbacks can map back into
        // scenes.
        int select = 0;
        for (int i = 0; i < scenes.size(); i++) {
            Scene changjing = scenes.get(i);
            if (changjing.getName().equalsIgnoreCase(selectChangjingName)) {
                select = i;
            }
            SelectXiangqingEntity xiangqingEntity = new SelectXiangqingEntity();
            xiangqingEntity.setAddr(changjing.getAddr());
            xiangqingEntity.setName(changjing.getName());
            xiangqingEntity.setType(0);
            xiangqingEntity.setPosition(i);
            changjingList.add(xiangqingEntity);
        }

        selectXiangqingView.setList(changjingList, select);

        selectXiangqingView.setShezhiListener(new ShezhiListener() {
            @Override
            public void Shezhireturn(Object position) {
                // The entity's position indexes scenes; after a bounds check it opens the edit
                // activity with type 1 and that scene's id.
                int pos = ((SelectXiangqingEntity)position).getPosition();
                if (scenes.size() > pos) {
                    Intent intent = new Intent(context, xiugaichangjingActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("sceneId", scenes.get(pos).getId());
                    context.startActivity(intent);
                }

            }
        });

        selectXiangqingView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object object) {
                if (showDialog != null)
                    showDialog.dismiss();

                SelectXiangqingEntity xiangqingEntity = (SelectXiangqingEntity)object;
                // Only the label changes here; the entity's window is updated on the next
                // setConModelEntity call.
                ChufaChangjingTV.setText(xiangqingEntity.getName());
            }

            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }
        });
        showDialog.setShowStyle(1);
        showDialog.setView(selectXiangqingView, Gravity.BOTTOM);
    }

    private void xuanHuanyingMoshi() {
        // Without any modes there is nothing to pick, so a toast is shown.
        if (conModelEntities == null || conModelEntities.size() == 0) {
            Mytoast.show(context, getResources().getString(R.string.StrTishi_tianjiahuanyingmoshi));
            return;
        }

        List<String> str = new ArrayList<>();
        for (int i = 0; i < conModelEntities.size(); i++) {
            str.add(conModelEntities.get(i).getSpare2());

        }
        // Labels are listed in the same order as conModelEntities, with the current label passed
        // in; setConModelEntity later maps whatever label HuanyingTV holds back to an id.
        myppw.showtankuangNew(str, HuanyingTV, HuanyingIV, HuanyingTV.getText().toString().trim(), true);

    }

    private void setSwitchButton() {
        boolean isOpen = switchButton.isToggleOn();
        if (isOpen)
            ShezhiLL.setVisibility(View.VISIBLE);
        else
            ShezhiLL.setVisibility(View.GONE);
    }

    private void xuanze() {
        List<String> str = new ArrayList<>();
        // Offers 1 to 30 minutes in the same number-plus-suffix form that setConModelEntity
        // strips; 0 is not offered because off is the switch's job.
        for (int i = 1; i <= 30; i++) {
            str.add(i + getResources().getString(R.string.str_minute));
        }
        myppw.showtankuangNew(str, ShuimianTV, ShuimianIV, ShuimianTV.getText().toString().trim(), true);
    }

    @Override
    public void onitem(Object item) {
        Map mp = (Map) item;
        int viewid = (Integer) mp.get("viewid");
    }

}

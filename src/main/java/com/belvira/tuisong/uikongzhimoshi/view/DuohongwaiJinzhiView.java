/*
 * Edits one ConModelEntity through a page with a main switch, two scene pickers (shineng and
 * jinzhi), an optional auto-restore block made of a delay and a trigger scene, and a sensor list
 * hosted in Add_LL. bindData decodes the entity's addParam into text on the TextViews and rebuilds
 * the sensor list. setConModelEntity later reads those same TextViews back and matches the
 * displayed names against the scene list loaded at construction to recover addresses, so the
 * TextViews are the only state carried between the two calls. bindData must run before
 * getConModelEntity, because it supplies the entity and the ChufaChangjingKaiguanView that the
 * save path casts.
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
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.SelectXiangqingEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.view.SelectXiangqingView;
import com.belvira.ui.Myppw;
import com.belvira.ui.Mytoast;
import com.belvira.ui.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对 多红外禁止 控制模式的 页面
 */
public class DuohongwaiJinzhiView extends FrameLayout implements View.OnClickListener {

    private LinearLayout ChufaChangjingLL, shinengLL, jinzhiLL, zidonghuifuLL,
            jinzhiShezhiLL;
    private LinearLayout ShezhiLL, Add_LL;
    private LinearLayout zidonghuifuZhuLL;
    private Context context;
    private SwitchButton switchButton, zidonghuifuSB;
    /**
     * Entity being edited. bindData sets it and never leaves it null; setConModelEntity writes
     * into it in place.
     */
    private ConModelEntity conModelEntity;
    private Myppw myppw;
    private ImageView ChufaChangjingIV, ShuimianIV;

    private TextView ChufaChangjingTV, ShuimianTV, shinengTV, jinzhiTV;
    private ControlModelManager controlModelManager;
    private List<ConModelEntity> conModelEntities;
    private SceneManager sceneManager;
    /**
     * Loaded once in initData. The pickers list these scenes and the save path maps names back to
     * addresses through them, so scenes added later are not offered until the view is rebuilt.
     */
    private List<Scene> scenes;

    public DuohongwaiJinzhiView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * initView must come first: it finds the widgets that initClick attaches to and creates the
     * managers that initData queries.
     */
    private void init() {
        inflate(context, R.layout.duohongwai_jinzhi_layout, this);
        initView();
        initData();
        initClick();
    }

    private void initView() {
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        zidonghuifuSB = (SwitchButton) findViewById(R.id.zidonghuifuSB);
        ShezhiLL = (LinearLayout) findViewById(R.id.ShezhiLL);
        ShuimianTV = (TextView) findViewById(R.id.ShuimianTV);
        ShuimianIV = (ImageView) findViewById(R.id.ShuimianIV);
        ChufaChangjingTV = (TextView) findViewById(R.id.ChufaChangjingTV);
        ChufaChangjingIV = (ImageView) findViewById(R.id.ChufaChangjingIV);
        ChufaChangjingLL = (LinearLayout) findViewById(R.id.ChufaChangjingLL);
        shinengLL = (LinearLayout) findViewById(R.id.shinengLL);
        shinengTV = (TextView) findViewById(R.id.shinengTV);
        jinzhiLL = (LinearLayout) findViewById(R.id.jinzhiLL);
        jinzhiTV = (TextView) findViewById(R.id.jinzhiTV);
        jinzhiShezhiLL = (LinearLayout) findViewById(R.id.jinzhiShezhiLL);
        zidonghuifuLL = (LinearLayout) findViewById(R.id.zidonghuifuLL);
        zidonghuifuZhuLL = (LinearLayout) findViewById(R.id.zidonghuifuZhuLL);
        Add_LL = (LinearLayout) findViewById(R.id.Add_LL);

        myppw = new Myppw(context);
        controlModelManager = new ControlModelManager();
        sceneManager = new SceneManager();
    }

    private void initClick() {
        findViewById(R.id.ShuimianLL).setOnClickListener(this);
        ChufaChangjingLL.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        shinengLL.setOnClickListener(this);

        jinzhiLL.setOnClickListener(this);
        jinzhiShezhiLL.setOnClickListener(this);
        zidonghuifuLL.setOnClickListener(this);
        zidonghuifuSB.setOnClickListener(this);
    }

    private void initData() {
        scenes = sceneManager.GetScenes();
        conModelEntities = controlModelManager.GetAllConModelEntitysBy(4);
    }

    /**
     * 绑定对象
     */
    public void bindData(ConModelEntity conModelEntity) {
        // A null argument gets a fresh entity, so the save path always has an object to write
        // into.
        if (conModelEntity == null) {
            conModelEntity = new ConModelEntity();
        }
        this.conModelEntity = conModelEntity;
        // Every field is reset before decoding so values from an earlier bind don't linger; the
        // delay shows 5 minutes by default.
        jinzhiTV.setText(R.string.ui_null);
        shinengTV.setText(R.string.ui_null);
        ChufaChangjingTV.setText(R.string.ui_null);
        ShuimianTV.setText("5" + getResources().getString(R.string.str_minute));
        String AddParameter = conModelEntity.getAddParam();

        // An empty addParam means the mode is off. Otherwise it is read as
        // "shinengAddr-jinzhiAddr", optionally followed by '-' and the auto-restore block.
        if (StringTool.getIsNull(AddParameter)) {
            switchButton.setToggleOff();
        } else {
            switchButton.setToggleOn();
            String[] strings = AddParameter.split("-");
            // Each address is resolved through GetSceneByaddr2 and the first hit's name is shown;
            // an address with no scene leaves the ui_null text in place.
            if (strings.length >= 2) {
                List<Scene> scenes = sceneManager.GetSceneByaddr2(strings[0]);
                if (scenes != null && scenes.size() > 0) {
                    shinengTV.setText(scenes.get(0).getName());
                }

                List<Scene> scenes2 = sceneManager.GetSceneByaddr2(strings[1]);
                if (scenes2 != null && scenes2.size() > 0) {
                    jinzhiTV.setText(scenes2.get(0).getName());
                }

            }
            // A third segment turns auto-restore on. It is read at fixed offsets that skip the
            // leading 2-character length.
            if (strings.length > 2) {
                zidonghuifuSB.setToggleOn();

                // 长度(2) + 时长(4) + 类型(2) + 情景地址(8)
                String paramString = strings[2];
                int iCnt = 2;
                String shijianshu = TouchuanUtil.mySubstring(paramString, iCnt,
                        4);

                iCnt += 4;
                String mtp = TouchuanUtil.mySubstring(paramString, iCnt, 2);
                if (!StringTool.getIsNull(shijianshu)) {
                    // The 4-character field holds seconds in hex and is shown as whole minutes,
                    // e.g. "012c" = 300 s → 5. Integer division turns anything under 60 s into 0,
                    // which the save path then rejects.
                    int minute = Integer.parseInt(shijianshu, 16);
                    int time = minute / 60;
                    ShuimianTV.setText(time
                            + getResources().getString(R.string.str_minute));
                }
                // A type of "00" means no trigger scene follows; any other type is followed by an
                // 8-character scene address.
                if (!"00".equals(mtp)) {
                    iCnt += 2;
                    String addr = TouchuanUtil.mySubstring(paramString, iCnt, 8);
                    List<Scene> scenes = sceneManager.GetSceneByaddr2(addr);
                    if (scenes != null && scenes.size() > 0) {
                        ChufaChangjingTV.setText(scenes.get(0).getName());
                    }
                }

            } else {
                zidonghuifuSB.setToggleOff();
            }
        }
        // Rebuilding the sensor list and syncing panel visibility last makes the shown panels
        // match the switch states just set.
        setKaiguanlist();
        setSwitchButton();
        setHuifuSwitchButton();

    }

    /**
     * Replaces Add_LL's content with a single ChufaChangjingKaiguanView filled from the entity's
     * sensor list; setConModelEntity reads it back as child 0.
     */
    private void setKaiguanlist() {
        ChufaChangjingKaiguanView changjingxuandingView = new ChufaChangjingKaiguanView(
                context);
        changjingxuandingView.setType(1);
        if (conModelEntity != null) {
            changjingxuandingView.setData(conModelEntity.getSensorlist());
        }

        changjingxuandingView.setTitle(
                context.getString(R.string.StrXuandingKaiguan), 0);
        Add_LL.removeAllViews();
        Add_LL.addView(changjingxuandingView);
    }

    /**
     * 把 状态 设置到 conModelEntity的各个参数中去
     *
     * @return 操作是否成功
     */
    public boolean setConModelEntity() {

        // With no bound entity nothing is written, and true is still returned.
        if (conModelEntity != null) {
            if (switchButton.isToggleOn()) {
                // This cast depends on bindData having placed the ChufaChangjingKaiguanView in
                // Add_LL.
                List<huilu> huiluAddress = ((ChufaChangjingKaiguanView) Add_LL
                        .getChildAt(0)).getList();
                StringBuilder builder = new StringBuilder();

                String jinzhistr = jinzhiTV.getText().toString()
                        .trim();
                String shinengstr = shinengTV.getText().toString()
                        .trim();
                String shinengaddr = null;
                String jinzhiaddr = null;

                // Addresses are recovered by exact name match against scenes, and the first scene
                // with that name wins. When no name matches, eight zeros are written instead.
                for (int j = 0; j < scenes.size(); j++) {
                    if (shinengstr.equals(scenes.get(j).getName())) {
                        shinengaddr = scenes.get(j).getAddr();
                        break;
                    }
                }
                if (StringTool.getIsNull(shinengaddr)) {
                    builder.append("00000000");
                } else {
                    builder.append(shinengaddr);
                }
                builder.append("-");
                for (int j = 0; j < scenes.size(); j++) {
                    if (jinzhistr.equals(scenes.get(j).getName())) {
                        jinzhiaddr = scenes.get(j).getAddr();
                        break;
                    }
                }

                if (StringTool.getIsNull(jinzhiaddr)) {
                    builder.append("00000000");
                } else {
                    builder.append(jinzhiaddr);
                }

                // Auto-restore appends '-', then a 2-digit hex byte count, then the block: the
                // duration in seconds, a type, and the address when a trigger scene was chosen.
                if (zidonghuifuSB.isToggleOn()) {
                    StringBuilder strb = new StringBuilder();
                    String shuimian = ShuimianTV.getText().toString().trim();

                    if (shuimian.contains(getResources().getString(
                            R.string.str_minute))) {
                        // The minute count is the text with the unit suffix removed; parseInt
                        // throws NumberFormatException if what remains isn't a decimal integer.
                        int shichang = Integer.parseInt(shuimian.replace(
                                getResources().getString(R.string.str_minute),
                                ""));
                        // A zero delay aborts the save with a toast before anything is written to
                        // the entity; this is the only false return.
                        if (shichang == 0) {
                            Mytoast.show(context,
                                    context.getString(R.string.StrShezhiYanshi));
                            return false;
                        }

                        // Minutes go back to seconds in hex, e.g. 5 → 300 → "12c", passed through
                        // puJianchaNum with width 4, the field width bindData reads.
                        strb.append(TouchuanUtil.puJianchaNum(
                                Integer.toHexString(shichang * 60), 4));
                    }

                    String chufachnagjingstr = ChufaChangjingTV.getText()
                            .toString().trim();
                    String c_addrString = null;
                    for (int j = 0; j < scenes.size(); j++) {
                        if (chufachnagjingstr.equals(scenes.get(j).getName())) {
                            c_addrString = scenes.get(j).getAddr();
                            break;
                        }
                    }

                    // Without a matching trigger scene the type is "00" and no address follows,
                    // which is the case bindData checks for; otherwise type "04" precedes the
                    // address.
                    if (StringTool.getIsNull(c_addrString)) {
                        strb.append("00");
                    } else {
                        strb.append("04");
                        strb.append(c_addrString);
                    }

                    builder.append("-");
                    // The length counts bytes of strb at two hex characters each: a 4-character
                    // duration plus the type alone gives 6 characters → 3, and adding an
                    // 8-character address gives 14 → 7.
                    builder.append(TouchuanUtil.puJianchaNum(
                            Integer.toHexString(strb.length() / 2), 2));
                    builder.append(strb);
                }

                List<ConModelItemEntity> connPianEntities = new ArrayList<ConModelItemEntity>();
                // Each selected huilu becomes a ConModelItemEntity. params and dizhi map to param
                // and address, and id and type are stored as strings in spare1 and spare2.
                for (int i = 0; i < huiluAddress.size(); i++) {
                    huilu h = huiluAddress.get(i);
                    ConModelItemEntity entity = new ConModelItemEntity();

                    entity.setParam(h.params);
                    entity.setAddress(h.getDizhi());
                    entity.setSpare1(h.getId() + "");
                    entity.setSpare2(h.type + "");

                    connPianEntities.add(entity);
                }
                conModelEntity.setSensorlist(connPianEntities);
                conModelEntity.setAddParam(builder.toString());
            } else {
                // Turning the mode off clears both the sensor list and addParam, and bindData
                // reads an empty addParam back as switched off.
                conModelEntity.setSensorlist(new ArrayList<ConModelItemEntity>());
                conModelEntity.setAddParam("");
            }
        }
        return true;
    }

    /**
     * Returns null when the save is rejected, and also returns null if bindData was never called.
     */
    public ConModelEntity getConModelEntity() {
        if (!setConModelEntity())
            return null;
        return conModelEntity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ShuimianLL:
                xuanze();
                break;
            // Picker types are 0 for the trigger scene, 1 for jinzhi and 2 for shineng;
            // ShowChangjing writes the choice to the matching TextView.
            case R.id.ChufaChangjingLL:
                xuanzeChangjing(0);
                break;
            // Both the row and the switch itself toggle the main switch, then show or hide the
            // settings panel to match.
            case R.id.switchButton:
            case R.id.jinzhiShezhiLL:
                if (switchButton.isToggleOn()) {
                    switchButton.setToggleOff();
                } else {
                    switchButton.setToggleOn();
                }
                setSwitchButton();
                break;
            case R.id.shinengLL:
                xuanzeChangjing(2);
                break;
            case R.id.jinzhiLL:
                xuanzeChangjing(1);
                break;
            // The same toggle pattern applies to auto-restore, showing or hiding its sub-panel.
            case R.id.zidonghuifuLL:
            case R.id.zidonghuifuSB:
                if (zidonghuifuSB.isToggleOn()) {
                    zidonghuifuSB.setToggleOff();
                } else {
                    zidonghuifuSB.setToggleOn();
                }
                setHuifuSwitchButton();
                break;

            default:
                break;
        }
    }

    private void xuanzeChangjing(int type) {
        // With no scenes loaded, a toast is shown instead of an empty picker.
        if (scenes == null || scenes.size() == 0) {
            Mytoast.show(context, getResources()
                    .getString(R.string.StrselectChangjing));
            return;
        }

        ShowChangjing(type);
    }

    /**
     * 选择情景对话框
     */
    private void ShowChangjing(final int type) {
        // Builds a picker of all scenes plus a trailing ui_null entry, preselecting the entry
        // whose name equals the current text of the target TextView.
        final ShowDialog showDialog = new ShowDialog(context);
        SelectXiangqingView selectXiangqingView = new SelectXiangqingView(
                context);
        List<SelectXiangqingEntity> lists = new ArrayList<SelectXiangqingEntity>();
        int curSelect = 0;
        String sel = "";
        if (type == 1) {
            sel = jinzhiTV.getText().toString();
        } else if (type == 2) {
            sel = shinengTV.getText().toString();
        } else {
            sel = ChufaChangjingTV.getText().toString();
        }
        // Names are compared case-insensitively with no break, so the last matching scene is
        // preselected; with no match, index 0 is.
        for (int i = 0; i < scenes.size(); i++) {
            Scene svEntity = this.scenes.get(i);
            if (svEntity.getName().equalsIgnoreCase(sel)) {
                curSelect = i;
            }
            SelectXiangqingEntity sEntity = new SelectXiangqingEntity();
            sEntity.setAddr(svEntity.getAddr());
            sEntity.setName(svEntity.getName());
            sEntity.setType(0);
            sEntity.setPosition(i);
            lists.add(sEntity);
        }
        // This extra ui_null entry at position scenes.size() lets the user clear the choice.
        // Saving then writes zeros unless a scene carries that exact name.
        SelectXiangqingEntity sEntity = new SelectXiangqingEntity();
        sEntity.setName(getResources().getString(R.string.ui_null));
        sEntity.setType(0);
        sEntity.setPosition(scenes.size());
        lists.add(sEntity);

        selectXiangqingView.setList(lists, curSelect);
        selectXiangqingView.setShezhiListener(new ShezhiListener() {

            @Override
            public void Shezhireturn(Object obj) {

                int position = ((SelectXiangqingEntity) obj).getPosition();
                // The edit action opens xiugaichangjingActivity only for a real scene; the size
                // check skips the ui_null entry.
                if (scenes.size() > position) {
                    Intent intent = new Intent(context,
                            xiugaichangjingActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("sceneId", scenes.get(position).getId());
                    context.startActivity(intent);
                }

            }
        });

        selectXiangqingView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object obj) {
                if (showDialog != null)
                    showDialog.dismiss();
                // Only the displayed name is kept; the address is looked up again by name when
                // saving.
                SelectXiangqingEntity xq = (SelectXiangqingEntity) obj;
                if (type == 1) {
                    jinzhiTV.setText(xq.getName());
                } else if (type == 2) {
                    shinengTV.setText(xq.getName());
                } else {
                    ChufaChangjingTV.setText(xq.getName());
                }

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

    private void setSwitchButton() {
        if (switchButton.isToggleOn()) {
            ShezhiLL.setVisibility(View.VISIBLE);
        } else {
            ShezhiLL.setVisibility(View.GONE);
        }
    }

    private void setHuifuSwitchButton() {
        if (zidonghuifuSB.isToggleOn()) {
            zidonghuifuZhuLL.setVisibility(View.VISIBLE);
        } else {
            zidonghuifuZhuLL.setVisibility(View.GONE);
        }
    }

    /**
     * Delay choices are 1–30 minutes plus 60 and 90, each suffixed with the minute unit that
     * setConModelEntity strips. The list, ShuimianTV, its arrow icon and the current text go to
     * Myppw.showtankuangNew.
     */
    private void xuanze() {
        List<String> nums = new ArrayList<String>();
        for (int i = 1; i <= 30; i++) {
            nums.add(i + getResources().getString(R.string.str_minute));
        }
        nums.add(60 + getResources().getString(R.string.str_minute));
        nums.add(90 + getResources().getString(R.string.str_minute));
        myppw.showtankuangNew(nums, ShuimianTV, ShuimianIV, ShuimianTV
                .getText().toString().trim(), true);
    }

}

/*
 * Shows a form where the user enters a device address and then either queries or sets the server
 * alias for that address. In the add and bind modes set by setYinxiang and setWangguan, it instead
 * passes the address, the switch state and a mapped type code to a listener. Two dropdown popups
 * built by showtankuang let the user pick a server display name or a type name, and the type
 * choice also shows or hides the scene and partition rows. Query and set requests go through
 * ControlBL, whose callbacks post numbered messages to handler; handler then updates the label,
 * shows a toast and ends the busy state. postUI starts a five-second timer that posts the timeout
 * message, so a request that gets no reply still restores the controls.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.uijikong.entity.DialogEntity;
import com.belvira.ui.SwitchButton;

import java.util.Timer;
import java.util.TimerTask;

public class ServerBiemingView extends FrameLayout implements View.OnClickListener,
        ControlBehavior.QueryServerInformationLinsener, ControlBehavior.SettingupServerInformationLinsener {

    private TextView saomiao_shangdianTV;
    private ImageView saomiao_shangdianIV;
    private LinearLayout saomiao_shangdianLL;
    private Button tiaoshi_xiayibu_TV;
    private EditText dizhi_TV;
    private Button quxiao;
    private ImageView erweima_IV;
    private SwitchButton kongzhigonggongSB;
    private LinearLayout jikongChangjingLL;
    private TextView fenquTV;
    private TextView Shezhifuwuqi_TV;
    private Context context;
    private LinearLayout YinxiangLeixingzhuLL;
    private LinearLayout YinxingLeixingLL;
    private TextView YinxingLeixingTV;
    private ImageView YinxingLeixingIV;
    /**
     * Field initializers run after the FrameLayout constructor returns, so getResources is usable
     * here. The order of this array matters: onClick maps its positions to type codes, and
     * showtankuang treats position 0 specially.
     */
    private String[] yinxiangnames = getResources().getStringArray(R.array.yinxaing_strs);
    private ControlBL controlBL;
    /**
     * Alias sent to and read from the server. baocun picks this one when the formal display name
     * is selected and CESHISERVER for anything else, and returnQueryServerInformation turns each
     * back into its display name.
     */
    private static final String ZHENGSHISERVER = "edaserver1";
    private static final String CESHISERVER = "edaserver4";
    /**
     * Index 0 is the display name paired with ZHENGSHISERVER and index 1 the one paired with
     * CESHISERVER; init shows index 0 first.
     */
    private String[] servernames = {getResources().getString(R.string.UiFuwuqiBiemingstrZhengshi),
            getResources().getString(R.string.UiFuwuqiBiemingstrCeshi)};
    private ProgressBar progress;
    private LinearLayout dizhi_LL;
    private String addr;
    /**
     * Holds the timer from the latest postUI(true) so that postUI(false) can cancel it once a
     * reply arrives.
     */
    private Timer timer;
    private SetWangguanListener setWangguanListener;

    public void setSetWangguanListener(SetWangguanListener setWangguanListener) {
        this.setWangguanListener = setWangguanListener;
    }

    /**
     * The view never closes itself: cancel, scan, submit, partition navigation and a successful
     * save are all reported through this callback. Its DialogEntity carries the address as message
     * (code 2 only), the kongzhigonggongSB state as code 1 or 0, and the mapped type as data.
     */
    public interface SetWangguanListener {
        /**
         * @param i       0表示关闭，-1表示点击二维码图标，2表示添加或绑定，3表示去分区页面
         * @param message 附带的 DialogEntity，或 null
         */
        void SetWangguan(int i, Object message);
    }

    public ServerBiemingView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ServerBiemingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServerBiemingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors: inflates the layout into this view, caches the child
     * views, shows the first server and type names as defaults, gets ControlBL through getInstance
     * and wires the click handlers.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.dlalog_server, this);
        saomiao_shangdianLL = (LinearLayout) findViewById(R.id.saomiao_shangdianLL);
        saomiao_shangdianTV = (TextView) findViewById(R.id.saomiao_shangdianTV);
        saomiao_shangdianIV = (ImageView) findViewById(R.id.saomiao_shangdianIV);
        tiaoshi_xiayibu_TV = (Button) findViewById(R.id.tiaoshi_xiayibu_TV);
        dizhi_TV = (EditText) findViewById(R.id.dizhi_TV);
        Shezhifuwuqi_TV = (TextView) findViewById(R.id.Shezhifuwuqi_TV);
        progress = (ProgressBar) findViewById(R.id.progress);
        quxiao = (Button) findViewById(R.id.quxiao);
        dizhi_LL = (LinearLayout) findViewById(R.id.dizhi_LL);
        erweima_IV = (ImageView) findViewById(R.id.erweima_IV);
        kongzhigonggongSB = (SwitchButton) findViewById(R.id.kongzhigonggongSB);
        jikongChangjingLL = (LinearLayout) findViewById(R.id.jikongChangjingLL);
        fenquTV = (TextView) findViewById(R.id.fenquTV);
        YinxiangLeixingzhuLL = (LinearLayout) findViewById(R.id.YinxiangLeixingzhuLL);
        YinxingLeixingLL = (LinearLayout) findViewById(R.id.YinxingLeixingLL);
        YinxingLeixingTV = (TextView) findViewById(R.id.YinxingLeixingTV);
        YinxingLeixingIV = (ImageView) findViewById(R.id.YinxingLeixingIV);
        saomiao_shangdianTV.setText(servernames[0]);
        YinxingLeixingTV.setText(yinxiangnames[0]);
        controlBL = ControlBL.getInstance(context);
        click();
    }

    /**
     * Every view registered here is routed to this class's onClick, which dispatches on view id.
     * kongzhigonggongSB and dizhi_TV get no listener and are only read when a request is built.
     */
    private void click() {
        tiaoshi_xiayibu_TV.setOnClickListener(this);
        Shezhifuwuqi_TV.setOnClickListener(this);
        saomiao_shangdianLL.setOnClickListener(this);
        quxiao.setOnClickListener(this);
        erweima_IV.setOnClickListener(this);
        fenquTV.setOnClickListener(this);
        YinxingLeixingLL.setOnClickListener(this);
    }

    /**
     * Opens a dropdown over the label views listing the entries of list, rotating the arrow v
     * while it is open and rotating it back on dismiss. Entries that commonTool.getIsNull flags
     * get no row, but each row's tag is its index in list, so a click still maps to the right
     * entry: if list[1] is skipped, the rows carry tags 0 and 2. A type of 0 means the server
     * list; anything else means the type list.
     */
    private void showtankuang(String[] list, TextView views, View v, int type) {
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotale_left);
        v.startAnimation(rotateAnimation);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_shouye_changyong, null);
        LinearLayout neirong_LL = contentView.findViewById(R.id.neirong_LL);
        neirong_LL.removeAllViews();
        for (int i = 0; i < list.length; i++) {
            View view = inflater.inflate(R.layout.dialog_shouye_changyong_item, null);
            TextView item_TV = view.findViewById(R.id.item_TV);
            item_TV.setText("" + list[i]);
            if (!commonTool.getIsNull(list[i])) {
                view.setTag(i);
                neirong_LL.addView(view);
            }
        }
        // The width matches the label and -2 is WRAP_CONTENT for the height; the last argument
        // makes the popup focusable so it takes the touch that dismisses it.
        final PopupWindow pop = new PopupWindow(contentView, views.getWidth(), -2, true);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup dismisses it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // The negative y offset of the label's height shifts the popup up so it opens over the
        // label rather than below it.
        pop.showAsDropDown(views, contentView.getMeasuredWidth(), -views.getHeight());
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotale_right);
                v.startAnimation(rotateAnimation);
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the index into list that was set when the row was added.
                int position = (int) view.getTag();
                views.setText("" + list[position]);
                // Server list: choosing the first (formal) name turns the label green only while
                // an address is typed, and any other choice turns it grey. Choosing the first name
                // with an empty address leaves the previous color in place.
                if (type == 0) {
                    if (position == 0) {

                        if (!StringTool.getIsNull(dizhi_TV.getText().toString().trim())) {
                            views.setTextColor(getResources().getColor(R.color.lvse));
                        }
                    } else {
                        views.setTextColor(getResources().getColor(R.color.bi_80000000));
                    }
                } else {
                    // Type list: only the first type shows the partition link, plus the scene row
                    // when ConfigManager.GetFuwuqiFlag() returns 1; every other type hides both.
                    if (position == 0) {
                        if (ConfigManager.GetFuwuqiFlag() == 1) {
                            jikongChangjingLL.setVisibility(View.VISIBLE);
                        }
                        fenquTV.setVisibility(View.VISIBLE);
                    } else {
                        jikongChangjingLL.setVisibility(View.GONE);
                        fenquTV.setVisibility(View.GONE);
                    }

                }
                pop.dismiss();
            }
        };
        for (int i = 0; i < neirong_LL.getChildCount(); i++) {
            neirong_LL.getChildAt(i).setOnClickListener(onClickListener);
        }
    }

    /**
     * Fills the address field from outside. It ignores the R.string.ui_null text and any value
     * StringTool.getIsNull flags, so in those cases the earlier entry is kept.
     */
    public void setbind(String data) {
        if (getResources().getString(R.string.ui_null).equals(data)) {
            return;
        }
        if (!StringTool.getIsNull(data)) {
            addr = data;
            dizhi_TV.setText(data);
        }
    }

    /**
     * Dispatches clicks by view id. The two dropdowns open popups, Shezhifuwuqi_TV starts a query,
     * quxiao and fenquTV report codes 0 and 3, and erweima_IV reports -1. tiaoshi_xiayibu_TV
     * either submits an add/bind or saves the server alias, depending on its current label.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.YinxingLeixingLL:
                showtankuang(yinxiangnames, YinxingLeixingTV, YinxingLeixingIV, 1);
                break;
            case R.id.saomiao_shangdianLL:
                showtankuang(servernames, saomiao_shangdianTV, saomiao_shangdianIV, 0);
                break;
            case R.id.Shezhifuwuqi_TV:
                shuaxin();
                break;
            case R.id.quxiao:
                if (setWangguanListener != null) {
                    setWangguanListener.SetWangguan(0, null);
                }
                break;
            case R.id.fenquTV:
                if (setWangguanListener != null) {
                    setWangguanListener.SetWangguan(3, null);
                }
                break;
            case R.id.erweima_IV:
                if (setWangguanListener != null) {
                    // The type code comes from the shown label's position in yinxiangnames:
                    // positions 0 to 4 give 0, 1, 3, 4 and 5, so the third name yields 3. A label
                    // that matches no entry keeps 0. The submit branch below repeats the same
                    // mapping.
                    String typename = YinxingLeixingTV.getText().toString();
                    int type = 0;
                    for (int i = 0; i < yinxiangnames.length; i++) {
                        if (typename.equals(yinxiangnames[i])) {
                            switch (i) {
                                case 1:
                                    type = 1;
                                    break;
                                case 2:
                                    type = 3;
                                    break;
                                case 3:
                                    type = 4;
                                    break;
                                case 4:
                                    type = 5;
                                    break;
                            }
                            break;
                        }
                    }
                    DialogEntity dialogEntity = new DialogEntity();
                    // code carries the switch state as 1 or 0 and data carries the type code; no
                    // address is included in this request.
                    dialogEntity.setCode(kongzhigonggongSB.isToggleOn() ? 1 : 0);
                    dialogEntity.setData(type);
                    setWangguanListener.SetWangguan(-1, dialogEntity);
                }
                break;
            case R.id.tiaoshi_xiayibu_TV:
                // The button's label acts as the mode flag: setYinxiang sets the add text and
                // setWangguan the bind text. In either of those modes the address is only checked
                // for emptiness; any other label goes to baocun, which also requires exactly 8
                // characters.
                String string = tiaoshi_xiayibu_TV.getText().toString().trim();
                if (getResources().getString(R.string.title_left_add).equals(string) || getResources().getString(R.string.ui_bangding_str).equals(string)) {
                    String address = dizhi_TV.getText().toString().trim();
                    if (StringTool.getIsNull(address)) {
                        jichuActivity.showToast(context, getResources().getString(R.string.act_replace_device_address_null_warning));
                        return;
                    }
                    String typename = YinxingLeixingTV.getText().toString();
                    int type = 0;
                    for (int i = 0; i < yinxiangnames.length; i++) {
                        if (typename.equals(yinxiangnames[i])) {
                            switch (i) {
                                case 1:
                                    type = 1;
                                    break;
                                case 2:
                                    type = 3;
                                    break;
                                case 3:
                                    type = 4;
                                    break;
                                case 4:
                                    type = 5;
                                    break;
                            }
                            break;
                        }
                    }
                    DialogEntity dialogEntity = new DialogEntity();
                    dialogEntity.setMessage(address);
                    dialogEntity.setCode(kongzhigonggongSB.isToggleOn() ? 1 : 0);
                    dialogEntity.setData(type);
                    if (setWangguanListener != null) {
                        setWangguanListener.SetWangguan(2, dialogEntity);
                    }
                } else {
                    baocun();
                }
                break;
        }
    }

    public void gonefenquTV() {
        fenquTV.setVisibility(View.GONE);
    }

    /**
     * true enters the busy state: a timer posts message 5 after 5000 ms, the progress bar replaces
     * the query link, and the server dropdown and submit button are disabled. false cancels the
     * timer and restores them. Every handler case calls it with false, so whichever comes first,
     * reply or timeout, ends the wait.
     */
    private void postUI(boolean isSelect) {
        if (isSelect) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, so it only posts to handler, which
                    // does the view work.
                    handler.sendEmptyMessage(5);
                }
            }, 5 * 1000);
            progress.setVisibility(View.VISIBLE);
            Shezhifuwuqi_TV.setVisibility(View.GONE);
            saomiao_shangdianLL.setEnabled(false);
            tiaoshi_xiayibu_TV.setEnabled(false);

        } else {
            if (timer != null) {
                timer.cancel();
            }
            progress.setVisibility(View.GONE);
            Shezhifuwuqi_TV.setVisibility(View.VISIBLE);
            saomiao_shangdianLL.setEnabled(true);
            tiaoshi_xiayibu_TV.setEnabled(true);
        }
    }

    /**
     * Saves the server choice. After the same checks as a query, the selected display name is
     * mapped back to its alias: the formal name becomes ZHENGSHISERVER, and anything else,
     * including the empty label left by shuaxin, becomes CESHISERVER. The alias is sent with the
     * address, and the reply arrives in returnSettingupServerInformation.
     */
    private void baocun() {
        if (!isSaveOk()) {
            return;
        }
        String address = dizhi_TV.getText().toString().trim();
        String servername = saomiao_shangdianTV.getText().toString().trim();
        String alias = servername.equals(getResources().getString(R.string.UiFuwuqiBiemingstrZhengshi)) ? ZHENGSHISERVER : CESHISERVER;
        controlBL.SettingupServerInformation(address, alias, this);
        postUI(true);
    }

    /**
     * Accepts only a trimmed address that StringTool.getIsNull does not flag and that is exactly 8
     * characters long, showing a toast otherwise: "1234ABCD" passes, while "1234ABC" gets the
     * invalid-address toast.
     */
    private boolean isSaveOk() {
        String address = dizhi_TV.getText().toString().trim();
        DebugLog.E_Z(address.length() + "---" + address);
        if (StringTool.getIsNull(address)) {
            jichuActivity.showToast(context, getResources().getString(R.string.act_replace_device_address_null_warning));
            return false;
        }
        if (address.length() != 8) {
            jichuActivity.showToast(context, getResources().getString(R.string.act_replace_device_address_invalid_warning));
            return false;
        }
        return true;
    }

    /**
     * Switches to add mode: letters, digits, '/' and ':' up to 60 characters, alias row and query
     * link hidden, type row shown, and the scene row shown only when GetFuwuqiFlag returns 1.
     * onClick checks the button text set here to take the add path.
     */
    public void setYinxiang() {
        dizhi_TV.setHint(R.string.UiShuruYinxiangXuliehao);
        dizhi_TV.setKeyListener(DigitsKeyListener.getInstance(
                "/0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ:"));
        dizhi_TV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        findViewById(R.id.bigmingLL).setVisibility(View.GONE);
        tiaoshi_xiayibu_TV.setText(R.string.title_left_add);
        Shezhifuwuqi_TV.setVisibility(View.GONE);
        YinxiangLeixingzhuLL.setVisibility(View.VISIBLE);
        if (ConfigManager.GetFuwuqiFlag() == 1) {
            jikongChangjingLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bind mode: accepts only hex digits and '/' up to 60 characters, hides the alias row and
     * query link, and gives the button the bind text that onClick checks.
     */
    public void setWangguan() {
        dizhi_TV.setHint(R.string.UiShuruWangguanDizhi);
        dizhi_TV.setKeyListener(DigitsKeyListener.getInstance("/0123456789abcdefABCDEF"));
        dizhi_TV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        findViewById(R.id.bigmingLL).setVisibility(View.GONE);
        tiaoshi_xiayibu_TV.setText(R.string.ui_bangding_str);
        Shezhifuwuqi_TV.setVisibility(View.GONE);

    }

    /**
     * 刷新数据
     */
    public void shuaxin() {
        if (!isSaveOk()) {
            return;
        }
        String address = dizhi_TV.getText().toString().trim();
        // The server label is cleared before querying so the previous alias is not taken as the
        // answer; a reply through message 3 fills it in again.
        saomiao_shangdianTV.setText("");
        controlBL.QueryServerInformation(address, this);
        postUI(true);
    }

    /**
     * Runs when ControlBL answers the query; results go through handler so view updates run on its
     * looper thread. A zero status with a body posts message 3 with the display name for the
     * returned alias, or the raw alias when it matches neither constant. A non-zero status or a
     * null body posts timeout message 5. If parsing throws, nothing is posted and the five-second
     * timer ends the busy state.
     */
    @Override
    public void returnQueryServerInformation(int i, Object message) {

        if (i == 0) {
            if (message != null) {
                JSONObject jsonObject = (JSONObject) message;
                if (jsonObject != null) {
                    try {
                        jsonObject.getString("addr");
                        String alias = jsonObject.getString("alias");
                        if (ZHENGSHISERVER.equals(alias)) {
                            alias = servernames[0];
                        } else if (CESHISERVER.equals(alias)) {
                            alias = servernames[1];
                        }
                        Message obtain = Message.obtain();
                        obtain.what = 3;
                        obtain.obj = alias;
                        handler.sendMessage(obtain);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                handler.sendEmptyMessage(5);
            }
        } else {
            handler.sendEmptyMessage(5);
        }

    }

    /**
     * Same pattern for the set request: a result field of 0 posts message 1 (success, then close),
     * any other value posts message 2, and a failed status or null body posts message 5.
     */
    @Override
    public void returnSettingupServerInformation(int i, Object message) {
        if (i == 0) {
            if (message != null) {
                JSONObject jsonObject = (JSONObject) message;
                if (jsonObject != null) {
                    try {
                        jsonObject.getString("addr");
                        int result = jsonObject.getInteger("result");
                        if (result == 0) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                handler.sendEmptyMessage(5);
            }
        } else {
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Created without a Looper, so it uses the looper of the thread that constructs the view and
     * runs every case there. Each case calls postUI(false). Case 1 also reports code 0 so the host
     * closes the view, and case 3 colors the label green only for the formal display name.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 5:
                    jichuActivity.showToast(context, getResources().getString(R.string.over_time));
                    postUI(false);
                    break;
                case 1:
                    jichuActivity.showToast(context, getResources().getString(R.string.str_setup_succeed));
                    postUI(false);
                    if (setWangguanListener != null) {
                        setWangguanListener.SetWangguan(0, null);
                    }
                    break;
                case 2:
                    jichuActivity.showToast(context, getResources().getString(R.string.str_setup_fail));
                    postUI(false);
                    break;
                case 3:
                    String alias = (String) message.obj;
                    if (getResources().getString(R.string.UiFuwuqiBiemingstrZhengshi).equals(alias)) {
                        saomiao_shangdianTV.setTextColor(getResources().getColor(R.color.lvse));
                    } else {
                        saomiao_shangdianTV.setTextColor(getResources().getColor(R.color.bi_80000000));
                    }
                    saomiao_shangdianTV.setText(alias);
                    postUI(false);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}

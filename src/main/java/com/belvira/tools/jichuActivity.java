/*
 * Abstract base activity. onCreate picks the status bar colour from ConfigManager.GetisYuancheng,
 * stores itself in the static activity field and adds itself to YtlAppliction's list, which
 * onDestroy removes it from. It holds the font scale at 1 through getResources and drops
 * startActivity calls that come within 500 ms of the last accepted one. It hides the keyboard on
 * finish and adds toast, dp/px, reveal-animation and dialog helpers. Subclasses supply initData,
 * which also runs when a request with code 65536 returns RESULT_OK.
 */
package com.belvira.tools;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.MySwitchListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.ui.Mytoast;
import com.belvira.view.tianjiachangyong_dialog_view;

/**
 * 基础的Activity
 */

public abstract class jichuActivity extends AppCompatActivity {
    /**
     * Reassigned in each onCreate, so it refers to the most recently created subclass instance.
     */
    protected static jichuActivity activity;
    private InputMethodManager inputMethodManager;
    private ShowDialog showDialog;
    /**
     * Starts at 0, so the first isFastDoubleClick call always passes.
     */
    public long lastClickTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ConfigManager.GetisYuancheng()){
            SystembarTools.setLopStatBar(this, R.color.bi_0469E0);
        }else {
            SystembarTools.setLopStatBar(this, R.color.bi_009AD3);
        }
        activity = this;
        // Applies this activity's enter animation.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out2);
        initInputManager();//初始化输入法管理器
        YtlAppliction.getInstance().getlist().add(this);//添加该页面
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getResources is called only for its side effect of resetting the font scale; its return
        // value is ignored.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
    }

    @Override
    public Resources getResources() {//还原字体大小 根据  fontScale = 1
        Resources res = super.getResources();
        // For example, a system fontScale of 1.3 is replaced by a setToDefaults configuration with
        // fontScale 1. setToDefaults also resets the configuration's other fields, not only the
        // scale.
        if (res.getConfiguration().fontScale != 1)//非默认值
        {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }


    /**
     * 初始化输入法管理器
     */
    private void initInputManager() {
        inputMethodManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The open dialog is dismissed so that its window does not outlive the activity.
        if (showDialog != null) {//有对话框
            if (showDialog.isShowing()) {//对话框是否存在
                showDialog.dismiss();//对话框移除
            }
        }
        YtlAppliction.getInstance().getlist().remove(this);//移除该页面
    }

    @Override
    protected void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        // Any failure while restoring saved state is printed and ignored, so the activity still
        // opens.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 65536 is handled, and only RESULT_OK reloads through initData.
        switch (requestCode){
            case 65536:
                if (resultCode==RESULT_OK){
                    initData();
                }
                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * dp转px 与下法方法同一屏幕等值，一般动态设置大小时使用
     */
    public static int dip2px(float dpValue) {
        final float scale = YtlAppliction.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: with density 2.0, 10.3 dp
        // gives 20.6 + 0.5 = 21.1, which becomes 21.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转dp
     */
    public static int px2dip(float pxValue) {
        final float scale = YtlAppliction.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;
        // With density 2.0, 25 px gives 12.5 + 0.5 = 13 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 弹出吐司消息
     *
     * @param text:要显示的吐司消息
     */
    protected void showToast(String text, int times) {
        Mytoast.show2(this, text, times);
    }

    /**
     * 弹出吐司消息
     *
     * @param text:要显示的吐司消息
     */
    protected void showToast(String text) {
        Mytoast.show2(this, text);
    }

    /**
     * 弹出吐司消息	 */
    public static void showToast(Context context, String text) {
        Mytoast.show2(context, text);
    }

    /**
     * 带时间的		 */
    public static void showToast(Context context, String text, int times) {
        Mytoast.show2(context, text, times);
    }

    @Override
    public void startActivity(Intent intent) {
        // Calls within 500 ms of the last accepted one are silently dropped; a null intent becomes
        // an empty Intent.
        if (!isFastDoubleClick()) {
            if (intent == null) {
                intent = new Intent();
            }
            super.startActivity(intent);
        }
    }

    /**
     * 新建显示界面
     */
    protected abstract void initData();

    /**
     * 重新刷新界面 界面强制刷新用
     */
    public void refreshTitle() {
    }

    /**
     * 隐藏输入法
     */
    public void hideKeyBoard() {
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            try {
                View localView = getCurrentFocus();
                if (localView != null) {
                    // Needs the focused view's window token; with nothing focused, the keyboard is
                    // left as it is.
                    inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 屏蔽快速重复点击
     *
     * @return 是否处理
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The timestamp moves only on an accepted call. For example, after acceptance at t = 1000,
        // a call at t = 1300 (gap 300) is blocked and a call at t = 1600 (gap 600) is accepted.
        if (timeD < 500) {//500毫秒按钮无效
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 结束页面并隐藏输入法
     */
    @Override
    public void finish() {
        try {
            hideKeyBoard();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.finish();
            overridePendingTransition(0, R.anim.activity_out);
        }
    }


    /**
     * 气泡启动效果
     * */
    public static void startAnimat(View diview) {
        // -1 for both sizes means full display width and 45 dp height, used when the view has not
        // been laid out.
        startAnimat(diview, -1, -1);
    }

    /**
     * 界面展开特效
     */
    public static void startAnimat(View diview, int width, int height) {
        try {
            Activity activity = YtlAppliction.getInstance().getTopActivity();
            // The view is shown on every API level; the reveal animation runs only on Lollipop and
            // later.
            diview.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int buttonWidth = diview.getWidth();
                int buttonHeight = diview.getHeight();
                // A size of 0 means the view has no layout yet, so the size comes from the
                // parameters or the defaults.
                if (buttonWidth == 0) {
                    if (width == -1) {
                        buttonWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
                    } else {
                        buttonWidth = dip2px(width);
                    }
                }
                if (buttonHeight == 0) {
                    if (height == -1) {
                        buttonHeight = dip2px(45);
                    } else {
                        buttonHeight = dip2px(height);
                    }
                }
                int radius = buttonWidth > buttonHeight ? buttonWidth : buttonHeight;
                // The reveal is centred in the view and its radius is the larger side. For
                // example, 1080×135 gives centre (540, 67) and radius 1080, which covers the
                // corners.
                Animator animator = ViewAnimationUtils.createCircularReveal(diview, buttonWidth / 2, buttonHeight / 2, 0, radius);
                animator.setDuration(800);
                animator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置对话框
     */
    public void showDialog(String title, final MySwitchListener listener) {
        showDialog(title, "", 0, listener);
    }

    /**
     * 设置对话框  类型 0=缺省  1仅有确定按钮 2 长的
     */
    public void showDialog(String title, String msg, int type, final MySwitchListener listener) {
        // Each call replaces the field, so onDestroy dismisses only the most recent dialog.
        showDialog = new ShowDialog(this);
        tianjiachangyong_dialog_view ty = new tianjiachangyong_dialog_view(this, title, type == 2 ? 6 : 5);
        if (!StringTool.getIsNull(msg)) {
            ty.setcontext(msg);
        }
        // Type 1 hides the cancel button and sets the single remaining button's text.
        if (type == 1) {//1仅有确定按钮
            ty.setgone_quxiao();
            ty.setanniu("知道了", "");
        }
        // Both buttons dismiss the dialog before notifying the listener; queding always passes
        // null.
        ty.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (listener != null) {
                    listener.quxiao();
                }
            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (listener != null) {
                    listener.queding(null);
                }
            }
        });
        showDialog.setView(ty);
    }
}

/*
 * Shows ten sample text items, each in its own PopupWindow, stacked under an anchor view. showlist
 * builds the text views, and show opens one window per item at an offset that grows with its
 * index. No reference to any window is kept.
 */
package test.show_tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zieda.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出框的工具
 */
public class pop_tools {
    private List<View> ziview = null;
    private Context context;

    public pop_tools(Context context) {

        this.context = context;
    }

    public void showlist(final View view) {
        ziview = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            final TextView inflate = new TextView(context);
            inflate.setText("呵呵" + i);
            inflate.setBackgroundResource(R.color.huise);
            inflate.setPadding(30, 30, 30, 30);
            inflate.setGravity(Gravity.CENTER);
            show(view, inflate, i);
        }
    }

    private void show(View view, View inflate, int i) {

        // Each window is as wide as the anchor and as tall as its text.
        PopupWindow popupWindow = new PopupWindow(inflate, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//防抖 点击外边的可消失
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // The new text view has not been laid out, so its width, and with it the x offset, is 0.
        // The y offset is the index times the anchor height, minus one height: for a 40 px anchor,
        // item 0 sits at -40 over the anchor, item 1 at 0 right below it, and item 2 at 40.
        popupWindow.showAsDropDown(view, inflate.getWidth(), i * view.getHeight() - view.getHeight());
    }

}

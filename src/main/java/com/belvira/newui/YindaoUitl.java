/*
 * Builds popup windows anchored to a given view. The tishi overloads fill in defaults (no downward
 * triangle, gravity 0, no extra view) and pass them on to the five-argument version. That version
 * inflates a tip bubble with text, a triangle pointer, an optional extra child view and content
 * alignment. huadong instead shows a caller-supplied view at full width and returns the popup. A
 * single MyDismissListener set on the instance is told the anchor view whenever a tip popup
 * closes. Popup widths come from PhoneTools.getAPPwidth, with 800 px used when it reports 0.
 */
package com.belvira.newui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tools.PhoneTools;

public class YindaoUitl {


    private Context context;

    public YindaoUitl(Context context) {
        this.context = context;
    }


    public void tishi(final View view, String neirong) {
        tishi(view,false,0,neirong);
    }

    public void tishi(final View view, boolean xiasanjiao,  String neirong) {
        tishi(view,xiasanjiao,0,neirong);
    }

    public void tishi(final View view, int gravity,String neirong) {
        tishi(view,false,gravity,neirong);
    }

    public void tishi(final View view, boolean xiasanjiao, int gravity, String neirong) {
        tishi(view,xiasanjiao,gravity,neirong,null);
    }

    public void tishi(final View view, boolean xiasanjiao, int gravity, String neirong, View addView) {
        // With a null anchor nothing is shown and no dismiss callback fires.
        if(view == null){
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        final View ppwView = inflater.inflate(R.layout.dialog_ppw_yindao, null);
        LinearLayout neirong_LL=ppwView.findViewById(R.id.neirong_LL);
        TextView neirong_TV=ppwView.findViewById(R.id.neirong_TV);
        ImageView zhengsanjiao_IV=ppwView.findViewById(R.id.zhengsanjiaoIV);
        ImageView daosanjiao_IV=ppwView.findViewById(R.id.daosanjiaoIV);
        LinearLayout Add_LL=ppwView.findViewById(R.id.Add_LL);
        neirong_TV.setText(neirong);
        // Gravity 1 right-aligns the content and 2 left-aligns it; 0 or any other value keeps the
        // layout's own gravity.
        switch (gravity){
            case 0:
                break;
            case 1:
                neirong_LL.setGravity(Gravity.RIGHT);
                break;
            case 2:
                neirong_LL.setGravity(Gravity.LEFT);
                break;
        }

        // Only one triangle is visible at a time; the downward one goes with the placement above
        // the anchor further down.
        if (xiasanjiao){
            zhengsanjiao_IV.setVisibility(View.GONE);
            daosanjiao_IV.setVisibility(View.VISIBLE);
        }else {
            zhengsanjiao_IV.setVisibility(View.VISIBLE);
            daosanjiao_IV.setVisibility(View.GONE);
        }
        if (addView != null){
            Add_LL.setVisibility(View.VISIBLE);
            // ViewGroup.addView throws if addView already has a parent, so the caller must pass a
            // detached view.
            Add_LL.addView(addView);
        }
        // Example: an app width of 1080 px gives a 540 px wide popup, while a reported width of 0
        // keeps 800 px.
        int widthWindow = 800;
        int width = PhoneTools.getAPPwidth(context);
        if(width != 0){
           widthWindow = width/2;
        }
        final PopupWindow popupWindow = new PopupWindow(ppwView,widthWindow, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // PopupWindow relies on a background drawable for outside-touch dismissal on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        if (xiasanjiao){
            // Lifts the bubble above the anchor; example: an anchor 100 px tall at density 2 gives
            // a y offset of -(200 + 80) = -280 px.
            popupWindow.showAsDropDown(view, ppwView.getMeasuredWidth(), (-(view.getMeasuredHeight()*2)-(dip2px(40))));
        }else{
            // Places the bubble just below the anchor with a 2dp gap.
            popupWindow.showAsDropDown(view, ppwView.getMeasuredWidth(), dip2px(2));
        }
        // Tapping the text closes the popup, which in turn runs the dismiss listener below.
        neirong_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The field is read when the popup closes, so a listener set after showing still
                // receives the callback.
                if (myDismissListener != null){
                    myDismissListener.myDismiss(view);
                }
            }
        });
    }


    /**
     * Adds 0.5 before truncating to round to the nearest pixel; example: 40dp at density 1.5 gives
     * 60.5, which becomes 60.
     */
    public int dip2px( float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Shared by every tishi call on this instance; only the most recently set listener is kept.
     */
    private MyDismissListener myDismissListener;

    public void setMyDismissListener(MyDismissListener myDismissListener ) {
        this.myDismissListener = myDismissListener;
    }

    public interface MyDismissListener{
        void myDismiss(View view);
    }

    /**
     * Differs from tishi: it uses the full app width, a different animation style and no dismiss
     * listener, and it returns the popup so the caller can close it. It returns null when the
     * anchor is null.
     */
    public PopupWindow huadong(final View view,View ppwView) {
        if(view == null){
            return null;
        }

        int widthWindow = 800;
        int width = PhoneTools.getAPPwidth(context);
        if(width != 0){
            widthWindow = width;
        }
        PopupWindow popupWindow = new PopupWindow(ppwView,widthWindow, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_youhua_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The x offset of the anchor's width and the y offset of minus its height put the popup's
        // top edge level with the anchor's top, starting at the anchor's right edge.
        popupWindow.showAsDropDown(view, view.getMeasuredWidth(), -view.getMeasuredHeight());
        return popupWindow;
    }
}

/*
 * Pop-up list of channels. The constructor inflates the layout and empties its row container once,
 * setData adds one clickable row per Channel, and showPop or dismiss toggle the window. A row
 * click passes that row's Channel to the listener, if one is set, and then closes the pop-up.
 */
package test.show_tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zieda.R;
import com.belvira.icontrol.entities.Channel;

import java.util.List;

/**
 * 防抖动的弹出框
 */
public class PopBluetools {

    private LinearLayout layout;
    private Context context;
    private OnBackListener onBackListener;
    private PopupWindow pop;

    public PopBluetools(Context context) {
        this.context = context;
        initPopwindow();

    }

    private void initPopwindow() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shouye_changyong, null);
        layout = (LinearLayout) view.findViewById(R.id.neirong_LL);
        // The container is emptied only here, so every later setData call adds rows after the
        // existing ones.
        layout.removeAllViews();
        // Passing true makes the window focusable, so it takes key input while shown.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new BitmapDrawable());//防抖 点击外边的可消失
        pop.setOutsideTouchable(false);
        pop.setFocusable(true);
    }

    public void showPop(View view) {
        // Calling again while the window is shown does nothing.
        if(pop != null && !pop.isShowing()) {
            // Placed in the window of the given view, with a 2000 px x offset.
            pop.showAtLocation(view, Gravity.CENTER_VERTICAL, 2000, 0);
        }
    }

    public void dismiss() {
        if(pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    public PopBluetools setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
        return this;
    }

    public PopBluetools setData(List<Channel> da) {
        // Throws if da is null; an empty list adds no rows.
        for (int i = 0; i < da.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_shouye_changyong_item, null);
            TextView textView = (TextView) view.findViewById(R.id.item_TV);
            textView.setText(da.get(i).getName() + "");
            // Copied to a final local so that each click handler keeps its own Channel.
            final Channel data2 = da.get(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at click time, so it may be set before or after
                    // setData.
                    if(onBackListener!=null){
                        onBackListener.onClick(data2);
                    }
                    dismiss();
                }
            });
            layout.addView(view);
        }
        return this;
    }


    public interface OnBackListener {
        void onClick(Channel da);
    }
}

/*
 * Single-line edit view with a confirm button, an optional scan icon and a busy indicator. Confirm
 * passes the trimmed text to clickEditListener, and the scan icon passes it to the scan listener.
 * Neither action closes anything. While the caller works, setProgressbarUI hides or shows the
 * indicator and disables confirm.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvira.R;
import com.belvira.ui.Myppw;

/**
 * 编辑一行文字的弹窗(名称、备注、地址)
 * 确定时把输入的内容交给 clickEditListener, 是否关闭弹窗由调用者决定
 */
public class dialog_editview extends FrameLayout implements View.OnClickListener {
    private EditText bianji_ET; // 输入框
    private ImageView saomiao_IV; // 扫描(只在输入地址时显示)
    private ProgressBar jiazai_PB; // 处理中
    private Button queding_BT; // 确定
    private clickEditListener clickEditListener;
    private Myppw.MyclickListener myclickListener;

    public interface clickEditListener {
        void clickEdit(String edit);
    }

    public dialog_editview(Context context) {
        super(context);
        inflate(context, R.layout.dialog_editview, this);
        bianji_ET = (EditText) findViewById(R.id.bianji_ET);
        saomiao_IV = (ImageView) findViewById(R.id.saomiao_IV);
        jiazai_PB = (ProgressBar) findViewById(R.id.jiazai_PB);
        queding_BT = (Button) findViewById(R.id.queding_BT);
        saomiao_IV.setOnClickListener(this);
        queding_BT.setOnClickListener(this);
        // The scan icon and the indicator start hidden; setEditText and setProgressbarUI reveal
        // them.
        saomiao_IV.setVisibility(View.GONE);
        jiazai_PB.setVisibility(View.GONE);
    }

    public void setEditText(String text) {
        setEditText(text, 0);
    }

    /**
     * @param type 0 名称或备注  1 一行文字(如服务器地址)  2 设备地址(8位, 可扫描二维码)
     */
    public void setEditText(String text, int type) {
        if (type == 2) {
            // The 8-character limit replaces any filters already set on the field.
            bianji_ET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            saomiao_IV.setVisibility(View.VISIBLE);
        } else {
            saomiao_IV.setVisibility(View.GONE);
        }
        // A null text shows an empty field.
        bianji_ET.setText(text == null ? "" : text);
        // Moves the cursor to the end so typing continues after the preset text.
        bianji_ET.setSelection(bianji_ET.getText().length());
    }

    public void setClickEditListener(clickEditListener clickEditListener) {
        this.clickEditListener = clickEditListener;
    }

    /**
     * 扫描按钮的监听
     */
    public void setMyclickListener(Myppw.MyclickListener myclickListener) {
        this.myclickListener = myclickListener;
    }

    /**
     * 处理中显示进度, 此时不能再次确定
     */
    public void setProgressbarUI(boolean isshow) {
        jiazai_PB.setVisibility(isshow ? View.VISIBLE : View.GONE);
        // Confirm stays disabled until this is called again with false.
        queding_BT.setEnabled(!isshow);
    }

    @Override
    public void onClick(View v) {
        if (v == queding_BT) {
            if (clickEditListener != null) {
                // The text is trimmed before delivery, so input made only of spaces arrives as an
                // empty string.
                clickEditListener.clickEdit(bianji_ET.getText().toString().trim());
            }
        } else if (v == saomiao_IV) {
            if (myclickListener != null) {
                // The scan listener also receives the current trimmed text.
                myclickListener.onitem(bianji_ET.getText().toString().trim());
            }
        }
    }
}

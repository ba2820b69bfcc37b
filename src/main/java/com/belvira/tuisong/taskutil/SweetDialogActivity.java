package com.belvira.tuisong.taskutil;

import com.belvira.tools.jichuActivity;

/**
 * 使用 SweetAlertDialog 提示框的界面的基础Activity
 */
public abstract class SweetDialogActivity extends jichuActivity {
}

/*
 * Callback interface that hands a WenkongqiDialogViewNew instance to implementers through
 * GET_CONTENT.
 */
package com.belvira.tuisong.listener;

import com.belvira.view.WenkongqiDialogViewNew;

public interface GET_CONTENTBYVERSIONRListener {
    void GET_CONTENT(WenkongqiDialogViewNew wenkongqiDialogViewNew);
}

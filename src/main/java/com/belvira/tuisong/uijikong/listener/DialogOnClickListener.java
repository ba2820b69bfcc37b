/*
 * Callback pair for a dialog view: confirm passes a DialogEntity, cancel passes nothing.
 */
package com.belvira.tuisong.uijikong.listener;

import com.belvira.tuisong.uijikong.entity.DialogEntity;

public interface DialogOnClickListener {
    void queding(DialogEntity jiemianActivity);
    void quexiao();
}

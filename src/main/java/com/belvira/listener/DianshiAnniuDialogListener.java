package com.belvira.listener;

import com.belvira.tuisong.entity.DianshiAnniuEntity;

/**
 * Callback invoked when a button of the TV remote dialog is set, with the button and the button states.
 */
public interface DianshiAnniuDialogListener {

    boolean onItemAnniuClick(DianshiAnniuEntity dianshiAnniuEntity, int[] states);

}

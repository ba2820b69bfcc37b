/*
 * Callback pair: queding receives an untyped object, and quxiao takes no arguments.
 */
package com.belvira.tuisong.listener;

public interface OnclickQuedingquxiaoListener {
    void queding(Object obj);
    void quxiao();
}

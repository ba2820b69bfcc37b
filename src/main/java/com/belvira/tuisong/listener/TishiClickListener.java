/*
 * Callback pair: quedingClick receives an untyped object, and quxiaoClick takes no arguments.
 */
package com.belvira.tuisong.listener;

public interface TishiClickListener {
    void quedingClick(Object obj);
    void quxiaoClick();
}

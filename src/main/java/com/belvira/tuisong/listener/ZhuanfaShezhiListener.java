/*
 * Callback interface that passes an int state and a String value to returnZhuanfaShehzhi.
 */
package com.belvira.tuisong.listener;

public interface ZhuanfaShezhiListener {
    void returnZhuanfaShehzhi(int state,String fajianSBkind);
}

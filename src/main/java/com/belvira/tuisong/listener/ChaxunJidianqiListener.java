/*
 * Callback pair: one method gets a result string, the other an int index.
 */
package com.belvira.tuisong.listener;

public interface ChaxunJidianqiListener {
    void returnChaxunJidianqi(String result);
    void returnChaxunJidianqiItem(int index);
}

package com.belvira.listener;

/**
 * Callback of the bottom navigation bar: the id of the selected tab.
 */
public interface NavigationViewListener {

    void getSelectID(int id);

    void getSelectID(int id, String msg);

}

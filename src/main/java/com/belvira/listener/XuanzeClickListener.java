package com.belvira.listener;

/**
 * Callback invoked when an item is chosen, with its path and a flag.
 */
public interface XuanzeClickListener {

    boolean xuanzeClick(String path, int flag);

}

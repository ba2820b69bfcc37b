/*
 * Callback interface: ItemClick passes a position and a type, both ints.
 */
package com.belvira.tuisong.listener;

public interface MItemClickListener {
    void ItemClick(int position, int type);
}

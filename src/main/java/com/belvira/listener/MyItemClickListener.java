/*
 * Callback interface that reports a clicked item's position together with the object tied to that
 * item.
 */
package com.belvira.listener;

public interface MyItemClickListener {

    void myClick(int pos , Object obj);

}

/*
 * Single callback for an HTTP reply; the argument's type depends on the method that calls it.
 */
package com.belvira.tuisong.uijikong.listener;

public interface HttpResponseListener {
    void onHttpSuccess(Object response);
}

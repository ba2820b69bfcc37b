/*
 * Callback interface: tuisonHuanjingLiucheng passes a single int type to the implementer.
 */
package com.belvira.tuisong.listener;

public interface TuisongHuanjingcanshuListener {
    void tuisonHuanjingLiucheng(int type);
}

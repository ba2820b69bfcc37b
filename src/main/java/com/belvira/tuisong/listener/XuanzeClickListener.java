/*
 * Callback interface: xuanze delivers an Android View together with a huilu entity.
 */
package com.belvira.tuisong.listener;

import android.view.View;
import com.belvira.tuisong.entity.huilu;

public interface XuanzeClickListener {
    void xuanze(View view, huilu hu);
}

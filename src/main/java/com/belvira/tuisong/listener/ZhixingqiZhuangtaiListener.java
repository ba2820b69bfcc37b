/*
 * Callback interface: ZhixingqiZhuangtai passes an int result and a ZhixingqiZhuangtaientity.
 */
package com.belvira.tuisong.listener;

import com.belvira.tuisong.entity.ZhixingqiZhuangtaientity;

public interface ZhixingqiZhuangtaiListener {
    void ZhixingqiZhuangtai(int result, ZhixingqiZhuangtaientity entity);
}

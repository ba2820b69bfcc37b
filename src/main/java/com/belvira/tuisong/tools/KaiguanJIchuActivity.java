package com.belvira.tuisong.tools;

import com.belvira.tools.jichuActivity;

/**
 * 开关设置界面的基础Activity
 * 背光设置界面(BeiguangSehzhiActivity)通过它让上一个开关界面保存或刷新
 */
public abstract class KaiguanJIchuActivity extends jichuActivity {

    /**
     * 保存开关的设置
     */
    public abstract void Basesave();

    /**
     * 刷新开关界面
     */
    public abstract void BaseRefresh();
}

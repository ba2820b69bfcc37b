package com.belvira.ui.cardlayout;

/**
 * 首页卡片配置
 */
public class CardConfig {
    /**
     * 页面最大显示个数
     */
    public static final int SHOW_MAX_COUNT = 4;
    /**
     * 卡片缩放比例
     */
    public static final float SCALE = 0.1f;
    /**
     * 卡片旋转角度
     */
    public static final float DEFAULT_ROTATE_DEGREE = 15f;
    /**
     * 卡片偏移量
     */
    public static final float TRANSLATION_Y = 14f;
}

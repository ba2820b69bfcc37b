package com.belvira.listener;

/**
 * Callback of the title bar: zuobian for the left button, zhongjian for the title, youbian for the right
 * button.
 */
public interface TitleBarListener {

    void zuobian();

    void zhongjian();

    void youbian();

}

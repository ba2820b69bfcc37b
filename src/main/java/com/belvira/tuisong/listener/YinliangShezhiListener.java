package com.belvira.tuisong.listener;

public interface YinliangShezhiListener {
    void returnYinliangSehzhi(int state, String data);
}

package com.belvira.tuisong.listener;

public interface ChuangLianShezhiListener {
    void returnChuanglainSehzhi(int state, String data);
}

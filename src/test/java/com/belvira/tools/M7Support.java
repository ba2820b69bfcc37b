package com.belvira.tools;

import android.app.Activity;

import com.belvira.TestSupport;
import com.belvira.icontrol.entities.Channel;

import standin.ControllerStandIn;

/**
 * The steps PushTest's test methods still name (another branch is editing them): each hands on to TestSupport,
 * where the tools tests' shared steps are. Once that branch is in, PushTest calls TestSupport and this class goes.
 */
final class M7Support {

    private M7Support() {
    }

    static com.alibaba.fastjson.JSONObject sent(ControllerStandIn device, int id) {
        return TestSupport.sent(device, id);
    }

    static void storeHouse(String name, String houseid) {
        TestSupport.defaultProjectArea(name, houseid);
    }

    static void idle(int times) throws InterruptedException {
        TestSupport.pass(30L * times);
    }

    static Channel storeChannel(int id, int controllerId, String name, String address) {
        return TestSupport.storeLight(id, controllerId, name, address);
    }

    static void save(Activity activity, String name) throws Exception {
        TestSupport.save(activity, name);
    }
}

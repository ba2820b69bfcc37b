package com.belvira.control;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;

import standin.ControllerStandIn;

/**
 * A site as a logged-in user has it after choosing a project and a control area: token, project, current
 * control area, a controller on the LAN and its channels. The controller is the controller stand-in at
 * {@code ControllerStandIn.ip(0)}, the configuration manager (controller 99) another at {@code ip(1)}; each keeps
 * every request it receives.
 */
final class Site implements AutoCloseable {

    static final String ADDR = "A1B2C3D4";

    final Context app;
    final ControllerStandIn controller;
    final ControllerStandIn manager;

    Site(Context app) throws Exception {
        this.app = app;
        TestSupport.freshStores();
        TestSupport.freshLink();
        com.belvira.state.Appstore.isYuancheng = false;
        controller = new ControllerStandIn(ADDR);
        manager = new ControllerStandIn("1B:36:4B:CA:E5:0B", 1);
        // Controller search (connection 0) goes to the stand-in instead of the LAN broadcast.
        com.belvira.icontrol.businesslogic.ConfigManager.SetConfigValue("SearchIpAddress", ControllerStandIn.ip(0));
    }

    /** Logged in (token, user, project) with a current control area, the way login and area choice store them. */
    Site loggedInWithArea() {
        TestSupport.loggedIn("7", "tok", "11");
        TestSupport.currentArea("11", null, 2);
        return this;
    }

    /** A stored controller: 1 (the default) is the controller stand-in, 99 the configuration manager's. */
    Site controller(int id) {
        TestSupport.storeController(id, id == 99 ? manager : controller);
        return this;
    }

    Site channel(int id, String name, int type, String address) {
        Channel ch = new Channel();
        ch.setChannelId(id);
        ch.setControllerId(1);
        ch.setName(name);
        ch.setChannelType(type);
        ch.setAddress(address);
        ch.setNetid("1");
        if (!new ChannelManager().AddChannel(ch)) {
            throw new AssertionError("channel " + id + " not stored");
        }
        return this;
    }

    /** Area 1, the site's "all lights" area, with the address of its virtual switch (null: not pushed yet). */
    Site allLights(String addr) {
        com.belvira.icontrol.entities.Area area = new com.belvira.icontrol.entities.Area();
        area.setAreaId(1);
        area.setName("All lights");
        area.setDisplay(true);
        area.setAddr(addr);
        if (!new com.belvira.icontrol.businesslogic.AreaManager().AddArea(area)) {
            throw new AssertionError("area not stored");
        }
        return this;
    }

    Site scene(int id, String name, String addr) {
        TestSupport.storeScene(id, name, addr);
        return this;
    }

    /**
     * The last request with the given id that the controller got, else the configuration manager (which gets the
     * virtual switches, 4002), waiting up to 3 s for it.
     */
    JSONObject request(int requestId) throws InterruptedException {
        return TestSupport.request(requestId, 3000, controller, manager);
    }

    void forget() {
        controller.forget();
        manager.forget();
    }

    @Override
    public void close() throws Exception {
        controller.close();
        manager.close();
    }
}

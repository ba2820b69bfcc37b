package com.belvira.devices;

import com.alibaba.fastjson.JSONObject;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;

import standin.ControllerStandIn;

/**
 * The site the device screens work on: a stored controller whose LAN address is the controller stand-in (which
 * keeps each request and answers from what it holds: the devices and sensors a test gives it), and the channels
 * and sensors stored in the app's tables.
 */
final class Devices implements AutoCloseable {

    static final String GATEWAY = "A1B2C3D4";

    /** The controller on the LAN. */
    final ControllerStandIn standIn;

    Devices() throws Exception {
        TestSupport.freshStores();
        TestSupport.freshLink();
        standIn = new ControllerStandIn(GATEWAY);
        // controller search and call (connection 0) go to the stand-in's address, never to the LAN broadcast
        com.belvira.icontrol.businesslogic.ConfigManager.SetConfigValue("SearchIpAddress", standIn.ip());
    }

    /** The default controller, at the stand-in. */
    Devices controller() {
        TestSupport.storeController(1, standIn);
        return this;
    }

    Devices channel(int id, String name, int type, String address) {
        Channel ch = new Channel();
        ch.setChannelId(id);
        ch.setControllerId(1);
        ch.setName(name);
        ch.setChannelType(type);
        ch.setAddress(address);
        ch.setNetid(new ChannelManager().GetNetId());
        ch.setDescription("");
        ch.setStateFlag("1");
        ch.setInitialstate("00");
        new ChannelManager().AddChannel(ch);
        return this;
    }

    Devices sensor(int id, String name, int type, String address) {
        Sensor s = new Sensor();
        s.setSensorId(id);
        s.setControllerId(1);
        s.setName(name);
        s.setType(type);
        s.setAddress(address);
        s.setDescription("");
        new SensorManager().AddSensor(s);
        return this;
    }

    /** The last request with this id, waiting up to 3 s for it. */
    JSONObject request(int requestId) throws InterruptedException {
        return TestSupport.request(requestId, 3000, standIn);
    }

    @Override
    public void close() throws Exception {
        standIn.close();
    }
}

package com.belvira.setup;

import static org.junit.Assert.assertTrue;

import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.state.Appstore;

import standin.ControllerStandIn;

/** The site of the set-up screens' tests: a fresh store and a controller, stored as a bound one is. */
final class Rig {

    private Rig() {
    }

    /** Each test gets the database of its own application, not one a singleton kept from an earlier test. */
    static void freshStore() throws Exception {
        TestSupport.freshStores();
        TestSupport.freshLink();
        Appstore.xiazaipeizhi();
        Appstore.isgengxin_faangjian = false;
    }

    /** The default controller at the stand-in's address. */
    static Controller controller() {
        return bound(TestSupport.storeController(1, "Hall", "A1B2C3D4", ControllerStandIn.ip(0),
                ControllerStandIn.PORT, "172168"));
    }

    /** Controller id 99 is the configuration manager, which the pushes to the devices go through. */
    static Controller manager(ControllerStandIn manager) {
        return bound(TestSupport.storeController(99, manager));
    }

    /** Status 1, as a bound controller is stored (the screens list and name it). */
    private static Controller bound(Controller c) {
        c.setStatus("1");
        assertTrue(new ControllerManager().UpdateControllerstatus(c));
        return c;
    }
}

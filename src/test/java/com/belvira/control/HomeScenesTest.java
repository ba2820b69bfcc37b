package com.belvira.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.icontrol.utilities.YtlAppliction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The scenes tab (changjing_view -> shouye_changjing_adapter): running a scene presses its virtual switch
 * (request 4002); a scene whose virtual switch was never pushed sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScenesTest {

    private Site site;

    @Before
    public void setUp() throws Exception {
        site = new Site(YtlAppliction.getInstance()).loggedInWithArea().controller(1).controller(99)
                .allLights("5A000001")
                .channel(3, "Hall light", 0x1001, "0A0B0C0D01")
                .scene(1, "on", "5C000001")
                .scene(2, "off", "5C000002")
                .scene(3, "Evening", null);
    }

    @After
    public void tearDown() throws Exception {
        site.close();
    }

    @Test
    public void runningAScenePressesItsVirtualSwitch() throws Exception {
        View scenes = scenesTab();
        // Scenes 1 and 2 are the site's all-on / all-off scenes and carry those names.
        Site.row(scenes, "All on").findViewById(R.id.changjing_qiyong_ImageView).performClick();
        JSONObject args = site.request(4002).getJSONObject("arguments");
        assertEquals("5C000001", args.getString("addr"));
    }

    @Test
    public void sceneWithoutVirtualSwitchSendsNothing() throws Exception {
        View scenes = scenesTab();
        Site.row(scenes, "Evening").findViewById(R.id.changjing_qiyong_ImageView).performClick();
        Site.idle(300);
        assertNull(site.request(4002));
        assertEquals(YtlAppliction.getInstance().getString(R.string.StrJianchanXuniKaiguan),
                ShadowToast.getTextOfLatestToast());
    }

    private View scenesTab() throws Exception {
        shouyeActivity home = Site.home();
        home.findViewById(R.id.xiabiao_changjingTV).performClick();
        Site.idle(200);
        site.forget();
        View root = Site.layout(home);
        Site.save(root, Site.png("home-tab-scenes.png"));
        return root;
    }
}

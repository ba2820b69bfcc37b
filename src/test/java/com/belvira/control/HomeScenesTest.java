/*
 * Checks the home screen's scenes tab and the scene editor against a site of two controllers, one
 * light and three scenes. Scenes 1 and 2 carry virtual-switch addresses 5C000001 and 5C000002,
 * while scene 3 has none. Running a scene must send 4002 with its address, or only show a toast
 * when it has none. The editor test builds a scene through the editor's UI and runs it from home.
 * It then stores a work mode pointing at the scene's address and follows the scene's links page to
 * find that mode. scenesTab opens the tab and clears the site's record before each run.
 */
package com.belvira.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.changjingshezhiActivity;
import com.belvira.Activity.shouyeActivity;
import com.belvira.Activity.xiugaichangjingActivity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tuisong.activity.ChangjingGuanxiXiangqingActivity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.uikongzhimoshi.util.SmartSwitchUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The scenes tab (changjing_view -> shouye_changjing_adapter): running a scene presses its virtual switch
 * (request 4002); a scene whose virtual switch was never pushed sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScenesTest {

    /**
     * Site of one test, closed in tearDown.
     */
    private Site site;

    @Before
    public void setUp() throws Exception {
        // Scene 3 gets a null address, the case that sceneWithoutVirtualSwitchSendsNothing uses.
        site = new Site(YtlAppliction.getInstance()).loggedInWithArea().controller(1).controller(99)
                .allLights("5A000001")
                .channel(3, "Hall light", ChannelType.SIMPLE_LIGHT, "0A0B0C0D01")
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
        TestSupport.row(scenes, "All on").findViewById(R.id.changjing_qiyong_ImageView).performClick();
        // Only the address is checked here, not the state field.
        JSONObject args = site.request(4002).getJSONObject("arguments");
        assertEquals("5C000001", args.getString("addr"));
    }

    @Test
    public void sceneWithoutVirtualSwitchSendsNothing() throws Exception {
        View scenes = scenesTab();
        TestSupport.row(scenes, "Evening").findViewById(R.id.changjing_qiyong_ImageView).performClick();
        // Waits 300 ms so that a late request would still be recorded before asserting that none
        // arrived.
        TestSupport.idle(300);
        assertNull(site.request(4002));
        // The toast must equal the StrJianchanXuniKaiguan string exactly, unlike the fragment
        // match in the lights test.
        assertEquals(YtlAppliction.getInstance().getString(R.string.StrJianchanXuniKaiguan),
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * A scene made in the scene editor gets a virtual-switch address: home runs it (4002 with that address), and
     * its links page lists the work mode that refers to it.
     */
    @Test
    public void aSceneMadeInTheEditorRunsAndListsTheModeUsingIt() throws Exception {
        xiugaichangjingActivity editor = Robolectric.buildActivity(xiugaichangjingActivity.class,
                new Intent(site.app, xiugaichangjingActivity.class)).setup().get();
        ((EditText) editor.findViewById(R.id.changjingname_ET)).setText("Night");
        // tianjiahuilu_TV opens the channel picker dialog that is taken next.
        editor.findViewById(R.id.tianjiahuilu_TV).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) pick.findViewById(R.id.tianjiahuiluGridView);
        // The first grid item's view is made by the adapter directly rather than read from the
        // laid-out grid, and its checkbox is ticked.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkBox).performClick(); // "Hall light"
        pick.findViewById(R.id.quedingTextView).performClick();
        // The title bar's right action saves, and the editor finishing shows that the save went
        // through.
        TestSupport.titleRight(editor, R.id.xiugaichangjing_TitleBarUI);
        assertTrue(editor.isFinishing());
        // GetScene returns a list by name; get(0) throws, failing the test, if no scene named
        // Night was saved.
        Scene night = new SceneManager().GetScene("Night").get(0);
        // A null address here would put the scene in the Evening case above.
        assertNotNull(night.getAddr());

        TestSupport.row(scenesTab(), "Night").findViewById(R.id.changjing_qiyong_ImageView).performClick();
        // The run must carry the very address the editor stored.
        assertEquals(night.getAddr(), site.request(4002).getJSONObject("arguments").getString("addr"));

        // Stores a work mode of type MOSHI_HUANGYING that refers to the scene by its address and
        // is labelled Welcome through spare2. That label is the text the links page must show.
        ConModelEntity welcome = new ConModelEntity();
        welcome.setModelType(SmartSwitchUtil.MOSHI_HUANGYING);
        welcome.setSceneaddr(night.getAddr());
        welcome.setSpare2("Welcome");
        new ControlModelManager().add_entity(welcome);
        // The scene list screen is built after the mode is stored. Tapping the row's
        // shiyongXiangqingLL starts the links page as a new activity.
        changjingshezhiActivity list = Robolectric.buildActivity(changjingshezhiActivity.class).setup().get();
        TestSupport.row(TestSupport.layout(list), "Night").findViewById(R.id.shiyongXiangqingLL).performClick();
        Intent links = shadowOf(list).getNextStartedActivity();
        assertEquals(ChangjingGuanxiXiangqingActivity.class.getName(), links.getComponent().getClassName());
        // The links page is built from the very intent the list started.
        ChangjingGuanxiXiangqingActivity page = Robolectric.buildActivity(ChangjingGuanxiXiangqingActivity.class, links)
                .setup().get();
        assertNotNull(TestSupport.findText(TestSupport.layout(page), "Welcome"));
    }

    /**
     * Opens the scenes tab, waits 200 ms, clears the site's record and saves a capture named
     * home-tab-scenes, the same name the home capture in HomeLightsTest uses.
     */
    private View scenesTab() throws Exception {
        shouyeActivity home = TestSupport.home();
        home.findViewById(R.id.xiabiao_changjingTV).performClick();
        TestSupport.idle(200);
        site.forget();
        View root = TestSupport.layout(home);
        TestSupport.save(root, "home-tab-scenes");
        return root;
    }
}

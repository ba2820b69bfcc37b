package com.belvira.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.dataaccess.RGBLightMoshiService;
import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.tuisong.activity.RGBMoshiShzhiActivity;
import com.belvira.tuisong.activity.RGBMoshiShzhiXiugaiActivity;
import com.belvira.ui.TitleBarUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The RGB light modes screen (settings, "RGB modes"): the modes kept per channel type and how a new one is
 * numbered.
 */
@RunWith(RobolectricTestRunner.class)
public class RgbModesTest {

    @Before
    public void freshDatabase() throws Exception {
        for (Class<?> helper : new Class<?>[] {com.belvira.icontrol.utilities.SQLiteHelper.class,
                com.belvira.tuisong.sql.SQLiteHelper.class}) {
            Field f = helper.getDeclaredField("helper");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field ctx = ConfigManager.class.getDeclaredField("context");
        ctx.setAccessible(true);
        ctx.set(null, null);
    }

    @Test
    public void aColourTypeWithoutModesGetsTheDefaultOne() {
        Robolectric.buildActivity(RGBMoshiShzhiActivity.class).setup();

        List<RGBLightMoshiEntity> modes = new RGBLightMoshiService().GetAllRGBLightMoshiByChannelId(99);
        assertEquals(1, modes.size());
        assertEquals(1, modes.get(0).getModeId());
        assertEquals("FF000064-00FF0064-0000FF64", modes.get(0).getCofig());
    }

    @Test
    public void addingAModeTakesTheFirstFreeNumber() {
        storeModes(1, 2, 4);
        Activity screen = Robolectric.buildActivity(RGBMoshiShzhiActivity.class).setup().get();

        pressAdd(screen);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RGBMoshiShzhiXiugaiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("MoshiId", -1));
        assertEquals(99, next.getIntExtra("type", -1));
    }

    @Test
    public void noMoreThanFiveModesPerType() {
        storeModes(1, 2, 3, 4, 5);
        Activity screen = Robolectric.buildActivity(RGBMoshiShzhiActivity.class).setup().get();

        pressAdd(screen);

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(5, new RGBLightMoshiService().GetAllRGBLightMoshiByChannelId(99).size());
    }

    private static void storeModes(int... modeIds) {
        RGBLightMoshiService service = new RGBLightMoshiService();
        for (int modeId : modeIds) {
            RGBLightMoshiEntity e = new RGBLightMoshiEntity();
            e.setRGBLightModeId(service.GetMaxRGBLightModeId() + 1);
            e.setChannelId(99);
            e.setModeId(modeId);
            e.setDelay(50);
            e.setCloseDelay(5);
            e.setType(1);
            e.setCofig("FF000064-00FF0064-0000FF64");
            service.AddRGBLightMoshiEntity(e);
        }
    }

    private static void pressAdd(Activity screen) {
        TitleBarUI bar = (TitleBarUI) screen.findViewById(R.id.titlebarUI);
        ((View) bar.youbianImageView.getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }
}

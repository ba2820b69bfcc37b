package com.belvira;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.belvira.Activity.QidongActivity;
import com.belvira.Activity.shouyeActivity;
import com.belvira.tuisong.activity.denglu_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app the way a phone does: the manifest's launcher, then each screen it hands on to, until the
 * screen that a fresh install shows. Saves that screen as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void freshInstallStartsAtLogin() throws Exception {
        Activity launcher = Robolectric.buildActivity(QidongActivity.class).setup().get();
        Activity home = follow(launcher);
        assertEquals(shouyeActivity.class, home.getClass());
        Activity first = follow(home);
        assertEquals(denglu_Activity.class, first.getClass());
        TestSupport.save(first.getWindow().getDecorView(), new File("target/start-screen.png"));
    }

    /** Waits (the app hands on from timers) for the next screen that {@code from} starts, and opens it. */
    private static Activity follow(Activity from) throws InterruptedException {
        return TestSupport.open(TestSupport.nextStarted(from, 100));
    }
}

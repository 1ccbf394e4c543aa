/*
 * Checks Splash from launch, using Start's launch and nextActivity helpers. The launcher intent
 * must open Splash, which shows the app name as the first child of its content view. After at
 * least three seconds Splash must finish and start Home. A second test turns Splash and leaves it
 * before the delay ends, then checks that no Home starts afterwards.
 */
package com.quarovo.atsametime.multiplevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launcherShowsSplashThenHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long started = System.currentTimeMillis();
        Activity splash = Start.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertTrue(splash instanceof Splash);
        TextView shown = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(context.getString(R.string.app_name), shown.getText().toString());

        assertEquals(Home.class.getName(), Start.nextActivity(splash).getComponent().getClassName());
        // nextActivity polls for up to 10 s, so only the lower bound of the delay is checked here.
        assertTrue(System.currentTimeMillis() - started >= 3000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void turningThenLeavingSplashStartsNoHome() throws Exception {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        // Recreating imitates turning the device; the two back presses that follow show the dialog
        // and then exit.
        controller.recreate();
        controller.get().onBackPressed();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        // 3500 ms outlasts the 3000 ms delay, so a Home started late would still be caught.
        Thread.sleep(3500);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}

package com.quarovo.atsametime.multiplevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertTrue(System.currentTimeMillis() - started >= 3000);
        assertTrue(splash.isFinishing());
    }
}

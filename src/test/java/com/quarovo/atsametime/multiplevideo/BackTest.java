/*
 * Runs the same back-press checks against Splash and Home, each activity built fresh for every
 * test by the parameterized runner. The first back press must show a dialog with a fixed title and
 * leave the activity running. That dialog's negative button then finishes the activity, and its
 * positive button opens a store page with an ACTION_VIEW intent. A second press straight after the
 * first finishes the activity at once.
 */
package com.quarovo.atsametime.multiplevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Back on Splash and on Home: both activities answer a back press the same way. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BackTest {

    /**
     * The name pattern labels each run with the activity class, so a failure shows which of the
     * two broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> activities() {
        return Arrays.asList(new Object[] {Splash.class}, new Object[] {Home.class});
    }

    private final Activity activity;

    public BackTest(Class<? extends Activity> type) {
        // setup() takes the activity through create, start and resume, so it is live before
        // onBackPressed is called.
        activity = Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Shared first step of every test: it checks the dialog's title and that the activity is not
     * yet finishing.
     */
    private AlertDialog pressBackForDialog() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Thanks for using!?", shadowOf(dialog).getTitle().toString());
        assertFalse(activity.isFinishing());
        return dialog;
    }

    @Test
    public void firstPressShowsDialogWhoseNoFinishes() {
        pressBackForDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs any work the click posted to the main looper before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void yesOpensStorePage() {
        pressBackForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio", store.getDataString());
        // Opening the store page must leave the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void secondPressWithinTwoSecondsExits() {
        pressBackForDialog();
        // No time passes between the two presses, so this one falls well inside the exit window.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

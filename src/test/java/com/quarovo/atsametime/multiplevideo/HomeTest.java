/*
 * Drives Home through Robolectric to check a four-tile video wall. The tests cover its layout, the
 * storage permission asked for before picking, picked videos reaching every tile whose Play was
 * pressed, delete, mute, looping, pause and resume, and the getPath and isOnline helpers. Four
 * parallel id arrays index each tile's views by position 0 to 3, so one loop can cover every tile.
 * play() clicks Play buttons and answers the single picker they start. MediaStoreProvider answers
 * the media store query that getPath makes.
 */
package com.quarovo.atsametime.multiplevideo;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Position i in TILES, PLAY, DELETE and MUTE names views of the same tile, so the four arrays
     * must stay aligned; the ids keep the spelling used in the layout.
     */
    private static final int[] TILES = {R.id.One, R.id.Tow, R.id.three, R.id.Four};
    private static final int[] PLAY = {R.id.PlayOne, R.id.PlayTow, R.id.Playthree, R.id.PlayFour};
    private static final int[] DELETE = {R.id.DeleteOne, R.id.DeleteTow, R.id.DeleteThree, R.id.DeleteFour};
    private static final int[] MUTE = {R.id.MuteOne, R.id.MuteTow, R.id.Mutethree, R.id.MuteFour};
    /**
     * Serves both as the picker's result and as the only URI that MediaStoreProvider resolves.
     */
    private static final Uri VIDEO = Uri.parse("content://media/external/video/media/7");

    private ActivityController<Home> controller;
    private Home home;
    private ShadowActivity shadow;

    @Before
    public void startHome() {
        // The controller is kept so that tests can pause and resume Home later.
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        shadow = shadowOf(home);
    }

    private VideoView tile(int i) {
        return home.findViewById(TILES[i]);
    }

    private ShadowVideoView video(int i) {
        return shadowOf(tile(i));
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Idling lets work that the click posted to the main looper run, so its effects are
        // visible straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Without this grant, clicking Play requests the permission instead of opening the picker.
     */
    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    /** Presses the Play buttons, then answers the picker that they open with the given data. */
    private void play(Intent data, int... tiles) {
        for (int i : tiles) {
            click(PLAY[i]);
        }
        // Takes the earliest pending start; the single result it gets is expected to reach every
        // tile pressed above.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // A null data intent is delivered as RESULT_CANCELED, and anything else as RESULT_OK.
        shadow.receiveResult(picker.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    @Test
    public void videoWallIsTwoByTwoHalfScreenTilesInLandscape() {
        DisplayMetrics metrics = new DisplayMetrics();
        home.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        for (int i = 0; i < 4; i++) {
            // Each tile is half the screen less a margin; a 1920 by 1080 display, for example,
            // gives 1920/2-10 = 950 wide and 1080/2-6 = 534 high.
            assertEquals(metrics.widthPixels / 2 - 10, tile(i).getLayoutParams().width);
            assertEquals(metrics.heightPixels / 2 - 6, tile(i).getLayoutParams().height);
        }
        // Tiles 0 and 1 share a top edge, tile 1's container lies to the right, and tile 2's row
        // lies below tile 0's, so the order is 0 and 1 above, then 2 and 3.
        assertEquals(tile(0).getTop(), tile(1).getTop());
        assertTrue(((View) tile(1).getParent()).getLeft() > ((View) tile(0).getParent()).getLeft());
        assertTrue(((View) tile(2).getParent().getParent()).getTop() > ((View) tile(0).getParent().getParent()).getTop());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
    }

    @Test
    public void playLoadsAdThenOpensVideoPickerForEachTile() {
        grantStorage();
        for (int i = 0; i < 4; i++) {
            home.findViewById(PLAY[i]).performClick();
            // No picker has started before idling, so it must come from work queued on the main
            // looper; request code 1 keeps picker results apart from the permission request's code
            // 2.
            assertNull(shadow.peekNextStartedActivityForResult());
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
            assertEquals("video/*", picker.intent.getType());
            assertEquals(1, picker.requestCode);
        }
    }

    @Test
    public void playWithoutPermissionRequestsItOrOnlyToastsWhenRationaleIsDue() {
        click(PLAY[1]);
        // Without the grant, the click requests WRITE_EXTERNAL_STORAGE with request code 2.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Discards one started activity, if any, then requires that no further one is queued.
        shadow.getNextStartedActivityForResult();
        assertNull(shadow.getNextStartedActivityForResult());

        // A fresh Home keeps the rationale case apart from the request made above.
        Home other = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(other.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        other.findViewById(R.id.PlayFour).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // When a rationale is due, only a toast appears: no permission request and no picker.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Write External Storage permission"));
        assertNull(shadowOf(other).getLastRequestedPermission());
        assertNull(shadowOf(other).getNextStartedActivityForResult());
    }

    @Test
    public void pickedVideoPlaysInEveryTileWhosePlayWasPressed() {
        grantStorage();
        play(new Intent().setData(VIDEO), 0, 2, 3);
        for (int i : new int[] {0, 2, 3}) {
            // One pick made with tiles 0, 2 and 3 pressed fills all three tiles; tile 1 was not
            // pressed and stays empty.
            assertEquals(VIDEO.toString(), video(i).getVideoURIString());
            assertEquals(ShadowVideoView.START, video(i).getCurrentVideoState());
            // The controller is read by reflection because VideoView gives no public getter for
            // it; a non-null value shows that one was attached.
            assertNotNull(ReflectionHelpers.getField(tile(i), "mMediaController"));
            assertEquals(View.VISIBLE, tile(i).getVisibility());
        }
        assertNull(video(1).getVideoURIString());
    }

    @Test
    public void cancelledPickerKeepsTheTileWaitingForTheNextPick() {
        grantStorage();
        // A cancelled pick leaves tile 1 empty but still waiting, so the next pick, started from
        // tile 0, fills tile 1 as well.
        play(null, 1);
        assertNull(video(1).getVideoURIString());
        play(new Intent().setData(VIDEO), 0);
        assertEquals(VIDEO.toString(), video(0).getVideoURIString());
        assertEquals(VIDEO.toString(), video(1).getVideoURIString());
    }

    @Test
    public void deleteStopsDropsAndHidesTileThenPlayFillsItAgain() {
        grantStorage();
        play(new Intent().setData(VIDEO), 0, 1, 2, 3);
        for (int i = 0; i < 4; i++) {
            click(DELETE[i]);
            // Delete stops the tile and then suspends it, in that order, clears its URI and hides
            // it; pressing Play again refills the tile and shows it.
            assertEquals(ShadowVideoView.STOP, video(i).getPrevVideoState());
            assertEquals(ShadowVideoView.SUSPEND, video(i).getCurrentVideoState());
            assertNull(video(i).getVideoURIString());
            assertEquals(View.INVISIBLE, tile(i).getVisibility());
            play(new Intent().setData(VIDEO), i);
            assertEquals(VIDEO.toString(), video(i).getVideoURIString());
            assertEquals(View.VISIBLE, tile(i).getVisibility());
        }
    }

    @Test
    public void muteTogglesVolumeAndIconOncePrepared() {
        for (int i = 0; i < 4; i++) {
            ImageView icon = home.findViewById(MUTE[i]);
            click(MUTE[i]);
            // No player is prepared yet, so the click leaves the mute icon unchanged; the toggle
            // needs a prepared MediaPlayer.
            assertEquals(R.drawable.ic_volume_mute_black_24dp, shadowOf(icon.getDrawable()).getCreatedFromResId());

            MediaPlayer player = new MediaPlayer();
            // Hands a real MediaPlayer to the tile's prepared listener, as VideoView would once a
            // video is ready; its shadow records the volume set on it.
            video(i).getOnPreparedListener().onPrepared(player);
            click(MUTE[i]);
            // The first toggle sets the volume to 0 and shows the off icon, and the second sets it
            // back to 1 and shows the mute icon; only the left channel is checked.
            assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
            assertEquals(R.drawable.ic_volume_off_black_24dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
            click(MUTE[i]);
            assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
            assertEquals(R.drawable.ic_volume_mute_black_24dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void onlyTileOneLoopsOnCompletion() {
        tile(0).start();
        // Moves away from 0 so that the reset on completion can be seen.
        tile(0).seekTo(5000);
        // Calls the completion listener directly with a null player; tile 0 must seek to 0 and
        // restart, while the other tiles have no completion listener at all.
        video(0).getOnCompletionListener().onCompletion(null);
        assertEquals(0, tile(0).getCurrentPosition());
        assertEquals(ShadowVideoView.START, video(0).getCurrentVideoState());
        for (int i = 1; i < 4; i++) {
            assertNull(video(i).getOnCompletionListener());
        }
    }

    @Test
    public void pauseSavesPositionsAndResumeSeeksBackAndStartsEveryTile() {
        grantStorage();
        play(new Intent().setData(VIDEO), 0);
        // This position must be saved on pause; seeking to 0 after the pause shows that resume
        // restores the saved value and not the current one.
        tile(0).seekTo(1234);
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video(0).getCurrentVideoState());
        tile(0).seekTo(0);
        controller.resume();
        assertEquals(1234, tile(0).getCurrentPosition());
        // Resume starts every tile, including those with no video set.
        for (int i = 0; i < 4; i++) {
            assertEquals(ShadowVideoView.START, video(i).getCurrentVideoState());
        }
    }

    /** The phone's media store, holding one video; it gives no cursor for other URIs. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any other URI gets no cursor, and getPath must then return null.
            if (!uri.equals(VIDEO)) {
                return null;
            }
            // The cursor has one row with one value, so getPath finds the path only if it reads
            // the first projected column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"/sdcard/Movies/clip.mp4"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void getPathReadsTheMediaStoreDataColumnOrNull() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        assertEquals("/sdcard/Movies/clip.mp4", home.getPath(VIDEO));
        // The URI with 8 appended differs from VIDEO, so the provider gives no cursor and getPath
        // returns null.
        assertNull(home.getPath(Uri.withAppendedPath(VIDEO, "8")));
    }

    @Test
    public void isOnlineIsFalseWithoutNetwork() {
        assertFalse(home.isOnline());
    }
}

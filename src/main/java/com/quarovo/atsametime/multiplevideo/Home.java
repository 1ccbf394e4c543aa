/*
 * Shows four video tiles in a landscape 2x2 grid, each with its own play, delete and mute buttons.
 * A play tap sets that tile's Click flag and requests an interstitial ad. The ad listener, whether
 * the ad loads or fails, checks the storage permission and launches a video picker. The picker's
 * result comes back through onActivityResult to addVideos, which loads the URI into every flagged
 * tile. Each tile's MediaPlayer is captured when it prepares so the mute buttons can change its
 * volume. onPause saves each tile's position and onResume seeks back and restarts all four.
 */
package com.quarovo.atsametime.multiplevideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Home extends Activity {

    private final static String TAG = "Activity";
    /**
     * Request code sent with the storage permission request in requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 2;
    private static final int REQUEST_MEDIA = 100;
    /**
     * Request code for the video picker; onActivityResult passes only results with this code to
     * addVideos.
     */
    private static final int SELECT_VIDEO = 1;

    /**
     * Marks which tile is waiting for a picked video. addVideos clears a flag only after that tile
     * gets its URI. If several flags are set, all of those tiles receive the same URI.
     */
    Boolean ClickOne = false;
    Boolean ClickTow = false;
    Boolean Clickthree = false;
    Boolean ClickFour = false;
    private String selectedVideoPath;
    /**
     * The four tiles, bound in onCreate; the Click, Position, MediaPlayer and Mute fields follow
     * the same One, Tow, Three, Four order.
     */
    VideoView One;
    VideoView Tow;
    VideoView Three;
    VideoView Four;
    /**
     * One interstitial is shared by all four play buttons; each tap calls loadAd again and the
     * single listener decides what follows.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Time in ms of the previous back press; onBackPressed exits directly only when the next press
     * comes within 2000 ms of it.
     */
    long back_pressed;
    /**
     * Positions in ms saved by onPause and sought to in onResume; they are 0 until the first
     * pause.
     */
    int OnePosition;
    int TowPosition;
    int ThreePosition;
    int FourPosition;
    /**
     * Players captured in each tile's prepared listener; each stays null until its tile first
     * prepares a video, and the mute button does nothing while it is null.
     */
    MediaPlayer Mone;
    MediaPlayer Mtow;
    MediaPlayer Mthree;
    MediaPlayer MFour;
    /**
     * Per-tile mute state, flipped by the mute buttons and re-applied in the prepared listeners so
     * that a newly prepared video in a muted tile stays silent.
     */
    Boolean OneMute=false;
    Boolean TowMute=false;
    Boolean ThreeMute=false;
    Boolean FourMute=false;


    /**
     * Wires the ad listener, sizes the tiles, forces landscape and attaches every click handler;
     * the handlers only set flags and start ad loads, so the picker opens later from an ad
     * callback.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Initializes the Mobile Ads SDK before the interstitial below is created and loaded.
        MobileAds.initialize(this, "\nca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        // The video picker is opened once the interstitial has loaded or failed to load
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override public void onAdClosed()
            {
            }
            @Override public void onAdLeftApplication()
            {
            }
            @Override public void onAdOpened()
            {
            }
            // The ad is shown and the picker is started in the same callback; the flag check keeps
            // an ad load with no waiting tile from opening the picker.
            @Override public void onAdLoaded()
            {
                mInterstitialAd.show();
                if (ClickOne|| ClickTow||Clickthree||ClickFour) {

                    // Without storage permission the picker is not opened; the Click flags stay
                    // set, so a later picker result still goes to these tiles too.
                    if (checkPermission()) {

                        Intent ci = new Intent();
                        ci.setType("video/*");
                        ci.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(ci, SELECT_VIDEO);

                    } else {

                        requestPermission();
                    }
                }
            }
            @Override public void onAdFailedToLoad(int errorCode)
            {
                // Same flow as onAdLoaded minus showing the ad, so a failed ad load does not block
                // picking a video.
                if (ClickOne|| ClickTow||Clickthree||ClickFour) {

                    if (checkPermission()) {

                        Intent ci = new Intent();
                        ci.setType("video/*");
                        ci.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(ci, SELECT_VIDEO);

                    } else {

                        requestPermission();
                    }
                }

            }
        });

        One = findViewById(R.id.One);
        Tow = findViewById(R.id.Tow);
        Three = findViewById(R.id.three);
        Four = findViewById(R.id.Four);

        // Only tile One restarts at the end: on completion it seeks to 0 and plays again, while
        // the other three stop at their end.
        One.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                One.seekTo(0);
                One.start();
            }
        });
        // Runs each time the tile prepares a video; storing mp here lets MuteOne reach the current
        // player, and the mute check keeps the saved mute state.
        One.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Mone=mp;
                if (OneMute) mp.setVolume(0, 0);
            }
        });
        Tow.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Mtow=mp;
                if (TowMute) mp.setVolume(0, 0);
            }
        });
        Three.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Mthree=mp;
                if (ThreeMute) mp.setVolume(0, 0);
            }
        });
        Four.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                MFour=mp;
                if (FourMute) mp.setVolume(0, 0);
            }
        });
        // Each tile gets half the screen width and height minus a margin. Example: a 1920x1080
        // display gives 1920/2-10 = 950 wide and 1080/2-6 = 534 high.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Home.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (displayMetrics.widthPixels / 2)-10;
        int height = (displayMetrics.heightPixels / 2)-6;

        // The params are set inside onCreate, so the first layout pass of the tiles already uses
        // these sizes.
        findViewById(R.id.One).getLayoutParams().width =width;
        findViewById(R.id.One).getLayoutParams().height =height;
        findViewById(R.id.Tow).getLayoutParams().width =width;
        findViewById(R.id.Tow).getLayoutParams().height =height;
        findViewById(R.id.three).getLayoutParams().width =width;
        findViewById(R.id.three).getLayoutParams().height =height;
        findViewById(R.id.Four).getLayoutParams().width =width;
        findViewById(R.id.Four).getLayoutParams().height =height;





        One.setAlpha(1);
        // Landscape is requested after the sizes were computed from the current display metrics.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        findViewById(R.id.PlayOne).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Both the flag and the ad load are set from the main thread before any ad
                    // callback can run, so the listener sees ClickOne as true.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    ClickOne=true;


            }
        });

        findViewById(R.id.PlayTow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTow=true;
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });
        findViewById(R.id.Playthree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Clickthree=true;
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });
        findViewById(R.id.PlayFour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickFour=true;
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        //Delete
        findViewById(R.id.DeleteOne).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopPlayback ends playback, setVideoURI(null) clears the source, and INVISIBLE
                // rather than GONE keeps the tile's space so the other tiles do not move.
                if (One != null) {
                    One.stopPlayback();
                    One.clearAnimation();
                    One.suspend();
                    One.setVideoURI(null);
                    One.setAlpha(1);
                    One.setVisibility(View.INVISIBLE);
                }
            }
        });
        findViewById(R.id.DeleteTow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tow != null) {
                    Tow.stopPlayback();
                    Tow.clearAnimation();
                    Tow.suspend();
                    Tow.setVideoURI(null);
                    Tow.setAlpha(1);
                    Tow.setVisibility(View.INVISIBLE);
                }
            }
        });
        findViewById(R.id.DeleteThree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Three != null) {
                    Three.stopPlayback();
                    Three.clearAnimation();
                    Three.suspend();
                    Three.setVideoURI(null);
                    Three.setAlpha(1);
                    Three.setVisibility(View.INVISIBLE);
                }
            }
        });
        findViewById(R.id.DeleteFour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same clearing as DeleteOne; the tile is hidden first here, which does not change
                // the outcome.
                if (Four != null) {
                    Four.setVisibility(View.INVISIBLE);
                    Four.stopPlayback();
                    Four.clearAnimation();
                    Four.suspend();
                    Four.setVideoURI(null);
                    Four.setAlpha(1);
                }
            }
        });
        findViewById(R.id.MuteOne).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between silence (0,0) and full volume (1,1) and swaps the icon; the flag
                // flips only after setVolume returns, so an exception leaves flag and icon
                // unchanged.
                try {
                    if (Mone != null) {
                        ImageView iv = findViewById(R.id.MuteOne);

                        if (OneMute.equals(false)) {
                            Mone.setVolume(0, 0);
                            iv.setImageResource(R.drawable.ic_volume_off_black_24dp);
                            OneMute = true;
                        } else {
                            Mone.setVolume(1, 1);
                            iv.setImageResource(R.drawable.ic_volume_mute_black_24dp);
                            OneMute = false;
                        }
                    }
                }catch (Exception e){}
            }
        });
        // Same toggle as MuteOne, applied to tile Tow's player, flag and icon.
        findViewById(R.id.MuteTow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                if (Mtow != null) {
                    ImageView iv = findViewById(R.id.MuteTow);
                    if (TowMute.equals(false)) {
                        Mtow.setVolume(0, 0);
                        iv.setImageResource(R.drawable.ic_volume_off_black_24dp);
                        TowMute = true;
                    } else {
                        Mtow.setVolume(1, 1);
                        iv.setImageResource(R.drawable.ic_volume_mute_black_24dp);
                        TowMute = false;
                    }
                }}catch (Exception e){}
            }
        });
        // Same toggle as MuteOne, applied to tile Three's player, flag and icon.
        findViewById(R.id.Mutethree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (Mthree != null) {
                        ImageView iv = findViewById(R.id.Mutethree);
                        if (ThreeMute.equals(false)) {
                            Mthree.setVolume(0, 0);
                            iv.setImageResource(R.drawable.ic_volume_off_black_24dp);
                            ThreeMute = true;
                        } else {
                            Mthree.setVolume(1, 1);
                            iv.setImageResource(R.drawable.ic_volume_mute_black_24dp);
                            ThreeMute = false;
                        }
                    }}catch (Exception e){}
            }
        });
        // Same toggle as MuteOne, applied to tile Four's player, flag and icon.
        findViewById(R.id.MuteFour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (MFour != null) {
                        ImageView iv = findViewById(R.id.MuteFour);
                        if (FourMute.equals(false)) {
                            MFour.setVolume(0, 0);
                            iv.setImageResource(R.drawable.ic_volume_off_black_24dp);
                            FourMute = true;
                        } else {
                            MFour.setVolume(1, 1);
                            iv.setImageResource(R.drawable.ic_volume_mute_black_24dp);
                            FourMute = false;
                        }
                    }}catch (Exception e){}
            }
        });
    }

    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row. It
     * returns null when the query gives no cursor, and it needs at least one row: on an empty
     * cursor, getString throws.
     */
    public String getPath(Uri uri) {

        String[] projection = { MediaStore.Video.Media.DATA };

        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor cursor = managedQuery(uri, projection, null, null, null);

        String path=null;
        if (cursor != null) {

            int column_index = cursor

                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

            cursor.moveToFirst();

            path = cursor.getString(column_index);

        }

        return path;

    }
    /**
     * Results with other request codes or no data are ignored; any result that carries data is
     * used, whatever resultCode is.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_VIDEO && data != null)
            addVideos(data.getData());
    }
    /**
     * Loads the same URI into every tile whose Click flag is set and clears each flag. Each tile
     * gets a new MediaController anchored to it, screen-on and focus. start() can come right after
     * setVideoURI because VideoView begins playback once preparation finishes.
     */
    private void addVideos(Uri mediaPathUri)
    {
        if(ClickOne) {
            One.setKeepScreenOn(true);
            One.requestFocus();
            MediaController mc = new MediaController(this);
            mc.setAnchorView(One);
            One.setMediaController(mc);
            One.setVideoURI(mediaPathUri);
            One.start();
            ClickOne= false;
            One.setVisibility(View.VISIBLE);
        }

        if(ClickTow) {
            Tow.setKeepScreenOn(true);
            Tow.requestFocus();
            MediaController mc = new MediaController(this);
            mc.setAnchorView(Tow);
            Tow.setMediaController(mc);
            Tow.setVideoURI(mediaPathUri);
            Tow.start();
            Tow.setVisibility(View.VISIBLE);
            ClickTow= false;
        }

        if(Clickthree) {
            Three.setKeepScreenOn(true);
            Three.requestFocus();
            MediaController mc = new MediaController(this);
            mc.setAnchorView(Three);
            Three.setMediaController(mc);
            Three.setVideoURI(mediaPathUri);
            Three.start();
            Three.setVisibility(View.VISIBLE);
            Clickthree= false;
        }


        if(ClickFour) {
            Four.setKeepScreenOn(true);
            Four.requestFocus();
            MediaController mc = new MediaController(this);
            mc.setAnchorView(Four);
            Four.setMediaController(mc);
            Four.setVideoURI(mediaPathUri);
            Four.start();
            Four.setVisibility(View.VISIBLE);
            ClickFour= false;
        }
    }


    /**
     * Positions are read before pausing so that onResume can seek back; tiles that are not playing
     * only have their position stored.
     */
    @Override public void onPause() {


        super.onPause();

        OnePosition=One.getCurrentPosition();
        if (One.isPlaying())
            One.pause();

        TowPosition=Tow.getCurrentPosition();
        if (Tow.isPlaying())
            Tow.pause();

        ThreePosition=Three.getCurrentPosition();
        if (Three.isPlaying())
            Three.pause();

        FourPosition=Four.getCurrentPosition();
        if (Four.isPlaying())
            Four.pause();

    }

    /**
     * Seeks and starts all four tiles, including those hidden by a delete. The positions come from
     * the last onPause, or are 0 if there has been none.
     */
    @Override
    public void onResume(){
        super.onResume();
        if (One != null) {
            One.seekTo(OnePosition);
            One.start();
        }
        if (Tow != null) {
            Tow.seekTo(TowPosition);
            Tow.start();
        }
        if (Three != null) {
            Three.seekTo(ThreePosition);
            Three.start();
        }
        if (Four != null) {
            Four.seekTo(FourPosition);
            Four.start();
        }
    }

    /**
     * Runs one ping to a public host and returns true only when the process exits with 0. Any
     * exception, including an interrupt while waiting, gives false. The caller is blocked until
     * ping finishes.
     */
    public Boolean isOnline() {
        try {
            Process p1 = java.lang.Runtime.getRuntime().exec("ping -c 1 www.google.com");
            int returnVal = p1.waitFor();
            return returnVal==0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  false;
    }
    /**
     * A press within 2000 ms of the previous one does the default back; otherwise a dialog offers
     * No (finish) or Yes (store page). Example: presses at t=0 and t=1500 exit, since 0+2000 >
     * 1500; at t=0 and t=2500 the dialog shows again.
     */
    @Override
    public void onBackPressed() {
        if (back_pressed+2000>System.currentTimeMillis())
        {
            super.onBackPressed();
        }
        else
        {
            new AlertDialog.Builder(this)
                    .setTitle("Thanks for using!?")
                    .setMessage("Please take same time to try other apps")

                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Home.super.finish();
                        }
                    })

                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            OpenStoreIntent();
                        }
                    })
                    .create().show();
        }
        // Updated on every press, so the 2000 ms window always counts from the most recent press.
        back_pressed=System.currentTimeMillis();
    }
    /**
     * Opens the store's developer page through the application context, which needs
     * FLAG_ACTIVITY_NEW_TASK; the catch block starts the same intent again, and an exception from
     * that call propagates to the dialog click.
     */
    private void OpenStoreIntent() {
        String url;
        try {
            url = "https://play.google.com/store/apps/developer?id=ExampleStudio";
            Intent storeintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            storeintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            getApplication().startActivity(storeintent);
        }
        catch (Exception e)
        {
            url = "https://play.google.com/store/apps/developer?id=ExampleStudio";
            Intent storeintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            storeintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            getApplication().startActivity(storeintent);
        }
    }
    /**
     * True only when WRITE_EXTERNAL_STORAGE is already granted; both ad callbacks check it before
     * opening the picker.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * If the system says a rationale should be shown, for example after an earlier denial, only a
     * toast appears and nothing is requested; otherwise the system permission dialog opens with
     * PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }


}

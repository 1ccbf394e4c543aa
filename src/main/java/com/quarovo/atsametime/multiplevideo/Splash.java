/*
 * Shows the splash layout while a background thread waits three seconds, then starts Home and
 * finishes this activity. onDestroy interrupts that thread. The back button offers the same
 * exit-or-store dialog as Home, and a second press within 2000 ms leaves directly.
 */
package com.quarovo.atsametime.multiplevideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class Splash extends Activity {

    /**
     * The thread starts after the layout is set; its handle is kept in sl so onDestroy can
     * interrupt it.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);
            sl=new SleepThread();
            sl.start();

    }
    SleepThread sl;
    // Leaving or turning the splash destroys it; the interrupted thread then opens no Home.
    @Override protected void onDestroy() {
        sl.interrupt();
        super.onDestroy();
    }
    /**
     * Time in ms of the last back press, compared against the 2000 ms window as in Home.
     */
    long back_pressed;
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
                            Splash.super.finish();
                        }
                    })

                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            OpenStoreIntent();
                        }
                    })
                    .create().show();
        }
        back_pressed=System.currentTimeMillis();
    }
    /**
     * Same store intent as in Home, started from the application context with
     * FLAG_ACTIVITY_NEW_TASK.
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

    // Shows the splash screen for three seconds, then opens Home unless interrupted first
    class SleepThread extends Thread {

        /**
         * startActivity and finish run on this background thread. If the interrupt comes during
         * the sleep, the catch only prints the trace and Home is not started. If it comes after
         * the sleep has returned, the launch still happens.
         */
        @Override
        public void run() {
            try {
                sleep(3000);
                startActivity(new Intent(Splash.this, Home.class));
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}

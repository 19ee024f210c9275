/*
 * Runs the start screen: on creation it builds the shared interstitial and requests an ad only
 * when AppSettings reports a connected network, then wires one button that opens the frame picker
 * for a result and one that opens My Creations without a result. When the picker comes back with
 * RESULT_OK, the frame it stored in ActivityFrames.selectedFrame is shown here and the picker's
 * current tab is copied for My Creations.
 */
package com.fenrevel.lovepicframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenrevel.lovepicframe.frames.ActivityFrames;
import com.fenrevel.lovepicframe.imageoutput.ActivityImageOutput;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Start screen: leads to the frame picker and to My Creations, shows the picked frame, and loads
 * the interstitial ad that those two screens show when they open.
 */
public class ActivityMainLauncher extends Activity {
    private static final int PICK_FRAME = 1;

    /**
     * Static so the other screens can reach the same ad object; each onCreate replaces it with a
     * new instance.
     */
    public static InterstitialAd interstitialAd;

    ImageView frameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_launcher);
        frameView = (ImageView) findViewById(R.id.imgFrame);

        // Without a network the ad is built but loadAd is never called, so it is not loaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        if (AppSettings.isInternetAvailable(this)) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        findViewById(R.id.btnFrames).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PICK_FRAME ties the picker's result to onActivityResult; My Creations below has
                // no request code, so nothing comes back here from it.
                startActivityForResult(new Intent(ActivityMainLauncher.this, ActivityFrames.class), PICK_FRAME);
            }
        });

        findViewById(R.id.btnMyCreations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityMainLauncher.this, ActivityImageOutput.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as leaving the picker with back, keeps the shown
        // frame and the tab as they were.
        if (requestCode == PICK_FRAME && resultCode == RESULT_OK) {
            // Reads the static ActivityFrames.selectedFrame; the data intent is not used.
            frameView.setImageResource(ActivityFrames.selectedFrame);
            // My Creations opens on the tab of the picked frame.
            AppSettings.selectedFrameType = AppSettings.frameType;
        }
    }
}

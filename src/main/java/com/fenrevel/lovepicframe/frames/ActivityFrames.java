/*
 * Shows a grid of picture frames for the user to pick, with normal and square frames on two tabs.
 * AppSettings.frameType selects the tab and is shared with FrameAdapter. Tapping an unlocked cell
 * stores its drawable id in the static selectedFrame and finishes with RESULT_OK. Tapping a locked
 * cell opens an unlock dialog. From there, OK loads a rewarded video ad; when it loads it is
 * shown, and the reward clears that position's lock in the ActivityHelper store and redraws the
 * grid. A banner ad and a shared interstitial are also shown.
 */
package com.fenrevel.lovepicframe.frames;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.fenrevel.lovepicframe.ActivityHelper;
import com.fenrevel.lovepicframe.ActivityMainLauncher;
import com.fenrevel.lovepicframe.AppSettings;
import com.fenrevel.lovepicframe.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;

public class ActivityFrames extends Activity
{
    /**
     * Set to this in onCreate and passed to FrameAdapter as its Context, so populateFrames must
     * not run before that assignment.
     */
    public ActivityFrames instance = null;

    GridView gridView;
    public FrameAdapter adapter;
    Button normalButton,  squareButton;
    View normalIndicator, squareIndicator;
    private RewardedVideoAd rewardedAd;
    ProgressDialog progressDialog;

    /**
     * Rebuilt on each populateFrames call. Its order must match the positions used by the lock
     * store, since both drawing and click handling look up lock state by index; reordering entries
     * changes which frame counts as locked.
     */
    static ArrayList<Integer> frameIds;
    /**
     * Drawable id of the last unlocked frame the user tapped, defaulting to the first normal
     * frame. The result is plain RESULT_OK with no Intent data, so this static field is how the
     * choice leaves the activity.
     */
    public static int selectedFrame = R.drawable.frm_love01;

    private ActivityHelper frameStore;

    /**
     * Gives a view a press tint: on ACTION_DOWN its background gets a semi-transparent black
     * overlay drawn atop it, and ACTION_UP clears it. Returning false leaves the event unconsumed,
     * so the view's own click handling still runs.
     */
    public static void buttonEffect(View button){
        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0x4D000000, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Grid index of the last tapped frame. onRewarded unlocks this index, so it must still hold
     * the locked frame's position when the reward arrives.
     */
    int selectedPosition = 0;
    /**
     * Failed rewarded-ad loads since the last OK press. It is reset there and compared with 3 in
     * the failure callback, which allows one first request plus three retries.
     */
    int retryCount = 0;

    /**
     * Fills the list for the current AppSettings.frameType: 0 gives 53 frm_love ids and any other
     * value gives 47 square ids. It then installs a fresh adapter and click listener, so a tab
     * switch replaces all grid state.
     */
    private void populateFrames() {
        adapter = null;
        frameIds = null;
        gridView.setVisibility(View.VISIBLE);
        frameIds = new ArrayList<>();
        frameIds.clear();

        if(AppSettings.frameType == 0) {
            frameIds.add(R.drawable.frm_love01);
            frameIds.add(R.drawable.frm_love02);
            frameIds.add(R.drawable.frm_love03);
            frameIds.add(R.drawable.frm_love04);
            frameIds.add(R.drawable.frm_love05);
            frameIds.add(R.drawable.frm_love06);
            frameIds.add(R.drawable.frm_love07);
            frameIds.add(R.drawable.frm_love08);
            frameIds.add(R.drawable.frm_love09);
            frameIds.add(R.drawable.frm_love10);
            frameIds.add(R.drawable.frm_love11);
            frameIds.add(R.drawable.frm_love12);
            frameIds.add(R.drawable.frm_love13);
            frameIds.add(R.drawable.frm_love14);
            frameIds.add(R.drawable.frm_love15);
            frameIds.add(R.drawable.frm_love16);
            frameIds.add(R.drawable.frm_love17);
            frameIds.add(R.drawable.frm_love18);
            frameIds.add(R.drawable.frm_love19);
            frameIds.add(R.drawable.frm_love20);
            frameIds.add(R.drawable.frm_love21);
            frameIds.add(R.drawable.frm_love22);
            frameIds.add(R.drawable.frm_love23);
            frameIds.add(R.drawable.frm_love24);
            frameIds.add(R.drawable.frm_love25);
            frameIds.add(R.drawable.frm_love26);
            frameIds.add(R.drawable.frm_love27);
            frameIds.add(R.drawable.frm_love28);
            frameIds.add(R.drawable.frm_love29);
            frameIds.add(R.drawable.frm_love30);
            frameIds.add(R.drawable.frm_love31);
            frameIds.add(R.drawable.frm_love32);
            frameIds.add(R.drawable.frm_love33);
            frameIds.add(R.drawable.frm_love34);
            frameIds.add(R.drawable.frm_love35);
            frameIds.add(R.drawable.frm_love36);
            frameIds.add(R.drawable.frm_love37);
            frameIds.add(R.drawable.frm_love38);
            frameIds.add(R.drawable.frm_love39);
            frameIds.add(R.drawable.frm_love40);
            frameIds.add(R.drawable.frm_love41);
            frameIds.add(R.drawable.frm_love42);
            frameIds.add(R.drawable.frm_love43);
            frameIds.add(R.drawable.frm_love44);
            frameIds.add(R.drawable.frm_love45);
            frameIds.add(R.drawable.frm_love46);
            frameIds.add(R.drawable.frm_love47);
            frameIds.add(R.drawable.frm_love48);
            frameIds.add(R.drawable.frm_love49);
            frameIds.add(R.drawable.frm_love50);
            frameIds.add(R.drawable.frm_love51);
            frameIds.add(R.drawable.frm_love52);
            frameIds.add(R.drawable.frm_love53);

        }else{
            frameIds.add(R.drawable.square_love_frm01);
            frameIds.add(R.drawable.square_love_frm02);
            frameIds.add(R.drawable.square_love_frm03);
            frameIds.add(R.drawable.square_love_frm04);
            frameIds.add(R.drawable.square_love_frm05);
            frameIds.add(R.drawable.square_love_frm06);
            frameIds.add(R.drawable.square_love_frm07);
            frameIds.add(R.drawable.square_love_frm08);
            frameIds.add(R.drawable.square_love_frm09);
            frameIds.add(R.drawable.square_love_frm10);
            frameIds.add(R.drawable.square_love_frm11);
            frameIds.add(R.drawable.square_love_frm12);
            frameIds.add(R.drawable.square_love_frm13);
            frameIds.add(R.drawable.square_love_frm14);
            frameIds.add(R.drawable.square_love_frm15);
            frameIds.add(R.drawable.square_love_frm16);
            frameIds.add(R.drawable.square_love_frm17);
            frameIds.add(R.drawable.square_love_frm18);
            frameIds.add(R.drawable.square_love_frm19);
            frameIds.add(R.drawable.square_love_frm20);
            frameIds.add(R.drawable.square_love_frm21);
            frameIds.add(R.drawable.square_love_frm22);
            frameIds.add(R.drawable.square_love_frm23);
            frameIds.add(R.drawable.square_love_frm24);
            frameIds.add(R.drawable.square_love_frm25);
            frameIds.add(R.drawable.square_love_frm26);
            frameIds.add(R.drawable.square_love_frm27);
            frameIds.add(R.drawable.square_love_frm28);
            frameIds.add(R.drawable.square_love_frm29);
            frameIds.add(R.drawable.square_love_frm30);
            frameIds.add(R.drawable.square_love_frm31);
            frameIds.add(R.drawable.square_love_frm32);
            frameIds.add(R.drawable.square_love_frm33);
            frameIds.add(R.drawable.square_love_frm34);
            frameIds.add(R.drawable.square_love_frm35);
            frameIds.add(R.drawable.square_love_frm36);
            frameIds.add(R.drawable.square_love_frm37);
            frameIds.add(R.drawable.square_love_frm38);
            frameIds.add(R.drawable.square_love_frm39);
            frameIds.add(R.drawable.square_love_frm40);
            frameIds.add(R.drawable.square_love_frm41);
            frameIds.add(R.drawable.square_love_frm42);
            frameIds.add(R.drawable.square_love_frm43);
            frameIds.add(R.drawable.square_love_frm44);
            frameIds.add(R.drawable.square_love_frm45);
            frameIds.add(R.drawable.square_love_frm46);
            frameIds.add(R.drawable.square_love_frm47);
        }

        // Uses instance as the Context, which is only valid after onCreate has assigned it.
        adapter = new FrameAdapter(instance, 0, frameIds);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the lock check so a later reward unlocks this same position.
                selectedPosition = position;
                boolean isLock = false;
                // Uses the same frameType branch and lock store as FrameAdapter.getView, so a cell
                // drawn with the lock overlay is the one that opens the unlock dialog.
                if(AppSettings.frameType == 0) {
                    isLock = frameStore.isNormalFrameLocked(position);
                } else {
                    isLock = frameStore.isSquareFrameLocked(position);
                }

                if (isLock) {
                    showUnlockDialog();
                }else {
                    selectedFrame = frameIds.get(position);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

    }

    /**
     * Requests an ad only when none is loaded. The ad unit id comes from a string resource, and
     * success is reported through onRewardedVideoAdLoaded, which then shows the ad.
     */
    private void loadRewardedAd() {
        if (!rewardedAd.isLoaded()) {
            rewardedAd.loadAd(getString(R.string.admob_rewarded_video),
                    new AdRequest.Builder().build());
        }
    }

    /**
     * Registers the listener that drives the unlock flow. A successful load closes the progress
     * dialog and shows the ad, a reward unlocks selectedPosition for the current tab, and a failed
     * load retries or gives up. This must run before any loadRewardedAd call, since that call uses
     * rewardedAd.
     */
    private void initRewardedAd(){
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The try covers the case where progressDialog was never created or is already
                // gone.
                try { progressDialog.cancel(); progressDialog.dismiss(); } catch (Exception ex) { }
                showRewardedAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Toast.makeText(ActivityFrames.this, "Now You can use this frame.", Toast.LENGTH_SHORT).show();

                if(AppSettings.frameType == 0){
                    frameStore.setNormalFrameLocked(false, selectedPosition);
                } else {
                    frameStore.setSquareFrameLocked(false, selectedPosition);
                }
                // Redraws the grid so getView reads the lock state again and hides the overlay.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Retry loading up to three times before giving up
                retryCount++;
                // Example: the first failure makes retryCount 1 and retries. The fourth makes it
                // 4, which stops with a toast after four failed requests in all.
                if(retryCount <= 3){
                    loadRewardedAd();
                } else {
                    Toast.makeText(ActivityFrames.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    try { progressDialog.cancel(); progressDialog.dismiss(); } catch (Exception ex) { }
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
    }

    private void showRewardedAd(){
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        }
    }

    /**
     * Full-screen dialog that can't be cancelled by back or outside touch, so only its two buttons
     * close it.
     */
    private void showUnlockDialog(){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.setContentView(R.layout.dialog_unlock_frame);
        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        Button okButton = (Button)dialog.findViewById(R.id.btnAddTxtOk);
        Button cancleButton = (Button)dialog.findViewById(R.id.btnAddTxtCancel);

        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset so each unlock attempt gets its own three retries.
                retryCount = 0;
                if(!AppSettings.isInternetAvailable(ActivityFrames.this)){
                    Toast.makeText(ActivityFrames.this, "Internet is not available", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog = new ProgressDialog(ActivityFrames.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    loadRewardedAd();
                }

                // Dismissed in both branches, so when offline the user must tap the frame again to
                // retry.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    AdView adView;
    public void actFinish(View v){
        finish();
    }

    /**
     * Highlights the indicator under the active tab. It is called on create and after each tab
     * switch.
     */
    public void updateTabColors(){
        if(AppSettings.frameType == 0){
            normalIndicator.setBackgroundColor(getResources().getColor(R.color.tab_btn_selected));
            squareIndicator.setBackgroundColor(getResources().getColor(R.color.tab_btn));
        } else{
            normalIndicator.setBackgroundColor(getResources().getColor(R.color.tab_btn));
            squareIndicator.setBackgroundColor(getResources().getColor(R.color.tab_btn_selected));
        }
    }

    /**
     * Order matters: the views and instance are set before populateFrames, and initRewardedAd runs
     * before any grid tap can reach loadRewardedAd.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        frameStore = ActivityHelper.getInstance(this);
        instance = this;

        gridView = (GridView) findViewById(R.id.gridviewSavedImages);
        normalButton = (Button) findViewById(R.id.frmNormal);
        squareButton = (Button) findViewById(R.id.frmSquare);
        normalIndicator = findViewById(R.id.viewfrmNormal);
        squareIndicator = findViewById(R.id.viewfrmSquare);

        updateTabColors();

        initRewardedAd();

        // Shows the interstitial held by ActivityMainLauncher, but only if it has finished
        // loading.
        if(ActivityMainLauncher.interstitialAd != null) {
            if (ActivityMainLauncher.interstitialAd.isLoaded())
                ActivityMainLauncher.interstitialAd.show();
        }

        adView = (AdView) findViewById(R.id.ad);
        // Kept GONE, and only the listener's onAdLoaded callback makes it visible, so no empty banner space
        // shows when offline or before that callback.
        adView.setVisibility(View.GONE);
        // The banner is only requested when online.
        if(AppSettings.isInternetAvailable(this)){
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }

        populateFrames();

        // Each tab writes the shared AppSettings.frameType before rebuilding, so the new adapter
        // and getView read the new type.
        normalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.frameType = 0;
                populateFrames();
                updateTabColors();
            }
        });

        squareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.frameType = 1;
                populateFrames();
                updateTabColors();
            }
        });

    }


    @Override
    public void onDestroy()
    {
        // Releases both ad objects before the activity goes away. The banner's destroy is wrapped
        // so an exception there does not skip the rest.
        try { if ( adView != null ) { adView.destroy(); } }catch(Exception ex){ }
        if ( rewardedAd != null ) { rewardedAd.destroy(this); }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // The banner is paused and resumed along with the activity.
        if ( adView != null ) { adView.pause(); }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if ( adView != null ) { adView.resume(); }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

}

/*
 * Tests the frame picker reached from the launcher: tab contents and cell sizes, returning a
 * picked frame, the unlock dialog with its rewarded ad, offline and failing loads, the lock flags
 * in ActivityHelper, and the ads. Each test starts from a launcher whose Frames click yields the
 * picker intent; picker() builds a fresh visible picker from that intent, and setOnline swaps the
 * shadow connectivity's active network between the one captured at start and null.
 */
package com.fenrevel.lovepicframe.frames;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrevel.lovepicframe.ActivityHelper;
import com.fenrevel.lovepicframe.ActivityMainLauncher;
import com.fenrevel.lovepicframe.AppSettings;
import com.fenrevel.lovepicframe.GlideLoads;
import com.fenrevel.lovepicframe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {
    /**
     * Matches ActivityHelper's FREE_FRAMES of 10: the first position that starts locked on either
     * tab.
     */
    private static final int FIRST_LOCKED = 10;

    private ActivityMainLauncher launcher;
    private Intent pickerIntent;
    private NetworkInfo network;

    @Before
    public void startLauncher() {
        // frameType is static, and some tests here set it to 1, so it is reset before the picker
        // is built.
        AppSettings.frameType = 0;
        // Kept so that setOnline(true) can put back the default network after setOnline(false)
        // cleared it.
        network = connectivity().getActiveNetworkInfo();
        launcher = Robolectric.setupActivity(ActivityMainLauncher.class);
        launcher.findViewById(R.id.btnFrames).performClick();
        pickerIntent = shadowOf(launcher).getNextStartedActivityForResult().intent;
    }

    private ActivityController<ActivityFrames> picker() {
        return Robolectric.buildActivity(ActivityFrames.class, pickerIntent).setup().visible();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void setOnline(boolean online) {
        // A null active network makes AppSettings.isInternetAvailable return false.
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }

    private static View cell(ActivityFrames picker, int position) {
        // Builds a cell with no recycled view, so its layout params and lock overlay reflect the
        // adapter's current state without scrolling the grid.
        return picker.adapter.getView(position, null, picker.gridView);
    }

    private static void click(ActivityFrames picker, int position) {
        // Passing the position as the id runs the grid's item click listener directly, with no
        // touch events.
        picker.gridView.performItemClick(null, position, position);
    }

    private static int color(View indicator) {
        // Tab indicators are expected to carry a plain ColorDrawable background; any other
        // background fails the cast.
        return ((ColorDrawable) indicator.getBackground()).getColor();
    }

    @Test
    public void browseListsEachTabWithSizedCellsLocksAndGlideFrames() {
        // Opens on the square tab, which lists 47 frames against 53 on the normal tab.
        AppSettings.frameType = 1;
        ActivityFrames picker = picker().get();
        int selected = picker.getResources().getColor(R.color.tab_btn_selected);
        int plain = picker.getResources().getColor(R.color.tab_btn);
        int third = picker.getResources().getDisplayMetrics().widthPixels / 3;

        assertEquals(47, picker.adapter.getCount());
        assertEquals(R.drawable.square_love_frm01, (int) picker.adapter.getItem(0));
        assertEquals(R.drawable.square_love_frm47, (int) picker.adapter.getItem(46));
        assertEquals(selected, color(picker.squareIndicator));
        assertEquals(plain, color(picker.normalIndicator));
        RelativeLayout.LayoutParams square = (RelativeLayout.LayoutParams) cell(picker, 0).findViewById(R.id.imageViewll).getLayoutParams();
        assertEquals(third, square.width);
        // Square cells are a third of the screen wide and 30 px shorter than that: a 360 px third
        // gives 360x330.
        assertEquals(third - 30, square.height);

        picker.normalButton.performClick();
        // Idles the looper before reading the adapter, in case the tab switch posts work.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, AppSettings.frameType);
        assertEquals(53, picker.adapter.getCount());
        assertEquals(R.drawable.frm_love01, (int) picker.adapter.getItem(0));
        assertEquals(R.drawable.frm_love53, (int) picker.adapter.getItem(52));
        assertEquals(selected, color(picker.normalIndicator));
        assertEquals(plain, color(picker.squareIndicator));
        View normal = cell(picker, FIRST_LOCKED - 1);
        // Normal cells are taller than wide: third * 4 / 3 - 20, so a 360 px third gives 480 - 20
        // = 460.
        assertEquals(third * 4 / 3 - 20, normal.findViewById(R.id.imageViewll).getLayoutParams().height);
        // Position 9 is the last free one and shows no lock; position 10 is the first locked one.
        assertEquals(View.GONE, normal.findViewById(R.id.layoutLock).getVisibility());
        assertEquals(View.VISIBLE, cell(picker, FIRST_LOCKED).findViewById(R.id.layoutLock).getVisibility());

        // Checks the first attached grid child, which exists only because visible() let the grid
        // lay out; GlideLoads polls until the decode lands.
        assertTrue(GlideLoads.loaded(picker.gridView.getChildAt(0).findViewById(R.id.imageView1)));
    }

    @Test
    public void pickingUnlockedFrameReturnsItAndLauncherShowsIt() {
        AppSettings.frameType = 1;
        ActivityFrames picker = picker().get();
        // Position 2 is free, so the click picks square_love_frm03 (the resources count from 01)
        // and is expected to finish with RESULT_OK.
        click(picker, 2);

        assertEquals(R.drawable.square_love_frm03, ActivityFrames.selectedFrame);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker was built apart from the launcher, so its result is handed to the launcher by
        // hand.
        shadowOf(launcher).receiveResult(pickerIntent, Activity.RESULT_OK, null);
        ImageView shown = launcher.findViewById(R.id.imgFrame);
        assertEquals(R.drawable.square_love_frm03, shadowOf(shown.getDrawable()).getCreatedFromResId());
        // frameType was 1 when the frame was picked, so the launcher copies 1 into
        // selectedFrameType.
        assertEquals(1, AppSettings.selectedFrameType);
    }

    @Test
    public void rewardedAdUnlocksLockedFrameForGood() {
        ActivityFrames picker = picker().get();
        // frameType is 0 here, so this is normal position 10, locked by default.
        click(picker, FIRST_LOCKED);
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        // Not cancelable, so back or a touch outside does not dismiss it.
        assertFalse(shadowOf(unlock).isCancelable());
        assertFalse(picker.isFinishing());

        unlock.findViewById(R.id.btnAddTxtOk).performClick();
        assertFalse(unlock.isShowing());
        // OK hides the dialog and is expected to show a progress dialog while the rewarded ad
        // loads.
        assertTrue(picker.progressDialog.isShowing());
        assertEquals("Please wait...", shadowOf(picker.progressDialog).getMessage().toString());

        // After the looper runs, the test expects the progress dialog gone, the success toast, and
        // the flag cleared for the normal tab only; the square flag at 10 stays locked.
        shadowOf(getMainLooper()).idle();
        assertFalse(picker.progressDialog.isShowing());
        assertEquals("Now You can use this frame.", ShadowToast.getTextOfLatestToast());
        assertFalse(ActivityHelper.getInstance(launcher).isNormalFrameLocked(FIRST_LOCKED));
        assertTrue(ActivityHelper.getInstance(launcher).isSquareFrameLocked(FIRST_LOCKED));
        // A newly built cell reads the flags again, so its lock overlay is gone.
        assertEquals(View.GONE, cell(picker, FIRST_LOCKED).findViewById(R.id.layoutLock).getVisibility());
    }

    @Test
    public void unlockDialogCancelOfflineAndFailedLoads() {
        // Kept as a controller so the last step can destroy the picker while an ad is loading.
        ActivityController<ActivityFrames> controller = picker();
        ActivityFrames picker = controller.get();
        click(picker, FIRST_LOCKED);
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.btnAddTxtCancel).performClick();
        assertFalse(unlock.isShowing());
        // Cancel leaves the frame locked.
        assertTrue(ActivityHelper.getInstance(launcher).isNormalFrameLocked(FIRST_LOCKED));

        setOnline(false);
        click(picker, FIRST_LOCKED);
        unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.btnAddTxtOk).performClick();
        assertEquals("Internet is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isShowing());
        // Offline, OK toasts and closes the dialog before any progress dialog exists, so the field
        // is still null.
        assertEquals(null, picker.progressDialog);

        // Online at OK, lost before the load completes: the first load and three retries fail.
        setOnline(true);
        click(picker, FIRST_LOCKED);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAddTxtOk).performClick();
        setOnline(false);
        shadowOf(getMainLooper()).idle();
        // A retryCount of 4 is the first load plus three retries.
        assertEquals(4, picker.retryCount);
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.progressDialog.isShowing());
        assertTrue(ActivityHelper.getInstance(launcher).isNormalFrameLocked(FIRST_LOCKED));

        // Leaving the picker while the ad loads releases the ad, so the closed picker gets no call.
        setOnline(true);
        click(picker, FIRST_LOCKED);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAddTxtOk).performClick();
        // The toast text asserted next equals the one left by the failed loads above, so this
        // check passes as long as no toast with other text follows.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertTrue(ActivityHelper.getInstance(launcher).isNormalFrameLocked(FIRST_LOCKED));
    }

    @Test
    public void lockFlagsStartWithFirstTenFreeAndAreStoredPerTab() {
        // Read through the launcher's context; every instance opens the same named preferences
        // file.
        ActivityHelper store = ActivityHelper.getInstance(launcher);
        assertFalse(store.isNormalFrameLocked(FIRST_LOCKED - 1));
        assertFalse(store.isSquareFrameLocked(0));
        assertTrue(store.isSquareFrameLocked(FIRST_LOCKED));

        // Each write overrides the default for one tab only: square 20 becomes unlocked and normal
        // 3 locked.
        store.setSquareFrameLocked(false, 20);
        store.setNormalFrameLocked(true, 3);
        // A new instance reads the same file, showing that the flags are stored rather than held
        // in the object.
        ActivityHelper reread = ActivityHelper.getInstance(launcher);
        assertFalse(reread.isSquareFrameLocked(20));
        assertTrue(reread.isNormalFrameLocked(20));
        assertTrue(reread.isNormalFrameLocked(3));
        assertFalse(reread.isSquareFrameLocked(3));
    }

    @Test
    public void bannerShowsOnlyOnlineAndInterstitialIsShownOnEntering() {
        // Lets the launcher's ad request complete so the interstitial starts out loaded.
        shadowOf(getMainLooper()).idle();
        assertTrue(ActivityMainLauncher.interstitialAd.isLoaded());
        ActivityController<ActivityFrames> online = picker();
        // Expected to be false once the picker has shown the ad on entering.
        assertFalse(ActivityMainLauncher.interstitialAd.isLoaded());
        View banner = online.get().findViewById(R.id.ad);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Runs pause, resume and destroy so the banner's lifecycle calls are exercised before the
        // offline picker is built.
        online.pause().resume().pause().stop().destroy();

        setOnline(false);
        ActivityController<ActivityFrames> offline = picker();
        shadowOf(getMainLooper()).idle();
        // With no active network the banner view is hidden.
        assertEquals(View.GONE, offline.get().findViewById(R.id.ad).getVisibility());
    }
}

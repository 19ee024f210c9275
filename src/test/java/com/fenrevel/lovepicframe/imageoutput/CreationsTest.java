/*
 * Tests My Creations and the single-image screen against a MediaStoreProvider registered under the
 * media authority: save writes real JPEGs under external storage with an EXIF orientation and
 * inserts a matching row. Tests open My Creations through the launcher's button and an image
 * through a grid click on its static grid. They cover tab filtering and order, the empty state,
 * fitting and EXIF turning, Home, share, delete with confirmation, back buttons and pressed tint,
 * ad visibility, and ImageLoader used directly.
 */
package com.fenrevel.lovepicframe.imageoutput;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenrevel.lovepicframe.ActivityMainLauncher;
import com.fenrevel.lovepicframe.AppSettings;
import com.fenrevel.lovepicframe.GlideLoads;
import com.fenrevel.lovepicframe.ImageLoader;
import com.fenrevel.lovepicframe.R;
import com.fenrevel.lovepicframe.device.MediaStoreProvider;
import com.fenrevel.lovepicframe.frames.ActivityFrames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    private Context context;
    private ActivityMainLauncher launcher;

    @Before
    public void setUp() {
        // One application context serves preferences, connectivity and the content resolver for
        // all steps.
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // selectedFrameType is static; resetting it makes My Creations open on the normal tab
        // unless a test sets it.
        AppSettings.selectedFrameType = 0;
        launcher = Robolectric.setupActivity(ActivityMainLauncher.class);
    }

    /** Writes a JPEG into LovePicFrame/folder and adds its media store row. */
    private String save(String folder, String name, long taken, int width, int height, int orientation) throws IOException {
        // The folder is relative to the external storage root, so "LovePicFrame/MyLovePic" is
        // where the tests expect normal-tab images and "LovePicFrame/MySquareLovePic" square ones.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap of the given size; only its dimensions and the EXIF tag matter to the
            // tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation is set on the written file so that getExifRotation and the display
        // screen can read it back.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        // The row records the real file length; the zero-size case is built with insert alone.
        insert(file.getPath(), file.length(), taken);
        return file.getPath();
    }

    private void insert(String path, long size, long taken) {
        ContentValues row = new ContentValues();
        // DATA holds the absolute path, which rows() and the path assertions match exactly.
        row.put(MediaStore.Images.Media.DATA, path);
        row.put(MediaStore.Images.Media.SIZE, size);
        row.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    private int rows(String path) {
        // Counts rows whose DATA equals the path exactly; try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            return cursor.getCount();
        }
    }

    private ActivityImageOutput openMyCreations() {
        launcher.findViewById(R.id.btnMyCreations).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // visible() attaches the window so the grid lays out its children for the Glide checks.
        return Robolectric.buildActivity(ActivityImageOutput.class, intent).setup().visible().get();
    }

    private static ActivityImageDisplay open(ActivityImageOutput output, int position) {
        // gridView is a static field, so this reaches whichever My Creations instance assigned it
        // last.
        ActivityImageOutput.gridView.performItemClick(null, position, position);
        // My Creations starts the display for a result, so it comes from the for-result queue.
        Intent intent = shadowOf(output).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ActivityImageDisplay.class, intent).setup().visible().get();
    }

    private static void backFrom(Activity activity) {
        ArrayList<View> back = new ArrayList<>();
        // Finds the back control by its text "Back" rather than an id and clicks the first match.
        activity.getWindow().getDecorView().findViewsWithText(back, "Back", View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void touch(View view, int action) {
        // A single event at (1,1) with the given action; only the action matters for the pressed
        // tint.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static String path(int position) {
        // items is a static list on ActivityImageOutput, in the order the grid shows.
        return ActivityImageOutput.items.get(position).path;
    }

    @Test
    public void myCreationsListsTabImagesNewestFirstAndSwitchesTabs() throws IOException {
        // Taken times set the order: newer (2000) must come before older (1000) on the normal tab.
        String older = save("LovePicFrame/MyLovePic", "older.jpg", 1000, 40, 40, 0);
        String newer = save("LovePicFrame/MyLovePic", "newer.jpg", 2000, 40, 40, 0);
        String square = save("LovePicFrame/MySquareLovePic", "square.jpg", 3000, 40, 40, 0);
        // A row with size 0 and no file in the same folder; the test expects it left out, so the
        // count is 2 despite its newest time of 4000.
        insert(new File(older).getParent() + "/empty.jpg", 0, 4000);
        // A file outside LovePicFrame, also expected to be left out.
        save("Pictures", "other.jpg", 5000, 40, 40, 0);

        ActivityImageOutput output = openMyCreations();
        int selected = output.getResources().getColor(R.color.tab_btn_selected);
        assertEquals(2, ActivityImageOutput.adapter.getCount());
        assertEquals(newer, path(0));
        assertEquals(older, path(1));
        assertEquals(View.GONE, output.findViewById(R.id.emptyView).getVisibility());
        // The shown count is stored as image_count; the default of -1 proves the value was
        // written.
        assertEquals(2, context.getSharedPreferences("lovepicframe", Context.MODE_PRIVATE).getInt("image_count", -1));
        assertEquals(selected, ((ColorDrawable) output.findViewById(R.id.viewfrmNormal).getBackground()).getColor());
        assertTrue(GlideLoads.loaded((ImageView) ActivityImageOutput.gridView.getChildAt(0)));

        // The square tab lists only the MySquareLovePic image and rewrites image_count as 1.
        output.findViewById(R.id.frmSquare).performClick();
        assertEquals(1, ActivityImageOutput.adapter.getCount());
        assertEquals(square, path(0));
        assertEquals(selected, ((ColorDrawable) output.findViewById(R.id.viewfrmSquare).getBackground()).getColor());
        assertEquals(1, context.getSharedPreferences("lovepicframe", Context.MODE_PRIVATE).getInt("image_count", -1));
    }

    @Test
    public void tabWithoutImagesShowsEmptyViewAndToasts() throws IOException {
        save("LovePicFrame/MyLovePic", "normal.jpg", 1000, 40, 40, 0);
        // Opens on the square tab, which has no images even though a normal one exists.
        AppSettings.selectedFrameType = 1;
        ActivityImageOutput output = openMyCreations();

        assertEquals(View.VISIBLE, output.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, ActivityImageOutput.gridView.getVisibility());
        assertEquals("No Image Found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openShowsImageFittedAndTurnedByExif() throws IOException {
        // Stored as 200x100 with ROTATE_90, so upright it is 100x200.
        save("LovePicFrame/MyLovePic", "turned.jpg", 1000, 200, 100, ExifInterface.ORIENTATION_ROTATE_90);
        ActivityImageDisplay display = open(openMyCreations(), 0);

        Bitmap shown = ((BitmapDrawable) ((ImageView) display.findViewById(R.id.image)).getDrawable()).getBitmap();
        // The test expects the image fitted into a square of the smaller screen side: upright
        // 100x200 scaled to that side gives height side and width side / 2, e.g. 480 gives
        // 240x480.
        int side = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        assertEquals(side, shown.getHeight());
        assertEquals(side / 2, shown.getWidth());
    }

    @Test
    public void homeReturnsFlagTwoAndMyCreationsFinishes() throws IOException {
        save("LovePicFrame/MyLovePic", "home.jpg", 1000, 40, 40, 0);
        ActivityImageOutput output = openMyCreations();
        ActivityImageDisplay display = open(output, 0);

        display.findViewById(R.id.llBtnHome).performClick();
        // Home is expected to finish the display with flagVal 2 in its result.
        assertTrue(display.isFinishing());
        Intent result = shadowOf(display).getResultIntent();
        assertEquals(2, result.getIntExtra("flagVal", 0));
        // Once that result is delivered, My Creations is expected to finish too.
        shadowOf(output).receiveResult(display.getIntent(), Activity.RESULT_OK, result);
        assertTrue(output.isFinishing());
    }

    @Test
    public void shareSendsImageAsJpegStream() throws IOException {
        String image = save("LovePicFrame/MyLovePic", "share.jpg", 1000, 40, 40, 0);
        ActivityImageDisplay display = open(openMyCreations(), 0);

        display.findViewById(R.id.llBtnShare).performClick();
        Intent chooser = shadowOf(display).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is a file Uri of the saved path, typed image/jpeg and wrapped in a chooser.
        assertEquals(Uri.fromFile(new File(image)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesRowAndFileAndMyCreationsReloads() throws Exception {
        String image = save("LovePicFrame/MyLovePic", "delete.jpg", 1000, 40, 40, 0);
        ActivityImageOutput output = openMyCreations();
        ActivityImageDisplay display = open(output, 0);

        display.findViewById(R.id.llBtnDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps both the file and its row.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(new File(image).exists());
        assertEquals(1, rows(image));

        display.findViewById(R.id.llBtnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Waits up to 100 checks of 20 ms, about two seconds, for the display to finish after the
        // confirmed delete.
        for (int i = 0; i < 100 && !display.isFinishing(); i++) {
            Thread.sleep(20);
        }
        assertTrue(display.isFinishing());
        assertFalse(new File(image).exists());
        assertEquals(0, rows(image));
        Intent result = shadowOf(display).getResultIntent();
        // flagVal 1 marks a delete, unlike Home's 2.
        assertEquals(1, result.getIntExtra("flagVal", 0));

        // With flagVal 1 My Creations is expected to stay open and reload; its only image is gone,
        // so the empty view shows.
        shadowOf(output).receiveResult(display.getIntent(), Activity.RESULT_OK, result);
        shadowOf(getMainLooper()).idle();
        assertFalse(output.isFinishing());
        assertEquals(View.VISIBLE, output.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void backButtonsCloseEachScreenAndDisplayButtonsDarkenWhilePressed() throws IOException {
        save("LovePicFrame/MyLovePic", "back.jpg", 1000, 40, 40, 0);
        launcher.findViewById(R.id.btnFrames).performClick();
        // Builds the frame picker from the launcher's intent and checks that its Back finishes it,
        // before the My Creations steps.
        backFrom(Robolectric.buildActivity(ActivityFrames.class,
                shadowOf(launcher).getNextStartedActivityForResult().intent).setup().get());
        ActivityImageOutput output = openMyCreations();
        ActivityImageDisplay display = open(output, 0);

        View share = display.findViewById(R.id.llBtnShare);
        // ACTION_DOWN is expected to put a colour filter on the button background and ACTION_UP to
        // clear it.
        touch(share, MotionEvent.ACTION_DOWN);
        assertNotNull(share.getBackground().getColorFilter());
        touch(share, MotionEvent.ACTION_UP);
        assertNull(share.getBackground().getColorFilter());

        // The display is closed first, then My Creations.
        backFrom(display);
        backFrom(output);
    }

    @Test
    public void interstitialShownOnEnteringAndBannersShowOnlyOnline() throws IOException {
        save("LovePicFrame/MyLovePic", "ads.jpg", 1000, 40, 40, 0);
        shadowOf(getMainLooper()).idle();
        assertTrue(ActivityMainLauncher.interstitialAd.isLoaded());
        ActivityImageOutput output = openMyCreations();
        // Opening My Creations is expected to show the loaded interstitial, after which isLoaded
        // is false.
        assertFalse(ActivityMainLauncher.interstitialAd.isLoaded());
        assertEquals(View.VISIBLE, output.findViewById(R.id.ad).getVisibility());
        assertEquals(View.VISIBLE, open(output, 0).findViewById(R.id.ad).getVisibility());

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the network affects only screens built afterwards; the screens already open are
        // not checked again.
        shadowOf(manager).setActiveNetworkInfo(null);
        ActivityImageDisplay offline = open(output, 0);
        assertEquals(View.GONE, offline.findViewById(R.id.ad).getVisibility());
        // openMyCreations clicks the launcher again, creating a second My Creations while offline.
        assertEquals(View.GONE, openMyCreations().findViewById(R.id.ad).getVisibility());
    }

    @Test
    public void exifRotationAndImageLoaderFit() throws IOException {
        // Each pair is an EXIF orientation and the degrees getExifRotation should return; a
        // horizontal flip counts as 0.
        int[][] cases = {{ExifInterface.ORIENTATION_ROTATE_90, 90}, {ExifInterface.ORIENTATION_ROTATE_180, 180},
                {ExifInterface.ORIENTATION_ROTATE_270, 270}, {ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 0}};
        for (int[] c : cases) {
            assertEquals(c[1], ActivityImageDisplay.getExifRotation(save("x", "exif" + c[0] + ".jpg", 0, 8, 8, c[0])));
        }
        // A path with no file gives 0 rather than an error.
        assertEquals(0, ActivityImageDisplay.getExifRotation("/missing.jpg"));

        Uri wide = Uri.fromFile(new File(save("x", "wide.jpg", 0, 400, 200, 0)));
        // 400x200 into 100x100 is sampled to 200x100, then scaled by 0.5 to 100x50.
        Bitmap fit = new ImageLoader().loadBitmap(100, 100, ImageLoader.ScaleMode.FIT, context, wide, 0);
        assertEquals(100, fit.getWidth());
        assertEquals(50, fit.getHeight());
        // At 270 degrees the 200x100 decode turns to 100x200, and the 0.5 scale gives 50x100.
        Bitmap turned = new ImageLoader().loadBitmap(100, 100, ImageLoader.ScaleMode.FIT, context, wide, 270);
        assertEquals(50, turned.getWidth());
        assertEquals(100, turned.getHeight());
        // A path with no file fails the bounds pass, so loadBitmap returns null.
        assertNull(new ImageLoader().loadBitmap(100, 100, ImageLoader.ScaleMode.FIT, context, Uri.fromFile(new File("/missing.jpg")), 0));
    }
}

/*
 * Shows one saved image at screen scale, with home, share and delete buttons and a banner ad. The
 * caller passes the file path in the "imagePath" extra, and onCreate loads that file into a square
 * bound set by the shorter screen side, turned by its EXIF rotation. Home sets RESULT_OK with
 * flagVal 2 and finishes. Delete first asks for confirmation in a dialog, then DeleteListener
 * removes the file and starts the media-scan threads, and ScanCompletedListener finishes this
 * activity with flagVal 1. The ad view follows the activity lifecycle: paused in onPause, resumed
 * in onResume and destroyed in onDestroy.
 */
package com.fenrevel.lovepicframe.imageoutput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrevel.lovepicframe.R;
import com.fenrevel.lovepicframe.AppSettings;
import com.fenrevel.lovepicframe.ImageLoader;
import com.fenrevel.lovepicframe.ActivityHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

public class ActivityImageDisplay extends Activity {
    LinearLayout homeButton;
    LinearLayout shareButton;
    LinearLayout deleteButton;
    ImageView imageView;
    String imagePath;
    /**
     * Shorter screen side in pixels, used as both the width and height bound when the bitmap is
     * loaded.
     */
    public int imageSize;
    AdView adView;

    ImageLoader imageLoader;
    /**
     * Adds a press effect without consuming touches: a color filter goes on at ACTION_DOWN and is
     * cleared at ACTION_UP, and the view is redrawn each time.
     */
    public static void buttonEffect(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {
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
                    }
                }
                // Returning false leaves the event unconsumed, so the button's OnClickListener
                // still receives the click.
                return false;
            }
        });
    }

    /**
     * Removes the media store row whose DATA column equals the path, then deletes the file itself
     * if it still exists, so the grid query no longer returns it.
     */
    final void deleteImageFile(String path) {
        this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{path});
        File fdelete = new File(path);
        if (fdelete.exists()) {
            fdelete.delete();
        }
    }

    /**
     * Returns the smaller display dimension, for example 1080 for a 1080x1920 portrait screen;
     * when both sides are equal, the width is returned.
     */
    private int getMinScreenDimension() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        return screenWidth <= screenHeight ? screenWidth : screenHeight;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.image_display);


        ActivityHelper.getInstance(this);


        imageLoader = new ImageLoader();
        imageSize = getMinScreenDimension();
        // Set by ActivityImageOutput's grid click. The code below passes it to new File, which
        // throws if the extra is missing.
        imagePath = getIntent().getStringExtra("imagePath");


        adView = (AdView) findViewById(R.id.ad);
        // The banner stays hidden until onAdLoaded fires, so no empty ad space shows when there is
        // no connection or the load fails.
        adView.setVisibility(View.GONE);
        if (AppSettings.isInternetAvailable(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new com.google.android.gms.ads.AdListener(){
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }


        imageView = findViewById(R.id.image);
        // Loads the file scaled to fit an imageSize square and turned by getExifRotation's
        // degrees, for example 0, 90, 180 or 270.
        Bitmap bitmap = imageLoader.loadBitmap(imageSize,
                imageSize, ImageLoader.ScaleMode.FIT, this, Uri.fromFile(new File(imagePath)),
                getExifRotation(imagePath));

        imageView.setImageBitmap(bitmap);

        homeButton = (LinearLayout) findViewById(R.id.llBtnHome);
        shareButton = (LinearLayout) findViewById(R.id.llBtnShare);
        deleteButton = (LinearLayout) findViewById(R.id.llBtnDelete);


        buttonEffect(homeButton);
        buttonEffect(shareButton);
        buttonEffect(deleteButton);


        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // flagVal 2 makes ActivityImageOutput.onActivityResult finish as well, so Home
                // closes both screens.
                intent.putExtra("flagVal", 2);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, "My Image");
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                try {
                    // If no app can take the share, ActivityNotFoundException is caught and the
                    // screen stays as it is.
                    startActivity(Intent.createChooser(intent, "Upload image via:"));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog(imagePath);
            }
        });


    }

    public void actFinish(View v) {
        finish();
    }

    public void showDeleteDialog(String path) {
        AlertDialog.Builder bldDeleteImage = new AlertDialog.Builder(this);

        bldDeleteImage.setTitle("Delete");

        bldDeleteImage.setMessage("Do you want to delete this Image");

        // OK passes the path to DeleteListener, which deletes the file and then rescans it; Cancel
        // only dismisses the dialog.
        bldDeleteImage.setPositiveButton("OK", new DeleteListener(this, path));

        // Set a cancel button listener on your Builder.
        bldDeleteImage.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog deleteDialog = bldDeleteImage.create();

        deleteDialog.show();

    }

    /**
     * Turns the EXIF orientation tag into clockwise degrees. A file tagged ORIENTATION_ROTATE_90
     * gives 90, and an unreadable file (IOException, exif null) gives 0.
     */
    public static int getExifRotation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
        }

        if (exif != null) {
            // A missing tag reads as -1, and any value other than the three rotate cases, such as
            // normal or flipped, leaves rotate at 0.
            int rotate = 0, orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            return rotate;
        } else return 0;
    }

    @Override
    public void onDestroy() {
        try {
            // Errors from destroy are swallowed so that super.onDestroy still runs.
            if (adView != null) adView.destroy();
        } catch (Exception error) {

        }
        super.onDestroy();
    }

    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

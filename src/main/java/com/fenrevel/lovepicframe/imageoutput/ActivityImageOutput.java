/*
 * Lists saved frame images in a grid with two tabs, normal and square. Each tab queries the media
 * store for files whose path matches its folder pattern, with size above zero, newest first. The
 * grid, adapter, items, cursor, count and instance fields are static so that the static
 * loadImages, the click listener and reloadHandler can reach the live activity. For that reason
 * onCreate must set instance, activityHelper, gridView and emptyView before the first loadImages.
 * Tapping an image opens ActivityImageDisplay with request 3333. Its result either reloads the
 * current tab (flagVal 1, after a delete) or closes this screen (flagVal 2, Home).
 */
package com.fenrevel.lovepicframe.imageoutput;

import android.app.Activity;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevel.lovepicframe.ActivityMainLauncher;
import com.fenrevel.lovepicframe.R;
import com.fenrevel.lovepicframe.AppSettings;
import com.fenrevel.lovepicframe.ActivityHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ActivityImageOutput extends Activity {
    /**
     * Static because the static loadImages and populateGrid use it; loadImages also looks it up
     * again through instance.
     */
    static GridView gridView;

    View normalTab;
    View squareTab;
    Button normalButton;
    Button squareButton;

    /**
     * Passed to setSelection after each repopulation. Within this class it is only read, so it
     * stays at its default of 0 unless it is assigned from outside.
     */
    public static int selection;
    TextView textView;

    /**
     * Set in onCreate. The static code uses it as the Context, for findViewById, and to start the
     * display activity.
     */
    public static ActivityImageOutput instance;

    static LinearLayout emptyView;


    AdView adView;
    public static ImageAdapter adapter = null;
    static ArrayList<ImageItem> items = null;

    static Cursor cursor;
    /**
     * Row count from the last query. onCreate and the tab handlers read it after loadImages to
     * choose whether emptyView is shown.
     */
    static int count;

    /**
     * Defers a reload to handleMessage, which reloads whichever tab instance.selectedTab names at
     * that moment.
     */
    static Handler reloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadImages(instance.selectedTab);
        }
    };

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
                return false;
            }
        });
    }

    /**
     * 0 selects the normal-frame tab and any other value the square tab. It starts from
     * AppSettings.selectedFrameType.
     */
    int selectedTab = 0;
    static ActivityHelper activityHelper;

    /**
     * Clears the previous results and queries the media store for the chosen tab. Option 0 uses
     * the normal folder pattern and any other value uses the square one. Both queries keep only
     * rows with SIZE > 0 and sort them by DATE_TAKEN descending.
     */
    private static void loadImages(int option) {

        final String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_TAKEN};
        count = 0;
        cursor = null;

        adapter = null;
        items = null;
        // The grid is made visible up front, and the empty branches below hide it again.
        gridView.setVisibility(View.VISIBLE);

        CursorLoader mediaLoader;
        String whereCause = "";
        String searchKeyValue = "";

        if (option == 0) {
            whereCause = MediaStore.Images.Media.DATA + " like ? AND " + MediaStore.Images.Media.SIZE + " > ?";
            searchKeyValue = "%LovePicFrame/MyLovePic%";
            mediaLoader = new CursorLoader(instance,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereCause,
                    new String[]{searchKeyValue, "0"}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        } else {
            whereCause = MediaStore.Images.Media.DATA + " like ? AND " + MediaStore.Images.Media.SIZE + " > ?";
            searchKeyValue = "%LovePicFrame/MySquareLovePic%";
            mediaLoader = new CursorLoader(instance,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereCause,
                    new String[]{searchKeyValue, "0"}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }


        // loadInBackground runs the query directly on the calling thread, here the UI thread, and
        // returns the cursor or null.
        cursor = mediaLoader.loadInBackground();

        if (cursor != null) {
            count = cursor.getCount();
            // The helper receives the row count, 0 included. When the cursor is null it is not
            // updated.
            activityHelper.setImageCount(count);
        }

        try {
            gridView = (GridView) instance.findViewById(R.id.gridviewSavedImages);
            // Inside this branch the count is at least 1, so the nested check hides emptyView
            // before the grid is filled.
            if (cursor != null && cursor.getCount() > 0) {
                count = cursor.getCount();
                if (count < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                populateGrid(cursor);
            } else if (count < 1 || cursor == null) {
                emptyView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                Toast.makeText(instance, "No Image Found.", Toast.LENGTH_SHORT).show();
            } else {
                emptyView.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                Toast.makeText(instance, "No Image Found.", Toast.LENGTH_SHORT).show();
            }
        } finally {
            // Closed in finally, after populateGrid has copied every path and id into items, so
            // the adapter never reads the closed cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies each row into an ImageItem (file path, id as a string, false) and binds the new
     * adapter to the grid. It then sets the click listener that opens the tapped path.
     */
    private static void populateGrid(Cursor cursor) {
        if (cursor.getCount() > 0) {
            items = new ArrayList<ImageItem>();

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                // The integer id becomes a string through concatenation with an empty string, for
                // example 42 becomes "42".
                ImageItem item = new ImageItem(cursor.getString(dataColumnIndex).toString(), "" + cursor.getInt(idColumnIndex), false);
                items.add(item);
            }
            count = items.size();
            adapter = new ImageAdapter(instance, 0, items);
            gridView.setAdapter(adapter);
            gridView.setSelection(selection);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Asks the runtime for a garbage collection before the display activity loads
                    // a screen-sized bitmap.
                    Runtime.getRuntime().gc();
                    String imagePath = items.get(position).path;
                    Intent intent = new Intent(instance, ActivityImageDisplay.class);
                    intent.putExtra("imagePath", imagePath);
                    // Request code 3333 is the one onActivityResult checks. The display activity
                    // answers with flagVal 1 or 2.
                    instance.startActivityForResult(intent, 3333);
                }
            });
            instance.registerForContextMenu(gridView);
        }
    }

    /**
     * Only request 3333 with RESULT_OK is handled. flagVal 1 comes from ScanCompletedListener
     * after a delete and reloads the tab through reloadHandler. flagVal 2 comes from the Home
     * button and finishes this activity. Back from the display gives RESULT_CANCELED, which leaves
     * the grid as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3333) {
            if (resultCode == RESULT_OK) {
                // Both senders in these files pass an intent with RESULT_OK; a missing extra reads
                // as 0 and does nothing.
                int flagVal = data.getIntExtra("flagVal", 0);
                if (flagVal == 1) {
                    try {
                        reloadHandler.sendEmptyMessage(0);
                    } catch (Exception error) {

                    }
                } else if (flagVal == 2) {
                    finish();
                }
            }
        }

    }

    public void actFinish(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Gives the selected tab the selected color and the other tab the normal color; any value
     * other than 0 counts as the square tab.
     */
    public void updateTabColors() {
        if (selectedTab == 0) {
            normalTab.setBackgroundColor(getResources().getColor(R.color.tab_btn_selected));
            squareTab.setBackgroundColor(getResources().getColor(R.color.tab_btn));
        } else {
            normalTab.setBackgroundColor(getResources().getColor(R.color.tab_btn));
            squareTab.setBackgroundColor(getResources().getColor(R.color.tab_btn_selected));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creations);

        activityHelper = ActivityHelper.getInstance(this);

        // Must be set before loadImages, which uses instance as its Context and for finding views.
        ActivityImageOutput.instance = this;
        gridView = (GridView) findViewById(R.id.gridviewSavedImages);
        textView = (TextView) findViewById(R.id.txt);
        selectedTab = AppSettings.selectedFrameType;

        normalButton = (Button) findViewById(R.id.frmNormal);
        squareButton = (Button) findViewById(R.id.frmSquare);

        normalTab = findViewById(R.id.viewfrmNormal);
        squareTab = findViewById(R.id.viewfrmSquare);

        updateTabColors();


        // Shows the launcher's interstitial ad on entry, but only if it has already loaded.
        if (ActivityMainLauncher.interstitialAd != null) {
            if (ActivityMainLauncher.interstitialAd.isLoaded()) {
                // Ad loaded, show it.
                ActivityMainLauncher.interstitialAd.show();
            }
        }


        adView = (AdView) findViewById(R.id.ad);
        adView.setVisibility(View.GONE);
        if (AppSettings.isInternetAvailable(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }


        // Must be assigned before loadImages, which switches its visibility.
        emptyView = (LinearLayout) findViewById(R.id.emptyView);

        loadImages(selectedTab);

        // Uses the count that loadImages just left.
        emptyView.setVisibility(count < 1 ? View.VISIBLE : View.GONE);


        normalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedTab is set before the reload so that later handler reloads and
                // updateTabColors use the new tab.
                selectedTab = 0;
                loadImages(0);
                emptyView.setVisibility(count < 1 ? View.VISIBLE : View.GONE);
                updateTabColors();
            }
        });

        squareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence as the normal tab, with 1 so that loadImages uses the square
                // folder pattern.
                selectedTab = 1;
                loadImages(1);
                emptyView.setVisibility(count < 1 ? View.VISIBLE : View.GONE);
                updateTabColors();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The ad view resumes here and pauses in onPause before super, following the activity's
        // visibility.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Errors from destroying the ad are swallowed so that super.onDestroy still runs.
            if (adView != null)  adView.destroy();
        } catch (Exception error) {
        }
        super.onDestroy();
    }

    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}

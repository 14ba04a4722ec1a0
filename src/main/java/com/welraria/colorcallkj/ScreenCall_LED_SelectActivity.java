/*
 * Video-choosing screen: a grid shows the built-in raw videos, and a Choose button opens the
 * device gallery. Either way the choice goes into the static selected, as a resource URI string or
 * a file path, and COLORCALL_LED_CallActivity is started. The grid adapter is built in an
 * AsyncTask whose background step does nothing, so the grid fills on the main thread after
 * onCreate returns. The static attached flag is set in onCreate and cleared only by onBackPressed.
 */
package com.welraria.colorcallkj;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welraria.colorcallkj.screeenadapter.ScreenCall_SelectVideoAdapter;
import com.welraria.colorcallkj.screeenutils.ScreenCall_LED_DesignHelper;
import com.welraria.colorcallkj.screeenutils.ScreenCall_LED_Video;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;

public class ScreenCall_LED_SelectActivity extends AppCompatActivity {

    ImageView back;
    ImageView Choose;
    GridView screencallScreenGrid;
    ArrayList<ScreenCall_LED_Video> screenvideos = new ArrayList<>();
    ScreenCall_SelectVideoAdapter adapter;
    /**
     * Public static, so it outlives this activity; it is written just before the call activity is
     * started and is null after a gallery pick whose path cannot be read.
     */
    public static String selected;
    /**
     * Only SELECT_VIDEO is started from this screen; REQUEST_CODE keeps the same value as on the
     * main screen.
     */
    private int REQUEST_CODE = 26, SELECT_VIDEO = 13;
    int overlayCount = 1;
    RelativeLayout rel1;
    public static boolean attached;
    private RelativeLayout nativeBannerAdContainer;
    private NativeBannerAd nativeBannerAd;
    private LinearLayout adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.colorcall_led_activity_select_activity);
        App.setBanner(this);
        attached = true;
        back = (ImageView) findViewById(R.id.backIcon);
        Choose = (ImageView) findViewById(R.id.Choose);

        screencallScreenGrid = (GridView) findViewById(R.id.callScreenGrid);
        ScreenCall_LED_DesignHelper designHelper = new ScreenCall_LED_DesignHelper(this);
        designHelper.JCRelative(back, 90, 90, 0, 0, 0, 30, RelativeLayout.CENTER_VERTICAL);

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Sizes are scaled from a 1080x1920 design with integer maths, multiplying before
        // dividing. On a 720x1280 screen the button gets 720*800/1080 = 533 wide, 1280*130/1920 =
        // 86 high and a margin of 30*1280/1920 = 20.
        int m = 30 * height / 1920;

        RelativeLayout.LayoutParams ChooseParasms = new RelativeLayout.LayoutParams((width * 800) / 1080, (height * 130) / 1920);
        ChooseParasms.setMargins(m, m, m, 0);
        ChooseParasms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        Choose.setLayoutParams(ChooseParasms);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        Choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gallery pick over external video media; the answer comes back in
                // onActivityResult under SELECT_VIDEO.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                startActivityForResult(intent, SELECT_VIDEO);
            }
        });

        // Grid positions index this list, so its order is the grid order, with v13 first; each
        // entry pairs an empty string with a raw resource id.
        screenvideos.clear();
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.v13));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.v12));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.v11));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.v10));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.v09));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.v08));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.v07));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.v06));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.v05));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.v04));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.v03));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.v02));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.v01));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.them1));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.them2));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.them3));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.them4));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.them5));
        screenvideos.add(new ScreenCall_LED_Video("", R.raw.them6));

        screencallScreenGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = "android.resource://" + getPackageName() + "/" + screenvideos.get(position).getId();
                startActivity(new Intent(ScreenCall_LED_SelectActivity.this, COLORCALL_LED_CallActivity.class));
            }
        });

        // onPostExecute runs on the main thread once onCreate has returned, so adapter stays null
        // until then.
        new asyns().execute();


        // The interstitial is shown only if it is already loaded and not invalidated; nothing
        // waits for it to load.
        if (!App.getInterstitialAd().isAdInvalidated()) {
            if (App.getInterstitialAd().isAdLoaded()) {
                App.getInterstitialAd().show();
            }
        }
    }

    @Override
    protected void onResume() {

        // onResume can run before the task's onPostExecute sets the adapter, hence the null check.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick is ignored. A pick whose path cannot be read sets selected to null,
        // replacing any earlier choice, and shows a toast instead of starting the call screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_VIDEO) {
                selected = getPath(data.getData());
                if (selected != null) {
                    startActivity(new Intent(this, COLORCALL_LED_CallActivity.class));
                } else {
                    Toast.makeText(this, "Video Not Supported !", Toast.LENGTH_SHORT).show();
                }

            }
            if (requestCode == REQUEST_CODE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23+, returning without overlay access closes the whole task.
                    if (!Settings.canDrawOverlays(this)) {
                        finishAffinity();
                    }
                }
                overlayCount = 1;
            }
        }
    }


    /**
     * First row's DATA column, or null when the query yields no cursor, no such column or no row.
     */
    public String getPath(Uri uri) {
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        if (column_index < 0 || !cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(column_index);
    }

    /**
     * Its only work is in onPostExecute, which builds the adapter over screenvideos and attaches
     * it to the grid.
     */
    class asyns extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter = new ScreenCall_SelectVideoAdapter(ScreenCall_LED_SelectActivity.this, screenvideos);
            screencallScreenGrid.setAdapter(adapter);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }

    /**
     * finish() does not go through onBackPressed, so this path leaves attached set.
     */
    public void onClickBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Cleared before super, which finishes the activity.
        attached = false;
        super.onBackPressed();
    }
}

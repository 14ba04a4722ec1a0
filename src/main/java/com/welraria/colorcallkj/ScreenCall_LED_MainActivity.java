/*
 * Main screen that gets consent, permissions and overlay access before the app is used, and lets
 * the user switch the feature on or off. In onCreate a consent check runs only when no earlier
 * consent is stored, a network is up and the user is in the EEA; then, or straight away, goToMain
 * requests missing runtime permissions and calls setUp once they are all granted. setUp creates an
 * output folder and, on its first run, starts the overlay-permission flow, which continues through
 * onActivityResult and then to the notification-listener dialog in permissionNotProvideYet. A
 * refusal at these steps closes the whole task with finishAffinity. On API 26+ a phone-state
 * receiver is registered in onCreate and released in onDestroy.
 */
package com.welraria.colorcallkj;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.welraria.colorcallkj.constant.ScreenCallLED_Constant;
import com.welraria.colorcallkj.screeencallUtils.ScreenCallIncomingBroadcastReceiver;
import com.welraria.colorcallkj.screeenutils.ScreenCall_LED_DesignHelper;
import com.welraria.colorcallkj.screeenutils.ScreenCall_LED_Util;
import com.welraria.colorcallkj.screeenutils.Screen_LED_PREFRANCE;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeBannerAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ScreenCall_LED_MainActivity extends AppCompatActivity {

    /***Request codes***/
    private int REQUEST_CODE = 26, SELECT_VIDEO = 13;

    /****Permission****/
    static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Order matters: the permissions still missing are requested in this order, and the result
     * handler reads only the first of them, so reordering changes which permission decides.
     */
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS};
    private RelativeLayout nativeBannerAdContainer;
    private NativeBannerAd nativeBannerAd;
    /**
     * Holds the on/off flag under mainSwitchKey, read in onCreate and flipped by the on/off
     * button.
     */
    Screen_LED_PREFRANCE mpref;
    private ScreenCall_LED_DesignHelper design;

    /***Ui**/
    LinearLayout screencontainerLayout;
    ImageView screenselectVideoIcon;
    ImageView screenpreviewIcon;
    ImageView screensettingIcon;
    ImageView blockIcon;
    ImageView onoffButton;
    Switch mainSwitch;
    AssetManager assets;

    boolean isNeed = true;

    /**
     * Set true once the enabled notification listeners setting contains this package name.
     */
    boolean isNotifi = false;
    /**
     * setUp increments this before testing it, so the overlay check runs when it reaches 2, which
     * is the first setUp call; the overlay result handler sets it back to 1 so a later setUp
     * checks again.
     */
    int overlayCount = 1;


    /**
     * Static path set by setUp: the external storage root, then "/_" and the application name, so
     * an app named Foo gives "<root>/_Foo".
     */
    public static String screeenoutPut;
    public static final String TAG = "MenuActivity";
    private LinearLayout adView;

    /**
     * Reads in 1024-byte chunks until read returns -1, writing only the count actually read so a
     * short last chunk is not padded; it closes neither stream, which copyAndClose does.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * super is not called, so a back press does not finish the activity here; it only shows the
     * exit dialog and, when one is ready, a Unity ad.
     */
    @Override
    public void onBackPressed() {

        adMob.showExitDialog(ScreenCall_LED_MainActivity.this);
        if (UnityAds.isReady()) {
            UnityAds.show(this);
        }
    }

    private ConsentSDK consentSDK;
    /** Registered from code on API 26+ in onCreate, unregistered in onDestroy. */
    private ScreenCallIncomingBroadcastReceiver phoneStateReceiver;
    private InterstitialAd interstitialAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.colorcall_led_activity_main);
        App.setBanner(this);

        // All three conditions must hold for the dialog; otherwise goToMain runs at once. On the
        // dialog path goToMain runs from the callback after onCreate has returned, and setPref
        // stores completion whatever the result, so the check is not repeated.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {

            consentSDK = new ConsentSDK.Builder(this).build();
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    setPref();
                    goToMain();
                }
            });

        } else {
            // This call runs before mpref, design and the views below are set up, so anything
            // reached from goToMain must not use them.
            goToMain();
        }


        adMob.exitDialogInitialize(ScreenCall_LED_MainActivity.this);


        mpref = new Screen_LED_PREFRANCE(this);

        mainSwitch = (Switch) findViewById(R.id.mainSwitch);

        design = new ScreenCall_LED_DesignHelper(this);
        onoffButton = (ImageView) findViewById(R.id.onoffButton);
        screencontainerLayout = (LinearLayout) findViewById(R.id.containerLayout);

        assets = getAssets();

        screenselectVideoIcon = (ImageView) findViewById(R.id.selectVideoIcon);
        screenpreviewIcon = (ImageView) findViewById(R.id.previewIcon);
        screensettingIcon = (ImageView) findViewById(R.id.settingIcon);
        blockIcon = (ImageView) findViewById(R.id.blockIcon);
        createUi();

        // The stored flag defaults to true, so a fresh install starts with the feature on.
        if (mpref.get_BOOLEAN(ScreenCallLED_Constant.mainSwitchKey, true)) {
            onoffButton.setImageResource(com.welraria.colorcallkj.R.drawable.on);
            mainSwitch.setChecked(true);
        } else {
            onoffButton.setImageResource(com.welraria.colorcallkj.R.drawable.off);
        }

        // Each click reads the stored flag rather than the image, so the preference is what
        // decides; the flag and image are flipped together.
        onoffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mpref.get_BOOLEAN(ScreenCallLED_Constant.mainSwitchKey, true)) {
                    mpref.save_BOOLEAN(ScreenCallLED_Constant.mainSwitchKey, false);
                    onoffButton.setImageResource(com.welraria.colorcallkj.R.drawable.off);
                } else {
                    mpref.save_BOOLEAN(ScreenCallLED_Constant.mainSwitchKey, true);
                    onoffButton.setImageResource(com.welraria.colorcallkj.R.drawable.on);
                }
            }
        });

        // On API 26+ most implicit broadcasts no longer reach receivers declared in the manifest,
        // so this one is registered at runtime and lives only as long as this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PHONE_STATE");
            filter.addAction("android.intent.action.REBOOT");
            filter.addAction("android.intent.action.BOOT_COMPLETED");
            filter.addAction("android.intent.action.TIME_TICK");
            filter.addAction("android.intent.action.ACTION_BOOT_COMPLETED");
            phoneStateReceiver = new ScreenCallIncomingBroadcastReceiver();
            registerReceiver(phoneStateReceiver, filter);
            System.out.println("EFGH From Activty : Receiver register");

        }



        // The fourth argument is test mode, turned off; the listener only logs.
        UnityAdsListener listener = new UnityAdsListener();
        UnityAds.initialize(this, getString(R.string.unityAds),listener, false);

    }



    private void createUi() {

        design.HeighWrap(screencontainerLayout, 1080, 0, 380, 0, 0, Gravity.CENTER);
        design.JC(screenselectVideoIcon, 220, 1005, 50, 0, 0, 0, Gravity.CENTER);
        design.JC(screenpreviewIcon, 220, 1005, 30, 0, 0, 0, Gravity.CENTER);
        design.JC(screensettingIcon, 220, 1005, 30, 0, 0, 0, Gravity.CENTER);
        design.JC(blockIcon, 220, 1005, 30, 0, 0, 0, Gravity.CENTER);
        design._ViewParamsLinearLayout(onoffButton, 377, 377, Gravity.CENTER);

    }


    /**
     * The secure setting can be null when no listener is enabled, hence the null check before the
     * substring test on the package name. Without access, a dialog that cannot be cancelled offers
     * the listener settings (Yes) or closes the whole task (No).
     */
    void permissionNotProvideYet() {

        if (Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners") != null && Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners").contains(getApplicationContext().getPackageName())) {
            isNotifi = true;
        } else {

            DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 4);
                            dialog.dismiss();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:

                            dialog.dismiss();

                            finishAffinity();
                            break;
                        default:
                            break;
                    }
                }
            };

            new AlertDialog
                    .Builder(ScreenCall_LED_MainActivity.this)
                    .setMessage("This App need to  access phone State to allow click yes ")
                    .setPositiveButton("Yes", o)
                    .setNegativeButton("No", o)
                    .setCancelable(false)
                    .show();

        }
    }

    /**
     * With overlay access already granted, API 26+ goes on to the notification-listener check;
     * otherwise the system overlay screen for this package is opened with REQUEST_CODE, and the
     * flow continues in onActivityResult.
     */
    public void checkDrawOverlayPermission() {
        Log.v("App", "Package Name: " + getApplicationContext().getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                permissionNotProvideYet();
            }
            Log.v("App", "We already have permission for it.");
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplicationContext().getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        }

    }

    public void onClickPreview(View view) {
        Intent intent = new Intent(this, ScreenCall_LED_SelectCallButtonActivity.class);
        startActivity(intent);
    }

    /**
     * Called after permissions are granted, from goToMain or from onRequestPermissionsResult; the
     * folder is one level under the storage root, so mkdir is enough.
     */
    private void setUp() {

        overlayCount++;
        screeenoutPut = Environment.getExternalStorageDirectory() + "/_" + new ScreenCall_LED_Util(this).getApplicationName();
        File file = new File(screeenoutPut);
        if (!file.exists()) {
            file.mkdir();
        }

        System.out.println("24_09_Jc " + overlayCount);
        // Only the first call (count 2) starts the overlay check, and only above API 21.
        if (overlayCount == 2) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                checkDrawOverlayPermission();
            }

        }
    }

    /**
     * Collects only the permissions not yet granted; if any remain they alone are requested and
     * false is returned, leaving setUp to the result handler. For example, with only CAMERA
     * missing the request is just CAMERA, and its answer alone decides.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    public void onClickAddVideo(View view) {

        Intent intent = new Intent(getApplicationContext(), ScreenCall_LED_SelectActivity.class);
        startActivity(intent);

    }

    /**
     * Like permissionNotProvideYet, but it opens the listener settings directly, with no dialog
     * and no result code.
     */
    private void notificationAccessPermission() {
        if (Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners").contains(getApplicationContext().getPackageName())) {
            isNotifi = true;
        } else {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only on API 26+, and unregistering one that was never registered
        // throws IllegalArgumentException, hence the check.
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A picked video counts only with RESULT_OK. The overlay settings screen answers
        // "cancelled" even when access was given, so its result is handled whatever the code.
        if (resultCode == RESULT_OK || requestCode == REQUEST_CODE) {
            if (requestCode == SELECT_VIDEO) {

                // Stores the picked video's file path under selecteVideoKey.
                new Screen_LED_PREFRANCE(this).save_STRING(ScreenCallLED_Constant.selecteVideoKey, getPath(data.getData()));

            }
            if (requestCode == REQUEST_CODE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // On API 23+, still lacking overlay access after returning from settings
                    // closes the whole task. With access, API 26+ goes on to the
                    // notification-listener check, as checkDrawOverlayPermission does.
                    if (!Settings.canDrawOverlays(this)) {
                        finishAffinity();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        permissionNotProvideYet();
                    }
                }

                // Reset so the next setUp brings the count back to 2 and checks overlay access
                // again.
                overlayCount = 1;
            }
        }
    }


    /**
     * Looks up the DATA column through an activity-managed cursor and returns the first row; a
     * null cursor gives null, and getColumnIndexOrThrow throws when the column is absent.
     */
    public String getPath(Uri uri) {
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public void onClickBlock(View view) {
        Intent intent = new Intent(this, Screencall_ContactListActivity.class);
        startActivity(intent);

    }

    /**
     * Copies an asset tree recursively: every entry listed under sourcePath is opened as a file,
     * and when opening fails it is taken for a folder, which is created and copied into. At the
     * asset root the entry is opened by its bare name, so no separator is put in front of it.
     */
    private void doCopy(String sourcePath, String destinationPath) throws IOException {
        for (String file : assets.list(sourcePath)) {
            String destinationFilePath = destinationPath + File.separator + file;
            String sourceFilePath = sourcePath + File.separator + file;
            if (sourcePath.equals("")) {
                sourceFilePath = file;
            }
            try {
                InputStream in = assets.open(sourceFilePath);
                OutputStream out = new FileOutputStream(destinationFilePath);
                copyAndClose(in, out);

            } catch (IOException e) {
                // Not a file: treat it as a folder and copy its contents
                File folder = new File(destinationFilePath);
                folder.mkdir();
                doCopy(sourceFilePath, destinationFilePath);
            }
        }
    }

    /**
     * Any exception from close is swallowed, so a failing close of one stream does not stop the
     * other from being closed.
     */
    public void closeQuietly(AutoCloseable autoCloseable) {
        if (autoCloseable != null) {
            try {
                autoCloseable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The input is closed before the output, each on its own.
     */
    public void copyAndClose(InputStream in, OutputStream out) throws IOException {
        copy(in, out);
        closeQuietly(in);
        closeQuietly(out);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the first result decides, so the outcome follows
            // whichever permission was first in the requested list. An empty result array, as on a
            // cancelled request, closes the app.
            case MULTIPLE_PERMISSIONS:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Below API 26 the notification-listener check runs here, because on 26+ it
                    // follows overlay access instead.
                    setUp();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        permissionNotProvideYet();
                    }
                } else {
                    finishAffinity();
                }
        }
    }

    public void onClickSetting(View view) {
        startActivity(new Intent(this, ScreenCall_SettingsActivity.class));
    }

    /**
     * API 22 and below grant permissions at install time, so setUp runs at once; above that it
     * runs here only when every permission is already granted, otherwise the request result calls
     * it.
     */
    private void goToMain() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setUp();
        } else {
            if (checkPermissions()) {
                setUp();
            }
        }
        isNeed = true;
    }

    /**
     * Records consent as done in the "consentpreff" file; apply writes in the background, and
     * isConsentDone reads the same key.
     */
    void setPref() {
        SharedPreferences preferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences preferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return preferences.getBoolean("isDone", false);
    }

    /**
     * getActiveNetworkInfo returns null with no active network, so both checks are needed before
     * reporting a connection.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    // For Unity Ads
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String s) {
            Log.i(TAG, "onUnityAdsReady");
        }

        @Override
        public void onUnityAdsStart(String s) {
            Log.i(TAG, "onUnityAdsStart");
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            Log.i(TAG, "onUnityAdsFinish");
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.i(TAG, "onUnityAdsError");
        }
    }

}

/*
 * Gives every test class the Robolectric runner with native graphics, a TelecomManager shadow that
 * counts endCall, and helpers for waiting, reading drawables and adding contacts. Some state is
 * static and lasts across tests in one process: the Glide singleton, the select activity's
 * selection, the consent flag, the provider rows and the ended-call count. resetProcessState
 * clears all of it after each test. Tests add rows with addContact, register TestProvider under an
 * authority, then drive activities and read the results through the shadows.
 */
package com.welraria.colorcallkj;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.widget.ImageView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.welraria.colorcallkj.screeenutils.Screen_LED_PREFRANCE;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the app's tests: test providers, a call-ending TelecomManager, waits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTestBase.CallEndingTelecomManager.class)
public abstract class AppTestBase {

    /**
     * Runs after each test. Without it a contact row, an ended-call count or a cached Glide
     * request from one test would leak into the next.
     */
    @After
    public void resetProcessState() {
        Glide.tearDown();
        ScreenCall_LED_SelectActivity.selected = null;
        ConsentSDK.userLocationWithinEea = false;
        TestProvider.rows.clear();
        CallEndingTelecomManager.endedCalls = 0;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a new wrapper on each call, but it opens the same named file, so values the app under
     * test wrote are visible here.
     */
    static Screen_LED_PREFRANCE pref() {
        return new Screen_LED_PREFRANCE(app());
    }

    /**
     * Runs every task queued on the paused main looper, such as posted clicks and delivered
     * broadcasts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id the drawable was created from, so a test can tell which image the
     * code set without comparing pixels.
     */
    static int createdFrom(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    static Class<?> nextActivity(Activity from) {
        return classOf(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A missing class fails the test as an assertion instead of a checked exception.
     */
    static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Glide loads on its own threads: waits for the image, then returns its centre pixel near the top. */
    static int loadedColour(ImageView image) throws InterruptedException {
        // Tries up to 300 rounds of 10 ms, about 3 seconds, and drains the main looper each round
        // so posted results reach the view. If no bitmap arrives in that time, the cast below
        // fails.
        for (int i = 0; i < 300 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            idle();
            Thread.sleep(10);
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Samples the horizontal centre at one sixth of the height, e.g. pixel (50, 16) of a
        // 100x100 bitmap, since integer 100/6 is 16. The mask drops alpha so the colour compares
        // as 0xRRGGBB.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 6) & 0xFFFFFF;
    }

    /** A contact as the contacts provider stores it. */
    static void addContact(String name, String number) {
        // Keeps the number as typed; TestProvider normalizes it only when matching a phone-lookup
        // URI.
        ContentValues row = new ContentValues();
        row.put(ContactsContract.PhoneLookup.DISPLAY_NAME, name);
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        TestProvider.rows.add(row);
    }

    /** TelecomManager whose endCall is counted. */
    @Implements(TelecomManager.class)
    public static class CallEndingTelecomManager extends ShadowTelecomManager {
        /**
         * Static so a test can read it without holding the shadow instance; it is reset after each
         * test.
         */
        static int endedCalls;

        @Implementation
        @Override
        public boolean endCall() {
            // Counts the call and reports success without touching any real call.
            endedCalls++;
            return true;
        }
    }

    /** Test provider for contacts and media: each row gives the columns asked for. */
    public static class TestProvider extends ContentProvider {
        /**
         * One list shared by every registered instance, whatever the authority.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns follow the caller's projection, and a column a row lacks comes back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                String number = row.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER);
                // For phone-lookup paths, only rows whose normalized number equals the last path
                // segment are returned. For example, "+1 555-0100" normalizes to "+15550100" and
                // matches /phone_lookup/+15550100. Any other path returns every row.
                if (uri.getPath().startsWith("/phone_lookup/") && !PhoneNumberUtils.normalizeNumber(number).equals(uri.getLastPathSegment())) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up; true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes do nothing here: nothing is inserted, deleted or updated, and rows come only from
         * addContact.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

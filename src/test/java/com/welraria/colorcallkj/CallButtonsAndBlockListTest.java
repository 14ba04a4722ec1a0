package com.welraria.colorcallkj;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welraria.colorcallkj.constant.ScreenCallLED_Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives two screens reached from the main screen. The first is the call-button picker, whose
 * choice must reach the stored settings and a new preview call screen. The second is the contact
 * list, where each tap toggles a block flag stored under the normalized number, which the
 * incoming-call path then honours. openFromMain clicks an icon and builds the started activity
 * from the same intent the click sent, so any extras the main screen adds reach the opened screen.
 */
public class CallButtonsAndBlockListTest extends AppTestBase {

    /** Taps a main screen icon and opens the screen that it started. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openFromMain(int icon) {
        ScreenCall_LED_MainActivity main = Robolectric.buildActivity(ScreenCall_LED_MainActivity.class).setup().get();
        main.findViewById(icon).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) classOf(intent.getComponent().getClassName()), intent).setup().get();
    }

    @Test
    public void pickingTheSecondPairStoresItAndThePreviewShowsIt() throws Exception {
        Activity picker = openFromMain(R.id.previewIcon);
        LinearLayout pairs = picker.findViewById(R.id.buttonsLayout);
        // Three button pairs are expected. The first image of the first row is pair one's answer
        // image, loaded through Glide.
        assertEquals(3, pairs.getChildCount());
        assertEquals(0x2E7D32, loadedColour((ImageView) ((LinearLayout) pairs.getChildAt(0)).getChildAt(0)));
        // Clicking the second row stores paths ending in "answer2" and "reject2" under the answer
        // and reject keys, then shows the toast.
        pairs.getChildAt(1).performClick();
        assertEquals(ScreenCallLED_Constant.buttonImagePath + "answer2", pref().get_STRING(ScreenCallLED_Constant.SelectedAnswerButtonKey, null));
        assertEquals(ScreenCallLED_Constant.buttonImagePath + "reject2", pref().get_STRING(ScreenCallLED_Constant.SelectedRejectButtonKey, null));
        assertEquals("Applied...", ShadowToast.getTextOfLatestToast());

        // A new preview screen reads the stored pair, so its buttons must show the second pair's
        // colours.
        COLORCALL_LED_CallActivity preview = Robolectric.buildActivity(COLORCALL_LED_CallActivity.class).setup().get();
        assertEquals(0x00C853, loadedColour((ImageView) preview.findViewById(R.id.answerButton)));
        assertEquals(0xD50000, loadedColour((ImageView) preview.findViewById(R.id.rejectButton)));
    }

    @Test
    public void blockingAContactRejectsItsCalls() {
        // Registers TestProvider under the real contacts authority, so the app's contact queries
        // are answered from the rows added below.
        Robolectric.setupContentProvider(TestProvider.class, ContactsContract.AUTHORITY);
        addContact("Alice", "+1 555-0100");
        Activity contacts = openFromMain(R.id.blockIcon);
        ListView list = contacts.findViewById(R.id.contactList);
        // A Robolectric ListView has no child rows until it is populated.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("Alice", ((TextView) row.findViewById(R.id.contactName)).getText().toString());
        // The row shows the number in normalized form, not as it was stored.
        assertEquals("+15550100", ((TextView) row.findViewById(R.id.contactNumber)).getText().toString());
        assertEquals(R.drawable.toggle_off, createdFrom((ImageView) row.findViewById(R.id.blockToggle)));

        // The first tap stores BLOCK under the normalized number. Populating again rebuilds the
        // rows, so the toggle image reflects the new state.
        shadowOf(list).performItemClick(0);
        assertEquals(ScreenCallLED_Constant.BLOCK, pref().get_STRING("+15550100", null));
        shadowOf(list).populateItems();
        assertEquals(R.drawable.toggle_on, createdFrom((ImageView) list.getChildAt(0).findViewById(R.id.blockToggle)));
        // The second tap stores UNBLOCK and the third blocks again, so the ring below meets a
        // blocked number.
        shadowOf(list).performItemClick(0);
        assertEquals(ScreenCallLED_Constant.UNBLOCK, pref().get_STRING("+15550100", null));
        shadowOf(list).performItemClick(0);

        // A blocked caller must be ended once and get no call screen.
        IncomingCallTest.ring("+15550100");
        assertEquals(1, CallEndingTelecomManager.endedCalls);
        assertTrue(IncomingCallTest.overlays().isEmpty());
    }

    @Test
    public void withoutContactsTheListIsEmpty() {
        Activity contacts = openFromMain(R.id.blockIcon);
        // With no provider registered in this test, the adapter has no rows.
        assertEquals(0, ((ListView) contacts.findViewById(R.id.contactList)).getAdapter().getCount());
    }
}

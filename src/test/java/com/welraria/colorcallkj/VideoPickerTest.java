/*
 * Drives the video picker and the preview activity under Robolectric, using helpers from
 * AppTestBase. The choice travels from picker to preview through the static
 * ScreenCall_LED_SelectActivity.selected. The grid test and the gallery test read that field after
 * a pick. The preview test sets it before building the preview, which reads it during setup. A
 * gallery URI becomes a file path through TestProvider's rows, and a URI with no path leads to a
 * toast and no preview.
 */
package com.welraria.colorcallkj;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.welraria.colorcallkj.constant.ScreenCallLED_Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

public class VideoPickerTest extends AppTestBase {

    private ScreenCall_LED_SelectActivity picker() {
        // setup() runs create, start and resume, and idle() then runs posted work, so the grid is
        // filled before any assertion.
        ScreenCall_LED_SelectActivity picker = Robolectric.buildActivity(ScreenCall_LED_SelectActivity.class).setup().get();
        idle();
        return picker;
    }

    @Test
    public void theGridHoldsTheBundledVideosAndATapPreviewsOne() {
        ScreenCall_LED_SelectActivity picker = picker();
        GridView grid = picker.findViewById(R.id.callScreenGrid);
        // There are 19 bundled videos, so position 18 is the last, the one whose resource URI is
        // R.raw.them6.
        assertEquals(19, grid.getAdapter().getCount());
        grid.performItemClick(null, 18, 18);
        assertEquals("android.resource://com.welraria.colorcallkj/" + R.raw.them6, ScreenCall_LED_SelectActivity.selected);
        assertEquals(COLORCALL_LED_CallActivity.class, nextActivity(picker));
        picker.findViewById(R.id.backIcon).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aGalleryVideoWithAPathIsPreviewedAndOneWithoutIsRefused() {
        Robolectric.setupContentProvider(TestProvider.class, "media");
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(MediaStore.MediaColumns.DATA, "/sdcard/Movies/mine.mp4");
        TestProvider.rows.add(row);
        ScreenCall_LED_SelectActivity picker = picker();
        picker.findViewById(R.id.Choose).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());

        // receiveResult hands the result to the activity's onActivityResult as if the gallery had
        // returned this URI. media/7 resolves to the single row's path.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        assertEquals("/sdcard/Movies/mine.mp4", ScreenCall_LED_SelectActivity.selected);
        assertEquals(COLORCALL_LED_CallActivity.class, nextActivity(picker));
        // Clearing leaves the assertNull below to see only activities started after this point.
        shadowOf(picker).clearNextStartedActivities();

        // No provider is registered for this authority, so no path can be found. The picker clears
        // selected, shows a toast and starts nothing.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/3")));
        assertNull(ScreenCall_LED_SelectActivity.selected);
        assertEquals("Video Not Supported !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // The provider knows no such video: an empty answer.
        TestProvider.rows.clear();
        // Without the reset, the assertion below could pass on the toast left over from the
        // previous case.
        ShadowToast.reset();
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/8")));
        assertEquals("Video Not Supported !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePreviewPlaysTheVideoWithTheButtonsAndApplyStoresIt() throws Exception {
        // This must be set before the preview is built, because setup reads it to choose the
        // video.
        ScreenCall_LED_SelectActivity.selected = "android.resource://com.welraria.colorcallkj/" + R.raw.v05;
        COLORCALL_LED_CallActivity preview = Robolectric.buildActivity(COLORCALL_LED_CallActivity.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) preview.findViewById(R.id.callVideo));
        assertEquals(ScreenCall_LED_SelectActivity.selected, video.getVideoURIString());
        // START means start() was called on the VideoView.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        MediaPlayer player = mock(MediaPlayer.class);
        // The prepared callback is fired by hand with a mock player to check that playback loops
        // and is muted.
        video.getOnPreparedListener().onPrepared(player);
        verify(player).setLooping(true);
        verify(player).setVolume(0, 0);
        // Sized on the 1080x1920 reference: 225 of 1080 across.
        assertEquals(preview.getResources().getDisplayMetrics().widthPixels * 225 / 1080,
                preview.findViewById(R.id.answerButton).getLayoutParams().width);
        assertEquals(0x2E7D32, loadedColour((ImageView) preview.findViewById(R.id.answerButton)));
        assertEquals(0xC62828, loadedColour((ImageView) preview.findViewById(R.id.rejectButton)));

        preview.findViewById(R.id.applybtn).performClick();
        // The null default makes a missing key fail this equality.
        assertEquals(ScreenCall_LED_SelectActivity.selected, pref().get_STRING(ScreenCallLED_Constant.selecteVideoKey, null));
        assertEquals("Applied...", ShadowToast.getTextOfLatestToast());
        // The shown interstitial was dismissed and App has a fresh one loaded.
        assertTrue(App.getInterstitialAd().isAdLoaded());

        preview.findViewById(R.id.answerButton).performClick();
        // Tapping answer finishes the preview.
        assertTrue(preview.isFinishing());
    }
}

package com.mivorio.dev694783.app934406;

import static com.mivorio.dev694783.app934406.GalleryStart.launch;
import static com.mivorio.dev694783.app934406.GalleryStart.shownPage;
import static com.mivorio.dev694783.app934406.GalleryStart.waitForPhoto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    static String text(PhotoViewerFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    static boolean captionShown(PhotoViewerFragment page) {
        return page.getView().findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    static byte[] asset(Gallery195132_Content activity, String name) throws Exception {
        try (InputStream in = activity.getAssets().open("Gallery195132/gallery_934406_694783_195132/" + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void opensAtTheFirstPhotoWithItsTitleAndCaption() throws Exception {
        Gallery195132_Content activity = launch(null);
        assertEquals("Photo Gallery", activity.getActionBar().getTitle());
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("Red", text(shownPage(activity), R.id.title));
        assertEquals("A plain red photo.", text(shownPage(activity), R.id.caption));
        assertTrue(captionShown(shownPage(activity)));
    }

    @Test
    public void glideConfigurationDecodesPhotosAsArgb8888() throws Exception {
        Bitmap photo = waitForPhoto(launch(null));
        assertEquals(Bitmap.Config.ARGB_8888, photo.getConfig());
    }

    @Test
    public void opensAtIndexPosition() {
        Gallery195132_Content activity = launch(2);
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals("Blue", text(shownPage(activity), R.id.title));
    }

    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], i == 0 ? fromX : toX, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragOfMoreThanAQuarterMovesOnePage() {
        Gallery195132_Content activity = launch(null);
        int width = activity.viewPager.getWidth();
        assertTrue(width > 0);
        drag(activity.viewPager, width * 0.8f, width * 0.7f);
        assertEquals(0, activity.viewPager.getCurrentItem());
        drag(activity.viewPager, width * 0.8f, width * 0.3f);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertNull(activity.viewPager.d);
        assertEquals("Green", text(shownPage(activity), R.id.title));
        drag(activity.viewPager, width * 0.2f, width * 0.8f);
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void detailStyleIsPinnedAndUpIsHiddenWithoutAParent() {
        Gallery195132_Content activity = launch(null);
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getDetailOverridesResId());
        TypedArray overlay = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowActionBarOverlay});
        assertFalse(overlay.getBoolean(0, true));
        assertEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void captionsToggleReachesLivePagesAndLaterOnes() {
        Gallery195132_Content activity = launch(null);
        PhotoViewerFragment neighbour = (PhotoViewerFragment) activity.pagerAdapter.fragmentRefs.get(1).get();
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertFalse(captionShown(shownPage(activity)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionShown(neighbour));
        activity.viewPager.a(2, false);
        assertFalse(captionShown(shownPage(activity)));
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(captionShown(shownPage(activity)));
    }

    @Test
    public void captionStateSurvivesRecreation() {
        ActivityController<Gallery195132_Content> controller = Robolectric.buildActivity(Gallery195132_Content.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionShown(shownPage(controller.get())));
        assertEquals(2, controller.get().viewPager.getChildCount());
    }

    static void assertSharesShownPhoto(Gallery195132_Content activity) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev694783.app934406.provider", uri.getAuthority());
        File copy = new File(activity.getFilesDir(), uri.getLastPathSegment());
        assertTrue(copy.getName().matches("\\d+\\.jpg"));
        assertArrayEquals(asset(activity, "photo_green.jpg"), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void shareCopiesTheShownPhotoAndOffersItThroughTheProvider() throws Exception {
        Gallery195132_Content activity = launch(1);
        shadowOf(activity).clickMenuItem(R.id.share);
        assertSharesShownPhoto(activity);
    }
}

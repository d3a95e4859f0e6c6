/*
 * Robolectric tests of Gallery195132_Content as a user drives it. They cover the start page and
 * texts, paging by drag, the detail style and Up, and the captions toggle across pages and
 * recreation. They also cover sharing and setting the wallpaper, including the storage permission
 * flow. Every test launches a fresh activity through the GalleryStart helpers; pages 0, 1 and 2
 * hold the Red, Green and Blue photos.
 */
package com.mivorio.dev694783.app934406;

import static com.mivorio.dev694783.app934406.GalleryStart.launch;
import static com.mivorio.dev694783.app934406.GalleryStart.shownPage;
import static com.mivorio.dev694783.app934406.GalleryStart.waitForPhoto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** FileProvider keeps each authority's root for the process; Robolectric gives each test new folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reflection on the private sCache field. If that field is renamed, getDeclaredField
        // throws and every test in the class fails here.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Needs the page's view to exist. A page whose view is gone makes getView() null.
     */
    static String text(PhotoViewerFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    static boolean captionShown(PhotoViewerFragment page) {
        return page.getView().findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    static byte[] asset(Gallery195132_Content activity, String name) throws Exception {
        // Reads a gallery asset's raw bytes, so copies made by share and wallpaper can be compared
        // byte for byte.
        try (InputStream in = activity.getAssets().open("Gallery195132/gallery_934406_694783_195132/" + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void opensAtTheFirstPhotoWithItsTitleAndCaption() throws Exception {
        Gallery195132_Content activity = launch(null);
        assertEquals("Photo Gallery", activity.getActionBar().getTitle());
        // With no index_position, the gallery opens at page 0, whose caption panel starts visible.
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("Red", text(shownPage(activity), R.id.title));
        assertEquals("A plain red photo.", text(shownPage(activity), R.id.caption));
        assertTrue(captionShown(shownPage(activity)));
    }

    @Test
    public void glideConfigurationDecodesPhotosAsArgb8888() throws Exception {
        // waitForPhoto returns null on timeout, so a photo that never loads fails here with a
        // NullPointerException rather than an assertion.
        Bitmap photo = waitForPhoto(launch(null));
        assertEquals(Bitmap.Config.ARGB_8888, photo.getConfig());
    }

    @Test
    public void opensAtIndexPosition() {
        Gallery195132_Content activity = launch(2);
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals("Blue", text(shownPage(activity), R.id.title));
    }

    /**
     * Sends down, move and up with one shared timestamp at y = 100. Only the down uses fromX; the
     * move and the up both sit at toX.
     */
    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], i == 0 ? fromX : toX, 100, 0));
        // Idling the main looper lets the pager settle before its position is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragOfMoreThanAQuarterMovesOnePage() {
        Gallery195132_Content activity = launch(null);
        int width = activity.viewPager.getWidth();
        assertTrue(width > 0);
        // On a 1000-pixel pager, 800 to 700 is 100 px, a tenth of the width, so it stays at 0. 800
        // to 300 is 500 px, half the width, so it moves to 1.
        drag(activity.viewPager, width * 0.8f, width * 0.7f);
        assertEquals(0, activity.viewPager.getCurrentItem());
        drag(activity.viewPager, width * 0.8f, width * 0.3f);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertNull(activity.viewPager.d);
        assertEquals("Green", text(shownPage(activity), R.id.title));
        // A rightward drag of 60% of the width goes back one page.
        drag(activity.viewPager, width * 0.2f, width * 0.8f);
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void detailStyleIsPinnedAndUpIsHiddenWithoutAParent() {
        Gallery195132_Content activity = launch(null);
        // The gallery overrides the base choice with the pinned, no-image detail style. With it
        // the theme reports no action-bar overlay.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getDetailOverridesResId());
        TypedArray overlay = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowActionBarOverlay});
        assertFalse(overlay.getBoolean(0, true));
        // DISPLAY_HOME_AS_UP must be clear, since onCreate passes false to
        // setDisplayHomeAsUpEnabled when no parent is reachable.
        assertEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void captionsToggleReachesLivePagesAndLaterOnes() {
        Gallery195132_Content activity = launch(null);
        // Captured before the toggle, while page 1 lives next to page 0 with its view already
        // built.
        PhotoViewerFragment neighbour = (PhotoViewerFragment) activity.pagerAdapter.fragmentRefs.get(1).get();
        shadowOf(activity).clickMenuItem(R.id.captions);
        // The shown page hides at once. The neighbour's change lands only after the looper is
        // idled below.
        assertFalse(captionShown(shownPage(activity)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionShown(neighbour));
        activity.viewPager.a(2, false);
        // Page 2, built after the toggle, reads the hidden state from its arguments.
        assertFalse(captionShown(shownPage(activity)));
        // A second toggle turns captions back on for the shown page.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(captionShown(shownPage(activity)));
    }

    @Test
    public void captionStateSurvivesRecreation() {
        // Opened with no extra, as launch(null) does. The controller is kept so the activity can
        // be recreated.
        ActivityController<Gallery195132_Content> controller = Robolectric.buildActivity(Gallery195132_Content.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // recreate saves state and builds a new instance, and controller.get() returns that new
        // one from here on.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionShown(shownPage(controller.get())));
        // Two children after recreation: the shown page 0 and its neighbour, page 1.
        assertEquals(2, controller.get().viewPager.getChildCount());
        controller.get().viewPager.a(2, false);
        // A page built after recreation also starts hidden.
        assertFalse(captionShown(shownPage(controller.get())));
    }

    static void assertSharesShownPhoto(Gallery195132_Content activity) throws Exception {
        // The newest started activity. Share wraps its send intent in a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The receiving app can read the content URI only because of this grant flag on the inner
        // intent.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev694783.app934406.provider", uri.getAuthority());
        // The URI's last segment is the copy's name in the files folder, and it must be digits
        // followed by .jpg.
        File copy = new File(activity.getFilesDir(), uri.getLastPathSegment());
        assertTrue(copy.getName().matches("\\d+\\.jpg"));
        // Page 1 is Green, so the copy must match the green asset exactly.
        assertArrayEquals(asset(activity, "photo_green.jpg"), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void shareCopiesTheShownPhotoAndOffersItThroughTheProvider() throws Exception {
        Gallery195132_Content activity = launch(1);
        shadowOf(activity).clickMenuItem(R.id.share);
        assertSharesShownPhoto(activity);
        // A failed copy starts nothing: the files folder is made a plain file.
        File files = activity.getFilesDir();
        // Emptying the folder, deleting it and creating a file under its name makes any write into
        // it fail.
        for (File f : files.listFiles())
            f.delete();
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        // No chooser after a failed copy: share starts nothing rather than offering a missing
        // file.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longPressOpensTheContextMenuWhoseShareItemShares() throws Exception {
        Gallery195132_Content activity = launch(1);
        // Works because PhotoViewerFragment registered the photo for the context menu. Robolectric
        // shows that menu as an alert dialog.
        shownPage(activity).getView().findViewById(R.id.photo).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        assertEquals(2, items.getCount());
        // Item 0 is set as wallpaper and item 1 is share. The permission test below clicks item 0
        // by position.
        assertEquals("Set as wallpaper", items.getItem(0).toString());
        assertEquals("Share", items.getItem(1).toString());
        shadowOf(menu).clickOnItem(1);
        assertSharesShownPhoto(activity);
    }

    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static File wallpaperCopy(String name) {
        // Copies land under Pictures/Tiger Wallpapers in public external storage, so names here
        // must match the app's own.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tiger Wallpapers/" + name);
    }

    static Gallery195132_Content launchGranted(int index) {
        // Granted on the application before launch, so the activity holds the permission from the
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return launch(index);
    }

    @Test
    public void wallpaperWithPermissionCopiesThePhotoAndOffersItToSetAs() throws Exception {
        Gallery195132_Content activity = launchGranted(2);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // Page 2 is Blue, and with the name still free the copy is wallpaper.jpg.
        assertArrayEquals(asset(activity, "photo_blue.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
        // Index 0 assumes the media scan is the first broadcast the app sends in this test.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(wallpaperCopy("wallpaper.jpg").getPath(), scan.getData().getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The attach intent carries a MediaStore images row for the scanned copy, not a file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Both read and write grants must be present; other flags may be set too.
        assertEquals(grants, attach.getFlags() & grants);
    }

    @Test
    public void wallpaperCopyTakesTheFirstFreeNumberedName() throws Exception {
        // Taking wallpaper.jpg before launch forces the copy onto the next name.
        wallpaperCopy("").mkdirs();
        assertTrue(wallpaperCopy("wallpaper.jpg").createNewFile());
        Gallery195132_Content activity = launchGranted(0);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // With wallpaper.jpg taken, page 0's red photo goes to wallpaper1.jpg, the first free
        // number.
        assertArrayEquals(asset(activity, "photo_red.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutPermissionItIsRequestedWithCode2AndAGrantSetsTheWallpaper() {
        Gallery195132_Content activity = launch(0);
        shownPage(activity).getView().findViewById(R.id.photo).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the grant, choosing set as wallpaper from the context menu asks for storage
        // directly with request code 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.PermissionsRequest direct = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, direct.requestCode);
        assertArrayEquals(STORAGE, direct.requestedPermissions);

        // With a rationale due, the menu item shows the explanation dialog instead of asking, so
        // the last request stays the same object.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertSame(direct, shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
        // Accepting the rationale asks again with the same code, recorded as a new request.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNotSame(direct, shadowOf(activity).getLastRequestedPermission());

        // A grant for code 2 resumes the pending wallpaper action, which ends in the chooser.
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void deniedOrEmptyPermissionResultSetsNothing() {
        Gallery195132_Content activity = launch(0);
        // Neither a denial nor an empty result, which Android delivers when a request is
        // interrupted, may copy or start anything.
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());
    }

    @Test
    public void unhandledChooserSetsTheWallpaperDirectlyAndToastsOnlyForIt() {
        Gallery195132_Content activity = launchGranted(0);
        // A wallpaper change the app did not make brings no toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // With checkActivities on, startActivity throws for intents nothing handles, so the
        // chooser fails and the direct path runs.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // A system wallpaper bitmap shows WallpaperManager was called directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // After the app's own set, the same broadcast now brings the success toast.
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}

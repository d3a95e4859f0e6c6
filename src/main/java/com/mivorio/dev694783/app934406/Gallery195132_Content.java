/*
 * Shows a swipeable pager of the photo assets listed in a string-array resource, with menu actions
 * to toggle captions, share a photo and set it as wallpaper. The adapter builds one
 * PhotoViewerFragment per array entry and keeps weak references to them by position; the caption
 * toggle walks these to update every live page, and the pager callbacks refresh captions on the
 * pages in view. Sharing copies the asset into the app's files directory and hands a provider Uri
 * to a chooser. Wallpaper requests go through the storage-permission check, then either copy the
 * photo to public Pictures storage and offer an attach-data chooser, or stream the asset straight
 * to WallpaperManager. A receiver registered in onCreate and removed in onDestroy toasts success
 * while wallpaperPending is set.
 */
package com.mivorio.dev694783.app934406;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery195132_Content extends MivorioActivity implements ViewPager.e {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    int selectedIndex = -1;
    /**
     * When true, onCreate moves the pager to the page given by the "index_position" intent extra.
     */
    private boolean handleIndexExtra = true;
    /**
     * Fixed when the activity is constructed; it gates the wallpaper menu entries and each
     * wallpaper code path.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Set just before a direct WallpaperManager write, and cleared on an IO failure or when the
     * change broadcast arrives, so only wallpaper changes started here are toasted.
     */
    private boolean wallpaperPending = false;

    /**
     * Set to 2 by ensureStoragePermission, and onRequestPermissionsResult matches the literal 2,
     * so both values must stay equal.
     */
    private int permissionRequestCode;
    /**
     * Caption visibility shared by all pages: it starts from captionsEnabled, is saved under
     * "CaptionState" and is flipped by the captions menu item.
     */
    private boolean captionState = captionsEnabled;
    private PhotoLoader photoLoader = null;

    /**
     * Static, so all instances of this activity share one checker.
     */
    private static MivorioActivity.ParentReachabilityChecker parentReachabilityChecker = new MivorioActivity.ParentReachabilityChecker();

    public Gallery195132_Content() {
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery195132_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        // The unpinned detail styles are swapped for their pinned counterparts, and any other
        // style passes through unchanged.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            resId = R.style.DetailOverrides_PinnedNoImage;
        return resId;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentReachabilityChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery195132_activity_title);
        // Saved state wins: a bundle without the key shows captions, and no bundle falls back to
        // captionsEnabled.
        captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        // photoLoader is set before the adapter is attached, because getItem passes it to each new
        // fragment.
        photoLoader = PhotoLoader.from(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the current density, for example 32px at density 2.0, and
        // uses it as the gap between pages.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
        viewPager.setPageMargin(margin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        if (handleIndexExtra) {
            Bundle extras = getIntent().getExtras();
            // This local shadows the field. It is -1 when there is no extras bundle or no index,
            // and then the pager keeps its default page.
            int selectedIndex = extras != null ? extras.getInt("index_position", -1) : -1;
            if (selectedIndex != -1)
                viewPager.a(selectedIndex,false);
        }
        AdManager.loadAdInto(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the caption toggle before the base class restores the rest of the state; a
        // missing key means captions are shown.
        if (savedInstanceState != null)
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved so that a recreated activity keeps the caption toggle the user chose.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the receiver would outlive
        // the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids carry the action, 1 for wallpaper and 3 for share, and onContextItemSelected
        // switches on them; group 2 is consumed without doing anything.
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = viewPager.getCurrentItem();
        if (index == -1)
            return super.onContextItemSelected(item);
        switch (item.getGroupId()) {
            case 1:
                // The wallpaper is set only once the storage permission is granted, either at once
                // or later from onRequestPermissionsResult.
                if (wallpaperEnabled)
                    ensureStoragePermission();
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    Intent intent = createShareChooser(index);
                    if (intent != null)
                        startActivity(intent);
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if (shareEnabled) {
            // Added in code rather than in the menu resource, and always shown as a toolbar action
            // with the share icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.captions:
                // The current page is updated with immediate set to true and the other live pages
                // with false. Pages not yet created pick up captionState in getItem.
                captionState = !captionState;
                int pos = viewPager.getCurrentItem();
                updateFragmentAt(pos, captionState, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // Positions whose fragment was destroyed or collected give null and are
                    // skipped.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != pos && photoFragment != null)
                        photoFragment.setCaptionsVisible(captionState, false);
                }
                return true;
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
                if (shareChooser != null)
                    startActivity(shareChooser);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2 is the code ensureStoragePermission requests with. An empty result array, as from a
        // cancelled request, or a denial leaves the wallpaper unset.
        if (requestCode == 2) {
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                setWallpaperAt(viewPager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdManager.loadAdInto(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void a(int position, float positionOffset) {
        // Applies the shared caption state to the page at position and to the one after it. An
        // index past the last page is ignored by updateFragmentAt.
        updateFragmentAt(position, captionState, false);
        updateFragmentAt(position + 1, captionState, false);
    }

    @Override
    public final void b(int position) {
        // Applies the shared caption state to the page at position.
        viewPager.d = null;
        updateFragmentAt(position, captionState, false);
    }

    @Override
    public final void a(int state) {
    }

    /**
     * Returns silently for positions outside 0..getCount()-1. instantiateItem returns the existing
     * fragment for the position or creates one, and it refreshes that position's entry in
     * fragmentRefs.
     */
    private void updateFragmentAt(int position, boolean captionsEnabled, boolean immediate) {
        if (position < 0 || position >= pagerAdapter.getCount())
            return;
        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
        if (fragment != null)
            fragment.setCaptionsVisible(captionsEnabled, immediate);
    }

    /**
     * Copies the asset into getFilesDir under a name made of the current time in milliseconds and
     * the asset's extension, then shares that copy through the package's ".provider" authority
     * with read access granted. Any exception during the copy or the Uri lookup yields null.
     */
    private Intent createShareIntent(int index) {
        if (!shareEnabled)
            return null;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        String assetName = getPhotoAssetPath(index);
        if (assetName != "") {
            // The extension keeps its leading dot; for example "a/b/cat.jpg" gives ".jpg".
            String ext = assetName.substring(assetName.lastIndexOf("."));
            String tmpName = System.currentTimeMillis() + ext;
            File file = new File(getFilesDir(), tmpName);
            try (InputStream assetInputStream = getAssets().open(assetName);
                 FileOutputStream outputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = assetInputStream.read(buffer, 0, buffer.length)) > 0) {
                    outputStream.write(buffer, 0, count);
                }
                outputStream.close();
                assetInputStream.close();
                final Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                return share;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using. It returns null when sharing is off
     * or the copy failed, and callers then launch nothing.
     */
    private Intent createShareChooser(int index) {
        if (!shareEnabled)
            return null;
        Intent share = createShareIntent(index);
        if (share != null)
            return Intent.createChooser(share, getString(R.string.share_using));
        return null;
    }

    private String getPhotoAssetPath(int index) {
        String path = "";
        // An out-of-range index or a blank entry leaves the path empty. The folder prefix must
        // match the one in PhotoPagerAdapter.getItem, so that sharing and wallpaper use the photo
        // the page shows.
        String[] photoNames = getResources().getStringArray(R.array.Gallery195132_photo_files);
        if (index >= 0 && index < photoNames.length && !"".equals(photoNames[index])) {
            path = "Gallery195132/gallery_934406_694783_195132/" + photoNames[index];
        }
        return path;
    }

    private void setWallpaperAt(int index) {
        if (!wallpaperEnabled)
            return;
        // From GINGERBREAD on this condition is always true, so the direct WallpaperManager branch
        // runs only on older releases without chooser support.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || SetWallpaperHelper.supportsChooser()) {
            launchSetAsWallpaper(index);
        } else {
            String assetName = getPhotoAssetPath(index);
            if (assetName != "") {
                try {
                    wallpaperPending = true;
                    try (InputStream is = getResources().getAssets().open(assetName)) {
                        WallpaperManager.getInstance(this).setStream(is);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private Uri copyPhotoToStorage(int index, boolean isWallpaper) {
        String assetName = getPhotoAssetPath(index);
        if (assetName == "")
            return null;

        // Parsing the asset path is used only to take its last segment as the file name.
        Uri uri = Uri.parse(assetName);
        if (uri == null)
            return null;

        File file = null;
        String fileName = uri.getLastPathSegment();
        String ext = fileName.substring(fileName.lastIndexOf("."));
        if (isWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                ext = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            } else {
                fileName = "wallpaper";
                ext = ".jpg";
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                ext = ".jpg";
            }
        }

        File dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Both branches resolve the same subfolder of the shared Pictures directory; mkdirs
            // creates it on first use.
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Tiger Wallpapers");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Tiger Wallpapers");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String path = dir.getAbsolutePath();
        if (path != null) {
            path = Gallery195132_Content.buildUniqueFilePath(path, fileName, ext);
        }

        if (path != null) {
            uri = Uri.parse(path);
            if (uri != null)
                file = new File(uri.getPath());
        } else {
            uri = null;
        }

        if (file != null) {
            try {
                copyAssetToFile(getResources().getAssets().openFd(assetName), file);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (IOException e) {
                // A failed copy is removed and reported, and no Uri is returned.
                e.printStackTrace();
                file.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return null;
            }
        }
        return uri;
    }

    private static String buildUniqueFilePath(String dirPath, String fileName, String ext) {
        String tmpfileName = fileName + ext;
        File file = new File(dirPath, tmpfileName);
        int pos = 0;
        while (file.exists()) {
            pos++;
            tmpfileName = fileName + pos + ext;
            file = new File(dirPath, tmpfileName);
        }
        return "file://" + dirPath + File.separator + tmpfileName;
    }

    /**
     * Finds the image's MediaStore row by its _data path and returns the content Uri for that
     * row's _id. If there is no row but the file exists, it inserts a row holding only the path
     * and returns the insert result; otherwise it returns null. The finally block closes the
     * cursor even when a row is found and returned early.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
        try {
            if ((cursor != null) && (cursor.moveToFirst())) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return null;
    }

    /**
     * The attach-data intent needs a content Uri, so the photo is copied out, resolved through
     * MediaStore, then offered to any app that accepts attached image data, with read and write
     * grants. Because of the early return, the wallpaperEnabled value passed as isWallpaper is
     * always true here, so the copy is named "wallpaper".
     */
    private void launchSetAsWallpaper(int index) {
        if (!wallpaperEnabled)
            return;
        String assetName = getPhotoAssetPath(index);
        if (assetName == "")
            return;
        Uri uri = copyPhotoToStorage(index, wallpaperEnabled);
        if (uri == null)
            return;
        File file = new File(uri.getPath());
        uri = getMediaStoreUri(this, file);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException activityNotFoundException) {
                // When no activity handles the chooser, SetWallpaperHelper's fallback is used if
                // it has one; otherwise the asset is streamed to WallpaperManager in the same way
                // as the older-release branch of setWallpaperAt.
                if (SetWallpaperHelper.hasFallback()) {
                    SetWallpaperHelper.launchFallback(this);
                } else {
                    // No activity handles the chooser: set the wallpaper directly
                    try {
                        if (assetName != "") {
                            try {
                                wallpaperPending = true;
                                try (InputStream is = getResources().getAssets().open(assetName)) {
                                    WallpaperManager.getInstance(this).setStream(is);
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException e) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException npe) {

                    }
                }
            }
        }
    }

    /**
     * Checks the storage write permission. If it is already granted, the wallpaper for the current
     * page is set at once. Otherwise the permission is requested, after a rationale dialog when
     * the system asks for one, and the answer arrives in onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        int permissionCheck = android.support.v4.content.a_2.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                showMessageDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission; any other button
                        // leaves the wallpaper unset.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery195132_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);

            }
        }
        else {
            setWallpaperAt(viewPager.getCurrentItem());
        }
    }

    private void showMessageDialog(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.c.a(this)
                .b(message)
                .a(listener)
                .b(listener)
                .a()
                .show();
    }

    /**
     * Streams the asset descriptor into the file in 8 KB buffered chunks until read returns -1. IO
     * errors are logged and rethrown, so callers such as copyPhotoToStorage can delete the partial
     * file. Both streams are closed in finally, and a failure while closing is logged and rethrown
     * too.
     */
    private static void copyAssetToFile(AssetFileDescriptor fromAsset, File toFile) throws IOException {
        InputStream fromStream = null;
        OutputStream toStream = null;
        try {
            byte[] buffer = new byte[8192];
            int r;
            fromStream = new BufferedInputStream(fromAsset.createInputStream());
            toStream = new BufferedOutputStream(new FileOutputStream(toFile));
            while ((r = fromStream.read(buffer)) != -1) {
                toStream.write(buffer, 0, r);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (fromStream != null)
                    fromStream.close();
                if (toStream != null)
                    toStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Toasts only while wallpaperPending is set and then clears it, so each wallpaper change
     * started here gives one toast.
     */
    private class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Pages come from the photo_files string array, and titles and captions are read at the same
     * index from parallel arrays. fragmentRefs maps each position to a weak reference to its live
     * fragment, so the activity can reach created pages without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                // Any older reference at this position is cleared before the new one replaces it.
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays but its reference is cleared, so lookups at this position give
            // null until the page is instantiated again.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public int getCount() {
            // The count is read from resources on each call, so it follows the same array that
            // getItem and getPhotoAssetPath index.
            String[] photos = Gallery195132_Content.this.getResources().getStringArray(R.array.Gallery195132_photo_files);
            return photos.length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources resources = Gallery195132_Content.this.getResources();
            if (resources != null) {
                String[] fileNames = resources.getStringArray(R.array.Gallery195132_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery195132_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery195132_photo_captions);
                // All three arrays are indexed by the same position, so the title and caption
                // arrays need at least as many entries as photo_files. New fragments start with
                // the current captionState.
                if (fileNames != null && titles != null && captions != null) {
                    String filePath = "Gallery195132/gallery_934406_694783_195132/" + fileNames[position];
                    String title = titles[position];
                    String caption = captions[position];
                    return PhotoViewerFragment.newInstance(filePath, title, caption, captionState, photoLoader);
                }
            }
            // Reached only when resources or one of the arrays is unavailable.
            return null;
        }

    }
}

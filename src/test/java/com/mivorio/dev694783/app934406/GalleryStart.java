/*
 * launch, shownPage and waitForPhoto are shared with the other tests. start chains them and then
 * prints the screen's state line by line.
 */
package com.mivorio.dev694783.app934406;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start. Robolectric is the app's host here: this launches the gallery as Android would, with
 * index_position taken from the system property of that name, and prints what the screen shows.
 * Run: mvn test -Dtest=GalleryStart [-Dindex_position=N]
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryStart {

    static Gallery195132_Content launch(Integer index) {
        // An explicit intent to the gallery. Without the extra, the gallery opens at page 0, as
        // GalleryTest checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery195132_Content.class);
        if (index != null)
            intent.putExtra("index_position", index);
        // setup drives the activity through create, start, resume and visible. Views are laid out,
        // and AdManager already records this screen.
        return Robolectric.buildActivity(Gallery195132_Content.class, intent).setup().get();
    }

    static PhotoViewerFragment shownPage(Gallery195132_Content activity) {
        // Looks up the fragment kept in the adapter's fragmentRefs for the pager's current
        // position.
        return (PhotoViewerFragment) activity.pagerAdapter.fragmentRefs.get(activity.viewPager.getCurrentItem()).get();
    }

    /** The bitmap of the shown page's photo, once Glide has set it; null if it never is. */
    static Bitmap waitForPhoto(Gallery195132_Content activity) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds. Glide decodes off the main thread and
        // sets the drawable only when the main looper runs.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = ((ImageView) shownPage(activity).getView().findViewById(R.id.photo)).getDrawable();
            // Only a GlideBitmapDrawable counts. Anything else means the photo is not set yet.
            if (drawable instanceof GlideBitmapDrawable)
                return ((GlideBitmapDrawable) drawable).getBitmap();
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void start() throws InterruptedException {
        String index = System.getProperty("index_position");
        // A non-numeric property makes Integer.valueOf throw NumberFormatException before anything
        // launches.
        Gallery195132_Content activity = launch(index == null ? null : Integer.valueOf(index));
        Bitmap photo = waitForPhoto(activity);
        PhotoViewerFragment page = shownPage(activity);
        System.out.println("action bar title: " + activity.getActionBar().getTitle());
        System.out.println("current page: " + activity.viewPager.getCurrentItem() + " of " + activity.pagerAdapter.getCount());
        System.out.println("title: " + ((TextView) page.getView().findViewById(R.id.title)).getText());
        System.out.println("caption: " + ((TextView) page.getView().findViewById(R.id.caption)).getText());
        // Prints false when the photo never arrived in time, and adds the config only when there
        // is a bitmap.
        System.out.println("photo set: " + (photo != null) + (photo != null ? ", bitmap config " + photo.getConfig() : ""));
        System.out.println("ad layout children: " + activity.<android.view.ViewGroup>findViewById(R.id.contentAdLayout).getChildCount());
    }
}

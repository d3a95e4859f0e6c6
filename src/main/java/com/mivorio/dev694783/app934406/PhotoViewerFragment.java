/*
 * Builds one gallery page from its arguments bundle. The photo is loaded through a PhotoLoader,
 * the title and caption go into text views, and the caption panel follows a boolean. The bundle is
 * the source of truth: setCaptionsVisible writes into it, so a view built later, even after
 * recreation, shows the latest state.
 */
package com.mivorio.dev694783.app934406;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the gallery: the photo, its title and, in a caption panel, its caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Keys into the arguments bundle, which the framework restores on recreation, so these carry
     * the page's state.
     */
    private static final String ARG_FILE_PATH = "filePath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Not part of the arguments, so it is lost when the system recreates the fragment.
     * onCreateView then makes one from the activity.
     */
    private PhotoLoader loader;

    public static PhotoViewerFragment newInstance(String filePath, String title, String caption, boolean captionsVisible, PhotoLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILE_PATH, filePath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Set on the instance because a bundle cannot hold it. The caller's loader is shared, not
        // copied.
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        // Read from the arguments, so a page created after a toggle starts in the toggled state.
        view.findViewById(R.id.caption_panel).setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        if (loader == null)
            loader = PhotoLoader.from(getActivity());
        loader.load(args.getString(ARG_FILE_PATH), photo);
        // Registered with the activity, so a long press on the photo opens the activity's context
        // menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /**
     * Remembers the state and, once the view exists, shows or hides the caption panel: at once when
     * immediate, otherwise posted to the view.
     */
    public void setCaptionsVisible(boolean visible, boolean immediate) {
        // Written before the view check, so the next onCreateView reads the new state even when no
        // view exists now.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        final View panel = getView() != null ? getView().findViewById(R.id.caption_panel) : null;
        // No view yet, or already gone: the bundle alone carries the change.
        if (panel == null)
            return;
        final int visibility = visible ? View.VISIBLE : View.GONE;
        if (immediate) {
            panel.setVisibility(visibility);
        } else {
            // Posting defers the change to the view's queue, so it lands only when the main looper
            // next runs, not during this call.
            panel.post(new Runnable() {
                @Override
                public void run() {
                    panel.setVisibility(visibility);
                }
            });
        }
    }
}

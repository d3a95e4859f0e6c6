/*
 * Builds a Glide request manager from a context through from(), then loads images from the app's
 * assets folder into image views.
 */
package com.mivorio.dev694783.app934406;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads the gallery's asset photos through Glide.
 */
public class PhotoLoader {
    private final RequestManager glide;

    private PhotoLoader(RequestManager glide) {
        this.glide = glide;
    }

    public static PhotoLoader from(Context context) {
        return new PhotoLoader(Glide.with(context));
    }

    public void load(String assetPath, ImageView view) {
        glide.load("file:///android_asset/" + assetPath).into(view);
    }
}

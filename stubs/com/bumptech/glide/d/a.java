/*
 * Stand-in for Glide's module type under the obfuscated name that the app implements. It is a real
 * GlideModule, so Glide's own manifest parsing finds it; a(f_2) fills the options that are then
 * copied into Glide's real builder.
 */
package com.bumptech.glide.d;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.f_2;
import com.bumptech.glide.module.GlideModule;

public interface a extends GlideModule {
    void a(f_2 builder);

    @Override
    default void applyOptions(Context context, GlideBuilder builder) {
        f_2 options = new f_2();
        a(options);
        // Only the decode format is copied; no other GlideBuilder option is carried over.
        if (options.g != null)
            builder.setDecodeFormat(options.g);
    }

    @Override
    default void registerComponents(Context context, Glide glide) {
    }
}

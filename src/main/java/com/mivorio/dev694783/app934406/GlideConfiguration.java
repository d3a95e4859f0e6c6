/*
 * Sets the given Glide builder's decode format to PREFER_ARGB_8888.
 */
package com.mivorio.dev694783.app934406;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public final void a(f_2 builder) {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}

/*
 * Stand-in for Glide's builder under the obfuscated name that the app's module fills: only the
 * decode format, which the module type d.a copies into Glide's real GlideBuilder.
 */
package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

public class f_2 {
    public DecodeFormat g;
}

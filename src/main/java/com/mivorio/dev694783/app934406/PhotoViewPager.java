/*
 * Only forwards the two-argument constructor, which layout inflation needs to build the pager from
 * XML.
 */
package com.mivorio.dev694783.app934406;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The gallery's pager, named by the photo_main layout.
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

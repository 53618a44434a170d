package com.ralsavo.android.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image view of the later screens' layouts (coin, egg, share and item views). A plain
 * android.widget.ImageView, so both the later and the first version's casts hold.
 */
public class ImageView extends android.widget.ImageView {

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

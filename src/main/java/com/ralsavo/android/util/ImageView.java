package com.ralsavo.android.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image view of the room and store layouts (coin, egg, share and item views). A plain
 * android.widget.ImageView, so casts to either class hold.
 */
public class ImageView extends android.widget.ImageView {

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

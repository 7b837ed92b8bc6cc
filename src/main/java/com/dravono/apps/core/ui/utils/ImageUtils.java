package com.dravono.apps.core.ui.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public final class ImageUtils {

    /**
     * Bits 1 to 3 of mask set mean no placeholder, no error image and no circle crop were passed.
     */
    public static /* synthetic */ void loadImage(final ImageView imageView, final String url, Integer placeholderId, Integer errorId, Boolean circleCrop, final int mask, final Object marker) {
        if ((mask & 0x2) != 0x0) {
            placeholderId = null;
        }
        if ((mask & 0x4) != 0x0) {
            errorId = null;
        }
        if ((mask & 0x8) != 0x0) {
            circleCrop = false;
        }
        loadImage(imageView, url, placeholderId, errorId, circleCrop);
    }

    /**
     * A null url clears the image, or shows the placeholder when there is one.
     */
    public static final void loadImage(final ImageView imageView, final String url, final Integer placeholderId, final Integer errorId, final Boolean circleCrop) {
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url);
        if (placeholderId != null) {
            request = request.placeholder(placeholderId);
        }
        if (errorId != null) {
            request = request.error(errorId);
        }
        if (circleCrop) {
            request = request.circleCrop();
        }
        request.into(imageView);
    }
}

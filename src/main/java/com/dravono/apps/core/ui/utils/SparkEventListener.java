package com.dravono.apps.core.ui.utils;

import android.widget.ImageView;

/**
 * The spark button's event listener. onEvent is called on every toggle; onEventAnimationStart and
 * onEventAnimationEnd at the start and end of the animation that plays when the button turns on.
 */
public interface SparkEventListener {
    void onEvent(ImageView imageView, boolean present);

    void onEventAnimationEnd(ImageView imageView, boolean present);

    void onEventAnimationStart(ImageView imageView, boolean present);
}

/*
 * An image button that toggles a checked state on each click and tints its image by that state.
 * toggle flips the flag, retints, tells the listener, and runs a pulse only when the new state is
 * on. The pulse is an oval background in the active colour while the view scales from 60 % to full
 * size over 300 ms. The setters may run in any order, since each retints with the current values.
 */
package com.dravono.apps.core.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A checkable image button. A tap toggles it; turning on plays a pulse in the active colour.
 * The image is tinted with the active image tint when on and the inactive colour when off.
 */
public final class SparkButton extends ImageView {
    private final GradientDrawable pulse = new GradientDrawable();
    private boolean checked;
    private int activeColor;
    private int inactiveColor;
    private int activeImageTint;
    /**
     * Optional; every use checks it for null.
     */
    private SparkEventListener eventListener;

    public SparkButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        pulse.setShape(GradientDrawable.OVAL);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                toggle();
            }
        });
    }

    /**
     * Calling this directly never notifies the listener or animates; only a click does.
     */
    public void setChecked(final boolean checked) {
        this.checked = checked;
        updateTint();
    }

    public void setColors(final int activeColor, final int inactiveColor) {
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        updateTint();
    }

    public void setActiveImageTint(final int activeImageTint) {
        this.activeImageTint = activeImageTint;
        updateTint();
    }

    public void setEventListener(final SparkEventListener eventListener) {
        this.eventListener = eventListener;
    }

    private void toggle() {
        // setChecked runs first so that the listener sees the new state and the tint is already
        // updated.
        setChecked(!checked);
        if (eventListener != null) {
            eventListener.onEvent(this, checked);
        }
        if (checked) {
            playAnimation();
        }
    }

    private void updateTint() {
        // When checked, the tint is activeImageTint, not activeColor; activeColor only paints the
        // pulse.
        setImageTintList(ColorStateList.valueOf(checked ? activeImageTint : inactiveColor));
    }

    private void playAnimation() {
        pulse.setColor(activeColor);
        setBackground(pulse);
        setScaleX(0.6f);
        setScaleY(0.6f);
        animate().scaleX(1f).scaleY(1f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                if (eventListener != null) {
                    // Always reports true, because the animation runs only when turning on.
                    eventListener.onEventAnimationStart(SparkButton.this, true);
                }
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Removes the pulse so the oval shows only while the animation runs.
                setBackground(null);
                if (eventListener != null) {
                    eventListener.onEventAnimationEnd(SparkButton.this, true);
                }
            }
        });
    }
}

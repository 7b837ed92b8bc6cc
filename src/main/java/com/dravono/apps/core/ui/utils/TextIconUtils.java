package com.dravono.apps.core.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

public final class TextIconUtils {

    /**
     * Bit 3 of mask set means no size was passed, so the icon keeps its own size.
     */
    public static /* synthetic */ CharSequence withIcon(final String label, final Context context, final int iconId, final int color, Integer sizePx, final int mask, final Object marker) {
        if ((mask & 0x8) != 0x0) {
            sizePx = null;
        }
        return withIcon(label, context, iconId, color, sizePx);
    }

    /**
     * The icon, tinted with color, then a space and the label.
     */
    public static final CharSequence withIcon(final String label, final Context context, final int iconId, final int color, final Integer sizePx) {
        final Drawable icon = ContextCompat.getDrawable(context, iconId).mutate();
        icon.setTint(color);
        icon.setBounds(0, 0, sizePx != null ? sizePx : icon.getIntrinsicWidth(), sizePx != null ? sizePx : icon.getIntrinsicHeight());
        final SpannableStringBuilder text = new SpannableStringBuilder("  " + label);
        text.setSpan(new ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}

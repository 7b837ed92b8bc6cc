/*
 * Small static helpers over Android lookups: inflating a layout with the parent's context,
 * reaching a ViewHolder's context through its item view, wrapping one colour in a ColorStateList
 * and resolving a colour resource through ContextCompat. None of them keeps any state.
 */
package com.dravono.apps.core.ui.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class ViewUtils {

    /**
     * Bit 1 of mask set means no attachToRoot was passed, so the view is not attached.
     */
    public static /* synthetic */ View inflate(final ViewGroup parent, final int layoutId, boolean attachToRoot, final int mask, final Object marker) {
        if ((mask & 0x2) != 0x0) {
            attachToRoot = false;
        }
        return inflate(parent, layoutId, attachToRoot);
    }

    public static final View inflate(final ViewGroup parent, final int layoutId, final boolean attachToRoot) {
        // LayoutInflater takes the root's layout params from parent; when attachToRoot is true it
        // adds the new view to parent and returns parent, not the inflated view.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, attachToRoot);
    }

    public static final Context getContext(final RecyclerView.ViewHolder holder) {
        return holder.itemView.getContext();
    }

    public static final ColorStateList toColorStateList(final int color) {
        return ColorStateList.valueOf(color);
    }

    public static final int getColorCompat(final Context context, final int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}

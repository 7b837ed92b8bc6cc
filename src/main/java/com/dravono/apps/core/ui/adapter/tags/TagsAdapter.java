/*
 * Lists text tags as Material Chips, capping their count and optionally upper-casing them. Items
 * and colouring come from BaseAdapter, which binds each holder with the current colouring. The
 * holder sets the text and, when a colouring is present, tints the chip with the accent colour
 * over a faint background of the same colour. getItemCount trims the visible range, so items past
 * maxTags are never bound.
 */
package com.dravono.apps.core.ui.adapter.tags;

import android.content.res.ColorStateList;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;

import com.dravono.apps.core.ui.base.Coloring;
import com.dravono.apps.core.ui.base.recycler.BaseAdapter;
import com.dravono.apps.core.ui.base.recycler.BaseViewHolder;
import com.google.android.material.chip.Chip;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Shows each tag as a text chip in the colouring's accent. maxTags 0 shows every tag.
 */
public final class TagsAdapter extends BaseAdapter<TextTag> {
    private final int maxTags;
    private final boolean uppercase;

    public TagsAdapter(final int maxTags, final boolean uppercase) {
        this.maxTags = maxTags;
        this.uppercase = uppercase;
    }

    /**
     * Bit 0 of mask set means no maxTags was passed (0, every tag), bit 1 no uppercase (false).
     */
    public /* synthetic */ TagsAdapter(int maxTags, boolean uppercase, final int mask, final DefaultConstructorMarker marker) {
        // For example, mask 3 gives (0, false) whatever was passed, and mask 0 keeps both
        // arguments.
        this((mask & 0x1) != 0x0 ? 0 : maxTags, (mask & 0x2) != 0x0 ? false : uppercase);
    }

    @Override
    public BaseViewHolder<TextTag> onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new TagViewHolder(new Chip(parent.getContext()));
    }

    @Override
    public int getItemCount() {
        final int count = super.getItemCount();
        // With maxTags 3 and 5 items, 3 chips show; with maxTags 0 or below, all 5 show.
        return maxTags > 0 ? Math.min(count, maxTags) : count;
    }

    private final class TagViewHolder extends BaseViewHolder<TextTag> {
        private final Chip chip;

        TagViewHolder(final Chip chip) {
            super(chip);
            this.chip = chip;
        }

        @Override
        public void bind(final TextTag item, final Coloring coloring) {
            super.bind(item, coloring);
            // Upper-cases with the device's default locale, so the result follows that language's
            // case rules.
            chip.setText(uppercase ? item.getText().toUpperCase(Locale.getDefault()) : item.getText());
            // Without a colouring the chip keeps its default or previously set colours.
            if (coloring != null) {
                chip.setTextColor(coloring.getAccentColor());
                // Alpha 40 of 255, about 16 % opacity, keeps the background a light wash behind
                // the accent-coloured text.
                chip.setChipBackgroundColor(ColorStateList.valueOf(ColorUtils.setAlphaComponent(coloring.getAccentColor(), 40)));
            }
        }
    }
}

package com.dravono.apps.core.ui.base;

/**
 * The colouring a section is bound with: the accent colour and the title colour.
 */
public class Coloring {
    private final int accentColor;
    private final int titleColor;

    public Coloring(final int accentColor, final int titleColor) {
        this.accentColor = accentColor;
        this.titleColor = titleColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getTitleColor() {
        return titleColor;
    }
}

/*
 * One tag's text, serializable so tags can travel inside a ProgramSummaryItem.
 */
package com.dravono.apps.core.ui.adapter.tags;

import java.io.Serializable;

public final class TextTag implements Serializable {
    private final String text;

    public TextTag(final String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

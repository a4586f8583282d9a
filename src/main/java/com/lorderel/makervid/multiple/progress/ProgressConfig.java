package com.lorderel.makervid.multiple.progress;

import android.content.Context;

/**
 * What the wait dialog shows: its spinner colours (the first one tints the spinner), spinner
 * style and message.
 */
public class ProgressConfig {
    /**
     * This may stay null; the dialog then keeps the spinner's own tint from its layout.
     */
    private int[] colors;
    private ProgressStyle.ArcType arcType;
    private String message;

    /**
     * The context is taken for the callers' sake; this plain configuration needs nothing from it.
     */
    public ProgressConfig(Context context) {
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * Kept for the callers; COMPLETE_ARC is the only style and the plain spinner always draws it.
     */
    public void setArcType(ProgressStyle.ArcType arcType) {
        this.arcType = arcType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

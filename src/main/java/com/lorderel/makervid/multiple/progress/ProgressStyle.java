package com.lorderel.makervid.multiple.progress;

/**
 * Styles of the wait dialog's spinner.
 */
public class ProgressStyle {

    /**
     * There is one value only, so callers have a style to pass to ProgressConfig.setArcType.
     */
    public enum ArcType {
        /** a full, endlessly turning spinner */
        COMPLETE_ARC
    }
}

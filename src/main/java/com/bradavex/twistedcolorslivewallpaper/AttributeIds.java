package com.bradavex.twistedcolorslivewallpaper;

/**
 * Styleable attribute arrays used with obtainStyledAttributes.
 */
public final class AttributeIds 
{
    /**
     * This is a single entry, read at index 0 by IconPreferenceScreen.
     */
    public static final int[] iconAttrs = new int[] {
        2130771969
    };

    public static final int[] fallbackAttrs = new int[] {
        2130771968
    };
}

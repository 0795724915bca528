package com.dalbemex.serenityspa.utils;

/**
 * These are compile-time constants, so callers inline the values. Rebuild every user after
 * changing one.
 */
public class Constants {
    // --------------------------------------------------------------------------------------------------------------
    // Common constants to use in the application
    // --------------------------------------------------------------------------------------------------------------

    /*
     * Module constants hardcoded
     */
    public static final int AURUM_SUITE_ID = 6;
    public static final int THERMAL_OASIS_ID = 10;
}

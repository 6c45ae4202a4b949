/*
 * Constant relative paths to four .ttf font files under a fonts directory; the class holds nothing
 * else.
 */
package com.jalmeren.resources;

public class FontNames {

    //
    // Constants
    //
    public static final String CALIBRE_FONT_PATH = "fonts/Calibre-Medium.ttf";
    public static final String ROBOTO_FONT_PATH =  "fonts/Roboto-Regular.ttf";
    public static final String SW_SCRIPT_FONT_PATH = "fonts/SWScript-Regular.ttf";
    public static final String TIEMPOS_HEADLINE_FONT_PATH = "fonts/TiemposHeadline-Regular.ttf";
}

// Stand-in for MPAndroidChart 2.x ViewPortHandler (not served by any registry here): handed to value formatters; holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}

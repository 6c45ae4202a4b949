// Stand-in for MPAndroidChart 2.x Legend (not served by any registry here): only switched on or off; never drawn.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}

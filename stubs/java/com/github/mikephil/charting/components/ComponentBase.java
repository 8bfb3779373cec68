/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the names the app calls; it draws nothing: a chart part that can be switched off (description, legend); the switch is not kept.
 */
package com.github.mikephil.charting.components;

public class ComponentBase {

    public void setEnabled(boolean value) {
    }
}

/*
 * Only scales every view of the widget layout at rate 0.3; nothing is repositioned by hand.
 */
package com.elverio.metameteo.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_widget {

    public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height , float scale) {
		LayoutBuilder.setScaleRate(0.3);
    LayoutBuilder.scaleAll(views);

    }
}

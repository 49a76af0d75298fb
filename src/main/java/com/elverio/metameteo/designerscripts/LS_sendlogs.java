/*
 * Scales all views, then gives the send and cancel buttons each half the width minus 20*Scale,
 * with cancel on the left and send on the right.
 */
package com.elverio.metameteo.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_sendlogs {

    public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float Scale){
		LayoutBuilder.setScaleRate(0.300);
		anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
		// two buttons side by side, each centred in its half
		views.get("pcctrb_send").vw.setWidth((int)((width * 0.5)-( Scale*20.0)));
		views.get("pcctrb_cancel").vw.setWidth((int)((width * 0.5)-( Scale*20.0)));
		// For example, with width 400 and Scale 1 each button is 180 wide. Send's left is 300 - 90
		// = 210 and cancel's is 100 - 90 = 10.
		views.get("pcctrb_send").vw.setLeft((int)((width * 0.75)-(views.get("pcctrb_send").vw.getWidth()/2)));
		views.get("pcctrb_cancel").vw.setLeft((int)((width * 0.25)-(views.get("pcctrb_cancel").vw.getWidth()/2)));
		

}
}

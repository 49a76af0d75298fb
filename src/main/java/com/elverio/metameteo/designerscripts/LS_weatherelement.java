/*
 * Lays out a weather cell inside pnl_weatherelement after scaling. The panel's height is split
 * into quarters: a square weather label centred in the upper half, a full-width changes row along
 * the bottom, and max and min temperature labels side by side just above it. lbl_like is sized
 * here but not moved.
 */
package com.elverio.metameteo.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_weatherelement {

    public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height , float scale) {
		LayoutBuilder.setScaleRate(0.3);
    LayoutBuilder.scaleAll(views);
		// Quarter of the panel height, used as the row unit. For example, height 200 gives 50.
		String h = BA.NumberToString(views.get("pnl_weatherelement").vw.getHeight()/4.0);
		
		// The weather label takes two units and the other rows one each, so the rows fill the four
		// quarters.
		views.get("lbl_weather").vw.setHeight((int)(Double.parseDouble(h)*2));
		views.get("lbl_changes").vw.setHeight((int)(Double.parseDouble(h)));
		views.get("lbl_maxt").vw.setHeight((int)(Double.parseDouble(h)));
		views.get("lbl_mint").vw.setHeight((int)(Double.parseDouble(h)));
		views.get("lbl_like").vw.setHeight(views.get("lbl_weather").vw.getHeight());
		
		// The weather label is made square; with the example it is 100 by 100.
		views.get("lbl_weather").vw.setWidth(views.get("lbl_weather").vw.getHeight());
		views.get("lbl_changes").vw.setWidth(views.get("pnl_weatherelement").vw.getWidth());
		views.get("lbl_maxt").vw.setWidth((int)(views.get("pnl_weatherelement").vw.getWidth()/2.0));
		views.get("lbl_mint").vw.setWidth((int)(views.get("pnl_weatherelement").vw.getWidth()/2.0));
		views.get("lbl_like").vw.setWidth((int)(views.get("pnl_weatherelement").vw.getWidth()/2.0));
		
		// Centres horizontally. With width 300, the weather label's left is 150-50=100, changes is
		// 0 because it is full width, max is 225-75=150 and min is 75-75=0, which puts min on the
		// left half and max on the right.
		views.get("lbl_weather").vw.setLeft((int)(((double)views.get("pnl_weatherelement").vw.getWidth()/2)-views.get("lbl_weather").vw.getWidth()/2));
		views.get("lbl_changes").vw.setLeft((int)(((double)views.get("pnl_weatherelement").vw.getWidth()/2)-views.get("lbl_changes").vw.getWidth()/2));
		views.get("lbl_maxt").vw.setLeft((int)(((double)views.get("pnl_weatherelement").vw.getWidth()/4*3)-views.get("lbl_maxt").vw.getWidth()/2));
		views.get("lbl_mint").vw.setLeft((int)(((double)views.get("pnl_weatherelement").vw.getWidth()/4)-views.get("lbl_mint").vw.getWidth()/2));
		
		// Centres the weather label on the first quarter line: 50-50=0 in the example.
		views.get("lbl_weather").vw.setTop((int)(((double)views.get("pnl_weatherelement").vw.getHeight()/4)-views.get("lbl_weather").vw.getHeight()/2));
		// Puts the changes row flush with the bottom: 200-25-25=150.
		views.get("lbl_changes").vw.setTop((int)((views.get("pnl_weatherelement").vw.getHeight())-((double)(views.get("lbl_changes").vw.getHeight())/2)-views.get("lbl_changes").vw.getHeight()/2));
		// Puts the max and min labels one row above changes: 200-50-25-25=100. This needs the
		// changes height set first.
		views.get("lbl_maxt").vw.setTop((int)((views.get("pnl_weatherelement").vw.getHeight())-(views.get("lbl_changes").vw.getHeight())-((double)(views.get("lbl_maxt").vw.getHeight())/2)-views.get("lbl_maxt").vw.getHeight()/2));
		views.get("lbl_mint").vw.setTop((int)((views.get("pnl_weatherelement").vw.getHeight())-(views.get("lbl_changes").vw.getHeight())-((double)(views.get("lbl_mint").vw.getHeight())/2)-views.get("lbl_mint").vw.getHeight()/2));


    }
}

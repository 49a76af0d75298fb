/*
 * Scales all views, then splits pnl_background into four equal columns. The first column stacks
 * the day name, day number, today label and month; the other three hold full-height provider
 * panels. Column width, full height and half height are read once from pnl_background, which is
 * not resized. Every view is sized before it is positioned, because the top and left formulas read
 * the new sizes.
 */
package com.elverio.metameteo.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_scrollelement {

    public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float Scale){
		LayoutBuilder.setScaleRate(0.300);
		anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
		
		// four columns: date labels, then the three providers
		String temp1 = BA.NumberToString(views.get("pnl_background").vw.getWidth() / 4.0 );
		// temp1 is a quarter of the background width, temp2 its full height and temp3 half of
		// that. For example, a 400 by 120 background gives 100, 120 and 60.
		String temp2 = BA.NumberToString(views.get("pnl_background").vw.getHeight());
		String temp3 = BA.NumberToString(views.get("pnl_background").vw.getHeight()/2.0);
		views.get("lbl_dayname").vw.setWidth((int)Double.parseDouble(temp1));
		views.get("lbl_month").vw.setWidth((int)Double.parseDouble(temp1));
		views.get("lbl_daynumber").vw.setWidth((int)Double.parseDouble(temp1));
		views.get("lbl_today").vw.setWidth((int)Double.parseDouble(temp1));
		views.get("pnl_provider1").vw.setWidth((int)Double.parseDouble(temp1));
		views.get("pnl_provider2").vw.setWidth((int)Double.parseDouble(temp1));
		views.get("pnl_provider3").vw.setWidth((int)Double.parseDouble(temp1));
		// Day name and month each take a quarter of the height, while day number and today label
		// each take half. With a height of 120 that is 30 and 60.
		views.get("lbl_dayname").vw.setHeight((int)(Double.parseDouble(temp2) / 4));
		views.get("lbl_month").vw.setHeight((int)(Double.parseDouble(temp2) / 4));
		views.get("lbl_daynumber").vw.setHeight((int)(Double.parseDouble(temp2) / 4 * 2));
		views.get("lbl_today").vw.setHeight((int)(Double.parseDouble(temp2) / 4 * 2));
		views.get("pnl_provider1").vw.setHeight((int)Double.parseDouble(temp2));
		views.get("pnl_provider2").vw.setHeight((int)Double.parseDouble(temp2));
		views.get("pnl_provider3").vw.setHeight((int)Double.parseDouble(temp2));
		// Day number and today label share the same vertical centre, so they occupy the same spot
		// in the middle of the first column. With a height of 120, top = 60 - 30 = 30.
		views.get("lbl_daynumber").vw.setTop((int)(Double.parseDouble(temp3) - (views.get("lbl_daynumber").vw.getHeight()/ 2)));
		views.get("lbl_today").vw.setTop((int)(Double.parseDouble(temp3) - (views.get("lbl_today").vw.getHeight()/ 2)));
		// The top is half the label's height minus its integer half-height, which truncates to 0,
		// so the day name is pinned to the top edge.
		views.get("lbl_dayname").vw.setTop((int)(views.get("lbl_dayname").vw.getHeight()/2.0 - (views.get("lbl_dayname").vw.getHeight() / 2)));
		// The month's top is the background height minus its own height. For example, 120 - 15 -
		// 15 = 90 puts it flush with the bottom edge.
		views.get("lbl_month").vw.setTop((int)(views.get("pnl_background").vw.getHeight() - views.get("lbl_month").vw.getHeight()/2.0 - (views.get("lbl_month").vw.getHeight() / 2)));
		views.get("pnl_provider1").vw.setTop((int)(Double.parseDouble(temp3) - (views.get("pnl_provider1").vw.getHeight() / 2)));
		views.get("pnl_provider2").vw.setTop((int)(Double.parseDouble(temp3) - (views.get("pnl_provider2").vw.getHeight() / 2)));
		views.get("pnl_provider3").vw.setTop((int)(Double.parseDouble(temp3) - (views.get("pnl_provider3").vw.getHeight() / 2)));
		// All four labels are centred at half a column, which is 50 px for a 100 px column.
		views.get("lbl_daynumber").vw.setLeft((int)(Double.parseDouble(temp1)/2 - (views.get("lbl_daynumber").vw.getWidth() / 2)));
		views.get("lbl_today").vw.setLeft((int)(Double.parseDouble(temp1)/2 - (views.get("lbl_today").vw.getWidth() / 2)));
		views.get("lbl_dayname").vw.setLeft((int)(Double.parseDouble(temp1)/2 - (views.get("lbl_dayname").vw.getWidth() / 2)));
		views.get("lbl_month").vw.setLeft((int)(Double.parseDouble(temp1)/2 - (views.get("lbl_month").vw.getWidth() / 2)));
		// Provider panels are centred at 3, 5 and 7 half-columns. For a 100 px column those
		// centres are 150, 250 and 350, so the lefts are 100, 200 and 300 and each panel fills one
		// quarter.
		views.get("pnl_provider1").vw.setLeft((int)((Double.parseDouble(temp1)/2 * 3 ) - (views.get("pnl_provider1").vw.getWidth() / 2)));
		views.get("pnl_provider2").vw.setLeft((int)((Double.parseDouble(temp1)/2 * 5 ) - (views.get("pnl_provider2").vw.getWidth() / 2)));
		views.get("pnl_provider3").vw.setLeft((int)((Double.parseDouble(temp1)/2 * 7 ) - (views.get("pnl_provider3").vw.getWidth() / 2)));

		

}
}

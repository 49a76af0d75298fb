/*
 * Scales all views, then builds a header row of four equal square slots holding a logo and three
 * provider panels. It shrinks the header to fit those slots and stretches the list below it down
 * toward the bottom of panel2. The slot size is read from the header width before the header is
 * resized. Provider image views copy their panels' final sizes, so they are set last.
 */
package com.elverio.metameteo.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.LinkedHashMap;

public class LS_opening {

    public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float Scale){
		LayoutBuilder.setScaleRate(0.300);
		anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
		// the header is split into four square slots: logo and three providers
		String temp1 = BA.NumberToString(views.get("pnl_header").vw.getWidth() / 4.0 - 20.0*Scale);
		// The slot side comes from the header width. For example, a 400 px header with Scale 1
		// gives temp1 = 400/4 - 20 = 80, so every slot becomes 80 by 80.
		views.get("iv_logo").vw.setWidth((int)Double.parseDouble(temp1));
		views.get("pnl_provider1").vw.setWidth((int)Double.parseDouble(temp1));
		views.get("pnl_provider2").vw.setWidth((int)Double.parseDouble(temp1));
		views.get("pnl_provider3").vw.setWidth((int)Double.parseDouble(temp1));
		views.get("iv_logo").vw.setHeight((int)Double.parseDouble(temp1));
		views.get("pnl_provider1").vw.setHeight((int)Double.parseDouble(temp1));
		views.get("pnl_provider2").vw.setHeight((int)Double.parseDouble(temp1));
		views.get("pnl_provider3").vw.setHeight((int)Double.parseDouble(temp1));
		// Each slot is centred at half its side plus 10*Scale. With an 80 px slot and Scale 1, top
		// = 40 + 10 - 40 = 10, which leaves a 10*Scale margin above.
		views.get("iv_logo").vw.setTop((int)(( Double.parseDouble(temp1) / 2 + 10.0*Scale) - (views.get("iv_logo").vw.getHeight() / 2)));
		views.get("pnl_provider1").vw.setTop((int)(( Double.parseDouble(temp1) / 2 + 10.0*Scale) - (views.get("pnl_provider1").vw.getHeight() / 2)));
		views.get("pnl_provider2").vw.setTop((int)(( Double.parseDouble(temp1) / 2 + 10.0*Scale) - (views.get("pnl_provider2").vw.getHeight() / 2)));
		views.get("pnl_provider3").vw.setTop((int)(( Double.parseDouble(temp1) / 2 + 10.0*Scale) - (views.get("pnl_provider3").vw.getHeight() / 2)));
		// Slot centres sit at 1/8, 3/8, 5/8 and 7/8 of the header width. For a 400 px header the
		// logo's centre is 50 and its left is 50 - 40 = 10.
		views.get("iv_logo").vw.setLeft((int)((views.get("pnl_header").vw.getWidth() / 8.0 * 1 ) - (views.get("iv_logo").vw.getWidth() / 2)));
		views.get("pnl_provider1").vw.setLeft((int)((views.get("pnl_header").vw.getWidth() / 8.0 * 3 ) - (views.get("pnl_provider1").vw.getWidth() / 2)));
		views.get("pnl_provider2").vw.setLeft((int)((views.get("pnl_header").vw.getWidth() / 8.0 * 5 ) - (views.get("pnl_provider2").vw.getWidth() / 2)));
		views.get("pnl_provider3").vw.setLeft((int)((views.get("pnl_header").vw.getWidth() / 8.0 * 7 ) - (views.get("pnl_provider3").vw.getWidth() / 2)));
		// Header height becomes the slot height plus 20*Scale, which matches the 10*Scale margin
		// above the slots with the same margin below.
		views.get("pnl_header").vw.setHeight((int)(( views.get("pnl_provider1").vw.getHeight()) + 20.0 * Scale));
		views.get("clv_meteo").vw.setTop(views.get("pnl_header").vw.getTop() + (views.get("pnl_header").vw.getHeight()));
		// The list runs from the header's bottom edge to 5*Scale short of panel2's height. It
		// reads the header height just set, so it must come after the header resize.
		views.get("clv_meteo").vw.setHeight((int)((views.get("panel2").vw.getHeight() - 5.0*Scale) - (views.get("pnl_header").vw.getTop() + (views.get("pnl_header").vw.getHeight()))));
		views.get("iv_provider1").vw.setWidth(views.get("pnl_provider1").vw.getWidth());
		views.get("iv_provider1").vw.setHeight(views.get("pnl_provider1").vw.getHeight());
		views.get("iv_provider2").vw.setWidth(views.get("pnl_provider2").vw.getWidth());
		views.get("iv_provider2").vw.setHeight(views.get("pnl_provider2").vw.getHeight());
		views.get("iv_provider3").vw.setWidth(views.get("pnl_provider3").vw.getWidth());
		views.get("iv_provider3").vw.setHeight(views.get("pnl_provider3").vw.getHeight());
		

}
}

/*
 * Lays out a statistics screen: a header with a title column on the left and three square provider
 * panels, each covered by a stats panel holding an image, a like row and a rip row, then sizes
 * et_stats below the header. All views are scaled first. One size taken from the header width then
 * drives the provider panels. Each later step reads sizes or positions set by earlier ones, so the
 * order matters: provider panels, their stats rows, the title column, the header height, and last
 * et_stats.
 */
package com.elverio.metameteo.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_stats {

    public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height , float scale) {
		// Scaling runs before any manual placement, so every size read below is already scaled.
		LayoutBuilder.setScaleRate(0.3);
    LayoutBuilder.scaleAll(views);
		// Side of each square provider panel: a quarter of the header width minus 20*scale. For
		// example, width 1000 and scale 2 give 250-40=210. It goes through a string and is parsed
		// back on each use.
		String h = BA.NumberToString(views.get("pnl_header").vw.getWidth()/4.0-20.0*scale);
		
	views.get("pnl_provider1").vw.setWidth((int)(Double.parseDouble(h)));
	views.get("pnl_provider2").vw.setWidth((int)(Double.parseDouble(h)));
	views.get("pnl_provider3").vw.setWidth((int)(Double.parseDouble(h)));
	
	views.get("pnl_provider1").vw.setHeight((int)(Double.parseDouble(h)));
	views.get("pnl_provider2").vw.setHeight((int)(Double.parseDouble(h)));
	views.get("pnl_provider3").vw.setHeight((int)(Double.parseDouble(h)));
	
	
	// Height was just set to h, so this is h/2 + 10*scale - h/2, about 10*scale from the top
	// (105+20-105=20 in the example). getHeight()/2 is integer division.
	views.get("pnl_provider1").vw.setTop((int)((Double.parseDouble(h)/2+10.0*scale - views.get("pnl_provider1").vw.getHeight()/2)));
	views.get("pnl_provider2").vw.setTop((int)((Double.parseDouble(h)/2+10.0*scale - views.get("pnl_provider2").vw.getHeight()/2)));
	views.get("pnl_provider3").vw.setTop((int)((10.0*scale+Double.parseDouble(h)/2 - views.get("pnl_provider3").vw.getHeight()/2)));

	
	// Panel centres sit at 3/8, 5/8 and 7/8 of the header width, which leaves the first quarter
	// free for the title column. With width 1000 and side 210, the lefts are 375-105=270, 520 and
	// 770.
	views.get("pnl_provider1").vw.setLeft((int)(views.get("pnl_header").vw.getWidth()/8.0*3 - views.get("pnl_provider1").vw.getWidth()/2));
	views.get("pnl_provider2").vw.setLeft((int)(views.get("pnl_header").vw.getWidth()/8.0*5 - views.get("pnl_provider2").vw.getWidth()/2));
	views.get("pnl_provider3").vw.setLeft((int)(views.get("pnl_header").vw.getWidth()/8.0*7 - views.get("pnl_provider3").vw.getWidth()/2));
	
	// Each provider image takes its panel's exact size, so it must follow the panel sizing above.
	views.get("iv_statsprovider1").vw.setWidth(views.get("pnl_provider1").vw.getWidth());
	views.get("iv_statsprovider1").vw.setHeight(views.get("pnl_provider1").vw.getHeight());
	
	views.get("iv_statsprovider2").vw.setWidth(views.get("pnl_provider2").vw.getWidth());
	views.get("iv_statsprovider2").vw.setHeight(views.get("pnl_provider2").vw.getHeight());
	
	views.get("iv_statsprovider3").vw.setWidth(views.get("pnl_provider3").vw.getWidth());
	views.get("iv_statsprovider3").vw.setHeight(views.get("pnl_provider3").vw.getHeight());
	
	// The stats panel has the same left, top and width as its provider panel; the width expression
	// reduces to the provider width.
	views.get("pnl_providerstats1").vw.setLeft(views.get("pnl_provider1").vw.getLeft());
	views.get("pnl_providerstats1").vw.setWidth((views.get("pnl_provider1").vw.getLeft()+views.get("pnl_provider1").vw.getWidth()) - (views.get("pnl_provider1").vw.getLeft()));
	views.get("pnl_providerstats1").vw.setTop(views.get("pnl_provider1").vw.getTop());
	// Height stacks the image, like and rip rows and uses only their heights, so the labels need
	// not be positioned yet.
	views.get("pnl_providerstats1").vw.setHeight(views.get("iv_statsprovider1").vw.getHeight()+views.get("lbl_provider1like").vw.getHeight()+views.get("lbl_provider1rip").vw.getHeight());
	
	// The like row starts at the image's height, just under an image whose top is zero.
	views.get("lbl_provider1likeicon").vw.setTop(views.get("iv_statsprovider1").vw.getHeight());
	views.get("lbl_provider1like").vw.setTop(views.get("lbl_provider1likeicon").vw.getTop());
	// The like label starts where the icon ends and fills the rest of the stats panel width.
	views.get("lbl_provider1like").vw.setLeft(views.get("lbl_provider1likeicon").vw.getLeft()+views.get("lbl_provider1likeicon").vw.getWidth());
	views.get("lbl_provider1like").vw.setWidth(views.get("pnl_providerstats1").vw.getWidth()-views.get("lbl_provider1likeicon").vw.getWidth());
	
	// The rip row is stacked directly under the like icon row.
	views.get("iv_provider1ripicon").vw.setTop(views.get("lbl_provider1likeicon").vw.getTop()+views.get("lbl_provider1likeicon").vw.getHeight());
	
	views.get("lbl_provider1rip").vw.setTop(views.get("iv_provider1ripicon").vw.getTop());
	views.get("lbl_provider1rip").vw.setLeft(views.get("lbl_provider1like").vw.getLeft());
	views.get("lbl_provider1rip").vw.setWidth(views.get("lbl_provider1like").vw.getWidth());
	
	// Same steps as provider 1, applied to provider 2.
	views.get("pnl_providerstats2").vw.setLeft(views.get("pnl_provider2").vw.getLeft());
	views.get("pnl_providerstats2").vw.setWidth((views.get("pnl_provider2").vw.getLeft()+views.get("pnl_provider2").vw.getWidth()) - (views.get("pnl_provider2").vw.getLeft()));
	views.get("pnl_providerstats2").vw.setTop(views.get("pnl_provider2").vw.getTop());
	views.get("pnl_providerstats2").vw.setHeight(views.get("iv_statsprovider2").vw.getHeight()+views.get("lbl_provider2like").vw.getHeight()+views.get("lbl_provider2rip").vw.getHeight());
	
	views.get("lbl_provider2likeicon").vw.setTop(views.get("iv_statsprovider2").vw.getHeight());
	views.get("lbl_provider2like").vw.setTop(views.get("lbl_provider2likeicon").vw.getTop());
	views.get("lbl_provider2like").vw.setLeft(views.get("lbl_provider2likeicon").vw.getLeft()+views.get("lbl_provider2likeicon").vw.getWidth());
	views.get("lbl_provider2like").vw.setWidth(views.get("pnl_providerstats2").vw.getWidth()-views.get("lbl_provider2likeicon").vw.getWidth());
	
	views.get("iv_provider2ripicon").vw.setTop(views.get("lbl_provider2likeicon").vw.getTop()+views.get("lbl_provider2likeicon").vw.getHeight());
	
	views.get("lbl_provider2rip").vw.setTop(views.get("iv_provider2ripicon").vw.getTop());
	views.get("lbl_provider2rip").vw.setLeft(views.get("lbl_provider2like").vw.getLeft());
	views.get("lbl_provider2rip").vw.setWidth(views.get("lbl_provider2like").vw.getWidth());
	
	// Same steps again for provider 3.
	views.get("pnl_providerstats3").vw.setLeft(views.get("pnl_provider3").vw.getLeft());
	views.get("pnl_providerstats3").vw.setWidth((views.get("pnl_provider3").vw.getLeft()+views.get("pnl_provider3").vw.getWidth()) - (views.get("pnl_provider3").vw.getLeft()));
	views.get("pnl_providerstats3").vw.setTop(views.get("pnl_provider3").vw.getTop());
	views.get("pnl_providerstats3").vw.setHeight(views.get("iv_statsprovider3").vw.getHeight()+views.get("lbl_provider3like").vw.getHeight()+views.get("lbl_provider3rip").vw.getHeight());
	
	views.get("lbl_provider3likeicon").vw.setTop(views.get("iv_statsprovider3").vw.getHeight());
	views.get("lbl_provider3like").vw.setTop(views.get("lbl_provider3likeicon").vw.getTop());
	views.get("lbl_provider3like").vw.setLeft(views.get("lbl_provider3likeicon").vw.getLeft()+views.get("lbl_provider3likeicon").vw.getWidth());
	views.get("lbl_provider3like").vw.setWidth(views.get("pnl_providerstats3").vw.getWidth()-views.get("lbl_provider3likeicon").vw.getWidth());
	
	views.get("iv_provider3ripicon").vw.setTop(views.get("lbl_provider3likeicon").vw.getTop()+views.get("lbl_provider3likeicon").vw.getHeight());
	
	views.get("lbl_provider3rip").vw.setTop(views.get("iv_provider3ripicon").vw.getTop());
	views.get("lbl_provider3rip").vw.setLeft(views.get("lbl_provider3like").vw.getLeft());
	views.get("lbl_provider3rip").vw.setWidth(views.get("lbl_provider3like").vw.getWidth());
	
	// The title column matches stats panel 1 vertically and runs from x=0 to provider 1's left
	// (270 in the example).
	views.get("pnl_statstitle").vw.setTop(views.get("pnl_providerstats1").vw.getTop());
	views.get("pnl_statstitle").vw.setHeight(views.get("pnl_providerstats1").vw.getHeight());
	views.get("pnl_statstitle").vw.setLeft(0);
	views.get("pnl_statstitle").vw.setWidth((int)(views.get("pnl_providerstats1").vw.getLeft()-0));
	
	views.get("lbl_likedesc").vw.setLeft(0);
	views.get("lbl_likedesc").vw.setWidth((int)(views.get("pnl_statstitle").vw.getWidth()-0));
	// The description labels span the title column and copy the top and height of provider 1's
	// like and rip labels, so the row captions line up with the values.
	views.get("lbl_likedesc").vw.setTop(views.get("lbl_provider1like").vw.getTop());
	views.get("lbl_likedesc").vw.setHeight((views.get("lbl_provider1like").vw.getTop()+views.get("lbl_provider1like").vw.getHeight())-views.get("lbl_provider1like").vw.getTop());

	views.get("lbl_ripdesc").vw.setLeft(0);
	views.get("lbl_ripdesc").vw.setWidth((int)(views.get("pnl_statstitle").vw.getWidth()-0));
	views.get("lbl_ripdesc").vw.setTop(views.get("lbl_provider1rip").vw.getTop());
	views.get("lbl_ripdesc").vw.setHeight((views.get("lbl_provider1rip").vw.getTop()+views.get("lbl_provider1rip").vw.getHeight())-views.get("lbl_provider1rip").vw.getTop());
	
	// The header grows to the stats height plus 20*scale: 10*scale margin above the panels and
	// 10*scale below.
	views.get("pnl_header").vw.setHeight((int)(views.get("pnl_providerstats1").vw.getHeight() + 20.0*scale));
	
	// et_stats fills the gap from 10*scale below the header to 5*scale above pnl_warning. With
	// scale 2, header height 300 and warning top 1500, it spans 320 to 1490, a height of 1170. The
	// header height must already be set.
	views.get("et_stats").vw.setTop((int)(10.0*scale + views.get("pnl_header").vw.getHeight()));
	views.get("et_stats").vw.setHeight((int)((views.get("pnl_warning").vw.getTop() - 5.0*scale)-(10.0*scale + views.get("pnl_header").vw.getHeight())));
	
	
		


    }
}

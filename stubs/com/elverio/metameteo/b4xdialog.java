// Stand-in for the dialog class b4xdialog the app uses (a modal panel over a page showing a template), written from its callers for this project.
package com.elverio.metameteo;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xdialog {
    /** What a template gives the dialog. */
    public interface Template {
        /** The content for this show, sized. */
        B4XViewWrapper getPanel(b4xdialog dialog);

        /** A button was pressed: false keeps the dialog open. */
        boolean allowClose(int result);
    }

    public Object _title = "";
    public int _titlebarcolor = 0xFF303030;
    public int _titlebarheight = Common.DipToCurrent(24);
    public int _titlebartextcolor = B4XViewWrapper.XUI.Color_White;
    public int _backgroundcolor = 0xFF555555;
    public int _buttonscolor = 0xFF555555;
    public int _buttonstextcolor = B4XViewWrapper.XUI.Color_White;
    public int _bordercolor = B4XViewWrapper.XUI.Color_Black;
    public int _borderwidth = Common.DipToCurrent(1);
    public int _bordercornersradius = Common.DipToCurrent(2);
    public int _overlaycolor = 0x80000000;
    /**
     * BlurBackground is never read in this stub, so the page behind always shows through the plain
     * overlay colour, unlike B4XDialog, which blurs that page when the flag is True.
     */
    public boolean _blurbackground;
    BA ba;
    B4XViewWrapper parent;
    private FrameLayout overlay;
    private LinearLayout box;
    private Template template;
    private BA.ResumableSub waiting;

    public String _initialize(BA ba, B4XViewWrapper parent) {
        this.ba = ba;
        this.parent = parent;
        return "";
    }

    public boolean _getvisible() {
        return overlay != null;
    }

    /** Space left for a template's content inside the parent. */
    int availableWidth() {
        return parent.getWidth() - Common.DipToCurrent(20);
    }

    int availableHeight() {
        return parent.getHeight() - _titlebarheight - Common.DipToCurrent(80);
    }

    /** Shows the template with the buttons whose text is not empty; completes with the DialogResponse. */
    public Common.ResumableSubWrapper _showtemplate(Object template, Object yes, Object no, Object cancel) {
        _close(B4XViewWrapper.XUI.DialogResponse_Cancel);
        this.template = (Template) template;
        Context ctx = ba.context;
        overlay = new FrameLayout(ctx);
        overlay.setBackgroundColor(_overlaycolor);
        overlay.setClickable(true);
        box = new LinearLayout(ctx);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(_backgroundcolor);
        bg.setStroke(_borderwidth, _bordercolor);
        bg.setCornerRadius(_bordercornersradius);
        box.setBackground(bg);
        box.setPadding(_borderwidth, _borderwidth, _borderwidth, _borderwidth);
        box.setClickable(true);
        CharSequence title = BA.ObjectToCharSequence(_title);
        if (title.length() > 0) {
            TextView t = new TextView(ctx);
            t.setText(title);
            t.setTextColor(_titlebartextcolor);
            t.setBackgroundColor(_titlebarcolor);
            t.setTextSize(16);
            t.setGravity(Gravity.CENTER);
            box.addView(t, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _titlebarheight));
        }
        B4XViewWrapper content = this.template.getPanel(this);
        View cv = (View) content.getObject();
        int width = content.getWidth(), height = content.getHeight();
        if (cv.getParent() != null)
            ((ViewGroup) cv.getParent()).removeView(cv);
        box.addView(cv, new LinearLayout.LayoutParams(width, height));
        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addButton(buttons, yes, B4XViewWrapper.XUI.DialogResponse_Positive);
        addButton(buttons, no, B4XViewWrapper.XUI.DialogResponse_Negative);
        addButton(buttons, cancel, B4XViewWrapper.XUI.DialogResponse_Cancel);
        if (buttons.getChildCount() > 0)
            box.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Common.DipToCurrent(48)));
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        parent.AddView(overlay, 0, 0, parent.getWidth(), parent.getHeight());
        overlay.bringToFront();
        waiting = new BA.ResumableSub() {
            public void resume(BA ba, Object[] result) {
            }
        };
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), waiting);
    }

    private void addButton(LinearLayout buttons, Object text, final int result) {
        CharSequence s = BA.ObjectToCharSequence(text);
        if (s.length() == 0)
            return;
        TextView b = new TextView(ba.context);
        b.setText(s);
        b.setTextColor(_buttonstextcolor);
        b.setBackgroundColor(_buttonscolor);
        b.setTextSize(16);
        b.setGravity(Gravity.CENTER);
        b.setMinWidth(Common.DipToCurrent(80));
        b.setPadding(Common.DipToCurrent(10), 0, Common.DipToCurrent(10), 0);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (template.allowClose(result))
                    _close(result);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Common.DipToCurrent(40));
        lp.setMargins(Common.DipToCurrent(4), 0, Common.DipToCurrent(4), 0);
        buttons.addView(b, lp);
    }

    /** Closes the dialog, if shown, completing its show with the result. */
    public boolean _close(int result) {
        if (overlay == null)
            return false;
        ((InputMethodManager) ba.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(overlay.getWindowToken(), 0);
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        box.removeAllViews();
        overlay = null;
        Common.ReturnFromResumableSub(waiting, result);
        return true;
    }
}

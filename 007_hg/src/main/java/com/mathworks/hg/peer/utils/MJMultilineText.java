/*
 * Styled text pane that shows centered, optionally wrapped text through one logical style set on
 * its own document; the constructor builds the document and style before setText so the text picks
 * the style up. On Windows, setFont and addNotify recompute the paragraph space below from Java
 * and native font metrics so line spacing matches native controls. setEnabled and setForeground
 * share fFgColor: while disabled, the pane paints the disabled text color and stores caller colors
 * there, then restores the saved color when re-enabled.
 */
package com.mathworks.hg.peer.utils;

import com.mathworks.hg.peer.WindowsTextMetric;
import com.mathworks.mwswing.MJTextPane;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * This class is similar to MJMultilineLabel, except it can be edited
 *
 */
public class MJMultilineText extends MJTextPane {

    /**
     * Shared paragraph style, null until the constructor body runs; makeLeadingMatchNative checks
     * for null so a setFont call made before then is ignored.
     */
    Style   fTextStyle  = null;
    DefaultStyledDocument doc = null;
    /**
     * Foreground to restore on re-enable; while disabled, setForeground writes here instead of
     * changing the painted color.
     */
    Color fFgColor;
    
    public MJMultilineText(String text, boolean wrapLines) {
        assert (SwingUtilities.isEventDispatchThread());

        StyleContext sc = new StyleContext();
        doc = new DefaultStyledDocument(sc);      
        setDocument(doc);

        // Create a new style and apply it as default to everything
        fTextStyle = sc.addStyle("MultilineLabelStyle", sc.getStyle(StyleContext.DEFAULT_STYLE));
        StyleConstants.setAlignment(fTextStyle, StyleConstants.ALIGN_CENTER);
        doc.setLogicalStyle(0, fTextStyle);
        
        setText(text);
        setWrapping(wrapLines);
        fFgColor = getForeground();
    }
    
    /**
     * Make sure that the line spacing of the text matches the text in native
     * controls.
     * 
     */
    @Override
    public void setFont(Font f) {
        super.setFont(f);
        makeLeadingMatchNative(f);
    }
    
    private void makeLeadingMatchNative(Font f) {  
        if (PlatformInfo.isWindows() && fTextStyle != null && f != null) {
            try {
                WindowsTextMetric metrics = new WindowsTextMetric(NativeJava.hWndFromComponent(this), f);
                FontMetrics javaMetrics = this.getFontMetrics(f);
                // Java line height minus the native line height; e.g. ascent 13, descent 4,
                // leading 1 against a tmHeight of 16 gives 2, so the space below becomes -2 and
                // lines sit tighter.
                int topLeading =  javaMetrics.getMaxAscent() + javaMetrics.getMaxDescent() + javaMetrics.getLeading() - metrics.tmHeight();
                StyleConstants.setSpaceBelow(fTextStyle, -topLeading);
            } catch (IllegalStateException e) {
                // ignore. Just don't change the offset.
            }
        }
    }
    
    public void addNotify() {
       super.addNotify();
       // Repeats the spacing match once the component is attached to a native peer, so a font set
       // earlier is measured against the window.
       makeLeadingMatchNative(getFont());
    }
    
    public MJMultilineText(String text) {
        this(text, true);
    }


    public MJMultilineText(boolean wrapLines) {
        this("", wrapLines);
    }

    public MJMultilineText() {
        this ("", true);
    }

    /**
     * Sets the alignment of the text in the logical style.
     *
     */
    public void setHorizontalAlignment(int alignment) {
        StyleConstants.setAlignment(fTextStyle, alignment);
        // Re-applying the logical style at offset 0 makes the document use the changed alignment.
        doc.setLogicalStyle(0, fTextStyle);        
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            // Restores only on a disabled-to-enabled change; enabling an already enabled pane
            // leaves its color alone.
            if (!isEnabled()) {
                super.setForeground(fFgColor);
            }
        } else {
            // Saves only on the enabled-to-disabled change; saving again while disabled would
            // capture the disabled text color.
            if (isEnabled()) {
                fFgColor = getForeground();
            }
            super.setForeground(getDisabledTextColor());
        }
        super.setEnabled(enabled);
    }

    @Override
    public void setForeground(Color c)
    {
        if (isEnabled()) {
            super.setForeground(c);
        } else {
            fFgColor = c;
        }
    }
 
}

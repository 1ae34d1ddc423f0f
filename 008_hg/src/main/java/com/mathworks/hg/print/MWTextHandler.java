package com.mathworks.hg.print;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

import org.apache.fop.fonts.FontInfo;
import org.apache.fop.fonts.FontTriplet;
import org.apache.fop.render.ps.NativeTextHandler;
import org.apache.xmlgraphics.java2d.StrokingTextHandler;
import org.apache.xmlgraphics.java2d.ps.PSGraphics2D;
import org.apache.xmlgraphics.ps.PSGenerator;

/**
 * Routes strings with any char at or above 256 to a stroking handler; all other strings go through
 * native PostScript font output.
 */
public class MWTextHandler extends NativeTextHandler {
	
    /**
     * Main constructor.
     * @param g2d underlying Graphics2D instance.
     * @param fi FontInfo for the NativeTextHandler. Feeds the
     *      font support in NativeTextHandler.
     */
    public MWTextHandler(PSGraphics2D g2d, FontInfo fi) {
        super(g2d, fi);
    }
    
    @Override
    public void drawString(Graphics2D g2d, String string, float x, float y) throws IOException {
        if (stringHasUnicodeChars(string)) {
            // transfer unicode strings to StrokingTextHandler
            fStrokingTextHandler.drawString(g2d, string, x, y);
        } else {
            // otherwise use direct paint with postscript handling
            drawFontString( g2d, string, x, y);
        }
    }

    /**
     * Wraps the native draw in a PostScript gsave/grestore, so matrix and font changes made here
     * do not leak into later output.
     */
    public void drawFontString(Graphics2D g2d, String string, float x, float y) throws IOException {
        PSGraphics2D g = (PSGraphics2D) g2d;
        g.preparePainting();
        PSGenerator ps = g.getPSGenerator();
        ps.saveGraphicsState();

        // Apply the current transform once to the PostScript output; it is restored below
        AffineTransform preRotate = g.getTransform();
        // The transform is written into the PostScript once and the Java transform is then reset
        // to identity, so the native text call does not apply it a second time.
        ps.concatMatrix(preRotate);

        // Get the clip so we can set it back later
        Rectangle clip = g.getClipBounds();

        // Set up a new clip and identity transform for the drawing
        g.setTransform(new AffineTransform());
        g.setClip(clip);
        // Clearing the cached name forces the font to be emitted again inside the new graphics
        // state.
        currentFontName = "";

        Font f = g.getFont();
        handleBoldAndItalicIfNeeded(g, f, f.getName());

        super.drawString(g2d, string, x, y);
        // The override only holds for this one string; the next call must choose its font again.
        overrideFont = null;

        // Put the clip and transform back
        g.setTransform(preRotate);
        g.setClip(clip);

        ps.restoreGraphicsState();
    }

    protected StrokingTextHandler fStrokingTextHandler = new StrokingTextHandler();

    /**
     * Only acts on Helvetica, Courier, Times or ZapfDingbats fonts that are bold or italic;
     * returns false and leaves the override unchanged otherwise.
     */
    protected boolean handleBoldAndItalicIfNeeded(Graphics2D g2d, Font f, String fontName) {
        boolean handledBoldAndItalic = false;
        final String font = fontName;
        if (!(font.contains("Helvetica")   ||
              font.contains("Courier")     ||
              font.contains("Times")       ||
              font.contains("ZapfDingbats") )
            || !(f.isBold() || f.isItalic())
            ) {
            return handledBoldAndItalic;
        }

        String italic = "";
        String bold = "";
        boolean fontBold = f.isBold();
        boolean fontItalic = f.isItalic();

        if (f.isBold()) bold = "Bold";
        if (f.isItalic()) {
            // Times uses an "Italic" suffix while Helvetica and Courier use "Oblique";
            // ZapfDingbats has no bold or italic variant, so both flags are dropped.
            if (font.contains("Times")) italic = "Italic";
            else if(font.contains("ZapfDingbats")) {italic = ""; bold = "";fontBold = false;fontItalic = false; }
            else italic = "Oblique";
        }
        
        
        if (f.isBold() && (font.contains("ZapfDingbats"))) {
                bold = "";fontBold = false;
        }
        
        
        // A leftover override from an earlier call supplies the base family name instead of the
        // Java font name.
        String family = overrideFont != null ? overrideFont.getFontTriplet().getName() : f.getName();
        if (fontBold || fontItalic) {
            // Example: bold italic Helvetica gives family "Helvetica-BoldOblique", weight 700,
            // style italic.
            family = family.concat("-"+bold+italic);
        }
        FontTriplet fontTriplet = new FontTriplet(family, fontItalic ? "italic" : "normal", fontBold ? 700 : 400);
        // Font size is passed in thousandths of a point, e.g. 10.5 pt gives 10500.
        overrideFont = this.fontInfo.getFontInstance(fontTriplet,
                Math.round(1000 * g2d.getFont().getSize2D()));
        currentFontName = family;
        handledBoldAndItalic = true;
        return handledBoldAndItalic;
    }
    
    public static boolean stringHasUnicodeChars(String string) {
        for (char c : string.toCharArray()) {
            if (!isAscii(c)) return true;
        }
        return false;
    }
    
    public static boolean isAscii(char c) {
        // characters below 256 are drawn with the native font handling
        return (int) c < 256;
    }
}

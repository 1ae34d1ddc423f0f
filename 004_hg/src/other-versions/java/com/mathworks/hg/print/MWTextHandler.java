/*
 * PostScript text handler that draws strings containing a character at or above code 256 as shapes
 * through a StrokingTextHandler, and draws all other strings with native PostScript fonts. For
 * font output it moves the current transform into the PostScript matrix and substitutes a
 * base-font instance for common AWT font names and bold or italic styles, using the inherited
 * overrideFont field. It then lets the superclass emit the text and restores the transform, clip
 * and graphics state.
 */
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

// subclass the ApacheFOP NativeTextHandler so that we can 
// keep track of when a to unicode transformation is required
public class MWTextHandler extends NativeTextHandler {
    /**
     * Draws text as outlined shapes rather than font glyphs.
     */
    protected StrokingTextHandler fStrokingTextHandler = new StrokingTextHandler();
    
    public MWTextHandler(PSGraphics2D graphics, FontInfo fontInfo) {
        super(graphics, fontInfo);
    }

    /**
     * A single character at or above 256 sends the whole string to the stroking handler, e.g. "αβ"
     * is drawn as outlines while "café" stays font text.
     */
    public void drawString(Graphics2D g2d, String str, float x, float y) throws IOException {
        // we have a multibyte string
        if (stringHasUnicodeChars(str)) {
        	fStrokingTextHandler.drawString(g2d, str, x, y);
        }else{
            drawFontString(g2d, str, x, y);
        }
    }

    
    /**
     * Expects g2d to be a PSGraphics2D, since it casts without checking.
     */
    public void drawFontString(Graphics2D g2d, String str, float x, float y) throws IOException {
        PSGraphics2D ps = (PSGraphics2D)g2d;
        ps.preparePainting();
        PSGenerator gen = ps.getPSGenerator();

        gen.saveGraphicsState();
        AffineTransform at = ps.getTransform();

        gen.concatMatrix(at);

        Rectangle clip = ps.getClipBounds();
        // The transform has been emitted into the PostScript matrix, so the Java transform is set
        // to identity to let the superclass draw at x, y without applying the transform a second
        // time.
        ps.setTransform(new AffineTransform());
        ps.setClip(clip);
        // Cleared so that a name from a previous call does not carry over; only the bold and
        // italic branch below sets it again.
        currentFontName = "";

        // map AWT font names onto the PostScript base fonts
        if (ps.getFont().getFontName().startsWith("Times New")) {
            // e.g. "Times New Roman" maps to Times and "Courier New" to Courier, while other names
            // containing a space fall back to the font's PostScript name.
            overrideFont = fontInfo.getFontInstanceForAWTFont(new java.awt.Font("Times", ps.getFont().getStyle(), ps.getFont().getSize()));
        } else if (ps.getFont().getFontName().startsWith("Courier New")) {
            overrideFont = fontInfo.getFontInstanceForAWTFont(new java.awt.Font("Courier", ps.getFont().getStyle(), ps.getFont().getSize()));
        } else if (ps.getFont().getFontName().contains("Schoolbook")) {
            overrideFont = fontInfo.getFontInstanceForAWTFont(new java.awt.Font("NewCenturySchoolbook", ps.getFont().getStyle(), ps.getFont().getSize()));
        } else if (ps.getFont().getFontName().contains(" ")) {
            // for rest (the ones with spaces)
            Font font = new java.awt.Font(ps.getFont().getPSName(), ps.getFont().getStyle(), ps.getFont().getSize());
            overrideFont = fontInfo.getFontInstanceForAWTFont(font);
        }

        // now for the oblique and italics stuff...
        java.awt.Font font = ps.getFont();
        // Applies after the mapping above and replaces its result. Bold is appended to the base
        // name, then Italic for Times or Oblique otherwise, so bold italic Helvetica becomes
        // Helvetica-BoldOblique with weight 700 and style italic. The size is given in thousandths
        // of a point, so 12 becomes 12000.
        if ((font.getName().contains("Helvetica") ||
             font.getName().contains("Courier") || font.getName().equals("Times")) && 
            (font.isBold() || font.isItalic())) {
            String fontPostFix = "";
            if (font.isBold())
                fontPostFix += "Bold";
            if (font.isItalic())
                fontPostFix += font.getName().equals("Times") ? "Italic" : "Oblique";
            String f = font.getName() + "-" + fontPostFix;
            FontTriplet fontTriplet = new FontTriplet(f, font.isItalic() ? "italic" : "normal", font.isBold() ? 700 : 400);
            overrideFont = fontInfo.getFontInstance(fontTriplet, Math.round(ps.getFont().getSize2D() * 1000));
            currentFontName = f;
        }
        // let super call our fontMetricStuff
        super.drawString(g2d, str, x, y);
        // Cleared after drawing so the substitute font does not affect later strings. The
        // transform and clip are restored before the PostScript graphics state is popped.
        overrideFont = null;
        ps.setTransform(at);
        ps.setClip(clip);
        gen.restoreGraphicsState();

    }
    // determines if a string needs to go out to file as 
    // unicode code points or is simple ASCII
    public static boolean stringHasUnicodeChars(String str){
        char[] array = str.toCharArray();
        for (char c : array) {
            if (!isAscii(c))
                return true;
        }
        return false;
    }
    
    /**
     * True for char codes 0 to 255, so Latin-1 letters such as é (233) count as ASCII here.
     */
    public static boolean isAscii(char c) {
        final int MULTIBYTE_LIMIT = 256;
        return c < MULTIBYTE_LIMIT ? true : false;
    }
}

package com.mathworks.hg.uij;

import com.mathworks.hg.util.JavaSystemScreenInfoProvider;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.ResolutionUtils;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.geom.Rectangle2D;

/**
 * Class used to calculate the size of a character on the screen. The text is
 * rasterized and its bounding box measured to determine a character dimension.
 */

public class CharacterSizeCalcProxy {
    // Instance variables
    protected Rectangle2D fCharSize;
    
    
    /**
     * Call to determine the logical bounds of a character in the given font
     */
    public Rectangle2D getLogicalBounds(final String fontFamily, final int fontStyle,
                                        final int fontweight, final float fontSize) throws Throwable {
        
        // Runs the measurement on the event dispatch thread and blocks until it is done, so
        // fCharSize is set before it is returned.
        AWTUtilities.invokeAndWait(new Runnable() {
            public void run() {
                doCalculateCharSize(fontFamily, fontStyle, fontweight, fontSize);
            }
        });

        return fCharSize;
    }
    
    /**
     * Performs the actual font rasterization and 
     * bounding box measurement. 
     */
    protected void doCalculateCharSize(String fontFamily, int fontStyle, 
                                      int fontweight, final float fontSize) {
        assert EventQueue.isDispatchThread() : "Must call TextRasterizer from event dispatch thread";

        TextRasterizer tr = new TextRasterizer();

        Font ft = TextRasterizer.createFont(fontFamily, fontStyle, fontweight, fontSize);

        // Scaled or high-DPI displays use mode 4, all others mode 1.
        if (ResolutionUtils.scalingEnabled() || isRunningWithHighDPI ()) {
            tr.setMode(4);
        } else {
            tr.setMode(1);  
        }

        tr.setupForLogicalBounds();
        tr.setFont(ft);

        // The logical bounds of a single "x" are used as the size of one character.
        Rectangle2D lb = tr.getLogicalBounds ("x");
        double xAdvance = lb.getWidth();
        double yAdvance = lb.getHeight();
        final int fontDescent = tr.getDescent();
        final int fontHeight = tr.getHeight();

        // Windows rounds both sizes up and Linux only the height. On Mac the width is rounded up
        // plus one, and the height is font height plus descent, e.g. height 14 and descent 3 give
        // 17. Other platforms keep the unrounded bounds.
        if (PlatformInfo.isWindows()) {
            xAdvance = Math.ceil(lb.getWidth());
            yAdvance = Math.ceil(lb.getHeight());
        } else if (PlatformInfo.isLinux()) {
            yAdvance = Math.ceil(lb.getHeight());
        } else if (PlatformInfo.isMacintosh()) {
            // Pad the width by one pixel and use the full font height plus descent
            xAdvance = Math.ceil(lb.getWidth()) + 1.0;

            yAdvance = fontHeight + fontDescent;
        }

        fCharSize = new Rectangle2D.Double(0, 0, xAdvance, yAdvance);

    }

    /**
     * The display counts as high DPI only when the system DPI exceeds the virtual screen DPI;
     * headless runs never count.
     */
    private boolean isRunningWithHighDPI() {
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }

        JavaSystemScreenInfoProvider provider = new JavaSystemScreenInfoProvider();
        if (provider.getSystemDPI() > PlatformInfo.getVirtualScreenDPI()) {
            return true;
        } else {
            return false;
        }
    }
}

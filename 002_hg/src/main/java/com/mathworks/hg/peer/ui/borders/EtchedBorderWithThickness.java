/*
 * Paints an etched border of chosen thickness in which each side is split into an outer and an
 * inner band of opposite colors, giving a groove or a ridge. paintBorder works on a translated,
 * disposable copy of the Graphics and delegates to paintEtching. getBorderInsets reports the full
 * thickness on all four sides, so content starts inside both bands.
 */
package com.mathworks.hg.peer.ui.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class EtchedBorderWithThickness implements Border, BorderWithThickness {
    
    private final int fEtchType;
    
    private final int fBorderThickness;
    
    private final Color fShadowColor;
    
    private final Color fHighlightColor;
    
    public EtchedBorderWithThickness( int etchType, Color highlightColor, 
                                      Color shadowColor, int borderThickness ){
        this.fEtchType = etchType;
        this.fShadowColor = shadowColor;
        this.fHighlightColor = highlightColor;
        this.fBorderThickness = borderThickness;
    }
    
    /**
     * Paints the border for the specified component with the specified position and size.
     * @param c the component for which this border is being painted
     * @param g the paint graphics
     * @param x the x position of the painted border
     * @param y the y position of the painted border
     * @param width the width of the painted border
     * @param height the height of the painted border
     */
    public void paintBorder( final Component c, final Graphics g, final int x, final int y, final int width, final int height ){
        // Painting on a copy keeps the translation and colors out of the caller's Graphics, and
        // the finally block releases the copy even when painting fails.
        final Graphics newG = g.create();
        if ( newG != null ){
            try {
                newG.translate( x, y );
                
                paintEtching( newG, width, height, fEtchType );
                
                newG.translate( -x, -y );
            } finally {
                newG.dispose();
            }
        }
    }
    
    public Insets getBorderInsets( final Component c ){
        return getBorderInsets();
    }
    
    /**
     * A fresh Insets per call, so callers cannot change this border through it.
     */
    Insets getBorderInsets(){
        return new Insets( fBorderThickness, fBorderThickness, fBorderThickness, fBorderThickness );
    }
    
    // etchType 1 is the lowered etching
    void paintEtching( final Graphics g, int width, int height, int etchType ){
        // Integer division sets the band widths: the outer band is halfThickness wide and the
        // inner band takes the rest, so thickness 4 gives bands 0..2 and 2..4, thickness 5 gives
        // an outer band of 2 and an inner band of 3, and thickness 1 gives outer polygons of zero
        // width, so only the inner band shows.
        final int halfThickness = fBorderThickness / 2;
        
        Color ltEdgeMostColor;
        // Type 1 puts shadow on the outer left and top edges and highlight on the outer right and
        // bottom; any other value reverses this.
        if ( etchType == 1 ){
            ltEdgeMostColor = fShadowColor;
        }else{
            ltEdgeMostColor = fHighlightColor;
        }
        g.setColor( ltEdgeMostColor );
        
        // Outer left band, then outer top band, both in one color, so their overlap in the
        // top-left corner does not show.
        final int[] xPLT = new int[]{ 0, halfThickness, halfThickness, 0, 0 };
        final int[] yPLT = new int[]{ 0, 0, height - halfThickness, height, 0 };
        g.fillPolygon( xPLT, yPLT, 5 );
        
        final int[] xPTT = new int[]{ 0, width, width - halfThickness, 0, 0 };
        final int[] yPTT = new int[]{ 0, 0, halfThickness, halfThickness, 0 }; 
        g.fillPolygon( xPTT, yPTT, 5 );
        
        Color drEdgeMostColor;
        if ( etchType == 1 ){
            drEdgeMostColor = fHighlightColor;
        }else{
            drEdgeMostColor = fShadowColor;
        }
        g.setColor( drEdgeMostColor );
        
        // The outer right and bottom bands take the opposite color; their diagonal ends meet the
        // outer top band at the top-right corner and the outer left band at the bottom-left
        // corner.
        final int[] xPRM = new int[]{ width, width - halfThickness, width - halfThickness, width, width };
        final int[] yPRM = new int[]{ 0, halfThickness, height, height, 0 };
        g.fillPolygon( xPRM, yPRM, 5 );
        
        final int[] xPBM = new int[]{ halfThickness, width, width, 0, halfThickness }; 
        final int[] yPBM = new int[]{ height - halfThickness, height - halfThickness, height, height, height - halfThickness };
        g.fillPolygon( xPBM, yPBM, 5 );
        
        // The inner left and top bands reuse the color still set on g, so on these sides the inner
        // band contrasts with the outer one. Inner bands run from halfThickness to the full
        // thickness.
        final int[] xPLI = new int[]{ halfThickness, fBorderThickness, fBorderThickness, halfThickness, halfThickness };
        final int[] yPLI = new int[]{ halfThickness, halfThickness, height - fBorderThickness, height - halfThickness, halfThickness };
        g.fillPolygon( xPLI, yPLI, 5 );
        
        final int[] xPTI = new int[]{ halfThickness, width - halfThickness, width - fBorderThickness, halfThickness, halfThickness };
        final int[] yPTI = new int[]{ halfThickness, halfThickness, fBorderThickness, fBorderThickness, halfThickness };
        g.fillPolygon( xPTI, yPTI, 5 );
        
        // Switching back to the outer left/top color for the inner right and bottom bands
        // completes the same reversal on those sides.
        g.setColor( ltEdgeMostColor );

        final int[] xPRI = new int[]{ width - fBorderThickness, width - halfThickness, width - halfThickness, width - fBorderThickness, width - fBorderThickness };
        final int[] yPRI = new int[]{ fBorderThickness, halfThickness, height - halfThickness, height - halfThickness, fBorderThickness };
        g.fillPolygon( xPRI, yPRI, 5 );
        
        final int[] xPBI = new int[]{ width - halfThickness, width - halfThickness, halfThickness, fBorderThickness, width - halfThickness };
        final int[] yPBI = new int[]{ height - fBorderThickness, height - halfThickness, height - halfThickness, height - fBorderThickness, height - fBorderThickness };
        g.fillPolygon( xPBI, yPBI, 5 );
    }
    
    public boolean isBorderOpaque(){
        return false;
    }
    
    public int getThickness(){
        return fBorderThickness;
    }

    public int getfEtchType() {
        return fEtchType;
    }    
}

/*
 * Paints a raised or lowered bevel of chosen pixel thickness around a Swing component as four
 * filled trapezoids. paintBorder draws on a translated copy of the Graphics and hands it to
 * paintBeveling, which picks shadow or highlight per side from the bevel type. The insets equal
 * the thickness on every side, so content starts just inside the painted frame.
 */
package com.mathworks.hg.peer.ui.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class BevelBorderWithThickness implements Border, BorderWithThickness {
    
    private final int fBevelType;
    
    private int fBorderThickness;
    
    private final Color fShadowColor;
    
    private final Color fHighlightColor;
    
    
    public BevelBorderWithThickness( int bevelType, Color highlightColor, Color shadowColor, int borderThickness ){
        this.fBevelType = bevelType;
        this.fBorderThickness = borderThickness;
        this.fShadowColor = shadowColor;
        this.fHighlightColor = highlightColor;
        fBorderThickness = borderThickness;
    }
    
    public Insets getBorderInsets( final Component c ){
        return getBorderInsets();
    }
    
    /**
     * A new Insets is built on each call, so a caller that changes the returned object does not
     * alter this border.
     */
    Insets getBorderInsets(){
        return new Insets( fBorderThickness, fBorderThickness, fBorderThickness, fBorderThickness );
    }

    @Override
    public void paintBorder( final Component c, final Graphics g, final int x, final int y, final int width, final int height ){
        // The copy keeps the translation and color changes made while painting out of the caller's
        // Graphics, and the finally block releases it even if a fill throws.
        final Graphics newG = g.create();
        if ( newG != null ){
            try {
                newG.translate( x, y );
                
                paintBeveling( newG, width, height, fBevelType );
                
                newG.translate( -x, -y );
            } finally {
                newG.dispose();
            }
        }
    }

    // bevelType 1 is the lowered bevel
    private void paintBeveling( final Graphics g, int width, int height, int bevelType ){
        // With bevelType 1 the left and top strips get the shadow color and the right and bottom
        // strips the highlight, and any other value swaps them. The first polygon fills the left
        // strip, the second the top, and inner corners are cut on the diagonal so strips meet at
        // the corners; for thickness 3 in a 20x10 area the left strip spans x 0..3, reaching y 10
        // on its outer edge but only y 7 on its inner edge.
        final int[] xPTop = new int[]{ 0, fBorderThickness, fBorderThickness, 0, 0 };
        final int[] yPTop = new int[]{ 0, 0, height - fBorderThickness, height, 0 };
        g.setColor( bevelType == 1 ? fShadowColor : fHighlightColor );
        g.fillPolygon( xPTop, yPTop, 5 );
        
        final int[] xPLeft = new int[]{ 0, width, width - fBorderThickness, 0, 0 };
        final int[] yPLeft = new int[]{ 0, 0, fBorderThickness, fBorderThickness, 0 }; 
        g.fillPolygon( xPLeft, yPLeft, 5 );
        
        g.setColor( bevelType == 1 ? fHighlightColor : fShadowColor );
        
        final int[] xPRight = new int[]{ width, width - fBorderThickness, width - fBorderThickness, width, width };
        final int[] yPRight = new int[]{ 0, fBorderThickness, height, height, 0 };
        g.fillPolygon( xPRight, yPRight, 5 );
        
        final int[] xPBottom = new int[]{0, width - fBorderThickness, width, fBorderThickness, 0 }; 
        final int[] yPBottom = new int[]{ height, height, height - fBorderThickness, height - fBorderThickness, height };
        g.fillPolygon( xPBottom, yPBottom, 5 );
        
    }

    public boolean isBorderOpaque(){
        return false;
    }
    
    public int getThickness(){
        return fBorderThickness;
    }

    public int getfBevelType() {
        return fBevelType;
    }

}

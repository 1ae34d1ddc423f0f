/*
 * Edits an HGColor property in an inspector. getInspectorRenderer builds, on first use, a panel
 * with a painted swatch and a text label. Pressing either one launches MATLAB's uisetcolor through
 * Matlab.feval. UISetColorComplete then receives the chosen RGB array, stores it with setColor and
 * repaints the panel. fColorValue caches the current value and is refreshed from getValue by
 * updateComponentState, getCurrentColor and paintValue. paintValue separately draws a compact
 * framed swatch into a given rectangle.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

public class HGColorEditor
    extends MWPropertyEditorSupport
{
    protected HGColor fColorValue;
    private MJLabel   fLabel = null;
    private MJPanel   fPanel = null;
    private ColorGlyph fGlyph = null;

    private static Image sIcon = null;

    public boolean hasCustomDialog()
    {
        return true;
    }

    public void invokeDialog()
    {
        launchColorPicker();
    }

    /**
     * Null means there is a color to show: the glyph paints it and the label stays empty. "none"
     * marks a missing color, which the glyph draws as a gray cross.
     */
    protected String getCurrentText()
    {
        if (fColorValue == null)
            return "none";
        else
            return null;        
    }

    public void updateComponentState()
    {
        // Values of other types leave the cached color unchanged.
        Object obj = getValue();
        if (obj instanceof HGColor)
            fColorValue = (HGColor) obj;
    }

    protected Color getCurrentColor()
    {
        // The cast requires the value to be an HGColor or null.
        fColorValue = (HGColor) getValue();
        return HGColor.getColor(fColorValue);
    }

    private class ColorGlyph extends MJLabel {
        public void paint(Graphics g)
        {
            super.paint(g);
            // Example: a glyph 20 pixels high gives h = 10 and a 20 by 9 swatch starting at y = 6,
            // centred vertically.
            int h = getSize().height;
            // center the color.
            h = h/2;

            final Rectangle rect = new Rectangle(4, h-4, 20, 9);
            
            Color currColor = getCurrentColor();
            final String txt = getCurrentText();

            if (txt == null)
            {
                if (currColor != null) {
                    g.setColor(currColor);
                    g.fillRect(rect.x, rect.y, rect.width, rect.height);
                }
            }
            else
            {
                if(g instanceof Graphics2D)
                {
                    Graphics2D g2d = (Graphics2D)g;
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);                                
                }
                
                g.setColor(Color.gray);
                g.drawLine(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
                g.drawLine(rect.x, rect.y + rect.height, rect.x + rect.width, rect.y);
            }

            g.setColor(Color.black);
            g.drawRect(rect.x, rect.y, rect.width, rect.height);

            // The label text is set later on the event thread rather than during painting.
            SwingUtilities.invokeLater(new Runnable() { public void run() { fLabel.setText(txt); }});
        }
    }

    public JComponent getInspectorRenderer()
    {
        // The panel is built once and reused, so later value changes reach it only through
        // repaints.
        if (fPanel == null)
            fPanel = createPanel();
        return fPanel;
    }

    private MJPanel createPanel()
    {
        // The cache is refreshed first so the label gets its initial text.
        updateComponentState();
        BorderLayout blayout = new BorderLayout();
        MJPanel mwPanel = new MJPanel(blayout);
        
        // Add the paintable area for the color.
        fGlyph = new ColorGlyph();
        fGlyph.setPreferredSize(new Dimension(50, 20));
        mwPanel.add(fGlyph, BorderLayout.WEST);
        fLabel = new MJLabel(this.getCurrentText());
        mwPanel.add(fLabel, BorderLayout.CENTER);
        
        MouseInputAdapter mouseAdapter = new MouseInputAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                launchColorPicker();
            }
        };
        
        fGlyph.addMouseListener(mouseAdapter);
        fLabel.addMouseListener(mouseAdapter);
        
        return mwPanel;
    }

    public boolean isPaintable()
    {
        // Reads the cached color, so it reflects the last refresh rather than a fresh getValue.
        return fColorValue != null;
    }

    public void setColor(double [] rgb)
    {
        // Feed this into setvalue(...)
        fColorValue = new HGColor(rgb[0], rgb[1], rgb[2]);
        // The cache and the editor value receive separate but equal HGColor objects; rgb must hold
        // at least three elements.
        setValue(new HGColor(rgb[0], rgb[1], rgb[2]));
    }
    
    public void paintValue(Graphics g, Rectangle rect)
    {
        Rectangle r2   = new Rectangle(rect);
        
        // Simply display the current color.
        fColorValue = (HGColor) getValue();

        // Example: a 100 by 20 cell shrinks by 3 and 2 pixels on each side to 94 by 16, then the
        // width is capped at 60.
        r2.grow(-3, -2);
        if (r2.width > 60)
            r2.width = 60;

        if (fColorValue == null) {
            return;
        }

        // Components are in 0..1 and are scaled with truncation, so 0.5 becomes 127. The clamps
        // below keep out-of-range values acceptable to Color.
        int red = (int) (fColorValue.getRed() * 255);
        int green = (int) (fColorValue.getGreen() * 255);
        int blue = (int) (fColorValue.getBlue() * 255);

        // Clamp each component to the range 0..255
        if (red < 0) red = 0;
        else if (red > 255) red = 255;
        if (green < 0) green = 0;
        else if (green > 255) green = 255;
        if (blue < 0) blue = 0;
        else if (blue > 255) blue = 255;

        g.setColor(new Color(red, green, blue));
        // The fill sits one pixel inside the frame, and the two dark gray lines run just outside
        // the frame's bottom and right edges.
        g.fillRect(r2.x + 1, r2.y + 1, r2.width -2, r2.height -2);
        g.setColor(Color.black);
        g.drawRect(r2.x, r2.y, r2.width - 1, r2.height - 1);
        // Drop shadow effect
        g.setColor(Color.darkGray);
        g.drawLine(r2.x + 1, r2.y + r2.height, r2.x + r2.width, r2.y + r2.height);
        g.drawLine(r2.x + r2.width, r2.y + r2.height, r2.x + r2.width, r2.y + 1);
    }

    public boolean supportsCustomEditor()
    {
        return true;
    }

    public Component getCustomEditor()
    {
        return null;
    }

    public Image getIcon()
    {
        // The icon image is loaded once and shared by every editor.
        if (sIcon == null)
            sIcon = HGTypeEditorIcon.COLOR.getIcon().getImage();
        return sIcon;
    }

    public boolean canExpand()
    {
        return true;
    }

    public boolean canApply()
    {
        return true;
    }

    public void apply()
    {
        // Re-sets the value as a new HGColor built from the cached red, green and blue, or clears
        // it when there is no cached color.
        if(fColorValue != null) {
            double r = fColorValue.getRed();
            double g = fColorValue.getGreen();
            double b = fColorValue.getBlue();
            setValue(new HGColor(r, g, b));
        }
        else {
            setValue(null);
        }
    }

    /**
     * Requires a non-null cached color; launchColorPicker calls it only after checking.
     */
    protected double[] getInitialColorPickerRGB() {
        return new double[] { fColorValue.getRed(),
                              fColorValue.getGreen(),
                              fColorValue.getBlue() };
    }
    
    public void launchColorPicker()
    {
        Matlab mjInterpreter = new Matlab();
        double[] inputValue = null;
        if(fColorValue != null) {
            inputValue = getInitialColorPickerRGB();
        }

        try {
            if(inputValue == null) {
                // With no current color the picker opens without an initial value. Either way one
                // output is requested, and the result arrives asynchronously in
                // UISetColorComplete.
                mjInterpreter.feval("uisetcolor", null, 1, new UISetColorComplete());
            }
            else {
                mjInterpreter.feval("uisetcolor", new Object[] {inputValue}, 1, new UISetColorComplete());
            }            
        }
        catch (Exception ex)
        {
            
        }
    }

    public class UISetColorComplete implements CompletionObserver
    {
        public void completed(int nArg, Object obj)
        {
            // The result must be a double array; a null result or one with fewer than two elements
            // is ignored.
            double [] rgb = (double []) obj;

            if (rgb != null && rgb.length > 1)
            {
                HGColorEditor.this.setColor(rgb);
                // force a redraw.
                if (HGColorEditor.this.fPanel != null)
                    SwingUtilities.invokeLater(new Runnable()
                        {public void run() { HGColorEditor.this.fPanel.repaint(); }});            
            }
        }
    }
}

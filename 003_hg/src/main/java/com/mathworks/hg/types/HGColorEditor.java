/*
 * Edits HGColor values for an inspector: a lazily built panel shows a swatch glyph and a text
 * label, and pressing either opens a color picker through a worker. The worker stores the picked
 * color as the new value on the MATLAB thread, then repaints the panel on the event dispatch
 * thread. The cached fColorValue is shared by painting, apply and the picker, and it is refreshed
 * from getValue only in some methods, so it can lag the value until a paint happens.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.hg.util.DefaultUISetColorWorker;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.util.Log;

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

/**
 * A PropertyEditor for color data.
 */
public class HGColorEditor extends MWPropertyEditorSupport {

    /**
     * Shared by every instance and loaded on first call to getIcon.
     */
    private static Image sIcon = null;

    // needed in order to draw the patch in the table
    protected HGColor fColorValue;
    /**
     * Created by createPanel and stays null until getInspectorRenderer runs; the glyph's paint
     * pushes text into it.
     */
    private MJLabel fLabel = null;

    private MJPanel fPanel = null;
    private ColorGlyph fGlyph = null;

    private UISetColorWorker fUISetColorWorker = new UISetColorWorker();

    public boolean hasCustomDialog()
    {
        return true;
    }

    public void invokeDialog()
    {
        launchColorPicker();
    }

    protected String getCurrentText()
    {
        // A null result tells the glyph to fill a swatch; non-null draws a gray cross instead.
        return fColorValue == null ? "none" : null;
    }

    public void updateComponentState()
    {
        Object value = getValue();
        // Other values, null included, leave the previous cache as it was.
        if (value instanceof HGColor)
            fColorValue = (HGColor)value;
    }

    protected Color getCurrentColor()
    {
        // Refreshes the cache with a cast, so the value must be an HGColor or null.
        fColorValue = (HGColor)getValue();
        return HGColor.getColor(fColorValue);
    }
    /**
     * This class extends from JLabel so that it inherits the default double-buffering behavior, which
     * alleviates the paintbrush (or "smearing") issue.
     */
    private class ColorGlyph extends MJLabel {
        /**
         * @see javax.swing.JComponent#paint(Graphics)
         */
        public void paint(Graphics g) {
            super.paint(g);
            
            // With a height of 20, cy is 10 and the 20 by 9 box spans y 6 to 15.
            int cy = getSize().height / 2;
            final Rectangle r = new Rectangle(4, cy - 4, 20, 9);
            final Color c = getCurrentColor();
            final String txt = getCurrentText();
            if (txt == null) {
                if (c != null) {
                    g.setColor(c);
                    g.fillRect(r.x, r.y, r.width, r.height);
                }
            }
            else {
                if (g instanceof Graphics2D) {
                    Graphics2D g2 = (Graphics2D)g;
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                }
                g.setColor(Color.gray);
                g.drawLine(r.x, r.y, r.x+r.width, r.y+r.height);
                g.drawLine(r.x, r.y+r.height, r.x+r.width, r.y);
            }
            g.setColor(Color.black);
            g.drawRect(r.x, r.y, r.width, r.height);
            
            // Ensure that we set the label text in the event dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fLabel.setText(txt);
                }
            });
        }
    }

    public JComponent getInspectorRenderer()
    {
        // One panel is built and then reused on later calls.
        if (fPanel == null)
            fPanel = createPanel();
        return fPanel;
    }

    private MJPanel createPanel()
    {
        // Refreshes the cache first so the label's initial text matches the current value.
        updateComponentState();
        BorderLayout layout = new BorderLayout();
        MJPanel panel = new MJPanel(layout);
        
        fGlyph = new ColorGlyph();
        fGlyph.setPreferredSize(new Dimension(50, 20));
        panel.add(fGlyph, BorderLayout.WEST);
        
        fLabel = new MJLabel(getCurrentText());
        panel.add(fLabel, BorderLayout.CENTER);
        // One adapter serves both glyph and label, so a press on either opens the picker.
        MouseInputAdapter mouseAdapter = new MouseInputAdapter() {
            public void mousePressed(MouseEvent mouseEvent) {
                launchColorPicker();
            }
        };
        fGlyph.addMouseListener(mouseAdapter);
        fLabel.addMouseListener(mouseAdapter);

        return panel;
    }

    public boolean isPaintable()
    {
        return fColorValue != null;
    }

    public void setColor(double[] color)
    {
        // Reads indices 0 to 2, so the array needs at least three elements.
        fColorValue = new HGColor(color[0], color[1], color[2]);
        setValue(new HGColor(color[0], color[1], color[2]));
    }

    public void paintValue(Graphics g, Rectangle r)
    {
        // Works on a copy so the caller's rectangle is not shrunk.
        Rectangle r1 = new Rectangle(r);

        // only copy the value when it is being used (i.e. the <<inspector>>)
        fColorValue = (HGColor)getValue();

        // move (so that we don't clobber the top and bottom rings
        // (we don't erase the selection, since we want that to show through)
        r1.grow(-3, -2);
        // help keep the color box from being too long
        if (r1.width > 60)
            r1.width = 60;

        if (fColorValue != null)
        {
            int red, green, blue;
            // (NOTE: We have to make sanity checks since sometimes the values are out of [0,1] range.)
            red = (int)(fColorValue.getRed() * 255);
            if (red < 0)
                red = 0;
            else if (red > 255)
                red = 255;
            green = (int)(fColorValue.getGreen() * 255);
            if (green < 0)
                green = 0;
            else if (green > 255)
                green = 255;
            blue = (int)(fColorValue.getBlue() * 255);
            if (blue < 0)
                blue = 0;
            else if (blue > 255)
                blue = 255;
            // fill
            g.setColor(new Color(red,green,blue));
            // For r (0,0,100,20), grow gives (3,2,94,16) and the cap makes width 60, so the fill
            // is (4,3,58,14) inside the outline.
            g.fillRect(r1.x+1, r1.y+1, r1.width-2,r1.height-2);
            // outline in black            
            g.setColor(Color.black);
            g.drawRect(r1.x,r1.y,r1.width-1,r1.height-1);
            
            // shadow along the bottom and right edges
            g.setColor(Color.darkGray);
            // The shadow sits one pixel past the outline's right and bottom edges, at y 18 and x
            // 63 in that example.
            g.drawLine(r1.x+1, r1.y+r1.height, r1.x+r1.width, r1.y+r1.height);
            g.drawLine(r1.x+r1.width, r1.y+r1.height, r1.x+r1.width, r1.y+1);
        }
    }

    public boolean supportsCustomEditor()
    {
        return true;
    }

    public Component getCustomEditor()
    {
        // Editing goes through invokeDialog and launchColorPicker rather than a returned
        // component.
        return null;
    }

    public Image getIcon()
    {
        if (sIcon == null)
            sIcon = HGTypeEditorIcon.COLOR.getIcon().getImage();
        return sIcon;
    }

    public boolean canExpand(){ return true; }
    public boolean canApply() { return true; }
    public void apply() {
        // Pushes a fresh copy of the cached color, or null when nothing is cached.
        if (fColorValue != null){
            double red = fColorValue.getRed();
            double green = fColorValue.getGreen();
            double blue = fColorValue.getBlue();
            setValue(new HGColor(red, green, blue));
        }
        else{
            setValue(null);
        }
    }

    // Called by launchColorPicker in order to determine
    // what the initial color should be.
    // By default we use the current value.
    protected double[] getInitialColorPickerRGB() {
        // Requires a cached color; launchColorPicker checks for null before calling this.
        return new double[] {
            fColorValue.getRed(),
            fColorValue.getGreen(),
            fColorValue.getBlue() };
    }

    public void launchColorPicker()
    {
        new Matlab();
        double[] initialRGB = null;

        if (fColorValue != null)
            initialRGB = getInitialColorPickerRGB();

        try {
            fUISetColorWorker.open(initialRGB);

        } catch (Exception e) {
            // Failures to open the picker are logged, not passed on.
            Log.log(e.toString());
        }
    }

    private class UISetColorWorker extends DefaultUISetColorWorker {

        public double[] runOnMatlabThread() throws Exception {
            double[] color = super.runOnMatlabThread();
            // Only a returned color with more than one element becomes the new value.
            if (color != null && color.length > 1) {
                HGColorEditor.this.setColor(color);
            }
            return color;
        }

        public void runOnAWTEventDispatchThread(double[] color) {
            // The panel exists only after getInspectorRenderer, hence the null check before
            // repainting.
            if (HGColorEditor.this.fPanel != null)
                HGColorEditor.this.fPanel.repaint();

            super.runOnAWTEventDispatchThread(color);
        }

    }

}

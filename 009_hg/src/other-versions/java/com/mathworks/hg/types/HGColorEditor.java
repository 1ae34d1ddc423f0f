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

/**
 * This is the color editor for HGColor. It pretty much works like any other
 * editor out there, except it accesses the HGColor type.
 * 
 * 
 */
public class HGColorEditor extends MWPropertyEditorSupport {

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
     * Returns the current text of the renderer.
     * 
     * @return The current text of the renderer, or null if the color is known.
     */
    protected String getCurrentText()
    {
        String currentText = null;
        // Text appears only when there is no color, so the label and the filled box are mutually
        // exclusive.
        if (fColorValue == null) {
            currentText = "none";
        }
        return currentText;
    }

    /**
     * Called whenever this editor has been reinstalled by the GUI infrastructure
     * to attempt to allow for updating the values present in a renderer. We do
     * this by getting the private HGColor copy and getting the latest version
     * from the installed object.
     */
    public void updateComponentState() {
        Object theValue = getValue();
        if (theValue instanceof HGColor) {
            fColorValue = (HGColor) theValue;
        }
    }

    /**
     * Returns the current color value held by this renderer.
     * 
     * @return The color held by this renderer.
     */
    protected Color getCurrentColor() {
        // Refreshes the cached value on every paint, so updates made through setValue are shown.
        fColorValue = (HGColor) getValue();
        return HGColor.getColor(fColorValue);
    }

    /**
     * handles the drawing of the Color.
     * 
     * 
     */
    private class ColorGlyph extends MJLabel {

        public void paint(Graphics g) {
            super.paint(g);

            // draw this bad boy in the proper place
            int y = getSize().height / 2;
            // A 20x9 box, 4 px from the left and vertically centred on the label.
            final Rectangle r = new Rectangle(4, y - 4, 20, 9);
            Color color = getCurrentColor();
            final String text = getCurrentText(); // null when there is a color

            if (text == null) {
                // fill the box with the current color
                if (color != null) {
                    g.setColor(color);
                    g.fillRect(r.x, r.y, r.width, r.height);
                }
            } else {
                // there is no color, so the box gets a gray X. First, lets
                // take care of antialiasing.
                if (g instanceof Graphics2D) {
                    // antiAliasing hint to make the line look better
                    ((Graphics2D) g).setRenderingHint(
                            RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
                }

                // draw X's through the color box
                g.setColor(Color.gray);
                g.drawLine(r.x, r.y, r.x + r.width, r.y + r.height);
                g.drawLine(r.x, r.y + r.height, r.x + r.width, r.y);
            }

            // outline the color box in black
            g.setColor(Color.black);
            g.drawRect(r.x, r.y, r.width, r.height);

            // show the text in the window.
            SwingUtilities.invokeLater(new Runnable() {
                // The label update is posted for later, not done during painting; a direct setText
                // here would change the label while this paint pass is running.
                public void run() {
                    fLabel.setText(text);
                }
            });
        }
    }

    private MJLabel fLabel = null; // label holding the text for the editor

    private MJPanel fPanel = null; // the entire panel for the editor.

    private HGColor fColorValue; // our actual color value

    private ColorGlyph fGlyph = null; // panel to hold the color, or the text.

    public JComponent getInspectorRenderer()
    {
        if (fPanel == null) {
            fPanel = createPanel();
        }
        return fPanel;
    }

    /**
     * Called lazily to create the grid panel that we use to handle the drawing
     * of the color glyph/text that may occupy this space.
     */
    private MJPanel createPanel()
    {
        // get our current color.
        updateComponentState();

        // create a 2 cell panel - a color panel, and a text label.
        BorderLayout layout = new BorderLayout();
        MJPanel panel = new MJPanel(layout);

        fGlyph = new ColorGlyph();
        fGlyph.setPreferredSize(new Dimension(50, 20));
        panel.add(fGlyph, BorderLayout.WEST);

        // add the text to the Label
        fLabel = new MJLabel(getCurrentText());
        panel.add(fLabel, BorderLayout.CENTER);

        // add up the mouse hooks
        MouseInputAdapter mia = new MouseInputAdapter() {
            public void mousePressed(MouseEvent e) {
                launchColorPicker();
            }
        };
        fGlyph.addMouseListener(mia);
        fLabel.addMouseListener(mia);

        // return our complicated little panel
        return panel;
    }

    public boolean isPaintable()
    {
        boolean result = true;
        if (fColorValue == null) {
            result = false;
        }
        return result;
    }

    /**
     * Explicitly paints the property as a rectangle of color, inset a bit from
     * the sides. If the color is null, nothing will be painted.
     * 
     * @param g
     *            the graphics object on which to draw the color.
     * @param newBounds
     *            the absolute bounds of the canvas on which the color will be
     *            drawn.
     */
    public void paintValue(Graphics g, Rectangle newBounds)
    {
        Rectangle r = new Rectangle(newBounds);
        fColorValue = (HGColor) getValue();
        // Insets 3 px on each side horizontally and 2 px vertically, then the width is capped at
        // 60.
        r.grow(-3, -2);
        // cap the width of the color box
        if (r.width > 60) {
            r.width = 60;
        }

        if (fColorValue != null) {
            // Same truncate-and-clamp as HGColor.getColor, but alpha is ignored and the box is
            // always opaque.
            int red = (int) (fColorValue.getRed() * 255.0);
            int green = (int) (fColorValue.getGreen() * 255.0);
            int blue = (int) (fColorValue.getBlue() * 255.0);

            if (red < 0) {
                red = 0;
            } else if (red > 255) {
                red = 255;
            }

            if (green < 0) {
                green = 0;
            } else if (green > 255) {
                green = 255;
            }

            if (blue < 0) {
                blue = 0;
            } else if (blue > 255) {
                blue = 255;
            }

            g.setColor(new Color(red, green, blue));
            g.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
            g.setColor(Color.black);
            g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
            g.setColor(Color.darkGray);
            // These two lines form a dark shadow along the bottom and right edges, one pixel
            // outside the black outline.
            g.drawLine(1 + r.x, r.y + r.height, r.x + r.width, r.y + r.height);
            g.drawLine(r.x + r.width, r.y + r.height, r.x + r.width, r.y + 1);
        }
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
        // If this image requires a large amount of processing, it should be
        // cached.
        if (sIcon == null) {
            sIcon = HGTypeEditorIcon.COLOR.getIcon().getImage();
        }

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
        // apply the color, or null if there is none.
        if (fColorValue != null) {
            double r = fColorValue.getRed();
            double g = fColorValue.getGreen();
            double b = fColorValue.getBlue();
            // Rebuilt with RGB only, so any alpha other than 1.0 is lost on apply.
            this.setValue(new HGColor(r, g, b));
        } else {
            setValue(null);
        }
    }

    /**
     * A helper method that will launch a color plane from which the user will
     * choose the new property value for this property editor.
     */
    public void launchColorPicker()
    {
        Matlab mtlb = new Matlab();
        double[] currentColor = null;

        if (fColorValue != null) // turn on the color editor in MATLAB with the
                                 // current color
        {
            currentColor = new double[] { fColorValue.getRed(),
                    fColorValue.getGreen(), fColorValue.getBlue() };
        }

        try {
            if (currentColor == null) {
                // With no current color, uisetcolor is called with no arguments.
                mtlb.feval("uisetcolor", null, 1, new UISetColorComplete());
            } else {
                mtlb.feval("uisetcolor", new Object[] { currentColor }, 1,
                        new UISetColorComplete());
            }
        } catch (Exception x) {
            // failures to launch the color picker are ignored
        }
    }

    public class UISetColorComplete implements CompletionObserver {
        public void completed(int completionId, Object fevalReturn) {
            double[] rgb = (double[]) fevalReturn;

            // A cancelled dialog returns something other than an array of at least two elements
            // and is ignored. The check is length > 1, yet rgb[2] is also read.
            if ((rgb != null) && (rgb.length > 1)) {
                // The cached copy and the value set are separate instances, so later changes to
                // one do not affect the other.
                fColorValue = new HGColor(rgb[0], rgb[1], rgb[2]);
                setValue(new HGColor(rgb[0], rgb[1], rgb[2]));
                if (fPanel != null) {
                    fPanel.repaint();
                }
            }
        }
    }
}

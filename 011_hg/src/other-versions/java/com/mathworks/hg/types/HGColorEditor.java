/*
 * Property editor for a single HGColor that offers both a property-sheet painting and an inspector
 * renderer made of a swatch glyph beside a label. fColorValue caches the current color and is
 * refreshed from getValue by updateComponentState, getCurrentColor and paintValue. A null value is
 * shown as a crossed-out swatch with the text "none". Pressing the glyph or label, or calling
 * invokeDialog, starts MATLAB's uisetcolor. UISetColorComplete then stores the picked color, sets
 * it as the value and repaints the renderer panel.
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
        extends MWPropertyEditorSupport {

    private static Image sIcon = null;
    /**
     * Null means no color; isPaintable, apply and launchColorPicker all branch on it.
     */
    private HGColor fColorValue;
    private MJLabel fLabel = null;
    private MJPanel fPanel = null;
    private ColorGlyph fGlyph = null;

    public HGColorEditor() {
    }

    public boolean hasCustomDialog() {
        return true;
    }

    public void invokeDialog() {
        launchColorPicker();
    }

    /**
     * A null return tells ColorGlyph to paint a filled swatch instead of the cross, and it also
     * clears the label text.
     */
    protected String getCurrentText() {
        if (fColorValue == null) {
            return "none";
        } else {
            // a color is set; only the swatch is shown
            return null;
        }
    }

    /**
     * Only an HGColor is copied in. Any other value, including null, leaves the cached color as it
     * was.
     */
    public void updateComponentState() {
        Object value = getValue();
        if (value instanceof HGColor) {
            fColorValue = (HGColor) value;
        }
    }

    /**
     * Refreshes the cache from the current value, so the glyph paints the result of the latest
     * setValue.
     */
    protected Color getCurrentColor() {
        Color color = null;

        fColorValue = (HGColor) getValue();
        color = HGColor.getColor(fColorValue);

        return color;
    }

    private class ColorGlyph
            extends MJLabel {

        public void paint(Graphics g) {
            super.paint(g);
            int h = (getSize().height) / 2;

            // The swatch is 20 by 9 pixels, 4 pixels from the left and centred vertically. For a
            // 20-pixel-high glyph, h is 10 and the swatch top is at y 6.
            Rectangle swatchRect = new Rectangle(4, h - 4, 20, 9);

            Color c = getCurrentColor();
            final String txt = getCurrentText();

            if (txt == null) {
                if (c != null) {
                    g.setColor(c);
                    g.fillRect(swatchRect.x, swatchRect.y, swatchRect.width,
                            swatchRect.height);
                }
            } else // The color has been set to the magic none object.
            {
                if (g instanceof Graphics2D) {
                    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
                }

                g.setColor(Color.gray);

                g.drawLine(swatchRect.x,
                        swatchRect.y,
                        swatchRect.x + swatchRect.width,
                        swatchRect.y + swatchRect.height);

                g.drawLine(swatchRect.x,
                        swatchRect.y + swatchRect.height,
                        swatchRect.x + swatchRect.width,
                        swatchRect.y);
            }

            // The black frame is drawn in both cases. The label text is set through invokeLater,
            // so it changes after this paint returns rather than during it.
            g.setColor(Color.black);
            g.drawRect(swatchRect.x, swatchRect.y, swatchRect.width,
                    swatchRect.height);
            // Update the label text on the EDT
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fLabel.setText(txt);
                }
            });
        }
    }

    /**
     * The panel is built once and reused on later calls.
     */
    public JComponent getInspectorRenderer() {
        if (fPanel == null) {
            fPanel = createPanel();
        }

        return fPanel;
    }

    private MJPanel createPanel() {
        updateComponentState();
        BorderLayout layout = new BorderLayout();
        MJPanel ren = new MJPanel(layout);
        fGlyph = new ColorGlyph();

        // Leave enough space for the glyph to be painted.
        fGlyph.setPreferredSize(new Dimension(50, 20));
        ren.add(fGlyph, BorderLayout.WEST);
        // fLabel is assigned here, before the glyph can first paint, because the runnable posted
        // from ColorGlyph.paint uses it.
        fLabel = new MJLabel(getCurrentText());
        ren.add(fLabel, BorderLayout.CENTER);
        // One adapter serves both the glyph and the label, so a press on either opens the color
        // picker.
        MouseInputAdapter ma = new MouseInputAdapter() {

            public void mousePressed(MouseEvent e) {
                launchColorPicker();
            }
        };
        fGlyph.addMouseListener(ma);

        fLabel.addMouseListener(ma);

        return ren;
    }

    public boolean isPaintable() {
        if (fColorValue == null) {
            return false;
        }
        return true;
    }

    /**
     * Color channels are stored as fractions and are scaled to 0..255 with truncation and
     * clamping. For example, 0.5 becomes 127, 1.2 becomes 306 and is clamped to 255, and -0.1
     * becomes -25 and is clamped to 0. The swatch is at most 60 pixels wide.
     */
    public void paintValue(Graphics g, Rectangle box) {
        Rectangle rec = new Rectangle(box);
        fColorValue = (HGColor) getValue();
        rec.grow(-3, -2);

        if (rec.width > 60) {
            rec.width = 60;
        }
        if (fColorValue != null) {
            int r, g1, b;

            r = (int) (fColorValue.getRed() * 255.0);
            g1 = (int) (fColorValue.getGreen() * 255.0);
            b = (int) (fColorValue.getBlue() * 255.0);

            if (r < 0) {
                r = 0;
            } else if (r > 255) {
                r = 255;
            }
            if (g1 < 0) {
                g1 = 0;
            } else if (g1 > 255) {
                g1 = 255;
            }
            if (b < 0) {
                b = 0;
            } else if (b > 255) {
                b = 255;
            }

            g.setColor(new Color(r, g1, b));

            g.fillRect(rec.x + 1, rec.y + 1, rec.width - 2, rec.height - 2);

            g.setColor(Color.black);
            g.drawRect(rec.x, rec.y, rec.width - 1, rec.height - 1);

            g.setColor(Color.darkGray);
            g.drawLine(rec.x + 1, rec.y + rec.height, rec.x + rec.width,
                    rec.y + rec.height);

            g.drawLine(rec.x + rec.width, rec.y + rec.height, rec.x + rec.width,
                    rec.y + 1);
        }
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * No component is supplied here; editing goes through invokeDialog and the renderer's mouse
     * listener.
     */
    public Component getCustomEditor() {
        return null;
    }

    public Image getIcon() {
        if (sIcon == null) {
            sIcon = HGTypeEditorIcon.COLOR.getIcon().getImage();
        }
        return sIcon;
    }

    // Whether the expansion handle should be shown
    public boolean canExpand() {
        return true;
    }

    public boolean canApply() {
        return true;
    }

    /**
     * Re-applies the cached color as a fresh HGColor, or sets null when no color is cached.
     */
    public void apply() {
        if (fColorValue != null) {
            double r;
            double g;
            double b;

            r = fColorValue.getRed();
            g = fColorValue.getGreen();
            b = fColorValue.getBlue();

            setValue(new HGColor(r, g, b));
        } else {
            setValue(null);
        }
    }

    /**
     * The current color, when there is one, is passed to uisetcolor as its starting color. The
     * result is delivered to UISetColorComplete rather than returned. Any exception from the call
     * is discarded, which leaves the value unchanged.
     */
    public void launchColorPicker() {
        Matlab matlab = new Matlab();
        double[] rgb = null;

        if (fColorValue != null) {
            rgb = new double[3];
            rgb[0] = fColorValue.getRed();
            rgb[1] = fColorValue.getGreen();
            rgb[2] = fColorValue.getBlue();
        }

        try {
            if (rgb == null) {
                matlab.feval("uisetcolor", null, 1, new UISetColorComplete());
            } else {
                matlab.feval("uisetcolor",
                        new Object[]{rgb},
                        1,
                        new UISetColorComplete());
            }
        } catch (Exception e) {
        }
    }

    public class UISetColorComplete
            implements CompletionObserver {

        public void completed(int nargout, Object rhs) {
            double[] array = (double[]) rhs;
            // The reply is read as a double array of red, green and blue. Both fColorValue and the
            // value are set, so the next glyph paint and apply both use the picked color.
            if (array != null && array.length > 1) {
                // update the color and trigger any PropChange
                fColorValue = new HGColor(array[0], array[1], array[2]);
                setValue(new HGColor(array[0], array[1], array[2]));
                if (fPanel != null)
                {
                    fPanel.repaint();
                }
            }
        }
    }
}

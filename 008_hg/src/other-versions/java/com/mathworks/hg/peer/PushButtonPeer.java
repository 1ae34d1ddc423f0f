/*
 * Builds the Swing button behind a push-button uicontrol and fits its painting to the active look
 * and feel. createComponent must run on the event dispatch thread. It creates an MJButton subclass
 * whose overrides send events to doProcessEvent while the control is disabled, install the nested
 * Motif or Plastic UI classes, and swap the border when the background color changes under Windows
 * or Aqua. The nested UI classes paint no pressed state, the Plastic one no focus either, and
 * doGetValue reports a fixed value of 1.
 */
package com.mathworks.hg.peer;

import com.jgoodies.looks.plastic.PlasticButtonUI;
import com.mathworks.mwswing.GraphicsUtils;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.plaf.PlafUtils;
import com.mathworks.util.PlatformInfo;
import com.sun.java.swing.plaf.motif.MotifButtonUI;
import com.sun.java.swing.plaf.windows.WindowsButtonUI;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class PushButtonPeer extends AbstractButtonPeer {
    /**
     * Border captured from the first button whose background is set under Windows or Aqua. It is
     * static, so every instance shares it, and it is put back whenever a background returns to the
     * factory color.
     */
    private static Border sFactoryBorder = null;

    public PushButtonPeer() {
        super();
        fType = 0;
    }

    /**
     * Paints with the Windows Classic look and feel installed for the duration of super.paint,
     * then reinstalls the look and feel that was active before. Exceptions are printed rather than
     * thrown.
     */
    public class HGWindowsButtonUI extends WindowsButtonUI {
        public void paint(Graphics g, JComponent c) {
            try {
                LookAndFeel func = UIManager.getLookAndFeel();
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel");
                super.paint(g, c);
                UIManager.setLookAndFeel(func);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void createComponent() {
        assert SwingUtilities.isEventDispatchThread();

        fComponent = fAbstractButton = new MJButton() {
            // Top and bottom insets come from the border, but left and right are fixed at one
            // pixel; for example, border insets of 4,14,4,14 become 4,1,4,1.
            public Insets getInsets() {
                // Keep a horizontal inset of one pixel on each side.
                Insets insets = super.getInsets();
                return new Insets(
                        insets.top,
                        1,
                        insets.bottom,
                        1);
            }

            // While fEnable is anything but 1, events skip normal Swing processing, so the
            // button's own listeners never see them, and go to doProcessEvent instead.
            public void processEvent(AWTEvent e) {
                if (fEnable == 1) {
                    // Delegating all the MouseEvents and the KeyEvents to Java Listeners.
                    super.processEvent(e);
                } else {
                    doProcessEvent(e);
                }
            }

            // Swing calls this when the component is created and when its UI is refreshed. Motif
            // and Plastic get the nested UI classes that paint no pressed state, and any other
            // look and feel keeps the default UI.
            public void updateUI() {
                String newUI = UIManager.getLookAndFeel().getClass().getName();

                if (PlafUtils.isMotifLookAndFeel()) {
                    setUI(new HGMotifButtonUI());
                } else if (PlafUtils.isPlasticLookAndFeel()) {
                    setUI(new HGPlasticButtonUI());
                } else {
                    super.updateUI();
                }
            }

            // Only Windows and Aqua get the border swap. The border and fill changes are queued
            // with invokeLater, so they run after this call returns. super.setBackground applies
            // the color right away under every look and feel.
            public void setBackground(Color c) {
                if (PlafUtils.isWindowsLookAndFeel() || PlafUtils.isAquaLookAndFeel()) {
                    // Modify the border of the button if the user
                    // sets the background of the button.

                    if (sFactoryBorder == null) {
                        sFactoryBorder = getBorder();
                    }
                    // For the factory color, the captured border and content fill come back, and
                    // on Mac the button is made non-opaque again as at creation. For any other
                    // color, the button gets a basic button border, no content fill and opacity,
                    // so the plain background color fills it.
                    if (AbstractButtonPeer.isBackgroundColorSameAsFactory(c)) {
                        // User reset the background color. Reset it to
                        // the factory value.
                        SwingUtilities.invokeLater(
                                new Runnable() {
                                    public void run() {
                                        setBorder(sFactoryBorder);
                                        setContentAreaFilled(true);
                                        if (PlatformInfo.isMacintosh()) {
                                            setOpaque(false);
                                        }
                                    }
                                }
                        );
                    } else {
                        // User set the background color, change the border.
                        SwingUtilities.invokeLater(
                                new Runnable() {
                                    public void run() {
                                        Border border = BasicBorders.getButtonBorder();
                                        setContentAreaFilled(false);
                                        setOpaque(true);
                                        setBorder(border);
                                    }
                                }
                        );
                    }
                }
                super.setBackground(c);
            }
        };
        // Centers the label and its position relative to any icon.
        fAbstractButton.setHorizontalAlignment(SwingConstants.CENTER);
        fAbstractButton.setHorizontalTextPosition(SwingConstants.CENTER);
        fAbstractButton.setVerticalTextPosition(SwingConstants.CENTER);
        ((MJButton) fAbstractButton).setDefaultCapable(false);
        // Prevent the button from showing an active mnemonic.
        ((MJButton) fAbstractButton).setAutoMnemonicEnabled(false);
        // On Mac the button starts non-opaque, and setBackground restores this when the color is
        // reset to the factory value.
        if (PlatformInfo.isMacintosh()) {
            fAbstractButton.setOpaque(false);
        }

        // Under Plastic the border is a Motif-style button border colored from the
        // MotifIconFactory defaults, wrapped around a margin border so the button margin is still
        // applied.
        if (PlafUtils.isPlasticLookAndFeel()) {
            Border fadedDottedBorder = new javax.swing.border.CompoundBorder(
                    new com.sun.java.swing.plaf.motif.MotifBorders.ButtonBorder(
                            MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.shadow"),
                            MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.highlight"),
                            MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.darkShadow"),
                            MotifIconFactory.MOTIF_DEFAULTS.getColor("activeCaptionBorder")),
                    new javax.swing.plaf.basic.BasicBorders.MarginBorder());
            fAbstractButton.setBorder(fadedDottedBorder);
        }
    }

    /**
     * The value does not depend on the button: every call returns a new one-element array holding
     * 1.
     */
    protected double[] doGetValue() {
        double[] values = new double[1];
        values[0] = 1;
        return values;
    }

    /**
     * Plastic button UI that paints neither the pressed state nor the focus.
     */
    public static class HGPlasticButtonUI extends PlasticButtonUI {
        protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
        }

        protected void paintButtonPressed(Graphics g, AbstractButton b) {
        }

        // Paints the text in the button's colors, antialiased when hints are available.
        protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
            // Draws on a copy of the graphics context, so the added antialiasing hints and colors
            // do not reach the caller's context. The copy is disposed at the end.
            Graphics2D g2d = (Graphics2D) g.create();
            RenderingHints renderingHints = GraphicsUtils.getAntialiasingRenderingHints();
            if (renderingHints != null) {
                g2d.addRenderingHints(renderingHints);
            }

            AbstractButton b = (AbstractButton) c;
            ButtonModel model = b.getModel();
            FontMetrics fm = g2d.getFontMetrics();

            int mnemIndex = b.getDisplayedMnemonicIndex();

            // Enabled text is drawn in the foreground color, shifted by getTextShiftOffset.
            // Disabled text is drawn twice for an etched look: first a brighter shade of the
            // background at the text position, then a darker shade one pixel up and to the left.
            if (model.isEnabled()) {
                g2d.setColor(b.getForeground());
                BasicGraphicsUtils.drawStringUnderlineCharAt(g2d, text, mnemIndex,
                        textRect.x + getTextShiftOffset(),
                        textRect.y + fm.getAscent() + getTextShiftOffset());
            } else {
                g2d.setColor(b.getBackground().brighter());
                BasicGraphicsUtils.drawStringUnderlineCharAt(g2d, text, mnemIndex,
                        textRect.x,
                        textRect.y + fm.getAscent());
                g2d.setColor(b.getBackground().darker());
                BasicGraphicsUtils.drawStringUnderlineCharAt(g2d, text, mnemIndex,
                        textRect.x - 1,
                        textRect.y + fm.getAscent() - 1);
            }
            g2d.dispose();
        }
    }

    /**
     * Motif button UI that paints no pressed state.
     */
    public static class HGMotifButtonUI extends MotifButtonUI {
        protected void paintButtonPressed(Graphics g, AbstractButton b) {
        }
    }
}

/*
 * Builds the Swing push button behind this peer on the event dispatch thread, as an anonymous
 * MJButton subclass with 1-pixel horizontal insets, centered text and no default-button
 * capability. The subclass installs custom button UIs for Motif and Plastic and routes events to
 * doProcessEvent unless fEnable is 1. Under Windows or Aqua it switches between the look and
 * feel's own border and a basic button border, depending on whether the background matches the
 * factory color. The nested UI classes suppress the pressed look, and the Plastic one also draws
 * disabled text twice in lighter and darker background colors and paints no focus ring. doGetValue
 * always reports 1.
 */
package com.mathworks.hg.peer;

import com.jgoodies.looks.plastic.PlasticButtonUI;
import com.mathworks.mwswing.GraphicsUtils;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.plaf.PlafUtils;
import com.mathworks.util.PlatformInfo;
import com.sun.java.swing.plaf.motif.MotifBorders;
import com.sun.java.swing.plaf.motif.MotifButtonUI;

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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class PushButtonPeer extends AbstractButtonPeer {
    
    public PushButtonPeer() {
        fType = 0;
    }

    public void createComponent() {
        
        // Swing components must be built on the event dispatch thread; the assertion checks this
        // only when assertions are enabled.
        assert SwingUtilities.isEventDispatchThread();
        
        // Override MJButton to use fixed horizontal insets
        fComponent = fAbstractButton = new MJButton() {

            // When false, setBorder ignores border changes except under Metal; the deferred tasks
            // in setBackground switch it so that the basic border stays in place.
            private boolean fAllowSettingBorder = true;

            public Insets getInsets() {
                Insets i = super.getInsets();
                // Example: inherited insets of (4,14,4,14) become (4,1,4,1), keeping the vertical
                // padding while letting the label use almost the full width.
                return new Insets(i.top, 1, i.bottom, 1);
            }
            
            public void processEvent(AWTEvent e) {
                // Any fEnable value other than 1 sends events to doProcessEvent instead of normal
                // Swing handling.
                if (fEnable != 1)
                    doProcessEvent(e);
                else
                    super.processEvent(e);
            }
            
            public void updateUI() {
                UIManager.getLookAndFeel().getClass().getName();
                // Swing calls updateUI when the button is built and when the look and feel
                // changes, so the matching custom UI is reinstalled each time.
                if (PlafUtils.isMotifLookAndFeel()) {
                    setUI(new HGMotifButtonUI());
                } else if (PlafUtils.isPlasticLookAndFeel()) {
                    setUI(new HGPlasticButtonUI());
                } else {
                    super.updateUI();
                }
            }

            
            public void setBorder(Border border) {
                if (fAllowSettingBorder || PlafUtils.isMetalLookAndFeel()) {
                    super.setBorder(border);
                }
            }

            public void setBackground(Color c) {
                if ((PlafUtils.isWindowsLookAndFeel()) || PlafUtils.isAquaLookAndFeel()) {
                    // The first button to get a background under Windows or Aqua captures its
                    // current border, or the UIManager default if it has none, as the factory
                    // border shared by all push buttons.
                    if (sFactoryBorder == null) {
                        sFactoryBorder = getBorder() == null ? UIManager.getBorder("Button.border") : getBorder();
                    }
                    // When the color matches what AbstractButtonPeer treats as the factory color,
                    // the captured border and the look and feel's content fill are restored.
                    if (AbstractButtonPeer.isBackgroundColorSameAsFactory(c)) {
                        // make sure the border is set after the base background is set
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                fAllowSettingBorder = true;
                                setBorder(sFactoryBorder);
                                setContentAreaFilled(true);
                                if (PlatformInfo.isMacintosh()) {
                                    // Matches the non-opaque state that createComponent sets on
                                    // the Mac.
                                    setOpaque(false); 
                                }
                            }
                        });
                    } else {
                        // make sure the border is set after the base background is set
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                fAllowSettingBorder = true;
                                // A custom color gets a plain basic border, no content fill and an
                                // opaque button, so the background color itself fills the button.
                                Border gtBorder = BasicBorders.getButtonBorder();

                                setContentAreaFilled(false);
                                setOpaque(true);
                                

                                setBorder(gtBorder);
                                // Locks the border, so later setBorder calls, such as those made
                                // when a UI is installed, cannot replace the basic border except
                                // under Metal.
                                fAllowSettingBorder = false;
                            }
                        });                    
                    }
                }
                
                // The color is applied at once under every look and feel; only the border work
                // above is queued.
                super.setBackground(c);
            }
            
        };
        fAbstractButton.setHorizontalAlignment(SwingConstants.CENTER);
        fAbstractButton.setHorizontalTextPosition(SwingConstants.CENTER);
        fAbstractButton.setVerticalTextPosition(SwingConstants.CENTER);
        ((MJButton) fAbstractButton).setDefaultCapable(false);
        ((MJButton) fAbstractButton).setAutoMnemonicEnabled(false);

        if (PlatformInfo.isMacintosh()) {
            // The button is kept non-opaque on the Mac; the factory-background task in
            // setBackground sets this same state again.
            fAbstractButton.setOpaque(false);
        }
            
        // Under the Plastic look and feel, replace the border with a
        // Motif-colored button border
        if (PlafUtils.isPlasticLookAndFeel()) {
            // Both branches build the same compound border, a four-color button border over a
            // margin border, using Motif default colors; version 9 and above use the basic border
            // class instead of the Motif one.
            if (PlatformInfo.isVersion9AndAbove()) {
                fAbstractButton.setBorder(new CompoundBorder(
                    new BasicBorders.ButtonBorder(
                        MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.shadow"),
                        MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.highlight"),
                        MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.darkShadow"),
                        MotifIconFactory.MOTIF_DEFAULTS.getColor("activeCaptionBorder")),
                    new BasicBorders.MarginBorder()));
            } else {
                fAbstractButton.setBorder(new CompoundBorder(
                    new MotifBorders.ButtonBorder(
                        MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.shadow"),
                        MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.highlight"),
                        MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.darkShadow"),
                        MotifIconFactory.MOTIF_DEFAULTS.getColor("activeCaptionBorder")),
                    new BasicBorders.MarginBorder()));
            }
        }
    }
    
    /** Return state is always 1 for a push button. */
    protected double[] doGetValue() {
        double[] retVal = new double[1];
        retVal[0] = 1;
        return retVal;
    }
    
    public static class HGMotifButtonUIV11 extends BasicButtonUI {
        /** Does not paint the pressed state. */
        protected void paintButtonPressed(Graphics g, AbstractButton b) {
        }
    }
    
    public static class HGMotifButtonUI extends MotifButtonUI {
        /** Does not paint the pressed state. */
        protected void paintButtonPressed(Graphics g, AbstractButton b) {
        }
    }
    
    public static class HGPlasticButtonUI extends PlasticButtonUI  {
        
        /** Does not paint the pressed state. */
        protected void paintButtonPressed(Graphics g, AbstractButton b) {
        }

        /**
         * Paints the text with mnemonic underlining; disabled text is drawn
         * with a brighter and a darker copy of the background color.
         */
        protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) { 
            // convert to Graphics2D to enable anti-aliasing (if activated)
            Graphics2D g2 = (Graphics2D)g.create();
                        
            // Antialiasing hints are added only when GraphicsUtils supplies them; null leaves the
            // copy's default hints.
            RenderingHints aaHint = GraphicsUtils.getAntialiasingRenderingHints();
            if (aaHint!=null) {
                g2.addRenderingHints(aaHint);
            }
            
        	AbstractButton b = (AbstractButton) c;
        	ButtonModel model = b.getModel();
        	FontMetrics fm = g2.getFontMetrics();
        	// getDisplayedMnemonicIndex returns -1 when the button has no mnemonic, and then no
        	// character is underlined.
        	int mnemIndex = b.getDisplayedMnemonicIndex();
        
        	if (model.isEnabled()) {
            	/* enabled state - use the foreground color */
            	g2.setColor(b.getForeground());
            	// Enabled text is moved by the UI's text shift offset, so it shifts with the
            	// press.
            	BasicGraphicsUtils.drawStringUnderlineCharAt(g2, text, mnemIndex,
            			   textRect.x + getTextShiftOffset(),
            			   textRect.y + fm.getAscent() + getTextShiftOffset());
        	} else {
            	/* disabled state - first draw the text in a brighter background color */
       		       g2.setColor(b.getBackground().brighter());
            	// Disabled text is drawn without the shift, first in a brighter color at the text
            	// origin and then in a darker color one pixel up and left; for example, text at
            	// (10,20) with an ascent of 12 gives copies at (10,32) and (9,31).
            	BasicGraphicsUtils.drawStringUnderlineCharAt(g2, text, mnemIndex,
            			   textRect.x,
            			   textRect.y + fm.getAscent());

            	/* now draw the text overlaid in a darker background color */
       		       g2.setColor(b.getBackground().darker());
            	BasicGraphicsUtils.drawStringUnderlineCharAt(g2, text, mnemIndex,
            			   textRect.x - 1,
            			   textRect.y + fm.getAscent() - 1);
        	}
        	// Only the created copy is disposed, so the caller's Graphics keeps its own hints and
        	// color.
        	g2.dispose();
        }
            
        /**
         * No focus rectangle is painted.
         */
        protected void paintFocus(Graphics g, AbstractButton b, Rectangle iconRect, Rectangle textRect, Rectangle viewRect) {
        }
    }

    /**
     * Null until setBackground first runs under Windows or Aqua.
     */
    private static Border sFactoryBorder = null;
}

package com.mathworks.hg.peer;

import com.jgoodies.looks.plastic.PlasticButtonUI;
import com.mathworks.mwswing.GraphicsUtils;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.plaf.PlafUtils;
import com.mathworks.util.PlatformInfo;
import com.sun.java.swing.plaf.motif.MotifBorders;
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
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class PushButtonPeer extends AbstractButtonPeer {

    // This border is the one that was installed when the component was
    // created.
    private static Border sFactoryBorder = null;

    public PushButtonPeer(){
        super();

        fType = 0;
    }

    @Override
	public void createComponent() {
		assert SwingUtilities.isEventDispatchThread();

        // This MJButton subclass overrides insets, event routing, UI choice and the
        // background-driven border swap.
        fComponent = fAbstractButton = new MJButton()
        {
            private boolean fAllowSettingBorder = true;

            @Override
            public Insets getInsets(){
                Insets defaultInsets = super.getInsets();
                // Keep the default top and bottom insets but use a fixed
                // horizontal inset of 1.
                return new Insets(defaultInsets.top, 1, defaultInsets.bottom, 1);
            }

            // Values of fEnable other than 1 are passed to doProcessEvent rather than dropped.
            @Override
            public void processEvent(AWTEvent e) {

                // Only a fully enabled button processes events normally.
                if(fEnable == 1)
                    super.processEvent(e);
                else
                    doProcessEvent(e);
            }

            /*
			  Plastic does not refresh its look and feel defaults in
			  updateUI(), so we install our own button UIs for motif and
			  plastic here.
			*/
			@Override
			public void updateUI() {
				UIManager.getLookAndFeel().getClass().getName();

				// Motif and Plastic get UIs that skip pressed painting. Every other look and feel
				// keeps its own default UI.
				if (PlafUtils.isMotifLookAndFeel()){
					setUI(new HGMotifButtonUI());
				}
				else if (PlafUtils.isPlasticLookAndFeel()) {
					setUI(new HGPlasticButtonUI());
				} else {
					super.updateUI();
				}
			}
			/** This will be false when we replace the border. */
			@Override
            public void setBackground(Color color) {
				if (PlafUtils.isWindowsLookAndFeel() || PlafUtils.isAquaLookAndFeel()) {
					// For the Windows and Aqua look and feels the border is
					// replaced so that a custom background is shown across the
					// whole button. The border change is deferred so that the
					// background is set first.
					if (sFactoryBorder == null) {
						// The field is static, so this is captured once for all push buttons. It
						// falls back to Button.border when this button has no border.
						sFactoryBorder = (getBorder() == null) ? UIManager.getBorder("Button.border") :
							getBorder();
					}
					if (AbstractButtonPeer.isBackgroundColorSameAsFactory(color)) {
						// Going back to the default color undoes the swap. Non-opaque on the Mac
						// matches the setting made at creation.
						SwingUtilities.invokeLater(new Runnable() {
								@Override
                                public void run() {
									// Restore the factory border.
									fAllowSettingBorder = true;
									setBorder(sFactoryBorder);
									setContentAreaFilled(true);
									if (PlatformInfo.isMacintosh()) {
										setOpaque(false);
									}
								}
						    });
					} else {
						SwingUtilities.invokeLater(new Runnable() {
								@Override
                                public void run() {
									fAllowSettingBorder = true;
									Border newBorder = BasicBorders.getButtonBorder();
									// The content area is not filled, so the look and feel does
									// not paint over the custom background.
									setContentAreaFilled(false);
									// Make the button opaque so the custom
									// background is painted.
									setOpaque(true);
									setBorder(newBorder);
									// Prevent replacing the border on
									// future setBackground calls to
									// prevent the potential for recursion.
									fAllowSettingBorder = false;
								}
							});
					}
					
				}
				// This runs before either deferred border change, so the color is already set when
				// the border swaps.
				super.setBackground(color);
			}
			@Override
            public void setBorder(Border b) {
				// While this is false, border changes from any caller are ignored, including those
				// from the look and feel.
				if (fAllowSettingBorder) {
					super.setBorder(b);
				}
			}
		};

        // Text and icon are centered on both axes.
        fAbstractButton.setHorizontalAlignment(SwingConstants.CENTER);
		fAbstractButton.setHorizontalTextPosition(SwingConstants.CENTER);
		fAbstractButton.setVerticalTextPosition(SwingConstants.CENTER);

        ((MJButton)fAbstractButton).setDefaultCapable(false);
        ((MJButton)fAbstractButton).setAutoMnemonicEnabled(false);
		// Mac buttons start non-opaque. The restore path in setBackground sets the same state.
		if (PlatformInfo.isMacintosh()) {
			fAbstractButton.setOpaque(false);
		}
		// Under Plastic, a Motif-style border plus the default margin replaces the Plastic border.
		if (PlafUtils.isPlasticLookAndFeel()){
			fAbstractButton.setBorder(new CompoundBorder(new MotifBorders.ButtonBorder(MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.shadow"),
																		  MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.highlight"),
																		  MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.darkShadow"),
																		  MotifIconFactory.MOTIF_DEFAULTS.getColor("activeCaptionBorder")),
										 new BasicBorders.MarginBorder()));
		}
    }

	@Override
	protected double[] doGetValue() {
		// A push button always reports the single value 1.
		double [] value = new double[1];
		value[0] = 1;
		return (value);
	}
	/**
	 * This version of the Motif UI for buttons turns off the paintButtonPressed
	 * method so the pressed button background is not painted.
	 */
	public static class HGMotifButtonUI extends MotifButtonUI {
	    @Override
	    protected void paintButtonPressed(Graphics g, AbstractButton b) { } // do nothing

	}
	/*
	 * Plastic button UI that does not paint the pressed state or the
	 * focus, and paints the text with antialiasing.
	 */
	public static class HGPlasticButtonUI extends PlasticButtonUI {
	    @Override
	    protected void paintButtonPressed(Graphics g, AbstractButton b) { } // do nothing
	    /**
	     * Paint the text using Graphics2D so that antialiasing hints can be
	     * applied.
	     */
	    @Override
	    protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
		// Drawing on a copy keeps the added hints and colors out of the caller's Graphics. The
		// copy is disposed at the end.
		Graphics2D graphics = (Graphics2D)g.create();
		RenderingHints antialiasingRenderingHints = GraphicsUtils.getAntialiasingRenderingHints();
		if (antialiasingRenderingHints!=null){
		    graphics.addRenderingHints(antialiasingRenderingHints);
		}
		    AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		FontMetrics fm = graphics.getFontMetrics();
		int mnemIndex = b.getDisplayedMnemonicIndex();

		if(model.isEnabled()) {
		    /* paint the text normally */
			graphics.setColor(b.getForeground());
			// Only enabled text moves by getTextShiftOffset.
			BasicGraphicsUtils.drawStringUnderlineCharAt(graphics, text, mnemIndex, textRect.x + getTextShiftOffset(), textRect.y + fm.getAscent() + getTextShiftOffset());
		}
		else {
		    /* draw the text normally in disabled mode */
			graphics.setColor(b.getBackground().brighter());
			BasicGraphicsUtils.drawStringUnderlineCharAt(graphics, text, mnemIndex, textRect.x, textRect.y + fm.getAscent());
			graphics.setColor(b.getBackground().darker());
			BasicGraphicsUtils.drawStringUnderlineCharAt(graphics, text, mnemIndex, textRect.x - 1, textRect.y + fm.getAscent() - 1);
		}

		graphics.dispose();
	    }
	    /*
	     * This will remove the focus painting.
	     */
	    @Override
	    protected void paintFocus(Graphics g, 
				      AbstractButton b, 
				      Rectangle viewRect, 
				      Rectangle textRect, 
				      Rectangle iconRect){
		// do nothing
	    }
	}
  public class HGWindowsButtonUI extends WindowsButtonUI {
	  @Override
      public void paint(Graphics g2, JComponent c) { 
		  try{
			  LookAndFeel currentLAF = UIManager.getLookAndFeel();
			  UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel"); 
			  super.paint(g2,c); 
			  UIManager.setLookAndFeel(currentLAF); 
		  } catch(Exception e) { 
			  e.printStackTrace(); 
		  } 
	  }
  }
}

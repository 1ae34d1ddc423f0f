/*
 * Creates the toggle-button component for a button peer: a centred MJToggleButton with narrowed
 * margins and per-platform opacity. Its inner subclass keeps only 1 pixel of horizontal insets and
 * uses a Motif UI and border under the Plastic look and feel. It hands events to doProcessEvent
 * while the peer is disabled, and under the Windows look and feel it swaps between two UIs
 * depending on the background colour.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJToggleButton;
import com.mathworks.mwswing.plaf.PlafUtils;
import com.mathworks.util.PlatformInfo;
import com.sun.java.swing.plaf.motif.MotifBorders;
import com.sun.java.swing.plaf.motif.MotifToggleButtonUI;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class ToggleButtonPeer extends AbstractButtonPeer {

    /**
     * Pixels removed from each side of the insets when the margin is computed in createComponent.
     */
    private static int sMarginCorrection = 2;

    public ToggleButtonPeer() {
        super();
        fType = 9;
    }
    
    /**
     * Runs on the event dispatch thread. The same hgToggleButton instance is stored as both
     * fAbstractButton and fComponent.
     */
    protected void createComponent() {               
        assert SwingUtilities.isEventDispatchThread();

        fAbstractButton = new hgToggleButton();
        fComponent = fAbstractButton;

        fAbstractButton.setHorizontalAlignment(SwingConstants.CENTER);
        fAbstractButton.setHorizontalTextPosition(SwingConstants.CENTER);
        fAbstractButton.setVerticalTextPosition(SwingConstants.CENTER);

        // Shrink the margin by 2 pixels on each side relative to the current insets.
        Insets insets = fAbstractButton.getInsets();
        // getInsets here is the hgToggleButton override, so left and right are 1. The left and
        // right margins therefore become 1 - 2 = -1, while top and bottom are the look and feel's
        // values minus 2.
        fAbstractButton.setMargin(
                new Insets(insets.top    - sMarginCorrection,
                	insets.left   - sMarginCorrection,
                	insets.bottom - sMarginCorrection,
                	insets.right  - sMarginCorrection));

		// On the Macintosh the button is left non-opaque; on every other platform it paints its
		// own background.
		if(PlatformInfo.isMacintosh()) {
			fAbstractButton.setOpaque(false);
		}
		else {
			fAbstractButton.setOpaque(true);
		}

        ((MJToggleButton)fAbstractButton).setAutoMnemonicEnabled(false);
    }

    private class hgToggleButton extends MJToggleButton {

        /**
         * Field initialisers run after the superclass constructor has installed a UI, so this
         * records whatever UI was active then. Under Plastic that is the MotifToggleButtonUI
         * chosen by updateUI.
         */
        private ButtonUI fDefaultToggleButtonUI = getUI();
        private ButtonUI fBasicToggleButtonUI = new BasicToggleButtonUI();

        public hgToggleButton() {
            super();

            if (PlafUtils.isPlasticLookAndFeel()) {
                setBorder(
                    new BorderUIResource.CompoundBorderUIResource(
                        new MotifBorders.ToggleButtonBorder(MotifIconFactory.MOTIF_DEFAULTS.getColor("ToggleButton.shadow"),
                                               MotifIconFactory.MOTIF_DEFAULTS.getColor("ToggleButton.highlight"),
                                               MotifIconFactory.MOTIF_DEFAULTS.getColor("ToggleButton.darkShadow"),
                                               MotifIconFactory.MOTIF_DEFAULTS.getColor("activeCaptionBorder")),
                        new BasicBorders.MarginBorder()));
            }
        }

        /**
         * Keeps the look and feel's top and bottom insets but fixes left and right at 1 pixel.
         */
        public Insets getInsets() {
            Insets insets = super.getInsets();

            return new Insets(insets.top, 1, insets.bottom, 1);
        }

        /**
         * The superclass constructor also calls this, so the Plastic check decides the UI before
         * this class's fields are initialised.
         */
        public void updateUI() {
            if (PlafUtils.isPlasticLookAndFeel()) {
                setUI(new MotifToggleButtonUI());
            } else {
                super.updateUI();
            }
        }

        /**
         * Normal Swing event handling happens only when fEnable is 1; any other value routes the
         * event to doProcessEvent instead.
         */
        public void processEvent(AWTEvent e) {
            if(fEnable == 1){
                super.processEvent(e);
            }
            else{
                doProcessEvent(e);
            }
        }
        
        /**
         * Only under the Windows look and feel, the factory colour restores the UI captured at
         * construction and any other colour switches to a BasicToggleButtonUI. The UI change is
         * deferred with invokeLater, but the background itself is applied at once.
         */
        public void setBackground(Color c) {
        	
            String lafName = UIManager.getLookAndFeel().getClass().getName();
 
            if (lafName.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
	           if (c.equals(AbstractButtonPeer.getFactoryColor())) {
	        	   SwingUtilities.invokeLater(new Runnable() {
	        		   public void run() {
	        			   hgToggleButton.this.setUI(fDefaultToggleButtonUI); 
	        		   }   
	        	   });           
	           }
	           else {
	        	   SwingUtilities.invokeLater(new Runnable() {
	        		   public void run() {
	        			   hgToggleButton.this.setUI(fBasicToggleButtonUI);
	        		   }  
	        	   });
	           }
            }

            super.setBackground(c);
        }
    }
}

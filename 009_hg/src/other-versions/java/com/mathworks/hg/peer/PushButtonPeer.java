/*
 * Builds the Swing button behind a push-button uicontrol and sets its look for each look and feel.
 * createComponent asserts it runs on the event dispatch thread and creates an anonymous MJButton
 * subclass. That subclass narrows the side insets, passes events to Swing only while fEnable is 1,
 * installs the nested HG delegates under Motif or Plastic, and swaps borders when the background
 * changes under Windows or Aqua. The static sFactoryBorder is captured from the first button whose
 * background is set there, and every instance shares it to restore the factory look. doGetValue
 * reports the single value 1.0.
 */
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

/**
 * Push button uicontrol peer backed by an {@link MJButton}.
 */
public class PushButtonPeer extends AbstractButtonPeer {

	/**
	 * Default constructor.
	 */
	public PushButtonPeer() {
		super();
        // Type code set before any component exists; the radio peer sets 2 and the slider peer 1.
        fType = 0;
	}
    public void createComponent() {
        // Swing components must be built on the event dispatch thread; with assertions enabled, a
        // call from any other thread fails here.
        assert SwingUtilities.isEventDispatchThread();
        
        // fComponent and fAbstractButton both refer to this one button, so base-class code working
        // through either field reaches the same instance.
        fComponent = fAbstractButton = new MJButton() {	 
        	public Insets getInsets(){
        		//keep the default top and bottom insets, use 1 on the left and right
   				Insets parentInsets = super.getInsets();
   				// Example: if the look and feel reports insets (3, 14, 3, 14), the button reports
   				// (3, 1, 3, 1), which leaves more width for the label.
   				return (new Insets(parentInsets.top,1,parentInsets.bottom,1));
        	}
        	public void processEvent(AWTEvent e) {
        		// Events take normal Swing processing only while fEnable is 1; any other value
        		// hands them to the base peer's doProcessEvent instead.
        		if (fEnable == 1) {
        			super.processEvent(e);	
        		} else {
        			doProcessEvent(e);
        		}
        	}
        	   	
        	//use the HG button UIs under the Motif and Plastic look and feels
            public void updateUI() {
                // Swing calls updateUI from the button's constructor and again on each
                // look-and-feel change, so the HG delegates are reinstalled every time.
                String lafID = UIManager.getLookAndFeel().getClass().getName();
               if (PlafUtils.isMotifLookAndFeel()){
               	setUI(new HGMotifButtonUI());
               }else if (PlafUtils.isPlasticLookAndFeel()){
               	setUI(new HGPlasticButtonUI());
               }else{
               	super.updateUI();
               }
            }
            
            public void setBackground(Color c) {
                            	
                // The border swap applies only under the Windows and Aqua look and feels; under
                // the others only the background color is stored.
                if (PlafUtils.isWindowsLookAndFeel() || PlafUtils.isAquaLookAndFeel()) {
                    // The first button to reach this line stores its own look-and-feel border in
                    // the static field, and every later button restores that same border.
                    if (sFactoryBorder == null) {
                        sFactoryBorder = getBorder();
                    }
                    // c must be non-null, because equals is called on it. The factory color brings
                    // back the native border and content fill, and on the Mac the button goes back
                    // to non-opaque as createComponent left it.
                    if (c.equals(AbstractButtonPeer.getFactoryColor())) {
                        // The border and fill changes run later on the event dispatch thread, so
                        // they take effect after super.setBackground below has stored the new
                        // color.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                setBorder( sFactoryBorder );
                                setContentAreaFilled(true);
                                if (PlatformInfo.isMacintosh()) {
                                    setOpaque(false);
                                }
                            }
                        });
                    } else {
                        // A custom color switches to the basic button border, turns off the native
                        // content fill and makes the button opaque, so the plain background color
                        // is painted.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                Border border = BasicBorders.getButtonBorder();
                                setContentAreaFilled(false);
                                setOpaque(true);
                                setBorder( border );
                            }
                        });
                    }
                }
                super.setBackground(c);
            }

        };       
                        
        //Specify alignment of labels and button text
        ((AbstractButton) fAbstractButton).setHorizontalAlignment(SwingConstants.CENTER);
        ((AbstractButton) fAbstractButton).setHorizontalTextPosition(SwingConstants.CENTER);
        ((AbstractButton) fAbstractButton).setVerticalTextPosition(SwingConstants.CENTER);
                
        //Set default capable to be false. This ensures that "ENTER" key doesn't 
        //trigger this button if there's another default button
        ((MJButton) fAbstractButton).setDefaultCapable(false);
        
        //Disable automatic mnemonics
        ((MJButton) fAbstractButton).setAutoMnemonicEnabled(false);
        
        // On the Mac the button starts non-opaque; setBackground makes it opaque only for colors
        // other than the factory color.
        if(PlatformInfo.isMacintosh()) {
            fAbstractButton.setOpaque(false);
        }
    	//Use a Motif button border in case of the Plastic look and feel
        if (PlafUtils.isPlasticLookAndFeel()){
        	// Under Plastic the outer border is a Motif-style bevel built from the Motif default
        	// colors, and the inner margin border keeps the button's margin as padding around the
        	// text.
        	fAbstractButton.setBorder(new CompoundBorder(
        													new MotifBorders.ButtonBorder(															
        														MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.shadow"),
        														MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.highlight"),
        														MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.darkShadow"),
        														MotifIconFactory.MOTIF_DEFAULTS.getColor("activeCaptionBorder")
        													),
        													new BasicBorders.MarginBorder()
        												)
        						);
        }
    }      
	   
	/**
	 * Returns the control value - Push buttons have a default value of "1.0".
	 * @return The control value as a double.
	 */
	protected double[] doGetValue() {
		// A new one-element array is built on each call, and it holds 1.0 whatever state the
		// button is in.
		double doubleVal[] = new double[1];
		doubleVal[0]       = (double)1.0;
		return doubleVal;
	}

	/**
	 * Installed by updateUI under Motif; it keeps Motif painting except the pressed-state fill.
	 */
	public static class HGMotifButtonUI extends MotifButtonUI {
   	  	protected void paintButtonPressed(Graphics g,AbstractButton b){
   	  		//paints nothing, so the button doesn't show a pressed state
   	  	}     		
   	}

   	/**
   	 * Installed by updateUI under Plastic: no pressed fill, no focus indicator, and text drawn
   	 * with anti-aliasing.
   	 */
   	public static class HGPlasticButtonUI extends PlasticButtonUI {
	     protected void paintButtonPressed(Graphics g,AbstractButton b){
	   	  		//paints nothing, so the button doesn't show a pressed state
	   	  	}
	   	  	
	     protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
	         // Paint the text ourselves with anti-aliasing turned on
	         Graphics2D g2 = (Graphics2D)g.create();
	         
	         // The hints may be null, in which case the copied Graphics keeps the settings it came
	         // with.
	         RenderingHints hints = GraphicsUtils.getAntialiasingRenderingHints();
	         if (hints != null) {
	             g2.addRenderingHints(hints);
	         }
	         
	         AbstractButton b = (AbstractButton) c;
	         ButtonModel model = b.getModel();
	         FontMetrics fm = g2.getFontMetrics();
	         int mnemIndex = b.getDisplayedMnemonicIndex();

	         // Enabled text is drawn once in the foreground color, moved by getTextShiftOffset so
	         // it shifts while the button is pressed.
	         if (model.isEnabled()) {
	             g2.setColor(b.getForeground());
	             BasicGraphicsUtils.drawStringUnderlineCharAt(g2, text, mnemIndex, textRect.x + getTextShiftOffset(), textRect.y + fm.getAscent() + getTextShiftOffset());
	         }else {
	             // Disabled text is drawn twice for an etched look: first a brighter shade of the
	             // background at the text position, then a darker shade one pixel up and to the
	             // left on top of it.
	             g2.setColor(b.getBackground().brighter());
	             BasicGraphicsUtils.drawStringUnderlineCharAt(g2, text, mnemIndex, textRect.x, textRect.y + fm.getAscent());
	             g2.setColor(b.getBackground().darker());
	             BasicGraphicsUtils.drawStringUnderlineCharAt(g2, text, mnemIndex, textRect.x - 1, textRect.y + fm.getAscent() - 1);
	         }

	         // Disposing the copy made by g.create leaves the caller's Graphics settings
	         // unchanged.
	         g2.dispose();
	         }
	     
	     //paints no focus indicator
		protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect){	
			
		}
	}

	/**
	 * Paints through the Windows delegate while the global look and feel is switched to Windows
	 * Classic, then sets back the look and feel that was active before.
	 */
	public class	HGWindowsButtonUI extends WindowsButtonUI {
        public void paint(Graphics g, JComponent c) {
            try {
                LookAndFeel laf = UIManager.getLookAndFeel();
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel");
                super.paint(g, c);
                UIManager.setLookAndFeel(laf);
            } catch (Exception ex) { ex.printStackTrace(); }
		}
	}

	
    /**
     * Shared by all push buttons; it stays null until the first setBackground under Windows or
     * Aqua.
     */
    private static Border sFactoryBorder = null;
}

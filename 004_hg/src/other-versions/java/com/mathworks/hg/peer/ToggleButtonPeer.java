/*
 * A figure toggle-button peer built on an inner MJToggleButton subclass. createComponent, which
 * must run on the event thread, creates the button, centers its text, shrinks its margins and sets
 * opacity by platform; the inner class adjusts insets, look-and-feel UI and event routing by
 * enable state. doPreSetValue returns false without the superclass check while the view is in a
 * button group.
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

public class ToggleButtonPeer extends AbstractButtonPeer implements ButtonGroupChild
{
    public ToggleButtonPeer()
    {
        fType = 9;
    }
    
    public boolean isManagedByButtonGroup()
    {
        return true;
    }
    
    protected boolean doPreSetValue(double[] newval, double valchanged, double flag)
    {
        if(isViewAddedToButtonGroup())
            return false;
        else
            return super.doPreSetValue(newval, valchanged, flag);
    }
    
    protected void createComponent()
	{
	    assert SwingUtilities.isEventDispatchThread();
		fComponent = fAbstractButton = new hgToggleButton();
		
		fAbstractButton.setHorizontalAlignment(SwingConstants.CENTER);
		fAbstractButton.setHorizontalTextPosition(SwingConstants.CENTER);
		fAbstractButton.setVerticalTextPosition(SwingConstants.CENTER);
		
		// The inner button's getInsets fixes left and right at 1, so with the correction of 2 the
		// side margins become -1, while a top inset of 4 would give a top margin of 2.
		final Insets insets = fAbstractButton.getInsets();
	    fAbstractButton.setMargin(new Insets(insets.top - sMarginCorrection, insets.left - sMarginCorrection, insets.bottom - sMarginCorrection, insets.right - sMarginCorrection));
		
		if(PlatformInfo.isMacintosh())
		{
		    fAbstractButton.setOpaque(false);
		}		
		else
		{
		    fAbstractButton.setOpaque(true);
		}
		
		((MJToggleButton)fAbstractButton).setAutoMnemonicEnabled(false);
	}
    
    /**
     * Pixels taken off every side of the initial insets when setting the margin.
     */
    private static int sMarginCorrection = 2;
    
	
    private class hgToggleButton extends MJToggleButton
	{
        /**
         * Captured after the superclass constructor has run updateUI, so it holds the UI first
         * installed, the Motif one under Plastic; setBackground restores it.
         */
        private ButtonUI fDefaultToggleButtonUI = getUI();
        private ButtonUI fBasicToggleButtonUI = new BasicToggleButtonUI();
        
        // Plastic look and feel gets a Motif toggle button border with margins
	    public hgToggleButton() {
	        // Under Plastic the border is a Motif toggle border around a margin border, colored
	        // from Motif defaults.
	        if (PlafUtils.isPlasticLookAndFeel())
			{
		        setBorder(new BorderUIResource.CompoundBorderUIResource(
		                new MotifBorders.ToggleButtonBorder(
							MotifIconFactory.MOTIF_DEFAULTS.getColor("ToggleButton.shadow"),
							MotifIconFactory.MOTIF_DEFAULTS.getColor("ToggleButton.highlight"),
							MotifIconFactory.MOTIF_DEFAULTS.getColor("ToggleButton.darkShadow"),
							MotifIconFactory.MOTIF_DEFAULTS.getColor("activeCaptionBorder")),
		                new BasicBorders.MarginBorder()));
			}
	    }
	    
	    public Insets getInsets() {
	        Insets i = super.getInsets();
	        // Top and bottom come from the superclass; left and right are fixed at 1.
	        return new Insets(i.top, 1, i.bottom, 1);
	    }
	    
		public void updateUI()
		{
		    // Plastic gets the Motif toggle UI each time the UI is refreshed; other looks get the
		    // usual UI.
		    if (PlafUtils.isPlasticLookAndFeel())
			{
				setUI(new MotifToggleButtonUI());
			}
			else
			{
	            super.updateUI();
			}
		}
		
		// events are passed to doProcessEvent unless the control is enabled
		public void processEvent(AWTEvent AWTEvent)
		{
			// An fEnable of 1 gets normal Swing handling; any other value sends the event to
			// doProcessEvent.
			if( fEnable == 1 )
			{
				super.processEvent(AWTEvent);
			}
			else
			{
				doProcessEvent(AWTEvent);
			}
		}
		
		// reset ui upon changing background color
        public void setBackground(Color bgColor)
        {
            // Only the Windows look and feel switches UI: the factory background color restores
            // the default UI, any other color uses the basic UI. The switch is queued with
            // invokeLater, so it runs after super.setBackground below has stored the color.
            if(UIManager.getLookAndFeel().getClass().getName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) //$NON-NLS-1$
            {
                if(isBackgroundColorSameAsFactory(bgColor))
                {
                    SwingUtilities.invokeLater(new Runnable()
	                    {
	                        public void run()
	                        {
	                            hgToggleButton.this.setUI(fDefaultToggleButtonUI);               
	                        }
	                    });                    
                }
                else 
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            hgToggleButton.this.setUI(fBasicToggleButtonUI);             
                        }
                    });
                }
            }
            super.setBackground(bgColor);          
        }
	}
	
}

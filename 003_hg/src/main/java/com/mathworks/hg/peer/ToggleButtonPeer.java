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
	private static int sMarginCorrection = 2;
	
	public ToggleButtonPeer()
	{
		super();
        fType = 9;
    }

    @Override
    public boolean isManagedByButtonGroup() {
		return true;
	}

	@Override
	protected boolean doPreSetValue(double[] hg_properties, double hg_newValue, double key)
	{
		// Only a view added to a button group and managed by it skips the base pre-set; every
		// other case keeps the default behaviour.
		if ( !(this.isViewAddedToButtonGroup() && isManagedByButtonGroup()) )
		{
			return super.doPreSetValue(hg_properties, hg_newValue, key);
		}
		
		//do not call the super implementation
		return false;
	}
	
    /**
     * Create the HG MJToggleButton object
     */
    @Override
    protected void createComponent()
    {
        assert SwingUtilities.isEventDispatchThread();
        
        fComponent = fAbstractButton = new hgToggleButton();

        fAbstractButton.setHorizontalAlignment(SwingConstants.CENTER);
        fAbstractButton.setHorizontalTextPosition(SwingConstants.CENTER);
        fAbstractButton.setVerticalTextPosition(SwingConstants.CENTER);
        
    	/**
    	 * This is to allow the width to shrink on each side of the
    	 * button by 2.
    	 */
        final Insets insets = fAbstractButton.getInsets();
        // Each margin side is the current inset minus 2, so a button with 3-pixel insets gets a
        // 1-pixel margin and can draw narrower.
        fAbstractButton.setMargin(new Insets(insets.top - sMarginCorrection, insets.left - sMarginCorrection,
                insets.bottom - sMarginCorrection, insets.right - sMarginCorrection));
        
      	// The toggle button is transparent on the Mac and opaque elsewhere.
        if ( PlatformInfo.isMacintosh() )
        {
        	fAbstractButton.setOpaque(false);        
        }
        else
        {
        	fAbstractButton.setOpaque(true);
        }
        
        //turn off automnemonics
        ( (MJToggleButton) fAbstractButton).setAutoMnemonicEnabled(false);
    }

    /**
     * HG-capable JToggleButton
     *
     */
    private class hgToggleButton extends MJToggleButton
    {
    	private ButtonUI fDefaultToggleButtonUI = null;
    	private ButtonUI fBasicToggleButtonUI = null;
    	
        /**
         * Constructor for Toggle Button - which sets the plastic look and feel 
         * border for this button, using the basic toggle button border on
         * Java 9+ and the motif one otherwise.
         */
        public hgToggleButton()
        {
        	// The UI installed at construction is kept so a background change back to the factory
        	// color can restore it.
        	fDefaultToggleButtonUI = this.getUI();
        	// One basic UI instance is reused whenever a non-factory background color needs a UI
        	// that paints it.
        	fBasicToggleButtonUI = new BasicToggleButtonUI();
            if (PlafUtils.isPlasticLookAndFeel())
            {
            	// Java 9 and later use the basic toggle border; earlier versions use the motif
            	// one, with the same four colors either way.
            	if (PlatformInfo.isVersion9AndAbove()){
            		setBorder(new BorderUIResource.
            				CompoundBorderUIResource(new BasicBorders.ToggleButtonBorder(MotifIconFactory.MOTIF_DEFAULTS.getColor("ToggleButton.shadow"),
            						MotifIconFactory.MOTIF_DEFAULTS.getColor("ToggleButton.highlight"),
            						MotifIconFactory.MOTIF_DEFAULTS.getColor("ToggleButton.darkShadow"),
            						MotifIconFactory.MOTIF_DEFAULTS.getColor("activeCaptionBorder")),
            						new BasicBorders.MarginBorder()));
            	}
            	else
            	{
            		setBorder(new BorderUIResource.
            				CompoundBorderUIResource(new MotifBorders.ToggleButtonBorder(MotifIconFactory.MOTIF_DEFAULTS.getColor("ToggleButton.shadow"),
            						MotifIconFactory.MOTIF_DEFAULTS.getColor("ToggleButton.highlight"),
            						MotifIconFactory.MOTIF_DEFAULTS.getColor("ToggleButton.darkShadow"),
            						MotifIconFactory.MOTIF_DEFAULTS.getColor("activeCaptionBorder")),
            						new BasicBorders.MarginBorder()));
            	}
            }
        }
        /**
         * Set the left and right side insets to 1.
         */
        @Override
        public Insets getInsets()
        {
        	final Insets insets = super.getInsets();
        	// Top and bottom come from the border; left and right are forced to 1 whatever the
        	// border reports.
        	return new Insets(insets.top,1,insets.bottom,1);
        }
        
        /**
         * Overridden version of this method calls the basic or motif
         * toggle button UI based on which version of java one is using.
         */
        @Override
        public void updateUI()
        {
            if (PlafUtils.isPlasticLookAndFeel())
            {
                // Under the plastic look and feel the UI choice matches the border choice made in
                // the constructor for each Java version.
                setUI(PlatformInfo.isVersion9AndAbove() ? new BasicToggleButtonUI() : new MotifToggleButtonUI());
            }
            else
            {
                super.updateUI();
            }
        }

        /**
         * Events are processed normally only while the peer is enabled;
         * otherwise they are handed to the peer.
         */
        @Override
        public void processEvent(AWTEvent event)
        {
            // Only an enable value of exactly 1 gives normal Swing handling; any other value sends
            // the event to doProcessEvent.
            if (fEnable == 1)
            {
                super.processEvent(event);
            }
            else
            {
            	//propagate the event to the parent components
            	doProcessEvent(event);
            }
        }

        @Override
        public void setBackground(Color c)
        {
        	/**
        	 * With the Windows look and feel, the default UI is used for the
        	 * factory background color and the basic UI for any other color.
        	 */
        	if (UIManager.getLookAndFeel().getClass().getName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"))
        	{
        		// The UI swap is queued on the EDT, so it runs after the background below is
        		// already set.
        		if (isBackgroundColorSameAsFactory(c))
                {
            		SwingUtilities.invokeLater(new Runnable(){
            			public void run()
            			{
            				setUI(fDefaultToggleButtonUI);
            			}
            		});
                }
        		else
        		{
            		//change the UI to the one that will take the color.  
            		SwingUtilities.invokeLater(new Runnable(){
            			public void run()
            			{
            				setUI(fBasicToggleButtonUI);
            			}
            		});
            	}
            }
    		
    		// The color is always stored, whatever the look and feel and whether or not a UI swap
    		// was queued.
    		super.setBackground(c);
        }

    } //hgToggleButton
 }

package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.plaf.PlafUtils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Insets;

import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalCheckBoxUI;

public class CheckboxPeer extends ToggleButtonPeer 
{
        
    public CheckboxPeer()
    {
        super();
        // Type code 3 identifies this peer as a checkbox.
        fType = 3;
    }
   
    /**
     *  checkboxes are stand-alone controls 
     */   
    public boolean isManagedByButtonGroup()
    {
        return false;
    }
    
    protected void createComponent()
    {
        assert SwingUtilities.isEventDispatchThread();
        
        fComponent = fAbstractButton = new MJCheckBox() 
        {
            /**
             * Returns an Insets which describes the Border surrounding this component.
             *
             * @return an Insets which describes the Border surrounding this Component
             */
            public Insets getInsets()
            {
                Insets currentInsets = super.getInsets();
                
                // With compat mode bit 4 set, the right inset becomes -1 instead of 1; the left
                // inset is always 1.
                if ( (getR13CompatMode() & 4) == 4 )
                {
                    return new Insets( currentInsets.top, 1, currentInsets.bottom, -1);    
                }
                else
                {
                    return new Insets( currentInsets.top, 1, currentInsets.bottom, 1);
                }
            }
            
            /**
             * Uses a Metal checkbox UI under the Plastic look and feel.
             */
            public void updateUI() 
            {
                if (PlafUtils.isPlasticLookAndFeel())
                {
                    // The darker disabled text is meant to keep disabled labels readable under the
                    // Plastic look and feel.
                    setUI(new MetalCheckBoxUI() {
                        // Use a darker grey for disabled text.
                        protected Color getDisabledTextColor() 
                        {
                            return disabledTextColor.darker().darker();
                        }
                    });
                } 
                else
                {
                    super.updateUI();
                }
            }

            /**
             * Passes events on normally only while the control is enabled.
             */
            public void processEvent(AWTEvent event)
            {
                // Otherwise let the peer decide which events get through.
                if (fEnable == 1)
                {
                    super.processEvent(event);
                }
                else
                {
                    doProcessEvent(event);
                }
            }
        };
        
        fComponent.setOpaque(true);
        fAbstractButton.setFocusable(true);
        
        //  turn OFF automatic mnemonics for component
        ((MJCheckBox) fAbstractButton).setAutoMnemonicEnabled(false);
    }


    /**
     * This method sets the peer Java object's position and applies
     * the Mac checkbox size variant for the new height.
     *
     * @param x The new peer x pixel position.
     * @param y The new peer y pixel position.
     * @param width The new peer width in pixels.
     * @param height The new peer height in pixels.
     */
    protected void doSetPosition(double x, double y, double width,
                                 double height)
    {
        super.doSetPosition(x, y, width, height);
        
        // Uses the requested height, not the one Swing ends up applying.
        HGUtils.applyMacCheckboxSizeVariant(fAbstractButton, height); 
    }
}

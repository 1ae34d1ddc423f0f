/*
 * Builds the Swing radio button behind a radio-button uicontrol. createComponent makes an
 * MJRadioButton subclass that sets its insets from the compatibility-mode flags, uses the Motif
 * delegate and icon under Plastic, and passes events to Swing only while fEnable is 1.
 * doSetPosition uses the inherited layout and then lets HGUtils choose a Mac size variant from the
 * new height.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.plaf.PlafUtils;
import com.sun.java.swing.plaf.motif.MotifRadioButtonUI;

import java.awt.AWTEvent;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class RadioButtonPeer extends ToggleButtonPeer {
		    
    public RadioButtonPeer() {
        super();
        // Type code 2, set before the component is built.
        fType = 2;
    }
    
    protected void createComponent() {
        assert SwingUtilities.isEventDispatchThread();
        fComponent = fAbstractButton = new MJRadioButton() {
            public Insets getInsets(){
                //keep the default top and bottom insets; the right inset depends on the compatibility mode
                Insets parentInsets = super.getInsets();
                // When mask 4 is set in getR13CompatMode, the right inset is -1 instead of 1, so
                // the content can reach one pixel past the right edge.
                if ((getR13CompatMode() & 4) == 4) {
                    return (new Insets(parentInsets.top,1,parentInsets.bottom,-1));
                }else{
                    return (new Insets(parentInsets.top,1,parentInsets.bottom,1));
                }
            }
            
            public void updateUI() {
                if (PlafUtils.isPlasticLookAndFeel()) {
                    setUI(new MotifRadioButtonUI());
                } else {
                    super.updateUI();
                }
            } 
            public void setIcon(Icon defaultIcon) {
                // Under Plastic a null icon is replaced by the Motif radio icon, so resetting the
                // icon keeps the Motif look that updateUI installs.
                if (defaultIcon == null && PlafUtils.isPlasticLookAndFeel()) {
                    super.setIcon(MotifIconFactory.getRadioButtonIcon());
                } else {
                    super.setIcon(defaultIcon);
                }
            }
            
            public void processEvent(AWTEvent e) {
                if (fEnable == 1) {
                        super.processEvent(e);                                                      
                } else {
                    doProcessEvent(e);
                }
            }            
        };
        fAbstractButton.setFocusable(true);
                
        //Disable automatic mnemonics
        ((MJRadioButton) fAbstractButton).setAutoMnemonicEnabled(false);        
    }
    
    protected void doSetPosition(double x, double y, double width, double height) {
        super.doSetPosition(x, y, width, height);
        // Runs after the base positioning, so the size variant is chosen from the height just
        // applied.
        HGUtils.applyMacRadioSizeVariant(fAbstractButton, height);        
    }

}

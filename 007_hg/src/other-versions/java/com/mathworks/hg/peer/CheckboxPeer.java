/*
 * Creates the Swing check box behind a check box peer and reuses the toggle-button peer's handling
 * by storing the box in fAbstractButton. The component is built on the event dispatch thread as an
 * anonymous subclass. Under the Plastic look and feel that subclass swaps in the Motif UI and
 * default icon, adjusts its horizontal insets, and routes events according to the enabled flag.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.plaf.PlafUtils;
import com.sun.java.swing.plaf.motif.MotifCheckBoxUI;

import java.awt.AWTEvent;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/*
 * Class that implements a Java Checkbox.
 */
public class CheckboxPeer extends ToggleButtonPeer {


	public CheckboxPeer() {
		fType = 3;
	}

    /**
     * Check box creation method.
     */
	@Override
    protected void createComponent() {
        assert SwingUtilities.isEventDispatchThread();
        // fComponent and fAbstractButton both end up referencing this same check box.
        fComponent = fAbstractButton = new MJCheckBox() {
            @Override
            public Insets getInsets() {
                Insets nativeInsets = super.getInsets();                        
                // When bit 4 of getR13CompatMode() is set, the right inset becomes -1 instead of
                // 1. Top and bottom always come from the native insets, and left is always 1.
                if ((getR13CompatMode() & 4) == 4) {
                    return new Insets(nativeInsets.top, 1, nativeInsets.bottom, -1);
                }
                return new Insets(nativeInsets.top, 1, nativeInsets.bottom, 1);
            }

            @Override
            public void updateUI() {
                if (PlafUtils.isPlasticLookAndFeel()) {
                    setUI(new MotifCheckBoxUI());
                }
                else {
                    super.updateUI();
                }
            }

            @Override
            public void setIcon(final Icon defaultIcon) {
                // Only a null icon is replaced, so an icon passed in explicitly is kept under
                // every look and feel.
                if (defaultIcon == null && PlafUtils.isPlasticLookAndFeel()) {
                    super.setIcon(MotifIconFactory.getCheckBoxIcon());
                }
                else {
                    super.setIcon(defaultIcon);
                }
            }
            @Override
            public void processEvent(AWTEvent event){
                // With fEnable equal to 1, events take the normal Swing path; any other value
                // sends them to doProcessEvent instead.
                if(fEnable==1)
                    super.processEvent(event);
                else
                    doProcessEvent(event);
            }  
        };
        fAbstractButton.setFocusable(true);
        ((MJCheckBox)fAbstractButton).setAutoMnemonicEnabled(false); //to override Window UI´s default behavior. 
    }   
}

/*
 * Creates, on the event dispatch thread, the MJRadioButton behind a radio-button peer built on the
 * toggle-button peer; its insets, UI and event handling follow the peer's compatibility mode and
 * fEnable, and positioning also applies the Mac size variant from the height.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.plaf.PlafUtils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Insets;

import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalRadioButtonUI;

public class RadioButtonPeer extends ToggleButtonPeer {
	public RadioButtonPeer(){
		super();

        // Assigned after super() so it replaces any type code the superclass constructor set.
        fType = 2;
    }

    @Override
	protected void createComponent() {
		assert SwingUtilities.isEventDispatchThread();

        fComponent = fAbstractButton = new MJRadioButton()
            {
                @Override
                public Insets getInsets(){
					Insets defaultInsets = super.getInsets();
					// Left inset is always 1; right is -1 when bit value 4 is set in the
					// compatibility mode, else 1, e.g. mode 5 gives -1 and mode 3 gives 1.
					if ( (getR13CompatMode() & 4 ) == 4 ){
						return new Insets(defaultInsets.top, 1, defaultInsets.bottom, -1);
					}
					else {
						return new Insets(defaultInsets.top, 1, defaultInsets.bottom, 1);
					}
                }
                /**
                 * Plastic fails to set the disabled text color, so a Metal
                 * UI with a darker disabled text color is used instead.
                 */
                @Override
                public void updateUI(){
                    if (PlafUtils.isPlasticLookAndFeel()) {
                        setUI(new MetalRadioButtonUI(){
                            @Override
                            protected Color getDisabledTextColor(){
                                // Two darker() steps from Metal's disabled text colour.
                                return disabledTextColor.darker().darker();
                            }
                        });
                    }
                    else {
                        super.updateUI();
                    }
                }

                @Override
                public void processEvent(AWTEvent e) {
					// Only fEnable equal to 1 gets normal Swing handling; any other value goes to
					// doProcessEvent.
					if(fEnable == 1)
						super.processEvent(e);
					else
						doProcessEvent(e);
                }
			};

        fComponent.setOpaque(true);

        fAbstractButton.setFocusable(true);

        ((MJRadioButton)fAbstractButton).setAutoMnemonicEnabled(false);
    }
    /** Sets the position and applies the Mac radio button size variant
     *  for the given height.
     */
	@Override
	protected void doSetPosition(final double x,
								 final double y,
								 final double w,
								 final double h) {
		super.doSetPosition(x,y,w,h);
		HGUtils.applyMacRadioSizeVariant(fAbstractButton, h);
	}

}

/* Stand-in for the maker's AWT widget library class (not available): an AWT Button.
   Only the members the parts call. */
package com.mathworks.mwt;

import java.awt.Button;

public class MWButton extends Button {

    public MWButton() {
        super();
    }

    public MWButton(String label) {
        super(label);
    }
}

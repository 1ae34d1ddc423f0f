/*
 * An AWT Panel for ui components; the no-argument form uses BorderLayout, where a component added
 * without a constraint goes in the centre.
 */
package com.mathworks.hg.peer;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.awt.Panel;

/**
 * Heavyweight (AWT) container for ui components.
 */
public class UIComponentHeavyweightContainer extends Panel {

    public UIComponentHeavyweightContainer() {
        super(new BorderLayout());
    }

    public UIComponentHeavyweightContainer(LayoutManager layout) {
        super(layout);
    }
}

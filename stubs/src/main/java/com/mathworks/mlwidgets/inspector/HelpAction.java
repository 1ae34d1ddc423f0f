/* Stand-in for the maker's inspector help action (the host's help browser is not here): it prints
   the help request for the inspected property. Only the members the parts call. */
package com.mathworks.mlwidgets.inspector;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class HelpAction extends AbstractAction {

    private final Object fInspectedObjects;
    private final String fPropertyName;
    private Window fOwner;
    private int fHelpWidth;
    private int fHelpHeight;

    public HelpAction(Object inspectedObjects, String propertyName, boolean unused) {
        super("Help");
        fInspectedObjects = inspectedObjects;
        fPropertyName = propertyName;
    }

    public void setOwner(Window owner) {
        fOwner = owner;
    }

    public void setContextHelpWindowSize(int width, int height) {
        fHelpWidth = width;
        fHelpHeight = height;
    }

    public void actionPerformed(ActionEvent e) {
        System.out.println("host: event help " + fPropertyName + " " + fInspectedObjects
                + " size=" + fHelpWidth + "x" + fHelpHeight);
    }
}

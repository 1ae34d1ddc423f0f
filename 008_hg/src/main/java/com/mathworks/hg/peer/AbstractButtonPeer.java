/*
 * Drives a Swing AbstractButton held in fAbstractButton from uicontrol property updates: each
 * doPre hook logs and returns true so the change proceeds, and the matching doSet applies it,
 * returning early while no button is attached. Clicks reach fireUicontrolAction through one lazily
 * built listener, and two static colors let callers test whether a background is the factory
 * default.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.util.UISettings;
import com.mathworks.util.IconUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

public abstract class AbstractButtonPeer extends AbstractUicontrolPeer {
    AbstractButton fAbstractButton;
    AbstractButtonUicontrolActionListener fListener = null;

    //
    // Stored factory background colors
    //
    private static Color sFactoryColor = null;
    private static Color sHG2FactoryColor = null;

    protected boolean doPreSetString(String[] string) {
        super.doPreSetString(string);
        return true;
    }

    protected void doSetString(String[] string) {
        if (fAbstractButton == null) {
            return;
        }

        if ( (string != null) && (string.length > 0) ) {

            // Only the first converted entry becomes the button text; a null or empty array clears
            // the text instead.
            String[] actual_string = deriveUnicodeFromFont(string);

            fAbstractButton.setText(actual_string[0]);
        } else {
            fAbstractButton.setText(null);
        }
    }

    protected boolean doPreSetValue(double[] Item, double which, double count) {
        addLogMessage(11);
        return true;
    }

    protected void doSetValue(double[] Item, double which, double count) {
        if (fAbstractButton == null) {
            return;
        }

        // A null or empty Item leaves the selection unchanged; otherwise the button is selected
        // only when Item[0] equals which, e.g. Item {1.0} with which 1.0 selects, Item {0.0}
        // deselects.
        if ( (Item != null) && (Item.length > 0) ) {
            if (Item[0] == which) {
                fAbstractButton.setSelected(true);
            } else {
                fAbstractButton.setSelected(false);
            }
        }
    }

    protected double[] doGetValue() {
        if (fAbstractButton == null) {
            return null;
        }

        double[] retVal = new double[1];

        // Selection is reported as a one-element array, {1.0} or {0.0}.
        retVal[0] = fAbstractButton.isSelected() ? 1 : 0;

        return retVal;
    }

    protected boolean doPreSetCData(int[] Item, int sizex, int sizey) {
        addLogMessage(4);
        return true;
    }

    protected void doSetCData(int[] Item, int sizex, int sizey) {
        if (fAbstractButton == null) {
            return;
        }

        if (Item == null) {
            fAbstractButton.setIcon(null);
        } else {
            // Item holds packed ARGB pixels row by row with stride sizex, so it needs at least
            // sizex*sizey entries, e.g. 256 for a 16x16 icon; the result is scaled for the screen
            // DPI.
            BufferedImage bufferImage = new BufferedImage(sizex, sizey,
                                                          BufferedImage.TYPE_INT_ARGB);
            bufferImage.setRGB(0, 0, sizex, sizey, Item, 0, sizex);
            fAbstractButton.setIcon(IconUtils.scaleForDPI(new ImageIcon(bufferImage)));
        }
    }

    protected void addUicontrolActionListeners() {
        if (fAbstractButton == null) {
            return;
        }

        // Created once and reused, so removeUicontrolActionListeners detaches the same instance
        // that was added.
        if (fListener == null) {
            fListener = new AbstractButtonUicontrolActionListener();
        }
        fAbstractButton.addActionListener(fListener);
    }

    protected void removeUicontrolActionListeners() {
        if (fAbstractButton == null) {
            return;
        }

        if (fListener != null) {
            fAbstractButton.removeActionListener(fListener);
        }
    }

    static void setFactoryColor(Color factoryColor) {
        sFactoryColor = factoryColor;
    }

    static Color getFactoryColor() {
        return sFactoryColor;
    }

    static boolean isBackgroundColorSameAsFactory(Color bgColor) {
        // The factory setting is fetched on first use and cached for all buttons; bgColor must not
        // be null since equals is called on it, and a match with either color counts.
        if (sHG2FactoryColor == null) {
            sHG2FactoryColor = UISettings.getGraphicsColorSetting("factory","uicontrol", "BackgroundColor");
        }
        return bgColor.equals(getFactoryColor()) || bgColor.equals(sHG2FactoryColor);
    }

    /*---------------------------------------------------------------------
     * Inner classes
     *---------------------------------------------------------------------*/

    /**
     * An action listener for UI controls.
     */
    private class AbstractButtonUicontrolActionListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            UicontrolEvent uiEvt = new UicontrolEvent(AbstractButtonPeer.this, evt.getSource());
            fireUicontrolAction(uiEvt);
        }
    }
}

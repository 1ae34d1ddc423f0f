/*
 * Adapts a Swing AbstractButton to a uicontrol peer. The control's string, its on/off value and
 * its image data are mapped onto the button, and button clicks are turned back into uicontrol
 * actions through one reused inner listener. The pre-set hooks always return true, and the value
 * and image hooks also log a numbered message first. A static factory colour is shared by every
 * instance through package-level accessors.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

public abstract class AbstractButtonPeer extends AbstractUicontrolPeer {

    ///////////////////////////////////////////////////////////////////////////
    // member data
    ///////////////////////////////////////////////////////////////////////////
    AbstractButton fAbstractButton;
    /**
     * The listener is created lazily on the first add and then kept, so a later remove passes the
     * same instance that Swing registered; remove does nothing before the first add.
     */
    AbstractButtonUicontrolActionListener fListener = null;
    private static Color sFactoryColor = null;

    ///////////////////////////////////////////////////////////////////////////
    // hg-to-java
    ///////////////////////////////////////////////////////////////////////////
    protected boolean doPreSetString(String[] string) {
        super.doPreSetString(string);
        // Returns true whatever the superclass hook returned.
        return true;
    }

    protected void doSetString(String[] string) {
        // A null or empty array clears the label; otherwise only the first converted string is
        // shown.
        if (string == null || string.length <= 0)
            fAbstractButton.setText(null);
        else {
            // derive the Unicode text for the current font
            String[] utf16BEString = deriveUnicodeFromFont(string);
            fAbstractButton.setText(utf16BEString[0]);
        }
    }

    protected boolean doPreSetValue(double[] value, double max, double min) {
        addLogMessage(11);
        return true;
    }

    protected void doSetValue(double[] value, double max, double min) {
        if (value != null && value.length > 0) {
            // Selection needs an exact match with max: with max 1, a value of {1} selects and
            // {0.5} deselects. min is never consulted, and a null or empty array leaves the state
            // unchanged.
            if (value[0] == max)
                fAbstractButton.setSelected(true);
            else
                fAbstractButton.setSelected(false);
        }
    }

    protected double[] doGetValue() {
        double[] returnValue = new double[1];

        // Reports 1 or 0 rather than max or min, so a selected control with max 5 still reads back
        // 1.
        returnValue[0] = fAbstractButton.isSelected() ? 1 : 0;
        return returnValue;
    }

    protected boolean doPreSetCData(int[] cdata, int width, int height) {
        addLogMessage(4);
        return true;
    }

    protected void doSetCData(int[] cdata, int width, int height) {
        if (cdata == null) {
            // A null array removes any icon.
            fAbstractButton.setIcon(null);
        } else {
            // cdata is read as row-major ARGB pixels with a scan width equal to width, so it needs
            // at least width*height entries, for example 12 for a 4x3 image.
            BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0,0,width,height,cdata,0,width);
            ImageIcon icon = new ImageIcon(image);
            fAbstractButton.setIcon(icon);
        }
    }

    protected void addUicontrolActionListeners() {
        if (fListener == null)
            fListener = new AbstractButtonUicontrolActionListener();
        fAbstractButton.addActionListener(fListener);
    }

    protected void removeUicontrolActionListeners() {
        if (fListener != null)
            fAbstractButton.removeActionListener(fListener);
    }

    ///////////////////////////////////////////////////////////////////////////
    // inner classes
    ///////////////////////////////////////////////////////////////////////////
    private class AbstractButtonUicontrolActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Wraps the Swing event with this peer as owner and the clicked component as source
            // before firing it.
            UicontrolEvent uicontrolEvent =
                new UicontrolEvent(AbstractButtonPeer.this, e.getSource());
            fireUicontrolAction(uicontrolEvent);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // static methods
    ///////////////////////////////////////////////////////////////////////////
    static void setFactoryColor(Color c) {
        // Because the field is static, one value is shared by every button peer.
        sFactoryColor = c;
    }

    static Color getFactoryColor() {
        return sFactoryColor;
    }
}

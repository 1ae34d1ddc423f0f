package com.mathworks.hg.peer;

import com.mathworks.hg.peer.utils.MultilineLabel;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.SwingConstants;

/**
 * A class that handles Java peer support for HG label objects.
 * This class provides methods for creating and updating the
 * text or label graphics for a label uicontrol.
 */
public class LabelPeer extends AbstractUicontrolPeer {
    /** The field component. */
    MultilineLabel fLabel;
    
    /**
     * Create a label
     */
    public LabelPeer() {
        super();
        // Uicontrol type code for labels, used by the base class.
        fType = 5;
    }

    /**
     * Create the label component for this uicontrol.
     */
    protected void createComponent() {
        fComponent = fLabel = new MultilineLabel() {
            public Insets getInsets() {
                Insets ins;
                Font fnt = getFont();
                // Negative top and bottom insets pull text closer to the edges; on Mac, or with
                // the "MS UI Gothic" font, the top inset is 2 instead of -1.
                if (!PlatformInfo.isMacintosh() && !fnt.getFontName().equals("MS UI Gothic")) {
                    ins = new Insets(-1, 0, -2, 2);
                } else {
                    ins = new Insets(2, 0, -2, 2);
                }
                return ins;
            }
            /* Only let MultilineLabel process events when the uicontrol is enabled;
               otherwise the events are handed to doProcessEvent. */
            public void processEvent(AWTEvent e) {
                // Only an fEnable of exactly 1 lets the label handle events; other values route
                // them to doProcessEvent.
                if (LabelPeer.this.fEnable == 1) {
                    // ENABLE
                    super.processEvent(e);
                }
                else {
                    // DISABLE
                    LabelPeer.this.doProcessEvent(e);
                }
            }
        };
        // Ensure it is opaque so that the background color
        // is set properly.
        fLabel.setOpaque(true);
    }

    /**
     * Handle finishing up setting the string property.
     */
    protected boolean doPreSetString(String[] s) {
        // Always returns true, so the string is always applied to the label.
        super.doPreSetString(s);
        return true;
    }

    /**
     * Sets the string on the field.
     */
    protected void doSetString(String[] s) {
        // Converted through the current font before display so the font can render the characters.
        String[] unicodeString = deriveUnicodeFromFont(s);
        fLabel.setText(unicodeString);
    }

    /**
     * Handle setting up the text align.
     */
    protected boolean doPreSetTextAlign(int alignment) {
        // Always returns true after logging, so the alignment is always applied.
        addLogMessage(9);
        return true;
    }

    /**
     * Sets the text alignment on the field.
     */
    protected void doSetTextAlign(int alignment) {
        int minVersionAlignment;
        // Local alignment 0 maps to left, 1 to center and anything else to right.
        if (alignment == 0) {
            minVersionAlignment = SwingConstants.LEFT;
        }
        else if (alignment == 1) {
            minVersionAlignment = SwingConstants.CENTER;
        }
        else {
            minVersionAlignment = SwingConstants.RIGHT;
        }

        // Since we're not a t1 label, setHorizontalAlignment
        // is almost the same as setTextAlignment (but not completely).
        fLabel.setHorizontalAlignment(minVersionAlignment);
        // Both calls are needed since horizontal alignment and text alignment differ slightly in
        // MultilineLabel.
        fLabel.setTextAlignment(minVersionAlignment);
    }

    /**
     * Adds any listeners to the field.
     * Labels do not have listeners.
     */
    protected void addUicontrolActionListeners() {
    }

    /**
     * Removes any listeners of this field.
     * Labels do not have listeners.
     */
    protected void removeUicontrolActionListeners() {
    }
}

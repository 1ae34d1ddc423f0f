/*
 * Backs a text-label uicontrol with a MultilineLabel. createComponent builds the label with insets
 * that depend on locale and platform. While the control is not enabled, the label routes its
 * events to the inherited doProcessEvent. doSetString and doSetTextAlign push text and alignment
 * onto that label, and both action-listener hooks are empty.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.utils.MultilineLabel;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Locale;

import javax.swing.JLabel;

public class LabelPeer extends AbstractUicontrolPeer
{
    MultilineLabel fLabel;
    
    /**
     * When set, it replaces the default insets of every label on each getInsets call. For example,
     * Rectangle(3,4,5,6) yields top 3, left 4, bottom 5, right 6. Null keeps the defaults.
     */
    public static Rectangle sTextInsets = null; // Optional text insets override: x=top, y=left, width=bottom, height=right

    public LabelPeer(){ super(); fType = 5; }
    
    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#createComponent()
     */
    protected void createComponent()
    {
        fComponent = fLabel = new MultilineLabel() {
            /* (non-Javadoc)
             * @see com.mathworks.hg.peer.utils.MultilineLabel#getInsets()
             */
            public Insets getInsets()
            {
                Insets margins;
                // A new Insets is built on every call, so the override below never mutates a
                // shared object. The Japanese-locale check takes precedence over the Mac check.
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("ja")) {
                    margins = new Insets(-1, 1, -1, 0);
                } else {
                    if (PlatformInfo.isMacintosh())
                        margins = new Insets(2,0,-2,0);
                    else
                        margins = new Insets(-1, 0, -2, 0);
                }
                
                if (null != sTextInsets) {
                    margins.top = sTextInsets.x;
                    margins.left = sTextInsets.y;
                    margins.bottom = sTextInsets.width;
                    margins.right = sTextInsets.height;
                }
                return margins;
            }
            
            /* (non-Javadoc)
             * @see com.mathworks.hg.peer.utils.MultilineLabel#processEvent(java.awt.AWTEvent)
             */
            public void processEvent(AWTEvent aEvent)
            {
                // Only fEnable equal to 1 gets normal Swing handling; any other value sends the
                // event to doProcessEvent.
                if (fEnable == 1) {
                    super.processEvent(aEvent);
                } else {
                    doProcessEvent(aEvent);
                }
            }
        };
        
        // Opaque, so Swing paints the label's background.
        fComponent.setOpaque(true);
    }
    
    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#doPreSetString(java.lang.String[])
     */
    protected boolean doPreSetString(String[] strings)
    {
        super.doPreSetString(strings);
        return true;
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#doSetString(java.lang.String[])
     */
    protected void doSetString(String[] strings)
    {
        // The strings pass through deriveUnicodeFromFont before they reach the label.
        String[] uniNames = deriveUnicodeFromFont(strings);
        fLabel.setText(uniNames);
    }
    
    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#doPreSetTextAlign(int)
     */
    protected boolean doPreSetTextAlign(int aTextAlign)
    {
        addLogMessage(9);
        return true;
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#doSetTextAlign(int)
     */
    protected void doSetTextAlign(int aTextAlign)
    {
        int alignment;
        
        // 0 maps to LEFT, 1 to CENTER, and every other value (for example 2) to RIGHT. The same
        // constant sets both the component's horizontal alignment and the label's text alignment.
        if (aTextAlign == 0)
        {
            alignment = JLabel.LEFT;
        }
        else if (aTextAlign == 1)
        {
            alignment = JLabel.CENTER;
        }
        else
        {
            alignment = JLabel.RIGHT;
        }
        
        fLabel.setHorizontalAlignment(alignment);
        fLabel.setTextAlignment(alignment);
    }
    
    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#addUicontrolActionListeners()
     */
    protected void addUicontrolActionListeners()
    {
        // Do nothing.
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#removeUicontrolActionListeners()
     */
    protected void removeUicontrolActionListeners()
    {
        // Do nothing.
    }

}

/*
 * Uicontrol peer for static text, backed by a MultilineLabel whose insets depend on the locale or
 * on the static sTextInsets override. Its events take the normal Swing path only while fEnable is
 * 1. Text is converted through deriveUnicodeFromFont before display, and a numeric text alignment
 * is mapped to one label alignment that is used for both horizontal and text alignment.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.utils.MultilineLabel;

import java.awt.AWTEvent;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Locale;

public class LabelPeer extends AbstractUicontrolPeer {
    public LabelPeer() {
        super();
        fType = 5;
    }
    
    protected void createComponent(){
        fComponent = fLabel = new MultilineLabel() {
            public Insets getInsets() {
                // Labels do not have artificial space around them
                Insets insets;
                String localeString = Locale.getDefault().getLanguage();
                // A Japanese locale gives insets (-1, 1, -1, 0); any other gives (-1, 0, -2, 0).
                if (localeString.equalsIgnoreCase("ja")) {
                    insets = new Insets(-1, 1, -1, 0);
                } else {
                    insets = new Insets(-1, 0, -2, 0);
                }
                if (null != sTextInsets)
                {
                	// Override with the configured text insets
                	insets.top = sTextInsets.x;
                	insets.left = sTextInsets.y;
                	insets.bottom = sTextInsets.width;
                	insets.right = sTextInsets.height;
                }
                
                return insets;
            }
            public void processEvent(AWTEvent ae) {
                // While the control is not enabled (fEnable not 1), events bypass the label's
                // normal handling.
                if(fEnable == 1) 
                    super.processEvent(ae);
                else 
                    doProcessEvent(ae);
            }
        };
        fComponent.setOpaque(true);
    }    
    
    protected boolean doPreSetString(String[] strings) {
        super.doPreSetString(strings);
        return true;
    }   
    protected void doSetString(String[] strings) {
    	strings = deriveUnicodeFromFont(strings);
        fLabel.setText(strings);
    }
    protected boolean doPreSetTextAlign(int textAlign){
        addLogMessage(9);
        return true;
    } 
    
    protected void doSetTextAlign(int textAlign) {
        int horzAlignLabel ;
        int vertAlignLabel ;
			// For example, textAlign 2 falls to the last branch and gives 4; any value other than
			// 0 or 1 means right.
			if (textAlign == 0) {
				horzAlignLabel = 2; // left
			} else if (textAlign == 1) {
				horzAlignLabel = 0; // center
			} else {
				horzAlignLabel = 4; // right
			}
			vertAlignLabel = horzAlignLabel; 
        fLabel.setHorizontalAlignment(horzAlignLabel); 
        fLabel.setTextAlignment(vertAlignLabel);
    } 
    
    /**
     * A static label has no action listeners to add or remove.
     */
    protected void addUicontrolActionListeners() {} 
    
    protected void removeUicontrolActionListeners() {}         
    
    MultilineLabel fLabel;
    public static Rectangle sTextInsets = null;
}

package com.mathworks.hg.peer;

import com.mathworks.hg.BaseControl;
import com.mathworks.hg.util.FontConverter;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerReplaceRunnable;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JComponent;

/**
 * This is the base class for the heavyweight and lightweight components
 * (Swing components).
 * 
 */
public abstract class AbstractComponentPeer implements BaseControl, HGPeerQueueUser{

	/*****************************************************
	 * Protected data
	 *****************************************************/
	protected JComponent fComponent = null;
	protected Container fParentPanel = null;
	
	
	/*****************************************************
	 * QUEUE log messages data.
	 *
	 * To add a log message for QUEUEing,
	 *    append to the list below
	 *    always "append", never insert or delete
	 *****************************************************/

	protected static final int sFirstMethodIndex = 0;

	/**
	 * These IDs index sLogMessagesBase from sFirstMethodIndex, so the array order must match and
	 * new IDs may only be appended.
	 */
	protected static final int sAddControlView = sFirstMethodIndex + 0;   // must always be first log message

	protected static final int sRemoveControlView = sAddControlView + 1;

	protected static final int sSetControlBackgroundColor = sRemoveControlView + 1;

	protected static final int sSetControlForegroundColor = sSetControlBackgroundColor + 1;

	protected static final int sSetControlEnable = sSetControlForegroundColor + 1;
	
	protected static final int sSetControlVisible = sSetControlEnable + 1;

	protected static final int sSetControlPosition = sSetControlVisible + 1;

	protected static final int sSetControlFont = sSetControlPosition + 1;

	protected static final int sSetControlTooltip = sSetControlFont + 1;

	protected static final int sInitializePeer = sSetControlTooltip + 1;

	/**
	 * Equal to sInitializePeer; subclasses number their own messages after this value.
	 */
	protected static final int sLastBaseMethodIndex = sInitializePeer + 0;

	/** Descriptions of the log messages, indexed from sFirstMethodIndex */
	private static final String[] sLogMessagesBase = {
		"addControl",
		"removeControl",
		"setControlBackgroundColor",
		"setControlForegroundColor",
		"setControlEnable",
		"setControlVisible",
		"setControlPosition",
		"setControlFont",
		"setControlTooltip",
		"initializeControlPeer"
	};

	/**
	 * The pre-check runs on the caller's thread before the runnable is queued; doAddControl runs
	 * later through HGUtils.invokeLater.
	 */
	public final void addControl(final UIComponentParent compParent, final int stackIndex){
        // create a runnable for later processing
        HGPeerReplaceRunnable tmpRunnable = new HGPeerReplaceRunnable(this, this, sAddControlView, sAddControlView){
            public void run(){
        		doAddControl(compParent, stackIndex);
            }
        };
        // call pre processing method, possible veto
        if (doPreAddControl(compParent, stackIndex)){
            // okay to process this request
			HGUtils.invokeLater(tmpRunnable);
        }
	}
	
	public final void removeControl(){
        // create a runnable for later processing
        HGPeerRunnable tmpRunnable = new HGPeerRunnable(this, sRemoveControlView, sRemoveControlView){
            public void run(){
        		doRemoveControl();
            }
        };
        // call pre processing method, possible veto
        if (doPreRemoveControl()){
            // okay to process this request
			HGUtils.invokeLater(tmpRunnable);
        }
	}

	/*******************************************
	 * Implementation of BaseControl Interface *
	 ******************************************/
	public final void setControlEnable(final int aNewEnable){
        // create a runnable for later processing
        HGPeerRunnable tmpRunnable = new HGPeerRunnable(this, sSetControlEnable, 7){
            public void run(){
        		doSetEnable(aNewEnable);
            }
        };
        // call pre processing method, possible veto
        if (doPreSetEnable(aNewEnable)){
            // okay to process this request
			HGUtils.invokeLater(tmpRunnable);
        }
	}
       
    public final void setControlVisible(final boolean aIsVisible) {
        
        // create a runnable for later processing
        HGPeerRunnable tmpRunnable = new HGPeerRunnable(this, sSetControlVisible, 7){
            public void run(){
        		doSetVisible(aIsVisible);
            }
        };
        // call pre processing method, possible veto
        if (doPreSetVisible(aIsVisible)){
            // okay to process this request
			HGUtils.invokeLater(tmpRunnable);
        }
    }

	public final void setControlBackgroundColor(final Color aNewColor){
        // create a runnable for later processing
        HGPeerRunnable tmpRunnable = new HGPeerRunnable(this, sSetControlBackgroundColor, 7){
            public void run(){
        		doSetBackgroundColor(aNewColor);
            }
        };
        // call pre processing method, possible veto
        if (doPreSetBackgroundColor(aNewColor)){
            // okay to process this request
			HGUtils.invokeLater(tmpRunnable);
        }

    }

	public final void setControlForegroundColor(final Color aNewColor){
        // create a runnable for later processing
        HGPeerRunnable tmpRunnable = new HGPeerRunnable(this, sSetControlForegroundColor, 7){
            public void run(){
        		doSetForegroundColor(aNewColor);
            }
        };
        // call pre processing method, possible veto
        if (doPreSetForegroundColor(aNewColor)){
            // okay to process this request
			HGUtils.invokeLater(tmpRunnable);
        }
	}

	public final void setControlPosition(final double X, final double Y, final double Width, final double Height){
        // create a runnable for later processing
        HGPeerRunnable tmpRunnable = new HGPeerRunnable(this, sSetControlPosition, 7){
            public void run(){
        		doSetPosition(X, Y, Width, Height);
            }
        };
        // call pre processing method, possible veto
        if (doPreSetPosition(X, Y, Width, Height)){
            // okay to process this request
			HGUtils.invokeLater(tmpRunnable);
        }
	}

	public final void setControlFont(String fontName, double fontSize, int fontUnits, int fontWeight) {
		final Font f = FontConverter.convertToJavaFont(fontName, fontSize, fontUnits, fontWeight);
		// The font is converted on the caller's thread, so doSetFont only receives a ready
		// java.awt.Font.
		HGPeerRunnable tmpRunnable = new HGPeerRunnable(this, sSetControlFont, 7, true){
			public void run() {
				doSetFont(f);
			}
		};
		// call pre processing method, possible veto
		if (doPreSetFont(f)) {
			// okay to process this request
			HGUtils.invokeLater(tmpRunnable);
		}
	}

	public final void setControlTooltip(final String aTooltip){
        // create a runnable for later processing
        HGPeerRunnable tmpRunnable = new HGPeerRunnable(this, sSetControlTooltip, 7){
            public void run(){
        		doSetTooltip(aTooltip);
            }
        };
        // call pre processing method, possible veto
        if (doPreSetTooltip(aTooltip)){
            // okay to process this request
			HGUtils.invokeLater(tmpRunnable);
        }
	}
	
	private boolean doPreAddControl(UIComponentParent aParent,int aIndex){
        // always okay
        return true;
	}
	
	private boolean doPreRemoveControl(){
        // always okay
        return true;
	}
	
	private boolean doPreSetEnable(int aNewEnable){
        // always okay
        return true;
	}
	
	private boolean doPreSetVisible(boolean isVisible){
        // always okay
        return true;
	}
	
	
	/** Subclasses may veto the request by returning false */
	protected boolean doPreSetBackgroundColor(Color aNewColor){
        // always okay
        return true;
	}
	
	/** Subclasses may veto the request by returning false */
	protected boolean doPreSetForegroundColor(Color aNewColor){
        // always okay
        return true;
	}
	
	/** Subclasses may veto the request by returning false */
	protected boolean doPreSetPosition(double aX,double aY, double aWidth, double aHeight){
        // always okay
        return true;
	}
	
	/** Subclasses may veto the request by returning false */
	protected boolean doPreSetFont(Font aFont){
        // always okay
        return true;
	}
	
	/** Subclasses may veto the request by returning false */
	protected boolean doPreSetTooltip(String aNewTooltip){
        // always okay
        return true;
	}
	
	protected void doAddControl(UIComponentParent aParent, int aIndex){
    }
	
	protected void doRemoveControl(){
	}
    
	protected void doSetEnable(int aNewEnable){
		if (fComponent == null)
			return;
    	// Only 0 (off) disables; both on and inactive enable the Swing component.
    	if (aNewEnable == 0)
        	// disable component
    		fComponent.setEnabled(false);
    	else
        	// enable component
    		fComponent.setEnabled(true);
    }
	
	protected void doSetVisible(boolean aIsVisible) {
		if (fComponent == null)
			return;
        fComponent.setVisible(aIsVisible);
	}

	protected void doSetBackgroundColor(Color aNewColor){
		if (fComponent == null)
			return;
        // set the new color
    	fComponent.setBackground(aNewColor);
    }

	protected void doSetForegroundColor(Color aNewColor){
		if (fComponent == null)
			return;

        // set the new color
    	fComponent.setForeground(aNewColor);
    }

    // Positions the parent panel rather than the component itself
	protected void doSetPosition(double X, double Y, double Wide, double Hight){
		// get parent container
		if (fParentPanel == null)
			return;
		Component myParent = fParentPanel.getParent();
		if (myParent == null)
			return;
		// convert java coordinates to internal coordinates
		double pHeight = myParent.getBounds().getHeight();
		// This simplifies to Y - Hight, which places the panel's top edge Hight above Y; for Y 100
		// and Hight 20 the top is 80.
		double realY = pHeight - (pHeight - Y) - Hight;
		// Coordinates are truncated to int, so 10.9 becomes 10.
		fParentPanel.setBounds((int)X, (int)realY, (int) Wide, (int) Hight);
	}

	protected void doSetFont(Font aFont) {
        if (fComponent == null)
			return;

    	fComponent.setFont(aFont);
    }

	protected void doSetTooltip(String aTooltip) {
		if (fComponent == null)
			return;

    	fComponent.setToolTipText(aTooltip);
    }
	
    public int getUserLastMethodID() {
        return sLastBaseMethodIndex;
    }

    /**
     * Returns null for IDs outside the base range so subclasses can supply their own descriptions.
     */
    public String getUserMethodDescription(int methodID) {
        String result = null;

        // The range is inclusive at both ends, matching the ten entries of sLogMessagesBase.
        if (methodID >= sFirstMethodIndex && methodID <= sLastBaseMethodIndex) {
            result = sLogMessagesBase[methodID - sFirstMethodIndex];
        }

        return result;
    }
    
    /**
     * Returns null here; subclasses may override it to supply a validator.
     */
    public FigureValidator getParentFigureValidator() {
		return null; // subclasses can override
	}
    
   public Component getComponent() {
    	return fComponent;
    }
    
}

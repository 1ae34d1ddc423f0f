package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.ComponentPositionListener;
import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.peer.FigureValidator;
import com.mathworks.hg.peer.IPositionable;
import com.mathworks.hg.peer.IPrintableComponent;
import com.mathworks.hg.peer.PositionDataInDevice;
import com.mathworks.hg.peer.PositionHandler;
import com.mathworks.hg.peer.PositionListener;
import com.mathworks.hg.peer.UIComponentParentWithLayout;
import com.mathworks.hg.types.GUIDEViewProvider;
import com.mathworks.hg.util.FontConverter;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.hg.util.UnicodeTextTranslator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public abstract class AbstractUIBasePeer implements HGPeerQueueUser, FigureUIChild, GUIDEViewProvider, IPrintableComponent, IPositionable {
	private FigureUIChild fFigureUIChild;
	protected EventListenerList fListenerList = new EventListenerList();

	private PositionHandler fPositionHandler = null;
	
	/**
	 * Method ids run from 0 to sLastBaseMethodIndex and index sLogMessagesBase; subclasses
	 * continue numbering at sLastBaseMethodIndex + 1.
	 */
	private static final int sFirstMethodIndex = 0;
	protected static final int sAddComponent = sFirstMethodIndex + 0;
	protected static final int sRemoveComponent = sFirstMethodIndex + 1;
	protected static final int sSetBackgroundColor = sFirstMethodIndex + 2;
	protected static final int sSetForegroundColor = sFirstMethodIndex + 3;
	protected static final int sSetVisible = sFirstMethodIndex + 4; // Set visible status of peer
	protected static final int sSetPosition = sFirstMethodIndex + 5;
	protected static final int sSetFont = sFirstMethodIndex + 6;
	protected static final int sSetName = sFirstMethodIndex + 7;
	protected static final int sRequestFocus = sFirstMethodIndex + 8;

	protected static final int sInitializePeer = sFirstMethodIndex + 9;
	protected static final int sStartFireCallback = sFirstMethodIndex + 10;
	protected static final int sStopFireCallback = sFirstMethodIndex + 11;
    protected static final int sSetComponentName = sFirstMethodIndex + 12;
	protected static final int sLastBaseMethodIndex = sSetComponentName;

        
	//MetaData: method names for the debug event stream.
	//Indexed by method id: the order must match the constants above.
	private static final String[] sLogMessagesBase = new String[] {	
		"addComponent", "removeComponent", 
		"setBackgroundColor", "setForegroundColor", 
		"setVisible", "setPosition", 
		"setFont", "setName", "requestFocus",
        "initializePeer", "startFireCallback", "stopFireCallback", "sSetComponentName"};

	protected void dispose() {
		// Dispose the PositionHandler
		if (fPositionHandler != null) {
			fPositionHandler.peerDestroyed();
		}
	}
	
	/***************************************************
	 * Methods for use in communication with the figure
	 **************************************************/
	protected abstract boolean isDisposed();

	/**
	 * The child is created lazily on first use and kept for the life of the peer.
	 */
	protected FigureUIChild getFigureChild() {
		if (fFigureUIChild == null) {
			fFigureUIChild = createFigureChild();
		}
		return fFigureUIChild;
	}

	protected abstract FigureUIChild createFigureChild();

	public void addComponent(UIComponentParentWithLayout parentFigure, int index) {
		getFigureChild().addComponent(parentFigure, index);
		
		// The parent is set for the reference frame before the position update so that update is
		// computed against the new parent.
		getPositionHandler().setParentForRefFrame(parentFigure);
		getPositionHandler().updatePosition();
	}
	
	public void removeComponent(UIComponentParentWithLayout parentFigure) {
		// The reference frame is cleared before the child is detached.
		getPositionHandler().setParentForRefFrame(null);
		
		getFigureChild().removeComponent(parentFigure);
	}
	
	public final void setVisible(final boolean newVisible) {
		getFigureChild().setVisible(newVisible);
	}

    //This method allows subclasses to execute code to determine if any
    //other parameters need to be true, before setting visible.
    protected boolean doPreSetVisible(final boolean visible) {
        //log the message
        addLogMessage(sSetVisible);
        return true;
    }

	public void doSetVisible(boolean visible) {
		if(!isDisposed()) {
			getFigureChild().doSetVisible(visible);
		}
	}

	public boolean isVisible() {
		return getFigureChild().isVisible();
	}
	
	
	/*******************************************
	 * Methods for communicating with the Figure
	 ******************************************/
	public final void setPosition(final double x, final double y, final double w, final double h) {
		// Fractions are dropped by the int cast, e.g. 10.7 becomes 10.
		getPositionHandler().setPosition((int)x, (int)y, (int)w, (int)h);
	}

	public void doSetPosition(final Rectangle outerBoundsDevice) {

		// The position is applied later through the peer queue; the disposed check runs at that
		// time, since the peer may be gone by then.
		HGPeerRunnable runnable = new HGPeerRunnable(this, sSetPosition, 7, true) {
			public void run() {
				if(!isDisposed()) {
					getFigureChild().doSetPosition(outerBoundsDevice.getX(), outerBoundsDevice.getY(), outerBoundsDevice.getWidth(), outerBoundsDevice.getHeight());
				}
			}
		};
		HGUtils.invokeLater(runnable);
	}
	
	/**
	 * Empty on purpose; subclasses that take raw coordinates override it.
	 */
	public void doSetPosition(final double x, final double y, final double w, final double h) {
	}

	protected abstract void createPeerComponentImpl();
	
	protected abstract JComponent getUIComponent();
 	
 	protected abstract Component getTopLevelComponent();
	
	protected void createPeerComponent() {
		createPeerComponentImpl();		
		// The position handler is told only after the component exists, so it has something to
		// position.
		getPositionHandler().peerCreated();
	}
	
	/*************************
	 * Debugging Information
	 *************************/
	public int getUserLastMethodID() {
		// Subclasses override this to widen the range of ids accepted by addLogMessage.
		return AbstractUIBasePeer.sLastBaseMethodIndex;
	}
	
	public String getUserMethodDescription(int aMessageNumber) {
		String methodDescription = null;
		// Ids outside the base range give null, which subclasses use to try their own tables.
		if(aMessageNumber >= AbstractUIBasePeer.sFirstMethodIndex && aMessageNumber <= AbstractUIBasePeer.sLastBaseMethodIndex) {
			methodDescription = AbstractUIBasePeer.sLogMessagesBase[aMessageNumber - AbstractUIBasePeer.sFirstMethodIndex];
		}
		else {
			assert(false);
		}
		return(methodDescription);
	}
	
	public void addLogMessage(int methodId) {
		// protect against use of "new String" when debugging not on
		if( DebugUtilities.isDebugOptions() &&
		    methodId <= getUserLastMethodID() ){
			
			DebugUtilities.logMessage(32,
                                      getClass().getName() + "." + getUserMethodDescription(methodId)
                                      , this);
		}
	}
	
	public void addLogMessage(int flagsInteresting, String message) {
		// protect against use of "new String" when debugging not on
		if( DebugUtilities.isDebugOptions() ){
			DebugUtilities.logMessage(flagsInteresting, message, this);
		}
	}

	public void handleMouseEvent(MouseEvent e, boolean buttonDownFcnFired) {
		getFigureChild().handleMouseEvent(e, buttonDownFcnFired);
	}
 
	public void handleMouseWheelEvent(MouseWheelEvent e) {
		getFigureChild().handleMouseWheelEvent(e);
	}
	
	/***************************************************
	 * Methods to set attributes on the Java components
	 **************************************************/
	public final void setBackgroundColor(final Color aColor) {
		// The pre-check runs on the calling thread; only the setter is queued.
		if(doPreSetBackgroundColor(aColor)) {
			final Color newColor = aColor;
			HGPeerRunnable runnable = new HGPeerRunnable(getSourceHGPeer(), sSetBackgroundColor, 7) {	
				public void run() {
					doSetBackgroundColor(newColor);
				}
			};
			HGUtils.invokeLater(runnable);
		}
	}
	
    //This method allows subclasses to execute code to determine if any
    //other parameters need to be true, before setting the background color.
    //Default implementation always returns true.
    protected boolean doPreSetBackgroundColor(final Color aColor) {
    	addLogMessage(sSetBackgroundColor);
        
        return true;
    }
	
	protected void doSetBackgroundColor(final Color theColor) {
		// The disposed check comes first because the queued call may run after disposal.
		if(!isDisposed())
			getUIComponent().setBackground(theColor);
	}
		
	public void setForegroundColor(final Color color) {
        if (doPreSetForegroundColor(color)) {
        	final Color newColor = color;
            HGPeerRunnable runnable = new HGPeerRunnable(getSourceHGPeer(), sSetForegroundColor, 7) {
                public void run() {
                    doSetForegroundColor(newColor);
                }
            };
            HGUtils.invokeLater(runnable);
        }            
    }    
    
	//This method allows subclasses to execute code to determine if any
    //other parameters need to be true, before setting the foreground color.
    //Default implementation always returns true.
    protected boolean doPreSetForegroundColor(final Color aColor) {
    	addLogMessage(sSetForegroundColor);
    	        
        return true;
    }
    
	protected void doSetForegroundColor(final Color theColor) {
		if(!isDisposed())
			getUIComponent().setForeground(theColor);
	}

	protected HGPeerQueueUser getSourceHGPeer() {
		return this;
	}
    
	public final void setFont(final Font newFont) {
		// The font is derived before the pre-check so subclasses see the final font.
		final Font finalFont = deriveFont(newFont);
        if (doPreSetFont(finalFont)) {
            HGPeerRunnable runnable = new HGPeerRunnable(this, sSetFont, 7) {	
                public void run() {
                	doSetFont(finalFont);
                }
            };
            HGUtils.invokeLater(runnable);
        }
	}
	
	public final void setFont(final String fontName, final double fontSize, final int fontWeight, final int fontAngle) {
		Font newJavaFont = FontConverter.convertToJavaFont(fontName, fontSize, fontWeight, fontAngle);
		setFont(newJavaFont);
	}

    //This method allows subclasses to execute code to determine if any
    //other parameters need to be true, before setting the font.
    //Default implementation always returns true.
    protected boolean doPreSetFont(final Font FontObject) {
		addLogMessage(sSetFont);
    	       
        return true;
    }

	protected void doSetFont(final Font newFont) {
		if(!isDisposed())
			getUIComponent().setFont(newFont);
	}
	
	//set component name
    public void setComponentName(final String aName) {
    	// Note the name uses the sSetName id, while sSetComponentName is not used here.
    	if(doPreSetName(aName)) {
    		HGPeerRunnable runnable = new HGPeerRunnable(this, sSetName, 7) {	
				public void run() {
					doSetName(aName);					
				}
			};
			HGUtils.invokeLater(runnable);
    	}
    }
    
    //This method allows subclasses to execute code to determine if any
    //other parameters need to be true, before setting the name.
    //Default implementation always returns true.
    protected boolean doPreSetName(final String aName) {
        return true;
    }
    
    protected void doSetName(final String aName) {    	
        if(!isDisposed()) getUIComponent().setName(aName);
    }
    
    public final void startFireCallback() {
        if (doPreStartFireCallback()) {
            // Callback start and stop use a different queue argument (8) than the attribute
            // setters (7).
            HGPeerRunnable runnable = new HGPeerRunnable(this, sStartFireCallback, 8) {
                public void run() {
                	doStartFireCallback();
                }
            };
            HGUtils.invokeLater(runnable);
        }
    }
    
    //This method allows subclasses to execute code to determine if any
    //other parameters need to be true, before setting the Callback state.
    //Default implementation always returns true. 
    protected boolean doPreStartFireCallback() {
		addLogMessage(sStartFireCallback);
        return true;
    }

    protected void doStartFireCallback() {
    }
    
    public final void stopFireCallback() {
        if (doPreStopFireCallback()) {
            HGPeerRunnable runnable = new HGPeerRunnable(this, sStopFireCallback, 8) {
                public void run() {
                	doStopFireCallback();
                }
            };
            HGUtils.invokeLater(runnable);
        }
    }
    
    //This method allows subclasses to execute code to determine if any
    //other parameters need to be true, before stopping the Callback state.
    //Default implementation always returns true. 
    protected boolean doPreStopFireCallback() {
		addLogMessage(sStopFireCallback);
        return true;
    }

    protected void doStopFireCallback() {
    }

	private Font deriveFont(Font original) {
		return UnicodeTextTranslator.deriveFont(original);
	}

    protected void cleanup() {
        // Overwritten when needed by subclasses
    }
    
	public Color getBackgroundColor() {
		return getUIComponent().getBackground();
	}
		
		public void requestFocus() {
			if (doPreRequestFocus()) {
            HGPeerRunnable runnable = new HGPeerRunnable(this, sRequestFocus, 7) {
                public void run() {
                	doRequestFocus();
                }
            };
            HGUtils.invokeLater(runnable);
        }
	}

    protected boolean doPreRequestFocus() {
        addLogMessage(sRequestFocus);
        return true;
    }

	protected void doRequestFocus() {
		if(!isDisposed()) {
			// If the component does not have focus, another component
			// has it and so it must be cleared before rerequesting.
			if(!getUIComponent().isFocusOwner()) {
				addLogMessage(1024,
                        "Clear global focus owner.");
				KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
			}

			getUIComponent().requestFocus();
		}
	}
	
	public void manageFocusRequest() {
		getFigureChild().manageFocusRequest();
	}

	public UIComponentParentWithLayout getComponentParent() {
		return getFigureChild().getComponentParent();
	}

	public FigureValidator getParentFigureValidator() {
		return getComponentParent();
	}
    
	public abstract JComponent getPrintableComponent();

	public abstract JComponent getGUIDEView();
	
	// override this to add the mouse listeners for guide
	public void addGUIDEViewListeners(EventListener[] listeners) {
	}

	public void addPositionListener(PositionListener listener) {
		// Listeners are added and removed off the EDT, while position queries must run on the EDT.
		assert !SwingUtilities.isEventDispatchThread() : "Must add PositionListener on the Matlab thread";
		getPositionHandler().addPositionListener(listener);
	}
	
	public void removePositionListener(PositionListener listener) {
		assert !SwingUtilities.isEventDispatchThread() : "Must remove PositionListener on the Matlab thread";
		getPositionHandler().removePositionListener(listener);
	}

	public PositionDataInDevice getPositionInDevice() {
		assert SwingUtilities.isEventDispatchThread() : "Must query position in device coordinates on the EDT";
		Component comp = getOuterBoundsComponent();
		Rectangle bounds = comp.getBounds();
		return new PositionDataInDevice(bounds);
	}

	public ComponentPositionListener createPeerPositionListener() {
		return new ComponentPositionListener(getPositionHandler());
	}

	public void addPeerPositionListener(ComponentPositionListener posListener) {
		Component comp = getOuterBoundsComponent();
		comp.addComponentListener(posListener);
	}

	public void removePeerPositionListener(ComponentPositionListener listener) {
		Component comp = getOuterBoundsComponent();
		// The outer component may already be gone at removal, so null is skipped.
		if(comp != null) {
			comp.removeComponentListener(listener);
		}
	}
	
	/**
	 * Subclassses can override this if they have an outer component that is smaller 
	 * than the top level component.
	 */
	protected Component getOuterBoundsComponent() {
		return getTopLevelComponent();
	}
	
	protected PositionHandler getPositionHandler() {
		// Created lazily; dispose only notifies it if it was ever created.
		if (fPositionHandler == null) {
			fPositionHandler = new PositionHandler(this);
		}
		return fPositionHandler;
	}
}

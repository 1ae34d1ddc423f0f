/*
 * Abstract peer that adds Enable and Tooltip properties, key forwarding and mouse-button
 * forwarding to the base peer. Each public setter runs its doPre hook on the calling thread, then
 * queues the matching doSet step through HGUtils.invokeLater. Mouse events go either to registered
 * button listeners, translated by the parent offsets, or to the figure through handleMouseEvent.
 * Listener wiring happens on the event thread: the key listener is added when the figure child is
 * first created, the buttondown listener on addComponent, and that listener is removed by cleanup
 * on removeComponent. Debug method ids carry on after the base class's ids.
 */
package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.AbstractUicomponentButtondownListener;
import com.mathworks.hg.peer.UIComponentMouseEvent;
import com.mathworks.hg.peer.UIComponentParentWithLayout;
import com.mathworks.hg.peer.event.UicomponentButtonListener;
import com.mathworks.hg.peer.event.UicontrolKeyListener;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.util.StringUtils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public abstract class AbstractUIGroupPeer extends AbstractUIBasePeer {

	/**
	 * Only ENABLE_OFF disables the Swing component. ENABLE_INACTIVE leaves it enabled and only
	 * changes which clicks fire ButtonDownFcn.
	 */
	public static final int ENABLE_OFF = 0;
	public static final int ENABLE_ON = 1;
	public static final int ENABLE_INACTIVE = 2;

	/**
	 * Written on the calling thread by doPreSetEnable and read by shouldButtonDownFcnFired when
	 * mouse events arrive.
	 */
	protected int fEnable = ENABLE_ON;
	protected AbstractUicomponentButtondownListener fButtondownListener = null;
	protected InnerUicontrolKeyListener fKeyListener = null;
	
	/**
	 * These ids follow the base class's last id, and the local name table is indexed from
	 * sSetEnable, so the names must stay in the same order.
	 */
	protected static final int sSetEnable = AbstractUIBasePeer.sLastBaseMethodIndex + 1;
	protected static final int sSetTooltip = sSetEnable + 1;
	/**
	 * This hides the base constant of the same name, and getLastMethodIndex reports this larger
	 * value.
	 */
	private static final int sLastBaseMethodIndex = sSetTooltip;
	
	//MetaData: method names for the debug event stream
	private static final String[] sLogMessagesBase = new String[] {	
		"setEnable", "setTooltip" };
		
	/**
	 * Set once any button listener is registered. Nothing in this class sets it back to false.
	 */
	private boolean fUsingDirectButtonListeners = false;

	@Override
	protected FigureUIChild createFigureChild() {
		// The key listener is attached later on the event thread, so getUIComponent must return a
		// component by then.
		DefaultUIComponentImpl child = new DefaultUIComponentImpl(
				getTopLevelComponent());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				addUicontrolKeyListeners();
			}			
		});
		return child;
	}
	
	@Override
	public void addComponent(UIComponentParentWithLayout parentFigure, int index) {
		super.addComponent(parentFigure, index);

		// Deferred to the event thread, after the base class has attached the parent. The null
		// check inside makes repeated adds install only one listener.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				addUicomponentButtondownListener();
			}			
		});
	}
	
	@Override
	public void removeComponent(UIComponentParentWithLayout parentFigure) {
		super.removeComponent(parentFigure);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cleanup();
			}			
		});
	}

	/**
	 * Sets the Enable property.
	 * 
	 * <br>0 = 'off'
	 * <br>1 = 'on'
	 * <br>2 = 'inactive' 
	 */
	public final void setEnable(final int newEnable) {
		// doPreSetEnable stores fEnable right away, so click filtering uses the new value before
		// setEnabled is applied on the queue.
		if(doPreSetEnable(newEnable)) {
			HGPeerRunnable runnable = new HGPeerRunnable(this, sSetEnable, 7) {
				public void run() {
					doSetEnable(newEnable);
				}
			};
			HGUtils.invokeLater(runnable);
		}
	}

    //This method allows subclasses to execute code to determine if any
    //other parameters need to be true, before setting enable.
    //Default implementation always returns true.
    protected boolean doPreSetEnable(final int enableVal) {
		addLogMessage(sSetEnable);
        fEnable = enableVal;
        return true;
    }

	protected void doSetEnable(final int doEnable) {
		// Any value other than ENABLE_OFF, including 2 ('inactive'), enables the component.
		if (doEnable == ENABLE_OFF) {
			getUIComponent().setEnabled(false);
		} else {
			getUIComponent().setEnabled(true);
		}
	}
	
	/**
	 * Forwards mouse events either to the direct button listeners or to the figure.
	 */ 
	protected void doProcessEvent(AWTEvent e) {
		// Non-mouse events, and mouse events other than press, release, move and drag, are
		// dropped.
		if (!(e instanceof MouseEvent)) {
			return;
		}

		switch (e.getID()) {
		case MouseEvent.MOUSE_PRESSED:
		case MouseEvent.MOUSE_RELEASED:
		case MouseEvent.MOUSE_MOVED:
		case MouseEvent.MOUSE_DRAGGED:
			// The two routes exclude each other. Once direct listeners exist, the figure no longer
			// receives these events from this path.
			if (fUsingDirectButtonListeners) {
				fireUicomponentButton((MouseEvent) e);
			} else {
				handleMouseEvent(((MouseEvent) e), shouldButtonDownFcnFired((MouseEvent) e));
			}
			break;
			
		default:
			break;
		}
	}

	public final void setTooltip(final String aTooltip) {
		if(doPreSetTooltip(aTooltip)) {
			HGPeerRunnable runnable = new HGPeerRunnable(this, sSetTooltip, 7) {
				public void run() {
					doSetTooltip(aTooltip);
				}
			};
			HGUtils.invokeLater(runnable);
		}
	}

    protected boolean doPreSetTooltip(final String tooltipText) {
		addLogMessage(sSetTooltip);
        return true;
    }

	protected void doSetTooltip(final String tooltipText) {
		String htmlTooltip = null;
		// Null or empty text passes null, which clears the tooltip instead of setting empty HTML.
		if(null != tooltipText && tooltipText.length() > 0) {
			htmlTooltip = StringUtils.convertToHTML(tooltipText, true, false);
        }
		getUIComponent().setToolTipText(htmlTooltip);
	}

	
	public Font getFont() {
		return getUIComponent().getFont();
	}
	
	public String getTooltip() {
		return getUIComponent().getToolTipText();
	}

	public  synchronized void removeUicontrolKeyListener(UicontrolKeyListener l) {
		fListenerList.remove(UicontrolKeyListener.class, l);
	}

	public synchronized void addUicontrolKeyListener(UicontrolKeyListener l) {
		fListenerList.add(UicontrolKeyListener.class, l);
	}

	protected void fireUicontrolKey(KeyEvent ke) {
		Object[] listeners = fListenerList.getListeners(UicontrolKeyListener.class);
		for (int i = 0; i < listeners.length; ++i) {
			((UicontrolKeyListener) listeners[i]).UicontrolKey(ke);
		}
	}
	
	public  synchronized void removeUicomponentButtonListener(UicomponentButtonListener l) {
		fListenerList.remove(UicomponentButtonListener.class, l);
	}
	
	public  synchronized void addUicomponentButtonListener(UicomponentButtonListener l) {
		fListenerList.add(UicomponentButtonListener.class, l);
		// A buttondown listener that already exists is told about the switch, so both routes
		// follow the same flag.
		fUsingDirectButtonListeners = true;
		if (fButtondownListener != null) {
			fButtondownListener.setUsingDirectButtonListeners(fUsingDirectButtonListeners);
		}
	}
	
	/**
	 * This adds each component's offset from the event source up to the top-level component, plus
	 * the offset of that component's parent, and then stops. Example: a point (5,5) in a child at
	 * (10,20), inside a top-level at (100,50) whose parent is at (0,30), becomes (115,105). If the
	 * top-level is never met, it adds offsets all the way to the root.
	 */
	private void TranslateEventToScreenCoordinates(MouseEvent e){
		Component cc=e.getComponent();
		while(cc!=null){
			e.translatePoint(cc.getX(),cc.getY());
			if(cc==getTopLevelComponent()){
				Component next=cc.getParent();
				if(next!=null){
					e.translatePoint(next.getX(),next.getY());
				}
				cc=null;
			}else{
				cc=cc.getParent();
			}
		}
	}
	
	protected void fireUicomponentButton(MouseEvent e) {
		// The translation is applied to the wrapped event, and every listener gets that translated
		// object.
		UIComponentMouseEvent evt = new UIComponentMouseEvent(e);
		TranslateEventToScreenCoordinates(evt);
		
		Object[] listeners = fListenerList.getListeners(UicomponentButtonListener.class);
		for (int i = 0; i < listeners.length; ++i) {
			((UicomponentButtonListener) listeners[i]).UicomponentButton(evt);
		}
	}

	/**
	 * Debugging Information
	 */
	public int getUserLastMethodID() {
		return AbstractUIGroupPeer.getLastMethodIndex() ;
	}
	
	public String getUserMethodDescription(int aMessageNumber) {
		// The local table is used only when the base lookup gives null, for ids sSetEnable through
		// sSetTooltip.
		String methodDescription = super.getUserMethodDescription(aMessageNumber);
		if(methodDescription == null) {
			if(aMessageNumber >= sSetEnable && aMessageNumber <= AbstractUIGroupPeer.sLastBaseMethodIndex) {
				methodDescription = sLogMessagesBase[aMessageNumber - AbstractUIGroupPeer.sSetEnable];
			}
		}
		return(methodDescription);
	}
	
	protected static int getLastMethodIndex() {
		return AbstractUIGroupPeer.sLastBaseMethodIndex;
	}
	
	abstract protected JComponent getUIComponent();

	abstract protected JComponent getTopLevelComponent();

	/**
	 * Returns the component used for printing (e.g. the whole panel)
	 */
	public JComponent getPrintableComponent() {
		return getTopLevelComponent();
	}

	public JComponent getGUIDEView() {
		return getTopLevelComponent();
	}

	/**
	 * If fEnable is 1 ("on") then only fire for a non-left button or a popup trigger,
	 * otherwise fire for any button.
	 */
	private boolean shouldButtonDownFcnFired(MouseEvent e) {
		// Example: a left click that is not a popup trigger with fEnable 1 gives false, while the
		// same click with fEnable 0 or 2 gives true.
		return ((fEnable != ENABLE_ON) || (!SwingUtilities.isLeftMouseButton(e) || e.isPopupTrigger()));
	}
	
	protected void addUicomponentButtondownListener() {
		if (null == fButtondownListener) {
			fButtondownListener = new AbstractUicomponentButtondownListener() {
				@Override
				protected boolean shouldButtonDownFcnFired(MouseEvent e) {
					return AbstractUIGroupPeer.this.shouldButtonDownFcnFired(e);
				}
				
				@Override
				protected void fireUicomponentButtonEvent(MouseEvent e) {
					AbstractUIGroupPeer.this.fireUicomponentButton(e);
				}
			};
			// The parent figure and the direct-listener flag are set before the listener is
			// attached, so its first event already sees both.
			fButtondownListener.setParentFigure(getFigureChild());
			fButtondownListener.setUsingDirectButtonListeners(fUsingDirectButtonListeners);
			getUIComponent().addMouseListener(fButtondownListener);
			getUIComponent().addMouseMotionListener(fButtondownListener);
		}
	}
	
	@Override
	protected void cleanup(){
		super.cleanup();
		removeUicomponentButtondownListener();
	}
	
	protected void removeUicomponentButtondownListener() {
		if (null != fButtondownListener) {
			getUIComponent().removeMouseListener(fButtondownListener);
			getUIComponent().removeMouseMotionListener(fButtondownListener);
			// Clearing the field lets a later addComponent install a new listener.
			fButtondownListener.setParentFigure(null);	
			fButtondownListener = null;
		}
	}
	
	protected void addUicontrolKeyListeners() {
		if(null == fKeyListener) {
			fKeyListener = new InnerUicontrolKeyListener();
			getUIComponent().addKeyListener(fKeyListener);
		}
	}
	
	protected void removeUicontrolKeyListeners(){
		if(null != fKeyListener) {
			getUIComponent().removeKeyListener(fKeyListener);
		}
	}
	
	/**
	 * Only key presses and releases are forwarded to UicontrolKey listeners. Typed events are not.
	 */
	protected class InnerUicontrolKeyListener extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent e) {
			AbstractUIGroupPeer.this.fireUicontrolKey(e);
		}
		
		@Override
		public void keyReleased(KeyEvent e) {
			AbstractUIGroupPeer.this.fireUicontrolKey(e);
		}
	};
}

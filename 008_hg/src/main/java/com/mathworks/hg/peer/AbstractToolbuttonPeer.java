package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.ToolbuttonEvent;
import com.mathworks.hg.peer.event.ToolbuttonListener;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.util.IconUtils;

import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This class is the generic ToolbuttonPeer. It holds the code common to the concrete toolbutton peers.
 */
public abstract class AbstractToolbuttonPeer implements CallbackTrigger, HGPeerQueueUser {

    // Properties

    /**
     * The AbstractButton
     */
    AbstractButton fAbstractButton = null;
    
    /**
     * This peer parent -- a ToolbarPeer or AbstractSplitButtonPeer
     */
    HGPeerQueueUser fParent = null;
    
    /**
     * Pending separator state -- used while the AbstractButton is not added yet.
     */
    boolean fSeparatorInAdd = false;

    /**
     * Separator
     */
    MJToolBar.VisibleSeparator fSeparator = null;

    /**
     * Listener for clicks on the toolbutton
     */
    AbstractToolListener fListener = null;

    /**
     * The minimum insets for a tool button
     */
    static Insets sMinimumToolInsets = new Insets(1, 1, 1, 1);


    // HGPeerQueueUser methods

    /**
     * {@inheritDoc}
     */
    public FigureValidator getParentFigureValidator() {
        return (fParent == null) ? null : fParent.getParentFigureValidator();
    }

    // Messages have to be added in a specific order (i.e. most likely, just add new messages at the end of the list)

    private static final int sFirstMethodIndex           = 0;

    /**
     * These IDs index sLogMessages (ID minus sFirstMethodIndex), so a new ID must be added at the
     * end, get the matching string at the same position, and sLastMethodIndex must be moved to it.
     */
    protected static final int sAddToolbartoolView         = (sFirstMethodIndex +  0);
    protected static final int sRemoveToolbartoolView      = (sFirstMethodIndex +  1);
    protected static final int sSetToolbartoolCData        = (sFirstMethodIndex +  2);
    protected static final int sSetToolbartoolEnable       = (sFirstMethodIndex +  3);
    protected static final int sSetToolbartoolSeparator    = (sFirstMethodIndex +  4);
    protected static final int sSetToolbartoolTooltip      = (sFirstMethodIndex +  5);
    protected static final int sSetToolbartoolVisible      = (sFirstMethodIndex +  6);

    protected static final int sStartFireCallback       = (sFirstMethodIndex +  7);
    protected static final int sStopFireCallback        = (sFirstMethodIndex +  8);

    protected static final int sCreateToolButton        = (sFirstMethodIndex +  9);
    protected static final int sInitializePeer          = (sFirstMethodIndex + 10);

    protected static final int sAddPickerbuttonView     = (sFirstMethodIndex + 11);
    protected static final int sRemovePickerbuttonView  = (sFirstMethodIndex + 12);

    protected static final int sSetComponentName        = (sFirstMethodIndex + 13);

    /**
     * Must equal the highest ID above; getUserMethodDescription and addLogMessage use it as the
     * upper bound.
     */
    private static final int sLastMethodIndex            = (sFirstMethodIndex + 13);
    
    private static final String [] sLogMessages = 
        {
            "addToolbartoolView",
            "removeToolbartoolView",
            "setToolbartoolCData",
            "setToolbartoolEnable",
            "setToolbartoolSeparator",
            "setToolbartoolTooltip",
            "setToolbartoolVisible",
            "startFireCallback",
            "stopFireCallback",
            "createToolButton",
            "initializePeer",
            "addPickerbuttonView",
            "removePickerbuttonView",
            "setComponentName"
        };

    /**
     * HGPeerQueueUser method
     */
    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    /**
     * HGPeerQueueUser method
     */
    public String getUserMethodDescription(int methodID) {
        String ret = null;
        // An ID outside the range gives null instead of an array index error.
        if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex) {
            ret = sLogMessages[methodID - sFirstMethodIndex];
        }
        return ret;
    }

    // LAST METHOD ENTRY NEEDS TO BE CORRECTLY SET !!!!
    protected static int getLastMethodIndex() {
        return sLastMethodIndex;
    }

    /**
     * Create the AbstractButtons
     */
    protected abstract AbstractButton createToolbutton();


    // Creation

    /**
     * Initialize the ToolbuttonPeer and create the toolbutton.
     */
    protected final void initializePeer() {
        // Queued as sCreateToolButton; the extra ID and flag are passed on to HGPeerRunnable.
        // Every other do* method uses fAbstractButton, so this runnable must be queued before
        // them.
        HGUtils.invokeLater(new HGPeerRunnable(this, sCreateToolButton, sSetToolbartoolCData, false) {
            public void run() {
                doInitializePeer();
            }
        });
    }



    /**
     * Initializes the ToolbuttonPeer.
     */
    private void doInitializePeer() {

        // Create the toolbutton
        fAbstractButton = createToolbutton();
        // Sets a margin of 1 on each side (sMinimumToolInsets); the margin must not be 0.
        fAbstractButton.setMargin(sMinimumToolInsets); // Can't be 0

        // Hide the button
        fAbstractButton.setVisible(false);

        // Set the preferred size on the button
        fAbstractButton.setPreferredSize(ToolbarPeer.getPreferredToolButtonMinimumSize());

    }

    /**
     * Listen to clicked events on the toolbutton.
     */
    protected void addToolbuttonClickedListener() {
        if (fListener == null) {
            fListener = new AbstractToolListener();
        }
        // The same listener object is reused, so stopping and starting again removes and adds that
        // one instance. Each call adds it again, so two start calls without a stop in between
        // register it twice.
        fAbstractButton.addActionListener(fListener);
    }

    /**
     * Remove listening on the toolbutton events.
     */
    protected void removeToolbuttonClickedListener() {
        // A stop call before any start does nothing.
        if (fListener != null) {
            fAbstractButton.removeActionListener(fListener);
        }
    }

    /**
     * Copy-on-write: the listener Vector is never changed in place, only replaced, so a fire loop
     * that already holds the old Vector keeps iterating a stable list while listeners are removed.
     */
    public synchronized void removeToolbuttonListener(ToolbuttonListener l) {
        if (ToolbuttonListeners != null && ToolbuttonListeners.contains(l)) {
            Vector< ToolbuttonListener> v = (Vector< ToolbuttonListener>) ToolbuttonListeners.clone();
            v.removeElement(l);
            ToolbuttonListeners = v;
        }
    }

    /**
     * Copy-on-write as in removeToolbuttonListener; a listener already present is not added twice,
     * and the first add starts a Vector of capacity 2.
     */
    public synchronized void addToolbuttonListener(ToolbuttonListener l) {
        Vector<ToolbuttonListener> v = (ToolbuttonListeners == null) ? new Vector<ToolbuttonListener>(2) : (Vector<ToolbuttonListener>) ToolbuttonListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            ToolbuttonListeners = v;
        }
    }

    protected transient Vector< ToolbuttonListener> ToolbuttonListeners;

    /**
     * Send ToolbuttonObject ToolbuttonClicked event
     */
    protected void fireToolbuttonClicked(ToolbuttonEvent event) {

        // Commit the component currently being edited, if any
        FigureEditableComponentManager.commitCurrentEditableComponent(this);
        
        // Reads the field without the lock; because add and remove replace the Vector and never
        // change it in place, the loop sees one consistent snapshot even if listeners change
        // during the callbacks.
        if (ToolbuttonListeners != null) {
            for (ToolbuttonListener l : ToolbuttonListeners) {
                l.ToolbuttonClicked(event);
            }
        }
    }


    /**
     * Private class used to create ActionListener to fire push tool button
     * clicked event
     */
    private class AbstractToolListener implements ActionListener {
        public void actionPerformed( ActionEvent e ) {
            // If the parent is a picker button, hide its popup menu
            // when we fire the toolbutton clicked callback
            if (fParent instanceof AbstractSplitButtonPeer) {
                JPopupMenu aPopupMenu = ((AbstractSplitButtonPeer)fParent).getMenuComponent();
                aPopupMenu.setVisible(false);
            }
           
            
            ToolbuttonEvent event = new ToolbuttonEvent(( AbstractButton)e.getSource());
            fireToolbuttonClicked(event);

        }
    };


    // Property methods

    /**
     * Sets the ToolbuttonObject property.
     */
    public final void initializePeerProperty(final double[] pos, final String[] toolTipStrings, final int[] cdata, final int width, final int height) {
        // Subclasses can veto a request by returning false from the doPre hook; the change is then
        // never queued. The doPre hook runs on the calling thread, and the do* method runs later
        // through HGUtils.invokeLater.
        if (doPreInitializePeerProperty(pos, toolTipStrings, cdata, width, height)) {            
            HGUtils.invokeLater(new HGPeerRunnable(this, sInitializePeer) {
                public void run() {
                    doInitializePeerProperty(pos, toolTipStrings, cdata, width, height);
                }
            });
        }
    }

    protected boolean doPreInitializePeerProperty(double[] pos, String[] toolTipStrings, int[] cdata, int width, int height) {
        return true;
    }

    /**
     * Initialize the ToolbuttonPeer properties.
     */
    protected void doInitializePeerProperty(double[] pos, String[] toolTipStrings, int[] cdata, int width, int height) {
        // NOP
    }

    /**
     * Add the toolbutton to the specified toolbar.
     */
    public final void addToolbutton(final ToolbarPeer toolbar) {
        if (doPreAddToolbutton(toolbar)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddToolbartoolView, sAddToolbartoolView) {
                public void run() {
                    doAddToolbutton(toolbar);
                }
            });
        }
    }

    /**
     * Add the toolbutton to the specified pickerbutton.
     */
    public final void addToolbutton(final AbstractSplitButtonPeer pickerbutton) {
        if (doPreAddToolbutton(pickerbutton)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddPickerbuttonView, sAddToolbartoolView) {
                public void run() {
                    doAddToolbutton(pickerbutton);
                }
            });
        }
    }

    protected boolean doPreAddToolbutton(ToolbarPeer toolbar) {
        addLogMessage(sAddToolbartoolView);
        return true;
    }    
    
    protected boolean doPreAddToolbutton(AbstractSplitButtonPeer pickerbutton) {
        addLogMessage(sAddPickerbuttonView);
        return true;
    }
    
    protected void doAddToolbutton(ToolbarPeer toolbar) {
        // fParent must be set before doSetSeparator so the stored fSeparatorInAdd is applied to
        // the container instead of being stored again.
        fParent = toolbar;
        toolbar.doAdd(fAbstractButton, -1);        
        doSetSeparator(fSeparatorInAdd);
    }

    protected void doAddToolbutton(AbstractSplitButtonPeer pickerbutton) {
        fParent = pickerbutton;        
        pickerbutton.addChildMenu(fAbstractButton);
        doSetSeparator(fSeparatorInAdd);
    }
    
    /**
     * Remove the toolbutton from the specified toolbar.
     */
    public final void removeToolbutton(final ToolbarPeer toolbar) {
        if (doPreRemoveToolbutton(toolbar)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveToolbartoolView, sRemoveToolbartoolView) {
                public void run() {
                    doRemoveToolbutton(toolbar);
                }
            });
        }
    }

    protected boolean doPreRemoveToolbutton(ToolbarPeer toolbar) {
        addLogMessage(sRemoveToolbartoolView);
        return true;
    }
    
    public final void removeToolbutton(final AbstractSplitButtonPeer pickerbutton) {
        if (doPreRemoveToolbutton(pickerbutton)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveToolbartoolView, sRemoveToolbartoolView) {
                public void run() {
                    doRemoveToolbutton(pickerbutton);
                }
            });
        }
    }

    protected boolean doPreRemoveToolbutton(AbstractSplitButtonPeer pickerbutton) {
        addLogMessage(sRemovePickerbuttonView);
        return true;
    }

    /**
     * Remove the toolbutton from its toolbar.
     */
    protected void doRemoveToolbutton(ToolbarPeer toolbar) {
        if (fParent != null) {
            // The separator is cleared while fParent is still set. If fParent were cleared first,
            // doSetSeparator would only store the value, and the separator would stay in the old
            // container.
            doSetSeparator(false);            
            ((ToolbarPeer)fParent).doRemove(fAbstractButton);        
            fParent = null;
        }
    }

    /**
     * Remove the toolbutton from its pickerbutton.
     */
    protected void doRemoveToolbutton(AbstractSplitButtonPeer pickerbutton) {
        if (fParent != null) {
            doSetSeparator(false);            
            ((AbstractSplitButtonPeer)fParent).getMenuComponent().remove(fAbstractButton);
            fParent = null;
        }
    }
    
    /**
     * Start firing callback (register for toolbuttonclicked).
     */
    public final void startFireCallback() {
        if (doPreStartFireCallback()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sStartFireCallback, sStopFireCallback) {
                public void run() {
                    doStartFireCallback();
                }
            });
        }
    }

    protected boolean doPreStartFireCallback() {
        addLogMessage(sStartFireCallback);
        return true;
    }

    /**
     * Start firing callback (register for toolbuttonclicked).
     */
    protected void doStartFireCallback() {
        addToolbuttonClickedListener();
    }

    /**
     * Stop firing callback (unregister for toolbuttonclicked).
     */
    public final void stopFireCallback() {
        if (doPreStopFireCallback()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sStopFireCallback, sStopFireCallback) {
                public void run() {
                    doStopFireCallback();
                }
            });
        }
    }

    protected boolean doPreStopFireCallback() {
        addLogMessage(sStopFireCallback);
        return true;
    }

    /**
     * Stop firing callback (unregister for toolbuttonclicked).
     */
    protected void doStopFireCallback() {
        removeToolbuttonClickedListener();
    }

    /**
     * Update the icon of the toolbutton with the given RGB/Mapped raster data.
     */
    public final void setCData(final int[] cdata, final int width, final int height) {
        if (doPreSetCData(cdata, width, height)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolCData) {
                public void run() {
                    doSetCData(cdata, width, height);
                }
            });
        }
    }

    protected boolean doPreSetCData(int[] cdata, int width, int height) {
        addLogMessage(sSetToolbartoolCData);
        return true;
    }

    /**
     * Update the icon of the toolbutton with the given RGB/Mapped raster data.
     */
    protected void doSetCData(int[] cdata, int width, int height) {
            
        if (cdata == null) {
            // Remove the image
            fAbstractButton.setIcon(null);           
        } else {
            // Create a Buffered Image from the given data
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            // cdata is read row by row with a stride of width, one ARGB int per pixel, so it must
            // hold at least width*height ints; for a 16x16 icon that is 256. A null cdata instead
            // removes the icon.
            img.setRGB(0, 0, width, height, cdata, 0, width);
            
            // Create the icon from the image
            ImageIcon icon = new ImageIcon(img);
            
            // The icon is scaled for screen DPI before it is set.
            fAbstractButton.setIcon(IconUtils.scaleForDPI(icon));
        }
    }

    /**
     * Sets the enabled state of the toolbutton.
     */
    public final void setEnable(final boolean enable) {
        if (doPreSetEnable(enable)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolEnable) {
                public void run() {
                    doSetEnable(enable);
                }
            });
        }
    }

    protected boolean doPreSetEnable(boolean enable) {
        addLogMessage(sSetToolbartoolEnable);
        return true;
    }

    /**
     * Sets the enabled state of the toolbutton.
     */
    protected void doSetEnable(boolean enable) {
        fAbstractButton.setEnabled(enable);
    }

    /**
     * Sets the Separator property.
     */
    public final void setSeparator(final boolean separator) {
        if (doPreSetSeparator(separator)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolSeparator) {
                public void run() {
                    doSetSeparator(separator);
                }
            });
        }
    }


    protected boolean doPreSetSeparator(boolean separator) {
        addLogMessage(sSetToolbartoolSeparator);
        return true;
    }    
    
    /**
     * Runs only on the event thread. Before the button has a parent, the requested state is only
     * stored, and doAddToolbutton applies it once the button is in its container.
     */
    protected void doSetSeparator(boolean separator) {
        assert SwingUtilities.isEventDispatchThread();
        
        // Special case: Let parent do it later if AbstractButton not added to it yet. Meanwhile, the value of separator is kept for later use.
        if (fParent == null) {
            fSeparatorInAdd = separator;
            return;
        }
        
        // Note: fAbstractButton is always inside a container, either in a toolbar, or in a menu

        Container parentComponent;
        if (fParent instanceof ToolbarPeer) {
            parentComponent = ((ToolbarPeer)fParent).getComponentPeer();
        } else { // fParent instanceof AbstractSplitButtonPeer
            parentComponent = ((AbstractSplitButtonPeer)fParent).getMenuComponent();
        }
        
        // Find button's index in parentComponent
        int index;
        if (parentComponent instanceof MJToolBar) {
            index = ((MJToolBar)parentComponent).getComponentIndex(fAbstractButton);
        } else { // parentComponent instanceof JPopupMenu
            index = ((JPopupMenu)parentComponent).getComponentIndex(fAbstractButton);
        }
        
        //Now update separator display.
        if (separator && null == fSeparator) {
            // A separator is inserted only when the button is not the first child (index > 0). It
            // goes at the button's index, which pushes the button one place to the right so the
            // separator sits just before it.
            if (index > 0) {
                //new component
                if (parentComponent instanceof MJToolBar) {
                    fSeparator = new MJToolBar.VisibleSeparator(((MJToolBar)parentComponent).getOrientation());
                } else { // parentComponent instanceof JPopupMenu
                    // Inside a popup menu the separator is always created VERTICAL, whatever the
                    // menu's layout.
                    fSeparator = new MJToolBar.VisibleSeparator(SwingConstants.VERTICAL);
                }
                parentComponent.add(fSeparator, index);
            }
        } else if (!separator && null != fSeparator && index > 0) {
            //remove the well-known component
            parentComponent.remove(fSeparator);
            fSeparator = null;
        }
    }

    /**
     * Sets the tooltip property.
     */
    public final void setTooltipString(final String tooltip) {
        if (doPreSetTooltipString(tooltip)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolTooltip) {
                public void run() {
                    doSetTooltipString(tooltip);
                }
            });
        }
    }

    protected boolean doPreSetTooltipString(String tooltip) {
        addLogMessage(sSetToolbartoolTooltip);
        return true;
    }
    

    /**
     * Sets the tooltip property.
     */
    protected void doSetTooltipString(String tooltip) {
        // A null or empty tooltip clears the tooltip instead of setting an empty one.
        if (null != tooltip && tooltip.length() > 0) {
            fAbstractButton.setToolTipText(tooltip);
        } else {
            fAbstractButton.setToolTipText(null);
        }
    }

    /**
     * Sets the visible property.
     */
    public final void setVisible(final boolean visible) {
        if (doPreSetVisible(visible)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolVisible) {
                public void run() {
                    doSetVisible(visible);
                }
            });
        }
    }

    protected boolean doPreSetVisible(boolean visible) {
        addLogMessage(sSetToolbartoolVisible);
        return true;
    }

    /**
     * Sets the visible property.
     */
    protected void doSetVisible(boolean visible) {
        fAbstractButton.setVisible(visible);

        //show/hide well-known separator component if any
        if (null != fSeparator) {
            fSeparator.setVisible(visible);
        }
    }

    /**
     * Sets the component name property.
     */
    public final void setComponentName(final String componentName) {
        if (doPreSetComponentName(componentName)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetComponentName) {
                public void run() {
                    doSetComponentName(componentName);
                }
            });
        }
    }

    protected boolean doPreSetComponentName(String componentName) {
        addLogMessage(sSetComponentName);
        return true;
    }

    /**
     * Sets the name property.
     */
    protected void doSetComponentName(String componentName) {
        // A null or empty name sets the component name to null.
        if (null != componentName && componentName.length() > 0) {
            fAbstractButton.setName(componentName);
        } else {
            fAbstractButton.setName(null);
        }
    }

    public void addLogMessage(int eventID) {
        // Nothing is logged until the button has a parent, so calls made before it is added
        // produce no log entry. Any parent that is not a ToolbarPeer is cast to
        // AbstractSplitButtonPeer.
        if (null != fParent && eventID <= getUserLastMethodID()) {
            if (fParent instanceof ToolbarPeer) {
                ((ToolbarPeer)fParent).addLogMessage(getClass().getName() + "." + getUserMethodDescription(eventID));
            } else {
                ((AbstractSplitButtonPeer)fParent).addLogMessage(getClass().getName() + "." + getUserMethodDescription(eventID));
            }
        }
    }
}

package com.mathworks.hg.peer;

import com.mathworks.hg.util.OutputHelperProcessingException;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * <p>Utilities used to prevent components from rendering.</p>
 */
public class PaintDisabled {

    private PaintDisabled() {}

/**
 * <p>Visit the children of a <code>Component</code> and notify 
 * <code>PaintDisabledHandler</code> instances.</p>
 * <p>The visiting starts with the last child i.e. last in the child list.</p>
 * <p>The visiting is done recursively i.e. if the child is a container, its children 
 * are also processed.<br/>
 * Therefore, the notified <code>PaintDisabledHandler</code> instance and the full
 *  children hierarchy contained by it are notified as well.</p>
 * <p>Instances of <code>PaintDisabledHandler</code> are also notified of the 
 * parent state i.e. <code>#setPaintDisabled</code> is called for each
 * <code>PaintDisabledHandler</code> instance even when its own state is not 
 * modified but rather due to its parent.</p>
 *
 * @param aContainer The container from which the child (or children) are to be processed.
 * @param aPaintDisabled <code>true</code> if the receiver and its subclasses are not to be drawn.
 * @see PaintDisabled.PaintDisabledHandler
 * @see PaintDisabled.PaintDisabledHandler#setPaintDisabled
 */
public static void visitChildren(final Container aContainer, final boolean aPaintDisabled) throws OutputHelperProcessingException 
{
    // Walks children from last to first, depth-first, so nested handlers also get the new state.
    for (int i = aContainer.getComponentCount(); i > 0 ; i--) {
        
        Component child = aContainer.getComponent(i - 1);
        
        PaintDisabled.setPaintDisabled(child, aPaintDisabled);

        if (child instanceof Container) {

            PaintDisabled.visitChildren((Container) child, aPaintDisabled);

        }
    }

}


/**
 * <p>Set Paint Disabled for a given <code>Component</code>.</p>
 * <p>Only used for <code>PaintDisabledHandler</code> instances.</p>
 *
 * @param aComp The component for which to set paint disabled.
 * @param aPaintDisabled <code>true</code> if the receiver and its subclasses are not to be drawn.
 */
public static void setPaintDisabled(final Component aComp, final boolean aPaintDisabled) 
  throws OutputHelperProcessingException {

    if (aComp instanceof PaintDisabledHandler) {

        ((PaintDisabledHandler) aComp).setPaintDisabled(aPaintDisabled);
        
    }

}

/**
 * @return <code>true</code> if the receiver or one of the parent is a <code>PaintDisabledHandler</code>
 *     and indicates that it is disabled.
 */
public static boolean isChildOfPaintDisabledContainer(final Component aComponent) {
    
    Component child = aComponent;
    
    boolean retVal = false;

    // Stops at the first handler in the chain that reports paint disabled, checking the component
    // itself first.
    while ((child != null) && (!retVal)) {
        
        if (child instanceof PaintDisabledHandler) {
            
            retVal = ((PaintDisabledHandler) child).isPaintDisabled();

        }
        
        if (!retVal) {
            
            final Container parent = child.getParent();
            
            if (parent != null) {
                
                // try next parent
                child = parent;

            } else {

                // no more parent:
                break;
                
            }
            
        }

    }
    
    return retVal;
    
}

/**
 * <p>An interface on which everyone can query the state of the current
 * peer.</p>
 */
public interface PaintDisabledHandler {

    /**
     * <p>Set the <code>Component</code> paint disabled---namely change the state of the Component
     * to "drawing prevented".</p>
     *
     * @param aPaintDisabled <code>true</code> if the receiver and its subclasses are not to be drawn.
     */
    void setPaintDisabled(boolean aPaintDisabled) throws OutputHelperProcessingException;


    /**
     * @return <code>true</code> if the receiver and its subclasses are not to be drawn.
     */
    boolean isPaintDisabled();

}


/**
 * <p>A container of a single <code>PaintDisabledHandler</code>.</p>
 * <p>The purpose of this interface is to provide access to one
 * paint disabled target from another class e.g. a uicontrol peer
 * to the PaintDisabledHandler
 */
public interface PaintDisabledTargetHandler {

    /**
     * <p>Set the <code>Component</code> holding the <code>PaintDisabledHandler</code> instance.</p>
     *
     * @param aComponent The <code>Component</code> holding the <code>PaintDisabledHandler</code> instance.
     */
    void setPaintDisabledTarget(final Component aComponent);

}



/**
 * <p>Install this <code>RepaintManager</code> on the <code>Component</code>'s <code>RepaintManager</code>
 * to prevent any drawing operations inside the <code>PaintDisabledHandler</code>.
 *
 * <p>Note that this <code>RepaintManager</code> is <b>NOT</b> Reference Counted.</p>
 */
private static final class NullRepaintManager extends RepaintManager {

    /**
     * Only one instance is installed at a time; LOCK guards this reference across threads.
     */
    private static NullRepaintManager sInstance = null;
    private static final Object LOCK = new Object();

    private RepaintManager fOldRepaintManager = null;
    private boolean fInitialized = false;    
    private boolean fDisposing = false;

    private NullRepaintManager() {

        // Marks a new instance as initialized when another is already installed, so add then
        // leaves the current manager in place.
        fInitialized = (NullRepaintManager.getInstance() != null);

    }

    private static NullRepaintManager getInstance() {

        synchronized (LOCK) {
            return sInstance;
        }

    }

    private boolean isInitialized() {

        return fInitialized;

    }

    public static boolean isActive() {

        final NullRepaintManager nullRepaintManager = NullRepaintManager.getInstance();

        return ((nullRepaintManager != null) && nullRepaintManager.isInitialized());

    }

    private void add(final javax.swing.JComponent aComponent) {

        assert EventQueue.isDispatchThread();

        if (!isInitialized()) {

            // The previous manager is saved so remove can restore it; a NullRepaintManager must
            // never replace itself.
            fOldRepaintManager = RepaintManager.currentManager(aComponent);

            assert fOldRepaintManager != null;
            assert !(fOldRepaintManager instanceof NullRepaintManager);

            RepaintManager.setCurrentManager(this);

            fInitialized = true;

            synchronized (LOCK) {
                sInstance = this;
            }

        }

    }

    private void remove() {

        assert EventQueue.isDispatchThread();

        if (isInitialized()) {

            fInitialized = false;
            
            final RepaintManager oldRepaintManager = fOldRepaintManager;

            fOldRepaintManager = null;

            assert oldRepaintManager != null;
            
            RepaintManager.setCurrentManager(oldRepaintManager);

        }

        // Clears the shared instance even if this one was never initialized.
        synchronized (LOCK) {
            sInstance = null;
        }
        
    }

    static void install(final javax.swing.JComponent aComponent) {

        new NullRepaintManager().add(aComponent);

    }

    boolean isDisposing() {

        return fDisposing;
        
    }

    void setDisposing(final boolean aDisposing) {

        fDisposing = aDisposing;
        
    }

    static void dispose() {

        final NullRepaintManager nullRepaintManager = NullRepaintManager.getInstance();

        // The disposing flag stops a second dispose from queueing another remove before the first
        // one runs.
        if ((nullRepaintManager != null) &&
            !nullRepaintManager.isDisposing()) {
            
            nullRepaintManager.setDisposing(true);

            final Runnable dispose = new Runnable() {
                    public void run() {

                        final NullRepaintManager nullRepaintManagerInner = NullRepaintManager.getInstance();

                        // Only runs the removal if the instance installed at run time is still
                        // marked as disposing.
                        if (nullRepaintManagerInner.isDisposing()) {

                            nullRepaintManagerInner.remove();

                        }

                    }

                };

            // RepaintManager is swapped only on the event thread, so calls from other threads are
            // queued.
            if (EventQueue.isDispatchThread()) {

                dispose.run();

            } else {

                EventQueue.invokeLater(dispose);

            }
            
        }        

    }

    /**
     * Components inside a paint-disabled container are not revalidated or repainted; all others go
     * through normally.
     */
    public synchronized void addInvalidComponent(javax.swing.JComponent aComponent) {
        
        if ( !isChildOfPaintDisabledContainer(aComponent) ) {
            // The containing component is not Paint Disabled.
            super.addInvalidComponent(aComponent);
        }
        else {
            // Ignore addInvalidComponent()
        }        
        
    }

    public void addDirtyRegion( javax.swing.JComponent aComponent, 
                                int x, int y, 
                                int w, int h) {
        
        if ( !isChildOfPaintDisabledContainer(aComponent) ) {
            // The containing component is not Paint Disabled.
            super.addDirtyRegion(aComponent, x, y, w, h);
        }
        else {
            // Ignore addDirtyRegion()
        }        
        
    }
    
}

/**
 * <p>Install this <code>RepaintManager</code> on the <code>Component</code>'s <code>RepaintManager</code>
 * to prevent any drawing operations inside the <code>PaintDisabledHandler</code>.
 * <p>Note that this <code>RepaintManager</code> is <b>NOT</b> Reference Counted.</p>
 *
 * @param aComponent The <code>Component</code>'s <code>RepaintManager</code>
 */
public static void installRepaintManager(final javax.swing.JComponent aComponent) {

    NullRepaintManager.install(aComponent);

}

/**
 * <p>Remove this <code>RepaintManager</code> from the <code>Component</code>'s <code>RepaintManager</code>
 * to re-enable all drawing operations inside the <code>PaintDisabledHandler</code>.
 */
public static void removeRepaintManager() {

    NullRepaintManager.dispose();

}

/**
 * @return <code>true</code> if the <code>NullRepaintManager</code> is currently installed.
 * <p>Note that this <code>RepaintManager</code> is <b>NOT</b> Reference Counted.</p>
 */
public static boolean isRepaintManagerActive() {

    return NullRepaintManager.isActive();

}

}

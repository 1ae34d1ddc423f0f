package com.mathworks.hg.peer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.swing.JPanel;

/**
 * Creates and supports the GLCanvas for use on screen.
 * The GLCanvas is created offscreen and then added to this
 * component, from which all event handling and component
 * heirarchy work is done.
 */
public class JavaSceneServerOffScreenCanvas extends JPanel implements FigureComponent, CDataGrabber.CDataGrabberProvider, HGCanvasPeer, FigurePanel.Child {
    
    /**
     * The GL canvas lives either inside this panel or inside the shared offscreen window;
     * fIsOffScreen records which, and it is null once dispose has run.
     */
    private GLCanvasInterface fOffscreenCanvas;

    private JavaSceneServerPeerInterface fJSSP;
    private boolean fIsOffScreen = false;
    
    private boolean fHasLightweightSiblings;
    private boolean fInitialized = false;
    /**
     * Starts true and is cleared only after the canvas is built, so finalize warns only for
     * instances that got a canvas and were never disposed.
     */
    private boolean fDisposed = true;

    private FigurePanel.ChildAdapter fChildAdapter;

    /**
     * The Repainter that will cause expose events
     */
    private Repainter fRepainter;

    /**
     * The listener to determine whether or not 
     * the ancestors of this component have a well
     * defined parent - child relationship
     */
    private InitializedListener fParentHierarchyListener = null;
    /**
     * The same listener type is kept twice so each can be removed from the old parent with the
     * matching remove call.
     */
    private InitializedListener fParentContainerListener = null;
    
    /**
     * The listeners to determine whether or not
     * the siblings of this component have a well
     * defined parent - child relationship
     */
    private Vector<InitializedListener> fSiblingListeners = null;

    /**
     * The last parent that this component belonged
     * to. Used to remove old listeners.
     */
    private Container fOldParent = null;
    /**
     * The last siblings that this component had.
     * Used to remove old listeners.
     */
    private Vector<Container> fOldSiblings = null;
    
    /**
     * Builds the GLCanvas that this component will contain.
     * 
     * @param caps - GLCapabilities, used to define canvas abilities
     * @param peer_ - Peer, which is a JavaSceneServerPeerInterface, that this canvas is linked to
     */
    protected GLCanvasInterface createCanvas(GLCapabilities caps, JavaSceneServerPeerInterface peer_) {
        return new JavaSceneServerGLCanvas(caps, peer_);
    }
    
    public JavaSceneServerOffScreenCanvas(GLCapabilities caps, JavaSceneServerPeerInterface peer_) {

        super();
        
        this.fChildAdapter = new FigurePanel.ChildAdapter(this);

        // build the GLCanvas that this will contain
        this.fOffscreenCanvas = createCanvas(caps, peer_);        
        
        this.fDisposed = false;

        // With the lightweight container in use the canvas is disabled, which also makes
        // requestFocus keep focus on this panel instead of the canvas.
        this.fOffscreenCanvas.getComponent().setEnabled(!FigurePeer.LightWeightManager.isUseLightWeightContainer());
        
        this.fJSSP = peer_;
    
        // BorderLayout makes the canvas fill this component
        setLayout(new BorderLayout());

        // the canvas must be moved offscreen once this is added to the figure
        // and before this is turned onscreen, this initializes that behavior,
        // afterwards, it will be handled by paint(Graphics).
        moveCanvasOffScreen();
        // the offscreen window will not be on screen at this point, but calls to 
        // paint(Graphics) will suffice to turn fOffscreenCanvas back on screen
        moveCanvasOnScreen();

        // keep the canvas size in sync with this component
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                DebugUtilities.logMessage(512, "JavaSceneServerOffScreenCanvas.ComponentAdapter.componentResized", this);
                fixCanvasSize();
            }
        });

       // adding a mouse listener to this forces the click 
       // to occur on this instead of the canvas.
       addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // This panel's requestFocus override passes focus on to the canvas when it is
                // onscreen and enabled.
                requestFocus();
            }
       });
        
        // set the repainter
        fRepainter = createRepainter();        
    }
    
    public void dispose() {
        if(fOffscreenCanvas != null) {
            // The canvas is brought back into this panel before it is disposed, so the shared
            // offscreen window is not left holding it.
            moveCanvasOnScreen();
            
            fOffscreenCanvas.dispose();
            fOffscreenCanvas = null;
            // Calling dispose a second time does nothing because fOffscreenCanvas is already null;
            // most other methods throw NullPointerException after dispose.
            fDisposed = true;
        }
    }
    
    private void fixCanvasSize() {
        int newWidth = getWidth();
        int newHeight = getHeight();

        // Resizing only on a real change avoids an expose and repaint cycle on every resize event
        // with the same size.
        if (fOffscreenCanvas.getComponent().getWidth() != newWidth ||
               fOffscreenCanvas.getComponent().getHeight() != newHeight) {
            fOffscreenCanvas.getComponent().setSize(newWidth, newHeight);
            causeExpose();
        }
    }
        
    public void setCDataGrabber(CDataGrabber grabber) {
        fOffscreenCanvas.setCDataGrabber(grabber);
    }
    
    public CDataGrabber getCDataGrabber() {
        return fOffscreenCanvas.getCDataGrabber();
    }
    
    public Component getComponent() {
        return this;
    }
    
    /**
     * Adds keylistener to this and to the canvas.
     */
    public synchronized void addKeyListener(KeyListener l) {
        super.addKeyListener(l);
        // Listeners go to both components because input reaches whichever of the two is onscreen
        // at the time.
        fOffscreenCanvas.getComponent().addKeyListener(l);
    }

    /**
     * Necessary becuase the canvas is on screen only during 
     * paint, but this is opaque, so certain Graphics operations
     * will not work
     * @return true
     */
    public boolean isComponentLightweight(){
        return true;
    }

    /**
     * Determines whether fOffscreenCanvas is drawing offscreen
     *
     * @return boolean - true if fOffscreenCanvas is drawing offscreen
     */
    protected boolean isDrawingOffscreen() {
        return fIsOffScreen;
    }
    
    public GLAutoDrawable getGLAutoDrawable() {
        return fOffscreenCanvas.getGLAutoDrawable();
    }

    public void print(Graphics g) {
        fOffscreenCanvas.getComponent().print(g);
    }
    
    /**
     * Adds mousemotionlistener to this and to the canvas
     */
    public synchronized void addMouseMotionListener(MouseMotionListener l) {
        super.addMouseMotionListener(l);
        fOffscreenCanvas.addMouseMotionListener(l);
    }
    
    /**
     * Adds mouselistener to this and to the canvas
     */
    public synchronized void addMouseListener(MouseListener l) {
        super.addMouseListener(l);
        fOffscreenCanvas.addMouseListener(l);
    }
        
    /**
     * For extended classes
     * @return - The Repainter
     */
    protected Repainter createRepainter() {
        return new Repainter();
    }
        
    /**
     * Causes an expose event by repainting this, and the 
     * parent of this, if it is not null
     */
    public void causeExpose() {
        invalidate();
        fRepainter.repaint(this);
        if (getParent() != null) {
            fRepainter.repaint(this.getParent());
        }
    }
    
    /**
     * Moves fOffscreenCanvas to the shared offscreen window if
     * fOffscreenCanvas is not already offscreen
     */
    private boolean moveCanvasOffScreen() {

        // Returns true only when the canvas actually moved, and paint relies on that to skip
        // drawing during the frame in which the move happens.
        if(!fIsOffScreen) {
            fIsOffScreen = true;            
            OffscreenWindowProvider.getWindow().add(fOffscreenCanvas.getComponent());
            requestFocus();
            return true;
        }
        return false;
    }

    /** 
     * Moves fOffscreenCanvas back into this
     */
    private boolean moveCanvasOnScreen() {

        if(fIsOffScreen) {
            fIsOffScreen = false; 
            add(fOffscreenCanvas.getComponent());
            requestFocus();
            return true;
        }
        return false;
    }
    
    /**
     * If this or fOffscreenCanvas should have the focus,
     * give focus to fOffscreenCanvas
     */
    public void requestFocus() {
        // When the canvas is offscreen or disabled, focus stays on this panel.
        if (!fIsOffScreen && fOffscreenCanvas.getComponent().isEnabled()) {
            fOffscreenCanvas.getComponent().requestFocus();
        }
        else {
            super.requestFocus();
        }
    }
    
    public void setInFigurePanel(boolean value) {
        fChildAdapter.setInFigurePanel(value);
    }
    
    public boolean isInFigurePanel() {
        return fChildAdapter.isInFigurePanel();
    }
   
    /**
     * Any hierarchy or child change on a watched container clears fInitialized, so the next paint
     * rescans the siblings.
     */
    private class InitializedListener implements HierarchyListener, ContainerListener {
        
        public void hierarchyChanged(HierarchyEvent e) {
            fInitialized = false;
        }

    
        public void componentAdded(ContainerEvent e) {
            fInitialized = false;        
        }

       
        public void componentRemoved(ContainerEvent e) {
            fInitialized = false;
        }    
    }
    
    /**
     * This handles situations where this component has
     * a parent or siblings. 
     */
    private void checkForLightweightSiblings() {
        // only give stuff to the lightweight manager
        // if needed
        if (getParent() == null) {
            fHasLightweightSiblings = false;
            return;
        }
        else if (fInitialized) {
            // The cached fHasLightweightSiblings is reused until one of the listeners clears
            // fInitialized.
            return;
        }
        else {  // !fInitialized && getParent() != null
            fInitialized = true;
            if (!isInFigurePanel()) {
                fHasLightweightSiblings = false;
                return;
            }

            // remove any old listeners
            if (fOldParent != null) {
                // Old listeners are removed before new ones are added, so a repeated scan never
                // leaves two listeners on the same parent.
                fOldParent.removeHierarchyListener(fParentHierarchyListener);
                fOldParent.removeContainerListener(fParentContainerListener);
            }
            // remake parent listeners
            fParentHierarchyListener = new InitializedListener();
            fParentContainerListener = new InitializedListener();
            fOldParent = getParent();
            // add the new listeners
            fOldParent.addHierarchyListener(fParentHierarchyListener);
            fOldParent.addContainerListener(fParentContainerListener);
            
            // remove any old sibling listeners, if any
            if (fOldSiblings != null) {
                // fOldSiblings and fSiblingListeners are filled in step, so index i in one matches
                // index i in the other.
                for (int i = 0; i < fOldSiblings.size(); i++) {
                    Container container = fOldSiblings.elementAt(i);
                    InitializedListener listener = fSiblingListeners.elementAt(i);
                    container.removeHierarchyListener(listener);
                    container.removeContainerListener(listener);
                }
            }
            fOldSiblings = new Vector<Container>();
            fSiblingListeners = new Vector<InitializedListener>();
            // Only the children of sibling containers are checked; a sibling that is itself
            // lightweight does not count.
            boolean hasContainerWithLightweightSiblings = false;
            // create new sibling listeners
            for (int i = 0; i < getParent().getComponentCount(); i++) {
                Component sibling = getParent().getComponent(i);
                if (sibling instanceof Container) {
                    Container siblingContainer = (Container) sibling;
                    // dont want new sibling listeners for this
                    if (!siblingContainer.equals(this)) {
                        fOldSiblings.add(siblingContainer);
                        InitializedListener listener = new InitializedListener();
                        fSiblingListeners.add(listener);
                        siblingContainer.addHierarchyListener(listener);
                        siblingContainer.addContainerListener(listener);
                        // check for lightweight sub components
                        if (siblingContainer.getComponentCount() > 0) {
                            for (int j = 0; j < siblingContainer.getComponentCount(); j++) {
                                // break at first
                                // siblings dont become sub children of now since they havent been 
                                // activated - so they can only cause problems with lighntweight and 
                                // heavyweight parents/children
                                if (siblingContainer.getComponent(j).isLightweight()) {
                                    hasContainerWithLightweightSiblings = true;
                                    break;
                                }
                            }                            
                        }
                    }
                }                
            }
            fHasLightweightSiblings = hasContainerWithLightweightSiblings;
        }
    }
    
    /**
     * Overrides paint(Graphics) so that the canvas is painted directly
     * when it is on screen, or drawn from a grabbed image when
     * lightweight siblings require it to stay offscreen.
     * @param g - the Graphics to paint into
     */
    public void paint(Graphics g) {
        
        // Painting is skipped until the GL event listener handler exists and reports ready; the
        // adapter's null handler keeps this a no-op.
        if (fJSSP.getGLEventListenerHandler() == null ||
            !fJSSP.getGLEventListenerHandler().isReady()) {
            return;
        }
                
        checkForLightweightSiblings();
        if (fHasLightweightSiblings) {
            // first try to move the canvas offscreen
            if (!moveCanvasOffScreen()) {
                Image imageCData;
                try {
                    imageCData = fJSSP.generateAndGrabBufferedImage();
                    if (imageCData == null) {
                        throw new JavaSceneServerPeer.HGGLException("Null Buffered Image");
                    }
                } catch (JavaSceneServerPeer.HGGLException ex) {
                        DebugUtilities.logMessage(16, "JavaSceneServerOffScreenCanvas render off screen image failed", this);
                        // If the image grab fails or returns null, it is logged and this frame is
                        // left unpainted.
                        return;
                }
                g.drawImage(imageCData, 0, 0, getWidth(), getHeight(), null);
            }
        }
        else {
            // Without lightweight siblings the canvas returns onscreen; after it is already there
            // it is painted directly into g.
            if (!moveCanvasOnScreen()) {
                fOffscreenCanvas.getComponent().paint(g);
            }
        }
    }

    public String toString() {
        String s = fIsOffScreen ? " off screen " : " onscreen ";
        return getClass().getName() + " (JPanel): " + getSize() + " (GLCanvas" + s + "): " + fOffscreenCanvas.getComponent().getSize();
    }
    
    protected class Repainter {
        
        /**
         * Calls Component.repaint()
         * @param b - Component to repaint
         */
        public void repaint(Component b) {
            b.repaint();
        }
    }

    protected void finalize() throws Throwable {
        super.finalize();
        
        if (!fDisposed) {
            // only set when assertions are enabled
            boolean assertionsEnabled = false;
            // The assignment inside the assert runs only when assertions are enabled, so the
            // warning below only appears in that mode.
            assert assertionsEnabled = true;
            if (assertionsEnabled) {
                System.out.println("Dispose was not called. Users of " + this.getClass().toString() + " must call dispose before releasing all references.");
                Thread.dumpStack();
            }
        }
    }
}

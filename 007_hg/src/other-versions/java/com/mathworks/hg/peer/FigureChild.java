package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.jmi.Matlab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

public class FigureChild implements HGPeerQueueUser {

    /**
     * A handle value used to address this container in Matlab set and getpixelposition calls.
     */
    private double fUIContainer; // UI container for which this object is running.
    private UnitPos fUnitPos;
    private Component fFigureComponent;
    private Container fFigureContainer;
    private FigurePeer fParentFigure;
    private UIPanel fUIPanel;

    // HGPeerQueueUser method support
    // Keep note of first and last methodIDs and index array with
    // method ID-firstMethodIndex to directly access the operation description
    private static final int sFirstMethodIndex = 0; // First index must be zero
    protected static final int sAddFigureChild = 0;
    protected static final int sRemoveFigureChild = 1;
    protected static final int sSetPosition = 2;
    protected static final int sSetUnits = 3;
    protected static final int sSetVisible = 4;
    /**
     * Must equal the last ID and the length of sLogMessages minus one; adding a method means
     * updating all three.
     */
    private static final int sLastMethodIndex = 4;
    // Description of previous operations
    // - To be printed out for debugging/supportability and
    //   correctness of code.
    private static final String[] sLogMessages = {
        "addFigureChild",
        "removetFigureChildUnits",
        "setFigureChildPosition",
        "setFigureChildUnits",
        "setFigureChildVisible"
    };

    public FigureChild(Component figureComponent) {
        // Default position is x 20, y 20, width 60, height 20 in units code 4.
        this(20, 20, 60, 20);
        setFigureComponent(figureComponent);
    }

    public FigureChild(double x, double y, double w, double h) {
        fUnitPos = new UnitPos(4, new HGRectangle(x, y, w, h));
    }

    /**
     * Add this child's component to the container owned by the figure.
     * 
     * @param fig the child's parent figure.
     * @param uiContainer the figure's container to which the child will be added.
     */
    void add(final FigurePeer fig, final Container uiContainer) {
        // Fields are assigned at once on the calling thread; the Swing work is queued only when
        // figure, container and component are all non-null.
        if (doPreAdd(fig, uiContainer)){
            HGUtils.invokeLater(new HGPeerRunnable(this,
                    sAddFigureChild, sAddFigureChild, false){
                public void run(){
                    doAdd(fig, uiContainer);
                }
            });
        }
    }

    /**
     * Remove this child's component from overall UI container.
     */
    void remove(final FigurePeer fig, final Container uiContainer) {
        // The figure and container fields are cleared at once even when removal is not queued.
        if (doPreRemove(fig, uiContainer)){
            HGUtils.invokeLater(new HGPeerRunnable(this,
                    sRemoveFigureChild, sRemoveFigureChild, false){
                public void run(){
                    doRemove(fig, uiContainer);
                }
            });
        }
    }

    protected boolean doPreAdd(FigurePeer fig, Container uiContainer){
        // Debug support
        addLogMessage(sAddFigureChild);
        // Assign local fields
        fParentFigure = fig;
        fFigureContainer = uiContainer;
        // Decide whether operation can be performed on event dispatch
        return (fParentFigure != null && fFigureContainer != null && fFigureComponent != null);
    }

    protected void doAdd(FigurePeer fig, Container uiContainer){
        //  Create a new UIPanel and add the userPanel to it.
        fUIPanel = new UIPanel(fig, getFigureComponent(), this);
        // Add this UIPanel to the overall container panel.
        fUIPanel.addTo(uiContainer);
    }

    protected boolean doPreRemove(FigurePeer fig, Container uiContainer){
        // Debug support
        addLogMessage(sRemoveFigureChild);
        // Checks the arguments rather than the fields, since the fields are about to be nulled.
        boolean okSoFar = (fig != null && uiContainer != null && fFigureComponent != null);
        // Run in the event dispatch only if all values are available
        // Assign null values to remaining fields to clean up.
        fParentFigure = null;
        fFigureContainer = null;
        return okSoFar;
    }

    protected void doRemove(FigurePeer fig, Container uiContainer){
        Container parent = getFigureComponent().getParent();
        // The panel is detached only when the component still sits in an HGContainer; otherwise
        // fUIPanel stays set.
        if (parent instanceof HGContainer) {
            fUIPanel.removeFrom(uiContainer);
            fUIPanel = null;
        }
    }

    UnitPos getUnitPos() {
        return fUnitPos;
    }

    /**
     * Associate the java container with Matlab.
     */
    public void setUIContainer(double v) {
        fUIContainer = v;
    }

    public double getUIContainer() {
        return fUIContainer;
    }

    /**
     * Return the user's java component for this container.
     * @return the java component.
     */
    public Component getFigureComponent() {
        if (fFigureComponent == null) {
            throw new Error("Figure component handle not set.");
        }
        return fFigureComponent;
    }

    /**
     * Set the java component to store.
     * @param figureComp the java component.
     */
    protected void setFigureComponent(Component figureComp) {
        fFigureComponent = figureComp;
    }

    public double[] getPosition() {
        return fUnitPos.getDoublePosition();
    }

    /**
     * Requires a parent figure; calling this before add throws NullPointerException.
     */
    public double[] getPixelPosition() {
        double[] posArray = new double[4];
        HGRectangle r = fUnitPos.getPosition(UnitPos.unitsToInt("pixels"),
                                             fParentFigure.getWindowRect().getSize());
        posArray[0] = r.getX();
        posArray[1] = r.getY();
        posArray[2] = r.getWidth();
        posArray[3] = r.getHeight();

        return posArray;
    }

    public void setPixelPosition(double[] pos) {

        // Switches to pixels, stores the position, then restores the old units so the stored value
        // is converted back.
        int cur = fUnitPos.getUnits();
        fUnitPos.setUnits(UnitPos.unitsToInt("pixels"),
                          fParentFigure.getWindowRect().getSize());
        fUnitPos.setPosition(pos);
        fUnitPos.setUnits(cur, fParentFigure.getWindowRect().getSize());
        // false skips the Matlab round trip, which applies when the position came from pixels
        // directly.
        updatePosition(false);
    }

    private void updatePosition(boolean inverted) {
        if (inverted) {
            try {
                double[] posArray = getPixelPosition();
                double[] matlabPos =
                    (double[]) Matlab.mtFeval("getpixelposition",
                                              new Object[] {
                                                  new Double(fUIContainer),
                                                  new Boolean(true) }, 1);

                // Push the position to Matlab only if it differs
                if (posArray[0] != matlabPos[0] || posArray[1] != matlabPos[1]
                        || posArray[2] != matlabPos[2]
                        || posArray[3] != matlabPos[3]) {
                    Matlab.mtFeval("setpixelposition", new Object[] {
                                       new Double(fUIContainer), posArray,
                                       new Boolean(true) }, 0);
                }
            } catch (Exception e) {
                // Matlab failures become Error, so callers do not handle them as checked
                // exceptions.
                throw new Error(e);
            }
        }

        // Apply the bounds on the event dispatch thread.
        HGUtils.invokeLater(new HGPeerRunnable(this,
                                               sSetPosition,
                                               7){
                public void run(){
                // Read once into a local, since a queued remove can clear the field; with no
                // container the bounds are not applied.
                Container container = fFigureContainer;
                if(container != null){
                    Rectangle bounds = fUnitPos.getBounds(container.getSize());
                    // When wrapped in a UIPanel the wrapper is sized, so the component follows the
                    // parent's layout.
                    if (getFigureComponent().getParent() != null) {
                        getFigureComponent().getParent().setBounds(bounds);
                        getFigureComponent().getParent().validate();
                    } else {
                        getFigureComponent().setBounds(bounds);
                    }
                }
            }
        });
    }

    public void setPosition(double[][] pos) {
        fUnitPos.setPosition(pos);
        updatePosition(true);
    }

    public void setPosition(double[] pos) {
        fUnitPos.setPosition(pos);
        updatePosition(true);
    }

    public String getUnits() {
        return UnitPos.unitsToString(fUnitPos.getUnits());
    }

    public void setUnits(String s) {
        // The local units change before Matlab is told; a failed Matlab call leaves them already
        // changed.
        fUnitPos.setUnits(UnitPos.unitsToInt(s),
                          fParentFigure.getWindowRect().getSize());
        try {
            Matlab.mtFeval("set", new Object[] { new Double(fUIContainer),
                           "Units", s}, 0);
        } catch (Exception e) {
            throw new Error(e);
        }
    }

    public void setVisible(String s) {
        // Only exact lowercase "on" and "off" are accepted.
        if (s.equals("on")) {
            setVisible(true);
        } else if (s.equals("off")) {
            setVisible(false);
        } else {
            throw new Error("Invalid value for Visible - expected 'on' or 'off'");
        }
    }

    public void setVisible(final boolean vis) {
        try {
            // Matlab is updated synchronously; the Swing visibility change is queued after it.
            Matlab.mtFeval("set", new Object[] { new Double(fUIContainer),
                           "Visible", vis ? "on" : "off"}, 0);
        } catch (Exception e) {
            throw new Error(e);
        }
        HGUtils.invokeLater(new HGPeerRunnable(this,
                                               sSetVisible,
                                               7){
            public void run(){
                getFigureComponent().setVisible(vis);
            }
        });
    }

    public boolean isVisible() {
        return getFigureComponent().isVisible();
    }

    /*---------------------------------------------------------------------
     * HGQueueUser implementation
     *-------------------------------------------------------------------*/

    public FigurePeer getUserParentFigure(){
        return fParentFigure;
    }

    public int getUserLastMethodID(){
        return getLastMethodIndex();
    }

    public String getUserMethodDescription(int methodID){
        // Set up the static array of operation descriptions
        String methodDescription = null;
        // Check the array bounds
        if(methodID >= FigureChild.sFirstMethodIndex
                && methodID <= FigureChild.sLastMethodIndex){
            methodDescription = FigureChild.sLogMessages[methodID - FigureChild.sFirstMethodIndex];
        }
        return methodDescription;
    }

    protected static int getLastMethodIndex(){
        return FigureChild.sLastMethodIndex;
    }

    public void addLogMessage(int method){
        if(null != fParentFigure
                && fParentFigure.isDebug()
                // Need to map the string array down
                && method <= getUserLastMethodID()){
            DebugUtilities.logMessage(32,
                                      this.getClass().getName() + "."
                                      + getUserMethodDescription(method),
                                      this);
        }
    }

}

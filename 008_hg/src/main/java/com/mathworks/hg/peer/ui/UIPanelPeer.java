package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.ComponentPositionListener;
import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.peer.FigureMouseListener;
import com.mathworks.hg.peer.FigureNotification;
import com.mathworks.hg.peer.FigurePanelProxyNotification;
import com.mathworks.hg.peer.HeavyweightLightweightContainerFactory;
import com.mathworks.hg.peer.PositionDataInDevice;
import com.mathworks.hg.peer.ui.borders.BorderStateObject;
import com.mathworks.hg.peer.ui.borders.DefaultTitledBorderOwner;
import com.mathworks.hg.peer.ui.borders.TitledBorderOwner;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.util.ResolutionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Panel peer. fParentContainer, which is the positioned component, holds fDecorPanel, which
 * carries the border. fDecorPanel in turn holds fFigurePanel, where children are placed.
 */
public class UIPanelPeer extends UIContainerPeer implements TitledBorderOwner {

    // The decorator panel carries the border and holds the figure panel;
    // it is itself held by the parent container.
    private Container fParentContainer = null;
    /**
     * Stays null until the first FigurePanelProxyNotification of type 1 arrives. Until then
     * getUIComponent returns null.
     */
    private MJPanel   fDecorPanel = null;


    //Delegate for creating borders 
    private TitledBorderOwner fBorderTitle;

    private BorderStateObject fStateCache;

    /**
     * This continues the numbering after UIContainerPeer. If base ID 13 is the last, the IDs here
     * start at 14.
     */
    private static final int sFirstMethodIndex = UIContainerPeer.getLastMethodIndex() + 1;
    private static final int sSetTitle = sFirstMethodIndex;
    private static final int sSetTitlePosition = sFirstMethodIndex + 1;

    private static final int sSetBorderType = sFirstMethodIndex + 2;
    /**
     * The border width, highlight and shadow IDs all share the border-type ID. As a result, the
     * log descriptions for the three later names are never looked up by ID.
     */
    private static final int sSetBorderWidth = sSetBorderType;
    private static final int sSetHighlightColor = sSetBorderWidth;
    private static final int sSetShadowColor = sSetHighlightColor;

    /**
     * This is one above the shared border ID, which gives title, position, border and one spare
     * ID. Subclasses begin their numbering after this value.
     */
    private static final int sLastBaseMethodIndex = sSetShadowColor + 1;
    private static final String[] sLogMessagesBase = new String[] {
        "setTitle",
        "setTitlePosition",
        "setBorderType",
        "setBorderWidth",
        "setHighlightColor",
        "setShadowColor"};

     /** 
     * Get the java component holding the uicontrol peer, that is present in the windowing
     * toolkit that the peer is operating under. Normally this is the same component as returned
     * by getTopLevelComponent() but may be different e.g. for a panel.
     */
    protected JComponent getUIComponent(){
        return fDecorPanel;
    }

    /**
     * Get the java component that is positionable, which is containing the uicontrol.
     *
     * @return java.awt.Component - The parent object of the java component associated with the uicontrol.
     * This is basically the object that we are positioning.
     */
    protected java.awt.Component getTopLevelComponent(){
        // Called only for its side effect of lazily creating the container. fParentContainer
        // itself is set later, by notification handling.
        super.getTopLevelComponent(); // Ensure underlying parent container has been created.

        assert(fParentContainer != null);
        return fParentContainer;
    }

    // =======================================================================
    // Peer events handling.
    // =======================================================================

    /**
     * Check before setting the foreground color property of a uicontrol
     *
     * @param color - The new color
     *
     * @return false if the color could not be set e.g. because of some pre-operation error
     */
    protected boolean  doPreSetForegroundColor(Color color)
    {
        return true;
    }

    /**
     * Set the foreground color property of a uicontrol
     *
     * @param newColor - The new color
     */
    public void doSetForegroundColor(Color newColor){
        assert(SwingUtilities.isEventDispatchThread()) : "Must call this from event dispatch thread";

        super.doSetForegroundColor(newColor);
        setForegroundColorOnBorder(newColor);
    }

    protected boolean  doPreSetFont(Font font)
    {
        return true;
    }

    protected void doSetFont(Font font){
        assert(SwingUtilities.isEventDispatchThread()) : "Must call this from event dispatch thread";
        super.doSetFont(font);
        setFontOnBorder(font);
    }

    protected void doSetBackgroundColor(java.awt.Color newColor){
        if(! isDisposed()) {
            // Both panels receive the color, so the area around the figure panel matches its
            // background.
            fFigurePanel.setBackground(newColor);
            // must set background color on the border panel
            fDecorPanel.setBackground(newColor);
        }
    }

    void setBorderType(int borderType) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setBorderType " + borderType, this);
        assert (fStateCache!=null);
        // The cache is changed off the EDT, and only a copy is handed to the EDT runnable. This
        // keeps fStateCache confined to the caller's thread.
        fStateCache.fBorderType = (borderType);

        // Make a copy for thread-safety.
        final BorderStateObject newState = getCacheCopy();
        if (doPreSetBorderType(newState)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sSetBorderType, 7) {
                public void run() { doSetBorderType(newState); } });
        }
    }
    
    protected static boolean doPreSetBorderType(final BorderStateObject newState)
    {
        return true;
    }

    protected void doSetBorderType(BorderStateObject newState){
        assert(SwingUtilities.isEventDispatchThread()) : "Must call this from event dispatch thread";
        doApplyBorderOnComponent(newState);
    }

    private void doApplyBorderOnComponent(BorderStateObject newState) {
        assert(SwingUtilities.isEventDispatchThread()) : "Must call this from event dispatch thread";
        Border border = createBorder(newState);
        // Applying the border changes the insets, so revalidate is needed for the layout to
        // account for it.
        this.getUIComponent().setBorder(border);
        this.getUIComponent().revalidate();
    }

    void setBorderWidth(int borderWidth) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setBorderWidth in scaled pixels" + borderWidth, this);
        assert (fStateCache!=null);
        // scale the border by the supported DPI factors before storing it locally
        fStateCache.fBorderWidth = ResolutionUtils.scaleSize(borderWidth);

        // Make a copy for thread-safety.
        final BorderStateObject newState = getCacheCopy();
        if (doPreSetBorderWidth(newState)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sSetBorderWidth, 7) {
                public void run() { doSetBorderWidth(newState); } });
        }
    }
    
    protected static boolean doPreSetBorderWidth(final BorderStateObject newState)
    {
        return true;
    }

    protected void doSetBorderWidth(BorderStateObject newState){
        assert(SwingUtilities.isEventDispatchThread()) : "Must call this from event dispatch thread";
        doApplyBorderOnComponent(newState);
        updateComponent(false);
    }

    void setHighlightColor(Color color) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setHighlightColor " + color, this);
        assert (fStateCache!=null);
        fStateCache.fHighlightColor = (color);

        // Make a copy for thread-safety.
        final BorderStateObject newState = getCacheCopy();
        if (doPreSetHighlightColor(newState)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sSetHighlightColor, 7) {
                public void run() { doSetHighlightColor(newState); } });
        }
    }
    
    protected static boolean doPreSetHighlightColor(final BorderStateObject newState)
    {
        return true;
    }

    protected void doSetHighlightColor(BorderStateObject newState){
        assert(SwingUtilities.isEventDispatchThread()) : "Must call this from event dispatch thread";
        doApplyBorderOnComponent(newState);
        updateComponent(false);
    }

    void setShadowColor(Color color) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setShadowColor " + color, this);
        assert (fStateCache!=null);
        fStateCache.fShadowColor = color;

        // Make a copy for thread-safety.
        final BorderStateObject newState = getCacheCopy();
        if (doPreSetShadowColor(newState)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sSetShadowColor, 7) {
                public void run() { doSetShadowColor(newState); } });
        }
    }
    
    protected static boolean doPreSetShadowColor(final BorderStateObject newState)
    {
        return true;
    }

    protected void doSetShadowColor(BorderStateObject newState){
        assert(SwingUtilities.isEventDispatchThread()) : "Must call this from event dispatch thread";
        doApplyBorderOnComponent(newState);
        updateComponent(false);
    }

    void setTitle(String[] titles) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setTitle " + titles, this);

        // A null or empty array gives a null title. Otherwise only the first element is used.
        final String newTitle = getTitleForBorder(titles);
        if (doPreSetTitle(newTitle)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sSetTitle, 7) {
                public void run() { doSetTitle(newTitle); } });
        }
    }
    
    protected static boolean doPreSetTitle(String newTitle)
    {
        return true;
    }

    protected void doSetTitle(String title){
        assert(SwingUtilities.isEventDispatchThread()) : "Must call this from event dispatch thread";
        setTitleOnBorder(title);
    }

    private static String getTitleForBorder(String[] titles)
    {
        String newTitle = null;
        if(titles != null && titles.length > 0) {
            newTitle = titles[0];
        }
        return newTitle;
    }

    void setTitlePosition(int bTPos) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setTitlePosition " + bTPos, this);
        if (doPreSetTitlePosition(bTPos)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sSetTitlePosition, 7) {
                public void run() { doSetTitlePosition(bTPos); } });
        }
    }
    
    protected static boolean doPreSetTitlePosition(int newPosition)
    {
        return true;
    }

    protected void doSetTitlePosition(int position){
        assert(SwingUtilities.isEventDispatchThread()) : "Must call this from event dispatch thread";
        setTitlePositionOnBorder(position);
    }

    public String getUserMethodDescription(int methodID)
    {
        String description = super.getUserMethodDescription(methodID);
        
        if (description == null
                && methodID >= sFirstMethodIndex && methodID <= getUserLastMethodID())
        {
            description = sLogMessagesBase[methodID - sFirstMethodIndex];
        }
        
        return description;
    }

    protected static int getLastMethodIndex()
    {
        return sLastBaseMethodIndex;
    }


    // This is the container that the implementting class is adding uicontrol components to.
    private Container fFigurePanel = null;

    /**
     * Handle notifications received the successor post notification
     *
     * @param notification - The received notification
     */
    @Override
    public void handleNotification(FigureNotification notification){
        if(notification instanceof FigurePanelProxyNotification) {
            // Type 1 provides the figure panel. The decor panel is built only on the first such
            // notification, and later ones just replace fFigurePanel.
            if (notification.getType() == 1) {

                fFigurePanel = ((FigurePanelProxyNotification)notification).getContainer();
                assert(fFigurePanel != null);

                if (fDecorPanel == null){
                    // This must run before the adds below, because it creates both fDecorPanel and
                    // fParentContainer.
                    this.doInitializeContainer(fLightweight);

                    // The panel container.
                    fDecorPanel.add(fFigurePanel, BorderLayout.CENTER);

                    fParentContainer.add(fDecorPanel, BorderLayout.CENTER);
                }
            }
        } else  {
            super.handleNotification(notification);
        }
    }

    private class UIPanelJPanel extends HeavyweightLightweightContainerFactory.UIPanelLightweightContainer {
        UIPanelJPanel(){
            // Default Layout is BorderLayout
            this.setLayout(new BorderLayout());
            
            FigureMouseListener listener = new FigureMouseListener();
            // Mouse events on the decor panel are routed to this peer's handleNotification.
            listener.setNotificationSuccessor(UIPanelPeer.this);
            this.addMouseListener(listener);
            this.addMouseMotionListener(listener);
        }
    }

    private void doInitializeContainer(boolean useLightWeightContainer){
        assert(SwingUtilities.isEventDispatchThread());

        // The Border Panel, used for managing the border aspects of the uipanel

        fParentContainer = HeavyweightLightweightContainerFactory.getUIPanelContainer();
        // The cache must not already exist at this point, which the assert in setInitialCache
        // enforces. Running this a second time would trip that assert.
        fDecorPanel = new UIPanelJPanel();

        //Create appropriate TitledBorderOwner and delegate method calls to it later.
        setTitledBorderOwner(new DefaultTitledBorderOwner());

        // Set up an initial Border Cache state, this is used to keep track of the border state
        setInitialCache();

        fParentContainer.setLayout(new BorderLayout());
    }

    private BorderStateObject getCacheCopy() {
        // The state cache is owned by the non-EDT caller. The EDT only ever sees clones of it.
        assert(!SwingUtilities.isEventDispatchThread()); //ensure we are not on EDT when accessing fStateCache
        return BorderStateObject.clone(fStateCache);
    }

    private void setInitialCache(){
        assert(fStateCache == null);
        fStateCache = new BorderStateObject();  // use default settings to begin with.
    }

    private void setTitledBorderOwner(TitledBorderOwner titledBorder) {
        fBorderTitle = titledBorder;
    }

    /**
     * {@inheritDoc}
     */
    public Border createBorder(final BorderStateObject state) {
        return (!isDisposed()) ? fBorderTitle.createBorder(state) : null;
    }

    /**
     * {@inheritDoc}
     */
    public void setForegroundColorOnBorder(Color color){
        if(!isDisposed()) {
            fBorderTitle.setForegroundColorOnBorder(color);
            updateComponent(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isTitledBorderNull() {
        return isDisposed() || fBorderTitle.isTitledBorderNull();
    }

    /**
     * {@inheritDoc}
     */
    public void setTitleOnBorder(String title){
        if(!isDisposed()) {
            fBorderTitle.setTitleOnBorder(title);
            // Title changes alter what is painted, so a repaint is requested as well as
            // revalidate. Color and font changes only revalidate here.
            updateComponent(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setTitlePositionOnBorder(int position){
        if(!isDisposed()) {
            fBorderTitle.setTitlePositionOnBorder(position);
            updateComponent(true);
        }
    }


    /**
     * {@inheritDoc}
     */
    public void setFontOnBorder(Font font){
        if(!isDisposed()) {
            fBorderTitle.setFontOnBorder(font);
            updateComponent(false);
        }
    }

    private void updateComponent(final boolean doRepaint) {
        if(!isDisposed()) {
            getUIComponent().revalidate();
            if (doRepaint) {
                getUIComponent().repaint();
            }
        }
    }
    
    @Override
    public void addPeerPositionListener(ComponentPositionListener listener)
    {
        super.addPeerPositionListener(listener);
        // The listener is registered with both the peer and the inner container. Removal below
        // undoes these in reverse order.
        fContainerProxy.addContainerPositionListener(listener);
    }
    
    @Override
    public void removePeerPositionListener(ComponentPositionListener listener)
    {
        fContainerProxy.removeContainerPositionListener(listener);
        super.removePeerPositionListener(listener);
    }
    
    public PositionDataInDevice getPositionInDevice() {

        assert (SwingUtilities.isEventDispatchThread()) : "Must query position in device coordinates on the EDT";

        final Rectangle bounds = this.getOuterBoundsComponent().getBounds();

        // Now work out the L/R/T/B offsets of a child in the peer, relative to the peer.

        Container container = fContainerProxy.getContainer();
        // A container that is not displayable has no meaningful parent chain, so the outer bounds
        // are returned with no insets.
        if (!container.isDisplayable()) {
            // Assume a top-level panel
            return new PositionDataInDevice(bounds);
        }

        Rectangle childBounds = container.getBounds();

        // This walks up the parents, adding each one's location to childBounds, until the outer
        // bounds component is reached. The result is the inner panel's bounds relative to the
        // outer component's parent.
        while (true) {
            container = container.getParent();
            if (container == null) {
                assert container != null;  // Reached the top-level without meeting the outer bounds component
                break;
            }
            final Point parentLocation = container.getLocation();
            childBounds.translate(parentLocation.x, parentLocation.y);
            if (container.equals(this.getOuterBoundsComponent()))
                break;
        }

        //containerBounds now contains the bounds of the (client part of) the internal panel, relative to the outer panel
        final Rectangle containerBounds = childBounds;
        // Bottom and right are whatever remains after top and left. For example, an outer bounds
        // of (0, 0, 100, 80) and an inner bounds of (5, 20, 90, 55) give insets of top 20, left 5,
        // bottom 5 and right 5.
        final Insets positionInsets = new Insets(
                containerBounds.y - bounds.y,
                containerBounds.x - bounds.x,
                //want the +ve bottom/right insets to count into the insets:
                bounds.height - containerBounds.height - (containerBounds.y - bounds.y),
                bounds.width - containerBounds.width - (containerBounds.x - bounds.x));
        return new PositionDataInDevice(bounds, positionInsets);
    }

    @Override
    protected void doSetName(String newName) {
        if(!isDisposed()) {
            fCompContainerProxy.getJComponent().setName(newName);
        }
    }
}

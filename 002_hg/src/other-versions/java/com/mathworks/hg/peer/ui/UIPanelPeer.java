/*
 * Peer for a titled, bordered panel: it wraps the inherited container in a decoration panel that
 * carries the Swing border, inside an outer container from HeavyweightLightweightContainerFactory.
 * The containers, border owner and border state cache are built once, on the EDT, when the first
 * type-1 FigurePanelProxyNotification arrives, and that notification's container is placed in the
 * decoration panel's centre. Border setters record a value in the shared state cache off the EDT,
 * take a snapshot and queue the matching do-method through HGUtils.invokeLater, which rebuilds the
 * border on the EDT. Title setters follow the same queueing without the cache. getPositionInDevice
 * reports the inner container's insets within the outer bounds.
 */
package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.ComponentPositionListener;
import com.mathworks.hg.peer.DebugUtilities;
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

public class UIPanelPeer extends UIContainerPeer implements TitledBorderOwner {

   
    private Container fParentContainer = null; // Outermost container, father of fDecorPanel
    private MJPanel fDecorPanel = null;      // Decoration panel, between fParentContainer and the proxy container
    
    /**
     * Creates and updates the titled border; doInitializeContainer sets it to a
     * DefaultTitledBorderOwner, and every border-owner method below delegates to it.
     */
    private TitledBorderOwner fBorderTitle;
    /**
     * Current border settings, updated one field at a time by the setters; each setter queues a
     * BorderStateObject.clone of it rather than the cache itself.
     */
    private BorderStateObject fStateCache;

    private static final int sFirstMethodIndex = UIContainerPeer.getLastMethodIndex()+1; 
    private static final int sSetTitle    = sFirstMethodIndex;
    private static final int sSetTitlePosition = sFirstMethodIndex + 1;
    private static final int sSetBorderType = sFirstMethodIndex + 2;
    /**
     * Border width, highlight colour and shadow colour reuse the border-type ID, so only three new
     * IDs are added, and sLastBaseMethodIndex is one past them.
     */
    private static final int sSetBorderWidth  = sSetBorderType;
    private static final int sSetHighlightColor = sSetBorderWidth;
    private static final int sSetShadowColor = sSetHighlightColor;
    
    private static final int sLastBaseMethodIndex = sSetShadowColor+1;
    
    /**
     * Indexed by methodId minus sFirstMethodIndex in getUserMethodDescription.
     */
    private static final String[] sLogMessagesBase = new String[]{"setTitle", "setTitlePosition", "setBorderType", "setBorderWidth", "setHighlightColor", "setShadowColor"};
   
    /**
     * The decoration panel carries the border and is also what the inherited getPrintableComponent
     * and getGUIDEView return; it stays null until the panel-proxy notification arrives.
     */
    protected JComponent getUIComponent() {
        return fDecorPanel;
    }

    protected Component getTopLevelComponent() {
        /* Call parent's getTopLevelComponent method in order to trigger creation
         * of peer component (calling fContainerProxy implicitly)
         */
        super.getTopLevelComponent();
        // fParentContainer is set only by doInitializeContainer, which is reached from
        // handleNotification, so the assert expects that notification to have arrived by the time
        // the proxies exist.
        assert (fParentContainer != null);
        return fParentContainer;
    }
    
    /**
     * Returning true lets foreground colour changes through, unlike the asserting version in
     * UIContainerPeer.
     */
    protected boolean doPreSetForegroundColor(Color color) { return true; }
    
    public void doSetForegroundColor(Color color) {
        assert SwingUtilities.isEventDispatchThread() : "Must call this from event dispatch thread";
        super.doSetForegroundColor(color);
        // The colour is applied to the title border as well as to the component.
        setForegroundColorOnBorder(color);
    }
    
    protected boolean doPreSetFont(Font font) { 
        return true;
    }

    protected void doSetFont(Font font) {
        assert SwingUtilities.isEventDispatchThread() : "Must call this from event dispatch thread";
        super.doSetFont(font);
        // The font also goes to the title border so the title text matches.
        setFontOnBorder(font);
    }

    
    protected void doSetBackgroundColor(Color color){ 
        if (false == isDisposed()) {
            super.doSetBackgroundColor(color);
            // The background is also set on the inner proxy component, which sits inside the
            // decoration panel.
            fCompContainerProxy.getJComponent().setBackground(color);
        }
    }
    
    void setBorderType(int borderType) { 
        DebugUtilities.logMessage(32, "UIPanelPeer.setBorderType " + borderType, this);
        assert (fStateCache != null);
        // Changes the cache on the calling thread, which getCacheCopy requires not to be the EDT,
        // then queues a rebuild from the snapshot; the rebuilt border uses every cached setting,
        // not only the type.
        fStateCache.fBorderType = borderType;
        final BorderStateObject newState = getCacheCopy();
        
        if (!doPreSetBorderType(newState)) return;
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetBorderType, 7) {
            public void run() {
                doSetBorderType(newState);
           }
        });
    }
    
    protected static boolean doPreSetBorderType(BorderStateObject state) { return true; }
    
    protected void doSetBorderType(BorderStateObject state) {
        assert SwingUtilities.isEventDispatchThread() : "Must call this from event dispatch thread";
        // Replaces the whole border on the decoration panel; after dispose createBorder returns
        // null, which removes the border.
        getUIComponent().setBorder(createBorder(state));
    }
   
    void setBorderWidth(int borderWidth) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setBorderWidth " + borderWidth, this);
        assert (fStateCache != null);
        // Same pattern as setBorderType: record the value, snapshot it, and queue a full rebuild.
        fStateCache.fBorderWidth = borderWidth;
        final BorderStateObject newState = getCacheCopy();
        
        if (!doPreSetBorderWidth(newState)) return;
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetBorderWidth, 7) {
            public void run() {
                doSetBorderWidth(newState);
           }
        });
    }
     
    protected static boolean doPreSetBorderWidth(BorderStateObject state) { return true; }
    
    protected void doSetBorderWidth(BorderStateObject state) {
        assert SwingUtilities.isEventDispatchThread() : "Must call this from event dispatch thread";
        getUIComponent().setBorder(createBorder(state));
    }
    
    void setHighlightColor(Color color) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setHighlightColor " + color, this);
        assert (fStateCache != null);
        // Same record, snapshot and full-rebuild pattern as the other border setters.
        fStateCache.fHighlightColor = color;
        final BorderStateObject newState = getCacheCopy();
        
        if (!doPreSetHighlightColor(newState)) return;
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetHighlightColor, 7) {
            public void run() {
                doSetHighlightColor(newState);
           }
        });
    }
    
    protected static boolean doPreSetHighlightColor(BorderStateObject state) { return true; }    
    
    protected void doSetHighlightColor(BorderStateObject state) {
        assert SwingUtilities.isEventDispatchThread() : "Must call this from event dispatch thread";
        getUIComponent().setBorder(createBorder(state));
    }
    
    void setShadowColor(Color color) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setShadowColor " + color, this);
        assert (fStateCache != null);
        // Same record, snapshot and full-rebuild pattern as the other border setters.
        fStateCache.fShadowColor = color;
        final BorderStateObject newState = getCacheCopy();
        
        if (!doPreSetShadowColor(newState)) return;
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetShadowColor, 7) {
            public void run() {
                doSetShadowColor(newState);
           }
        });
    }
    
    protected static boolean doPreSetShadowColor(BorderStateObject state) { return true; }
    
    protected void doSetShadowColor(BorderStateObject state) {
        assert SwingUtilities.isEventDispatchThread() : "Must call this from event dispatch thread";
        getUIComponent().setBorder(createBorder(state));
    }
    
    void setTitle(String[] title) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setTitle " + title, this);
        /* only title[0] is used for the border */
        final String newTitle = getTitleForBorder(title);
        if (!doPreSetTitle(newTitle)) return;
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetTitle, 7) {
            public void run() {
                doSetTitle(newTitle);
           }
        });
    } 
    
    protected static boolean doPreSetTitle(String newTitle) { return true; }
    
    protected void doSetTitle(String newTitle) {
        assert SwingUtilities.isEventDispatchThread() : "Must call this from event dispatch thread";
        setTitleOnBorder(newTitle);
    }
    
    /**
     * Returns titles[0], or null for a null or empty array; any other entries are ignored.
     */
    private static String getTitleForBorder(String[] titles) {
        String outTitle = null;
        if (titles != null && titles.length > 0) { outTitle = titles[0]; }
        return outTitle;
    }

    void setTitlePosition(int position) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setTitlePosition " + position, this);
        final int newPosition = position;
        // Only the title position on the border changes; the state cache is not touched.
        if (!doPreSetTitlePosition(newPosition)) return;
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetTitlePosition, 7) {
            public void run() {
                doSetTitlePosition(newPosition);
           }
        });
    }
    
    protected static boolean doPreSetTitlePosition(int newPosition) { return true; }
    
    protected void doSetTitlePosition(int newPosition) {
        assert SwingUtilities.isEventDispatchThread() : "Must call this from event dispatch thread";
        setTitlePositionOnBorder(newPosition);
    }

    public String getUserMethodDescription(int methodId) {
        String name = super.getUserMethodDescription(methodId);
        // Parent first, then this class's range: for example, sFirstMethodIndex + 1 maps to
        // "setTitlePosition".
        if ((name == null) && (methodId >= sFirstMethodIndex) && (methodId <= getUserLastMethodID())) {
            name = sLogMessagesBase[methodId - sFirstMethodIndex];
        }
        return name;
    }
    
    protected static int getLastMethodIndex() { return sLastBaseMethodIndex; }
    
    public void handleNotification(FigureNotification notification) { 
        // Panel-proxy notifications are handled here because UIContainerPeer drops them without
        // forwarding.
        if (notification instanceof FigurePanelProxyNotification) {
           int type = notification.getType();
           switch (type) { 
               case 1 :
                   final Container container = ((FigurePanelProxyNotification)notification).getContainer();
                   assert(container != null);
                     if ( fDecorPanel == null ) { // the container is initialized only once
                         // On the first type-1 notification this builds the containers, puts the
                         // given container in the decoration panel and the decoration panel in the
                         // outer container, both at BorderLayout.CENTER; later ones add nothing.
                         doInitializeContainer(fLightweight);
                         fDecorPanel.add(container, BorderLayout.CENTER);            
                         fParentContainer.add(fDecorPanel, BorderLayout.CENTER);
                     }
                   break;
               default:
                   break;
            }
        } else {
            super.handleNotification(notification);
        }
    }
    
    /**
     * Decoration panel type: the factory's lightweight panel class given a BorderLayout, so the
     * nested container fills it.
     */
    private static class UIPanelJPanel extends 
        HeavyweightLightweightContainerFactory.UIPanelLightweightContainer {
        
        UIPanelJPanel() {
            super();
            setLayout(new BorderLayout());
        }
    }
    
    /**  Creates the containers, the border title strategy and the border state cache */
    private void doInitializeContainer(boolean lightweight) {
        assert(SwingUtilities.isEventDispatchThread());
        // The lightweight flag is passed to the factory, which supplies the outer container.
        fParentContainer = HeavyweightLightweightContainerFactory.getUIPanelContainer(lightweight);
        fDecorPanel = new UIPanelJPanel();
        setTitledBorderOwner(new DefaultTitledBorderOwner());
        // setInitialCache asserts that the cache is still null, which holds because the
        // fDecorPanel check lets this run only once.
        setInitialCache();
        fParentContainer.setLayout(new BorderLayout());
    }
    
    /**  this should not be called from the EDT */
    private BorderStateObject getCacheCopy() {
        assert (!SwingUtilities.isEventDispatchThread());
        // Setters queue this clone, not the cache that later setters keep modifying.
        return BorderStateObject.clone(fStateCache);
    }
    
    /**  setInitialCache() must be called before any call to getCacheCopy() if this peer is going to be used with 
     *  setBorderType, setBorderWidth, setHighlightColor or setShadowColor
     */
    private void setInitialCache() {
        assert (fStateCache == null);
        fStateCache = new BorderStateObject();
    }
    
    /** setTitledBorderOwner() sets the owner that creates and updates the titled border
     */
    private void setTitledBorderOwner(TitledBorderOwner titleBorder) {
        fBorderTitle = titleBorder;
    }
    
    public Border createBorder(BorderStateObject prefs){
        Border b = null;
        // Null once disposed.
        if (false == isDisposed()) { b = fBorderTitle.createBorder(prefs); }
        return b;
    }

    public void setForegroundColorOnBorder(Color foregroundColor){
        if (false == isDisposed()) { fBorderTitle.setForegroundColorOnBorder(foregroundColor); }
    }

    public boolean isTitledBorderNull(){ 
        boolean result = true;
        // Reports true after dispose, as if no titled border existed.
        if (false == isDisposed()) { result = fBorderTitle.isTitledBorderNull(); }
        return result;
    }
    
    public void setTitleOnBorder(String strTitle){ 
        if (false == isDisposed()) {
            fBorderTitle.setTitleOnBorder(strTitle); 
            // Title text and position change how the border lays out, so the panel is invalidated
            // and repainted; font and colour changes skip this step.
            updateComponent();
        }
    }   
    
    public void setTitlePositionOnBorder(int strPosition){ 
        if (false == isDisposed()) {
            fBorderTitle.setTitlePositionOnBorder(strPosition); 
            updateComponent();
        }
    }
    
    public void setFontOnBorder(Font newFont){ 
        if (false == isDisposed()) { fBorderTitle.setFontOnBorder(newFont); }
    }
    
    private void updateComponent() {
        if (false == isDisposed()) {
            getUIComponent().invalidate();
            getUIComponent().repaint();
        }
    }
    
    public void addPeerPositionListener(ComponentPositionListener listener) {
        // The listener is registered on both this peer and the container proxy; removal undoes the
        // two in reverse order.
        super.addPeerPositionListener(listener);
        fContainerProxy.addContainerPositionListener(listener);
    }
    
    public void removePeerPositionListener(ComponentPositionListener listener) {
        fContainerProxy.removeContainerPositionListener(listener);
        super.removePeerPositionListener(listener);
    }

    /** Returns the outer bounds and the insets of the inner container,
     * in device pixels. Must be called on the EDT.
     */
    public PositionDataInDevice getPositionInDevice() {
        assert(SwingUtilities.isEventDispatchThread()) :"Must query position in device coordinates on the EDT";
        // These bounds are relative to the outer component's parent.
        Rectangle outerBounds = getOuterBoundsComponent().getBounds();
        Container container = fContainerProxy.getContainer();
        if (!container.isDisplayable()) {
            // if not displayable, return only basic bounds info
            return new PositionDataInDevice(outerBounds);          
        }
        Rectangle bounds = container.getBounds();
        Container parent = container;
        // Walks up from the container adding each ancestor's location; the loop stops after adding
        // the outer-bounds component's own location, so bounds ends up in the same coordinates as
        // outerBounds.
        do {
            parent = parent.getParent();
            if (parent != null) {
                Point pos = parent.getLocation();
                bounds.translate(pos.x, pos.y);
            } else {
                assert(parent != null);
            }
        } while (parent != null && !parent.equals(getOuterBoundsComponent()));
                
        // Insets are the gaps on each side: outer (100, 50, 200, 150) and inner (105, 70, 190,
        // 125) give top 20, left 5, bottom 150 - 125 - 20 = 5 and right 200 - 190 - 5 = 5.
        int topInset    = bounds.y - outerBounds.y;
        int leftInset   = bounds.x - outerBounds.x;
        int bottomInset = outerBounds.height - bounds.height - topInset;
        int rightInset  = outerBounds.width - bounds.width - leftInset;
        
        Insets insets = new Insets(topInset, leftInset, bottomInset, rightInset);
        return new PositionDataInDevice(outerBounds, insets);
    }
}

/*
 * Shows a panel peer whose inner panel carries one titled border, built from a border style code,
 * width, highlight and shadow colour, title text and title position. Each setter stores the new
 * value at once through its doPre method, which also rejects repeats once the border exists. It
 * then queues the matching doSet method to run on the event dispatch thread. The doSet methods
 * rebuild or adjust the shared TitledBorder, and foreground and font changes are also passed to
 * its title. The nested panels are created lazily when a panel proxy notification of type 1
 * arrives, and the border is placed on the inner one.
 */
package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.peer.FigureNotification;
import com.mathworks.hg.peer.FigurePanelProxyNotification;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class UIPanelPeer extends UIContainerPeer {

    /** 
     * Border styles
     */
    private static final int EMPTY_BORDER = 0;
    /**
     * Codes 0 to 5 are matched in doSetBorderStyle; each IN style maps to LOWERED and each OUT
     * style to RAISED.
     */
    private static final int ETCHED_IN_BORDER = 1;
    private static final int ETCHED_OUT_BORDER = 2;
    private static final int BEVELED_IN_BORDER = 3;
    private static final int BEVELED_OUT_BORDER = 4;
    private static final int LINE_BORDER = 5;
    
    /** 
     * Title positions
     */
    private static final int LEFT_TOP_TITLE = 0;
    /**
     * Codes 0 to 5 are translated in doSetTitlePosition into a TitledBorder justification and
     * position, with 0 as the starting default there.
     */
    private static final int CENTER_TOP_TITLE = 1;
    private static final int RIGHT_TOP_TITLE = 2;
    private static final int LEFT_BOTTOM_TITLE = 3;
    private static final int CENTER_BOTTOM_TITLE = 4;
    private static final int RIGHT_BOTTOM_TITLE = 5;
    
    /**
     * Title lines as last passed to setTitle; only element 0 reaches the border.
     */
    private String[] fTitle = null;
    private int fTitlePosition = LEFT_TOP_TITLE;
    /**
     * Created by the first doSetBorderStyle and reused afterwards; while it is null the doPre
     * methods accept repeated values, so the first call still builds the border.
     */
    private TitledBorder fTitledBorder = null;

    int fBorderType = ETCHED_IN_BORDER;
    /**
     * Width is used only by LINE_BORDER; the etched and beveled borders ignore it.
     */
    private int fBorderWidth = 1;
    /**
     * For LINE_BORDER the highlight is the line colour, and the shadow colour is unused.
     */
    private Color fHighlight = Color.WHITE;
    private Color fShadow = Color.GRAY;
 
    /**
     * Method IDs continue right after the parent's last index so the two ranges don't overlap;
     * e.g. if that index were 20, sSetTitle is 21 and sSetShadowColor 26.
     */
    private static final int sFirstMethodIndex = UIContainerPeer.getLastMethodIndex() + 1;
    private static final int sSetTitle = sFirstMethodIndex;
    private static final int sSetTitlePosition = sFirstMethodIndex + 1;
    private static final int sSetBorderType = sFirstMethodIndex + 2;
    private static final int sSetBorderWidth = sFirstMethodIndex + 3;
    private static final int sSetHighlightColor = sFirstMethodIndex + 4;
    private static final int sSetShadowColor = sFirstMethodIndex + 5;
    private static final int sLastBaseMethodIndex = sSetShadowColor;
    
    /**
     * Indexed by msg minus sFirstMethodIndex, so the order must match the ID constants above.
     */
    private static final String[] sLogMessagesBase = new String[] {
        "setTitle", // 0
        "setTitlePosition", // 1
        "setBorderType", // 2
        "setBorderWidth", // 3
        "setHighlightColor", // 4
        "setShadowColor" // 5
    };
    
    

    @Override
    protected JComponent getUIComponent() {
        // The titled border goes on this inner panel, not on the outer container; it stays null
        // until handleNotification builds the panels.
        return fDecorPanel;
    }

    @Override
    protected Component getTopLevelComponent() {
        // The parent's result is not used; the outer container from doInitializeContainer is
        // returned and must already exist.
        super.getTopLevelComponent();
        assert fParentContainer != null;
        return fParentContainer;
    }

    @Override
    protected boolean doPreSetForegroundColor(Color color) {

        // These return true so the setting is queued; doSetForegroundColor and doSetFont also pass
        // it on to the title of the titled border.
        return true;
    }

    @Override
    protected void doSetForegroundColor(Color color) {
        super.doSetForegroundColor(color);
        // The border may not exist yet; doSetBorderStyle copies the component's current foreground
        // into the title when it creates it.
        if (fTitledBorder != null) {
            fTitledBorder.setTitleColor(color);
        }
    }

    @Override
    protected boolean doPreSetFont(Font font) {

        return true;
    }

    @Override
    protected void doSetFont(Font font) {
        super.doSetFont(font);
        if (fTitledBorder != null) {
            fTitledBorder.setTitleFont(font);
        }
    }

    @Override
    protected void doSetBackgroundColor(Color color) {
        super.doSetBackgroundColor(color);
        // Also set background of the intermediate panel.
        fCompContainerProxy.getJComponent().setBackground(color);
    }

    void setBorderType(final int bType) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setBorderType " + bType, this);
        // The value is stored here on the calling thread, and only the Swing work is deferred;
        // nothing is queued for a rejected repeat.
        if (doPreSetBorderType(bType)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetBorderType, 7) {
                @Override
                public void run() {
                    doSetBorderType(bType);
                }
            });
        }
    }
    
    protected boolean doPreSetBorderType(int bType) {
        // A repeat is rejected only once the border exists; before that, the same value still
        // passes so the border gets built.
        if (bType == fBorderType && fTitledBorder != null) {
            assert (false); // Dupe
            return false;
        }
        fBorderType = bType;
        return true;
    }
    
    protected void doSetBorderType(int bType) {
        // Rebuilds the whole border from the given type and the stored width and colours.
        doSetBorderStyle(bType, fBorderWidth, fHighlight, fShadow);
    }
    
    protected void doSetBorderStyle(int bType, int bWidth, Color highlight, Color shadow) {
        // Swing components must be changed on the event dispatch thread; calling this from
        // elsewhere fails at once with an Error.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call doSetBorderStyle from event "
                    + "dispatch thread");
        }

        Border b = null;
        // Example: BEVELED_OUT_BORDER (4) gives a RAISED bevel in the highlight and shadow
        // colours, and LINE_BORDER (5) with width 3 gives a 3-pixel line in the highlight colour.
        // Any other code leaves b null as the inner border.
        switch (bType) {
            case EMPTY_BORDER:
                b = BorderFactory.createEmptyBorder();
                break;
            case ETCHED_IN_BORDER:
            case ETCHED_OUT_BORDER:
                b = BorderFactory.createEtchedBorder(bType == ETCHED_IN_BORDER ? EtchedBorder.LOWERED : EtchedBorder.RAISED, highlight, shadow);
                break;
            case BEVELED_IN_BORDER:
            case BEVELED_OUT_BORDER:
                b = BorderFactory.createBevelBorder(bType == BEVELED_IN_BORDER ? BevelBorder.LOWERED : BevelBorder.RAISED, highlight, shadow);
                break;
            case LINE_BORDER:
                b = BorderFactory.createLineBorder(highlight, bWidth);
                break;
        }
       
        // The titled border is created once and afterwards only its inner border is replaced.
        if (fTitledBorder == null) {
            fTitledBorder = BorderFactory.createTitledBorder(b);
            fTitledBorder.setTitle(getTitleForBorder());
            // The title font and colour start from the component; doSetForegroundColor and
            // doSetFont keep them in step afterwards.
            fTitledBorder.setTitleFont(getUIComponent().getFont());  
            fTitledBorder.setTitleColor(getUIComponent().getForeground());
        } else {
            fTitledBorder.setBorder(b);
        }
        
        // The stored title position is reapplied on every call so a newly created border picks it
        // up.
        doSetTitlePosition(fTitlePosition);
        
        // The first call installs the border; later calls set the same object again, and the
        // repaint shows the changed inner border.
        getUIComponent().setBorder(fTitledBorder);
        getUIComponent().repaint();
    }
    
    void setBorderWidth(final int width) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setBorderWidth " + width, this);
        if (doPreSetBorderWidth(width)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetBorderWidth, 7) {
                @Override
                public void run() {
                    doSetBorderWidth(width);
                }
            });
        }
    }
    
    protected boolean doPreSetBorderWidth(int width) {
        if (width == fBorderWidth && fTitledBorder != null) {
            assert (false); // Dupe
            return false;
        }
        fBorderWidth = width;
        return true;
    }
    
    protected void doSetBorderWidth(int width) {
        // The new width is combined with the stored type, so it only shows when the type is
        // LINE_BORDER.
        doSetBorderStyle(fBorderType, width, fHighlight, fShadow);
    }
    
    void setHighlightColor(final Color clr) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setHighlightColor " + clr, this);
        if (doPreSetHighlightColor(clr)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetHighlightColor, 7) {
                @Override
                public void run() {
                    doSetHighlightColor(clr);
                }
            });
        }
    }
    
    protected boolean doPreSetHighlightColor(Color color) {
        // Colours are compared by reference, so an equal but distinct Color object counts as a
        // change.
        if (color == fHighlight && fTitledBorder != null) {
            assert (false); // Dupe
            return false;
        }
        fHighlight = color;
        return true;
    }
    
    protected void doSetHighlightColor(Color color) {
        doSetBorderStyle(fBorderType, fBorderWidth, color, fShadow);
    }
    
    void setShadowColor(final Color clr) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setShadowColor " + clr, this);
        if (doPreSetShadowColor(clr)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetShadowColor, 7) {
                @Override
                public void run() {
                    doSetShadowColor(clr);
                }
            });
        }
    }
    
    protected boolean doPreSetShadowColor(Color color) {
        if (color == fShadow && fTitledBorder != null) {
            assert (false); // Dupe
            return false;
        }
        fShadow = color;
        return true;
    }
    
    protected void doSetShadowColor(Color color) {
        doSetBorderStyle(fBorderType, fBorderWidth, fHighlight, color);
    }
     
    void setTitle(final String[] title) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setTitle " + title, this);
        if (doPreSetTitle(title)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetTitle, 7) {
                @Override
                public void run() {
                    doSetTitle(title);
                }
            });
        }
    }
    
    protected boolean doPreSetTitle(String[] title) {
        // Compared element by element, so a new array holding the same lines counts as a repeat.
        if (areEqualStringArrays(fTitle, title) && fTitledBorder != null) {
            assert (false); // Dupe
            return false;
        }
        fTitle = title;
        return true;
    }
    
    protected void doSetTitle(String[] title) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call doSetTitle from event dispatch thread");
        }
        
        // With a border present only its text changes; invalidate is needed because the title's
        // size feeds into the border insets and so into the layout.
        if (fTitledBorder != null) {
            fTitledBorder.setTitle(getTitleForBorder());
            getUIComponent().invalidate();
            getUIComponent().repaint();
        } else {
            // Without a border yet, the full style is built, and it reads the title already stored
            // by doPreSetTitle.
            doSetBorderStyle(fBorderType, fBorderWidth, fHighlight, fShadow);
        }
    }
    
    private boolean areEqualStringArrays(String[] first, String[] second) {
        // Two nulls count as equal; exactly one null counts as unequal.
        if (first == null || second == null) {
            if (first == null && second == null) {
                return true;
            } else {
                return false;
            }
        }

        if (first.length != second.length) {
            return false;
        }
        // Elements are compared with equals, so {"a","b"} against a separate {"a","b"} is true,
        // while {"a"} against {"a","b"} has already failed the length test.
        for (int i = 0; i < first.length; i++) {
            if (!first[i].equals(second[i])) {
                return false;
            }
        }
        return true;
    }
    
    private String getTitleForBorder() {
        // Only the first title line is shown in the border.
        String borderTitle = null;
        // A null or empty array yields null, which leaves the border without a title.
        if (fTitle != null && fTitle.length > 0) {
            borderTitle = fTitle[0];
        }
        return borderTitle;
    }
    
  
    void setTitlePosition(final int bTPos) {
        DebugUtilities.logMessage(32, "UIPanelPeer.setTitlePosition " + bTPos, this);
        if (doPreSetTitlePosition(bTPos)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetTitlePosition, 7) {
                @Override
                public void run() {
                    doSetTitlePosition(bTPos);
                }
            });
        }
    }
    
    protected boolean doPreSetTitlePosition(int tPos) {
        if (tPos == fTitlePosition && fTitledBorder != null) {
            assert (false); // Dupe
            return false;
        }
        fTitlePosition = tPos;
        return true;
    }
    
    protected void doSetTitlePosition(int tPos) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call doSetTitle from event dispatch thread");
        }
        
        // Before the border exists this does nothing; doSetBorderStyle applies fTitlePosition when
        // it creates the border.
        if (fTitledBorder != null) {
            int justification = TitledBorder.LEFT;
            int position = TitledBorder.TOP;
            
            // Starts from LEFT and TOP, so LEFT_TOP_TITLE and any unmatched code keep those; e.g.
            // CENTER_BOTTOM_TITLE (4) gives CENTER justification at the BOTTOM.
            switch (tPos) {
            case CENTER_TOP_TITLE:
                justification = TitledBorder.CENTER;
                break;
            case RIGHT_TOP_TITLE:
                justification = TitledBorder.RIGHT;
                break;
            case LEFT_BOTTOM_TITLE:
                position = TitledBorder.BOTTOM;
                break;
            case CENTER_BOTTOM_TITLE:
                justification = TitledBorder.CENTER;
                position = TitledBorder.BOTTOM;
                break;
            case RIGHT_BOTTOM_TITLE:
                justification = TitledBorder.RIGHT;
                position = TitledBorder.BOTTOM;
            }
            
            fTitledBorder.setTitlePosition(position);
            fTitledBorder.setTitleJustification(justification);
            getUIComponent().invalidate();
            getUIComponent().repaint();  
        }
    }
    
    /*--------------------------------------------------
    FIGURE PROXY IMPLEMENTATION
    --------------------------------------------------*/
    
    @Override
    public String getUserMethodDescription(int msg) {
        String desc = null;

        // The parent is asked first; only IDs it doesn't describe are looked up in this class's
        // table, up to getUserLastMethodID.
        desc = super.getUserMethodDescription(msg);
        if (desc == null) {
            if (msg >= sFirstMethodIndex && msg <= this.getUserLastMethodID()) {
                desc = sLogMessagesBase[msg - sFirstMethodIndex];
            }
        }
        return desc;
    }

    protected static int getLastMethodIndex() {
        // Lets a subclass start its own IDs right after this class's last one.
        return sLastBaseMethodIndex;
    }
   
    @Override
    public void handleNotification(FigureNotification notification) {
        if (notification instanceof FigurePanelProxyNotification) {
            // Only the first such notification builds the panels; later ones find fDecorPanel set
            // and their container is not added. Other panel proxy notification types are ignored.
            if (notification.getType() == 1) {
                final Container container = ((FigurePanelProxyNotification) notification).getContainer();
                assert (container != null);
                if (fDecorPanel == null) {
                    doInitializeContainer(fLightweight);
                    // The outer container holds fDecorPanel, which holds the supplied container,
                    // each in CENTER so the child fills its parent.
                    fDecorPanel.add(container, BorderLayout.CENTER);
                    fParentContainer.add(fDecorPanel, BorderLayout.CENTER);
                }

            }
        } else {
            super.handleNotification(notification);
        }
    }
    
    /*----------------------------------------------
    INSTANCE VARIABLES
    ----------------------------------------------*/
   
    private Container fParentContainer = null;
    private MJPanel fDecorPanel = null;

    /*----------------------------------------------
    METHODS
    ----------------------------------------------*/

    private void doInitializeContainer(boolean isLightweight) {
        // Building the components is limited to the event dispatch thread, so handleNotification
        // must be called there.
        assert (SwingUtilities.isEventDispatchThread());
        
        // The lightweight flag selects a Swing panel; otherwise a heavyweight AWT Panel is used.
        if (isLightweight) {
            fParentContainer = new MJPanel() 
            { 
                // Preferred size reports the current size, so a layout gets whatever size the
                // container already has rather than one computed from its children.
                public Dimension getPreferredSize() {
                    return getSize();
                }
            }; 
        } else {
            fParentContainer = new Panel() {

                public Dimension getPreferredSize() {
                    return getSize();
                }
                
                // Calling paint directly skips the background clear that AWT's default update does
                // before painting.
                public void update(Graphics g) {
                    paint(g);
                }
            };
        }
        fDecorPanel = new MJPanel(new BorderLayout());
        // Both panels use BorderLayout so the CENTER adds in handleNotification fill them.
        fParentContainer.setLayout(new BorderLayout());
    }

}

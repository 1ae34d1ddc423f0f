package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTabbedPane;
import javax.swing.JViewport;

/**
 * Peer that drives a JTabbedPane; each public setter builds an HGPeerRunnable, asks the matching
 * doPre hook, and only then queues the doX work through HGUtils.invokeLater.
 */
public class UITabGroupPeer extends AbstractComponentPeer {
    
    public static final int ALIGNMENT_TOP     = 1;
    public static final int ALIGNMENT_LEFT    = 2;
    public static final int ALIGNMENT_BOTTOM  = 3;
    public static final int ALIGNMENT_RIGHT   = 4;

    /**
     * Method IDs start at 10 so that IDs 0 through 9 stay with the superclass; each later ID is
     * the previous one plus one, which keeps the list dense for the sLogMessages lookup.
     */
    protected static final int sAddTab = 10;
    protected static final int sRemoveTab = sAddTab + 1;
    protected static final int sSetTabTitle = sRemoveTab + 1;
    protected static final int sSetAllTabTitles = sSetTabTitle + 1;
    protected static final int sSetTabForegroundColor = sSetAllTabTitles + 1;
    protected static final int sSetTabBackgroundColor = sSetTabForegroundColor + 1;
    protected static final int sSetSelectedIndex = sSetTabBackgroundColor + 1;
    protected static final int sSetTabPlacement = sSetSelectedIndex + 1;
    protected static final int sSetTabEditable = sSetTabPlacement + 1;
    
    /**
     * Must equal the last ID above; adding an operation means moving this and appending its name
     * to sLogMessages in the same order.
     */
    private static final int sLastMethodIndex = sSetTabEditable;

    /**
     * Indexed by methodID - sAddTab, so entry order must match the ID order above; for example
     * sSetTabPlacement is 17 and maps to entry 7, "setTabPlacement".
     */
    private static final String [] sLogMessages = { 
            "addTab", "removeTab", "setTabTitle", "setAllTabTitles", "setTabForegroundColor",
            "setTabBackgroundColor", "setSelectedIndex", "setTabPlacement", "setTabEditable"
    };

    /**
     * Constructor.
     */
    public UITabGroupPeer() {
        super();

        // Anonymous subclass that changes painting and preferred height; every doX method below
        // relies on fComponent holding this pane.
        JTabbedPane tabPane = new JTabbedPane() {
            public void paintComponent(Graphics graphic) {
                // Fill the area with the parent's background color
                Component parent = getParent();
                // With no parent there is no background to copy, so nothing is filled and off the
                // Mac nothing is painted at all.
                if (parent != null) {
                    Dimension size = getSize();
                    Graphics2D graph = (Graphics2D)graphic;
                    graph.setColor(parent.getBackground());
                    graph.fillRect(0, 0, size.width, size.height);
                }
                // Only the Macintosh paints the default tab decorations here
                if (PlatformInfo.isMacintosh()) {
                    // On other platforms the normal pane painting is skipped, so only the
                    // parent-colored fill is drawn.
                    super.paintComponent(graphic);
                }
            }
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                // On the Mac the height is pinned to 30 pixels whatever the tabs need; the width
                // stays as computed.
                if (PlatformInfo.isMacintosh()) {
                    dim.height = 30;
                }
                return dim;
            }
        };
        // Scroll layout keeps the tabs on one run rather than wrapping them into several rows.
        tabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        fComponent = tabPane;
    }
    
    /**
     * Get the index of the last method actually implemented (and overridden) in this class.
     * @return integer - index of the last implemented function in the peer
     */
    public int getUserLastMethodID() {
        return sLastMethodIndex;
    }

    /**
     * Get a description of the log message of a particular method index.
     * @return String - a log message description for the given method.
     */
    public String getUserMethodDescription(int methodIndex) {
        
        // Returns null for any index below 0 or above sLastMethodIndex.
        String methodName = null;
        
        // The bound 9 is the last superclass ID and must stay one below sAddTab.
        if (methodIndex >= 0 && methodIndex <= 9) {        
            methodName = super.getUserMethodDescription(methodIndex);  
        } 
        else if (methodIndex > 9 && methodIndex <= sLastMethodIndex) {
            // For example, ID 12 (sSetTabTitle) gives entry 2, "setTabTitle".
            methodName = sLogMessages[methodIndex - sAddTab];
        }
        
        return methodName;
    }
    
    /**
     * Adds a new tab to this tab group.
     */
    public void addTab(final String strTitle) {
        
        // Create a new runnable
        HGPeerRunnable 
        runnable = new HGPeerRunnable(this, sAddTab, 0, false) { 
            // The runnable is built before the doPre check; when the check returns false it is
            // simply dropped and never queued.
            public void run() {
                
                // Do the add tab operation
                doAddTab(strTitle);
            }
        };
        
        // Preprocess the add
        if(doPreAddTab(strTitle)) {
            
            // Invoke the runnable
            HGUtils.invokeLater(runnable);
        }
    }
    
    /**
     * Preprocess the add tab operation.
     * Returns true if the component should be added, 
     * or false if the add should be cancelled.
     */
    protected boolean doPreAddTab(String title) {
        // Override hook: returning false cancels the add before anything is queued.
        return true;
    }
    
    /**
     * Do the actual work of adding the tab
     */
    protected void doAddTab(String title) {
        
        // The instanceof test already returns false on null, so a null or non-tab component makes
        // this a no-op.
        if(fComponent != null && fComponent instanceof JTabbedPane) {
            JTabbedPane tabContainer = (JTabbedPane)fComponent;
        
            // Adds a tab with a null component, so the tab has a title but no content.
            tabContainer.addTab(title, null);
            tabContainer.repaint();
        }
    }

    /**
     * Removes a tab from this tab group.
     */
    public void removeTab(final int index) {
        
        // Create a new runnable
        HGPeerRunnable 
        runnable = new HGPeerRunnable(this, sRemoveTab, 1, false) { 
            public void run() {
                
                // Do the remove operation
                doRemoveTab(index);
            }
        };
        
        // Preprocess the remove
        if(doPreRemoveTab(index)) {
            
            // Invoke the runnable
            HGUtils.invokeLater(runnable);
        }
    }
    
    /**
     * Preprocess the remove tab operation.
     * Returns true if the component should be removed, 
     * or false if the remove should be cancelled.
     */
    protected boolean doPreRemoveTab(int index) {
        return true;
    }
    
    /**
     * Do the actual work of removing the tab
     */
    protected void doRemoveTab(int index) {
        
        if(fComponent != null && fComponent instanceof JTabbedPane) {
            JTabbedPane tabContainer = (JTabbedPane)fComponent;
        
            // removeTabAt throws for an index outside 0..tabCount-1; the bounds check is left to
            // the caller.
            tabContainer.removeTabAt(index);
            tabContainer.repaint();
        }
    }

    /**
     * Sets the title of a tab within this tab group.
     */
    public void setTabTitle(final int index, final String strTitle) {
        
        // Create a new runnable
        HGPeerRunnable 
        runnable = new HGPeerRunnable(this, sSetTabTitle, 7, false) { 
            public void run() {
                
                // Do the set tab title operation
                doSetTabTitle(index, strTitle);
            }
        };
        
        // Preprocess the title change
        if(doPreSetTabTitle(index, strTitle)) {
            
            // Invoke the runnable
            HGUtils.invokeLater(runnable);
        }
    }
    
    /**
     * Preprocess the set tab title operation.
     * Returns true if the title should be set, 
     * or false if it should be cancelled.
     */
    protected boolean doPreSetTabTitle(int index, String title) {
        return true;
    }
    
    /**
     * Do the actual work of setting the tab title
     */
    protected void doSetTabTitle(int index, String title) {
        
        if(null != fComponent && fComponent instanceof JTabbedPane) {
            ((JTabbedPane)fComponent).setTitleAt(index, title);
        }
    }

    /**
     * Sets the title of all tabs within this tab group.
     */
    public void setAllTabTitles(final String[] arrTitles) {
        
        // Create a new runnable
        HGPeerRunnable 
        runnable = new HGPeerRunnable(this, sSetAllTabTitles, 7, true) { 
            public void run() {
                
                // Do the set all tab titles operation
                doSetAllTabTitles(arrTitles);
            }
        };
        
        // Preprocess
        if(doPreSetAllTabTitles(arrTitles)) {
            
            // Invoke the runnable
            HGUtils.invokeLater(runnable);
        }
    }
    
    /**
     * Preprocess the set all tab titles operation.
     * Returns true if the titles should be set, 
     * or false if it should be cancelled.
     */
    protected boolean doPreSetAllTabTitles(String[] titles) {
        return true;
    }
    
    /**
     * Do the actual work of setting all the tab titles
     */
    protected void doSetAllTabTitles(String[] titles) {
        
        // Titles are applied by position starting at tab 0; if there are more titles than tabs,
        // setTitleAt throws once it passes the last tab.
        if(fComponent != null && fComponent instanceof JTabbedPane) {
            JTabbedPane tabContainer = (JTabbedPane)fComponent;
            for(int tabNumber=0; tabNumber<titles.length; tabNumber++) {
                tabContainer.setTitleAt(tabNumber, titles[tabNumber]);
            }
        }
    }

    /**
     * Sets the color of the title of a tab within this tab group.
     */
    public void setTabForegroundColor(final int index, final Color newColor) {
        
        // Create a new runnable
        HGPeerRunnable 
        runnable = new HGPeerRunnable(this, sSetTabForegroundColor, 7, false) { 
            public void run() {
                
                // Do the set tab color operation
                doSetTabForegroundColor(index, newColor);
            }
        };
        
        // Preprocess the color change
        if(doPreSetTabForegroundColor(index, newColor)) {
            
            // Invoke the runnable
            HGUtils.invokeLater(runnable);
        }
    }

    /**
     * Preprocess the set tab foreground color operation.
     * Returns true if the color should be set, 
     * or false if it should be cancelled.
     */
    protected boolean doPreSetTabForegroundColor(int index, Color color) {
        return true;
    }
    
    /**
     * Do the actual work of setting the tab foreground color
     */
    protected void doSetTabForegroundColor(int index, Color color) {
        
        if(fComponent != null && fComponent instanceof JTabbedPane) {
            ((JTabbedPane)fComponent).setForegroundAt(index, color);
        }
    }

    /**
     * Sets the color of a tab within this tab group.
     */
    public void setTabBackgroundColor(final int index, final Color newColor) {
        
        // Create a new runnable
        HGPeerRunnable 
        runnable = new HGPeerRunnable(this, sSetTabBackgroundColor, 7, false) { 
            public void run() {
                
                // Do the set tab color operation
                doSetTabBackgroundColor(index, newColor);
            }
        };
        
        // Preprocess the color change
        if(doPreSetTabBackgroundColor(index, newColor)) {
            
            // Invoke the runnable
            HGUtils.invokeLater(runnable);
        }
    }

    /**
     * Preprocess the set tab background color operation.
     * Returns true if the color should be set, 
     * or false if it should be cancelled.
     */
    protected boolean doPreSetTabBackgroundColor(int index, Color color) {
        return true;
    }
    
    /**
     * Do the actual work of setting the tab background color
     */
    protected void doSetTabBackgroundColor(int index, Color color) {

        if(fComponent != null && fComponent instanceof JTabbedPane) {
            ((JTabbedPane)fComponent).setBackgroundAt(index, color);
        }
    }

    /**
     * Sets the background color of the tab pane's parent
     * and of the views inside any viewports of the tab pane.
     */
    protected void doSetBackgroundColor(Color color) {
        
        // Colors the parent, not the pane itself, because paintComponent fills with the parent's
        // background; this throws if the pane has no parent yet.
        fComponent.getParent().setBackground(color);
        
        // Views inside any viewport children get the same color so they match the fill.
        Component [] components = fComponent.getComponents();
        for (int i = 0; i < components.length; i++) {
            if(components[i] instanceof JViewport) {
                ((JViewport)components[i]).getView().setBackground(color);
            }
        }
    }

    /**
     * Selects a tab within this tab group.
     */
    public void setSelectedIndex(final int index) {
        
        // Create a new runnable
        HGPeerRunnable 
        runnable = new HGPeerRunnable(this, sSetSelectedIndex, 7, true) { 
            public void run() {
                
                // Do the set selected index operation
                doSetSelectedIndex(index);
            }
        };
        
        // Preprocess the selection
        if(doPreSetSelectedIndex(index)) {
            
            // Invoke the runnable
            HGUtils.invokeLater(runnable);
        }
    }
    
    /**
     * Preprocess the set selected index operation.
     * Returns true if the index should be set, 
     * or false if it should be cancelled.
     */
    protected boolean doPreSetSelectedIndex(int index) {
        return true;
    }
    
    /**
     * Do the actual work of setting the selected index
     */
    protected void doSetSelectedIndex(int index) {

        if(fComponent != null && fComponent instanceof JTabbedPane) {
            ((JTabbedPane)fComponent).setSelectedIndex(index);
        }
    }

    /**
     * Changes the placement of tabs within this tab group.
     */
    public void setTabPlacement(final int newPlacement) {
        
        // Create a new runnable
        HGPeerRunnable 
        runnable = new HGPeerRunnable(this, sSetTabPlacement, 7, true) { 
            public void run() {
                
                // Do the set tab placement operation
                doSetTabPlacement(newPlacement);
            }
        };
        
        // Preprocess the placement change
        if(doPreSetTabPlacement(newPlacement)) {
            
            // Invoke the runnable
            HGUtils.invokeLater(runnable);
        }
    }
    
    /**
     * Preprocess the set tab placement operation.
     * Returns true if the placement should be set, 
     * or false if it should be cancelled.
     */
    protected boolean doPreSetTabPlacement(int placement) {
        return true;
    }
    
    /**
     * Do the actual work of setting the tab placement
     */
    protected void doSetTabPlacement(int placement) {

        if(fComponent != null && fComponent instanceof JTabbedPane) {
            ((JTabbedPane)fComponent).setTabPlacement(placement);
        }
    }

    /**
     * Changes the editable attribute of a tab with this tab group.
     */
    public void setTabEditable(final int index, final boolean state) {
        
        // Create a new runnable
        HGPeerRunnable 
        runnable = new HGPeerRunnable(this, sSetTabEditable, 7, false) { 
            public void run() {
                
                // Do the set tab editable operation
                doSetTabEditable(index, state);
            }
        };
        
        // Preprocess the editable change
        if(doPreSetTabEditable(index, state)) {
            
            // Invoke the runnable
            HGUtils.invokeLater(runnable);
        }
    }
    
    /**
     * Preprocess the set tab editable operation.
     * Returns true if the editable flag should be set, 
     * or false if it should be cancelled.
     */
    protected boolean doPreSetTabEditable(int index, boolean enabled) {
        return true;
    }
    
    /**
     * Do the actual work of setting the tab editable flag
     */
    protected void doSetTabEditable(int index, boolean enabled) {

        // The editable flag is shown as the tab's enabled state, so a tab that is not editable
        // cannot be selected by the user.
        if(fComponent != null && fComponent instanceof JTabbedPane) {
            ((JTabbedPane)fComponent).setEnabledAt(index, enabled);
        }
    }
}

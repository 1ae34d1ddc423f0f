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
 * A UI tab group peer.
 */
public class UITabGroupPeer extends AbstractComponentPeer
{
    /**
     * Constants for setting tab position.
     */
    public static final int ALIGNMENT_TOP = 1;
    public static final int ALIGNMENT_LEFT = 2;
    public static final int ALIGNMENT_BOTTOM = 3;
    public static final int ALIGNMENT_RIGHT = 4;

    /**
     * Identifiers and log messages for public methods
     */
    protected static final int sAddTab = 10;
    protected static final int sRemoveTab = 11;
    protected static final int sSetTabTitle = 12;
    protected static final int sSetAllTabTitles = 13;
    protected static final int sSetTabForegroundColor = 14;
    protected static final int sSetTabBackgroundColor = 15;
    protected static final int sSetSelectedIndex = 16;
    protected static final int sSetTabPlacement = 17;
    protected static final int sSetTabEditable = 18;

    /**
     * Last method index
     */
    private static final int sLastMethodIndex = 18;

    /**
     * Entries must stay in the same order as the IDs from sAddTab to sLastMethodIndex, since
     * lookups index this array by methodID - sAddTab.
     */
    private static final String [] sLogMessages = {
        "addTab",				// sAddTab
        "removeTab",			// sRemoveTab
        "setTabTitle",			// sSetTabTitle
        "setAllTabTitles",		// sSetAllTabTitles
        "setTabForegroundColor",// sSetTabForegroundColor 
        "setTabBackgroundColor",// sSetTabBackgroundColor
        "setSelectedIndex",		// sSetSelectedIndex 
        "setTabPlacement",		// sSetTabPlacement     
        "setTabEditable"		// sSetTabEditable    
    };
    
    /**
     * Create a new tab group
     */
    public UITabGroupPeer()    
    {
        // construct a tabbed pane
        JTabbedPane tabbedPane = new JTabbedPane() {

            // override the paintComponent method so that we can paint the background of the
            // JTabbedPane the same color as its parent.
            public void paintComponent(Graphics g)
            {
                // The area behind the tabs is filled with the parent's background colour. With no
                // parent, nothing is filled first.
                Component parent = this.getParent();
                if (parent != null)
                {
                    Dimension d = this.getSize();
                    g.setColor(parent.getBackground());
                    ((Graphics2D)g).fillRect(0, 0, d.width, d.height);
                }
                // The UI painting is only done on the Mac.
                if (PlatformInfo.isMacintosh()) {
                    // Everywhere except the Mac the look-and-feel painting is skipped, so only the
                    // parent-coloured fill is drawn.
                    super.paintComponent(g);
                }
            }

            // On the Mac, use a fixed preferred height for the tabbed pane.
            public Dimension getPreferredSize()
            {
                Dimension d = super.getPreferredSize();
                if (PlatformInfo.isMacintosh()) {
                    // Only the height is fixed, at 30. The width still comes from the look and
                    // feel.
                    d.height = 30;
                }
                return d;
            }
        };
        
        // set the tab layout policy
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);        
        // Every do* method casts fComponent back to JTabbedPane, so this must stay a JTabbedPane.
        fComponent = tabbedPane;                         
    }
    
    /**
    * Return the last public user method defined.
    */
    public int getUserLastMethodID() 
    {
       return sLastMethodIndex;
    }
    
    /** 
    * Return a printable description for a method ID.
    */
    public  String  getUserMethodDescription(int methodID) 
    {
       String desc = null;
       
       // IDs from 0 to 9 (18 - 10 + 1) go to the superclass. Only 10..18 are looked up here, at
       // methodID - sAddTab, so 10 gives "addTab" and 18 gives "setTabEditable". Any other ID
       // returns null.
       if (methodID >= 0 && methodID <= sLastMethodIndex-sAddTab+1)
           desc = super.getUserMethodDescription(methodID);
       else if (methodID > sLastMethodIndex-sAddTab+1 && methodID <= sLastMethodIndex)
           desc = sLogMessages[methodID - sAddTab];
       
       return desc;
    }
            
    /**
     * Create a new tab with the passed title on the tab group
     */
    public void addTab(final String strTitle)
    {
        // The runnable is built before the veto check, so a vetoed call still creates it but never
        // queues it.
        final HGPeerRunnable runnable = new HGPeerRunnable(this, sAddTab, 0, false) 
        {
            public void run() {
                doAddTab(strTitle);
            }
        };
        
        // The pre-hook runs on the calling thread and can veto the change. The change itself runs
        // later, through HGUtils.invokeLater.
        if (doPreAddTab(strTitle))
        {
            HGUtils.invokeLater(runnable);
        }

    }
    
    /**
     * Called before a tab is added to the tab group
     * Derived classes can prevent the additiong of the tab item by overriding the this method and returning false;
     */
    protected boolean doPreAddTab(String strTitle)
    {
        return true;
    }
    
    /**
     * Create a new empty tab
     */
    protected void doAddTab(String strTitle)
    {
        if (fComponent != null && fComponent instanceof JTabbedPane)
        {
            JTabbedPane tabbedPane = (JTabbedPane) fComponent;
            // A null component gives a tab with a title but no content. Duplicate titles are
            // allowed.
            tabbedPane.addTab(strTitle, null);
            tabbedPane.repaint();
        }
    }

    /**
     * Remove the tab at the specified index from the tab group
     */
    public void removeTab(final int index)
    {
        final HGPeerRunnable runnable = new HGPeerRunnable(this, sRemoveTab, 1, false) 
        {
            public void run() {
                doRemoveTab(index);
            }
        };
        
        if (doPreRemoveTab(index))
        {
            HGUtils.invokeLater(runnable);
        }
    }
    
    /**
     * Called before the tab is removed from the tab group.
     * Derived classes can prevent the removal of the tab item by overriding the this method and returning false;
     */
    protected boolean doPreRemoveTab(final int index)
    {
        return true;
    }
    
    /**
     * Remove the tab at the specified index from the tab group
     */
    protected void doRemoveTab(int index)
    {
        if (fComponent != null && fComponent instanceof JTabbedPane)
        {
            JTabbedPane tabbedPane = (JTabbedPane) fComponent;
            // JTabbedPane throws IndexOutOfBoundsException for an index outside 0..tabCount-1.
            // Because this runs later, the exception is not raised to the caller of removeTab.
            tabbedPane.removeTabAt(index);
            tabbedPane.repaint();
        }
    }
    
    /**
     * Set the title of the tab at index, index, to the passed title strTitle
     */
    public void setTabTitle(final int index, final String strTitle)
    {
        final HGPeerRunnable runnable = new HGPeerRunnable(this, sSetTabTitle, 7, false) 
        {
            public void run() {
                doSetTabTitle(index, strTitle);
            }
        };
        
        if (doPreSetTabTitle(index, strTitle))
        {
            HGUtils.invokeLater(runnable);
        }
    }
    
    /**
     * Called before the tab title is changed.
     * Derived classes can prevent the changing of the tab title by overriding the this method and returning false;
     */
    protected boolean doPreSetTabTitle(final int index, final String strTitle)
    {
        return true;
    }
    
    /**
     * Set the title of the tab at index, index, to the passed title strTitle
     */
    protected void doSetTabTitle(final int index, final String strTitle)
    {
        if (fComponent != null && fComponent instanceof JTabbedPane)
        {
            JTabbedPane tabbedPane = (JTabbedPane) fComponent;
            // The index must be within 0..tabCount-1 at the time this runs, which can differ from
            // when it was queued.
            tabbedPane.setTitleAt(index, strTitle);
        }
    }
    
    /**
     * Set the titles of the tabs from the passed array of titles
     */
    public void setAllTabTitles(final String[] arrTitles)
    {
        final HGPeerRunnable runnable = new HGPeerRunnable(this, sSetAllTabTitles, 7, true) 
        {
            public void run() {
                doSetAllTabTitles(arrTitles);
            }
        };
        
        if (doPreSetAllTabTitles(arrTitles))
        {
        	HGUtils.invokeLater(runnable);
        }
    }
    
    /**
     * Called before the tab titles are changed.
     * Derived classes can prevent the changing of the tab titles by overriding the this method and returning false;
     */
    protected boolean doPreSetAllTabTitles(final String[] arrTitles)
    {
        return true;
    }
    
    /**
     * Set the titles of the tabs from the passed array of titles
     */
    protected void doSetAllTabTitles(final String[] arrTitles)
    {
        if (fComponent != null && fComponent instanceof JTabbedPane)
        {
            JTabbedPane tabbedPane = (JTabbedPane) fComponent;
            // Titles are applied by position, starting at tab 0. The array must not be longer than
            // the tab count, or setTitleAt throws partway through, leaving earlier titles already
            // changed. A shorter array leaves the remaining tabs unchanged.
            for (int i=0; i<arrTitles.length; i++)
                tabbedPane.setTitleAt(i, arrTitles[i]);
        }
    }
    
    /**
     * Set the Foreground color for the tab at Index index
     */
    public void setTabForegroundColor(final int index, final Color newColor)
    {
        final HGPeerRunnable runnable = new HGPeerRunnable(this, sSetTabForegroundColor, 7, false) 
        {
            public void run() {
                doSetTabForegroundColor(index, newColor);
            }
        };
        
        if (doPreSetTabForegroundColor(index, newColor))
        {
            HGUtils.invokeLater(runnable);
        }
    }
    
    /**
     * Called before the tab foreground color is changed
     * Derived classes can prevent the changing of the tab foreground color by overriding the this method and returning false;
     */
    protected boolean doPreSetTabForegroundColor(final int index, final Color newColor)
    {
        return true;
    }
    
    /**
     * Set the Foreground color for the tab at Index index
     */
    protected void doSetTabForegroundColor(final int index, final Color newColor)
    {
        if (fComponent != null && fComponent instanceof JTabbedPane)
        {
            JTabbedPane tabbedPane = (JTabbedPane) fComponent;
            tabbedPane.setForegroundAt(index, newColor);
        }
    }
    
    /**
     * Set the background color for the tab at Index index
     */
    public void setTabBackgroundColor(final int index, final Color newColor)
    {
        final HGPeerRunnable runnable = new HGPeerRunnable(this, sSetTabBackgroundColor, 7, false) 
        {
            public void run() {
                doSetTabBackgroundColor(index, newColor);
            }
        };
        
        if (doPreSetTabBackgroundColor(index, newColor))
        {
            HGUtils.invokeLater(runnable);
        }
    }
    
    /**
     * Called before the tab background color is changed
     * Derived classes can prevent the changing of tab background color by overriding the this method and returning false;
     */
    protected boolean doPreSetTabBackgroundColor(final int index, final Color newColor)
    {
        return true;
    }
    
    /**
     * Set the background color for the tab at Index index
     */
    protected void doSetTabBackgroundColor(final int index, final Color newColor)
    {
        if (fComponent != null && fComponent instanceof JTabbedPane)
        {
            JTabbedPane tabbedPane = (JTabbedPane) fComponent;
            tabbedPane.setBackgroundAt(index, newColor);
        }
    }
    
    /**
     * Set the background color for the JTabbedPane
     * The tabbed pane is considered to be a container.  The default container
     * color should paint all non-tab areas.
     */
    protected void doSetBackgroundColor(Color newBackground) 
    {
        // The colour goes on the parent because paintComponent fills the pane with the parent's
        // background. This throws if the pane has no parent yet.
        fComponent.getParent().setBackground(newBackground);
        Component [] components = fComponent.getComponents();
        for (int i=0; i<components.length; i++)
        {
            // With SCROLL_TAB_LAYOUT the tab strip sits in a JViewport child, so its view is
            // recoloured too and shows the same colour behind the tabs.
            if (components[i] instanceof JViewport)
            {
                JViewport viewport = (JViewport) components[i];
                // A viewport with no view would make getView() return null here.
                viewport.getView().setBackground(newBackground);
            }
        }
    }
    
    /**
     * Set the selected tab index
     */
    public void setSelectedIndex(final int index)
    {
        final HGPeerRunnable runnable = new HGPeerRunnable(this, sSetSelectedIndex, 7, true) 
        {
            public void run() {
                doSetSelectedIndex(index);
            }
        };
        
        if (doPreSetSelectedIndex(index))
        {
            HGUtils.invokeLater(runnable);
        }
    }
    
    /**
     * Called before the selected tab index is changed
     * Derived classes can prevent the changing of the selected index by overriding the this method and returning false;
     */
    protected boolean doPreSetSelectedIndex(final int index)
    {
        return true;
    }
    
    /**
     * Set the selected tab index
     */
    protected void doSetSelectedIndex(final int index)
    {
        if (fComponent != null && fComponent instanceof JTabbedPane)
        {
            ((JTabbedPane) fComponent).setSelectedIndex(index);
        }
    }
    
    /**
     * Set the tab placement where ALIGNMENT_TOP = 1, 
     *								ALIGNMENT_LEFT = 2, 
     *								ALIGNMENT_BOTTOM = 3
     *								ALIGNMENT_RIGHT = 4 
     */
    public void setTabPlacement(final int newPlacement) 
    {
        final HGPeerRunnable runnable = new HGPeerRunnable(this, sSetTabPlacement, 7, true) 
        {
            public void run() {
                doSetTabPlacement(newPlacement);
            }
        };
        
        if (doPreSetTabPlacement(newPlacement))
        {
            HGUtils.invokeLater(runnable);
        }
    }
        
    /**
     * Called before the tab placement is changed
     * Derived classes can prevent the changing of the tab placement by overriding the this method and returning false;
     */
    protected boolean doPreSetTabPlacement(final int placement)
    {
        return true;
    }
    
    /**
     * Set the tab placement
     */
    protected void doSetTabPlacement(final int placement)
    {
        if (fComponent != null && fComponent instanceof JTabbedPane)
        {
            ((JTabbedPane) fComponent).setTabPlacement(placement);
        }
    }
    
    /*
     * Sets whether the tab at the specified index is enabled.
     */
    public void setTabEditable(final int index, final boolean state)
    {
        final HGPeerRunnable runnable = new HGPeerRunnable(this, sSetTabEditable, 7, false)
        {
            public void run() {
                doSetTabEditable(index, state);
            }
        };
        
        if (doPreSetTabEditable(index, state))
        {
            HGUtils.invokeLater(runnable);
        }
    }
    
    /**
     * Called before the tab enabled state is changed.
     * Derived classes can prevent the changing of the tab enabled state by overriding the this method and returning false;
     */
    protected boolean doPreSetTabEditable(final int index, final boolean state)
    {
        return true;
    }
    
    /*
     * Sets whether the tab at the specified index is enabled.
     */
    protected void doSetTabEditable(final int index, final boolean state)
    {
        if (fComponent != null && fComponent instanceof JTabbedPane)
        {
            ((JTabbedPane) fComponent).setEnabledAt(index, state);
        }
    }
}

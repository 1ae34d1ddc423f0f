/*
 * Wraps an arbitrary value object as a Swing tree node with a display name, an icon, a loaded flag
 * and a leaf status. Leaf status is stored as the inverse of allowsChildren. When no icon is
 * supplied, getMatlabIcon inspects the value through bean introspection. A UDDObject whose bean
 * display name is "uicontrol" gets an icon picked by its Style property, one named "axes" gets the
 * axes icon, and anything else gets the unknown icon. The icon images sit in static fields that
 * initIcons fills once, the first time an icon is looked up.
 */
package com.mathworks.hg.peer;

import com.mathworks.common.icons.ControlIcon;
import com.mathworks.jmi.bean.UDDObject;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.Introspector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This provides a peer representation of a TreeNode.
 */
public class UITreeNode extends DefaultMutableTreeNode
{
    /**
     * User object carried by the node; when no explicit icon is given, it decides which icon the
     * node gets.
     */
    private Object                fValue;
    private String                fName;
    /**
     * Read and written only inside the package, through setLoaded and isLoaded, which UITreePeer
     * calls; a node starts out not loaded.
     */
    private boolean               fLoaded;
    private Image                 fIcon;
    
    /**
     * Slots in sUIControlIcons; slots 0 to 9 are indexed directly by a uicontrol's Style value,
     * and slot 10 holds the axes icon.
     */
    private static final int UIC_PUSHB  = 0;
    private static final int UIC_SLIDER = 1;
    private static final int UIC_RADIOB = 2;
    private static final int UIC_CHECKB = 3;
    private static final int UIC_EDIT   = 4;
    private static final int UIC_STATIC = 5;
    private static final int UIC_FRAME  = 6;
    private static final int UIC_POPUP  = 7;
    private static final int UIC_LISTB  = 8; 
    private static final int UIC_TOGGLEB= 9;
    private static final int UIC_AXES   = 10;
    
    /**
     * Size of sUIControlIcons, one more than the highest slot, UIC_AXES.
     */
    private static final int   NUM_ICONS      = 11;     

    private static Image[] sUIControlIcons;
    private static Image sUnknownIcon;
    /**
     * Makes initIcons build the shared images only on its first call.
     */
    private static boolean sIconsInitialized = false;
   
    /**
     * Constructor for root node and other nodes that need to 
     * specify an icon and leaf status.
     */
    public UITreeNode(Object value, String name, String iconLocation, 
                      boolean leaf)
    {
        fValue = null;
        fName  = null;
        fLoaded= false;
        fIcon  = null;
        
        // The value has to be stored before setIcon runs, because a null icon falls back to an
        // icon derived from fValue.
        setValue(value);
        setName(name);
        
        // A null location leaves the choice of icon to the value-based lookup in setIcon.
        if(null != iconLocation)
            setIcon(new ImageIcon(iconLocation).getImage());
        else
            setIcon(null);
        // A leaf is stored as allowsChildren false, which the peer's model reads because it is
        // built to ask allowsChildren.
        setLeafNode(leaf);
    }
    
    /**
     * Constructor for most node types. Only name and value need
     * to be specified.  Leaf status and icons are derived.
     */
    public UITreeNode(Object value, String name)
    {
        fValue = null;
        fName  = null;

        setValue(value);
        setName(name);
        // The icon is always derived from the value; fLoaded keeps its default of false, and
        // allowsChildren true makes the node expandable.
        setIcon(getMatlabIcon(value));
        setAllowsChildren(true);
    }
    

    public void setValue(Object value)
    {
        fValue = value;
    }

    public Object getValue()
    {
        return fValue;
    }

    public void setIcon(final Image icon)
    {
        // A null icon does not clear the icon; it is replaced by the value-derived one, which is
        // at least the unknown icon.
        if(null == icon)
            this.fIcon = getMatlabIcon(fValue);
        else
            fIcon = icon;
    }
    
    public Image getIcon()
    {
        return fIcon;
    }
    
    public void setName(String name)
    {
        fName = name;
    }

    public String getName()
    {
        return fName;
    }

    public void setLeafNode(boolean leaf)
    {
        // Inverting the flag means setLeafNode(true) stops the node from accepting children and
        // makes the tree draw it without an expand handle.
        setAllowsChildren(!leaf);
    }

    public boolean isLeafNode()
    {
        return !getAllowsChildren();
    }
    
    void setLoaded(boolean b)
    {
        fLoaded = b;
    }

    boolean isLoaded()
    {
        return fLoaded;
    }

    public String toString()
    {
        // For a node named "Root" this yields "com.mathworks.hg.peer.UITreeNode:Root", or the
        // subclass name for a subclass.
        return getClass().getName() + ':' + getName();
    }
    
    private static Image getMatlabIcon(final Object o)
    {
        // Fills the static icon table on the first call so that the lookups below can index it.
        initIcons();
        
        Image returnValue = sUnknownIcon;

        BeanInfo bi = null;
        
        // A null value makes o.getClass() throw inside this try, so bi stays null and the unknown
        // icon is returned; any introspection failure ends the same way.
        try {
            bi = Introspector.getBeanInfo(o.getClass());
        } catch (Exception e) {}

        if(bi != null) {
            if (o instanceof UDDObject) {
                // The class is identified by its bean display name rather than its Java type, so
                // "uicontrol" and "axes" are compared as strings.
                String classname = bi.getBeanDescriptor().getDisplayName();
                UDDObject uo = (UDDObject) o;

                if (classname.equals("uicontrol")) {
                    // The Style property is read as an Integer and used as the slot directly; for
                    // example, a style of 3 selects slot UIC_CHECKB, the checkbox image.
                    final int style = 
                        ((Integer)uo.getPropertyValue("Style")).intValue();
                    returnValue = sUIControlIcons[style];
                }
                if (classname.equals("axes")) {
                    returnValue = sUIControlIcons[UIC_AXES];
                }
            }
        }
        return returnValue;
    }
    
    private static void initIcons()
    {
        if(!sIconsInitialized) {
            // Each ControlIcon image is placed in the slot named for the matching uicontrol style,
            // so the table order must follow the UIC_ constants.
            sUnknownIcon = ControlIcon.UNKNOWN.getIcon().getImage();
            sUIControlIcons = new Image[NUM_ICONS];
   
            sUIControlIcons[UIC_PUSHB]   = ControlIcon.PUSHBUTTON.getIcon().getImage();
            sUIControlIcons[UIC_SLIDER]  = ControlIcon.SCROLLBAR.getIcon().getImage();
            sUIControlIcons[UIC_RADIOB]  = ControlIcon.RADIOBUTTON.getIcon().getImage();
            sUIControlIcons[UIC_CHECKB]  = ControlIcon.CHECKBOX.getIcon().getImage();
            sUIControlIcons[UIC_EDIT]    = ControlIcon.TEXTEDIT.getIcon().getImage();
            sUIControlIcons[UIC_STATIC]  = ControlIcon.LABEL.getIcon().getImage();
            sUIControlIcons[UIC_FRAME]   = ControlIcon.FRAME.getIcon().getImage();
            sUIControlIcons[UIC_POPUP]   = ControlIcon.COMBOBOX.getIcon().getImage();
            sUIControlIcons[UIC_LISTB]   = ControlIcon.LISTBOX.getIcon().getImage();
            sUIControlIcons[UIC_TOGGLEB] = ControlIcon.TOGGLEBUTTON.getIcon().getImage();
            sUIControlIcons[UIC_AXES]    = ControlIcon.AXES.getIcon().getImage();

            // Set only after every slot is filled.
            sIconsInitialized = true;
        }
    }
}

/*
 * Tree node that carries a value, a display name, an icon and a loaded flag on top of
 * DefaultMutableTreeNode, with leaf state expressed through allowsChildren. When no icon is
 * supplied, getMatlabIcon picks one from shared static images: a uicontrol is matched by its
 * integer Style property, axes get a fixed image, and anything else gets the unknown image. The
 * static image table is filled on the first lookup by initIcons and then reused by every node.
 */
package com.mathworks.hg.peer;

import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwt.MWImageResource;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.Introspector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class UITreeNode extends DefaultMutableTreeNode
{
    /**
     * These slot numbers are the indices into sUIControlIcons; a uicontrol's Style integer is used
     * as such an index unchanged, so a Style of 3 selects the checkbox image.
     */
    private static final int UIC_PUSHB = 0;
    private static final int UIC_SLIDER = 1;
    private static final int UIC_RADIOB = 2;
    private static final int UIC_CHECKB = 3;
    private static final int UIC_EDIT = 4;
    private static final int UIC_STATIC = 5;
    private static final int UIC_FRAME = 6;
    private static final int UIC_POPUP = 7;
    private static final int UIC_LISTB = 8;
    private static final int UIC_TOGGLEB = 9;
    private static final int UIC_AXES = 10;
    private static final int NUM_ICONS = 11;
    private static final String LAYOUT_RES = "/com/mathworks/toolbox/matlab/guide/lowidgets/resources/";
    private static Image[] sUIControlIcons;
    private static Image sUnknownIcon;
    /**
     * Set to true only after every slot has been filled, so later lookups skip reloading the
     * images.
     */
    private static boolean sIconsInitialized = false;

    Object fValue = null;
    String fName = null;
    boolean fLoaded = false;
    private Image fIcon = null;
    
    /**
    * Constructor taking an icon file and the leaf state
    */
    public UITreeNode(Object value, String name, String icon, boolean isLeaf)  {
        // The value is stored before the icon because setIcon(null) derives its fallback image
        // from fValue.
        setValue(value);
        setName(name);

         // A non-null icon string is loaded as an image file through ImageIcon.
         if (null != icon) {
			setIcon(new ImageIcon(icon).getImage());
        }
		else
		{
			setIcon(null);
		}
		setLeafNode(isLeaf);
    }
    
    /**
    * Constructor choosing the icon from the value's type
    */
    public UITreeNode(Object value, String name)  {
        setValue(value);
        setName(name);
        setIcon(getMatlabIcon(value));
        // Nodes built this way start out allowed to have children, so isLeafNode reports false
        // until setLeafNode changes it.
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
    
    public void setIcon(Image icon)
    {
        // A null icon means "choose one from the current value", so the node never keeps a null
        // icon.
        if (null == icon)
            fIcon = getMatlabIcon(fValue);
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
    
    public void setLeafNode(boolean isLeaf)
    {
        // Leaf state is stored as the inverse of allowsChildren, so isLeafNode depends only on
        // this flag and not on how many children the node has.
        setAllowsChildren(! isLeaf);
    }
    
    public boolean isLeafNode()
    {
        return !getAllowsChildren();
    }
    
    void setLoaded(boolean l)
    {
        fLoaded = l;
    }
    
    boolean isLoaded()
    {
        return fLoaded;
    }
    
    public String toString()
    {
        // For a node named "panel1" this yields "com.mathworks.hg.peer.UITreeNode:panel1", or that
        // node's subclass name.
        return (this.getClass().getName() + ":" + getName());
    }

    private static Image getMatlabIcon(Object value)
    {
        initIcons();
        Image icon = sUnknownIcon;
        BeanInfo info = null;

        try {
            // Any introspection failure is swallowed, including the NullPointerException from a
            // null value; info then stays null and the unknown icon is returned.
            info = Introspector.getBeanInfo(value.getClass());
        }
        catch (Exception ex) {}
        
        if(info != null && value instanceof UDDObject) {
            UDDObject obj = (UDDObject) value;
            
            // The bean's display name decides the branch; only "uicontrol" and "axes" replace the
            // default icon.
            String type = info.getBeanDescriptor().getDisplayName();

            if (type.equals("uicontrol"))
            {
                // The Style property is cast to Integer and used directly as the array index, so
                // values 0 through 10 address the loaded images.
                int style = ((Integer) obj.getPropertyValue("Style")).intValue();
                
                icon =  sUIControlIcons[style];
            }
            if (type.equals("axes"))
            {
                icon =  sUIControlIcons[UIC_AXES];
            }
        }
        return icon;
    }
    
    private static void initIcons()
    {
        if (!sIconsInitialized)
        {      
            // initialize the icons for unknown ...
            sUnknownIcon = (new MWImageResource( "/com/mathworks/ide/resources/unknownicon.gif" )).getImage();
            
            // The array is sized by NUM_ICONS, so it covers every slot constant from 0 up to
            // UIC_AXES.
            sUIControlIcons = new Image[NUM_ICONS];
            MWImageResource unmanaged;

            unmanaged = new MWImageResource(LAYOUT_RES + "buttonicon.gif");
            sUIControlIcons[UIC_PUSHB] = unmanaged.getImage();

            unmanaged = new MWImageResource(LAYOUT_RES + "scrollbaricon.gif");
            sUIControlIcons[UIC_SLIDER] = unmanaged.getImage();

            unmanaged = new MWImageResource(LAYOUT_RES + "radiobuttonicon.gif");
            sUIControlIcons[UIC_RADIOB] = unmanaged.getImage();
            
            unmanaged = new MWImageResource(LAYOUT_RES + "checkboxicon.gif");
            sUIControlIcons[UIC_CHECKB] = unmanaged.getImage();

            unmanaged = new MWImageResource(LAYOUT_RES + "edittexticon.gif");
            sUIControlIcons[UIC_EDIT] = unmanaged.getImage();

            unmanaged = new MWImageResource(LAYOUT_RES + "texticon.gif");
            sUIControlIcons[UIC_STATIC] = unmanaged.getImage();

            unmanaged = new MWImageResource(LAYOUT_RES + "panelicon.gif");
            sUIControlIcons[UIC_FRAME] = unmanaged.getImage();

            unmanaged = new MWImageResource(LAYOUT_RES + "popupmenuicon.gif");
            sUIControlIcons[UIC_POPUP] = unmanaged.getImage();

            unmanaged = new MWImageResource(LAYOUT_RES + "listboxicon.gif");
            sUIControlIcons[UIC_LISTB] = unmanaged.getImage();

            unmanaged = new MWImageResource(LAYOUT_RES + "togglebuttonicon.gif");
            sUIControlIcons[UIC_TOGGLEB] = unmanaged.getImage();
            
            unmanaged = new MWImageResource(LAYOUT_RES + "axesicon.gif");
            sUIControlIcons[UIC_AXES] = unmanaged.getImage();                        

            sIconsInitialized = true;
        }
    }


}

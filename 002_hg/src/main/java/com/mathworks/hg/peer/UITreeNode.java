/*
 * Tree node that carries a value, a display name, an icon and a loaded flag; its leaf status is
 * kept as the inverse of allowsChildren. When no icon is given, the icon is derived from the
 * value. A UDD object whose bean display name marks it as a uicontrol gets the icon at the index
 * of its Style property, axes get the axes icon, and anything else gets the unknown icon. The icon
 * table is built on the first derivation and shared by all nodes.
 */
package com.mathworks.hg.peer;

import com.mathworks.common.icons.ControlIcon;
import com.mathworks.jmi.bean.UDDObject;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.Introspector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class UITreeNode extends DefaultMutableTreeNode {

    // UIControl image index (see below)
    private static final int UIC_PUSHB  = 0;
    private static final int UIC_SLIDER = 1;
    private static final int UIC_RADIOB = 2;
    private static final int UIC_CHECKB = 3;
    private static final int UIC_EDIT   = 4;
    private static final int UIC_STATIC = 5;
    private static final int UIC_FRAME  = 6;
    private static final int UIC_POPUP  = 7;
    private static final int UIC_LISTB  = 8;
    private static final int UIC_TOGGLEB = 9;
    private static final int UIC_AXES   = 10;
    /**
     * Size of sUIControlIcons. Indices 0 through 9 are reached through the Style value, and 10
     * only for axes.
     */
    private static final int NUM_ICONS  = 11;

    private static Image[] sUIControlIcons;
    private static Image sUnknownIcon;
    /**
     * Set by initIcons after the table and the unknown icon are filled, so later lookups skip the
     * loading.
     */
    private static boolean sIconsInitialized = false;

    private Object fValue = null;
    private String fName  = null;
    private boolean fLoaded = false;
    private Image fIcon = null;

    /**
     * An icon path is loaded through ImageIcon. A null path falls back to the icon derived from
     * the value, which is why setValue must run before setIcon.
     */
    public UITreeNode(Object value, String name, String icon,  boolean isLeaf) {
        super();
        setValue(value);
        setName(name);
        if (null != icon) {
            setIcon( (new ImageIcon(icon)).getImage() );
        } else {
            setIcon(null);
        }
        setLeafNode(isLeaf);
    }


    /**
     * Allows children, so the node is not a leaf until setLeafNode(true) is called.
     */
    public UITreeNode(Object value, String name ) {
        super();
        setValue(value);
        setName(name);
        setIcon( getMatlabIcon(value) );

        setAllowsChildren(true);
    }

    public void setValue( Object value ) {
        fValue = value;
    }

    public Object getValue() {
        return fValue;
    }

    /**
     * A null icon is replaced by the one derived from the current fValue, so the value should be
     * set first.
     */
    public void setIcon( Image icon ) {
        if(null == icon)
            fIcon = getMatlabIcon( fValue ); 
        else
            fIcon = icon;
    }

    public Image getIcon() {
        return fIcon;
    }

    public void setName(String name) {
        fName = name;
    }

    public String getName() {
        return fName;
    }

    /**
     * Leaf status is not stored separately; it is the inverse of allowsChildren.
     */
    public void setLeafNode(boolean isLeaf) {
        setAllowsChildren( !isLeaf );
    }

    public boolean isLeafNode() {
        return !(getAllowsChildren());
    }

    /**
     * Only code in this package can set or read the loaded flag.
     */
    void setLoaded(boolean isLoaded) {
        fLoaded = isLoaded;
    }

    boolean isLoaded() {
        return fLoaded;
    }

    /**
     * Joins the runtime class name and the node name with a colon.
     */
    public String toString() {
        return getClass().getName() + ':' + getName();
    }

    private static Image getMatlabIcon(Object value) {
        initIcons();
        Image foundIcon = sUnknownIcon;

        BeanInfo beanInfo;
        // A failed introspection, including a null value whose getClass call throws, leaves
        // beanInfo null and the unknown icon in place.
        try{
            beanInfo =  Introspector.getBeanInfo(value.getClass());
        }
        catch(Exception e){
            beanInfo = null;
        }

        if((beanInfo != null) && (value instanceof UDDObject)) {
            UDDObject uddObject = (UDDObject)value;
            String className = beanInfo.getBeanDescriptor().getDisplayName();

            // Both display names map the object's Style property directly to an icon index.
            if (className.equals("uicontrol") || className.equals("matlab.ui.control.StyleControl"))
            {
                int iStyle = ((Integer)uddObject.getPropertyValue("Style")).intValue();
                foundIcon = sUIControlIcons[iStyle];
            }

            // Axes are checked after uicontrols and take index 10.
            if (className.equals("axes")|| className.equals("matlab.graphics.axis.Axes")){
                foundIcon = sUIControlIcons[UIC_AXES];
            }
        }

        return foundIcon;
    }

    private static void initIcons() {
        // Loaded lazily on the first icon lookup; the flag keeps later calls from reloading.
        if(!sIconsInitialized){
            sUnknownIcon = ControlIcon.UNKNOWN.getIcon().getImage();

            sUIControlIcons = new Image[NUM_ICONS];
            sUIControlIcons[UIC_PUSHB]  = ControlIcon.PUSHBUTTON.getIcon().getImage();
            sUIControlIcons[UIC_SLIDER] = ControlIcon.SCROLLBAR.getIcon().getImage();
            sUIControlIcons[UIC_RADIOB] = ControlIcon.RADIOBUTTON.getIcon().getImage();
            sUIControlIcons[UIC_CHECKB] = ControlIcon.CHECKBOX.getIcon().getImage();
            sUIControlIcons[UIC_EDIT]   = ControlIcon.TEXTEDIT.getIcon().getImage();
            sUIControlIcons[UIC_STATIC] = ControlIcon.LABEL.getIcon().getImage();
            sUIControlIcons[UIC_FRAME]  = ControlIcon.FRAME.getIcon().getImage();
            sUIControlIcons[UIC_POPUP]  = ControlIcon.COMBOBOX.getIcon().getImage();
            sUIControlIcons[UIC_LISTB]  = ControlIcon.LISTBOX.getIcon().getImage();
            sUIControlIcons[UIC_TOGGLEB]= ControlIcon.TOGGLEBUTTON.getIcon().getImage();
            sUIControlIcons[UIC_AXES]   = ControlIcon.AXES.getIcon().getImage();
            sIconsInitialized = true;
        }
    }
}

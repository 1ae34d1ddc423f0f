package com.mathworks.hg.types;

import com.mathworks.beans.editors.ApplyPropertyEditor;
import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.mwt.MWImageResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

/**
 * PropertyEditor for an array of HGColor values.
 */

public class HGColorArrayEditor extends PropertyEditorSupport
    implements EnhancedPropertyEditor, ApplyPropertyEditor {

    private static final String ICON = "/com/mathworks/hg/types/resources/ColorArrayIconColor16.gif";
    private static Image sIcon = null;
    private HGColorArrayEditPanel fEditPanel = null;
    
    /**
     * Constructor for HGColorArrayEditor
     */
    public HGColorArrayEditor() {
	super();
    }

    public boolean isPaintable() {
        return true;
    }

    public void paintValue(Graphics g, Rectangle bounds) {
        
        HGColor[] array = (HGColor[])getValue();
        if (array != null) {
            
            Rectangle rect = new Rectangle(bounds);
            rect.grow(-3,-2);
            
            // Limit the widths of the paint
            if (array.length <= 20 && rect.width > 60) {
                rect.width = 60;
            }
            
            // At most one pixel per color. For example, 100 colors in 40 pixels draw only the
            // first 40, each 1 pixel wide.
            int width = Math.min(array.length, rect.width);
            if (width <= 0) {
                return;
            }
            // Integer division can leave a gap at the right; the border is drawn to x, not to
            // rect.width.
            int colorWidth = rect.width / width;
            int x = rect.x + 1;
            for (int i = 0; i < width; i++) {
                g.setColor(HGColor.getColor(array[i]));
                g.fillRect(x, rect.y + 1, colorWidth, rect.height - 2);
                x += colorWidth;
            }
            g.setColor(Color.black);
            g.drawRect(rect.x, rect.y, x - rect.x, rect.height - 1);
            
            // slight drop shadow
            g.setColor(Color.darkGray);
            g.drawLine(rect.x + 1, rect.y + rect.height, x, rect.y + rect.height);
            g.drawLine(x + 1, rect.y + rect.height, x + 1, rect.y + 1);
        }
    }

    /**
     * Use a custom editor
     */
    public boolean supportsCustomEditor() {
        return true;
    }
    
    /**
     * Get the custom editor component
     */
    public Component getCustomEditor() {
        // A new panel is made on each call, and apply reads from the latest one.
        fEditPanel = new HGColorArrayEditPanel((HGColor[])getValue());
        return fEditPanel;
    }
    
    /**
     * Method to set the value from the custom editor
     */
    public void apply() {
        if (fEditPanel != null) {
            // The panel gives null when it holds no colors, so the property becomes null.
            setValue(fEditPanel.getArray());
        }
    }
    
    /**
     * Sets data that may be attached to this property editor.  For a JavaBeans
     * compliant editor, this has no meaning, so the behavior is to ignore it.
     */
    public void setData(Object data) {
    }
    
    /**
     * Sets parent frame for this property editor component.  This is ignored.
     */
    public void setFrame(Frame frame) {
    }
    
    /**
     * Returns 'true' or 'false' according to whether or not this editor has
     * data attached.  For a JavaBeans compliant editor, this has no meaning, so
     * the behavior is to return false.
     */
    public boolean hasAttachedData() {
        return false;
    }

    /**
     * Returns the 'dataKey'.  For a JavaBeans compliant editor, this has no
     * meaning, so the behavior is to return null.
     */
    public String getDataKey() {
        return null;
    }

    /**
     * Gets the icon
     */
    public Image getIcon() {
        if (sIcon == null) {
            sIcon = (new MWImageResource(ICON)).getImage();
        }
        return sIcon;
    }
}

/*
 * Property editor for an array of HGColor values. In a property sheet it paints the colors as a
 * strip of adjacent swatches, and for editing it hands out an HGColorArrayEditPanel. The panel
 * created by getCustomEditor is kept, and apply copies its array back as the new value, so apply
 * has an effect only after getCustomEditor has been called. The attached-data and frame hooks do
 * nothing.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.ApplyPropertyEditor;
import com.mathworks.beans.editors.EnhancedPropertyEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

public class HGColorArrayEditor
        extends PropertyEditorSupport
        implements EnhancedPropertyEditor, ApplyPropertyEditor {

    private static Image sIcon = null;
    private HGColorArrayEditPanel fEditPanel = null;

    public boolean isPaintable() {
        return true;
    }

    /**
     * Each swatch is the drawable width divided by the number of cells drawn. For example, 5
     * colors in a 100-pixel box shrink to 94 pixels and are capped at 60 because there are at most
     * 20 colors, giving five 12-pixel cells. With 100 colors in the same box, the 94 pixels give
     * 94 one-pixel cells, so only the first 94 colors are drawn.
     */
    public void paintValue(Graphics g, Rectangle box) {
        HGColor[] hgColorArray = (HGColor[]) getValue();
        Color color;
        Rectangle rec = new Rectangle(box);
        rec.grow(-3, -2);

        if (hgColorArray != null) {
            int actualRectWidth = rec.width;
            int w;      // width of each cell
            int curX;   // current x offset position of the swatch

            // find the start x location of the drawing rect
            curX = rec.x + 1;

            // If no more than 20 colors
            // then max allowed width is 60
            if (hgColorArray.length <= 20 && rec.width > 60) {
                rec.width = 60;
            }

            // draw no more cells than the rect is wide
            actualRectWidth = Math.min(hgColorArray.length, rec.width);

            // width of each color block
            w = actualRectWidth > 0 ? rec.width / actualRectWidth : 0;

            for (int i = 0; i < actualRectWidth; i++) {
                color = HGColor.getColor(hgColorArray[i]);

                g.setColor(color);
                g.fillRect(curX, rec.y + 1, w, rec.height - 2);

                curX += w;
            }

            // The outline spans exactly the cells drawn (curX - rec.x), and the two dark gray
            // lines along the bottom and right edges give a shadow.
            g.setColor(Color.black);
            g.drawRect(rec.x, rec.y, curX - rec.x, rec.height - 1);

            g.setColor(Color.darkGray);
            g.drawLine(rec.x + 1, rec.y + rec.height, curX, rec.y + rec.height);
            g.drawLine(curX + 1, rec.y + rec.height, curX + 1, rec.y + 1);
        }
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    public Component getCustomEditor() {
        // The panel is kept so that apply can read the edited array from it later.
        fEditPanel = new HGColorArrayEditPanel((HGColor[]) getValue());
        return fEditPanel;
    }

    public void apply() {
        if (fEditPanel != null) {
            setValue(fEditPanel.getArray());
        }
    }

    public boolean hasAttachedData() {
        return false;
    }

    public String getDataKey() {
        return null;
    }

    public void setData(Object object) {
    }

    // We do not use the frame
    public void setFrame(Frame frame) {
    }

    public Image getIcon() {
        if (sIcon == null) {
            sIcon = HGTypeEditorIcon.COLOR_ARRAY.getIcon().getImage();
        }
        return sIcon;
    }
}

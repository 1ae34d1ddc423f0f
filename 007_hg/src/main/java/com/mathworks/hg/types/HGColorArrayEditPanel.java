/*
 * Shows a list of HGColor values as an editable table with red, green and blue text columns and a
 * swatch column, and keeps a parallel Vector holding the same color objects, which getArray turns
 * back into an array. The constructor fills the table and the vector, doAppend and doInsert add
 * copies to both, and valueChanged writes a parsed value into the vector's color and redraws its
 * swatch. Table row indexes are used directly as vector indexes, so the rows and the vector must
 * stay in the same order.
 */
package com.mathworks.hg.types;

import java.util.Vector;

public class HGColorArrayEditPanel extends EditPanelWithTable {

    private Vector fColorVector = null;
    
    public HGColorArrayEditPanel(HGColor[] color) {
        super(10, 4);
        
        // Set the column names
        getTable().getColumnOptions().setHeaderVisible(true);
        getTable().getColumnOptions().setResizable(false);
        getTable().setColumnHeaderData(0, "red");
        getTable().setColumnHeaderData(1, "green");
        getTable().setColumnHeaderData(2, "blue");
        getTable().setColumnHeaderData(3, "Swatch");
        
        // Add the colors
        if (color != null) {
            // The vector starts with room for every passed color and grows by 20 when full; a null
            // array leaves it null, which getArray and doAppend treat as empty.
            fColorVector = new Vector(color.length, 20);
            for (int i = 0; i < color.length; i++) {
                // The caller's HGColor objects are stored, not copies, so edits made in
                // valueChanged change the elements of the passed array too.
                addColor(i, color[i]);
                fColorVector.addElement(color[i]);
            }
        }
    }
    
    /**
     * Get the vector of colors
     */
    public HGColor[] getArray() {
        HGColor[] color = null;
        // Returns null rather than an empty array when the vector is null or empty.
        if (fColorVector != null && fColorVector.size() > 0) {
            color = new HGColor[fColorVector.size()];
            fColorVector.copyInto(color);
        }
        return color;
    }

    /**
     * Add a row to the panel
     */
    private void addColor(int row, HGColor color) {
        // Components are shown with Double.toString, e.g. 0.5 becomes "0.5", and the swatch is the
        // Color from HGColor.getColor.
        addDataRow(row, new Object[] {Double.toString(color.getRed()), Double.toString(color.getGreen()),
                                      Double.toString(color.getBlue()), HGColor.getColor(color)});
    }

    /**
     * Append data
     */
    public void doAppend() {
        // Clone or set new color
        HGColor color = null;
        if (fColorVector != null && fColorVector.size() != 0) {
            HGColor temp = (HGColor) fColorVector.lastElement();
            // A copy of the last color is appended rather than the same object, so editing the new
            // row leaves the previous one unchanged.
            color = new HGColor(temp.getRed(), temp.getGreen(), temp.getBlue());
        } else {
            // Start with white
            fColorVector = new Vector(10, 20);
            // With no colors yet, the first appended row is white.
            color = new HGColor(1, 1, 1);
        }
        
        // Add the colors
        addColor(getLastRowIndex() + 1, color);
        fColorVector.addElement(color); 
    }

    /**
     * Insert a copy of the selected row at its position
     */
    public void doInsert(int row) {
        // Expects an existing vector and a valid row; the copy is inserted at row, pushing later
        // colors down, e.g. inserting at 2 in [A,B,C] gives [A,B,C',C].
        HGColor temp = (HGColor) fColorVector.elementAt(row);
        HGColor color = new HGColor(temp.getRed(), temp.getGreen(), temp.getBlue());
        fColorVector.insertElementAt(color, row);
        addColor(row, color);
    }
    
    /**
     * Delete the selected row
     */
    public void doDelete(int row) {
        fColorVector.removeElementAt(row);
    }

    /**
     * Value in cell changed
     */
    public boolean valueChanged(int row, int column, Object value) {
        boolean ret = false;
        String string = (String)value;
        if (string != null && string.length() != 0) {
            try {
                double d = Double.valueOf(string).doubleValue();
                // Only values from 0 to 1 are accepted; "1.5", empty text or unparsable text leave
                // the color unchanged and return false.
                if (d >= 0 && d <= 1) {
                    HGColor triple = (HGColor)fColorVector.elementAt(row);
                    if (column == 0) {
                        triple.setRed(d);
                    } else if (column == 1) {
                        triple.setGreen(d);
                    } else if (column == 2) {
                        triple.setBlue(d);
                    }
                    ret = true;
                    // The swatch column is recomputed from the updated color so it matches the
                    // edited component.
                    setCellData(row, 3, HGColor.getColor(triple));
                }
            } catch (NumberFormatException nfe){}
        }
        return ret;
    }
}

/* Stand-in for the maker's host-variable table model (not available): it shows the values last
   received from the host; each update asks the host for the variable. The stand-in host answers
   from what it keeps: for inputs {object, property} naming a host object (UDDObject) whose property
   holds an Object[][], those values; otherwise nothing. Only the members the parts call. */
package com.mathworks.mlwidgets.array;

import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.widgets.spreadsheet.format.Formatter;

import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

public class ValueTableModel extends AbstractTableModel {

    private final String fName;
    private Object[][] fData = new Object[0][0];

    public ValueTableModel(String name) {
        fName = name;
    }

    public int getRowCount() {
        return fData.length;
    }

    public int getColumnCount() {
        return fData.length == 0 ? 0 : fData[0].length;
    }

    public Object getValueAt(int row, int column) {
        return getValueAt(row, column, false, null);
    }

    /** The value received for the cell, or null when none was received. */
    protected Object getValueAt(int row, int column, boolean useMathematicaRepresentation, Formatter formatter) {
        if (row < fData.length && column < fData[row].length) {
            return fData[row][column];
        }
        return null;
    }

    /** Asks the host for the whole variable. */
    public void updateData() {
        requestData(-1, -1);
    }

    /** Asks the host for one cell. */
    public void updateData(int row, int column) {
        requestData(row, column);
    }

    private void requestData(int row, int column) {
        if (!okToCallMatlab()) {
            return;
        }
        Object[] inputs = useAlternateInputs() ? alternateInputs() : new Object[] { fName };
        System.out.println("host: event valueData " + fName + " " + Arrays.deepToString(inputs)
                + " row=" + row + " column=" + column);
        if (inputs.length == 2 && inputs[0] instanceof UDDObject && inputs[1] instanceof String) {
            Object value = ((UDDObject) inputs[0]).getPropertyValue((String) inputs[1]);
            if (value instanceof Object[][]) {
                fData = (Object[][]) value;
            }
        }
        callToMatlabComplete();
        fireTableDataChanged();
    }

    protected boolean useAlternateInputs() {
        return false;
    }

    protected Object[] alternateInputs() {
        return null;
    }

    /** The stand-in host keeps its objects' properties and can always be asked. */
    protected boolean okToCallMatlab() {
        return true;
    }

    protected void callToMatlabComplete() {
    }
}

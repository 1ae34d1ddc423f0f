/*
 * A table editor panel that keeps a validity flag per cell in a row-major boolean array beside the
 * table, indexed as row times row width plus column. Rows are added via addDataRow and removed by
 * the Delete button handler; both shift the flag array so that flags stay aligned with rows. Cell
 * edits go through valueChanged, which decides each cell's validity. Every change ends in
 * validityChanged, which restyles the cells and tells registered listeners when the panel's
 * overall validity flips.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.ValueValidityEvent;
import com.mathworks.beans.editors.ValueValidityListener;
import com.mathworks.beans.editors.ValueValiditySource;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWListbox;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.table.Style;
import com.mathworks.mwt.table.ValueEvent;
import com.mathworks.mwt.table.ValueListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

public class EditPanelWithTable extends MWPanel implements ValueListener, ValueValiditySource, ItemListener, ActionListener {
    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.hg.types.resources.RES_Types");
    private final static String APPEND_TEXT = fRes.getString("button.append");
    private final static String INSERT_TXT = fRes.getString("button.insert");
    private final static String DUP_CMD = "AppendInsert";
    private final static String DEL_TXT = fRes.getString("button.delete");
    private final static String DEL_CMD = "Delete";

    /**
     * Count of rows whose flags are tracked; addDataRow raises it and Delete lowers it.
     */
    private int fDataLength = 0;
    private int fDataWidth = 0;
    /**
     * Overall validity, set to true in the constructor; it is changed only in validityChanged.
     */
    private boolean fValid;
    private Style fErrorStyle = new Style(2);
    /**
     * Flat per-cell flags; for width 3, row 2 column 1 is stored at index 7.
     */
    private boolean[] fValidByCell;
    /**
     * Listeners for validity events; the Vector starts with room for 2 and grows by 5.
     */
    private Vector fEars = new Vector(2, 5);
    private MWListbox fTable = null;
    private MWButton fDeleteButton = null;
    private MWButton fAppendInsertBtn = null;

    public EditPanelWithTable(int maxLength, int width) {
        super(new BorderLayout());
        fDataLength = 0;
        fDataWidth = width;
        // Starts with four times the requested cells, e.g. maxLength 5 and width 2 give 40 flags;
        // ensureSpace grows it later if needed.
        fValidByCell = new boolean[maxLength*width*4];

        fTable = new MWListbox();
        fTable.getData().setWidth(width);
        fValid = true;
           
        fErrorStyle.setForeground(Color.red);

        // Make the first column editable
        Style style = new Style(1024);
        style.setEditable(true);
        fTable.setColumnStyle(0,style);
        
        fTable.setPreferredTableSize(maxLength, width);
        fTable.getColumnOptions().setHeaderVisible(false);
        fTable.addValueListener(this);
        fTable.addItemListener(this);
        add(fTable, BorderLayout.CENTER);

        //Add Buttons
        fAppendInsertBtn = new MWButton(APPEND_TEXT);
        fAppendInsertBtn.setActionCommand(DUP_CMD);
        fAppendInsertBtn.addActionListener(this);

        fDeleteButton = new MWButton(DEL_TXT);
        fDeleteButton.setActionCommand(DEL_CMD);
        fDeleteButton.addActionListener(this);
        fDeleteButton.setEnabled(false);
        
        MWPanel bottomPanel = new MWPanel(new FlowLayout(FlowLayout.LEFT));
        bottomPanel.add(fAppendInsertBtn);
        bottomPanel.add(fDeleteButton);
        add(bottomPanel, BorderLayout.SOUTH);
    }

    public void addDataRow(int row, Object data[]) {
        // If necessary, make room in the validity array
        ensureSpace((fDataLength+1)*fDataWidth);
        
        // Shift the validity of the following rows down by one row
        if (row < fDataLength) {
            // Moves the flags of rows row onward down one row; with width 2, three rows and row 1,
            // indices 2..5 are copied to 4..7.
            System.arraycopy(fValidByCell, row*fDataWidth,
                             fValidByCell, (row+1)*fDataWidth,
                             (fDataLength-row)*fDataWidth);
        }
        
        // Set up the new row
        for (int i=0;i<fDataWidth;i++) {
            // A new row starts with all of its cells valid.
            fValidByCell[row*fDataWidth + i] = true;
        }
        fDataLength++;

        // Now add the new row
        fTable.addItem(data, row);
        Style style=new Style(1024);
        style.setEditable(true);
        fTable.setRowStyle(fDataLength-1,style);
    }

    public void setCellData(int row, int col, Object data) {
        fTable.setCellData(row,col,data);
        fValidByCell[row*fDataWidth + col] = true;
    }

    public void doInsert(int row) {
    }

    public void doAppend() {
    }

    public void doDelete(int row) {
    }
    
    /**
     * Grows to one and a half times the requested size, e.g. 41 becomes 61 by integer division.
     * The old flags are copied and the new slots start false.
     */
    private synchronized void ensureSpace(int newSize) {
        if (fValidByCell.length < newSize) {
            boolean[] tmp = new boolean[newSize*3/2];
            System.arraycopy(fValidByCell,0,tmp,0,fValidByCell.length);
            fValidByCell = tmp;
        }
    }

    public void setCellValidity(int row, int col, boolean valid) {
        // Computes the index from the table's own width, not fDataWidth.
        int idx = row*fTable.getData().getWidth() + col;
        // Indices past the array are ignored, but validityChanged still runs and recomputes the
        // overall state.
        if (idx < fValidByCell.length) {
            fValidByCell[idx] = valid;
            fTable.setCellStyle(row,col,(valid ? null : fErrorStyle));
        }
        validityChanged();
    }

    public boolean getCellValidity(int row, int col) {
        boolean valid = false;
        int idx = row*fTable.getData().getWidth() + col;
        // A cell past the array reads as invalid.
        if (idx < fValidByCell.length) {
            valid = fValidByCell[idx];
        }
        return valid;
    }

    public int getLastRowIndex() {
        return fDataLength-1;
    }

    protected MWListbox getTable() {
        return fTable;
    }

    public void actionPerformed(ActionEvent e) {
        // Read before the command is handled because the removal below changes the selection.
        int selectedRow = fTable.getFirstSelectedRow();
        if (DUP_CMD.equals(e.getActionCommand())) {
            doAppend();
        } else if (DEL_CMD.equals(e.getActionCommand()) && selectedRow >= 0) {
            fTable.removeItem(selectedRow);
            // Removing the last row only clears its flags. Otherwise the later rows' flags move up
            // one row; with width 2, four rows and row 1, indices 4..7 go to 2..5.
            if (selectedRow == fDataLength-1) {
                for (int i=0;i<fDataWidth;i++) {
                    fValidByCell[selectedRow*fDataWidth + i] = false;
                }
            } else {
                System.arraycopy(fValidByCell,(selectedRow+1)*fDataWidth,
                                 fValidByCell,selectedRow*fDataWidth,
                                 (fDataLength-selectedRow-1)*fDataWidth);
            }
            fDataLength--;
            fAppendInsertBtn.setLabel(APPEND_TEXT);
            fDeleteButton.setEnabled(false);
            doDelete(selectedRow);
            int len = fTable.getItemCount();
            if (len > 0) {
                // Reselects the row now at the same index, or the new last row when the removed
                // row was last.
                fTable.setSelectedIndex(Math.min(len-1,selectedRow));
            }
        }
        // Runs for both commands, and also when Delete is pressed with nothing selected.
        validityChanged();
    }

    public void itemStateChanged(ItemEvent e) {
        int selectedRow = fTable.getFirstSelectedRow();
        // Both buttons stay disabled unless a row is selected.
        fAppendInsertBtn.setEnabled(selectedRow>=0);
        fDeleteButton.setEnabled(selectedRow>=0);
    }


    // ---------------
    // -- VALIDATOR --
    // ---------------
    public boolean isValueValid() {
        return fValid;
    }

    public void addValueValidityListener(ValueValidityListener earl) {
        fEars.addElement(earl);
    }

    public void removeValueValidityListener(ValueValidityListener earl) {
        fEars.removeElement(earl);
    }

    /**
     * A single event object is shared by all listeners, which are called in the order they were
     * added.
     */
    private synchronized void fireValidityEvent(boolean valid) {
        ValueValidityEvent evt = null;
        Enumeration ears = fEars.elements();
        
        evt = new ValueValidityEvent(this, valid);
        while (ears.hasMoreElements()) {
            ValueValidityListener earl = (ValueValidityListener)ears.nextElement();
            earl.valueValidityChanged(evt);
        }
    }

    private void validityChanged() {
        // ANDs the flags of every tracked cell and reapplies each cell's style. The listeners are
        // notified only when the combined result differs from fValid.
        boolean newValid = true;
        for (int i=0;i<fDataLength;i++) {
            for (int j=0;j<fDataWidth;j++) {
                newValid &= fValidByCell[i*fDataWidth+j];
                fTable.setCellStyle(i,j,(fValidByCell[i*fDataWidth+j] ? null : fErrorStyle));
            }
        }                
        if (newValid != fValid) {
            fValid = newValid;
            fireValidityEvent(newValid);
        }
    }

    // --------------
    // -- Listener --
    // --------------
    public boolean valueChanged(int row, int col, Object newValue) {
        return true;
    }

    public void valueChanged(ValueEvent e) {
        int row = e.getRow();
        int col = e.getColumn();
        int idx = row*fDataWidth+col;
        Object newCellData = null;
        newCellData = getTable().getCellData(row,col);
        boolean valid = valueChanged(row,col,newCellData);
        // The stored flag is flipped and the cells re-checked only when the check's answer differs
        // from the stored flag.
        if (valid != fValidByCell[idx]) {
            fValidByCell[idx] = !fValidByCell[idx];
            fTable.setCellStyle(row,col,(fValidByCell[idx] ? null : fErrorStyle));
            validityChanged();
        }    
    }
}

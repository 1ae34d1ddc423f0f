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

/**
 * Panel with an editable table and Append / Delete buttons, meant to be
 * extended by editors that validate the entered cell values.
 */
public class EditPanelWithTable extends MWPanel implements ValueListener,
        ValueValiditySource, ItemListener, ActionListener {

    /**
     * Resource bundle.
     */
    private static ResourceBundle fRes = ResourceBundle
            .getBundle("com.mathworks.hg.types.resources.RES_Types");

    private static final String APPEND_TEXT = fRes.getString("button.append");

    private static final String INSERT_TXT = fRes.getString("button.insert");

    private static final String DUP_CMD = "AppendInsert";

    private static final String DEL_TXT = fRes.getString("button.delete");

    private static final String DEL_CMD = "Delete";

    /**
     * Constructor.
     * 
     * @param initialDepth
     *            number of initial rows
     * @param initialWidth
     *            number of initial columns
     */
    public EditPanelWithTable(int initialDepth, int initialWidth) {

        super(new BorderLayout());

        fDataLength = 0;
        fDataWidth = initialWidth;
        // The validity array holds fDataWidth flags per row, stored row-major; it starts with four
        // times the initial cell count and grows in ensureSpace.
        fValidByCell = new boolean[initialDepth * initialWidth * 4];

        fTable = new MWListbox();
        fTable.getData().setWidth(initialWidth);
        fValid = true;

        // invalid cells are shown in red
        fErrorStyle.setForeground(Color.red);

        Style style = new Style(1024);
        style.setEditable(true);
        fTable.setColumnStyle(0, style);
        fTable.setPreferredTableSize(initialDepth, initialWidth);
        fTable.getColumnOptions().setHeaderVisible(false);
        fTable.addValueListener(this);
        fTable.addItemListener(this);
        // Add the table to be the main component of this panel
        add(fTable, BorderLayout.CENTER);

        // create the buttons and add a delete button.
        fAppendInsertBtn = new MWButton(APPEND_TEXT);
        fAppendInsertBtn.setActionCommand(DUP_CMD);
        fAppendInsertBtn.addActionListener(this);

        fDeleteButton = new MWButton(DEL_TXT);
        fDeleteButton.setActionCommand(DEL_CMD);
        fDeleteButton.addActionListener(this);
        fDeleteButton.setEnabled(false);

        // Add both buttons into a container below the table
        MWPanel p = new MWPanel(new FlowLayout(FlowLayout.LEFT));
        p.add(fAppendInsertBtn);
        p.add(fDeleteButton);
        add(p, BorderLayout.SOUTH);
    }

    /**
     * Adds a row of data to the table.
     * 
     * @param row
     *            row to start inserting at
     * @param data
     *            array of strings to place in the row
     */
    public void addDataRow(final int row, final Object[] data) {
        // Ensures room for one more row before the flags are shifted.
        ensureSpace((fDataLength + 1) * fDataWidth);

        // row greater than data length - just newly added
        if (row < fDataLength) {
            // we're inserting some place in the table.
            System.arraycopy(fValidByCell, row * fDataWidth, fValidByCell,
                    (row + 1) * fDataWidth, (fDataLength - row) * fDataWidth);
        }

        // assumed input data is valid always
        for (int j = 0; j < fDataWidth; ++j) {
            fValidByCell[(fDataWidth * row) + j] = true;
        }

        fDataLength++;

        fTable.addItem(data, row);
        Style style = new Style(1024);
        style.setEditable(true);
        // The style is set on the last row index, not on the inserted row.
        fTable.setRowStyle(fDataLength - 1, style);
    }

    /**
     * Fills a cell with data. Note that this should only be called AFTER
     * addDataRow is called.
     * 
     * @param w
     *            width (column) of cell to fill
     * @param h
     *            height (row) of the cell to fill
     * @param d
     *            Data, as string to fill the cell with
     */
    public void setCellData(int h, int w, Object d) {
        fTable.setCellData(h, w, d);
        // set the valid flag for the cell as true
        fValidByCell[(fDataWidth * h) + w] = true;
    }

    /**
     * This method is called when data must be appended to the table.
     */
    public void doAppend() {
    }

    /**
     * This method is called when data must be inserted to the table.
     * 
     * @param index
     *            Index where data must be appended
     */
    public void doInsert(int index) {
    }

    /**
     * This method is called when data must be deleted from the table.
     * 
     * @param index
     *            Index where data must be deleted
     */
    public void doDelete(int index) {
    }

    /** Amount of data in the table. */
    private int fDataLength = 0;

    /** Amount of columns to expect in each row */
    private int fDataWidth = 0;

    /** Whether or not the listbox is valid */
    private boolean fValid;

    /** Array of flags indicating which cells are valid */
    private boolean[] fValidByCell;

    /** The actually table object */
    private MWListbox fTable;

    /** A button used to delete data from the table */
    private MWButton fDeleteButton;

    /** A button used to append / insert data to the table */
    private MWButton fAppendInsertBtn;

    /** Style constant for error */
    private Style fErrorStyle = new Style(2);

    /** Event listeners for the validity sources */
    private Vector fEars = new Vector(2, 5);

    /**
     * Grows the validity array so that it holds at least the given number of cells.
     * 
     * @param newSize
     *            required number of cells
     */
    private synchronized void ensureSpace(int newSize) {
        if (fValidByCell.length < newSize) {
            // Grows by half again beyond the request, for example a need of 10 gives 15, so
            // appends seldom reallocate.
            int len = newSize * 3 / 2;
            boolean[] newData = new boolean[len];
            System.arraycopy(fValidByCell, 0, newData, 0, fValidByCell.length);
            fValidByCell = newData;
        }
    }

    public void setCellValidity(int r, int c, boolean v) {
        //  If setting a new validity array or if setting the value
        //  to different value -- then let's validate the whole table.
        //
        int len = fTable.getData().getWidth();

        // Out-of-range cells are ignored, but the whole table is still revalidated.
        if ((r * len) + c < fValidByCell.length) {
            fValidByCell[(r * len) + c] = v;
            fTable.setCellStyle(r, c, (v) ? null : fErrorStyle);
        }

        validityChanged();
    }

    public boolean getCellValidity(int r, int c) {
        int len = fTable.getData().getWidth();
        boolean valid = false;

        if ((r * len) + c < fValidByCell.length) {
            valid = fValidByCell[(r * len) + c];
        }

        return valid;
    }

    /**
     * Gets the index of the last row of data.
     * 
     * @return The lastRowIndex value
     */
    public int getLastRowIndex() {
        return fDataLength - 1;
    }

    /**
     * Gets the table of this panel.
     * 
     * @return The table value
     */
    protected MWListbox getTable() {
        return fTable;
    }

    /**
     * Called whenever a user clicks Append, Insert or Delete buttons.
     * 
     * @param e
     *            the action event
     */
    public void actionPerformed(ActionEvent e) {

        // check the selected index - we might need it.
        int selectedIndex = fTable.getFirstSelectedRow();

        if (DUP_CMD.equals(e.getActionCommand())) {
            doAppend();

        } else if (DEL_CMD.equals(e.getActionCommand())) {

            // only delete data if a row is selected.
            if (selectedIndex >= 0) {
                // remove the item from the table.
                fTable.removeItem(selectedIndex);
                // Need to check to ensure we are not removing the last
                // item...
                if (selectedIndex == fDataLength - 1) {
                    // Deleting the last row only clears its flags; otherwise later rows are
                    // shifted up over it.
                    for (int i = 0; i < fDataWidth; i++) {
                        fValidByCell[(selectedIndex * fDataWidth) + i] = false;
                    }
                } else {
                    System.arraycopy(fValidByCell, (selectedIndex + 1)
                            * fDataWidth, fValidByCell, selectedIndex
                            * fDataWidth, (fDataLength - selectedIndex - 1)
                            * fDataWidth);
                }

                // decrement data length.
                fDataLength--;

                // set appendInsert label
                fAppendInsertBtn.setLabel(APPEND_TEXT);

                // disable delete button.
                fDeleteButton.setEnabled(false);

                // now call the subclass to free the data.
                doDelete(selectedIndex);

                // select the next item
                int itemCount = fTable.getItemCount();
                if (itemCount > 0) {
                    // Keeps the selection on the same index, or on the new last row when the last
                    // row was deleted.
                    int newIndex = Math.min(itemCount - 1, selectedIndex);

                    fTable.setSelectedIndex(newIndex);
                }
            }
        }

        // Runs for every action, including Append, so the overall validity and the cell colours
        // stay in step.
        validityChanged();
    }

    /**
     * Enables the buttons depending on whether a row is selected.
     * 
     * @param e
     *            the item event
     */
    public void itemStateChanged(ItemEvent e) {
        int selectedIndex = fTable.getFirstSelectedRow();
        fAppendInsertBtn.setEnabled(selectedIndex >= 0);
        fDeleteButton.setEnabled(selectedIndex >= 0);
    }

    /**
     * Validity checking for interface ValueValiditySource.
     * 
     * @return The valid value
     */
    public boolean isValueValid() {
        return fValid;
    }

    /**
     * Adds a listener for validity changes.
     * 
     * @param el
     *            the listener to add
     */
    public void addValueValidityListener(ValueValidityListener el) {
        fEars.addElement(el);
    }

    /**
     * Removes a listener for validity changes.
     * 
     * @param el
     *            the listener to remove
     */
    public void removeValueValidityListener(ValueValidityListener el) {
        fEars.removeElement(el);
    }

    /**
     * Notifies all validity listeners.
     * 
     * @param valid
     *            the new validity
     */
    private synchronized void fireValidityEvent(boolean valid) {
        // One event object is shared by all listeners; each is called in turn, in the order it was
        // added.
        ValueValidityEvent event = new ValueValidityEvent(this, valid);
        for (Enumeration en = fEars.elements(); en.hasMoreElements();) {
            ValueValidityListener curr = (ValueValidityListener) en
                    .nextElement();
            curr.valueValidityChanged(event);
        }
    }

    /**
     * Recomputes the validity of the whole table and fires an event if it changed.
     */
    private void validityChanged() {
        // validate the rows
        boolean valid = true;

        // Verify each cell
        for (int h = 0; h < fDataLength; h++) {
            for (int w = 0; w < fDataWidth; w++) {
                // A single invalid cell makes the whole table invalid; each cell is also
                // recoloured on the way.
                valid &= fValidByCell[(h * fDataWidth) + w];
                fTable.setCellStyle(h, w, (fValidByCell[(h * fDataWidth) + w]) ? null
                        : fErrorStyle);
            }
        }

        // An event fires only on a change, so repeated edits that stay valid notify nobody.
        if (valid != fValid) {
            fValid = valid;
            fireValidityEvent(fValid);
        }
    }

    /**
     * <p>
     * Listens to the changes in the table and determines if the value entered
     * is a valid entry.
     * </p>
     * 
     */
    public boolean valueChanged(int r, int c, Object val) {
        // in derived classes, valid values will be checked here.
        return true;
    }

    /** Updates the validity of the edited cell. */
    public void valueChanged(ValueEvent e) {
        int h = 0;
        Object val = null;
        h = e.getRow();
        // children must override this method to properly
        // check validity of input values.
        val = getTable().getCellData(h, e.getColumn());

        int r = e.getRow();
        int c = e.getColumn();
        int offset = (r * fDataWidth) + c;

        // The flag is toggled only when the verdict differs from the stored one, so no event fires
        // otherwise.
        if (valueChanged(r, c, val) != fValidByCell[offset]) {
            fValidByCell[offset] = !fValidByCell[offset];
            fTable.setCellStyle(r, c, (fValidByCell[offset]) ? null
                    : fErrorStyle);
            // fire a change in value even if valid.
            validityChanged();
        }
    }
}

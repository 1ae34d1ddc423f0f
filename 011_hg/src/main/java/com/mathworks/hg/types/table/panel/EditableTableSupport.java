package com.mathworks.hg.types.table.panel;

/**
 * Provides support for editing functions performed on tables, such as the ability to enter a new row or
 * remove an existing row. Available functions include: 
 * <br><li>
 * Insert a new empty row below the row that is currently selected
 * <br><li>
 * Remove a row that is currently selected
 * <br><li>
 * Copy a row that is currently selected
 * <br><li>
 * Move a row up
 * <br><li>
 * Move a row down 
 * <br><br> 
 * Note:  Adding a row will occur below the row that is currently selected and will add 
 * the row to the bottom of the list if none is selected.
 */
public interface EditableTableSupport
{
    /**
     * Adds a new entry directly below the row that is currently selected.
     */
    void addEntry();

    /**
     * Copies a row.
     */
    void copyEntry();
    
    /**
     * Removes a row.
     */
    void removeEntry();

    /**
     * Moves a row up.
     */
    void moveEntryUp();

    /**
     * Moves a row down.
     */
    void moveEntryDown();
}

package com.mathworks.hg.types.table.panel;

import com.jidesoft.grid.AbstractMultiTableModel;

import java.util.LinkedList;
import java.util.List;

//========================================================================
//LIBRARY CLASS: StringListTableModel
//========================================================================
/**
 * The <code>StringListTableModel</code> class provides an AbstractMultiTableModel
 * implementation for a table UI control that manages a list of strings.
 */
public class StringListTableModel 
    extends AbstractMultiTableModel 
{
    private LinkedList<String> listStrings;
    private List<String> listTitles;
    
    // Status flag to indicate whether or not the string data model
    // has become dirty
    private boolean isDirty;    
    
    //------------------------------------------------------------------------
    // PUBLIC INTERFACE
    //------------------------------------------------------------------------
    
    /**
     * Creates a new <code>StringListTableModel</code> instance with the specified
     * column titles.
     * 
     * @param rowTitles the list of column titles
     */
    public StringListTableModel(List<String> rowTitles)
    {
        // The list passed here is kept as the column titles, so later changes to it change the
        // column count and names.
        this (rowTitles, null);
    }
    
    //------------------------------------------------------------------------
    // TableModel Implementation
    //------------------------------------------------------------------------    
        
    /**
     * Overrides operation from the <code>TableModel</code> interface to
     * return the name of the specified column.
     */
    public String getColumnName(int column)      
    {
        // Return the column title for the specified column
        return (column < listTitles.size()) ? listTitles.get (column) : "";
    }
    
    /**
     * Returns the number of columns contained in the table model.
     */
    public int getColumnCount() 
    {
        return listTitles.size();
    }
    
    /**
     * Returns the number of rows contained in the table model.
     */
    public int getRowCount() 
    {
        return listStrings.size();
    }

    /**
     * Returns the class for the specified column.
     */
    public Class getColumnClass(int column) 
    {
        // Both columns hold strings: column 0 is a generated row number and column 1 is the stored
        // string.
        Class dataClasses[] = new Class[]{String.class, String.class};
        
        if (column >= 0 && column < dataClasses.length)
        {
            return dataClasses[column];
        }
        return Object.class;
    }
    
    /**
     * Sets the value for a given model cell.
     */
    public void setValueAt (Object data, int row, int column) 
    {
        // Update and track any value changes
        switch (column)
        {
        // Only column 1 stores data; writes to other columns are ignored.
        case 1:

            // A null new value throws a NullPointerException in the comparison below; a null old
            // value counts as equal to an empty string.
            String newString = (String)data;
            String oldString = listStrings.get (row);
            
            // Convert a null string value to an empty string
            if (oldString == null)
            {
                oldString = "";
            }
            
            // Only update the string when there is a change
            boolean isValueChanged = !newString.equals (oldString);
            if (isValueChanged)
            {
                // Update the model value and mark it as dirty
                isDirty = true;
                listStrings.set (row, newString);
                
                // Send notification of the value change
                fireTableCellUpdated (row, column);                
            }
            break;                    
        }
    }
        
    /**
     * Returns the value in the assigned model cell.
     */
    public Object getValueAt(int row, int column) 
    {
        Object cellValue = null;
        
        switch (column)
        {
        case 0:
            
            // Row numbers are one-based and derived from position, so they renumber automatically
            // after inserts and removals.
            cellValue = String.valueOf (row + 1);
            break;
            
        case 1:

            cellValue = listStrings.get (row);
            break;
        }        
        return (cellValue);
    }
                            
    /**
     * Returns whether or not the cell is editable.
     * 
     * The cell values are editable.
     */
    public boolean isCellEditable (int row, int column) 
    {
        return (column > 0);
    }        
 
    /**
     * Returns the table index of a given row index.
     */
    public int getTableIndex(int row) 
    {
        // Every row belongs to the single table 0.
        return 0;                
    }
    
    /**
     * Returns the type of a given column.
     */
    public int getColumnType(int column) 
    {
        // The first column is the header column, the others are regular columns
        return (column <= 0) ? 1 : 0;
    }
        
    //------------------------------------------------------------------------
    // PUBLIC INTERFACE
    //------------------------------------------------------------------------
        
    /**
     * Adds a new string to the string list.
     */
    public void addString()
    {
        addString (listStrings.size());
    }
    
    /**
     * Adds a new string to the string list.
     */
    public void addString (int row)
    {
        // Add an empty string the specified row and notify
        // listeners of the model change
        listStrings.add (row, "");
        isDirty = true;
        
        fireTableRowsInserted (row, row);
    }
    
    /**
     * Copies the specified string in the string list.
     */
    public void copyString (int row)
    {
        // Get a copy of the string to copy
        String newString = String.valueOf (listStrings.get (row));
        
        // Add the copy to the specified row and notify
        // listeners of the model change
        listStrings.add (row + 1, newString);
        isDirty = true;
        
        fireTableRowsInserted (row + 1, row + 1);
    }
    
    /**
     * Removes the specified string in the string list.
     */
    public void removeString (int row)
    {
        // Out-of-range rows are ignored here, but the other edit methods do no bounds checking and
        // throw instead.
        if (row < 0 || row >= listStrings.size())
            return;
        
        // Delete the specified row and notify listeners
        // of the model change
        listStrings.remove (row);
        isDirty = true;
        
        fireTableRowsDeleted (row, row);
    }
    
    /**
     * Moves the specified string up in the string list.
     */
    public void moveStringUp (int row)
    {
        // Get the string to change
        String stringChanged = listStrings.get (row);
        
        // Remove the string from the list, and add it back in at
        // the new row, and notify listeners of the model change
        listStrings.remove (row);
        listStrings.add (row - 1, stringChanged);
        isDirty = true;
        
        // Only the two swapped rows change, so an update event covers them and no insert or delete
        // is fired.
        fireTableRowsUpdated (row - 1, row);
    }

    /**
     * Moves the specified string down in the string list.
     */
    public void moveStringDown (int row)
    {
        // Get the value to change
        String stringChanged = listStrings.get (row);

        // Remove the string from the list, and add it back in at
        // the new row, and notify listeners of the model change
        listStrings.remove (row);
        listStrings.add (row + 1, stringChanged);
        isDirty = true;
        
        fireTableRowsUpdated (row, row + 1);
    }

    /**
     * Returns the list of column strings in the table.
     */
    public List<String> getStrings()
    {
        // The live internal list is returned, so changes made by the caller bypass model events
        // and the dirty flag.
        return listStrings;
    }
    
    /**
     * Sets the list of strings in the table.
     */
    public void setStrings (List<String> newStrings)
    {
        listStrings.clear();
        listStrings.addAll (newStrings);
        isDirty = true;
        
        fireTableDataChanged();
    }

    /**
     * Removes any strings in the table.
     */
    public void clearStrings ()
    {
        listStrings.clear();
        isDirty = true;
        
        fireTableDataChanged();
    }
    
    /**
     * Returns whether or not the string list contains any strings.
     */
    public boolean hasStrings()
    {
        // The list counts as having strings only if at least one entry is neither null nor empty;
        // an all-blank list returns false.
        boolean hasStrings = false;

        if (listStrings.size() > 0)
        {
            for (String str: listStrings)
            {
                hasStrings = (str != null && !"".equals (str));
                if (hasStrings)
                    break;
            }
        }

        return hasStrings;
    }    
    
    /**
     * Returns whether or not the string table model is dirty.
     */
    public boolean isDirty()
    {
        return isDirty;
    }
    
    //------------------------------------------------------------------------
    // StringListTableModel Constructor
    //------------------------------------------------------------------------
    
    /**
     * Creates a new <code>StringListTableModel</code> instance with the specified
     * column titles and initial strings.
     */
    public StringListTableModel(List<String> listTitles, List<String> listStrings)
    {
        // Initialize the column titles and data list
        this.listTitles = listTitles;        
        // The incoming strings are copied so the model owns its list; a null list gives an empty
        // model.
        this.listStrings = new LinkedList<String>();
            
        // Add the strings to the string list
        if (listStrings != null)
        {
            for (String str: listStrings)
            {
                this.listStrings.add (str);
            }
        }
        // Initialize the dirty state flag
        isDirty = false;
    }    
}

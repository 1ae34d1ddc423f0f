package com.mathworks.hg.types.table;

import com.mathworks.hg.types.table.format.FormatTypeEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Settings for one table column. A new column is auto-width, not editable, DEFAULT format, with an
 * empty choice list.
 */
public class ColumnDefinition {
    private String title;
    private boolean autoWidth;
    private Long fixedWidth;
    private boolean editability;
    private ColumnFormatEnum format;
    private List<String> choiceList;
    private FormatTypeEnum formatType;
    private String formatString;
    
    public ColumnDefinition(String title) {
        this.title = title;
        this.autoWidth = true;
        this.fixedWidth = null;
        this.editability = false;
        this.format = ColumnFormatEnum.DEFAULT;
        this.choiceList = new LinkedList<>();
        this.formatType = null;
        this.formatString = null;
    }
    
    /**
     * The choice list is copied element by element, so changing the copy's list leaves the source
     * unchanged. A null source list becomes an empty list.
     */
    public ColumnDefinition(ColumnDefinition initDef) {
        this.title = initDef.getTitle();
        this.autoWidth = initDef.isAutoWidth();
        this.fixedWidth = initDef.getFixedWidth();
        this.editability = initDef.isEditable();
        this.format = initDef.getFormat();
        this.choiceList = new LinkedList<>();
        if(initDef.getChoiceList() != null) {
            for(String str : initDef.getChoiceList()) {
                this.choiceList.add(str);
            }
        }
        
        this.formatType = initDef.getCustomFormatType();
        this.formatString = initDef.getCustomFormatString();
    }
    
    //Returns the name of the column
    public String getTitle() {
        return title;
    }
    
    //Sets the name of the column
    public void setTitle(String title) {
        this.title = title;
    }
    
    //Indicates if the column is editable
    public boolean isEditable() {
        return editability;
    }
    
    //Sets indicator for editability of the column
    public void setEditable(boolean editability) {
        this.editability = editability;
    }
    
    //Returns the current column format
    public ColumnFormatEnum getFormat() {
        return format;
    }
    
    //Sets the column's format
    public void setFormat(ColumnFormatEnum f) {
        // The if statement has no braces, so it covers only the inner if/else. The format is
        // assigned in every case, and the choice list is kept when the format is unchanged.
        if(getFormat() != f)
            //if the new format is the not the old format then
            //reset choicelist
            if (f == ColumnFormatEnum.CHOICE_LIST) {
                choiceList = new ArrayList<String>();
            }  else {
                // After any format other than CHOICE_LIST is set, the list is null, and
                // setChoiceList would throw NullPointerException until CHOICE_LIST is set again.
                choiceList = null;
            }
            
        format = f;
        
    }
      
    //Gets fixed width property for the column
    public Long getFixedWidth() {
        return fixedWidth;
    }
    
    //Sets the column's fixed width in pixels
    public void setFixedWidth(Long width) {
        fixedWidth = width;
    }

    //Indicates if the column width is set to automatically adjust
    public boolean isAutoWidth() {
        return autoWidth;
    }
    
    //Sets value for auto adjusting column width
    public void setAutoWidth(boolean autoWidth) {
        this.autoWidth = autoWidth;
    }
    
    
    //Sets the list of values for a choicelist entry this can only
    //be set if the current column format is choicelist
    public void setChoiceList(List<String> strings) {
        // The existing list is cleared and refilled in place rather than replaced, so a list
        // returned earlier by getChoiceList sees the new values.
        choiceList.clear();
        for(String str : strings) {
            choiceList.add(str);
        }
    }
    
    //Gets the list of values for a choice list entry
    public List<String> getChoiceList() {
        return choiceList;
    }
    
    //Sets the custom format type
    public void setCustomFormatType(FormatTypeEnum f) {
        formatType = f;
    }
    
    //Gets the custom format type
    public FormatTypeEnum getCustomFormatType() {
        return formatType;
    }
    
    //Sets the custom format string
    public void setCustomFormatString(String s) {
        formatString = s;
    }
    
    //Gets the custom format string
    public String getCustomFormatString() {
        return formatString;
    }
    
}

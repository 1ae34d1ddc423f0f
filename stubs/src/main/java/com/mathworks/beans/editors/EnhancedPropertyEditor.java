/* Stand-in for the maker's beans library interface (not available): a property editor that
   can carry attached data and knows its owner frame. Only the members the parts call. */
package com.mathworks.beans.editors;

import java.awt.Frame;
import java.beans.PropertyEditor;

public interface EnhancedPropertyEditor extends PropertyEditor {

    boolean hasAttachedData();

    String getDataKey();

    void setData(Object data);

    void setFrame(Frame frame);
}

/* Stand-in for the maker's beans library interface (not available): supplies property
   editors for the properties of a target class. Only the members the parts call. */
package com.mathworks.beans.editors;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

public interface EditorCustomizer {

    Object getTargetClassKey();

    boolean hasCustomEditorForProperty(PropertyDescriptor desc);

    PropertyEditor getCustomPropertyEditor(PropertyDescriptor desc, PropertyEditor defaultEditor);
}

/* Stand-in for the maker's beans library class (not available): the value became valid or
   invalid. Only the members the parts call. */
package com.mathworks.beans.editors;

import java.util.EventObject;

public class ValueValidityEvent extends EventObject {

    private final boolean fValid;

    public ValueValidityEvent(Object source, boolean valid) {
        super(source);
        fValid = valid;
    }

    public boolean isValueValid() {
        return fValid;
    }
}

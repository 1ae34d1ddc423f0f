/* Stand-in for the maker's AWT widget library interface (not available): hears cell value
   changes of a table. Only the members the parts call. */
package com.mathworks.mwt.table;

import java.util.EventListener;

public interface ValueListener extends EventListener {

    void valueChanged(ValueEvent event);
}

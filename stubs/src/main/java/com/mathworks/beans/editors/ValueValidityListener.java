/* Stand-in for the maker's beans library interface (not available): hears validity changes.
   Only the members the parts call. */
package com.mathworks.beans.editors;

import java.util.EventListener;

public interface ValueValidityListener extends EventListener {

    void valueValidityChanged(ValueValidityEvent event);
}

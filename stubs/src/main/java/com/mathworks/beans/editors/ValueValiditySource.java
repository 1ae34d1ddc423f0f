/* Stand-in for the maker's beans library interface (not available): a source of validity
   changes. Only the members the parts call. */
package com.mathworks.beans.editors;

public interface ValueValiditySource {

    boolean isValueValid();

    void addValueValidityListener(ValueValidityListener listener);

    void removeValueValidityListener(ValueValidityListener listener);
}

/* Stand-in for the maker's AWT widget library class (not available): one value chosen from a
   fixed list of EnumPairs. Only the members the parts call. */
package com.mathworks.mwt.table;

import com.mathworks.beans.EnumPair;

public abstract class StaticEnumWithState {

    private int fCurrentValue;

    /** The fixed list of names and values. */
    public abstract EnumPair[] getEnumPairs();

    public int getCurrentValue() {
        return fCurrentValue;
    }

    public void setCurrentValue(int value) {
        fCurrentValue = value;
    }

    /** The name of the current value. */
    @Override
    public String toString() {
        for (EnumPair p : getEnumPairs()) {
            if (p.getValue() == fCurrentValue) {
                return p.getName();
            }
        }
        return String.valueOf(fCurrentValue);
    }
}

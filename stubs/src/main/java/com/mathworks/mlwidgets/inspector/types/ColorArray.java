/* Stand-in for the maker's inspector color list value (not available): it keeps a list of colors. Only the members the parts call. */
package com.mathworks.mlwidgets.inspector.types;

import java.util.List;

public class ColorArray {

    private final List fColors;

    public ColorArray(List colors) {
        fColors = colors;
    }

    public List getColors() {
        return fColors;
    }
}

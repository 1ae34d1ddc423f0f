/* Stand-in for the maker's settings library class (not available): the path of a node in the settings tree. Only the members the parts call. */
package com.mathworks.services.settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SettingPath {

    private final List<String> fNodes;

    /** The root node of the settings held in the given file. */
    public SettingPath(File file) {
        fNodes = Collections.singletonList(file.getPath());
    }

    /** The node below parent reached through the given names. */
    public SettingPath(SettingPath parent, String[] names) {
        List<String> nodes = new ArrayList<String>(parent.fNodes);
        nodes.addAll(Arrays.asList(names));
        fNodes = Collections.unmodifiableList(nodes);
    }

    SettingPath(String[] names) {
        fNodes = Collections.unmodifiableList(new ArrayList<String>(Arrays.asList(names)));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SettingPath && ((SettingPath) other).fNodes.equals(fNodes);
    }

    @Override
    public int hashCode() {
        return fNodes.hashCode();
    }

    @Override
    public String toString() {
        return String.join("/", fNodes);
    }
}

/* Stand-in for the maker's settings library class (not available): the path of a node in the settings tree. Only the members the parts call. */
package com.mathworks.services.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class SettingPath {

    private final List<String> fNodes;

    /** The file that holds the settings below this node; null for a node of the session's tree. */
    private final File fFile;

    /** The root node of the settings held in the given file. */
    public SettingPath(File file) {
        fNodes = Collections.singletonList(file.getPath());
        fFile = file;
    }

    /** The node below parent reached through the given names. */
    public SettingPath(SettingPath parent, String[] names) {
        List<String> nodes = new ArrayList<String>(parent.fNodes);
        nodes.addAll(Arrays.asList(names));
        fNodes = Collections.unmodifiableList(nodes);
        fFile = parent.fFile;
    }

    SettingPath(String[] names) {
        fNodes = Collections.unmodifiableList(new ArrayList<String>(Arrays.asList(names)));
        fFile = null;
    }

    /**
     * The value of the named setting at this node as the settings file writes it, or null. The file
     * holds lines "node.node.name = value"; a file given by a relative path (no host root) that is
     * not there is read from the class path at that path.
     */
    String read(String name) throws SettingException {
        if (fFile == null) {
            return null;
        }
        Properties values = new Properties();
        try (InputStream in = fFile.exists() ? new FileInputStream(fFile)
                : fFile.isAbsolute() ? null
                : SettingPath.class.getClassLoader().getResourceAsStream(fFile.getPath().replace(File.separatorChar, '/'))) {
            if (in == null) {
                return null;
            }
            values.load(in);
        } catch (IOException e) {
            throw new SettingException(e.toString());
        }
        List<String> key = new ArrayList<String>(fNodes.subList(1, fNodes.size()));
        key.add(name);
        return values.getProperty(String.join(".", key));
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

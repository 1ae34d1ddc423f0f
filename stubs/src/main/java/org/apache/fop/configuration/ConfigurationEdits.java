/* Stand-in for the edit members of the maker's own FOP build (not available): DefaultConfiguration's
   setAttribute, setValue, removeChild, getName and getChildrenAsDefaultConfiguration, which FOP 2.9
   lacks. Works on the DOM element behind a DefaultConfiguration. Only the members the parts call. */
package org.apache.fop.configuration;

public final class ConfigurationEdits {

    private ConfigurationEdits() {
    }

    public static void setAttribute(DefaultConfiguration config, String name, String value) {
        config.getElement().setAttribute(name, value);
    }

    public static void setValue(DefaultConfiguration config, String value) {
        config.getElement().setTextContent(value);
    }

    public static void removeChild(DefaultConfiguration parent, DefaultConfiguration child) {
        parent.getElement().removeChild(child.getElement());
    }

    public static String getName(DefaultConfiguration config) {
        return config.getElement().getNodeName();
    }

    /** The named children as live DefaultConfigurations (edits reach the parent's tree). */
    public static DefaultConfiguration[] getChildren(DefaultConfiguration config, String name) {
        Configuration[] children = config.getChildren(name);
        DefaultConfiguration[] result = new DefaultConfiguration[children.length];
        for (int i = 0; i < children.length; i++) {
            result[i] = (DefaultConfiguration) children[i];
        }
        return result;
    }
}

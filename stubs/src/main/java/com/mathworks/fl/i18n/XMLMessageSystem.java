/* Stand-in for the maker's message catalog library class (not available): gives a message catalog "Component:catalog" as a resource bundle read from resources/Component/catalog.properties. Only the members the parts call. */
package com.mathworks.fl.i18n;

import java.util.ResourceBundle;

public final class XMLMessageSystem {

    private XMLMessageSystem() {
    }

    public static ResourceBundle getBundle(String catalog) {
        return ResourceBundle.getBundle("resources." + catalog.replace(':', '.'));
    }
}

/*
 * Lists the numeric display formats offered in MLFormatPanel. Each constant carries a key, and its
 * display name, example and description are loaded from AbstractFormatPanel.FORMAT_RESOURCES when
 * the constants are created.
 */
package com.mathworks.hg.types.table.format;

public enum MLFormatTypeEnum {
    SHORT("short"),
    LONG("long"),
    SHORT_E("short_e"),
    LONG_E("long_e"),
    SHORT_G("short_g"),
    LONG_G("long_g"),
    SHORT_ENG("short_eng"),
    LONG_ENG("long_eng"),
    BANK("bank"),
    RATIO("ratio"),
    PLUS("plus");

    private final String key;
    private final String name;
    private final String example;
    private final String description;

    /**
     * Looks up 'mlformat.<key>', 'mlformat.example_<key>' and 'mlformat.desc_<key>'. For BANK
     * these are mlformat.bank, mlformat.example_bank and mlformat.desc_bank. The strings are fixed
     * once, at class load.
     */
    MLFormatTypeEnum(String key) {
        this.key = key;
        String namekey = "mlformat." +key;
        this.name = AbstractFormatPanel.FORMAT_RESOURCES.getString(namekey);
        String examplekey = "mlformat.example_" +key;
        this.example = AbstractFormatPanel.FORMAT_RESOURCES.getString(examplekey);
        String descriptionkey = "mlformat.desc_" +key;
        this.description = AbstractFormatPanel.FORMAT_RESOURCES.getString(descriptionkey);
    }

    public String getName() {
        return name;
    }

    public String getExample() {
        return example;
    }

    public String getDescription() {
        return description;
    }

    public String getKey() {
        return key;
    }

    /**
     * Matches against the loaded display name, not the key. Returns the first match, or null when
     * none matches, including null input.
     */
    public static MLFormatTypeEnum parseString(String name) {
        for (MLFormatTypeEnum mlfte : MLFormatTypeEnum.values()) {
            if (mlfte.getName().equals(name)) {
                return mlfte;
            }
        }
        return null;
    }

    /**
     * Returning the display name lets anything that calls toString show the loaded label.
     */
    @Override
    public String toString() {
        return getName();
    }
}

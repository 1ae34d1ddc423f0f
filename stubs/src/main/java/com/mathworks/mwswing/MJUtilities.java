/* Stand-in for the maker's Swing library class (not available): Swing helpers. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.EventQueue;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javax.swing.AbstractButton;

import com.jidesoft.plaf.LookAndFeelFactory;

public final class MJUtilities {

    private static final String sResourceName = "com.mathworks.mwswing.resources.RES_MWSwing";

    private MJUtilities() {
    }

    /** Runs r at once on the event thread, or queues it there from any other thread. */
    public static void runOnEventDispatchThread(Runnable r) {
        if (EventQueue.isDispatchThread()) {
            r.run();
        } else {
            EventQueue.invokeLater(r);
        }
    }

    /** Installs JIDE's look-and-feel extension for the current look and feel. */
    public static void initJIDE() {
        LookAndFeelFactory.installJideExtension();
    }

    /** The English text for a key of the Swing library's string table; the key itself when it has none. */
    public static String intlString(String key) {
        try {
            return ResourceBundle.getBundle(sResourceName).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** The mnemonic marked with a single '&' in label ("&File" gives "F"); "" when there is none. */
    public static String findMnemonic(String label) {
        int index = mnemonicIndex(label);
        return index < 0 ? "" : String.valueOf(label.charAt(index + 1));
    }

    /** Index of the '&' that marks a mnemonic in text, -1 when none; "&&" and "& " mark none. */
    static int mnemonicIndex(String text) {
        if (text == null) {
            return -1;
        }
        for (int i = 0; i < text.length() - 1; i++) {
            if (text.charAt(i) == '&') {
                char next = text.charAt(i + 1);
                if (next == '&') {
                    i++;
                } else if (!Character.isWhitespace(next)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Sets a button's text through superSetText; with marker on, a single '&' marks the mnemonic:
     * it is taken out and the next letter underlined.
     */
    static void setMnemonicText(AbstractButton button, String text, boolean marker, Consumer<String> superSetText) {
        int index = marker ? mnemonicIndex(text) : -1;
        superSetText.accept(index < 0 ? text : text.substring(0, index) + text.substring(index + 1));
        if (index >= 0) {
            button.setMnemonic(text.charAt(index + 1));
            button.setDisplayedMnemonicIndex(index);
        }
    }

    /** The face name the OS knows for a Java font name: the logical names map to the usual faces. */
    public static String getOSFontName(String javaFontName) {
        switch (javaFontName) {
            case "Dialog":
            case "SansSerif":
                return "Arial";
            case "Serif":
                return "Times New Roman";
            case "Monospaced":
            case "DialogInput":
                return "Courier New";
            default:
                return javaFontName;
        }
    }

    /** The character set number for a Java font name: 2 (symbol) for the symbol fonts, else 0 (ANSI). */
    public static String getOSFontEncoding(String javaFontName) {
        String name = javaFontName.toLowerCase();
        return (name.equals("symbol") || name.startsWith("wingdings") || name.startsWith("webdings")) ? "2" : "0";
    }
}

/*
 * Translates arrays of strings written for fonts that do not use standard Unicode code points into
 * Unicode, and swaps the Symbol font for a standard one. deriveUnicodeFromFont looks at the font
 * name and sends the array to either the symbol or the marlett array translator. Each of those
 * translators rebuilds every string one character at a time through a private per-character mapper
 * of the same name. deriveFont replaces a Symbol font with serif. Text must be translated with the
 * original font, because the serif font that deriveFont returns no longer matches "symbol" and
 * would leave the text untranslated. The class holds no state, so every method can be called in
 * any order.
 */
package com.mathworks.hg.util;

import com.mathworks.util.PlatformInfo;

import java.awt.Font;

/**
 * <p/>
 * Map symbol codes to Unicode
 * <p/>
 * If the symbol font is specified, text is translated from
 * the symbol encoding to Unicode before output. On MS Windows,
 * text in the marlett font is also translated.
 */
public class UnicodeTextTranslator {
    // This is just a host for static methods.
    private UnicodeTextTranslator() {
        // Throwing here means that even a reflective call to the private constructor fails, so no
        // instance can ever exist.
        throw new Error("UnicodeTextTranslator is just a host for static methods");
    }

    /**
     * Returns a new array of the same length and leaves the input array untouched; a null input
     * array throws a NullPointerException when its length is read.
     */
    static String[] deriveUnicodeFromSymbol(String aString[]) {
        // convert symbol encoding to unicode
        int nLen = aString.length;
        // Filled slot by slot so that each output index matches its input index, null and empty
        // entries included.
        String strVal[] = new String[nLen];
        for (int i = 0; i < nLen; i++) {
            // Null entries are kept as null instead of failing on charAt, so the caller's array
            // may hold gaps.
            if (aString[i] == null) {
                strVal[i] = null;
            } else if (aString[i] == "") {
                strVal[i] = "";
            } else {
                // String length equals the character count, so the translated string always has
                // exactly as many chars as the source.
                char ca[] = new char[aString[i].length()];
                for (int j = 0; j < ca.length; j++) {
                    // Resolves to the private char overload, which maps one code and returns any
                    // unlisted code unchanged.
                    ca[j] = deriveUnicodeFromSymbol(aString[i].charAt(j));
                }
                // String.valueOf(char[]) copies the array into a new String, so ca is not shared
                // with the result.
                strVal[i] = String.valueOf(ca);
            }
        }
        return strVal;
    }

    /**
     * Same shape as the symbol translator, except that each char goes through the marlett mapper.
     * Nulls stay null and the output is a new array of the input's length.
     */
    static String[] deriveUnicodeFromMarlett(String aString[]) {
        // convert marlett encoding to unicode
        int nLen = aString.length;
        String strVal[] = new String[nLen];
        for (int i = 0; i < nLen; i++) {
            if (aString[i] == null) {
                strVal[i] = null;
            } else if (aString[i] == "") {
                strVal[i] = "";
            } else {
                char ca[] = new char[aString[i].length()];
                for (int j = 0; j < ca.length; j++) {
                    // On platforms other than Windows the per-char mapper returns its input, so
                    // this loop only yields an equal copy of the string.
                    ca[j] = deriveUnicodeFromMarlett(aString[i].charAt(j));
                }
                strVal[i] = String.valueOf(ca);
            }
        }
        return strVal;
    }

    /**
     * Returns the input char itself for any code that has no case below, because c1 starts as c
     * and only a matching case overwrites it.
     */
    private static char deriveUnicodeFromSymbol(char c) {
        char c1 = c;
        // The cases are not in numeric order, so when adding a code, search the whole switch
        // first: a repeated case label is a compile error. Some distinct codes deliberately return
        // the same output character, so the mapping cannot be reversed.
        switch (c) {
        case 65:
            c1 = '\u0391';
            break;

        case 66:
            c1 = '\u0392';
            break;

        case 67:
            c1 = '\u03a7';
            break;

        case 69:
            c1 = '\u0395';
            break;

        case 68:
            c1 = '\u0394';
            break;

        case 70:
            c1 = '\u03a6';
            break;

        case 71:
            c1 = '\u0393';
            break;

        case 72:
            c1 = '\u0397';
            break;

        case 73:
            c1 = '\u0399';
            break;

        case 74:
            c1 = '\u03d1';
            break;

        case 75:
            c1 = '\u039a';
            break;

        case 76:
            c1 = '\u039b';
            break;

        case 77:
            c1 = '\u039c';
            break;

        case 78:
            c1 = '\u039d';
            break;

        case 79:
            c1 = '\u039f';
            break;

        case 80:
            c1 = '\u03a0';
            break;

        case 81:
            c1 = '\u0398';
            break;

        case 82:
            c1 = '\u03a1';
            break;

        case 83:
            c1 = '\u03a3';
            break;

        case 86:
            c1 = '\u03c2';
            break;

        case 87:
            c1 = '\u03a9';
            break;

        case 88:
            c1 = '\u039e';
            break;

        case 89:
            c1 = '\u03a8';
            break;

        case 90:
            c1 = '\u0396';
            break;

        case 97:
            c1 = '\u03b1';
            break;

        case 98:
            c1 = '\u03b2';
            break;

        case 99:
            c1 = '\u03c7';
            break;

        case 101:
            c1 = '\u03b5';
            break;

        case 100:
            c1 = '\u03b4';
            break;

        case 102:
            c1 = '\u03d5';
            break;

        case 103:
            c1 = '\u03b3';
            break;

        case 104:
            c1 = '\u03b7';
            break;

        case 105:
            c1 = '\u03b9';
            break;

        case 106:
            c1 = '\u03d5';
            break;

        case 107:
            c1 = '\u03ba';
            break;

        case 108:
            c1 = '\u03bb';
            break;

        case 109:
            c1 = '\u03bc';
            break;

        case 110:
            c1 = '\u03bd';
            break;

        case 111:
            c1 = '\u03bf';
            break;

        case 112:
            c1 = '\u03c0';
            break;

        case 113:
            c1 = '\u03b8';
            break;

        case 114:
            c1 = '\u03c1';
            break;

        case 115:
            c1 = '\u03c3';
            break;

        case 118:
            c1 = '\u03d6';
            break;

        case 116:
            c1 = '\u03c4';
            break;

        case 117:
            c1 = '\u03c5';
            break;

        case 119:
            c1 = '\u03c9';
            break;

        case 120:
            c1 = '\u03be';
            break;

        case 121:
            c1 = '\u03c8';
            break;

        case 122:
            c1 = '\u03b6';
            break;

        case 161:
            c1 = '\u03d2';
            break;

        case 162:
            c1 = '\u02b9';
            break;

        case 96: // '`'
            c1 = '\u0305';
            break;

        case 94: // '^'
            c1 = '\u22a5';
            break;

        case 163:
            c1 = '\u2264';
            break;

        case 174:
            c1 = '\u2192';
            break;

        case 173:
            c1 = '\u2191';
            break;

        case 175:
            c1 = '\u2193';
            break;

        case 186:
            c1 = '\u2261';
            break;

        case 36: // '$'
            c1 = '\u2203';
            break;

        case 187:
            c1 = '\u2248';
            break;

        case 39: // '\''
            c1 = '\u220b';
            break;

        case 165:
            c1 = '\u221e';
            break;

        case 34: // '"'
            c1 = '\u2200';
            break;

        case 169:
            c1 = '\u2665';
            break;

        case 198:
            c1 = '\u00d8';
            break;

        case 197:
            c1 = '\u2295';
            break;

        case 196:
            c1 = '\u2297';
            break;

        case 194:
            c1 = '\u211b';
            break;

        case 195:
            c1 = '\u2118';
            break;

        case 193:
            c1 = '\u2111';
            break;

        case 192:
            c1 = '\u2135';
            break;

        case 170:
            c1 = '\u2660';
            break;

        case 168:
            c1 = '\u2666';
            break;

        case 228:
            c1 = '\u2122';
            break;

        case 200:
            c1 = '\u22c3';
            break;

        case 230:
            c1 = '\u23a7';
            break;

        case 239:
            c1 = '\u23aa';
            break;

        case 236:
            c1 = '\u23a7';
            break;

        case 202:
            c1 = '\u2287';
            break;

        case 237:
            c1 = '\u23a8';
            break;

        case 201:
            c1 = '\u2283';
            break;

        case 199:
            c1 = '\u22c2';
            break;

        case 203:
            c1 = '\u2284';
            break;

        case 205:
            c1 = '\u2286';
            break;

        case 206:
            c1 = '\u2208';
            break;

        case 251:
            c1 = '\u23a6';
            break;

        case 248:
            c1 = '\u23a0';
            break;

        case 232:
            c1 = '\u23a9';
            break;

        case 253:
            c1 = '\u23ac';
            break;

        case 233:
            c1 = '\u23a1';
            break;

        case 234:
            c1 = '\u23a5';
            break;

        case 229:
            c1 = '\u2211';
            break;

        case 178:
            c1 = '\u02ba';
            break;

        case 179:
            c1 = '\u2265';
            break;

        case 252:
            c1 = '\u23ab';
            break;

        case 242:
            c1 = '\u23b0';
            break;

        case 235:
            c1 = '\u23a3';
            break;

        case 238:
            c1 = '\u23a9';
            break;

        case 185:
            c1 = '\u2260';
            break;

        case 182:
            c1 = '\u2202';
            break;

        case 181:
            c1 = '\u221d';
            break;

        case 188:
            c1 = '\u22ef';
            break;

        case 214:
            c1 = '\u221a';
            break;

        case 217:
            c1 = '\u22c0';
            break;

        case 218:
            c1 = '\u22c1';
            break;

        case 213:
            c1 = '\u220f';
            break;

        case 220:
            c1 = '\u21d0';
            break;

        case 221:
            c1 = '\u21d1';
            break;

        case 222:
            c1 = '\u21d2';
            break;

        case 223:
            c1 = '\u21d3';
            break;

        case 212:
            c1 = '\u2122';
            break;

        case 209:
            c1 = '\u2207';
            break;

        case 211:
            c1 = '©';
            break;

        case 208:
            c1 = '\u2220';
            break;

        case 210:
            c1 = '®';
            break;

        case 219:
            c1 = '\u21d4';
            break;

        case 226:
            c1 = '®';
            break;

        case 227:
            c1 = '©';
            break;

        case 225:
            c1 = '\u22c5';
            break;

        case 224:
            c1 = '\u22c4';
            break;

        case 171:
            c1 = '\u2194';
            break;

        case 172:
            c1 = '\u2190';
            break;

        case 189:
            c1 = '|';
            break;

        case 191:
            c1 = '\u21b5';
            break;

        case 64: // '@'
            c1 = '\u2245';
            break;

        case 84:
            c1 = '\u03a4';
            break;

        case 85:
            c1 = '\u03a5';
            break;

        case 92: // '\\'
            c1 = '\u2234';
            break;

        case 167:
            c1 = '\u2663';
            break;

        case 180:
            c1 = '\u00d7';
            break;

        case 184:
            c1 = '\u00f7';
            break;

        case 204:
            c1 = '\u2282';
            break;

        case 207:
            c1 = '\u2209';
            break;

        case 215:
            c1 = '\u00b7';
            break;
        }
        return c1;
    }

    /**
     * Worked example on Windows: 'a' is 0x0061, and 0x0061 | 0xF000 gives 0xF061. A char at or
     * above 4096 (0x1000) is returned unchanged, as is every char on other platforms.
     */
    private static char deriveUnicodeFromMarlett(char c) {
        char c1 = c;
        // Marlett glyphs live in the private use area starting at U+F000 on Windows
        if (PlatformInfo.isWindows() && c < 4096) {
            // OR instead of addition: for any c below 0x1000 the high four bits are zero, so the
            // result is always exactly 0xF000 plus c.
            c1 |= 0xf000;
        }
        return c1;
    }

    /**
     * Matches the name case-insensitively, so "Marlett" and "MARLETT" both qualify. This check is
     * false on any platform other than Windows.
     */
    private static boolean translationToMarlettRequired(Font aFont) {
        return PlatformInfo.isWindows() && aFont.getName().equalsIgnoreCase("marlett");
    }

    private static boolean translationToSymbolRequired(Font aFont) {
        // A null font or a font without a name means no symbol translation, which deriveFont and
        // deriveUnicodeFromFont rely on.
        if (aFont == null || aFont.getName() == null) {
            return false;
        }
        // Compares the font's own name, which is case-insensitive here, so "Symbol" and "SYMBOL"
        // both match.
        return aFont.getName().equalsIgnoreCase("symbol");
    }

    /**
     * Translates text from symbol font to Unicode if the font parameter
     * is Symbol, or from marlett font on MS Windows.
     */
    public static String[] deriveUnicodeFromFont(String astrText[], Font aFont) {
        String astrDerivedText[];
        // When neither translation applies, the caller's own array is returned, not a copy, so
        // changes to the result also change the input.
        if (!translationToSymbolRequired(aFont) && !translationToMarlettRequired(aFont)) {
            astrDerivedText = astrText;
        } else {
            // Symbol is tested first; a font name cannot equal both "symbol" and "marlett", so the
            // order only decides which branch is reached.
            if (translationToSymbolRequired(aFont)) {
                astrDerivedText = deriveUnicodeFromSymbol(astrText);
            } else {
                astrDerivedText = deriveUnicodeFromMarlett(astrText);
            }
        }
        return astrDerivedText;
    }

    /**
     * If the Symbol font is provided, which requires its text be translated
     * to unicode when it is used for Java display, this routine
     * returns serif instead.
     */
    public static Font deriveFont(Font aFont) {
        // Any font not named Symbol, including null, is returned as the same instance.
        if (!translationToSymbolRequired(aFont)) {
            return aFont;
        } else {
            // Keeps the style flags and the integer point size from getSize. Other attributes of
            // the original font, such as a fractional size or a transform, are not carried over.
            return new Font("serif", aFont.getStyle(), aFont.getSize());
        }
    }
}

package com.mathworks.hg.util;

import com.mathworks.util.PlatformInfo;

import java.awt.Font;

/**
 * <p/>
 * This class provides methods that "derive" Unicode strings from text encodings that use certain fonts.
 * <p/>
 * For example, Symbol encoding uses particular bytes on a byte stream to represent Greek letters, etc. rather than using
 * the distinct Unicode values for these characters. There is a translation from the Symbol encoding to Unicode values for
 * these characters.
 */
public class UnicodeTextTranslator {

    /**
     * Throwing here means even a reflective call to the constructor cannot create an instance.
     */
    private UnicodeTextTranslator() {
        throw new Error("UnicodeTextTranslator is just a host for static methods");
    }

    /**
     * Translates each element with the Symbol table and returns a new array of the same length.
     * Null elements stay null. The input array must not be null, or reading its length throws.
     */
    static String[] deriveUnicodeFromSymbol(final String[] strings) {
        final int length = strings.length;
        final String[] result = new String[length];
        for (int i = 0; i < length; i++) {
            final String string = strings[i];
            if (string == null) {
                result[i] = null;
            } else if (string == "") {
                result[i] = "";
            } else {
                // Each input char maps to exactly one output char, so the output string has the
                // same length as the input.
                final char[] chars = new char[string.length()];
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = deriveUnicodeFromSymbol(string.charAt(j));
                }
                result[i] = String.valueOf(chars);
            }
        }
        return result;
    }

    /**
     * Same shape as the Symbol variant, but each char goes through the Marlett mapping. Null
     * elements stay null, and a null array throws.
     */
    static String[] deriveUnicodeFromMarlett(final String[] strings) {
        final int length = strings.length;
        final String[] result = new String[length];
        for (int i = 0; i < length; i++) {
            final String string = strings[i];
            if (string == null) {
                result[i] = null;
            } else if (string == "") {
                result[i] = "";
            } else {
                final char[] chars = new char[string.length()];
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = deriveUnicodeFromMarlett(string.charAt(j));
                }
                result[i] = String.valueOf(chars);
            }
        }
        return result;
    }

    /**
     * This method contains a long table that maps from the legacy Symbol font encoding to the corresponding canonical
     * Unicode representations. Characters without a mapping are returned unchanged.
     *
     * @param ch character encoded per the Symbol font
     */
    private static char deriveUnicodeFromSymbol(final char ch) {
        // Starting from the input means any case that only breaks, and any value with no case,
        // falls through unchanged.
        char mapped = ch;
        switch (ch) {
            case 0x22:
                // Symbol reuses ASCII code points for math glyphs, so plain punctuation such as
                // '"' is turned into operators here.
                mapped = 0x2200; // inverted A
                break;
            // Cases that only break are characters that keep the same code point in Unicode. They
            // are listed so the table covers the whole range explicitly.
            case '#':
                break;
            case 0x24:
                mapped = 0x2203; // inverted E
                break;
            case '%':
                break;
            case '&':
                break;
            case 0x27:
                mapped = 0x220B; // Ni
                break;
            case '(': // notice this is a [0x28]
                break;
            case ')': // notice this is a [0x29]
                break;
            case 0x2a:
                break;
            case '+': // notice this is a [0x2b]
                break;
            case ',': // notice this is a [0x2c]
                break;
            case '-': // notice this is a [0x2d]
                break;
            case '.':  // notice this is a [0x2e]
                break;
            case '/':
                break;
            case '0':
                break;
            case '1':
                break;
            case '2':
                break;
            case '3':
                break;
            case '4':
                break;
            case '5':
                break;
            case '6':
                break;
            case '7':
                break;
            case '8':
                break;
            case '9':
                break;
            case ':':
                break;
            case ';':
                break;
            case '@':
                mapped = 0x2245; // congruence symbol
                break;
            case 'A':
                mapped = 0x391; // Alpha
                break;
            case 'B':
                mapped = 0x392; // Beta
                break;
            case 'C':
                mapped = 0x3A7; // Chi
                break;
            case 'D':
                mapped = 0x394; // Delta
                break;
            case 'E':
                mapped = 0x395; // Epsilon
                break;
            case 'F':
                mapped = 0x3A6; // Phi
                break;
            case 'G':
                mapped = 0x393; // Gamma
                break;
            case 'H':
                mapped = 0x397; // Eta
                break;
            case 'I':
                mapped = 0x399; // iota
                break;
            case 'J':
                // 'J' and 'j' do not map to their Latin counterparts. 'J' goes to the theta
                // variant, 'j' to the phi variant, and 'V' to final sigma.
                mapped = 0x3D1; // varitheta
                break;
            case 'K':
                mapped = 0x39A; // kappa
                break;
            case 'L':
                mapped = 0x39B; // lambda
                break;
            case 'M':
                mapped = 0x39C; // mu
                break;
            case 'N':
                mapped = 0x39D; // nu
                break;
            case 'O':
                mapped = 0x39F; // omicron
                break;
            case 'P':
                mapped = 0x3A0; // Pi
                break;
            case 'Q':
                mapped = 0x398; // Theta
                break;
            case 'R':
                mapped = 0x3A1; // Rho
                break;
            case 'S':
                mapped = 0x3A3; // Sigma
                break;
            case 'T':
                mapped = 0x3A4; // Tau
                break;
            case 'U':
                mapped = 0x3A5; // Upsilon
                break;
            case 'V':
                mapped = 0x3C2; // varsigma
                break;
            case 'W':
                mapped = 0x3A9; // Omega
                break;
            case 'X':
                mapped = 0x39E; // Xi
                break;
            case 'Y':
                mapped = 0x3A8; // Psi
                break;
            case 'Z':
                mapped = 0x396; // Zeta
                break;
            case '\\':
                mapped = 0x2234; // therefore
                break;
            case '^':
                mapped = 0x22A5; // perp
                break;
            case '_':
                break;
            case '`':
                // 0x305 is a combining mark, so in the result it attaches to the character before
                // it rather than standing alone.
                mapped = 0x305; // combining over bar
                break;
            case 'a':
                mapped = 0x3B1; // alpha
                break;
            case 'b':
                mapped = 0x3B2; // beta
                break;
            case 'c':
                mapped = 0x3C7; // chi
                break;
            case 'd':
                mapped = 0x3B4; // delta
                break;
            case 'e':
                mapped = 0x3B5; // epsilon
                break;
            case 'f':
                // 'f' and 'j' both map to 0x3D5 in this table, so two Symbol characters give the
                // same Unicode output.
                mapped = 0x3D5; // varphi
                break;
            case 'g':
                mapped = 0x3B3; // gamma
                break;
            case 'h':
                mapped = 0x3B7; // eta
                break;
            case 'i':
                mapped = 0x3B9; // iota
                break;
            case 'j':
                mapped = 0x3D5; // varphi
                break;
            case 'k':
                mapped = 0x3BA; // kappa
                break;
            case 'l':
                mapped = 0x3BB; // lambda
                break;
            case 'm':
                mapped = 0x3BC; // mu
                break;
            case 'n':
                mapped = 0x3BD; // nu
                break;
            case 'o':
                mapped = 0x3BF; // omicron
                break;
            case 'p':
                mapped = 0x3C0; // pi
                break;
            case 'q':
                mapped = 0x3B8; // theta
                break;
            case 'r':
                mapped = 0x3C1; // rho
                break;
            case 's':
                mapped = 0x3C3; // sigma
                break;
            case 't':
                mapped = 0x3C4; // tau
                break;
            case 'u':
                mapped = 0x3C5; // upsilon
                break;
            case 'v':
                mapped = 0x3D6; // varpi
                break;
            case 'w':
                mapped = 0x3C9; // omega
                break;
            case 'x':
                mapped = 0x3BE; // xi
                break;
            case 'y':
                mapped = 0x3C8; // psi
                break;
            case 'z':
                mapped = 0x3B6; // zeta
                break;
            // Character values 161 to 254 come from the upper half of the single-byte Symbol
            // encoding. Only input chars with exactly these values are remapped.
            case 161:
                mapped = 0x3D2; // upsilon with hook
                break;
            case 162:
                mapped = 0x2B9; // prime
                break;
            case 163:
                mapped = 0x2264; // le glpyh
                break;
            case 165:
                mapped = 0x221E; // infinity
                break;
            case 167:
                mapped = 0x2663; // club glpyh
                break;
            case 168:
                mapped = 0x2666; // diamond glpyh
                break;
            case 169:
                mapped = 0x2665; // heart glpyh
                break;
            case 170:
                mapped = 0x2660; // spade glpyh
                break;
            case 171:
                mapped = 0x2194; // left/right arrow
                break;
            case 172:
                mapped = 0x2190; // left arrow
                break;
            case 173:
                mapped = 0x2191; // up arrow
                break;
            case 174:
                mapped = 0x2192; // right arrow
                break;
            case 175:
                mapped = 0x2193; // down arrow
                break;
            case 178:
                mapped = 0x2BA; // second prime
                break;
            case 179:
                mapped = 0x2265; // ge glyph
                break;
            case 180:
                mapped = 0xD7; // multiplication operator
                break;
            case 181:
                mapped = 0x221D;  // propto
                break;
            case 182:
                mapped = 0x2202;  // partial symbol
                break;
            case 184:
                mapped = 0xF7;  // division operator
                break;
            case 185:
                mapped = 0x2260;  // not equal
                break;
            case 186:
                mapped = 0x2261;  // equivalence
                break;
            case 187:
                mapped = 0x2248;  // approx. equivalent
                break;
            case 188:
                mapped = 0x22EF;  // three dots centered
                break;
            case 189:
                // 189 maps to the plain ASCII vertical bar, so the output stays within ASCII for
                // this character.
                mapped = '|'; // vertical line
                break;
            case 191:
                mapped = 0x21B5; // down arrow with corner left
                break;
            case 192:
                mapped = 0x2135;  // alef symbol
                break;
            case 193:
                mapped = 0x2111;  // Im symbol
                break;
            case 194:
                mapped = 0x211B;  // Re symbol
                break;
            case 195:
                mapped = 0x2118; // Weierstrass p
                break;
            case 196:
                mapped = 0x2297; // circled times operator
                break;
            case 197:
                mapped = 0x2295; // circled plus operator
                break;
            case 198:
                mapped = 0xD8; // empty set
                break;
            case 199:
                mapped = 0x22C2; // intersection operator
                break;
            case 200:
                mapped = 0x22C3; // union operator
                break;
            case 201:
                mapped = 0x2283; // Superset Of or Implied by
                break;
            case 202:
                mapped = 0x2287; // Superset of or equal to or implied by or equal to
                break;
            case 203:
                mapped = 0x2284; // not a subset of
                break;
            case 204:
                mapped = 0x2282; // subset of or implied by
                break;
            case 205:
                mapped = 0x2286; // Subset of or equal to or implied by or equal to
                break;
            case 206:
                mapped = 0x2208; // is in
                break;
            case 207:
                mapped = 0x2209; // is not in
                break;
            case 208:
                mapped = 0x2220; // angle
                break;
            case 209:
                mapped = 0x2207; // del
                break;
            case 210:
                // 210 to 212 and 226 to 228 map to the same three signs, so both ranges produce
                // identical Unicode output.
                mapped = 0xAE; // registered trademark
                break;
            case 211:
                mapped = 0xA9; // copyright
                break;
            case 212:
                mapped = 0x2122; // trade mark
                break;
            case 213:
                mapped = 0x220F; // capitalpi
                break;
            case 214:
                mapped = 0x221A; // square root
                break;
            case 215:
                mapped = 0xB7; // middot
                break;
            case 216:
                break;
            case 217:
                mapped = 0x22C0; // logical and operator
                break;
            case 218:
                mapped = 0x22C1; // logical or operator
                break;
            case 219:
                mapped = 0x21D4; // Left and Right Arrow
                break;
            case 220:
                mapped = 0x21D0; // Left Arrow
                break;
            case 221:
                mapped = 0x21D1; // up arrow
                break;
            case 222:
                mapped = 0x21D2; // right arrow
                break;
            case 223:
                mapped = 0x21D3; // down arrow
                break;
            case 224:
                mapped = 0x22C4; // lozenge
                break;
            case 225:
                mapped = 0x22C5; // cdot
                break;
            case 226:
                mapped = 0xAE; // registered trademark sign
                break;
            case 227:
                mapped = 0xA9; // copyright sign
                break;
            case 228:
                mapped = 0x2122; // Trade mark
                break;
            case 229:
                mapped = 0x2211; // capitalsigma
                break;
            case 230:
                // 230 and 236 both map to 0x23A7, and 232 and 238 both map to 0x23A9. Changing one
                // pair without the other makes the two bracket ranges disagree.
                mapped = 0x23A7; // left curly bracket upper hook
                break;
            case 231:
                break;
            case 232:
                mapped = 0x23A9; // left curly bracket lower hook
                break;
            case 233:
                mapped = 0x23A1; // left square bracket upper corner
                break;
            case 234:
                mapped = 0x23A5; // right square bracket extension
                break;
            case 235:
                mapped = 0x23A3; // left square bracket lower corner
                break;
            // Together these pieces stack vertically to build a tall brace. Each one maps to its
            // own bracket-piece code point.
            case 236: // the next four characters define a big curly bracket on the left
                mapped = 0x23A7;
                break;
            case 237:
                mapped = 0x23A8;
                break;
            case 238:
                mapped = 0x23A9;
                break;
            case 239:
                mapped = 0x23AA; // curly bracket extension
                break;
            case 240:
                break;
            case 241:
                break;
            case 242:
                mapped = 0x23B0; // upper left or lower right curly bracket section
                break;
            case 243:
                break;
            case 244:
                break;
            case 245:
                break;
            case 246:
                break;
            case 247:
                break;
            case 248:
                mapped = 0x23A0; // right parenthesis lower hook
                break;
            case 249:
                break;
            case 250:
                break;
            case 251:
                mapped = 0x23A6; // right square bracket lower corner
                break;
            case 252:
                mapped = 0x23AB; // right curly bracket upper hook
                break;
            case 253:
                mapped = 0x23AC; // right curly bracket middle piece
                break;
            case 254:
                break;
            // Anything without a case, including chars above 254, is returned as is.
            default:
        }
        return mapped;
    }

    /**
     * Maps a character encoded per the Marlett font to its Unicode value. On Windows, characters up to 0xFFF are moved
     * into the private use area starting at U+F000, where the Marlett glyphs live.
     *
     * @param ch character encoded per the Marlett font
     */
    private static char deriveUnicodeFromMarlett(final char ch) {
        // Off Windows, or for characters above 0xFFF, the character is returned unchanged.
        if (PlatformInfo.isWindows() && (ch <= 0x00FFF)) {
            // Adding 0xF000 moves the character into the private use area, so 'a' (0x61) becomes
            // U+F061. The cap of 0xFFF keeps the sum at or below 0xFFFF, so the cast to char never
            // wraps.
            return (char) (ch + 0x0F000);
        }
        return ch;
    }

    private static boolean translationToMarlettRequired(final Font font) {
        // Marlett translation applies only on Windows, matching the platform check in the
        // per-character Marlett mapping. Elsewhere a Marlett font gets no translation at all.
        return (PlatformInfo.isWindows() && font.getName().equalsIgnoreCase("marlett"));
    }

    private static boolean translationToSymbolRequired(final Font font) {
        // The name comparison ignores case, so "Symbol" and "SYMBOL" both trigger translation.
        // There is no platform check here, unlike Marlett.
        return font.getName().equalsIgnoreCase("symbol");
    }

    public static String[] deriveUnicodeFromFont(final String[] strings, final Font font) {
        // Symbol is tested first. A font whose name matches "symbol" can never also match
        // "marlett", so at most one translation applies.
        if (translationToSymbolRequired(font) || translationToMarlettRequired(font)) {
            final String[] result;
            if (translationToSymbolRequired(font)) {
                result = UnicodeTextTranslator.deriveUnicodeFromSymbol(strings);
            } else {
                result = UnicodeTextTranslator.deriveUnicodeFromMarlett(strings);
            }
            return result;
        } else {
            // When no translation is needed, the caller's array instance itself is returned. When
            // one is needed, a new array is built and the input is left untouched.
            return strings;
        }
    }

    public static Font deriveFont(final Font font) {
        // Symbol text is rewritten to standard Unicode code points, so it is drawn with a serif
        // font that keeps the original style and size. Every other font, Marlett included, is
        // returned as the same instance.
        return translationToSymbolRequired(font) ? new Font("serif", font.getStyle(), font.getSize()) : font;
    }

}

/*
 * Translates key codes and modifier flags from another UI toolkit's numbering into Java AWT
 * values. umods_to_jmods rearranges modifier bits directly, while ukey_to_jkey looks keys up in a
 * shared static table that it fills on its first call. Each incoming key code is read as a
 * position in the private ukeyCodes enum, and the table is keyed by those ordinals, so the enum's
 * declaration order is what ties a toolkit number to a Java key code. Anything that cannot be
 * translated comes back as 0 rather than raising an error.
 */
package com.mathworks.hg.peer.utils;

import java.util.HashMap;

public class UIJ_Conversion {

    /**
     * Builds the result from scratch, so only the three tested bits of umods can reach it and any
     * other bit is dropped; for example umods 0x5 (control and alt) gives 0x2 | 0x8 = 0xA, and
     * umods 0x8 gives 0.
     */
    public static int umods_to_jmods(int umods)
    {
        int jmods = 0;

        // Flip bits 0 & 1 from the UI toolkit to match Java modifiers. (Shift key & control key are swapped between toolkits.)
        int mask = 0x1;
        // Input bit 0x1 lands on output 0x2, the bit Java's InputEvent masks use for control.
        if ((umods & mask) != 0)    //  control key down
            jmods |= 0x2;

        mask = 0x2;
        if ((umods & mask) != 0)    //  shift key down
            jmods |= 0x1;

        // Alt moves from input bit 0x4 to output bit 0x8, and output bit 0x4 is never set by this
        // method.
        mask = 0x4;
        if ((umods & mask) != 0)    //  alt key down
            jmods |= 0x8;


        return jmods;
    }
    /**
     * The ordinal of each constant is the number the other toolkit sends, counted from mwKEY_0 =
     * 0, so mwKEY_A is 10 and mwKEY_ESCAPE is 36; inserting, removing or reordering constants
     * changes which incoming number maps to which Java key.
     */
    private enum ukeyCodes {
        mwKEY_0, mwKEY_1, mwKEY_2, mwKEY_3, mwKEY_4,
        mwKEY_5, mwKEY_6, mwKEY_7, mwKEY_8, mwKEY_9,
        mwKEY_A, mwKEY_B, mwKEY_C, mwKEY_D, mwKEY_E,
        mwKEY_F, mwKEY_G, mwKEY_H, mwKEY_I, mwKEY_J,
        mwKEY_K, mwKEY_L, mwKEY_M, mwKEY_N, mwKEY_O,
        mwKEY_P, mwKEY_Q, mwKEY_R, mwKEY_S, mwKEY_T,
        mwKEY_U, mwKEY_V, mwKEY_W, mwKEY_X, mwKEY_Y, mwKEY_Z, mwKEY_ESCAPE,
        mwKEY_F1, mwKEY_F2, mwKEY_F3, mwKEY_F4, mwKEY_F5, mwKEY_F6, mwKEY_F7, mwKEY_F8,
        mwKEY_F9, mwKEY_F10, mwKEY_F11, mwKEY_F12, mwKEY_F13, mwKEY_F14, mwKEY_F15, mwKEY_F16,
        mwKEY_F17, mwKEY_F18, mwKEY_F19, mwKEY_F20, mwKEY_F21, mwKEY_F22, mwKEY_F23, mwKEY_F24,
        mwKEY_NUMLOCK, mwKEY_NUMPAD0, mwKEY_NUMPAD1, mwKEY_NUMPAD2, mwKEY_NUMPAD3, mwKEY_NUMPAD4,
        mwKEY_NUMPAD5, mwKEY_NUMPAD6, mwKEY_NUMPAD7, mwKEY_NUMPAD8, mwKEY_NUMPAD9, mwKEY_ADD,
        mwKEY_DIVIDE, mwKEY_MULTIPLY, mwKEY_SUBTRACT, mwKEY_DECIMAL, mwKEY_SEPARATOR, mwKEY_LEFTARROW,
        mwKEY_RIGHTARROW, mwKEY_UPARROW, mwKEY_DOWNARROW, mwKEY_HOME, mwKEY_END, mwKEY_DELETE,
        mwKEY_PAGEUP, mwKEY_PAGEDOWN, mwKEY_INSERT, mwKEY_PAUSE, mwKEY_SCROLLLOCK, mwKEY_SYSREQ,
        mwKEY_PRINTSCREEN, mwKEY_BACKSPACE, mwKEY_TAB, mwKEY_LINEFEED, mwKEY_RETURN, mwKEY_SPACE,
        mwKEY_SHIFT, mwKEY_CAPSLOCK, mwKEY_CONTROL, mwKEY_ALT, mwKEY_CLEAR, mwKEY_EXECUTE,
        mwKEY_HELP, mwKEY_CANCEL, mwKEY_SELECT, mwKEY_WINDOWS, mwKEY_APPLICATIONS,

        // Windows Extended Char Keys
        mwKEY_BACKQUOTE, mwKEY_HYPHEN, mwKEY_EQUAL, mwKEY_BACKSLASH, mwKEY_LEFTBRACKET, mwKEY_RIGHTBRACKET,
        mwKEY_SEMICOLON, mwKEY_QUOTE, mwKEY_COMMA, mwKEY_PERIOD, mwKEY_SLASH
    };


    /**
     * Maps ukeyCodes ordinals to Java key codes; it stays null until the first ukey_to_jkey call
     * fills it, and later calls reuse the same table.
     */
    static HashMap<Integer, Integer> keyMap = null;
    /**
     * Returns the Java key code for a toolkit key number with a single map lookup; for example key
     * 37 is the ordinal of mwKEY_F1 and yields 0x70, while a negative number, a number past the
     * last enum constant, or a constant with no entry yields 0.
     */
    public static int ukey_to_jkey(int key)
    {
        // The table is built only on the first call; its capacity of 256 is larger than the number
        // of entries put below, so filling it causes no resizing.
        if (keyMap == null) {
            keyMap = new HashMap<Integer, Integer>(256);
            keyMap.put(ukeyCodes.mwKEY_0.ordinal(), 0x30);
            keyMap.put(ukeyCodes.mwKEY_1.ordinal(), 0x31);
            keyMap.put(ukeyCodes.mwKEY_2.ordinal(), 0x32);
            keyMap.put(ukeyCodes.mwKEY_3.ordinal(), 0x33);
            keyMap.put(ukeyCodes.mwKEY_4.ordinal(), 0x34);
            keyMap.put(ukeyCodes.mwKEY_5.ordinal(), 0x35);
            keyMap.put(ukeyCodes.mwKEY_6.ordinal(), 0x36);
            keyMap.put(ukeyCodes.mwKEY_7.ordinal(), 0x37);
            keyMap.put(ukeyCodes.mwKEY_8.ordinal(), 0x38);
            keyMap.put(ukeyCodes.mwKEY_9.ordinal(), 0x39);

            keyMap.put(ukeyCodes.mwKEY_A.ordinal(), 0x41);
            keyMap.put(ukeyCodes.mwKEY_B.ordinal(), 0x42);
            keyMap.put(ukeyCodes.mwKEY_C.ordinal(), 0x43);
            keyMap.put(ukeyCodes.mwKEY_D.ordinal(), 0x44);
            keyMap.put(ukeyCodes.mwKEY_E.ordinal(), 0x45);
            keyMap.put(ukeyCodes.mwKEY_F.ordinal(), 0x46);
            keyMap.put(ukeyCodes.mwKEY_G.ordinal(), 0x47);
            keyMap.put(ukeyCodes.mwKEY_H.ordinal(), 0x48);
            keyMap.put(ukeyCodes.mwKEY_I.ordinal(), 0x49);
            keyMap.put(ukeyCodes.mwKEY_J.ordinal(), 0x4a);
            keyMap.put(ukeyCodes.mwKEY_K.ordinal(), 0x4b);
            keyMap.put(ukeyCodes.mwKEY_L.ordinal(), 0x4c);
            keyMap.put(ukeyCodes.mwKEY_M.ordinal(), 0x4d);
            keyMap.put(ukeyCodes.mwKEY_N.ordinal(), 0x4e);
            keyMap.put(ukeyCodes.mwKEY_O.ordinal(), 0x4f);

            keyMap.put(ukeyCodes.mwKEY_P.ordinal(), 0x50);
            keyMap.put(ukeyCodes.mwKEY_Q.ordinal(), 0x51);
            keyMap.put(ukeyCodes.mwKEY_R.ordinal(), 0x52);
            keyMap.put(ukeyCodes.mwKEY_S.ordinal(), 0x53);
            keyMap.put(ukeyCodes.mwKEY_T.ordinal(), 0x54);
            keyMap.put(ukeyCodes.mwKEY_U.ordinal(), 0x55);
            keyMap.put(ukeyCodes.mwKEY_V.ordinal(), 0x56);
            keyMap.put(ukeyCodes.mwKEY_W.ordinal(), 0x57);
            keyMap.put(ukeyCodes.mwKEY_X.ordinal(), 0x58);
            keyMap.put(ukeyCodes.mwKEY_Y.ordinal(), 0x59);
            keyMap.put(ukeyCodes.mwKEY_Z.ordinal(), 0x5a);

            keyMap.put(ukeyCodes.mwKEY_ESCAPE.ordinal(), 0x1b);

            keyMap.put(ukeyCodes.mwKEY_F1.ordinal(), 0x70);
            keyMap.put(ukeyCodes.mwKEY_F2.ordinal(), 0x71);
            keyMap.put(ukeyCodes.mwKEY_F3.ordinal(), 0x72);
            keyMap.put(ukeyCodes.mwKEY_F4.ordinal(), 0x73);
            keyMap.put(ukeyCodes.mwKEY_F5.ordinal(), 0x74);
            keyMap.put(ukeyCodes.mwKEY_F6.ordinal(), 0x75);
            keyMap.put(ukeyCodes.mwKEY_F7.ordinal(), 0x76);
            keyMap.put(ukeyCodes.mwKEY_F8.ordinal(), 0x77);
            keyMap.put(ukeyCodes.mwKEY_F9.ordinal(), 0x78);
            keyMap.put(ukeyCodes.mwKEY_F10.ordinal(), 0x79);
            keyMap.put(ukeyCodes.mwKEY_F11.ordinal(), 0x7a);
            keyMap.put(ukeyCodes.mwKEY_F12.ordinal(), 0x7b);
            // F13 through F24 do not continue the 0x70 run used for F1 to F12 but start a separate
            // block at 0xf000, so F24 maps to 0xf00b.
            keyMap.put(ukeyCodes.mwKEY_F13.ordinal(), 0xf000);
            keyMap.put(ukeyCodes.mwKEY_F14.ordinal(), 0xf001);
            keyMap.put(ukeyCodes.mwKEY_F15.ordinal(), 0xf002);
            keyMap.put(ukeyCodes.mwKEY_F16.ordinal(), 0xf003);
            keyMap.put(ukeyCodes.mwKEY_F17.ordinal(), 0xf004);
            keyMap.put(ukeyCodes.mwKEY_F18.ordinal(), 0xf005);
            keyMap.put(ukeyCodes.mwKEY_F19.ordinal(), 0xf006);
            keyMap.put(ukeyCodes.mwKEY_F20.ordinal(), 0xf007);
            keyMap.put(ukeyCodes.mwKEY_F21.ordinal(), 0xf008);
            keyMap.put(ukeyCodes.mwKEY_F22.ordinal(), 0xf009);
            keyMap.put(ukeyCodes.mwKEY_F23.ordinal(), 0xf00a);
            keyMap.put(ukeyCodes.mwKEY_F24.ordinal(), 0xf00b);

            keyMap.put(ukeyCodes.mwKEY_NUMLOCK.ordinal(), 0x90);
            keyMap.put(ukeyCodes.mwKEY_NUMPAD0.ordinal(), 0x60);
            keyMap.put(ukeyCodes.mwKEY_NUMPAD1.ordinal(), 0x61);
            keyMap.put(ukeyCodes.mwKEY_NUMPAD2.ordinal(), 0x62);
            keyMap.put(ukeyCodes.mwKEY_NUMPAD3.ordinal(), 0x63);
            keyMap.put(ukeyCodes.mwKEY_NUMPAD4.ordinal(), 0x64);
            keyMap.put(ukeyCodes.mwKEY_NUMPAD5.ordinal(), 0x65);
            keyMap.put(ukeyCodes.mwKEY_NUMPAD6.ordinal(), 0x66);
            keyMap.put(ukeyCodes.mwKEY_NUMPAD7.ordinal(), 0x67);
            keyMap.put(ukeyCodes.mwKEY_NUMPAD8.ordinal(), 0x68);
            keyMap.put(ukeyCodes.mwKEY_NUMPAD9.ordinal(), 0x69);
            keyMap.put(ukeyCodes.mwKEY_ADD.ordinal(), 0x6b);
            keyMap.put(ukeyCodes.mwKEY_DIVIDE.ordinal(), 0x6f);
            keyMap.put(ukeyCodes.mwKEY_MULTIPLY.ordinal(), 0x6a);
            keyMap.put(ukeyCodes.mwKEY_SUBTRACT.ordinal(), 0x6d);
            keyMap.put(ukeyCodes.mwKEY_DECIMAL.ordinal(), 0x6e);
            keyMap.put(ukeyCodes.mwKEY_SEPARATOR.ordinal(), 0x6c);
            // Each key is put on its own, so the order of these lines does not matter; the arrow
            // values are not in enum order, with left 0x25, up 0x26, right 0x27 and down 0x28.
            keyMap.put(ukeyCodes.mwKEY_LEFTARROW.ordinal(), 0x25);
            keyMap.put(ukeyCodes.mwKEY_RIGHTARROW.ordinal(), 0x27);
            keyMap.put(ukeyCodes.mwKEY_UPARROW.ordinal(), 0x26);
            keyMap.put(ukeyCodes.mwKEY_DOWNARROW.ordinal(), 0x28);
            keyMap.put(ukeyCodes.mwKEY_HOME.ordinal(), 0x24);
            keyMap.put(ukeyCodes.mwKEY_END.ordinal(), 0x23);
            keyMap.put(ukeyCodes.mwKEY_DELETE.ordinal(), 0x7f);
            keyMap.put(ukeyCodes.mwKEY_PAGEUP.ordinal(), 0x21);
            keyMap.put(ukeyCodes.mwKEY_PAGEDOWN.ordinal(), 0x22);
            keyMap.put(ukeyCodes.mwKEY_INSERT.ordinal(), 0x9b);
            keyMap.put(ukeyCodes.mwKEY_PAUSE.ordinal(), 0x13);
            keyMap.put(ukeyCodes.mwKEY_SCROLLLOCK.ordinal(), 0x91);
            keyMap.put(ukeyCodes.mwKEY_PRINTSCREEN.ordinal(), 0x9a);
            keyMap.put(ukeyCodes.mwKEY_BACKSPACE.ordinal(), 0x08);
            keyMap.put(ukeyCodes.mwKEY_TAB.ordinal(), 0x09);
            keyMap.put(ukeyCodes.mwKEY_RETURN.ordinal(), 0x0a);
            keyMap.put(ukeyCodes.mwKEY_SPACE.ordinal(), 0x20);

            keyMap.put(ukeyCodes.mwKEY_SHIFT.ordinal(), 0x10);
            keyMap.put(ukeyCodes.mwKEY_CAPSLOCK.ordinal(), 0x14);
            keyMap.put(ukeyCodes.mwKEY_CONTROL.ordinal(), 0x11);
            keyMap.put(ukeyCodes.mwKEY_ALT.ordinal(), 0x12);
            keyMap.put(ukeyCodes.mwKEY_CLEAR.ordinal(), 0x0c);
            keyMap.put(ukeyCodes.mwKEY_HELP.ordinal(), 0x9c);
            keyMap.put(ukeyCodes.mwKEY_CANCEL.ordinal(), 0x03);
            keyMap.put(ukeyCodes.mwKEY_WINDOWS.ordinal(), 0x020c);

            // Windows Extended Char Keys
            keyMap.put(ukeyCodes.mwKEY_BACKQUOTE.ordinal(), 0xc0);
            keyMap.put(ukeyCodes.mwKEY_HYPHEN.ordinal(), 0x2d);
            keyMap.put(ukeyCodes.mwKEY_EQUAL.ordinal(), 0x3d);
            keyMap.put(ukeyCodes.mwKEY_BACKSLASH.ordinal(), 0x5c);
            keyMap.put(ukeyCodes.mwKEY_LEFTBRACKET.ordinal(), 0x5b);
            keyMap.put(ukeyCodes.mwKEY_RIGHTBRACKET.ordinal(), 0x5d);

            keyMap.put(ukeyCodes.mwKEY_SEMICOLON.ordinal(), 0x3b);
            keyMap.put(ukeyCodes.mwKEY_QUOTE.ordinal(), 0xde);
            keyMap.put(ukeyCodes.mwKEY_COMMA.ordinal(), 0x2c);
            keyMap.put(ukeyCodes.mwKEY_PERIOD.ordinal(), 0X2e);
            keyMap.put(ukeyCodes.mwKEY_SLASH.ordinal(), 0X2f);

        }
        int jkey = 0; // default to keycode of zero (unmapped key)
        // mwKEY_SYSREQ, mwKEY_LINEFEED, mwKEY_EXECUTE, mwKEY_SELECT and mwKEY_APPLICATIONS are
        // declared in the enum but never put in the table, so they fall through to the 0 default
        // here. The containsKey check also keeps get from returning null, which would throw when
        // unboxed to int.
        if (keyMap.containsKey(key)) {
            jkey = keyMap.get(key);
        }
        return jkey;
    }
}

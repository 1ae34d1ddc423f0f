package com.mathworks.hg.print.metafile;

import java.awt.Font;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Locale;

/**
 * A SunFontProxy is a wrapper for access to the sun implementation of font related utility classes.
 * The classes that are used are internal (undocumented) and may not be available in every runtime.
 * A failure to find these classes is not considered an error.
 *
 */
public class SunFontProxy {
    /**
     * Created lazily by getInstance; the unsynchronized check there can build more than one
     * instance when threads race, each running init on its own.
     */
    private static SunFontProxy sInstance = null;
    private boolean fClassesLoaded = false;
    private Class fFontUtilsClass = null;
    private Class fFont2DClass = null;
    private Class fCompositeFontClass = null;
    private Class fPhysicalFontClass = null;
    private Class fCharMapperClass = null;

    // the slot mask of sun.font.CompositeGlyphMapper is read at runtime; the slot is stored above bit 24
    private MethodHandle fGetFont2DMethod = null;
    private MethodHandle fGetMapperMethod = null;
    private MethodHandle fCharsToGlyphsMethod = null;
    private MethodHandle fGetSlotFontMethod = null;
    private MethodHandle fGetFamilyNameMethod = null;
    private MethodHandle fGetStyleMethod = null;
    /**
     * Stays 0 unless every lookup in init succeeded, so getSlot never applies a mask that was not
     * read from the runtime.
     */
    private int fSlotMask = 0;


    private SunFontProxy() {
        init();
    }

    /**
     * initializes the class if the required classes are available and have the required methods
     * that are accessed.
     */
    private void init() {
        // Any missing class, method or field leaves fClassesLoaded false, and every accessor then
        // returns its default (null, false or 0) instead of throwing.
        if (!fClassesLoaded) {
            boolean loaded = true;
            try {
                fFontUtilsClass = Class.forName("sun.font.FontUtilities");
                fFont2DClass = Class.forName("sun.font.Font2D");
                fCompositeFontClass = Class.forName("sun.font.CompositeFont");
                fPhysicalFontClass = Class.forName("sun.font.PhysicalFont");
                fCharMapperClass = Class.forName("sun.font.CharToGlyphMapper");
            } catch (ClassNotFoundException e) {
                loaded = false;
            }
            if (loaded) {
                // resolve the static method and the virtual methods
                try {
                    // FontUtilities.getFont2D is static, so it is resolved with findStatic; the
                    // remaining handles are instance methods resolved with findVirtual.
                    MethodType t = MethodType.methodType(fFont2DClass, Font.class);
                    fGetFont2DMethod = MethodHandles.lookup().findStatic(fFontUtilsClass, "getFont2D", t);
                    fGetMapperMethod = createVirtualMethodHandle(fCompositeFontClass, "getMapper", fCharMapperClass);
                    fCharsToGlyphsMethod = createVirtualMethodHandle(fCharMapperClass, "charsToGlyphs", void.class,
                            int.class, char[].class, int[].class);
                    fGetSlotFontMethod = createVirtualMethodHandle( fCompositeFontClass, "getSlotFont", fPhysicalFontClass, int.class);
                    fGetFamilyNameMethod = createVirtualMethodHandle( fFont2DClass, "getFamilyName", String.class, Locale.class);
                    fGetStyleMethod = createVirtualMethodHandle( fFont2DClass, "getStyle", int.class);
                } catch (NoSuchMethodException | IllegalAccessException e) {
                    loaded = false;
                }
            }

            if (loaded) {
                // check whether SLOTMASK (which is used to decompose composite glyph codes) can be read
                try {
                    // Read at runtime rather than hard-coded so the mask matches the running JDK;
                    // all failures, including errors from invokeExact, count as not loaded.
                    Class cls = Class.forName("sun.font.CompositeGlyphMapper");
                    MethodHandles.Lookup l = MethodHandles.lookup();
                    MethodHandle meth = l.findStaticGetter(cls, "SLOTMASK", int.class);
                    // invokeExact needs the call site to match the getter type ()int exactly,
                    // which is why the result is cast to int.
                    fSlotMask = (int)meth.invokeExact();
                } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                    loaded = false;
                } catch (Throwable throwable) {
                    loaded = false;
                }
            }

            fClassesLoaded = loaded;
        }
    }

    /**
     * Resolves a public instance method through this class's lookup; an inaccessible or absent
     * method throws, and init treats that as not loaded.
     */
    private MethodHandle createVirtualMethodHandle(Class cls, String methodName, Class retType, Class... paramType) throws NoSuchMethodException, IllegalAccessException {
        MethodType t = MethodType.methodType(retType, paramType);
        MethodHandle handle = MethodHandles.lookup().findVirtual(cls, methodName, t);
        return handle;
    }


    public static SunFontProxy getInstance() {
        if (sInstance == null) {
            sInstance = new SunFontProxy();
        }
        return sInstance;
    }

    public boolean isValid() {
        return fClassesLoaded;
    }

    /**
     * get the font2D object for the given font instance
     * @param font font object
     * @return the font2D object, or null if it is not available
     */
    public Object getFont2D(Font font)  {
        if (isValid()) {
            try {
                // Any exception from the internal call is swallowed and reported as null, so
                // callers must handle a null Font2D even when isValid is true.
                Object obj = fGetFont2DMethod.invoke(font);
                return obj;
            } catch (Throwable throwable) {
               return null;
            }
        }
        return null;
    }

    /**
     * font2D must not be null when the proxy is valid, since its class is read directly.
     */
    public boolean isCompositeFont(Object font2D)
    {
        if (isValid()) {
            return fCompositeFontClass.isAssignableFrom(font2D.getClass());
        }
        return false;
    }
    /**
     * map a string of characters to a glyph codes
     * @param font2D the font object
     * @param len number of unicode characters
     * @param unicodeChars input chars
     * @param glyphCodes output glyph codes
     */
    public void charsToGlyphs(Object font2D, int len, char[] unicodeChars, int[] glyphCodes) {
        // Failures are swallowed silently and glyphCodes is left as it was, so callers should
        // preset it if they need to detect a failed mapping.
        if (isValid()) {
            try {
                // lookup the mapper
                Object mapperObj = fGetMapperMethod.invoke(font2D);
                // The mapper reads len chars from unicodeChars and writes len codes into
                // glyphCodes, so both arrays need at least len elements.
                fCharsToGlyphsMethod.invoke(mapperObj, len, unicodeChars, glyphCodes);
            } catch (Throwable throwable) {
        }
        }
        }

    /**
     * determine the physical font associated to a glyph code
     * @param font2D a font object
     * @param slot the slot number of the glyph code
     * @return a physical font object for the individual glyph
     */
    public Object getSlotFont(Object font2D, int slot) {
        if (isValid()) {
            try {
                return fGetSlotFontMethod.invoke(font2D, slot);
            } catch (Throwable throwable) {
            }
        }
        return null;
    }
    public String getFamilyName(Object font2D) {
        if (isValid()) {
            try {
                // The cast selects the Locale parameter and passes null as the locale.
                return (String) fGetFamilyNameMethod.invoke(font2D, (Void)null);
            } catch (Throwable throwable) {
            }
        }
        return null;
    }

    public int getStyle(Object font2D) {
        if (isValid()) {
            try {
                // The cast to int makes the handle unbox the returned style; on failure 0 is
                // returned, which is indistinguishable from a plain style.
                return (int) fGetStyleMethod.invoke(font2D);
            } catch (Throwable throwable) {
            }
        }
        return 0;
    }

    /**
     * Returns 0 when the proxy is invalid, the same as slot 0 of a valid composite code.
     */
    public int getSlot(int glyphCode) {
        int slot = 0;
        if (isValid()) {
            // decompose the glyph code into slot/glyph
            slot = (glyphCode & fSlotMask) >> 24;
        }
        return slot;
    }
}

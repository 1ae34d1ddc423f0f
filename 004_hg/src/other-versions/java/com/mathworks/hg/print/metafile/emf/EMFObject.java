package com.mathworks.hg.print.metafile.emf;

import com.mathworks.util.DebugUtils;

/**
 * A wrapper for a C++ object (i.e. memory object).
 *
 * It contains a reference to a C++ object.
 * It provides a method to check if the C++ object exists and to clean up / release the C++ object.
 *
 */
public abstract class EMFObject {
    static {
        final String name = "nativehg";
        try {
            // A missing library only raises a debug warning; later native calls then fail with
            // UnsatisfiedLinkError.
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            assert DebugUtils.warning("Cannot find native library " + System.mapLibraryName(name));
        }
    }

    private long fCPPPointer = 0;

    /**
     * Call the ctor.
     */
    protected EMFObject(Object... parameters) {
        // Calls an abstract method from the constructor, so subclasses run newObject before their
        // own field initializers.
        fCPPPointer = newObject(parameters);
    }

    protected EMFObject(long cppPointer) {
        fCPPPointer = cppPointer;
    }

    abstract protected long newObject(Object[] parameters);

    /**
     * get C++ pointer
     *
     * this method is only for internal use
     *
     * @return the C++ pointer, or 0 if the object has been released
     */
    protected final long getPointer() {
        return fCPPPointer;
    }

    /**
     * Indicates whether the instance points to a valid C++ object.
     *
     * @return true if the object is valid, false otherwise
     */
    public final boolean isValid() {
        // A pointer of 0 means never created or already released.
        return fCPPPointer != 0;
    }

    /**
     * Release the C++ object. Subsequent calls for this instance are invalid.
     */
    public final void dispose() {
        freePointer();
    }

    /**
     * Release the C++ object.
     */
    @Override
    final protected void finalize() {
        freePointer();
    }

    /**
     * Resetting to 0 makes dispose and finalize idempotent, so the native object is deleted at
     * most once.
     */
    private void freePointer() {
        if (isValid()) {
            deleteObject(fCPPPointer);
            fCPPPointer = 0;
        }
    }
    abstract protected void deleteObject(long nativeID);
}

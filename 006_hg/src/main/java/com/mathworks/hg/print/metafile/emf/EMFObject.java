package com.mathworks.hg.print.metafile.emf;

/**
 * Java side object representing native EMF data
 *
 */
public abstract class EMFObject
{
    private long fCPPPointer = 0;

    /**
     * Loading the library when the class loads means subclasses never call a native method before
     * init has run.
     */
    static
    {
        NativeEMF.init();
    }

    /**
     * Creates a new EMF object with the supplied arguments, subclasses are responsible for the
     * meaning of the arguments
     */
    protected EMFObject(Object... args)
    {
        // The subclass's newObject runs before its own constructor body and field initializers, so
        // it must not rely on subclass fields.
        fCPPPointer = newObject(args);
    }

    /**
     * Creates a new EMF object based on a c++ pointer that already exists
     */
    protected EMFObject(long pointer)
    {
        this.fCPPPointer = pointer;
    }

    protected abstract long newObject(Object[] args);

    /**
     * @return pointer to the actual C++ object
     */
    protected final long getPointer()
    {
        return fCPPPointer;
    }

    /**
     * @return false is the underlying C++ object has been freed.
     */
    public final boolean isValid()
    {
        return fCPPPointer != 0;
    }

    /**
     * Releases the underlying C++ object and nukes is pointer
     */
    public final void dispose()
    {
        freePointer();
    }

    @Override
    protected final void finalize()
    {
        freePointer();
    }

    /**
     * Both dispose and finalize end up here; zeroing the pointer afterwards makes a second call do
     * nothing, so native memory is never freed twice.
     */
    private void freePointer()
    {
        if (isValid())
        {
            deleteObject(fCPPPointer);
            fCPPPointer = 0;
        }
    }

    protected abstract void deleteObject(long cppPointer);
}

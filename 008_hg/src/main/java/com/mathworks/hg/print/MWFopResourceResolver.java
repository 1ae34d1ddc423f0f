/*
 * Resolves resources for FOP by treating each URI's string form as a file path first, and falling
 * back to FOP's default resolver when no such file exists. Output streams are always delegated to
 * that default resolver.
 */
package com.mathworks.hg.print;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

import org.apache.fop.apps.io.ResourceResolverFactory;
import org.apache.xmlgraphics.io.Resource;
import org.apache.xmlgraphics.io.ResourceResolver;

/*
 * class MWFopResourceResolver
 *
 * Implementation of a Document resource resolver such that we can decide
 * on how to resolve the resources regardless of the source.
 */
public final class MWFopResourceResolver implements ResourceResolver
{
    // Variables
    // ---------------------------------------------------------------------------------------------------------------------
    private final ResourceResolver defaultImpl;


    // Constructors
    // ---------------------------------------------------------------------------------------------------------------------
    public MWFopResourceResolver()
    {
        defaultImpl = ResourceResolverFactory.createDefaultResourceResolver();
    }


    // Implements org.apache.xmlgraphics.io.ResourceResolver
    // ---------------------------------------------------------------------------------------------------------------------
    public Resource getResource(URI uri) throws IOException
    {
        String uriStr = uri.toString();

        // The URI string is used as the path unchanged, so a relative string such as "fonts/a.ttf"
        // is checked against the JVM working directory.
        File f = new File(uriStr);
        if (f.exists())
        {
            // An existing file is opened directly, so the default resolver never sees that URI.
            return new Resource("", new FileInputStream(f));
        }

        return defaultImpl.getResource(uri);
    }

    public OutputStream getOutputStream(URI uri) throws IOException
    {
        return defaultImpl.getOutputStream(uri);
    }
}

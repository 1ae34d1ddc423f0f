package com.mathworks.hg.uij;

import java.awt.EventQueue;
import java.awt.Frame;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLEventListener;

/**
 * Request OpenGL info using a small JOGL canvas.
 */ 
public class OpenGLUtils {
    
    
    /**
     * Make an OpenGL data request. Getters are asynchronous,
     * so use the other functions here to access.
     */
    static public OpenGLUtils requestGLData()
    {
        return new OpenGLUtils( true );
    }
    
    /**
     * Make a request to find out whether OpenGL context can be obtained.
     * Getters are asynchronous, so use the other functions here to access.
     */
    static public OpenGLUtils requestGLValid()
    {
        return new OpenGLUtils( false );
    }
    
    
    /**
     * @return whether result has been acquired.
     */
    public boolean isResultReady()
    {
        return fResultReady;
    }
    
    /**
     * @return the data (must verify result is ready)
     */
    public Data getGLData()
    {
        return fData;
    }
    
    /**
     * @return whether the OpenGL context is valid
     */
    public boolean getGLValid() 
    {
        return fGLValid;
    }
    
    
    /**
     * Hide and dispose the query frame.
     */
    public void cleanup()
    {
        // Set the never mind flag. If this event stays in the
        // queue and the MyFrame hasn't been instantiated yet,
        // it will not be.
        fNeverMind = true;
        // Frame disposal has to run on the event dispatch thread, after any pending creation task.
        // Because fNeverMind is set first, a creation task that has not run yet will skip making
        // the frame.
        EventQueue.invokeLater ( new Runnable () {
            @Override
            public void run ()
            {
                if ( fFrame != null )
                {
                    fFrame.setVisible( false );
                    fFrame.dispose();
                    fFrame = null;
                }
            }
        } );
    }
    
    private class MyFrame extends Frame implements GLEventListener
    {
        MyFrame() 
        {
            super();
            // A tiny undecorated frame is enough; it exists only so that the GLCanvas gets a
            // context and init is called.
            setSize( 2, 2 );
            setUndecorated( true );
            setResizable( false );
            GLCanvas fGLCanvas = new GLCanvas();
            add( fGLCanvas );
            fGLCanvas.addGLEventListener(this);
        }
        
        // Query OpenGL once the context is initialized
        public void init(GLAutoDrawable drawable) 
        {
            GL gl = drawable.getGL();
            if ( fGetDataObject ) 
            {
                // Make the data structure
                Data data = new Data();
                
                if ( gl != null ) {
                    data.version      = gl.glGetString(GL.GL_VERSION);
                    data.vendor       = gl.glGetString(GL.GL_VENDOR);
                    data.renderer     = gl.glGetString(GL.GL_RENDERER);
                    
                    int[] ibuf = new int[1];
                    gl.glGetIntegerv(GL.GL_MAX_TEXTURE_SIZE, ibuf, 0);
                    data.textureSize = ibuf[0];
                    
                    data.visual       = "";
                    data.software     = "";
                    
                    // If the extensions string is null, the split throws before fData or
                    // fResultReady is set, and the result never becomes ready.
                    String buf        = gl.glGetString(GL.GL_EXTENSIONS);
                    data.extensions   = buf.split(" ");
                    
                    // fData is published before frameBufferSize is filled in, so a reader polling
                    // on another thread could see 0 there.
                    fData = data;
                    // Query the maximum render buffer size
                    ibuf = new int[1];
                    // This query writes into a new one-element buffer; the value is copied as is
                    // into frameBufferSize.
                    gl.glGetIntegerv( 0x84E8, ibuf, 0);
                    data.frameBufferSize = ibuf[0];
                    
                }
            }
            else 
            {
                // On this branch gl is used without a null check, unlike the data branch.
                fGLValid = ( gl.glGetString(GL.GL_VERSION) != null );
            }
            // The ready flag is set on the GL thread and read by pollers on other threads. The
            // fields are not volatile, so other threads are not guaranteed to see the update
            // promptly.
            fResultReady = true;
        }
        public void display(GLAutoDrawable drawable) {}
        public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {}

        public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {}
        
    }
       
    
    /**
     * Data object returned from glGetXXX calls in the java
     * binding for OpenGL
     */
    public static class Data
    {
        /** What's the version number of the GL card? */
        public String   version;
        /** what's the vendor of the GL card? */
        public String   vendor;
        /** What's the marketed name of the renderer? */
        public String   renderer;
        /** maximum texture size, in pixels, along any dimension */
        public double   textureSize;
        /** is the window-mode, pixel-format valid? */
        public String   visual;
        /** is the visual supported by software rendering? */
        public String   software;
        /** extensions on the GL card */
        public String[] extensions;
        /** maximum render buffer size */
        public double   frameBufferSize;
    }
    
    // frame for OpenGL query
    private MyFrame         fFrame          = null;
    
    // true once the query has completed
    private boolean         fResultReady    = false;
    
    // stored glData results
    private Data            fData           = null;
    
    // True if OpenGL rendering context is valid
    private boolean         fGLValid        = false;
    
    // true ==> data, false ==> valid flag
    private boolean         fGetDataObject  = false;

    // cancel request in progress (cleanup might happen first)
    private boolean         fNeverMind      = false;
    
    private OpenGLUtils( boolean getDataOrValid ) 
    {
        // Keep track of which result we are asking for
        fGetDataObject = getDataOrValid;
        
        // create the frame on the event dispatch thread
        EventQueue.invokeLater ( new Runnable() {
            @Override
            public void run() {
                // The frame is created only if cleanup has not already been requested; otherwise
                // the request does nothing and no result is ever produced.
                if ( !fNeverMind ) {
                    fFrame = new MyFrame();
                    fFrame.setVisible( true );
                }
            }
        });
    }
    
}

/*
 * Probes OpenGL by showing a 2x2 undecorated frame that holds a GLJPanel, created on the event
 * dispatch thread. When the panel's GL context comes up, the init callback records whether a
 * version string came back. When data was requested, it also gathers vendor, renderer, limits, a
 * visual description, a software flag and the extension list. Callers get an instance from one of
 * the two factories, which schedule the frame at once, then poll isResultReady before reading
 * getGLValid or getGLData, and call cleanup to dispose the frame. With a headless environment no
 * frame is made, and the result is ready at once with validity false and no data.
 */
package com.mathworks.hg.uij;

import com.mathworks.hg.GraphicsOpenGL;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.media.nativewindow.VisualIDHolder;
import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLCapabilitiesImmutable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.awt.GLJPanel;

/**
 *  Queries OpenGL validity and properties through a small hidden frame
 *  holding an OpenGL panel.
 */
 public class OpenGLUtils 
 {
    /**
     * Written on the event dispatch thread, read by pollers on other threads; the ready flag is
     * volatile and written last, so it orders the handoff.
     */
    private Frame   fFrame       = null;
    private volatile boolean fResultReady = false;
    /**
     * Stays null until init completes with data requested; it remains null for requestGLValid
     * instances and in the headless case.
     */
    private Data    fData        = null;
    /**
     * True only when glGetString(GL_VERSION) returned a non-null string inside init.
     */
    private boolean fGLValid     = false;
    /**
     * Chosen by the factory: true makes init fill a Data object, false records validity only.
     */
    private boolean fGetDataObject = false;
    /**
     * Set by cleanup; if it is set before the queued setup task runs, that task returns without
     * creating the frame.
     */
    private boolean fNeverMind     = false;
    
    /**
     *  struct class to bundle result data
     */
    public static class Data
    {
        public String    version;
        public String    vendor;
        public String    renderer;
        public double    textureSize;
        public String    visual;
        public String    software;
        public String[]  extensions;
        public double    frameBufferSize;
    }

    /**
     * Supplies the localized labels and MessageFormat patterns used for the visual and software
     * strings; getBundle throws when the bundle is absent, so class initialization fails in that
     * case.
     */
    private static ResourceBundle sRes = 
        ResourceBundle.getBundle("com.mathworks.hg.uij.resources.RES_OpenGLUtils");

    /**
     *  Factories to not permit direct instantiation
     */
    static public OpenGLUtils requestGLData()
    {
        return new OpenGLUtils(true);
    }

    /**
     *  Factories to not permit direct instantiation
     */
    static public OpenGLUtils requestGLValid()
    {
        return new OpenGLUtils(false);
    }
    /**
     *  Access result
     */
    public boolean isResultReady() 
    {
        return fResultReady;
    }

    /**
     *  Access result
     */
    public Data getGLData() 
    {
        return fData;
    }

    /**
     *  Access result
     */
    public boolean getGLValid() 
    {
        return fGLValid;
    }

    /**
     *  see if graphics capable of supporting opengl by checking for headless
     *  by default, overridable
     */
     protected boolean isHeadless()
     {
        return GraphicsEnvironment.isHeadless();
     }

    /**
     *  call this method to dispose of frame if
     *  not relevent any longer
     */
    public void cleanup()
    {
        // Set before queuing the disposal so a setup task still waiting on the event queue sees it
        // and skips creating the frame.
        fNeverMind = true;
        if(!isHeadless()) {
            // Disposal runs on the event dispatch thread, the same thread that created the frame;
            // the null check covers cleanup before setup ran and repeated cleanup calls.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    if(fFrame != null) {
                        fFrame.setVisible(false);
                        fFrame.dispose();
                        fFrame = null;
                    }
                }
            });
        }
    }
    /**
     *  factory method for the frame, overridable
     */
    protected Frame createFrame()
    {
        return new MyFrame();
    }
    /**
     *  delayed instantiation creates dummy frame and opengl canvas
     */
    private void setup()
    {
       
        // setup runs inside the constructor, so an overriding isHeadless is called before a
        // subclass's own fields are initialized.
        if(!isHeadless()) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if(fNeverMind) return;
                    // Showing the frame realizes the GLJPanel, which in turn triggers init on this
                    // frame's listener.
                    fFrame = createFrame();
                    fFrame.setVisible(true);
                }
            });
        } else {
            // Headless result: ready with fGLValid false and fData null, and no GL query is made.
            fResultReady = true;
        }
    }

    /**
     *  invoked via the factories
     */
    protected OpenGLUtils(boolean getDataObject)
    {
        fGetDataObject = getDataObject;
        setup();
    }

    /**
     *  frame manages window and gl-drawable
     */
    private class MyFrame extends java.awt.Frame
        implements GLEventListener
    {
        MyFrame()
        {
            // A 2x2 undecorated, fixed-size window is enough to get a GL context without visible
            // layout.
            setSize(2,2);
            setUndecorated(true);
            setResizable(false);
            
            GLCapabilities glCaps = new GLCapabilities(null);
            
            // Software rendering asks for a non-accelerated bitmap surface with FBO and pbuffer
            // off; otherwise it requests multisampling with 8 samples.
            if (GraphicsOpenGL.useSoftware()){ // software case
                glCaps.setHardwareAccelerated(false);
                glCaps.setFBO(false);
                glCaps.setPBuffer(false);
                glCaps.setBitmap(true);
            } else { // hardware accelerated
                glCaps.setSampleBuffers(true);
                glCaps.setNumSamples(8);
            }    
            GLJPanel canvas = new GLJPanel(glCaps);
            add(canvas);
            canvas.addGLEventListener(this);
        }    
        // GLEventListener methods
        @Override
        public void init(GLAutoDrawable drawable)
        {
            GL gl = drawable.getGL();
            // A missing GL object still completes the probe, as invalid, so pollers are not left
            // waiting.
            if(gl == null) {
                fGLValid     = false;
                fResultReady = true;
                return;
            }
            String ver = gl.glGetString(GL.GL_VERSION);
            fGLValid     = (ver != null);

            if(fGetDataObject) {
                Data glData = new Data();
                glData.version  = ver;
                glData.vendor   = gl.glGetString(GL.GL_VENDOR);
                glData.renderer = gl.glGetString(GL.GL_RENDERER);
                
                int[] dim = new int[1];
                gl.glGetIntegerv(GL.GL_MAX_TEXTURE_SIZE, dim, 0);
                // glGetIntegerv writes the single limit into dim[0].
                glData.textureSize = dim[0];
                
                // make visual string
                GLCapabilitiesImmutable caps = drawable.getChosenGLCapabilities ();
                // The native visual ID is preferred, and a zero falls back to the intrinsic ID. If
                // both are zero, the undefined label is used; otherwise the ID is printed in hex
                // with at least two digits, e.g. 33 becomes "0x21".
                Integer vid = caps.getVisualID (VisualIDHolder.VIDType.NATIVE);
                if (vid == 0)
                    vid = caps.getVisualID (VisualIDHolder.VIDType.INTRINSIC);
                String sId = (vid == 0) ?  sRes.getString ("VisualFmt.Undefined"): String.format ("0x%02x", vid);
                int red   = caps.getRedBits ();
                int green = caps.getGreenBits ();
                int blue  = caps.getBlueBits ();
                int alpha = caps.getAlphaBits ();
                // Total color depth, e.g. 8+8+8+8 = 32 for an RGBA8 visual.
                int allbits = red + green + blue + alpha;
                int depth = caps.getDepthBits ();
                int numSamples = caps.getNumSamples ();
                String buffering = caps.getDoubleBuffered () ? sRes.getString ("Buffering.Double") : sRes.getString ("Buffering.Single");
                caps.isBackgroundOpaque ();
                String accel = caps.getHardwareAccelerated() ? sRes.getString ("Acceleration.Hardware") : sRes.getString ("Acceleration.Software");
                
                // With zero alpha bits the RGB pattern is used, which takes no alpha argument;
                // otherwise the RGBA pattern gets alpha inserted after blue, so the two patterns'
                // argument indexes differ.
                if (alpha == 0)
                    glData.visual = MessageFormat.format (sRes.getString ("VisualFmt.RGB"),  //$NON-NLS-1$
                                                      sId, allbits, red, green, blue, depth, accel, buffering, numSamples);
                else
                    glData.visual = MessageFormat.format (sRes.getString ("VisualFmt.RGBA"),  //$NON-NLS-1$
                                                      sId, allbits, red, green, blue, alpha, depth, accel, buffering, numSamples);
                   
                // determine whether software rendering 
                glData.software = (glData.renderer != null && !glData.renderer.contains ("Mesa") && caps.getHardwareAccelerated()) ? sRes.getString ("false") : sRes.getString ("true"); //$NON-NLS-1$ //$NON-NLS-2$ 
                // get extensions
                String ext = gl.glGetString(GL.GL_EXTENSIONS);
                // The extension string is split on single spaces; a null string yields an empty
                // array rather than null.
                glData.extensions = (ext == null) ? new String[0] : ext.split(" ");  //$NON-NLS-1$
                fData = glData;
                
                int [] size = new int[1];
                // GL_MAX_RENDERBUFFER_SIZE is read into a one-element array like the texture
                // limit.
                gl.glGetIntegerv(GL.GL_MAX_RENDERBUFFER_SIZE, size, 0);
                glData.frameBufferSize = size[0];    
                
            }
            // Written last and volatile, so a poller that sees true also sees the earlier writes
            // to fGLValid and fData.
            fResultReady = true;
        }
        
        /**
         * Only init matters for the probe; the remaining listener callbacks do nothing.
         */
        @Override
        public void reshape(GLAutoDrawable drawable, int arg1, int arg2, int arg3, int arg4) {
        }
        
        @Override
        public void display(GLAutoDrawable drawable) {
        }
        
        @Override
        public void dispose(GLAutoDrawable drawable) {
        }
        
    }
}

package com.mathworks.hg.peer;

import com.mathworks.util.ImageUtil;
import com.mathworks.util.PlatformInfo;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLException;
import javax.media.opengl.GLJPanel;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterName;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * JavaSceneServerPeer works with JAVA hg_server to provide:
 *   - creation of the proper canvas (JOGL or painters, heavyweight or lightweight)
 *   - connections to properly interface with hg_server rendering
 *   - mouse callbacks to/from matlab
 *   - command execution
 *   - print handling
 *   - image grabbing
 */

public class JavaSceneServerPeer extends FigureComponentProxyWithMouse implements CommandTarget {
    private boolean fUseJogl = true;         // initially use jogl (true, use jogl, false don't use jogl)
    private int fGrabCDataWidth;            // width of cdata grab
    private int fGrabCDataHeight;           // height of cdata grab
    private BufferedImage fCDataImage = null;  // cdata image that asynchronous callback returns
    private boolean fDoubleBuffer = true;         // paint updates to off screen buffer


    // Offscreen buffer that we update when we're not using JOGL.  fOffscreenBuffer guaranteed to be the same
    // size as the canvas (well, it'll be recreated if that's not true any time we want to paint.
    private static Image fOffscreenBuffer = null;    // see note above

    private static boolean sLibraryInitialized = false;  // loaded the libraries - only do this once

    private GLEventListenerHandler fGLEventListenerHandler = null;   // the event listener

    ///////////////////////////////////////////////////////////////////////////
    // Member State /////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    // Member variable to keep track (on the Java side) of the HGHandle of the tree
    // to whom the JavaSceneServerPeer connects.
    private long fServerProxyHandle = 0;

    // Member variable to keep track of the object currently under the cursor
    private long fCurrentlyOver = 0;

    // Should we do enter/exit testing?
    private boolean fEnterExitEnabled = false;

    ///////////////////////////////////////////////////////////////////////////
    // Hints
    ///////////////////////////////////////////////////////////////////////////

    private static int RENDERING_HINT_GLOBAL_ANTIALIAS = 1;
    private static int RENDERING_HINT_LIGHTWEIGHT = 2;

    private boolean fGlobalAntialias = true;  // initial: use global antialiasing
    private boolean fUseLightweight = false; // initial: heavyweight canvas
    ///////////////////////////////////////////////////////////////////////////
    // Methods //////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    private boolean change_hint(int which_hint, boolean state) {
        boolean recreate_canvas = false;
        if (which_hint == RENDERING_HINT_GLOBAL_ANTIALIAS) {
            // Antialiasing changes the GL capabilities, so a JOGL canvas must be rebuilt. A
            // painters canvas ignores this flag, so it is only stored.
            if (fUseJogl && (fGlobalAntialias != state)) {
                recreate_canvas = true;
            }
            fGlobalAntialias = state;
        } else if (which_hint == RENDERING_HINT_LIGHTWEIGHT) {
            // Switching between lightweight and heavyweight always needs a new component type,
            // whether or not JOGL is used.
            if (fUseLightweight != state) {
                recreate_canvas = true;
            }
            fUseLightweight = state;
        }
        return recreate_canvas;
    }

    private GLCapabilities getCaps() {
        // what we want as default capabilities of our GLCanvas
        GLCapabilities caps = new GLCapabilities();
        caps.setHardwareAccelerated(true);
        if (fGlobalAntialias) {
            // Eight samples per pixel are requested only when global antialiasing is on.
            caps.setSampleBuffers(true);
            caps.setNumSamples(8);
        }
        return caps;
    }

    /*
     * Using this structure during a context switch avoids there is
     * only one place where you can reset the event
     * listener for the autodrawable.
     * Otherwise you might get two listener to exist, and that's not good
     * when you can only handle one...
     */

    private class GLEventListenerHandler {
        private GLAutoDrawable fGLAutoDrawable = null;
        private GLEventListenerWithReset fGLEventListener = null;

        public GLEventListenerHandler(GLAutoDrawable drawable) {
            fGLAutoDrawable = drawable;
            boolean grabCData = false;
            if (drawable instanceof CDataGrabberProvider){
                grabCData = ((CDataGrabberProvider)drawable).getCDataGrabber().getGrabCData();
            }
            GLEventListenerWithReset newListener = new GLEventListenerWithReset(grabCData);
            fGLAutoDrawable.addGLEventListener(newListener);
            fGLEventListener = newListener;
        }

        public void resetListener() {
            DebugUtilities.logMessage(32768, "resetListener", this);
            assert SwingUtilities.isEventDispatchThread();
            try {
                fGLEventListener.reset();
                // force the display so we know the item should have gotten reset.
                fGLAutoDrawable.display();
            } catch (GLException e) {
                reportGLException(e);
            }
        }

        public void readyListener() {
            fGLEventListener.setReady();
        }

        public GLAutoDrawable getAutoDrawable() {
            return fGLAutoDrawable;
        }

        public void setGrabCData(boolean querying) {
            fGLEventListener.fWantToGrabCData = querying;
        }

        public void repaintImmediately() {
            if (fGLAutoDrawable != null) {
                fGLAutoDrawable.display();
            }
        }
    }

    private class GLEventListenerWithReset implements GLEventListener {
        private boolean fInitialized = false; // ready to paint?
        private boolean fNeedsReset = false;  // need to "init" again?
        private boolean fWantToGrabCData = false; // need to grab cdata?
        private int fListenerId = -1;

        public GLEventListenerWithReset(boolean grabCData) {
            fWantToGrabCData = grabCData;
            fInitialized = false;
            fNeedsReset = false;
            fListenerId = -1;
        }

        public void init(GLAutoDrawable drawable) {
            DebugUtilities.logMessage(512, "GLEventListenerWithReset.init", this);
            fInitialized = true;
            fNeedsReset = false;
            // Each init takes the next number from a counter that starts at -1, so ids begin at 0.
            // The id -1 means init has not run yet, and display reports that case as an error.
            fListenerId = ++fListenerCounter;
        }

        public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
            DebugUtilities.logMessage(512, "GLEventListenerWithReset.reshape", this);
            // During a grab the native reshape is skipped, but the size is still recorded here; it
            // sets the size of the framebuffer object.
            if (!fWantToGrabCData) {
                doReshape(x, y, width, height, fServerProxyHandle);
            }
            fGrabCDataWidth = width;
            fGrabCDataHeight = height;
        }

        public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {
            DebugUtilities.logMessage(512, "GLEventListenerWithReset.displayChanged", this);
            reportError(true, "MATLAB:HG:Java:DisplayChanged", "Got displayChanged() call");
        }

        /**
         * A pending reset first calls doRestart with the same listener id and then clears
         * fInitialized. The same call then does not paint; painting resumes only after setReady or
         * a new init.
         */
        public void display(GLAutoDrawable drawable) {
            boolean grabCData = false;
            DebugUtilities.logMessage(512, "GLEventListenerWithReset.display", this);
            // reset() sets this flag; it is acted on inside display, where the GL context is
            // current.
            if (fNeedsReset) {
                if (fListenerId >= 0) {
                    doRestart(fServerProxyHandle, fListenerId);
                } else {
                    reportError("MATLAB:HG:Java:RestartContext", "No context ID defined during restart");
                }
                fNeedsReset = false;
                fInitialized = false; // we need to catch the first whatever at least
            }

            if (fInitialized) {
                if (fListenerId >= 0) {
                    // The grab setup has to run before doDisplay, so the frame is drawn into the
                    // framebuffer object that is read back just after.
                    grabCData = setupForGrabbingCDataIfNeeded(drawable);
                    doDisplay(fServerProxyHandle, fListenerId);
                } else {
                    reportError("MATLAB:HG:Java:DisplayContext", "No context ID defined during display");
                }
                // grabCData is true only when setup succeeded, so a failed setup leaves rendering
                // on screen and returns no image.
                if (grabCData) {
                    CDataGrabber grabber = ((CDataGrabberProvider)drawable).getCDataGrabber();
                    fCDataImage = grabber.doGrabBufferedImage(drawable);
                    stopGrabbingCData(drawable);
                }
            }
        }

        public void setReady() {
            DebugUtilities.logMessage(512, "GLEventListenerWithReset.setReady", this);
            fInitialized = true;
        }

        public void reset() {
            DebugUtilities.logMessage(512, "GLEventListenerWithReset.reset", this);
            fInitialized = false;
            fNeedsReset = true;
        }
    }

    private static int fListenerCounter = -1;

    ///////////////////////////////////////////////////////////////////////////
    // Mouse (and other) Callbacks ////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Inner class to implement a component listener for resize events
     */
    private class MyComponentListener extends ComponentAdapter {
        public void componentResized(ComponentEvent e) {
            DebugUtilities.logMessage(512, "MyComponentListener.componentResized", this);
            Rectangle rect = e.getComponent().getBounds();
            if (rect != null) {
                doReshape(rect.x, rect.y, rect.width, rect.height, fServerProxyHandle);
            }
        }
    }

    private class MyMouseListener implements MouseListener, MouseMotionListener {
        public void mouseClicked(java.awt.event.MouseEvent e) {
            DebugUtilities.logMessage(512, "MyMouseListener.mouseClicked", this);
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            DebugUtilities.logMessage(512, "MyMouseListener.mouseEntered", this);
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            DebugUtilities.logMessage(512, "MyMouseListener.mouseExited", this);
        }

        public void mousePressed(java.awt.event.MouseEvent e) {
            DebugUtilities.logMessage(512, "MyMouseListener.mousePressed", this);
            doFireMousePressed(e);
        }

        public void mouseReleased(java.awt.event.MouseEvent e) {
            DebugUtilities.logMessage(512, "MyMouseListener.mouseReleased", this);
            doFireMouseReleased(e);
        }

        public void mouseMoved(java.awt.event.MouseEvent e) {
            DebugUtilities.logMessage(512, "MyMouseListener.mouseMoved", this);
            doFireMouseMoved(e);
        }

        public void mouseDragged(java.awt.event.MouseEvent e) {
            DebugUtilities.logMessage(512, "MyMouseListener.mouseDragged", this);
            doFireMouseDragged(e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /// doPaint (and helper methods)
    ///////////////////////////////////////////////////////////////////////////

    // Ask Java2D for quality rendering.
    private void setHints(Graphics2D g) {
        g.setRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY));
    }

    /**
     * Prepare to call the native Java paint function.  We'll populate an offscreen image as needed
     * when double buffering.
     */
    private void call_doPaint(Graphics g, boolean doublebuffer) {
        // Set up our off screen buffer every time, but only if we need to
        int w = getComponent().getWidth();
        int h = getComponent().getHeight();

        if (doublebuffer) {
            // The buffer is shared across all instances because it is static. It is rebuilt
            // whenever its size differs from this component's, for example after a resize or after
            // another figure painted.
            if (fOffscreenBuffer == null || fOffscreenBuffer.getWidth(null) != w || fOffscreenBuffer.getHeight(null) != h) {
                fOffscreenBuffer = getComponent().createImage(w,h);
            }

            // Draw into the off screen buffer, then copy it onto the target
            Graphics g2 = fOffscreenBuffer.getGraphics();
            setHints((Graphics2D)g2);
            doJavaPaint(g2, fServerProxyHandle);
            g.drawImage(fOffscreenBuffer, 0, 0, null);
        } else {
            // We are just drawing directly into the target graphics
            Graphics2D g2d = (Graphics2D)g.create();
            setHints(g2d);
            doJavaPaint(g2d, fServerProxyHandle);
        }
    }


    private class CDataGrabber {
        private int fFboId;
        private int fTextureId;
        private int fDepthId;
        private boolean fGrabCData;

        private int[] fOldDrawBuffer;
        private int[] fOldReadBuffer;

        private int fWidth;
        private int fHeight;

        public CDataGrabber() {
            fFboId = 0;
            fTextureId = 0;
            fDepthId = 0;
            fGrabCData = false;
            fOldDrawBuffer = new int[1];
            fOldReadBuffer = new int[1];
            fWidth = 0;
            fHeight = 0;
        }

        public void setGrabCData(boolean grab, GL gl) {
            fGrabCData = grab;
        }

        public boolean getGrabCData() {
            return fGrabCData;
        }

        public boolean setupCDataGrabber(GL gl, int width, int height) {
            if (!gl.isExtensionAvailable("GL_EXT_framebuffer_object")) {
                reportError("MATLAB:HG:Java:NoFramebufferSSupport", "No Framebuffer support in this OpenGL");
                return false;
            }
            fWidth = width;
            fHeight = height;

            int[] temp = new int[1];

            gl.glGenFramebuffersEXT(1, temp, 0);
            fFboId = temp[0];

            // Generate texture
            gl.glGenTextures(1, temp, 0);
            fTextureId = temp[0];

            // Generate RenderBuffer
            gl.glGenRenderbuffersEXT(1, temp, 0);
            fDepthId = temp[0];

            // bind and create the depth renderbuffer
            gl.glBindFramebufferEXT(GL.GL_FRAMEBUFFER_EXT, fFboId);
            gl.glBindRenderbufferEXT(GL.GL_RENDERBUFFER_EXT, fDepthId);
            gl.glRenderbufferStorageEXT(GL.GL_RENDERBUFFER_EXT,
                    33191,
                    fWidth, fHeight);

            // Setup texture
            gl.glBindTexture(34037, fTextureId);
            gl.glTexImage2D(34037, 0, GL.GL_RGBA, fWidth, fHeight,
                    0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, null);
            int filter = GL.GL_LINEAR;
            gl.glTexParameteri(34037, GL.GL_TEXTURE_MIN_FILTER, filter);
            gl.glTexParameteri(34037, GL.GL_TEXTURE_MAG_FILTER, filter);

            // Attach texture and render buffers to FBO
            gl.glFramebufferRenderbufferEXT(GL.GL_FRAMEBUFFER_EXT,
                    GL.GL_DEPTH_ATTACHMENT_EXT,
                    GL.GL_RENDERBUFFER_EXT,
                    fDepthId);
            gl.glFramebufferTexture2DEXT(GL.GL_FRAMEBUFFER_EXT,
                    GL.GL_COLOR_ATTACHMENT0_EXT,
                    34037,
                    fTextureId, 0);

            // Check valid status
            int glValidity = gl.glCheckFramebufferStatusEXT(GL.GL_FRAMEBUFFER_EXT);
            switch (glValidity)
            {
                case GL.GL_NO_ERROR:
                case GL.GL_FRAMEBUFFER_COMPLETE_EXT:
                    // Everything worked
                    break;
                default:
                    // problem occured - don't set up the context but return error
                    reportError("MATLAB:HG:Java:CreateFrameBufferFailed", "Framebuffer initialization error! (" + glValidity + ")");
                    // A failed setup frees the ids generated above, and releasing also clears
                    // fGrabCData, so the grab is not tried again on the next display.
                    releaseCDataGrabberData(gl);
                    return false;
            }

            // The current draw and read buffers are saved here so stopGrabbingCData can put them
            // back after drawing into the framebuffer object.
            gl.glGetIntegerv(GL.GL_DRAW_BUFFER, IntBuffer.wrap(fOldDrawBuffer));
            gl.glGetIntegerv(GL.GL_READ_BUFFER, IntBuffer.wrap(fOldReadBuffer));

            // From this point display output goes to the texture attached to the framebuffer
            // object, not to the window, until stopGrabbingCData runs.
            gl.glDrawBuffer(GL.GL_COLOR_ATTACHMENT0_EXT);

            return true;
        }


        /**
         * Unbinds the framebuffer, restores the previous draw/read buffers and releases the grab resources.
         */
        public void stopGrabbingCData(GL gl) {
            gl.glBindFramebufferEXT(GL.GL_FRAMEBUFFER_EXT, 0);

            // A saved value of 0 means nothing was recorded, or it was already restored, so the
            // buffer is left unchanged. Each saved buffer is restored at most once.
            if (fOldDrawBuffer[0] != 0) {
                gl.glDrawBuffer(fOldDrawBuffer[0]);
                fOldDrawBuffer[0] = 0;
            }

            if (fOldReadBuffer[0] != 0) {
                gl.glReadBuffer(fOldReadBuffer[0]);
                fOldReadBuffer[0] = 0;
            }
            // Releasing clears fGrabCData, so one setGrabCData(true) gives exactly one grab.
            releaseCDataGrabberData(gl);
        }

        /**
         * Each id is deleted only if it is nonzero and is then set to 0, so calling this twice
         * deletes nothing twice.
         */
        private void releaseCDataGrabberData(GL gl) {
            int[] temp = new int[1];
            if (fTextureId != 0) {
                temp[0] = fTextureId;
                gl.glDeleteTextures(1, temp, 0);
                fTextureId = 0;
            }
            if (fDepthId != 0) {
                temp[0] = fDepthId;
                gl.glDeleteRenderbuffersEXT(1, temp, 0);
                fDepthId = 0;
            }
            if (fFboId != 0) {
                temp[0] = fFboId;
                gl.glDeleteFramebuffersEXT(1, temp, 0);
                fFboId = 0;
            }
            fGrabCData = false; // grab is done, no need to grab again.
        }


        /**
         * Reads the framebuffer texture back into a BufferedImage.
         */
        public BufferedImage doGrabBufferedImage(GLAutoDrawable drawable) {
            BufferedImage imgData = null;
            int components = 1;
            final int glbuffForm = GL.GL_RGBA;
            switch (glbuffForm) {
                case GL.GL_RGB:
                    components = 3;
                    break;
                case GL.GL_RGBA:
                    components = 4;
                    break;
            }

            int glDatatype;
            // the int-based read path is currently disabled
            int[] temp = null;
            byte[] temp2 = null;
            Buffer data = null;
            // The "&& false" makes this test always false, so the read always uses unsigned bytes
            // and temp stays null. The int decoding below is never reached.
            if (PlatformInfo.isLinux64() && false) {
                glDatatype = GL.GL_INT;
                temp = new int[fWidth * fHeight * components];
                data = IntBuffer.wrap(temp);
            } else {
                glDatatype = GL.GL_UNSIGNED_BYTE;
                temp2 = new byte[fWidth * fHeight * components];
                data = ByteBuffer.wrap(temp2);
            }
            // The buffer starts at position 0, so glGetTexImage writes from the start of the
            // array.
            data.rewind(); // reset the pointer to an absolute 0

            GL gl = drawable.getGL();
            // glFinish makes the frame just drawn into the framebuffer object complete before its
            // texture is read back.
            gl.glFinish();
            // A pack alignment of 1 keeps rows tightly packed, so the array size
            // fWidth*fHeight*components matches the data. Widths whose row size is not a multiple
            // of 4 would otherwise be padded.
            gl.glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);

            gl.glGetTexImage(34037, 0, glbuffForm, glDatatype, data);

            // check for pending GL errors
            int pendingError = gl.glGetError();
            if (pendingError != GL.GL_NO_ERROR) {
                reportError("MATLAB:HG:Java:GrabCData:GLGetCData", "OpenGL error (" + pendingError + ") reading cdata from context");
            }

            // This second glGetError sees only errors left over after the first call cleared one.
            // An error from the texture read alone is reported by the check above, and the image
            // is still built.
            int glError = gl.glGetError();
            if (glError != GL.GL_NO_ERROR) {
                reportError("MATLAB:HG:Java:GrabCData:GLGetCData", "OpenGL error (" + glError + ") grabbing the cdata");
            } else {
                data.rewind(); // reset the pointer to an absolute 0
                // build up the image from the cdata

                int[] imageRGBBits = new int[fWidth*fHeight];
                // JOGL holds byte info in big endian order as DCBA, java BufferedImage would take this as BGRA
                // JOGL holds int info in *little* endian order, so if int based it would be grabbed as ABCD (!)
                
                int src_row=0;
                // Rows are read from the bottom of the texture upward and written from the top of
                // the image down, because OpenGL puts row 0 at the bottom and BufferedImage puts
                // it at the top. With fHeight 3, source row 2 fills destination row 0 and source
                // row 0 fills destination row 2.
                for (int rowIndex = fHeight - 1; rowIndex >= 0; --rowIndex) {
                    // flip the image vertically
                    int src_index = src_row * fWidth;
                    for (int colIndex = 0; colIndex < fWidth; colIndex++) {
                        // The source index counts components per pixel. At fWidth 4 with 4
                        // components, row 1 and column 2 start at 4*1*4 + 2*4 = 24.
                        int color_ind = imgIndex(rowIndex, colIndex, components);
                        int r, g, b, a;
                        if (glDatatype == GL.GL_UNSIGNED_BYTE) {
                            r = temp2[color_ind++] & 0xff;
                            g = temp2[color_ind++] & 0xff;
                            b = temp2[color_ind++] & 0xff;
                            a = 0;
                            if (glbuffForm == GL.GL_RGBA) {
                                a = temp2[color_ind] & 0xff;
                            }
                        } else {
                            r = (temp[color_ind++]&0xFF000000)>>>24; // from ABCD (on little endian, yes it should be memory layout, not shift!)
                            g = (temp[color_ind++]&0x00FF0000)>>>16;
                            b = (temp[color_ind++]&0x0000FF00)>>>8;
                            a = 0;
                            if (glbuffForm == GL.GL_RGBA) {
                                a = temp[color_ind]&0x000000FF;
                            }
                        }
                        // This packs the pixel as ARGB in one int. If the read format has no
                        // alpha, a stays 0, and makeImage is told about alpha only when the format
                        // is GL_RGBA.
                        imageRGBBits[src_index++] = a << 24 | r << 16 |
                                g << 8 | b;
                    }
                    src_row++;
                }

                imgData = ImageUtil.makeImage(fWidth, fHeight, imageRGBBits, (glbuffForm == GL.GL_RGBA));
                if (imgData == null) {
                    reportError("MATLAB:HG:Java:GrabCData:NoImage", "Image data is null");
                }
            }
            return imgData;
        }

        private int imgIndex(int row, int col, int components) {
          return fWidth*row*components + col*components;
        }
    }


    // Encapsulate various instantiations of fFigureComponent
    private class JavaSceneServerGLCanvas extends GLCanvas implements FigureComponent, CDataGrabberProvider {
        public JavaSceneServerGLCanvas(GLCapabilities caps) {
            super(caps);
        }

        /**
         * The listener is reset before the native peer goes away, so the next display restarts the
         * native context instead of drawing with the lost one.
         */
        public void removeNotify() {
            DebugUtilities.logMessage(32, "JavaSceneServerGLCanvas.removeNotify", this);
            if (fGLEventListenerHandler != null) {
                fGLEventListenerHandler.resetListener();
            }
            super.removeNotify();
        }

        public boolean isComponentLightweight() {
            return false;
        }


        // Mark: FigureComponentProxy
        public Component getComponent() {
            return this;
        }

        // Mark: Cdata Grab Protocol
        public CDataGrabber getCDataGrabber() {
            if (fCDataGrabber == null) {
                fCDataGrabber = new CDataGrabber();
            }
            return fCDataGrabber;
        }

        private CDataGrabber fCDataGrabber = null;
    }

    private class JavaSceneServerCanvas extends Canvas implements FigureComponent {

        public void update(Graphics g) {
            // Overriding update to call paint directly skips AWT clearing the background, which
            // would otherwise flicker.
            paint(g);
        }

        public void paint(Graphics g) {
            call_doPaint(g, fDoubleBuffer);
        }

        public boolean isComponentLightweight() {
            return false;
        }

        // Mark: FigureComponentProxy
        public Component getComponent() {
            return this;
        }
    }


    private class JavaSceneServerGLJPanel extends GLJPanel implements FigureComponent, CDataGrabberProvider {
        public JavaSceneServerGLJPanel(GLCapabilities caps) {
            super(caps);
        }

        public void removeNotify() {
            DebugUtilities.logMessage(32, "JavaSceneServerGLJPanel.removeNotify", this);
            if (fGLEventListenerHandler != null) {
                fGLEventListenerHandler.resetListener();
            }
            super.removeNotify();
        }

        public boolean isComponentLightweight() {
            return true;
        }

        // Mark: FigureComponentProxy
        public Component getComponent() {
            return this;
        }

        // Mark: Cdata Grab Protocol
        public CDataGrabber getCDataGrabber() {
            if (fCDataGrabber == null) {
                fCDataGrabber = new CDataGrabber();
            }
            return fCDataGrabber;
        }

        private CDataGrabber fCDataGrabber = null;
    }

    private class JavaSceneServerPanel extends JPanel implements FigureComponent {

        // Call the paintComponent stuff
        public void paintComponent(Graphics g) {
            // Swing already buffers a double-buffered JPanel, so the extra offscreen buffer is
            // used only when Swing's is off.
            call_doPaint(g, !isDoubleBuffered());
        }

        public boolean isComponentLightweight() {
            return true;
        }

        // Mark: FigureComponentProxy
        public Component getComponent() {
            return this;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Constructor //////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Default constructor for the JavaSceneServerPeer. Loads the native
     * libraries once and schedules creation of the canvas on the EDT.
     */
    public JavaSceneServerPeer() {
        // Load libraries
        if (!sLibraryInitialized) {
            try {
                if (PlatformInfo.isWindows()) {
                    // On Windows jawt must be loaded before nativehg.
                    System.loadLibrary("jawt"); // Windows - load before nativehg!
                }
                System.loadLibrary("nativehg");
                // The flag is set only after both loads succeed, so a failed load is tried again
                // by the next instance.
                sLibraryInitialized = true;
            } catch (UnsatisfiedLinkError e) {
                reportError("MATLAB:HG:Java:FailedLoadNativeHG", "Failed to load nativehg");
            }
        }

        // the canvas itself is created later on the EDT
        try {
            // The constructor is expected off the EDT; createCanvas asserts this and queues the
            // real work with invokeLater.
            createCanvas(fUseJogl);
        } catch (GLException e) {
            reportGLException(e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Native Callbacks ///////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    private native void doRestart(long handle, int viewerId);
    private native void doReshape(int x, int y, int width, int height, long handle);

    // handle is the handle of the tree object...
    private native void doDisplay(long handle, int viewerId);

    /**
     * Native paint into the given Java graphics.
     */
    private native void doJavaPaint(Graphics g, long handle);

    private native boolean doHitTest(int x, int y, MouseEvent e, long handle);
    private native boolean doEnterExitTest(int x, int y, long handle);
    private native void doMouseEvent(MouseEvent e, long handle);
    private native void doExecuteCommand(int command, long input, long handle);
    private native void doReportError(long handle, boolean shouldAffectRegistry, String errorId, String message);

    ///////////////////////////////////////////////////////////////////////////
    // Exposed Java methods //////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    // Error handling
    private void reportError(String errID, String message) {
        reportError(false, errID, message);
    }

    private void reportError(boolean shouldAffectRegistry, String errID, String message) {
        // if we're on the EDT, report through the native layer
        // if not --just log the message
        if (SwingUtilities.isEventDispatchThread()) {
            doReportError(fServerProxyHandle, shouldAffectRegistry, errID, message);
        } else {
            System.out.println("JavaSceneServerPeer problem not to UI thread: " + message);
        }
    }

    /**
     * Method which must be called after instantiation of the
     * JavaSceneServerPeer. This allows us to store a consistent
     * copy of the handle of the tree in Java and C
     */
    public void setSceneServerProxyHandle(long inputHandle) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setSceneServerProxyHandle", this);
        fServerProxyHandle = inputHandle;
    }

    /**
     * Trigger a repaint for this component
     */
    public void causeExpose() {
        if (!SwingUtilities.isEventDispatchThread()) {
            // Callers on the wrong thread get an Error, which is not an exception, because
            // repainting a GL drawable must happen on the EDT.
            throw new Error("Must call causeExpose from event dispatch thread");
        }
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.causeExpose", this);
        assert getComponent() != null;
        // With JOGL the drawable is displayed at once; painters components get a queued AWT
        // repaint.
        if (fGLEventListenerHandler != null) {
            fGLEventListenerHandler.repaintImmediately();
        } else {
            getComponent().repaint();
        }
    }

    public void setUseJogl(boolean use) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setUseJogl", this);
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Expected to call setUseJogl from EDT");
        }

        // Leaving JOGL resets the listener first, so the old GL canvas does not keep painting
        // after it is replaced.
        if (use != fUseJogl) { // It's a change...let's move to that new change
            if (!use) {
                // This assumes a JOGL handler exists when fUseJogl is true; it is non-null
                // whenever a GL canvas was created.
                fGLEventListenerHandler.resetListener();
            }
            doCreateCanvas(use);
        }
    }

    void hide() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call hide from event dispatch thread");
        }

        if (getComponent() != null) {
            getComponent().setVisible(false);  // Do hide call but don't touch anything else
        }
    }

    public void setRenderingHint(int key, boolean value) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setRenderingHint", this);
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Expected to call setRenderingHint from EDT");
        }

        // The canvas is rebuilt only when the hint value actually changed. Antialias changes
        // matter only for JOGL, because they alter the GL capabilities.
        if (change_hint(key,value)) { // recreate drawable as the hint changed
            if (fUseJogl) {
                fGLEventListenerHandler.resetListener(); // we don't want to keep on listening to the previous canvas
            }
            doCreateCanvas(fUseJogl);
        }
    }


    private void setGrabCData(GLAutoDrawable drawable, boolean value) {
        if (drawable instanceof CDataGrabberProvider) {
            ((CDataGrabberProvider)drawable).getCDataGrabber().setGrabCData(value, drawable.getGL());
        }
        fGLEventListenerHandler.setGrabCData(value);
    }

    private boolean setupForGrabbingCDataIfNeeded(GLAutoDrawable drawable) {
        CDataGrabber grabber = null;
        if (drawable instanceof CDataGrabberProvider) {
            grabber = ((CDataGrabberProvider)drawable).getCDataGrabber();
            if (!grabber.getGrabCData()) {
                return false;  // no grab requested
            } else {
                return grabber.setupCDataGrabber(drawable.getGL(), fGrabCDataWidth, fGrabCDataHeight);
            }
        }
        return false;
    }

    private void stopGrabbingCData(GLAutoDrawable drawable) {
        CDataGrabber grabber = null;
        if (drawable instanceof CDataGrabberProvider) {
            grabber = ((CDataGrabberProvider)drawable).getCDataGrabber();
            grabber.stopGrabbingCData(drawable.getGL());
        } 
    }

    /**
     * Forces a display with cdata grabbing enabled and returns the grabbed image,
     * then redisplays normally.
     */
    private BufferedImage generateAndGrabBufferedImage() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.generateAndGrabBufferedImage", this);
        Component drawable;
        boolean grabbingImageData = true;
        try {
            drawable = null;

            // Don't grab cdata unless the drawable supports it...
            Component canvasToUse = this.getComponent();
            if (canvasToUse instanceof GLCanvas || canvasToUse instanceof GLJPanel) {
                drawable = canvasToUse;
            } else {
                DebugUtilities.logMessage(16, "in gemerateAmdGrabBufferedImage with a Drawable that isn't a GLCanvas or a GLJPanel", this);
                return null;
            }
            if (!(drawable instanceof CDataGrabberProvider)) {
                DebugUtilities.logMessage(16, "in generateAndGrabBufferedImage with a Drawable that doesn't support getting iamge data", this);
                return null;
            }

            // The order matters. resetListener displays once to run doRestart, readyListener lets
            // the next display paint, and setGrabCData arms a single grab for that display.
            fGLEventListenerHandler.resetListener(); // get a clean state for the listener to work with
            fCDataImage = null; // do a reset of the image so we aren't subject to previous runs
            setGrabCData((GLAutoDrawable)drawable,grabbingImageData);
            fGLEventListenerHandler.readyListener();
            ((GLAutoDrawable) drawable).display(); // force get cdata

            // The listener's display callback sets fCDataImage while display() runs. It stays null
            // if the grab was not set up or the readback failed.
            BufferedImage result = fCDataImage;

            // We need to get rid of the img we just duped
            fCDataImage = null;
            // re-init with the same context/model/etc.
            setGrabCData((GLAutoDrawable)drawable,!grabbingImageData);
            fGLEventListenerHandler.readyListener();
            ((GLAutoDrawable) drawable).display(); // display normally again

            return result;
        } catch (Exception e) {
            reportError("MATLAB:HG:Java:GeneratingImageException", "Caught an exception while generating the image");
            return null;
        }
    }

    /**
     * PrintServiceHelper
     */
    private class PrintServiceHelper implements Printable {
        public int print(Graphics g, PageFormat pf, int pageIndex) {
            // Only page 0 is printed. fBufImg is never assigned here, so printing always goes
            // through the painters path without double buffering.
            if (pageIndex == 0) {   // only one page
                if ( fUseJogl && (fBufImg != null)) {
                    ((Graphics2D)g).drawImage(fBufImg, 0,0,null);
                } else {
                    JavaSceneServerPeer.this.call_doPaint(g,false);
                }
                return Printable.PAGE_EXISTS;
            } else {
                return Printable.NO_SUCH_PAGE;
            }
        }
        private BufferedImage fBufImg = null;
    }

    /*
     * Simple Print Handler
     */

    /** Print to the default printer */
    public void doPrint() {
        doPrint(null);
    }

    /** Print given printer name */
    public void doPrint(String printer) {
        // Who prints?
        PrintServiceHelper psh = new PrintServiceHelper();

        // what modifications do we want to make
        PrintRequestAttributeSet printRequestSet = new HashPrintRequestAttributeSet();
        printRequestSet.add(OrientationRequested.PORTRAIT);  // assume portrait
        printRequestSet.add(new Copies(1));
        printRequestSet.add(new JobName("HG2 Printing via JPS",null));

        //create the job itself!
        PrinterJob printJob = PrinterJob.getPrinterJob();

        // flag it with what to print
        printJob.setPrintable(psh);

        PrintService ps = null;
        PrintService[] psa = null;

        if (printer != null) {

            // Specify the printer to match with the PrintService
            PrinterName attrSet = new PrinterName(printer, null);

            HashPrintServiceAttributeSet hpsaSet = new HashPrintServiceAttributeSet();

            hpsaSet.add(attrSet);

            // find anything that suits
            psa = PrintServiceLookup.lookupPrintServices(null, hpsaSet);
        }

        // The named printer is tried first, then the default service, then the first service
        // found. With no service at all, an error is reported.
        if (psa == null || psa.length == 0) {
            // if we can't get a name, move for default
            ps = PrintServiceLookup.lookupDefaultPrintService();
            if (ps == null) {
                // if we still can't get a name, move for anything
                psa = PrintServiceLookup.lookupPrintServices(null, null);
                if (psa.length > 0) {
                    ps = psa[0]; // grab an item if we have to
                }
            }
        } else {
            if (psa.length > 0) {
                ps = psa[0]; 
            }
        }

        if (ps != null) {
            try {
                printJob.setPrintService(ps);
                // printDialog returns false when the user cancels, and then nothing is printed.
                boolean docontinue = printJob.printDialog(printRequestSet); // ask the user about the details
                if (docontinue) {
                    printJob.print(printRequestSet);
                }
            } catch (PrinterException pe) {
                reportError(true, "MATLAB:HG:Java:PrintAccess", "Problem using printer: "+pe);
            }
        } else {
            reportError(true, "MATLAB:HG:Java:PrintSetup", "No printers are setup");
        }


    }

    /**
     * grabBufferedImage
     * Grabs a buffered image from the canvas, temporarily switching to JOGL if needed.
     */
    public BufferedImage grabBufferedImage() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.grabBufferedImage", this);
        boolean turnOnFlagUponCompletion = false; // should we switch back to painters when complete

        if (!fUseJogl) {
            setUseJogl(true); // turn on JOGL
            turnOnFlagUponCompletion = true;
        }
       // setUseJogl(true) clears fUseJogl again when doCreateCanvas falls back to painters, so
       // this second test catches a JOGL switch that failed rather than repeating the first test.
       if (!fUseJogl) {
            // throw an error back to MATLAB complaining about lack of gl
            reportError("MATLAB:HG:Java:NoJOGLSwitch", "Couldn't switch to JOGL to grab image");
            return null;
        } else {
            BufferedImage result = generateAndGrabBufferedImage();
            if (turnOnFlagUponCompletion) {
                setUseJogl(false);
            }
            return result;
        }
    }

    /**
     * Returns the width of the screen.
     * 
     * @return width of the screen (0 if no screen is found)
     */
    public int getScreenWidth() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getScreenWidth", this);
        assert getComponent() != null;
        GraphicsConfiguration gc =
                getComponent().getGraphicsConfiguration();
        if (gc == null) {
            return 0;
        } else {
            return (int)gc.getBounds().getWidth();
        }
    }

    /**
     * Returns the height of the screen.
     * 
     * @return height of the screen (0 if no screen is found)
     */
    public int getScreenHeight() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getScreenHeight", this);
        assert getComponent() != null;
        GraphicsConfiguration gc =
                getComponent().getGraphicsConfiguration();
        if (gc == null) {
            return 0;
        } else {
            return (int)gc.getBounds().getHeight();
        }
    }

    /**
     * Returns the screen resolution in dots per inch.
     */
    public int getScreenResolution() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getScreenResolution", this);
        assert getComponent() != null;
        return getComponent().getToolkit().getScreenResolution();
    }

    /**
     * Enables mouse enter/leave callbacks on this figure on a per-object basis.
     *
     * @param enabled If true, mouse enter/leave callbacks will be fired.
     */
    public void setEnterExitEnabled(boolean enabled) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setEnterExitEnabled", this);
        fEnterExitEnabled = enabled;
    }

    /**
     * Gets a value indicating whether enter/exit callbacks are enabled.
     *
     * @return True if enter/exit callbacks are enabled; false otherwise.
     */
    public boolean getEnterExitEnabled() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getEnterExitEnabled", this);
        return fEnterExitEnabled;
    }

    private void createCanvas(final boolean useJogl) {
        DebugUtilities.logMessage(32768, "createCanvas", this);
        assert(!SwingUtilities.isEventDispatchThread());
        // create asynchronously on the EDT
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    doCreateCanvas(useJogl);
                }
            });
    }

    // doCreateCanvas
    private void doCreateCanvas(boolean canvasDeclaration) {
        DebugUtilities.logMessage(32768, "doCreateCanvas", this);
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new java.lang.Error("Must call JavaSceneServerPeer.createCanvas from the EDT.");
        }
        Component localCanvas = null;
        // The old component is cleared before the new one is built. If every path below fails, no
        // stale component stays registered.
        setFigureComponent(null);
        if (canvasDeclaration) {
            GLCapabilities caps = getCaps();
            DebugUtilities.logMessage(32768, "caps = " + caps, this);

            try {
                if (fUseLightweight) {
                    DebugUtilities.logMessage(32768, "try lightweight with hardware", this);
                    localCanvas = new JavaSceneServerGLJPanel(caps);  // Attempt to create Lightweight JOGL
                } else {
                    DebugUtilities.logMessage(32768, "try heavyweight with hardware", this);
                    localCanvas = new JavaSceneServerGLCanvas(caps);  // Attempt to create Heavyweight JOGL
                }
            } catch (GLException e) {
                DebugUtilities.logMessage(32784, "caught GLException", this);
                localCanvas = null;
            }
            // Hardware capabilities are tried first, then software, then painters. Each failure
            // falls through to the next step.
            if (localCanvas == null) {
                DebugUtilities.logMessage(16, "Couldn't create hardware accelerated JOGL canvas--trying software", this);
                reportError(true, "MATLAB:HG:Java:NoHardwareOpenGL", "Couldn't create hardware accelerated JOGL canvas--trying software");
                caps.setHardwareAccelerated(false);  // Retry with non-hardware accelerated
                try {
                    if (fUseLightweight) {
                        DebugUtilities.logMessage(32768, "try lightweight without hardware", this);
                        localCanvas = new JavaSceneServerGLJPanel(caps);  // Attempt to create Lightweight JOGL
                    } else {
                        DebugUtilities.logMessage(32768, "try heavyweight without hardware", this);
                        localCanvas = new JavaSceneServerGLCanvas(caps);  // Attempt to create Heavyweight JOGL
                    }
                } catch (GLException e) {
                    DebugUtilities.logMessage(32784, "caught GLException", this);
                    localCanvas = null;
                }
            }

            // We just kinda give up on JOGL if we still can't get it to work...
            if (localCanvas == null) {
                DebugUtilities.logMessage(32784, "Couldn't create JOGL canvas--using painters", this);
                reportError("MATLAB:HG:Java:FailedOpenGL", "Couldn't create JOGL canvas--using painters");
                // From here the painters branch runs, and fUseJogl becomes false at the end.
                // Callers such as grabBufferedImage detect the fallback this way.
                canvasDeclaration = false;
            } else {
                GLAutoDrawable drawable = (GLAutoDrawable)localCanvas;

                // Add our listener
                if (drawable != null) {
                    fGLEventListenerHandler = new GLEventListenerHandler(drawable);
                } else {
                    DebugUtilities.logMessage(32784, "trying to set a listener when we don't have a drawable", this);
                }
            }
        }

        // either it's not JOGL, or we couldn't create JOGL
        if (!canvasDeclaration){
            if (fUseLightweight){
                DebugUtilities.logMessage(32768, "try lightweight painters", this);
                localCanvas = new JavaSceneServerPanel();
            } else {
                DebugUtilities.logMessage(32768, "try heavyweight painters", this);
                localCanvas = new JavaSceneServerCanvas();
            }
            // The painters path has no GL listener. causeExpose and the grab code use a null
            // handler to tell that JOGL is not active.
            fGLEventListenerHandler = null;
            // Only painters canvases get a resize listener; JOGL canvases report size through the
            // GL reshape callback.
            localCanvas.addComponentListener(new MyComponentListener());
        }

        // Callbacks
        MyMouseListener ms = new MyMouseListener();
        localCanvas.addMouseListener(ms);
        localCanvas.addMouseMotionListener(ms);

        // default preferred size of the canvas
        localCanvas.setPreferredSize(new Dimension(568,500));

        setFigureComponent((FigureComponent)localCanvas);

        FigureComponentNotification notification = new FigureComponentNotification(
                1,
                getComponent(),
                fUseLightweight);

        fNotificationHandler.handleNotification(notification);

        // fUseJogl is set last, to the canvas actually built rather than the one requested.
        fUseJogl = canvasDeclaration;
    }

    private void doFireMousePressed (MouseEvent e) {
        // The mouse event is sent only when the hit test returns false; a true result means the
        // press was already handled.
        if (!doHitTest(e.getX(), e.getY(), e, fServerProxyHandle)) {
            doMouseEvent(e, fServerProxyHandle);
        }
    }

    private void doFireMouseReleased (MouseEvent e) {
        doMouseEvent(e, fServerProxyHandle);
    }

    private void doFireMouseDragged (MouseEvent e) {
        if (fEnterExitEnabled) {
            // Check for enter / exit
            doEnterExitTest(e.getX(), e.getY(), fServerProxyHandle);
        }

        // Also, just do the normal mouse event
        doMouseEvent(e, fServerProxyHandle);
    }

    private void doFireMouseMoved (MouseEvent e) {
        if (fEnterExitEnabled) {
            // Check for enter / exit
            doEnterExitTest(e.getX(), e.getY(), fServerProxyHandle);
        }

        // Also, just do the normal mouse event
        doMouseEvent(e, fServerProxyHandle);
    }


    /**
     * Execute the given command. Command input is handled as a native handle.
     */
    public void executeCommand(int command, long input) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.executeCommand", this);
        doExecuteCommand(command, input, fServerProxyHandle);
    }

    private void reportGLException(GLException e) {
        String message = "An OpenGL exception occurred: " + e.getMessage();
        reportError("MATLAB:HG:GLException", message);
    }

    // Mark: AbstractFigureComponentProxy
    @Override
    public void dispose() {
        DebugUtilities.logMessage(32768, "dispose", this);
        // dispose is expected off the EDT and defers its work to the EDT like createCanvas.
        assert !SwingUtilities.isEventDispatchThread();
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                // The removal notice is sent only if the component is still in a container. The
                // parent's dispose runs either way.
                if (getComponent().getParent() != null) {
                    fNotificationHandler.handleNotification(new FigureComponentNotification(
                            2,
                            getComponent(),
                            fUseLightweight));
                }
                JavaSceneServerPeer.super.dispose();
            }
            });
    }

    private interface CDataGrabberProvider {
        CDataGrabber getCDataGrabber();
    }
}

/* Stand-in (with stubs/src/main/c/nativeemf.c) for the metafile of the host's native library nativeemf: records
   a Metafile's calls and writes them as EMF through FreeHEP's EMF package. */
package com.mathworks.hg.print.metafile.emf;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.freehep.graphicsio.emf.EMFConstants;
import org.freehep.graphicsio.emf.EMFHandleManager;
import org.freehep.graphicsio.emf.EMFHeader;
import org.freehep.graphicsio.emf.EMFOutputStream;
import org.freehep.graphicsio.emf.EMFTag;
import org.freehep.graphicsio.emf.gdi.AlphaBlend;
import org.freehep.graphicsio.emf.gdi.BeginPath;
import org.freehep.graphicsio.emf.gdi.CloseFigure;
import org.freehep.graphicsio.emf.gdi.CreateBrushIndirect;
import org.freehep.graphicsio.emf.gdi.DeleteObject;
import org.freehep.graphicsio.emf.gdi.EOF;
import org.freehep.graphicsio.emf.gdi.EndPath;
import org.freehep.graphicsio.emf.gdi.ExtCreateFontIndirectW;
import org.freehep.graphicsio.emf.gdi.ExtCreatePen;
import org.freehep.graphicsio.emf.gdi.ExtLogFontW;
import org.freehep.graphicsio.emf.gdi.ExtLogPen;
import org.freehep.graphicsio.emf.gdi.ExtTextOutW;
import org.freehep.graphicsio.emf.gdi.FillPath;
import org.freehep.graphicsio.emf.gdi.LineTo;
import org.freehep.graphicsio.emf.gdi.LogBrush32;
import org.freehep.graphicsio.emf.gdi.MoveToEx;
import org.freehep.graphicsio.emf.gdi.PolyBezierTo;
import org.freehep.graphicsio.emf.gdi.SelectClipPath;
import org.freehep.graphicsio.emf.gdi.SelectObject;
import org.freehep.graphicsio.emf.gdi.SetBkMode;
import org.freehep.graphicsio.emf.gdi.SetPolyFillMode;
import org.freehep.graphicsio.emf.gdi.SetStretchBltMode;
import org.freehep.graphicsio.emf.gdi.SetTextAlign;
import org.freehep.graphicsio.emf.gdi.SetTextColor;
import org.freehep.graphicsio.emf.gdi.SetWorldTransform;
import org.freehep.graphicsio.emf.gdi.StrokePath;
import org.freehep.graphicsio.emf.gdi.TextW;

/**
 * Stand-in for the metafile of the host's native library nativeemf: the stand-in library
 * (stubs/src/main/c/nativeemf.c) hands each call of a {@link Metafile} on to the method of the same name here. It keeps
 * each call as an EMF record of FreeHEP's EMF package and, at end, writes the header, the records and the end of file
 * to the metafile's file through FreeHEP's EMFOutputStream.
 */
public class MetafileRecorder implements EMFConstants {
    /** Logical units a pixel: records take whole numbers, so points are scaled up and the world transform scales back. */
    private static final int sUnits = 20;

    /** The GDI modes of Metafile.ClipOp, in its order. */
    private static final int[] sClipModes = {RGN_AND, RGN_COPY, RGN_DIFF, RGN_OR, RGN_XOR};

    /** The GDI pen styles of Pen.LineCap and Pen.LineJoin, in their order. */
    private static final int[] sCaps = {PS_ENDCAP_FLAT, PS_ENDCAP_SQUARE, PS_ENDCAP_ROUND};
    private static final int[] sJoins = {PS_JOIN_MITER, PS_JOIN_BEVEL, PS_JOIN_ROUND};

    private final String fFile;
    private final int fDPI;
    private final Rectangle fBounds;
    private final EMFHandleManager fHandles = new EMFHandleManager();
    private final List<EMFTag> fRecords = new ArrayList<EMFTag>();
    private AffineTransform fTransform = new AffineTransform();
    private java.awt.Font fFont;
    /** Handles of the selected brush, pen and font, 0 while none. */
    private int fBrushHandle, fPenHandle, fFontHandle;

    /** A Metafile's arguments: its file, the resolution that EMFDocument hands as its type, its size in pixels. */
    public MetafileRecorder(Object[] args) {
        fFile = (String) args[0];
        fDPI = (Integer) args[1];
        Size size = (Size) args[2];
        fBounds = new Rectangle(0, 0, Math.round(size.getCx()), Math.round(size.getCy()));
    }

    private boolean add(EMFTag record) {
        fRecords.add(record);
        return true;
    }

    private static java.awt.Point point(float x, float y) {
        return new java.awt.Point(Math.round(x * sUnits), Math.round(y * sUnits));
    }

    private static java.awt.Color color(Color c) {
        return new java.awt.Color(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
    }

    /** Selects the object of the new handle and deletes the one it replaces. */
    private int select(int handle, int old) {
        add(new SelectObject(handle));
        if (old != 0) {
            add(new DeleteObject(old));
            fHandles.freeHandle(old);
        }
        return handle;
    }

    private boolean world(AffineTransform transform) {
        AffineTransform world = new AffineTransform(transform);
        world.scale(1.0 / sUnits, 1.0 / sUnits);
        return add(new SetWorldTransform(world));
    }

    public boolean begin() {
        add(new SetBkMode(BKG_TRANSPARENT));
        return world(fTransform);
    }

    public boolean end() throws IOException {
        add(new EOF());
        try (OutputStream file = new FileOutputStream(fFile)) {
            // the reference device: the screen's millimetres at the metafile's resolution
            Dimension device = new Dimension(Math.round(EMFHeader.screenMM.width * fDPI / 25.4f),
                    Math.round(EMFHeader.screenMM.height * fDPI / 25.4f));
            EMFOutputStream out = new EMFOutputStream(file, fBounds, fHandles, "hg-java", fFile, device);
            for (EMFTag record : fRecords) {
                out.writeTag(record);
            }
            out.close();
        }
        System.out.println("host: nativeemf wrote " + fRecords.size() + " records to " + fFile);
        return true;
    }

    /** The text's point is its baseline, as EMFDocument hands Graphics2D.drawString's y. */
    public boolean setTextAlign(Metafile.TextAlign align) {
        return add(new SetTextAlign(new int[] {TA_LEFT, TA_CENTER, TA_RIGHT}[align.ordinal()] | TA_BASELINE));
    }

    /** The line is laid out by its baseline (above): no record. */
    public boolean setLineAlign(Metafile.LineAlign align) {
        return true;
    }

    /** GDI composites source over and draws without antialiasing: no record. */
    public boolean setCompositingMode(Metafile.CompositingMode mode) {
        return true;
    }

    public boolean setSmoothingMode(Metafile.SmoothingMode mode) {
        return true;
    }

    public boolean setImageSmoothing(boolean smooth) {
        return add(new SetStretchBltMode(smooth ? HALFTONE : COLORONCOLOR));
    }

    public boolean setPolygonFillMode(Metafile.PolygonFillMode mode) {
        return add(new SetPolyFillMode(mode == Metafile.PolygonFillMode.Alternate ? ALTERNATE : WINDING));
    }

    public boolean setXForm(float m11, float m12, float m21, float m22, float dx, float dy) {
        fTransform = new AffineTransform(m11, m12, m21, m22, dx, dy);
        return world(fTransform);
    }

    public boolean setBrush(Brush brush) {
        java.awt.Color c = color(brush.getColor());
        int handle = fHandles.getHandle();
        add(new CreateBrushIndirect(handle, new LogBrush32(c.getAlpha() == 0 ? BS_NULL : BS_SOLID, c, 0)));
        fBrushHandle = select(handle, fBrushHandle);
        return true;
    }

    public boolean setPen(Pen pen) {
        java.awt.Color c = color(pen.getBrush().getColor());
        int style = c.getAlpha() == 0 ? PS_NULL
                : PS_GEOMETRIC | sCaps[pen.getEndCap().ordinal()] | sJoins[pen.getLineJoin().ordinal()];
        int handle = fHandles.getHandle();
        add(new ExtCreatePen(handle, new ExtLogPen(style, Math.round(pen.getWidth() * sUnits), BS_SOLID, c, 0, new int[0])));
        fPenHandle = select(handle, fPenHandle);
        return true;
    }

    /** The font at its size in logical units; its regular, bold, italic and bold italic are java.awt.Font's styles. */
    public boolean setFont(Font font) {
        int style = font.getTypeStyle().ordinal();
        fFont = new java.awt.Font(font.getFamily(), style <= java.awt.Font.BOLD + java.awt.Font.ITALIC ? style : 0,
                Math.round(font.getPointSize() * fDPI / 72 * sUnits));
        int handle = fHandles.getHandle();
        add(new ExtCreateFontIndirectW(handle, new ExtLogFontW(fFont)));
        fFontHandle = select(handle, fFontHandle);
        return true;
    }

    public boolean setTextColor(Color color) {
        return add(new SetTextColor(color(color)));
    }

    /** The text with the advance of each character, as GDI places them. */
    public boolean drawText(Point point, String text) {
        int[] widths = new int[text.length()];
        java.awt.font.FontRenderContext frc = new java.awt.font.FontRenderContext(null, false, true);
        for (int i = 0; i < widths.length; i++) {
            widths[i] = (int) Math.round(fFont.getStringBounds(text, i, i + 1, frc).getWidth());
        }
        TextW record = new TextW(point(point.getX(), point.getY()), text, 0, fBounds, widths);
        return add(new ExtTextOutW(fBounds, GM_ADVANCED, 1, 1, record));
    }

    public boolean selectClipPath(Metafile.ClipOp op) {
        return add(new SelectClipPath(sClipModes[op.ordinal()]));
    }

    public boolean selectClipRegion(Rect[] rects, Metafile.ClipOp op) {
        beginPath();
        for (Rect r : rects) {
            rectangle(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
        }
        endPath();
        return selectClipPath(op);
    }

    private void rectangle(float left, float top, float right, float bottom) {
        moveTo(left, top);
        lineTo(right, top);
        lineTo(right, bottom);
        lineTo(left, bottom);
        closeFigure();
    }

    public boolean beginPath() {
        return add(new BeginPath());
    }

    public boolean moveTo(float x, float y) {
        return add(new MoveToEx(point(x, y)));
    }

    public boolean lineTo(float x, float y) {
        return add(new LineTo(point(x, y)));
    }

    public boolean polyBezierTo(Point[] points) {
        java.awt.Point[] p = new java.awt.Point[points.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = point(points[i].getX(), points[i].getY());
        }
        return add(new PolyBezierTo(fBounds, p.length, p));
    }

    public boolean closeFigure() {
        return add(new CloseFigure());
    }

    public boolean endPath() {
        return add(new EndPath());
    }

    public boolean fillPath() {
        return add(new FillPath(fBounds));
    }

    public boolean strokePath() {
        return add(new StrokePath(fBounds));
    }

    /** The image stretched over the rectangle, its rows bottom up as a DIB holds them. */
    public boolean drawImage(int[] pixels, int width, int height, Rect rect) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        AffineTransform t = new AffineTransform(fTransform);
        t.translate(rect.getLeft(), rect.getTop());
        t.scale((rect.getRight() - rect.getLeft()) / width, (rect.getBottom() - rect.getTop()) / height);
        t.concatenate(new AffineTransform(1, 0, 0, -1, 0, height));
        world(t);
        add(new AlphaBlend(fBounds, 0, 0, width * sUnits, height * sUnits, new AffineTransform(), image, null));
        return world(fTransform);
    }
}

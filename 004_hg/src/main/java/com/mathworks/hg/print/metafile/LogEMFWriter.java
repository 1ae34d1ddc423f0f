/*
 * Records, as strings, what a caller asks of an EMF metafile instead of producing a file. The
 * create methods return lightweight value objects whose fields sit in a key/value map. Only the
 * Metafile object appends entries to the shared action list, through addAction: one entry when it
 * is constructed and one for each drawing or state call. Each entry is the method name followed by
 * its arguments, formatted by createActionString and convertValueToString, so nested objects print
 * through LogEMFObject.toString. Callers read the log, in call order, with getActions.
 */
package com.mathworks.hg.print.metafile;

import java.util.HashMap;
import java.util.Vector;

/**
 * A simple implementation of the interface used by the Java version of the EMF metafile
 * writer that records the construction of each metafile and ALL calls made on it in a
 * vector of strings for later inspection (for example in a test that needs a log of all calls)
 */
public class LogEMFWriter implements EMFWriter
{
    /**
     * Log of actions in the order they were made, shared by every Metafile this writer creates;
     * only addAction adds to it.
     */
    private Vector<String> fActions;

    /*
     * This function takes the name of a function and its arguments and produces a string
     * representation of them, for example "moveTo(0.0,10.0)"
     */
    private String createActionString(String name, Object... args)
    {
        // Builds the name and then a parenthesized, comma-separated list with no spaces; for
        // example name "lineTo" with args 1.5f and 2f gives "lineTo(1.5,2.0)", and no args gives
        // "lineTo()".
        StringBuffer buf = new StringBuffer();
        buf.append(name);
        buf.append("(");
        for (int i = 0; i < args.length; i++)
        {
            if (i > 0)
            {
                // The comma goes before every element except the first, so there is never a
                // trailing separator.
                buf.append(",");
            }
            buf.append(convertValueToString(args[i]));
        }
        buf.append(")");
        return buf.toString();
    }
    
    /*
     * Creates a string version of the name of a function and all its arguments and
     * adds it to a list of all actions requested on this EMF writer.
     */
    private void addAction(String name, Object... args)
    {
        // The varargs array is passed on as is, so an array that a caller spreads into separate
        // arguments (as drawPolygon does) yields one formatted element per entry.
        fActions.add(createActionString(name, args));
    }
    
    /**
     * @return A vector of strings, where each string contains a function name
     * and args for an action called on the EMF writer
     */
    public Vector<String> getActions()
    {
        // Returns the live vector, not a copy, so actions recorded after this call still appear in
        // it, and changes made by the caller alter the log.
        return fActions;
    }
    
    /*
     * Turns an argument passed to an action into a string. Arrays of one or two
     * elements are written element by element.
     */
    private String convertValueToString(Object value)
    {
        // An array reaches this branch only when it is passed as a single argument, as
        // selectClipRegion does with its rectangle array; a Rect[] counts as an Object[] here.
        if (value instanceof Object[])
        {
            Object[] array = (Object[]) value;
            if (array.length == 1)
            {
                // A one-element array prints as "[" + element + "]"; a null element, like a null
                // value below, throws NullPointerException from toString.
                return "[" + array[0].toString() + "]";
            }
            else if (array.length == 2)
            {
                return "[" + array[0].toString() + "," +  array[1].toString() + "]";
            }
            else
            {
                // Arrays of any other length, including empty ones, fall back to the array's own
                // toString, which is the Java identity form rather than the contents.
                return value.toString();
            }
        }
        else
        {
            return value.toString();
        }
    }
    
    public LogEMFWriter()
    {
        // Starts with an empty log; nothing is recorded until a Metafile is constructed.
        fActions = new Vector<String>();
    }
    
    /*
     * Each of the following create() functions creates one of the "EMFObject"s
     * required by the API for creating a Metafile object.  These objects aren't
     * real, they only keep the parameters used to create them.  Only the creation
     * of a Metafile is recorded as an action.
     */
    public EMFWriter.Point createPoint(float x, float y)
    {
        return new LogEMFWriter.Point(x,y);
    }
    
    public EMFWriter.Size createSize(float w, float h)
    {
        return new LogEMFWriter.Size(w,h);
    }
    
    public EMFWriter.Rect createRect(float left, float top, float right, float bottom)
    {
        return new LogEMFWriter.Rect(left,top,right,bottom);
    }
    
    public EMFWriter.Color createColor(int r, int g, int b)
    {
        // The three-argument form fixes alpha at 255, so createColor(10,20,30) stores Alpha=255,
        // Red=10, Green=20, Blue=30.
        return new LogEMFWriter.Color(255,r,g,b);
    }
    
    public EMFWriter.Color createColor(int a, int r, int g, int b)
    {
        return new LogEMFWriter.Color(a,r,g,b);
    }
    
    public EMFWriter.Font createFont(String s, float points)
    {
        return new LogEMFWriter.Font(s,points);
    }
    
    public EMFWriter.Gradient createGradient(EMFWriter.Point p1, EMFWriter.Point p2,
                                  EMFWriter.Color c1, EMFWriter.Color c2)
    {
        return new LogEMFWriter.Gradient(p1,p2,c1,c2);
    }
    
    public EMFWriter.Brush createBrush(EMFWriter.Color c)
    {
        return new LogEMFWriter.Brush(c);
    }
    
    public EMFWriter.Brush createBrush(EMFWriter.Gradient g)
    {
        return new LogEMFWriter.Brush(g);
    }

    public EMFWriter.Image createImage(int[] bits, int width, int height)
    {
        return new LogEMFWriter.Image(bits,width,height);
    }
    
    public EMFWriter.Pen createPen(EMFWriter.Brush brush, float width)
    {
        return new LogEMFWriter.Pen(brush, width);
    }
    
    public EMFWriter.Metafile createMetafile(String filename, int dpi, EMFWriter.Size size)
    {
        // The "construct" entry is recorded by the Metafile constructor itself, not here.
        return new Metafile(filename,dpi,size);
    }

    /**
     * Base of every logged value object: it holds named fields in a map so that toString prints
     * all of them, e.g. "Point{X=0.0, Y=10.0}", with entry order set by HashMap iteration rather
     * than by the constructor's argument order.
     */
    private static class LogEMFObject implements EMFWriter.EMFObject
    {
        private HashMap<String,Object> fState = null;
    
        public LogEMFObject(Object... args)
        {
            fState = new HashMap<String,Object>();
            // Arguments are read as key, value pairs, stepping by two. A pair whose key isn't a
            // String is skipped along with its value. An odd count with a String last raises
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < args.length; i += 2)
            {
                if (args[i] instanceof String)
                {
                    // A later duplicate key overwrites the earlier value, as HashMap.put does.
                    fState.put((String)args[i], args[i+1]);
                }
            }
        }
    
        protected void setState(String key, Object value)
        {
            fState.put(key, value);
        }
        
        protected Object getState(String key)
        {
            // Returns null for a key that was never stored; the float and int getters below unbox
            // the result, so a missing key there throws NullPointerException.
            return fState.get(key);
        }
        
        public String toString()
        {
            return getClass().getSimpleName() + fState.toString();
        }
    
        /**
         * Has nothing to release, since the object holds only its map.
         */
        public void dispose()
        {
        }
    }
    
    public static class Point extends LogEMFWriter.LogEMFObject
                              implements EMFWriter.Point
    {
        public Point(float x, float y)
        {
            // The floats are autoboxed to Float, which the getters cast back and unbox.
            super("X",x,"Y",y);
        }
    
        public float getX()
        {
            return (Float)super.getState("X");
        }
    
        public float getY()
        {
            return (Float)super.getState("Y");
        }
    }
    
    public static class Size extends LogEMFWriter.LogEMFObject
                              implements EMFWriter.Size
    {
        public Size(float width, float height)
        {
            super("Width", width, "Height", height);
        }
    
        public float getWidth()
        {
            return (Float)super.getState("Width");
        }
    
        public float getHeight()
        {
            return (Float)super.getState("Height");
        }
    }
    
    public static class Rect extends LogEMFWriter.LogEMFObject
                                 implements EMFWriter.Rect
    {
        public Rect(float left, float top, float right, float bottom)
        {
            super("Left",left,"Top",top,"Right",right,"Bottom",bottom);
        }
    
        public float getLeft()
        {
            return (Float)super.getState("Left");
        }
    
        public float getTop()
        {
            return (Float)super.getState("Top");
        }
    
        public float getRight()
        {
            return (Float)super.getState("Right");
        }
    
        public float getBottom()
        {
            return (Float)super.getState("Bottom");
        }
    }
    
    public static class Color extends LogEMFWriter.LogEMFObject implements EMFWriter.Color
    {
        public Color(int a, int r, int g, int b)
        {
            // Stores alpha as given; the three-argument createColor passes 255 for it.
            super("Alpha", a, "Red", r, "Green", g, "Blue", b);
        }
    
        public int getAlpha()
        {
            return (Integer)super.getState("Alpha");
        }
    
        public int getRed()
        {
            return (Integer)super.getState("Red");
        }
    
        public int getGreen()
        {
            return (Integer)super.getState("Green");
        }
    
        public int getBlue()
        {
            return (Integer)super.getState("Blue");
        }
    }
    public static class Font extends LogEMFWriter.LogEMFObject
                             implements EMFWriter.Font
    {
        public Font(String family, float size)
        {
            // A new font starts with style REGULAR until setTypeStyle replaces the "Style" entry.
            super("Family",family,"Size",size,"Style",EMFWriter.Font.TypeStyle.REGULAR);
        }
    
        public void setTypeStyle(TypeStyle type)
        {
            super.setState("Style", type);
        }
    
        public String getFamily()
        {
            return (String)super.getState("Family");
        }
    
        public float getSize()
        {
            return (Float)super.getState("Size");
        }
    
        public TypeStyle getTypeStyle()
        {
            return (TypeStyle)super.getState("Style");
        }
    }
    
    public static class Gradient extends LogEMFWriter.LogEMFObject
                                  implements EMFWriter.Gradient
    {
        public Gradient(EMFWriter.Point p1, EMFWriter.Point p2,
                        EMFWriter.Color c1, EMFWriter.Color c2)
        {
            super("P1", p1, "P2", p2, "Color1", c1, "Color2", c2);
        }
    
        public EMFWriter.Point getPoint1()
        {
            return (EMFWriter.Point)super.getState("P1");
        }
    
        public EMFWriter.Point getPoint2()
        {
            return (EMFWriter.Point)super.getState("P2");
        }
    
        public EMFWriter.Color getColor1()
        {
            return (EMFWriter.Color)super.getState("Color1");
        }
    
        public EMFWriter.Color getColor2()
        {
            return (EMFWriter.Color)super.getState("Color2");
        }
    }
    
    public static class Brush extends LogEMFWriter.LogEMFObject implements EMFWriter.Brush
    {
        public Brush(EMFWriter.Color c)
        {
            // A solid brush has no "Gradient" entry, so getGradient returns null for it; a
            // gradient brush likewise has no "Color" entry.
            super("Color", c, "Type", Type.SOLID);
        }
    
        public Brush(EMFWriter.Gradient g)
        {
            super("Gradient", g, "Type", Type.GRADIENT);
        }
    
        public Type getType()
        {
            return (Type)super.getState("Type");
        }
    
        public EMFWriter.Color getColor()
        {
            return (EMFWriter.Color)super.getState("Color");
        }
    
        public EMFWriter.Gradient getGradient()
        {
            return (EMFWriter.Gradient)super.getState("Gradient");
        }
    }

    public static class Image extends LogEMFWriter.LogEMFObject
                              implements EMFWriter.Image
    {
        public Image(int[] bits, int width, int height)
        {
            // The logged form of an image shows only its width and height.
            super("Width", width, "Height", height);
        }
    }

    public static class Pen extends LogEMFWriter.LogEMFObject
                            implements EMFWriter.Pen
    {
        public Pen(EMFWriter.Brush brush, float width)
        {
            // A pen defaults to solid dashes, flat end caps and miter joins until the setters
            // below replace those entries; the setters change only the state and record no action.
            super("Brush", brush, "Width", width, "DashStyle", DashStyle.SOLID,
                  "EndCap", EndCap.FLAT, "LineJoin", LineJoin.MITER);
        }

        public void setDashStyle(DashStyle dashStyle)
        {
            super.setState("DashStyle", dashStyle);
        }
        
        public void setEndCap(EndCap endCap)
        {
            super.setState("EndCap", endCap);
        }
    
        public void setLineJoin(LineJoin lineJoin)
        {
            super.setState("LineJoin", lineJoin);
        }

        public EMFWriter.Brush getBrush()
        {
            return (EMFWriter.Brush)super.getState("Brush");
        }
        
        public float getWidth()
        {
            return (Float)super.getState("Width");
        }

        public DashStyle getDashStyle()
        {
            return (DashStyle)super.getState("DashStyle");
        }
        
        public EndCap getEndCap()
        {
            return (EndCap)super.getState("EndCap");
        }
        
        public LineJoin getLineJoin()
        {
            return (LineJoin)super.getState("LineJoin");
        }
    }

    /**
     * An inner (non-static) class, so its methods can reach the enclosing writer's addAction and
     * append to that writer's log.
     */
    public class Metafile extends LogEMFWriter.LogEMFObject
                          implements EMFWriter.Metafile
    {
        private String fPath;
        public Metafile(String filename, int dpi, EMFWriter.Size size)
        {
            super("Filename", filename, "DPI", dpi, "Size", size);
            // Passing this logs the metafile through toString, so the entry carries filename, DPI
            // and size, e.g. "construct(Metafile{Filename=..., DPI=..., Size=Size{...}})"; fPath
            // is set afterward and is not part of that map.
            addAction("construct", this);
            fPath = filename;
        }
        
        public String getPath()
        {
            return fPath;
        }
        
        public boolean begin()
        {
            // Every drawing and state method follows this pattern: record one entry, then report
            // success with true, so callers never see a failure from this writer.
            addAction("begin");
            return true;
        }
        
        public boolean beginPath()
        {
            addAction("beginPath");
            return true;
        }
        
        public boolean closeFigure()
        {
            addAction("closeFigure");
            return true;
        }

        public boolean drawEllipse(EMFWriter.Rect rect)
        {
            addAction("drawEllipse", rect);
            return true;
        }

        public boolean drawImage(EMFWriter.Image img, EMFWriter.Rect rect)
        {
            addAction("drawImage", img, rect);
            return true;
        }
    
        public boolean drawPolygon(EMFWriter.Point[] vertices)
        {
            // The cast spreads the vertices into separate arguments, so three points log as
            // "drawPolygon(Point{...},Point{...},Point{...})" and an empty array logs
            // "drawPolygon()".
            addAction("drawPolygon", (Object[])vertices);
            return true;
        }
    
        public boolean drawRectangle(EMFWriter.Rect rect)
        {
            addAction("drawRectangle", rect);
            return true;
        }
        
        public boolean drawText(EMFWriter.Point position, String text)
        {
            addAction("drawText", position, text);
            return true;
        }

        public boolean fillPath()
        {
            addAction("fillPath");
            return true;
        }
        
        public boolean end()
        {
            addAction("end");
            return true;
        }
        
        public boolean endPath()
        {
            addAction("endPath");
            return true;
        }
        
        public boolean lineTo(float x, float y)
        {
            // Float arguments print in Java float form, so lineTo(3f, 4f) logs "lineTo(3.0,4.0)".
            addAction("lineTo", x, y);
            return true;
        }

        public boolean moveTo(float x, float y)
        {
            addAction("moveTo", x, y);
            return true;
        }
    
        public boolean polyBezierTo(EMFWriter.Point[] points)
        {
            addAction("polyBezierTo", (Object[])points);
            return true;
        }
        
        public boolean setBrush(EMFWriter.Brush brush)
        {
            addAction("setBrush", brush);
            return true;
        }

        public boolean selectClipPath(ClipOp op)
        {
            addAction("selectClipPath", op);
            return true;
        }
        
        public boolean selectClipRegion(EMFWriter.Rect[] rects, ClipOp op)
        {
            // The rectangle array stays a single argument here, so convertValueToString brackets
            // it when it holds one or two rectangles, e.g. "selectClipRegion([Rect{...}],<op>)";
            // longer arrays print in identity form.
            addAction("selectClipRegion", rects, op);
            return true;
        }
    
        public boolean setBackgroundColor(EMFWriter.Color color)
        {
            addAction("setBackgroundColor", color);
            return true;
        }
        
        public boolean setCompositingMode(CompositingMode mode)
        {
            addAction("setCompositingMode", mode);
            return true;
        }

        public boolean setSmoothingMode(SmoothingMode mode)
        {
            addAction("setSmoothingMode", mode);
            return true;
        }

        public boolean setImageSmoothing(boolean enabled)
        {
            // The boolean prints as true or false, e.g. "setImageSmoothing(true)".
            addAction("setImageSmoothing", enabled);
            return true;
        }

        public boolean resetClip()
        {
            addAction("resetClip");
            return true;
        }
        
        public boolean setFont(EMFWriter.Font font)
        {
            addAction("setFont", font);
            return true;
        }
    
        public boolean setPolygonFillMode(PolygonFillMode mode)
        {
            addAction("setPolygonFillMode", mode);
            return true;
        }
    
        public boolean setPen(EMFWriter.Pen pen)
        {
            addAction("setPen", pen);
            return true;
        }

        public boolean setTextColor(EMFWriter.Color color)
        {
            addAction("setTextColor", color);
            return true;
        }
    
        public boolean setXForm(float m11, float m12, float m21,
                                float m22, float dx, float dy)
        {
            addAction("setXForm", m11, m12, m21, m22, dx, dy);
            return true;
        }
    
        public boolean strokePath()
        {
            addAction("strokePath");
            return true;
        }
    }
}

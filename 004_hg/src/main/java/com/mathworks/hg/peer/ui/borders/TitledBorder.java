package com.mathworks.hg.peer.ui.borders;

import com.mathworks.mwswing.FontUtils;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * This border draws a title over a delegate border. Only the TOP, DEFAULT_POSITION and BOTTOM
 * positions change the layout in paintBorder. Text is measured and drawn through SwingUtilities2,
 * which is reached by reflection.
 */
public class TitledBorder extends AbstractBorder {
  protected String    title;
  protected Border    border;
  protected int       titlePosition;
  protected int       titleJustification;
  protected Font      titleFont;
  protected Color     titleColor;
  private   Insets    fGrooveInsets;
  /**
   * Holds the title's x and baseline y. It is a field that each paintBorder call overwrites.
   */
  private   Point     textLoc = new Point();


  /** DEFAULT is current TOP for Title Position. */
  public static final int DEFAULT_POSITION          = 0;

  /** Position title along top side of border just above top line. */
  public static final int ABOVE_TOP                 = 1;
  /** Position title along top side of border on top line. */
  public static final int TOP                       = 2;
  /** Position title along top side of border just below top line. */
  public static final int BELOW_TOP                 = 3;

  /** Position title along bottom side of border just above bottom line. */
  public static final int ABOVE_BOTTOM              = 4;
  /** Position title along bottom side of border on bottom line. */
  public static final int BOTTOM                    = 5;
  /** Position title along bottom side of border just below bottom line. */
  public static final int BELOW_BOTTOM              = 6;


  /** DEFAULT is treated as LEADING for Title Justification. */
  public static final int DEFAULT_JUSTIFICATION     = 0;

  /** Justify title at left edge of border. */
  public static final int LEFT                      = 1;
  /** Justify title in center of border. */
  public static final int CENTER                    = 2;
  /** Justify title at right edge of border. */
  public static final int RIGHT                     = 3;

  /** Justify title at leading edge of border. */
  public static final int LEADING                   = 4;
  /** Justify title at trailing edge of border. */
  public static final int TRAILING                  = 5;


  protected static final int EDGE_SPACING           = 0;
  protected static final int TEXT_SPACING           = 0;
  /**
   * Horizontal gap, in pixels, between the delegate border's inset and a left- or right-justified
   * title.
   */
  protected static final int TEXT_INSET_H           = 5;

  /**
   * Set only by paintBorder. Until the first paint, getBorderInsets uses 1 pixel as the title
   * height.
   */
  private Rectangle fTitleBounds = null;

  /**
   * Creates a TitledBorder instance.
   * 
   * @param title
   *            the title the border should display
   */

  public TitledBorder(String title) {
    this(null, title, LEADING, TOP, null, null);
  }

  /**
   * Creates a TitledBorder instance.
   * 
   * @param border
   *            the border to decorate
   */

  public TitledBorder(Border border) {
    this(border, "", LEADING, TOP, null, null);
  }

  /**
   * Creates a TitledBorder instance.
   * 
   * @param border
   *            the border to decorate
   * @param title
   *            the title the border should display
   */

  public TitledBorder(Border border, String title) {
    this(border, title, LEADING, TOP, null, null);
  }


  /**
   * Creates a TitledBorder instance with the specified border and title.
   * 
   * @param border
   *            the border to decorate
   * @param title
   *            the title the border should display
   * @param titleJustification
   *            the justification of the title
   * @param titlePosition
   *            the position of the title
   */
  public TitledBorder(Border border, String title, 
        int titleJustification, int titlePosition) {
    this(border, title, titleJustification, titlePosition, 
        null, null);
  }


  /**
   * Creates a TitledBorder instance with the specified border, title, title-justification, title-position and font
   * 
   * @param border
   *            the border to decorate
   * @param title
   *            the title the border should display
   * @param titleJustification
   *            the justification of the title
   * @param titlePosition
   *            the position of the title
   * @param titleFont
   *            the font for rendering the text
   */
  public TitledBorder(Border border, String title,
			 int titleJustification, int titlePosition,
			 Font titleFont) {
    this(border, title, titleJustification, titlePosition,
	 titleFont, null);
  }


  /**
   * Creates a TitledBorder instance with the specified border, title, title-justification, title-position, font 
   * and color.
   * 
   * @param border
   *            the border to decorate
   * @param title
   *            the title the border should display
   * @param titleJustification
   *            the justification of the title
   * @param titlePosition
   *            the position of the title
   * @param titleFont
   *            the font for rendering the text
   * @param titleColor
   *            color for rendering the title text
   */
  public TitledBorder(Border border, String title,
			 int titleJustification, int titlePosition,
			 Font titleFont, Color titleColor) {
    this.title = title;
    this.border = border;
    this.titleFont = titleFont;
    this.titleColor = titleColor;

    fGrooveInsets = new Insets(0,0,0,0);
    fTitleBounds = null;

    setTitleJustification(titleJustification);
    setTitlePosition(titlePosition);
  }

 
  /**
   * Calls SwingUtilities2.getFontMetrics(JComponent, Graphics) by reflection. The class name
   * depends on the platform version. Lookup or invocation failures reach the caller as checked
   * exceptions.
   */
  public static FontMetrics getFontMetrics(JComponent c, Graphics g) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {

    Class i18nClass = Class.forName(TitledBorder.getSwingUtilitiesClassName());
    Object[] args = new Object[2];

    args[0] = c;
    args[1] = g;

    Method m = i18nClass.getMethod("getFontMetrics", new Class[] { JComponent.class, Graphics.class }); 
    return (FontMetrics) m.invoke(null, args);
  }


  public static int stringWidth(JComponent c, FontMetrics fm, String string) 
    throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {

    Class i18nClass = Class.forName(TitledBorder.getSwingUtilitiesClassName());
    Object[] args = new Object[3];

    args[0] = c;
    args[1] = fm;
    args[2] = string;

    Method m = i18nClass.getMethod("stringWidth", new Class[] { JComponent.class, FontMetrics.class, String.class }); 
    return ((Integer) m.invoke(null, args)).intValue();
  }


  public static void drawString(JComponent c, Graphics g, String aString, int x, int y) 
    throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {

    Class i18nClass = Class.forName(TitledBorder.getSwingUtilitiesClassName());
    Object[] args = new Object[5];

    args[0] = c;
    args[1] = g;
    args[2] = aString;
    args[3] = new Integer(x);
    args[4] = new Integer(y);

    Method m = i18nClass.getMethod("drawString", new Class[] { JComponent.class, Graphics.class, String.class, Integer.TYPE, Integer.TYPE }); 
    m.invoke(null, args);
  }


  /**
   * On a 1.5 platform the class lives under com.sun.java.swing; otherwise it lives under
   * sun.swing.
   */
  private static String getSwingUtilitiesClassName() {
    return ( (PlatformInfo.isVersion15()) ? "com.sun.java.swing.SwingUtilities2" : "sun.swing.SwingUtilities2");
  }


  /**
   * Returns the pixel bounds of the glyph outlines, with y relative to the baseline, so y is
   * negative above it. Despite the name, nothing is stored here; the caller assigns the result.
   */
  private Rectangle computeBoundingBoxAndSave( Graphics g, String aString, Font aFont) {
    final FontRenderContext frc = ((Graphics2D) g).getFontRenderContext();
    final TextLayout textLayout = new TextLayout( aString, aFont, frc );
    final Rectangle2D bounds = textLayout.getBounds();
    return bounds.getBounds();
  }

  /**
   * Paints the border for the specified component with the specified position
   * and size.
   * 
   * @param c
   *            the component for which this border is being painted
   * @param g
   *            the paint graphics
   * @param x
   *            the x position of the painted border
   * @param y
   *            the y position of the painted border
   * @param width
   *            the width of the painted border
   * @param height
   *            the height of the painted border
   */
  @Override
  public void paintBorder(
      Component c, Graphics g, int x, int y,
      int width, int height) {

    Border      border = getBorder();
    // A null or empty title paints only the delegate border, and then only if one exists. No font
    // is measured in that case.
    if (getTitle() == null || getTitle().equals("")) {
      if (border != null) { 
          border.paintBorder( c, g, x, y, width, height );
      }
      return;
    }
    Rectangle   grooveRect = new Rectangle( x+TitledBorder.EDGE_SPACING,
               y+TitledBorder.EDGE_SPACING,
               width - TitledBorder.EDGE_SPACING * 2,
               height - TitledBorder.EDGE_SPACING * 2);

    Font        font = g.getFont();
    Color   color = g.getColor();
    Insets      insets;

    g.setFont( getFont(c) );

    // Re-measured on every paint. getBorderInsets also reads the result for its title height.
    fTitleBounds = computeBoundingBoxAndSave( g, getTitle(), getFont(c) );
    int fStringWidth = (int) fTitleBounds.getWidth();
    int fStringHeight = (int) fTitleBounds.getHeight();
    int fTextBaseline = fStringHeight / 2;


    if (border != null) {
      insets = border.getBorderInsets(c);
    } else {
      insets = new Insets(0, 0, 0, 0);
    }

    int titlePos = getTitlePosition();

    switch (titlePos) {
    case TOP:
    case DEFAULT_POSITION:
      // Moves the groove line down so that it runs through the middle of the title. For example, a
      // text height of 12 with a left inset of 2 gives a baseline of 6, so the groove moves down
      // by 6 - 1 = 5 and its height shrinks by 5. The left inset serves as the line thickness
      // here.
      if (insets.left < fStringHeight) {
        grooveRect.y += fTextBaseline - insets.left / 2;
        grooveRect.height -= fTextBaseline - insets.left / 2;
      }
      // Negating the bounds' y puts the top of the tallest glyph at 0.
      textLoc.y = -( (int) fTitleBounds.getY());
      break;
    case BOTTOM:
      if (insets.left < fStringHeight) {
        grooveRect.height -= fTextBaseline - insets.left / 2;
      }
      // Places the bottom of the glyph bounds at the bottom edge of the painted height.
      textLoc.y = height - ((int) fTitleBounds.getHeight() + (int) fTitleBounds.getY());
      break;
    }

    c.doLayout();

    int justification = getTitleJustification();
    // Turns LEADING, TRAILING and DEFAULT into LEFT or RIGHT according to the component's
    // orientation. In right-to-left orientation, LEADING means RIGHT.
    if (c.getComponentOrientation().isLeftToRight()) {
        if (justification == LEADING || justification == DEFAULT_JUSTIFICATION) {
        justification = LEFT;
        } else if (justification == TRAILING) {
        justification = RIGHT;
        }
    } else {
        if (justification == LEADING || justification == DEFAULT_JUSTIFICATION) {
            justification = RIGHT;
        } else if (justification == TRAILING) {
            justification = LEFT;
        }
    }

    switch (justification) {
    case LEFT:
      textLoc.x = grooveRect.x + 
        TEXT_INSET_H + insets.left;
      break;
    case RIGHT:
      textLoc.x = (grooveRect.x +
                     grooveRect.width - insets.right
              - TEXT_INSET_H - fStringWidth);
      break;
    case CENTER:
      // Centres the title within the groove and ignores the border insets.
      textLoc.x = grooveRect.x + (grooveRect.width - fStringWidth) / 2;
      break;
    }

    JComponent jc = ( (c instanceof JComponent) ? (JComponent) c : null);

     FontMetrics fm;
      try {
          fm = TitledBorder.getFontMetrics(jc, g);
       } catch (Exception ex) {
          throw new Error("Has JVM changed? Unable to get font metrics");
      }
       int descent = fm.getDescent();
       int ascent = fm.getAscent();


    if (border != null) {
        // If the title overlaps the groove line, the border is painted in clipped strips so the
        // line stops one pixel short of the text on each side.
        if ((((titlePos == TOP) || 
	    (titlePos == DEFAULT_POSITION)) 
	    && (grooveRect.y > (textLoc.y - ascent)))
	    || ((titlePos == BOTTOM)
	    && (grooveRect.y + grooveRect.height < (textLoc.y + descent)))) {
	// the title overlaps the border line: paint the border around the title area only
	Rectangle    b    = new Rectangle ();
	Rectangle    orig = g.getClipBounds ();
	
	b.setBounds(orig);
	// This strip runs from the left edge up to one pixel before the title.
	if (computeIntersection(b, x, y, textLoc.x - 1 - x, height)){
	  g.setClip(b);
	  border.paintBorder(c, g, grooveRect.x,  grooveRect.y, grooveRect.width, grooveRect.height);
	}
	
	b.setBounds(orig);
	
	// This strip runs from one pixel after the title to the right edge.
	if (computeIntersection(b, textLoc.x + fStringWidth + 1, y, x + width - (textLoc.x + fStringWidth + 1), height)){
	  g.setClip(b);
	  border.paintBorder(c, g,  grooveRect.x,  grooveRect.y,  
			     grooveRect.width, grooveRect.height);
	}

    if ((titlePos ==  TitledBorder.TOP) || 
        (titlePos == TitledBorder.DEFAULT_POSITION)) {
        b.setBounds(orig);
        // For a top title, the part below the text also gets the border. This strip is the title
        // width plus 2.
        if (computeIntersection(b, textLoc.x -1 , textLoc.y + descent, fStringWidth + 2 , y + height - textLoc.y - descent)){
	        g.setClip(b);
            border.paintBorder(c, g, grooveRect.x,grooveRect.y,  grooveRect.width,   grooveRect.height);
        }
    } else {
        b.setBounds(orig);
        // For a bottom title, the strip above the text gets the border instead.
        if (computeIntersection(b, textLoc.x - 1, y, fStringWidth + 2, textLoc.y - ascent - y)){
	        g.setClip(b);  
            border.paintBorder(c, g, grooveRect.x, grooveRect.y, grooveRect.width, grooveRect.height);
        }
    }

    // Restores the clip that was in effect before the strip painting.
    g.setClip(orig);
      } else {
      border.paintBorder( c, g, grooveRect.x, 
                    grooveRect.y, 
                    grooveRect.width,
                    grooveRect.height );
      }
    }

    // Fills a rectangle in the component background behind the title, which hides any line drawn
    // under the text. It is 5 pixels wider than the text.
    g.setColor( c.getBackground() );

    g.fillRect( textLoc.x-1, textLoc.y - ascent - y, fStringWidth+5,
          fm.getHeight() );

    g.setColor( getTitleColor() );

    try {
       // A reflection failure is rethrown as a DrawStringException that carries the cause's text.
       TitledBorder.drawString( jc, g, getTitle(), textLoc.x, textLoc.y );
    } catch(Exception e) {
       throw (new DrawStringException("Unable to draw the title in TitledBorder.java: " + "(" + e.toString() + ") " + e.getMessage()));
    }

    // Restores the caller's font and color so the graphics state is left as it was found.
    g.setFont(font);
    g.setColor(color);
  }

  public class DrawStringException extends RuntimeException {
      DrawStringException(String x){
          super(x);
      }
  }

  /**
   * Returns this Border's current Insets.
   * @param c the component for which this border insets value applies
   */
  @Override
  public Insets getBorderInsets(Component c) {
    return getBorderInsets(c, new Insets(0, 0, 0, 0));
  }

  /**
   * Reinitialize the insets parameter with this Border's current Insets.
   * @param c the component for which this border insets value applies
   * @param insets the <CODE>Insets</CODE> object to be reinitialized
   */
  @Override
  public Insets getBorderInsets(Component c, Insets insets) {
    Border      border = getBorder();

    if (border != null) {
      if (border instanceof AbstractBorder) {
        // An AbstractBorder fills the passed Insets itself. Any other border returns a new object,
        // which is copied field by field so that the caller's object is the one returned.
        insets = ( (AbstractBorder)border ).getBorderInsets( c, insets );
      }
      else {
        Insets borderInsets = border.getBorderInsets( c );
        insets.top = borderInsets.top;
        insets.right = borderInsets.right;
        insets.bottom = borderInsets.bottom;
        insets.left = borderInsets.left;
      }
    }
    else {
      insets.bottom = insets.right = insets.top = insets.left = 0;
    }

    // With no component or no title, the insets are just the delegate border's insets.
    if (c == null || getTitle() == null || getTitle().equals("")) {
      return insets;
    }

    int titlePos = this.getTitlePosition();

    switch (titlePos) {
    case TOP:
    case DEFAULT_POSITION:
      // The top inset is the larger of the measured title height and the border's own top inset.
      insets.top = Math.max( fTitleBounds == null ? 1 : (int)fTitleBounds.getHeight(), insets.top);
      break;
    case BOTTOM:
      insets.bottom = Math.max(fTitleBounds == null ? 1 : (int)fTitleBounds.getHeight(), insets.bottom);
      break;
    }

    return insets;
  }

  /**
   * Returns whether or not the border is opaque.
   */
  @Override
  public boolean isBorderOpaque() {
    return false;
  }


  //---------------------------------------------------------
  //-------------------- Property Accessors -----------------
  //---------------------------------------------------------

  /**
   * Returns the title of the titled border.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Returns the border of the titled border.
   */
  public Border getBorder() {
      // A null border falls back to the look-and-feel default without storing it, so a later
      // look-and-feel change is picked up.
      Border       border = this.border;
      if (border == null) {
        border = UIManager.getBorder("TitledBorder.border");
      }
      return border;
  }

  /**
   * Returns the title position (how the text is positioned with respect to the top or bottom line of border) of the titled border.
   */
  public int getTitlePosition() {
    return titlePosition;
  }

  /**
   * Returns the title justification which identifies the basic position of title text along the top or bottom line of the border.
   */
  public int getTitleJustification() {
    return titleJustification;
  }

  /**
   * Returns the font  of the titled border.
   */
  public Font getTitleFont() {
      // Fallback order: explicit font, then the look-and-feel "TitledBorder.font", then the system
      // UI font.
      Font   font = this.titleFont;
      if (font == null) {
	font = UIManager.getFont("TitledBorder.font");
      }
      if (font == null){
          font = FontUtils.getSystemUIFont();
      }
      return font;
  }


  /**
   * Return the title color of the titled border.
   */
  public Color getTitleColor() {
    Color color = this.titleColor;
    if (color == null) {
      color = UIManager.getColor("TitledBorder.titleColor");
    }
    return color;
  }

  /**
   * Reset the title of the titled border.
   * @param title  the title for the border.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Reset the border of the titled border.
   * @param border  the border.
   */
  public void setBorder(Border border) {
    this.border = border;
  }

  /**
   * Reset the title position of the titled border.
   * @param titlePosition  the title position for the border.
   */
  public void setTitlePosition(int titlePosition) {
    // All six positions plus DEFAULT_POSITION are accepted. Any other value throws
    // IllegalArgumentException, and the constructor propagates it.
    switch (titlePosition) {
    case DEFAULT_POSITION:
      this.titlePosition = titlePosition;
      break;
    case ABOVE_TOP:
    case TOP:
    case BELOW_TOP:
    case ABOVE_BOTTOM:
    case BOTTOM:
    case BELOW_BOTTOM:
      this.titlePosition = titlePosition;
      break;
    default:
      throw new IllegalArgumentException(titlePosition + " is not a valid title position.");
    }
  }

  /**
   * Reset the title justification  of the titled border.
   * @param titleJustification the justification for the border title.
   */
  public void setTitleJustification(int titleJustification) {
    switch (titleJustification) {
    case LEFT:
    case CENTER:
    case RIGHT:
    case LEADING:
    case TRAILING:
    case DEFAULT_JUSTIFICATION:
      this.titleJustification = titleJustification;
      break;
    default:
      throw new IllegalArgumentException(titleJustification + " is not a valid title justification.");
    }
  }

  /**
   * Reset the font of the titled border.
   * @param titleFont  the font for rendering the title of the border.
   */
  public void setTitleFont(Font titleFont) {
    this.titleFont = titleFont;
  }

  /**
   * Set the title color of the titled border.
   * @param titleColor  the color for rendering the title of the border.
   */
  public void setTitleColor(Color titleColor) {
    this.titleColor = titleColor;
  }

  /**
   * Returns the minimum dimensions this border requires to fully display its title.
   * @param c the component for which this border applies
   */
  public Dimension getMinimumSize(Component c) {

    Insets insets = getBorderInsets(c);
    Dimension minSize = new Dimension(insets.right + insets.left,
        insets.top + insets.bottom);
    FontMetrics fontMetrics = c.getFontMetrics(getFont(c));
    JComponent jc = ( (c instanceof JComponent) ? (JComponent) c : null);

    // For ABOVE_TOP and BELOW_BOTTOM the title sits outside the border, so the width is the larger
    // of the title and the insets. For every other position the title width is added to the
    // insets.
    switch (this.titlePosition) {
    case ABOVE_TOP:
    case BELOW_BOTTOM:
      try {
	  minSize.width = Math.max(TitledBorder.stringWidth(jc, fontMetrics, getTitle()), minSize.width);
      } catch (Exception ex) {
	  throw new Error("Has JVM changed? Unable to calculate the string width");
      }
      break;
    case TOP:
    case BOTTOM:
    case BELOW_TOP:
    case ABOVE_BOTTOM:

    default:
         try {
	     minSize.width += TitledBorder.stringWidth(jc, fontMetrics, getTitle());
         } catch (Exception ex) {
	     throw new Error("Has JVM changed? Unable to calculate the string width");
         }
      break;
    }
    return minSize;

  }

  /**
   * Falls back to the component's font, then to Dialog plain 12.
   */
  protected Font getFont(Component c) {
    Font font;
    if ( (font = getTitleFont()) != null) {
      return font;
    }
    else if ( (c != null) && ( (font = c.getFont()) != null)) {
      return font;
    }
    else {
      return new Font("Dialog", Font.PLAIN, 12);
    }
  }

  /**
   * Computes the intersection of the source rectangle with the rectangle given by x, y, w and h,
   * and places the result into the source rectangle instead of returning a new Rectangle object.
   *
   * @param src the source rectangle, replaced by the intersection
   * @param x integer representing the x position of the second rectangle to be intersected
   * @param y integer representing the y position of the second rectangle to be intersected
   * @param w integer representing the width of the second rectangle to be intersected
   * @param h integer representing the height of the second rectangle to be intersected
   * @return true if the intersection is not empty
   */
  private static boolean computeIntersection(Rectangle src, int x, int y, int w, int h) {

    // variables for the intersection calculation
    int ax1 = Math.max(x, src.x);
    int ax2 = Math.min(x + w, src.x + src.width);
    int ay1 = Math.max(y,src.y);
    int ay2 = Math.min(y + h, src.y + src.height);

    // reposition and reshape the object to the intersection
    src.x = ax1;
    src.y = ay1;
    // When the rectangles do not overlap, the width or height goes zero or negative, yet src is
    // still overwritten. Callers must check the return value before using src as a clip.
    src.width = ax2 - ax1;
    src.height = ay2 - ay1;

    if ( ((src.width > 0) && (src.height > 0))) {
      return true;
    }

    return false;
  }
}

package com.mathworks.hg.peer.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

/**
 * A class implementing a text-drawing component:
 * Implementation problems include: will not work with HTML.
 *
 */
public class MultilineLabel extends JComponent implements SwingConstants {


    /**
     * Holds one entry per line; fLineWidths is kept parallel to fLines, with the same length and
     * order.
     */
    private String[]    fLines      = null;
    private int[]       fLineWidths;        // width of each line in pixel
    private int         fNumberOfLines;
    private int         fLineHeight;        // height of a line in pixel
    private int         fLineAscent;        // height of the ascent of a line in pixel

    /**
     * A value of -1 means the size has not been computed yet, and getMinimumSize computes it when
     * it sees this.
     */
    private int         fMaxLineWidth       = -1;   // width of the widest line
    private int         fTotalLineHeight    = -1;   // height of all the lines in pixel
    int btnMarginWidth = 1;
    private int         fHorizontalAlignment;
    private int         fVerticalAlignment;
    private int         fTextAlignment;

    private boolean     fLineWrap;



  public MultilineLabel() {
    this(null, CENTER, CENTER, TOP);
  }

  public MultilineLabel(String text) {
    this(text, CENTER, CENTER, TOP);
  }

  public MultilineLabel(String text, int horizontalAlignment) {
    this(text, horizontalAlignment, CENTER, TOP);
  }

  public MultilineLabel(String text, int horizontalAlignment, int textAlignment) {
    this(text, horizontalAlignment, textAlignment, TOP);
  }

  /**
   * The UIManager label defaults are applied before setText, because the line widths use the
   * current font.
   */
  public MultilineLabel(String text, int horizontalAlignment, int textAlignment, int verticalAlignment) {

      setForeground(UIManager.getColor("Label.foreground"));
      setBackground(UIManager.getColor("Label.background"));
      setFont(UIManager.getFont("Label.font"));

      setText(text);

      fHorizontalAlignment = horizontalAlignment;
      fVerticalAlignment = verticalAlignment;
      fTextAlignment = textAlignment;

      fLineWrap = true;
  }
    public void setText(String[] newText) {

	// Null or empty input becomes a single empty line, so there is always at least one line and
	// the height is one line.
	if (newText == null || newText.length == 0) {
	    newText = new String[] {""}; 
	}
	fNumberOfLines = newText.length;
	fLines = newText;
	fLineWidths = new int[fNumberOfLines];
	recalculateDimension();
	repaint();
    }

  public void setText(String newText) {


    if ( newText == null ) newText = "";

    // StringTokenizer skips empty tokens, so "a\n\nb" gives 2 lines and blank lines are dropped.
    // An empty string gives 0 lines and a height of 0.
    StringTokenizer tokenizer = new StringTokenizer(newText, "\n");

    fNumberOfLines = tokenizer.countTokens();

    // assign the new Text to the text
    fLines = new String[fNumberOfLines];
    fLineWidths = new int[fNumberOfLines];
    for (int i=0; i<fNumberOfLines; i++) {
      fLines[i] = tokenizer.nextToken();
    }
    recalculateDimension();
    repaint();
  }

  private void recalculateDimension() {
    FontMetrics fm = getFontMetrics(getFont());
    fLineHeight = fm.getHeight();
    fLineAscent = fm.getAscent();
    fMaxLineWidth = 0;
    for (int i=0; i<fNumberOfLines; i++) {
      fLineWidths[i] = fm.stringWidth(fLines[i]);
      fMaxLineWidth = Math.max(fMaxLineWidth, fLineWidths[i]);
    } 
    
    // add the left and right margin
    fMaxLineWidth = fMaxLineWidth + 2 * btnMarginWidth;
    
    fTotalLineHeight = fNumberOfLines * fLineHeight;

  }

  /**
   * The preferred size is the unwrapped text block plus insets.
   */
  public Dimension getPreferredSize() {
    return getMinimumSize();
  }

  public Dimension getMaximumSize() {
    return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
  }

  public Dimension getMinimumSize() {

      if ( fMaxLineWidth == -1 || fTotalLineHeight == -1) 
	  recalculateDimension();

      Insets i = getInsets();

      return new Dimension(fMaxLineWidth + i.left + i.right,
			   fTotalLineHeight + i.top + i.bottom);
  }

    protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	if (isOpaque()) {  
	    // paint background 
	    g.setColor(getBackground());
	    g.fillRect(0, 0, getWidth(), getHeight());
	}

	Dimension d = getSize();
	// Size is compared against the text block, not the component size, so this usually
	// recalculates on every paint.
	if (d.width != fMaxLineWidth ||
	    d.height != fTotalLineHeight) {
	    recalculateDimension();
	}
    
	// the x and y position of the drawing location
	int             x = 0, y = 0;
	Insets insets = getInsets();
	
	// calculate the y position of the line

	if (fVerticalAlignment == TOP)
	    y = insets.top + fLineAscent;
	else if (fVerticalAlignment == CENTER)
	    y = insets.top + fLineAscent + (d.height - insets.top - insets.bottom - fTotalLineHeight)/2;
	else if (fVerticalAlignment == BOTTOM)
	    y = d.height - insets.bottom - fTotalLineHeight + fLineAscent;

	String workline = null;

	String lin = null;
	int lw = 0;
	int paintAlignment = 0;

	int componentWidth = 0;
	int fixedln = 0;

	for (int i=0; i<fNumberOfLines; i++) {

	    paintAlignment = getBidiHorizontalAlignment(fHorizontalAlignment);
	    x = 0;
	    
	    componentWidth = d.width - insets.left - insets.right;

	    boolean more = true;
	    lin = fLines[i];
	    lw = fLineWidths[i];
	    while ( more ) {
		// Wraps only lines wider than the inner width. Each wrapped piece uses its own line
		// height, so the total can be taller than fTotalLineHeight and get clipped.
		if (getLineWrap() && lw > componentWidth) {
		    FontMetrics fm = getFontMetrics(getFont());
		    Segment text = new Segment(lin.toCharArray(), 0, lin.length());
		    int wraploc = Utilities.getBreakLocation(text,
							     fm, 
							     x,
							     componentWidth,
							     null,
							     0);
		    // If no break position is found, the rest of the line is drawn whole and may overflow.
		    if ( wraploc > 0 ) {
			workline = lin.substring(0, wraploc);
			lin = lin.substring(wraploc);
			lw = fm.stringWidth(lin);
		    } else {
			workline = lin;
			more = false;
		    }
		    fixedln = fm.stringWidth(workline);
		} else {
		    workline = lin;
		    fixedln = lw;
		    more = false;
		}

		// The outer alignment places the text block within the component. The text alignment then
		// places each line inside that block, with LEADING and TRAILING resolved by component
		// orientation.
		if ( paintAlignment == LEFT ) {
		    
		    paintAlignment = getBidiHorizontalAlignment(fTextAlignment);
		    
		    if (paintAlignment == LEFT) {

			x =  insets.left;
			
		    } else if (paintAlignment == RIGHT) {
			// right-align w.r.t. the maximum line width
			x = fMaxLineWidth - fixedln + insets.left;
			
		    } else if (paintAlignment == CENTER) {
			
			x = insets.left + (fMaxLineWidth - fixedln)/2;
		    }
		} else if (paintAlignment == RIGHT) {
		    
		    // If alignment property is set to RIGHT, align it w.r.t the entire component size
		    // so that all the lines are right aligned at the very right of each component.
		    
		    paintAlignment = getBidiHorizontalAlignment(fTextAlignment);
		    
		    if (paintAlignment == LEFT) {
			
			// left-align w.r.t. the right border of the component
			x = d.width - fMaxLineWidth - insets.right;
			
		    } else if (paintAlignment == RIGHT) {
			
			// right-align w.r.t. the right border of the component
			x = d.width - fixedln - insets.right;
			
		    } else if (paintAlignment == CENTER) {
			
			// Example: width 200, fMaxLineWidth 80, right inset 0, line 40 gives 120 + 20 = 140.
			x = d.width - fMaxLineWidth - insets.right + (fMaxLineWidth - fixedln)/2;
		    }
		    
		} else if (paintAlignment == CENTER) {
		    
		    paintAlignment = getBidiHorizontalAlignment(fTextAlignment);
		    
		    // If alignment property is set to CENTER, the entire text block need to be centered
		    // then each line is aligned within that block according to the text alignment.
		    
		    int textWidth = componentWidth;
		    if (paintAlignment == LEFT) {
			
			// left-align within the centered text block
			x = insets.left + (textWidth - fMaxLineWidth)/2;
			
		    } else if (paintAlignment == RIGHT) {
			
			// right-align within the centered text block
			x = insets.left +  (textWidth - fMaxLineWidth)/2 + (fMaxLineWidth - fixedln);
			
		    } else if (paintAlignment == CENTER) {
			
			x = insets.left + (textWidth - fixedln)/2;
			
		    }
		}
		// Shifts the line right by the margin that recalculateDimension added to fMaxLineWidth.
		x = x + btnMarginWidth;
	    
		//draw the text line with 3D look effect according to the enabled state of the Label
		if (isEnabled()) {
			paintEnabledText(g, workline, x, y);
		} else {
			paintDisabledText(g, workline, x, y);
		}
		
		// Advances the baseline by one line for every wrapped piece as well as for every source
		// line.
		y += fLineHeight;
	    }
	}
    }
    
	private int getBidiHorizontalAlignment(int alignmentConstant) {
		int correctedAlignment = alignmentConstant;
		
		// 10 and 11 are SwingConstants LEADING and TRAILING. Here they are mapped to LEFT or RIGHT
		// according to the component orientation; other values pass through unchanged.
		if (alignmentConstant== 10) {
			// Leading
			if (getComponentOrientation().isLeftToRight()) {
				correctedAlignment = LEFT;
			}
			else {
				correctedAlignment = RIGHT;
			}
		}
		else if (alignmentConstant== 11) {
			// Trailing
			if (getComponentOrientation().isLeftToRight()) {
				correctedAlignment = RIGHT;
			}
			else {
				correctedAlignment = LEFT;
			}
		}
		
		return correctedAlignment;
	}
    
    public int getVerticalAlignment() {
	return fVerticalAlignment;
    }
    /**
     * The alignment setters only repaint, because alignment does not change the computed size.
     */
    public void setVerticalAlignment(int alignment) {
	fVerticalAlignment = alignment;
	repaint(); 
    }
    public int getHorizontalAlignment() {
	return fHorizontalAlignment;
    }
    
    public void setHorizontalAlignment(int alignment) {
	fHorizontalAlignment = alignment;
	repaint(); 
    }
    
    public int getTextAlignment() {
	return fTextAlignment;
    }
    
    public void setTextAlignment(int alignment) {
	fTextAlignment = alignment;
	repaint(); 
    }
    
    public boolean getLineWrap() {
	return fLineWrap;
    }
    
    public void setLineWrap(boolean b) {
	fLineWrap = b;
	repaint();
    }
    
    //paints enabled state text
    private void paintEnabledText(Graphics g, String s, int x, int y) {
      g.setColor(getForeground());
      g.drawString(s, x, y);
    }
    
    //paints 3D look disabled state text
    private void paintDisabledText(Graphics g, String s, int x, int y) {
      Color backcolor = getBackground();
      g.setColor(backcolor.brighter());
  	  // The lighter copy is drawn offset by one pixel, and the darker copy on top of it gives an
  	  // engraved look.
  	  g.drawString(s, x + 1, y + 1);
      g.setColor(backcolor.darker());
      g.drawString(s, x, y);
    }
    
}

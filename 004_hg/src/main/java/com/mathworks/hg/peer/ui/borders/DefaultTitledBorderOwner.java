/*
 * Builds the Swing border for a component from a state object and keeps one TitledBorder whose
 * title, color, font and position carry over each time the border is rebuilt. createBorder reads
 * the current title settings, picks an inner border from the state's border type, and replaces the
 * stored TitledBorder with a new one wrapping that border. It then reapplies the saved settings
 * through the public setters. createBorder and every setter throw an Error when called off the
 * event dispatch thread. Position codes 0 to 5 convert to and from TitledBorder position and
 * justification pairs.
 */
package com.mathworks.hg.peer.ui.borders;

import com.mathworks.mwswing.FontUtils;

import java.awt.Color;
import java.awt.Font;

import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class DefaultTitledBorderOwner implements TitledBorderOwner {

    /**
     * Border type codes, matched against the state object's fBorderType in createBorder.
     */
    private static final int EMPTY_BORDER = 0;
    private static final int ETCHED_IN_BORDER = 1;
    private static final int ETCHED_OUT_BORDER = 2;
    private static final int BEVELED_IN_BORDER = 3;
    private static final int BEVELED_OUT_BORDER = 4;
    private static final int LINE_BORDER = 5;

    /**
     * Title position codes, accepted by setTitlePositionOnBorder and returned by
     * getTitlePositionOnBorder.
     */
    private static final int LEFT_TOP_TITLE = 0;
    private static final int CENTER_TOP_TITLE = 1;
    private static final int RIGHT_TOP_TITLE = 2;
    private static final int LEFT_BOTTOM_TITLE = 3;
    private static final int CENTER_BOTTOM_TITLE = 4;
    private static final int RIGHT_BOTTOM_TITLE = 5;

    private TitledBorder fTitledBorder;

    public DefaultTitledBorderOwner() {
	// Starts with an empty inner border so the non-null assertions in createBorder and the setters
	// hold from construction on.
	fTitledBorder = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder());
    }

    public Border createBorder(BorderStateObject aStateObject) {
	
	if (!SwingUtilities.isEventDispatchThread()) {
	    throw new Error("Must call createBorder from event dispatch thread");
	}
	
	// Only checked when the JVM runs with assertions enabled.
	assert (!isTitledBorderNull());

	     // These settings are read before the stored border is replaced below, so they can be
	     // copied onto the new one.
	     String title = fTitledBorder.getTitle();
	     Color titleColor = fTitledBorder.getTitleColor();
	      Font titleFont = fTitledBorder.getTitleFont();
	       int titlePositionOnBorder = getTitlePositionOnBorder();

	    Border border = null;
	       int fBorderType = aStateObject.fBorderType;

	    switch(fBorderType) {
		
		case EMPTY_BORDER:
		    border = BorderFactory.createEmptyBorder();
		    break;
		
		case ETCHED_IN_BORDER:
		case ETCHED_OUT_BORDER:
		    // The first argument is 1 for the "in" variant and 0 for "out"; colors and width come
		    // straight from the state object.
		    border = BorderFactory.createEtchedBorderWithThickness( (fBorderType == ETCHED_IN_BORDER ? 1 : 0),
		                                                             aStateObject.fHighlightColor,
		                                                             aStateObject.fShadowColor,
		                                                             aStateObject.fBorderWidth   );
		    break;

		case BEVELED_IN_BORDER:
		case BEVELED_OUT_BORDER:
		    border = BorderFactory.createBevelBorderWithThickness((fBorderType == BEVELED_IN_BORDER ? 1 : 0),
									   aStateObject.fHighlightColor,
									   aStateObject.fShadowColor,
							                   aStateObject.fBorderWidth);
		    break;

		case LINE_BORDER:
		    border = BorderFactory.createLineBorderWithThickness(aStateObject.fHighlightColor,
		                                                         aStateObject.fBorderWidth   );
		    break;

		// An unknown type code leaves border null, and that null is passed on to
		// createTitledBorder as is.
		default:
		    // do not modify border
		    break;
	    }

	    // create a fresh TitledBorder with the above-specified Border
	    fTitledBorder = BorderFactory.createTitledBorder(border);

	    // set all the properties on the TitledBorder
	    setTitleOnBorder(title);

	    // A missing title font falls back to the system UI font, so the new border always gets an
	    // explicit font.
	    if (titleFont == null) {
		setFontOnBorder(FontUtils.getSystemUIFont());
	    } else {    
		setFontOnBorder(titleFont);
	    }
	    
	    // The color is reapplied even when null, keeping whatever null means to
	    // TitledBorder.getTitleColor.
	    setForegroundColorOnBorder(titleColor);
	    setTitlePositionOnBorder(titlePositionOnBorder);

	    // return this new Border
	    return fTitledBorder;
    }

    public void setForegroundColorOnBorder(Color aColor) {
	
	if (!SwingUtilities.isEventDispatchThread()) {
	    throw new Error("Must call setForegroundColorOnBorder from event dispatch thread");
	}

	assert (!isTitledBorderNull());
	fTitledBorder.setTitleColor(aColor);
    }

    public boolean isTitledBorderNull() {
	return (fTitledBorder == null);
    }

    public void setTitleOnBorder(String aTitle) {

	if (!SwingUtilities.isEventDispatchThread()) {
	    throw new Error("Must call setTitleOnBorder from event dispatch thread");
	}

	assert (!isTitledBorderNull());
	fTitledBorder.setTitle(aTitle);
    }

    public void setTitlePositionOnBorder(int aPosition) {

	if (!SwingUtilities.isEventDispatchThread()) {
	    throw new Error("Must call setTitlePositionOnBorder from event dispatch thread");
	}

	assert (!isTitledBorderNull());

	// These defaults make any code outside 0 to 5 behave like LEFT_TOP_TITLE.
	int justification = TitledBorder.LEFT;
	int pos = TitledBorder.TOP;

	switch(aPosition) {
	    
	    case LEFT_TOP_TITLE:
		justification = TitledBorder.LEFT;
		pos = TitledBorder.TOP;
		break;

	    case CENTER_TOP_TITLE:
		justification = TitledBorder.CENTER;
		pos = TitledBorder.TOP;
		break;

	    case RIGHT_TOP_TITLE:
		justification = TitledBorder.RIGHT;
		pos = TitledBorder.TOP;
		break;

	    case LEFT_BOTTOM_TITLE:
		justification = TitledBorder.LEFT;
		pos = TitledBorder.BOTTOM;
		break;

	    case CENTER_BOTTOM_TITLE:
		justification = TitledBorder.CENTER;
		pos = TitledBorder.BOTTOM;
		break;

	    case RIGHT_BOTTOM_TITLE:
		justification = TitledBorder.RIGHT;
		pos = TitledBorder.BOTTOM;
		break;

	    default:
		// keep the left-top defaults
		break;
	}

	// Position and justification are set as a pair, so getTitlePositionOnBorder can later map them
	// back to a single code.
	fTitledBorder.setTitlePosition(pos);
	fTitledBorder.setTitleJustification(justification);
    }

    /**
     * Here the local named justification holds the title position and position holds the
     * justification, and the comparisons follow that. For example, TOP with CENTER yields
     * CENTER_TOP_TITLE (1). Any other pair, such as BELOW_TOP or LEADING, yields LEFT_TOP_TITLE.
     */
    private int getTitlePositionOnBorder() throws Error {

	int justification = fTitledBorder.getTitlePosition();
	int position = fTitledBorder.getTitleJustification();

	if ( (justification == TitledBorder.TOP) && (position == TitledBorder.LEFT) ) {
	    return LEFT_TOP_TITLE;
	} else if ( (justification == TitledBorder.TOP) && (position == TitledBorder.RIGHT) ) {
	    return RIGHT_TOP_TITLE;
	} else if ( (justification == TitledBorder.BOTTOM) && (position == TitledBorder.LEFT) ) {
	    return LEFT_BOTTOM_TITLE;
	} else if ( (justification == TitledBorder.BOTTOM) && (position == TitledBorder.RIGHT) ) {
	    return RIGHT_BOTTOM_TITLE;
	} else if ( (justification == TitledBorder.TOP) && (position == TitledBorder.CENTER) ) {
	    return CENTER_TOP_TITLE;
	} else if ( (justification == TitledBorder.BOTTOM) && (position == TitledBorder.CENTER) ) {
	    return CENTER_BOTTOM_TITLE;
	}  

	// any other combination maps to the left-top position
	return LEFT_TOP_TITLE;
    }

    /**
     * The font is stored without a null check; createBorder is the caller that substitutes a
     * system font.
     */
    public void setFontOnBorder(Font aFont) {

	if (!SwingUtilities.isEventDispatchThread()) {
	    throw new Error("Must call setFontOnBorder from event dispatch thread");
	}

	assert (!isTitledBorderNull());
	fTitledBorder.setTitleFont(aFont);
    }
}

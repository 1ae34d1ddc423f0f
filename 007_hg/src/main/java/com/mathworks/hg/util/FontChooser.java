/*
 * Builds a Swing panel that chooses a font family, style and size from three scrolling lists on
 * one GridBag grid, with a labelled preview below them. The constructor reads the label texts from
 * a resource bundle before it builds any component. Once addSampleTextActionListeners has run,
 * each list event calls setUpAttributes, which copies the selections into the shared attribute
 * set. It then calls updatePreviewFont, which builds a Font from that set, stores it as
 * selectedFont and shows it in the preview. The getters read selectedFont, so updatePreviewFont
 * must have run at least once before they are called.
 */
package com.mathworks.hg.util;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

//todo: add default and override/set constructors?
public class FontChooser extends MJPanel implements ActionListener {

    /**
     * Column spans of the name, style and size lists. They add up to sampleSpan (8 + 3 + 1 = 12),
     * so the preview row below covers the full width.
     */
    int fontNameColSpan = 8;
    int fontStyleColSpan = 3;
    int fontSizeColSpan = 1;
    int sampleSpan = 12;

    MJPanel contentPanel;
    MJPanel labelPanel;
    MJPanel fontPanel;


    GridBagConstraints constraints;

    StringScrollListChooser fontName;
    StringScrollListChooser fontSize;
    StringScrollListChooser fontStyle;

    MJLabel previewLabel;

    //todo: probably don't need both
    SimpleAttributeSet attributes;
    Font selectedFont;
    Color newColor;

    /**
     * Used when the constructor is given a null or empty name array.
     */
    String[] defaultFontNames = { "TimesRoman", "Helvetica", "Courier" };

    String bundleName = "com.mathworks.hg.util.resources.RES_FontChooserResources";

    String previewText = null;
    String fontLabelString = null;
    String sizeLabelString = null;
    String previewBorderText = null;
    String styleLabelString = null;
    String defaultTitle = null;


    //Does nothing; the current look and feel is kept.
    public void setLookAndFeel(String laf) {
        return;
    }


    public String getDefaultTitle()
    {
        return defaultTitle;
    }

    /**
     * Any exception is caught, such as a missing bundle or key, or a bundle that fails the cast.
     * Strings read before the failure keep their values and the rest stay null, so the labels are
     * then built with null text.
     */
    public void loadStringResources()
    {
        try
        {
            PropertyResourceBundle bundle = (PropertyResourceBundle) ResourceBundle.getBundle(bundleName);

            previewText = (String) bundle.getString("previewText");
            previewBorderText = (String) bundle.getString("previewBorderText");
            fontLabelString = (String) bundle.getString("fontLabelString");
            sizeLabelString = (String) bundle.getString("sizeLabelString");
            styleLabelString = (String) bundle.getString("styleLabelString");
            defaultTitle = (String) bundle.getString("defaultTitle");
        }
        catch (Exception e)
        {
            System.out.println("Error opening dFontChooserResources");
        }
    }


    public FontChooser( String[] fontNames , String aTitle )
    {

        loadStringResources();

        setSize(450, 450);

        attributes = new SimpleAttributeSet();

        setLayout( new BorderLayout() );


        if( null == fontNames || 0 == fontNames.length ) {
            fontNames = defaultFontNames;
        }

        MJPanel contentPanel = new MJPanel();
        //TODO: figure out if I want to use BorderLayout instead
        contentPanel.setLayout( new GridBagLayout() );

        // One constraints object is reused for every add. GridBagLayout stores a copy at each add,
        // so changing the object afterwards does not move components already placed.
        constraints = new GridBagConstraints();
        constraints.weightx = 100; // Have all the panels equally weighted
        constraints.weighty = 100;
        constraints.fill = GridBagConstraints.BOTH;

        // setConstraints takes the row first. The labels sit in row 0 at columns 0, 8 and 11,
        // which is where the name, style and size lists start.
        setConstraints(0, 0, fontNameColSpan, 1);
        contentPanel.add( new MJLabel(fontLabelString), constraints );

        setConstraints(0, 8, fontStyleColSpan, 1);
        contentPanel.add( new MJLabel(styleLabelString), constraints );

        setConstraints(0, 11, fontSizeColSpan, 1);
        contentPanel.add( new MJLabel(sizeLabelString), constraints );

		fontName = new StringScrollListChooser( fontNames );
		fontName.setBorder( new EmptyBorder( 2, 2, 2, 2 ) );
        // The lists start at row 1 and span 9 rows, filling rows 1 to 9, so the preview can start
        // at row 10.
        setConstraints(1, 0, fontNameColSpan, 9);
		
        contentPanel.add( fontName, constraints);

        String[] fontStyles = new String[] {"Regular", "Italic", "Bold", "Bold Italic"};
		fontStyle = new StringScrollListChooser( fontStyles );
		fontStyle.setBorder( new EmptyBorder( 2, 2, 2, 2 ) );

		
        setConstraints(1, 8, fontStyleColSpan, 9);
        contentPanel.add( fontStyle, constraints);

        String[] fontSizes = new String[] { "8","9","10","11","12","14","16","18", "20", "22", "24", "26", "28", "36", "48", "72" };
		fontSize = new StringScrollListChooser( fontSizes );
		fontSize.setBorder( new EmptyBorder( 2, 2, 2, 2 ) );

        setConstraints(1, 11, fontSizeColSpan, 9);
		
 
        contentPanel.add( fontSize, constraints);

        MJPanel right = new MJPanel( new BorderLayout() );

        previewLabel = new MJLabel( previewText, SwingConstants.CENTER );

        previewLabel.setBorder(new TitledBorder(previewBorderText) );
		right.add( previewLabel, BorderLayout.CENTER );

        // Row 10, column 0, 12 columns wide and 5 rows high, so the preview lies under all three
        // lists.
        setConstraints(10, 0, sampleSpan, 5);

        contentPanel.add( right, constraints);

        add( contentPanel, BorderLayout.CENTER );
    }

    //Isn't there a more elegant way to do this?
    public void addSampleTextActionListeners() {

        // The constructor registers none of these, so the preview keeps its initial text and font
        // until this is called.
        fontName.addListener( this );
        fontStyle.addListener( this );
        fontSize.addListener( this );
    }

    //Implement ActionListener
        public void actionPerformed( ActionEvent arg ) {

            // The event itself is ignored and all three lists are read again, so any single change
            // rebuilds the whole font.
            setUpAttributes();

            updatePreviewFont();
        }


    /**
     * Copies the current list selections into attributes. If the size text is not an integer, a
     * dialog is shown and the method returns before touching the set, so attributes keep the last
     * good values.
     */
    public void setUpAttributes() {

        int newSize = 0;
        String fontSizeValue = "";

        fontSizeValue = fontSize.getSelectedValue();

        try {

            //Validates that the selected size is a number
            newSize = Integer.parseInt( fontSizeValue );

        } catch ( NumberFormatException e ) {

            MJOptionPane.showMessageDialog( this, "Error - font size must be a number." );
            return;
        }

        // StyleConstants.getFontFamily returns a default family when none is set, so the
        // comparison also works on the first call.
        if( ! StyleConstants.getFontFamily( attributes ).equals( fontName.getSelectedValue() ) ) {

            StyleConstants.setFontFamily( attributes, fontName.getSelectedValue( ) );
        }


        StyleConstants.setFontSize(attributes, Integer.parseInt( fontSize.getSelectedValue( )) );

        //TODO: replace the selection strings string literals with static class constants
		
		String fontStyleSel = fontStyle.getSelectedValue().toLowerCase();
			
        boolean isBold = false;
		boolean isItalic = false;
		
        // Style is matched by substring on the lower-cased entry. Bold Italic becomes bold italic,
        // which contains both words, so both flags are set; Regular contains neither.
        if( -1 != fontStyleSel.indexOf( "bold" ) ) {
			
            isBold = true;
		}
		if( -1 != fontStyleSel.indexOf( "italic" ) ) {
			
            isItalic = true;
		}
		
        StyleConstants.setBold(attributes, isBold );
        StyleConstants.setItalic(attributes, isItalic );
	}


    public void updatePreviewFont() {

        String family = StyleConstants.getFontFamily(attributes);
        boolean bold = StyleConstants.isBold(attributes);
        boolean italic = StyleConstants.isItalic(attributes);
        int size = StyleConstants.getFontSize(attributes);

        // Font.BOLD is 1 and Font.ITALIC is 2, so the sum is 0 for plain, 1 for bold, 2 for italic
        // and 3 for bold italic, the same as OR-ing the bits.
        Font f = new Font( family
                            , (bold ? Font.BOLD: 0 ) + (italic ? Font.ITALIC : 0 )
                            , size );

        selectedFont = f;

        previewLabel.setFont( selectedFont );

    }

    public String getFontName() {

        return selectedFont.getName();
    }


    public int getFontSize() {

        return selectedFont.getSize();
    }


    public String getFontWeight() {

        if( selectedFont.isBold() ) {

            return "bold";
        }

        return "normal";
    }


    public String getFontAngle() {

        if( selectedFont.isItalic() ) {

            return "italic";
        }

        return "normal";
    }

    public AttributeSet getAttributes() {

        return attributes;
    }


    public void test( String[] fontNames ) {
    }


    public void selectFontName( String fName ) {

        fontName.setSelectedItem( fName );
        fontName.setSelectedValue(fName, true);

    }


    /**
     * The size is turned into decimal text, the same form as the size list entries, before it is
     * selected: 14 becomes "14".
     */
    public void selectFontSize( int fSize ) {

        String oject = Integer.toString( fSize );
        fontSize.setSelectedItem( oject );
        fontSize.setSelectedValue(oject, true);
    }


    public void selectFontStyle( String fStyle ) {

       fontStyle.setSelectedItem( fStyle );
       fontStyle.setSelectedValue(fStyle, true);
     }

    //It would be more appropriate to copy them?
    public void setConstraints( int gridy, int gridx, int gridwidth, int gridheight) {

        constraints.gridx = gridx;
        constraints.gridy = gridy;

        constraints.gridwidth = gridwidth;
        constraints.gridheight = gridheight;
    }

}

package com.mathworks.hg.util;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJColorChooser;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.SynchronousInvokeUtility;
import com.mathworks.widgets.color.ColorPicker;
import com.mathworks.widgets.color.ColorPickerUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class dColorChooser {

    // strings for the color chooser
    static String sNoneString = null;
    static String sTitleString = null;
    static String sBorderTitle = null;
    static String sOkCmd = null;
    static String sCancelCmd = null;
    static String sMoreCmd = null;
    static String sDefaultTitle = null;

    // initialize strings -- read from properties file
    static {
        final String bundleName = "com.mathworks.hg.util.resources.RES_dColorChooserResources";
        ResourceBundle rb = ResourceBundle.getBundle( bundleName );
        sNoneString = rb.getString("none");
        sTitleString = rb.getString("title");
        sBorderTitle = rb.getString("borderTitle");
        sOkCmd = rb.getString("okCmd");
        sCancelCmd = rb.getString("cancelCmd");
        sMoreCmd = rb.getString("moreCmd");
        sDefaultTitle = rb.getString("defaultTitle");

    }

    // action commands for the OK and Cancel buttons
    final String myOKcmd = "dColorChooserOK";
    final String myCancelCmd = "dColorChooserCancel";

    //colors
    Color[] fColors = null;
    Color   fSpecifiedColor = null;
    ColorPicker.ColorSwatch[] fColorSwatches = null;

    // the combo box with the possible color-related properties for the object
    JComboBox cb = null;

    // The conventional color chooser
    MJColorChooser jcc = null;

    // Top-Level Content Panels
    MJPanel contents = null; // houses the remaining panels
    ColorPanel colorPanel = null; // houses the colors
    String[] colorRelatedFields = null;
    String[] strArray = null; //list of properties
    JScrollPane sPane = null;
    JList propertyList = null;

    // buttons
    MJButton okButton = null;
    MJButton cancelButton = null;
    MJButton moreButton = null;

    // dialog with the full color chooser
    JDialog fMoreColorDialog = null;

    // buttons panel
    MJPanel buttonPanel = null;

    HashSet colorSet = new HashSet();
    Hashtable buttonHash = new Hashtable();

    // Need this so that we can put up a border
    // around the specified color choice
    ColorSwatchButton specifiedButton=null;
    ColorSwatchButtonListener fSwatchButtonListener = null;
    ColorPanelListener fColorPanelListener = null;
    MoreColorDialogListener fMoreColorDialogListener = null;

    // Wrapper button class
    public static class ColorSwatchButton extends MJButton {
        public ColorSwatchButton(Icon icon) {
            super(icon);
            // the borderPainted property should initially be set to false
            // this way no buttons/squares will have highlighted borders
            // unles otherwise indicated by mouse events
            setBorderPainted(false);
        }
    }

    /**
     * Add mouse and action listener using inner class.
     */
    public class ColorSwatchButtonListener extends MouseAdapter implements ActionListener {

        /**
         * Assumes specifiedButton is non-null, which holds once setUpColorPallette has run with at
         * least one color, since it falls back to the first button.
         */
        public void mouseEntered(MouseEvent e) {
            // Turn off border on currently specified button
            specifiedButton.setBorderPainted(false);

            // Turn on border on the button we're entering
            ColorSwatchButton b = (ColorSwatchButton)e.getSource();
            b.setBorderPainted(true);
        }

        public void mouseExited(MouseEvent e) {
            // Turn off the border on the button we're exiting
            ColorSwatchButton b = (ColorSwatchButton)e.getSource();
            b.setBorderPainted(false);
        }

        public void actionPerformed(ActionEvent e) {

            try {
                // gather information from the given event
                String eventActionCmd = e.getActionCommand();  //Returns the command string associated with this action
                // A command shorter than one character throws here and lands in the catch, so an
                // empty command never changes the selected color.
                String firstChar = eventActionCmd.substring(0,1);
                // commands not starting with a digit are rejected here
                Integer.parseInt(firstChar);

                // get the rgb values out of the string
                StringTokenizer tokenizer = new StringTokenizer(eventActionCmd,", ");
                int red = Integer.parseInt(tokenizer.nextToken());
                int green = Integer.parseInt(tokenizer.nextToken());
                int blue = Integer.parseInt(tokenizer.nextToken());

                // Values outside 0 to 255 make the Color constructor throw, which the catch below
                // also absorbs, leaving the previous color in place.
                fSpecifiedColor = new Color(red,green,blue);
            }
            catch (Exception eAll) {
                System.out.println("Unhandled action event");
            }

        }
    }



    // ColorPanel
    public static class ColorPanel extends MJPanel {
        public ColorPanel(String sysType ) {
            super();
            setLayout(new GridLayout(9, 8, 0, 0));
        }
    }


    class ColorPanelListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            String s = e.getActionCommand();
            if (s.equalsIgnoreCase( sMoreCmd )) {
                showMoreColorDialog();
            }
        }
    }

    class MoreColorDialogListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            String comm = e.getActionCommand();
            if( comm.equalsIgnoreCase(sOkCmd)) {
                //get selected def
                fSpecifiedColor = jcc.getColor();
                // With no property list there is no combo box to adjust, so the dialog choice is
                // committed at once through the OK button.
                if( colorRelatedFields == null )
                    okButton.doClick();
                else {
                    // if there a button, set the border painted to false
                    if( specifiedButton != null )
                        specifiedButton.setBorderPainted( false );
                    // get the color over
                    ColorSwatchButton button = (ColorSwatchButton) buttonHash.get( fSpecifiedColor );
                    // A color not in the palette leaves no swatch highlighted, because the old
                    // border was already turned off above.
                    if( button != null ) {
                        specifiedButton = button;
                        specifiedButton.setBorderPainted( true );
                    }

                }

            }
        }
    }

    void setUpColorPallette( ColorPanel colorPanel ) {
        ColorSwatchButton firstButton = null;

        fSwatchButtonListener = new ColorSwatchButtonListener();

        for (int n = 0; n < fColors.length; n++) {
            Color theColor = fColors[n];
            ColorSwatchButton cb = new ColorSwatchButton(fColorSwatches[n]);

            if( n == 0 )
                firstButton = cb;

            cb.setMaximumSize(new Dimension(15, 15));
            cb.setMargin(new Insets(0, 0, 0, 0));

            cb.setActionCommand(String.valueOf(theColor.getRed()) + "," +
                                String.valueOf(theColor.getGreen()) + "," +
                                String.valueOf(theColor.getBlue()));

            /*allocate the tool tip*/
            cb.setToolTipText(createToolTipText(theColor));

            cb.addActionListener(  fSwatchButtonListener );
            cb.addMouseListener(  fSwatchButtonListener );

            colorPanel.add(cb);
            // Keyed by Color, so a color chosen in the full dialog that matches a palette entry
            // finds its swatch; duplicate palette colors keep only the last button.
            buttonHash.put( theColor, cb );

            // Throws if no initial color was passed to the constructor, because fSpecifiedColor is
            // dereferenced for every swatch.
            if( fSpecifiedColor.equals( theColor ) )
              specifiedButton = cb;

        }

        // With an empty palette both stay null and nothing is preselected later.
        if( specifiedButton == null ) {
            specifiedButton = firstButton;
        }

    }

    void tearDownColorPallette()  {
        for (int n = 0; n < fColors.length; n++) {
            ColorSwatchButton cb =  (ColorSwatchButton) buttonHash.get( fColors[n] );
            if( cb != null ) {
                cb.removeMouseListener( fSwatchButtonListener );
                cb.removeActionListener( fSwatchButtonListener );
            }
        }
        fSwatchButtonListener = null;
    }



    static String createToolTipText( Color icon ) {
        return ColorPickerUtils.createToolTipText(icon);
    }






 // *** methods ***
  public dColorChooser( Color useThisColor, String[] possColors,
                          String currValue, String sysType )
    {
    // Building runs through SynchronousInvokeUtility with the Runnable, so the caller gets a fully
    // built panel before the constructor returns.
    Runnable r = new Runnable()
    {
       public void run()
       {
	       initColorChooser( useThisColor, possColors, currValue, sysType );
       }
   };
   SynchronousInvokeUtility.queueSynchronousEvent( new SynchronousInvokeUtility.SynchronousEventAdapter(r), false );
    }
    public void initColorChooser( Color useThisColor, String[] possColors,
                          String currValue, String sysType )
    {

        //colors to be used
        fColors = com.mathworks.mlwidgets.graphics.ColorPicker.getColors();
        fColorSwatches = com.mathworks.mlwidgets.graphics.ColorPicker.getSwatches();
        fSpecifiedColor = useThisColor;

        // the possible properties that can change color
        colorRelatedFields = possColors;

        // arrangement of panels

        // the most inner Panel
        colorPanel = new ColorPanel(sysType);
        // Must run before the combo box and buttons are made, since it fixes specifiedButton,
        // which is clicked at the end of initialization.
        setUpColorPallette( colorPanel );

        // remember the palette colors
        final int fColorLen = fColors.length;
        // Lets showMoreColorDialog tell whether the current color is a palette entry or a custom
        // one.
        for( int i=0; i<fColorLen; i++ )
            colorSet.add( fColors[i]);

        fColorPanelListener = new ColorPanelListener();
        // If there are any possible properties, set up the combo box
        if (colorRelatedFields != null)
        {
            setComboBox();
        }



        // contents is the top level panel
        contents = new MJPanel();
        contents.setLayout(new BoxLayout(contents, BoxLayout.Y_AXIS));


        // sub-panel for containing the colors
        MJPanel pal = new MJPanel(new BorderLayout());
        pal.add(colorPanel, BorderLayout.CENTER);
        contents.add(pal);


        contents.add(Box.createHorizontalStrut(3));

        // The OK, CANCEL, MORE buttons
        buttonPanel = new MJPanel(new GridLayout(1, 3));
        okButton = new MJButton( sOkCmd );
        cancelButton = new MJButton(sCancelCmd);
        moreButton = new MJButton(sMoreCmd);

        // set up the size of the buttons
        Dimension pref_ok = okButton.getPreferredSize();
        // The width is fixed at 48 while the height stays the look-and-feel default.
        pref_ok.setSize( 48, pref_ok.getHeight() );
        okButton.setPreferredSize( pref_ok );
        okButton.setMaximumSize( pref_ok );
        cancelButton.setPreferredSize( pref_ok );
        cancelButton.setMaximumSize( pref_ok );
        cancelButton.setPreferredSize( pref_ok );
        cancelButton.setMaximumSize( pref_ok );

        // add buttons to panel
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(moreButton);

        //register listener and set margin
        moreButton.addActionListener( fColorPanelListener );
        okButton.setMargin(new Insets(2, 2, 2, 2));
        cancelButton.setMargin(new Insets(2, 2, 2, 2));
        moreButton.setMargin(new Insets(2, 2, 2, 2));
        // set action commands for ok and cancel
        okButton.setActionCommand(myOKcmd);
        cancelButton.setActionCommand(myCancelCmd);


        // give the value of the current selection to the combo box object
        // need to do this before we make it visible to avoid flashing
        if ((cb != null) && (sysType.equalsIgnoreCase("MAC")))    {
            // Make the combo box the same width as the panels above it
            MJPanel tempPanel = new MJPanel(new BorderLayout());
            // pref_ok is reused here; the OK and Cancel buttons keep their sizes only if the
            // setters store their own copy of the Dimension.
            pref_ok = cb.getPreferredSize();
            pref_ok.setSize( 145, 29 );
            cb.setPreferredSize( pref_ok );
            cb.setMaximumSize( pref_ok );
            cb.setSelectedItem(currValue);
            tempPanel.add(cb, BorderLayout.CENTER);
            contents.add(tempPanel);
            contents.add(Box.createHorizontalStrut(3));
        }

        if ((cb != null) && !("MAC".equalsIgnoreCase(sysType)))    {
            // set selected item
            cb.setSelectedItem(currValue);

            contents.add(cb);
            contents.add(Box.createHorizontalStrut(3));
        }


        // sub-panel for buttons
        MJPanel buttons = null;

        // just for declaring
        Object buttonListener = null;

        buttons = new MJPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));

        // on the Mac, spacers go above and below the buttons
        if ("MAC".equalsIgnoreCase(sysType)) {
            // Mutates the same Dimension used for the buttons and combo box above.
            pref_ok.setSize( 145, 22 );
            JPanel spacer = new JPanel();
            spacer.setPreferredSize(pref_ok);
            spacer.setMaximumSize(pref_ok);
            buttons.add( spacer );
        }
        buttons.add(buttonPanel);
        if ("MAC".equalsIgnoreCase(sysType)) {
            pref_ok.setSize( 145, 22 );
            JPanel spacer = new JPanel();
            spacer.setPreferredSize(pref_ok);
            spacer.setMaximumSize(pref_ok);
            buttons.add( spacer );
        }

        // add buttons to the main panel
        contents.add( buttons );

        // select the specified button in the pallette if present
        if( specifiedButton != null ) {
            // Clicking routes the preselected color through the swatch listener, so
            // fSpecifiedColor becomes the parsed RGB of that button.
            if( colorSet.contains( fSpecifiedColor ) )
                specifiedButton.doClick();
            specifiedButton.setBorderPainted( true );
        }
    }


    // utility method to show more colors
    void showMoreColorDialog()  {
        // The dialog is built once and reused, so the initial color passed to it reflects only the
        // first time it is opened.
        if( fMoreColorDialog == null ) {
            // get specified color if different from those in others
            if( !colorSet.contains( fSpecifiedColor ) )
                jcc = new MJColorChooser( fSpecifiedColor );
            else
                jcc = new MJColorChooser();

            // make a new dialog
            fMoreColorDialogListener = new MoreColorDialogListener();

            // Both the OK and Cancel actions of the dialog go to the same listener, which acts
            // only on the OK command.
            fMoreColorDialog = MJColorChooser.createDialog( null, "Color", true, jcc,  fMoreColorDialogListener , fMoreColorDialogListener );
        }

        // show the dialog
        fMoreColorDialog.setVisible( true );
    }

    // accessor method for the color panel
    ColorPanel getColorPanel() {
        return colorPanel;
    }


    // returns the top-most panel of the color picker
    public MJPanel getContentPanel() {
        return contents;
    }

    public void setComboBox() {

        int numCols = colorRelatedFields.length;
        // One extra slot holds the "none" entry, which is selected by default; with three fields
        // it sits at index 3.
        String[] possible = new String[numCols+1];
        // copy the fields into the String[]
        for (int i = 0; i < numCols; i++) {
            possible[i] = colorRelatedFields[i];
        }

        // add "None"
        final String noneString = sNoneString;
        possible[numCols] = noneString;

        cb = new JComboBox(possible);
        cb.setSelectedIndex(numCols);
        cb.setBorder(new TitledBorder(sBorderTitle));
    }


    /**
     * Unhooks listeners and disposes the dialog so the chooser can be released; the panel itself
     * stays usable only for reading getColor.
     */
    public void cleanup() {
        // un-register listeners
        tearDownColorPallette();
        moreButton.removeActionListener( fColorPanelListener );
        fColorPanelListener = null;
        // refer this more color dialog listener
        fMoreColorDialogListener = null;

        // get rid of more color dialog
        if( fMoreColorDialog != null ) {
            fMoreColorDialog.dispose();
            fMoreColorDialog = null;
        }

        // take out references to color chooser
        jcc = null;

    }

    public String getDefaultTitle() {
        return sDefaultTitle;
    }

    public MJButton getOkButton() {
        return okButton;
    }

    public MJButton getCancelButton() {
        return cancelButton;
    }

    // accessor method to get the specified color
    public Color getColor() {
        return fSpecifiedColor;
    }

    // accessor method to get the property we're changing
    public String getProperty() {
        // Throws when no combo box was created, that is when possColors was null.
        return (String)cb.getSelectedItem();

    }


    public void getSizes() {
        if( colorPanel != null ) {
            System.out.println( "colorPanel height = " + colorPanel.getHeight() );
            System.out.println( "colorPanel width = " + colorPanel.getWidth() );
        }
        if( buttonPanel != null ) {
            System.out.println( "buttonPanel height = " + buttonPanel.getHeight() );
            System.out.println( "buttonPanel width = " + buttonPanel.getWidth() );
        }
        if( cb != null ) {
            System.out.println( "combo box height = " + cb.getHeight() );
            System.out.println( "combo box width = " + cb.getWidth() );
        }
        if( okButton!= null ) {
            System.out.println( "okButton height= " + okButton.getHeight() );
            System.out.println( "okButton width = " + okButton.getWidth() );
        }
        if( cancelButton != null ) {
            System.out.println( "cancelButton height = "+ cancelButton.getHeight() );
            System.out.println( "cancelButton width = "+ cancelButton.getWidth() );
        }
        if( moreButton != null ) {
            System.out.println( "moreButton height = "+ moreButton.getHeight() );
            System.out.println( "moreButton width = "+ moreButton.getWidth() );
        }
    }
}

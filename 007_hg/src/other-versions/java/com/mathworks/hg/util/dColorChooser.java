/*
 * Builds a Swing color-picking panel: a grid of swatch buttons from ColorPicker's palette, an
 * optional combo box of property names, and OK, Cancel and More buttons. The constructor passes
 * initColorChooser to SynchronousInvokeUtility as a Runnable. That method creates the swatches,
 * records each one in buttonHash keyed by its Color, and lays out the panel that getContentPanel
 * returns. Clicking a swatch parses its "r,g,b" action command into fSpecifiedColor, which
 * getColor returns. More opens a modal MJColorChooser whose OK either clicks okButton or outlines
 * the matching swatch, and cleanup detaches the listeners and disposes that dialog.
 */
package com.mathworks.hg.util;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJColorChooser;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.SynchronousInvokeUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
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

//-------------------------------------------------------------------------------

/**
 * Java code to pick a color or color property.
 */
public class dColorChooser {

	/**
	 * Localized strings filled once by the static block below; sMoreCmd and sOkCmd also serve as
	 * the action commands that the panel and dialog listeners compare against.
	 */
	static String sNoneString = null;
        static String sTitleString = null;

        static String sBorderTitle = null;
        static String sOkCmd = null;
        static String sCancelCmd = null;
        static String sMoreCmd = null;

        static String sDefaultTitle = null;

    static {
         // A missing bundle or key throws here, during class initialization, so the class itself
         // fails to load.
         ResourceBundle res = ResourceBundle.getBundle("com.mathworks.hg.util.resources.RES_dColorChooserResources");

         sNoneString = res.getString("none");
         sTitleString = res.getString("title");

         sBorderTitle = res.getString("borderTitle");
         sOkCmd = res.getString("okCmd");
         sCancelCmd = res.getString("cancelCmd");
         sMoreCmd = res.getString("moreCmd");
         sDefaultTitle = res.getString("defaultTitle");

    }


    /**
     * Its border stays hidden by default; a painted border marks the hovered or selected swatch.
     */
    public static class ColorSwatchButton extends MJButton {

        public ColorSwatchButton(Icon icon) {
            super(icon);
            setBorderPainted(false);
        }
    }

	//-----------------------------------------------------------------------

	public class ColorSwatchButtonListener extends MouseAdapter implements ActionListener {

		/**
		 * Entering any swatch removes the outline from specifiedButton and outlines the hovered
		 * one instead; leaving clears only the hovered one, so the earlier outline does not come
		 * back.
		 */
		public void mouseEntered(MouseEvent e) {
			specifiedButton.setBorderPainted(false);
			ColorSwatchButton source = (ColorSwatchButton) e.getSource();
			source.setBorderPainted(true);
		}

		public void mouseExited(MouseEvent e) {
			ColorSwatchButton source = (ColorSwatchButton) e.getSource();
			source.setBorderPainted(false);
		}

		public void actionPerformed(ActionEvent e) {

			try {
				// Swatch commands come from setUpColorPallette as "r,g,b", e.g. "255,0,0". Parsing
				// the first character throws for any command that does not start with a digit, and
				// that exception lands in the catch, as does an empty command or a short triplet.
				String actionCommand = e.getActionCommand();

				// check to see if this starts with a digit
				Integer.parseInt(actionCommand.substring(0,1));

				// ok - we are going to assume that this action
				// command represents the [R G B] triplet
				StringTokenizer st = new StringTokenizer(actionCommand,", ");

				// Tokens split on commas and spaces, so "255,0,0" gives r=255, g=0, b=0. A
				// component outside 0 to 255 makes the Color constructor throw, which is also
				// caught.
				int r = Integer.parseInt(st.nextToken());
				int g = Integer.parseInt(st.nextToken());
				int b = Integer.parseInt(st.nextToken());
				// Only the chosen color changes here; specifiedButton keeps pointing at the same
				// swatch.
				fSpecifiedColor = new Color (r,g,b);

			}
			catch (Exception ex) {
				System.out.println("Unhandled action event");
			}
		}
	}

        //-----------------------------------------------------------------------

        public static class ColorPanel extends MJPanel {

            /**
             * Either branch gives a 9-row, 8-column grid with no gaps, so the swatches sit edge to
             * edge.
             */
            public ColorPanel(String whichPlatform) {
                if ("MACI".equalsIgnoreCase(whichPlatform)) {
                    setLayout(new GridLayout(9, 8, 0, 0));
                } else {
                    setLayout(new GridLayout(9, 8, 0, 0));
                }

            }

        }

        //-----------------------------------------------------------------------

        class ColorPanelListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		// moreButton gets no explicit action command, so Swing reports its label, which is
		// sMoreCmd.
		if (e.getActionCommand().equalsIgnoreCase(sMoreCmd)){
			showMoreColorDialog();
		}
	}
        }

        //----
        class MoreColorDialogListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		// showMoreColorDialog registers this listener for both OK and cancel, so this check lets
		// only OK change the color; cancel leaves fSpecifiedColor as it was.
		if (e.getActionCommand().equalsIgnoreCase(sOkCmd)){
			fSpecifiedColor = jcc.getColor();
			// With no property list, OK in the dialog also confirms the whole chooser by firing
			// okButton's action listeners.
			if (null == colorRelatedFields){
				// this we know how to do for a color property
				okButton.doClick();
			}
			else
			{
				// this we know how to do for a color related field
				if (null != specifiedButton){
					specifiedButton.setBorderPainted(false);
				}
				// Color equality compares RGBA values, so a custom color moves the outline only
				// when it equals a palette color; otherwise no swatch is outlined.
				ColorSwatchButton cb = (ColorSwatchButton) buttonHash.get(fSpecifiedColor);
				if (null != cb){
					specifiedButton = cb;
					specifiedButton.setBorderPainted(true);
				}
			}
		}
	}
	}

	//-----------------------------------------------------------------------

	void setUpColorPallette(ColorPanel pallette) {

            // fColors and fColorSwatches are parallel arrays read at the same index.
            // fSpecifiedColor must already be set, because each palette color is compared with it.
            // One listener instance serves every swatch for both clicks and hover.
            ColorSwatchButton firstButton =  null;
            fSwatchButtonListener = new ColorSwatchButtonListener();

            for (int i=0; i < fColors.length; i++) {
                    Color c = fColors[i];
                    ColorSwatchButton beanButton = new ColorSwatchButton(fColorSwatches[i]);
                    if (0 == i ){
                        firstButton = beanButton;
                    }
                    beanButton.setMaximumSize(new Dimension(15,15));
                    beanButton.setMargin(new Insets(0, 0, 0, 0));
                    // Red becomes "255,0,0", the form ColorSwatchButtonListener parses back into a
                    // Color.
                    beanButton.setActionCommand(String.valueOf(c.getRed()) + "," + String.valueOf(c.getGreen()) + "," + String.valueOf(c.getBlue()));
                    beanButton.setToolTipText(createToolTipText(c));
                    beanButton.addActionListener(fSwatchButtonListener);
                    beanButton.addMouseListener(fSwatchButtonListener);
                    pallette.add(beanButton);
                    // Keyed by Color, so if the palette repeats a color, the later button replaces
                    // the earlier one.
                    buttonHash.put(c, beanButton);
                    if (fSpecifiedColor.equals(c)) {
                        specifiedButton = beanButton;
                    }
            }

            // When the initial color is not in the palette, the first swatch becomes the default;
            // with an empty palette this stays null.
            if(null == specifiedButton){
                specifiedButton = firstButton;
            }
      	}

	void tearDownColorPallette () {
		for (int i = 0; i < fColors.length; i++) {
			// Buttons are reached through buttonHash by color and only lose the shared listener;
			// they stay in the panel and in the table.
			ColorSwatchButton beanButton = (ColorSwatchButton)buttonHash.get(fColors[i]);
			if (beanButton != null) {
				beanButton.removeMouseListener(fSwatchButtonListener);
				beanButton.removeActionListener(fSwatchButtonListener);
			}
		}
		fSwatchButtonListener = null;
	}

	//-------------------------------------------------------------------------------

	String createToolTipText (Color color) {
		// A color matching a named built-in color uses that name as its tooltip, taking the first
		// match in the Hashtable's enumeration order.
		Enumeration elem = ColorPicker.BUILTIN_COLORS.keys();
		while (elem.hasMoreElements()) {
			String strColor = (String)elem.nextElement();
			if (color.equals(ColorPicker.BUILTIN_COLORS.get(strColor))) return strColor;
		}

		// Other colors show 0 to 1 fractions in US format with at most two decimals:
		// Color(255,128,0) gives "1, 0.5, 0".
		NumberFormat format = NumberFormat.getInstance(Locale.US);
		format.setMaximumFractionDigits(2);
		String rgbTooltipText = format.format(color.getRed()/255.0f)+", "+format.format(color.getGreen()/255.0f)+", "+format.format(color.getBlue()/255.0f);
		return rgbTooltipText;
	}



	//-------------------------------------------------------------------------------

	final String myOKcmd = "dColorChooserOK";
	/**
	 * okButton and cancelButton carry these commands instead of their labels.
	 */
	final String myCancelCmd ="dColorChooserCancel";

	/**
	 * Palette colors from ColorPicker, parallel to fColorSwatches below.
	 */
	Color[] fColors = null;
	/**
	 * Current choice: the initial color until a swatch click or the More dialog's OK replaces it.
	 */
	Color fSpecifiedColor = null;
        ColorPicker.ColorSwatch[] fColorSwatches = null;

	JComboBox cb = null;

	MJColorChooser jcc = null;

	MJPanel contents = null;

	ColorPanel colorPanel = null;

	/**
	 * Null means no combo box is built, and it decides what OK in the More dialog does.
	 */
	String[] colorRelatedFields = null;
	String[] strArray = null;
	JScrollPane sPane = null;
	JList propertyList = null;

	MJButton okButton = null;
	MJButton cancelButton = null;
	MJButton moreButton = null;

	JDialog fMoreColorDialog = null;

	MJPanel buttonPanel = null;

	/**
	 * Palette colors, used only for membership tests on the current color.
	 */
	HashSet colorSet = new HashSet();

	//-------------------------------------------------------------------

	Hashtable buttonHash = new Hashtable();

	//-------------------------------------------------------------------

	ColorSwatchButton specifiedButton = null;

	//-------------------------------------------------------------------

	ColorSwatchButtonListener fSwatchButtonListener = null;
	/**
	 * Kept in fields so cleanup can remove exactly these instances.
	 */
	ColorPanelListener fColorPanelListener = null;
	MoreColorDialogListener fMoreColorDialogListener = null;


	//------------------------------------------------------------

	 public dColorChooser(
            final  Color initialColor,
            final String[] colorRelatedFields,
            final String property,
            final String whichPlatform) {
            // All construction work is deferred to initColorChooser inside this Runnable.
            Runnable r = new Runnable() {
                    public void run() {

                        initColorChooser(initialColor,
                                colorRelatedFields,
                                property,
                                whichPlatform);
                    }
            };

            SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(r),false);

        }

        //---------------------------

        public void  initColorChooser(Color initialColor, String[] colorRelatedFields, String property, String whichPlatform){


            // fSpecifiedColor is set before setUpColorPallette because the palette setup compares
            // each swatch against it.
            fColors = ColorPicker.getColors();
            fColorSwatches = ColorPicker.getSwatches();
            fSpecifiedColor = initialColor;
            this.colorRelatedFields = colorRelatedFields;

            colorPanel = new ColorPanel(whichPlatform);
            setUpColorPallette(colorPanel);

            int len = fColors.length;
            for (int i=0; i < len; i++) {
                    colorSet.add(fColors[i]);
            }

            fColorPanelListener = new ColorPanelListener();

            // setComboBox reads this.colorRelatedFields, so the assignment above has to come
            // first.
            if (null != this.colorRelatedFields){
                    // then we will construct a comboBox

                setComboBox();

            }

            contents = new MJPanel();

            contents.setLayout(new BoxLayout( contents, BoxLayout.Y_AXIS) );

            MJPanel pal = new MJPanel(new BorderLayout());
            pal.add(colorPanel,BorderLayout.CENTER);
            contents.add(pal);

            contents.add(Box.createHorizontalStrut(3));

            // now make the button panel

            buttonPanel = new MJPanel(new GridLayout(1,3));

            okButton = new MJButton(sOkCmd);
            cancelButton = new MJButton (sCancelCmd);
            moreButton = new MJButton (sMoreCmd);


            // One Dimension with width 48 and the OK button's preferred height sizes both OK and
            // Cancel; moreButton keeps its own preferred size.
            Dimension d = okButton.getPreferredSize();
            d.setSize(48, d.getHeight());
           okButton.setPreferredSize(d);
           okButton.setMaximumSize(d);

           cancelButton.setPreferredSize(d);
           cancelButton.setMaximumSize(d);

           cancelButton.setPreferredSize(d);
           cancelButton.setMaximumSize(d);

            buttonPanel.add(okButton);

            buttonPanel.add(cancelButton);

            buttonPanel.add(moreButton);
            // Only More is handled here; OK and Cancel get just their action commands.
            moreButton.addActionListener(fColorPanelListener);
            okButton.setMargin(new Insets(2, 2, 2, 2));
            cancelButton.setMargin(new Insets(2, 2, 2, 2) );
            moreButton.setMargin(new Insets(2, 2, 2, 2) );
            okButton.setActionCommand(myOKcmd);
            cancelButton.setActionCommand(myCancelCmd);

	 	// the order of events for the mac
	 	// button panel is the following:
	 	// combo box, buttonPanel

            if ((null != cb) && whichPlatform.equalsIgnoreCase("MAC")){

                pal = new MJPanel(new BorderLayout());
                d = cb.getPreferredSize();
                d.setSize(145,29);
                cb.setPreferredSize(d);
                cb.setMaximumSize(d);
                // When property is not one of the fields, a non-editable JComboBox keeps its
                // current selection, the trailing "none" entry chosen by setComboBox.
                cb.setSelectedItem(property);
                pal.add(cb,BorderLayout.CENTER);

                contents.add(pal);

                contents.add(Box.createHorizontalStrut(3));
            }


          if ((null != cb) && (!("MAC".equalsIgnoreCase(whichPlatform)))){
                 cb.setSelectedItem(property);
                contents.add(cb);
                contents.add(Box.createHorizontalStrut(3));
            }


            JPanel box2 = null;
            pal = new MJPanel();
            pal.setLayout(new BoxLayout(pal, BoxLayout.Y_AXIS));

            // On MAC, 145 by 22 spacer panels go above and below the button panel.
            if ("MAC".equalsIgnoreCase(whichPlatform)){

               d.setSize(145,22);
               box2 = new JPanel();
               box2.setPreferredSize(d);
               box2.setMaximumSize(d);
               pal.add(box2);

              }

              pal.add(buttonPanel);

                if ("MAC".equalsIgnoreCase(whichPlatform)){
	
                    d.setSize(145,22);
                    box2 = new JPanel();
                    box2.setPreferredSize(d);
                    box2.setMaximumSize(d);
                    pal.add(box2);

                }
            contents.add(pal);

            // doClick runs ColorSwatchButtonListener, which sets fSpecifiedColor from the swatch,
            // so it runs only when the initial color is a palette color.
            if (null != specifiedButton){
                    if (colorSet.contains(fSpecifiedColor))
                        specifiedButton.doClick();
                    // When the initial color is not in the palette, this outlines the fallback
                    // first swatch while fSpecifiedColor keeps the initial color.
                    specifiedButton.setBorderPainted(true);
            } 	
	}

	//-------------------------------------------------------------------------------

        void showMoreColorDialog(){
          // The dialog is built once and reused. jcc starts at the current color only if that
          // color is not a palette color; otherwise it starts with MJColorChooser's default.
          if (null == fMoreColorDialog){
            if (!colorSet.contains(fSpecifiedColor)){
               jcc = new MJColorChooser(fSpecifiedColor);
            } else {
               jcc = new MJColorChooser();
            }
             fMoreColorDialogListener = new MoreColorDialogListener();

             // Modal, with no parent, and the same listener handles both OK and cancel.
             fMoreColorDialog = MJColorChooser.createDialog(null,"Color",true, jcc, fMoreColorDialogListener, fMoreColorDialogListener);
            }
            // show on a modal dialog blocks until the dialog is closed.
            fMoreColorDialog.show();
        }

	//-------------------------------------------------------------------------------

	ColorPanel getColorPanel(){
		return colorPanel;
	}

        /**
         * @return The MJPanel in dColorChooser
         */
        public MJPanel getContentPanel () {
		return contents;
	}

	//------------------------------------------------------------

	// well just set up our very own combobox

	public void setComboBox(){

		// Requires a non-null colorRelatedFields. The list gets the fields plus sNoneString last,
		// and that last entry is selected: two fields give three items with index 2 selected.
		int len = colorRelatedFields.length;
	 	String[] comboBoxArray = new String[len + 1];

	 	for (int i=0; i< len; i++){

			comboBoxArray[i] = colorRelatedFields[i];

		}

                comboBoxArray[len] = sNoneString;

		cb = new JComboBox(comboBoxArray);
		cb.setSelectedIndex(len);
		cb.setBorder(new TitledBorder(sBorderTitle));

	}


	//-------------------------------------------------------------------------------
	public void cleanup() {
		// Needs moreButton, so it is valid only after initColorChooser has run; once it runs, More
		// no longer opens the dialog.
		tearDownColorPallette();
		moreButton.removeActionListener(fColorPanelListener);
		fColorPanelListener = null;
		fMoreColorDialogListener = null;
		if (null != fMoreColorDialog){
			fMoreColorDialog.dispose();
			fMoreColorDialog = null;
		}
		jcc = null;
	}

	//-------------------------------------------------------------------------------

	public String getDefaultTitle(){
		return sDefaultTitle;
	}

	//-------------------------------------------------------------------------------

	public MJButton getOkButton(){
		return okButton;
	}

	//-------------------------------------------------------------------------------

	public MJButton getCancelButton(){
		return cancelButton;
	}

	//-------------------------------------------------------------------------------

	public Color getColor(){
		// The last swatch or More-dialog choice, or the initial color if neither happened.
		return fSpecifiedColor;
	}

	//-------------------------------------------------------------------------------

	public String getProperty(){
		// Only valid when a property list was given; otherwise cb is null.
		return (String) cb.getSelectedItem();
	}

	//-------------------------------------------------------------------------------

	public void getSizes(){

		// Prints the current sizes of whichever parts exist; these are zero until the panel has
		// been laid out.
		if (null != colorPanel){

		System.out.println("colorPanel height = "+colorPanel.getHeight());
		System.out.println("colorPanel width = "+colorPanel.getWidth());

		}

		if (null != buttonPanel){
		System.out.println("buttonPanel height = "+buttonPanel.getHeight());
		System.out.println("buttonPanel width = "+buttonPanel.getWidth());
		}

		if (null != cb){
			System.out.println("combo box height = "+cb.getHeight());
			System.out.println("combo box width = "+cb.getWidth());
		}

		if (null != okButton){
			System.out.println("okButton height= "+okButton.getHeight());
			System.out.println("okButton width = "+okButton.getWidth());
		}

		if (null != cancelButton){
			System.out.println("cancelButton height = "+cancelButton.getHeight());
			System.out.println("cancelButton width = "+cancelButton.getWidth());
		}

		if (null != moreButton){
			System.out.println("moreButton height = "+moreButton.getHeight());
			System.out.println("moreButton width = "+moreButton.getWidth());
		}
	}

	//-------------------------------------------------------------------------------

} // end class dColorChooser

//-------------------------------------------------------------------------------

package com.mathworks.hg.types.table.panel;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.hg.types.table.TablePropertyModel;
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.UIManager;

//========================================================================
//LIBRARY CLASS:  RowStripingPanel
//========================================================================
/**
 * The <code>RowStripingPanel</code> class provides a UI for
 * specifying the row striping colors for a table figure object. The
 * class is a subclass of the <code>AbstractEditorPanel</code> class.
 */
public class RowStripingPanel
    extends AbstractEditorPanel
{
    private static final String COLOR_TEXT = EDITOR_RESOURCES.getString("stripe.color");
    private static final String RGB_TEXT   = EDITOR_RESOURCES.getString("stripe.rgb");
    
    private static final String TOOLTIP_FORMAT = EDITOR_RESOURCES.getString("stripe.tooltip");
    
    /**
     * Shared static formatter; DecimalFormat is not thread-safe, so it relies on tooltips being
     * built on one thread.
     */
    private static NumberFormat FORMATTER = new DecimalFormat ("0.000");
    
    // The default striping color values
    private static Color STRIPE_COLOR_1 = new Color (1f, 1f, 1f);
    /**
     * The second default stripe is a light grey, so the two stripes differ visibly when striping
     * is first turned on.
     */
    private static Color STRIPE_COLOR_2 = new Color (.9608f, .9608f, .9608f);
    
    private MJRadioButton radioNone;
    private MJRadioButton radioStriping;
    
    private ColorPicker pickerBackground;
    
    private ColorPicker pickerFirstBack;
    private ColorPicker pickerSecondBack;
    
    private ColorPicker pickerForeground;
    
    //------------------------------------------------------------------------
    // PUBLIC INTERFACE
    //------------------------------------------------------------------------
    /*
     * Initializes a new <code>RowStripingPanel</code> instance with the specified
     * editor enumeration and model.
     * 
     * @param ppe the property panel enumeration for the panel
     * @param tpm the table property model for the panel
     */
    public RowStripingPanel (PropertyPanelEnum ppe, TablePropertyModel tpm)
    {
        super (ppe, tpm);
    }

    //------------------------------------------------------------------------
    //  Property Accessor Implementations
    //------------------------------------------------------------------------
    /**
     * Overrides operation from the <code>AbstractEditorPanel</code> class to
     * validate the input for the panel.
     */
    public boolean validatePanel()
    {
        // There is no data to validate for the panel
        return true;
    }

    /**
     * Overrides operation from the <code>AbstractEditorPanel</code> class to
     * cleanup references within the panel.
     */
    public void cleanup()
    {
    }
    
    /**
     * Overrides operation from the <code>AbstractEditorPanel</code> class to
     * supply the content for the editor panel.
     */
    protected JPanel buildEditorPanel()
    {
        // Create the informational panel
        MessagePanel infoPanel = new MessagePanel (getResourceString("stripe.info"));       
        
        // Create and configure the controls
        radioNone = new MJRadioButton (getResourceString("stripe.no_striping"));
        radioNone.setToolTipText (getResourceString("stripe.no_striping_tip"));
        
        radioStriping = new MJRadioButton (getResourceString("stripe.striping"));
        radioStriping.setToolTipText (getResourceString("stripe.striping_tip"));
        
        // Create the button group for the radio buttons
        ButtonGroup bg = new ButtonGroup();
        bg.add (radioNone);
        bg.add (radioStriping);
                    
        // Create the labels and color pickers for the manual coloring controls
        MJLabel lblNoStripingAll = createLabel ("stripe.all_rows", null);
        MJLabel lblStripingAll = createLabel ("stripe.all_rows", null);
        
        MJLabel lblAllBackground = createLabel ("stripe.background", "stripe.all_back_tip");
        MJLabel lblAllForeground = createLabel ("stripe.foreground", "stripe.all_fore_tip");

        // Passing radioNone means any value set on this picker, including during initialization,
        // selects the "no striping" option.
        pickerBackground = createColorPicker(radioNone);
        // The foreground color applies in both modes, so this picker has no radio button to
        // select.
        pickerForeground = createColorPicker (null);
        
        // Create the labels and color pickers for the striping coloring controls
        MJLabel lblOdd = createLabel ("stripe.odd_rows", null);
        MJLabel lblOddBack = createLabel ("stripe.background", "stripe.odd_back_tip");
        // Both stripe pickers select radioStriping when their value changes.
        pickerFirstBack = createColorPicker (radioStriping);
        
        MJLabel lblEven = createLabel ("stripe.even_rows", null);
        MJLabel lblEvenBack = createLabel ("stripe.background", "stripe.even_back_tip");
        pickerSecondBack = createColorPicker (radioStriping);
        
        // Create a panel builder for the input controls
        String colSpec = "12dlu, p, 10dlu, p, 4dlu, p, 16dlu, 0dlu:g(1.0)";  
        // Rows 1 to 15 hold the controls at odd indexes; the even rows are fixed gaps, so a new
        // control needs a new gap row as well.
        String rowSpec = "p, 4dlu, p, 4dlu, p, 8dlu, p, 4dlu, p, 4dlu, p, 16dlu, p, 4dlu, p";  

        FormLayout layout = new FormLayout (colSpec, rowSpec);
        PanelBuilder builder = new PanelBuilder (layout); 
        
        // Configure the cell constraints for the controls
        CellConstraints cc = new CellConstraints();        
        
        // Add the background color group for the panel
        String backSep = getResourceString("stripe.back_sep");
        builder.addSeparator (backSep, cc.xyw (1, 1, 7));

        // Add the no striping background color input fields
        builder.add (radioNone, cc.xyw (1, 3, 7));
        builder.add (lblNoStripingAll, cc.xy (2, 5));
        builder.add (lblAllBackground, cc.xy (4, 5));
        builder.add (pickerBackground, cc.xy (6, 5));        
        
        // Add the striping background color input fields
        builder.add (radioStriping, cc.xyw (1, 7, 7));
        builder.add (lblOdd, cc.xy (2, 9));
        builder.add (lblOddBack, cc.xy (4, 9));
        builder.add (pickerFirstBack, cc.xy (6, 9));
        builder.add (lblEven, cc.xy (2, 11));
        builder.add (lblEvenBack, cc.xy (4, 11));
        builder.add (pickerSecondBack, cc.xy (6, 11));
        
        // Add the foreground color group for the panel
        String foreSep = getResourceString("stripe.fore_sep");
        builder.addSeparator (foreSep, cc.xyw (1, 13, 7));

        // Add the foreground color input fields
        builder.add (lblStripingAll, cc.xy (2, 15));
        builder.add (lblAllForeground, cc.xy (4, 15));
        builder.add (pickerForeground, cc.xy (6, 15));
	    
        // Set the border for the builder panel
        builder.setBorder (Borders.createEmptyBorder ("6dlu, 0dlu, 0dlu, 0dlu"));
        
        // Assemble the panel content
        MJPanel content = new MJPanel (new BorderLayout());
        content.add (infoPanel, BorderLayout.NORTH);
        content.add (builder.getPanel(), BorderLayout.CENTER);
        
        // Set the border for the panel
        content.setBorder (Borders.createEmptyBorder ("7dlu, 7dlu, 0dlu, 0dlu"));
                
        return content;
    }
    
    /**
     * Overrides operation from the <code>AbstractEditorPanel</code> class to
     * initialize the components in the panel.
     */
    protected void initializePanel()
    {
        // Get the properties for the panel
        boolean useStriping = getBooleanValue ("RowStriping");
        // The first element of each list must exist, because initializePanel reads index 0 without
        // a size check.
        List backColors = getColorValues ("BackgroundColor",
                                          "Table.background");
        List foreColors = getColorValues ("ForegroundColor",
                                          "Table.foreground");
        
        // Set the color controls to the proper values
        if (useStriping)        
        {
            // For the striping, get the first two background colors from the list
            int index = (backColors.size() > 1) ? 1 : 0;

            pickerFirstBack.setValueWithoutEvents (backColors.get (0));
            pickerSecondBack.setValueWithoutEvents (backColors.get (index));

            // The "all" background color matches the default table background color
            Color back = UIManager.getColor ("Table.background");
            
            // Setting this picker selects radioNone through its picker, so the radio buttons are
            // selected explicitly after all values are set.
            pickerBackground.setValueWithoutEvents (back);
        }
        else
        {
            // Set the "all" background color to the first color, and set the
            // first and second background color to the default values
            pickerBackground.setValueWithoutEvents (backColors.get (0));
            pickerFirstBack.setValueWithoutEvents (STRIPE_COLOR_1);
            pickerSecondBack.setValueWithoutEvents (STRIPE_COLOR_2);
            
        }
        // Set the text colors to the first color in the list
        pickerForeground.setValueWithoutEvents (foreColors.get (0));
        
        // Select the appropriate radio button
        if (useStriping)
        {
            radioStriping.setSelected (true);
        }
        else
        {
            radioNone.setSelected (true);
        }
    }
    
    /**
     * Overrides operation from the <code>AbstractEditorPanel</code> class to
     * update the properties for the panel.
     */
    public void commit()
    {
        // Update the striping properties
        setBooleanValue ("RowStriping", radioStriping.isSelected());
                
        // Update the color properties
        List backColors = new ArrayList();
        List foreColors = new ArrayList();
        
        // Striping writes two background colors and no striping writes one, so the property's row
        // count follows the selected mode.
        if (radioStriping.isSelected())
        {
            // Get the colors for the two striping fields
            backColors.add ((Color) pickerFirstBack.getValue());
            backColors.add ((Color) pickerSecondBack.getValue());
        }
        else
        {
            // Get the color for the background field
            backColors.add ((Color) pickerBackground.getValue());
        }

        // Get the color for the foreground field
        foreColors.add ((Color) pickerForeground.getValue());
        
        setColorValue ("BackgroundColor", backColors);
        setColorValue ("ForegroundColor", foreColors);
        
        // The dimension is rows by RGB components, for example {2.0, 3.0} when striping with two
        // colors.
        setMetadataValue ("BackgroundColorPropertyDimension", new double[]{backColors.size(), 3.0});
    }
    
    //------------------------------------------------------------------------
    // PRIVATE HELPER METHODS
    //------------------------------------------------------------------------
    
    /**
     * Creates a named label with the specified tool tip.
     */
    private MJLabel createLabel (String label, String tip)
    {
        MJLabel labelControl = new MJLabel (getResourceString (label));
        if (tip != null)
        {
            labelControl.setToolTipText (getResourceString (tip));
        }
        return labelControl;     
    }
    
    /**
     * Creates a color picker control.
     */
    private ColorPicker createColorPicker (MJRadioButton button)
    {
        StripingColorPicker picker = new StripingColorPicker (button, 
                                                              ColorPicker.NO_OPTIONS, 
                                                              ColorPicker.NO_ICON, 
                                                              "Color");
        return picker; 
    }
    
    //========================================================================
    //LIBRARY CLASS:  StripingColorPicker
    //========================================================================
    /**
     * The <code>StripingColorPicker</code> class adds specialized behavior to the
     * color picker control for the table properties editor. In particular, when the
     * color picker value changes, its associated radio button is selected.
     */
    private class StripingColorPicker
        extends ColorPicker
    {
        private MJRadioButton colorButton;
        
        /**
         * Creates a new <code>StripingColorPicker</code> instance with the specified
         * associated radio button and color picker attributes.
         */
        public StripingColorPicker(MJRadioButton colorButton, int options,
                                   int unusedParameter,String objectType)
        {
            super(options, unusedParameter, objectType);
            this.colorButton = colorButton;
        }
                
        /**
         * Overrides operation from the <code>ColorPicker</code> class to
         * set the color picker value when the value is changed.
         */
        public void setValue(Object newValue)
        {
            // The picker's own overrides also update the tooltip and select the linked radio
            // button, whether or not events fire.
            super.setValue(newValue);

            updateControls(newValue);            
        }
     
        /**
         * Overrides operation from the <code>ColorPicker</code> class to
         * set the color picker value without triggering events.
         */
        public void setValueWithoutEvents(Object newValue)
        {
            super.setValueWithoutEvents(newValue);

            updateControls(newValue);            
        }
        
        //------------------------------------------------------------------------
        // PRIVATE HELPER METHODS
        //------------------------------------------------------------------------
        
        /**
         * Updates the color picker control after a change in the associated selection 
         * button or color value.
         */
        private void updateControls (Object newValue)
        {
            // The cast fails if the value is not a Color, and a null value fails inside
            // getColorAsHTML.
            setToolTipText (getColorAsHTML ((Color)newValue));

            // The check avoids re-selecting a button that is already selected; a null button
            // leaves the radio state alone.
            if ((colorButton != null) && (!colorButton.isSelected()))
            {
                colorButton.setSelected (true);
            }            
        }
        
        /**
         * Returns the selected color as HTML.
         */
        private String getColorAsHTML(Color color)
        {
            // Get the component values, and append them to the formatting message
            Object components[] = new Object[]{COLOR_TEXT,  
                                               FORMATTER.format(color.getRed() / 255.0), 
                                               FORMATTER.format(color.getGreen() / 255.0), 
                                               FORMATTER.format(color.getBlue() / 255.0), 
                                               RGB_TEXT, 
                                               String.valueOf(color.getRed()), 
                                               String.valueOf(color.getGreen()), 
                                               String.valueOf(color.getBlue()) };
            
            return (MessageFormat.format (TOOLTIP_FORMAT, components));
        }        
    }
}

package com.mathworks.hg.types.table.panel;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.hg.types.table.TablePropertyModel;
import com.mathworks.mwswing.ColorUtils;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * AbstractEditorPanel
 */
public abstract class AbstractEditorPanel extends MJPanel {

    /**
     * Resource bundles used for panel
     */
    public static final ResourceBundle EDITOR_RESOURCES = 
        ResourceBundle.getBundle("com.mathworks.hg.types.table.resources.RES_TableEditor");
    /**
     * Package-visible so subclasses in this package can read the panel type and the model
     * directly.
     */
    PropertyPanelEnum panelType;
    TablePropertyModel propertyModel;

    /**
     * Public constructor for AbstractEditorPanel
     * Provides basic support for subclasses, which must provide buildEditorPanel,
     * initializePanel, validatePanel, cleanup, and commit methods.
     * Provides public methods getEditorPanelType and update.
     */
    public AbstractEditorPanel(PropertyPanelEnum panelType,
                               TablePropertyModel propertyModel) {                 
        this.panelType = panelType;
        this.propertyModel = propertyModel;
        // Runs from the constructor, so buildEditorPanel and initializePanel in a subclass execute
        // before that subclass's own field initializers and constructor body.
        buildPanel(panelType.getLongDescription());
        initializePanel();
    }

    public PropertyPanelEnum getEditorPanelType() {
        return panelType;
    }


    /**
     * buildPanel
     * Assemble the two elements that make up the panel's appearance. 
     * @param description String for Title panel
     */
    private void buildPanel(String description) {

        JPanel titlePanel = buildTitlePanel(description);
        JPanel editorPanel = buildEditorPanel();

        // One column that stretches; the title row keeps its preferred height and the editor row
        // takes all extra vertical space.
        FormLayout layout = new FormLayout("fill:p:g(1.0)",    // Cols
                                           "p, fill:p:g(1.0)");   // Rows
        // Lays the parts out directly into this panel instead of a new one.
        PanelBuilder builder = new PanelBuilder(layout, this);
        CellConstraints constraints = new CellConstraints();
        builder.add(titlePanel, constraints.xy(1, 1));
        builder.add(editorPanel, constraints.xy(1, 2));
    }

    /**
     * buildTitlePanel
     * Build a title panel with the parameter string as a label.
     * @param title String for the label
     * @return the title panel
     */
    JPanel buildTitlePanel(String title) {
        MJLabel titleLabel = new MJLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        titleLabel.setBorder(Borders.createEmptyBorder("0dlu, 4dlu, 0dlu, 4dlu"));
        MJPanel titlePanel = new MJPanel(new FlowLayout(FlowLayout.LEADING));
        titlePanel.add(titleLabel);
        titlePanel.setOpaque(true);
        // Opaque is required for the darkened heading background to be painted.
        titlePanel.setBackground(ColorUtils.getDarkenedHeadingBackground(titlePanel));
        titlePanel.setForeground(ColorUtils.getDarkenedHeadingForeground(titlePanel));
        return titlePanel;
    }

    /**
     * getResourceString
     * Return the named string from the resources file.
     * @param name String name of the resource.
     * @return String The referenced string, or a placeholder (so we don't go null).
     */
    String getResourceString(String name) {
        String resource = null;
        try {
            resource = EDITOR_RESOURCES.getString(name);
        } catch (Exception ex) {
            // A missing key yields an empty string and a console message, so callers never receive
            // null.
            resource = ""; 
            System.out.println("Resource " + name + " is missing from the table editor resource file.");
        }

        return resource;
    }

    /**
     * getBooleanValue
     * Return the named boolean value.
     * @param propertyName String
     */
    boolean getBooleanValue(String propertyName) {
        boolean value = false;
        Object oValue = propertyModel.getProperty(propertyName);
        if (oValue != null) {
            if (oValue instanceof String) {
                // String properties use "on" for true; any other string, including "off", reads as
                // false.
                value = "on".equals((String)oValue);
            } else if (oValue instanceof Boolean) {
                // A null value or a value of any other type reads as false.
                value = (Boolean)oValue;
            }
        }
        return value;
    }

    /**
     * setBooleanValue
     * Set the named property in the propertyModel to the specified boolean value.
     * Note: a property must already exist in the property model. This is an UPDATE
     * routine, it is not an ADD.
     * @param propertyName String
     * @param oValue Object
     */
    void setBooleanValue(String propertyName, Object oValue) {
        // Nothing is written unless the property exists and the new value is a Boolean; the stored
        // form, "on"/"off" or Boolean, matches the form already held.
        if (propertyModel.hasProperty(propertyName)) {
            if (oValue instanceof Boolean) {
                Boolean bValue = (Boolean)oValue;
                Object v = propertyModel.getProperty(propertyName);
                if (v instanceof String) {
                    propertyModel.putProperty(propertyName, bValue ? "on" : "off");
                } else if (v instanceof Boolean) {
                    propertyModel.putProperty(propertyName, bValue);
                }
            }
        }
    }

    /**
     * getColorValues
     * @param propertyName String
     * @param defaultPropertyName String UIManager key of the fallback color
     */
    List<Color> getColorValues(String propertyName, String defaultPropertyName) {
        List<Color> values = new ArrayList<Color>();

        Object ovalue = propertyModel.getProperty(propertyName);
        if (ovalue != null) {
            // Colors are packed by channel, not by color: all reds, then all greens, then all
            // blues. For two colors, [r0, r1, g0, g1, b0, b1].
            double[] colors = (double[])ovalue;

            int n = colors.length;
            // Empty arrays and lengths not divisible by three yield no colors and fall through to
            // the UIManager default.
            if ((n > 0) && (n % 3 == 0)) {
                for (int i = 0; i * 3 < n; i++) {
                    // Components are expected in the 0.0 to 1.0 range required by the float Color
                    // constructor.
                    float r = (float)(Double.valueOf(colors[i]).floatValue());
                    float g = (float)(Double.valueOf(colors[i + n / 3]).floatValue());
                    float b = (float)(Double.valueOf(colors[i + (n / 3) * 2]).floatValue());
                    values.add(new Color(r, g, b));
                }
            }
        }
        // Always returns at least one entry, taken from UIManager when the property gives no
        // colors.
        if (values.size() == 0) {
            values.add(UIManager.getColor(defaultPropertyName));
        }
                               
        return values;
    }

    /**
     * setColorValue
     * @param propertyName String
     * @param colors List<Color>
     */
    void setColorValue(String propertyName, List<Color> colors) {
        if (propertyModel.hasProperty(propertyName) && (colors != null)) {
            // Writes in the same channel-major order getColorValues reads, scaling 0 to 255 down
            // to 0.0 to 1.0; 255 becomes 1.0.
            double[] values = new double[3 * colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                values[i] = colors.get(i).getRed() / 255.0;
                values[i + colors.size()] = colors.get(i).getGreen() / 255.0;
                values[i + 2 * colors.size()] = colors.get(i).getBlue() / 255.0;
            }
            propertyModel.putProperty(propertyName, values);
        }
    }

    /**
     * setMetadataValue
     * Set the metadata value in the property model.
     * @param propertyName String
     * @param propertyValue Object
     */
    void setMetadataValue(String propertyName, Object propertyValue) {
        // The metadata is a two-element array: a String[] of names and an Object[] of values at
        // matching indexes.
        Object metadata = propertyModel.getProperty("PropertyMetaData");
        if (metadata != null && metadata instanceof Object[]) {
            Object[] pair = (Object[])metadata;
            String[] names = (String[])pair[0];
            Object[] values = (Object[])pair[1];
            boolean found = false;
            // One slot larger than the current arrays, leaving room to append a new name at the
            // end.
            String[] newNames = new String[names.length + 1];
            Object[] newValues = new Object[values.length + 1];

            //
            // Check to see if the requested property exists. Locate it along the way.
            //
            int i;
            for (i = 0; i < names.length; i++) {
                newNames[i] = names[i];
                newValues[i] = values[i];
                if (names[i].equals(propertyName)) {
                    values[i] = propertyValue;
                    found = true;
                    break;
                }
            }
            //
            // If need to add one, the current index is pointing at it.
            //
            if (!found) {
                // After a full scan i equals names.length, which is the spare last slot.
                newNames[i] = propertyName;
                newValues[i] = propertyValue;
                metadata = new Object[]{newNames, newValues};
            }
        }
        // The metadata is written back even when it is null or not an Object[].
        propertyModel.putProperty("PropertyMetaData", metadata);
    }

    /**
     * getMetadataValue
     * Return the named value from the property metadata in the propertyModel.
     * @param propertyName String
     * @return Object 
     */
    Object getMetadataValue(String propertyName) {
        Object value = null;
        Object meta = propertyModel.getProperty("PropertyMetaData");
        // Returns the value for the first matching name, or null when the metadata or the name is
        // absent.
        if (meta != null && meta instanceof Object[]) {
            Object[] pair = (Object[])meta;
            String[] names = (String[])pair[0];
            Object[] values = (Object[])pair[1];
            //
            // Check to see if the requested property exists. Locate it along the way.
            //
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(propertyName)) {
                    return values[i];
                }
            }
        }
        return value;
    }

    /**
     * update
     * Update the panel as a whole.
     */
    public void update() {
        //
        // Update each of the widgets.
        //
        initializePanel();
    }

    /**
     * buildEditorPanel
     * Assemble and return the widgets that make up the center portion of the
     * editor.
     * @return JPanel Center panel for the editor panel.
     */
    protected abstract JPanel buildEditorPanel();

    /**
     * initializePanel
     * Initialize the center panel based on TableModel data.
     */
    protected abstract void initializePanel();

    /**
     * validatePanel
     * Perform validation on widgets.
     * @return Boolean indication of validity.
     */
    abstract public boolean validatePanel();

    /**
     * cleanup
     * Once the validation portion of the panel is complete (see above), invoke
     * cleanup to remove decoration or initialization resulting from validation.
     */
    abstract public void cleanup();

    /**
     * commit
     * Once a panel has been validated, any decorated properties need to be
     * restored to their 'original' state.
     */
    abstract public void commit();

 }

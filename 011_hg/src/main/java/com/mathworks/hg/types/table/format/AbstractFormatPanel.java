package com.mathworks.hg.types.table.format;

import com.jgoodies.forms.factories.Borders;
import com.jidesoft.dialog.AbstractDialogPage;
import com.mathworks.mwswing.ColorUtils;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Abstract base class for the format panels.
 *
 */
public abstract class AbstractFormatPanel
    extends AbstractDialogPage
{
    /**
     * Set once in the constructor and never reassigned; FormatEditor reads it through
     * getFormatType when saving the current page.
     */
    private FormatTypeEnum formatType;
    /**
     * Loaded when the class initializes, so a missing bundle fails class loading rather than a
     * single lookup.
     */
    public static final ResourceBundle FORMAT_RESOURCES =
            ResourceBundle.getBundle("com.mathworks.hg.types.table.format.resources.RES_TableFormat");

    public AbstractFormatPanel(FormatTypeEnum formatType)
    {
        // The enum supplies both page titles, so formatType must be non-null or construction
        // throws before any field is set.
        super(formatType.getShortDescription(), formatType.getLongDescription());
        this.formatType = formatType;
    }

    /**
     * Create the panel.
     */
    public void lazyInitialize()
    {
        // Components are built here rather than in the constructor, so a page costs nothing until
        // the dialog shows it.
        initComponents();
        // Request focus later, once pending events have been processed.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Runs after pending events, so the components built above are realized before
                // focus is requested; a null target skips the request.
                JComponent focusTarget = getFocusTarget();
                if (focusTarget != null) focusTarget.requestFocusInWindow();
            }
        });
    }

    /**
     * Initialize the panel contents.
     */
    public void initComponents()
    {
        buildPanel();
    }

    /**
     * Return the format type enum associated with this panel.
     * @return the format type enum associated with this panel
     */
    public FormatTypeEnum getFormatType()
    {
        return formatType;
    }

    /**
     * Return the matlab format string associated with this panel.  If there is no value, return null.
     * @return the matlab format string for this panel
     */
    protected abstract String getFormat();

    /**
     * Determine if the current info in this panel is ready to be saved to the column definition.
     * @return true if the current format info can be saved, otherwise false
     */
    protected abstract boolean isValidFormat();

    /**
     * Performs cleanup on the editor panel prior to shutdown.  This method is important for cleaning up
     * the contents of the panel without having to manipulate the contents of the overall dialog, since
     * the current page is not known by the dialog anymore.
     */
    public void cleanup()
    {
        // Default implementation is to do nothing.
    }

    /**
     * Return the component which should receive focus when making this panel visible.
     * @return the component that should receive focus upon display
     */
    public JComponent getFocusTarget()
    {
        // Null means no focus request; subclasses override to name their first editable field.
        return null;
    }

    /**
     * Obtain the string for the specified resource key from the formatting resource bundle.
     * @param key the key to lookup
     * @return the string for the resource key, or the empty string if the key is not found
     */
    protected String getResourceString(String key)
    {
        String value;
        try {
            // Any lookup failure, including a missing key, falls back to the empty string so a
            // label still builds.
            value = FORMAT_RESOURCES.getString(key);
        } catch (Exception ex) {
            value = "";
            System.out.println("Resource " + key + " is missing from the table format resource file.");
        }
        return value;
    }

    private void buildPanel()
    {
        // Title goes to NORTH and the subclass content to CENTER, so the content takes the
        // remaining space on resize.
        setLayout(new BorderLayout());
        JPanel titlePanel = buildTitlePanel(formatType.getShortDescription());
        // Subclasses may override buildTitlePanel to return null, which leaves NORTH empty.
        if (titlePanel != null) add(titlePanel, BorderLayout.NORTH);
        JPanel formatPanel = buildFormatPanel();
        add(formatPanel, BorderLayout.CENTER);
    }

    /**
     * Build a title panel for the format panel.
     * @param titleText the text to place in the title panel
     * @return the title panel
     */
    protected JPanel buildTitlePanel(String titleText)
    {
        MJLabel title = new MJLabel(titleText);
        // Derived from the label's current font so only the weight changes, not the family or
        // size.
        Font titleFont = title.getFont().deriveFont(Font.BOLD);
        title.setFont(titleFont);
        title.setBorder(Borders.createEmptyBorder("0dlu, 4dlu, 0dlu, 4dlu"));
        MJPanel titlePanel = new MJPanel(new FlowLayout(FlowLayout.LEADING));
        titlePanel.add(title);
        // Colors are computed from the panel itself, so they follow the active look and feel.
        titlePanel.setBackground(ColorUtils.getDarkenedHeadingBackground(titlePanel));
        titlePanel.setForeground(ColorUtils.getDarkenedHeadingForeground(titlePanel));
        return titlePanel;
    }

    /**
     * Build the format panel contents for this type of format panel.
     * @return the format panel contents
     */
    protected abstract JPanel buildFormatPanel();
}

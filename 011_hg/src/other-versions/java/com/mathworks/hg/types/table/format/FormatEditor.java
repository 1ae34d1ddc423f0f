package com.mathworks.hg.types.table.format;

import com.jgoodies.forms.factories.Borders;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.MultiplePageDialogPane;
import com.jidesoft.dialog.PageList;
import com.mathworks.hg.types.table.ColumnDefinition;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJUtilities;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.UIManager;

/**
 * Top level editor for table column format properties.
 *
 */
public class FormatEditor
        extends MultiplePageDialogPane
{

    /**
     * Read only to seed each page's initial value; the chosen format is written back by
     * showFormatEditorDialog.
     */
    private ColumnDefinition columnDef;
    private boolean matlabFormatOnly;
    private boolean didSave;
    public static final ResourceBundle FORMAT_RESOURCES =
            ResourceBundle.getBundle("com.mathworks.hg.types.table.format.resources.RES_TableFormat");



    public static void main(String[] argv)
    {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            MJUtilities.initJIDE();
        }
        catch (Exception e) { }

        ColumnDefinition colDef = new ColumnDefinition("test");
        colDef.setCustomFormatType(FormatTypeEnum.FORMAT);
        colDef.setCustomFormatString(MLFormatTypeEnum.LONG_E.getName());

        // Both flags true: the dialog is modal, so this call returns only after the window is
        // hidden, then the process exits.
        FormatEditor.showFormatEditorDialog(null, colDef, true, true);
        System.exit(0);
    }

    public static void showFormatEditorDialog(Window owner, ColumnDefinition colDef, boolean modal, boolean matlabFormatOnly)
    {
        MJDialog dialog;
        // A null owner gives an unowned dialog; any owner that is not a Frame is cast to Dialog,
        // so another Window type throws ClassCastException.
        if (owner == null) {
            dialog = new MJDialog();
            dialog.setModal(modal);
        } else if (owner instanceof Frame) {
            dialog = new MJDialog((Frame) owner, modal);
        } else {
            dialog = new MJDialog((Dialog) owner, modal);
        }

        FormatEditor editor = new FormatEditor(colDef, matlabFormatOnly);
        editor.setBorder(Borders.DIALOG_BORDER);
        dialog.setContentPane(editor);
        dialog.setTitle(FormatEditor.FORMAT_RESOURCES.getString("format_editor.title"));
        dialog.setName(FormatEditor.FORMAT_RESOURCES.getString("format_editor.title"));
        // Default close is disabled so every close goes through the listener, which cleans up
        // pages before hiding.
        dialog.setDefaultCloseOperation(MJDialog.DO_NOTHING_ON_CLOSE); // Closing is handled by the window listener.
        attachWindowListener(dialog, editor);
        if (!matlabFormatOnly)
        {
            // With only the MATLAB page there is no page list to focus, so the focus target is set
            // only in the full editor.
            dialog.setFocusTarget(editor.getPagesPanel());
        }
        dialog.setResizable(true);
        dialog.setCloseOnEscapeEnabled(true);
        // The single-page editor has no index panel, so it opens smaller.
        if (matlabFormatOnly)
        {
            dialog.setSize(560, 380);
        }
        else
        {
            dialog.setSize(720, 540);
        }
        dialog.setLocationRelativeTo(owner);
        if (!modal) {
            // A non-modal show returns at once, so the format is stored and the dialog disposed
            // when the window closes.
            final MJDialog nonModalDialog = dialog;
            final FormatEditor nonModalEditor = editor;
            final ColumnDefinition nonModalDef = colDef;
            dialog.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    if (nonModalEditor.didSave()) {
                        nonModalDef.setCustomFormatType(nonModalEditor.getFormatType());
                        nonModalDef.setCustomFormatString(nonModalEditor.getFormatString());
                    }
                    nonModalDialog.dispose();
                }
            });
            dialog.show();
            return;
        }
        // Modal show blocks until the window is hidden, so the save check below sees the final
        // button state.
        dialog.show();

        // Extract the format info from the editor and store it in the column definition.
        if (editor.didSave()) {
            // The type comes from whichever page is current at close, not from the type originally
            // stored in colDef.
            colDef.setCustomFormatType(editor.getFormatType());
            colDef.setCustomFormatString(editor.getFormatString());
        }

        // Disposed only after the format is read, since the values come from the live pages.
        dialog.dispose();
    }

    private static void attachWindowListener(final Window window, final FormatEditor editor)
    {
        window.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Cleanup runs before hiding, while every page is still in the page list.
                editor.cleanupPanels();
                window.setVisible(false);
                super.windowClosing(e);
            }
        });
    }

    /**
     * Basic constructor.
     * @param columnDef The object which will receive the updated format type and string.
     * @param matlabFormatOnly If true, show only the matlab format part of the editor.
     */
    public FormatEditor(ColumnDefinition columnDef, boolean matlabFormatOnly)
    {
        // Passes 2 to MultiplePageDialogPane.
        super(2);
        this.columnDef = columnDef;
        this.matlabFormatOnly = matlabFormatOnly;
        didSave = false;
        // Pages are built in the constructor, so columnDef and matlabFormatOnly must be set before
        // this call.
        initializePanels();
    }

    /** {@inheritDoc} */
    @Override
    public JComponent createIndexPanel()
    {
        // No index panel when only one page exists, leaving just that page in the dialog.
        if (matlabFormatOnly) return null;
        return super.createIndexPanel();
    }

    /**
     * Determine if the editor was closed with OK or Cancel.
     * @return true if OK was hit, otherwise false
     */
    public boolean didSave()
    {
        return didSave;
    }

    /**
     * Return the format type which can be used to set the column's customFormatType property.
     * @return the format type
     */
    public FormatTypeEnum getFormatType()
    {
        // Assumes every page is an AbstractFormatPanel; initializePanels only adds such pages.
        return ((AbstractFormatPanel) getCurrentPage()).getFormatType();
    }

    /**
     * Return the format string which can be used to set the column's customFormatString property.
     * @return the format string
     */
    public String getFormatString()
    {
        return ((AbstractFormatPanel) getCurrentPage()).getFormat();
    }

    /** {@inheritDoc} */
    @Override
    public ButtonPanel createButtonPanel()
    {
        MJButton okButton = new MJButton(FormatEditor.FORMAT_RESOURCES.getString("format_editor.btn_ok"));
        okButton.setToolTipText(FormatEditor.FORMAT_RESOURCES.getString("format_editor.tip_ok"));
        okButton.addActionListener (new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                AbstractFormatPanel currentPage = (AbstractFormatPanel) getCurrentPage();
                boolean isValid = currentPage.isValidFormat();
                // Set before the close event so showFormatEditorDialog reads the result; an
                // invalid page keeps the dialog open.
                didSave = isValid;
                if (isValid)
                {
                    sendWindowClosingEvent((MJButton) ae.getSource());
                }
            }
        });
        Container topContainer = getTopLevelAncestor();
        // The default button is set only if the pane already sits in a JDialog when the button
        // panel is built.
        if (topContainer instanceof JDialog) ((JDialog) topContainer).getRootPane().setDefaultButton(okButton);

        MJButton cancelButton = new MJButton(FormatEditor.FORMAT_RESOURCES.getString("format_editor.btn_cancel"));
        cancelButton.setToolTipText(FormatEditor.FORMAT_RESOURCES.getString("format_editor.tip_cancel"));
        cancelButton.addActionListener (new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // The dialog window is obtained from the event source.
                sendWindowClosingEvent((MJButton) ae.getSource());
            }
        });
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.addButton(okButton, ButtonPanel.AFFIRMATIVE_BUTTON);
        buttonPanel.addButton(cancelButton, ButtonPanel.CANCEL_BUTTON);
        return buttonPanel;
    }

    /**
     * Send a window closing event to the dialog that contains the specified component.
     * @param component the component which is a descendent of the dialog
     */
    private void sendWindowClosingEvent(JComponent component)
    {
        // Cast to Window because the button lives inside the dialog's content pane.
        Window window = (Window) component.getTopLevelAncestor();
        // Goes through windowClosing, so OK, Cancel and the close box all share the same cleanup
        // and hide path.
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Cleanup the format panels for proper shutdown.
     */
    private void cleanupPanels()
    {
        PageList pageList = this.getPageList();
        // Every page is cleaned up, not just the current one, since pages other than the current
        // one are not tracked by the dialog.
        for (int i=0; i<pageList.getPageCount(); i++) {
            ((AbstractFormatPanel) pageList.getPage(i)).cleanup();
        }
    }

    /**
     * Initialize the set of panel objects for the tree's different elements.
     */
    private void initializePanels()
    {
        PageList pageList = new PageList();

        if (matlabFormatOnly) {
            // Show only the MATLAB format panel.
            AbstractFormatPanel panel = createEditorPanel(FormatTypeEnum.FORMAT);
            // Only the FORMAT page is created, so getCurrentPage is always that page in this mode.
            pageList.append(panel);
        }
        else {
            // Show all the format panels.
            for (FormatTypeEnum fte : FormatTypeEnum.values()) {
                AbstractFormatPanel panel = createEditorPanel(fte);
                // Skip formats not implemented.
                if (panel != null) pageList.append(panel);
            }
        }

        setPageList(pageList);
        // Called after setPageList so the dialog pane builds with the pages already in place.
        initComponents();
    }

    /**
     * Factory for creating an editor panel.
     * @param fte the type of editor to create
     * @return the created editor, or null if not implemented yet
     */
    private AbstractFormatPanel createEditorPanel(FormatTypeEnum fte)
    {
        // Only the page matching the column's stored type receives its string; every other page
        // gets null.
        String formatString = getInitialValue(fte);
        switch (fte)
        {
            case FORMAT:
                // Only the MATLAB panel takes the initial string and the single-page flag; the
                // other panels start empty.
                return new MLFormatPanel(fte, formatString, matlabFormatOnly);
            case NUMBER:
                return new NumberPanel(fte);
            case TEXT:
                return new TextPanel(fte);
            case CURRENCY:
                return new CurrencyPanel(fte);
            case PERCENTAGE:
                return new PercentagePanel(fte);
            case LOGICAL:
                return new LogicalPanel(fte);
            case DATETIME:
                return new DateTimePanel(fte);
            default:
                // Null is skipped by initializePanels; the current cases cover every
                // FormatTypeEnum value.
                return null;
        }
    }

    /**
     * Return the initial format value for the specified format type, or null if no value exists for that type.
     * @param fte the format type
     * @return the initial value for a format, or null if none specified
     */
    private String getInitialValue(FormatTypeEnum fte)
    {
        // Compared by identity, which holds for enum constants; a null stored type matches no
        // page.
        return (columnDef.getCustomFormatType() == fte) ? columnDef.getCustomFormatString() : null;
    }
}

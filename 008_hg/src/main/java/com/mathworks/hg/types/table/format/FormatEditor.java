/*
 * Shows a dialog that edits a table column's custom format type and format string, with either a
 * single MATLAB-format page or one page per supported format type. The static entry point builds
 * the dialog around a new editor pane, and the pane builds its pages from the column's current
 * settings. OK and Cancel both close the window by posting a window-closing event, so every way of
 * closing runs the same listeners, which clean up the pages and hide the window. The caller's
 * ColumnDefinition is written back only when OK saw a valid format. For a modal dialog this
 * happens right after show() returns; for a non-modal one it happens in a closing listener.
 */
package com.mathworks.hg.types.table.format;

import com.jgoodies.forms.factories.Borders;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.MultiplePageDialogPane;
import com.jidesoft.dialog.PageList;
import com.mathworks.hg.types.table.ColumnDefinition;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.ResolutionUtils;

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
import javax.swing.WindowConstants;

public class FormatEditor extends MultiplePageDialogPane
{
    /**
     * Supplies every title, button label and tooltip the editor shows.
     */
    public static final ResourceBundle FORMAT_RESOURCES = ResourceBundle.getBundle("com.mathworks.hg.types.table.format.resources.RES_TableFormat");
    
    private ColumnDefinition columnDef;
    private boolean matlabFormatOnly;
    /**
     * Starts false and is changed only by the OK button, which sets it to whether the current
     * page's format was valid.
     */
    private boolean didSave;
    
    public static void main(String[] args)
    {
        try 
        {
            // If setting the look and feel throws, initJIDE is skipped as well, and the demo goes
            // on without it.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            MJUtilities.initJIDE();
        }
        
        catch (Exception e) {} // safely ignore - if the laf is not set, that's ok!
            // Demo column whose current format is the MATLAB long-E format, so the single FORMAT
            // page opens with that string. The dialog is modal, so exit runs only after it closes.
            ColumnDefinition def = new ColumnDefinition("test");
            def.setCustomFormatType(FormatTypeEnum.FORMAT);
            def.setCustomFormatString(MLFormatTypeEnum.LONG_E.getName());
            FormatEditor.showFormatEditorDialog(null, def, true, true);
            System.exit(0);
    }
    
    /**
	 * Creates an instance of this dialog based on the value of def.
	 * @param owner: the parent frame/dialog of this dialog
	 * @param def: the definition of the format string that this dialog will edit.
     * @param modal: indicates if this dialog will block user input to all other windows
     * @param matlabFormatOnly: if false the editor will contain multiple pages containing formats
     *                          beyond just MATLAB's supported format strings. 
	 */
    public static void showFormatEditorDialog(Window owner, final ColumnDefinition def, boolean modal, boolean matlabFormatOnly)
    {
        MJDialog dialog;
        // A null owner gives an ownerless dialog. Any owner that is not a Frame is cast to Dialog,
        // so the owner must be null, a Frame or a Dialog.
        if (owner == null)
        {
            dialog = new MJDialog();
            dialog.setModal(modal);
        }
        else if (owner instanceof Frame)
        {
            dialog = new MJDialog((Frame) owner, modal);
        }
        else
        {
            dialog = new MJDialog((Dialog) owner, modal);
        }
        
        final FormatEditor editor = new FormatEditor(def, matlabFormatOnly);
        editor.setBorder(Borders.DIALOG_BORDER);
        
        dialog.setContentPane(editor);
        dialog.setTitle(FORMAT_RESOURCES.getString("format_editor.title"));
        dialog.setName(FORMAT_RESOURCES.getString("format_editor.title"));
        // Closing does nothing by default, so hiding and disposing are left to the window
        // listeners added here.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        attachWindowListener(dialog, editor);
        
        //Only the multi-page editor focuses its pages panel.
        if (!matlabFormatOnly)
        {
            dialog.setFocusTarget(editor.getPagesPanel());
        }
        dialog.setResizable(true);
        dialog.setCloseOnEscapeEnabled(true);
        
        //The MATLAB-only editor gets a smaller dialog.
        if (matlabFormatOnly)
        {
            // Both sizes pass through ResolutionUtils.scaleSize, so the dialog keeps its
            // proportions at other screen resolutions.
            dialog.setSize(ResolutionUtils.scaleSize(560), ResolutionUtils.scaleSize(380));
        }
        else
        {
            dialog.setSize(ResolutionUtils.scaleSize(720), ResolutionUtils.scaleSize(540));
        }
        dialog.setLocationRelativeTo(owner);
        if (!modal)
        {
            // A non-modal dialog returns from show() at once, so its result is copied out when it
            // closes.
            dialog.addWindowListener(new WindowAdapter()
            {
                // This listener is added after the one from attachWindowListener, so the pages are
                // cleaned up and the window hidden before the result is copied.
                @Override
                public void windowClosing(WindowEvent e)
                {
                    if (editor.didSave())
                    {
                        def.setCustomFormatType(editor.getFormatType());
                        def.setCustomFormatString(editor.getFormatString());
                    }
                    e.getWindow().dispose();
                }});
            dialog.show();
            return;
        }
        // show() blocks here because the dialog is modal, so the saved result is read back right
        // after the dialog closes.
        dialog.show();
        if (editor.didSave())
        {
            // The values come from whichever page is current when the dialog closes, not from the
            // page the column started on.
            def.setCustomFormatType(editor.getFormatType());
            def.setCustomFormatString(editor.getFormatString());
        }
        dialog.dispose();
    }
    
    private static void attachWindowListener(final Window formatEditorWindow, final FormatEditor editor) 
    {
        // Clicking the close box, pressing OK with a valid format, and pressing Cancel all end
        // here, which makes this the single place where pages are cleaned up and the window is
        // hidden.
        formatEditorWindow.addWindowListener(new WindowAdapter() 
        {
            @Override
            public void windowClosing(WindowEvent e) 
            { 
                editor.cleanupPanels();
                formatEditorWindow.setVisible(false); 
                super.windowClosing(e);
            }});
    }
    
    public FormatEditor(ColumnDefinition def, boolean matlabFormatOnly)
    {
        // Passes the value 2 to the JIDE dialog pane constructor as it stands.
        super(2);
        this.columnDef = def;
        this.matlabFormatOnly = matlabFormatOnly;
        this.didSave = false;
        
        // Needs matlabFormatOnly and columnDef to be set first, because building the pages reads
        // both.
        initializePanels();
    }
    
    @Override
    public JComponent createIndexPanel()
    {
        if (matlabFormatOnly)
        {
            // Returning null leaves out the page index, since the MATLAB-only editor has a single
            // page.
            return null;
        }
        
        return super.createIndexPanel();
    }
    
    public boolean didSave()
    {
        return didSave;
    }
    
    public FormatTypeEnum getFormatType()
    {
        // The cast holds because initializePanels appends only AbstractFormatPanel instances.
        return ((AbstractFormatPanel)getCurrentPage()).getFormatType();
    }
    
    public String getFormatString()
    {
        return ((AbstractFormatPanel)getCurrentPage()).getFormat();
    }
    
    @Override
    public ButtonPanel createButtonPanel()
    {
        MJButton ok = new MJButton(FORMAT_RESOURCES.getString("format_editor.btn_ok"));
        ok.setToolTipText(FORMAT_RESOURCES.getString("format_editor.tip_ok"));
        ok.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // An invalid format leaves the dialog open and didSave false, so the user can
                // correct it or cancel.
                boolean good = ((AbstractFormatPanel)getCurrentPage()).isValidFormat();
                didSave = good;
                if (good)
                {
                    sendWindowClosingEvent((MJButton)evt.getSource());
                }
            }});
        Container parent = getTopLevelAncestor();
        // The default button is set only if the pane already sits in a JDialog; otherwise,
        // including when there is no ancestor yet, this step is skipped.
        if (parent instanceof JDialog)
        {
            ((JDialog)parent).getRootPane().setDefaultButton(ok);
        }
        
        MJButton cancel = new MJButton(FORMAT_RESOURCES.getString("format_editor.btn_cancel"));
        cancel.setToolTipText(FORMAT_RESOURCES.getString("format_editor.tip_cancel"));
        cancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // Cancel leaves didSave as it is, so the column is written only after a successful
                // OK.
                sendWindowClosingEvent((MJButton)evt.getSource());
            }});
        
        ButtonPanel panel = new ButtonPanel();
        panel.addButton(ok, "AFFIRMATIVE");
        panel.addButton(cancel, "CANCEL");
        return panel;
    }
    
    private void sendWindowClosingEvent(JComponent mButton)
    {
        Window w = (Window)mButton.getTopLevelAncestor();
        // Dispatching WINDOW_CLOSING runs the same listeners as the close box, rather than just
        // hiding the window.
        w.dispatchEvent(new WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
    }
    
    private void cleanupPanels()
    {
        PageList pages = this.getPageList();
        // Calls cleanup on every page, not only the current one.
        for (int i = 0; i < pages.getPageCount(); i++)
        {
            ((AbstractFormatPanel)pages.getPage(i)).cleanup();
        }
    }
    
    private void initializePanels()
    {
        PageList tablePages = new PageList();
        if (matlabFormatOnly)
        {
            tablePages.append(createEditorPanel(FormatTypeEnum.FORMAT));
        }
        else
        {
            // Pages follow the enum's declaration order. Any value that createEditorPanel maps to
            // null gets no page.
            FormatTypeEnum[] types = FormatTypeEnum.values();
            for (FormatTypeEnum fte : types)
            {
                AbstractFormatPanel panel = createEditorPanel(fte);
                if (panel != null)
                {
                    tablePages.append(panel);
                }
            }
        }
        // The page list is set before initComponents, so the pane is built from these pages.
        this.setPageList(tablePages);
        this.initComponents();
    }
    
    private AbstractFormatPanel createEditorPanel(FormatTypeEnum formatType)
    {
        // Only the FORMAT page receives the initial string; the other panels are given just their
        // type.
        String formatString = getInitialValue(formatType);
        switch (formatType)
        {
            case FORMAT:
            {
                return new MLFormatPanel(formatType, formatString, matlabFormatOnly);
            }
            case NUMBER:
            {
                return new NumberPanel(formatType);
            }
            case TEXT:
            {
                return new TextPanel(formatType);
            }
            case CURRENCY:
            {
                return new CurrencyPanel(formatType);
            }
            case PERCENTAGE:
            {
                return new PercentagePanel(formatType);
            }
            case LOGICAL:
            {
                return new LogicalPanel(formatType);
            }
            case DATETIME:
            {
                return new DateTimePanel(formatType);
            }
            default:
            {
                // Returning null here is how initializePanels skips a format type that has no
                // editor.
                return null;
            }
        }
    }
    
    /**
     * Returns the initial format string. It will be the format string if the formatType passed in is the same as the existing type
     * @param formatType: the format type,
     * @return the initial format string for this column. It may be null.
     */
    private String getInitialValue(FormatTypeEnum formatType)
    {
        // For example, if the column is FORMAT with the long-E string, the FORMAT page gets that
        // string and every other type gets null.
        return columnDef.getCustomFormatType() == formatType ? columnDef.getCustomFormatString() : null;
    }
}

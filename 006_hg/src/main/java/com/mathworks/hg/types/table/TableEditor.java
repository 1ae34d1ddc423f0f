/*
 * Builds the panel of a resizable dialog that edits a table control's properties: a category list
 * on the left picks which editor panel fills the right side of a split pane, and OK, Cancel, Apply
 * and Help buttons sit below. Values come from MATLAB through TableEditorPopulateWorker into
 * uddPropertyMap and then into the shared TablePropertyModel that the editor panels read and edit.
 * Applying reverses that path: each created panel commits into the model, the model is copied into
 * the map, and TableEditorApplyWorker sends the map to MATLAB. Editor panels are created on first
 * use and cached in panelMap, so only panels the user has opened take part in commit, update and
 * cleanup. The visible panel must validate before the category can change and before values are
 * applied.
 */
package com.mathworks.hg.types.table;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.hg.types.table.panel.AbstractEditorPanel;
import com.mathworks.hg.types.table.panel.PanelFactory;
import com.mathworks.hg.types.table.panel.PropertyPanelEnum;
import com.mathworks.jmi.MatlabWorker;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mlservices.MLInspectorServices;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJSplitPane;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.ObjectRegistryEvent;
import com.mathworks.services.ObjectRegistryListener;
import com.mathworks.util.ResolutionUtils;
import com.mathworks.widgets.WindowPositionUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Property Editor for Table UD Objects
 */
public class TableEditor extends MJPanel implements WindowListener
{
    /**
     * Translated strings for titles, button labels, tooltips and accessible names;
     * NOTRANS_EDITOR_RESOURCES below supplies untranslated names used for setName.
     */
    public static final ResourceBundle EDITOR_RESOURCES;
    public static final ResourceBundle NOTRANS_EDITOR_RESOURCES;
    /**
     * Lower bound for the category list's preferred width, scaled for screen resolution.
     */
    private static final int LIST_DEF_WIDTH = ResolutionUtils.scaleSize(90);

    private Object control; // not final; cleared when the control is unregistered
    /**
     * Maps property name to value as returned by MATLAB; stays null until the first populate
     * worker delivers its result on the event thread, and each later fetch replaces it whole.
     */
    private Map uddPropertyMap;
    private RegistryHandler registryListener;
    /**
     * Single model shared by every editor panel that PanelFactory creates, so edits in one panel
     * are visible to the others.
     */
    private TablePropertyModel tablePropertyModel;

    private MJSplitPane splitPane;
    private MJList panelsList;
    /**
     * Cache of editor panels created so far, keyed by category; categories never opened have no
     * entry.
     */
    private Map<PropertyPanelEnum, AbstractEditorPanel> panelMap;

    static
    {
        EDITOR_RESOURCES = ResourceBundle.getBundle("com.mathworks.hg.types.table.resources.RES_TableEditor");
        NOTRANS_EDITOR_RESOURCES = ResourceBundle.getBundle("com.mathworks.hg.types.table.resources.RES_TableEditor_notranslation");
    }

    /**
     * Shows a dialog containing a TableEditor.
     *
     * @param frame   the Frame from which the dialog is displayed.
     * @param control the control from which the uddPropertyMap will be extracted.
     * @param modal   specifies whether the dialog is modal.
     */
    public static void showTableEditorDialog(final Frame frame, final Object control, boolean modal)
    {
        // Opens the editor on the ColumnName category.
        showTableEditorDialog(frame, control, "ColumnName", modal);
    }

    public static void showTableEditorDialog(final Frame frame, final Object control, String editorProperty, boolean modal)
    {
        MJDialog dialog = new MJDialog(frame, modal);
        TableEditor editor = new TableEditor(control);
        editor.setBorder(Borders.DIALOG_BORDER);
        dialog.setContentPane(editor);
        dialog.setTitle(EDITOR_RESOURCES.getString("window.title"));
        dialog.setName(NOTRANS_EDITOR_RESOURCES.getString("window.name"));
        dialog.getAccessibleContext().setAccessibleDescription(dialog.getTitle());
        // The editor receives the dialog's window events so that closing it applies values and
        // cleans up through windowClosing.
        dialog.addWindowListener(editor);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setResizable(true);
        dialog.setCloseOnEscapeEnabled(true);
        dialog.setSize(new Dimension(ResolutionUtils.scaleSize(800), ResolutionUtils.scaleSize(600)));
        dialog.setLocationRelativeTo(frame);
        WindowPositionUtils.positionWindow(dialog, "Guide.TableEditor", frame, dialog.getBounds());
        // Selecting the requested panel before show makes the dialog open on it; a name that
        // parsePropertyName does not recognize leaves the ColumnName panel chosen by buildPanel.
        editor.editProperty(editorProperty);
        dialog.show();
    }

    /**
     * Creates a new TableEditor.
     *
     * @param control the control from which the uddPropertyMap will be extracted.
     */
    public TableEditor(Object control)
    {
        // Grab the variables
        this.control = control;

        // Must run before buildPanel, because buildPanel creates the first editor panel from
        // tablePropertyModel; likewise initializePanels must create panelMap before getEditorPanel
        // uses it.
        this.initializeProperties();

        // Create the components
        this.initializePanels();
        this.buildPanel();
    }

    private void addListener()
    {
        // Registers only when the control has an owner in the layout registry, so RegistryHandler
        // hears about changes to it and its unregistration.
        if (control != null && ObjectRegistry.getLayoutRegistry().getOwner(control) != null)
        {
            registryListener = new RegistryHandler();
            ObjectRegistry.getLayoutRegistry().addItemListener(registryListener);
            ObjectRegistry.getLayoutRegistry().addObjectRegistryListener(registryListener);
        }
    }

    private void removeListener()
    {
        // Nothing was added if addListener skipped registration, so there is nothing to remove.
        if (registryListener != null)
        {
            ObjectRegistry.getLayoutRegistry().removeItemListener(registryListener);
            ObjectRegistry.getLayoutRegistry().removeObjectRegistryListener(registryListener);
        }
    }

    private void initializeProperties()
    {
        tablePropertyModel = new TablePropertyModel();
        // The fetch is asynchronous: panels built right after this start from an empty model and
        // are filled when populateTableModel later calls update on them.
        new TableEditorPopulateWorker().start();
    }

    private void initializePanels()
    {
        this.panelMap = new HashMap<PropertyPanelEnum, AbstractEditorPanel>();
    }

    private void buildPanel()
    {
        panelsList = this.buildPanelsList();
        this.buildSplitPane(this.wrapPanelsListInScrollPane(panelsList));

        // One growing column; rows are the growing split pane, a 4dlu gap, the sample panel, a
        // 4dlu gap and the button bar.
        FormLayout layout = new FormLayout("fill:p:g(1.0)", "fill:p:g(1.0), 4dlu, p, 4dlu, p");
        PanelBuilder builder = new PanelBuilder(layout, this);
        CellConstraints cc = new CellConstraints();

        builder.add(splitPane, cc.xy(1, 1));
        builder.add(this.buildSamplePanel(), cc.xy(1, 3));
        builder.add(this.buildButtonBar(), cc.xy(1, 5));
        builder.setBorder(Borders.DIALOG_BORDER);

        // Replaces the placeholder MJPanel on the right of the split pane with a real editor
        // panel, which getActivePanel's cast depends on.
        editProperty("ColumnName");
    }

    /**
     * Builds the panels list.
     *
     * @return list of panel categories.
     */
    private MJList buildPanelsList()
    {
        List ppeList = new ArrayList<PropertyPanelEnum>();
        for (PropertyPanelEnum ppe : PropertyPanelEnum.values())
        {
            // TABLE gets no list entry, but populateTableModel and applyTableModel still cover its
            // properties because they loop over every enum value.
            if (ppe != PropertyPanelEnum.TABLE)
            {
                ppeList.add(ppe);
            }
        }
        MJList panelsJList = new MJList(ppeList.toArray());
        panelsJList.getAccessibleContext().setAccessibleName(EDITOR_RESOURCES.getString("acc.main.categories"));
        panelsJList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                // Ignores intermediate events while a selection is still being dragged, so
                // changePanel runs once per settled choice.
                if (!evt.getValueIsAdjusting()) {
                    changePanel();
                }
            }
        });
        Dimension defaultDimension = panelsJList.getPreferredSize();
        // Takes the larger of the natural width and the default; for example, a natural width of
        // 70 with a scaled default of 90 gives 90.
        int width = (defaultDimension.width > LIST_DEF_WIDTH) ? defaultDimension.width : LIST_DEF_WIDTH ;
        panelsJList.setPreferredSize(new Dimension(width, defaultDimension.height));
        // Minimum equals preferred, so the split pane cannot squeeze the list narrower than its
        // chosen width.
        panelsJList.setMinimumSize(panelsJList.getPreferredSize());
        panelsJList.setBorder(Borders.createEmptyBorder("1dlu, 2dlu, 1dlu, 2dlu"));
        return panelsJList;
    }

    private MJScrollPane wrapPanelsListInScrollPane(MJList list)
    {
        MJScrollPane scrollPane = new MJScrollPane(list);
        scrollPane.setPreferredSize(list.getPreferredSize());
        scrollPane.setMinimumSize(list.getMinimumSize());
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(BorderFactory.createLineBorder(SystemColor.controlShadow));
        return scrollPane;
    }

    private void buildSplitPane(Component panelsListScrollList)
    {
        // The right side starts as an empty placeholder until editProperty installs an editor
        // panel.
        splitPane = new MJSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, panelsListScrollList, new MJPanel());
        // A zero-size divider and a disabled split pane stop the user from dragging the boundary;
        // resize weight 0 below gives all extra width to the editor side.
        splitPane.setDividerSize(0);
        ((BasicSplitPaneUI) splitPane.getUI()).getDivider().setBorder(Borders.EMPTY_BORDER);
        splitPane.setEnabled(false);
        splitPane.setBorder(Borders.EMPTY_BORDER);
        splitPane.setResizeWeight(0.0);
        splitPane.setPreferredSize(
                new Dimension(ResolutionUtils.scaleSize(100), ResolutionUtils.scaleSize(100))
        );
    }

    private JPanel buildSamplePanel()
    {
        return new MJPanel(new BorderLayout());
    }

    /**
     * Builds the button bar.
     */
    private JPanel buildButtonBar()
    {
        MJButton okButton = new MJButton(EDITOR_RESOURCES.getString("buttons.ok"));
        okButton.setName(TableEditor.NOTRANS_EDITOR_RESOURCES.getString("buttons.ok"));
        okButton.setToolTipText(TableEditor.EDITOR_RESOURCES.getString("buttons.tip_ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog closes only when validation passed and the apply was started;
                // otherwise it stays open on the invalid panel.
                if (doApply(true)) {
                    doCancel();
                }
            }
        });
        MJButton cancelButton = new MJButton(EDITOR_RESOURCES.getString("buttons.cancel"));
        cancelButton.setName(TableEditor.NOTRANS_EDITOR_RESOURCES.getString("buttons.cancel"));
        cancelButton.setToolTipText(TableEditor.EDITOR_RESOURCES.getString("buttons.tip_cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        });
        MJButton applyButton = new MJButton(EDITOR_RESOURCES.getString("buttons.apply"));
        applyButton.setName(TableEditor.NOTRANS_EDITOR_RESOURCES.getString("buttons.apply"));
        applyButton.setToolTipText(TableEditor.EDITOR_RESOURCES.getString("buttons.tip_apply"));
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doApply(false);
            }
        });
        MJButton helpButton = new MJButton(EDITOR_RESOURCES.getString("buttons.help"));
        helpButton.setName(TableEditor.NOTRANS_EDITOR_RESOURCES.getString("buttons.help"));
        helpButton.setToolTipText(TableEditor.EDITOR_RESOURCES.getString("buttons.tip_help"));
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens the help topic on table definition, parented to the window holding the
                // button.
                String uri = MLHelpServices.getDocRoot() + "/techdoc/creating_guis/creating_guis.map";
                MLHelpServices.cshDisplayTopic(((JComponent) e.getSource()).getTopLevelAncestor(), uri, "defining_tables");
            }
        });

        MJButton evilButton = new MJButton(EDITOR_RESOURCES.getString("buttons.more"));
        evilButton.setName(TableEditor.NOTRANS_EDITOR_RESOURCES.getString("buttons.more"));
        evilButton.setToolTipText(TableEditor.EDITOR_RESOURCES.getString("buttons.tip_more"));
        evilButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent actionEvent)
                    {
                        MLInspectorServices.activateInspector();
                    }
                }
        );

        JPanel buttonBar = ButtonBarFactory.buildOKCancelApplyHelpBar(
                okButton, cancelButton, applyButton, helpButton
        );

        // The extra button is built and wired to the property inspector but hidden; it sits at the
        // far left with glue pushing the standard bar to the right.
        evilButton.setVisible(false);
        ButtonBarBuilder bbBuilder = new ButtonBarBuilder();
        bbBuilder.addFixedNarrow(evilButton);
        bbBuilder.addGlue();
        bbBuilder.addFixed(buttonBar);
        return bbBuilder.getPanel();
    }

    private AbstractEditorPanel getEditorPanel(PropertyPanelEnum ppe)
    {
        // A cached null value is treated as missing and replaced with a new panel.
        if (this.panelMap.containsKey(ppe))
        {
            AbstractEditorPanel aep = this.panelMap.get(ppe);
            if (null != aep) return aep;
        }
        // New panels are bound to the shared tablePropertyModel and cached so later visits reuse
        // the same instance and its state.
        AbstractEditorPanel bEditorPanel = PanelFactory.createPanel(ppe, tablePropertyModel);
        this.panelMap.put(ppe,bEditorPanel);
        return bEditorPanel;
    }

    private AbstractEditorPanel getActivePanel()
    {
        // Relies on the right component always being an AbstractEditorPanel once buildPanel has
        // run editProperty.
        return (AbstractEditorPanel) this.splitPane.getRightComponent();
    }

    private void changePanel()
    {
        AbstractEditorPanel activePanel = this.getActivePanel();
        final PropertyPanelEnum currentKey = activePanel.getEditorPanelType();
        PropertyPanelEnum anotherKey = (PropertyPanelEnum) this.panelsList.getSelectedValue();
        // Reselecting the panel that is already showing does nothing.
        if (anotherKey != currentKey)
        {
            // The current panel must validate before it is swapped out, so invalid input is never
            // left behind in a hidden panel.
            if (activePanel.validatePanel())
            {
                this.splitPane.setRightComponent(this.getEditorPanel(anotherKey));
            }
            else
            {
                // Restoring the old selection is deferred because the list is still dispatching
                // the current selection event; when it runs, the resulting valueChanged sees
                // anotherKey equal to currentKey and stops, so there is no loop.
                Runnable onEventQueueDo = new Runnable() {
                    public void run() {
                        panelsList.setSelectedValue(currentKey, true);
                    }
                };
                EventQueue.invokeLater(onEventQueueDo);
            }
        }
    }

    /**
     * Closes the dialog and clears all External references
     */
    private void doCancel()
    {
        // Drops the registry listeners, lets each created panel release its resources through
        // cleanup, then closes the dialog.
        this.removeListener();

        Iterator iter = this.panelMap.keySet().iterator();
        while (iter.hasNext())
        {
            PropertyPanelEnum ppe = (PropertyPanelEnum) iter.next();
            AbstractEditorPanel aep = this.panelMap.get(ppe);
            if (aep != null) (aep).cleanup();
        }

        Window window = (Window) this.getTopLevelAncestor();
        // The top-level ancestor is null when the editor is not inside a window; then nothing is
        // disposed.
        if (window != null) window.dispose();
    }

    /**
     * Applies the ud object values (async)
     */
    private boolean doApply(boolean closeOnSuccess)
    {
        // Only the visible panel is validated; other cached panels are committed as they are.
        if (!this.getActivePanel().validatePanel()) return false;
        // Copies panel edits through the model into uddPropertyMap before the worker reads that
        // map.
        this.applyTableModel();
        new TableEditorApplyWorker().start();
        // When the dialog stays open (Apply), values are fetched again from MATLAB so the panels
        // show what was actually set.
        if (!closeOnSuccess) new TableEditorPopulateWorker().start();
        // True means validation passed and the update was started, not that MATLAB accepted the
        // values.
        return true;
    }

    public class TableEditorApplyWorker extends MatlabWorker
    {
        @Override
        public Object runOnMatlabThread() throws Exception
        {
            Map thinMap = new HashMap();
            for (Object name : uddPropertyMap.keySet())
            {
                Object val = uddPropertyMap.get(name);
                // Double arrays longer than 100000 elements are left out of the update; a
                // 200000-element array stays as it is on the MATLAB side.
                if (val instanceof double[] && ((double[]) val).length > 100000.0) continue;
                thinMap.put(name, val);
            }

            // Names and values come from the same unmodified HashMap, whose keySet and values
            // iterate in matching order, so the i-th name pairs with the i-th value.
            feval("guidefunc", new Object[]{"setProperties", new Object[]{control}, thinMap.keySet().toArray(), thinMap.values().toArray()}, 0);

            return null;
        }

        public void runOnAWTEventDispatchThread(Object result)
        {
            // control can be nulled by RegistryHandler meanwhile; the change is announced only if
            // the control is still owned in the layout registry.
            if (control != null && ObjectRegistry.getLayoutRegistry().getOwner(control) != null)
            {
                ObjectRegistry.getLayoutRegistry().change(new Object[]{control});
            }
        }
    }

    public class TableEditorPopulateWorker extends MatlabWorker
    {
        /**
         * Grabs the current values from the object.
         */
        @Override
        public Object runOnMatlabThread()
                throws Exception
        {
            // The call returns two outputs: parallel arrays of property names and values, zipped
            // into a map below.
            Object tuple = this.feval("guidefunc", new Object[]{"getProperties", new Object[]{control}, 1, "Data"}, 2);
            Map map = new HashMap();
            String[] keys = (String[]) ((Object[]) tuple)[0];
            Object[] values = (Object[]) ((Object[]) tuple)[1];
            for (int i = 0; i < keys.length; i++)
            {
                map.put(keys[i], values[i]);
            }
            return map;
        }

        /**
         * Invoked on the event thread. Populates the components once the values have been obtained.
         */
        public void runOnAWTEventDispatchThread(Object m)
        {
            // Runs on the event thread, so replacing the map and refreshing the panels cannot
            // interleave with Swing event handling.
            uddPropertyMap = (Map) m;
            populateTableModel();
        }
    }

    // WindowListener handlers

    public void windowOpened(WindowEvent e)
    {
    }

    /**
     * Applies the values and closes the dialog.
     */
    public void windowClosing(WindowEvent e)
    {
        // doCancel runs whether or not doApply's validation passed, so closing the window with an
        // invalid panel discards the pending edits.
        this.doApply(true);
        this.doCancel();
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    private Object getObjectValue(String propertyName)
    {
        // Returns null for a name that MATLAB did not return.
        return uddPropertyMap.get(propertyName);
    }

    private void setObjectValue(String propertyName, Object value)
    {
        // Only names already fetched from MATLAB are updated, so a property that the populate
        // worker did not return is never added and never sent.
        if (uddPropertyMap.containsKey(propertyName))
        {
            uddPropertyMap.put(propertyName, value);
        }
    }

    private void populateTableModel()
    {
        //get columns and data property values from uddObject Map and set to tablePropertyModel
        for (PropertyPanelEnum ppe : PropertyPanelEnum.values())
        {
            // Every covered property of every category, including TABLE, goes into the shared
            // model, opened or not, so later panels start from current values.
            String[] propLabelList = ppe.getNamesOfCoveredProperties();
            for (String propLabel : propLabelList)
            {
                tablePropertyModel.putProperty(propLabel, this.getObjectValue(propLabel));
            }
        }

        //call update for all panels
        Iterator iter = this.panelMap.keySet().iterator();
        while (iter.hasNext())
        {
            PropertyPanelEnum ppe = (PropertyPanelEnum) iter.next();
            AbstractEditorPanel aep = (AbstractEditorPanel) this.panelMap.get(ppe);
            // Only panels already created need update; panels created later read the model when
            // PanelFactory builds them.
            if (null != aep) aep.update();
        }
    }

    private void applyTableModel()
    {
        //call commit for all panels
        for (PropertyPanelEnum ppe : this.panelMap.keySet())
        {
            AbstractEditorPanel aep = panelMap.get(ppe);
            if (null != aep) aep.commit();
        }

        //set properties from tablePropertyModel to uddObject Map
        for (PropertyPanelEnum ppe : PropertyPanelEnum.values())
        {
            String[] propLabelList = ppe.getNamesOfCoveredProperties();
            for (String propLabel : propLabelList)
            {
                this.setObjectValue(propLabel, tablePropertyModel.getProperty(propLabel));
            }
        }
    }

    private void editProperty(String editorProperty)
    {
        PropertyPanelEnum ppe = PropertyPanelEnum.parsePropertyName(editorProperty);
        // Names that map to no category are ignored, leaving the current panel and selection as
        // they are.
        if (ppe != null)
        {
            splitPane.setRightComponent(getEditorPanel(ppe));
            // Selecting after installing the panel means the resulting changePanel call finds the
            // same key and does nothing.
            panelsList.setSelectedValue(ppe, true);
        }
    }

    class RegistryHandler implements ObjectRegistryListener, ItemListener
    {

        public void objectRegistered(ObjectRegistryEvent evt)
        {
        }

        public void objectUnregistered(ObjectRegistryEvent evt)
        {
            if (isControlInvolved(evt.getObjects()))
            {
                // With control null, isControlInvolved returns false from then on and the apply
                // worker skips its registry notification.
                control = null;
            }
        }

        public void objectChanged(ObjectRegistryEvent evt)
        {
            if (isControlInvolved(evt.getObjects()))
            {
                // Refreshes the panels from the current uddPropertyMap; it does not fetch new
                // values from MATLAB.
                populateTableModel();
            }
        }

        public void objectMoved(ObjectRegistryEvent evt)
        {
        }

        public void transactionStarted(ObjectRegistryEvent evt)
        {
        }

        public void transactionEnded(ObjectRegistryEvent evt)
        {
        }

        public void itemStateChanged(ItemEvent evt)
        {
        }

        private boolean isControlInvolved(Object[] objs)
        {
            boolean controlFound = false;
            // No control or no objects means no match.
            if (control == null || objs == null)
            {
                return controlFound;
            }


            for (Object obj : objs)
            {
                if (control.equals(obj))
                {
                    controlFound = true;
                    break;
                }
            }

            return controlFound;
        }
    }
}

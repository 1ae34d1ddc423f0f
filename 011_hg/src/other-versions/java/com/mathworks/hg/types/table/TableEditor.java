/*
 * Builds a dialog panel that edits a table control's properties, with a list of property groups on
 * the left and one editor panel per group on the right. Values travel in two steps. A worker
 * fetches them from MATLAB into uddPropertyMap, and populateTableModel copies them into the shared
 * TablePropertyModel and refreshes each panel. On OK or Apply, each panel commits into the model,
 * applyTableModel copies the values back into uddPropertyMap, and a second worker sends that map
 * to MATLAB. Editor panels are created lazily and cached, and switching panels or applying first
 * requires the shown panel to validate.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class TableEditor extends MJPanel implements WindowListener {

    /**
     * Localised strings for the window title, buttons and tooltips, loaded once when the class
     * initialises.
     */
    public static final ResourceBundle EDITOR_RESOURCES =
            ResourceBundle.getBundle("com.mathworks.hg.types.table.resources.RES_TableEditor");
    
    /**
     * Lower bound, in pixels, on the panel list's preferred width; see buildPanelsList.
     */
    private static final int LIST_DEF_WIDTH = 90;
    
    /**
     * The table control being edited; both workers pass it to MATLAB, and the registry handler
     * sets it to null once the control is unregistered.
     */
    private Object control;
    /**
     * Property name to value map from the last fetch; TableEditorPopulateWorker replaces it,
     * applyTableModel writes into it and TableEditorApplyWorker sends it. It is null until the
     * first fetch completes.
     */
    private Map uddPropertyMap;
    private RegistryHandler registryListener;
    private TablePropertyModel tablePropertyModel;

    private MJSplitPane splitPane;
    private MJList panelsList;
    /**
     * Cache of created editor panels by type, so a panel keeps its state while the user switches
     * between groups.
     */
    private Map<PropertyPanelEnum, AbstractEditorPanel> panelMap;

    /**
     * Opens the editor on the ColumnName panel.
     */
    public static void showTableEditorDialog(final Frame parent, final Object control, final boolean blocking) {
        showTableEditorDialog(parent, control, "ColumnName", blocking);
    }

    /**
     * Creates and shows the editor dialog.
     */
    public static void showTableEditorDialog(final Frame parent, final Object control, final String property, final boolean blocking) {
        MJDialog f = new MJDialog(parent, blocking);

        TableEditor fTypesEditor = new TableEditor(control);
        fTypesEditor.setBorder(Borders.DIALOG_BORDER);
        f.setContentPane(fTypesEditor);
        f.setTitle(EDITOR_RESOURCES.getString("window.title"));
        f.setName(EDITOR_RESOURCES.getString("window.title"));
        f.addWindowListener(fTypesEditor);
        f.setDefaultCloseOperation(MJDialog.DISPOSE_ON_CLOSE);
        f.setResizable(true);
        f.setCloseOnEscapeEnabled(true);

        // Default size and centring are set first, so positionWindow receives these bounds along
        // with the key "Guide.TableEditor".
        f.setSize(new Dimension(800, 600));
        f.setLocationRelativeTo(parent);
        WindowPositionUtils.positionWindow(f, "Guide.TableEditor", parent,
                f.getBounds());
        // Selects the requested panel before the dialog is shown; a name that parsePropertyName
        // does not recognise leaves the ColumnName panel chosen in buildPanel.
        fTypesEditor.editProperty(property);
        f.setVisible(true);
    }

    public TableEditor(Object co) {
        control = co;

        // initializeProperties creates the model before any panel can be built on it, and
        // initializePanels must run before buildPanel, because editProperty stores panels in
        // panelMap.
        initializeProperties();
        initializePanels();
        buildPanel();
    }
    
    /**
     * Registers only when the control exists and has an owner in the layout registry; otherwise
     * registryListener stays null, which removeListener checks.
     */
    private void addListener() {
        if (control != null && ObjectRegistry.getLayoutRegistry().getOwner(control) != null) {
            registryListener = new RegistryHandler();
            ObjectRegistry.getLayoutRegistry().addItemListener(registryListener);
            ObjectRegistry.getLayoutRegistry().addObjectRegistryListener(registryListener);
        }
    }
    
    private void removeListener() {
        if (registryListener != null) {
            ObjectRegistry.getLayoutRegistry().removeItemListener(registryListener);
            ObjectRegistry.getLayoutRegistry().removeObjectRegistryListener(registryListener);
        }
    }
    
    private void initializeProperties() {
        tablePropertyModel = new TablePropertyModel();
        (new TableEditorPopulateWorker()).start();
    }

    private void initializePanels() {
        panelMap = new HashMap<PropertyPanelEnum, AbstractEditorPanel>();
    }

    /**
     * Creates and builds the UI.
     */
    private void buildPanel() {
        panelsList = buildPanelsList();
        MJScrollPane scroll = wrapPanelsListInScrollPane(panelsList);
        buildSplitPane(scroll);

        // One growing column; the rows are the split pane (which takes the extra height), a 4dlu
        // gap, the sample panel, another gap and the button bar.
        FormLayout layout = new FormLayout(
                "fill:p:g(1.0)",
                "fill:p:g(1.0), 4dlu, p, 4dlu, p");

        PanelBuilder panelBuilder = new PanelBuilder(layout, this);
        CellConstraints cc = new CellConstraints();
        panelBuilder.add(splitPane, cc.xy(1, 1));
        panelBuilder.add(buildSamplePanel(), cc.xy(1, 3));
        panelBuilder.add(buildButtonBar(), cc.xy(1, 5));
        panelBuilder.setBorder(Borders.DIALOG_BORDER);

        // Puts an editor panel on the right at once, so getActivePanel never sees the placeholder
        // MJPanel from buildSplitPane when a known name is parsed.
        editProperty("ColumnName");
    }
    
    private MJList buildPanelsList() {
        List entries = new ArrayList();
        final PropertyPanelEnum[] allPanels = PropertyPanelEnum.values();
        // TABLE gets no list entry, though populateTableModel and applyTableModel still copy its
        // properties.
        for (PropertyPanelEnum ppe : allPanels) {
            if (ppe != PropertyPanelEnum.TABLE) {
                entries.add(ppe);
            }
        }
        
        MJList myList = new MJList(entries.toArray());
        myList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips events sent while the selection is still changing, so changePanel runs
                // once per settled selection.
                if (e.getValueIsAdjusting()) return;
                changePanel();
            }
        });

        Dimension dim = myList.getPreferredSize();
        // Raises a narrow width to the minimum: a preferred width of 70 becomes 90, while 120
        // stays 120; the height is kept.
        int w = dim.width > LIST_DEF_WIDTH ? dim.width : LIST_DEF_WIDTH;
        myList.setPreferredSize(new Dimension(w, dim.height));
        myList.setMinimumSize(myList.getPreferredSize());
        myList.setBorder(Borders.createEmptyBorder("1dlu, 2dlu, 1dlu, 2dlu"));
        return myList;
    }

    /**
     * Wraps the list of panel names into a scroll pane.
     */
    private MJScrollPane wrapPanelsListInScrollPane(MJList panelsList2) {
        MJScrollPane scroll = new MJScrollPane(panelsList2);
        // The scroll pane takes the list's sizes, so the left column is as wide as the list and
        // never scrolls sideways.
        scroll.setPreferredSize(panelsList2.getPreferredSize());
        scroll.setMinimumSize(panelsList2.getMinimumSize());
        scroll.setHorizontalScrollBarPolicy(MJScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(MJScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.setBorder(BorderFactory.createLineBorder(SystemColor.controlShadow));
        return scroll;
    }

    private void buildSplitPane(Component scroll2) {
        // The right side starts as an empty placeholder until editProperty sets an editor panel.
        splitPane = new MJSplitPane(MJSplitPane.HORIZONTAL_SPLIT, true, scroll2, new MJPanel());
        // A zero divider size, an empty divider border and a disabled pane hide the divider and
        // stop dragging; a resize weight of 0 gives all extra width to the editor panel.
        splitPane.setDividerSize(0);
        ((BasicSplitPaneUI) splitPane.getUI()).getDivider().setBorder(Borders.EMPTY_BORDER);
        splitPane.setEnabled(false);
        splitPane.setBorder(Borders.EMPTY_BORDER);
        splitPane.setResizeWeight(0.0d);
        splitPane.setPreferredSize(new Dimension(100, 100));
    }
    
    /**
     * Builds the empty sample panel.
     */
    private JPanel buildSamplePanel() {
        return new MJPanel(new BorderLayout());
    }

    /**
     * Builds the button bar of the editor.
     */
    private JPanel buildButtonBar() {
        MJButton okButton = new MJButton(EDITOR_RESOURCES.getString("buttons.ok"));
        okButton.setToolTipText(EDITOR_RESOURCES.getString("buttons.tip_ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Closes only when the apply succeeded, so an invalid panel keeps the dialog open.
                if (doApply(true))
                    doCancel();
            }
        });

        MJButton cancelButton = new MJButton(EDITOR_RESOURCES.getString("buttons.cancel"));
        cancelButton.setToolTipText(EDITOR_RESOURCES.getString("buttons.tip_cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        });
        
        MJButton applyButton = new MJButton(EDITOR_RESOURCES.getString("buttons.apply"));
        applyButton.setToolTipText(EDITOR_RESOURCES.getString("buttons.tip_apply"));
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doApply(false);
            }
        });

        MJButton helpButton = new MJButton(EDITOR_RESOURCES.getString("buttons.help"));
        helpButton.setToolTipText(EDITOR_RESOURCES.getString("buttons.tip_help"));
        helpButton.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    // The help map file is found under the documentation root, and the topic is
                    // shown relative to the clicked button's top-level window.
                    String file = MLHelpServices.getDocRoot() +
                        "/techdoc/creating_guis/creating_guis.map";
                    MLHelpServices.cshDisplayTopic(((JComponent) evt.getSource()).getTopLevelAncestor(),
                        file, "defining_tables");
                }
            });
        
        MJButton moreButton = new MJButton(EDITOR_RESOURCES.getString("buttons.more"));
        moreButton.setToolTipText(EDITOR_RESOURCES.getString("buttons.tip_more"));
        moreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MLInspectorServices.activateInspector();
            }
        });
        
        JPanel buttonpanel = ButtonBarFactory.buildOKCancelApplyHelpBar(okButton,
                cancelButton, applyButton, helpButton);

        // The More button is hidden but still placed at the left of the bar, and glue pushes the
        // OK, Cancel, Apply and Help bar to the right edge.
        moreButton.setVisible(false);

        ButtonBarBuilder bar = new ButtonBarBuilder();
        bar.addFixedNarrow(moreButton);
        bar.addGlue();
        bar.addFixed(buttonpanel);

        return bar.getPanel();
    }
    
    /**
     * Get the editor panel belonging to the panel type.
     */
    private AbstractEditorPanel getEditorPanel(PropertyPanelEnum panelType) {
        // Returns the cached panel for the type; a missing or null entry is replaced by a new
        // panel from PanelFactory, bound to the shared model, and cached.
        AbstractEditorPanel result = null;
        if (panelMap.containsKey(panelType)) {
            result = panelMap.get(panelType);
            if (result != null) {
                return result;
            }
        }
        result = PanelFactory.createPanel(panelType, tablePropertyModel);
        panelMap.put(panelType, result);
        
        return result;
    }
    
    private AbstractEditorPanel getActivePanel() {
        // The cast holds only after editProperty has put an editor panel on the right.
        return (AbstractEditorPanel) splitPane.getRightComponent();
    }
    
    /**
     * Display the panel for editing the chosen properties.
     */
    private void changePanel() {
        final AbstractEditorPanel oldPanel = getActivePanel();
        // Compares the shown panel's type with the newly selected list value; the same type means
        // nothing changes.
        final PropertyPanelEnum currentPanelType = oldPanel.getEditorPanelType();
        final PropertyPanelEnum newPanelType = (PropertyPanelEnum) panelsList.getSelectedValue();
        if (newPanelType == currentPanelType) {
            return; // do nothing
        }
        
        // The old panel must validate before it is swapped out; the new panel comes from the
        // cache, so edits in other panels survive.
        if (oldPanel.validatePanel()) {
            splitPane.setRightComponent(getEditorPanel(newPanelType));
        } else {
            // invalid input: restore the previous selection
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    panelsList.setSelectedValue(currentPanelType, true);
                }});
        }
    }

    /**
     * Cancel the current action and close the editor.
     */
    private void doCancel() {
        // Unregisters the registry listener, calls cleanup on every cached panel, then disposes
        // the enclosing window if there is one.
        removeListener();
        final Iterator allPanels = panelMap.keySet().iterator();
        while (allPanels.hasNext()){
            final AbstractEditorPanel currentPanel =
                (AbstractEditorPanel) panelMap.get(allPanels.next());
            if (currentPanel != null) {
                currentPanel.cleanup();
            }
        }
        
        Window w = (Window) getTopLevelAncestor();
        if (w != null) {
            w.dispose();
        }
    }

    /**
     * Apply possible changes in the UI at table.
     */
    private boolean doApply(boolean doClose) {
        // Only the visible panel is validated; the other cached panels are committed without a
        // check.
        if (!getActivePanel().validatePanel()) {
            return false;
        }
        // Runs synchronously, so uddPropertyMap holds the committed values before the apply worker
        // reads it.
        applyTableModel();
        (new TableEditorApplyWorker()).start();
        // After Apply without closing, a fresh fetch reloads the values so the panels show what
        // MATLAB now holds.
        if (!doClose) {
            (new TableEditorPopulateWorker()).start();
        }
        return true;
    }
    
    public void windowClosing(WindowEvent e) {
        // Closing the window tries to apply, then always cleans up; if validation fails, nothing
        // is sent and the window still closes.
        doApply(true);
        doCancel();
    }
    
    public void windowOpened(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    
    private Object getObjectValue(String propertyName) {
        return uddPropertyMap.get(propertyName);
    }
    
    private void setObjectValue(String propertyName, Object value) {
        // Writes only names already in the fetched map, so a property the fetch did not return is
        // never added or sent. For example, if the fetch gave only A and B, a value for C is
        // dropped.
        if (uddPropertyMap.containsKey(propertyName)) {
            uddPropertyMap.put(propertyName, value);
        }
    }
    
    private void populateTableModel() {
        // Covers every group, TABLE included; a name missing from uddPropertyMap is stored in the
        // model as null.
        final PropertyPanelEnum[] allPanels = PropertyPanelEnum.values();
        for (PropertyPanelEnum ppe : allPanels) {
            for (String propertyName : ppe.getNamesOfCoveredProperties()) {
                tablePropertyModel.putProperty(propertyName, getObjectValue(propertyName));
            }
        }
        
        // Once the model is filled, each cached panel refreshes itself from it.
        final Iterator allEditors = panelMap.keySet().iterator();
        while (allEditors.hasNext()){
            final AbstractEditorPanel currentPanel =
                (AbstractEditorPanel) panelMap.get(allEditors.next());
            if (currentPanel != null) {
                currentPanel.update();
            }
        }
    }
    
    private void applyTableModel() {
        // Panels commit their UI values into the model first, so the copy below carries the user's
        // edits.
        final Iterator allEditors = panelMap.keySet().iterator();
        while (allEditors.hasNext()){
            final AbstractEditorPanel currentPanel =
                (AbstractEditorPanel) panelMap.get(allEditors.next());
            if (currentPanel != null) {
                currentPanel.commit();
            }
        }
        
        final PropertyPanelEnum[] allPanels = PropertyPanelEnum.values();
        for (PropertyPanelEnum ppe : allPanels) {
            for (String propertyName : ppe.getNamesOfCoveredProperties()) {
                setObjectValue(propertyName, tablePropertyModel.getProperty(propertyName));
            }
        }
    }
    
    private void editProperty(String propertyInput) {
        // Maps a property name to its panel type. Because the right component is set before the
        // list selection, the selection event reaches changePanel with matching types and returns
        // without validating.
        PropertyPanelEnum ppe = PropertyPanelEnum.parsePropertyName(propertyInput);
        if (ppe != null) {
            splitPane.setRightComponent(getEditorPanel(ppe));
            panelsList.setSelectedValue(ppe, true);
        }
    }
    
    /**
     * Listens to the layout registry for the edited control; only unregister and change events do
     * anything.
     */
    class RegistryHandler implements ObjectRegistryListener, ItemListener {

        public void objectRegistered(ObjectRegistryEvent event) {
            //no-op           
        }

        public void objectUnregistered(ObjectRegistryEvent event) {
            // Clearing control stops later events from matching and skips the apply worker's
            // registry notification.
            if (isControlInvolved(event.getObjects()))
                control = null;
        }

        public void objectChanged(ObjectRegistryEvent event) {
            // Reloads the model and panels from the current uddPropertyMap without fetching again.
            if (isControlInvolved(event.getObjects()))
                populateTableModel();
        }

        public void objectMoved(ObjectRegistryEvent event) {
            //no ops
        }

        public void transactionStarted(ObjectRegistryEvent event) {
            //no ops
        }

        public void transactionEnded(ObjectRegistryEvent event) {
            //no ops
        }

        public void itemStateChanged(ItemEvent e) {
            //no ops
        }
        
        /**
         * True when any node equals the control; false for a null control, a null array or no
         * match.
         */
        private boolean isControlInvolved(Object[] nodes) {
            boolean result = false;
            if (control == null || nodes == null) return result;
            for (Object node : nodes) {
                if (control.equals(node)) return true;
            }
            return result;
        }
    }
    
    public class TableEditorPopulateWorker extends MatlabWorker {
        public Object runOnMatlabThread() throws Exception {
            // Calls feval on guidefunc with getProperties and the control, asking for two outputs:
            // element 0 is the names array and element 1 the values array, paired by index.
            final Object result = feval("guidefunc", new Object[] {"getProperties", new Object[] {control}, 1}, 2);
            final Map propMap = new HashMap();
            final String[] propNames = (String[]) ((Object[]) result)[0];
            final Object[] propValues = (Object[]) ((Object[]) result)[1];
            // Pairs names with values by position: names {"A","B"} and values {x, y} give A→x and
            // B→y.
            for (int i = 0; i < propNames.length; i++) {
                propMap.put(propNames[i], propValues[i]);
            }
            return propMap;
        }
        
        public void runOnAWTEventDispatchThread(Object result) {
            // Replaces the whole map, then refreshes the model and panels from it.
            uddPropertyMap = (Map) result;
            populateTableModel();
        }
    }
    
    public class TableEditorApplyWorker extends MatlabWorker {
        public Object runOnMatlabThread() throws Exception {
            // The key and value views of the same unchanged map iterate in matching order, so
            // index i of both arrays refers to one property.
            final Object[] propNames = uddPropertyMap.keySet().toArray();
            final Object[] propValues = uddPropertyMap.values().toArray();
            // Sends every name and value with setProperties and asks for no outputs.
            feval("guidefunc", new Object[] {"setProperties", new Object[] {control}, propNames, propValues}, 0);
            return null;
        }
        
        public void runOnAWTEventDispatchThread(Object result) {
            // Reports the change to the layout registry only while the control is still set and
            // owned there.
            if (control != null && ObjectRegistry.getLayoutRegistry().getOwner(control) != null) {
                ObjectRegistry.getLayoutRegistry().change(new Object[] {control});
            }
        }
    }

}

/*
 * Shows a single-select table of the numeric display formats in MLFormatTypeEnum, with a strip
 * below it that echoes the example of the chosen row. Build order matters: buildFormatTypePanel
 * creates the example label first, fills the table, and attaches the selection listener before
 * making the first selection, so the example appears at once. getFormat returns the display name
 * of the selected row, and isValidFormat restores a selection when none exists. In standalone mode
 * the title panel is dropped and a thinner border is used.
 */
package com.mathworks.hg.types.table.format;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swing.EventTableModel;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.grid.TableUtils;
import com.mathworks.hg.types.table.panel.EditableTableUtils;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTable;
import com.mathworks.mwswing.table.ListColorUtils;

import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

public class MLFormatPanel extends AbstractFormatPanel {

    /**
     * Created in buildFormatTypePanel. getFocusTarget, getFormat and isValidFormat read it, so
     * buildFormatPanel must run first.
     */
    private MJTable typeTable;
    private MJLabel exampleValue;
    private EventList<MLFormatTypeEnum> eventList;
    /**
     * Display name to preselect. It is matched by MLFormatTypeEnum.parseString against loaded
     * names, not keys.
     */
    private String initialValue;
    /**
     * When true, no title panel is built and the outer border is thin instead of DLU7.
     */
    private boolean isStandalone;

    public MLFormatPanel(FormatTypeEnum fte, String initialValue, boolean isStandaloneOption) {
        super(fte);
        this.initialValue = initialValue;
        this.isStandalone = isStandaloneOption;
    }

    /**
     * Null until the format panel has been built.
     */
    public JComponent getFocusTarget() {
        return typeTable;
    }

    /**
     * In standalone mode null is returned in place of the base title panel.
     */
    protected JPanel buildTitlePanel(String title) {
        return isStandalone ? null : super.buildTitlePanel(title);
    }

    @Override
    protected JPanel buildFormatPanel() {
        JPanel pane = buildFormatTypePanel();
        if (isStandalone) {
            pane.setBorder(Borders.createEmptyBorder("2dlu, 2dlu, 0dlu, 2dlu"));
        } else {
            pane.setBorder(Borders.DLU7_BORDER);
        }
        return pane;
    }

    @Override
    protected String getFormat() {
        // Returns the display name of the selected row, not the enum key. With no row selected it
        // returns null.
        int selectedIndex = typeTable.getSelectedRow();
        if (selectedIndex != -1) {
            return ((EventTableModel<MLFormatTypeEnum>) typeTable.getModel()).getElementAt(selectedIndex).getName();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isValidFormat() {
        // On an empty selection the user is warned, the selection is reset to the initial or first
        // row, and focus moves to the table. False is still returned for this attempt, even though
        // a row is now selected.
        boolean isValid = (typeTable.getSelectedRow() != -1);
        if (!isValid) {
            EditableTableUtils.showWarningMessage(typeTable, getResourceString("mlformat.validate_msg1"));
            setInitialSelection();
            typeTable.requestFocusInWindow();
        }
        return isValid;
    }

    private JPanel buildFormatTypePanel() {
        // The example label must exist before the selection listener first fires, so it is built
        // first.
        JPanel examplePanel = buildExamplePanel();

        // GlazedLists reads these properties through the enum getters getName, getExample and
        // getDescription.
        String[] props = new String[]{"name", "example", "description"};
        String[] labels = new String[]{"Format", "Example", "Description"};
        TableFormat<MLFormatTypeEnum> tableFormat = GlazedLists.tableFormat(MLFormatTypeEnum.class, props, labels);

        // The list holds every enum constant in declaration order. Row indexes therefore equal
        // eventList indexes, which setInitialSelection relies on.
        eventList = (EventList<MLFormatTypeEnum>) new BasicEventList<MLFormatTypeEnum>();
        eventList.addAll(Arrays.asList(MLFormatTypeEnum.values()));

        typeTable = new MJTable(new EventTableModel<MLFormatTypeEnum>(eventList, tableFormat));
        typeTable.setShowGrid(false);
        typeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        typeTable.setTableHeader(null);
        typeTable.setIntercellSpacing(new Dimension(0, 1));
        // Columns are first sized to their content. Turning auto-resize off afterwards keeps those
        // widths, and the table scrolls sideways instead of squeezing its columns.
        TableUtils.autoResizeAllColumns(typeTable);
        typeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        typeTable.setColumnSelectionAllowed(false);
        typeTable.setRowSelectionAllowed(true);
        typeTable.setHorizontalAutoScrollEnabled(true);
        MJScrollPane scrollPane = new MJScrollPane(typeTable);
        // Giving the viewport the table colour makes the space below the last row look like part
        // of the table.
        scrollPane.getViewport().setBackground(typeTable.getBackground());
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        ListColorUtils.installListRenderer(typeTable);
        // The listener is attached before the initial selection so that selecting a row fills the
        // example straight away. The resize listener needs the table's parent, which is the
        // viewport of the scroll pane created above.
        attachSelectionListener();
        setInitialSelection();
        attachScrollPaneResizeListener(typeTable);

        MJLabel label = new MJLabel(getResourceString("mlformat.listlabel"));

        // One column. The table row grows to take spare height, while the label and the example
        // strip keep their preferred height, with 12dlu above and below the strip.
        FormLayout formLayout = new FormLayout("fill:0dlu:g(1.0)", "p, 2dlu, fill:0dlu:g(1.0), 12dlu, p, 12dlu");
        PanelBuilder panelBuilder = new PanelBuilder(formLayout);
        CellConstraints cc = new CellConstraints();

        panelBuilder.add(label, cc.xy(1, 1));
        panelBuilder.add(scrollPane, cc.xy(1, 3));
        panelBuilder.add(examplePanel, cc.xy(1, 5));

        return panelBuilder.getPanel();
    }

    private JPanel buildExamplePanel() {
        MJLabel exampleLabel = new MJLabel(getResourceString("mlformat.example_label"));
        exampleValue = new MJLabel();

        FormLayout formLayout = new FormLayout("p, 8dlu, p:g(1.0)", "p");
        PanelBuilder panelBuilder = new PanelBuilder(formLayout);
        CellConstraints cc = new CellConstraints();

        panelBuilder.add(exampleLabel, cc.xy(1, 1));
        panelBuilder.add(exampleValue, cc.xy(3, 1));

        JPanel pane = panelBuilder.getPanel();
        // A highlight background and a dark line border set the example strip apart from the
        // table.
        pane.setBackground(SystemColor.controlHighlight);
        pane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(SystemColor.controlDkShadow),
                Borders.createEmptyBorder("2dlu, 4dlu, 2dlu, 4dlu")));

        return pane;
    }


    private void attachSelectionListener() {
        ListSelectionListener exampleValueUpdater = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Adjusting events are skipped, so only a settled selection changes the text. With
                // no row selected the example is cleared.
                if (!e.getValueIsAdjusting()) {
                    int index = typeTable.getSelectedRow();
                    if (index != -1) {
                        MLFormatTypeEnum mlfte = ((EventTableModel<MLFormatTypeEnum>) typeTable.getModel()).getElementAt(index);
                        exampleValue.setText(mlfte.getExample());
                    } else {
                        exampleValue.setText(null);
                    }
                }
            }
        };
        typeTable.getSelectionModel().addListSelectionListener(exampleValueUpdater);
    }

    /**
     * Selects the row for initialValue when it names a format. indexOf always gives a valid row,
     * because parseString returns only constants that eventList holds.
     */
    private void setInitialSelection() {
        if (initialValue != null) {
            MLFormatTypeEnum mlfte = MLFormatTypeEnum.parseString(initialValue);
            if (mlfte != null) {
                int index = eventList.indexOf(mlfte);
                typeTable.getSelectionModel().setSelectionInterval(index, index);
            }
        }
        // Falls back to row 0 for a null initialValue, an unknown name, or a call made after the
        // selection was cleared.
        if (typeTable.getSelectedRow() == -1) {
            typeTable.getSelectionModel().setSelectionInterval(0, 0);
        }

        // Scrolls so the chosen row is visible when the preselected format lies below the rows on
        // screen.
        TableUtils.ensureRowSelectionVisible(typeTable);
    }

    /**
     * Stretches the columns to fill the viewport on its first resize. The listener then removes
     * itself through the client property it was stored under, whether or not it widened anything.
     */
    private void attachScrollPaneResizeListener(final JTable personsTable) {
        ComponentAdapter scrollPaneListener = new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                JComponent component = (JComponent) e.getComponent();
                // Usable width is the viewport width minus its left and right insets.
                int componentWidth = component.getWidth() - component.getInsets().right - component.getInsets().left;

                int totalWidth = personsTable.getColumnModel().getTotalColumnWidth();
                if (componentWidth > totalWidth) {
                    TableColumnModel columnModel = personsTable.getColumnModel();
                    int spareWidth = componentWidth - totalWidth;
                    int remainingWidth = spareWidth;
                    int columnCount = personsTable.getColumnCount();
                    for (int i = 0; i < columnCount; i++) {
                        int columnWidth = columnModel.getColumn(i).getWidth();
                        // Spare width is shared by each column's fraction of the total. Columns of
                        // 100, 100 and 100 in a 400-pixel view give a spare of 100. Truncation
                        // gives 33 to each of the first two, and the last takes the remaining 34,
                        // so the sum is exact.
                        int extraWidth = (int) (spareWidth * (columnWidth * 1.00 / totalWidth));
                        if (i == columnCount - 1) {
                            extraWidth = remainingWidth;
                        }

                        remainingWidth = remainingWidth - extraWidth;
                        columnModel.getColumn(i).setWidth(columnWidth + extraWidth);
                        columnModel.getColumn(i).setPreferredWidth(columnWidth + extraWidth);
                    }
                }
                // This reads back and removes the same listener, so the stretch happens once and
                // later resizes leave the column widths alone.
                ComponentAdapter oldListener = (ComponentAdapter) personsTable.getClientProperty("SCROLL_SIZE_LISTENER");
                if (oldListener != null) {
                    personsTable.getParent().removeComponentListener(oldListener);
                    personsTable.putClientProperty("SCROLL_SIZE_LISTENER", null);
                }
            }
        };

        personsTable.getParent().addComponentListener(scrollPaneListener);
        personsTable.putClientProperty("SCROLL_SIZE_LISTENER", scrollPaneListener);
    }
}

/* Stand-in for the host's start (the host engine is not here): it opens a figure through the project's
   figure classes as the host does, prints each event the figure hands back, then lets each job add its
   things. Run: HostStart [job]; -Dhost.autoclose=SECONDS closes the figure and exits after that time. */
package com.mathworks.jmi;

import com.mathworks.hg.peer.*;
import com.mathworks.hg.Axes;
import com.mathworks.hg.Figure;
import com.mathworks.hg.Uicontrol;
import com.mathworks.hg.types.HGCallback;
import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGLineStyles;
import com.mathworks.hg.types.HGPoint;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.types.HGView;
import com.mathworks.hg.util.AllFileFilter;
import com.mathworks.hg.util.FontChooser;
import com.mathworks.hg.util.InfoPanel;
import com.mathworks.hg.util.StringScrollListChooser;
import com.mathworks.hg.util.dColorChooser;
import com.mathworks.hg.util.dFileChooser;
import com.mathworks.hg.util.dFilter;
import com.mathworks.hg.peer.ui.UIButtonGroupPeer;
import com.mathworks.hg.peer.ui.UIJavaContainerPeer;
import com.mathworks.hg.peer.ui.UIPanelPeer;
import com.mathworks.hg.peer.ui.UITabPeer;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mlservices.MLInspectorServices;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HostStart {

    /** The host's desktop, which shows each figure in its own frame. */
    static final com.mathworks.widgets.desk.Desktop sDesktop = com.mathworks.mlservices.MatlabDesktopServices.getDesktop();

    public static void main(String[] args) throws Throwable {
        String job = args.length > 0 ? args[0] : "";
        HostListener host = new HostListener();
        FigurePeer figure = openFigure("Figure 1", new Rectangle(100, 100, 560, 420), Color.WHITE, host);
        // One call per job: each adds its things to the figure; a single-call job runs when named.
        addMenusToolbarTree(figure);
        GraphicsPeersUtilities.PairOfPeers canvas = addCanvas(figure, job.equals("painters"));
        hostDialogs(job);
        addTable(figure, job.equals("tableeditor"));
        addControls(figure);
        output(figure, args);
        exportVector(figure, job.equals("vector"));
        grab(canvas, job.equals("grab"));

        // The host's default close request deletes the figure.
        int seconds = Integer.getInteger("host.autoclose", 0);
        host.fCloseRequest.await(seconds > 0 ? seconds : Long.MAX_VALUE, TimeUnit.SECONDS);
        call(figure, "hideFigure");
        call(figure, "disposeFigure");
        com.mathworks.hg.util.HGUtils.flushHGPeerQueue();
        Thread.sleep(500);
        System.exit(0);
    }

    /** Controls and containers: a titled panel holding a radio button group, a tab group with two tabs, a container
        with a Swing component and one control of each style, added as the host adds them; the host prints events. */
    public static void addControls(FigurePeer figure) throws Throwable {
        UIPanelPeer panel = new UIPanelPeer();
        panel.addComponent((UIComponentParentWithLayout) figure, 0);
        panel.setPosition(280, 200, 260, 190);
        call(panel, "setTitle", (Object) new String[] {"Titled panel"});
        call(panel, "setBorderType", 1);
        call(panel, "setBorderWidth", 2);
        panel.setVisible(true);
        UIButtonGroupPeer group = new UIButtonGroupPeer();
        group.addComponent(panel, 0);
        group.setPosition(10, 135, 140, 125);
        call(group, "setTitle", (Object) new String[] {"Button group"});
        call(group, "setBorderType", 5);
        group.setVisible(true);
        com.mathworks.hg.peer.ui.UITabGroupPeer tabs = new com.mathworks.hg.peer.ui.UITabGroupPeer();
        tabs.addComponent((UIComponentParentWithLayout) figure, 1);
        tabs.setPosition(280, 370, 260, 160);
        tabs.addSelectionChangeListener(e -> System.out.println("host: event tabgroup selectionchanged tab="
                + (e.getSelectedIndex() + 1)));
        tabs.setVisible(true);
        UITabPeer[] tab = {new UITabPeer(), new UITabPeer()};
        for (int i = 0; i < 2; i++) {
            tab[i].addComponent(tabs, i);
            tab[i].setTitle("Tab " + (i + 1));
            tab[i].setTooltipString("Tab " + (i + 1) + " of 2");
            tab[i].setVisible(true);
        }
        UIJavaContainerPeer container = new UIJavaContainerPeer();
        container.addComponent((UIComponentParentWithLayout) figure, 2);
        container.setPosition(10, 410, 530, 30);
        container.setVisible(true);
        container.addChild(new javax.swing.JButton("Swing component from the host"));
        // Each control: parent, style, string, {value, max, min}, left, top, height (the host gives positions
        // as left, bottom edge counted from the top, width, height).
        Object[][] controls = {
            {figure, "pushbutton", new String[] {"Push"}, new double[] {0, 1, 0}, 10, 10, 25},
            {figure, "togglebutton", new String[] {"Toggle"}, new double[] {0, 1, 0}, 10, 55, 25},
            {figure, "radiobutton", new String[] {"Radio"}, new double[] {1, 1, 0}, 10, 100, 25},
            {figure, "checkbox", new String[] {"Check"}, new double[] {0, 1, 0}, 10, 145, 25},
            {figure, "edit", new String[] {"one line"}, new double[] {0, 1, 0}, 10, 190, 25},
            {figure, "edit", new String[] {"line 1", "line 2"}, new double[] {0, 2, 0}, 140, 10, 40},
            {figure, "text", new String[] {"Static text"}, new double[] {0, 1, 0}, 140, 55, 25},
            {figure, "slider", new String[0], new double[] {25, 100, 0}, 140, 100, 25},
            {figure, "listbox", new String[] {"one", "two", "three"}, new double[] {2, 1, 0}, 140, 145, 40},
            {figure, "popupmenu", new String[] {"red", "green", "blue"}, new double[] {1, 1, 0}, 140, 190, 25},
            {group, "radiobutton", new String[] {"Option 1"}, new double[] {1, 1, 0}, 10, 25, 22},
            {group, "radiobutton", new String[] {"Option 2"}, new double[] {0, 1, 0}, 10, 53, 22},
            {group, "radiobutton", new String[] {"Option 3"}, new double[] {0, 1, 0}, 10, 81, 22},
            {tab[0], "pushbutton", new String[] {"Button 1"}, new double[] {0, 1, 0}, 20, 20, 25},
            {tab[1], "pushbutton", new String[] {"Button 2"}, new double[] {0, 1, 0}, 120, 20, 25}};
        final String[] selected = {"Option 1"};
        for (final Object[] k : controls) {
            AbstractUicontrolPeer c = UicontrolBuilder.createControl((String) k[1]);
            double[] v = (double[]) k[3];
            int top = (Integer) k[5], height = (Integer) k[6];
            c.addUicontrolListener(e -> System.out.println("host: event uicontrol " + k[1] + " value="
                    + java.util.Arrays.toString(e.getControlValue()) + " string="
                    + java.util.Arrays.toString(e.getControlString()) + " selectiontype=" + e.getControlSelectionType()));
            if (k[0] == group) {
                c.addUicontrolListener(e -> {
                    String option = ((String[]) k[2])[0];
                    System.out.println("host: event buttongroup selectionchanged old=" + selected[0] + " new=" + option);
                    selected[0] = option;
                });
            }
            c.setControlValue(new double[] {v[0]}, v[1], v[2]);
            c.setControlString((String[]) k[2]);
            c.setControlPosition((Integer) k[4], top + height, 120, height);
            c.setControlTooltip(k[1] + " tooltip");
            c.addControl((UIComponentParent) k[0], 0);
            c.setControlVisible(true);
            c.startFireCallback();
        }
        com.mathworks.hg.util.HGUtils.flushHGPeerQueue();
    }

    /** Creates a figure as the host does, registers the host's listeners and shows it. */
    public static FigurePeer openFigure(String title, Rectangle position, Color color, HostListener host)
            throws Throwable {
        FigurePeer figure = new HG2FigurePeer(sDesktop, 0, false);
        figure.addFigurePeerWindowListener(host);
        figure.addFigurePeerComponentListener(host);
        figure.addFigurePeerKeyListener(host);
        figure.addFigurePeerMouseListener(host);
        figure.addFigurePeerButtonMotionListener(host);
        figure.addFigurePeerFocusListener(host);
        figure.addFigurePeerWindowStateListener(host);
        figure.setWindowStyle(0); // normal
        call(figure, "setCloseRequestEnabled", true);
        call(figure, "setTitle", title);
        call(figure, "setWindowRect", position.x, position.y, position.width, position.height, true);
        figure.setBackgroundColor(color);
        call(figure, "showFigure");
        com.mathworks.hg.util.HGUtils.flushHGPeerQueue(); // the host runs its queued requests when idle
        return figure;
    }

    /** Puts the drawing canvas into the figure as the host does: the scene to the scene server, the canvas
     *  peers to the figure; painters switches the canvas from OpenGL to the Java2D painter. */
    public static GraphicsPeersUtilities.PairOfPeers addCanvas(FigurePeer figure, boolean painters) throws Exception {
        long scene = HostSceneServer.create(0xFFFFFFFF);
        HostSceneServer.addTriangle(scene, new float[] {60, 330, 260, 330, 160, 90},
                new int[] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF});
        HostSceneServer.addTriangle(scene, new float[] {290, 330, 390, 330, 290, 200},
                new int[] {0xFF3060C0, 0xFF3060C0, 0xFF3060C0});
        int[] checker = new int[64];
        for (int i = 0; i < 64; i++) {
            checker[i] = (i / 8 + i % 8) % 2 == 0 ? 0xFF000000 : 0xFFFFD700;
        }
        HostSceneServer.setTexture(scene, 8, 8, checker);
        HostSceneServer.addTexturedTriangle(scene, new float[] {410, 330, 510, 330, 510, 200}, new float[] {0, 1, 1, 1, 1, 0});
        HostSceneServer.addLine(scene, 40, 350, 530, 350, 0xFF000000, 2f);
        HostSceneServer.addLine(scene, 40, 350, 40, 50, 0xFF000000, 2f);
        HostSceneServer.addText(scene, painters ? "Java2D canvas" : "OpenGL canvas", 60, 40, 0x000000, 18);
        GraphicsPeersUtilities.PairOfPeers peers = GraphicsPeersUtilities.createGraphicsAndComponentPeers(scene);
        figure.addSceneServerPeer(peers.getJavaSceneServerPeer());
        if (painters) {
            javax.swing.SwingUtilities.invokeAndWait(() -> peers.getGraphicsPeer().setUseJogl(false));
        }
        return peers;
    }

    /** The host grabs the OpenGL canvas image (job grab): a grabber on the canvas, once enabled, hands it back. */
    public static void grab(GraphicsPeersUtilities.PairOfPeers canvas, boolean grab) throws Exception {
        if (!grab) {
            return;
        }
        for (int i = 0; i < 50 && (canvas.getJavaSceneServerPeer().getComponent() == null
                || !canvas.getJavaSceneServerPeer().getComponent().isShowing()); i++) {
            Thread.sleep(100);
        }
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            GraphicsImageGrabber grabber = new GraphicsImageGrabber((com.jogamp.opengl.GLAutoDrawable) canvas.getJavaSceneServerPeer().getComponent());
            grabber.setGraphicsImageListener(i -> System.out.println("host: grabbed " + i.getWidth() + "x" + i.getHeight()
                    + " pixel (80,320) " + Integer.toHexString(i.getRGB(80, 320))));
            grabber.setEnabled(true);
            grabber.removeGraphicsImageListener();
        });
    }

    /** Puts a table into the figure as the host does: the host keeps its properties on the table's object and
     *  hands them to the peer; cell edits are stored in Data and sent back. tableeditor opens the table editor. */
    public static com.mathworks.hg.peer.ui.UITablePeer addTable(FigurePeer figure, boolean editor) throws Exception {
        final com.mathworks.jmi.bean.UDDObject table = new com.mathworks.jmi.bean.UDDObject("uitable", null);
        final Object[][] data = {{3.14159, "alpha", true, "Red"}, {-2.5, "beta", false, "Green"}, {1000.0, "gamma", true, "Blue"}};
        String[] names = {"Value", "Name", "On", "Colour"}, rows = {"r1", "r2", "r3"};
        Object[] formats = {"short", "char", "logical", new Object[] {"Red", "Green", "Blue"}}, widths = {80, "auto", 50, 90};
        boolean[] editable = {true, true, true, true};
        table.setPropertyValue("Data", data);
        table.setPropertyValue("ColumnName", names);
        table.setPropertyValue("RowName", rows);
        table.setPropertyValue("ColumnFormat", formats);
        table.setPropertyValue("ColumnWidth", new Object[] {new double[] {80}, "auto", new double[] {50}, new double[] {90}});
        table.setPropertyValue("ColumnEditable", editable);
        table.setPropertyValue("RowStriping", "on");
        final com.mathworks.hg.peer.ui.UITablePeer peer = new com.mathworks.hg.peer.ui.UITablePeer(table);
        peer.addUITableCellEditListener(e -> {
            Object old = data[e.getRow()][e.getColumn()];
            System.out.println("host: event CellEdit row=" + e.getRow() + " column=" + e.getColumn() + " old=" + old + " new=" + e.getValue());
            try {
                data[e.getRow()][e.getColumn()] = old instanceof Double ? Double.valueOf(e.getValue().toString()) : e.getValue();
            } catch (NumberFormatException x) {
                System.out.println("host: refused " + e.getValue() + ": not a number");
            }
            peer.updateCellAt(e.getRow(), e.getColumn());
        });
        peer.addUITableSelectionChangeListener(e -> System.out.println("host: event CellSelection "
                + java.util.Arrays.toString(e.getSelectedIndicesArray())));
        peer.addComponent(figure, 0);
        // position, visible, enable, foreground, font size/weight/angle, striping, rearrangeable; flag before each
        peer.initializePeerProperty(new double[] {1, 20, 20, 360, 110, 1, 1, 1, 1, 1, 0, 0, 0, 1, 9, 1, 0, 1, 0, 1, 1, 1, 1},
                new String[] {"Dialog", "A table", "Value", "Name", "On", "Colour", "r1", "r2", "r3"},
                new com.mathworks.hg.types.HGColor[0], editable, widths, formats, 3, 4, 3, 4);
        peer.setTableSortable(true);
        com.mathworks.hg.util.HGUtils.flushHGPeerQueue();
        if (editor) {
            com.mathworks.hg.types.table.TableEditor.showTableEditorDialog(null, table, "ColumnName", false);
        }
        return peer;
    }

    /** Jobs 19, 20, 22: menus, context menus (on the figure and on a button), a toolbar and a tree, made through
     *  the host's calls. The host prints each event and answers on a thread of its own, as after a callback:
     *  View > Grid and Toolbar switch checks, Legend and the toolbar; expanding the root adds its children. */
    public static void addMenusToolbarTree(final FigurePeer figure) throws Exception {
        java.util.concurrent.ExecutorService thread = java.util.concurrent.Executors.newSingleThreadExecutor();
        java.util.function.Consumer<Runnable> later = r -> thread.execute(() -> {
            try {
                javax.swing.SwingUtilities.invokeAndWait(() -> { });   // after the event that called back
                r.run();
                com.mathworks.hg.util.HGUtils.flushHGPeerQueue();
            } catch (Exception x) {
                x.printStackTrace();
            }
        });
        java.util.function.Function<Object, String> name = o -> o instanceof javax.swing.AbstractButton
                ? ((javax.swing.AbstractButton) o).getText() : o instanceof UITreeNode ? ((UITreeNode) o).getName() : "(menu closed)";
        java.util.function.BiFunction<String, String, MenuPeer> menu = (label, accel) -> {
            MenuPeer m = new MenuPeer(accel == null ? 0 : 1);    // no accelerator: a menu
            // colour, checked, enable, separator flags unset; visible set; label; accelerator
            m.initializePeerProperty(new double[] {0, 0, 0, 0, 1, 1}, new String[] {label, accel == null ? "" : accel}, null, 0, 0);
            m.addMenuListener(e -> {
                System.out.println("host: event MenuAction " + name.apply(e.getSource()));
                later.accept(m::finishMenuAction);
            });
            m.startFireCallback();
            return m;
        };
        MenuPeer file = menu.apply("&File", null), view = menu.apply("&View", null), export = menu.apply("Export", "");
        file.addMenu(figure);
        view.addMenu(figure);
        menu.apply("New", "n").addMenu(file);
        menu.apply("Open...", "o").addMenu(file);
        export.addMenu(file);
        menu.apply("PNG", "").addMenu(export);
        menu.apply("PDF", "").addMenu(export);
        MenuPeer close = menu.apply("Close", "w"), grid = menu.apply("Grid", "g"), legend = menu.apply("Legend", ""),
                bar = menu.apply("Toolbar", "");
        close.setSeparator(true);
        close.addMenu(file);
        bar.setChecked(true);
        legend.setEnable(false);
        legend.setSeparator(true);
        for (MenuPeer m : new MenuPeer[] {bar, grid, legend}) {
            m.addMenu(view);
        }
        ToolbarPeer toolbar = new ToolbarPeer();
        grid.addMenuListener(e -> later.accept(() -> {
            boolean on = !grid.isChecked();
            grid.setChecked(on);
            legend.setEnable(on);
        }));
        bar.addMenuListener(e -> later.accept(() -> {
            boolean on = !bar.isChecked();
            bar.setChecked(on);
            bar.setLabel(on ? "Toolbar" : "Toolbar (hidden)");
            toolbar.setToolbarVisible(on);
        }));

        ContextMenuPeer figureMenu = new ContextMenuPeer(), buttonMenu = new ContextMenuPeer();
        for (ContextMenuPeer c : new ContextMenuPeer[] {figureMenu, buttonMenu}) {
            c.addContextMenu(figure);
            c.addMenuListener(e -> System.out.println("host: event MenuAction " + name.apply(e.getSource())));
        }
        menu.apply("Copy figure", "").addMenu(figureMenu);
        menu.apply("Properties", "").addMenu(figureMenu);
        menu.apply("Button help", "").addMenu(buttonMenu);
        // The host learns of a press on the figure's canvas natively (the scene server's doMouseEvent); the
        // stand-in watches the canvas at the toolkit.
        java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(ev -> {
            java.awt.event.MouseEvent e = (java.awt.event.MouseEvent) ev;
            if (e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED && e.getButton() == 3 && e.getComponent() instanceof FigureComponent) {
                later.accept(() -> figureMenu.showContextMenu(e.getX(), e.getY()));
            }
        }, java.awt.AWTEvent.MOUSE_EVENT_MASK);
        PushButtonPeer button = new PushButtonPeer();
        button.setControlString(new String[] {"Button"});
        button.setControlPosition(20, 60, 90, 30);
        button.setControlVisible(true);
        button.addControl(figure, 0);
        button.addUicomponentButtonListener(e -> {
            System.out.println("host: event ButtonDown " + e.paramString());
            if (e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED && e.getButton() == 3) {
                later.accept(() -> buttonMenu.showContextMenu(e.getX(), e.getY()));
            }
        });

        java.util.function.IntFunction<int[]> art = argb -> {    // the host's CData: one colour, 16 by 16
            int[] a = new int[16 * 16];
            java.util.Arrays.fill(a, argb);
            return a;
        };
        ToolPushButtonPeer push = new ToolPushButtonPeer();
        ToolToggleButtonPeer toggle = new ToolToggleButtonPeer();
        SplitButtonPeer split = new SplitButtonPeer();
        ToggleSplitButtonPeer toggleSplit = new ToggleSplitButtonPeer();
        // enable, separator, (state,) visible flags, each before its value
        push.initializePeerProperty(new double[] {0, 0, 1, 1}, new String[] {"New figure"}, art.apply(0xFF3070C0), 16, 16);
        toggle.initializePeerProperty(new double[] {0, 0, 0, 1, 1}, new String[] {"Zoom in"}, art.apply(0xFF30A050), 16, 16);
        split.initializePeerProperty(new double[] {0, 1, 1, 1, 1}, new String[] {"Insert colorbar", "split"}, art.apply(0xFFC08030), 16, 16);
        toggleSplit.initializePeerProperty(new double[] {0, 0, 0, 1, 1}, new String[] {"Brush"}, art.apply(0xFFC03030), 16, 16);
        for (AbstractToolbuttonPeer t : new AbstractToolbuttonPeer[] {push, toggle}) {
            t.addToolbutton(toolbar);
            t.addToolbuttonListener(e -> System.out.println("host: event ClickedCallback "
                    + ((javax.swing.AbstractButton) e.getSource()).getToolTipText() + " state=" + e.getState()));
            t.startFireCallback();
        }
        for (AbstractSplitButtonPeer t : new AbstractSplitButtonPeer[] {split, toggleSplit}) {
            t.addToolbutton(toolbar);
            t.addToolbuttonListener(e -> System.out.println("host: event ClickedCallback "
                    + t.getComponentPeer().getToolTipText() + " state=" + e.getState()));
            t.addMenuListener(e -> {
                System.out.println("host: event MenuAction " + t.getComponentPeer().getToolTipText() + " arrow");
                later.accept(t::showMenu);
            });
            t.startFireCallback();
            menu.apply("Option A", "").addMenu(t);
            menu.apply("Option B", "").addMenu(t);
        }
        toolbar.addToolbar(figure);
        toolbar.setToolbarVisible(true);

        UITreePeer tree = new UITreePeer();
        UITreeNode root = tree.setRoot(new UITreeNode("figure", "Figure 1", null, false));
        tree.addTreeSelectionListener(e -> System.out.println("host: event NodeSelected " + name.apply(e.getCurrentNode())));
        tree.addTreeDndListener(e -> System.out.println("host: event NodeDropped "
                + name.apply(e.getSourceNode()) + " on " + name.apply(e.getTargetNode())));
        tree.addTreeExpansionListener(new com.mathworks.hg.peer.event.NodeExpandedListener() {
            public void nodeWillExpand(com.mathworks.hg.peer.event.NodeExpandedEvent e) {
                UITreeNode node = (UITreeNode) e.getCurrentNode();
                System.out.println("host: event NodeWillExpand " + node.getName());
                if (node == root && !tree.isLoaded(root)) {
                    later.accept(() -> {
                        tree.add(root, new UITreeNode[] {new UITreeNode("axes", "Axes", null, true),
                                                         new UITreeNode("panel", "Panel", null, true)});
                        tree.setLoaded(root, true);
                    });
                }
            }
            public void nodeExpanded(com.mathworks.hg.peer.event.NodeExpandedEvent e) {
                System.out.println("host: event NodeExpanded " + name.apply(e.getCurrentNode()));
            }
            public void nodeWillCollapse(com.mathworks.hg.peer.event.NodeExpandedEvent e) { }
            public void nodeCollapsed(com.mathworks.hg.peer.event.NodeExpandedEvent e) {
                System.out.println("host: event NodeCollapsed " + name.apply(e.getCurrentNode()));
            }
        });
        figure.addchild(tree);
        tree.setPixelPosition(new double[] {20, 100, 140, 110});
        com.mathworks.hg.util.HGUtils.flushHGPeerQueue();
    }

    /** Jobs 26, 27, 29 on a thread of their own: the host's inspector on its graphics objects (kept by host
     *  objects that print each set), and the chooser dialogs the host opens; prints each pick. */
    public static void hostDialogs(final String job) {
        new Thread(() -> {
            try {
                int ok = javax.swing.JOptionPane.OK_OPTION;
                if (job.equals("inspect")) {
                    java.util.function.Function<Class<?>, Object> kept = type -> {
                        UDDObject o = new UDDObject(type.getSimpleName(), null);
                        return java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
                            if (m.getDeclaringClass() == Object.class) {
                                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : o.getClassName();
                            } else if (a != null) {
                                o.setPropertyValue(m.getName().substring(3), a[0]);
                                return null;
                            }
                            Object v = o.getPropertyValue(m.getName().substring(3));
                            return v != null || !m.getReturnType().isPrimitive() ? v : m.getReturnType() == double.class ? (Object) 0.0 : (Object) 0;
                        });
                    };
                    Figure fig = (Figure) kept.apply(Figure.class);
                    fig.setColor(new HGColor(0.94, 0.94, 0.94));
                    fig.setCurrentPoint(new HGPoint(10, 20));
                    Axes axes = (Axes) kept.apply(Axes.class);
                    axes.setColor(new HGColor(1, 1, 1));
                    axes.setColorOrder(new HGColor[] { new HGColor(0, 0.45, 0.74), new HGColor(0.85, 0.33, 0.1) });
                    axes.setLineStyleOrder(HGLineStyles.newInstance(new String[] { "-", "--" }, new String[] { "", "o" }));
                    axes.setView(new HGView(-37.5, 30));
                    Uicontrol control = (Uicontrol) kept.apply(Uicontrol.class);
                    control.setBackgroundColor(new HGColor(0.94, 0.94, 0.94));
                    control.setCallback(new HGCallback("disp('pressed')", null));
                    control.setFontName("Helvetica");
                    control.setPosition(new HGRectangle(20, 20, 100, 30));
                    control.setSliderStep(new HGPoint(0.01, 0.1));
                    for (Object o : new Object[] { fig, axes, control }) {
                        MLInspectorServices.inspectObject(o);
                    }
                } else if (job.equals("choose-color")) {
                    dColorChooser c = new dColorChooser(Color.BLUE, new String[] { "Color", "XColor" }, "Color", "PCWIN");
                    javax.swing.JDialog d = new javax.swing.JDialog((java.awt.Frame) null, c.getDefaultTitle(), true);
                    Color[] pick = new Color[1];
                    c.getOkButton().addActionListener(e -> { pick[0] = c.getColor(); d.dispose(); });
                    c.getCancelButton().addActionListener(e -> d.dispose());
                    d.getContentPane().add(c.getContentPanel());
                    d.pack();
                    d.setVisible(true);
                    System.out.println("host: picked color " + pick[0] + " for " + c.getProperty());
                    c.cleanup();
                } else if (job.equals("choose-file")) {
                    dFileChooser f = new dFileChooser();
                    f.init(false, f.getDefaultGetfileTitle());
                    f.listen();
                    f.addPropertyChangeListener(e -> System.out.println("host: event " + e.getPropertyName()));
                    dFilter filter = new dFilter();
                    filter.setDescription("Java files (*.java)");
                    filter.addExtension(dFilter.returnExtensionString("*.java"));
                    for (javax.swing.filechooser.FileFilter ff : new javax.swing.filechooser.FileFilter[] { filter, new AllFileFilter() }) {
                        f.addFileFilter(ff);
                        f.noteFilter(ff);
                    }
                    javax.swing.SwingUtilities.invokeLater(() -> f.setFileFilter(filter));
                    f.setDialogTitle(f.getDefaultGetfileTitle());
                    f.setCurrentDirectory(new java.io.File(System.getProperty("user.dir")));
                    int r = f.showOpenDialog(null);
                    System.out.println("host: picked file " + (r == javax.swing.JFileChooser.APPROVE_OPTION ? f.getSelectedFile() : null));
                } else if (job.equals("choose-font")) {
                    FontChooser c = new FontChooser(java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(), "");
                    c.selectFontSize(12);
                    c.selectFontStyle("Bold");
                    c.selectFontName("Serif");
                    c.addSampleTextActionListeners();
                    c.setUpAttributes();
                    c.updatePreviewFont();
                    int r = javax.swing.JOptionPane.showConfirmDialog(null, c, c.getDefaultTitle(), javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE);
                    System.out.println("host: picked font " + (r == ok ? c.getFontName() + " " + c.getFontWeight() + " " + c.getFontAngle() + " " + c.getFontSize() : null));
                } else if (job.equals("choose-list")) {
                    StringScrollListChooser c = new StringScrollListChooser(new String[] { "linear", "log" });
                    c.setSelectedValue("linear", true);
                    int r = javax.swing.JOptionPane.showConfirmDialog(null, c, "XScale", javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE);
                    System.out.println("host: picked item " + (r == ok ? c.getSelectedValue() : null));
                } else if (job.equals("info")) {
                    InfoPanel banner = new InfoPanel();
                    InfoPanel.addBannerPanel(1.0, banner);
                    javax.swing.SwingUtilities.invokeAndWait(() -> {
                        javax.swing.JFrame overlay = new javax.swing.JFrame("Figure 1 overlay");
                        overlay.getContentPane().add(banner.getParent());
                        overlay.pack();
                        overlay.setVisible(true);
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "host-dialogs").start();
    }

    /** Calls a figure method by name as the host does (the host reaches package-private methods too). */
    public static Object call(Object target, String name, Object... args) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The host's listeners: each event is kept and printed with its values. */
    public static class HostListener implements FigurePeerWindowListener, FigurePeerComponentListener,
            FigurePeerKeyListener, FigurePeerMouseListener, FigurePeerButtonMotionListener, FigurePeerFocusListener,
            FigurePeerWindowStateListener {

        public final List<AWTEvent> fEvents = new CopyOnWriteArrayList<AWTEvent>();
        public final CountDownLatch fCloseRequest = new CountDownLatch(1);

        private void keep(String name, AWTEvent e, String values) {
            fEvents.add(e);
            System.out.println("host: event " + name + " " + values);
            if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                fCloseRequest.countDown();
            }
        }

        public void figurePeerWindowEvent(FigurePeerWindowEvent e) {
            keep("window", e, new String[] {"opened", "closing", "closed", "", "", "activated", "deactivated"}[e.getID() - 200]);
        }
        public void figurePeerComponentEvent(FigurePeerComponentEvent e) {
            keep("moveresize", e, "id=" + e.getSpecialID() + " rect=" + e.getWindowRect() + " outer=" + e.getWindowOuterRect());
        }
        public void figurePeerKeyEvent(KeyEvent e) { keep("key", e, e.paramString()); }
        public void figurePeerMouseEvent(FigurePeerMouseEvent e) { keep("mouse", e, e.paramString()); }
        public void figurePeerButtonMotionEvent(FigurePeerMouseEvent e) { keep("motion", e, e.paramString()); }
        public void figurePeerFocusEvent(FigurePeerFocusEvent e) { keep("focus", e, e.paramString()); }
        public void figurePeerWindowStateEvent(FigurePeerWindowStateEvent e) { keep("windowstate", e, e.paramString()); }
    }

    /**
     * The host's vector export (job vector): one print job a driver (epsc, psc, pdfwrite, svg, meta) through the
     * output helper of its driver, then EMF through FreeHEP; files go to -Dhost.exportdir (default: working dir).
     */
    public static void exportVector(FigurePeer figure, boolean export) throws Throwable {
        if (!export) {
            return;
        }
        String dir = System.getProperty("host.exportdir", System.getProperty("user.dir"));
        java.awt.Container panel = figure.getFigurePanelContainer();
        for (int i = 0; i < 50 && !panel.isShowing(); i++) {
            Thread.sleep(100);
        }
        com.mathworks.hg.print.FigureExportable source = new com.mathworks.hg.print.FigureExportable((FigurePanelContainer) panel);
        com.mathworks.hg.util.MPrintJob pj = new com.mathworks.hg.util.MPrintJob();
        for (String[] out : new String[][] {{"epsc", "eps"}, {"psc", "ps"}, {"pdfwrite", "pdf"}, {"svg", "svg"}, {"meta", "emf"}}) {
            String driver = out[0], file = new java.io.File(dir, "figure." + out[1]).getPath();
            pj.setDriver(driver);
            pj.setFilename(file);
            pj.setColorspace(System.getProperty("host.colorspace", "rgb"));
            pj.setDesired_Width(panel.getWidth());
            pj.setDesired_Height(panel.getHeight());
            pj.setPaperSize_Width(8.5f);
            pj.setPaperSize_Height(11f);
            pj.setPaperPosition_X(0.25f);
            pj.setPaperPosition_Y(2.5f);
            pj.setPaperPosition_Width(panel.getWidth() / 96f);
            pj.setPaperPosition_Height(panel.getHeight() / 96f);
            com.mathworks.hg.util.OutputHelper helper = com.mathworks.hg.print.OutputHelperFactory.getInstance().createHelperFor(pj);
            try {
                helper.open(source);
                helper.beginPage();
                helper.generateOutput(source);
                helper.endPage();
                helper.close();
                System.out.println("host: wrote " + file);
            } catch (Throwable e) {
                System.out.println("host: error " + driver + " " + e);
            }
        }
        com.mathworks.hg.uij.FreehepHelper freehep = new com.mathworks.hg.uij.FreehepHelper();
        String file = new java.io.File(dir, "figure-freehep.emf").getPath();
        java.awt.Graphics2D g = (java.awt.Graphics2D) freehep.open(".emf", panel.getSize(), file);
        com.mathworks.hg.print.HGOutputFlags flags = new com.mathworks.hg.print.HGOutputFlags(pj);
        javax.swing.SwingUtilities.invokeAndWait(() -> source.export(g, flags));
        freehep.write();
        System.out.println("host: wrote " + file);
    }

    /**
     * The host's output calls: export-FORMAT [file] [dpi] writes the figure as an image file, getframe hands
     * back its pixels, copy puts its image on the clipboard, print / print-dialog [printer] [paper] [orientation].
     */
    public static void output(FigurePeer figure, String[] args) throws Throwable {
        String job = args.length > 0 ? args[0] : "";
        if (!job.startsWith("export-") && !job.equals("getframe") && !job.equals("copy") && !job.startsWith("print")) {
            return;
        }
        java.awt.Container panel = figure.getFigurePanelContainer();
        for (int i = 0; i < 50 && !panel.isShowing(); i++) {
            Thread.sleep(100);
        }
        if (job.equals("getframe")) {
            com.mathworks.hg.util.MatlabImageGrabber.ImageData frame = com.mathworks.hg.util.MatlabImageGrabber.captureImage(panel, false);
            System.out.println("host: getframe " + frame.getWidth() + "x" + frame.getHeight() + " pixels " + frame.getImageData().length);
            return;
        }
        boolean print = job.startsWith("print");
        double screenDpi = com.mathworks.hg.util.GraphicsDeviceUtilities.getDefaultScreenResolution();
        double dpi = !print && args.length > 2 ? Double.parseDouble(args[2]) : screenDpi;
        com.mathworks.hg.util.MPrintJob pj = new com.mathworks.hg.util.MPrintJob();
        pj.setDriver(print ? "prn" : "raster@toolbox");
        pj.setDPI(dpi);
        pj.setScaledDPI(dpi);
        pj.setDesired_Width(panel.getWidth());
        pj.setDesired_Height(panel.getHeight());
        pj.setPaperPosition_X(1);
        pj.setPaperPosition_Y(1);
        pj.setPaperPosition_Width((float) (panel.getWidth() / screenDpi));
        pj.setPaperPosition_Height((float) (panel.getHeight() / screenDpi));
        if (print) {
            String paper = args.length > 2 ? args[2] : "usletter";
            boolean a4 = paper.equals("a4");
            boolean landscape = args.length > 3 && !args[3].equals("portrait");
            pj.setPrinterName(args.length > 1 ? args[1] : "");
            pj.setShowDialog(job.equals("print-dialog"));
            pj.setPaperType(paper);
            pj.setOutputOrientation(args.length > 3 ? args[3] : "portrait");
            pj.setPaperUnits("inches");
            pj.setPaperSize_Width(landscape ? (a4 ? 11.69f : 11f) : (a4 ? 8.27f : 8.5f));
            pj.setPaperSize_Height(landscape ? (a4 ? 8.27f : 8.5f) : (a4 ? 11.69f : 11f));
        }
        com.mathworks.hg.util.OutputHelper helper = com.mathworks.hg.print.OutputHelperFactory.getInstance().createHelperFor(pj);
        com.mathworks.hg.print.FigureExportable source = new com.mathworks.hg.print.FigureExportable((FigurePanelContainer) panel);
        try {
            helper.open(source);
            helper.beginPage();
            helper.generateOutput(source);
            helper.endPage();
            helper.close();
            java.awt.image.BufferedImage image = helper.getBufferedImage();
            if (print) {
                System.out.println("host: printed to '" + pj.getPrinterName() + "' " + pj.getPaperType() + " " + pj.getOutputOrientation());
            } else if (job.equals("copy")) {
                new com.mathworks.hg.uij.ExportClipboardHelper("image", image).copyToClipboard();
                System.out.println("host: copied " + image.getWidth() + "x" + image.getHeight() + ", clipboard holds "
                        + java.util.Arrays.toString(java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getAvailableDataFlavors()));
            } else {
                String format = job.substring(7);
                String file = args.length > 1 ? args[1] : "figure." + format;
                boolean written = javax.imageio.ImageIO.write(image, format, new java.io.File(file));
                System.out.println(written ? "host: wrote " + file + " " + image.getWidth() + "x" + image.getHeight()
                        : "host: error no image writer for format " + format);
            }
            helper.release();
        } catch (Exception e) {
            System.out.println("host: error " + e.getMessage());
        }
    }
}

/* Stand-in for the host's start (the host engine is not here): it says the host is there, opens a figure
   through the project's figure classes as the host does, prints each event the figure hands back, then
   lets each job add its things. Run: HostStart [job]; -Dhost.autoclose=SECONDS closes the figure and exits
   after that time. */
package com.mathworks.jmi;

import com.mathworks.beans.editors.EditorCustomizer;
import com.mathworks.hg.Axes;
import com.mathworks.hg.Figure;
import com.mathworks.hg.Uicontrol;
import com.mathworks.hg.Uitable;
import com.mathworks.hg.peer.*;
import com.mathworks.hg.peer.event.*;
import com.mathworks.hg.peer.ui.*;
import com.mathworks.hg.peer.ui.UITabGroupPeer;
import com.mathworks.hg.print.*;
import com.mathworks.hg.print.OutputHelperFactory;
import com.mathworks.hg.types.*;
import com.mathworks.hg.types.table.TableEditor;
import com.mathworks.hg.uij.*;
import com.mathworks.hg.util.*;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mlservices.*;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.File;
import java.lang.reflect.*;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.*;
import java.util.function.*;
import javax.imageio.ImageIO;
import javax.swing.*;
import javax.swing.filechooser.FileFilter;

public class HostStart {

    /** The host's desktop, which shows each figure in its own frame. */
    static final com.mathworks.widgets.desk.Desktop sDesktop = MatlabDesktopServices.getDesktop();

    /** Each job's things have a region of the 1000 by 700 figure: the canvas drawing top left (0-560, 0-390),
     *  the context menu button, tree and table top right (x 580-990), the controls, panel and tab group below
     *  (y 410-615), the Java container along the bottom. */
    public static void main(String[] args) throws Throwable {
        String job = args.length > 0 ? args[0] : "";
        Matlab.setMatlabAvailable(true);
        HGGraphicsDeviceUtilities.initializeScreenData();   // screen changes reach the host when it is idle
        HostListener host = new HostListener();
        FigurePeer figure = openFigure("Figure 1", new Rectangle(100, 100, 1000, 700), Color.WHITE, host);
        Matlab.keepFigure(1.0, figure);   // the host's handle of Figure 1
        // One call per job: each adds its things to the figure; a single-call job runs when named.
        addMenusToolbarTree(figure);
        GraphicsPeersUtilities.PairOfPeers canvas = addCanvas(figure, job.equals("painters"));
        hostDialogs(job);
        addTable(figure, job.equals("tableeditor"));
        addControls(figure);
        output(figure, args);
        grab(canvas, job.equals("grab"));

        // The host's default close request deletes the figure.
        int seconds = Integer.getInteger("host.autoclose", 0);
        host.fCloseRequest.await(seconds > 0 ? seconds : Long.MAX_VALUE, TimeUnit.SECONDS);
        call(figure, "hideFigure");
        call(figure, "disposeFigure");
        HGUtils.flushHGPeerQueue();
        Thread.sleep(500);
        System.exit(0);
    }

    /** Creates a figure as the host does, registers the host's listeners and shows it. */
    public static FigurePeer openFigure(String title, Rectangle position, Color color, HostListener host) throws Throwable {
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
        HGUtils.flushHGPeerQueue(); // the host runs its queued requests when idle
        return figure;
    }

    /** Controls and containers: a titled panel holding a radio button group, a tab group with two tabs, a container
     *  with a Swing component and one control of each style. Positions: left, bottom edge from the top, width, height. */
    public static void addControls(FigurePeer figure) throws Throwable {
        UIPanelPeer panel = new UIPanelPeer();
        panel.addComponent((UIComponentParentWithLayout) figure, 0);
        panel.setPosition(280, 600, 260, 190);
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
        UITabGroupPeer tabs = new UITabGroupPeer();
        tabs.addComponent((UIComponentParentWithLayout) figure, 1);
        tabs.setPosition(560, 570, 260, 160);
        tabs.addSelectionChangeListener(e -> say("event tabgroup selectionchanged tab=" + (e.getSelectedIndex() + 1)));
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
        container.setPosition(10, 680, 980, 30);
        container.setVisible(true);
        container.addChild(new JButton("Swing component from the host"));
        // Each control: parent, style, string, {value, max, min}, left, top, height; 120 wide.
        Object[][] controls = {
            {figure, "pushbutton", new String[] {"Push"}, new double[] {0, 1, 0}, 10, 410, 25},
            {figure, "togglebutton", new String[] {"Toggle"}, new double[] {0, 1, 0}, 10, 455, 25},
            {figure, "radiobutton", new String[] {"Radio"}, new double[] {1, 1, 0}, 10, 500, 25},
            {figure, "checkbox", new String[] {"Check"}, new double[] {0, 1, 0}, 10, 545, 25},
            {figure, "edit", new String[] {"one line"}, new double[] {0, 1, 0}, 10, 590, 25},
            {figure, "edit", new String[] {"line 1", "line 2"}, new double[] {0, 2, 0}, 140, 410, 40},
            {figure, "text", new String[] {"Static text"}, new double[] {0, 1, 0}, 140, 455, 25},
            {figure, "slider", new String[0], new double[] {25, 100, 0}, 140, 500, 25},
            {figure, "listbox", new String[] {"one", "two", "three"}, new double[] {2, 1, 0}, 140, 545, 40},
            {figure, "popupmenu", new String[] {"red", "green", "blue"}, new double[] {1, 1, 0}, 140, 590, 25},
            {group, "radiobutton", new String[] {"Option 1"}, new double[] {1, 1, 0}, 10, 25, 22},
            {group, "radiobutton", new String[] {"Option 2"}, new double[] {0, 1, 0}, 10, 53, 22},
            {group, "radiobutton", new String[] {"Option 3"}, new double[] {0, 1, 0}, 10, 81, 22},
            {tab[0], "pushbutton", new String[] {"Button 1"}, new double[] {0, 1, 0}, 20, 20, 25},
            {tab[1], "pushbutton", new String[] {"Button 2"}, new double[] {0, 1, 0}, 120, 20, 25}};
        String[] selected = {"Option 1"};
        for (Object[] k : controls) {
            AbstractUicontrolPeer c = UicontrolBuilder.createControl((String) k[1]);
            double[] v = (double[]) k[3];
            c.addUicontrolListener(e -> say("event uicontrol " + k[1] + " value=" + Arrays.toString(e.getControlValue())
                    + " string=" + Arrays.toString(e.getControlString()) + " selectiontype=" + e.getControlSelectionType()));
            if (k[0] == group) {
                c.addUicontrolListener(e -> {
                    say("event buttongroup selectionchanged old=" + selected[0] + " new=" + ((String[]) k[2])[0]);
                    selected[0] = ((String[]) k[2])[0];
                });
            }
            c.setControlValue(new double[] {v[0]}, v[1], v[2]);
            c.setControlString((String[]) k[2]);
            c.setControlPosition((Integer) k[4], (Integer) k[5] + (Integer) k[6], 120, (Integer) k[6]);
            c.setControlTooltip(k[1] + " tooltip");
            c.addControl((UIComponentParent) k[0], 0);
            c.setControlVisible(true);
            c.startFireCallback();
        }
        HGUtils.flushHGPeerQueue();
    }

    /** Puts the drawing canvas into the figure as the host does: the scene to the scene server, the canvas
     *  peers to the figure; painters switches the canvas from OpenGL to the Java2D painter. */
    public static GraphicsPeersUtilities.PairOfPeers addCanvas(FigurePeer figure, boolean painters) throws Exception {
        long scene = HostSceneServer.create(0xFFFFFFFF);
        HostSceneServer.addTriangle(scene, new float[] {60, 330, 260, 330, 160, 90}, new int[] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF});
        HostSceneServer.addTriangle(scene, new float[] {290, 330, 390, 330, 290, 200}, new int[] {0xFF3060C0, 0xFF3060C0, 0xFF3060C0});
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
            SwingUtilities.invokeAndWait(() -> peers.getGraphicsPeer().setUseJogl(false));
        }
        return peers;
    }

    /** The host grabs the OpenGL canvas image (job grab): a grabber on the canvas, once enabled, hands it back. */
    public static void grab(GraphicsPeersUtilities.PairOfPeers canvas, boolean grab) throws Exception {
        if (grab) {
            awaitShowing(() -> canvas.getJavaSceneServerPeer().getComponent());
            SwingUtilities.invokeAndWait(() -> {
                GraphicsImageGrabber grabber = new GraphicsImageGrabber((com.jogamp.opengl.GLAutoDrawable) canvas.getJavaSceneServerPeer().getComponent());
                grabber.setGraphicsImageListener(i -> say("grabbed " + i.getWidth() + "x" + i.getHeight()
                        + " pixel (80,320) " + Integer.toHexString(i.getRGB(80, 320))));
                grabber.setEnabled(true);
                grabber.removeGraphicsImageListener();
            });
        }
    }

    /** Puts a table into the figure as the host does: the host keeps its properties on the table's object and
     *  hands them to the peer; cell edits are stored in Data and sent back. tableeditor opens the table editor. */
    public static UITablePeer addTable(FigurePeer figure, boolean editor) throws Exception {
        UDDObject table = new UDDObject("uitable", null);
        Object[][] data = {{3.14159, "alpha", true, "Red"}, {-2.5, "beta", false, "Green"}, {1000.0, "gamma", true, "Blue"}};
        Object[] formats = {"short", "char", "logical", new Object[] {"Red", "Green", "Blue"}}, widths = {80, "auto", 50, 90};
        boolean[] editable = {true, true, true, true};
        Object[] properties = {"Data", data, "ColumnName", new String[] {"Value", "Name", "On", "Colour"}, "RowName",
            new String[] {"r1", "r2", "r3"}, "ColumnFormat", formats, "ColumnWidth", new Object[] {new double[] {80}, "auto",
            new double[] {50}, new double[] {90}}, "ColumnEditable", editable, "RowStriping", "on",
            // colours as n x 3 matrices, column by column; the GUI builder's record of the table: names, values
            "BackgroundColor", new double[] {1, 0.94, 1, 0.94, 1, 0.94}, "ForegroundColor", new double[] {0, 0, 0},
            "PropertyMetaData", new Object[] {new String[] {"DataPropertySource", "DataPropertyDimension"},
            new Object[] {"DataExisting", new double[] {3, 4}}}};
        for (int i = 0; i < properties.length; i += 2) {
            table.setPropertyValue((String) properties[i], properties[i + 1]);
        }
        UITablePeer peer = new UITablePeer(table);
        peer.addUITableCellEditListener(e -> {
            Object old = data[e.getRow()][e.getColumn()];
            say("event CellEdit row=" + e.getRow() + " column=" + e.getColumn() + " old=" + old + " new=" + e.getValue());
            try {
                data[e.getRow()][e.getColumn()] = old instanceof Double ? Double.valueOf(e.getValue().toString()) : e.getValue();
            } catch (NumberFormatException x) {
                say("refused " + e.getValue() + ": not a number");
            }
            peer.updateCellAt(e.getRow(), e.getColumn());
        });
        peer.addUITableSelectionChangeListener(e -> say("event CellSelection " + Arrays.toString(e.getSelectedIndicesArray())));
        peer.addComponent(figure, 0);
        // position (left, bottom from the top, width, height), visible, enable, foreground, font size/weight/angle,
        // striping, rearrangeable; a flag before each
        peer.initializePeerProperty(new double[] {1, 580, 390, 400, 130, 1, 1, 1, 1, 1, 0, 0, 0, 1, 9, 1, 0, 1, 0, 1, 1, 1, 1},
                new String[] {"Dialog", "A table", "Value", "Name", "On", "Colour", "r1", "r2", "r3"},
                new HGColor[0], editable, widths, formats, 3, 4, 3, 4);
        peer.setTableSortable(true);
        HGUtils.flushHGPeerQueue();
        if (editor) {
            TableEditor.showTableEditorDialog(null, table, "ColumnName", false);
        }
        return peer;
    }

    /** Menus, context menus (on the figure and on a button), a toolbar and a tree, made through
     *  the host's calls. The host prints each event and answers on a thread of its own, as after a callback:
     *  View > Grid and Toolbar switch checks, Legend and the toolbar; expanding the root adds its children. */
    public static void addMenusToolbarTree(final FigurePeer figure) throws Exception {
        ExecutorService thread = Executors.newSingleThreadExecutor();
        Consumer<Runnable> later = r -> thread.execute(() -> {
            try {
                SwingUtilities.invokeAndWait(() -> { });   // after the event that called back
                r.run();
                HGUtils.flushHGPeerQueue();
            } catch (Exception x) {
                x.printStackTrace();
            }
        });
        Function<Object, String> name = o -> o instanceof AbstractButton ? ((AbstractButton) o).getText()
                : o instanceof UITreeNode ? ((UITreeNode) o).getName() : "(menu closed)";
        BiFunction<String, String, MenuPeer> menu = (label, accel) -> {
            MenuPeer m = new MenuPeer(accel == null ? 0 : 1);    // no accelerator: a menu
            // colour, checked, enable, separator flags unset; visible set; label; accelerator
            m.initializePeerProperty(new double[] {0, 0, 0, 0, 1, 1}, new String[] {label, accel == null ? "" : accel}, null, 0, 0);
            m.addMenuListener(e -> {
                say("event MenuAction " + name.apply(e.getSource()));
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
            c.addMenuListener(e -> say("event MenuAction " + name.apply(e.getSource())));
            UDDObject object = new UDDObject("uicontextmenu", null);   // the host's object, which the inspector offers
            object.setPropertyValue("Tag", c == figureMenu ? "FigureMenu" : "ButtonMenu");
            Matlab.keepBean(c, object);
        }
        menu.apply("Copy figure", "").addMenu(figureMenu);
        menu.apply("Properties", "").addMenu(figureMenu);
        menu.apply("Button help", "").addMenu(buttonMenu);
        // The host learns of a press on the canvas natively (the scene server's doMouseEvent); here the toolkit does.
        Toolkit.getDefaultToolkit().addAWTEventListener(ev -> {
            MouseEvent e = (MouseEvent) ev;
            if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseEvent.BUTTON3 && e.getComponent() instanceof FigureComponent) {
                later.accept(() -> figureMenu.showContextMenu(e.getX(), e.getY()));
            }
        }, AWTEvent.MOUSE_EVENT_MASK);
        PushButtonPeer button = new PushButtonPeer();
        button.setControlString(new String[] {"Button"});
        button.setControlPosition(580, 40, 90, 30);
        button.setControlVisible(true);
        button.addControl(figure, 0);
        button.addUicomponentButtonListener(e -> {
            say("event ButtonDown " + e.paramString());
            if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseEvent.BUTTON3) {
                later.accept(() -> buttonMenu.showContextMenu(e.getX(), e.getY()));
            }
        });

        IntFunction<int[]> art = argb -> {    // the host's CData: one colour, 16 by 16
            int[] a = new int[16 * 16];
            Arrays.fill(a, argb);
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
            t.addToolbuttonListener(e -> say("event ClickedCallback " + ((AbstractButton) e.getSource()).getToolTipText()
                    + " state=" + e.getState()));
            t.startFireCallback();
        }
        for (AbstractSplitButtonPeer t : new AbstractSplitButtonPeer[] {split, toggleSplit}) {
            t.addToolbutton(toolbar);
            t.addToolbuttonListener(e -> say("event ClickedCallback " + t.getComponentPeer().getToolTipText() + " state=" + e.getState()));
            t.addMenuListener(e -> {
                say("event MenuAction " + t.getComponentPeer().getToolTipText() + " arrow");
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
        tree.addTreeSelectionListener(e -> say("event NodeSelected " + name.apply(e.getCurrentNode())));
        tree.addTreeDndListener(e -> say("event NodeDropped " + name.apply(e.getSourceNode()) + " on " + name.apply(e.getTargetNode())));
        tree.addTreeExpansionListener(new NodeExpandedListener() {
            public void nodeWillExpand(NodeExpandedEvent e) {
                UITreeNode node = (UITreeNode) e.getCurrentNode();
                say("event NodeWillExpand " + node.getName());
                if (node == root && !tree.isLoaded(root)) {
                    later.accept(() -> {
                        tree.add(root, new UITreeNode[] {new UITreeNode("axes", "Axes", null, true), new UITreeNode("panel", "Panel", null, true)});
                        tree.setLoaded(root, true);
                    });
                }
            }
            public void nodeExpanded(NodeExpandedEvent e) { say("event NodeExpanded " + name.apply(e.getCurrentNode())); }
            public void nodeWillCollapse(NodeExpandedEvent e) { }
            public void nodeCollapsed(NodeExpandedEvent e) { say("event NodeCollapsed " + name.apply(e.getCurrentNode())); }
        });
        figure.addchild(tree);
        tree.setPixelPosition(new double[] {581, 451, 180, 200});   // pixels from the figure's bottom left, from 1
        HGUtils.flushHGPeerQueue();
    }

    /** On a thread of their own: the host's inspector on its graphics objects (kept by host
     *  objects that print each set), and the chooser dialogs the host opens; prints each pick. */
    public static void hostDialogs(final String job) {
        new Thread(() -> {
            try {
                int ok = JOptionPane.OK_OPTION, okCancel = JOptionPane.OK_CANCEL_OPTION, plain = JOptionPane.PLAIN_MESSAGE;
                if (job.equals("inspect")) {
                    Function<Class<?>, Object> kept = type -> {
                        UDDObject o = new UDDObject(type == Uitable.class ? "matlab.ui.control.Table" : type.getSimpleName(), null);
                        return Matlab.keepBean(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
                            if (m.getDeclaringClass() == Object.class) {
                                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : o.getClassName();
                            } else if (a != null) {
                                o.setPropertyValue(m.getName().substring(3), a[0]);
                                return null;
                            }
                            Object v = o.getPropertyValue(m.getName().substring(3));
                            return v != null || !m.getReturnType().isPrimitive() ? v : m.getReturnType() == double.class ? (Object) 0.0 : (Object) 0;
                        }), o);
                    };
                    Figure fig = (Figure) kept.apply(Figure.class);
                    fig.setColor(new HGColor(0.94, 0.94, 0.94));
                    fig.setCurrentPoint(new HGPoint(10, 20));
                    Axes axes = (Axes) kept.apply(Axes.class);
                    axes.setColor(new HGColor(1, 1, 1));
                    axes.setColorOrder(new HGColor[] {new HGColor(0, 0.45, 0.74), new HGColor(0.85, 0.33, 0.1)});
                    axes.setLineStyleOrder(HGLineStyles.newInstance(new String[] {"-", "--"}, new String[] {"", "o"}));
                    axes.setView(new HGView(-37.5, 30));
                    Uicontrol control = (Uicontrol) kept.apply(Uicontrol.class);
                    control.setBackgroundColor(new HGColor(0.94, 0.94, 0.94));
                    control.setCallback(new HGCallback("disp('pressed')", null));
                    control.setFontName("Helvetica");
                    control.setPosition(new HGRectangle(20, 20, 100, 30));
                    control.setSliderStep(new HGPoint(0.01, 0.1));
                    MLInspectorServices.registerEditorCustomizer(new HGTablePropertyEditor());
                    for (String key : new String[] {"Figure", "Axes", "Uicontrol"}) {   // the context menus the host made
                        MLInspectorServices.registerEditorCustomizer(new EditorCustomizer() {
                            public Object getTargetClassKey() { return key; }
                            public boolean hasCustomEditorForProperty(PropertyDescriptor p) { return p.getName().equals("UIContextMenu"); }
                            public PropertyEditor getCustomPropertyEditor(PropertyDescriptor p, PropertyEditor e) { return new ContextMenuPropertyEditor(); }
                        });
                    }
                    Uitable table = (Uitable) kept.apply(Uitable.class);
                    table.setColumnName(new String[] {"Value", "Name"});
                    table.setColumnFormat(new Object[] {"short", "char"});
                    table.setRowName(new String[] {"r1", "r2"});
                    Matlab.hostObject(table).setPropertyValue("Data", new Object[][] {{3.14159, "alpha"}, {-2.5, "beta"}});
                    Matlab.hostObject(table).setPropertyValue("PropertyMetaData", new Object[] {new String[] {"DataPropertySource",
                        "DataPropertyDimension"}, new Object[] {"DataExisting", new double[] {2, 2}}});
                    for (Object o : new Object[] {fig, axes, control, table}) {
                        MLInspectorServices.inspectObject(o);
                    }
                } else if (job.equals("choose-color")) {
                    dColorChooser c = new dColorChooser(Color.BLUE, new String[] {"Color", "XColor"}, "Color", "PCWIN");
                    say("picked color " + Matlab.showColorChooser(c) + " for " + c.getProperty());
                } else if (job.equals("choose-file")) {
                    dFileChooser f = new dFileChooser();
                    f.init(false, f.getDefaultGetfileTitle());
                    f.listen();
                    f.addPropertyChangeListener(e -> say("event " + e.getPropertyName()));
                    dFilter filter = new dFilter();
                    filter.setDescription("Java files (*.java)");
                    filter.addExtension(dFilter.returnExtensionString("*.java"));
                    for (FileFilter ff : new FileFilter[] {filter, new AllFileFilter()}) {
                        f.addFileFilter(ff);
                        f.noteFilter(ff);
                    }
                    SwingUtilities.invokeLater(() -> f.setFileFilter(filter));
                    f.setDialogTitle(f.getDefaultGetfileTitle());
                    f.setCurrentDirectory(new File(System.getProperty("user.dir")));
                    int r = f.showOpenDialog(null);
                    say("picked file " + (r == JFileChooser.APPROVE_OPTION ? f.getSelectedFile() : null));
                } else if (job.equals("choose-font")) {
                    FontChooser c = new FontChooser(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(), "");
                    c.selectFontSize(12);
                    c.selectFontStyle("Bold");
                    c.selectFontName("Serif");
                    c.addSampleTextActionListeners();
                    c.setUpAttributes();
                    c.updatePreviewFont();
                    int r = JOptionPane.showConfirmDialog(null, c, c.getDefaultTitle(), okCancel, plain);
                    say("picked font " + (r == ok ? c.getFontName() + " " + c.getFontWeight() + " " + c.getFontAngle() + " " + c.getFontSize() : null));
                } else if (job.equals("choose-list")) {
                    StringScrollListChooser c = new StringScrollListChooser(new String[] {"linear", "log"});
                    c.setSelectedValue("linear", true);
                    int r = JOptionPane.showConfirmDialog(null, c, "XScale", okCancel, plain);
                    say("picked item " + (r == ok ? c.getSelectedValue() : null));
                } else if (job.equals("info")) {
                    InfoPanel.addBannerPanel(1.0);   // the banner over the top of Figure 1, as its overlay
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "host-dialogs").start();
    }

    /** The host's output calls: export-FORMAT [file] [dpi] writes an image file, getframe hands back the pixels, copy
     *  puts the image on the clipboard, print / print-dialog [printer] [paper] [orientation] prints; vector writes
     *  through the helper of each vector driver, then EMF through FreeHEP, to -Dhost.exportdir (default: working dir). */
    public static void output(FigurePeer figure, String[] args) throws Throwable {
        String job = args.length > 0 ? args[0] : "";
        boolean print = job.startsWith("print");
        if (!print && !job.startsWith("export-") && !job.matches("getframe|copy|vector")) {
            return;
        }
        Container panel = figure.getFigurePanelContainer();
        awaitShowing(() -> panel);
        FigureExportable source = new FigureExportable((FigurePanelContainer) panel);
        if (job.equals("getframe")) {
            MatlabImageGrabber.ImageData frame = MatlabImageGrabber.captureImage(panel, false);
            say("getframe " + frame.getWidth() + "x" + frame.getHeight() + " pixels " + frame.getImageData().length);
        } else if (job.equals("vector")) {
            String dir = System.getProperty("host.exportdir", System.getProperty("user.dir"));
            MPrintJob pj = null;
            for (String[] out : new String[][] {{"epsc", "eps"}, {"psc", "ps"}, {"pdfwrite", "pdf"}, {"svg", "svg"}, {"meta", "emf"}}) {
                String file = new File(dir, "figure." + out[1]).getPath();
                pj = printJob(out[0], panel, 0.25f, 2.5f, 96);
                pj.setFilename(file);
                pj.setColorspace(System.getProperty("host.colorspace", "rgb"));
                pj.setPaperSize_Width(8.5f);
                pj.setPaperSize_Height(11f);
                try {
                    render(pj, source);
                    say("wrote " + file);
                } catch (Throwable e) {
                    say("error " + out[0] + " " + e);
                }
            }
            FreehepHelper freehep = new FreehepHelper();
            String file = new File(dir, "figure-freehep.emf").getPath();
            Graphics2D g = (Graphics2D) freehep.open(".emf", panel.getSize(), file);
            HGOutputFlags flags = new HGOutputFlags(pj);
            SwingUtilities.invokeAndWait(() -> source.export(g, flags));
            freehep.write();
            say("wrote " + file);
        } else {
            double screenDpi = GraphicsDeviceUtilities.getDefaultScreenResolution();
            double dpi = !print && args.length > 2 ? Double.parseDouble(args[2]) : screenDpi;
            MPrintJob pj = printJob(print ? "prn" : "raster@toolbox", panel, 1, 1, screenDpi);
            pj.setDPI(dpi);
            pj.setScaledDPI(dpi);
            if (print) {
                String paper = args.length > 2 ? args[2] : "usletter";
                boolean landscape = args.length > 3 && !args[3].equals("portrait");
                float width = paper.equals("a4") ? 8.27f : 8.5f, height = paper.equals("a4") ? 11.69f : 11f;
                pj.setPrinterName(args.length > 1 ? args[1] : "");
                pj.setShowDialog(job.equals("print-dialog"));
                pj.setPaperType(paper);
                pj.setOutputOrientation(args.length > 3 ? args[3] : "portrait");
                pj.setPaperUnits("inches");
                pj.setPaperSize_Width(landscape ? height : width);
                pj.setPaperSize_Height(landscape ? width : height);
            }
            try {
                OutputHelper helper = render(pj, source);
                BufferedImage image = helper.getBufferedImage();
                if (print) {
                    say("printed to '" + pj.getPrinterName() + "' " + pj.getPaperType() + " " + pj.getOutputOrientation());
                } else if (job.equals("copy")) {
                    new ExportClipboardHelper("image", image).copyToClipboard();
                    say("copied " + image.getWidth() + "x" + image.getHeight() + ", clipboard holds "
                            + Arrays.toString(Toolkit.getDefaultToolkit().getSystemClipboard().getAvailableDataFlavors()));
                } else {
                    String format = job.substring(7), file = args.length > 1 ? args[1] : "figure." + format;
                    boolean written = ImageIO.write(image, format, new File(file));
                    say(written ? "wrote " + file + " " + image.getWidth() + "x" + image.getHeight() : "error no image writer for format " + format);
                }
                helper.release();
            } catch (Exception e) {
                say("error " + e.getMessage());
            }
        }
    }

    /** The host's print job of a driver for the figure's panel, placed at (x, y) inches, dpi pixels an inch. */
    static MPrintJob printJob(String driver, Container panel, float x, float y, double dpi) {
        MPrintJob pj = new MPrintJob();
        pj.setDriver(driver);
        pj.setDesired_Width(panel.getWidth());
        pj.setDesired_Height(panel.getHeight());
        pj.setPaperPosition_X(x);
        pj.setPaperPosition_Y(y);
        pj.setPaperPosition_Width((float) (panel.getWidth() / dpi));
        pj.setPaperPosition_Height((float) (panel.getHeight() / dpi));
        return pj;
    }

    /** Runs a print job, one page, through the output helper the factory gives its driver. */
    static OutputHelper render(MPrintJob pj, FigureExportable source) throws Exception {
        OutputHelper helper = OutputHelperFactory.getInstance().createHelperFor(pj);
        helper.open(source);
        helper.beginPage();
        helper.generateOutput(source);
        helper.endPage();
        helper.close();
        return helper;
    }

    /** Waits up to 5 s until the component is on screen. */
    static void awaitShowing(Supplier<Component> c) throws InterruptedException {
        for (int i = 0; i < 50 && (c.get() == null || !c.get().isShowing()); i++) {
            Thread.sleep(100);
        }
    }

    /** Prints what reached the host. */
    static void say(String s) {
        System.out.println("host: " + s);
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
    public static class HostListener implements FigurePeerWindowListener, FigurePeerComponentListener, FigurePeerKeyListener,
            FigurePeerMouseListener, FigurePeerButtonMotionListener, FigurePeerFocusListener, FigurePeerWindowStateListener {

        public final List<AWTEvent> fEvents = new CopyOnWriteArrayList<AWTEvent>();
        public final CountDownLatch fCloseRequest = new CountDownLatch(1);

        private void keep(String name, AWTEvent e, String values) {
            fEvents.add(e);
            say("event " + name + " " + values);
            if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                fCloseRequest.countDown();
            }
        }

        public void figurePeerWindowEvent(FigurePeerWindowEvent e) {
            keep("window", e, new String[] {"opened", "closing", "closed", "", "", "activated", "deactivated"}[e.getID() - WindowEvent.WINDOW_OPENED]);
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
}

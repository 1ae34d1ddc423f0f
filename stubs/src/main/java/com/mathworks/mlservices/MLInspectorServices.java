/* Stand-in for the maker's inspector service (the host's inspector is not here): it prints each
   request. Only the members the parts call, and inspectObject, the host's inspector call: a plain
   property sheet that finds each property's editor the way Java beans do (the bean info's editor
   class, else PropertyEditorManager, wrapped by the editor of a customizer registered for the
   host object's class key), shows the value painted or as text, passes typed text to
   setAsText (refused text shows the editor's message and the value stays), opens the custom editor
   or dialog ("..."), inspects an expandable value ("+"), and writes each new value to the object
   through its setter. */
package com.mathworks.mlservices;

import com.mathworks.beans.BeanUtils;
import com.mathworks.beans.editors.EditorContext;
import com.mathworks.beans.editors.EditorCustomizer;
import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.beans.editors.IEditorContextSupport;
import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class MLInspectorServices {

    /** Inspector windows opened so far: each new one is placed a little lower and to the right. */
    private static int sWindows = 0;

    /** The host's editor customizers, by the class key of the objects whose properties they edit. */
    private static final Map<Object, EditorCustomizer> sCustomizers = new HashMap<Object, EditorCustomizer>();

    private MLInspectorServices() {
    }

    /** Keeps the customizer: an inspected host object of its target class key gets its editors. */
    public static void registerEditorCustomizer(EditorCustomizer customizer) {
        sCustomizers.put(customizer.getTargetClassKey(), customizer);
    }

    public static void activateInspector() {
        System.out.println("host: event activateInspector");
    }

    /** The inspector's text for mixed values: no inspector here. */
    public static String getMixedValueDisplay() {
        return null;
    }

    /** Opens an inspector window on the object (on the event thread) and returns it. */
    public static JFrame inspectObject(final Object object) throws Exception {
        final JFrame[] frame = new JFrame[1];
        Runnable open = new Runnable() {
            public void run() {
                frame[0] = inspect(object, beanType(object).getSimpleName(), null);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            open.run();
        } else {
            SwingUtilities.invokeAndWait(open);
        }
        return frame[0];
    }

    /** The class whose bean info describes the object: a host proxy's interface, else its class. */
    private static Class<?> beanType(Object object) {
        Class<?> c = object.getClass();
        return Proxy.isProxyClass(c) ? c.getInterfaces()[0] : c;
    }

    /** One window of rows; onChange, when given, runs after each value is written (to update the owner). */
    private static JFrame inspect(Object object, String title, Runnable onChange) {
        System.out.println("host: event inspectObject " + title);
        JFrame frame = new JFrame("Inspector: " + title);
        JLabel status = new JLabel(" ");
        JPanel rows = new JPanel(new GridBagLayout());
        List<PropertyDescriptor> pds = new ArrayList<PropertyDescriptor>();
        try {
            pds.addAll(Arrays.asList(Introspector.getBeanInfo(beanType(object)).getPropertyDescriptors()));
        } catch (Exception e) {
            status.setText(e.toString());
        }
        pds.sort((a, b) -> sortKey(a).compareTo(sortKey(b)));
        int y = 0;
        for (PropertyDescriptor pd : pds) {
            if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
                addRow(rows, y++, frame, status, object, pd, onChange);
            }
        }
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = y;
        c.weighty = 1;
        rows.add(new JLabel(), c);
        frame.getContentPane().add(new JScrollPane(rows), BorderLayout.CENTER);
        frame.getContentPane().add(status, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(560, 600);
        frame.setLocation(40 * sWindows, 30 * sWindows++);
        frame.setVisible(true);
        return frame;
    }

    private static String sortKey(PropertyDescriptor pd) {
        Object key = pd.getValue(BeanUtils.SORT_KEY);
        return key instanceof String ? (String) key : pd.getName();
    }

    /** Adds the row of one property: its name, its value (painted, tags or text) and the buttons its editor asks for. */
    private static void addRow(JPanel rows, int y, final JFrame frame, final JLabel status, final Object object,
            final PropertyDescriptor pd, final Runnable onChange) {
        final String name = pd.getName();
        Object value;
        try {
            value = pd.getReadMethod().invoke(object);
        } catch (Exception e) {
            value = null;
        }
        PropertyEditor found = pd.createPropertyEditor(object);
        if (found == null) {
            found = PropertyEditorManager.findEditor(pd.getPropertyType());
        }
        UDDObject host = Matlab.hostObject(object);
        EditorCustomizer customizer = host == null ? null : sCustomizers.get(host.getClassName());
        if (customizer != null) {
            try {   // the customizer knows the host's name of the property: the bean's, capitalized
                PropertyDescriptor hostPd = new PropertyDescriptor(Character.toUpperCase(name.charAt(0)) + name.substring(1),
                        pd.getReadMethod(), pd.getWriteMethod());
                found = customizer.hasCustomEditorForProperty(hostPd) ? customizer.getCustomPropertyEditor(hostPd, found) : found;
            } catch (IntrospectionException e) {
                status.setText(name + ": " + e.getMessage());
            }
        }
        final PropertyEditor editor = found;
        final boolean writable = pd.getWriteMethod() != null;
        JComponent view;
        final JTextField text = new JTextField(20);
        final JButton custom = new JButton("...");
        final JButton expand = new JButton("+");
        custom.setVisible(false);
        expand.setVisible(false);
        if (editor == null) {
            text.setText(String.valueOf(value));
            text.setEditable(false);
            view = text;
        } else {
            if (editor instanceof EnhancedPropertyEditor) {
                EnhancedPropertyEditor enhanced = (EnhancedPropertyEditor) editor;
                enhanced.setFrame(frame);
                if (enhanced.hasAttachedData()) {
                    enhanced.setData(pd.getValue(enhanced.getDataKey()));
                }
            }
            if (editor instanceof MWPropertyEditorSupport) {
                ((MWPropertyEditorSupport) editor).setEditObject(new Object[] { object });
            }
            if (editor instanceof IEditorContextSupport) {
                EditorContext context = new EditorContext();
                context.setValue("propertyname", name);
                context.setValue("inspectedobjects", new Object[] { object });
                ((IEditorContextSupport) editor).setContext(context);
            }
            editor.setValue(value);
            final MWPropertyEditorSupport mw = editor instanceof MWPropertyEditorSupport
                    ? (MWPropertyEditorSupport) editor : null;
            if (mw != null) {
                mw.updateComponentState();
            }
            final String[] tags = editor.getTags();
            if (tags != null) {
                final JComboBox<String> box = new JComboBox<String>(tags);
                box.setSelectedItem(editor.getAsText());
                box.setEnabled(writable);
                box.addActionListener(e -> setText(editor, name, (String) box.getSelectedItem(), status));
                view = box;
            } else if (editor.isPaintable()) {
                view = new JComponent() {
                    @Override
                    protected void paintComponent(Graphics g) {
                        editor.paintValue(g, new Rectangle(0, 0, getWidth(), getHeight()));
                    }
                };
                view.setPreferredSize(new Dimension(120, 20));
                view.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        custom.doClick();
                    }
                });
            } else {
                text.setText(editor.getAsText());
                text.setEditable(writable && (mw == null || mw.isTopLevelEditable() && mw.supportsInPlaceEditing()));
                text.addActionListener(e -> {
                    if (!setText(editor, name, text.getText(), status)) {
                        text.setText(editor.getAsText());
                    }
                });
                view = text;
            }
            final JComponent shown = view;
            editor.addPropertyChangeListener(e -> {
                write(object, pd, editor.getValue(), onChange);
                if (mw != null) {
                    mw.updateComponentState();
                }
                text.setText(editor.getAsText());
                shown.repaint();
            });
            custom.setVisible(writable && (editor.supportsCustomEditor() || (mw != null && mw.hasCustomDialog())));
            custom.addActionListener(e -> openCustomEditor(frame, editor, mw, name, status));
            expand.setVisible(mw != null && mw.canExpand() && value != null);
            final Object expanded = value;
            expand.addActionListener(e -> inspect(expanded, frame.getTitle().substring(11) + "." + name, () -> {
                write(object, pd, expanded, onChange);
                text.setText(editor.getAsText());
                shown.repaint();
            }));
        }
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = y;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new java.awt.Insets(1, 4, 1, 4);
        rows.add(new JLabel(name), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        rows.add(view, c);
        c.weightx = 0;
        rows.add(custom, c);
        rows.add(expand, c);
    }

    /** Passes typed text to the editor; false (and the editor's message shown) when it refuses the text. */
    private static boolean setText(PropertyEditor editor, String name, String text, JLabel status) {
        try {
            editor.setAsText(text);
            status.setText(" ");
            return true;
        } catch (IllegalArgumentException e) {
            System.out.println("host: inspector refused " + name + " = " + text + ": " + e.getMessage());
            status.setText(name + ": " + e.getMessage());
            return false;
        }
    }

    /** The editor's dialog, or its custom editor: a window is shown as it is, a component in a dialog. */
    private static void openCustomEditor(JFrame frame, PropertyEditor editor, MWPropertyEditorSupport mw,
            String name, JLabel status) {
        if (mw != null && mw.hasCustomDialog()) {
            mw.invokeDialog();
            return;
        }
        Component c = editor.getCustomEditor();
        Window w;
        if (c instanceof Window) {
            w = (Window) c;
        } else if (c != null) {
            JDialog d = new JDialog(frame, name, true);
            d.getContentPane().add(c);
            w = d;
        } else {
            status.setText(name + ": no custom editor");
            return;
        }
        w.pack();
        w.setLocationRelativeTo(frame);
        w.setVisible(true);
    }

    /** Writes the value to the object through the property's setter, so the host gets it. */
    private static void write(Object object, PropertyDescriptor pd, Object value, Runnable onChange) {
        if (pd.getWriteMethod() != null) {
            try {
                pd.getWriteMethod().invoke(object, value);
            } catch (Exception e) {
                System.out.println("host: inspector could not set " + pd.getName() + ": " + e);
            }
        }
        if (onChange != null) {
            onChange.run();
        }
    }
}

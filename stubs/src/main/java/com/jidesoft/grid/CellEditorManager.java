/* Stand-in for JIDE's closed grid library (not available): a registry of cell editor
   factories by value class and editor context. A lookup walks the class and its superclasses,
   first in the given context, then in the default context. Only the members the parts call. */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;

public final class CellEditorManager {

    private static final Map<EditorContext, Map<Class<?>, CellEditorFactory>> sFactories =
            new HashMap<EditorContext, Map<Class<?>, CellEditorFactory>>();

    private CellEditorManager() {
    }

    /** Registers the editors for strings, booleans and whole numbers. */
    public static synchronized void initDefaultEditor() {
        registerEditor(String.class, () -> new StringCellEditor());
        registerEditor(Boolean.class, () -> new BooleanCheckBoxCellEditor());
        registerEditor(boolean.class, () -> new BooleanCheckBoxCellEditor());
        registerEditor(Long.class, () -> new LongCellEditor());
        registerEditor(long.class, () -> new LongCellEditor());
    }

    public static void registerEditor(Class<?> clazz, CellEditorFactory factory) {
        registerEditor(clazz, factory, EditorContext.DEFAULT_CONTEXT);
    }

    public static synchronized void registerEditor(Class<?> clazz, CellEditorFactory factory, EditorContext context) {
        sFactories.computeIfAbsent(context == null ? EditorContext.DEFAULT_CONTEXT : context,
                k -> new HashMap<Class<?>, CellEditorFactory>()).put(clazz, factory);
    }

    public static CellEditor getEditor(Class<?> clazz) {
        return getEditor(clazz, EditorContext.DEFAULT_CONTEXT);
    }

    /** A new editor from the factory registered for the class, or null when none is. */
    public static synchronized CellEditor getEditor(Class<?> clazz, EditorContext context) {
        CellEditorFactory f = find(clazz, context == null ? EditorContext.DEFAULT_CONTEXT : context);
        if (f == null && context != null && !EditorContext.DEFAULT_CONTEXT.equals(context)) {
            f = find(clazz, EditorContext.DEFAULT_CONTEXT);
        }
        return f == null ? null : f.create();
    }

    private static CellEditorFactory find(Class<?> clazz, EditorContext context) {
        Map<Class<?>, CellEditorFactory> m = sFactories.get(context);
        if (m == null) {
            return null;
        }
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            CellEditorFactory f = m.get(c);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}

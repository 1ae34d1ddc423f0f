/* Stand-in for JIDE's closed grid library (not available): a registry of cell renderers by
   value class and editor context. A lookup walks the class and its superclasses, first in the
   given context, then in the default context. Only the members the parts call. */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

public final class CellRendererManager {

    private static final Map<EditorContext, Map<Class<?>, TableCellRenderer>> sRenderers =
            new HashMap<EditorContext, Map<Class<?>, TableCellRenderer>>();

    private CellRendererManager() {
    }

    /** Registers the renderers for booleans and numbers. */
    public static synchronized void initDefaultRenderer() {
        BooleanCheckBoxCellRenderer booleanRenderer = new BooleanCheckBoxCellRenderer();
        registerRenderer(Boolean.class, booleanRenderer);
        registerRenderer(boolean.class, booleanRenderer);
        registerRenderer(Number.class, new NumberCellRenderer());
    }

    public static void registerRenderer(Class<?> clazz, TableCellRenderer renderer) {
        registerRenderer(clazz, renderer, EditorContext.DEFAULT_CONTEXT);
    }

    public static synchronized void registerRenderer(Class<?> clazz, TableCellRenderer renderer, EditorContext context) {
        sRenderers.computeIfAbsent(context == null ? EditorContext.DEFAULT_CONTEXT : context,
                k -> new HashMap<Class<?>, TableCellRenderer>()).put(clazz, renderer);
    }

    /** The renderer registered for the class, or null when none is. */
    public static synchronized TableCellRenderer getRenderer(Class<?> clazz, EditorContext context) {
        TableCellRenderer r = find(clazz, context == null ? EditorContext.DEFAULT_CONTEXT : context);
        if (r == null && context != null && !EditorContext.DEFAULT_CONTEXT.equals(context)) {
            r = find(clazz, EditorContext.DEFAULT_CONTEXT);
        }
        return r;
    }

    private static TableCellRenderer find(Class<?> clazz, EditorContext context) {
        Map<Class<?>, TableCellRenderer> m = sRenderers.get(context);
        if (m == null) {
            return null;
        }
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            TableCellRenderer r = m.get(c);
            if (r != null) {
                return r;
            }
        }
        return null;
    }
}

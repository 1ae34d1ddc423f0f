/*
 * Adapts an AWT component to Exportable by printing it into a supplied Graphics2D; the flags
 * overload ignores its flags and doExport does nothing.
 */
package com.mathworks.hg.print;

import java.awt.Component;
import java.awt.Graphics2D;

public class ComponentExporter implements Exportable {
    private Component fComponent;
    
    public ComponentExporter(final Component component) {
        fComponent = component;
    }

    public void export(Graphics2D g) {
        // A null component turns export into a no-op.
        if (fComponent != null) {
            fComponent.print(g);
        }
    }

    public void export(Graphics2D g, HGOutputFlags flags) {
        export(g);
    }

    public void doExport(long figureHandle, HGOutputFlags flags) {
    }
}

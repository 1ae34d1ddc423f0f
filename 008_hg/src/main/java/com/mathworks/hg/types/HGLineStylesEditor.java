/*
 * Property editor for HGLineStyles values. Its text form is LineSpec.toString of the line specs.
 * getCustomEditor builds an application-modal LineStyleEditorDialog over a working list and
 * remembers a copy of it in oldValue. When the dialog closes with OK and the list differs from
 * that copy, a new HGLineStyles is set. The host must call setFrame before getCustomEditor, and
 * can call setContext first. When the context has both "propertyname" and "inspectedobjects", the
 * dialog gets a HelpAction.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.EditorContext;
import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.beans.editors.IEditorContextSupport;
import com.mathworks.hg.types.linestyleeditor.LineStyleEditorDialog;
import com.mathworks.mlwidgets.inspector.HelpAction;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;

public final class HGLineStylesEditor extends PropertyEditorSupport implements
        EnhancedPropertyEditor, IEditorContextSupport {

    /**
     * Loaded once when the class is initialised and shared by all instances.
     */
    private final static Image sIcon = HGTypeEditorIcon.LINE_STYLES.getIcon().getImage();
    private volatile Frame frame;
    private volatile EditorContext context;
    /**
     * Snapshot of the list taken when the dialog opens, compared with the working list when it
     * closes.
     */
    private List<LineSpec> oldValue = new ArrayList<LineSpec>();

    /** We don't paint ourselves. */
    public boolean isPaintable() {
        return false;
    }

    public String getAsText() {
        final Object v = getValue();
        if (v == null) {
            return "";
        } else {
            // The assertion runs only with assertions enabled; otherwise a value of another type
            // fails with ClassCastException on the cast.
            assert(v instanceof HGLineStyles) :
                v.getClass().getName();
            return LineSpec.toString(((HGLineStyles)v).getLineSpecs());
        }
    }

    /* Called in the Property Inspector to create a pop up dialog. */
    @Override
    public boolean supportsCustomEditor() { return true; }

    @Override
    public Component getCustomEditor() {
        final Object v = getValue();
        // A final holder the anonymous window listener can read. The same list object goes to the
        // dialog and is compared at close, so only in-place edits to it are detected.
        final AtomicReference<List<LineSpec>> dataRef = new AtomicReference<List<LineSpec>>();
        if (v != null) {
            assert(v instanceof HGLineStyles) :
                v.getClass().getName();
            dataRef.set(((HGLineStyles)v).getLineSpecs());
        } else {
            dataRef.set(new ArrayList<LineSpec>());
        }
        // A copy, so edits to the working list cannot change the snapshot.
        oldValue = new ArrayList<LineSpec>(dataRef.get());
        final AtomicReference<HelpAction> helpActionRef = new AtomicReference<HelpAction>();
        // Without both context keys the help action stays null and the dialog is built without
        // help.
        if (context != null && context.hasValue("propertyname")
                && context.hasValue("inspectedobjects")) {
            helpActionRef.set(new HelpAction(context.getValue("inspectedobjects"),
                                (String)context.getValue("propertyname"), false));
        }

        assert(frame != null);
        final LineStyleEditorDialog dlg = LineStyleEditorDialog.newInstance(
                frame, "", Dialog.ModalityType.APPLICATION_MODAL,
                helpActionRef.get(), dataRef.get());
        if (helpActionRef.get() != null) {
            helpActionRef.get().setOwner(dlg);
        }

        dlg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                if (helpActionRef.get() != null) {
                    helpActionRef.get().setContextHelpWindowSize(dlg.getWidth(), dlg.getHeight());
                }
            }
            @Override
            public void windowClosed(WindowEvent e) {
                // Cancel, or OK with no change, skips setValue, so no property-change event fires.
                // Otherwise the snapshot is refreshed and a new value is set.
                if(dlg.getResult() == JOptionPane.OK_OPTION) {
                    if(!oldValue.equals(dataRef.get())) {
                        oldValue = new ArrayList<LineSpec>(dataRef.get());

                        // Update the LineStyles
                        final HGLineStyles lineStyles = new HGLineStyles(dataRef.get());
                        setValue(lineStyles);
                    }
                }
            }
        });

        // Only built and returned here; the caller is responsible for showing it.
        return dlg;
    }

    @Override
    public boolean hasAttachedData() {
        // No attached data is requested, which is why setData does nothing.
        return false;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setData(Object data) {
    }

    @Override
    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public Image getIcon() {
        return sIcon;
    }

    @Override
    public void setContext(EditorContext context) {
            this.context = context;
    }
}

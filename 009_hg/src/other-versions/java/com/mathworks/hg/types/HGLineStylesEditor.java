/*
 * A property editor for HGLineStyles values that shows them as text through LineSpec.toString and
 * edits them in a modal LineStyleEditorDialog. The host supplies the owner frame through setFrame,
 * and an optional EditorContext through setContext, before getCustomEditor is called; the context
 * decides whether a help action is attached. The dialog receives a list of LineSpec held in an
 * AtomicReference. A window listener writes a new HGLineStyles back with setValue only when the
 * dialog closes with OK and the list differs from the copy taken before opening.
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

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * A property editor class used to select a set of line styles and markers.
 */
public final class HGLineStylesEditor extends PropertyEditorSupport implements
        EnhancedPropertyEditor, IEditorContextSupport {

    private static final Image sIcon = HGTypeEditorIcon.LINE_STYLES.getIcon().getImage();

    /**
     * Set by the host; getCustomEditor uses it as the dialog owner and expects it to be non-null.
     */
    private volatile Frame frame;
    /**
     * Optional; when it carries both propertyname and inspectedobjects, the custom editor gets a
     * help action.
     */
    private volatile EditorContext context;

    public boolean isPaintable() {
        return false;
    }

    /**
     * A null value shows as an empty string rather than null.
     */
    public String getAsText() {
        final Object value = getValue();
        if (value == null) {
            return "";
        }

        assert value instanceof HGLineStyles : value.getClass().getName();

        final HGLineStyles colorOrder = (HGLineStyles) value;

        return LineSpec.toString(colorOrder.getLineSpecs());
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * Builds a new dialog on each call. The caller shows it, and any result is applied later from
     * windowClosed.
     */
    @SuppressWarnings("unchecked")
    public Component getCustomEditor() {
        final Object value = getValue();

        // The reference lets the anonymous listener read the same list object that was handed to
        // the dialog.
        final AtomicReference<List<LineSpec>> dataRef = new AtomicReference<List<LineSpec>>();

        if (value != null) {
            assert value instanceof HGLineStyles : value.getClass().getName();

            final HGLineStyles colorOrder = (HGLineStyles) value;

            // getLineSpecs returns a fresh list, so work in the dialog cannot touch the current
            // value until setValue runs.
            dataRef.set(colorOrder.getLineSpecs());
        } else {
            dataRef.set(new ArrayList<LineSpec>());
        }

        // Copy the original value so that we can compare it later.
        final ArrayList<LineSpec> oldValue = new ArrayList<LineSpec>(dataRef.get());

        final AtomicReference<Action> helpActionRef = new AtomicReference<Action>();

        // The context can supply the inspected property; show a help action if it does.
        if (context != null && context.hasValue("propertyname") &&
                context.hasValue("inspectedobjects")) {
            helpActionRef.set(new HelpAction(context.getValue("inspectedobjects"),
                    (String) context.getValue("propertyname"), false));
        }

        // Checked only under assertions; otherwise a null frame is passed on to the dialog.
        assert frame != null;

        final LineStyleEditorDialog dlg = LineStyleEditorDialog.newInstance(frame, "",
                Dialog.ModalityType.APPLICATION_MODAL, (Action) helpActionRef.get(),
                dataRef.get());

        // The help action gets the dialog as its owner only after creation, because the dialog
        // needs the action first.
        if (helpActionRef.get() != null) {
            ((HelpAction) helpActionRef.get()).setOwner(dlg);
        }

        final WindowAdapter waListener = new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                // Cancel, or any result other than OK, leaves the value unchanged.
                if (dlg.getResult() == JOptionPane.OK_OPTION) {
                    // An element-wise List.equals against the snapshot skips setValue, and the
                    // change notification that comes with it, when nothing changed.
                    if (oldValue.equals(dataRef.get())) {
                        return;
                    }

                    final HGLineStyles newValue = new HGLineStyles(dataRef.get());
                    setValue(newValue);
                }
            }

            // Once the dialog is shown, sizes the context-help window to match the dialog's width
            // and height.
            public void windowOpened(WindowEvent e) {
                final int width = dlg.getWidth();
                final int height = dlg.getHeight();
                if (helpActionRef.get() != null) {
                    ((HelpAction) helpActionRef.get()).setContextHelpWindowSize(width, height);
                }
            }
        };

        dlg.addWindowListener(waListener);

        return dlg;
    }

    /**
     * No attached data is used: getDataKey returns null and setData ignores its argument.
     */
    public boolean hasAttachedData() {
        return false;
    }

    public String getDataKey() {
        return null;
    }

    public void setData(Object data) {
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public Image getIcon() {
        return sIcon;
    }

    public void setContext(EditorContext context) {
        this.context = context;
    }

}

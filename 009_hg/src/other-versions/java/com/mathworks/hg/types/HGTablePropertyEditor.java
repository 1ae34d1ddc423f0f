/*
 * Provides a property editor for a table object that wraps a default editor. As an
 * EditorCustomizer, one instance answers hasCustomEditorForProperty from a fixed list of property
 * names. For each matching property, getCustomPropertyEditor creates a new instance bound to that
 * property name and its default editor. Value, text, data and frame calls on that instance mostly
 * forward to the wrapped editor. Its inspector renderer opens the TableEditor dialog on a mouse
 * press, but only when exactly one object has been passed to setEditObject. A static icon cache
 * and the name list are shared by all instances.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.EditorCustomizer;
import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.hg.types.table.TableEditor;
import com.mathworks.jmi.util.MLHelpers;
import com.mathworks.mlservices.MLInspectorServices;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.OverlayLayout;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.JTextComponent;

public class HGTablePropertyEditor extends MWPropertyEditorSupport implements EditorCustomizer {
    /**
     * Filled on the first getIcon call and reused by every instance afterwards.
     */
    private static Image sIcon = null;
    /**
     * Names compared exactly, so "Data" matches and "data" does not.
     */
    private static ArrayList<String> sPropertyTable = new ArrayList<String>();
    private Frame fHostFrame;
    /**
     * Set only by getCustomPropertyEditor; while it is null, value and text setters do nothing and
     * getValue returns null.
     */
    private PropertyEditor fDefaultEditor;
    private String fPropertyName;
    /**
     * Built once by getInspectorRenderer, as either a plain label or an overlay panel.
     */
    private JComponent fRenderer;
    /**
     * Only the first element is handed to the dialog, and only when the array holds exactly one
     * object.
     */
    private Object[] fEditObject; // handle

    // Properties of this object type that get a custom property editor
    static {
        sPropertyTable.add("BackgroundColor");
        sPropertyTable.add("ColumnFormat");
        sPropertyTable.add("ColumnEditable");
        sPropertyTable.add("ColumnName");
        sPropertyTable.add("ColumnWidth");
        sPropertyTable.add("RowName");
        sPropertyTable.add("RowStriping");
        sPropertyTable.add("Data");
    }

    public boolean supportsInPlaceEditing() {
        return false;
    }

    public Image getIcon() {
        if (sIcon == null) {
            ImageIcon imageIcon = HGTypeEditorIcon.TABLE.getIcon();
            sIcon = imageIcon.getImage();
        }

        return sIcon;
    }

    public boolean hasCustomDialog() {
        // Zero or several edit objects disable the dialog, so multiple selections cannot open it.
        return isSingleSelection();
    }

    public void invokeDialog() {
        launchCallbackEditor();
    }

    /**
     * Refreshes the wrapped editor first, then makes sure a renderer exists before updating its
     * enabled state and text.
     */
    public void updateComponentState() {
        if (fDefaultEditor != null && fDefaultEditor instanceof MWPropertyEditorSupport) {
            ((MWPropertyEditorSupport) fDefaultEditor).updateComponentState();
        }

        if (fRenderer == null) {
            getInspectorRenderer();
        }

        if (fRenderer != null) {
            // The renderer is disabled unless exactly one object is being edited.
            fRenderer.setEnabled(isSingleSelection());

            // Only a text component or a label receives new text; any other renderer, such as the
            // overlay panel, is just repainted.
            if (fRenderer instanceof JTextComponent) {
                ((JTextComponent) fRenderer).setText(getAsText());
            } else if (fRenderer instanceof JLabel) {
                ((JLabel) fRenderer).setText(getAsText());
            }

            fRenderer.repaint();
        }
    }

    public JComponent getInspectorRenderer() {
        if (fRenderer == null) {
            // The wrapped editor's own renderer is preferred when it provides one.
            if (fDefaultEditor != null && fDefaultEditor instanceof MWPropertyEditorSupport) {
                fRenderer = ((MWPropertyEditorSupport) fDefaultEditor).getInspectorRenderer();
            }

            // Without a wrapped renderer, a label showing getAsText opens the dialog when clicked.
            if (fRenderer == null) {
                fRenderer = new MJLabel(getAsText());
                fRenderer.addMouseListener(new MouseInputAdapter() {
                    public void mousePressed(MouseEvent event) {
                        launchCallbackEditor();
                    }
                });
            } else {
                // The renderer is wrapped so that presses on it reach the overlay's listener and
                // open the dialog.
                MJPanel panel = new MJPanel();

                panel.setLayout(new OverlayLayout(panel));

                MJPanel overlayPanel = new MJPanel();

                panel.add(overlayPanel); // adds 1st panel on
                overlayPanel.setOpaque(false); // makes 1st panel see through
                panel.add(fRenderer); // add field below 1st panel
                fRenderer.setBackground(UIManager.getColor("TextField.background"));
                overlayPanel.addMouseListener(new MouseInputAdapter() {
                    public void mousePressed(MouseEvent event) {
                        launchCallbackEditor();
                    }
                });

                // From here on, fRenderer refers to the wrapper panel, not the wrapped editor's
                // component.
                fRenderer = panel;
            }

            // fRenderer is non-null at this point, so updateComponentState does not call back into
            // this method.
            updateComponentState();
        }

        return fRenderer;
    }

    public void launchCallbackEditor() {
        if (hasCustomDialog()) {
            // The array check guards against an empty or unset selection before the first element
            // is read.
            if (fEditObject != null && fEditObject.length > 0) {
                // fHostFrame is whatever setFrame last supplied.
                TableEditor.showTableEditorDialog(fHostFrame, fEditObject[0], fPropertyName, true);
            }
        }
    }

    public void setEditObject(Object[] objs) {
        fEditObject = objs;
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * @return null; no custom editing component is provided
     */
    public Component getCustomEditor() {
        return null;
    }

    /**
     * Two or more selected objects show the mixed-value text even if their values are equal; one
     * object with no wrapped editor shows an empty string.
     */
    public String getAsText() {
        String retVal;

        if (isSingleSelection()) {
            if (fDefaultEditor != null) {
                retVal = fDefaultEditor.getAsText();
            } else {
                retVal = "";
            }
        } else {
            retVal = MLInspectorServices.getMixedValueDisplay();
        }

        return retVal;
    }

    /**
     * Ignored when no wrapped editor exists.
     */
    public void setAsText(String s) {
        if (fDefaultEditor != null) {
            fDefaultEditor.setAsText(s);
        }
    }

    /**
     * Ignored when no wrapped editor exists.
     */
    public void setValue(Object value) {
        if (fDefaultEditor != null) {
            fDefaultEditor.setValue(value);
        }
    }

    public Object getValue() {
        Object retVal = null;

        if (fDefaultEditor != null) {
            retVal = fDefaultEditor.getValue();
        }

        return retVal;
    }

    public void setData(Object value) {
        // The base class always receives the data; it is forwarded only to wrapped editors of the
        // two known editor types.
        super.setData(value);

        if (fDefaultEditor != null) {
            if (fDefaultEditor instanceof MWPropertyEditorSupport) {
                ((MWPropertyEditorSupport) fDefaultEditor).setData(value);
            } else if (fDefaultEditor instanceof EnhancedPropertyEditor) {
                ((EnhancedPropertyEditor) fDefaultEditor).setData(value);
            }
        }
    }

    public String getDataKey() {
        // The base key is kept unless the wrapped editor is one of the two known types, in which
        // case that editor's key replaces it.
        String retKey = super.getDataKey();

        if (fDefaultEditor != null) {
            if (fDefaultEditor instanceof MWPropertyEditorSupport) {
                retKey = ((MWPropertyEditorSupport) fDefaultEditor).getDataKey();
            } else if (fDefaultEditor instanceof EnhancedPropertyEditor) {
                retKey = ((EnhancedPropertyEditor) fDefaultEditor).getDataKey();
            }
        }

        return retKey;
    }

    public boolean hasAttachedData() {
        // Same precedence as getDataKey: a wrapped editor of a known type overrides the base
        // result.
        boolean retVal = super.hasAttachedData();

        if (fDefaultEditor != null) {
            if (fDefaultEditor instanceof MWPropertyEditorSupport) {
                retVal = ((MWPropertyEditorSupport) fDefaultEditor).hasAttachedData();
            } else if (fDefaultEditor instanceof EnhancedPropertyEditor) {
                retVal = ((EnhancedPropertyEditor) fDefaultEditor).hasAttachedData();
            }
        }

        return retVal;
    }

    public void setFrame(Frame frame) {
        super.setFrame(frame);
        // Stored for the dialog launched by launchCallbackEditor, then forwarded to a wrapped
        // editor of a known type.
        fHostFrame = frame;

        if (fDefaultEditor != null) {
            if (fDefaultEditor instanceof MWPropertyEditorSupport) {
                ((MWPropertyEditorSupport) fDefaultEditor).setFrame(frame);
            } else if (fDefaultEditor instanceof EnhancedPropertyEditor) {
                ((EnhancedPropertyEditor) fDefaultEditor).setFrame(frame);
            }
        }
    }

    /**
     * @return True if the default editor will honor the paintValue method.
     */
    public boolean isPaintable() {
        // Without a wrapped editor, nothing can be painted, so false is returned.
        return (fDefaultEditor != null) ? fDefaultEditor.isPaintable() : false;
    }
    
    /* Paint a representation of the value into a given area of screen
     * using the default editor.
    *
    * @param g Graphics object to paint into.
    * @param r Rectangle within graphics object into which we should
    *          paint.
    */
    public void paintValue(Graphics g, Rectangle r) {
        if (fDefaultEditor != null) {
            fDefaultEditor.paintValue(g, r);
        }
    }

    private boolean isSingleSelection() {
        return fEditObject != null && fEditObject.length == 1;
    }

    /**
     * When MLHelpers.isHGUsingMATLABClasses() is true, the qualified class name is returned;
     * otherwise "uitable" is returned.
     */
    public Object getTargetClassKey() {
        if (MLHelpers.isHGUsingMATLABClasses()) {
            return "matlab.ui.control.Table";
        } else {
            return "uitable";
        }
    }

    public boolean hasCustomEditorForProperty(PropertyDescriptor desc) {
        return sPropertyTable.contains(desc.getName());
    }

    /**
     * Each call returns a fresh instance and leaves this one unchanged; the new editor has no edit
     * objects until setEditObject is called, so its dialog stays disabled until then.
     */
    public PropertyEditor getCustomPropertyEditor(PropertyDescriptor desc,
                                                  PropertyEditor defaultEditor) {
        HGTablePropertyEditor editor = new HGTablePropertyEditor();
        editor.fPropertyName = desc.getName();
        editor.fDefaultEditor = defaultEditor;

        return editor;
    }
}

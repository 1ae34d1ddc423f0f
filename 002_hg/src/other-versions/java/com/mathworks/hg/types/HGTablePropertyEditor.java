/*
 * Paints inspector entries for a fixed set of table properties (colors, column settings, row
 * names, striping and data) and opens a table editor dialog when the user clicks one. The
 * inspector asks hasCustomEditorForProperty whether a property name is in the static list, then
 * calls getCustomPropertyEditor, which builds a fresh instance that wraps the inspector's default
 * editor and remembers the property name. That wrapper passes value, text and paint calls to the
 * default editor. It forwards setData and setFrame when the default editor is an
 * MWPropertyEditorSupport or EnhancedPropertyEditor. It offers the dialog only when setEditObject
 * has supplied exactly one object.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.EditorCustomizer;
import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.hg.types.table.TableEditor;
import com.mathworks.hg.util.HGHelpers;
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

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.OverlayLayout;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.JTextComponent;

public class HGTablePropertyEditor extends MWPropertyEditorSupport implements EditorCustomizer
{
    /**
     * Shared by every instance and loaded by getIcon on its first call.
     */
    private static Image sIcon = null;
    /**
     * Filled once by the static block; hasCustomEditorForProperty matches names against it
     * exactly, so "Data" matches and "data" does not.
     */
    private static ArrayList<String> sPropertyTable = new ArrayList<String>();

    /**
     * Passed to the table dialog; only setFrame assigns it, so it is null until then.
     */
    private Frame fHostFrame;
    /**
     * Set only by getCustomPropertyEditor; on any other instance it stays null, so getValue
     * returns null, setters do nothing and single-selection text is empty.
     */
    private PropertyEditor fDefaultEditor;
    // Default Renderer used when Inspector table row is not selected.
    private JComponent fRenderer;
    /**
     * Its length decides single versus mixed selection; the dialog edits element 0.
     */
    private Object[] fEditObject;
    private String fPropertyName;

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

    /**
     * Returning false keeps the inspector from editing inline, so changes go through the dialog
     * opened by invokeDialog or a renderer click.
     */
    public boolean supportsInPlaceEditing()
    {
        return false;
    }

    public Image getIcon()
    {
        if (sIcon == null) {
            sIcon = HGTypeEditorIcon.TABLE.getIcon().getImage();
        }
        return sIcon;
    }

    /**
     * True only for exactly one edited object; false for none, several or a null array.
     */
    public boolean hasCustomDialog()
    {
        return isSingleSelection();
    }

    public void invokeDialog()
    {
        launchCallbackEditor();
    }


    /**
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#updateComponentState()
     * Updates Inspector table entry shown when not editing
     * Renderer used is the JLabel shown when not selected.
     */
    @Override
    public void updateComponentState()
    {
        // Refreshes the wrapped editor's renderer first, because getInspectorRenderer may have
        // embedded that component in the overlay panel.
        if (fDefaultEditor != null && fDefaultEditor instanceof MWPropertyEditorSupport) {
            ((MWPropertyEditorSupport) fDefaultEditor).updateComponentState();
        }
        // getInspectorRenderer sets fRenderer before calling back into this method, so the nested
        // call skips this branch and does not recurse.
        if (fRenderer == null) {
            getInspectorRenderer();
        }

        if (fRenderer != null) {
            // Greys out the entry when zero or several objects are selected.
            fRenderer.setEnabled(isSingleSelection());
            // The overlay panel is neither type, so in that case only the enabled state and
            // repaint apply here; its text comes from the wrapped editor's own update above.
            if (fRenderer instanceof JTextComponent) {
                ((JTextComponent) fRenderer).setText(getAsText());
            } else if (fRenderer instanceof JLabel) {
                ((JLabel) fRenderer).setText(getAsText());
            }
            fRenderer.repaint();
        }
    }

    /**
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#getInspectorRenderer()
     */
    @Override
    public JComponent getInspectorRenderer()
    {
        // Built once and cached; later calls return the same component.
        if (fRenderer == null)
        {
            // Prefer the default editor's renderer when it provides one.
            if (fDefaultEditor != null && fDefaultEditor instanceof MWPropertyEditorSupport)
            {
                // This may still be null, which leads to the plain label fallback below.
                fRenderer = ((MWPropertyEditorSupport) fDefaultEditor).getInspectorRenderer();
            }
            if (fRenderer == null)
            {
                // The initial text is the wrapped editor's text, an empty string, or the
                // mixed-value display (see getAsText).
                fRenderer = new MJLabel(getAsText());
                // Launches the editor dialog when clicked upon
                fRenderer.addMouseListener( new MouseInputAdapter() {                                                        
                    public void mousePressed(MouseEvent e) {
                        launchCallbackEditor();
                    }
                });
            }
            else
            {
                // Overlay a transparent panel on top of the default renderer; clicking it
                // launches the Data editor dialog.
                MJPanel panel = new MJPanel();
                // The transparent panel is added first, so it is child index 0: Swing paints it
                // last and hands it the mouse presses. Clicks reach the dialog listener instead of
                // the default renderer.
                panel.setLayout(new OverlayLayout(panel));
                MJPanel focusPanel = new MJPanel();
                panel.add(focusPanel);
                // Non-opaque so the default renderer underneath stays visible.
                focusPanel.setOpaque(false);
                panel.add(fRenderer);

                // Give the default renderer the text field background so it shows properly.
                fRenderer.setBackground(UIManager.getColor("TextField.background"));
                focusPanel.addMouseListener( new MouseInputAdapter() {
                    public void mousePressed(MouseEvent e)
                    {
                        launchCallbackEditor();
                    }
                });
                // From here on the cached renderer is the wrapper panel, not the default editor's
                // component.
                fRenderer = panel;
            }
            // Make sure to update the rendered text to be the current selection.
            updateComponentState();
        }
        return fRenderer;
    }


    /**
     * Launches a dialog editor for this property editor.
     */
    public void launchCallbackEditor()
    {
        // Runs only for a single selection and a non-empty array, and opens the dialog on the
        // first object under the stored property name and host frame.
        if (hasCustomDialog() && fEditObject != null && fEditObject.length > 0)
        {
            TableEditor.showTableEditorDialog(fHostFrame, fEditObject[0], fPropertyName, true);
        }
    }


    // ******************** Delegate calls ***********************************//
    /**
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#setEditObject(Object[])
     */
    public void setEditObject(final Object[] objects)
    {
        // Changing the selection changes getAsText and hasCustomDialog at once, but the renderer's
        // enabled state and text change only on the next updateComponentState.
        fEditObject = objects;
        // setEditObject calls are not propagated to fDefaultEditor.
    }

    /**
     * @see com.mathworks.beans.editors.EditorCustomizer#supportsCustomEditor()
     * @return supportsCustomEditor
     */
    public boolean supportsCustomEditor()
    {
        return true;
    }

    /**
     * @see com.mathworks.beans.editors.EditorCustomizer#getCustomEditor()
     * @return Component - always null; only the dialog editor is supported.
     */
    public Component getCustomEditor()
    {
        return null;
    }

    /**
     * @see java.beans.PropertyEditorSupport#getAsText()
     * @return String - String that shows up in the inspector table
     */
    public String getAsText()
    {
        // A null array also counts as not single, so it shows the mixed-value display rather than
        // an empty string.
        if (isSingleSelection()) {
            if (fDefaultEditor != null) {
                return fDefaultEditor.getAsText();
            }
            return "";
        }
        return MLInspectorServices.getMixedValueDisplay();
    }

    /**
     * @see java.beans.PropertyEditorSupport#setAsText(String)
     * @param text - Text to set the default editor
     */
    public void setAsText(final String text)
    {
        // Without a wrapped editor the text is dropped and later reads still return the empty
        // string.
        if (fDefaultEditor != null) {
            fDefaultEditor.setAsText(text);
        }
    }

    /**
     * @see java.beans.PropertyEditorSupport#setValue(Object)
     * @param value - Object to set the default editor
     */
    public void setValue(Object value)
    {
        if (fDefaultEditor != null) {
            fDefaultEditor.setValue(value);
        }
    }

    /**
     * @see java.beans.PropertyEditorSupport#getValue()
     * @return Object
     */
    public Object getValue()
    {
        if (fDefaultEditor != null) {
            return fDefaultEditor.getValue();
        }
        return null;
    }


    /**
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#setData(Object)
     * @param data
     */
    public void setData(Object data)
    {
        // Keeps the data on this editor as well as on the wrapped one, so getDataKey and
        // hasAttachedData have a fallback when the wrapped editor is neither known type.
        super.setData(data);
        if (fDefaultEditor != null)
        {
            if (fDefaultEditor instanceof MWPropertyEditorSupport)
            {
                ((MWPropertyEditorSupport) fDefaultEditor).setData(data);
            }
            else if (fDefaultEditor instanceof EnhancedPropertyEditor)
            {
                ((EnhancedPropertyEditor) fDefaultEditor).setData(data);
            }
        }
    }


    /**
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#getDataKey()
     * @return String
     */
    public String getDataKey()
    {
        // The wrapped editor's key takes precedence; a plain PropertyEditor leaves the inherited
        // key in place.
        String dataKey = super.getDataKey();
        if (fDefaultEditor != null)
        {
            if (fDefaultEditor instanceof MWPropertyEditorSupport)
            {
                dataKey = ((MWPropertyEditorSupport) fDefaultEditor).getDataKey();
            }
            else if (fDefaultEditor instanceof EnhancedPropertyEditor)
            {
                dataKey = ((EnhancedPropertyEditor) fDefaultEditor).getDataKey();
            }
        }
        return dataKey;
    }

    /**
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#hasAttachedData()
     * @return boolean
     */
    public boolean hasAttachedData()
    {
        // Same precedence as getDataKey: the wrapped editor's answer replaces the inherited one
        // when it is one of the two known types.
        boolean hasAttachedData = super.hasAttachedData();
        if (fDefaultEditor != null) {
            if (fDefaultEditor instanceof MWPropertyEditorSupport) {
                hasAttachedData = ((MWPropertyEditorSupport) fDefaultEditor).hasAttachedData();
            } else if (fDefaultEditor instanceof EnhancedPropertyEditor) {
                hasAttachedData = ((EnhancedPropertyEditor) fDefaultEditor).hasAttachedData();
            }
        }
        return hasAttachedData;
    }


    /**
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#setFrame(Frame)
     * @param frame
     */
    public void setFrame(Frame frame)
    {
        // Stored locally as well because launchCallbackEditor hands fHostFrame to the dialog.
        super.setFrame(frame);
        fHostFrame = frame;
        if (fDefaultEditor != null)
        {
            if (fDefaultEditor instanceof MWPropertyEditorSupport)
            {
                ((MWPropertyEditorSupport) fDefaultEditor).setFrame(frame);
            }
            else if (fDefaultEditor instanceof EnhancedPropertyEditor)
            {
                ((EnhancedPropertyEditor) fDefaultEditor).setFrame(frame);
            }
        }
    }


    /**
     * @see java.beans.PropertyEditorSupport#isPaintable()
     * @return boolean
     */
    public boolean isPaintable()
    {
        // Paint support is decided wholly by the wrapped editor; with none, nothing is painted.
        if (fDefaultEditor != null)
        {
            return fDefaultEditor.isPaintable();
        }
        return false;
    }

    /**
     * @see java.beans.PropertyEditorSupport#paintValue(java.awt.Graphics, java.awt.Rectangle)
     */
    public void paintValue(Graphics gfx, Rectangle box)
    {
        if (fDefaultEditor != null)
        {
            fDefaultEditor.paintValue(gfx, box);
        }
    }


    /**
     * False for null, for an empty array and for two or more objects.
     */
    private boolean isSingleSelection()
    {
        return fEditObject != null && fEditObject.length == 1;
    }

    /**
     * Picks one of two class keys depending on HGHelpers.isHGUsingMATLABClasses.
     */
    public Object getTargetClassKey()
    {
        if (HGHelpers.isHGUsingMATLABClasses()) {
            return "matlab.ui.control.Table";
        }
        return "uitable";
    }

    /**
     * Only the property name is compared; the descriptor's type and owning class are not checked.
     */
    public boolean hasCustomEditorForProperty(PropertyDescriptor descriptor)
    {
        return sPropertyTable.contains(descriptor.getName());
    }

    /**
     * Each call returns a new instance, so every property gets its own name, wrapped editor and
     * cached renderer; the instance being asked is left unchanged.
     */
    public PropertyEditor getCustomPropertyEditor(PropertyDescriptor descriptor, PropertyEditor defaultEditor)
    {
        HGTablePropertyEditor custom = new HGTablePropertyEditor();
        custom.fPropertyName = descriptor.getName();
        custom.fDefaultEditor = defaultEditor;
        return custom;
    }
}

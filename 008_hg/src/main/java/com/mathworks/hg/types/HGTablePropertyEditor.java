/*
 * Wraps the inspector's default editor for a fixed set of table properties, forwarding text,
 * value, painting, frame and attached data to it, while putting in a clickable renderer that opens
 * the table editor dialog. A shared instance acts as the customizer: hasCustomEditorForProperty
 * picks the properties, and getCustomPropertyEditor builds a fresh instance for each one, holding
 * the property name and the default editor. The caller must then hand that instance its edited
 * objects through setEditObject, and its window through setFrame. Until then the selection counts
 * as not single, so the renderer is disabled and no dialog opens.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.EditorCustomizer;
import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.hg.types.table.TableEditor;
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

/**
 * Property editor for HG table properties.
 */
public class HGTablePropertyEditor extends MWPropertyEditorSupport implements EditorCustomizer {
    /**
     * Names of the properties this customizer takes over, matched exactly and case-sensitively in
     * hasCustomEditorForProperty.
     */
    private static ArrayList<String> sPropertyTable = new ArrayList<String>();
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
     * Image returned in getIcon()
     */
    private static Image sIcon = null;

    private String fPropertyName;
    /**
     * Built lazily by getInspectorRenderer: either a label showing getAsText, or an overlay panel
     * that wraps the default editor's own renderer.
     */
    private JComponent fRenderer;
    
    private Frame fHostFrame;
    /**
     * May be null when an instance was not made by getCustomPropertyEditor; each delegating method
     * then falls back to an empty text, a null value or no painting.
     */
    private PropertyEditor fDefaultEditor;
    private Object[] fEditObject;

    /**
     * @return False.
     *
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#supportsInPlaceEditing()
     */
    public boolean supportsInPlaceEditing() {
        return false;
    }


    /**
     * Returns the icon for the type of the property editor.
     *
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#getIcon()
     */
    public Image getIcon() {
        if (sIcon == null) {
            sIcon = HGTypeEditorIcon.TABLE.getIcon().getImage();
        }
        return sIcon;
    }

    
    /** Indicates whether a custom dialog should be launched. 
     * @return True if a dialog should be launched when editing the property. False otherwise.
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#hasCustomDialog()
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#invokeDialog()
     */
    public boolean hasCustomDialog() {
        // Only a single edited object can be opened in the dialog, because launchCallbackEditor
        // passes just the first element of fEditObject.
        return isSingleSelection();
    }


    /**
     * Launches the table editor dialog.
     *
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#invokeDialog()
     */
    public void invokeDialog() {
        launchCallbackEditor();
    }

    
    /* (non-Javadoc)
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#updateComponentState()
     */
    public void updateComponentState() {
        // The delegate's renderer sits inside fRenderer, so it is refreshed first.
        if (fDefaultEditor != null && fDefaultEditor instanceof MWPropertyEditorSupport) {
            ((MWPropertyEditorSupport) fDefaultEditor).updateComponentState();
        }
        if (fRenderer == null ) {
            // getInspectorRenderer calls back into this method, but by then fRenderer is set, so
            // this branch does not recurse.
            getInspectorRenderer();
        }
        if (fRenderer != null) {
            // With two tables selected, for example, isSingleSelection is false, so the renderer
            // is greyed out and getAsText gives the mixed-value display.
            fRenderer.setEnabled(isSingleSelection());
            // Text is only set directly when fRenderer is the fallback label; a wrapping panel is
            // refreshed through the delegate call above.
            if (fRenderer instanceof JTextComponent) {
                ((JTextComponent) fRenderer).setText(this.getAsText());
            }
            else if (fRenderer instanceof JLabel) {
                ((JLabel) fRenderer).setText(this.getAsText());
            }
            fRenderer.repaint();
        }
    }

    
    /* (non-Javadoc)
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#getInspectorRenderer()
     */
    public JComponent getInspectorRenderer() {
        if (fRenderer == null) {
            if (fDefaultEditor != null && fDefaultEditor instanceof MWPropertyEditorSupport) {
                fRenderer = ((MWPropertyEditorSupport) fDefaultEditor).getInspectorRenderer();
            }
            if (fRenderer == null) {
                fRenderer = new MJLabel(this.getAsText());
                // The label has no delegate renderer to intercept clicks, so it listens for
                // presses itself.
                fRenderer.addMouseListener(new MouseInputAdapter() {
                    public void mousePressed(MouseEvent e) {
                        launchCallbackEditor();
                    }
                });
            }
            else {
                MJPanel panel = new MJPanel();
                panel.setLayout(new OverlayLayout(panel));

                // Added before the real renderer, so it takes index 0 in the panel, which Swing
                // paints on top and gives mouse events to first. It is made non-opaque so the
                // renderer still shows through while its clicks are caught here.
                MJPanel transparent = new MJPanel();
                panel.add(transparent);
                transparent.setOpaque(false);
                panel.add(fRenderer);
                fRenderer.setBackground(UIManager.getColor("TextField.background"));
                
                transparent.addMouseListener(new MouseInputAdapter() {
                    public void mousePressed(MouseEvent e) {
                        launchCallbackEditor();
                    }
                });
                fRenderer = panel;
            }
            updateComponentState();
        }

        return fRenderer;
    }


    /**
     * Displays the custom property editor.
     */
    public void launchCallbackEditor() {
        // The length check guards against an empty array; hasCustomDialog already requires exactly
        // one object.
        if (hasCustomDialog() && fEditObject != null && fEditObject.length > 0) {
            TableEditor.showTableEditorDialog(fHostFrame, fEditObject[0], fPropertyName, true);
        }
    }

    
    public void setEditObject(Object[] obj) {
        fEditObject = obj;
    }
    
    
    /**
     * Sets the frame which owns this property editor.
     *
     * @param frame the frame which owns this property editor
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#setFrame()
     */
    public void setFrame(Frame frame) {
        // The frame is kept locally as the dialog's owner and is also passed down to any delegate
        // that accepts one.
        super.setFrame(frame);
        fHostFrame = frame;
        if (fDefaultEditor != null) {
            if (fDefaultEditor instanceof MWPropertyEditorSupport) {
                ((MWPropertyEditorSupport) fDefaultEditor).setFrame(frame);
            }
            else if (fDefaultEditor instanceof EnhancedPropertyEditor) {
                ((EnhancedPropertyEditor) fDefaultEditor).setFrame(frame);
            }
        }
    }

    
    /**
     * Indicates to the inspector whether this property supports a custom editor.
     * 
     * @return Always true.
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#supportsCustomEditor()
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#getCustomEditor()
     */
    public boolean supportsCustomEditor() {
        return true;
    }

    
    public Component getCustomEditor() {
        // No custom editor component is provided.
        return null;
    }


    public String getAsText() {
        // With no edited objects or several of them, the mixed-value display is returned rather
        // than the delegate's text.
        if (this.isSingleSelection()) {
            if (fDefaultEditor != null) {
                return fDefaultEditor.getAsText();
            }
            else {
                return "";
            }
        }
        return MLInspectorServices.getMixedValueDisplay();
    }


    public void setAsText(String string) {
        if (fDefaultEditor != null) {
            fDefaultEditor.setAsText(string);
        }
    }


    public void setValue(Object object) {
        if (fDefaultEditor != null) {
            fDefaultEditor.setValue(object);
        }
    }

    
    public Object getValue() {
        if (fDefaultEditor != null) {
            return fDefaultEditor.getValue();
        }
        return null;
    }


    public void setData(Object d) {
        // The data is stored on this editor and also passed on to the delegate, so either one can
        // answer the attached-data queries below.
        super.setData(d);
        if (fDefaultEditor != null) {
            if (fDefaultEditor instanceof MWPropertyEditorSupport) {
                ((MWPropertyEditorSupport) fDefaultEditor).setData(d);
            }
            else if (fDefaultEditor instanceof EnhancedPropertyEditor) {
                ((EnhancedPropertyEditor) fDefaultEditor).setData(d);
            }
        }
    }


    public String getDataKey() {
        // The inherited key is only a fallback: a delegate of either known editor type supplies
        // the key instead.
        String key = super.getDataKey();
        if (fDefaultEditor != null) {
            if (fDefaultEditor instanceof MWPropertyEditorSupport) {
                key = ((MWPropertyEditorSupport) fDefaultEditor).getDataKey();
            }
            else if (fDefaultEditor instanceof EnhancedPropertyEditor) {
                key = ((EnhancedPropertyEditor) fDefaultEditor).getDataKey();
            }
        }
        return key;
    }


    public boolean hasAttachedData() {
        // As in getDataKey, a delegate of either known type answers in place of the inherited
        // value.
        boolean hasData = super.hasAttachedData();
        if (fDefaultEditor != null) {
            if (fDefaultEditor instanceof MWPropertyEditorSupport) {
                hasData = ((MWPropertyEditorSupport) fDefaultEditor).hasAttachedData();
            }
            else if (fDefaultEditor instanceof EnhancedPropertyEditor) {
                hasData = ((EnhancedPropertyEditor) fDefaultEditor).hasAttachedData();
            }
        }
        return hasData;
    }

    
    public boolean isPaintable() {
        if (fDefaultEditor != null) {
            return fDefaultEditor.isPaintable();
        }
        return false;
    }
    

    public void paintValue(Graphics g, Rectangle box) {
        if (fDefaultEditor != null) {
            fDefaultEditor.paintValue(g, box);
        }
    }
    
    
    /** Indicates if one or more than one object are in edition mode
     * @return True if only one component is in edition. False otherwise
     */
    private boolean isSingleSelection() {
        // False for a null array, for an empty one and for two or more objects.
        return (fEditObject != null) && (fEditObject.length == 1);
    }

    
    public Object getTargetClassKey() {
        // A fixed class name string, returned the same way by every instance.
        return "matlab.ui.control.Table";
    }
    
    //called to determine if getCustomPropertyEditor should be called for a specific property.  If not
    //then the default editor is used instead
    public boolean hasCustomEditorForProperty(PropertyDescriptor desc) {
        // For example "Data" matches, while "data" or "ColumnWidths" do not and keep the default
        // editor.
        return sPropertyTable.contains(desc.getName());
    }

    public PropertyEditor getCustomPropertyEditor(PropertyDescriptor desc, PropertyEditor defaultEditor) {
        // A new instance for each property, so the name and delegate are never shared between
        // properties; its edit objects and frame are still unset.
        HGTablePropertyEditor cusEditor = new HGTablePropertyEditor();
        cusEditor.fPropertyName = desc.getName();
        cusEditor.fDefaultEditor = defaultEditor;
        return cusEditor;
    }
}

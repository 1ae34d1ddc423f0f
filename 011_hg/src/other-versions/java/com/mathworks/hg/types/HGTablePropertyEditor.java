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
 * Property editor for the table properties listed in sPropertyTable. Text, value and painting are
 * delegated to the wrapped default editor, and a click on its renderer opens the table editor
 * dialog. Editing is allowed only when exactly one object is selected.
 */
public class HGTablePropertyEditor extends MWPropertyEditorSupport
                                   implements EditorCustomizer {

    // image of the table
    private static Image sIcon = null;

    // list of properties that should be converted to use the table editor
    private static ArrayList<String> sPropertyTable = new ArrayList<String>();

    /**
     * Kept here as well as passed to super, because launchCallbackEditor hands it to the table
     * editor dialog.
     */
    private Frame fHostFrame;

    // editor that text, values and painting are delegated to
    private java.beans.PropertyEditor fDefaultEditor;

    // the renderer we are painting
    private JComponent fRenderer;

    // objects whose property is being edited
    private Object[] fEditObject;

    // name of the property to edit
    private String fPropertyName;

    static {
        // create the mapping
        sPropertyTable.add("BackgroundColor");
        // Matched by exact, case-sensitive name in hasCustomEditorForProperty. A property missing
        // from this list keeps its default editor.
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
        if (sIcon == null)
            // load icon lazily on first use
            sIcon = HGTypeEditorIcon.TABLE.getIcon().getImage();

        return sIcon;
    }

    public boolean hasCustomDialog() {
        return isSingleSelection();
    }

    public void invokeDialog() {
        launchCallbackEditor();
    }

    public void updateComponentState() {
        // The default editor may be null or a plain PropertyEditor, so its state is refreshed only
        // when it is an MWPropertyEditorSupport.
        if (fDefaultEditor != null && fDefaultEditor instanceof MWPropertyEditorSupport) {
            // delegate updates to the default editor
            ((MWPropertyEditorSupport)fDefaultEditor).updateComponentState();
        }
        
        // getInspectorRenderer calls back into this method once fRenderer is set. That call finds
        // fRenderer non-null, so the two methods do not recurse without end.
        if (fRenderer == null) {
            // force a load, otherwise, the fRenderer may not be set.
            getInspectorRenderer();
        }

        if (fRenderer != null) {
            // With zero or several objects selected, the renderer is disabled and shows the
            // mixed-value text.
            fRenderer.setEnabled(isSingleSelection());
            if (fRenderer instanceof JTextComponent)
                ((JTextComponent)fRenderer).setText(getAsText());
            else if (fRenderer instanceof JLabel)
                ((JLabel) fRenderer).setText(getAsText());
            
            fRenderer.repaint();
        }
    }

    public JComponent getInspectorRenderer() {
        if (fRenderer == null) {
            // try to create a renderer
            if (fDefaultEditor != null && fDefaultEditor instanceof MWPropertyEditorSupport) {
                // try to get the default editor renderer
                fRenderer = ((MWPropertyEditorSupport)fDefaultEditor).getInspectorRenderer();
            } 

            // A default editor with no renderer falls back to a label, and a press on the label
            // opens the table editor.
            if (fRenderer == null) { // not set yet or default editor doesn't have one
                // failed, just return a label
                fRenderer = new MJLabel(getAsText());
                fRenderer.addMouseListener(new MouseInputAdapter() {
                    public void mousePressed(MouseEvent e) {
                        launchCallbackEditor();
                    }
                });
            } else {
                // we got a renderer set, wrap it in a Overlay and put a non-opaque component
                // on top to catch mouse events.
                MJPanel parent = new MJPanel();
                // In an OverlayLayout the child added first is painted on top. The transparent
                // glass panel is therefore added before the renderer, so it gets the mouse presses
                // the renderer would otherwise take.
                parent.setLayout(new OverlayLayout(parent));

                // create the transparent panel
                MJPanel glass = new MJPanel();
                parent.add(glass); // overlay

                // put renderer under the transparent panel
                glass.setOpaque(false);
                parent.add(fRenderer);

                // special case for text rendering so it doesn't look like it is disabled
                fRenderer.setBackground(UIManager.getColor("TextField.background"));

                // clicks on the overlay open the table editor
                glass.addMouseListener(new MouseInputAdapter() {
                    public void mousePressed(MouseEvent e) {
                        launchCallbackEditor();
                    }
                });
                
                // Callers get the wrapping panel rather than the inner renderer. Later state
                // updates therefore set the enabled state on the panel and skip the text branches.
                fRenderer = parent;
            }

            updateComponentState();
        }
        
        return fRenderer;
    }

    /**
     * Launch a editor based on the property type.
     */
    public void launchCallbackEditor() {
        // Only the first edited object is passed to the dialog. hasCustomDialog already requires
        // exactly one, so the length check only guards a null or empty array.
        if (hasCustomDialog() && fEditObject != null && fEditObject.length > 0) {
            TableEditor.showTableEditorDialog(fHostFrame, fEditObject[0], fPropertyName, true);
        }
    }

    public void setEditObject(Object[] aObj) {
        this.fEditObject = aObj;
    }
                
    public boolean supportsCustomEditor() {
        return true;
    }
    
    public Component getCustomEditor() {
        // No Swing custom editor is returned even though supportsCustomEditor is true. Editing
        // happens through invokeDialog or a click on the renderer.
        return null;
    }
    
    public String getAsText() {
        if (isSingleSelection()) {
            if (fDefaultEditor != null) {
                return fDefaultEditor.getAsText();
            }
            return "";
        } else {
            // With several objects selected, the shared mixed-value placeholder is shown instead
            // of any one object's value.
            return MLInspectorServices.getMixedValueDisplay();
        }
    }
    
    public void setAsText(String aText) {
        if (fDefaultEditor != null) {
            fDefaultEditor.setAsText(aText);
        }
    }
    
    public void setValue(Object value) {
        if (fDefaultEditor != null) {
            fDefaultEditor.setValue(value);
        }
    }
    
    public Object getValue() {
        if (fDefaultEditor != null) {
            return fDefaultEditor.getValue();
        }
        
        return null;
    }
    
    public void setData(Object modelObject) {
        super.setData(modelObject);
        if (fDefaultEditor != null) {
            if (fDefaultEditor instanceof MWPropertyEditorSupport) {
                ((MWPropertyEditorSupport)fDefaultEditor).setData(modelObject);
            } else if (fDefaultEditor instanceof EnhancedPropertyEditor) {
                ((EnhancedPropertyEditor)fDefaultEditor).setData(modelObject);
            }
        }
    }
    
    public String getDataKey() {
        // The value from super is used only when no default editor exists, or when it is neither
        // of the two known editor types.
        String dataKey = super.getDataKey();

        if (fDefaultEditor != null) {
            if (fDefaultEditor instanceof MWPropertyEditorSupport) {
                dataKey = ((MWPropertyEditorSupport)fDefaultEditor).getDataKey();
            } else if (fDefaultEditor instanceof EnhancedPropertyEditor) {
                dataKey = ((EnhancedPropertyEditor)fDefaultEditor).getDataKey();
            }
        }
        
        return dataKey;
    }
    
    public boolean hasAttachedData() {
        boolean hasData = super.hasAttachedData();

        if (fDefaultEditor != null) {
            if (fDefaultEditor instanceof MWPropertyEditorSupport) {
                hasData = ((MWPropertyEditorSupport)fDefaultEditor).hasAttachedData();
            } else if (fDefaultEditor instanceof EnhancedPropertyEditor) {
                hasData = ((EnhancedPropertyEditor)fDefaultEditor).hasAttachedData();
            }
        }
        
        return hasData;
    }
    
    public void setFrame(Frame aFrame) {
        super.setFrame(aFrame);

        // cache the frame
        fHostFrame = aFrame;

        if (fDefaultEditor != null) {
            if (fDefaultEditor instanceof MWPropertyEditorSupport) {
                ((MWPropertyEditorSupport)fDefaultEditor).setFrame(aFrame);
            } else if (fDefaultEditor instanceof EnhancedPropertyEditor) {
                ((EnhancedPropertyEditor)fDefaultEditor).setFrame(aFrame);
            }
        }
    }

    public boolean isPaintable() {
        if (fDefaultEditor != null) {
            return fDefaultEditor.isPaintable();
        }
            
        return false;
    }
    
    public void paintValue(Graphics aGraphics, Rectangle aRect) {
        if (fDefaultEditor != null) {
            fDefaultEditor.paintValue(aGraphics, aRect);
        }
    }

    private boolean isSingleSelection() {
        return fEditObject != null && fEditObject.length == 1;
    }

    /** EditorCustomizer */
    public boolean hasCustomEditorForProperty(PropertyDescriptor aPropDesc) {
        boolean status = false;

        // look for property in table appropriate for the table editor
        int index = sPropertyTable.indexOf(aPropDesc.getName());
        // indexOf returns -1 when the name is absent, so only the listed names get this editor.
        status = index >= 0;

        return status;
    }
    
    public PropertyEditor getCustomPropertyEditor(PropertyDescriptor aPropDesc, PropertyEditor aDefaultEditor) {
        // A new instance is made for each property, so each holds its own name and default editor.
        // The instance that acts as the customizer is not reused.
        HGTablePropertyEditor result = new HGTablePropertyEditor();
        
        // cache the property name
        result.fPropertyName = aPropDesc.getName();
            
        // set the default editor
        result.fDefaultEditor = aDefaultEditor;
        
        return result;
    }
}

/*
 * Inline property-inspector editor for callback values, shown as a label with surrounding single
 * quotes removed. setEditObject climbs the UDD parent chain of the first edited object to a
 * matlab.ui.Figure. It treats the figure as design time when that figure has a GUIDEFigure
 * property. Only in that case does a click or invokeDialog open the GUIDE callback editor through
 * guidefunc. setAsText keeps the typed text in fTempString and defers evaluation to the MATLAB
 * thread. getAsText therefore returns the typed text until an HGCallback has been built and
 * stored.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwswing.MJLabel;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * Inline HGCallback editor for the property inspector
 *
 */
public class HGCallbackEditor extends MWPropertyEditorSupport {


    /**
     * Created on the first call to getInspectorRenderer.
     */
    private MJLabel fRenderer;
    private Object fParentFigure;
    private Object[] fEditObject;
    /**
     * The property name, delivered through setData under the data key "BeanUtils.SortKey".
     */
    private Object fPropertyName;
    private boolean fIsDesignTime; 
    /**
     * Pending text from setAsText; when non-null it takes priority over the stored callback in
     * getAsText.
     */
    private volatile String fTempString = null;
    private static Image sIcon = null;
    
    public boolean supportsInPlaceEditing() {
        return true;
    }

    public Image getIcon() {
        if (sIcon == null)
            sIcon = HGTypeEditorIcon.CALLBACK.getIcon().getImage();
        return sIcon;
    }

    public boolean hasCustomDialog() {
        return fIsDesignTime; //design time guide get this
    }

    public void invokeDialog() {
        launchCallbackEditor();
    }    

    public void updateComponentState() {
        // The value must be an HGCallback or null; any other type throws ClassCastException here.
        if ((HGCallback)getValue() != null && fRenderer != null) {
            // Only update if value is non-null + re-enable button.
            
            fRenderer.setText(getAsText(false));
            // Disable the "..." button when no custom editor exists.
            fRenderer.setEnabled(supportsCustomEditor() && (getCustomEditor() != null || hasCustomDialog()));
            if(fRenderer != null)
                fRenderer.repaint();
        }
    }


    @Override
    public JComponent getInspectorRenderer() {
        if (fRenderer == null) {
            fRenderer = new HGCallbackEditorRenderer(getAsText(false));
            
            // Every mouse press calls the launcher, which does nothing unless the figure is design
            // time.
            MouseInputAdapter adapter = new MouseInputAdapter() {
                public void mousePressed(MouseEvent evt) {
                    launchCallbackEditor();
                    }
           };
            
            fRenderer.addMouseListener(adapter);
           // Syncs the new label's text and enabled state with the current value.
           updateComponentState();
        }
        return fRenderer;
    }

        public void launchCallbackEditor() {
            
            Matlab matlab = new Matlab();
            // Only design-time (GUIDE) figures open the callback editor
            try {
                // The call passes a null observer, so its result is ignored, and any exception is
                // swallowed.
                if (fIsDesignTime)
                    matlab.feval("guidefunc", new Object[] { "editCallback", fParentFigure,
                            fEditObject, fPropertyName }, 1, (CompletionObserver) null);
            } catch (Exception e) {
                //Do nothing
            }
        }

        public void setEditObject(Object[] obj) {
            // Cleared on every call, so design-time status is recomputed for each new selection.
            fIsDesignTime = false;
            fEditObject = obj;
            Object propType = null;
            
           if(obj != null && obj.length > 0){
               propType = obj[0];
           }
           
            if (propType != null && propType instanceof com.mathworks.jmi.bean.UDDObject) {
                
                String figureClassName = "matlab.ui.Figure";
                UDDObject ancestor = (UDDObject)propType;
                // Climbs while the node is valid, is not a figure and has a UDDObject parent; it
                // stops at a figure or at the top of the chain.
                while (ancestor.isValid()
                        && !ancestor.getClassName().equals(figureClassName) && ancestor.up() != null && ancestor.up() instanceof UDDObject) {
                    ancestor = (UDDObject) ancestor.up();
                }
                if(ancestor.isValid()) {
                    
                    // Set parent figure if possible (could be null)
                    if ( ancestor.getClassName().equals(figureClassName) )
                    {
                        this.fParentFigure = ancestor;
                    }
                   
                    if (fParentFigure!=null) {
                        fIsDesignTime = (ancestor.findProperty("GUIDEFigure") != null);
                    }
                }
            }
        }

        @Override
        public boolean hasAttachedData() {
            return true;
        }

        @Override
        public String getDataKey() {
            return "BeanUtils.SortKey";
        }

        @Override
        public void setData(Object ttt) {
            fPropertyName = ttt;
        }

        @Override
        public boolean supportsCustomEditor() {
            return true;
        }

        @Override
        public Component getCustomEditor() {
            //don't allow HGCallback to handle a JComponent
            return null;
        }

        @Override
        public String getAsText() {
            // The public text strips the header; the renderer calls the overload with false.
            return getAsText(true);  
    }
        
        String getAsText(boolean stripHeader) {
            if (fTempString != null) {
                return fTempString;
            }
            String returnVal = "";
            HGCallback callback = (HGCallback) getValue();
            if (callback != null) {
                returnVal = callback.getCallbackString(stripHeader);
            }
            return returnVal;
        }

        @Override
        public void setAsText(final String newText) {
            fTempString = newText;
            Matlab.whenMatlabReady(new Runnable() {
                public void run() {
                    // The text is first normalised by presetCallbackString. fTempString is cleared
                    // only after the evaluation, so until then getAsText echoes what was typed.
                    setAsText_MatlabThread(HGCallback.presetCallbackString(newText));
                    fTempString = null;
                }
            });
        }
        
        private void setAsText_MatlabThread(String newText) {
            MLArrayRef callbackObject = null;
            Object[] args = new Object[1];
            if (newText != null && newText.length() >= 0) {
                try {
                    // The text is embedded in an expression passed to eval. A failure, or a result
                    // that is not an MLArrayRef, is swallowed and leaves callbackObject null.
                    args[0] = "system_dependent(45," + newText + ")";
                    callbackObject = (MLArrayRef) Matlab.mtFeval("eval", args, 1);
                } catch (Exception e) { /* do nothing */
                }

                if (callbackObject != null) {
                    setValue(new HGCallback(newText, callbackObject));
                } else {
                    // On failure the old value is kept and only a beep signals it.
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
    
    static class HGCallbackEditorRenderer extends MJLabel {
        HGCallbackEditorRenderer(String aValue) {
            // Removes one leading quote after optional whitespace and one trailing quote before
            // optional whitespace; for example, "  'disp(1)' " becomes "disp(1)", while inner
            // quotes stay.
            super(aValue.replaceAll("^\\s*'|'\\s*$", ""));//strip single-quotes
        }
        
        @Override
        public void setText(String str, boolean doLayout) {
            // Applies the same stripping to later updates from updateComponentState.
            str = str.replaceAll("^\\s*'|'\\s*$","");//strip single-quotes
            super.setText(str, doLayout);
        }
    }
}

package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.hg.util.HGHelpers;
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
 * MWPropertyEditorSupport for HGCallback Objects
 */
public class HGCallbackEditor extends MWPropertyEditorSupport {

    private MJLabel fRenderer;
    private Object fParentFigure;
    private Object[] fEditObject;
    private Object fPropertyName;
    private boolean fIsDesignTime;

    private volatile String fTempString = null;
    private static Image sIcon = null;

    /**
     * @return whether or not the editor supports in place editing
     */
    public boolean supportsInPlaceEditing() {
        return true;
    }
    /**
     * 
     * @return an image/icon to display in the property inspector
     */
	public Image getIcon() {
        if (sIcon == null)
            sIcon = HGTypeEditorIcon.CALLBACK.getIcon().getImage();
        
        return sIcon;
    }
    
    /**
     * 
     * @return whether or not the editor has a custom dialog associated to it (dependent on if design or run time)
     */
	public boolean hasCustomDialog() {
        return fIsDesignTime;
    }
    /**
     *  call launchCallbackEditor()
     */
    public void invokeDialog() {
        launchCallbackEditor();
    }

    /*
     * (non-Javadoc)
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#updateComponentState()
     */
    @Override
    public void updateComponentState() {
        // The value is cast to HGCallback here, so any other value type throws ClassCastException.
        if(((HGCallback)getValue())!=null && fRenderer != null){
            fRenderer.setText(getAsText(false));

            fRenderer.setEnabled(supportsCustomEditor() &&
                                 (getCustomEditor() != null || hasCustomDialog()));  
            if (fRenderer != null) {
                fRenderer.repaint();
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.mathworks.beans.editors.MWPropertyEditorSupport#getInspectorRenderer()
     */
    @Override
    public JComponent getInspectorRenderer() {
        if (fRenderer == null) {
            // The renderer and its mouse listener are created only once, so later calls reuse the
            // same label.
            fRenderer = new HGCallbackEditorRenderer(getAsText(false));            
            
            MouseInputAdapter lNameRendererMouseAdaptor;
            
            lNameRendererMouseAdaptor =  new MouseInputAdapter() {

                /* (non-Javadoc)
                 * @see javax.swing.event.MouseInputAdapter#mousePressed(java.awt.event.MouseEvent)
                 */
                @Override
                public void mousePressed(MouseEvent e) {
                    launchCallbackEditor();
                }

            };

            fRenderer.addMouseListener(lNameRendererMouseAdaptor);

            updateComponentState();
        }

        return fRenderer;
    }
    /**
     * Asks MATLAB (guidefunc) to launch the callback editor for the edited property.
     * Does nothing unless fIsDesignTime is true.
     */
    public void launchCallbackEditor() {
        final Matlab obj = new Matlab();
        try {
            if(fIsDesignTime){
                // Callers are not told if the call fails, because exceptions are swallowed and no
                // observer is passed.
                obj.feval("guidefunc",
                          new Object[] { "editCallback", fParentFigure, fEditObject, fPropertyName },
                          1, (CompletionObserver) null);
            }
        } catch (Exception ex) {
        }
    }

    /**
     *
     * @param param the objects being edited
     */
    public void setEditObject(Object[] param) {
        // These defaults come first, so a call with a non-UDD or empty selection leaves run-time
        // mode. A parent figure found in an earlier call is not cleared.
        fIsDesignTime = false; // Default value
        fEditObject = param;        
        Object o = null;

        if (fEditObject != null && fEditObject.length > 0){
            o=fEditObject[0];
        }
        if (o != null && o instanceof UDDObject) {
            UDDObject obj = (UDDObject) o;
            
            final String propertyName = HGHelpers.isHGUsingMATLABClasses() ? "matlab.ui.Figure" : "figure"; 

            // Get parent figure
            while (obj.isValid() && !obj.getClassName().equals(propertyName) && obj.up() != null && obj.up() instanceof UDDObject)
                obj = (UDDObject) obj.up();
            
            if (obj.isValid()) {
                if(obj.getClassName().equals(propertyName))
                    fParentFigure = obj;

                // Determine if Design or Run Time
                if (fParentFigure != null)
                    // If null, then not in Design Time
                    fIsDesignTime = (obj.findProperty("GUIDEFigure") != null);
            }
        }
    }

    /**
     * @return whether or not the editor has attached data
     */
    @Override
    public boolean hasAttachedData(){
        return true;
    }
    /**
     * @return the string "BeanUtils.SortKey" - HG's identifier for data attached to the property descriptor
     */
    @Override
    public String getDataKey(){
        return "BeanUtils.SortKey"; //$NON-NLS-1$
    }
    /**
     * Sets fPropertyName
     */
    @Override
    public void setData(Object param){
        fPropertyName = param;
    }
    /**
     *
     * @return true - supports custom editors
     */
    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
    /**
     *
     * @return null
     */
    @Override
    public Component getCustomEditor() {
        return null;
    }

    /**
     * This calls getAsText(true) - i.e., with the auto-generated header stripped
     */
    @Override
    public String getAsText() {
        return getAsText(true);
    }
    /**
     * Calls getCallbackString(withoutHeader) on the value
     * @param withoutHeader whether the auto-generated header (@(hObject,eventdata)) should be stripped from the callback string
     * @return the pending text if a value is being set, otherwise the callback string, or "" if no callback is set
     */
    String getAsText(boolean withoutHeader) {
        // While an edit is queued for the MATLAB thread, the typed text is shown instead of the
        // stored value.
        if (fTempString != null)
            return fTempString;

        String str = "";
        HGCallback callback=(HGCallback) getValue();
        if (callback != null) {
           str=callback.getCallbackString(withoutHeader);
        }
        return str;
    }
    /**
     * Captures the input String and evaluates it as a callback on the Matlab thread
     */
    @Override
    public void setAsText(final String text) {
        
        // fTempString is set before queuing so that getAsText echoes the typed text until the
        // queued run clears it.
        fTempString = text;

        // Run code later to ensure we are on the Matlab thread
        Matlab.whenMatlabReady(new Runnable() {
            public void run() {
                setAsText_MatlabThread(HGCallback.presetCallbackString(text));
                fTempString = null;
            }
        });
    }

    private void setAsText_MatlabThread(final String str) {
        MLArrayRef result = null;
        Object[] params;

        if (str != null && str.length() >= 0) {

            try  {
                // The text is evaluated inside system_dependent(45, ...), so the evaluation
                // happens in MATLAB and its result comes back as an MLArrayRef.
                params = new Object[]{"system_dependent(45,"+str+")"};
                result =  (MLArrayRef) Matlab.mtFeval("eval", params, 1);
            }
            catch (Exception ex) { }
            // A failed evaluation leaves result null. The value is left unchanged and the user
            // hears only a beep.
            if(result!=null)//for autogen callback:likely scenario
                setValue(new HGCallback(str,result)); //callback object and string
            else//user_entered invalid callback string
                Toolkit.getDefaultToolkit().beep();

        }
    }

    /**
     * Renderer class for CallBackProperties - derives from MJLabel; used to customize rendering
     *
     * Implements setText by stripping leading ' and' at the end (if present).
     * This allows us to include the '' for dragNdrop and still get proper rendering in GUI ("property value area" )
     */ 
    static class HGCallbackEditorRenderer extends MJLabel{

        HGCallbackEditorRenderer(String text){
           // A single pair of quotes at the ends, with surrounding whitespace, is removed for
           // display. For example, " 'disp(1)' " shows as "disp(1)".
           super(text.replaceAll("^\\s*'|'\\s*$", "")); //$NON-NLS-1$
        }
        
       /*
        * (non-Javadoc)
        * @see com.mathworks.mwswing.MJLabel#setText(java.lang.String, boolean)
        */
       @Override
        public void setText(String text, boolean htmlEnabled){
            super.setText(text.replaceAll("^\\s*'|'\\s*$", ""), htmlEnabled); //$NON-NLS-1$
        }
        
    }

}

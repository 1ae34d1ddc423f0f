package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.NativeMatlab;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwt.MWImageResource;

import java.awt.Image;

/**
 * Edits a context menu property by listing the menus MATLAB reports for the edited object as tags
 * paired with handles.
 */
public class ContextMenuPropertyEditor extends MWPropertyEditorSupport
{
    private static final String NONE_STR = "<None>";
    
    private static Image sIcon = null;
    
    private UDDObject fEditObject;
    
    /**
     * Guards fTags and fHandles, which the MATLAB thread fills while the editor thread reads them.
     */
    private Object fLock = new Object();
    
    private String fTags[];
    private double fHandles[];
    
    /**
     * Stays null when MATLAB is not available; getTags only uses it after that same check.
     */
    private static Matlab sMatlab;
    static {
        if (Matlab.isMatlabAvailable()) {
            sMatlab = new Matlab();
        }
    }
    
    /**
     * Class that deals with getting the list of children (tags)
     * in a clean way - by invoking code in MATLAB.
     */
    private class GetTagsHandler implements Runnable {
        public void run() {
            Object ret = null;
            
            synchronized (fLock) {
                // Both arrays are cleared first, so a failed or malformed call leaves no stale
                // list behind.
                fTags = null;
                fHandles = null;
                
                Object args[] = new Object[2];
                
                int index = 0;
                args[index++] = "getCMenuData";
                args[index++] = fEditObject;
                
                try {
                    // Asks for two outputs: index 0 holds the tag names and index 1 the matching
                    // handles.
                    ret = Matlab.mtFeval("menueditfunc", args, 2);
                } catch (Exception e) {
                    // leave ret as null:
                }
                
                // Any other result, including null after an exception, leaves both arrays null.
                if (ret instanceof Object[]) {
                    Object retArray[] = (Object[])ret;
                    
                    // We expect a cell array of Strings.
                    if (retArray[0] instanceof String[]) {
                        fTags = (String[])retArray[0];
                    }
                    // or maybe a single string:
                    else if (retArray[0] instanceof String) {
                        fTags = new String[1];
                        fTags[0] = (String)retArray[0];
                    }
                    
                    // We expect an array of doubles
                    if (retArray[1] instanceof double[]) {
                        fHandles = (double[])retArray[1];
                    }
                    // or maybe a single handle:
                    else if (retArray[1] instanceof Double) {
                        fHandles = new double[1];
                        fHandles[0] = ((Double)retArray[1]).doubleValue();
                    }
                }
            }
            
            synchronized (this) {
                // Wakes a caller blocked in getTags; this runs after fLock is released, so the
                // waiter can read the arrays at once.
                this.notifyAll();
            }
        }
    }
    
    /**
     * Get an icon to represent this property editor.
     */
    public Image getIcon() {
        // Use an enum icon for this editor
        if (sIcon == null) {
            sIcon = new MWImageResource("/com/mathworks/beans/editors/resources/EnumIcon.gif").getImage();
        }
        
        return sIcon;
    }
    
    public void setEditObject(Object obj) {
        if (obj instanceof UDDObject) {
            fEditObject = (UDDObject)obj;
        }
    }
    
    /**
     * Get the current property value, as text.
     */
    public String getAsText() {
        String ret = null;
        HGHandle h = (HGHandle)getValue();
        
        // Look up the handle in the order:
        synchronized (fLock) {
            // fTags[i] is read by the index found in fHandles, so both arrays are assumed to have
            // matching lengths.
            if (h != null && fHandles != null && fTags != null) {
                for (int i=0; i<fHandles.length; i++) {
                    if (fHandles[i] == h.getHandle()) {
                        ret = fTags[i];
                        break;
                    }
                }
            }
        }
        
        // An unmatched or null handle shows as the "<None>" entry.
        if (ret == null) {
            ret = NONE_STR;
        }
        
        return ret;
    }
    
    /**
     * Set this editor's value from text.
     */
    public void setAsText(String text) {
        HGHandle h = null;
        
        synchronized (fLock) {
            if (fTags != null) {
                for (int i=0; i<fTags.length; i++) {
                    // Only the none string makes an empty handle. It is tested inside the loop, so
                    // with a null or empty tag list "<None>" gives a null value.
                    if (fTags[i].equals(text)) {
                        h = new HGHandle(fHandles[i]);
                        break;
                    }
                    else if (text.equals(NONE_STR)) {
                        h = new HGHandle();
                        break;
                    }
                }
            }
        }
        
        setValue(h);
    }
    
    /**
     * Get the list of tags - i.e. the list of valid values, as strings.
     */
    public String[] getTags()
    {
        String[] ret;
        
        if (Matlab.isMatlabAvailable()) {
            GetTagsHandler h = new GetTagsHandler();
            
            // On the MATLAB thread the handler runs directly; queuing it and waiting there would
            // deadlock.
            if (NativeMatlab.nativeIsMatlabThread()) {
                // easy:
                h.run();
            }
            else {
                sMatlab.whenMatlabReady(h);
                
                // wait for run() to complete:
                synchronized (h) {
                    try {
                        // Waits at most 5 seconds. On timeout the arrays may still be null and the
                        // list falls back to just "<None>".
                        h.wait(5000); // don't wait forever
                    } catch (Exception e) {
                        // don't care...
                    }
                }
            }
        }
        
        synchronized (fLock) {
            if (fTags == null || fTags.length == 0) {
                ret = new String[1];
                ret[0] = NONE_STR;
            }
            else {
                // Add the implicit "None" context menu to the list:
                ret = new String[fTags.length + 1];
                
                // "<None>" is always first. For example, tags {"m1","m2"} give
                // {"<None>","m1","m2"}.
                ret[0] = NONE_STR;
                
                for (int i=0; i<fTags.length; i++) {
                    ret[i+1] = fTags[i];
                }
            }
        }
        
        return ret;
    }
}

package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.NativeMatlab;

import java.awt.Image;

/**
 * The ContextMenuPropertyEditor allows users to select a context menu via a combo-box.
 * The context menus are identified by their tags.
 */
public class ContextMenuPropertyEditor extends MWPropertyEditorSupport {

    /**
     * Stays null when MATLAB is unavailable; this class only calls static Matlab methods.
     */
    private static Matlab sMatlab;
    static {
        if (Matlab.isMatlabAvailable()) {
            sMatlab = new Matlab();
        }
    }
    /**
     * Icon for display in the Inspector Properties Pane.
     */
    private static Image sIcon = null;

    private static final String NONE_STR = "<None>";

    /**
     * Objects being edited; the first one is passed to MATLAB when the tags are queried.
     */
    private Object fEditObject[];

    /**
     * lock around the fTags and fHandles
     */
    private Object fLock = new Object();

    /**
     * Valid tags of the selected type that can use the menu.
     */
    private String[] fTags;

    /**
     * Matching handles to the valid tags.
     */
    private double[] fHandles;

    /**
     * Gets the Icon
     *
     * @return the Icon to be displayed in the property pane.
     */
    public Image getIcon() {
        // The icon is loaded lazily once and shared by all instances.
        if (sIcon == null) {
            sIcon = HGTypeEditorIcon.CONTEXT_MENU.getIcon().getImage();
        }
        return sIcon;
    }

    public void setEditObject(Object editObject[]) {
        fEditObject = editObject;
    }

    /**
     * Gets the current selected component name
     */
    public String getAsText() {
        // Default, no value
        String strValue = null;

        // Get the Handle value
        HGHandle value = (HGHandle) getValue();
        // loop thru, look for tag that goes with handle
        synchronized(fLock) {
            // fHandles and fTags are read together under fLock because GetTagsHandler replaces
            // both on another thread.
            if (value != null && fHandles != null && fTags != null) {
                for (int i = 0; i < fHandles.length; i++) {
                    if (fHandles[i] == value.getHandle()) {
                        strValue = fTags[i];
                        break;
                    }
                }
            }
        }
        if (strValue == null) {
            strValue = NONE_STR;
        }

        // Return the not-null name
        return strValue;
    }


    /**
     * Sets the component name as the current selected combo-box item
     */
    public void setAsText(String text) {
        HGHandle value = null;

        // only need to find the handle if the string is valid
        synchronized(fLock) {
            // A text matching no tag leaves value null, so setValue(null) is fired.
            if (fTags != null) {
                for (int i = 0; i < fTags.length; i++) {
                    if (fTags[i].equals(text)) {
                        value = new HGHandle(fHandles[i]);
                        break;
                    }
                    // "<None>" maps to an empty handle
                    else if (text.equals(NONE_STR)) {
                        value = new HGHandle();
                        break;
                    }

                }
            }
        }
        //fire the property change event
        setValue(value);
    }

    /**
     * Gets the Tags from the properties panel, context menu coresponds to properties tag
     *
     * @return a list of the valid fTags
     */
    public String[] getTags() {
        Object response = null;
        // It may take awhile to get fTags the first time we get here.
        if (Matlab.isMatlabAvailable()) {

            GetTagsHandler handler = new GetTagsHandler();

            // Already on the MATLAB thread, the handler runs directly; waiting here for that same
            // thread would block it.
            if (NativeMatlab.nativeIsMatlabThread()) {
                handler.run();
            } else {
                // use the M-thread to run the handler and wait on the handler for it to done
                Matlab.whenMatlabReady(handler);
                // fLock is going to get locked in the above thread, so we are going to have
                // to wait till that lock is unlocked before we can continue
                synchronized(handler) {
                    try {
                        // Waits at most 5000 ms; on timeout or interruption the previous or null
                        // tags are used.
                        handler.wait(5000);
                    } catch (Exception e) {
                    }
                }
            }
        }

        // look for fTags
        synchronized(fLock) {
            String[] finalTags;
            // The result always has "<None>" at index 0, then the tags, for example {"<None>",
            // "a", "b"} for two tags.
            if (fTags != null && fTags.length != 0) {
                // make room for the none tag in front of the valid tags
                finalTags = new String[fTags.length + 1];
                finalTags[0] = NONE_STR;
                for (int j = 0; j < fTags.length; j++) {
                    finalTags[j + 1] = fTags[j];
                }
            } else {
                finalTags = new String[1];
                finalTags[0] = NONE_STR;
            }
            return finalTags;
        }
    }

    private class GetTagsHandler implements Runnable {

        public void run() {
            Object results = null;
            int loc = 0;
            Object[] args = new Object[2];
            synchronized(fLock) {
                // Clears both arrays first, so a failed or unexpected MATLAB result leaves no
                // stale tags.
                fTags = null;
                fHandles = null;
                // first arg is call back string
                args[loc++] = "getCMenuData";

                // second is the first of the fEditObjects
                if (fEditObject != null && fEditObject.length > 0) {
                    args[loc++] = fEditObject[0];
                } else {
                    args[loc++] = null;
                }
                try {
                    // menueditfunc is called with two outputs: tags as a String or String[], and
                    // handles as a double[].
                    results = Matlab.mtFeval("menueditfunc", args, 2);
                } catch (Exception e) {
                    results = null;
                }
                if (results != null && results instanceof Object[]) {
                    Object[] myResults = (Object[]) results;

                    // is there >1 tag?
                    if (myResults[0] instanceof String[]) {
                        fTags = (String[]) myResults[0];
                    }
                    // is there only 1 tag?
                    else if (myResults[0] instanceof String) {
                        fTags = new String[1];
                        fTags[0] = (String) myResults[0];
                    }
                    if (myResults[1] instanceof double[]) {
                        fHandles = (double[]) myResults[1];
                    }
                    // is there only 1 handle?
                    else if (myResults[1] instanceof Double) {
                        fHandles = new double[1];
                        fHandles[0] = ((Double) myResults[1]).doubleValue();
                    }
                }
            } // end synchronized lock for fTags and fHandles
            // Waiters lock on the handler itself, so notifyAll must be done while holding that
            // monitor.
            synchronized(this) {
                this.notifyAll();
            }
        }
    }
}

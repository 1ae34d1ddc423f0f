/*
 * Lets a property inspector pick a context menu for a graphics object by its tag. getTags runs
 * GetTagsHandler, which calls MATLAB's menueditfunc with "getCMenuData" and the first edited
 * object from setEditObject (or null), then fills fTagMap with tag-to-handle pairs. The result is
 * "<None>" followed by those tags. getAsText maps the current value back to a tag, and setAsText
 * maps a chosen tag to its handle. fLock guards fTagMap between the fill, which may happen on the
 * MATLAB thread, and the readers.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.NativeMatlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.util.Log;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

/**
 * Property Editor for picking context menus for various graphics objects
 */
public class ContextMenuPropertyEditor extends MWPropertyEditorSupport {

    private static final String NONE_STR = "<None>";

    private volatile Map<String, Object> fTagMap;
    private static Image sIcon = null;
    private Object[] fEditObject;

    private Object fLock = new Object();

    /**
     * Fills fTagMap from one MATLAB query, then notifies any thread waiting on this handler so the
     * timed wait in getTags can end early.
     */
    private class GetTagsHandler implements Runnable {
        public void run() {
            Object retval = null;
            Object[] rhs = new Object[2];
            synchronized (fLock) {
                // x counts the filled slots of rhs: the command name first, then the edited object
                // or null.
                int x = 0;
                rhs[x++] = "getCMenuData";
                if (fEditObject != null && fEditObject.length > 0) {
                    rhs[x++] = fEditObject[0];
                } else {
                    rhs[x++] = null;
                }
                try {
                    // Asks for two outputs: tempRet[0] holds the tag name or names, and tempRet[1]
                    // holds the matching handles.
                    retval = Matlab.mtFeval("menueditfunc", rhs, 2);
                } catch (Exception ex) {
                    Log.log(ex.toString());
                }
                if (retval instanceof Object[]) {
                    // The map is cleared only when MATLAB returned an array, so a failed call
                    // leaves the earlier tags in place.
                    fTagMap.clear();
                    Object[] tempRet = (Object[])retval;

                    // cases of tempRet[1]:
                    //    1) It is an MLArrayRef containing a java array
                    //    2) It is an array double
                    //    3) It is an object array

                    String[] tempStr = null;
                    if (tempRet[0] instanceof String[]) {
                        tempStr = (String[])tempRet[0];
                    } else if (tempRet[0] instanceof String) {
                        // A lone tag string is wrapped in an array so the index-based pairing
                        // below works for it too.
                        tempStr = new String[]{(String)tempRet[0]};
                    }
                    // Tags and handles are paired by index: tags {"a","b"} with handles {3.0, 5.0}
                    // give a→3.0 and b→5.0, with the doubles autoboxed.
                    if (tempRet[1] instanceof double[]) {
                        Double[] tempDouble = new Double[((double[])tempRet[1]).length];
                        for (int i=0; i<tempDouble.length; i++) {
                            fTagMap.put(tempStr[i], ((double[])tempRet[1])[i]);
                        }
                    } else if (tempRet[1] instanceof MLArrayRef){
                        try {
                            // Only a non-empty MATLAB array is converted, and its single converted
                            // object is stored under the first tag.
                            if(((MLArrayRef)tempRet[1]).getM() >= 1 && ((MLArrayRef)tempRet[1]).getN() >=1){
                                Object[] convertedRef = new Object[1];
                                convertedRef[0] = Matlab.mtFeval("internal.matlab.inspector.Utils.java", 
                                                                 new Object[]{tempRet[1]}, 1);
                                for (int i=0; i<convertedRef.length; i++) {
                                    fTagMap.put(tempStr[i], convertedRef[i]);
                                }
                            }
                        }
                        catch (Exception ex) {
                            Log.log(ex.toString());
                        }
                    } else if (tempRet[1] instanceof Double) {
                        // a single menu comes back as a scalar handle
                        fTagMap.put(tempStr[0], tempRet[1]);
                    } else {
                        // Any other value is treated as an object array aligned index by index
                        // with the tags.
                        Object [] tempObj = (Object[])tempRet[1];
                        for (int i=0; i<tempObj.length; i++) {
                            fTagMap.put(tempStr[i], tempObj[i]);
                        }
                    }
                }
            }
            // Waiters in getTags synchronize on the handler itself, so the notify must use this,
            // not fLock.
            synchronized (this) {
                notifyAll();
            }
        }
    }

    /**
     * The map starts empty, so until getTags runs, getAsText returns "<None>" and setAsText sets
     * null.
     */
    public ContextMenuPropertyEditor() {
        fTagMap = new HashMap<String, Object>();
    }

    /**
     * @return an image/icon to display in the property inspector
     */
    public Image getIcon() {
        // The icon is cached in a static field and shared by every editor instance.
        if (sIcon == null) {
            sIcon = HGTypeEditorIcon.CONTEXT_MENU.getIcon().getImage();
        }
        return sIcon;
    }

    public void setEditObject(Object[] objs) {
        fEditObject = objs;
    }

    public String getAsText() {
        String retval = null;
        Object ofigval;
        Object base = getValue();
        // The map stores raw handles, so an HGHandle value is unwrapped before it is compared.
        if (base instanceof HGHandle) {
            ofigval = ((HGHandle)base).getHandle();
        } else {
            ofigval = base;
        }

        synchronized (fLock) {
            if (ofigval != null) {
                // The reverse lookup scans every entry; if two tags share a handle, the one
                // HashMap yields first wins.
                for (String key : fTagMap.keySet()) {
                    if (ofigval.equals(fTagMap.get(key))) {
                        retval = key;
                        break;
                    }
                }
            }
        }
        if (retval == null) {
            retval = "<None>";
        }

        return retval;
    }

    public void setAsText(String tag) {
        Object newVal = null;
        synchronized (fLock) {
            // An empty map, the "<None>" tag or an unknown tag all leave newVal null, which clears
            // the value.
            if (!fTagMap.isEmpty()) {
                String newTag = tag;
                if (!newTag.equals(NONE_STR)) {
                    newVal = fTagMap.get(tag);
                    if (newVal instanceof Double) {
                        // Double handles are wrapped in HGHandle, the same form getAsText unwraps.
                        newVal = new HGHandle(((Double)newVal).doubleValue());
                    }
                }
            }
        }
        setValue(newVal);
    }

    public String[] getTags() {
        Runnable runnable = new GetTagsHandler();
        if (Matlab.isMatlabAvailable()) {
            // On the MATLAB thread the query runs directly; elsewhere it is queued. Without MATLAB
            // it also runs directly, and the failing call is logged.
            if (NativeMatlab.nativeIsMatlabThread()) {
                runnable.run();
            } else {
                Matlab.whenMatlabReady(runnable);
                synchronized (runnable) { // Want to block until Matlab takes care of request.
                    try {
                        // Waits at most 5000 ms; on a timeout the map's current contents are
                        // returned.
                        runnable.wait(5000);
                    } catch (Exception ignore) {}
                }
            }
        } else {
            runnable.run();
        }
        synchronized (fLock) {
            if (fTagMap.isEmpty()) {
                return new String[]{NONE_STR};
            } else {
                // "<None>" always comes first, so two tags give an array of length 3.
                String[] retval = new String[fTagMap.size()+1];
                retval[0] = NONE_STR;
                String[] keys = fTagMap.keySet().toArray(new String[1]);
                for (int i=0; i<keys.length; i++) {
                    retval[i+1] = keys[i];
                }
                return retval;
            }
        }
    }

}

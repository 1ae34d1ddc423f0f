/*
 * Property editor that lets a context menu be chosen by its tag name. getTags refreshes a shared
 * tag-to-handle map by having GetTagsHandler call the MATLAB function menueditfunc with
 * "getCMenuData" and the first edited object. It runs the handler inline on the MATLAB thread or
 * when MATLAB is unavailable; otherwise it queues the handler and waits up to five seconds.
 * getAsText does a reverse lookup from the current handle to its tag, and setAsText maps a tag
 * back to a handle. The sentinel "<None>" stands for a null value, and every access to the map is
 * guarded by fLock.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.NativeMatlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.util.Log;

import java.awt.Image;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ContextMenuPropertyEditor extends MWPropertyEditorSupport {

    /**
     * Listed first by getTags; selecting it, or finding no matching handle, means a null value.
     */
    private static final String NONE_STR = "<None>";
    private static Image sIcon = null;
    /**
     * Guards fTagMap, because GetTagsHandler may rebuild it on the MATLAB thread while the editor
     * reads it.
     */
    private Object fLock = new Object();
    /**
     * Maps each tag to its handle, which may be a Double or whatever object the MATLAB conversion
     * returned.
     */
    private volatile Map<String, Object> fTagMap = new HashMap<String, Object>();

    private Object[] fEditObject;

    public Image getIcon() {
        if (sIcon == null)
            sIcon = HGTypeEditorIcon.CONTEXT_MENU.getIcon().getImage();
        return sIcon;
    }

    public void setEditObject(Object[] objects) {
        fEditObject = objects;
    }

    @Override
    public String getAsText() {
        Object val = getValue();
        String tag = null;
        // Unwraps an HGHandle so the raw handle can be compared with the raw values stored in the
        // map.
        if (val instanceof HGHandle) {
            val = ((HGHandle) val).getHandle();
        }

        synchronized (fLock) {
            if (val != null) {
                // Linear reverse search; if two tags share a handle, which one is found depends on
                // HashMap iteration order.
                for (String name : fTagMap.keySet()) {
                    if (val.equals(fTagMap.get(name))) {
                        tag = name;
                        break;
                    }
                }
            }
        }
        if (tag == null) {
            tag = NONE_STR;
        }
        return tag;
    }

    @Override
    public void setAsText(String text) {
        Object value = null;
        synchronized (fLock) {
            // Both an empty map and "<None>" give null, and an unknown tag also gives null through
            // get; text must be non-null whenever the map is not empty.
            if (!(fTagMap.isEmpty() || text.equals(NONE_STR))) {
                value = fTagMap.get(text);
                // Wraps plain Double handles as HGHandle, the same type getAsText unwraps.
                if (value instanceof Double) {
                    value = new HGHandle(((Double) value).doubleValue());
                }
            }
        }
        setValue(value);
    }

    @Override
    public String[] getTags() {
        GetTagsHandler h = new GetTagsHandler();
        if (Matlab.isMatlabAvailable()) {
            // Already on the MATLAB thread, so the query runs inline instead of being queued.
            if (NativeMatlab.nativeIsMatlabThread())
                h.run();
            else {
                Matlab.whenMatlabReady(h);
                synchronized (h) {
                    try {
                        // Times out after 5000 ms; the run method's notifyAll ends the wait early.
                        // After a timeout the tags come from whatever the map already holds.
                        h.wait(5000);
                    } catch (Exception e) {
                        // Do nothing, we couldn't get the tags in time
                    }
                }
            }
        } else {
            // Without MATLAB the handler still runs; a failing call is logged and leaves the map
            // unchanged.
            h.run();
        }

        synchronized (fLock) {
            if (fTagMap.isEmpty())
                return new String[] { NONE_STR };
            // One slot larger so "<None>" comes first; for example, keys a and b give {"<None>",
            // then a and b in HashMap order}.
            String[] tags = new String[fTagMap.size() + 1];
            tags[0] = NONE_STR;
            String[] keys = fTagMap.keySet().toArray(new String[1]);
            for (int i = 0; i < keys.length; i++) {
                tags[i + 1] = keys[i];
            }
            return tags;
        }
    }

    /**
     * Holds fLock for the whole MATLAB call, so getAsText and setAsText block until the map has
     * been rebuilt.
     */
    private class GetTagsHandler implements Runnable {

        @Override
        public void run() {
            Object results = null;
            synchronized (fLock) {
                int i = 0;
                // Arguments are the command name and the first edited object, or null when there
                // is none.
                Object[] args = new Object[2];
                args[i++] = "getCMenuData";
                if (fEditObject != null && fEditObject.length > 0) {
                    args[i++] = fEditObject[0];
                } else {
                    args[i++] = null;
                }
                try {
                    results = Matlab.mtFeval("menueditfunc", args, 2);
                } catch (Exception e) {
                    Log.log(e.toString());
                }

                // Only an Object[] result replaces the map, and the map is cleared first so tags
                // from an earlier query are dropped.
                if (results instanceof Object[]) {
                    fTagMap.clear();
                    Object[] resultsArray = (Object[])results;
                    String[] tags = null;
                    if (resultsArray[0] instanceof String[]) {
                        tags = (String[]) resultsArray[0];
                    } else if (resultsArray[0] instanceof String) {
                        tags = new String[] { (String) resultsArray[0] };
                    }
                    // Pairs tag j with handle j and autoboxes it; for example, tags {a, b} and
                    // handles [1.5, 2.5] give a→1.5 and b→2.5.
                    if (resultsArray[1] instanceof double[]) {
                        // convert from primitive doubles to Doubles.
                        Double[] handles = new Double[((double[]) resultsArray[1]).length];
                        for (int j = 0; j < handles.length; j++) {
                            fTagMap.put(tags[j], ((double[]) resultsArray[1])[j]);
                        }
                    } else if (resultsArray[1] instanceof MLArrayRef) {
                        try {
                            // An empty array reference adds nothing, so the map stays empty; a
                            // non-empty one is converted, and a single converted result is wrapped
                            // into a one-element array.
                            if (((MLArrayRef) resultsArray[1]).getM() >= 1
                                    && ((MLArrayRef) resultsArray[1]).getN() >= 1) {
                                Object temp = Matlab.mtFeval("internal.matlab.inspector.Utils.java",
                                        new Object[] { resultsArray[1] }, 1);
                                Object[] handles = null;
                                if (temp instanceof Object[]) {
                                    handles = (Object[]) temp;
                                } else {
                                    handles = new Object[] { temp };
                                }
                                for (int j = 0; j < handles.length; j++) {
                                    fTagMap.put(tags[j], handles[j]);
                                }
                            }
                        } catch (Exception e) {
                            Log.log(e.toString());
                        }
                    } else if (resultsArray[1] instanceof Double) {
                        // a single menu comes back as a scalar handle
                        fTagMap.put(tags[0], resultsArray[1]);
                    } else {
                        // Any other kind of result is cast to Object[] and paired with the tags by
                        // index.
                        Object[] handles = (Object[]) resultsArray[1];
                        for (int j = 0; j < handles.length; j++) {
                            fTagMap.put(tags[j], handles[j]);
                        }
                    }
                }
            }
            // Wakes a getTags caller waiting on this handler; this happens after fLock has been
            // released.
            synchronized (this) {
                notifyAll();
            }
        }

    }

}

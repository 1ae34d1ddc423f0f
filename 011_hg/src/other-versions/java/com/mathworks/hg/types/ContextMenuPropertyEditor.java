/*
 * Property editor that lets a user pick one of the context menus available for the inspected
 * object, showing each menu by its tag and storing the choice as an HGHandle. getTags asks MATLAB,
 * through menueditfunc with the first edit object, for the current tags and their handles, and
 * fills two parallel arrays under fLock. getAsText and setAsText then translate between a handle
 * value and its tag using those arrays. The string "<None>" stands for no menu and is listed first
 * in every tag list. Call setEditObject before getTags so the query names the right object.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.NativeMatlab;

import java.awt.Image;

public class ContextMenuPropertyEditor extends MWPropertyEditorSupport {

    private static final String NONE_STR = "<None>";
    private static Matlab sMatlab;
    private static Image sIcon = null;
    private Object[] fEditObject;
    /**
     * Parallel arrays: fTags[i] is the tag of the menu whose handle is fHandles[i]. Both are
     * rebuilt only by GetTagsHandler, and all reads and writes of them hold fLock.
     */
    private String[] fTags;
    private double[] fHandles;
    private Object fLock = new Object();

    static {
        if (Matlab.isMatlabAvailable()) {
            sMatlab = new Matlab();
        }
    }

    public ContextMenuPropertyEditor() {
    }

    public Image getIcon() {
        if (sIcon == null) {
            sIcon = HGTypeEditorIcon.CONTEXT_MENU.getIcon().getImage();
        }
        return sIcon;
    }

    public void setEditObject(Object editObjects[]) {
        this.fEditObject = editObjects;
    }

    /**
     * Finds the tag whose handle number equals the current value's handle. A null value, arrays
     * not yet loaded, or no match all give "<None>".
     */
    public String getAsText() {
        HGHandle v = (HGHandle) getValue();
        String result = null;
        synchronized (fLock) {
            if (v != null && fHandles != null && fTags != null) {
                for (int i = 0; i < fHandles.length; i++) {
                    if (fHandles[i] == v.getHandle()) {
                        result = fTags[i];
                        break;
                    }
                }
            }
        }

        if (result == null) {
            result = NONE_STR;
        }

        return result;
    }

    /**
     * Looks up str among the loaded tags and sets the matching handle; "<None>" that matches no
     * tag yields an empty HGHandle. When fTags is null or empty the loop never runs and the value
     * becomes null.
     */
    public void setAsText(String str) {
        HGHandle result = null;
        synchronized (fLock) {
            if (fTags != null) {
                for (int i = 0; i < fTags.length; i++) {
                    if (fTags[i].equals(str)) {
                        result = new HGHandle(fHandles[i]);
                        break;
                    } else if (str.equals(NONE_STR)) {
                        result = new HGHandle();
                        break;
                    }
                }
            }
        }
        setValue(result);
    }

    public String[] getTags() {
        Object result = null;

        if (Matlab.isMatlabAvailable()) {
            GetTagsHandler getTags = new GetTagsHandler();

            // When already on the MATLAB thread the query runs inline. Otherwise it is queued with
            // whenMatlabReady, and this thread waits on the handler's monitor, up to 5000 ms, for
            // the notifyAll at the end of run.
            if (NativeMatlab.nativeIsMatlabThread()) {
                getTags.run();
            } else {
                Matlab.whenMatlabReady(getTags);

                // wait until getTags finishes
                synchronized (getTags) {
                    try {
                        getTags.wait(5000);  // wait at most 5 seconds
                    } catch (Exception e) {
                    }
                }
            }
        }

        String[] returnArray;

        // For example, tags {"a", "b"} give {"<None>", "a", "b"}, and no tags give just
        // {"<None>"}.
        synchronized (fLock) {
            if (fTags == null || fTags.length == 0) {
                returnArray = new String[1];
                returnArray[0] = NONE_STR;
            } else {
                returnArray = new String[fTags.length + 1];

                returnArray[0] = NONE_STR;

                for (int i = 0; i < fTags.length; i++) {
                    returnArray[i + 1] = fTags[i];
                }
            }
        }

        return returnArray;
    }

    /**
     * Runs the MATLAB query and fills fTags and fHandles from its reply, then wakes any thread
     * waiting in getTags.
     */
    private class GetTagsHandler implements Runnable {

        public void run() {
            Object result = null;
            int index = 0;

            synchronized (fLock) {
                // Both arrays are cleared first, so a failed or malformed reply leaves them null
                // rather than stale.
                fTags = null;
                fHandles = null;

                Object args[] = new Object[2];

                args[index++] = "getCMenuData";

                if (fEditObject != null && fEditObject.length > 0) {
                    args[index++] = fEditObject[0];
                } else {
                    args[index++] = null;
                }

                try {
                    // Requests two outputs. An exception is discarded, which leaves result null
                    // and the arrays cleared.
                    result = sMatlab.mtFeval("menueditfunc", args, 2);
                } catch (Exception e) {
                }

                // The reply's first element holds the tags and its second the handles; each is
                // either an array or a single value when there is one menu.
                if (result != null && result instanceof Object[]) {
                    Object[] cmenu = (Object[]) result;

                    if (cmenu[0] instanceof String[]) {
                        fTags = (String[]) cmenu[0];
                    } else if (cmenu[0] instanceof String) {
                        fTags = new String[1];
                        fTags[0] = (String) cmenu[0];
                    }

                    if (cmenu[1] instanceof double[]) {
                        fHandles = (double[]) cmenu[1];
                    } else if (cmenu[1] instanceof Double) {
                        fHandles = new double[1];
                        fHandles[0] = ((Double) cmenu[1]).doubleValue();
                    }
                }
            }

            // Notify the thread waiting in getTags
            synchronized (this) {
                // This runs outside fLock, so the woken getTags can lock fLock at once to read the
                // results.
                notifyAll();
            }
        }
    }
}

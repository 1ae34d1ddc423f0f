/*
 * Calls com.sun.awt.AWTUtilities.setComponentMixingCutoutShape through reflection, looking the
 * method up once and caching it in a static field.
 */
package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Shape;
import java.lang.reflect.Method;

public class TransparentPanelUtilities
{
    private static Method mSetComponentMixing;
    
    public static void setMixingCutoutShape(Component component, Shape shape)
    {
        // A failed lookup only prints a stack trace; the field stays null, so the lookup is tried
        // again on the next call.
        if(mSetComponentMixing == null)
        {
            try
            {
                mSetComponentMixing = Class.forName("com.sun.awt.AWTUtilities").getMethod("setComponentMixingCutoutShape", //$NON-NLS-1$ //$NON-NLS-2$
                        new Class[]{Component.class, Shape.class}
                ); 
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        if(mSetComponentMixing != null)
        {
            try
            {
                // The method is static, so it is invoked with a null receiver; failures are
                // printed, not thrown.
                mSetComponentMixing.invoke(null, new Object[]{component, shape});
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}

package com.mathworks.hg.peer;

import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Shape;
import java.lang.reflect.Method;

/**
 * Class to deal with the differences between Java versions in setting the
 * mixing cutout shape of a component.
 */
public class TransparentPanelUtilities
{
	private static Method mSetComponentMixing;
	
    /**
     * Looks up the mixing cutout shape method by reflection, depending on
     * the Java version, and applies it to the component.
     */
    public static void setMixingCutoutShape(Component component, Shape shape)
    {
		//handle java 9 in a different manner
		if ( PlatformInfo.isVersion9AndAbove() )
		{
			// On Java 9 and later the public Component method is looked up on every call and
			// invoked on the component.
			try
			{
				mSetComponentMixing = Class.forName("java.awt.Component").getMethod(
						"setMixingCutoutShape", new Class[]{Shape.class});
				mSetComponentMixing.invoke(component, shape);
			}
			catch (Exception e)
			{/**Do nothing**/}
		}
		else
		{
			//the method is not a public api before java 9
			if (null == mSetComponentMixing)
			{
				// The lookup is cached in the static field, so later calls before Java 9 skip the
				// reflection.
				try
				{
					mSetComponentMixing = Class.forName("com.sun.awt.AWTUtilities").getMethod(
							"setComponentMixingCutoutShape", new Class[]{Component.class,Shape.class});
				}
				catch(Exception e)
				{/**Do nothing**/}
			}
			// A failed lookup leaves the field null and the call does nothing; failures from
			// invoke are also ignored.
			if (null != mSetComponentMixing)
			{
				try
				{
					// Null is the target because the method is called as a static.
					mSetComponentMixing.invoke(null,component, shape);
				}
				catch(Exception e)
				{/**Do nothing**/}
			}
		}
		
    }

}

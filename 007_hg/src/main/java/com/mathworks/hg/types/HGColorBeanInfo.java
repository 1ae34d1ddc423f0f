/*
 * Describes HGColor to JavaBeans introspection, giving it the display name HGColor, no events, and
 * the red, green and blue properties.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.BeanUtils;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * HGColorBeanInfo extends SimpleBeanInfo class to provide information for the MATLAB
 * property inspector and other program tools.
 */

public class HGColorBeanInfo extends SimpleBeanInfo {

    private static final Class BEAN_CLASS = HGColor.class;
    private static final String BEAN_DISPLAY_NAME = "HGColor";

    /**
     * @see BeanInfo#getBeanDescriptor()
     */
    public BeanDescriptor getBeanDescriptor() {
	BeanDescriptor beanDescriptor = new BeanDescriptor(BEAN_CLASS);
	beanDescriptor.setDisplayName(BEAN_DISPLAY_NAME);
	return beanDescriptor;
    }
    
    /**
     * @see BeanInfo#getEventSetDescriptors()
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
	// An empty array states that the bean fires no events; returning null would instead ask
	// introspection to find events by reflection.
	return new EventSetDescriptor[0];
    }
    
    /**
     * @see BeanInfo#getPropertyDescriptors()
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor[] result = new PropertyDescriptor[] {
                        BeanUtils.sortedProperty(BEAN_CLASS, "red", "a"),
                        BeanUtils.sortedProperty(BEAN_CLASS, "green", "b"),
                        BeanUtils.sortedProperty(BEAN_CLASS, "blue", "c"),
            };
            return result;
        } catch (IntrospectionException e) {
            // If any descriptor cannot be built, SimpleBeanInfo's default is returned, which is
            // null and leaves property discovery to reflection.
            return super.getPropertyDescriptors();
        }
    }
}

/*
 * Describes the HGPoint class to the JavaBeans introspector: a bean descriptor with a display
 * name, no event sets, and the two properties x and y built through BeanUtils. If building either
 * property fails, the inherited answer is returned instead.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.BeanUtils;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class HGPointBeanInfo extends SimpleBeanInfo {
    private static final Class BEAN_CLASS = HGPoint.class;
    private final static String BEAN_DISPLAY_NAME = "HGPoint";

    public HGPointBeanInfo() {
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor beanDescriptor = new BeanDescriptor(BEAN_CLASS);
        beanDescriptor.setDisplayName(BEAN_DISPLAY_NAME);
        return beanDescriptor;
    }

    @Override
    public EventSetDescriptor[] getEventSetDescriptors() {
        // An empty array, unlike null, tells introspection that the bean has no event sets, rather
        // than asking it to discover them.
        return new EventSetDescriptor[0];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            return new PropertyDescriptor[] {
                    BeanUtils.property(BEAN_CLASS, "x"),
                    BeanUtils.property(BEAN_CLASS, "y"),
            };
        }
        catch (IntrospectionException e) {
            return super.getPropertyDescriptors();
        }

    }
}

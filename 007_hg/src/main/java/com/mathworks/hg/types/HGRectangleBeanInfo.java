/*
 * Supplies JavaBeans metadata for HGRectangle: a descriptor named HGRectangle, no event sets, and
 * the four properties x, y, width and height. Each property is built by BeanUtils.sortedProperty
 * with a second key, and those keys run a to d in the same order.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.BeanUtils;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class HGRectangleBeanInfo extends SimpleBeanInfo {
    private static final Class BEAN_CLASS = HGRectangle.class;
    private static final String BEAN_DISPLAY_NAME = "HGRectangle";

    public HGRectangleBeanInfo() {
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor beanDescriptor = new BeanDescriptor(BEAN_CLASS);
        beanDescriptor.setDisplayName(BEAN_DISPLAY_NAME);
        return beanDescriptor;
    }

    @Override
    public EventSetDescriptor[] getEventSetDescriptors() {
        return new EventSetDescriptor[0];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            return new PropertyDescriptor[] {
                    BeanUtils.sortedProperty(BEAN_CLASS, "x", "a"),
                    BeanUtils.sortedProperty(BEAN_CLASS, "y", "b"),
                    BeanUtils.sortedProperty(BEAN_CLASS, "width", "c"),
                    BeanUtils.sortedProperty(BEAN_CLASS, "height", "d"),
            };
        }
        catch (IntrospectionException e) {
            // If any descriptor fails to build, none of them are kept. The inherited
            // SimpleBeanInfo answer is null, which lets the introspector find the properties by
            // reflection instead.
            return super.getPropertyDescriptors();
        }

    }
}

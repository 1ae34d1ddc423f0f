/*
 * Gives the JavaBeans introspector the metadata for HGView: a bean descriptor with the display
 * name HGView, an empty event set list, and the azimuth and elevation properties.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.BeanUtils;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class HGViewBeanInfo extends SimpleBeanInfo {
    private static final Class BEAN_CLASS = HGView.class;
    private static final String BEAN_DISPLAY_NAME = "HGView";

    public HGViewBeanInfo() {
    }

    public BeanDescriptor getBeanDescriptor() {
        // A new descriptor is built on each call, so callers do not share one instance.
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
                    BeanUtils.property(BEAN_CLASS, "azimuth"),
                    BeanUtils.property(BEAN_CLASS, "elevation"),
            };
        }
        catch (IntrospectionException e) {
            // An IntrospectionException from either property drops both and returns the
            // SimpleBeanInfo default, null, so reflection decides the properties.
            return super.getPropertyDescriptors();
        }

    }
}

/*
 * Supplies AbstractColorBeanInfo with the bean class and the editable colour channels of
 * HGMeshColor: red, green and blue, each bound to its getter and setter. Alpha is not listed, and
 * HGMeshColor has no alpha setter.
 */
package com.mathworks.hg.types;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * BeanInfo for HGMeshColor
 */
public class HGMeshColorBeanInfo extends AbstractColorBeanInfo {

    @Override
    protected Class getBeanClass() {
        return HGMeshColor.class;
    }

    @Override
    protected List<PropertyDescriptor> getColorChannelPropertyDescriptors() throws IntrospectionException {
        // A new list is built on each call, so callers may change it.
        List<PropertyDescriptor> colorChannelPropertyDescriptors = new ArrayList<PropertyDescriptor>();
        // Each descriptor throws IntrospectionException if the named method is missing from
        // getBeanClass().
        colorChannelPropertyDescriptors.add(new PropertyDescriptor("red", getBeanClass(), "getRed", "setRed"));
        colorChannelPropertyDescriptors.add(new PropertyDescriptor("green", getBeanClass(), "getGreen", "setGreen"));
        colorChannelPropertyDescriptors.add(new PropertyDescriptor("blue", getBeanClass(), "getBlue", "setBlue"));
        return colorChannelPropertyDescriptors;
    }
}

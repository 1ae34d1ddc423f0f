/*
 * Supplies the bean class and the channel property descriptors that AbstractColorBeanInfo uses to
 * describe HGMeshColor, listing alpha first, then red, green and blue.
 */
package com.mathworks.hg.types;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

public class HGMeshColorBeanInfo extends AbstractColorBeanInfo {

    protected Class getBeanClass() {
        return HGMeshColor.class;
    }

    protected List<PropertyDescriptor> getColorChannelPropertyDescriptors() throws IntrospectionException {
        List<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
        // A null write method makes alpha read-only, in line with HGMeshColor having no alpha
        // setter.
        list.add(new PropertyDescriptor("alpha", getBeanClass(), "getAlpha", null));  // read only
        list.add(new PropertyDescriptor("red", getBeanClass(), "getRed", "setRed"));
        list.add(new PropertyDescriptor("green", getBeanClass(), "getGreen", "setGreen"));
        list.add(new PropertyDescriptor("blue", getBeanClass(), "getBlue", "setBlue"));
        return list;
    }
}

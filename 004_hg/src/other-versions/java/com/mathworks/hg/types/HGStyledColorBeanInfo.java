/*
 * Describes HGStyledColor to its AbstractColorBeanInfo base by naming the bean class and listing
 * red, green, blue and alpha as channel properties.
 */
package com.mathworks.hg.types;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

public class HGStyledColorBeanInfo extends AbstractColorBeanInfo {

    protected Class getBeanClass() {
        return HGStyledColor.class;
    }

    protected List<PropertyDescriptor> getColorChannelPropertyDescriptors() throws IntrospectionException {
        List<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
        list.add(new PropertyDescriptor("red", getBeanClass(), "getRed", "setRed"));
        list.add(new PropertyDescriptor("green", getBeanClass(), "getGreen", "setGreen"));
        list.add(new PropertyDescriptor("blue", getBeanClass(), "getBlue", "setBlue"));
        // Unlike the mesh color descriptor, alpha here has a setter and so is writable; the
        // PropertyDescriptor constructor throws IntrospectionException if a named method cannot be
        // found on HGStyledColor.
        list.add(new PropertyDescriptor("alpha", getBeanClass(), "getAlpha", "setAlpha")); 
        
        
        return list;
    }
}

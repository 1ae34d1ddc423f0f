/*
 * Describes HGPoint3 to the JavaBeans introspector with a display name, an empty event set and the
 * three coordinate properties x, y and z, each built through BeanUtils.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.BeanUtils;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class HGPoint3BeanInfo extends SimpleBeanInfo
{
  private static final Class BEAN_CLASS = com.mathworks.hg.types.HGPoint3.class;
  private static final String BEAN_DISPLAY_NAME = "HGPoint3";

  public HGPoint3BeanInfo()
  {
  }

  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor bd = new BeanDescriptor(BEAN_CLASS);
    bd.setDisplayName(BEAN_DISPLAY_NAME);
    return bd;
  }

  public EventSetDescriptor[] getEventSetDescriptors()
  {
    // A zero-length array, rather than null, states that the bean fires no events.
    EventSetDescriptor[] evts = new EventSetDescriptor[0];
    return evts;
  }

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    PropertyDescriptor[] props = null;
    try
    {
      props = new PropertyDescriptor[]
            {
              BeanUtils.property(BEAN_CLASS, "x"),
              BeanUtils.property(BEAN_CLASS, "y"),
              BeanUtils.property(BEAN_CLASS, "z")
            };
    }
    catch (IntrospectionException e)
    {
      // SimpleBeanInfo returns null here, which tells the Introspector to find the properties by
      // reflection instead.
      return super.getPropertyDescriptors();
    }
    return props;
  }
}

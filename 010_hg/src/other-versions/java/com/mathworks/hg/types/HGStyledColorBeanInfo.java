/*
 * Declares the bean properties tools show for a styled color: a read-only allowedStyles list, the
 * four color components red, green, blue and alpha, and a style category edited through a
 * categorical editor. Each descriptor binds a display name to getter and setter methods looked up
 * on the styled color class.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.CategoricalVariableEditor;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.beans.SimpleBeanInfo;

/**
 * Bean info types for a HGStyledColor.
 *
 */
public class HGStyledColorBeanInfo extends SimpleBeanInfo {

  /**
   * Every descriptor is resolved against this class, so each named method must exist on it.
   */
  private static final Class sBeanClass = HGStyledColor.class;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // The following properties are non editable
      PropertyDescriptor allowedStylesProp   =
        new PropertyDescriptor("allowedStyles",
                                  sBeanClass, "getAllowedStyles", null);
      // The null write method makes allowedStyles read-only, and the plain editor support shows
      // its value without a custom editor.
      allowedStylesProp.setPropertyEditorClass(PropertyEditorSupport.class);

      // The style category is edited through a categorical editor
      PropertyDescriptor styleProp = new PropertyDescriptor("style", sBeanClass, "getStyleCategory", "setStyleCategory");
      // The categorical editor presents the style category as a choice from a fixed set.
      styleProp.setPropertyEditorClass(CategoricalVariableEditor.class);

      // The descriptor order here is the order of properties in the returned array.
      return new PropertyDescriptor[] { allowedStylesProp,
                                        // color component properties
                                        new PropertyDescriptor("red", sBeanClass, "getRed", "setRed"),
                                        new PropertyDescriptor("green", sBeanClass, "getGreen", "setGreen"),
                                        new PropertyDescriptor("blue", sBeanClass, "getBlue", "setBlue"),
                                        new PropertyDescriptor("alpha", sBeanClass, "getAlpha", "setAlpha"),
                                        // style properties
                                        styleProp,
      };

    } catch (IntrospectionException ex) {
        // SimpleBeanInfo returns null here, which tells the Introspector to discover the
        // properties by reflection instead.
        return(super.getPropertyDescriptors());
    }
  }

  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
   // The single extra SimpleBeanInfo answers null to every query, so it adds no properties of its
   // own.
   return new BeanInfo[] { new SimpleBeanInfo() };
  }

}

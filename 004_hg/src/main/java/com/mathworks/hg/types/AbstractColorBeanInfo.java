package com.mathworks.hg.types;

import com.mathworks.beans.editors.CategoricalVariableEditor;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * This class populates the PropertyList of the inspector with the associated beans representing categories of rgba
 */
abstract class AbstractColorBeanInfo extends SimpleBeanInfo {
    /* (non-Javadoc)
     * @see java.beans.SimpleBeanInfo#getPropertyDescriptors()
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {

        try {
            // The descriptor is read-only because no setter name is given; the plain
            // PropertyEditorSupport editor only shows the value as text.
            PropertyDescriptor allowedStylesPd = new PropertyDescriptor("allowedStyles", getBeanClass(), "getAllowedStyles", null); //$NON-NLS-1$
            allowedStylesPd.setPropertyEditorClass(PropertyEditorSupport.class);

            // The bean property is exposed as "style" even though its accessors are named
            // getStyleCategory and setStyleCategory.
            PropertyDescriptor styleCategoryPd = new PropertyDescriptor("style", getBeanClass(), "getStyleCategory", "setStyleCategory"); //$NON-NLS-1$
            styleCategoryPd.setPropertyEditorClass(CategoricalVariableEditor.class);

            // Order: allowed styles, the color channels, then the style category
            List<PropertyDescriptor> propDescrList = new ArrayList<PropertyDescriptor>();
            propDescrList.add(allowedStylesPd);
            // Any IntrospectionException from the subclass drops the whole list, not just the
            // channel entries.
            propDescrList.addAll(getColorChannelPropertyDescriptors());
            propDescrList.add(styleCategoryPd);

            // toArray allocates a new array of the right size whenever the list holds more than
            // one element, which it always does here.
            return propDescrList.toArray(new PropertyDescriptor[1]);

        } catch (IntrospectionException e) {
            // On failure, the SimpleBeanInfo default of null is returned, so the inspector falls
            // back to its own introspection.
            return super.getPropertyDescriptors();
        }
    }

    /**
     * Must be implemented by subclass to provide the properties for the red, green, blue, alpha channels
     * @return a property descriptor for each of the channels in a list
     * @throws IntrospectionException if a descriptor cannot be created
     */
    protected abstract List<PropertyDescriptor> getColorChannelPropertyDescriptors() throws IntrospectionException;

    /**
     * Must be implemented by subclass to get the class for this bean
     * @return the bean class
     */
    protected abstract Class getBeanClass();

    @Override
    public BeanInfo[] getAdditionalBeanInfo() {
        // A single bare SimpleBeanInfo adds nothing of its own, so only the descriptors above
        // describe this bean.
        return new BeanInfo[]{new SimpleBeanInfo()};
    }

}

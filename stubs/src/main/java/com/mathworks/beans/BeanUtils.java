/* Stand-in for the maker's beans library class (not available): builds property descriptors.
   Only the members the parts call. */
package com.mathworks.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public final class BeanUtils {

    /** Feature value name under which sortedProperty stores the sort key. */
    public static final String SORT_KEY = "BeanUtils.SortKey";

    private BeanUtils() {
    }

    public static PropertyDescriptor property(Class<?> beanClass, String name) throws IntrospectionException {
        return new PropertyDescriptor(name, beanClass);
    }

    /** A property that sorts by the given key rather than by its name. */
    public static PropertyDescriptor sortedProperty(Class<?> beanClass, String name, String sortKey)
            throws IntrospectionException {
        PropertyDescriptor pd = property(beanClass, name);
        pd.setValue(SORT_KEY, sortKey);
        return pd;
    }
}

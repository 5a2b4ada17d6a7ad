/*
 * Builds property sheet descriptors that are editable or read-only according to the readOnly flag.
 * Read-only ones are anonymous subclasses whose createPropertyEditor returns null, so the property
 * sheet shows the value but opens no editor.
 */
package com.fennomex.bankfusion.utils;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Makes property sheet descriptors; a read-only one gives no cell editor.
 */
public final class PropertyDescriptorHelper {

    private PropertyDescriptorHelper() {
    }

    public static ComboBoxPropertyDescriptor getComboBoxPropertyDescriptor(Object id, String displayName,
            String[] values, boolean readOnly) {
        if (!readOnly) {
            return new ComboBoxPropertyDescriptor(id, displayName, values);
        }
        // Takes the same id, name and values as the editable case; only the editor is withheld.
        return new ComboBoxPropertyDescriptor(id, displayName, values) {
            @Override
            public CellEditor createPropertyEditor(Composite parent) {
                return null;
            }
        };
    }

    public static IPropertyDescriptor getPropertyDescriptor(Object id, String displayName, boolean readOnly) {
        // A plain PropertyDescriptor creates no cell editor, so this descriptor is not editable
        // whatever readOnly is.
        return new PropertyDescriptor(id, displayName);
    }

    public static TextPropertyDescriptor getTextPropertyDescriptor(Object id, String displayName, boolean readOnly) {
        if (!readOnly) {
            return new TextPropertyDescriptor(id, displayName);
        }
        // As with the combo box, the text value stays visible while no editor is created.
        return new TextPropertyDescriptor(id, displayName) {
            @Override
            public CellEditor createPropertyEditor(Composite parent) {
                return null;
            }
        };
    }
}

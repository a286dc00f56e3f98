/*
 * A MultiLineStringTypeComponent subclass whose constructor, setValue and getValue only call the
 * superclass, so it behaves exactly like that component; NtpKeyFileSimpleType creates the
 * superclass directly.
 */
package net.talvomex.cml.NPMPlugin.ntp;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.MultiLineStringTypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * Replaced by MultiLineStringTypeComponent
 */
@SuppressWarnings("deprecation")
@Deprecated
public class NtpKeyFileTypeComponent extends MultiLineStringTypeComponent
{
    public NtpKeyFileTypeComponent(TypeInstance pTypeInstance,
             ErrorTracker errorTracker)
    {
        super(pTypeInstance, errorTracker);
    }

    public void setValue(Object value)
    {
        super.setValue(value);
    }

    public Object getValue()
    {
        return super.getValue();
    }
}

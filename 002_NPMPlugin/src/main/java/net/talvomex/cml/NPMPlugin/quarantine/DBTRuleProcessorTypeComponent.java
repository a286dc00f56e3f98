/*
 * Display component for the rule-processing attribute that shows only an empty label. getValue
 * returns null and setValue ignores its input, so the component never reads or writes the
 * attribute.
 */
package net.talvomex.cml.NPMPlugin.quarantine;

import javax.swing.JLabel;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class DBTRuleProcessorTypeComponent extends TypeComponent
{
    public DBTRuleProcessorTypeComponent(TypeInstance typeInstance)
    {
        super(typeInstance);
    }
    
    public Object getValue()
    { 
       return null; 
    }    
    
    public void  setValue(Object value)
    {
    }    
    
    protected void createComponent()
    { 
        JLabel label = new JLabel("");
        getPanel().add(label);
    }

    public void dispose()
    {
        super.dispose();
    }
}

package net.talvomex.cml.NPMPlugin.contentAnalyzer;

import java.util.Vector;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.ComboTypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * A Display for the ShowPredefinedAndUserDefined attribute. It is used by the Content Analyzer events.
 */
public class ShowPredefinedAndUserDefinedTypeComponent extends ComboTypeComponent{

    /**
     * The simpleType argument is not used; values supplies the combo entries in order.
     */
    public ShowPredefinedAndUserDefinedTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker, 
       Vector<String> values, ShowPredefinedAndUserDefinedSimpleType simpleType)
    {
        super(typeInstance, errorTracker, values);
    }

}

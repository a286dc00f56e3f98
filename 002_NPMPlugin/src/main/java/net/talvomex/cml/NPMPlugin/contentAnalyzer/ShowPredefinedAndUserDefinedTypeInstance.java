/*
 * Registers the duplicate-checking listener on this attribute's policy DOM node as soon as the
 * instance is constructed. The listener is taken from the attribute's simple type, which must be
 * ShowPredefinedAndUserDefinedSimpleType or the cast fails. That type hands the same listener to
 * every instance it serves.
 */
package net.talvomex.cml.NPMPlugin.contentAnalyzer;

import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;

/**
 * Type instance for the ShowPredefinedAndUserDefined attribute; installs the duplicate-checking listener.
 */
public class ShowPredefinedAndUserDefinedTypeInstance extends TypeInstance {

  PolicyDomListener theListener = null;

  /**
   * Creates the instance of ShowPredefinedAndUserDefinedTypeInstance
   */
  public ShowPredefinedAndUserDefinedTypeInstance(PolicyElement parentNode, ComplexTypeAttribute attribute,
                                                   String attributeName) {
    super(parentNode, attribute, attributeName);
    // Runs after super, since installListener reads attribute.type.
    installListener();
  }

  /**
   * Installs the ShowPredefinedAndUserDefined listener.
   * 
   */
  private void installListener() {
    theListener =
      ((ShowPredefinedAndUserDefinedSimpleType) attribute.type)
        .getShowPredefinedAndUserDefinedListener();
    getPolicyDomAttribute().addListListener(theListener);
  }

  public void dispose() {
    super.dispose();
  }
}

/*
 * Attaches the connection-event listener to this attribute's policy DOM node when the instance is
 * built and detaches it on dispose. The listener comes from the attribute's simple type, which
 * creates it once, so every instance of that type registers the same object.
 */
package net.talvomex.cml.NPMPlugin.connectionEvent;

import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;

public class ConnEventProcessorTypeInstance extends TypeInstance {

  PolicyDomListener theListener = null;

  public ConnEventProcessorTypeInstance(PolicyElement policyElement, ComplexTypeAttribute complexTypeAttribute,
                                             String attributeName) {
    super(policyElement, complexTypeAttribute, attributeName);
    // Must follow super, since installListener reads attribute.type.
    installListener();
  }

  private void installListener() {
    theListener = ((ConnEventProcessorSimpleType) attribute.type).getConnEventProcessorListener();
    getPolicyDomAttribute().addListListener(theListener);
  }

  public void dispose() {
    getPolicyDomAttribute().removeListListener(theListener);
    super.dispose();
  }
}

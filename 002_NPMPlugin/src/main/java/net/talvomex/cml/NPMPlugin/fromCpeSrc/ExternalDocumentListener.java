/*
 * Supplies an external document's panel and policy descriptor, plus a hook to re-check it.
 */
package net.talvomex.cml.NPMPlugin.fromCpeSrc;

import net.talvomex.cpe.CpePanel;
import net.talvomex.cpe.PolicyDescriptor;

public interface ExternalDocumentListener {

  public CpePanel getCpePanel();

  public PolicyDescriptor getPolicyDescriptor();

  public void checkExternalDocument();
}

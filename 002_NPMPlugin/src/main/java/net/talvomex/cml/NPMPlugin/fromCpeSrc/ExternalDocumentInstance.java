/*
 * Exposes an instance's ExternalDocumentListener, which LinkToBar reads when configuring.
 */
package net.talvomex.cml.NPMPlugin.fromCpeSrc;

public interface ExternalDocumentInstance {

  public ExternalDocumentListener getExternalDocumentListener();
}

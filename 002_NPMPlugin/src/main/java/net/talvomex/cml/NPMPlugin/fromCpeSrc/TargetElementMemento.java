/*
 * Declares access to a target element name, plus a matching constant.
 */
package net.talvomex.cml.NPMPlugin.fromCpeSrc;

public interface TargetElementMemento {
	public static final String TARGET_ELEMENT = "targetElement";
	
	public String getTargetElement();
}

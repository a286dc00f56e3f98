/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe;

/**
 * Follows the loading of a policy document and reports none of it.
 */
public class NullCpePanelProgressTracker {
}

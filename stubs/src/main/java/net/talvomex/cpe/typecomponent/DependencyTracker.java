/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.typecomponent;

/**
 * Ties a component to the component that it depends on in the schema.
 */
public class DependencyTracker {

    public Dependency dependency;

    public TypeComponent trackedComponent;
}

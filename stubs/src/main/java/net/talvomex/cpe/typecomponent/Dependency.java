/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.typecomponent;

/**
 * A schema dependency of one attribute on another; an inherited one keeps the indentation.
 */
public class Dependency {

    public boolean inherited;

    /** The dotted path of the attribute depended on. */
    public String path;
}

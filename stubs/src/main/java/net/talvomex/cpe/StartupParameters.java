/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe;

/**
 * How the editor shows a policy document that it opens: "TOP" in a window of its own, or
 * "NAVIGATION" in the current window.
 */
public class StartupParameters implements Cloneable {

    private String tabbedNavigation = "TOP";

    public String getTabbedNavigation() {
        return tabbedNavigation;
    }

    public void setTabbedNavigation(String tabbedNavigation) {
        this.tabbedNavigation = tabbedNavigation;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.view;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The content panel of a view, which the editor stretches to the width of its place.
 */
public class MaxWidthPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public MaxWidthPanel(LayoutManager layout) {
        super(layout);
    }

    /** Put (back) in a place, the panel has the views around it laid out again. */
    public void addNotify() {
        super.addNotify();
        revalidate();
    }
}

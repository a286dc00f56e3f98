/*
 * Lays out a dialog body made of a content panel, exposed by getMainPanel, and a row of buttons
 * that ButtonPanel builds from the given actions. Each constructor gives the buttons mnemonics and
 * binds Escape to a button. The overloads choose the grid layout, an extra component, or Enter and
 * Escape targets by index or by action. getInsets returns the stored outer insets, so those insets
 * set the padding around the layout.
 */
package net.talvomex.cml.NPMPlugin.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.HashSet;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.talvomex.gui.SwingUtils;

public class StandardDialogPanel extends JPanel {
    /**
     * Members
     */
    static public final Insets DEFAULT_INSETS = new Insets(0, 0, 0, 0);
    static public final Insets DEFAULT_BUTTON_PANEL_INSETS = new Insets(5, 5, 5, 5);
    // The inner content panel
    private JPanel mainPanel;
    // The button panel
    private ButtonPanel dialogButtonPanel;
    // The outer panel insets
    private Insets outerPanelInsets;

    /**
     * Uses zero outer insets and the default 5-pixel button insets.
     */
    public StandardDialogPanel(Action[] buttonActions) {
        this(buttonActions, DEFAULT_INSETS, DEFAULT_BUTTON_PANEL_INSETS);
    }

    public StandardDialogPanel(Action[] buttonActions, Insets buttonsPanelInsets) {
        this(buttonActions, buttonsPanelInsets, DEFAULT_BUTTON_PANEL_INSETS);
    }
    
    /**
     * The main panel spans a 3x3 block of grid cells. The buttons sit below it in columns 0 and 1,
     * and the extra component, wrapped in its own panel, sits in column 2 of that row.
     * buttonsPanelInsets serves as both the outer insets and each cell's insets, while the button
     * row gets DEFAULT_BUTTON_PANEL_INSETS.
     */
    public StandardDialogPanel(Action[] buttonActions, JComponent component, Insets buttonsPanelInsets) {
        Insets componentInsets = DEFAULT_BUTTON_PANEL_INSETS;
        int buttonsNumber = buttonActions.length;
        this.outerPanelInsets = buttonsPanelInsets;
        // Create the objects
        dialogButtonPanel = new ButtonPanel(buttonActions, ButtonPanel.HORIZONTAL, componentInsets);
        setButtonMnemonics();
        mainPanel = new JPanel();
        mainPanel.setBorder(BorderFactory.createRaisedBevelBorder());

        // Set the layout and add objects
        setLayout(new GridBagLayout());
        JPanel buttonPane =  new JPanel();
        buttonPane.add(component);
        SwingUtils.addUsingConstraints(mainPanel, this, 0, 0, 3, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 0, 0, buttonsPanelInsets);
        SwingUtils.addUsingConstraints(dialogButtonPanel, this, 0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, buttonsPanelInsets);
        SwingUtils.addUsingConstraints(buttonPane, this, 2, 3, 1, 1, 0.4, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, buttonsPanelInsets);
        // With a single button, Escape triggers that button; otherwise it triggers button 1, which
        // is Cancel under StandardDialogAdaptor's default actions.
        if (buttonsNumber == 1) {
            setKeyboardAction(KeyEvent.VK_ESCAPE, 0, 0);
        } else {
            setKeyboardAction(KeyEvent.VK_ESCAPE, 0, 1);
        }
    }

    public StandardDialogPanel(Action[] buttonActions, Insets contentInsets, Insets buttonsPanelInsets) {
        int buttonsNumber = buttonActions.length;
        this.outerPanelInsets = contentInsets;
        // Create the objects
        dialogButtonPanel = new ButtonPanel(buttonActions, ButtonPanel.HORIZONTAL, buttonsPanelInsets);
        setButtonMnemonics();
        mainPanel = new JPanel();
        mainPanel.setBorder(BorderFactory.createRaisedBevelBorder());

        // Set the layout and add objects
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // The content takes all extra space, because it fills BOTH with weights 1,1. The button
        // row has weighty 0 and stays at its preferred height.
        addUsingConstraints(this, mainPanel, constraints, 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST);
        addUsingConstraints(this, dialogButtonPanel, constraints, 0, 1, 1, 0, GridBagConstraints.NONE, GridBagConstraints.SOUTH);

        if (buttonsNumber == 1) {
            setKeyboardAction(KeyEvent.VK_ESCAPE, 0, 0);
        } else {
            setKeyboardAction(KeyEvent.VK_ESCAPE, 0, 1);
        }
    }

    /**
     * The Escape binding made here replaces the default one, because both use the same keystroke.
     * An index that is out of range is ignored, so the default Escape binding and the lack of an
     * Enter binding remain.
     */
    public StandardDialogPanel(Action[] buttonActions, Insets contentCenterInsets, Insets buttonsPanelInsets, int actionCommandButton, int buttonEscape) {
        this(buttonActions, contentCenterInsets, buttonsPanelInsets);
        setKeyboardAction(KeyEvent.VK_ENTER, 0, actionCommandButton);
        setKeyboardAction(KeyEvent.VK_ESCAPE, 0, buttonEscape);
    }

    /**
     * A null action is skipped, which keeps the default Escape binding.
     */
    public StandardDialogPanel(Action[] buttonActions, Insets contentCenterInsets, Insets buttonsPanelInsets, Action actionCommandButton, Action buttonEscape) {
        this(buttonActions, contentCenterInsets, buttonsPanelInsets);
        if (actionCommandButton != null)
            setKeyboardAction(KeyEvent.VK_ENTER, 0, actionCommandButton);
        if (buttonEscape != null)
            setKeyboardAction(KeyEvent.VK_ESCAPE, 0, buttonEscape);
    }

    /**
     * Each button gets the first character of its text, uppercased, that no earlier button has
     * taken. For example, "OK" then "Open" gives O for the first button and P for the second.
     */
    private void setButtonMnemonics() {
        HashSet mnemonics = new HashSet();
        JButton buttons[] = dialogButtonPanel.getButtons();
        int end = buttons.length - 1;
        for (int i = 0; i <= end; i++) {
            // get first uppercase character not used yet
            String text = buttons[i].getText();
            char mnemonic;
            int pos = 0;
            mnemonic = Character.toUpperCase(text.charAt(pos++));
            while (mnemonics.contains(new Character(mnemonic)) && pos < text.length()) {
                mnemonic = Character.toUpperCase(text.charAt(pos++));
            }
            // if the first characters are all used no mnemonic
            if (!mnemonics.contains(new Character(mnemonic))) {
                buttons[i].setMnemonic(mnemonic);
                mnemonics.add(new Character(mnemonic));
            }
        }
    }

    public JButton getButtonAt(int i) {
        return dialogButtonPanel.getButtonAt(i);
    }

    /**
     * The index is checked against the button panel's component count, and a value out of range is
     * ignored. value holds the key modifiers. The binding fires whenever focus is anywhere inside
     * this panel.
     */
    public void setKeyboardAction(int key, int value, int i) {
        if (i >= 0 && i < dialogButtonPanel.getComponentCount()) {
            registerKeyboardAction(dialogButtonPanel.getButtonAt(i).getAction(), KeyStroke.getKeyStroke(key, value), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
    }

    public void setKeyboardAction(int key, int value, Action action) {
        if (action != null)
            registerKeyboardAction(action, KeyStroke.getKeyStroke(key, value), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * The stored Insets object itself is returned.
     */
    public Insets getInsets() {
        return outerPanelInsets;
    }

    /**
     * Adds the component to the container at the given grid cell with the given weights, fill and anchor.
     */
    private void addUsingConstraints(Container aContainer, Component component, GridBagConstraints constraints, int gridx, int gridy, int weightx, int weighty, int fill,
            int anchor) {
        // One constraints object is reused across calls, and these assignments overwrite every
        // field the layout depends on. GridBagLayout copies the constraints on add, so the next
        // call does not disturb components already placed.
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.weightx = weightx;
        constraints.weighty = weighty;
        constraints.fill = fill;
        constraints.anchor = anchor;
        aContainer.add(component, constraints);
    }
}

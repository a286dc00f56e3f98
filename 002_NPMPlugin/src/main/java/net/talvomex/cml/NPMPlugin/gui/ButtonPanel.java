package net.talvomex.cml.NPMPlugin.gui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A panel used to layout a set of Action buttons into a
 * box layout, horizontal or vertical.
 */

public class ButtonPanel extends JPanel {

  public static final int HORIZONTAL = BoxLayout.X_AXIS;
  public static final int VERTICAL = BoxLayout.Y_AXIS;

  protected Insets insets;

  private JButton[] buttons;

  /**
   * Defaults to a horizontal layout with 5-pixel insets on every side.
   */
  public ButtonPanel(Action[] actions) {
    this(actions, HORIZONTAL, new Insets(5, 5, 5, 5));
  }

  public ButtonPanel(Action[] actions, int direction) {
    this(actions, direction, new Insets(5, 5, 5, 5));
  }

  public ButtonPanel(Action[] actions, int direction, Insets insets) {
    this.insets = insets;
    setLayout(new BoxLayout(this, direction));
    // Horizontal panels get glue on both ends, which centres the buttons. Vertical panels get
    // trailing glue only, which packs the buttons at the top.
    if (direction == HORIZONTAL)
      add(Box.createHorizontalGlue());
    buttons = new JButton[actions.length];
    for (int i = 0; i < actions.length; i++) {
      buttons[i] = new JButton(actions[i]);
      add(buttons[i]);
      // Struts go only between buttons, never after the last one: 10 pixels horizontally, 5
      // vertically.
      if (i != actions.length-1)
        if (direction == HORIZONTAL)
          add(Box.createHorizontalStrut(10));
        else
          add(Box.createVerticalStrut(5));
    }

    //In order to properly equalize the button widths, we just
    //take the minimum size and use that to set the preferred size.
    //Though we are also trying to set the minimum and maximum sizes
    //we have not seen much efficacy in that regarding the resizing
    //of buttons, though one would think so.

    equalizeButtonWidths();
    
    if (direction == HORIZONTAL)
      add(Box.createHorizontalGlue());
    else
      add(Box.createVerticalGlue());
  }

  /**
   * Every button takes the largest minimum width and keeps its own preferred height. For example,
   * minimum widths 60 and 85 make both buttons 85 wide. With no actions, nothing is resized.
   */
  private void equalizeButtonWidths() {
    int biggestButtonWidth = 0;
    for (int i = 0; i < buttons.length; i++) {
      if (buttons[i].getMinimumSize().width > biggestButtonWidth)
        biggestButtonWidth = buttons[i].getMinimumSize().width;
    }
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].setPreferredSize(new Dimension(biggestButtonWidth, buttons[i].getPreferredSize().height));
      buttons[i].setMinimumSize(new Dimension(biggestButtonWidth, buttons[i].getPreferredSize().height));
      buttons[i].setMaximumSize(new Dimension(biggestButtonWidth, buttons[i].getPreferredSize().height));
    }
  }

  /**
   * Returns the insets given to the constructor, not ones derived from a border. The same object
   * is handed out, so changing it changes the panel.
   */
  public Insets getInsets() {
    return insets;
  }

  public JButton getButtonAt(int index) {
    return buttons[index];
  }

  /**
   * Returns the internal array itself.
   */
  public JButton[] getButtons() {
    return buttons;
  }
}

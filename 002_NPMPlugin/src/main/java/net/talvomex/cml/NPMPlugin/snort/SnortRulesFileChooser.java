/*
 * File chooser whose dialog gains an append/replace radio pair above the usual chooser, under a
 * fixed title. The public m_append flag records the choice: createPanel resets it to true each
 * time a dialog is built, and MyAction updates it whenever either button fires, so its value after
 * the dialog closes reflects the last selection.
 */
package net.talvomex.cml.NPMPlugin.snort;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * create ui and specify the behavior of importing Snort rules
 * 
 */
public class SnortRulesFileChooser extends JFileChooser {
  private static final long serialVersionUID = 1L;

  public boolean m_append = true;
  
  @Override
  protected JDialog createDialog(Component parent) throws HeadlessException {
    JDialog dial = super.createDialog(parent);

    JPanel panel = createPanel();

    dial.setTitle("Select *.rules file(s) to import:");
    // The panel sits on the dialog's north side, and pack resizes the dialog to make room for it.
    dial.add(panel, BorderLayout.NORTH);
    dial.pack();
    
    return dial;
  }
  
  JPanel createPanel() {
      // Append starts selected in each dialog, so m_append starts as append too.
      m_append = true;
      JRadioButton appendRadioButton = new JRadioButton("Append to existing rules", true);
      JRadioButton replaceRadioButton = new JRadioButton("Replace existing rules");
      appendRadioButton.setActionCommand("append");
      replaceRadioButton.setActionCommand("replace");
      
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
      panel.add(appendRadioButton);
      panel.add(replaceRadioButton);
      panel.setBorder(BorderFactory.createEmptyBorder(20, 40, 20, 20));
      
      // The group keeps the two buttons mutually exclusive, so exactly one stays selected.
      ButtonGroup group = new ButtonGroup();
      group.add(appendRadioButton);
      group.add(replaceRadioButton);
              
      // Each button gets its own MyAction, and both write the same flag of the enclosing chooser.
      appendRadioButton.addActionListener(new MyAction());      
      replaceRadioButton.addActionListener(new MyAction());      
        
      return panel;
  }  
  
  public class MyAction implements ActionListener
  {
      @Override
      public void actionPerformed(ActionEvent e) 
      {
          // Action commands come from the strings set on the buttons; anything other than
          // "replace" sets append back to true.
          if(e.getActionCommand() == "replace")
          {
              m_append = false;
          }
          else
          {
              m_append = true;
          }
      }
  }
}

/*
 * Shows a modal dialog where the user edits a policy text and then confirms or cancels. The
 * constructor builds the layout, wires both buttons and then blocks in setVisible until a button
 * disposes the dialog. Callers should read isOk and getPolicyBlob only after construction returns.
 * Closing the window any other way leaves succeeded false.
 */
package net.talvomex.cml.PAM;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;

public class PAMPolicyEditor extends JDialog {
	
	static final String APP_NAME = "PAM Policy Editor";
	
	// UI Controls
	private JTextArea editControl;
	private JButton okBtn;
	private JButton canBtn; 
	
	/**
	 * Only the OK listener sets this true; callers read it through isOk once the dialog has
	 * closed.
	 */
	private boolean succeeded;
	

	PAMPolicyEditor(JFrame parent, String policyBlob) {
		super(parent, APP_NAME, true);
		this.setSize(400, 300);
		
		this.okBtn = new JButton("OK");
		this.canBtn = new JButton("Cancel");

		this.succeeded  = false;

		// Get hold of our main panel
        Container cp = getContentPane();
        
        // Set its layout to GridBag for maximum control
        cp.setLayout(new GridBagLayout()); 
        
        // Set up our grid to work with
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2,2,2,2); // give little padding to center the controls a bit
        c.gridx = 0; // column 0
        c.gridy = 0; // row 0
        // The pad is added on top of the preferred size set below, which enlarges the area the
        // text box requests.
        c.ipadx = 300; // text box size
        c.ipady = 200; 
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        // Spanning two rows lets the OK and Cancel buttons stack in column 1 beside the text area.
        c.gridheight = 2;
        c.fill = GridBagConstraints.BOTH;

        this.editControl = new JTextArea(policyBlob);
        this.editControl.setPreferredSize(new Dimension(300, 200));
        cp.add(this.editControl, c);
        
        // Add the OK button
        c.gridx = 1;
        c.gridy = 0;
        c.ipadx = 0;
        c.ipady = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        cp.add(this.okBtn, c);
        ActionListener okBtnListener = new ActionListener() {public void actionPerformed(ActionEvent evt) {
			succeeded = true;
			PAMPolicyEditor.this.dispose();
		}};
		this.okBtn.addActionListener(okBtnListener);
        
        
        // Add the Cancel button
        c.gridx = 1;
        // The constraints object is reused, so Cancel keeps OK's horizontal fill, zero weights and
        // one-cell span, and only the row and anchor change.
        c.gridy = 1;
        c.anchor = GridBagConstraints.NORTH;
        cp.add(this.canBtn, c);
        ActionListener canBtnListener = new ActionListener() {public void actionPerformed(ActionEvent evt) {
			succeeded = false;
			PAMPolicyEditor.this.dispose();
		}};
		this.canBtn.addActionListener(canBtnListener);
        
        this.pack();
        // Because the dialog is modal, this call blocks until a listener disposes it.
        this.setVisible(true);
	}
    
	public String getPolicyBlob() {
		return this.editControl.getText();
	}
	
	public void setPolicyBlob(String blob) {
		this.editControl.setText(blob);
	}
	
	public boolean isOk() {
		return succeeded;
	}
	
	
	public String toString() {
		return getPolicyBlob();
	}
	
}

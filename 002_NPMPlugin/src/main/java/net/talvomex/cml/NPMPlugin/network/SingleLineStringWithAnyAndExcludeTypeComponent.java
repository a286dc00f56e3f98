/*
 * Edits a single-line string value as a Swing row of "Any" and "Exclude" checkboxes, a text field
 * and an optional "Import" button, and converts between that row and a plain string. getValue
 * yields "ANY" when Any is checked, otherwise the text with all whitespace removed, prefixed by
 * "!" when Exclude is checked; setValue splits such a string back into the widgets. Item listeners
 * keep the two checkboxes mutually exclusive and revalidate the related instance. Import reads a
 * file's first line into the text field through a pluggable FileImportListener.
 */
package net.talvomex.cml.NPMPlugin.network;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.SwingUtils;
import net.talvomex.util.ThreeTabbedExceptionDialog;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SingleLineStringWithAnyAndExcludeTypeComponent extends TypeComponent implements FileImportListener
{
	private static final long serialVersionUID=1L;

	private JPanel thePanel;	
	/**
	 * Set by createComponent once the widgets exist; the IP subclass reads it to skip revalidation
	 * before that.
	 */
	protected boolean initialized=false;	
	
  private JTextField stringTextField;
  private JCheckBox anyCheckBox;
  private JCheckBox excludeCheckBox;
  private JButton importButton;  
	
	private int stringTextFieldWidth=28;
	private int indentation=2;
	
	private static final String strLabel_ANY="Any";
	private static final String strLabel_EXCLUDE="Exclude";
	private static final String strLabel_IMPORT="Import";
	
	public static final String strResult_ANY="ANY";
	public static final String strResult_EXCLUDE="!";
	
	/**
	 * These flags are read only once, in initComponents, so they must be set before
	 * createComponent runs to have any effect.
	 */
	private boolean ANY_DISABLED=false;
	private boolean EXCLUDE_DISABLED=false;
	private boolean IMPORT_ENABLED=false;
	
	/**
	 * Defaults to this component, so importFile below handles the file unless setImportHandler
	 * replaces it.
	 */
	private FileImportListener importListener=this;
	
	/**
	 * Static, so the last import folder is shared by every instance of this component.
	 */
	private static String lastChosenPath=null;
	

	public SingleLineStringWithAnyAndExcludeTypeComponent(TypeInstance relatedInstance)
	{
		super(relatedInstance);
	}

	public void setIndentation(int indentation) 
	{
		this.indentation=indentation;
	}
	
	public void setJTextFieldWidth(int width) 
	{
		this.stringTextFieldWidth=width;
	}
	
	public void disableAnyCheckbox()
	{
		ANY_DISABLED=true;
	}
	
	public void disableExcludeCheckbox()
	{
		EXCLUDE_DISABLED=true;
	}
	
	public void enableImportButton()
	{
		IMPORT_ENABLED=true;
	}
	
	public void setImportHandler(FileImportListener listener)
	{
		importListener=listener;
	}
	
	public int getIndentation()
	{
		// With a tracked component at indentation 2 and this component at 2, the result is
		// 2+2+1=5.
		if(dependencyTracker==null || dependencyTracker.dependency.inherited) return this.indentation;			
		return dependencyTracker.trackedComponent.getIndentation()+this.indentation+1;
	}

	public Object getValue() throws RuntimeException
	{		
		// Before the widgets are created, the value comes straight from the model.
		if(stringTextField==null) return relatedInstance.getValue();
		if(anyCheckBox !=null && anyCheckBox.isSelected()) return strResult_ANY;
		
		boolean isExclude=false;
		if(this.excludeCheckBox!=null) isExclude=excludeCheckBox.isSelected();			
		// all whitespace is stripped from the entered text
		String stringValue=stringTextField.getText().replaceAll("[ \t\n\f\r]", "");
		// With Exclude checked and text " 10 - 20", the result is "!10-20".
		return (isExclude ? strResult_EXCLUDE : "")+stringValue;		
	}

	/**
	 * "any" in any case checks Any and clears the text; "!5" checks Exclude and puts "5" in the
	 * field; "5" clears both checkboxes.
	 */
	public void setValue(Object o) throws RuntimeException	
	{	
		if(o==null) return;
		
		String theString=(String)o;
		if(theString.compareToIgnoreCase(strResult_ANY)==0)
		{
			anyCheckBox.setSelected(true);
			stringTextField.setText("");
			return;
		}
		anyCheckBox.setSelected(false);
		if(theString.startsWith(strResult_EXCLUDE))
		{
			excludeCheckBox.setSelected(true);
			theString=theString.substring(1);
		}
		else excludeCheckBox.setSelected(false);
		if(theString.length()<1) theString="";	
		stringTextField.setText(theString);
		validateNow();
	}

	protected void createComponent()
	{		
		initComponents();
		getPanel().add(thePanel);
		initialized=true;
	}
	
	private void initComponents()
	{
		thePanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		stringTextField=new JTextField(stringTextFieldWidth);
		anyCheckBox = new JCheckBox(strLabel_ANY);
		excludeCheckBox = new JCheckBox(strLabel_EXCLUDE);
		importButton = new JButton(strLabel_IMPORT);
		  
		stringTextField.addFocusListener((FocusListener)this.getValidationListener());
		anyCheckBox.addFocusListener((FocusListener)this.getValidationListener());
		excludeCheckBox.addFocusListener((FocusListener)this.getValidationListener());
		importButton.addFocusListener((FocusListener)this.getValidationListener());
		
		anyCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED) anySelected(true);		
				else if (e.getStateChange() == ItemEvent.DESELECTED) anySelected(false);
			}	
		});
		
		excludeCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED) excludeSelected(true);		
				else if (e.getStateChange() == ItemEvent.DESELECTED) excludeSelected(false);
			}	
		});
		
		importButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				importClicked();
			}
		});
		
		// A disabled checkbox is still created, only left off the panel, so the handlers below can
		// use it as usual.
		if(!ANY_DISABLED) thePanel.add(anyCheckBox);
		if(!EXCLUDE_DISABLED) thePanel.add(excludeCheckBox);
		thePanel.add(stringTextField);
		if(IMPORT_ENABLED) thePanel.add(importButton);
	}
	
	/**
	 * Checking Any locks out Exclude, the text field and Import and forces Exclude off; unchecking
	 * re-enables them without touching the text.
	 */
	private void anySelected(boolean isSelected)
	{
		if(isSelected)
		{
		  excludeCheckBox.setEnabled(false);
		  excludeCheckBox.setSelected(false);
		  stringTextField.setEnabled(false);
		  importButton.setEnabled(false);
		  validateNow();
		}
		else
		{
			excludeCheckBox.setEnabled(true);
			stringTextField.setEnabled(true);
			importButton.setEnabled(true);
		}
	}
	
	/**
	 * Checking Exclude forces Any off and disables it, while the text field and Import stay
	 * usable.
	 */
	private void excludeSelected(boolean isSelected)
	{
		if(isSelected)
		{
			anyCheckBox.setSelected(false);
	    anyCheckBox.setEnabled(false);
	    stringTextField.setEnabled(true);
	    importButton.setEnabled(true);
	    validateNow();
		}
		else
		{
		  anyCheckBox.setEnabled(true);
		  stringTextField.setEnabled(true);
		  importButton.setEnabled(true);
		}
	}
	
	private void importClicked()
	{
	  JFileChooser chooser=null;
	  if(lastChosenPath==null) chooser=new JFileChooser();
	  else chooser=new JFileChooser(lastChosenPath);
	  int option=chooser.showOpenDialog(null);
	  // Only an approved file is imported.
	  if(option!=JFileChooser.APPROVE_OPTION) return;
	  File f=chooser.getSelectedFile();
	  String result=importListener.importFile(f);
	  if(result!=null) stringTextField.setText(result);
	  // If the canonical path cannot be resolved, the previous folder is kept.
	  try
	  {
	  	File p=f.getParentFile();
	  	if(p!=null) lastChosenPath=p.getCanonicalPath();
	  }
	  catch(Exception ex){}
	}
	
  /**
   * Returns only the first line of the file, or null for an empty file or on an IOException, which
   * is logged and shown in a dialog; a null result leaves the text field unchanged.
   */
  public String importFile(File f)
  {
  	try
  	{
  	  BufferedReader in=new BufferedReader(new FileReader(f));
  	  String line=null;
  	  
  	  try
  	  {
  	    line=in.readLine();	  
  	  }
  	  finally
  	  {
  	  	// Closing in finally releases the reader even when readLine throws.
  	  	in.close();
  	  }
  	  return line;
  	}
  	catch(IOException ex)
  	{
  		Logger.getLogger("net.talvomex.cpe").log(Level.ERROR,ex);
  		ThreeTabbedExceptionDialog.showDialog(
  			null,
  			relatedInstance.getI18nValue(".ioExceptionTitle"),
  			relatedInstance.getI18nValue(".ioExceptionMessage"),
  			ex.getMessage(),
  			ex
  		);
  	}  	
  	return null;
  }
  
  
  /**
   * Every child is enabled or disabled first; when enabling, the Any/Exclude locking rules are
   * then reapplied from the current checkbox states.
   */
  protected void internalSetEnabled(boolean flag)
  {	
  	panel.setEnabled(flag);   
  	SwingUtils.setEnabledForChildren(panel, flag);
  	if(flag)		  	
  	{
  		if(anyCheckBox.isSelected())
  		{
		    anyCheckBox.setEnabled(true);
		    excludeCheckBox.setEnabled(false);
		    stringTextField.setEnabled(false);
		    importButton.setEnabled(false);
  		}
  		else if(excludeCheckBox.isSelected())
  		{
		    anyCheckBox.setEnabled(false);
		    excludeCheckBox.setEnabled(true);
		    stringTextField.setEnabled(true);
		    importButton.setEnabled(true);
  		}
		  else
		  {
		    anyCheckBox.setEnabled(true);
		    excludeCheckBox.setEnabled(true);
		    stringTextField.setEnabled(true);
		    importButton.setEnabled(true);
		  }
  	}
  	fireStateChanged();
  }



	/**
	 * A ValidationException is dropped here, so callers such as the checkbox handlers carry on
	 * after revalidating.
	 */
	protected void validateNow()
	{
		try
		{
			relatedInstance.reValidate();
		}
		catch(ValidationException ex)
		{
		}
	}


}

/*
 * Lets the user pick issues from a checkbox table filled from CSV records, and writes the picks
 * back as comma-separated names and IDs. populateData turns each record into a row holding an
 * unchecked box, a name, a risk and an ID. createModel stacks the checkbox model under a filter
 * model and a sort model. The sort model's tableChanged keeps issueObjectsList in step with the
 * boxes as they are toggled, and onOkTakeAction joins that list into the bound attribute and the
 * parent's issueID attribute. setValue goes the other way and re-checks rows from a stored name
 * list.
 */
package net.talvomex.cml.NPMPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import net.talvomex.cml.NPMPlugin.gui.FilteredTableModel;
import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.util.SortedTableModel;

public class EventFiltersProcessorTypeComponent extends IssuesCSVTypeComponent {
	
	// issues currently checked in the table
	private ArrayList issueObjectsList = new ArrayList();
	private boolean bMultiSelectList = true;
	/**
	 * View row of the one checked issue in single-select mode, or -1 when none is checked;
	 * tableChanged uses it to uncheck the previous pick.
	 */
	int selectedRow = -1;
	
	public EventFiltersProcessorTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker) {
		super(typeInstance, errorTracker);
	}

	public void setMultiSelectList(boolean multiSelectList) {
		bMultiSelectList = multiSelectList;
	}

	/**
	 * Joins the checked issues in list order, with a comma after every entry but the last: issues
	 * X/1 and Y/2 give "X,Y" and "1,2". An empty list writes empty strings. A rejected value is
	 * only printed, so the label is still updated.
	 */
	protected void onOkTakeAction() {
		String issuesList = "";
		String IDList = "";
		// Build an Issues list from the Issues objects
		if (null != issueObjectsList && !issueObjectsList.isEmpty()) {
			Iterator it = issueObjectsList.iterator();
			while(it.hasNext()) {
				IssueObject obj = (IssueObject)it.next();
				if (it.hasNext()) {
					issuesList += obj.getName() + ",";
					IDList += obj.getId() + ",";
				}
				else {
					issuesList += obj.getName();
					IDList += obj.getId();
				}
			}
		}
		// Set the value a String csv of the values selected in
		// the list. E.g.: Issue1, Issue2
		PolicyDomAttribute policyDomAttribute = getTypeInstance().getPolicyDomAttribute();
		try {
			policyDomAttribute.setValue(issuesList);
		} catch (ValidationException e) {
			e.printStackTrace();
		}
		// Set the issueID to the matching csv of issue IDs
		PolicyDomAttribute issueIDAttribute = policyDomAttribute.getParent().getAttribute("issueID");
		try {
			issueIDAttribute.setValue(IDList);
		} catch (ValidationException e) {
			e.printStackTrace();
		}
		setTextDisplayLabel(issuesList);
	}

	/**
	 * Column positions 0 to 3 match the order of getColumnNames and of the values populateData
	 * puts in each row.
	 */
	protected int getBooleanColumn() {
		return 0;
	}

	protected int getIssueNameColumn() {
		return 1;
	}

	protected int getIssuePriorityColumn() {
		return 2;
	}
	
	protected int getIssueIDColumn() {
		return 3;
	}
	
	/**
	 * Shows only the first name followed by "...": "A,B" becomes "A...", a lone "A" becomes
	 * "A...", and an empty label becomes a prompt. A comma at index 0 is not taken as a separator.
	 */
	protected void setTextDisplayLabel(String displayLabel) {
		String firstIssueName = "";
		if (displayLabel.length() != 0) {
			if (displayLabel.indexOf(',') > 0) {
				firstIssueName = displayLabel.substring(0, displayLabel.indexOf(','));
				super.setTextDisplayLabel(firstIssueName + "...");
			}
			else {
				super.setTextDisplayLabel(displayLabel + "...");
			}
		}
		else {
			super.setTextDisplayLabel("Select an event name");
		}
	}
	
	protected Vector getColumnNames(){
		Vector columnNames = new Vector();
		columnNames.add("Selected");
		columnNames.add("Issue Name");
		columnNames.add("X-Force Assigned Risk");
		columnNames.add("IssueID");
		return columnNames;
	}
	
	protected SortedTableModel createModel(Vector data, Vector columnNames){
		defaultModel = new CheckBoxTableModel(data, columnNames);
		filteredModel = new FilteredTableModel(defaultModel);
		return new CustomSortedTableModel(filteredModel);
	}
	
	/**
	 * Reads records until CsvRecordRead returns null, taking field 1 as the name, field 12 as the
	 * risk and field 0 as the ID; the next record is read before the current row is stored.
	 */
	protected void populateData(CsvRecord csvRecord, BufferedReader br) throws IOException{
		while (csvRecord != null){
		    Vector csvData = new Vector();
		    csvData.add(new Boolean(false)); 
		    csvData.add(csvRecord.CsvRecordField(1)); // Issue Name
		    csvData.add(csvRecord.CsvRecordField(12)); // Assigned Risk
		    csvData.add(csvRecord.CsvRecordField(0)); // Issue ID
		    csvRecord=  CsvReader.CsvRecordRead(br);
		    getRowData().add(csvData);
		}
	}
	
	/**
	 * The value must be a String. Rows that are not named are left as they are, not cleared.
	 */
	public void setValue(Object value){
		// The value to set gets in is in all likelyhood what was set by
		// onOKTakeAction; that is, a csv of the values. We know we have
		// to load the list (parse the values) and if there are values
		// selected, then set the corresponding Check Box values.
		StringTokenizer st = new StringTokenizer((String)value, ",");
		ArrayList namesList = new ArrayList();
		while (st.hasMoreTokens()) {
			namesList.add(st.nextToken());
		}
		if (!namesList.isEmpty()) {
			TableModel curr = issuesTable.getModel();
			int count = curr.getRowCount();
			int namesListSize = namesList.size();
			int setCount = 0;
			Boolean set = Boolean.TRUE;
			for (int i = 0; i < count; i++) {
				if (namesList.contains((String)curr.getValueAt(i, getIssueNameColumn()))) {
					setCount += 1;
					curr.setValueAt(set, i, getBooleanColumn());
				}
				// Stops once as many rows were checked as names were given, so for "A,B" the scan
				// ends at the second match.
				if (setCount == namesListSize) {
					break;
				}
			}
		}
		setTextDisplayLabel((String)value);
	}
	
	protected void setTableProperties(){
		// single or multiple selection, depending on bMultiSelectList
		if (!bMultiSelectList) {
			issuesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		else {
			issuesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		// support the SPACE to mark the check in the check box table
		issuesTable.getActionMap().put("SPACE", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int[] selectedIndices = issuesTable.getSelectedRows();
				Boolean selectedValue = null;
				for (int i = 0; i < selectedIndices.length; i++) {
					selectedValue = !((Boolean)issuesTable.getModel().getValueAt(selectedIndices[i], getBooleanColumn())).booleanValue();
					selectedValue = new Boolean(selectedValue.booleanValue()); 
					issuesTable.getModel().setValueAt(selectedValue, selectedIndices[i], getBooleanColumn());
				}
			}
		});
		issuesTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "SPACE");
	}

	/**
	 * Linear search of the raw row data for an exact, case-sensitive name match; returns a new
	 * IssueObject, or null when the name is null or absent.
	 */
	public IssueObject getIssueObj(String issueName) {
		if(null == issueName) {
			return null;
		}
		int rowCount = getRowData().size();
		for (int i = 0; i < rowCount; i++) {
			Vector row = (Vector)getRowData().get(i);
				if (issueName.compareTo((String)row.get(1)) == 0) {
					return new IssueObject((String)row.get(1), (String) row.get(2), (String)row.get(3));
				}
		}
		return null;
	}

	public class CustomSortedTableModel extends SortedTableModel{
		public CustomSortedTableModel(AbstractTableModel model){
			super(model);
		}
		
		/**
		 * Maps a view row through the filter model to its index in the checkbox model's data and
		 * returns that row's vector; -1 gives null.
		 */
		public Vector getFilter(int row){
			int index = -1;
			if(row > -1){
				index = filteredModel.getIndex(row);
				Vector vec = ((CheckBoxTableModel)defaultModel).getDataVector();
				return (Vector)vec.get(index);
			}
			else
				return null;				
		}
		public void tableChanged(TableModelEvent e) {
			super.tableChanged(e);
			// A last row of Integer.MAX_VALUE marks a whole-table change, which names no single
			// row to sync.
			if (e.getLastRow() != java.lang.Integer.MAX_VALUE) {
				Vector filterVector = getFilter(e.getLastRow());
				Boolean isSelected = (Boolean)filterVector.get(getBooleanColumn());
				String issueName = (String)filterVector.get(getIssueNameColumn());
				String assignedRisk = (String)filterVector.get(getIssuePriorityColumn());
				String issueID = (String)filterVector.get(getIssueIDColumn());
				IssueObject issueObj = new IssueObject(issueName, assignedRisk, issueID);
				if (isSelected.booleanValue()) {
					if (!issueObjectsList.contains(issueObj)) {
						issueObjectsList.add(issueObj);
						if (!bMultiSelectList) {
							if (selectedRow != -1) {
								// this becomes a setValue call, which triggers a tableChanged
								// and then removes the old list object
								issuesTable.getModel().setValueAt(new Boolean(false), selectedRow, getBooleanColumn());
							}
							selectedRow = e.getLastRow();
						}
					}
				}
				else {
					// Unchecking removes the issue and, in single-select mode, clears selectedRow.
					issueObjectsList.remove(issueObj);
					if (!bMultiSelectList) {
						selectedRow = -1;						
					}
				}
			}
		}
	}
		
	public class CheckBoxTableModel extends IssuesCSVTypeComponent.DefaultFilterableTableModel{
		public static final int COLUMN_COUNT = 4;
		private Vector columnNames;

		public CheckBoxTableModel(Vector data, Vector columnNames){
			super(data, columnNames);
			this.columnNames = columnNames;
		}
		public int getColumnCount() {
			return COLUMN_COUNT;
		}

		public String getColumnName(int column) {
			if (column == getBooleanColumn()) return (String)columnNames.get(getBooleanColumn());
			if (column == getIssueNameColumn()) return (String)columnNames.get(getIssueNameColumn());
			if(column == getIssuePriorityColumn()) return (String)columnNames.get(getIssuePriorityColumn());
			return (String)columnNames.get(getIssueIDColumn());
		}

		/**
		 * Takes the class of the value in row 0 of the column, since getBooleanColumn returns 0,
		 * so the table needs at least one row; column 0 then reports Boolean.
		 */
		public Class getColumnClass(int column) {
			return getValueAt(getBooleanColumn(), column).getClass();
		}

		/**
		 * Only the checkbox column can be edited, so checking and unchecking are the only changes
		 * a user makes in the table.
		 */
		public boolean isCellEditable(int row, int column) {
			return (column == getBooleanColumn()? true : false);
		}
	}
}

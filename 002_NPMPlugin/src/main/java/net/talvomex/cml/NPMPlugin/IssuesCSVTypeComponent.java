package net.talvomex.cml.NPMPlugin;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.talvomex.cml.NPMPlugin.gui.FilterableTableModel;
import net.talvomex.cml.NPMPlugin.gui.FilteredTableModel;
import net.talvomex.cml.NPMPlugin.gui.StandardDialogAdaptor;
import net.talvomex.cpe.CpeFrame;
import net.talvomex.cpe.I18n;
import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.SinglePattern;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.BrowserUtils;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.util.BlockingPanel;
import net.talvomex.util.SortedTableModel;
import net.talvomex.util.StringUtil;
import net.talvomex.util.ThreeTabbedExceptionDialog;


/**
 * A control for a list of issues
 *
 */
public class IssuesCSVTypeComponent extends TypeComponent
{

    protected JTable issuesTable;
    protected FilteredTableModel filteredModel;
    protected FilterableTableModel defaultModel;
    private StandardDialogAdaptor listControlDialog;
    private JLabel issueNameLabel;
    private Vector rowData = new Vector();
    private TypeInstance typeInstance = null;
    protected String selectedIssueId = null;
    private JTextField filterTextField = null;
    private JComboBox filterComboBox = null;
    BlockingPanel blockingPanel = null;
    JPanel issuesTablePanel = null;

    /**
     * Help URLs are built as prefix + issue name + suffix in isHyperlinkAction.
     */
    private static final String helpTopicURLPrefix = "http://help.example/security_center/reference/vuln/";
    private static final String helpTopicURLSuffix = ".htm";

    public static final String SELECT_EVENT = "Select an event name";

    public static final String ISSUE_NAME_COLUMN_TAG = "Issue Name";
    public static final String ISSUE_PRIORITY_COLUMN_TAG = "X-Force Assigned Risk";
    public static final String ISSUE_ID_COLUMN_TAG = "IssueID";
    public static final String SELECTED_COLUMN_TAG = "Selected";

    public IssuesCSVTypeComponent(TypeInstance typeInstance_, ErrorTracker errorTracker)
    {
        super(typeInstance_, errorTracker);
        typeInstance = typeInstance_;
    }

    protected TypeInstance getTypeInstance()
    {
        return typeInstance;
    }

    /**
     * The order here fixes the table column indexes: 0 name, 1 priority, 2 ID. That order must
     * match getIssue*Column, the field order in populateData, and applyFilter's indexOf lookup.
     */
    protected Vector getColumnNames()
    {
        Vector columnNames = new Vector();

        columnNames.add(ISSUE_NAME_COLUMN_TAG);
        columnNames.add(ISSUE_PRIORITY_COLUMN_TAG);
        columnNames.add(ISSUE_ID_COLUMN_TAG);
        return columnNames;
    }

    /**
     * Three layers: the default model holds the rows, the filtered model hides rows that do not
     * match, and the sorted model is the one the table shows.
     */
    protected SortedTableModel createModel(Vector rowData, Vector columnNames)
    {
        defaultModel = new DefaultFilterableTableModel(rowData, columnNames)
        {
            public boolean isCellEditable(int row, int cell)
            {
                //Since this is a single select list, we will disallow
                //cell editing. The user can just select the row
                return false;
            }
        };
        filteredModel = new FilteredTableModel(defaultModel);
        return new SortedTableModel(filteredModel);
    }

    /**
     * we want our click to work like a hyperlink
     */
    protected int getHelpHyperlinkColumn()
    {
        return getIssueIDColumn();
    }

    protected int getIssueNameColumn()
    {
        return 0;
    }

    protected int getIssuePriorityColumn()
    {
        return 1;
    }

    protected int getIssueIDColumn()
    {
        return 2;
    }

    /**
     * Field positions in issues.csv: ID in field 0, name in 1, priority in 12. populateData
     * reorders them into table column order.
     */
    protected int getCSVIssueNameColumn()
    {
        return 1;
    }

    protected int getCSVIssuePriorityColumn()
    {
        return 12;
    }

    protected int getCSVIssueIDColumn()
    {
        return 0;
    }

    protected void setTableProperties()
    {
        //Since this is a single select list, we want the table
        //to disallow multiple selections
        issuesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    protected void setTextDisplayLabel(String name)
    {
        issueNameLabel.setText(name);
    }

    /**
     * A row must be selected. With none, getSelectedRow gives -1. Reads column 0, the issue name.
     */
    protected void setTextDisplayLabel()
    {
        setTextDisplayLabel((String) issuesTable.getValueAt(issuesTable.getSelectedRow(), 0));
    }

    protected void setDialogTitle(String title)
    {
        listControlDialog.setTitle(title);
    }

    /**
     * The first open frame owns the dialog. When no frames exist the owner is null.
     */
    private Frame getParentFrame()
    {
        Frame parentFrame = null;
        if (net.talvomex.cpe.CpeFrame.getFrames().length > 0)
        {
            parentFrame = net.talvomex.cpe.CpeFrame.getFrames()[0];
        }
        return parentFrame;
    }

    protected void createComponent()
    {
        //Lay out the content panel horizontally
        getPanel().setLayout(new BoxLayout(getPanel(), BoxLayout.X_AXIS));

        // Rows must be loaded before createModel, which wraps the rowData vector.
        ReadRecords();
        SortedTableModel issuesTableModel = createModel(rowData, getColumnNames());
        issuesTable = new JTable(issuesTableModel);

        AutofitTableColumns.autoResizeTable(issuesTable, true);

        issuesTableModel.addMouseListener(issuesTable);

        setTableProperties();
        JPanel issuesNameAndLinkTextPanel = new JPanel();
        issueNameLabel = new JLabel(SELECT_EVENT);
        JButton issuesListButton = new JButton("...");
        JScrollPane scrollPane = new JScrollPane(issuesTable);
        issuesTablePanel = new JPanel();
        issuesTablePanel.setLayout(new BorderLayout());
        issuesTablePanel.add(scrollPane, BorderLayout.SOUTH);
        issuesTablePanel.add(createFilterPanel(), BorderLayout.NORTH);
        // The dialog holds the filter and table panel. Being modal, showDialog blocks until the
        // user closes it.
        listControlDialog = new StandardDialogAdaptor(getParentFrame(), issuesTablePanel);
        listControlDialog.setModal(true);
        setDialogTitle("Select Events");

        //Set the focus as the button so if the user wants to
        //interact with issuesTable component via the keyboard
        //they can
        issuesListButton.setFocusable(true);
        issuesListButton.requestFocus();
        issuesListButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Only OK commits the selection. Any other result leaves the attribute and the
                // label unchanged.
                if (listControlDialog.showDialog() == JOptionPane.OK_OPTION)
                {
                    onOkTakeAction();
                }
            }
        });

        //Now add the issues text panel and the issues list
        //button the the super class's panel
        issuesNameAndLinkTextPanel.add(issueNameLabel);
        issuesNameAndLinkTextPanel.add(issuesListButton);
        issuesTable.getTableHeader().setReorderingAllowed(false);
        issuesTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                isHyperlinkAction(e);
            }
        });
        // The ID column gets a hyperlink renderer that wraps the default renderer for that
        // column's class.
        issuesTable.getColumnModel().getColumn(getHelpHyperlinkColumn()).setCellRenderer(
                new HyperLinkCellRenderer(issuesTable.getDefaultRenderer(issuesTable.getModel().getColumnClass(getHelpHyperlinkColumn())))
        );

        getPanel().add(issuesNameAndLinkTextPanel);
    }

    private JPanel createFilterPanel()
    {
        JPanel filterPanel = new JPanel();
        filterPanel.setLayout(new FlowLayout());
        filterPanel.add(new JLabel("Filter text:"));
        filterTextField = new JTextField(20);
        filterTextField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                applyFilter();
            }
        });
        filterPanel.add(filterTextField);

        Vector columnNames = getColumnNames();
        // This list has no "Selected" column, so the removal changes nothing here. It matters for
        // column lists that include it.
        columnNames.remove(SELECTED_COLUMN_TAG);
        filterComboBox = new JComboBox(columnNames);
        filterComboBox.setSelectedIndex(0);

        filterPanel.add(new JLabel("Filter by:"));
        filterPanel.add(filterComboBox);

        filterPanel.add(new JButton(new AbstractAction("Apply")
        {
            public void actionPerformed(ActionEvent e)
            {
                applyFilter();
            }
        }));

        filterPanel.setBorder(BorderFactory.createTitledBorder("Issue filter"));
        filterPanel.setFocusable(true);
        filterTextField.requestFocusInWindow();

        return filterPanel;
    }

    protected BlockingPanel getBlockingPanel()
    {
        if (blockingPanel == null)
            blockingPanel = new BlockingPanel(issuesTablePanel);
        return blockingPanel;
    }

    protected void applyFilter()
    {

        final String filter;
        // Empty filter text is passed on as null.
        if (filterTextField.getText().length() == 0)
            filter = null;
        else
            filter = filterTextField.getText();
        final String columnName = (String) filterComboBox.getSelectedItem();
        final int filterBy;
        // An empty column name falls back to the issue name column. Otherwise the index is the
        // name's position in getColumnNames.
        if (columnName.length() == 0)
        {
            filterBy = getIssueNameColumn();
        } else
        {
            filterBy = getColumnNames().indexOf(columnName);
        }

        // The root pane is blocked while the filter runs on a separate thread. The thread
        // re-enables it when applyFilter returns or fails.
        getBlockingPanel().disableRootPane();

        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    filteredModel.applyFilter(filter, filterBy);
                } finally
                {
                    getBlockingPanel().enableRootPane();
                }
            }
        }).start();
    }

    /**
     * This will get called when a cell is clicked in the table.  The purpose is
     * so that when a cell is clicked in the Help URLs column of this dialog, the
     * value will act like a hyperlink.  Therefore, when clicked the system
     * default browser will be invoked and will be given the specific URL of the
     * selected security event.
     *
     * @param event The MouseEvent object created when the user clicks on the mouse
     * @return Returns true if the hyperlink was selected successfully
     */
    protected boolean isHyperlinkAction(java.awt.event.MouseEvent event)
    {
        //Make sure we are editing the cell.  This will be how we know if the cell is being click on.  For
        //performance reasons, we will do the expansive work of opening the HTML page below.
        JTable theTable = (JTable) event.getSource();
        // Only a click while the help hyperlink column (the ID column) is selected opens help. The
        // URL uses the issue name from the same row.
        if (theTable.getSelectedColumn() != getHelpHyperlinkColumn())
            return false;

        //Get the model of this table.  We will need this in order to grab the data value for the selected
        //row.  NOTE: We need to get the signature name because this is used as part of the
        //HTML URL
        String signatureName = (String) theTable.getValueAt(theTable.getSelectedRow(), getIssueNameColumn());
        String helpURLValue = helpTopicURLPrefix + signatureName + helpTopicURLSuffix;
        try
        {
            BrowserUtils.openExternalLink(helpURLValue);
        } catch (java.io.IOException e)
        {
            // A failed browser launch is only printed, and the method still returns true.
            e.printStackTrace();
        }
        return true;
    }

    /*=======================================================
    * method : onOkTakeAction()
    * purpose : This method should ONLY be called if the OK
    *    button on the dialog is pressed.  It will check to
    *    see which issue is currently selected and then
    *    update the text field associated with this component
    *    with the currently selected row.
    * return : void
    =======================================================*/
    protected void onOkTakeAction()
    {
        //Get the selected row from the table and take the value from the
        //"Issue Name" column and store it in the policy attribute and
        //the display label.
        int selectedRowIndex = issuesTable.getSelectedRow();
        // OK without a selected row changes nothing. Only the issue name is stored in the
        // policy attribute.
        if (selectedRowIndex < 0)
            return;
        String issueName = (String) issuesTable.getValueAt(selectedRowIndex, getIssueNameColumn());
        String issueID = (String) issuesTable.getValueAt(selectedRowIndex, getIssueIDColumn());
        PolicyDomAttribute issuesTypeInstanceDom = getTypeInstance().getPolicyDomAttribute();
        try
        {
            issuesTypeInstanceDom.setValue(issueName);
        } catch (ValidationException e)
        {
            // A rejected value is only printed. The label is still updated below.
            e.printStackTrace();
        }
        setTextDisplayLabel(issueName);

    }

    /*=======================================================
    * method : setValue( params )
    * purpose : When the DOM is populated, we want the
    *    corresponding row to be selected in the table
    *    and the text window to be set.
    * return : void
    =======================================================*/
    public void setValue(Object rowValueIn)
    {
        //Set the row in the table.  Iterate through looking for the rowValueIn
        //and set the cursor to the last matching row.
        int rowCount = 0;
        // Compares case-insensitively against column 0 of the table's model, and the last matching
        // row wins. With no match, both the selection and the label are left unchanged.
        int foundRow = 0;
        boolean fieldFound = false;
        TableModel itm = issuesTable.getModel();
        int rowMax = itm.getRowCount();
        for (rowCount = 0; rowCount < rowMax; rowCount++)
        {
            if (((String) itm.getValueAt(rowCount, 0)).equalsIgnoreCase((String) rowValueIn))
            {
                foundRow = rowCount;
                fieldFound = true;
            }
        }
        if (!fieldFound)
            return;
        issuesTable.setRowSelectionInterval(foundRow, foundRow);

        //Now we want to set the text field to have the row value passed in.
        setTextDisplayLabel((String) rowValueIn);
    }

    public Object getValue()
    {

        if ((issuesTable.getSelectedRow()) >= 0)
        {
            // Also records the selected row's ID. Returns null when no row is selected.
            selectedIssueId = (String) issuesTable.getModel().getValueAt(issuesTable.getSelectedRow(), getIssueIDColumn());
            return (String) issuesTable.getValueAt(issuesTable.getSelectedRow(), getIssueNameColumn());
        } else
            return null;
    }

    /*=======================================================
    * Method : populateData()
    * Purpose : Pushes the rowdata read from the csv file
    *	into a vector.
    * Returns : void
    =======================================================*/
    protected void populateData(CsvRecord record, BufferedReader reader) throws IOException
    {
        // The caller has already read the first record. Each pass stores the current record, then
        // reads the next one, and null ends the loop. Fields are added in table column order:
        // name, priority, ID.
        while (record != null)
        {
            Vector vecRow = new Vector();

            vecRow.add(record.CsvRecordField(getCSVIssueNameColumn()));
            vecRow.add(record.CsvRecordField(getCSVIssuePriorityColumn()));
            vecRow.add(record.CsvRecordField(getCSVIssueIDColumn()));
            record = CsvReader.CsvRecordRead(reader);
            rowData.add(vecRow);
        }
    }

    /*=======================================================
    * Method : getRowData()
    * Purpose : returns the vector of row data.
    * Returns : 	A vector of records
    =======================================================*/
    protected Vector getRowData()
    {
        return rowData;
    }

  /*=======================================================
    * Method : ReadRecords()
    * Purpose : Loads the csv file and then reads the records
    * Returns : void
    =======================================================*/
    private void ReadRecords()
    {
        // issues.csv is loaded through the type instance's context and closed after reading. An
        // IOException is shown to the user, and the table keeps whatever rows were read, possibly
        // none.
        try (InputStream is = typeInstance.getContext().loadSupportDocument("issues.csv",
                    new Object[]{"issues.csv", ""}))
        {
            // No charset is given, so the platform default encoding is used.
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader theBufferedReader = new BufferedReader(isr);

            //Initialize it to the first record
            CsvRecord record = CsvReader.CsvRecordRead(theBufferedReader);

            //Now read and store all the records from the file
            populateData(record, theBufferedReader);
        } catch (IOException e)
        {
            e.printStackTrace();
            ThreeTabbedExceptionDialog.showDialog(null, I18n.getEx("UI.RecoverableError.title"),
                    I18n.getEx("UI.RecoverableError.text"), "Error reading issues.csv: " + e.getMessage(), e);
        }
    }

    public class DefaultFilterableTableModel extends DefaultTableModel implements FilterableTableModel
    {
        public DefaultFilterableTableModel(Vector data, Vector columnNames)
        {
            super(data, columnNames);
        }

        public boolean doesRowMatchFilter(int rowIndex, Object filter, int columnIndex)
        {
            // Both the filter and the cell are lower-cased, so matching ignores case. Empty filter
            // text matches every row. CR and LF are removed before the SinglePattern is built.
            String filterText = ((String) filter).toLowerCase();
            if (filterText.equals(""))
                return true;

            filterText = StringUtil.stripCRLF(filterText);

            SinglePattern pattern = new SinglePattern(filterText);
            if (pattern.match(((String) getValueAt(rowIndex, columnIndex)).toLowerCase()))
                return true;
            else
                return false;
        }
    }

}

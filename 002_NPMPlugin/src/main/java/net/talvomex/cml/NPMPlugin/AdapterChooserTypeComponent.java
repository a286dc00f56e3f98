package net.talvomex.cml.NPMPlugin;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * Table of adapters with a checkbox column. Its value is the checked names, sorted and
 * comma-separated, or "none" when nothing is checked.
 */
public class AdapterChooserTypeComponent extends TypeComponent
{

  // all of the table elements that are displayed to the user.
  private static final String ENABLED_LBL=".enabled";
  private static final String ADAPTER_LBL=".adapter";

  // the position of the fields with in the list
  private static final int BOOLEAN_COL=0;
  private static final int ADAPTER_COL=1;
  private JTable adapterJTable;

  private Object[] adapterArray;
  // the adapters that have been enabled by the user.
   private ArrayList selectedAdaptersList =new ArrayList();

  public AdapterChooserTypeComponent(TypeInstance typeInstance, ErrorTracker errTracker,int numberAdaptersNeeded)
  {
    super(typeInstance, errTracker);
   // The singleton ignores numberAdaptersNeeded once it exists, so the first chooser created fixes
   // the adapter count for all later ones.
   adapterArray=AdapterConverterSingleton.getInstance(numberAdaptersNeeded).getAdapters();
  }

  public Object getValue()
  {
    String strValue="";

    // Sorting makes the value independent of click order: checking C and then A gives "A,C".
    Collections.sort(selectedAdaptersList);

    for (Iterator iterator = selectedAdaptersList.iterator(); iterator.hasNext();)
    {
      String o = (String) iterator.next();
      if(iterator.hasNext())
        strValue+=o + ",";
      else
        strValue+=o;
    }

   // An empty selection is reported as "none", which AdapterChooserSimpleType.validate rejects.
   if(selectedAdaptersList.isEmpty())
     strValue="none";

    return strValue;
  }

  /**
   * Only checks boxes and never clears boxes that are already checked. It needs createComponent to
   * have run, since it reads adapterJTable. Names that match no row are ignored.
   */
  public void setValue(Object value)
  {
    String str=(String)value;

    if(str.length() == 0)
      return;

    StringTokenizer stringTokenizer=new StringTokenizer(str,",");

    int numberTokens=0;

    // only grab the max number of ports for that system.
    while(stringTokenizer.hasMoreTokens() && numberTokens < AdapterConverterSingleton.getInstance().NumAdaptersCreated())
    {
      // Each enable goes through setValueAt, which fires tableChanged and so adds the name to
      // selectedAdaptersList.
      String token= stringTokenizer.nextToken();
      ((AdaptersTableModel)adapterJTable.getModel()).enableSelectionForObject(token);
       numberTokens++;
    }

  }

  private Vector generateData()
  {
    Vector adapterVector=new Vector();

    // The row count and adapterArray both come from the singleton's creation size, so the index
    // stays in range.
    for(int i = 0 ; i < AdapterConverterSingleton.getInstance().NumAdaptersCreated() ; i++)
    {
      Vector value=new Vector();
      // A Boolean in column 0 makes getColumnClass report Boolean, so JTable renders a checkbox
      // there.
      value.add(new Boolean(false));
      value.add(adapterArray[i]);
      adapterVector.add(value);
    }

    return adapterVector;
  }

  private Vector generateColumnData()
  {
    Vector value=new Vector();
    value.add(relatedInstance.getI18nValue(ENABLED_LBL));
    value.add(relatedInstance.getI18nValue(ADAPTER_LBL));
    
    return value;
  }

  private void setTableProperties()
  {
   /*
    * Set the properties for the script's JTable.
    */
    // Set the selection mode for this Table to be multiple selection mode
    adapterJTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Runs after the model is set, because widths are measured from the current headers and rows.
    AutofitTableColumns.autoResizeTable(adapterJTable, true);

    /*
     *  The JTable has a default action for the "space bar" to perform "next
     *  row selection", so we create a new action for "space bar" and put it
     *  in the action map.
     */
    javax.swing.Action spaceAction = new AbstractAction()
    {
       public void actionPerformed (ActionEvent ae)
       {
          Object beanSelected = null;
          int[] selectedRows;

          // get all the rows of the JTable currently selected
          selectedRows = adapterJTable.getSelectedRows();

          // for each row selected, toggle the enabled setting
          for (int i = 0; i < selectedRows.length; i++)
          {
             // Toggles each selected row separately. Every setValueAt fires tableChanged, which
             // keeps selectedAdaptersList in step.
             boolean value=!((Boolean)adapterJTable.getModel().getValueAt(selectedRows[i], BOOLEAN_COL)).booleanValue();

             Boolean bool=new Boolean(value);
             adapterJTable.getModel().setValueAt(bool, selectedRows[i], BOOLEAN_COL);
          }
       }
    };

    /*
     *  "space bar" is used to toggle whether the cell is checked or not for the
     *  category option row in the JTable.
     */
    adapterJTable.getActionMap().put("SPACE", spaceAction);
    // Bound in the WHEN_FOCUSED map so space toggles the boxes instead of JTable's default row
    // movement.
    adapterJTable.getInputMap (JComponent.WHEN_FOCUSED).put(
       KeyStroke.getKeyStroke (KeyEvent.VK_SPACE, 0), "SPACE");
  }

  protected void createComponent()
  {
     final AdaptersTableModel tableModel=new AdaptersTableModel(generateData(),generateColumnData());
     // The model listens to itself, so every checkbox change updates selectedAdaptersList.
     tableModel.addTableModelListener(tableModel);

      adapterJTable=new JTable(tableModel);
      adapterJTable.setPreferredScrollableViewportSize(new Dimension(170, 130));
      adapterJTable.addFocusListener((FocusListener)getValidationListener());

    setTableProperties();
    
    JScrollPane scrollPane=new JScrollPane(adapterJTable);
    getPanel().add(scrollPane);
  }

   class AdaptersTableModel extends DefaultTableModel implements TableModelListener
   {
     public AdaptersTableModel(final Vector data, Vector columnNames)
     {
       super(data,columnNames);
     }

     public void tableChanged(TableModelEvent event)
    {
        // Integer.MAX_VALUE as the last row means all rows changed. There is no single row to
        // read, so the list is left as it is.
        if(event.getLastRow() == Integer.MAX_VALUE)// the whole table changed, not a single row
            return;

        // grab the boolean value from the requested row in the table and the name of the adapter.
        int row=event.getLastRow();
        boolean selected= ((Boolean)adapterJTable.getModel().getValueAt(row, BOOLEAN_COL)).booleanValue();
        String adapter=(String)adapterJTable.getModel().getValueAt(row, ADAPTER_COL);

        if(selected)// add
        {
          // The contains checks keep the list free of duplicates when a box is set to the value it
          // already has.
          if(!selectedAdaptersList.contains(adapter))
           selectedAdaptersList.add(adapter);
        }
        else // if deselected then removed it from the list.
        {
          if(selectedAdaptersList.contains(adapter))
            selectedAdaptersList.remove(adapter);
        }
    }

     public Class getColumnClass(int columnIndex) // fix the type of the column
     {
          // Reads row 0, so it assumes the table has at least one row.
          return getValueAt(0, columnIndex).getClass();
     }

    /*
    * Only the enabled column is editable.
    */
      public boolean isCellEditable(int row, int col)
      {
          // Note that the data/cell address is constant,
          // no matter where the cell appears onscreen.
          if (col == BOOLEAN_COL)
            return true;
          else
            return false;
      }

     public void enableSelectionForObject(Object object)
     {
        Vector vector=getDataVector();

        for(int i=0 ; i < vector.size() ; i++)
        {
            Vector values=(Vector)vector.get(i);
            // Matches any cell in the row by equals. Only the first matching row is checked.
            if(values.contains(object))
            {
             setValueAt(new Boolean(true), i, BOOLEAN_COL);
             return;
            }
        }

     }
  }
}

package net.talvomex.cml.NPMPlugin.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

// --- CLASS DESCRIPTION ---

/**
 * <p>
 * A table model which stores indices to rows of a wrapped table model and passes
 * calls along to the wrapped model. The primary purpose of this model is to apply a
 * filter to the wrapped model. The filter can filter on any column of the wrapped
 * model by value.
 * </p>
 * <p>
 * Classes which want to use this model must implement the FilterableTableModel
 * interface.
 * </p>
 */
public class FilteredTableModel extends AbstractTableModel {
   
   // ---- CLASS VARIABLES ----
   
   /** The model which is being filtered.*/
   protected FilterableTableModel wrappedModel;
   
   /** The current filter as a list of Integers into the wrapped model. */
   protected List filteredIndicies;
   
   // ---- CONSTRUCTORS ----
   
   /** 
    * Constructs a filtered table model wrapping the passed FilterableTableModel. 
    */
   public FilteredTableModel( FilterableTableModel model) {
      
      wrappedModel = model;
      // Sized for the unfiltered case; clearFilter then fills it with every row index.
      filteredIndicies = new ArrayList( wrappedModel.getRowCount());

      clearFilter();
      
   } // end of constructor

   // ---- GETTER METHODS ----
   
   /**
    * @return the wrapped model
    */
   public FilterableTableModel getWrappedModel() {
      return wrappedModel;
   }
   
   // ---- OTHER METHODS ----
   
   /**
    * Removes the current filter.
    */
   private void clearFilter() {
      
      // Identity mapping: filtered row i is wrapped row i for 0 through n-1, so the unfiltered
      // view shows every row in wrapped order.
      int wrappedModelRows = wrappedModel.getRowCount();
      
      filteredIndicies.clear();

      
      for (int i = 0; i < wrappedModelRows; i++) {
         filteredIndicies.add( new Integer( i));
      }
      
   } // end of clearFilter
   
   /**
    * @param filterIndex row index into the filtered model
    * @return the row of the wrapped model
    */
   public int getIndex( int filterIndex) {
      if (filteredIndicies == null) {
         return filterIndex;
      } else {
         // filterIndex must be below getRowCount(); otherwise the list throws
         // IndexOutOfBoundsException.
         return ((Integer) filteredIndicies.get( filterIndex)).intValue();
      }
   } // end of getIndex

   /**
    * Applies the filter through the wrapped model of the FilterableTableModel interface.
    * This method assumes that wrappedModel != null. Creates a new list of indicies into
    * the wrappedModel which pass the wrappedModel's filter test and stores this list 
    * as this instance's new filter.
    * 
    * @param filter value sought in some column of the wrapped model
    * @param column of wrapped model where search is to occur.
    */
   public void applyFilter( Object filter, int column) {
      if (filter == null) {
         // A null filter shows all rows again.
         synchronized (this) { clearFilter(); } 
      }
      else {
         // filter out those rows which do not pass the wrapped model's test
         List filterData = new ArrayList();
         // The new list is built outside the lock and swapped in with one assignment, so
         // getRowCount and getValueAt see either the old list or the new one, never a partial one.
         int wrappedModelRows = wrappedModel.getRowCount();
         for (int wModelRowIndex = 0; wModelRowIndex < wrappedModelRows; wModelRowIndex++) {
            // The match rule belongs to the wrapped model; this class only records which rows
            // pass.
            if (wrappedModel.doesRowMatchFilter( wModelRowIndex, filter, column)) {
               filterData.add( new Integer( wModelRowIndex));
            }
         }
         
         synchronized (this) { filteredIndicies = filterData; }
      }
      // Fired after the swap so listeners re-read the row count and values. The index list is
      // rebuilt only here and in the constructor, so rows added to or removed from the wrapped
      // model show up only after the next applyFilter.
      fireTableDataChanged();
   } // end of applyFilter

   // ---- ABSTRACT TABLE MODEL IMPLEMENTATION ----
   
   /**
    * Method needed to implement AbstractTableModel.
    */
   public int getRowCount() {
      synchronized (this) {
         return filteredIndicies.size();
      }
   }
   
   /**
    * Method needed to implement AbstractTableModel.
    */
   public int getColumnCount() {
      return wrappedModel.getColumnCount();
   }
   
   /**
    * Method needed to implement AbstractTableModel.
    */
   public String getColumnName( int columnIndex) {
      return wrappedModel.getColumnName( columnIndex);
   }

   /**
    * Method needed to implement AbstractTableModel.
    */
   public Class getColumnClass( int columnIndex) {
      return wrappedModel.getColumnClass( columnIndex);
   }
   
   /**
    * Method needed to implement AbstractTableModel.
    */   
   public boolean isCellEditable( int rowIndex, int columnIndex) {
      return wrappedModel.isCellEditable( getIndex( rowIndex), columnIndex);
   }
   
   /**
    * Method needed to implement AbstractTableModel.
    * @see javax.swing.table.TableModel#getValueAt(int, int)
    */
   public Object getValueAt( int rowIndex, int columnIndex) {
      Object retValue;
      synchronized (this) {
          retValue = (wrappedModel.getValueAt( ((Integer) filteredIndicies.get( rowIndex)).intValue(), columnIndex));
      }
      return retValue;
   }
   
   /**
    * Method needed to implement AbstractTableModel. Sets the value and fires a table data
    * changed event for this value.
    */
   public void setValueAt( Object theValue, int rowIndex, int columnIndex) {
      // The write goes to the mapped wrapped row, but the event uses the filtered index because
      // listeners see this model's rows.
      wrappedModel.setValueAt( theValue, ((Integer) filteredIndicies.get( rowIndex)).intValue(), columnIndex);
      fireTableCellUpdated( rowIndex, columnIndex);
   }

} // end of class FilteredTableModel

package net.talvomex.cml.NPMPlugin.gui;

import javax.swing.table.TableModel;

/**
 * This interface gets extended by classes which want to filter the view components
 * of their table models.
 */
public interface FilterableTableModel extends TableModel {

   /**
    * @param row to be tested
    * @param value of the filter
    * @param column of the filter
    * @return true if the row matches the filter constraints
    */
   public boolean doesRowMatchFilter( int row, Object value, int column);

} // end of interface FilterableTableModel

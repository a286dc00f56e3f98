package net.talvomex.cml.NPMPlugin;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

/**
 * Sizes each column to the widest of its header and its rendered cells, plus padding.
 */
public class AutofitTableColumns
{
   /** the default number of pixels of padding for each column cell */
   private static final int DEFAULT_COLUMN_PADDING = 5;


   /**
    * Resize the table columns to fit their maximum contents width.
    * Use DEFAULT_COLUMN_PADDING for the padding on each column.
    *
    * @param table The table whose columns are to be resized.
    * @param includeHeader <code>true</code> if the header width should be
    * considered when resizing the columns.
    * @return The table's width.
    */
   public static int autoResizeTable(JTable table, boolean includeHeader)
   {
      return autoResizeTable(table, includeHeader, DEFAULT_COLUMN_PADDING);
   }


   /**
    * Resize the table columns to fit their maximum contents width.
    *
    * @param table The table whose columns are to be resized.
    * @param includeHeader <code>true</code> if the header width should be
    * considered when resizing the columns.
    * @param colPadding Extra pixels of padding for the width of each column.
    * @return The table's width.
    */
   public static int autoResizeTable(
      JTable table, boolean includeHeader, int colPadding)
   {
      int ncols = table.getColumnCount();
      int tableW = table.getWidth();
      int totalColW = 0;
      final Dimension spacing = table.getIntercellSpacing();

      // A table with no columns is left untouched and reports a width of 0.
      if (ncols > 0)
      {
         int[] colWs = new int[ncols];



         // get each column's maximum width
         for (int col = 0; col < ncols; col++)
         {
            colWs[col] = getMaxColumnWidth(table, col, includeHeader, colPadding);
            totalColW += colWs[col];
         }

         // add spacing between columns
         totalColW += (ncols - 1) * spacing.width;

         // get and set the header's size
         JTableHeader header = table.getTableHeader();
         Dimension dim = header.getPreferredSize();
         // The header keeps its preferred height and takes the summed width, so it spans every
         // column.
         dim.width = totalColW;
         header.setPreferredSize(dim);

         Dimension cellSpace = table.getIntercellSpacing();
         Dimension scrollDim = new Dimension();
         // get the table's current rowheight
         int rowheight = table.getRowHeight();
         // the following assumes that the row height will never be 0
         if (rowheight == 0) {
            rowheight = 16; // typical default font size--serif, regular, 12.
         }
         scrollDim.height = dim.height + (rowheight + cellSpace.height) * table.getRowCount();
         scrollDim.width = totalColW;

         // set the column widths
         TableColumnModel columnModel = table.getColumnModel();
         for(int col = 0; col < ncols; col++)
         {
            // These are preferred widths only, so the table's auto-resize mode can still stretch
            // or shrink the columns.
            columnModel.getColumn(col).setPreferredWidth(colWs[col]);
         }

         // Invalidate, lay out and repaint so the new widths show at once.
         table.invalidate();
         table.doLayout();
         table.repaint();
      }
      // The sum of column widths plus the gaps. Two columns of 40 and 60 with 1-pixel spacing give
      // 101.
      return totalColW;
   }


   /**
    * Get the target column's maximum width based on it's content in the 
    * cell renderer.
    *
    * @param table The target table.
    * @param col The target column.
    * @param includeHeader <code>true</code> if the column's header's width
    * should be considered in determining the maximum column width.
    * @param colPadding Extra pixels of padding for the width of the column.
    * @return The column's maximum content width.
    */
   private static int getMaxColumnWidth(
      JTable table, int col, boolean includeHeader, int colPadding)
   {
      int maxWidth = 0;
      int width = 0;

      // get the column to processed
      TableColumn column = table.getColumnModel().getColumn(col);

      //
      // columns should be at least the width of the column's header
      // if it is set to be included in when sizing the columns
      //
      Component comp = null;
      // Without the header, the width starts at 0 and comes from the cells alone.
      if (includeHeader)
      {
         TableCellRenderer headerRenderer = column.getHeaderRenderer();

         // A custom header renderer is measured through the component it returns. Otherwise the
         // header value is measured as label text.
         if (headerRenderer != null)
         {
            comp = headerRenderer.getTableCellRendererComponent(
                          table, column.getHeaderValue(), false, false, 0, col);

            // get the text width if it is a text component
            if (comp instanceof JTextComponent)
            {
               JTextComponent tcol = (JTextComponent)comp;
               String s = tcol.getText();
               width = SwingUtilities.computeStringWidth(
                              tcol.getFontMetrics(tcol.getFont()), s);
            }
            else  // get the preferred width otherwise
            {
               width = comp.getPreferredSize().width;
            }
         }
         else
         // acquire the column header's string and determine it's width
         // this is should be done all the time to ensure the table is big enough
         // to display the header name string
         {
            try
            {
               // A header value that is not a String throws ClassCastException here and counts as
               // width 0.
               String txt = (String)column.getHeaderValue();
               comp = new JLabel(txt);
               width = SwingUtilities.computeStringWidth(
                              comp.getFontMetrics(comp.getFont()), txt);
            }
            catch (ClassCastException cce)
            {
               width = 0;
            }
         }
      }

      // start with the column's header preferred width
      maxWidth = width;


      // loop through all of the rows of the target column for widths
      for (int row = 0; row < table.getRowCount(); row++)
      {
         // for the target column/row, get it's content as a string
         TableCellRenderer cellRenderer = table.getCellRenderer(row, col);
         // Each cell is rendered as unselected and unfocused, so it is measured in that state.
         comp = cellRenderer.getTableCellRendererComponent(
                   table, table.getValueAt(row, col), false, false, row, col);

         // get the text width if it's a text component/field width otherwise
         if (comp instanceof JTextComponent)
         {
            JTextComponent tcol = (JTextComponent)comp;
            String s = tcol.getText();

            width = SwingUtilities.computeStringWidth(
                           tcol.getFontMetrics(tcol.getFont()), s);
            maxWidth = Math.max(maxWidth, width);
         }
         else  // get the preferred width otherwise
         {
            width = comp.getPreferredSize().width;
            maxWidth = Math.max(maxWidth, width);
         }
      }

      // give the columns some padding so less chance the content will wrap.
      return maxWidth + colPadding;
   }

}

/*
 * Reads a text file of comma-separated IP addresses and turns it into one comma-joined string with
 * duplicates removed. importFile parses each line that has addresses into an insertion-ordered
 * set. When more than one such line exists, an IPSelectionPanel inside a modal option pane lets
 * the user untick lines, and getSelected returns the ticked sets in file order. The chosen sets
 * are then merged, keeping the first occurrence of each address. The related TypeInstance is used
 * only to look up the dialog title.
 */
package net.talvomex.cml.NPMPlugin.network;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.view.SwingUtils;
import net.talvomex.util.ThreeTabbedExceptionDialog;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class IPListImporter implements FileImportListener
{
    protected TypeInstance relatedInstance;

    public IPListImporter( TypeInstance relatedInstance )
    {
        super();
        this.relatedInstance = relatedInstance;
    }

    @Override
    public String importFile( File importf )
    {
        // Stays null when the user cancels or an IOException occurs, so callers get null in those
        // cases and a string, possibly empty, otherwise.
        String retval = null;
        try
        {
            // FileReader decodes the file with the platform default charset.
            BufferedReader fileReader = new BufferedReader( new FileReader( importf ) );

            // one entry for each line, 
            // linked hash set gives unique ip addresses and keeps order on insertion
            ArrayList<LinkedHashSet<String>> ipList = new ArrayList<LinkedHashSet<String>>();
            // The finally block closes the reader even when readLine fails; the IOException still
            // reaches the outer catch.
            try
            {
                String currentLine = null;
                while ( ( currentLine = fileReader.readLine() ) != null )
                {
                    /*
                     * currentLine should be a comma delimited string of ip
                     * addresses
                     */
                    String currentLineSplit[] = currentLine.replaceAll( "\\s+", "" ).split( "," );
                    LinkedHashSet<String> currentLineAddresses = new LinkedHashSet<String>();
                    for ( String currentAddress : currentLineSplit )
                        if ( !currentAddress.equals( "" ) )
                            currentLineAddresses.add( currentAddress );
                    // Lines with no addresses are dropped, so blank lines never become rows in the
                    // selection table.
                    if ( currentLineAddresses.size() > 0 )
                        ipList.add( currentLineAddresses );
                }
            }
            finally
            {
                fileReader.close();
            }

            // With zero or one address line there is nothing to choose, so the dialog is skipped
            // and that line, or nothing, is used directly.
            if ( ipList.size() > 1 )
            {
                IPSelectionPanel ipSelector = new IPSelectionPanel( ipList );
                JOptionPane input = new JOptionPane( ipSelector, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, null );
                input.setInitialValue( ipSelector );
                JDialog dialog = input.createDialog( null, relatedInstance.getI18nValue( ".importDialog.title" ) );
                // The dialog from createDialog is modal, so this blocks until it closes; only then
                // are the checkbox states read.
                dialog.setVisible( true );
                // Any outcome other than CANCEL_OPTION takes the ticked lines; if the user unticks
                // every line, the result is an empty string.
                if ( SwingUtils.getOptionPaneSelection( input ) == JOptionPane.CANCEL_OPTION )
                    return null;
                else
                    ipList = ipSelector.getSelected();
            }

            // join linked hash sets together to remove overlapping
            LinkedHashSet<String> seenIps = new LinkedHashSet<String>();
            for ( LinkedHashSet<String> ipSet : ipList )
                seenIps.addAll( ipSet );
            StringBuffer combinedIpString = new StringBuffer();
            for ( String ip : seenIps )
            {
                combinedIpString.append( ',' );
                combinedIpString.append( ip );
            }

            // remove first extra comma, if present
            if ( combinedIpString.length() > 0 )
                retval = combinedIpString.substring( 1 );
            else
                retval = "";
        }
        catch ( IOException e )
        {
            // The error is logged and shown in a recoverable-error dialog, and the method then
            // returns null.
            Logger.getLogger( "net.talvomex.cpe" ).log( Level.ERROR, e );
            ThreeTabbedExceptionDialog.showDialog( null, I18n.getEx( "UI.RecoverableError.title" ), I18n.getEx( "UI.RecoverableError.text" ), e.getMessage(), e );
        }

        return retval;
    }

    /**
     * Shows one row per address line, with a checkbox in column 0 backed by ipListEnabled and that
     * line's addresses in column 1; every row starts ticked.
     */
    protected class IPSelectionPanel extends JPanel
    {
        protected JTable selectionTable;
        protected boolean[] ipListEnabled;
        /**
         * Holds the sets as Object, so the table model and getSelected cast each element back to
         * LinkedHashSet<String>; its indices match ipListEnabled.
         */
        protected Object[] ipList;

        public IPSelectionPanel( ArrayList<LinkedHashSet<String>> ipList )
        {
            super( new BorderLayout() );
            this.ipList = ipList.toArray();
            ipListEnabled = new boolean[ this.ipList.length ];
            Arrays.fill( ipListEnabled, true );
            selectionTable = new JTable( new AbstractTableModel()
            {
                public int getColumnCount()
                {
                    return 2;
                }

                public int getRowCount()
                {
                    return ipListEnabled.length;
                }

                public Object getValueAt( int rowIndex, int columnIndex )
                {
                    switch ( columnIndex )
                    {
                        case 0:
                            return new Boolean( ipListEnabled[ rowIndex ] );
                        case 1:
                            StringBuffer combinedIpString = new StringBuffer();
                            for ( String ip : ( (LinkedHashSet<String>) IPSelectionPanel.this.ipList[ rowIndex ] ) )
                            {
                                combinedIpString.append( "," );
                                combinedIpString.append( ip );
                            }
                            if ( combinedIpString.length() > 0 )
                                return combinedIpString.substring( 1 );
                            else
                                return "";
                        default:
                            return null;
                    }
                }

                @Override
                public Class getColumnClass( int columnIndex )
                {
                    switch ( columnIndex )
                    {
                        case 0:
                            return Boolean.class;
                        case 1:
                            return String.class;
                        default:
                            return Object.class;
                    }
                }

                @Override
                public boolean isCellEditable( int rowIndex, int columnIndex )
                {
                    // Only the checkbox column is editable, so setValueAt needs to handle only
                    // column 0.
                    return ( columnIndex == 0 );
                }
                
                @Override
                public void setValueAt( Object value, int rowIndex, int columnIndex )
                {
                    switch( columnIndex )
                    {
                        case 0:
                            // Toggling a checkbox writes straight into ipListEnabled, which
                            // getSelected reads after the dialog closes.
                            ipListEnabled[ rowIndex ] = (Boolean) value;
                            break;
                    }
                }

                @Override
                public String getColumnName( int column )
                {
                    switch ( column )
                    {
                        case 0:
                            return "";
                        case 1:
                            return "IP";
                        default:
                            return super.getColumnName( column );
                    }
                }
            } );
            selectionTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
            // Sizes each column to its widest rendered cell plus intercell spacing, with a
            // 30-pixel floor. AUTO_RESIZE_OFF keeps the table from redistributing these widths,
            // and the scroll pane takes care of any overflow.
            for ( int colIndex = selectionTable.getColumnCount() - 1; colIndex >= 0; colIndex-- )
            {
                int colWidth = 30;
                for ( int rowIndex = selectionTable.getRowCount() - 1; rowIndex >= 0; rowIndex-- )
                {
                    TableCellRenderer renderer = selectionTable.getCellRenderer( rowIndex, colIndex );
                    Component comp = selectionTable.prepareRenderer( renderer, rowIndex, colIndex );
                    int width = comp.getPreferredSize().width + selectionTable.getIntercellSpacing().width;

                    if ( colWidth < width )
                        colWidth = width;
                }
                selectionTable.getTableHeader().setResizingColumn( selectionTable.getColumnModel().getColumn( colIndex ) );
                selectionTable.getColumnModel().getColumn( colIndex ).setWidth( colWidth );
            }
            JScrollPane ipScrollPane = new JScrollPane( selectionTable );
            ipScrollPane.setPreferredSize( new Dimension( 300, 200 ) );
            add( ipScrollPane );
        }

        /**
         * Returns the ticked sets in their original order, with the list sized to the tick count;
         * unticked rows are left out, and the list is empty when none are ticked.
         */
        public ArrayList<LinkedHashSet<String>> getSelected()
        {
            int numSelected = 0;
            for ( boolean isSelected : ipListEnabled )
                if ( isSelected )
                    numSelected++;

            ArrayList<LinkedHashSet<String>> selected = new ArrayList<LinkedHashSet<String>>( numSelected );
            for ( int i = 0; i < ipList.length; i++ )
                if ( ipListEnabled[ i ] )
                    selected.add( (LinkedHashSet<String>) ipList[ i ] );
            return selected;
        }
    }
}

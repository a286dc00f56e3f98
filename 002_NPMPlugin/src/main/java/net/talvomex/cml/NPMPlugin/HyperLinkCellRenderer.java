/*
 * Wraps another table cell renderer and, when that renderer's cell is a JLabel, turns the cell
 * text into an HTML link built from the cell value as an issue ID. On every call it also builds a
 * fresh HyperlinkLabel and stores it in the label field. That label gets the table's selection or
 * normal colours, plus a mouse listener that opens the reference page in a new window. The
 * component returned to the table is always the wrapped renderer's cell.
 */
package net.talvomex.cml.NPMPlugin;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import net.talvomex.cpe.plugins.HyperlinkLabel;

public class HyperLinkCellRenderer implements TableCellRenderer {
	private TableCellRenderer tableCellRenderer;

	HyperlinkLabel label = null;

	public HyperLinkCellRenderer(TableCellRenderer tcr) {
		this.tableCellRenderer = tcr;
	}

	public Component getTableCellRendererComponent(JTable table,
			final Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The value must be a String, since it is cast before delegation; any other type throws
		// ClassCastException.
		final String issueId = (String) value;
		Component cell = tableCellRenderer.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);

		if (!(cell instanceof JLabel))
			return cell;
		label = new HyperlinkLabel(issueId, "http://www.vendor.example/security_center/reference/vuln/" + issueId + ".htm");

		if (cell instanceof JLabel) {
			JLabel theField = ((JLabel) cell);
			theField.setText("<html><a href='http://www.vendor.example/security_center/reference/vuln/"  + issueId + ".htm" + "'>" + issueId + "</a></html>");

			// use the table's colours for the selection state
			if (isSelected) {
				label.setBackground(table.getSelectionBackground());
				label.setForeground(table.getSelectionForeground());
			} else {
				label.setBackground(table.getBackground());
				label.setForeground(table.getForeground());
			}
			// Each press schedules window creation on the event dispatch thread. Constructing the
			// JEditorPane with the URL loads the page, and a load failure is only printed.
			label.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent me) {
					System.out.println("mouse pressed ...");

					SwingUtilities.invokeLater(new Runnable() {

						public void run() {

							JFrame.setDefaultLookAndFeelDecorated(true);

							// Create and set up the window.
							JFrame frame = new JFrame();
							frame.setSize(300, 300);
							frame
									.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

							// Create and set up the content pane.

							JEditorPane jep = null;
							try {
								jep = new JEditorPane(
										(new URL(
												"http://www.vendor.example/security_center/reference/vuln/"
														+ issueId + ".htm")));
							} catch (Exception e) {
								e.printStackTrace();
							}
							frame.getContentPane().add(jep);

							// Display the window.
							frame.pack();
							frame.setVisible(true);

						}

					});

				}
			});

		}

		return cell;
	}
}

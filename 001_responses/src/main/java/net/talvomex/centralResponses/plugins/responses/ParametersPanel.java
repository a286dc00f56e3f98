package net.talvomex.centralResponses.plugins.responses;

import java.awt.BorderLayout;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import net.talvomex.cpe.model.TypeInstance;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A tree of the sensor parameters, by category. The leaves hold a
 * <code>SensorParameterContainer</code>. The parameters come from the support document
 * sensorParameters.csv: a line "[Category]" opens a category, each line after it is
 * "name,token"; lines starting with '#' and empty lines are skipped.
 */
public class ParametersPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final String PARAMETERS_DOCUMENT = "sensorParameters.csv";

	private JTree tree;

	public ParametersPanel(TypeInstance typeInstance) {
		super(new BorderLayout());
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		loadParameters(typeInstance, root);
		tree = new JTree(root);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		for (int row = 0; row < tree.getRowCount(); row++)
			tree.expandRow(row);
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/**
	 * A category is added with its first parameter, so every leaf of the tree is a parameter.
	 */
	private void loadParameters(TypeInstance typeInstance, DefaultMutableTreeNode root) {
		try {
			InputStream in = typeInstance.getContext().loadSupportDocument(PARAMETERS_DOCUMENT,
				new Object[] { PARAMETERS_DOCUMENT, "" });
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				String category = null;
				DefaultMutableTreeNode categoryNode = null;
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					int comma = line.indexOf(',');
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					} else if (line.startsWith("[") && line.endsWith("]")) {
						category = line.substring(1, line.length() - 1);
						categoryNode = null;
					} else if (category != null && comma > 0) {
						if (categoryNode == null) {
							categoryNode = new DefaultMutableTreeNode(category);
							root.add(categoryNode);
						}
						String value = line.substring(comma + 1).trim();
						categoryNode.add(new DefaultMutableTreeNode(
							new SensorParameterContainer(line.substring(0, comma).trim(), value)));
						SingletonInvalidSubjectBody.getInstance().addKnownParameter(value);
					} else {
						Logger.getLogger("net.talvomex.cpe").log(Level.WARN,
							PARAMETERS_DOCUMENT + ": line skipped: " + line);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, e);
		}
	}

	public JTree getTree() {
		return tree;
	}

	public void setSelectionMode(int mode) {
		tree.getSelectionModel().setSelectionMode(mode);
	}

	public void addTreeSelectionListener(TreeSelectionListener listener) {
		tree.addTreeSelectionListener(listener);
	}

	public Object getLastSelectedPathComponent() {
		return tree.getLastSelectedPathComponent();
	}

	/**
	 * Mouse listeners go to the tree, so the events come from the tree itself.
	 */
	public void addMouseListener(MouseListener listener) {
		tree.addMouseListener(listener);
	}
}

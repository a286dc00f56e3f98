/*
 * A Swing editor for a TypeInstance whose value is a ';'-separated list of strings. The left side
 * is a ParametersPanel tree; selecting a leaf stores its SensorParameterContainer value in
 * treeItemSelected, and the Add button or a tree double click appends it to the list on the right.
 * A dialog adds a typed entry instead, checked by CustomParameterInputVerifier. The buttons beside
 * the list remove and reorder entries. setValue splits the stored string into the list model and
 * getValue joins it back. createComponent must build every widget before setValue and the focus
 * listeners run.
 */
package net.talvomex.centralResponses.plugins.responses;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.gui.StandardDialog;
import net.talvomex.gui.SwingUtils;

/**
 * A control that allows to insert a list of strings.
 * 
 */
public class ArgumentsTypeComponent extends TypeComponent implements TreeSelectionListener {
	// The add button
	private JButton addButton;
	// The remove button
	private JButton removeButton;
	// The move up button
	private JButton moveUpButton;
	// The move down button
	private JButton moveDownButton;
	// The addCustom button
	private JButton addCustomButton;
	// Button panel
	private JPanel buttonPanel;
	// The tree panel
	private ParametersPanel parametersPanel;
	// The list panel
	private JList valuesList;
	// Used in the addCustom dialog to insert the argument
	private JTextField customArgumentTextField;

	/**
	 * Key suffixes passed to relatedInstance.getI18nValue for button labels and warning texts.
	 */
	private static final String ADD_BUTTON = ".addButton";
	private static final String REMOVE_BUTTON = ".removeButton";
	private static final String MOVEUP_BUTTON = ".moveUpButton";
	private static final String MOVEDOWN_BUTTON = ".moveDownButton";
	private static final String ADD_CUSTOM_BUTTON = ".addCustomButton";
	public static final String NO_LIST_ITEM_SELECTED_MSG = ".noListItemSelectedMsg";
	public static final String NO_LIST_ITEM_SELECTED_TTL = ".noListItemSelectedTtl";
	public static final String NO_TREE_ITEM_SELECTED_MSG = ".noTreeItemSelectedMsg";
	public static final String NO_TREE_ITEM_SELECTED_TTL = ".noTreeItemSelectedTtl";

	/**
	 * The tree size is applied as a minimum size; the list size is the preferred size of its
	 * scroll pane.
	 */
	private static final int TREE_WIDTH = 200;
	private static final int TREE_HEIGHT = 100;
	private static final int LIST_WIDTH = 200;
	private static final int LIST_HEIGHT = 200;

	private static final Insets defaultInsets = new Insets(5, 10, 5, 10);

	/**
	 * Holds the value of the selected tree leaf, or "" when a non-leaf node is selected; the Add
	 * paths treat "" as nothing selected.
	 */
	private String treeItemSelected = "";

	private DefaultListModel stringListModel;

	public ArgumentsTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker) {
		super(typeInstance, errorTracker);
	}

	/**
	 * @see net.talvomex.cpe.typecomponent.TypeComponent#createComponent()
	 */
	protected void createComponent() {
		// addContentPanel creates valuesList, stringListModel and every button, so it must run
		// before setValue and before the focus listeners are attached, or those calls would hit
		// null fields.
		JPanel mainPanel = getPanel();
		setSystemLookAndFeel();
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		addContentPanel(mainPanel);
		// Fills the list from the instance's stored ';'-separated value.
		setValue(relatedInstance.getValue());
		// Every button and the tree report focus changes to the validation listener, so validation
		// can run while the user edits the list.
		addButton.addFocusListener((FocusListener) getValidationListener());
		removeButton.addFocusListener((FocusListener) getValidationListener());
		moveUpButton.addFocusListener((FocusListener) getValidationListener());
		moveDownButton.addFocusListener((FocusListener) getValidationListener());
		addCustomButton.addFocusListener((FocusListener) getValidationListener());
		parametersPanel.getTree().addFocusListener((FocusListener) getValidationListener());
	}

	private void setSystemLookAndFeel() {
	}

	/**
	 * @see net.talvomex.cpe.typecomponent.TypeComponent#createPrimaryLabel()
	 */
	protected void createPrimaryLabel() {
		// don't create primary label
	}

	private void addContentPanel(JPanel mainPanel) {
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));

		// Left to right: tree, Add button, list, then the column of list buttons, with 5-pixel
		// gaps between them.
		contentPanel.add(createParametersPanel());
		contentPanel.add(Box.createHorizontalStrut(5));
		contentPanel.add(createAddButton());
		contentPanel.add(Box.createHorizontalStrut(5));
		contentPanel.add(createListPanel());
		contentPanel.add(Box.createHorizontalStrut(5));
		contentPanel.add(createListButtonPanel());

		// Places the content panel in mainPanel's GridBagLayout, anchored at the first line start
		// with defaultInsets.
		SwingUtils.addUsingConstraints(
			contentPanel,
			mainPanel,
			0,
			1,
			1,
			1,
			0,
			0,
			GridBagConstraints.FIRST_LINE_START,
			-1,
			0,
			0,
			defaultInsets);
	}

	private JPanel createParametersPanel() {
		parametersPanel = new ParametersPanel(relatedInstance);
		// Single selection keeps one leaf, and so one treeItemSelected value, at a time.
		parametersPanel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		parametersPanel.addTreeSelectionListener(this);
		parametersPanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() >= 2) {
					// A double click adds the leaf only when the event's source class is exactly
					// javax.swing.JTree.
					if ("javax.swing.JTree".equals(event.getComponent().getClass().getName()))
						treeDoubleClicked();
				}
			}
		});

		Dimension d = new Dimension(TREE_WIDTH, TREE_HEIGHT);
		parametersPanel.setMinimumSize(d);
		return parametersPanel;
	}

	private JButton createAddButton() {
		addButton = new JButton();
		AbstractAction a = new AbstractAction(relatedInstance.getI18nValue(ADD_BUTTON)) {
			public void actionPerformed(ActionEvent ev) {
				addButtonCallback();
			}
		};

		addButton.setAction(a);
		addButton.setEnabled(true);

		return addButton;
	}

	private JPanel createListPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(5, 5));

		stringListModel = new DefaultListModel();
		valuesList = new JList(stringListModel);
		// A double click on the list removes the selected entries, the same as the Remove button.
		valuesList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() >= 2) {
					removeButtonCallback();
				}
			}
		});

		JScrollPane scrollPane = new JScrollPane(valuesList);
		scrollPane.setPreferredSize(new Dimension(LIST_WIDTH, LIST_HEIGHT));
		panel.add(scrollPane, BorderLayout.CENTER);

		return panel;
	}

	private void removeButtonCallback() {
		// getSelectedIndices is in ascending order, which the index shifting below relies on.
		int[] items = valuesList.getSelectedIndices();
		// Check items selected
		if (items.length > 0) {
			int first = valuesList.getMinSelectionIndex();

			// Example: with {1,3,4} selected, removing index 1 turns the rest into {2,3}; removing
			// 2 (the old 3) turns the last into 2, and removing 2 again takes the old 4.
			for (int i = 0; i < items.length; i++) {
				stringListModel.remove(items[i]);
				// Later indices shift down by one after each removal
				for (int j = i; j < items.length; ++j) {
					--items[j];
				}
			}
			// Selects the entry just before the first removed one.
			valuesList.setSelectedIndex(first - 1);
		} else {
			String msg = relatedInstance.getI18nValue(NO_LIST_ITEM_SELECTED_MSG);
			String ttl = relatedInstance.getI18nValue(NO_LIST_ITEM_SELECTED_TTL);
			JOptionPane.showMessageDialog(getPanel(), msg, ttl, JOptionPane.WARNING_MESSAGE);
		}
	}

	private void moveUpButtonCallback() {
		int[] items = valuesList.getSelectedIndices();
		// Check items selected
		if (items.length > 0) {
			if (items.length == 0)
				return;
			// If the top entry is selected, the whole selection stays put.
			if (items[0] == 0) // Yet at top of list.
				return;
			// Ascending order swaps each selected entry with the one above it. Example: {2,3}
			// moves to {1,2}, and the entry that was at 1 ends up at 3.
			for (int i = 0; i < items.length; i++) {
				Object temp =
					((DefaultListModel) valuesList.getModel()).remove(items[i]);
				((DefaultListModel) valuesList.getModel()).add(items[i] - 1, temp);
			}
			// Selects the shifted indices; items itself still holds the old ones, so items[0] - 1
			// is the new top row to scroll to.
			valuesList.setSelectedIndices(incrementIntArray(items, -1));
			valuesList.ensureIndexIsVisible(items[0] - 1);
		} else {
			String msg = relatedInstance.getI18nValue(NO_LIST_ITEM_SELECTED_MSG);
			String ttl = relatedInstance.getI18nValue(NO_LIST_ITEM_SELECTED_TTL);
			JOptionPane.showMessageDialog(getPanel(), msg, ttl, JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Returns a new array with n added to each element, leaving a unchanged.
	 */
	private int[] incrementIntArray(int[] a, int n) {
		int[] out = new int[a.length];
		for (int i = 0; i < a.length; i++) {
			out[i] = a[i] + n;
		}
		return out;
	}

	private void moveDownButtonCallback() {

		int[] items = valuesList.getSelectedIndices();
		// Check items selected
		if (items.length > 0) {
			if (items.length == 0)
				return;
			// If the bottom entry is selected, nothing moves.
			if (items[items.length - 1] + 1 ==
				((DefaultListModel) valuesList.getModel()).size()) // Yet at bottom of list.
				return;
			// Descending order is needed so that moving one entry down never shifts a selected
			// entry that has not been moved yet.
			for (int i = items.length - 1; i >= 0; i--) {
				Object temp = ((DefaultListModel) valuesList.getModel()).remove(items[i]);
				((DefaultListModel) valuesList.getModel()).add(items[i] + 1, temp);
			}
			valuesList.setSelectedIndices(incrementIntArray(items, 1));
			valuesList.ensureIndexIsVisible(items[items.length - 1] + 1);
		} else {
			String msg = relatedInstance.getI18nValue(NO_LIST_ITEM_SELECTED_MSG);
			String ttl = relatedInstance.getI18nValue(NO_LIST_ITEM_SELECTED_TTL);
			JOptionPane.showMessageDialog(getPanel(), msg, ttl, JOptionPane.WARNING_MESSAGE);
		}
	}

	private JPanel createListButtonPanel() {

		buttonPanel = new JPanel();

		Action[] actions =
			{
				new AbstractAction(relatedInstance.getI18nValue(ADD_CUSTOM_BUTTON)) {
					public void actionPerformed(ActionEvent ev) {
						addCustomButtonCallback();
					}
				},
				new AbstractAction(relatedInstance.getI18nValue(REMOVE_BUTTON)) {
					public void actionPerformed(ActionEvent ev) {
						removeButtonCallback();
					}
				},
				new AbstractAction(relatedInstance.getI18nValue(MOVEUP_BUTTON)) {
					public void actionPerformed(ActionEvent ev) {
						moveUpButtonCallback();
					}
				},
				new AbstractAction(relatedInstance.getI18nValue(MOVEDOWN_BUTTON)) {
					public void actionPerformed(ActionEvent ev) {
						moveDownButtonCallback();
					}
				}
		};

		addCustomButton = new JButton(actions[0]);
		addCustomButton.setEnabled(true);

		removeButton = new JButton(actions[1]);
		removeButton.setEnabled(true);

		moveUpButton = new JButton(actions[2]);
		moveUpButton.setEnabled(true);

		moveDownButton = new JButton(actions[3]);
		moveDownButton.setEnabled(true);

		// All four buttons get the widest preferred width and the Remove button's preferred height
		// as their maximum, so the vertical BoxLayout shows them as a column of equal size.
		int width = -1;
		int height = removeButton.getPreferredSize().height;

		width = Math.max(width, addCustomButton.getPreferredSize().width);
		width = Math.max(width, removeButton.getPreferredSize().width);
		width = Math.max(width, moveUpButton.getPreferredSize().width);
		width = Math.max(width, moveDownButton.getPreferredSize().width);

		Dimension dim = new Dimension(width, height);

		addCustomButton.setMaximumSize(dim);
		removeButton.setMaximumSize(dim);
		moveUpButton.setMaximumSize(dim);
		moveDownButton.setMaximumSize(dim);

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.add(Box.createVerticalStrut(5));
		buttonPanel.add(addCustomButton);
		buttonPanel.add(Box.createVerticalStrut(5));
		buttonPanel.add(removeButton);
		buttonPanel.add(Box.createVerticalStrut(5));
		buttonPanel.add(moveUpButton);
		buttonPanel.add(Box.createVerticalStrut(5));
		buttonPanel.add(moveDownButton);
		return buttonPanel;
	}

	private void addButtonCallback() {
		// An empty treeItemSelected means no leaf is selected, so a warning is shown instead of
		// adding. The same entry can be added more than once.
		if (!treeItemSelected.equals("")) {
			getModel().addElement(treeItemSelected);
			valuesList.clearSelection();
		} else {
			String msg = relatedInstance.getI18nValue(NO_TREE_ITEM_SELECTED_MSG);
			String ttl = relatedInstance.getI18nValue(NO_TREE_ITEM_SELECTED_TTL);
			JOptionPane.showMessageDialog(getPanel(), msg, ttl, JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Creates a panel containing a TextField, used to get the argument value
	 * 
	 * @return the panel, checked by the given verifier
	 */
	private JPanel createAddCustomPanel(CustomParameterInputVerifier addCustomVerifier) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		// The dialog's texts come from the .AddCustomDialog.* keys.
		panel.setBorder(BorderFactory.createTitledBorder(relatedInstance.getI18nValue(".AddCustomDialog.border")));

		JLabel label = new JLabel(relatedInstance.getI18nValue(".AddCustomDialog.label"));
		// The field is reassigned on each call, so addCustomButtonCallback reads the text field of
		// the dialog it just built.
		customArgumentTextField = new JTextField();
		customArgumentTextField.setPreferredSize(new Dimension(200, 25));

		panel.add(Box.createVerticalStrut(10));
		panel.add(label);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(customArgumentTextField);
		panel.add(Box.createVerticalStrut(5));

		// The verifier checks every JTextField inside this panel when the input is verified.
		panel.setInputVerifier(addCustomVerifier);

		return panel;
	}

	/**
	 * Opens a custom dialog to add a parameter to the list
	 */
	private void addCustomButtonCallback() {
		// The same verifier is set on the panel and passed to the dialog. Its pattern does not
		// allow ';', the separator getValue joins with.
		CustomParameterInputVerifier addCustomVerifier = new CustomParameterInputVerifier(relatedInstance);
		StandardDialog dlg =
			StandardDialog.createOkCancel(parametersPanel, createAddCustomPanel(addCustomVerifier), addCustomVerifier);

		dlg.setTitle(relatedInstance.getI18nValue(".AddCustomDialog.title"));
		dlg.pack();
		// A result of 1 is taken as confirmation; any other result leaves the list unchanged.
		if (dlg.showDialog() == 1) {
			getModel().addElement(customArgumentTextField.getText());
		}
	}

	public DefaultListModel getModel() {
		return stringListModel;
	}

	private void treeDoubleClicked() {
		if (!treeItemSelected.equals("")) {
			getModel().addElement(treeItemSelected);
			valuesList.clearSelection();
		}
	}

	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode) parametersPanel.getLastSelectedPathComponent();

		// With no node selected, treeItemSelected keeps its previous value.
		if (node == null)
			return;

		Object nodeInfo = node.getUserObject();
		if (node.isLeaf()) {
			// Leaf user objects must be SensorParameterContainer instances, or the cast throws
			// ClassCastException.
			SensorParameterContainer parameter = (SensorParameterContainer) nodeInfo;
			treeItemSelected = parameter.getValue();

		} else
			treeItemSelected = "";
	}

	/**
	 * @param val the list items, separated by ';'
	 */
	public void setValue(Object val) {
		// StringTokenizer skips empty tokens, so "a;;b" gives two entries and "" gives an empty
		// list.
		StringTokenizer st = new StringTokenizer((String) val, ";");
		// The old selection index is applied again after the list is refilled.
		int selected = valuesList.getSelectedIndex();
		stringListModel.clear();

		int i = 0;
		while (st.hasMoreTokens()) {
			stringListModel.add(i, st.nextToken());
			i++;
		}
		valuesList.setSelectedIndex(selected);
	}

	/**
	 * Returns the list items joined with ';'.
	 * 
	 * @see net.talvomex.cpe.typecomponent.TypeComponent#getValue()
	 */
	@Override
	public Object getValue() {
		String out = "";

		// The separator goes only between entries: ["a","b"] gives "a;b", one entry gives "a", and
		// an empty list gives "".
		for (int i = 0; i < stringListModel.size(); i++) {
			out += stringListModel.get(i);
			if (i + 1 != stringListModel.size())
				out += ';';
		}
		return out;
	}

}

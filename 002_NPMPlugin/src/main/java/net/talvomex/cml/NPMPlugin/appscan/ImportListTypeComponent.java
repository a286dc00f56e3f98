/*
 * Swing editor that shows an import button. On click it loads items through the instance's
 * importer, caches them sorted and shows them in a checkbox list dialog. Items checked when the
 * dialog returns 1 are passed to the instance's addValues. Once a load succeeds, later clicks
 * reuse the cache instead of calling the importer again. Each opening of the dialog rebuilds the
 * list model from the full cache.
 */
package net.talvomex.cml.NPMPlugin.appscan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.plugins.ListItemImportHandler;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.IconManager;
import net.talvomex.gui.CheckBoxListCellEditor;
import net.talvomex.gui.CheckBoxListCellRenderer;
import net.talvomex.gui.CheckBoxListDataModel;
import net.talvomex.gui.StandardDialog;
import net.talvomex.util.ThreeTabbedExceptionDialog;

public class ImportListTypeComponent extends TypeComponent {
	private CheckBoxListDataModel listModel; 
	private JList list;
	private List cachedItems;
	private boolean useFilter;
	
	public ImportListTypeComponent(TypeInstance relatedInstance, boolean useFilter){
		super(relatedInstance);
		this.useFilter = useFilter;
	}
	
	protected void createComponent() {
		final ImportListTypeInstance imInstance = (ImportListTypeInstance) relatedInstance;
		imInstance.initImporter();
		// Without an importer no button is added, so the panel stays empty and nothing can be
		// loaded.
		if(!imInstance.hasImporter()) {
			return;
		}
		
		JButton dataButton = new JButton(I18n.appendEllipse(imInstance.getI18nValue(".button")));
		dataButton.addActionListener(createActionListener(imInstance));
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(dataButton);
		JLabel helperText = new JLabel(imInstance.getI18nValue(".helpText"));
		buttonPanel.add(helperText);
		
		getPanel().add(buttonPanel);
	}
	
	/**
	 * Matches each cached item's toString against the text as a case-sensitive substring, and an
	 * empty text matches every item. For example, a cache of [abc, bcd, xyz] with the text "bc"
	 * shows [abc, bcd]. The selection is read before the model is replaced and set again
	 * afterwards, so checked items survive filtering.
	 */
	public void filter(String text) {
		List selected = listModel.getSelected();
		List filteredItems = new ArrayList(cachedItems.size());
		for(Object item : cachedItems) {
			String o = item.toString();
			if(o.indexOf(text)>=0) {
				filteredItems.add(item);
			}
		}
		listModel = new CheckBoxListDataModel(filteredItems);  
		listModel.setSelected(selected);
		list.setModel(listModel);
	}
	
	private ActionListener createActionListener(final ImportListTypeInstance imInstance) {
		return new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// A null cache means no load has succeeded yet. On error the handler only shows a
				// dialog, so the next click tries to load again.
				if(cachedItems==null) {
					
					imInstance.loadItems(new ListItemImportHandler(){
						public void listItemsLoaded(List lists){
							cachedItems = lists;
							// Sorts the list the importer handed over in place; the loaded items
							// must be mutually comparable or a ClassCastException is thrown.
							Collections.sort(cachedItems);
							showList((ImportListTypeInstance) relatedInstance);
						}
						public void error(Throwable t){
							ThreeTabbedExceptionDialog.showDialog(null, relatedInstance.getI18nValue(".noData.title"), relatedInstance.getI18nValue(".noData.msg"), t.getMessage(), t);				
						}
					});
					
				} else {
					showList(imInstance);
				}
			}
		};
	}
	
	
	private void showList(ImportListTypeInstance imInstance) {
		// An empty load still caches the empty list, so every later click shows this message
		// without reloading.
		if(cachedItems.isEmpty()){
			JOptionPane.showMessageDialog(null, relatedInstance.getI18nValue(".noData.msg"), relatedInstance.getI18nValue(".noData.title"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// createView and filter replace listModel, so the actions below read it when they run and
		// act on the model shown.
		JComponent view = createView();
		Action selectAllAction = createSelectAllAction(listModel);
		Action clearSelectionsAction = createClearAction(listModel);
		// The verifier passes only when at least one item is checked in the model current at that
		// moment.
		StandardDialog dialog = StandardDialog.createOkCancel(getPanel(), view, new InputVerifier(){
			@Override
			public boolean verify(JComponent input) {
				return ((ImportListTypeComponent.this).listModel.getSelected().size() > 0);
			}
		}, new Object[]{selectAllAction, clearSelectionsAction});
		dialog.setTitle(imInstance.getI18nValue(".title"));
		dialog.setSize(new Dimension(320, 240));
		int result = dialog.showDialog(false);
		// Only a result of 1 adds values, and the checked items come from the model current at
		// that moment, which may be a filtered one.
		if(result == 1) {
			((ImportListTypeInstance) relatedInstance).addValues(listModel.getSelected());
		}
	}
	
	private JComponent createView() {
		JPanel panel = new JPanel(new BorderLayout(2, 2));
		if(useFilter)
			panel.add(createSearchPanel(), BorderLayout.NORTH);
		// Built from the full cache each time, so filter text and checks from an earlier opening
		// are dropped when the dialog reopens.
		listModel = new CheckBoxListDataModel(cachedItems);
		list = new JList(listModel);
		list.setCellRenderer(new CheckBoxListCellRenderer());
		list.addMouseListener(new CheckBoxListCellEditor(list));
		JScrollPane scroll = new JScrollPane(list);
		panel.add(scroll, BorderLayout.CENTER);
		return panel;
	}
	
	private JPanel createSearchPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JLabel searchLabel = new JLabel(IconManager.searchIcon);
		searchLabel.setToolTipText(relatedInstance.getI18nValue(".filterToolTip"));
		searchLabel.setOpaque(false);
		searchLabel.setBackground(Color.WHITE);
		panel.add(searchLabel, BorderLayout.WEST);
		final JTextField searchField = new JTextField();
		// Filtering runs on the field's action event, which is Enter, not on each keystroke.
		searchField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				ImportListTypeComponent.this.filter(searchField.getText());
			}
		});
		panel.add(searchField, BorderLayout.CENTER);
		return panel;
	}

	private Action createSelectAllAction(final CheckBoxListDataModel listModel) {
		return new AbstractAction("Select All") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				ImportListTypeComponent.this.listModel.selectAll();
			}	
		};
	}
	
	private Action createClearAction(final CheckBoxListDataModel listModel) {
		return new AbstractAction(I18n.get("GUI", "UI.ClearAction")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				ImportListTypeComponent.this.listModel.clearSelections();
			}
		};
	}
	
	public void setValue(Object aValue) {

	}

	public Object getValue() {
		return null;
	}
	
	protected void createPrimaryLabel() {
		
	}

}

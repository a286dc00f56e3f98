/*
 * Imports Snort rule files chosen by the user into the policy's SnortRules list, and keeps the
 * derived attributes of a rule in step whenever a rule is added or edited. A browse button opens a
 * multi-select file chooser and hands the chosen files to a daemon thread that runs importFiles.
 * While that thread runs, a transparent glass pane blocks the window and a ProgressMonitor shows
 * progress. buildRuleMaps first indexes the existing rules by key and by source file name; each
 * file's rules are then added, updated in place or removed as obsolete, and the maps are cleared
 * afterwards. Progress updates, the restoring of list listeners and the final dismissal with a
 * results dialog are posted to the event thread in that order.
 */
package net.talvomex.cml.NPMPlugin.snort;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ProgressMonitor;
import javax.swing.event.TableModelListener;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomException;
import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.api.dom.PolicyDomPolicy;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.domadapter.CompositePolicyElementDomAdapter;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListChangeListener;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.cpe.view.ListPolicyElementTableModel;
import net.talvomex.util.ThreeTabbedExceptionDialog;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Element;

public class SnortRulesImporterTypeComponent extends TypeComponent implements PolicyDomListener {

    /**
     * Static, so every instance of this component shares it; it holds the canonical parent folder
     * of the first file picked in the last import and seeds the next file chooser.
     */
    private static String lastChosenPath = null;

    private PolicyDomPolicy m_policyDomPolicy;
    private JPanel myPanel = null;
    private Component myButton = null;

    /**
     * Rule key to rule, built from the model by buildRuleMaps at the start of an import and
     * cleared at its end; a key found here marks a line as an update rather than a new rule.
     */
    Map<String, SnortRule> key2RuleMap = new HashMap<String, SnortRule>();
    /**
     * Source file name (not the full path) to the rules last imported from a file of that name; a
     * rule left in a copy of this list after its file is read is treated as obsolete.
     */
    Map<String, List<SnortRule>> fileName2RulesMap = new HashMap<String, List<SnortRule>>();

    /**
     * The progress fields are written by the import thread and read by tasks posted to the event
     * thread; the monitor is set to null on dismissal so that any late update does nothing.
     */
    ProgressMonitor progressMonitor = null;
    int currentProgress = 0;
    long progressTimestamp = 0;
    Component defaultGlassPane = null;
    JPanel glassPanel = null;
    /**
     * Filled with one line per file by the import thread, and shown by DismissProgressTask only
     * when it is not empty.
     */
    StringBuilder importResults = null;


    /**
     * Registers this component for changes to "Rule" children of .policy.SnortRules, so that
     * aboutToAdd and aboutToEdit can rewrite the derived attributes; a lookup failure is logged
     * and shown but not rethrown.
     */
    public SnortRulesImporterTypeComponent(TypeInstance instance, ErrorTracker inErrorTracker) {
        super(instance);
        m_policyDomPolicy = relatedInstance.getPolicyDomPolicy();

        try {
            m_policyDomPolicy.getPolicyDomElement(".policy.SnortRules").addListener("Rule", this);
        } catch (PolicyDomException e) {
            Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, e);
            ThreeTabbedExceptionDialog.showDialog((JFrame)null, I18n.getEx("UI.RecoverableError.title"),
                    I18n.getEx("UI.RecoverableError.text"), e.getMessage(), e);
        }
    }

    /**
     * Removes the same registration the constructor made, then lets the superclass finish
     * disposing.
     */
    public void dispose() {
        try {
            m_policyDomPolicy.getPolicyDomElement(".policy.SnortRules").removeListener("Rule", this);
        } catch (PolicyDomException e) {
            Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, e);
            ThreeTabbedExceptionDialog.showDialog((JFrame)null, I18n.getEx("UI.RecoverableError.title"),
                    I18n.getEx("UI.RecoverableError.text"), e.getMessage(), e);
        }
        super.dispose();
    }
    
    /**
     * Lays the panel out as a horizontal box: a 10-pixel strut, then the browse button.
     */
    protected void createComponent() {
        myPanel = getPanel();
        myPanel.setLayout(new BoxLayout(myPanel, BoxLayout.X_AXIS));
        myPanel.add(Box.createHorizontalStrut(10));
        myButton = createButton();
        myPanel.add(myButton);
    }

    /**
     * The action disables both the instance and the button before starting the import; only
     * DismissProgressTask enables them again, so a second import cannot start while one is
     * running.
     */
    private Component createButton() {
        String localizedName = I18n.appendEllipse(relatedInstance.getI18nValue(".browse"));
        Action buttonAction = new AbstractAction(localizedName) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser fileChooser = null;
                if (lastChosenPath == null) {
                    fileChooser = new JFileChooser();
                } else {
                    fileChooser = new JFileChooser(lastChosenPath);
                }
                fileChooser.setMultiSelectionEnabled(true);

                ExtensionFileFilter filter = new ExtensionFileFilter("*.rules", new String[] { "rules" });
                fileChooser.setFileFilter(filter);

                int result = fileChooser.showOpenDialog(null);
                // Any result other than cancel starts the import, including an error result, which
                // yields an empty selection.
                if (result != JFileChooser.CANCEL_OPTION) {
                    File[] selectedFiles = fileChooser.getSelectedFiles();
                    relatedInstance.setEnabled(false);
                    myButton.setEnabled(false);
                    filesChosen(selectedFiles);
                }
            }
        };
        return new JButton(buttonAction);
    }

    /**
     * Runs on the event thread; it prepares the UI, starts the worker and returns at once, while
     * the import itself runs on the new thread.
     */
    private void filesChosen(File[] selectedFiles) {

        try {
            // The dirty bit is set before any rule changes, so the policy counts as modified even
            // if the import is cancelled or fails later.
            markListDirty(getListPolicyElement("Rule", m_policyDomPolicy.getPolicyDomElement(".policy.SnortRules")));
        } catch (PolicyDomException e) {
            Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, e);
            ThreeTabbedExceptionDialog.showDialog((JFrame)null, I18n.getEx("UI.RecoverableError.title"),
                    I18n.getEx("UI.RecoverableError.text"), e.getMessage(), e);
        }

        // The current glass pane is saved so that DismissProgressTask can put it back.
        defaultGlassPane = myPanel.getRootPane().getGlassPane();
        if (glassPanel == null) {
            glassPanel = new JPanel();
            // A visible glass pane that has a mouse listener takes the mouse events, so clicks
            // never reach the components beneath it during the import; the empty handlers exist
            // only for that effect.
            glassPanel.addMouseListener(new MouseListener() {
                public void mouseClicked(MouseEvent e) {}
                public void mousePressed(MouseEvent e) {}
                public void mouseReleased(MouseEvent e) {}
                public void mouseEntered(MouseEvent e) {}
                public void mouseExited(MouseEvent e) {}
            });
            glassPanel.setOpaque(false);
        }
        myPanel.getRootPane().setGlassPane(glassPanel);
        glassPanel.setVisible(true);

        // initialize the progress monitor
        progressMonitor = new ProgressMonitor(myPanel.getRootPane(), relatedInstance.getI18nValue(".progress"), "", 0, 100);
        currentProgress = 0;
        progressTimestamp = (new Date()).getTime();

        importResults = new StringBuilder();

        // Daemon, so a running import does not keep the JVM alive at exit.
        Thread thread = new Thread(new ImportTask(selectedFiles));
        thread.setDaemon(true);
        thread.start();

        // remember the folder we used last
        try {
            if (selectedFiles.length > 0) {
                File parentDir = selectedFiles[0].getParentFile();
                if (parentDir != null) {
                    lastChosenPath = parentDir.getCanonicalPath();
                }
            }
        } catch (IOException e) {
            Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, e);
            ThreeTabbedExceptionDialog.showDialog((JFrame)null, I18n.getEx("UI.RecoverableError.title"),
                    I18n.getEx("UI.RecoverableError.text"), e.getMessage(), e);
        }

        // The wait cursor is set on the panel's grandparent container; UpdateProgressTask sets it
        // again on each update, and DismissProgressTask restores the default.
        getPanel().getParent().getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Shows the per-file result lines in a read-only text area inside a 350x200 scroll pane, as a
     * modal information dialog.
     */
    private void showResultsDialog(String results) {

        JTextArea textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setText(results);

        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(350, 200));

        JOptionPane.showMessageDialog(
                myPanel.getRootPane(),
                scrollPane,
                relatedInstance.getI18nValue(".resultDialogTitle"),
                JOptionPane.INFORMATION_MESSAGE
        );
    }

    /**
     * Runs on the import thread. The rule maps must be built before any file is read, because
     * importRuleFile uses them to decide between adding, updating and removing rules.
     */
    private void importFiles(File[] fileList) {

        buildRuleMaps();

        ListPolicyElement listPolicyElement = null;
        List<ListChangeListener> listChangeListeners = null;
        List<PolicyDomListener> policyDomListeners = null;
        List<TableModelListener> tableModelListeners = null;

        try {
             listPolicyElement = getListPolicyElement("Rule", m_policyDomPolicy.getPolicyDomElement(".policy.SnortRules"));
             // The list and table listeners are detached for the whole import, so adding or
             // removing each rule fires no per-row events; the finally block puts them back.
             listChangeListeners = removeListChangeListeners(listPolicyElement);
             policyDomListeners = removePolicyDomListeners(listPolicyElement);
             tableModelListeners = removeTableModelListeners(listPolicyElement);

             long tmpProgress = 0;
             long totalProgress = 0;
             // Progress is weighted by file size: with two files of 1000 and 3000 bytes the total
             // is 4000, and the first file covers 0 to 25 percent.
             for (File f : fileList) {
                 totalProgress += f.length();
             }

             for (File f : fileList) {
                 tmpProgress = importRuleFile(f, listPolicyElement, tmpProgress, totalProgress);
                 // A cancel seen inside importRuleFile also stops the remaining files here.
                 if (progressMonitor != null && progressMonitor.isCanceled()) {
                     break;
                 }
             }
             // Forces the bar to 100 percent once all files are done or the loop was cancelled.
             EventQueue.invokeLater(new UpdateProgressTask("", 100));

        } catch (IOException e) {
            Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, e);
            ThreeTabbedExceptionDialog.showDialog((JFrame) null, relatedInstance.getI18nValue(".ioExceptionTitle"),
                                                  relatedInstance.getI18nValue(".ioExceptionMessage"), e.getMessage(), e);
        } catch (Exception e){
            Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, e);
            ThreeTabbedExceptionDialog.showDialog((JFrame)null, I18n.getEx("UI.RecoverableError.title"),
                    I18n.getEx("UI.RecoverableError.text"), e.getMessage(), e);
        }
        finally {
            // Order matters: sync the list with the model first, then reattach listeners, then
            // fire a single table-data-changed event so views redraw once. This runs on the event
            // thread, before DismissProgressTask.
            final ListPolicyElement list = listPolicyElement;
            final List<ListChangeListener> changeListeners = listChangeListeners;
            final List<PolicyDomListener> domListeners = policyDomListeners;
            final List<TableModelListener> tableListeners = tableModelListeners;
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // The list lookup can return null, in which case there is nothing to restore.
                    if (list != null) {
                        refreshList(list);
                        if (changeListeners != null) {
                            addListChangeListeners(list, changeListeners);
                        }
                        if (domListeners != null) {
                            addPolicyDomListeners(list, domListeners);
                        }
                        if (tableListeners != null) {
                            addTableModelListeners(list, tableListeners);
                        }
                        refreshTableModel(list);
                    }
                }
            });
        }

        // Cleared so that the next import rebuilds the maps from the model as it then stands.
        clearRuleMaps();
    }

    /**
     * Returns the progress marker moved past this file. Example: a file that held rules A, B and C
     * when last imported and now holds A, C and D gives A and C modified, D imported and B removed
     * as obsolete.
     */
    private long importRuleFile(File f, ListPolicyElement listPolicyElement, long progressMarker, long progressTotal) throws Exception {

        String fileName = f.getName();
        long maxProgress = progressMarker + f.length();

        int importedCount = 0;
        int obsoleteCount = 0;
        int modifiedCount = 0;

        // A copy, so entries can be taken off as their rules are met without changing the map's
        // own list.
        List<SnortRule> existingRules = fileName2RulesMap.get(fileName) == null ? new ArrayList<SnortRule>() : new ArrayList<SnortRule>(fileName2RulesMap.get(fileName));

        try {
            BufferedReader bReader = new BufferedReader(new FileReader(f));
            try {
                String line = null;
                String ruleString = null;
                while ((line = bReader.readLine()) != null) {
                    ruleString = line.trim();
                    if (ruleString.length() > 0) {
                        // Lines starting with '#' are still considered. The '#' is stripped only
                        // for the looks-like-a-rule test, and ruleString keeps it when passed to
                        // SnortRule. A line ending in a backslash starts a continued rule, whose shape
                        // SnortRule checks once the lines are joined.
                        boolean acceptable = ruleString.charAt(0) != '#';
                        // A line ending in a backslash is accepted without the shape test; any
                        // other line must look like a rule, after a leading '#' is set aside.
                        if (ruleString.endsWith("\\") || SnortRuleUtil.looksLikeSnortRule(acceptable ? ruleString : ruleString.substring(1).trim())) {
                            boolean ruleComplete = false;
                            do {
                                // Each pass drops the trailing backslash and appends the next
                                // trimmed line with no separator, and with its leading '#'
                                // removed; the rule ends when the text no longer ends in a
                                // backslash or the file ends. Example: "alert ... (msg:\"x\"; \"
                                // followed by "sid:1;)" becomes one string.
                                ruleComplete = ruleString.charAt(ruleString.length() - 1) != '\\';
                                if (!ruleComplete) {
                                    ruleString = ruleString.substring(0, ruleString.length() - 1);
                                    String nextLine = bReader.readLine();
                                    if (nextLine == null) {
                                        ruleComplete = true;
                                    } else {
                                        nextLine = nextLine.trim();
                                        // A blank continuation line adds nothing, so the joined
                                        // text no longer ends in a backslash and the rule ends
                                        // there.
                                        if (nextLine.length() > 0) {
                                            nextLine = nextLine.charAt(0) == '#' ?
                                                    nextLine.substring(1).trim() : nextLine;
                                            ruleString = ruleString + nextLine;
                                        }
                                    }
                                }
                            } while (!ruleComplete);

                            // at this point ruleString is a complete rule; either add it to the model, or update an
                            // existing rule in the model with the same key
                            SnortRule newRule = new SnortRule(ruleString);
                            // Rules that SnortRule does not accept are skipped without being
                            // counted.
                            if (newRule.isValid()) {
                                newRule.setRuleFileName(fileName);
                                String key =  newRule.getRuleKey();
                                // The key may belong to a rule from another file; in that case the
                                // rule is updated in place and its file name changes to this one.
                                SnortRule oldRule = key2RuleMap.get(key);
                                if (oldRule != null) {
                                    // Taking the rule off the copied list keeps it from being
                                    // removed as obsolete after the file has been read.
                                    existingRules.remove(oldRule);
                                    oldRule.setRuleString(newRule.getRuleString());
                                    oldRule.setRuleFileName(fileName);
                                    oldRule.setMessage(newRule.getMessage());
                                    updateChildInList(listPolicyElement, "RuleId", key, oldRule.asElement());
                                    modifiedCount++;
                                } else {
                                    // A new rule is marked deletable and not a user override, and
                                    // its comment names the source file.
                                    newRule.setComment(relatedInstance.getI18nValue(".comment") + " '" + fileName + "'");
                                    newRule.setIsDeletable(true);
                                    newRule.setIsUserOverride(false);
                                    addChildToList(listPolicyElement, newRule.asElement());
                                    // Because the new rule goes straight into the maps, a second
                                    // line in the same file with the same key updates the first
                                    // one and counts as modified.
                                    addRuleToRuleMaps(newRule);
                                    importedCount++;
                                }
                            }
                        }
                    }

                    // Progress counts the trimmed characters of each line or joined rule, not the
                    // bytes on disk, so the bar only roughly follows the file size.
                    progressMarker += ruleString.length();
                    int tmpProgress = calculateProgress(progressMarker, progressTotal);
                    if (tmpProgress > currentProgress) {
                        currentProgress = tmpProgress;
                    }
                    if (progressMonitor != null) {
                        if (progressMonitor.isCanceled()) {
                            // The rules of the file not read yet are not obsolete.
                            existingRules.clear();
                            break;
                        }

                        Long currentTime = (new Date()).getTime();
                        // Updates reach the event thread at most about every 100 ms, so the queue
                        // is not flooded with one task per line.
                        if (currentTime - progressTimestamp > 100) {
                            EventQueue.invokeLater(new UpdateProgressTask(fileName, currentProgress));
                            progressTimestamp = currentTime;
                        }
                    }
                }

                // Whatever is left was imported from a file of this name before but is no longer
                // in it, so it is removed from the list and from both maps.
                for (SnortRule obsoleteRule : existingRules) {
                    removeChildFromList(listPolicyElement, "RuleId", obsoleteRule.getRuleKey());
                    removeRuleFromRuleMaps(obsoleteRule);
                    obsoleteCount++;
                }

                // The reported number is imported plus modified rules; obsolete removals are
                // counted but not shown.
                String resultString = MessageFormat.format(relatedInstance.getI18nValue(".resultFormat"), fileName, (importedCount + modifiedCount));
                importResults.append(resultString).append("\n");

            } catch (InterruptedIOException e) {
                // nothing special to do
            } finally {
                bReader.close();
            }
            
        } catch (IOException e) {
            Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, e);
            ThreeTabbedExceptionDialog.showDialog((JFrame) null, relatedInstance.getI18nValue(".ioExceptionTitle"),
                                                  relatedInstance.getI18nValue(".ioExceptionMessage"), e.getMessage(), e);

            // On a read error the progress jumps to the end of this file, and an error line
            // replaces the normal result line.
            int tmpProgress = calculateProgress(maxProgress, progressTotal);
            if (tmpProgress > currentProgress) {
                currentProgress = tmpProgress;
            }
            String resultString = MessageFormat.format(relatedInstance.getI18nValue(".resultErrorFormat"), fileName, e.getMessage());
            importResults.append(resultString).append("\n");
        }

        // Records the canonical path of the file on the instance; when several files are imported,
        // the last readable one is the value kept.
        if (f.canRead()) {
            setValue(f.getCanonicalPath());
            relatedInstance.setValue(f.getCanonicalPath());
        }

        return progressMarker;
    }

    /**
     * Empty, so the call in importRuleFile does nothing here, and getValue always returns null.
     */
    public void setValue(Object value) {
    }

    public Object getValue() {
        return null;
    }

    /**
     * A list without a dirty-bit reference is left as it is.
     */
    private void markListDirty(ListPolicyElement listPolicyElement) {
        if (listPolicyElement.getDirtyBitRef() != null) {
            listPolicyElement.getDirtyBitRef().set();
        }
    }

    /**
     * Returns null if the element is not a composite adapter or has no list child of that name; if
     * several children match, the last one wins.
     */
    private ListPolicyElement getListPolicyElement(String listName, PolicyDomElement instanceElement) {

        // given a PolicyDomInstance element, get its PolicyDomList layer element so we can work on its children directly
        ListPolicyElement listPolicyElement = null;
        if (instanceElement instanceof CompositePolicyElementDomAdapter) {
            Iterator iter = ((CompositePolicyElementDomAdapter)instanceElement).getCompositePolicyElement().getElements();
            while (iter.hasNext()) {
                PolicyElement element = (PolicyElement)iter.next();
                if (element.getName().equals(listName) && element instanceof ListPolicyElement) {
                    listPolicyElement = (ListPolicyElement)element;
                }
            }
        }
        return listPolicyElement;
    }

    private void addChildToList(ListPolicyElement listPolicyElement, Element child) {

        // The dirty-bit reference is set before lastChanceInit and before the element joins the
        // list, so that later changes to the new row mark the same dirty flag as the list.
        CompositePolicyElement newListElement = listPolicyElement.createNewElementWithoutInit();
        newListElement.setValues(child);
        newListElement.setDirtyBitRefRecursively(listPolicyElement.getDirtyBitRef());
        newListElement.lastChanceInit();
        listPolicyElement.addElement(newListElement);
    }

    /**
     * Finds the row whose keyElementName value equals key and copies the values of childToUpdate
     * into it.
     */
    private void updateChildInList(ListPolicyElement listPolicyElement, String keyElementName, String key, Element childToUpdate) {

        listPolicyElement.updateValuesFromParent(keyElementName, key, childToUpdate, false);
    }

    /**
     * Removes the row whose keyElementName value equals key.
     */
    private void removeChildFromList(ListPolicyElement listPolicyElement, String keyElementName, String key) {

        listPolicyElement.removeValuesFromParent(keyElementName, key, false);
    }

    private void refreshList(ListPolicyElement listPolicyElement) {

        listPolicyElement.syncGuiWithModel();
    }

    private void addListChangeListeners(ListPolicyElement listPolicyElement, List<ListChangeListener> listChangeListeners) {
        for (ListChangeListener listener : listChangeListeners) {
            listPolicyElement.addListChangeListener(listener);
        }
    }

    /**
     * Each listener is removed from the list and kept, so addListChangeListeners can restore the
     * same set after the import.
     */
    private List<ListChangeListener> removeListChangeListeners(ListPolicyElement listPolicyElement) {
        List<ListChangeListener> tmpListenerList = new ArrayList<ListChangeListener>();
        for (Iterator iter = listPolicyElement.getListChangeListeners(); iter.hasNext(); ) {
            ListChangeListener listener = (ListChangeListener)iter.next();
            listPolicyElement.removeListChangeListener(listener);
            tmpListenerList.add(listener);
        }
        return tmpListenerList;
    }
    
    private void addPolicyDomListeners(ListPolicyElement listPolicyElement, List<PolicyDomListener> policyDomListeners) {
        for (PolicyDomListener listener : policyDomListeners) {
            listPolicyElement.addListener(listener);
        }
    }

    /**
     * Same pattern as removeListChangeListeners, applied to the list's policy DOM listeners.
     */
    private List<PolicyDomListener> removePolicyDomListeners(ListPolicyElement listPolicyElement) {
        List<PolicyDomListener> tmpListenerList = new ArrayList<PolicyDomListener>();
        for (Iterator iter = listPolicyElement.getListenersToCall(); iter.hasNext(); ) {
            PolicyDomListener listener = (PolicyDomListener)iter.next();
            listPolicyElement.removeListener(listener);
            tmpListenerList.add(listener);
        }
        return tmpListenerList;
    }

    private void addTableModelListeners(ListPolicyElement listPolicyElement, List<TableModelListener> tableModelListeners) {
        ListPolicyElementTableModel tableModel = listPolicyElement.getController().getTableModel();
        for (TableModelListener listener : tableModelListeners) {
            tableModel.addTableModelListener(listener);
        }
    }

    /**
     * Takes the listeners from the array the model returns, removing each one and keeping it for
     * addTableModelListeners.
     */
    private List<TableModelListener> removeTableModelListeners(ListPolicyElement listPolicyElement) {
        List<TableModelListener> tmpListenerList = new ArrayList<TableModelListener>();
        ListPolicyElementTableModel tableModel = listPolicyElement.getController().getTableModel();
        TableModelListener[] listeners = tableModel.getTableModelListeners();
        for (TableModelListener listener : listeners) {
            tableModel.removeTableModelListener(listener);
            tmpListenerList.add(listener);
        }
        return tmpListenerList;
    }

    /**
     * One data-changed event stands in for all the row events that were suppressed while the
     * listeners were detached.
     */
    private void refreshTableModel(ListPolicyElement listPolicyElement) {
        listPolicyElement.getController().getTableModel().fireTableDataChanged();
    }

    /**
     * Percentage of innerValue over outerTotal, rounded down: 512 of 2048 gives 25. A total of
     * zero, such as when only empty files are chosen, gives 100.
     */
    private int calculateProgress(long innerValue, long outerTotal) {
        Long tmpValue = Long.valueOf(100);
        if (outerTotal > 0) {
            tmpValue = (innerValue * 100) / outerTotal;
        }
        return tmpValue.intValue();
    }

    /**
     * Reads every Rule element in the model. A rule with an empty key is left out of the key map,
     * and a rule with no file name is never grouped, so it can never be removed as obsolete. With
     * duplicate keys, the later rule replaces the earlier one in the key map, while both stay in
     * their file's list.
     */
    private void buildRuleMaps() {
        try {
            List<PolicyDomElement> rules = m_policyDomPolicy.getPolicyDomElement(".policy.SnortRules").getChildren("Rule");
            for (PolicyDomElement ruleElement : rules) {
                SnortRule newRule = new SnortRule(ruleElement);
                if (newRule.isValid()) {
                    String key = newRule.getRuleKey();
                    if (key != null && key.length() > 0) {
                        key2RuleMap.put(key, newRule);
                    }
                    String ruleFileName = newRule.getRuleFileName();
                    if(ruleFileName != null && ruleFileName.length() > 0) {
                        List<SnortRule> sameFileRules = fileName2RulesMap.get(ruleFileName);
                        if (sameFileRules == null) {
                            sameFileRules = new ArrayList<SnortRule>();
                        }
                        sameFileRules.add(newRule);
                        fileName2RulesMap.put(ruleFileName, sameFileRules);
                    }
                }
            }
        } catch (PolicyDomException e) {
            Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, e);
            ThreeTabbedExceptionDialog.showDialog((JFrame)null, I18n.getEx("UI.RecoverableError.title"),
                    I18n.getEx("UI.RecoverableError.text"), e.getMessage(), e);
        }
    }

    /**
     * Indexes a single rule the same way buildRuleMaps indexes each model rule.
     */
    private void addRuleToRuleMaps(SnortRule rule) {

        if (rule.isValid()) {
            String key = rule.getRuleKey();
            if (key != null && key.length() > 0) {
                key2RuleMap.put(key, rule);
            }
            String ruleFileName = rule.getRuleFileName();
            if(ruleFileName != null && ruleFileName.length() > 0) {
                List<SnortRule> sameFileRules = fileName2RulesMap.get(ruleFileName);
                if (sameFileRules == null) {
                    sameFileRules = new ArrayList<SnortRule>();
                }
                sameFileRules.add(rule);
                fileName2RulesMap.put(ruleFileName, sameFileRules);
            }
        }
    }

    /**
     * Puts newRule under its key and replaces oldRule with it in the list of oldRule's file.
     */
    private void updateRuleInRuleMaps(SnortRule oldRule, SnortRule newRule) {

        if (newRule.isValid()) {

            String key = newRule.getRuleKey();
            if (key != null && key.length() > 0) {
                key2RuleMap.remove(key);
                key2RuleMap.put(key, newRule);
            }
            String ruleFileName = oldRule.getRuleFileName();
            if(ruleFileName != null && ruleFileName.length() > 0) {
                List<SnortRule> sameFileRules = fileName2RulesMap.get(ruleFileName);
                if (sameFileRules == null) {
                    sameFileRules = new ArrayList<SnortRule>();
                }
                sameFileRules.remove(oldRule);
                sameFileRules.add(newRule);
                fileName2RulesMap.put(ruleFileName, sameFileRules);
            }
        }
    }

    /**
     * If the file name has no list yet, an empty one is stored for it.
     */
    private void removeRuleFromRuleMaps(SnortRule rule) {

        String key = rule.getRuleKey();
        if (key != null && key.length() > 0) {
            key2RuleMap.remove(key);
        }
        String ruleFileName = rule.getRuleFileName();
        if(ruleFileName != null && ruleFileName.length() > 0) {
            List<SnortRule> sameFileRules = fileName2RulesMap.get(ruleFileName);
            if (sameFileRules == null) {
                sameFileRules = new ArrayList<SnortRule>();
            }
            sameFileRules.remove(rule);
            fileName2RulesMap.put(ruleFileName, sameFileRules);
        }
    }

    private void clearRuleMaps() {
        key2RuleMap.clear();
        fileName2RulesMap.clear();
    }

    /*
     * implement the PolicyDomListener interface to keep the derived
     * PolicyDomElement attributes of a rule in sync with its rule string
     */
    public void itemChanged() {
    }    
    /**
     * Runs before a Rule element is added; the RuleId, SnortRuleId, RuleName and isUserOverride
     * attributes are rewritten from the rule string, and a ValidationException turns into a veto
     * that stops the add. Elements that SnortRule does not accept pass through unchanged.
     */
    public void aboutToAdd(PolicyDomElement element) throws PolicyDomVetoException {
        SnortRule newSnortRule = new SnortRule(element);
        // A pasted rule loses its file name (SnortRuleListListener), whichever listener runs first.
        if (element.getCreator() == 'P') {
            newSnortRule.setRuleFileName(null);
        }
        if (newSnortRule.isValid()) {
            try {
                updateDerivedRuleAttributes(element, newSnortRule);
            } catch (ValidationException e) {
                throw new PolicyDomVetoException(e.getLocalizedMessage(), false);
            }
        }
    }
    public void aboutToRemove(PolicyDomElement element) throws PolicyDomVetoException {
    }
    /**
     * Same rewrite as aboutToAdd, but the file name is kept whoever made the element.
     */
    public void aboutToEdit(PolicyDomElement element, List elementsChanged, int[] indices) throws PolicyDomVetoException {
        SnortRule newSnortRule = new SnortRule(element);
        if (newSnortRule.isValid()) {
            try {
                updateDerivedRuleAttributes(element, newSnortRule);
            } catch (ValidationException e) {
                throw new PolicyDomVetoException(e.getLocalizedMessage(), false);
            }
        }
    }
    /**
     * Each attribute is written only if the element has it. A missing sid is stored as
     * SnortRule.EMPTY_SID_VALUE, and isUserOverride is always set to "true".
     */
    private void updateDerivedRuleAttributes(PolicyDomElement element, SnortRule snortRule) throws ValidationException {

        PolicyDomAttribute ruleId_attr =  element.getAttribute("RuleId");
        if (ruleId_attr != null) {
            ruleId_attr.setValue(snortRule.getRuleKey());
        }

        PolicyDomAttribute snortRuleId_attr =  element.getAttribute("SnortRuleId");
        if (snortRuleId_attr != null) {
            String sid = snortRule.getSid();
            if(sid == null || sid.length() == 0) {
                sid = SnortRule.EMPTY_SID_VALUE;
            }
            snortRuleId_attr.setValue(sid);
        }

        PolicyDomAttribute ruleName_attr =  element.getAttribute("RuleName");
        if (ruleName_attr != null) {
            ruleName_attr.setValue(snortRule.getMessage());
        }

        PolicyDomAttribute isUserOverride_attr =  element.getAttribute("isUserOverride");
        if (isUserOverride_attr != null) {
            isUserOverride_attr.setValue("true");
        }
    }

    // nested classes to perform background importing in order to use a progress bar
    private final class ImportTask implements Runnable {

        private final File[] filesToImport;

        public ImportTask(File[] files) {
            filesToImport = files;
        }

        public void run() {
            importFiles(filesToImport);
            EventQueue.invokeLater(new DismissProgressTask());
        }
    }

    /**
     * Carries a file name and a percentage to the monitor on the event thread, and does nothing to
     * the monitor once it has been closed and set to null.
     */
    private final class UpdateProgressTask implements Runnable {

        private final String note;
        private final int progress;
        
        public UpdateProgressTask(String updateNote, int updateProgress) {
            note = updateNote;
            progress = updateProgress;
        }
        
        public void run() {
            if (progressMonitor != null) {
                progressMonitor.setNote(note);
                progressMonitor.setProgress(progress);
            }
            getPanel().getParent().getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        }
    }

    /**
     * Undoes what filesChosen set up: it closes the monitor, resets the counters, puts back the
     * saved glass pane, enables the instance and button again, restores the cursor, then shows the
     * results.
     */
    private final class DismissProgressTask implements Runnable {

        public DismissProgressTask() {
        }

        public void run() {
            if (progressMonitor != null) {
                progressMonitor.close();
                progressMonitor = null;
            }
            currentProgress = 0;
            progressTimestamp = 0;
            if (glassPanel != null) {
                glassPanel.setVisible(false);
                myPanel.getRootPane().setGlassPane(defaultGlassPane);
            }
            relatedInstance.setEnabled(true);
            myButton.setEnabled(true);
            getPanel().getParent().getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            // The results are empty when no file reached a result line, for example when the
            // selection was empty.
            if (importResults.length() > 0) {
                showResultsDialog(importResults.toString());
            }
        }
    }
}

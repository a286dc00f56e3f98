/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.apache.log4j.Logger;

import net.talvomex.util.ThreeTabbedExceptionDialog;

/**
 * An action whose failures are shown to the user instead of being thrown.
 */
public abstract class ExceptionHandlingAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(ExceptionHandlingAction.class);

    private final Component parent;

    public ExceptionHandlingAction(String name, Icon icon, Component parent) {
        super(name, icon);
        this.parent = parent;
    }

    public abstract void doAction(ActionEvent e) throws Exception;

    public void actionPerformed(ActionEvent e) {
        try {
            doAction(e);
        } catch (Exception ex) {
            showExceptionDialog(ex, parent);
        }
    }

    public static void showExceptionDialog(Throwable t, Component parent) {
        logger.error(t.getMessage(), t);
        ThreeTabbedExceptionDialog.showDialog(parent, I18n.getEx("UI.RecoverableError.title"),
                I18n.getEx("UI.RecoverableError.text"), String.valueOf(t.getMessage()), t);
    }
}

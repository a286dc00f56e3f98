/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.plugins;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JLabel;

import net.talvomex.cpe.view.BrowserUtils;
import net.talvomex.util.ThreeTabbedExceptionDialog;

/**
 * A text shown as a link; a click opens the link in the browser.
 */
public class HyperlinkLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    public HyperlinkLabel(String text, final String url) {
        super("<html><a href=''>" + text + "</a></html>");
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                try {
                    BrowserUtils.openExternalLink(url);
                } catch (IOException ex) {
                    ThreeTabbedExceptionDialog.showDialog(HyperlinkLabel.this, "Link", ex.getMessage(), url, ex);
                }
            }
        });
    }
}

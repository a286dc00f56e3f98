package net.talvomex.cpe;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers a window that the code under test opens and waits on (a modal dialog).
 */
public final class WindowDriver {

    private WindowDriver() {
    }

    /** Once a window of that class shows, runs the answer on the event thread. */
    public static <T extends Window> void whenShown(final Class<T> type, final Consumer<T> answer) {
        Thread watcher = new Thread(new Runnable() {
            public void run() {
                long end = System.currentTimeMillis() + 20000;
                while (System.currentTimeMillis() < end) {
                    for (final Window window : Window.getWindows()) {
                        if (type.isInstance(window) && window.isShowing()) {
                            // show() posts the window's shown event under the tree lock (an option
                            // pane resets its value then): the answer must come after it.
                            synchronized (window.getTreeLock()) {
                            }
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    answer.accept(type.cast(window));
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
    }

    /** The first button inside the container whose text is that text, or null. */
    public static AbstractButton button(Container container, String text) {
        return find(container, AbstractButton.class, text);
    }

    /** The first component of that class inside the container (with that text when text is given). */
    public static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)
                    && (text == null || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button and answers the file chooser that it opens with those files. */
    public static void chooseFiles(AbstractButton button, final File... files) {
        whenShown(JDialog.class, dialog -> {
            JFileChooser chooser = find(dialog, JFileChooser.class, null);
            chooser.setSelectedFiles(files);
            chooser.approveSelection();
        });
        button.doClick();
    }
}

/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.view;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * The editor's icons, drawn as simple shapes.
 */
public class IconManager {

    public static final Icon addIcon = new ShapeIcon('+');
    public static final Icon editIcon = new ShapeIcon('/');
    public static final Icon removeIcon = new ShapeIcon('-');
    public static final Icon configureListIcon = new ShapeIcon('=');
    public static final Icon searchIcon = new ShapeIcon('o');

    private IconManager() {
    }

    /** A 16 by 16 icon: a plus, a pencil stroke, a minus, list lines or a magnifier. */
    private static class ShapeIcon implements Icon {

        private final char shape;

        ShapeIcon(char shape) {
            this.shape = shape;
        }

        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 16;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(c != null && !c.isEnabled() ? java.awt.Color.GRAY : java.awt.Color.DARK_GRAY);
            g2.setStroke(new BasicStroke(2f));
            g2.translate(x, y);
            switch (shape) {
            case '+':
                g2.drawLine(3, 8, 13, 8);
                g2.drawLine(8, 3, 8, 13);
                break;
            case '-':
                g2.drawLine(3, 8, 13, 8);
                break;
            case '/':
                g2.drawLine(4, 12, 12, 4);
                g2.drawLine(3, 13, 5, 13);
                break;
            case '=':
                g2.drawLine(3, 4, 13, 4);
                g2.drawLine(3, 8, 13, 8);
                g2.drawLine(3, 12, 13, 12);
                break;
            default:
                g2.drawOval(2, 2, 8, 8);
                g2.drawLine(9, 9, 14, 14);
                break;
            }
            g2.dispose();
        }
    }
}

/*
 * Stand-in for the policy editor's interface of the same name: the editor is not in this repository.
 */
package net.talvomex.gui.calendar;

/**
 * Told when the user changed the date of a {@link CalendarPopup}.
 */
public interface CalendarListener {

    void dateChanged();
}

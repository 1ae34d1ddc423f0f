package com.mathworks.hg.peer.ui.table.event;

/**
 * This event is sent whenever the table data is updated.
 */
public class UITableDataUpdateEvent {
}

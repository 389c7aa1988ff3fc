/*
 * A single shared queue object whose pending list holds ActionQueueItem entries; it is created on
 * the first getInstance call, and the item type carries no data.
 */
package app.core;

import java.util.ArrayList;

public class ActionQueue {
    public static ActionQueue instance = null;
    public final ArrayList<ActionQueueItem> pending = new ArrayList<>();

    private ActionQueue() {
        pending.clear();
    }

    public static ActionQueue getInstance() {
        if (instance == null) {
            instance = new ActionQueue();
        }
        return instance;
    }

    public static class ActionQueueItem {
    }
}

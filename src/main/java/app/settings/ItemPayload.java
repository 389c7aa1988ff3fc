/*
 * Plain holder that pairs a label with an untyped list of items.
 */
package app.settings;

import java.util.ArrayList;

public class ItemPayload {
    public String label;
    public ArrayList items;
}

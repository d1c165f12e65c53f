package app.ui.transaction;

import java.util.List;

/**
 * Label/icon entries; items is null until assigned.
 */
public class ExpandableItemsHolder {

    /**
     * Not static, so creating one needs a holder instance.
     */
    public class ItemEntry{
        public String label;
        public int iconRes;
    }

    public List<ItemEntry> items;
}

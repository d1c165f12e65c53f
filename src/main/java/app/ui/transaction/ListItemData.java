/*
 * Holds the text, icon resource id and option id for one list row.
 */
package app.ui.transaction;

public class ListItemData {
    public String text;
    public int iconRes;
    public int optionId;

    /**
     * optionId stays 0 when this constructor is used.
     */
    public ListItemData(String text, int iconRes){
        this.text = text;
        this.iconRes = iconRes;
    }

    public ListItemData(String text, int iconRes,int optionId){
        this.text = text;
        this.iconRes = iconRes;
        this.optionId = optionId;
    }
}

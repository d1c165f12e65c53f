package app.ui.transaction;

public class ListItemData {
    public String text;
    public int count;
    public int extra;

    /**
     * extra stays 0 when this constructor is used.
     */
    public ListItemData(String text, int count){
        this.text = text;
        this.count = count;
    }

    public ListItemData(String text, int count,int extra){
        this.text = text;
        this.count = count;
        this.extra = extra;
    }
}

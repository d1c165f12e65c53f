/*
 * Id and name for one child row of an expandable list; toString prints both fields.
 */
package app.ui.transaction;

public class ExpandableChildModel {

    public ExpandableChildModel(long id, String name){
        this.id = id;
        this.name = name;
    }

    public long id;

    public String name;

    @Override
    public String toString() {
        return "ChildExpandableListviewModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}

/*
 * Id and name for one group of an expandable list, owning a mutable list of child models; toString
 * includes each child's own toString.
 */
package app.ui.transaction;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGroupModel {

    public ExpandableGroupModel(long id, String name){
        this.id = id;
        this.name = name;
    }

    public long id;

    public String name;

    /**
     * Starts empty and non-null; callers add children to it directly.
     */
    public List<ExpandableChildModel> children = new ArrayList<ExpandableChildModel>();

    @Override
    public String toString() {
        return "GroupExpandableListviewModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", itemList=" + children +
                '}';
    }
}

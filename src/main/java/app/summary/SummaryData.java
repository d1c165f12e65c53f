/*
 * Container and nested item are both Serializable, so a list of title and value strings serializes
 * as one object.
 */
package app.summary;

import java.io.Serializable;
import java.util.List;

public class SummaryData implements Serializable {

    public static class SummaryItem implements Serializable {
        public String title;
        public String value;

        public SummaryItem(String title, String value){
            this.title = title;this.value =value;

        }
    }

    public List<SummaryItem> items;

}

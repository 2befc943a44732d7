/*
 * Externalizable list of ListItem. Its stream form is an int count followed by each item's own
 * external form, written in list order and read back in that same order.
 */
package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class ItemList implements Externalizable{
    public List<ListItem> items = new ArrayList<ListItem>();

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException {
        int size = objectInput.readInt();

        // Items are added to the end of the existing list, which is not cleared first; a count of
        // zero or less reads nothing.
        for (int i = 0; i < size; i++){
            ListItem item = new ListItem();
            item.readExternal(objectInput);

            items.add(item);
        }
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        int size = getSize();

        objectOutput.writeInt(size);
        for (int i = 0; i < size; i++ ){
            items.get(i).writeExternal(objectOutput);
        }
    }

    public int getSize(){
        return items.size();
    }

    public List<ListItem> getItems() {
        return items;
    }
}

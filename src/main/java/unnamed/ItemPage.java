/*
 * Pairs a list of ItemModel entries with a count that is stored as given, not taken from the list
 * size.
 */
package unnamed;

import java.util.ArrayList;

public class ItemPage {
	public ArrayList<ItemModel> items;
	public int count;

	public ItemPage(ArrayList<ItemModel> items, int count) {
		this.items = items;
		this.count = count;
	}

	public ArrayList<ItemModel> getItems() {
		return items;
	}

	public int getCount() {
		return count;
	}
}

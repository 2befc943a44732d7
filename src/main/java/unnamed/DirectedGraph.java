/*
 * Stores a directed graph as a map from each node to its list of outgoing neighbours, where a null
 * list means the node has no outgoing edges yet. Nodes must be added with addNode before addEdge
 * can link them. Neighbour lists come from listPool when it has one, and clear returns them to it.
 * topologicalSort runs a depth-first visit from every node and appends each node only after all of
 * its neighbours, so each node ends up after every node it points to; reaching a node that is
 * still on the current path throws.
 */
package unnamed;

import androidx.collection.ArrayMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class DirectedGraph<T> {
    /**
     * When acquire returns null, obtainList falls back to a new ArrayList, so the pool only saves
     * allocations and never limits graph size.
     */
    public final PoolProvider<ArrayList<T>> listPool = new FixedSizePool<>(10);
    public final ArrayMap<T, ArrayList<T>> adjacencyMap = new ArrayMap<>();
    /**
     * The same list is cleared and refilled by each topologicalSort call, so a list a caller got
     * earlier changes under it.
     */
    public final ArrayList<T> sortedResults = new ArrayList<>();
    public final HashSet<T> visitedSet = new HashSet<>();

    public void addEdge(T t, T t2) {
        // Both ends must already be nodes: addEdge(a, b) after only addNode(a) throws. Duplicate
        // edges are not filtered, so adding a→b twice stores b twice.
        if (!this.adjacencyMap.containsKey(t) || !this.adjacencyMap.containsKey(t2)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before being added as an edge");
        }
        ArrayList<T> arrayList = this.adjacencyMap.get(t);
        if (arrayList == null) {
            arrayList = obtainList();
            this.adjacencyMap.put(t, arrayList);
        }
        arrayList.add(t2);
    }

    public void addNode(T t) {
        if (this.adjacencyMap.containsKey(t)) {
            return;
        }
        // An existing node is left alone, so calling this again never replaces its edge list with
        // null.
        this.adjacencyMap.put(t, null);
    }

    public void clear() {
        int size = this.adjacencyMap.size();
        for (int i = 0; i < size; i++) {
            ArrayList<T> neighbours = this.adjacencyMap.valueAt(i);
            if (neighbours != null) {
                // The lists are emptied by recycleList before they go back to the pool, so a later
                // obtainList never returns stale neighbours.
                recycleList(neighbours);
            }
        }
        this.adjacencyMap.clear();
    }

    public final void visit(T t, ArrayList<T> arrayList, HashSet<T> hashSet) {
        // A node already in the result was finished by an earlier visit, so it is skipped rather
        // than added twice.
        if (arrayList.contains(t)) {
            return;
        }
        // hashSet holds only the nodes on the current path. With a→b and b→a, visit(a) puts a on
        // the path and visits b, which visits a again while a is still on the path but not yet in
        // the result, so it throws.
        if (hashSet.contains(t)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        hashSet.add(t);
        ArrayList<T> arrayList2 = this.adjacencyMap.get(t);
        if (arrayList2 != null) {
            int size = arrayList2.size();
            for (int i = 0; i < size; i++) {
                visit(arrayList2.get(i), arrayList, hashSet);
            }
        }
        // Leaving the path before appending gives post-order: with a→b the result is [b, a].
        hashSet.remove(t);
        arrayList.add(t);
    }

    public final ArrayList<T> obtainList() {
        ArrayList<T> pooled = this.listPool.acquire();
        return pooled == null ? new ArrayList<>() : pooled;
    }

    public List<T> getIncomingNodes(T t) {
        // Returns null, not an empty list, when no node has an edge to t.
        ArrayList<T> arrayList = null;
        for (int i = 0; i < this.adjacencyMap.size(); i++) {
            ArrayList<T> neighbours = this.adjacencyMap.valueAt(i);
            if (neighbours != null && neighbours.contains(t)) {
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                }
                arrayList.add(this.adjacencyMap.keyAt(i));
            }
        }
        return arrayList;
    }

    public ArrayList<T> topologicalSort() {
        // If visit throws on a cycle, sortedResults keeps whatever nodes were appended before the
        // throw.
        this.sortedResults.clear();
        this.visitedSet.clear();
        int size = this.adjacencyMap.size();
        for (int i = 0; i < size; i++) {
            visit(this.adjacencyMap.keyAt(i), this.sortedResults, this.visitedSet);
        }
        return this.sortedResults;
    }

    public boolean hasIncomingEdge(T t) {
        int size = this.adjacencyMap.size();
        for (int i = 0; i < size; i++) {
            ArrayList<T> neighbours = this.adjacencyMap.valueAt(i);
            if (neighbours != null && neighbours.contains(t)) {
                return true;
            }
        }
        return false;
    }

    public final void recycleList(ArrayList<T> arrayList) {
        arrayList.clear();
        this.listPool.release(arrayList);
    }

    public boolean containsNode(T t) {
        return this.adjacencyMap.containsKey(t);
    }

    public List getAdjacentNodes(T t) {
        // Gives null both for a node with no outgoing edges and for a node not in the graph.
        return this.adjacencyMap.get(t);
    }
}

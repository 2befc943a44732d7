/*
 * Maps int keys to objects using two parallel arrays that stay sorted by key, with lookups done by
 * binary search. Deleting a key replaces its value with TOMBSTONE and sets garbage instead of
 * shifting the arrays. gc compacts the arrays lazily before any index-based read, size(),
 * indexOfKey or indexOfValue. insert shifts the tail to open a slot, and put appends directly when
 * the key is larger than the last one. The fields are public, so outside writes must keep keys
 * sorted and size no larger than the array length.
 */
package unnamed;

/**
 * 高性能内存map结构，作用类似于<code>Map<Integer, Color></code>
 * <code>SparseArray<Color></code>, 但是比<code>HashMap<Integer, Color></code>
 * 需要的内存更少。
 * map中映射之间的关系都是以递增的key顺序存储的，我们将数组间隔尝试查找key
 * 因为map是通过key也是以其他形式的映射存储的，所以<code>equals()</code>在通常的默认
 * 实现中，<code>equals()</code>和<code>hashCode()</code><b>不是</b>在对象中使用。
 * @param <E> 此map中存储的value类型
 */
public class SparseArrayMap<E> implements Cloneable {

    /**
     * A sentinel for a deleted slot, distinct from null, so that null can still be stored as a
     * real value.
     */
    public static final Object TOMBSTONE = new Object();
    
    @Override
    public SparseArrayMap<E> clone(){
        SparseArrayMap<E> sal = null;
        try {
            // super.clone copies size and garbage. The arrays are cloned so the copy's slots are
            // independent, while the value objects themselves are shared.
            sal = (SparseArrayMap<E>) super.clone();
            sal.keys = this.keys.clone();
            sal.values = this.values.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        return sal;
    }
    
    /**
     * Compacts the arrays with a read index i and a write index o, skipping tombstones. Keys
     * [1,2,3] with values [a,T,c] become [1,3] and [a,c], and size becomes 2. Each moved-from
     * value slot is nulled so the object can be collected.
     */
    public final void gc() {
        int n = size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;
        
        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != TOMBSTONE) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }
                
                o++;
            }
        }
        
        garbage = false;
        size = o;
    }
    
    /**
     * 检查map中是否包含KEY
     * 
     * @param key 要检查的key
     * @return 当map中包含接收到的key为true，否则为false
     * 
     * @see #containsValue(Object)
     */
    public boolean containsKey(int key) {
        return indexOfKey(key) >= 0;
    }
    
    /**
     * 检查map中是否包含value
     * 
     * @param value 要检查的value
     * @return 当map中包含接收到的value为true，否则为false
     * 
     * @see #containsKey(int)
     */
    public boolean containsValue(E value) {
        return indexOfValue(value) >= 0;
    }
    
    /**
     * 获取该key映射到的value,如果没有则返回空
     * <p>注意，由于null可能是和key关联的值，所以返回空有可能是该key没有映射（或映射到空值）。
     * 使用{@link #containsKey(int)}来判断。
     * @param key 要返回key
     * @return 值映射到的值，如果没有则为<code>null</code>
     */
    public E get(int key) {
        return get(key, null);
    }
    
    /**
     * 获取该key映射到的value,如果没有则返回null或valueIfkeyNotFound
     * @param key 要返回key
     * @param valueIfKeyNotFound 如果没有映射的key时返回的value，可以是<code>null</code>
     * @return 值映射到的值，如果没有则为valueIfKeyNotFound
     */
    public E get(int key, E valueIfKeyNotFound){
        // Searches without gc: tombstoned keys still sit in sorted order, and a key that lands on
        // TOMBSTONE counts as absent.
        int i = ArrayHelpers.binarySearchInts(keys, size, key);
        if(i<0 || values[i]==TOMBSTONE){
            return valueIfKeyNotFound;
        }else{
            return (E) values[i];
        }
    }
    
    /**
     * 返回SparseArray中key的索引。如果key包含在数组中，则返回正索引或0，如果key不在数组中，则返回负索引。
     * 
     * @param key 要定位的KEY
     * @return 正索引（如果key被映射）或负索引（如果key没有被映射）。
     */
    public int indexOfKey(int key) {
        if (garbage) {
            gc();
        }

        // A negative result is the bitwise complement of the insertion point.
        return ArrayHelpers.binarySearchInts(keys, size, key);
    }
    
    /**
     * 返回视图中传入值的索引，如果存在该key的多个值，则仅返回第一个索引。注意这是一个线性搜索，数组中的大量元素可能会降低效率。
     * @param value 要定位key的值
     * @return 第一个对应value 的索引。如果value没有关联的key，返回-1
     */
    public int indexOfValue(E value) {
        if (garbage) {
            gc();
        }
        
        for (int i = 0; i < size; i++) {
            // Values are compared by identity, not equals(), unlike remove.
            if (values[i] == value) {
                return i;
            }
        }
        
        return -1;
    }
    
    /**
     * 返回位于索引处的key
     */
    public int keyAt(int index) {
        if (garbage) {
            gc();
        }

        // index must be below size(); gc has already run, so it refers to the compacted order.
        return keys[index];
    }
    
    /**
     * 在给定key和object的情况下，将映射添加到SparseArray中。如果已有key，则替换当前映射，否则将键值映射插入到适当的位置。
     * 
     * @param key KEY
     * @param value 值
     */
    public void insert(int key, E value) {
        int i = ArrayHelpers.binarySearchInts(keys, size, key);

        // An existing key is overwritten, which also revives a tombstoned slot.
        if (i >= 0) {
            values[i] = value;
        } else {
            i = ~i;
            
            // A tombstone at the insertion point is reused without shifting. With keys [1,5,9], 5
            // deleted, inserting 4 lands on index 1, and [1,4,9] stays sorted.
            if (i < size && values[i] == TOMBSTONE) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Compaction is tried only when the arrays are full, to avoid growing them.
            if (garbage && size >= keys.length) {
                gc();
                
                // Search again because indices may have changed.
                i = ~ArrayHelpers.binarySearchInts(keys, size, key);                
            }
            
            if (size >= keys.length) {
                // Growth copies the full old arrays into larger ones sized by idealIntArraySize.
                int n = ArrayHelpers.idealIntArraySize(size + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail right by one to open slot i.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }
    
    /**
     * 将所有形式的所有映射添加到这个map中，替换所有现有的key的映射。
     * @param map 要将其n财产映射到该map中的映射
     */
    public void putAll(SparseArrayMap<? extends E> map) {
        // map.size() runs gc on the source first, so keyAt and valueAt index the same compacted
        // entries. Each entry goes through insert.
        int n = map.size();
        
        for(int i = 0; i < n; i++) {
            insert(map.keyAt(i), map.valueAt(i));
        }
    }
    
    /**
     * 在给定key和object的情况下，将映射添加到SparseArray中。如果已有key，则替换当前映射
     * @param key key
     * @param value value
     */
    public void put(int key, E value){
        // A key at or below the last stored key, even a tombstoned one, needs a sorted insert. A
        // larger key can be appended without searching.
        if(size!=0&&key<=keys[size-1]){
            insert(key, value);
            return;
        }
        
        if(garbage&&size>=keys.length){
            gc();
        }
        
        int pos = size;
        if(pos>=keys.length){
            int n = ArrayHelpers.idealIntArraySize(pos+1);//计算出当前实际容量
            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];
            
            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);
            
            keys = nkeys;
            values = nvalues;
        }
        keys[pos] = key;
        values[pos] = value;
        size = pos+1;
    }
    
    /**
     * 删除map中的所有映射
     */
    public void clear() {
        // Value slots are nulled so their objects can be collected. The key slots and array
        // capacity are kept.
        int n = size;
        Object[] values = this.values;
        
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }
        
        size = 0;
        garbage = false;
    }
    
    /**
     * 从这个map中删除该key的元素和映射
     * @param key 要删除元素对应的key
     */
    public void delete(int key) {
        int i = ArrayHelpers.binarySearchInts(keys, size, key);
        
        // A missing key does nothing; a found key is only marked, and compaction waits for gc.
        if(i >= 0) {
            if (values[i] != TOMBSTONE) {
                values[i] = TOMBSTONE;
                garbage = true;
            }
        }
    }
    
    /**
     * map中有key有value的映射移除时返回true
     * 
     * @param key 要从map中删除的key
     * @param value 要从map中删除的value
     */
    public boolean remove(int key, Object value) {
        // indexOfKey runs gc first, so i is valid for valueAt. Values are matched with equals(),
        // and a null argument matches only a stored null.
        int i = indexOfKey(key);
        if (i >= 0) {
            E e = valueAt(i);
            if (value == e || value != null && value.equals(e)) {
                removeAt(i);
                return true;
            }
        }
        return false;
    }
    
    /**
     * 删除{@link #keyAt(int)}返回的索引处的key/value映射
     * @param index 要删除key/value映射的索引
     */
    public void removeAt(int index) {
        // index must come from the current compacted view, as returned by keyAt or indexOfKey.
        if (values[index] != TOMBSTONE) {
            values[index] = TOMBSTONE;
            garbage = true;
        }
    }
    
    /**
     * 如果存在，将map中特定key的value替换为新的value
     * 
     * @param key 将此key的值替换为新值的key
     * @param value 要替换到map中的值
     * @return key的前一个value
     */
    public E replace(int key, E value) {
        // A missing key is not inserted. A null return means either the key is missing or its old
        // value was null.
        int i = indexOfKey(key);
        if (i >= 0) {
            E old = valueAt(i);
            values[i] = value;
            return old;
        }
        return null;
    }
    
    /**
     * 返回该map的有意义的字符串{KEY1=value1, KEY2=VALUE2, ...}
     */
    @Override
    public String toString() {
        int n = size();
        if(n<=0){
            return "{}";
        }
        
        // The buffer is pre-sized at 28 characters per entry.
        StringBuilder buffer = new StringBuilder(n * 28);
        buffer.append('{');
        for(int i =0;i<n;i++){
            if(i>0){
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // A map stored in itself is printed as "(this Map)" instead of recursing without end.
            if(value!=this){
                buffer.append(value);
            }else{
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        
        return buffer.toString();
    }
    
    /**
     * 检查map中是否为空
     * 
     * @return 当map中不包含映射时为true，否则为false
     */
    public boolean isEmpty() {
        return size()==0;
    }
    
    /**
     * 返回位于索引处的值
     * @param index 要返回值的索引
     * @return 给定索引处的value
     */
    public E valueAt(int index) {
        if (garbage) {
            gc();
        }
        
        return (E) values[index];
    }
    
    /**
     * 返回SparseArray中映射的个数
     * @return SparseArray中映射的个数
     */
    public int size() {
        if (garbage) {
            gc();
        }

        return size;
    }
    
    /**
     * 创建一个空的map
     */
    public SparseArrayMap() {
        this(10);
    }
    
    /**
     * 创建一个指定初始容量的空map
     */
    public SparseArrayMap(int initCap) {
        // A capacity of 0 uses ArrayHelpers' empty arrays, and the first insertion grows them.
        if (initCap == 0) {
            keys = ArrayHelpers.EMPTY_INTS;
            values = ArrayHelpers.EMPTY_OBJECTS;
        } else {
            initCap = ArrayHelpers.idealIntArraySize(initCap);
            keys = new int[initCap];
            values = new Object[initCap];
        }
    }
    
    
    /**
     * keys[0..size) is sorted ascending and values[i] belongs to keys[i]. Slots at or beyond size
     * are unused.
     */
    public int[] keys;
    public Object[] values;
    
    public int size;
    /**
     * Set whenever a slot becomes TOMBSTONE, and cleared only by gc and clear.
     */
    public boolean garbage = false;
}

/*
 * Persistent queue of pending accumulate transactions, held in memory as a LinkedList and stored
 * as JSON in encrypted shared preferences. The constructor loads the saved list. Reads take the
 * read lock; each change takes the write lock and rewrites the whole list through
 * saveToPreferences, except that addAll saves once after all its elements. Only purchase
 * transactions that are pending or approved and not oob are accepted, and each accepted one gets a
 * new rewards id before it is stored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.samsung.android.samsungpay.gear.common.moduleinterface.rewards.AccumulateTransaction;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TransactionQueue implements java.util.Queue<AccumulateTransaction> {
    public static final String TAG;
    /**
     * Created lazily by getInstance under the class lock; the Context of the first call decides
     * which preferences file backs the queue.
     */
    public static TransactionQueue instance;
    /**
     * Both locks come from one ReentrantReadWriteLock, so a thread holding the write lock can also
     * take the read lock, as addTransaction does through contains().
     */
    public final Lock readLock;
    public SharedPreferences preferences;
    public LinkedList<AccumulateTransaction> transactions;
    public final Lock writeLock;

    static {
        TAG = TransactionQueue.class.getSimpleName();
    }

    public TransactionQueue(Context context, SharedPreferences sharedPreferences) {
        ReentrantReadWriteLock reentrantReadWriteLock = new ReentrantReadWriteLock();
        this.readLock = reentrantReadWriteLock.readLock();
        this.writeLock = reentrantReadWriteLock.writeLock();
        this.transactions = new LinkedList<>();
        this.preferences = sharedPreferences;
        // Replaces the empty list just created with the saved one.
        loadFromPreferences();
    }

    public static TransactionQueue getInstance(Context context) {
        synchronized (TransactionQueue.class) {
            if (instance == null) {
                instance = new TransactionQueue(context, new EncryptedPreferences(context.getApplicationContext().getSharedPreferences(RewardsPrefKeys.PREFS_NAME, Context.MODE_PRIVATE)));
            }
        }
        return instance;
    }

    public final void loadFromPreferences() {
        java.lang.reflect.Type type = new TypeToken<LinkedList<AccumulateTransaction>>() {
        }.getType();
        // When the key is missing, the JSON text "[]", an empty array, is parsed.
        this.transactions = (LinkedList) new JsonConverter().fromJson(this.preferences.getString(RewardsPrefKeys.PENDING_ACCUMULATE_TRANSACTION_LIST_KEY, "[]"), type);
    }

    public final void saveToPreferences() {
        // Serializes the whole list every time. apply() updates the in-memory preferences at once
        // and writes to disk asynchronously.
        this.preferences.edit().putString(RewardsPrefKeys.PENDING_ACCUMULATE_TRANSACTION_LIST_KEY, new JsonConverter().toJson(this.transactions)).apply();
    }

    /**
     * Null throws IllegalArgumentException instead of returning false. oob is checked first, so an
     * oob pending purchase is rejected.
     */
    public final boolean isValidTransaction(AccumulateTransaction accumulateTransaction) {
        if (accumulateTransaction == null) {
            throw new IllegalArgumentException("transaction");
        }
        if (accumulateTransaction.isOob()) {
            if (WpLogger.verboseLogEnabled) {
                WpLogger.logVerbose(TAG, "Because this transaction 'oob is true', don't handle it.");
            }
            return false;
        } else if (accumulateTransaction.getTransactionType() == AccumulateTransaction.TransactionType.TRANSACTION_TYPE_PURCHASE && (accumulateTransaction.getStatus() == AccumulateTransaction.TransactionStatus.TRANSACTION_STATUS_PENDING || accumulateTransaction.getStatus() == AccumulateTransaction.TransactionStatus.TRANSACTION_STATUS_APPROVED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean add(AccumulateTransaction accumulateTransaction) {
        // Saves right after the single insert. An invalid or already present transaction throws
        // IllegalArgumentException instead of returning false.
        return addTransaction(accumulateTransaction, true);
    }

    @Override
    public boolean addAll(Collection<? extends AccumulateTransaction> collection) {
        if (WpLogger.infoLogEnabled) {
            String tag = TAG;
            WpLogger.logInfo(tag, "addAll()");
            WpLogger.logInfo(tag, "collection length: " + (collection == null ? "null" : Integer.toString(collection.size())));
        }
        // A null collection throws NullPointerException here, before the lock is taken.
        Objects.requireNonNull(collection, "transactionList");
        this.writeLock.lock();
        try {
            boolean changed = false;
            // Each element is added without saving; invalid or duplicate ones are skipped without
            // any log beyond addTransaction's own.
            for (AccumulateTransaction accumulateTransaction : collection) {
                try {
                    if (addTransaction(accumulateTransaction, false)) {
                        changed = true;
                    }
                } catch (IllegalArgumentException e) {
                }
            }
            // One save for the whole batch: adding 5 elements with 2 rejected saves once, with 3
            // new entries.
            if (changed) {
                saveToPreferences();
            }
            return changed;
        } finally {
            this.writeLock.unlock();
        }
    }

    public final boolean addTransaction(AccumulateTransaction accumulateTransaction, boolean persist) {
        if (WpLogger.infoLogEnabled) {
            WpLogger.logInfo(TAG, "add()");
        }
        Objects.requireNonNull(accumulateTransaction, "transaction");
        if (!isValidTransaction(accumulateTransaction)) {
            if (WpLogger.warnLogEnabled) {
                WpLogger.logWarning(TAG, "transaction is invalid. (" + accumulateTransaction.getTransactionType() + ", " + accumulateTransaction.getStatus());
            }
            throw new IllegalArgumentException("accumulateTransaction");
        }
        // The id is set before the lock and the duplicate check, so the passed object carries the
        // new id even when it is then rejected.
        accumulateTransaction.setRewardsId(generateRewardsId());
        if (WpLogger.infoLogEnabled) {
            WpLogger.logInfo(TAG, "Generated rewards id: " + accumulateTransaction.getRewardsId());
        }
        this.writeLock.lock();
        try {
            // contains() takes the read lock while this thread holds the write lock, which the
            // reentrant lock allows.
            if (contains(accumulateTransaction)) {
                throw new IllegalArgumentException("accumulateTransaction");
            }
            boolean add = this.transactions.add(accumulateTransaction);
            if (add && persist) {
                saveToPreferences();
            }
            return add;
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public void clear() {
        if (WpLogger.infoLogEnabled) {
            WpLogger.logInfo(TAG, "clear()");
        }
        this.writeLock.lock();
        try {
            this.transactions.clear();
            // Saves even when the list was already empty.
            saveToPreferences();
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public boolean contains(Object obj) {
        this.readLock.lock();
        try {
            return this.transactions.contains(obj);
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        this.readLock.lock();
        try {
            return this.transactions.containsAll(collection);
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public AccumulateTransaction element() {
        if (WpLogger.infoLogEnabled) {
            WpLogger.logInfo(TAG, "element()");
        }
        this.readLock.lock();
        try {
            // Throws NoSuchElementException on an empty queue, where peek() returns null.
            return this.transactions.element();
        } finally {
            this.readLock.unlock();
        }
    }

    public String generateRewardsId() {
        // Builds the id as the device master id, a hyphen and a random UUID.
        return CommonPreferences.getInstance().getSamsungPayDeviceMasterId() + "-" + UUID.randomUUID().toString();
    }

    @Override
    public boolean isEmpty() {
        this.readLock.lock();
        try {
            return this.transactions.isEmpty();
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public Iterator<AccumulateTransaction> iterator() {
        this.readLock.lock();
        try {
            return this.transactions.iterator();
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public boolean offer(AccumulateTransaction accumulateTransaction) {
        if (WpLogger.infoLogEnabled) {
            WpLogger.logInfo(TAG, "offer()");
        }
        // Delegates to add(), so an unacceptable transaction throws instead of making offer return
        // false.
        return add(accumulateTransaction);
    }

    @Override
    public AccumulateTransaction peek() {
        if (WpLogger.infoLogEnabled) {
            WpLogger.logInfo(TAG, "peek()");
        }
        this.readLock.lock();
        try {
            return this.transactions.peek();
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public AccumulateTransaction poll() {
        if (WpLogger.infoLogEnabled) {
            WpLogger.logInfo(TAG, "poll()");
        }
        this.writeLock.lock();
        try {
            AccumulateTransaction poll = this.transactions.poll();
            // Saves even when the queue was empty and null is returned.
            saveToPreferences();
            return poll;
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public AccumulateTransaction remove() {
        if (WpLogger.infoLogEnabled) {
            WpLogger.logInfo(TAG, "remove()");
        }
        this.writeLock.lock();
        try {
            // On an empty queue LinkedList.remove() throws NoSuchElementException before anything
            // is saved.
            AccumulateTransaction remove = this.transactions.remove();
            saveToPreferences();
            return remove;
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        if (WpLogger.infoLogEnabled) {
            String tag = TAG;
            WpLogger.logInfo(tag, "removeAll()");
            WpLogger.logInfo(tag, "collection length: " + (collection == null ? "null" : Integer.toString(collection.size())));
        }
        this.writeLock.lock();
        try {
            // removeAll, retainAll and remove(Object) save only when the list actually changed.
            boolean removeAll = this.transactions.removeAll(collection);
            if (removeAll) {
                saveToPreferences();
            }
            return removeAll;
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        if (WpLogger.infoLogEnabled) {
            String tag = TAG;
            WpLogger.logInfo(tag, "retainAll()");
            WpLogger.logInfo(tag, "collection length: " + (collection == null ? "null" : Integer.toString(collection.size())));
        }
        this.writeLock.lock();
        try {
            boolean retainAll = this.transactions.retainAll(collection);
            if (retainAll) {
                saveToPreferences();
            }
            return retainAll;
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public int size() {
        this.readLock.lock();
        try {
            return this.transactions.size();
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public Object[] toArray() {
        this.readLock.lock();
        try {
            return this.transactions.toArray();
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public boolean remove(Object obj) {
        if (WpLogger.infoLogEnabled) {
            WpLogger.logInfo(TAG, "remove()");
        }
        this.writeLock.lock();
        try {
            // Matches by equals() and removes only the first matching element.
            boolean remove = this.transactions.remove(obj);
            if (remove) {
                saveToPreferences();
            }
            return remove;
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public <T> T[] toArray(T[] array) {
        this.readLock.lock();
        try {
            return this.transactions.toArray(array);
        } finally {
            this.readLock.unlock();
        }
    }
}

/*
 * Lock-free linked queue: offer atomically swaps in a new tail and then links the old tail to it,
 * while poll follows the link from a head sentinel node. The head node's item is always already
 * taken, so the first value sits in the node after head, and head equal to tail means the queue is
 * empty.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class NonBlockingQueue<T> implements Queue2<T> {
    public final AtomicReference<Node2<T>> tail = new AtomicReference<>();
    public final AtomicReference<Node2<T>> head = new AtomicReference<>();

    public NonBlockingQueue() {
        Node2<T> sentryNode = new Node2<>();
        setHead(sentryNode);
        swapTail(sentryNode);
    }

    @Override
    public boolean offer(T item) {
        // Null is refused because poll returns null for an empty queue.
        Objects.requireNonNull(item, "Null is not a valid element");
        Node2<T> newTail = new Node2<>(item);
        // Between getAndSet and setNext the tail has already moved but the old tail is not yet
        // linked.
        swapTail(newTail).setNext(newTail);
        return true;
    }

    @Override
    public T poll() {
        Node2<T> oldHead = getHead();
        Node2<T> next = oldHead.getNext();
        if (next != null) {
            T value = next.takeItem();
            // The taken node becomes the new sentinel. head moves with lazySet rather than a
            // compare-and-set, so only one thread may poll at a time.
            setHead(next);
            return value;
        } else if (oldHead != getTail()) {

            // A producer is partway through offer, so this spins until its link appears.
            do {
                next = oldHead.getNext();
            }
            while (next == null);

            T value = next.takeItem();
            setHead(next);
            return value;
        } else {
            return null;
        }
    }

    @Override
    public void clear() {
        while (poll() != null && !isEmpty()) ;
    }

    @Override
    public boolean isEmpty() {
        return peekHead() == getTail();
    }

    public void setHead(Node2<T> value) {
        head.lazySet(value);
    }

    public Node2<T> getHead() {
        return head.get();
    }

    public Node2<T> peekHead() {
        return head.get();
    }

    public Node2<T> swapTail(Node2<T> value) {
        return tail.getAndSet(value);
    }

    public Node2<T> getTail() {
        return tail.get();
    }

    public static final class Node2<E> extends AtomicReference<Node2<E>> {
        public E item;

        public Node2() {
        }

        public Node2(E item) {
            this.setItem(item);
        }

        public void setNext(Node2<E> n) {
            this.lazySet(n);
        }

        public Node2<E> getNext() {
            return this.get();
        }

        public E getItem() {
            return item;
        }

        public void setItem(E val) {
            item = val;
        }

        public E takeItem() {
            E item = this.getItem();
            this.setItem(null);
            return item;
        }
    }
}

package com.alnelix.stampstory.collection;

import java.util.LinkedList;

/**
 * In-memory FIFO queue with a limit on the number of items it can hold.
 */
public class LimitedQueue<E> {
    /**
     * Maximum number of items held; the constructor only accepts values of 2 or more.
     */
    private int limit = 0;
    private LinkedList<E> items = null;

    public LimitedQueue(int limit) {
        if (limit < 2) throw new RuntimeException("Creating LimitedQueue with limit shorter than the minimum 2");
        this.limit = limit;
        items = new LinkedList<>();
    }

    /**
     * Returns null when the queue is empty.
     */
    public E poll() {
        return items.poll();
    }

    /**
     * When full, the oldest item is dropped before the new one is offered, so adding never fails
     * for lack of room and size never exceeds limit.
     */
    public boolean add(E entry) {
        if (items.size() >= limit) {
            items.poll();
        }
        return items.offer(entry);
    }

    public int size() {
        return items.size();
    }
}

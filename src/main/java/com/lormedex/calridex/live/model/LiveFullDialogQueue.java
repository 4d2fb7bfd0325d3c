/*
 * A process-wide singleton first-in, first-out queue of LiveDialogShowTask. It is backed by a
 * ConcurrentLinkedQueue, so threads can push and poll without extra locking. contains uses the
 * task's equals to spot duplicates, and reset drops everything that is waiting.
 */
package com.lormedex.calridex.live.model;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 没能立刻打开的全屏 H5，按进队顺序等直播间回到前台时再打开。
 */
public enum LiveFullDialogQueue {
    INSTANCE;

    private final ConcurrentLinkedQueue<LiveDialogShowTask> tasks = new ConcurrentLinkedQueue<>();

    public int size() {
        return tasks.size();
    }

    public LiveDialogShowTask poll() {
        // Removes and returns the oldest task, or null when nothing waits.
        return tasks.poll();
    }

    public void push(LiveDialogShowTask task) {
        tasks.offer(task);
    }

    public boolean contains(LiveDialogShowTask task) {
        return tasks.contains(task);
    }

    public void reset() {
        tasks.clear();
    }
}

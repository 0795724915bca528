/*
 * Runs AsyncTasks one at a time from a queue keyed by request code and ordered by priority, then
 * by creation order. newTask wraps each AsyncTask in a ManagerTask and stores it in a
 * SortedHashMap. That map pairs a HashMap from request code to task with a TreeMap from task back
 * to code, so a task can be looked up by code and the highest-ranked task can be removed.
 * executeNextTask takes the first entry and starts it. The caller then reports completion through
 * notifyTaskFinish, which stores the result and starts the next queued task. All state lives in
 * one lazily created static instance.
 */
package com.dalbemex.serenityspa.fragments;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A very simple implementation of class to handle queue of {@link AsyncTask}, with
 * a maximum size limit.
 **/
public final class TaskManager {

    private static final String TAG = "TaskManager";
    /**
     * Bounds priorities to -100..100, which fits a byte and keeps the difference taken in the
     * comparator between -200 and 200.
     */
    private final static byte PRIORITY_MAX = 100;

    /**
     * Created on the first call to getManager; clearTasks, cancelTasks and notifyTaskFinish return
     * early instead of creating it.
     */
    private static TaskManager sInstance;
    /**
     * Holds the value last passed to notifyTaskFinish, read back through getLastTaskResult.
     */
    private Object mLastTaskResult;
    /**
     * Queue size at which executeNextTask(true) throws instead of returning while a task runs;
     * setTasksToExecuteLimit only accepts values above the current queue size.
     */
    private int mToExecuteLimit = 10;
    /**
     * The polled entry is no longer in mTasks, so its request code is kept here for
     * notifyTaskFinish and getCurrentTaskId.
     */
    private Map.Entry<Integer, ManagerTask> mCurrentTask;
    /**
     * Set by executeNextTask and cleared by notifyTaskFinish; isCurrentTaskRunning also requires
     * mCurrentTask, so nulling that alone counts as not running.
     */
    private boolean mIsTaskRunning = false;
    /**
     * Ordered by getPriorityComparator, so the first entry is the highest-priority task and, among
     * equal priorities, the earliest created.
     */
    private SortedHashMap<Integer, ManagerTask> mTasks = new SortedHashMap<>(ManagerTask
            .getPriorityComparator());

    @SuppressWarnings("rawtypes")
    private static class ManagerTask implements Comparable<ManagerTask> {

        protected Object[] params;
        protected boolean reqNet;
        protected AsyncTask task;
        protected byte priority;
        // Arrival number that orders tasks of the same priority.
        private static long sArrivals = 0;
        /**
         * Each construction takes the next number from the shared static counter, so wrappers
         * built earlier get smaller values.
         */
        protected final long arrival = sArrivals++;

        protected ManagerTask(AsyncTask task, Object[] params, boolean reqNet, int priority) {
            this.task = task;
            this.params = params;
            this.reqNet = reqNet;
            // Range is checked before the narrowing cast, so the byte never wraps: 101 throws and
            // -100 is kept.
            if (priority < -PRIORITY_MAX || priority > PRIORITY_MAX)
                throw new IllegalArgumentException("priority must be a value between -" +
                        PRIORITY_MAX + " and " + PRIORITY_MAX);
            this.priority = (byte) priority;
        }

        public ManagerTask(AsyncTask task, Object[] params, boolean reqNet) {
            this(task, params, reqNet, 0);
        }

        @SuppressWarnings("unchecked")
        protected void execute() {
            // Parameters from the varargs newTask arrive as an array, empty when none are given;
            // only a null array takes the second branch, which passes a null Void[].
            if (params != null)
                task.execute(params);
            else task.execute((Void[]) null);
        }

        protected void cancel(boolean mayInterruptIfRunning) {
            task.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ManagerTask)
                return task.equals(((ManagerTask) obj).task);
            else return false;
        }

        protected static Comparator<ManagerTask> getPriorityComparator() {
            return new Comparator<ManagerTask>() {
                @Override
                public int compare(ManagerTask managerTask, ManagerTask managerTaskT1) {
                    // Returning 0 for equal wrappers lets the TreeMap find the same task on
                    // containsKey and remove, which SortedHashMap.put and remove rely on.
                    if (managerTask.equals(managerTaskT1)) return 0;
                    // Subtracts in reverse so higher priority sorts first: for priority 5 against
                    // 2 the result is 2 - 5 = -3, placing the priority-5 task ahead.
                    int priority = managerTaskT1.priority - managerTask.priority;
                    // Equal priority orders distinct tasks by arrival, never 0, so they stay
                    // separate tree keys that lookups find. A newly inserted task lands after
                    // existing ones of the same priority.
                    if (priority == 0) return Long.compare(managerTask.arrival, managerTaskT1.arrival);
                    else return priority;
                }
            };
        }

        @Override
        public int compareTo(ManagerTask o) {
            // Natural ordering only meets SortedHashMap's Comparable bound; mTasks is built with
            // getPriorityComparator, which its TreeMap uses instead.
            return equals(o) ? 0 : 1;
        }
    }

    private TaskManager() {
    }

    /**
     * Once this has run, the static methods read sInstance directly in their later steps.
     */
    private static TaskManager getManager() {
        if (sInstance == null) {
            sInstance = new TaskManager();
        }
        return sInstance;
    }

    /**
     * Add each task to a priority sorted map with requestCodes as keys. If a task already exists
     * with same requestCode, new one will overwrite old one.
     *
     * @param task        The AsyncTask to be executed
     * @param requestCode requestCode to be used to identify task
     * @param params      Parameters to be passed to task
     */
    public static void newTask(AsyncTask task, int requestCode, boolean reqNet, Object... params) {
        newTask(task, requestCode, 0, reqNet, params);
    }

    public static void newTask(AsyncTask task, int requestCode, int priority, boolean reqNet,
                               Object... params) {
        Log.d(TAG, "Adding new task with RQ: " + requestCode);
        // Dropping the old entry first keeps SortedHashMap.put from throwing on a duplicate key,
        // so the newer task replaces it; put still throws if the same AsyncTask is already queued
        // under another code.
        if (getManager().mTasks.containsKey(requestCode)) {
            sInstance.mTasks.remove(requestCode);
        }
        ManagerTask managerTask = new ManagerTask(task, params, reqNet, priority);
        sInstance.mTasks.put(requestCode, managerTask);
    }

    /**
     * With a task running, hasSlept false always throws; hasSlept true returns quietly while the
     * queue is below mToExecuteLimit and throws once it reaches it, for example 10 queued against
     * the default limit of 10.
     */
    public static void executeNextTask(boolean hasSlept) {
        if (getManager().mTasks.size() == 0) {
            /* No more tasks to execute. Return peacefully */
            return;
        }

        if (isCurrentTaskRunning()) {
            if (!hasSlept) {
                throw new RuntimeException("There is a task already running");
            } else {
                if (sInstance.mTasks.size() < sInstance.mToExecuteLimit)
                    return;
                else
                    throw new RuntimeException("Tasks to execute has reached its limit");
            }
        }
        // Removes the entry from both maps before execution, so the running task is no longer in
        // mTasks and cannot be started twice.
        sInstance.mCurrentTask = sInstance.mTasks.pollFirstEntry();
        Log.d(TAG, "Executing: " + sInstance.mCurrentTask.getKey() + " " + sInstance.mCurrentTask
                .getValue().toString());
        sInstance.mCurrentTask.getValue().execute();
        sInstance.mIsTaskRunning = true;
    }

    /**
     * @param result result of task to be used.
     * @return requestCode of finished task. -1 if no tasks in manager.
     */
    public static int notifyTaskFinish(Object result) {
        // Returns -1 without creating the manager when no task was ever queued.
        if (sInstance == null) return -1;
        int rq = sInstance.mCurrentTask.getKey();
        sInstance.mLastTaskResult = result;
        sInstance.mCurrentTask = null;
        // The flag is cleared before executeNextTask(false) is called, so that call passes the
        // running check instead of throwing.
        sInstance.mIsTaskRunning = false;
        if (sInstance.mTasks.size() > 0) {
            executeNextTask(false);
        }
        return rq;
    }

    public static Object getLastTaskResult() {
        return getManager().mLastTaskResult;
    }

    /**
     * End all tasks and clears task queue. If a task is in execution, it will be forcibly interrupted!
     */
    public static void clearTasks() {
        if (sInstance == null)
            return;
        if (isCurrentTaskRunning())
            sInstance.mCurrentTask.getValue().cancel(true);
        sInstance.mTasks.clear();
        // mIsTaskRunning stays set, but with mCurrentTask null isCurrentTaskRunning reports false.
        sInstance.mCurrentTask = null;
    }

    public static boolean isCurrentTaskRunning() {
        return getManager().mCurrentTask != null && sInstance.mIsTaskRunning;
    }

    public static Integer getCurrentTaskId() {
        return isCurrentTaskRunning() ? sInstance.mCurrentTask.getKey() : null;
    }

    public static void cancelTasks(int[] requestIDs) {
        if (sInstance == null)
            return;
        for (int requestCode : requestIDs) {
            // Queued tasks are removed whatever their state; the current task is cancelled only
            // when its code matches and its AsyncTask reports RUNNING.
            if (sInstance.mTasks.containsKey(requestCode))
                sInstance.mTasks.remove(requestCode);
            if (sInstance.mCurrentTask != null && requestCode == sInstance.mCurrentTask.getKey()
                    && sInstance.mCurrentTask.getValue().task.getStatus() == AsyncTask.Status
                    .RUNNING) {
                sInstance.mCurrentTask.getValue().cancel(true);
                // Nulling mCurrentTask makes isCurrentTaskRunning false, so executeNextTask can
                // start another task.
                sInstance.mCurrentTask = null;
            }
        }
    }


    public static void setTasksToExecuteLimit(int tasksToExecuteLimit) {
        // The new limit must exceed the queue size: with 3 queued, 3 throws and 4 is accepted.
        if (getManager().mTasks.size() >= tasksToExecuteLimit) {
            throw new RuntimeException("Number of Tasks to execute (" + sInstance.mTasks.size() +
                    ") exceeds new limit");
        }
        sInstance.mToExecuteLimit = tasksToExecuteLimit;
    }

    /**
     * Data Structure will not allow to insert same keys OR values, which will throw an error if
     * something went wrong.
     */
    public static class SortedHashMap<K, V extends Comparable<V>> extends HashMap<K, V>
            implements Iterable<V> {

        private static final String TAG = "SortedHashMap";
        /**
         * Mirrors the HashMap keyed by value and ordered by the comparator, or by V's natural
         * order; every put writes both maps, so values must be unique under that ordering just as
         * keys are in the HashMap.
         */
        TreeMap<V, K> sortedMap;

        public SortedHashMap() {
            sortedMap = new TreeMap<>();
        }

        public SortedHashMap(int initialSize) {
            super(initialSize);
            sortedMap = new TreeMap<>();
        }

        public SortedHashMap(Comparator<V> comparator) {
            sortedMap = new TreeMap<>(comparator);
        }

        public SortedHashMap(int initialCapacity, float loadFactor) {
            super(initialCapacity, loadFactor);
            sortedMap = new TreeMap<>();
        }

        public SortedHashMap(Map<? extends K, ? extends V> map) {
            this();
            putAll(map);
        }

        public SortedHashMap(Map<? extends K, ? extends V> map, Comparator<V> comparator) {
            this(map.size(), comparator);
            putAll(map);
        }

        public SortedHashMap(int initialSize, Comparator<V> comparator) {
            super(initialSize);
            sortedMap = new TreeMap<>(comparator);
        }

        @Override
        public V put(K key, V value) {
            // Both maps are checked before either is written, so a rejected pair leaves both
            // unchanged; a value the comparator ranks 0 against an existing one counts as a
            // duplicate.
            if (!sortedMap.containsKey(value) && !super.containsKey(key))
                sortedMap.put(value, key);
            else throw new IllegalArgumentException("Key or Value already inserted");
            return super.put(key, value);
        }

        @Override
        public void putAll(Map<? extends K, ? extends V> map) {
            for (Entry<? extends K, ? extends V> entry : map.entrySet())
                put(entry.getKey(), entry.getValue());
        }

        @Override
        public V remove(Object key) {
            // Finds the value by key in the HashMap, then removes it from the tree through the
            // comparator; a value present in the first but not found in the second means the maps
            // disagree, and it throws.
            V removedV = super.remove(key);
            K removedK = sortedMap.remove(removedV);
            if (removedV != null && removedK == null)
                throw new RuntimeException("Comparator is not well implemented. Must return 0 if " +
                        "equals.");
            return removedV;
        }

        public K removeValue(V val) {
            // Works in the reverse order from remove: tree first through the comparator, then the
            // HashMap by the key the tree returned.
            K key = sortedMap.remove(val);
            V removedV = super.remove(key);
            if (removedV != null && key == null)
                throw new RuntimeException("Comparator is not well implemented. Must return 0 if " +
                        "equals.");
            return key;
        }

        public Collection<V> removeKeys(Collection<K> keys) {
            Collection<V> removedVs = new ArrayList<>();
            for (K key : keys)
                removedVs.add(remove(key));
            return removedVs;
        }

        public Collection<K> removeValues(Collection<V> vals) {
            Collection<K> keys = new ArrayList<>();
            for (V val : vals)
                keys.add(removeValue(val));
            return keys;
        }

        @Override
        public Collection<V> values() {
            // Returns the tree's live key view, so values iterate in comparator order rather than
            // hash order.
            return sortedMap.keySet();
        }

        public Set<K> hashMapKeySet() {
            return super.keySet();
        }

        @Override
        public Set<K> keySet() {
            // Copies keys in value order into a new LinkedHashSet, so changes to the returned set
            // do not reach the map; hashMapKeySet gives the live HashMap view.
            return new LinkedHashSet<>(sortedMap.values());
        }

        /**
         * Retrieves and removes the first Value.
         */
        public V poll() {
            // firstKey throws NoSuchElementException when the map is empty.
            V poll = sortedMap.firstKey();
            removeValue(poll);
            return poll;
        }

        /**
         * Retrieves and removes the first Entry.
         */
        public Entry<K, V> pollFirstEntry() {
            Entry<K, V> firstEntry = new Entry<K, V>() {

                // The field initializer polls the tree when the entry is created, capturing the
                // pair before super.remove drops the HashMap side; setValue changes nothing and
                // returns null.
                Entry<V, K> entryI = sortedMap.pollFirstEntry();

                @Override
                public K getKey() {
                    return entryI.getValue();
                }

                @Override
                public V getValue() {
                    return entryI.getKey();
                }

                @Override
                public V setValue(V object) {
                    return null;
                }
            };
            super.remove(firstEntry.getKey());
            return firstEntry;
        }

        /**
         * Retrieves without removing the first Value.
         */
        public V peek() {
            return sortedMap.firstKey();
        }

        @Override
        public boolean containsValue(Object object) {
            // Searches the tree through the comparator instead of using HashMap value equality.
            return sortedMap.containsKey(object);
        }

        @Override
        public void clear() {
            super.clear();
            sortedMap.clear();
        }

        /**
         * @return the map's keys comparator.
         */
        public Comparator<? super V> comparator() {
            return sortedMap.comparator();
        }

        @Override
        public Iterator<V> iterator() {
            return sortedMap.keySet().iterator();
        }
    }
}

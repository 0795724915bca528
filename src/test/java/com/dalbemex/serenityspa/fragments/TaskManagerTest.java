/*
 * Tests the static TaskManager queue using Recorded tasks that only log their start, so the
 * started list shows which tasks began and in what order. A task is queued under a request code
 * with an optional priority. executeNextTask starts the head of the queue, and notifyTaskFinish
 * stores a result, returns the finished code and starts the next task. Because the state is
 * static, the test that changes the limit clears the queue and resets the limit in a finally
 * block. The last test covers SortedHashMap, which keeps its values in comparator order.
 */
package com.dalbemex.serenityspa.fragments;

import android.os.AsyncTask;

import com.dalbemex.serenityspa.AppTesting;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class TaskManagerTest extends AppTesting {

    private final List<String> started = new ArrayList<>();

    /** Records its start; it runs until the test cancels it or TaskManager is told it finished. */
    private class Recorded extends AsyncTask<Object, Void, Void> {
        private final String name;

        Recorded(String name) {
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            // AsyncTask calls onPreExecute on the calling thread inside execute, so the log is
            // already filled when executeNextTask returns.
            started.add(name);
        }

        @Override
        protected Void doInBackground(Object... params) {
            // The background work does nothing; the test marks completion through
            // notifyTaskFinish.
            return null;
        }
    }

    @Test
    public void tasksRunByPriorityThenInArrivalOrderAndFinishStartsTheNext() {
        // "low" has priority -5 and "high" has 50, and the two tasks without a priority sort
        // between them, so the order is high, first, second, low; equal priorities keep arrival
        // order.
        TaskManager.newTask(new Recorded("low"), 1, -5, false);
        TaskManager.newTask(new Recorded("first"), 2, false);
        TaskManager.newTask(new Recorded("high"), 3, 50, false);
        TaskManager.newTask(new Recorded("second"), 4, false);

        TaskManager.executeNextTask(true);
        assertEquals(Integer.valueOf(3), TaskManager.getCurrentTaskId());
        // Returns the code of the task it ended (3) and keeps "one" for getLastTaskResult, then
        // starts task 2.
        assertEquals(3, TaskManager.notifyTaskFinish("one"));
        assertEquals("one", TaskManager.getLastTaskResult());
        assertEquals(2, TaskManager.notifyTaskFinish(null));
        assertEquals(4, TaskManager.notifyTaskFinish(null));
        assertEquals(1, TaskManager.notifyTaskFinish(null));
        // After the last finish, nothing is running and nothing is left to start.
        assertFalse(TaskManager.isCurrentTaskRunning());
        assertEquals(Arrays.asList("high", "first", "second", "low"), started);
    }

    @Test
    public void aRepeatedRequestCodeReplacesTheQueuedTask() {
        TaskManager.newTask(new Recorded("old"), 1, false);
        TaskManager.newTask(new Recorded("b"), 2, false);
        TaskManager.newTask(new Recorded("c"), 3, false);
        // Reusing code 1 drops the queued "old" task and puts "new" at the back, behind b and c,
        // rather than in old's place.
        TaskManager.newTask(new Recorded("new"), 1, false);

        TaskManager.executeNextTask(true);
        TaskManager.notifyTaskFinish(null);
        TaskManager.notifyTaskFinish(null);
        TaskManager.notifyTaskFinish(null);

        assertEquals(Arrays.asList("b", "c", "new"), started);
        assertFalse(TaskManager.isCurrentTaskRunning());
    }

    @Test
    public void theLimitAndARunningTaskStopNewStarts() {
        TaskManager.newTask(new Recorded("a"), 1, false);
        TaskManager.newTask(new Recorded("b"), 2, false);
        TaskManager.setTasksToExecuteLimit(3);
        try {
            TaskManager.executeNextTask(true);
            // While "a" runs, a second call with true starts nothing, and a call with false
            // throws.
            TaskManager.executeNextTask(true);
            assertThrows(RuntimeException.class, () -> TaskManager.executeNextTask(false));

            TaskManager.newTask(new Recorded("c"), 3, false);
            TaskManager.newTask(new Recorded("d"), 4, false);
            // With four tasks queued against a limit of 3, even the true call throws, and so does
            // setting the limit again. A priority of 101 is rejected, while 50 and -5 elsewhere
            // are accepted.
            assertThrows(RuntimeException.class, () -> TaskManager.executeNextTask(true));
            assertThrows(RuntimeException.class, () -> TaskManager.setTasksToExecuteLimit(3));
            assertThrows(IllegalArgumentException.class, () -> TaskManager.newTask(new Recorded("e"), 5, 101, false));
            assertEquals(Arrays.asList("a"), started);
        } finally {
            // The queue is cleared and the limit set back to 10 even when an assertion fails, so
            // later tests start from the same state.
            TaskManager.clearTasks();
            TaskManager.setTasksToExecuteLimit(10);
        }
    }

    @Test
    public void cancelAndClearDropQueuedTasksAndStopTheRunningOne() {
        Recorded running = new Recorded("running");
        TaskManager.newTask(running, 1, false);
        TaskManager.newTask(new Recorded("dropped"), 2, false);
        TaskManager.newTask(new Recorded("kept"), 3, false);
        TaskManager.executeNextTask(true);

        // Cancelling codes 1 and 2 cancels the running AsyncTask and drops the queued one, leaving
        // nothing running so that task 3 starts next.
        TaskManager.cancelTasks(new int[]{1, 2});
        assertTrue(running.isCancelled());
        assertFalse(TaskManager.isCurrentTaskRunning());
        TaskManager.executeNextTask(true);
        assertEquals(Integer.valueOf(3), TaskManager.getCurrentTaskId());

        TaskManager.newTask(new Recorded("cleared"), 4, false);
        // clearTasks drops queued task 4 and stops the running task 3, so the next execute starts
        // nothing and "cleared" never appears in started.
        TaskManager.clearTasks();
        assertFalse(TaskManager.isCurrentTaskRunning());
        TaskManager.executeNextTask(true);
        assertEquals(Arrays.asList("running", "kept"), started);
    }

    @Test
    public void sortedHashMapKeepsItsTwoMapsAlike() {
        // b - a puts larger values first.
        Comparator<Integer> descending = (a, b) -> b - a;
        Map<String, Integer> source = new LinkedHashMap<>();
        source.put("one", 1);
        source.put("three", 3);
        source.put("two", 2);

        TaskManager.SortedHashMap<String, Integer> map = new TaskManager.SortedHashMap<>(source, descending);
        // Values and keys both come out in comparator order, 3, 2, 1, not in insertion order, and
        // the two views stay in step.
        assertEquals(Arrays.asList(3, 2, 1), new ArrayList<>(map.values()));
        assertEquals(Arrays.asList("three", "two", "one"), new ArrayList<>(map.keySet()));
        // A repeated key and a repeated value are both rejected, so each value maps back to
        // exactly one key.
        assertThrows(IllegalArgumentException.class, () -> map.put("one", 4));
        assertThrows(IllegalArgumentException.class, () -> map.put("four", 3));

        assertEquals(Integer.valueOf(2), map.remove("two"));
        assertFalse(map.containsValue(2));
        // poll removes and returns the first value in order (3); peek only reads the next one (1).
        assertEquals(Integer.valueOf(3), map.poll());
        assertEquals(Integer.valueOf(1), map.peek());
        assertEquals(1, map.size());
        // removeValue removes an entry by its value and returns that entry's key.
        assertEquals("one", map.removeValue(1));
        assertTrue(map.isEmpty());
    }
}

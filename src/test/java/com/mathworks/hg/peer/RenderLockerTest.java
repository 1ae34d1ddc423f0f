/*
 * Checks that a render locker whose lock has been taken and freed, and which is then dropped, lets
 * both of its helper threads end. The helper threads are found among all live threads by the
 * class-name prefix of RenderLockerImpl. Threads that were alive before the locker existed are
 * subtracted, so only this locker's two threads are watched.
 */
package com.mathworks.hg.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RenderLockerTest {

    /** The running helper threads of render lockers. */
    private static List<Thread> lockerThreads() {
        List<Thread> threads = new ArrayList<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // A class declared inside RenderLockerImpl has a name of the form
            // RenderLockerImpl$..., so this prefix selects only threads whose class is declared
            // there.
            if (t.getClass().getName().startsWith(RenderLockerImpl.class.getName() + "$")) {
                threads.add(t);
            }
        }
        return threads;
    }

    @Test
    void discardedLockerEndsItsThreads() throws Exception {
        List<Thread> before = lockerThreads();
        RenderLockerImpl locker = new RenderLockerImpl(new Canvas());
        assertTrue(locker.gotLock());
        locker.freeLock();
        List<Thread> threads = lockerThreads();
        // Drops helpers left by any earlier locker, so exactly this locker's threads remain.
        threads.removeAll(before);
        assertEquals(2, threads.size());
        locker = null;
        // once the locker is unreachable, it is finalized and both of its threads end
        for (int i = 0; i < 100 && (threads.get(0).isAlive() || threads.get(1).isAlive()); i++) {
            System.gc();
            System.runFinalization();
            Thread.sleep(50);
        }
        assertTrue(!threads.get(0).isAlive() && !threads.get(1).isAlive());
    }
}

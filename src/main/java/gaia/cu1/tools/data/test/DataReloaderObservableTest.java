/*
 * Tests DataReloaderObservable with mocked observers. It covers registration and unregistration
 * results with notification counts, notification while another thread changes the observer set,
 * and collection of the exceptions that observers throw. JUnit creates a new instance for each
 * test, so every test gets fresh observable and event fields, and the Mockito runner creates the
 * observer mock.
 */
package gaia.cu1.tools.data.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyZeroInteractions;

import gaia.cu1.tools.data.DataReloadedEvent;
import gaia.cu1.tools.data.DataReloaderObservable;
import gaia.cu1.tools.data.DataReloaderObserver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.runners.MockitoJUnitRunner;

@RunWith(MockitoJUnitRunner.class)
public class DataReloaderObservableTest {

    private DataReloaderObservable observable = new DataReloaderObservable();
    private DataReloadedEvent event = new DataReloadedEvent();
    @Mock
    private DataReloaderObserver observer;

    private static class NotifyThread extends Thread {

        private DataReloaderObservable observable;
        private boolean success = true;

        NotifyThread(DataReloaderObservable observable) {
            this.observable = observable;
        }

        /**
         * Notifies in a tight loop until interrupted. interrupted() checks the current thread, so
         * the loop ends on the first check after interrupt is called. Any non-empty exception list
         * clears success, and it is never set back.
         */
        public void run() {
            DataReloadedEvent event = new DataReloadedEvent();
            while (!interrupted()) {
                List<RuntimeException> exceptions = observable.dataReloaded(event);
                if (!exceptions.isEmpty()) {
                    success = false;
                }
            }
        }

        public boolean isSuccess() {
            return success;
        }
    }

    @Test
    public void testAddAndRemove() {
        assertFalse(observable.unregisterObserver(observer));
        observable.dataReloaded(event);
        verifyZeroInteractions(observer);
        assertTrue(observable.registerObserver(observer));
        observable.dataReloaded(event);
        verify(observer, times(1)).dataReloaded(event);
        observable.dataReloaded(event);
        verify(observer, times(2)).dataReloaded(event);
        // A second registration of the same observer returns false and does not add it twice, so
        // the next notification moves the count from 2 to 3, not 4.
        assertFalse(observable.registerObserver(observer));
        observable.dataReloaded(event);
        verify(observer, times(3)).dataReloaded(event);
        assertTrue(observable.unregisterObserver(observer));
        // Once removed, the observer receives no further calls, so the count stays at 3.
        observable.dataReloaded(event);
        verify(observer, times(3)).dataReloaded(event);
    }

    @Test
    public void testThreadSafety() {
        NotifyThread notifier = new NotifyThread(observable);
        notifier.start();
        try {
            int n = 1000;
            for (int i = 0; i < n; i++) {
                DataReloaderObserver obs = mock(DataReloaderObserver.class);
                assertTrue(observable.registerObserver(obs));
                // Every third mock (i = 0, 3, ..., 999) is removed again, 334 in all, which leaves
                // 666 registered while the notifier runs.
                if (i % 3 == 0) {
                    assertTrue(observable.unregisterObserver(obs));
                }
            }
            // The notifier must still be running, which shows that registrations really overlapped
            // with notifications.
            assertTrue(notifier.isAlive());
        } finally {
            notifier.interrupt();
        }
        // the notifier fails if any notification returned exceptions while
        // observers were being registered and unregistered concurrently
        assertTrue(notifier.isSuccess());
    }

    @Test
    public void testExceptionsFromReload() {
        int nObs = 10;
        int exceptionEvery = 3;
        // Observers 0, 3, 6 and 9 throw, so 10 / 3 + 1 = 4 exceptions are expected. Getting all
        // four shows that notification continues past a throwing observer.
        int nExceptions = nObs / exceptionEvery + 1;
        for (int i = 0; i < nObs; i++) {
            DataReloaderObserver obs = mock(DataReloaderObserver.class);
            assertTrue(observable.registerObserver(obs));
            if (i % exceptionEvery == 0) {
                RuntimeException e = new IllegalArgumentException("Expected exception from test");

                doThrow(e).when(obs).dataReloaded(event);
            }
        }

        List<RuntimeException> exceptions = observable.dataReloaded(event);
        assertEquals(nExceptions, exceptions.size());
    }
}

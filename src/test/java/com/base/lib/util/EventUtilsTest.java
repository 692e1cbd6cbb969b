/*
 * Checks EventUtils delivery against a listener with a MAIN handler and a default POSTING handler,
 * both taking Ping. Registering the same listener twice must still give one call per handler. The
 * POSTING handler runs on the posting thread, and the MAIN one runs only once Robolectric's main
 * looper is idled. After unregister nothing more arrives. A class with no handlers is refused with
 * EventBusException.
 */
package com.base.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventUtilsTest {
    public static class Ping {
    }

    public static class Listener {
        final List<Thread> mainCalls = new ArrayList<>();
        final List<Thread> postingCalls = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMain(Ping ping) {
            mainCalls.add(Thread.currentThread());
        }

        @Subscribe
        public void onPosting(Ping ping) {
            postingCalls.add(Thread.currentThread());
        }
    }

    public static class NoHandlers {
    }

    @Test
    public void postReachesHandlersOnTheirThreadsOnceUntilUnregistered() throws Exception {
        EventUtils events = EventUtils.getInstance();
        Listener listener = new Listener();
        events.register(listener);
        events.register(listener);
        // Posting from a separate thread lets the two thread modes be told apart by the thread
        // each call records.
        Thread poster = new Thread(() -> events.postEvent("ping", new Ping()));
        poster.start();
        poster.join();

        assertEquals(1, listener.postingCalls.size());
        assertSame(poster, listener.postingCalls.get(0));
        // The MAIN call waits on the main looper until idle() drains it.
        assertEquals(0, listener.mainCalls.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.mainCalls.size());
        assertSame(Looper.getMainLooper().getThread(), listener.mainCalls.get(0));

        events.unregister(listener);
        events.postEvent("ping", new Ping());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling again shows that no MAIN call was queued after unregister.
        assertEquals(1, listener.mainCalls.size());
        assertEquals(1, listener.postingCalls.size());
    }

    @Test
    public void classWithoutHandlersIsRefused() {
        assertThrows(EventBusException.class, () -> EventUtils.getInstance().register(new NoHandlers()));
    }
}

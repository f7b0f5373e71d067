package vm.voicemailtel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phonesystem.PhoneSystemServer;
import vm.voicemailtel.app.animation.ProgressOverlay;
import vm.voicemailtel.app.api.VmtApiClient;
import vm.voicemailtel.app.app.VmtApp;
import vm.voicemailtel.app.object.User;
import vm.voicemailtel.app.object.UserFactory;
import vm.voicemailtel.app.ui.SplashActivity;
import vm.voicemailtel.app.ui.VoiceMailListActivity;

/**
 * Runs the app under Robolectric against the phone-system stand-in from stubs/, which starts once
 * and goes back to its data file before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static PhoneSystemServer server;
    /** The app's requests since this test began; see keepRequests. */
    private static final List<Runnable> requests = Collections.synchronizedList(new ArrayList<Runnable>());
    /** The app's requests not yet run to their end. */
    private static final AtomicInteger running = new AtomicInteger();
    protected VmtApp app;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new PhoneSystemServer(new File("stubs/phone-system.json"), 0);
            // Read once, when VmtApiClient first loads.
            System.setProperty("vmt.base_url", server.baseUrl());
            keepRequests();
        }
        requests.clear();
        server.reset();
        // The client keeps the first app it was given; each test has a new one.
        Field instance = VmtApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = (VmtApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Two faults of android-async-http 1.4.4 that the app's own code does not cause. It holds a
     * response handler only weakly once its request has run, while the answer waits on the main
     * looper: here that wait lasts until the test idles the looper, and a garbage collection in
     * between drops the answer. And its requests share one HttpContext, so two at once can fail
     * with "Adapter is detached". So the client's requests run one at a time and are kept, their
     * handlers with them, until the next test starts.
     */
    private static void keepRequests() throws ReflectiveOperationException {
        Field client = VmtApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        ((AsyncHttpClient) client.get(null)).setThreadPool(
                new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
                    @Override
                    public Future<?> submit(Runnable request) {
                        requests.add(request);
                        running.incrementAndGet();
                        return super.submit(request);
                    }

                    @Override
                    protected void afterExecute(Runnable request, Throwable failure) {
                        running.decrementAndGet();
                    }
                });
    }

    /** Waits until every request of the app has run, then handles their answers. */
    protected static void waitForRequests() {
        waitFor(() -> running.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Gives requests that should not have been made the time to show up. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the server has had count calls to path and the app has handled the answers. */
    protected static void waitForCalls(String path, int count) {
        waitFor(() -> server.calls().stream().filter(path::equals).count() >= count);
        // Each request shows the progress overlay from its start, queued before it was sent,
        // until its answer is handled.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !overlayShown());
    }

    private static boolean overlayShown() {
        try {
            Field instance = ProgressOverlay.class.getDeclaredField("instance");
            Field layout = ProgressOverlay.class.getDeclaredField("mLayout");
            instance.setAccessible(true);
            layout.setAccessible(true);
            Object overlay = instance.get(null);
            View view = overlay == null ? null : (View) layout.get(overlay);
            return view != null && view.getVisibility() == View.VISIBLE;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected static User account(String name, int exten, int pin) {
        return new UserFactory().setAccountName(name).setPhone("5550100").setExten(exten).setPin(pin).create();
    }

    /** Stores the account, taps it on Splash and opens the voicemail list that the login starts. */
    protected VoiceMailListActivity loginFromSplash(int exten, int pin) {
        app.addAccount(account("Office", exten, pin));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ListView list = splash.findViewById(R.id.list_accounts);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = waitForStart(splash);
        assertEquals(VoiceMailListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VoiceMailListActivity.class, next).setup().get();
    }

    /** Long-presses a row and clicks the action mode's item with that title, as a user would. */
    protected static void actionOnRow(Activity activity, ListView list, int position, String title) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = findByText(activity.getWindow().getDecorView(), title);
        assertTrue(title + " not shown", item != null);
        item.performClick();
    }

    private static View findByText(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown()
                && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}

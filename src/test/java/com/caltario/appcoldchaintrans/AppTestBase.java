package com.caltario.appcoldchaintrans;

import android.os.Looper;

import com.caltario.appcoldchaintrans.util.MyApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement on a free port for each test and runs AsyncTasks in place, so a
 * test's clicks reach the server and their replies are shown once the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected HttpServer server;
    protected String url;
    protected MyApplication app;

    @Before
    public void startServer() throws Exception {
        server = (HttpServer) Class.forName("TransTruckDataService").getMethod("start", int.class).invoke(null, 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The session that a login by 张三 leaves. */
    protected void loggedIn() {
        app.setUrl(url);
        app.setUserid("D001");
        app.setDrivername("张三");
        app.setTRANS_CODE("");
    }

    /** Runs each AsyncTask's background work to its end on a thread of its own, leaving its result to the main looper. */
    protected static void backgroundThread() {
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            Thread thread = new Thread(work);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.call());
    }
}

package com.jaldalia.cw;

import android.app.Activity;
import android.view.View;

import com.jaldalia.chexing.db.ChatMessageDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;

import static org.junit.Assert.assertTrue;

/** Shared set-up: the backend stand-in (started once, reached through the proxy setting) and the host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend backend;
    protected Host host;

    @Before
    public void setUpHost() throws Exception {
        if (backend == null) backend = Backend.start();
        host = new Host();
        // the app keeps its database in statics; each test starts with the fresh one of its own application
        for (String f : new String[]{"cmdao", "dbHelper", "readDB", "writeDB"}) {
            java.lang.reflect.Field field = ChatMessageDAO.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void tearDownApp() {
        // MyApp installs its crash handler over the JVM-wide default; a later test's application installs its own
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Clicks the view with that id in the front activity. */
    protected void click(int id) {
        View v = host.front().findViewById(id);
        assertTrue("no view " + id, v != null && v.performClick());
    }

    protected boolean screenShows(String text) {
        for (String t : host.screenTexts()) if (t.contains(text)) return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T front(Class<T> cls) {
        assertTrue("in front: " + host.front(), host.until(() -> cls.isInstance(host.front())));
        return (T) host.front();
    }
}

package com.jaldalia.cw;

import android.app.Activity;
import android.view.View;

import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stub.backend.Backend;

import static org.junit.Assert.assertTrue;

/** Shared set-up: the backend stand-in (started once, reached through the proxy setting) and the host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** the seeded account of stubs/backend/data.json that the jobs of a logged-in user use (password 123456) */
    protected static final String PHONE = "13900000001";
    protected static Backend backend;
    protected Host host;

    @Before
    public void setUpHost() throws Exception {
        // each test starts from the data file's state
        if (backend != null) backend.stop();
        backend = Backend.start();
        host = new Host();
        // the app keeps its database in statics; each test starts with the fresh one of its own application
        for (String f : new String[]{"cmdao", "dbHelper", "readDB", "writeDB"}) {
            java.lang.reflect.Field field = ChatMessageDAO.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
        // the SD card is at one path in every test, as on a device (the app keeps that path in a constant), and empty
        java.io.File sdcard = new java.io.File("target/sdcard").getAbsoluteFile();
        if (sdcard.exists()) try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(sdcard.toPath())) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        // Picasso's singleton would keep the pictures of an earlier test's application
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    @After
    public void tearDownApp() {
        // screens left open close as the system would close them; an update check still under way would
        // otherwise answer over the next test's screens
        for (int i = host.stack.size() - 1; i >= 0; i--)
            if (!host.stack.get(i).get().isDestroyed()) host.stack.get(i).pause().stop().destroy();
        // MyApp installs its crash handler over the JVM-wide default; a later test's application installs its own
        Thread.setDefaultUncaughtExceptionHandler(null);
        // requests still under way would answer on the next test's main looper, into screens of this one
        com.android.volley.RequestQueue queue = com.jaldalia.cw.app.MyApp.getInstance().getRequestQueue();
        queue.cancelAll(request -> true);
        queue.stop();
    }

    /** From the app's start: logs the seeded user in through the login screen; MainActivity is then in front. */
    protected MainActivity login() {
        return login(PHONE);
    }

    /** The same for the seeded account of that phone. */
    protected MainActivity login(String phone) {
        PreferencesUtil.putBoolean("isFirst", false);
        host.launch(MainActivity.class, null);
        click(R.id.rbtab4);
        host.run(100);
        click(R.id.person_tv);
        front(LoginActivity.class);
        type(R.id.etsjh, phone);
        type(R.id.etpsw, "123456");
        click(R.id.btlogin);
        assertTrue(host.until(() -> host.front() instanceof MainActivity && host.stack.size() == 1));
        return (MainActivity) host.front();
    }

    /** Clicks the view with that id in the front activity. */
    protected void click(int id) {
        View v = host.front().findViewById(id);
        assertTrue("no view " + id, v != null && v.performClick());
    }

    protected void type(int id, String text) {
        ((android.widget.EditText) host.front().findViewById(id)).setText(text);
    }

    protected String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Runs until the latest toast says the text. */
    protected void toastSays(String text) {
        assertTrue("toast: " + toast(), host.until(() -> text.equals(toast())));
    }

    /** The code that the stand-in "sent" by SMS (it prints it to its log). */
    protected String smsCode(String phone) {
        assertTrue(host.until(() -> backend.log.stream().anyMatch(l -> l.startsWith("SMS to " + phone))));
        String line = null;
        synchronized (backend.log) {
            for (String l : backend.log) if (l.startsWith("SMS to " + phone)) line = l;
        }
        return line.substring(line.length() - 6);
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

/*
 * Hosts the app's activities under Robolectric. It keeps a list of ActivityControllers in place of
 * the back stack and moves time forward on the main looper in fixed steps. After each step, follow
 * launches the activities the app has asked for, destroys finished ones, resumes the new front and
 * passes results back to their callers. run, until and settle differ only in when they stop. Tests
 * read the front activity through front and read what is on screen through visibleTexts and
 * screenTexts.
 */
package com.jaldalia.cw;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Does the host's part under Robolectric: starts the activities that the app asks for and runs the main looper. */
public class Host {
    /**
     * The last element is the front activity. The list is public so tests can finish every
     * activity at once.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** for an activity started for a result: its caller and the intent that started it */
    private final Map<Activity, Object[]> callers = new IdentityHashMap<>();

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume; the previous front is not
        // paused.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        return c.get();
    }

    /** Starts every activity the app has asked for, and ends those that finished. Returns true when something changed. */
    @SuppressWarnings("unchecked")
    public boolean follow() {
        boolean changed = false;
        List<Intent> started = new ArrayList<>();
        // Each drained intent is inserted at the head of the list, reversing the order the shadow
        // hands them out.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(0, i);
        // Requests for a result are read only from the activity that was in front before this pass
        // launched anything.
        Activity caller = front();
        // Keyed by identity, so a lookup finds only the exact Intent object that was recorded.
        Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
        if (caller != null)
            for (ShadowActivity.IntentForResult r; (r = shadowOf(caller).getNextStartedActivityForResult()) != null; )
                requestCodes.put(r.intent, r.requestCode);
        for (Intent next : started) {
            ComponentName cn = next.getComponent();
            // Implicit intents are resolved through the package manager; those that resolve to
            // nothing or to another package are skipped.
            if (cn == null) {
                ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                if (ri == null || ri.activityInfo == null || !ri.activityInfo.packageName.equals("com.jaldalia.cw")) continue;
                cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
            // CLEAR_TASK finishes and ends every activity on the stack before the new one is
            // launched, so the new one is left alone on it.
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> c : stack) c.get().finish();
                endFinished();
            }
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
                Activity opened = launch(cls, next);
                Integer requestCode = requestCodes.get(next);
                // A negative request code means no result was asked for, as with startActivity, so
                // no caller is recorded.
                if (requestCode != null && requestCode >= 0 && caller != null) callers.put(opened, new Object[]{caller, next});
                changed = true;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Ending finished activities after the launches also catches activities that finished
        // themselves during setup.
        return endFinished() || changed;
    }

    private boolean endFinished() {
        boolean changed = false;
        // Walks from the top down so removing an entry does not shift the indexes still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasFront = i == stack.size() - 1;
                c.pause().stop().destroy();
                stack.remove(i);
                Object[] call = callers.remove(c.get());
                // A result is delivered only while its caller is not finishing.
                if (call != null && !((Activity) call[0]).isFinishing())
                    shadowOf((Activity) call[0]).receiveResult((Intent) call[1], shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                // Only removing the top entry resumes the next one down. For example, with [A, B,
                // C] where C finishes, B is restarted; if B finishes under C, nothing is resumed.
                if (wasFront && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                changed = true;
            }
        }
        return changed;
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper (and lets background threads work) for the given time, following the app. */
    public void run(long millis) {
        // Time moves in steps of 50 ms of looper time: run(200) makes four steps, and run(0) makes
        // none. The real sleep after each step lets background threads progress.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            sleep(5);
        }
    }

    /** Runs until the condition holds (or ten seconds of real time pass); returns the condition's value. */
    public boolean until(BooleanSupplier cond) {
        // The deadline is wall-clock time, while each loop moves the looper forward 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            sleep(10);
        }
        // The condition is checked once more, so it counts even if it becomes true just at the
        // deadline.
        return cond.getAsBoolean();
    }

    /** Runs until nothing new happens for a second of app time. */
    public void settle() {
        int quiet = 0;
        // Stops after 20 quiet steps in a row (1000 ms of looper time) or after 400 steps in all.
        for (int i = 0; i < 400 && quiet < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = follow() ? 0 : quiet + 1;
            sleep(10);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /** The texts a person sees: those of shown TextViews in the front activity and in the dialogs over it. */
    public static List<String> visibleTexts(View root) {
        // Walks only the subtree of the given root, depth first, in the order of its children.
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public List<String> screenTexts() {
        List<String> out = new ArrayList<>();
        // Collects the front activity's content view and then the decor view of each dialog that
        // is showing.
        if (front() != null) collect(front().findViewById(android.R.id.content), out);
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.getWindow() != null) collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view drops its whole subtree; visibility is checked from the root down
        // only. TextViews with empty text are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}

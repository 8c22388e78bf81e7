/*
 * STAND-IN (not the project's code): the device's screen and touch, run by standin.device.Device (tools/start.sh).
 *
 * One Robolectric "test" whose single method is the session: it starts the app like a device does (the
 * manifest's launcher activity, or like `am start` a named activity with extras), runs each activity the app
 * starts (back stack, results, finish), and reads typed commands on stdin until quit (HELP lists them).
 * Real looper (PAUSED): `wait` runs the main looper and the clock while the network threads answer.
 * Screenshots are drawn with Robolectric's native graphics. Not a test: surefire does not pick it up.
 */
package standin.device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSession {


    static final String HELP = String.join("\n",
            "commands:",
            "  show                      activity, dialogs, toasts, croutons and every visible view (#id Type \"text\" [state])",
            "  tap <id|text>             clicks the view with that id (or text, or content description)",
            "  long <id|text>            long-clicks it",
            "  type <id|hint> <text...>  puts text into a field (quote a hint with spaces: \"User name\")",
            "  enter [id|hint]           presses the keyboard's action key (done/go/search) in a field",
            "  pick [list-id] <n|text>   picks item n (from 0) or the item showing text in a list, recycler or spinner",
            "  back                      the back key (closes a dialog first)",
            "  wait [seconds]            runs the app's clock and lets the network answer (default 2)",
            "  shot <file.png>           saves a screenshot",
            "  start <Activity> [extras] starts an activity like `am start` (extras: --es k v --ei k n --el k n --ez k true)",
            "  requests [n]              the last n requests the server stand-in logged (default 5)",
            "  help, quit");

    private static final class Entry {
        ActivityController<? extends Activity> controller;
        Intent requestIntent;
        Entry caller;
        boolean resumed;
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private int toastsSeen;
    private Activity lastActivity;


    @Test
    public void session() throws Exception {
        String qualifiers = System.getProperty("standin.qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        // a crash on another thread is told, not ended with the JVM (the app's crash handler exits the process)
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("the app crashed in thread " + thread.getName() + ": " + e);
            e.printStackTrace(System.out);
        });
        DeviceHost.installProviders();
        String activity = System.getProperty("standin.activity", "");
        String[] extras = new Gson().fromJson(System.getProperty("standin.extras", "[]"), String[].class);
        run(() -> {
            Intent intent;
            if (activity.isEmpty()) {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                if (intent == null) {
                    throw new IllegalStateException("the manifest has no launcher activity");
                }
            } else {
                intent = new Intent().setClassName(app, activity);
            }
            putExtras(intent, extras, 0);
            launch(intent, -1);
        });
        run(this::settle);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        while (true) {
            System.out.print("> ");
            System.out.flush();
            String line = in.readLine();
            if (line == null) {
                break;
            }
            List<String> words = words(line);
            if (words.isEmpty()) {
                continue;
            }
            String command = words.get(0);
            if (command.equals("quit") || command.equals("exit")) {
                break;
            }
            run(() -> command(command, words.subList(1, words.size())));
            run(this::settle);
            System.out.flush();
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    private void run(Step step) {
        try {
            step.run();
        } catch (Throwable t) {
            System.out.println("error: " + t);
            StackTraceElement[] trace = t.getStackTrace();
            for (int i = 0; i < Math.min(trace.length, 12); i++) {
                System.out.println("    at " + trace[i]);
            }
            Throwable cause = t.getCause();
            if (cause != null && cause != t) {
                System.out.println("  caused by: " + cause);
            }
        }
    }

    private void command(String command, List<String> args) throws Exception {
        switch (command) {
            case "show":
                show();
                break;
            case "tap":
            case "long": {
                View view = find(String.join(" ", args), false);
                View target = clickable(view, command.equals("long"));
                if (target == null && command.equals("tap") && itemClick(view)) {
                    System.out.println("tapped item of " + describe(view));
                } else {
                    target = target == null ? view : target;
                    boolean done = command.equals("long") ? target.performLongClick() : target.performClick();
                    System.out.println((done ? "tapped " : "tapped (no listener) ") + describe(target));
                }
                break;
            }
            case "type": {
                if (args.size() < 1) {
                    throw new IllegalArgumentException("type <id|hint> <text>");
                }
                View view = find(args.get(0), true);
                if (!(view instanceof TextView)) {
                    throw new IllegalArgumentException(describe(view) + " is not a text field");
                }
                view.requestFocus();
                ((TextView) view).setText(String.join(" ", args.subList(1, args.size())));
                System.out.println("typed into " + describe(view));
                break;
            }
            case "enter": {
                View view = args.isEmpty() ? focused() : find(args.get(0), true);
                if (!(view instanceof TextView)) {
                    throw new IllegalArgumentException("no text field has the focus");
                }
                TextView field = (TextView) view;
                int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED || action == EditorInfo.IME_ACTION_NONE
                        ? EditorInfo.IME_ACTION_DONE : action);
                System.out.println("pressed enter in " + describe(field));
                break;
            }
            case "pick":
                pick(args);
                break;
            case "back": {
                List<View> roots = roots();
                Dialog dialog = roots.isEmpty() ? null : dialogOf(roots.get(0));
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                System.out.println("back");
                break;
            }
            case "wait": {
                double seconds = args.isEmpty() ? 2 : Double.parseDouble(args.get(0));
                waitFor((long) (seconds * 1000));
                System.out.println("waited " + seconds + " s");
                break;
            }
            case "shot":
                if (args.isEmpty()) {
                    throw new IllegalArgumentException("shot <file.png>");
                }
                screenshot(new File(args.get(0)));
                break;
            case "start": {
                if (args.isEmpty()) {
                    throw new IllegalArgumentException("start <Activity> [extras]");
                }
                String name = args.get(0).startsWith(".") ? app.getPackageName() + args.get(0) : args.get(0);
                Intent intent = new Intent().setClassName(app, name);
                putExtras(intent, args.toArray(new String[0]), 1);
                launch(intent, -1);
                break;
            }
            case "requests": {
                String log = System.getProperty("standin.log");
                List<String> lines = log != null && Files.isRegularFile(Paths.get(log))
                        ? Files.readAllLines(Paths.get(log)) : Collections.emptyList();
                int n = args.isEmpty() ? 5 : Integer.parseInt(args.get(0));
                for (String l : lines.subList(Math.max(0, lines.size() - n), lines.size())) {
                    System.out.println(l);
                }
                System.out.println(lines.size() + " requests in " + log);
                break;
            }
            case "help":
                System.out.println(HELP);
                break;
            default:
                System.out.println("unknown command: " + command + "\n" + HELP);
        }
    }

    // ---- activities ----------------------------------------------------------------------------------------

    private Activity top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity is open (the app closed); use start <Activity>");
        }
        return stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("opened outside the app: " + intent.toUri(0));
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        Class<? extends Activity> type = (Class<? extends Activity>)
                Class.forName(component.getClassName(), true, getClass().getClassLoader());
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.remove(stack.size() - 1));
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            int found = -1;
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == type) {
                    found = i;
                    break;
                }
            }
            boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            if (found >= 0 && (clearTop || found == stack.size() - 1)) {
                while (stack.size() > found + 1) {
                    close(stack.remove(stack.size() - 1));
                }
                Entry same = stack.get(found);
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || !clearTop) {
                    if (same.resumed) {
                        same.controller.pause();
                    } else {
                        same.controller.restart();
                    }
                    same.controller.newIntent(intent).resume();
                    same.resumed = true;
                    System.out.println("activity: " + type.getName() + " (new intent)");
                    return;
                }
                close(stack.remove(found));
            }
        }
        Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (caller != null && caller.resumed) {
            caller.controller.pause();
            caller.resumed = false;
        }
        Entry entry = new Entry();
        entry.controller = Robolectric.buildActivity(type, intent);
        if (requestCode >= 0) {
            entry.requestIntent = intent;
            entry.caller = caller;
        }
        stack.add(entry);
        lastActivity = entry.controller.get();
        entry.controller.setup();
        entry.resumed = true;
        if (caller != null) {
            caller.controller.saveInstanceState(new Bundle()).stop();
        }
        System.out.println("activity: " + type.getName());
    }

    private void close(Entry entry) {
        if (entry.resumed) {
            entry.controller.pause();
        }
        entry.controller.stop().destroy();
        entry.resumed = false;
    }

    /** Starts the activities the app asked for and closes those that finished (with their results). */
    private boolean navigate() throws Exception {
        boolean changed = false;
        // Robolectric records every started activity in one list (its instrumentation's)
        ShadowActivity.IntentForResult started;
        while ((started = lastActivity != null ? shadowOf(lastActivity).getNextStartedActivityForResult()
                : toResult(shadowOf(app).getNextStartedActivity())) != null) {
            launch(started.intent, started.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (!entry.controller.get().isFinishing()) {
                continue;
            }
            changed = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (entry.resumed) {
                entry.controller.pause();
                entry.resumed = false;
            }
            if (wasTop && !stack.isEmpty()) {
                Entry under = stack.get(stack.size() - 1);
                under.controller.restart();
                if (entry.caller == under && entry.requestIntent != null) {
                    ShadowActivity child = shadowOf(entry.controller.get());
                    shadowOf(under.controller.get()).receiveResult(entry.requestIntent, child.getResultCode(),
                            child.getResultIntent());
                }
                under.controller.resume();
                under.resumed = true;
                System.out.println("activity: " + under.controller.get().getClass().getName() + " (back)");
            }
            entry.controller.stop().destroy();
            if (stack.isEmpty()) {
                System.out.println("the app closed its last activity");
            }
        }
        return changed;
    }

    private static ShadowActivity.IntentForResult toResult(Intent intent) {
        return intent == null ? null : new ShadowActivity.IntentForResult(intent, -1);
    }

    /** Runs what the main looper has due now, with the activities it starts or finishes. */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!navigate()) {
                return;
            }
        }
    }

    /** Runs the clock for ms while the network and other threads answer. */
    private void waitFor(long ms) throws Exception {
        long step = 20;
        for (long done = 0; done < ms; done += step) {
            Thread.sleep(step);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            navigate();
        }
        settle();
    }

    // ---- windows and views ---------------------------------------------------------------------------------

    /** The visible windows of the app, top first: the current activity, its dialogs and popups. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (stack.isEmpty()) {
            return roots;
        }
        Activity activity = top();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root == null || !root.isAttachedToWindow() || root.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (root == activity.getWindow().getDecorView() || activityOf(root.getContext()) == activity) {
                roots.add(0, root);
            }
        }
        return roots;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static Dialog dialogOf(View root) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) {
                return dialog;
            }
        }
        return null;
    }

    private void show() {
        if (stack.isEmpty()) {
            System.out.println("no activity (the app closed)");
            return;
        }
        Activity activity = top();
        System.out.println("activity: " + activity.getClass().getName()
                + (activity.getTitle() != null ? " \"" + activity.getTitle() + "\"" : ""));
        int count = ShadowToast.shownToastCount();
        if (count > toastsSeen) {
            System.out.println("toast: \"" + ShadowToast.getTextOfLatestToast() + "\""
                    + (count - toastsSeen > 1 ? " (and " + (count - toastsSeen - 1) + " earlier)" : ""));
            toastsSeen = count;
        }
        Set<View> croutons = croutonViews();
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            Dialog dialog = dialogOf(root);
            if (root == activity.getWindow().getDecorView()) {
                System.out.println("window: activity");
            } else if (dialog != null) {
                CharSequence title = shadowOf(dialog).getTitle();
                System.out.println("window: dialog " + dialog.getClass().getSimpleName()
                        + (title != null && title.length() > 0 ? " \"" + title + "\"" : ""));
            } else {
                System.out.println("window: popup");
            }
            print(root, 1, croutons);
        }
    }

    private void print(View view, int depth, Set<View> croutons) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        if (croutons.contains(view)) {
            line.append("crouton: ");
        }
        line.append(describe(view));
        System.out.println(line);
        if (view instanceof ViewGroup && !(view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() == null
                && ((ViewGroup) view).getChildCount() == 0)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1, croutons);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() & 0xff000000) == 0) { // no id, or one made by code
            return null;
        }
        try {
            String name = view.getResources().getResourceName(view.getId());
            String pkg = name.substring(0, name.indexOf(':'));
            String entry = name.substring(name.indexOf('/') + 1);
            return pkg.equals("android") ? "android:" + entry : entry;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String describe(View view) {
        StringBuilder s = new StringBuilder();
        String id = idName(view);
        if (id != null) {
            s.append('#').append(id).append(' ');
        }
        s.append(view.getClass().getSimpleName().isEmpty() ? view.getClass().getName() : view.getClass().getSimpleName());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            s.append(" \"").append(text.getText()).append('"');
            if (view instanceof EditText && text.getHint() != null) {
                s.append(" hint=\"").append(text.getHint()).append('"');
            }
        }
        if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            s.append(" desc=\"").append(view.getContentDescription()).append('"');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() == null) {
            s.append(" (no image)");
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            s.append(" items=").append(adapter.getCount());
            if (view instanceof AbsSpinner && ((AbsSpinner) view).getSelectedItem() != null) {
                s.append(" selected=\"").append(((AbsSpinner) view).getSelectedItem()).append('"');
            }
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            s.append(" items=").append(((RecyclerView) view).getAdapter().getItemCount());
        }
        List<String> state = new ArrayList<>();
        if (!view.isEnabled()) {
            state.add("disabled");
        }
        if (view instanceof Checkable) {
            state.add(((Checkable) view).isChecked() ? "checked" : "unchecked");
        }
        if (view.isSelected()) {
            state.add("selected");
        }
        if (view.isFocused()) {
            state.add("focused");
        }
        if (view.hasOnClickListeners()) {
            state.add("clickable");
        }
        if (!state.isEmpty()) {
            s.append(" [").append(String.join(", ", state)).append(']');
        }
        return s.toString();
    }

    /** Croutons on show (the library keeps them in its manager's queue). */
    private static Set<View> croutonViews() {
        Set<View> views = new HashSet<>();
        try {
            Class<?> manager = Class.forName("de.keyboardsurfer.android.widget.crouton.Manager");
            Method getInstance = manager.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Field queue = manager.getDeclaredField("croutonQueue");
            queue.setAccessible(true);
            Field view = Class.forName("de.keyboardsurfer.android.widget.crouton.Crouton").getDeclaredField("croutonView");
            view.setAccessible(true);
            for (Object crouton : (Iterable<?>) queue.get(getInstance.invoke(null))) {
                Object v = view.get(crouton);
                if (v != null) {
                    views.add((View) v);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        return views;
    }

    private void collect(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The first visible view (top window first) with this id, else with this text, hint or description. */
    private View find(String key, boolean field) {
        if (key.isEmpty()) {
            throw new IllegalArgumentException("which view? give its id or text");
        }
        String id = key.startsWith("#") ? key.substring(1) : key.replaceFirst("^@?\\+?id/", "");
        List<View> views = new ArrayList<>();
        for (View root : roots()) {
            collect(root, views);
        }
        for (View view : views) {
            if (id.equals(idName(view))) {
                return view;
            }
        }
        for (int pass = 0; pass < 3; pass++) {
            for (View view : views) {
                if (field && !(view instanceof EditText)) {
                    continue;
                }
                List<CharSequence> texts = new ArrayList<>();
                if (view instanceof TextView) {
                    texts.add(((TextView) view).getText());
                    texts.add(((TextView) view).getHint());
                }
                texts.add(view.getContentDescription());
                for (CharSequence text : texts) {
                    if (text == null || text.length() == 0) {
                        continue;
                    }
                    String t = text.toString().trim();
                    if (pass == 0 ? t.equals(key) : pass == 1 ? t.equalsIgnoreCase(key)
                            : t.toLowerCase().contains(key.toLowerCase())) {
                        return view;
                    }
                }
            }
        }
        throw new IllegalArgumentException("no visible view with id or text \"" + key + "\"");
    }

    private View focused() {
        List<View> views = new ArrayList<>();
        for (View root : roots()) {
            collect(root, views);
        }
        for (View view : views) {
            if (view.isFocused()) {
                return view;
            }
        }
        return null;
    }

    private static View clickable(View view, boolean longClick) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                return null;
            }
            if (longClick ? v.isLongClickable() : (v.hasOnClickListeners() || v.isClickable())) {
                return v;
            }
        }
        return null;
    }

    /** A tap on a row of a ListView/GridView (rows have no click listener of their own). */
    private static boolean itemClick(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    private void pick(List<String> args) {
        if (args.isEmpty()) {
            throw new IllegalArgumentException("pick [list-id] <n|text>");
        }
        View list = null;
        if (args.size() > 1) {
            list = find(args.get(0), false);
            args = args.subList(1, args.size());
        } else {
            List<View> views = new ArrayList<>();
            for (View root : roots()) {
                collect(root, views);
            }
            for (View view : views) {
                if (view instanceof AdapterView || view instanceof RecyclerView) {
                    list = view;
                    break;
                }
            }
            if (list == null) {
                throw new IllegalArgumentException("no list on the screen");
            }
        }
        String item = String.join(" ", args);
        int position = -1;
        if (item.matches("\\d+")) {
            position = Integer.parseInt(item);
        } else {
            List<View> views = new ArrayList<>();
            collect(list, views);
            for (View view : views) {
                if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(item)) {
                    View row = view;
                    while (row.getParent() != list && row.getParent() instanceof View) {
                        row = (View) row.getParent();
                    }
                    position = list instanceof RecyclerView ? ((RecyclerView) list).getChildAdapterPosition(row)
                            : ((AdapterView<?>) list).getPositionForView(row);
                    break;
                }
            }
            if (position < 0) {
                throw new IllegalArgumentException("no item showing \"" + item + "\" in " + describe(list));
            }
        }
        if (list instanceof AbsSpinner) {
            ((AbsSpinner) list).setSelection(position);
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            View row = null;
            int first = adapterView.getFirstVisiblePosition();
            if (position - first >= 0 && position - first < adapterView.getChildCount()) {
                row = adapterView.getChildAt(position - first);
            } else {
                row = adapterView.getAdapter().getView(position, null, adapterView);
            }
            adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
        } else if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            recycler.scrollToPosition(position);
            recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
            recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                throw new IllegalArgumentException("no item " + position + " in " + describe(list));
            }
            View target = clickable(holder.itemView, false);
            (target != null ? target : holder.itemView).performClick();
        } else {
            throw new IllegalArgumentException(describe(list) + " is not a list");
        }
        System.out.println("picked item " + position + " of " + describe(list));
    }

    private void screenshot(File file) throws Exception {
        List<View> roots = roots();
        if (roots.isEmpty()) {
            throw new IllegalStateException("nothing on the screen");
        }
        View base = top().getWindow().getDecorView();
        int width = Math.max(base.getWidth(), 1);
        int height = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            canvas.save();
            if (root != base) {
                ViewGroup.LayoutParams params = root.getLayoutParams();
                if (params instanceof WindowManager.LayoutParams
                        && (((WindowManager.LayoutParams) params).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb(150, 0, 0, 0));
                }
                int[] at = new int[2];
                root.getLocationOnScreen(at);
                if (at[0] == 0 && at[1] == 0) {
                    at[0] = (width - root.getWidth()) / 2;
                    at[1] = (height - root.getHeight()) / 2;
                }
                canvas.translate(at[0], at[1]);
            }
            root.draw(canvas);
            canvas.restore();
        }
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath() + " (" + width + "x" + height + ")");
    }

    // ---- input ---------------------------------------------------------------------------------------------

    /** Words of a command line; "double quotes" keep spaces. */
    static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.trim().toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    /** am-start style extras from args[from...]: --es/-e key text, --ei key int, --el key long, --ez key bool. */
    static void putExtras(Intent intent, String[] args, int from) {
        if ((args.length - from) % 3 != 0) {
            throw new IllegalArgumentException("extras: --es|--ei|--el|--ez <key> <value> (three words each)");
        }
        for (int i = from; i + 2 < args.length; i += 3) {
            String kind = args[i];
            String key = args[i + 1];
            String value = args[i + 2];
            switch (kind) {
                case "-e":
                case "--es":
                    intent.putExtra(key, value);
                    break;
                case "--ei":
                    intent.putExtra(key, Integer.parseInt(value));
                    break;
                case "--el":
                    intent.putExtra(key, Long.parseLong(value));
                    break;
                case "--ez":
                    intent.putExtra(key, Boolean.parseBoolean(value));
                    break;
                default:
                    throw new IllegalArgumentException("extras: --es|--ei|--el|--ez <key> <value>, not " + kind);
            }
        }
    }
}

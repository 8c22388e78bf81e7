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
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's activities inside one Robolectric sandbox and drives them from typed commands.
 * session launches the first activity, then loops: each command goes through run, which turns a
 * ProcessEnd into an ended process and an exception thrown by the app into a crash, and then
 * through settle, which idles the main looper and lets navigate turn the starts and finishes
 * Robolectric recorded into changes of stack. stack holds the open activities with the top last,
 * outside holds a result request waiting for choose or back, and answered marks permission
 * requests already answered. Views are named by keys that find, locate and matches resolve over
 * roots(), top window first.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSession {


    static final String HELP = String.join("\n",
            "commands:",
            "  show                      activity, dialogs, toasts, croutons and every visible view (#id Type \"text\" [state])",
            "  tap <view>                touches the view (down, up at its middle), as a finger does",
            "  long <view>               long-clicks it",
            "  type <view> <text...>     puts text into a field (by id or hint; quote a hint with spaces: \"User name\"),",
            "                            or sets a picker as turning it would: a NumberPicker (value or shown text),",
            "                            a TimePicker (14:30), a DatePicker (2024-05-31)",
            "  enter [view]              presses the keyboard's action key (done/go/search) in a field",
            "  pick [list] <n|text>      picks item n (from 0) or the item showing text in a list, recycler or spinner",
            "  draw <view> [x,y ...]     a finger stroke over the view (down, moves, up), e.g. a signature; points are",
            "                            fractions of its size (default: a zigzag across its middle)",
            "  allow, deny               answers the app's open permission request as the system dialog does",
            "  choose <file...>          the file (photo, video) as the result of the open picker or camera request",
            "                            of the app; it is added to the device's media store too (and only that when",
            "                            no request is open)",
            "  push <json|file>          a push message with that data ({\"message\": {...}}) to the app's messaging service",
            "  notification [n]          taps notification n (from 0, as show lists them)",
            "  back                      the back key (closes a dialog first; cancels an open picker or camera)",
            "  wait [seconds]            runs the app's clock and lets the network answer (default 2)",
            "  shot <file.png>           saves a screenshot",
            "  start <Activity> [extras] starts an activity like `am start` (extras: --es k v --ei k n --el k n --ez k true)",
            "  requests [n]              the last n requests the server stand-in logged (default 5)",
            "  <view>: its id (#id), text, hint or description; name[n] the n-th match (from 0); name@row or",
            "  name@list:row the view inside that row (from 0) of a list (default: the first list on the screen).",
            "  A view or row below the screen is scrolled to, as a finger would.",
            "  help, quit");

    private static final class Entry {
        ActivityController<? extends Activity> controller;
        Intent requestIntent;
        Entry caller;
        boolean resumed;
    }

    /** A request that the app started for a result and that an app outside it answers (picker, camera). */
    private static final class Outside {
        Entry caller;
        Intent intent;
        int requestCode;
    }

    private Thread.UncaughtExceptionHandler crashHandler;
    private volatile Object[] crashed; // thread, throwable
    private String line = "";
    private final List<Entry> stack = new ArrayList<>();
    private Outside outside;
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new WeakHashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private int toastsSeen;
    private Activity lastActivity;


    @Test
    public void session() throws Exception {
        // the native runtime sets up its JniConstants (FileDescriptor, the nio buffers) at its first use, on the
        // caller's JNIEnv, which two threads at once (the app's decoders) mix up: the start aborts or hangs; a
        // device's runtime has them from its start, so they are set up here, on the main thread, with an empty file
        try (FileInputStream empty = new FileInputStream("/dev/null")) {
            BitmapFactory.decodeFileDescriptor(empty.getFD());
        }
        String qualifiers = System.getProperty("standin.qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        // the app's process is this thread's app: its System.exit (a crash handler's, a restart's) ends the process,
        // not the JVM (the common pool starts first, as it would start without permissions under a security manager)
        Thread session = Thread.currentThread();
        ForkJoinPool.commonPool();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
                if (Thread.currentThread() == session && permission.getName().startsWith("exitVM")) {
                    // Here only System.exit on the session thread is stopped, so threads the app
                    // started keep running in the JVM. On a device, exiting kills the whole
                    // process with all of its threads.
                    throw new ProcessEnd();
                }
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
                checkPermission(permission);
            }
        });
        crashHandler = DeviceHost.installProviders();
        // a crash on another thread goes to the app's crash handler on the main thread, at the next step
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashed = new Object[]{thread, e});
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY); // the device's own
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
            this.line = line.trim().substring(command.length()).trim();
            if (command.equals("quit") || command.equals("exit")) {
                break;
            }
            run(() -> command(command, words.subList(1, words.size())));
            run(this::settle);
            System.out.flush();
        }
    }

    /** The app's process ends (System.exit): its activities go; what it started opens as the next process. */
    private static final class ProcessEnd extends SecurityException {
    }

    private interface Step {
        void run() throws Exception;
    }

    private void run(Step step) {
        try {
            step.run();
        } catch (Throwable t) {
            for (Throwable e = t; e != null; e = e.getCause() == e ? null : e.getCause()) {
                if (e instanceof ProcessEnd) {
                    processEnded();
                    return;
                }
            }
            if (ofTheApp(t)) {
                crash(Thread.currentThread(), t);
                return;
            }
            System.out.println("error: " + t);
            print(t);
        }
    }

    private static void print(Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();
        for (int i = 0; i < Math.min(trace.length, 12); i++) {
            System.out.println("    at " + trace[i]);
        }
        Throwable cause = t.getCause();
        if (cause != null && cause != t) {
            System.out.println("  caused by: " + cause);
        }
    }

    /** Thrown by the app's code (a frame of it or of its libraries), not by the device's commands. */
    private static boolean ofTheApp(Throwable t) {
        for (Throwable e = t; e != null; e = e.getCause() == e ? null : e.getCause()) {
            for (StackTraceElement frame : e.getStackTrace()) {
                if (!frame.getClassName().matches("(standin|java|javax|jdk|sun|com\\.sun|org\\.robolectric|org\\.junit"
                        + "|android|com\\.android|dalvik|libcore)\\..*")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An uncaught exception, as on a phone: the app's crash handler gets it (CustomActivityOnCrash starts its error
     * screen), then the process ends with its activities; what the handler started opens as the next process.
     */
    private void crash(Thread thread, Throwable error) {
        System.out.println("the app crashed in thread " + thread.getName() + ": " + error);
        print(error);
        if (crashHandler != null) {
            try {
                crashHandler.uncaughtException(thread, error);
            } catch (ProcessEnd ended) {
                // the handler ended the process, as it does
            }
        }
        processEnded();
    }

    /**
     * Nothing is reset here. Static fields of the app's classes, singletons and open connections
     * keep their values for the next "process", because it runs in the same class loader. A
     * device's new process starts them fresh.
     */
    private void processEnded() {
        outside = null;
        while (!stack.isEmpty()) {
            try {
                close(stack.remove(stack.size() - 1));
            } catch (RuntimeException ignored) {
                // an activity that crashed on its way
            }
        }
        System.out.println("the app's process ended");
    }

    private void command(String command, List<String> args) throws Exception {
        switch (command) {
            case "show":
                show();
                break;
            case "tap": {
                View view = find(String.join(" ", args), false);
                boolean taken = touch(view, new float[]{0.5f, 0.5f});
                System.out.println((taken ? "tapped " : "tapped (nothing took the touch) ") + describe(view));
                break;
            }
            case "long": {
                View view = find(String.join(" ", args), false);
                View target = clickable(view, true);
                target = target == null ? view : target;
                // performLongClick is called directly, with no touch held for the long-press
                // timeout. The view's touch listeners and pressed state never see a long press,
                // unlike a finger on a device.
                boolean done = target.performLongClick();
                System.out.println((done ? "tapped " : "tapped (no listener) ") + describe(target));
                break;
            }
            case "draw": {
                if (args.isEmpty()) {
                    throw new IllegalArgumentException("draw <view> [x,y ...]");
                }
                String[] numbers = String.join(",", args.subList(1, args.size())).split(",");
                float[] stroke = args.size() == 1 ? new float[]{0.2f, 0.6f, 0.35f, 0.3f, 0.5f, 0.7f, 0.65f, 0.3f, 0.8f, 0.6f}
                        : new float[numbers.length];
                for (int i = 0; args.size() > 1 && i < numbers.length; i++) {
                    stroke[i] = Float.parseFloat(numbers[i]);
                }
                View view = find(args.get(0), false);
                touch(view, stroke);
                System.out.println("drew " + stroke.length / 2 + " points over " + describe(view));
                break;
            }
            case "type": {
                if (args.size() < 1) {
                    throw new IllegalArgumentException("type <id|hint> <text>");
                }
                View view = find(args.get(0), true);
                String text = String.join(" ", args.subList(1, args.size()));
                if (view.getParent() instanceof NumberPicker) { // the picker's own input field
                    view = (View) view.getParent();
                }
                if (view instanceof NumberPicker || view instanceof TimePicker || view instanceof DatePicker) {
                    setPicker(view, text);
                    System.out.println("set " + describe(view) + " to " + text);
                    break;
                }
                if (!(view instanceof TextView)) {
                    throw new IllegalArgumentException(describe(view) + " is not a text field");
                }
                // setText replaces the whole text in one change, and it works even on a disabled
                // or non-editable field. A device's keyboard enters the text piece by piece, and
                // only into an enabled, editable field that has the focus.
                view.requestFocus();
                ((TextView) view).setText(text);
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
            case "allow":
            case "deny":
                answerPermissions(command.equals("allow"));
                break;
            case "choose":
                choose(args);
                break;
            case "push":
                push(line);
                break;
            case "notification":
                openNotification(args.isEmpty() ? 0 : Integer.parseInt(args.get(0)));
                break;
            case "back": {
                if (outside != null) {
                    answerOutside(Activity.RESULT_CANCELED, null);
                    System.out.println("back (the app outside answered: cancelled)");
                    break;
                }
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
        // No window opens for the request here; it stays pending until allow or deny. On a device,
        // the system's grant dialog is an activity of its own that comes over the app.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            return; // the system's permission dialog: allow, deny
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                if (requestCode >= 0 && !stack.isEmpty()) { // a picker or camera: the app waits for its result
                    outside = new Outside();
                    outside.caller = stack.get(stack.size() - 1);
                    outside.intent = intent;
                    outside.requestCode = requestCode;
                    if (outside.caller.resumed) {
                        outside.caller.controller.pause();
                        outside.caller.resumed = false;
                    }
                    outside.caller.controller.saveInstanceState(new Bundle()).stop();
                    System.out.println("opened outside the app for a result (choose <file> answers, back cancels): "
                            + intent.toUri(0));
                    return;
                }
                // The other app's activity is only printed and nothing starts, so this app's top
                // activity is neither paused nor stopped. On a device the other app would come to
                // the front.
                System.out.println("opened outside the app: " + intent.toUri(0));
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        Class<? extends Activity> type = (Class<? extends Activity>)
                Class.forName(component.getClassName(), true, getClass().getClassLoader());
        int flags = intent.getFlags();
        // Only the intent's flags are read. The manifest's launchMode (singleTop, singleTask,
        // singleInstance), task affinity and NEW_TASK on its own are not honoured, so such a start
        // always adds a new instance on top, where a device might reuse an existing one.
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
        // Robolectric records every started activity in one list (its instrumentation's), and gives the last first:
        // they start in the order the app started them, so the last one is on top
        List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
        ShadowActivity.IntentForResult started;
        while ((started = lastActivity != null ? shadowOf(lastActivity).getNextStartedActivityForResult()
                : toResult(shadowOf(app).getNextStartedActivity())) != null) {
            starts.add(0, started);
        }
        for (ShadowActivity.IntentForResult start : starts) {
            launch(start.intent, start.requestCode);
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
            // A result reaches the caller only when the finished activity was on top and that
            // caller lies directly under it. On a device, the result is kept for the calling
            // activity and delivered whenever it next resumes, including when the finished
            // activity was not on top.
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

    /** The open request's answer to the app (it comes back from outside: restart, result, resume). */
    private void answerOutside(int resultCode, Intent data) {
        Outside request = outside;
        outside = null;
        request.caller.controller.restart();
        shadowOf(request.caller.controller.get()).callOnActivityResult(request.requestCode, resultCode, data);
        request.caller.controller.resume();
        request.caller.resumed = true;
    }

    /** The files into the device's storage (DCIM/Camera) and media store, and as the open request's result. */
    private void choose(List<String> names) throws Exception {
        if (names.isEmpty()) {
            throw new IllegalArgumentException("choose <file...>");
        }
        List<File> files = new ArrayList<>();
        List<Uri> uris = new ArrayList<>();
        for (String name : names) {
            File source = new File(name);
            if (!source.isFile()) {
                throw new IllegalArgumentException("no file " + source.getAbsolutePath());
            }
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "Camera/" + source.getName());
            file.getParentFile().mkdirs();
            Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            files.add(file);
            uris.add(DeviceMediaStore.add(app, file));
            giveFrame(file);
        }
        System.out.println("in the device's media store: " + uris);
        if (outside == null) {
            return;
        }
        Intent request = outside.intent;
        if (Intent.ACTION_CHOOSER.equals(request.getAction()) && request.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            request = request.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        Intent result = new Intent();
        boolean video = MediaStore.ACTION_VIDEO_CAPTURE.equals(request.getAction());
        if (video || MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            // a camera writes to the uri it is given (EXTRA_OUTPUT), else to its own file in the media store
            Object output = request.getExtras() == null ? null : request.getExtras().get(MediaStore.EXTRA_OUTPUT);
            if (output instanceof Uri) {
                Uri uri = (Uri) output;
                try (OutputStream out = "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath())
                        : app.getContentResolver().openOutputStream(uri)) {
                    Files.copy(files.get(0).toPath(), out);
                }
                if ("file".equals(uri.getScheme())) {
                    giveFrame(new File(uri.getPath()));
                }
                result.setData(video ? uri : null);
            } else if (video) {
                result.setData(uris.get(0));
            } else { // a small picture in the result, as a camera gives with no output uri
                Bitmap photo = BitmapFactory.decodeFile(files.get(0).getPath());
                // A capture with no output uri answers with a thumbnail whose longer side is at
                // most 240 pixels. On a device the camera app picks the size of that picture. For
                // example, a 4000x3000 photo gives scale 0.06 and a 240x180 bitmap.
                float scale = Math.min(1f, 240f / Math.max(photo.getWidth(), photo.getHeight()));
                result.putExtra("data", Bitmap.createScaledBitmap(photo, Math.max(1, (int) (photo.getWidth() * scale)),
                        Math.max(1, (int) (photo.getHeight() * scale)), true));
            }
        } else { // a picker answers with the chosen item's uri (and all of them when several are chosen)
            result.setData(uris.get(0));
            if (uris.size() > 1) {
                ClipData clip = ClipData.newRawUri(null, uris.get(0));
                for (Uri uri : uris.subList(1, uris.size())) {
                    clip.addItem(new ClipData.Item(uri));
                }
                result.setClipData(clip);
            }
            result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        answerOutside(Activity.RESULT_OK, result);
        System.out.println("chose " + names + " for " + request.getAction());
    }

    /**
     * A video's frame (a plain image) where the host's media retriever (Robolectric's, which decodes nothing) finds
     * it, as a phone's decoder gives one: ThumbnailUtils.createVideoThumbnail reads the size and duration for the
     * path and takes the frame at half the duration; at 320x240, under its 512x384 thumbnail, it takes it as it is
     * (getFrameAtTime, which the retriever serves, not the scaled frame). The duration is the file's own (its movie
     * header), 0 when that cannot be read.
     */
    private static void giveFrame(File file) {
        String path = file.getAbsolutePath();
        if (!String.valueOf(URLConnection.guessContentTypeFromName(path)).startsWith("video/")) {
            return;
        }
        long duration = 0;
        try (IsoFile iso = new IsoFile(path)) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            duration = header.getDuration() * 1000 / header.getTimescale();
        } catch (Exception e) {
            System.out.println("no duration read from " + path + ": " + e);
        }
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        ShadowMediaMetadataRetriever.addFrame(path, duration * 1000 / 2, frame);
    }

    /**
     * A push message with the given data (a JSON object, or a file of one; a value that is not a string is sent as
     * its JSON text), as Firebase gives it to the app's messaging service (the manifest's MESSAGING_EVENT service).
     */
    private void push(String given) throws Exception {
        if (given.isEmpty()) {
            throw new IllegalArgumentException("push <json object|file> (the message's data)");
        }
        File file = new File(given);
        JsonObject data = JsonParser.parseString(file.isFile()
                ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : given).getAsJsonObject();
        // Only a data payload is built, and onMessageReceived is called directly on a service
        // created for this one message and destroyed right after. Firebase on a device goes
        // through the service's intent handling, where a message with a notification part can be
        // shown as a notification instead.
        RemoteMessage.Builder message = new RemoteMessage.Builder(app.getPackageName() + "@fcm.googleapis.com")
                .setMessageId("standin-" + System.currentTimeMillis());
        for (Map.Entry<String, JsonElement> field : data.entrySet()) {
            message.addData(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString()
                    : field.getValue().toString());
        }
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        if (services.isEmpty()) {
            throw new IllegalStateException("the manifest has no messaging service");
        }
        @SuppressWarnings("unchecked")
        ServiceController<? extends Service> service = Robolectric.buildService(
                (Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name)).create();
        ((FirebaseMessagingService) service.get()).onMessageReceived(message.build());
        service.destroy();
        System.out.println("pushed to " + services.get(0).serviceInfo.name);
    }

    private StatusBarNotification[] notifications() {
        return ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
    }

    /** A tap on a shown notification (n from 0, as show lists them): its content intent; auto-cancel removes it. */
    private void openNotification(int n) throws Exception {
        StatusBarNotification[] shown = notifications();
        if (n >= shown.length) {
            throw new IllegalArgumentException("no notification " + n + " (" + shown.length + " shown)");
        }
        Notification notification = shown[n].getNotification();
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(shown[n].getTag(), shown[n].getId());
        }
        if (notification.contentIntent == null) {
            System.out.println("the notification opens nothing");
            return;
        }
        notification.contentIntent.send();
        System.out.println("opened notification " + n);
    }

    /** The permission request of the top activity that is still open (the system's dialog), or null. */
    private ShadowActivity.PermissionsRequest openPermissionRequest() {
        if (stack.isEmpty()) {
            return null;
        }
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        return request == null || answered.get(activity) == request ? null : request;
    }

    /** Grants or denies the open request's permissions and tells the activity, as the system's dialog does. */
    private void answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = openPermissionRequest();
        if (request == null) {
            throw new IllegalStateException("no permission request is open");
        }
        Entry entry = stack.get(stack.size() - 1);
        answered.put(entry.controller.get(), request);
        // Every requested permission gets the same answer at once. The system's dialog on a device
        // asks per permission group, so a user can grant some permissions and deny others in one
        // request.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (allow) {
                shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            } else {
                shadowOf(app).denyPermissions(request.requestedPermissions[i]);
            }
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // the dialog pauses the activity; the answer comes before it resumes
        if (entry.resumed) {
            entry.controller.pause();
        }
        shadowOf(entry.controller.get()).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        entry.controller.resume();
        entry.resumed = true;
        System.out.println((allow ? "allowed " : "denied ") + String.join(", ", request.requestedPermissions));
    }

    private static ShadowActivity.IntentForResult toResult(Intent intent) {
        return intent == null ? null : new ShadowActivity.IntentForResult(intent, -1);
    }

    /** A crash of another thread, given to the app's handler here on the main thread. */
    private void crashed() {
        Object[] crash = crashed;
        if (crash != null) {
            crashed = null;
            crash((Thread) crash[0], (Throwable) crash[1]);
        }
    }

    /** Runs what the main looper has due now, with the activities it starts or finishes. */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            crashed();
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
            crashed();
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
        StatusBarNotification[] notifications = notifications();
        for (int i = 0; i < notifications.length; i++) {
            Bundle extras = notifications[i].getNotification().extras;
            System.out.println("notification " + i + ": \"" + extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
                    + extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        }
        if (stack.isEmpty()) {
            System.out.println("no activity (the app closed)");
            return;
        }
        Activity activity = top();
        System.out.println("activity: " + activity.getClass().getName()
                + (activity.getTitle() != null ? " \"" + activity.getTitle() + "\"" : ""));
        if (outside != null) {
            System.out.println("outside the app, for a result (choose <file>, back): " + outside.intent.toUri(0));
        }
        ShadowActivity.PermissionsRequest request = openPermissionRequest();
        if (request != null) {
            System.out.println("permission request (allow, deny): " + String.join(", ", request.requestedPermissions));
        }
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

    /** The visible views of scope, or of every window (top first) when scope is null. */
    private List<View> views(View scope) {
        List<View> views = new ArrayList<>();
        for (View root : scope != null ? Collections.singletonList(scope) : roots()) {
            collect(root, views);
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

    private static final Pattern KEY = Pattern.compile("(.*?)(?:\\[(\\d+)])?(?:@(?:(.+):)?(\\d+))?");

    /**
     * The view a key names (top window first): by id, else by text, hint or description (exact, any case, part);
     * name[n] the n-th match, name@row or name@list:row inside that row of a list. A view below the screen is
     * scrolled to, as a finger would, and brought on to the screen.
     */
    private View find(String key, boolean field) {
        Matcher parts = KEY.matcher(key);
        if (key.isEmpty() || !parts.matches() || parts.group(1).isEmpty()) {
            throw new IllegalArgumentException("which view? give its id or text");
        }
        View scope = parts.group(4) == null ? null : row(parts.group(3), Integer.parseInt(parts.group(4)), null);
        return locate(parts.group(1), parts.group(2) == null ? 0 : Integer.parseInt(parts.group(2)), field, scope);
    }

    private View locate(String key, int nth, boolean field, View scope) {
        for (int direction = 1; direction >= -1; direction -= 2) {
            for (int page = 0; page < 100; page++) {
                List<View> matches = matches(key, field, scope);
                if (matches.size() > nth) {
                    View view = matches.get(nth);
                    view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                    shadowOf(Looper.getMainLooper()).idle();
                    return view;
                }
                if (!scroll(scope, direction)) {
                    break;
                }
            }
        }
        throw new IllegalArgumentException("no visible view with id or text \"" + key + "\""
                + (nth > 0 ? " (match " + nth + ")" : "") + (scope != null ? " in " + describe(scope) : ""));
    }

    private List<View> matches(String key, boolean field, View scope) {
        String id = key.startsWith("#") ? key.substring(1) : key.replaceFirst("^@?\\+?id/", "");
        List<View> views = views(scope);
        List<View> matches = new ArrayList<>();
        for (View view : views) {
            if (id.equals(idName(view))) {
                matches.add(view);
            }
        }
        for (int pass = 0; pass < 3 && matches.isEmpty(); pass++) {
            for (View view : views) {
                if (field && !(view instanceof EditText)) { // a picker is found by its id or its input field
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
                        matches.add(view);
                        break;
                    }
                }
            }
        }
        return matches;
    }

    /** Scrolls the lists and scroll views on the screen (or in scope) by most of their height; false if none moved. */
    private boolean scroll(View scope, int direction) {
        List<View> views = views(scope);
        boolean moved = false;
        for (View view : views) {
            if (view.canScrollVertically(direction)) {
                int dy = direction * Math.max(1, view.getHeight() * 3 / 4);
                if (view instanceof AbsListView) {
                    ((AbsListView) view).scrollListBy(dy);
                } else {
                    view.scrollBy(0, dy);
                }
                moved = true;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return moved;
    }

    /** The view of a list's row (adapter position, from 0), scrolled to; list null: the first list on the screen. */
    private View row(String listKey, int position, View list) {
        list = list != null ? list : listKey == null ? firstList() : find(listKey, false);
        if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            recycler.scrollToPosition(position);
            relayout(recycler);
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                return holder.itemView;
            }
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            if (position < adapterView.getFirstVisiblePosition() || position > adapterView.getLastVisiblePosition()) {
                adapterView.setSelection(position);
                relayout(adapterView);
            }
            View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
            if (row != null) {
                return row;
            }
        } else {
            throw new IllegalArgumentException(describe(list) + " is not a list");
        }
        throw new IllegalArgumentException("no item " + position + " in " + describe(list));
    }

    private View firstList() {
        List<View> views = views(null);
        for (View view : views) {
            if (view instanceof AdapterView || view instanceof RecyclerView) {
                return view;
            }
        }
        throw new IllegalArgumentException("no list on the screen");
    }

    private static void relayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /**
     * A finger on the view's window through points (x, y pairs as fractions of the view's size): down at the
     * first, moves through the others (small steps), up at the last; one point is a tap. True if a view took it.
     */
    private boolean touch(View view, float[] points) {
        Rect shown = new Rect();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.getGlobalVisibleRect(shown)) {
            throw new IllegalArgumentException(describe(view) + " is not on the screen (" + view.getWidth() + "x"
                    + view.getHeight() + " at " + at[0] + "," + at[1] + " of " + view.getRootView().getWidth() + "x"
                    + view.getRootView().getHeight() + ")");
        }
        View root = view.getRootView();
        long downTime = SystemClock.uptimeMillis();
        boolean taken = false;
        int count = points.length / 2;
        for (int i = 0; i < count; i++) {
            float x = at[0] + points[2 * i] * view.getWidth();
            float y = at[1] + points[2 * i + 1] * view.getHeight();
            if (count == 1) { // a tap lands on the part of the view that shows
                x = Math.max(shown.left, Math.min(shown.right - 1, x));
                y = Math.max(shown.top, Math.min(shown.bottom - 1, y));
            }
            if (i == 0) {
                // The events go straight to the root view, with no input system in between.
                // MotionEvent.obtain makes the raw coordinates equal to these window coordinates,
                // whereas on a device getRawX/getRawY are screen positions, which differ for a
                // dialog or popup that is not at the screen's corner.
                taken = root.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, x, y, 0));
            } else {
                float fromX = at[0] + points[2 * i - 2] * view.getWidth();
                float fromY = at[1] + points[2 * i - 1] * view.getHeight();
                for (int step = 1; step <= 10; step++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
                    root.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                            fromX + (x - fromX) * step / 10, fromY + (y - fromY) * step / 10, 0));
                }
            }
            if (i == count - 1) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                root.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                        x, y, 0));
                // a tap's click comes once the pressed state has shown (a list's row clicks after it)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 50));
            }
        }
        return taken;
    }

    /** Sets a picker as turning it would (its listener hears the change). */
    private static void setPicker(View view, String text) throws Exception {
        if (view instanceof NumberPicker) {
            NumberPicker picker = (NumberPicker) view;
            String[] shown = picker.getDisplayedValues();
            String wanted = text.trim().replaceAll("\\s+", " ");
            int value = Integer.MIN_VALUE;
            for (int pass = 0; shown != null && pass < 2 && value == Integer.MIN_VALUE; pass++) {
                for (int i = 0; i < shown.length && value == Integer.MIN_VALUE; i++) {
                    String item = shown[i].trim().replaceAll("\\s+", " ");
                    if (pass == 0 ? item.equalsIgnoreCase(wanted) : item.toLowerCase().startsWith(wanted.toLowerCase())) {
                        value = picker.getMinValue() + i;
                    }
                }
            }
            if (value == Integer.MIN_VALUE && shown == null && wanted.matches("-?\\d+")) {
                value = Integer.parseInt(wanted);
            }
            if (value < picker.getMinValue() || value > picker.getMaxValue()) {
                throw new IllegalArgumentException("the picker has no \"" + text + "\" (" + (shown != null
                        ? String.join(" | ", shown) : picker.getMinValue() + " to " + picker.getMaxValue()) + ")");
            }
            Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            set.setAccessible(true);
            set.invoke(picker, value, true);
        } else if (view instanceof TimePicker) {
            String[] time = text.trim().split(":");
            ((TimePicker) view).setHour(Integer.parseInt(time[0]));
            ((TimePicker) view).setMinute(Integer.parseInt(time[1]));
        } else {
            String[] date = text.trim().split("-");
            ((DatePicker) view).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        }
    }

    private View focused() {
        List<View> views = views(null);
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

    private void pick(List<String> args) {
        if (args.isEmpty()) {
            throw new IllegalArgumentException("pick [list-id] <n|text>");
        }
        View list = args.size() > 1 ? find(args.get(0), false) : firstList();
        String item = String.join(" ", args.subList(args.size() > 1 ? 1 : 0, args.size()));
        int position;
        if (item.matches("\\d+")) {
            position = Integer.parseInt(item);
        } else {
            View row = locate(item, 0, false, list);
            while (row.getParent() != list && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            position = list instanceof RecyclerView ? ((RecyclerView) list).getChildAdapterPosition(row)
                    : list instanceof AdapterView ? ((AdapterView<?>) list).getPositionForView(row) : -1;
            if (position < 0) {
                throw new IllegalArgumentException("no item showing \"" + item + "\" in " + describe(list));
            }
        }
        if (list instanceof AbsSpinner) {
            ((AbsSpinner) list).setSelection(position);
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            View row = row(null, position, adapterView);
            // The item click is performed directly, not by a touch, so the row's touch listeners
            // and pressed state never see it, unlike a tap on a device.
            adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
        } else if (list instanceof RecyclerView) {
            View row = row(null, position, list);
            View target = clickable(row, false);
            (target != null ? target : row).performClick();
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
        // The shot is only the top activity's decor view and the windows over it. The system's
        // status and navigation bars, which a device's screenshot includes, are not drawn.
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
                    // The dim is a fixed alpha of 150 whatever the window's dimAmount is. On a
                    // device, dimAmount sets how dark the area behind the window gets.
                    canvas.drawColor(Color.argb(150, 0, 0, 0));
                }
                int[] at = new int[2];
                root.getLocationOnScreen(at);
                // A window reporting 0,0 is centred in the shot. On a device, the window manager
                // places a window by its gravity and offsets.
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

package com.pelnemex.mirror;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.pelnemex.stubs.server.LocalServer;

/**
 * Not a test: the host's part for a person trying the app. It starts the Application and the
 * launcher activity from the manifest, plays the given user actions, and after each one prints the
 * current activity, the texts on screen and the toasts shown, and saves a PNG screenshot.
 *   mvn test -Dtest=AppRunner -Dactions="wait:2000;click:tv_go_on;back" [-Dshots=target/shots]
 * Actions (separated by ';' or new lines, or read from a file with -Dactions=@file):
 *   click:ID_NAME   clicktext:TEXT   type:ID_NAME=TEXT   enter:ID_NAME (the Enter key in that field)
 *   back   wait:MILLIS
 *   wifi:on         the device joins a Wi-Fi network (SSID "LAN", this device at 127.0.0.1): the
 *                   connectivity and Wi-Fi services say so and the sticky network-state broadcast
 *                   is sent, as Android does when Wi-Fi connects
 *   sender:serve    starts the phone sender's web service on its port 15333 (what
 *                   MirrorCastSender.startMirrorService starts once the SDK is activated; the
 *                   licence check still refuses, so this is a try that begins behind it)
 *   peer:pc=NAME    a PC on the LAN (stubs/server LanPeer at its own 127.N.x.y): it hears the
 *                   phone's discovery beacon, opens the phone's channel as a Windows PC, allows
 *                   the phone's requests to view/control it, and serves its desktop over RFB (5900)
 *   peer:android=NAME  another phone with this app as receiver (LanPeer): it hears the beacon,
 *                   opens the channel as an Android device and agrees to be controlled
 *   peer:pc=NAME@VERSION  the same with the version of the PC's receiver app (1870 unless given)
 *   release:VERSION[,forced]=CHANGE LOG  the support server offers this newer release (forced or not)
 * The host also runs the services the app starts (Robolectric only records them).
 * Beacons go to the loopback broadcast address (-Dmirror.broadcast, set here to 127.255.255.255).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private File shots;
    private int step;
    private int toastsSeen;
    private final List<org.robolectric.android.controller.ServiceController<?>> services = new ArrayList<>();
    private final List<AutoCloseable> peers = new ArrayList<>();

    @Test
    public void run() throws Exception {
        String actions = System.getProperty("actions", "");
        if (actions.startsWith("@")) {
            actions = new String(Files.readAllBytes(new File(actions.substring(1)).toPath()), "UTF-8");
        }
        System.out.println("local server: " + LocalServer.start());
        System.setProperty("mirror.broadcast", "127.255.255.255");
        shots = new File(System.getProperty("shots", "target/shots"));
        shots.mkdirs();
        android.content.Context app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard"); // a device has shared storage
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        start(main.setClassName(app, found.get(0).activityInfo.name));
        report("start");
        for (String action : actions.split("[;\n]")) {
            action = action.trim();
            if (action.isEmpty() || action.startsWith("#")) continue;
            if (stack.isEmpty()) break;
            try {
                perform(action);
            } catch (Throwable t) {
                System.out.println("!! " + action + " failed: " + t);
                t.printStackTrace(System.out);
            }
            report(action);
        }
        for (AutoCloseable peer : peers) peer.close();
    }

    private void perform(String action) throws Exception {
        String verb = action.contains(":") ? action.substring(0, action.indexOf(':')) : action;
        String arg = action.contains(":") ? action.substring(action.indexOf(':') + 1) : "";
        switch (verb) {
            case "click":
                click(byId(arg));
                break;
            case "clicktext":
                click(byText(root(), arg));
                break;
            case "type": {
                String[] kv = arg.split("=", 2);
                View v = byId(kv[0]);
                ((EditText) v).setText(kv.length > 1 ? kv[1] : "");
                break;
            }
            case "enter": {
                View v = byId(arg);
                v.requestFocus();
                v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                break;
            }
            case "back": {
                Dialog d = shownDialog();
                if (d != null) {
                    d.onBackPressed();
                } else {
                    Activity a = current();
                    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            }
            case "wait":
                waitFor(Long.parseLong(arg.trim()));
                break;
            case "wifi":
                wifiOn();
                break;
            case "sender":
                com.pelnemex.mirrorcast.screencast.jetty.SamsungMirrorWebService.startWebService(RuntimeEnvironment.getApplication(), 15333);
                break;
            case "peer": {
                String[] kv = arg.split("=", 2);
                int type = kv[0].equals("pc") ? com.pelnemex.stubs.rfb.LanPeer.WINDOWS_PC
                        : kv[0].equals("android") ? com.pelnemex.stubs.rfb.LanPeer.ANDROID : -1;
                if (type < 0) throw new IllegalArgumentException("unknown peer " + kv[0]);
                String[] nameVersion = (kv.length > 1 ? kv[1] : kv[0]).split("@", 2);
                peers.add(nameVersion.length < 2 ? new com.pelnemex.stubs.rfb.LanPeer(nameVersion[0], type, 4486)
                        : new com.pelnemex.stubs.rfb.LanPeer(nameVersion[0], type, Integer.parseInt(nameVersion[1]), 4486));
                break;
            }
            case "release": {
                String[] kv = arg.split("=", 2), versionForced = kv[0].split(",", 2);
                com.pelnemex.stubs.server.SupportRoutes.publishRelease(com.pelnemex.common.business.api.AppConfig.meta().getProId(), versionForced[0],
                        Integer.parseInt(versionForced[0].replaceAll("[^0-9]", "")), versionForced.length > 1, kv.length > 1 ? kv[1] : "");
                break;
            }
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
        settle();
    }

    /** What Android reports once Wi-Fi has connected to an access point. */
    private void wifiOn() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED);
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        android.net.wifi.WifiManager wm = app.getSystemService(android.net.wifi.WifiManager.class);
        wm.setWifiEnabled(true);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"LAN\"");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(java.net.InetAddress.getByName("127.0.0.1"));
        shadowOf(wm).setConnectionInfo(info);
        app.sendStickyBroadcast(new Intent(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(android.net.wifi.WifiManager.EXTRA_NETWORK_INFO, wifi));
        app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
    }

    /** Lets the clock run in small steps, giving worker threads real time too. */
    private void waitFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            runLooper(50);
            Thread.sleep(10);
            settle();
        }
    }

    /**
     * Runs the main thread's tasks due within the next millis and moves the clock there. A task
     * that posts itself again at once (an animation stepping on its own clock) would never let
     * the clock move here, so after 100 tasks at one instant the clock moves by 1 ms, as a
     * device's clock does while it works.
     */
    private void runLooper(long millis) {
        org.robolectric.shadows.ShadowPausedLooper looper = org.robolectric.shadow.api.Shadow.extract(Looper.getMainLooper());
        long end = android.os.SystemClock.uptimeMillis() + millis;
        long at = -1;
        int same = 0;
        while (true) {
            Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() > end) break;
            looper.runOneTask();
            long now = android.os.SystemClock.uptimeMillis();
            if (now != at) {
                at = now;
                same = 0;
            } else if (++same >= 100) {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                same = 0;
            }
        }
        long now = android.os.SystemClock.uptimeMillis();
        if (now < end) org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(end - now));
    }

    /** Runs what is due, starts the activities that were asked for and drops the finished ones. */
    private void settle() {
        runLooper(0);
        for (int guard = 0; guard < 20; guard++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                start(next);
                continue;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                startService(service);
                continue;
            }
            if (!stack.isEmpty() && current().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                done.pause().stop().destroy();
                if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume().visible();
                continue;
            }
            break;
        }
        runLooper(0);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            System.out.println("-- an outside app was asked for: " + intent);
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            if (!stack.isEmpty()) current();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            if (!stack.isEmpty() && !current().isFinishing()) stack.get(stack.size() - 1).pause();
            stack.add(c);
            // Robolectric runs the new screen's tasks until none is due; a task that posts itself
            // again at once (an animation stepping on its own clock) would keep it there with the
            // clock standing still. A device's clock runs on meanwhile: after 500 ms the clock is
            // moved on 1 ms per ms until the screen is up.
            Thread clock = new Thread(() -> {
                try {
                    Thread.sleep(500);
                    while (true) {
                        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                        Thread.sleep(1);
                    }
                } catch (InterruptedException done) {
                    // the screen is up
                }
            }, "runner-clock");
            clock.setDaemon(true);
            clock.start();
            try {
                c.setup().visible();
            } finally {
                clock.interrupt();
                try { clock.join(); } catch (InterruptedException ignored) { }
            }
            System.out.println("-> started " + name);
        } catch (ClassNotFoundException e) {
            System.out.println("-- no such activity " + name);
        }
        runLooper(0);
    }

    /** The host's part for a started service: create it and deliver the start command. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            System.out.println("-- an outside service was asked for: " + intent);
            return;
        }
        try {
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(name);
            org.robolectric.android.controller.ServiceController<?> c = null;
            for (org.robolectric.android.controller.ServiceController<?> s : services) {
                if (s.get().getClass() == cls) c = s;
            }
            if (c == null) {
                c = Robolectric.buildService(cls, intent).create();
                services.add(c);
            }
            c.withIntent(intent).startCommand(0, services.size());
            System.out.println("-> service " + name);
        } catch (Throwable t) {
            System.out.println("!! service " + name + " failed: " + t);
        }
    }

    private Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** The latest dialog if it is showing over the current screen (not one left on a screen below). */
    private Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.getWindow() == null) return null;
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c == current() ? d : null;
    }

    private View root() {
        Dialog d = shownDialog();
        if (d != null) return d.getWindow().getDecorView();
        return current().getWindow().getDecorView();
    }

    private View byId(String name) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id named " + name);
        View v = shownById(root(), id); // tabs kept in the tree may hold the same ids
        if (v == null) v = root().findViewById(id);
        if (v == null) v = current().getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + name + " on screen");
        return v;
    }

    private static View shownById(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = shownById(g.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = byText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        if (v.getParent() == null) throw new IllegalArgumentException("no text '" + text + "' on screen");
        return null;
    }

    private static void click(View v) {
        View target = v;
        while (target != null && !target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof android.widget.AdapterView) { // a list or grid item
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = (View) target.getParent();
        }
        View pressed = target != null && target.isClickable() ? target : v;
        if (!pressed.isEnabled()) {
            System.out.println("-- the view is disabled: a tap does nothing");
            return;
        }
        pressed.performClick();
    }

    private void report(String action) throws Exception {
        step++;
        if (stack.isEmpty()) {
            System.out.println("== " + step + ". " + action + " -> the app has no screen left (closed)");
            return;
        }
        Activity a = current();
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        Dialog d = shownDialog();
        boolean dialog = d != null;
        if (dialog) {
            texts.add("[dialog]");
            collect(d.getWindow().getDecorView(), texts);
        }
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (dialog) {
            View dv = d.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        File f = new File(shots, String.format("%02d.png", step));
        try (FileOutputStream os = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== " + step + ". " + action + " -> " + a.getClass().getName());
        System.out.println("   texts: " + texts);
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            android.widget.Toast t = toasts.get(toastsSeen);
            List<String> said = new ArrayList<>();
            if (t.getView() != null) collectAll(t.getView(), said);
            else said.add(String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(shadowOf(t), "text")));
            System.out.println("   toast: " + said);
        }
        for (AutoCloseable peer : peers) System.out.println("   peer: " + peer);
        System.out.println("   screenshot: " + f.getPath());
    }

    private static void collect(View v, List<String> out) {
        collect(v, out, true);
    }

    /** A toast's view is not attached, so its texts are read whether shown or not. */
    private static void collectAll(View v, List<String> out) {
        collect(v, out, false);
    }

    private static void collect(View v, List<String> out, boolean shownOnly) {
        if (shownOnly && !v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out, shownOnly);
        }
    }
}

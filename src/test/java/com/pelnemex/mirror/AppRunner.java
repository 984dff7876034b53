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
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.pelnemex.stubs.server.LocalServer;

/**
 * Not a test: the host's part for a person trying the app. It starts the Application and the
 * launcher activity from the manifest, plays the given user actions, and after each one prints the
 * current activity, the texts on screen and the toasts shown, and saves a PNG screenshot.
 *   mvn test -Dtest=AppRunner -Dactions="wait:2000;click:tv_go_on;back" [-Dshots=target/shots]
 * Actions (separated by ';' or new lines, or read from a file with -Dactions=@file):
 *   click:ID_NAME (a shown view)   clicktext:TEXT   type:ID_NAME=TEXT (tapped first)   enter:ID_NAME (the Enter key in that field)
 *   back   wait:MILLIS (the device's clock and as much real time)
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
 *   mailcode:ID_NAME=ACCOUNT  types into a field the last verification code the account server
 *                   sent to ACCOUNT (an e-mail address or phone number), as its owner reads it
 *   file:PATH       a file at that path of the shared storage (e.g. file:DCIM/Camera/a.jpg), of the
 *                   kind its name gives (png/jpg picture, mp4 video, pdf page, else a line of text),
 *                   with the row the media scanner gives it in the media store (content://media)
 *   allow / deny    answers the runtime permission request on screen, as the system dialog does
 *   touch:ID_NAME=X,Y X,Y ...  a finger pressed on the view at the first point (the view's own
 *                   pixels), moved through the next ones and lifted at the last
 *   scan:TEXT       the camera sees a QR code holding TEXT (the scan screen on top reports it)
 *   pick:PATH       the outside app the app asked to pick a picture or file (ACTION_PICK, GET_CONTENT)
 *                   returns the media-store item of that file of the shared storage (put there by file:)
 * The host also runs the services the app starts and stops (Robolectric only records them), hands
 * a finished screen's result to the screen that started it for one, prints the outside apps the app
 * asks for ("-> outside app asked: ACTION type data"), and scans the files the app
 * hands to MediaScannerConnection.scanFile into the media store.
 * Beacons go to the loopback broadcast address (-Dmirror.broadcast, set here to 127.255.255.255).
 * The device: -Ddistribution=mainland installs the app with that DISTRIBUTION meta-data (default:
 * none, the overseas edition); -Dqualifiers=zh-rCN, xxxhdpi (1440 px wide), ... are added to the
 * default w360dp-h640dp-xhdpi screen in the en-US locale.
 */
@RunWith(AppRunner.Device.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppRunner.InstalledPackage.class)
public class AppRunner {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each screen on the stack, the request it was started for (null if none). */
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
    /** The screen whose permission request the system shows, until allow or deny answers it. */
    private ActivityController<? extends Activity> asking;
    /** The screen that asked an outside app to pick a file, and its request, until pick: answers. */
    private ActivityController<? extends Activity> picker;
    private ShadowActivity.IntentForResult picking;
    private MediaStoreProvider media;
    private final java.util.Set<String> scanned = new java.util.HashSet<>();
    private File shots;
    private int step;
    private int toastsSeen;
    private int logsSeen;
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
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory( // with DCIM etc. in it
                android.os.Environment.getExternalStorageDirectory().toPath());
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        start(main.setClassName(app, found.get(0).activityInfo.name), null);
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
            case "click": {
                View v = byId(arg);
                if (!v.isShown()) throw new IllegalStateException(arg + " is not shown: a finger cannot tap it");
                click(v);
                break;
            }
            case "clicktext":
                click(byText(root(), arg));
                break;
            case "type": {
                String[] kv = arg.split("=", 2);
                View v = byId(kv[0]);
                v.requestFocus(); // the finger taps the field first
                ((EditText) v).setText(kv.length > 1 ? kv[1] : "");
                break;
            }
            case "mailcode": { // the user reads the code the passport sent to ACCOUNT and types it
                String[] kv = arg.split("=", 2);
                ((EditText) byId(kv[0])).setText(com.pelnemex.stubs.server.PassportRoutes.lastCode(kv[1]));
                break;
            }
            case "enter": {
                View v = byId(arg);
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
            case "file": {
                File f = new File(android.os.Environment.getExternalStorageDirectory(), arg.trim());
                f.getParentFile().mkdirs();
                writeSample(f);
                media.scan(f);
                break;
            }
            case "pick": { // the outside picker the app asked for returns the chosen file's media-store item
                if (picker == null) throw new IllegalStateException("no outside app is asked to pick");
                android.net.Uri item = media.uriOf(new File(android.os.Environment.getExternalStorageDirectory(), arg.trim()));
                ActivityController<? extends Activity> c = picker;
                picker = null;
                shadowOf(c.get()).receiveResult(picking.intent, Activity.RESULT_OK, new Intent().setData(item));
                System.out.println("-> picked " + item);
                c.resume();
                break;
            }
            case "allow":
            case "deny":
                answerPermissions(verb.equals("allow"));
                break;
            case "touch": {
                String[] kv = arg.split("=", 2);
                touch(byId(kv[0]), kv[1].trim().split("\\s+"));
                break;
            }
            case "scan": {
                com.huawei.hms.hmsscankit.RemoteView camera = shownCamera(root());
                if (camera == null) camera = shownCamera(current().getWindow().getDecorView());
                if (camera == null) throw new IllegalStateException("no camera scanning on screen");
                camera.onCameraFrame(com.huawei.hms.hmsscankit.ScanUtil.buildBitmap(arg, com.huawei.hms.ml.scan.HmsScanBase.QRCODE_SCAN_TYPE, 400, 400, null));
                break;
            }
            case "accessibility": { // on: the user turns the app's accessibility service on in the system
                // settings (the secure setting the app reads) and the system binds it: created, bound, connected
                android.content.Context app = RuntimeEnvironment.getApplication();
                Intent bind = new Intent(android.accessibilityservice.AccessibilityService.SERVICE_INTERFACE).setPackage(app.getPackageName());
                android.content.pm.ServiceInfo info = app.getPackageManager().queryIntentServices(bind, 0).get(0).serviceInfo;
                android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                        new android.content.ComponentName(info.packageName, info.name).flattenToString());
                android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED, 1);
                Object service = Robolectric.buildService(Class.forName(info.name).asSubclass(android.app.Service.class), bind.setClassName(info.packageName, info.name)).create().bind().get();
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
                System.out.println("-> accessibility service " + info.name + " bound");
                break;
            }
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
        settle();
    }

    /**
     * A small file of the kind its name gives, as a camera or another app would leave it: a picture
     * (png/jpg), a video (mp4: its header; the device's decoder reports a 5 s 640x360 video with a
     * frame), a one-page pdf, or a line of text for any other name (doc, xls, ppt, txt).
     */
    private static void writeSample(File f) throws Exception {
        String name = f.getName().toLowerCase(java.util.Locale.ROOT);
        Bitmap picture = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF000000 | name.hashCode());
        try (FileOutputStream os = new FileOutputStream(f)) {
            if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                picture.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
            } else if (name.endsWith(".mp4")) {
                os.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(f.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(f.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(f.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(f.getPath(), 0, picture);
            } else if (name.endsWith(".pdf")) {
                os.write(("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                        + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes("US-ASCII"));
            } else {
                os.write((f.getName() + "\n").getBytes("UTF-8"));
            }
        }
    }

    /** Answers the permission request the system shows, as its dialog does, then the screen resumes. */
    private void answerPermissions(boolean allow) {
        if (asking == null) throw new IllegalStateException("no permission request on screen");
        ActivityController<? extends Activity> c = asking;
        asking = null;
        ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(c.get()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        c.resume();
    }

    /** A finger pressed on the view at the first point (its own pixels), moved through the others, lifted at the last. */
    private void touch(View v, String[] points) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        Dialog d = shownDialog();
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            String[] xy = points[Math.min(i, points.length - 1)].split(",");
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action,
                    at[0] + Float.parseFloat(xy[0]), at[1] + Float.parseFloat(xy[1]), 0);
            if (d != null) d.dispatchTouchEvent(e);
            else current().dispatchTouchEvent(e);
            e.recycle();
            runLooper(16);
        }
    }

    private static com.huawei.hms.hmsscankit.RemoteView shownCamera(View v) {
        if (v instanceof com.huawei.hms.hmsscankit.RemoteView && v.isShown()) return (com.huawei.hms.hmsscankit.RemoteView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                com.huawei.hms.hmsscankit.RemoteView found = shownCamera(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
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

    /** Lets the clock run in small steps, and as much real time pass (worker threads, DisplayGuard read it). */
    private void waitFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            runLooper(50);
            Thread.sleep(50);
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

    /**
     * Runs what is due, starts the activities and services that were asked for, stops the services
     * stopped, drops the finished screens (handing a screen's result to the one that started it for
     * it) and lets the media scanner add the files the app asked it to scan.
     */
    private void settle() {
        runLooper(0);
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int guard = 0; guard < 20; guard++) {
            Intent next = app.getNextStartedActivity();
            if (next != null) {
                ShadowActivity.IntentForResult request = stack.isEmpty() ? null : shadowOf(current()).getNextStartedActivityForResult();
                start(next, request != null && request.requestCode >= 0 ? request : null);
                continue;
            }
            Intent service = app.getNextStartedService();
            if (service != null) {
                startService(service);
                continue;
            }
            Intent stopped = app.getNextStoppedService();
            if (stopped != null || services.stream().anyMatch(s -> shadowOf(s.get()).isStoppedBySelf())) {
                for (org.robolectric.android.controller.ServiceController<?> s : new ArrayList<>(services)) {
                    if (shadowOf(s.get()).isStoppedBySelf() || stopped != null && stopped.getComponent().getClassName().equals(s.get().getClass().getName())) {
                        services.remove(s);
                        s.destroy();
                        System.out.println("-> stopped service " + s.get().getClass().getName());
                    }
                }
                continue;
            }
            if (!stack.isEmpty() && current().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                ShadowActivity.IntentForResult request = requests.remove(requests.size() - 1);
                if (asking == done) asking = null;
                if (picker == done) picker = null;
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                    below.restart();
                    if (request != null) {
                        int code = shadowOf(done.get()).getResultCode();
                        System.out.println("-> result " + code + " of " + done.get().getClass().getSimpleName() + " to " + below.get().getClass().getSimpleName());
                        shadowOf(below.get()).receiveResult(request.intent, code, shadowOf(done.get()).getResultIntent());
                    }
                    below.resume().visible();
                }
                continue;
            }
            break;
        }
        for (String path : org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths()) {
            if (scanned.add(path)) media.scan(new File(path));
        }
        runLooper(0);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, ShadowActivity.IntentForResult request) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && !stack.isEmpty()) {
            asking = stack.get(stack.size() - 1);
            asking.pause(); // the system's dialog comes over the screen
            System.out.println("-- the system asks: allow " + java.util.Arrays.toString(
                    intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) + "? (allow / deny)");
            return;
        }
        if (name == null) {
            System.out.println("-> outside app asked: " + describe(intent));
            Intent wanted = intent.hasExtra(Intent.EXTRA_INTENT) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            if (request != null && (Intent.ACTION_PICK.equals(wanted.getAction()) || Intent.ACTION_GET_CONTENT.equals(wanted.getAction()))) {
                picker = stack.get(stack.size() - 1);
                picking = request;
                picker.pause(); // the picker comes over the screen
            }
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            if (bringBack(cls, intent)) return;
            if (!stack.isEmpty()) current();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            if (!stack.isEmpty() && !current().isFinishing()) stack.get(stack.size() - 1).pause();
            stack.add(c);
            requests.add(request);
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

    /** A singleTask screen already on the stack is brought back: the screens above it close and it gets the intent. */
    private boolean bringBack(Class<? extends Activity> cls, Intent intent) {
        android.content.pm.ActivityInfo info;
        try {
            info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), cls), 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
        if (info.launchMode != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) return false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass() != cls) continue;
            while (stack.size() > i + 1) {
                requests.remove(requests.size() - 1);
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
            stack.get(i).restart().newIntent(intent).resume().visible();
            System.out.println("-> brought back " + cls.getName());
            runLooper(0);
            return true;
        }
        return false;
    }

    /** ACTION type data of an intent for an outside app (a share: what it shares; a chooser: the intent it offers). */
    private static String describe(Intent i) {
        Object stream = i.getExtras() == null ? null : i.getExtras().get(Intent.EXTRA_STREAM);
        Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
        return i.getAction() + " " + i.getType() + " " + (i.getData() != null ? i.getData() : stream) + (inner != null ? " for: " + describe(inner) : "");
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
        // the top one still shown (a dialog opened over another and closed leaves that one on screen)
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (!d.isShowing() || d.getWindow() == null) continue;
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (c == current()) return d;
        }
        return null;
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
        if (!(v.getParent() instanceof View)) throw new IllegalArgumentException("no text '" + text + "' on screen");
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
        List<org.robolectric.shadows.ShadowLog.LogItem> logs = org.robolectric.shadows.ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            org.robolectric.shadows.ShadowLog.LogItem item = logs.get(logsSeen);
            if (item.type == android.util.Log.ERROR) System.out.println("   log E/" + item.tag + ": " + item.msg);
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

    /**
     * The device's media store (content://media), a table of the files its media scanner found,
     * with the columns the media provider gives them: content://media/VOLUME/images/media,
     * .../video/media and .../file, each with an optional /ID.
     */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        private android.database.sqlite.SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = android.database.sqlite.SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT, media_type INTEGER,"
                    + " _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER,"
                    + " date_modified INTEGER, datetaken INTEGER, width INTEGER, height INTEGER, orientation INTEGER,"
                    + " duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT)");
            return true;
        }

        /** What the media scanner reads from a file on the shared storage: its row replaces any older one. */
        public void scan(File f) {
            String mime = java.net.URLConnection.getFileNameMap().getContentTypeFor(f.getName());
            if (mime == null) mime = "application/octet-stream";
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("volume_name", "external");
            row.put("media_type", mime.startsWith("image/") ? 1 : mime.startsWith("video/") ? 3 : mime.startsWith("audio/") ? 2 : 6);
            row.put("_data", f.getAbsolutePath());
            row.put("_display_name", f.getName());
            row.put("title", f.getName().contains(".") ? f.getName().substring(0, f.getName().lastIndexOf('.')) : f.getName());
            row.put("mime_type", mime);
            row.put("_size", f.length());
            row.put("date_added", System.currentTimeMillis() / 1000);
            row.put("date_modified", f.lastModified() / 1000);
            row.put("datetaken", f.lastModified());
            row.put("orientation", 0);
            File dir = f.getParentFile();
            row.put("bucket_id", dir.getAbsolutePath().toLowerCase(java.util.Locale.ROOT).hashCode());
            row.put("bucket_display_name", dir.getName());
            String root = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            row.put("relative_path", dir.getAbsolutePath().startsWith(root) ? dir.getAbsolutePath().substring(root.length()) + "/" : "");
            if (mime.startsWith("image/")) {
                android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                try (java.io.InputStream in = new java.io.FileInputStream(f)) {
                    android.graphics.BitmapFactory.decodeStream(in, null, bounds);
                } catch (java.io.IOException e) {
                    // unreadable: no size
                }
                row.put("width", bounds.outWidth);
                row.put("height", bounds.outHeight);
            } else if (mime.startsWith("video/")) {
                android.media.MediaMetadataRetriever video = new android.media.MediaMetadataRetriever();
                video.setDataSource(f.getPath());
                row.put("width", video.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                row.put("height", video.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                row.put("duration", video.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION));
            }
            db.delete("files", "_data = ?", new String[]{f.getAbsolutePath()});
            db.insert("files", null, row);
            System.out.println("-> media scanner: " + f.getAbsolutePath() + " (" + mime + ")");
        }

        /** The media-store item of a scanned file (content://media/external/images/media/ID, video/media/ID or file/ID). */
        public android.net.Uri uriOf(File f) {
            try (android.database.Cursor row = db.query("files", new String[]{"_id", "media_type"}, "_data = ?", new String[]{f.getAbsolutePath()}, null, null, null)) {
                if (!row.moveToFirst()) throw new IllegalArgumentException("no file " + f + " in the media store (file: puts one there)");
                String table = row.getInt(1) == 1 ? "images/media/" : row.getInt(1) == 3 ? "video/media/" : "file/";
                return android.net.Uri.parse("content://media/external/" + table + row.getLong(0));
            }
        }

        /** The rows an uri names, and the caller's own selection. */
        private android.database.Cursor rows(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<String> path = uri.getPathSegments();
            if (path.contains("thumbnails")) return new android.database.MatrixCursor(new String[]{"_data"}); // the scanner makes no thumbnails
            List<String> args = new ArrayList<>();
            StringBuilder where = new StringBuilder("volume_name = ?");
            args.add(path.get(0));
            if (path.size() > 1 && !path.get(1).equals("file")) {
                where.append(" AND media_type = ?");
                args.add(path.get(1).equals("images") ? "1" : path.get(1).equals("video") ? "3" : path.get(1).equals("audio") ? "2" : "-1");
            }
            if (android.text.TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
                where.append(" AND _id = ?");
                args.add(uri.getLastPathSegment());
            }
            if (selection != null) where.append(" AND (").append(selection).append(")");
            if (selectionArgs != null) args.addAll(java.util.Arrays.asList(selectionArgs));
            return db.query("files", projection, where.toString(), args.toArray(new String[0]), null, null, sortOrder);
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return rows(uri, projection, selection, selectionArgs, sortOrder);
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            try (android.database.Cursor row = rows(uri, new String[]{"_data"}, null, null, null)) {
                if (!row.moveToFirst()) throw new java.io.FileNotFoundException(uri.toString());
                return android.os.ParcelFileDescriptor.open(new File(row.getString(0)), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The device: a w360dp-h640dp-xhdpi screen in en-US, with the qualifiers -Dqualifiers adds. */
    public static class Device extends RobolectricTestRunner {
        public Device(Class<?> testClass) throws org.junit.runners.model.InitializationError {
            super(testClass, defaultInjector().bind(org.robolectric.pluginapi.config.GlobalConfigProvider.class, () -> {
                String more = System.getProperty("qualifiers", "");
                return new Config.Builder().setQualifiers("w360dp-h640dp-xhdpi" + (more.isEmpty() ? "" : " +" + more)).build();
            }).build());
        }
    }

    /** The installed package: its meta-data carries the edition the start command chose (-Ddistribution). */
    @org.robolectric.annotation.Implements(value = android.app.ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class InstalledPackage extends org.robolectric.shadows.ShadowApplicationPackageManager {
        @org.robolectric.annotation.Implementation
        @Override
        protected android.content.pm.ApplicationInfo getApplicationInfo(String packageName, int flags)
                throws android.content.pm.PackageManager.NameNotFoundException {
            android.content.pm.ApplicationInfo info = super.getApplicationInfo(packageName, flags);
            String distribution = System.getProperty("distribution");
            if (distribution != null && info.metaData != null) info.metaData.putString("DISTRIBUTION", distribution);
            return info;
        }
    }
}

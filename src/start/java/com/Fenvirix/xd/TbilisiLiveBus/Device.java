package com.Fenvirix.xd.TbilisiLiveBus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Fenvirix.xd.TbilisiLiveBus.Utility.ContentProvider;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.MapUtilHelper;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.NetStatusHelper;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.counter;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.SearchSuggesTProvider;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, what a device does and Robolectric does not (the Google Play services package,
 * the app's content providers, Firebase), and a user's hands: it starts the app as the launcher
 * would and carries out the commands read from standard input, printing what the screen shows.
 * The tests drive the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {Device.Shortcuts.class, Device.Sounds.class, Device.Sound.class})
public class Device {
    /** The device's notification sound. */
    @org.robolectric.annotation.Implements(android.media.RingtoneManager.class)
    public static class Sounds {
        @org.robolectric.annotation.Implementation
        protected static android.media.Ringtone getRingtone(Context context, Uri uri) {
            return org.robolectric.shadow.api.Shadow.newInstanceOf(android.media.Ringtone.class);
        }
    }

    @org.robolectric.annotation.Implements(android.media.Ringtone.class)
    public static class Sound {
        @org.robolectric.annotation.Implementation
        protected void play() {
        }
    }

    /** As on a device, the list of dynamic shortcuts is the caller's own copy. */
    @org.robolectric.annotation.Implements(android.content.pm.ShortcutManager.class)
    public static class Shortcuts extends org.robolectric.shadows.ShadowShortcutManager {
        @Override
        @org.robolectric.annotation.Implementation
        protected List<android.content.pm.ShortcutInfo> getDynamicShortcuts() {
            return new ArrayList<>(super.getDynamicShortcuts());
        }
    }

    static final String HELP = "commands: screen | camera <lat> <lng> <zoom> | longpress <lat> <lng> | marker <title>"
            + " | tap <text> | hold <text> | menu <title> | type <text> | pick <n> | submit <text> | closesearch"
            + " | refresh | back | grant | deny | open <uri> | offline | online | notifications | notify <action> | wait <s> | quit";

    final Application app = RuntimeEnvironment.getApplication();
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final List<Intent> requests = new ArrayList<>();
    ServiceController<Bus_watch_service> watchService;
    List<String> suggestions = new ArrayList<>();
    static final List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
    int toastsSeen;
    boolean permissionAnswered;

    /** Installs what a device has before the app starts; the app's statics start afresh, as in a new process. */
    public static Device boot() {
        MapUtilHelper._lat = null;
        MapUtilHelper._polylines = new ArrayList<>();
        MapUtilHelper._PolymarkersOpts = new ArrayList<>();
        MapUtilHelper.StartMarkerOpt = MapUtilHelper.FinishMarkerOpt = null;
        MapUtilHelper.RoutingCoordinates = null;
        MapUtilHelper.Callfromroute = MapUtilHelper.RouteCanceled = MapUtilHelper.isRoutePlannerVisible = false;
        SQLliteHeleper.ScheduleModeON = false;
        SQLliteHeleper.routeModel = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!(thread instanceof Bus_watch_service.watch_thread)) continue;
            ((Bus_watch_service.watch_thread) thread).setOn(false);
            thread.interrupt();
        }
        TableFragment.watch_list = new ArrayList<>();
        TableFragment.tableAdapter = null;
        TableFragment.swiperefresh = null;
        Favorites_fragment.progressFav = null;
        counter.Connectiontimeout = counter.tryDifferentApi = false;
        counter.routecall = 0;
        PageParser.isPaused = false;
        NetStatusHelper.GetNetHelper().setNetStat(true);
        crashes.clear();
        // as a device's: a crash of the app's threads is logged (Crashlytics hands it on here)
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("FATAL EXCEPTION: " + thread.getName());
            e.printStackTrace(System.out);
            crashes.add(e);
        });
        Device d = new Device();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = 11020000;
        shadowOf(d.app.getPackageManager()).installPackage(gms);
        Robolectric.setupContentProvider(ContentProvider.class, "com.example.xd.bustime.ContentProvider");
        Robolectric.setupContentProvider(SearchSuggesTProvider.class, SearchSuggesTProvider.AUTHORITY);
        android.content.ComponentName sessions = new android.content.ComponentName(d.app, com.google.firebase.sessions.SessionLifecycleService.class);
        shadowOf(d.app).setComponentNameAndServiceForBindService(sessions, Robolectric.buildService(
                com.google.firebase.sessions.SessionLifecycleService.class).create().get().onBind(new Intent().setComponent(sessions)));
        FirebaseApp.initializeApp(d.app);
        return d;
    }

    /** The launcher's tap on the app's icon. */
    public Device launch() {
        push(Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)), null);
        return this;
    }

    /** The start: the replacement server in its own JVM while the app runs. */
    @Test
    public void run() throws Exception {
        Process server = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "stubserver.Server",
                "stubs/server/data.txt", "target/server").redirectInput(new java.io.File("/dev/null"))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
        try {
            commands();
        } finally {
            server.destroy();
        }
    }

    void commands() throws Exception {
        Device d = boot().launch();
        d.settle(0);
        System.out.println(HELP);
        System.out.println(d.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (line.trim().isEmpty()) continue;
            System.out.println("> " + line.trim());
            try {
                System.out.println(d.command(line.trim()));
            } catch (Exception | AssertionError e) {
                System.out.println("! " + e);
            }
        }
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    public GoogleMap map() {
        try {
            Field f = MapLoader.class.getDeclaredField("mMap");
            f.setAccessible(true);
            return (GoogleMap) f.get(MainActivity.manager.findFragmentByTag("map"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Carries out one command, lets the app settle and tells what the screen shows then. */
    public String command(String line) throws Exception {
        String[] w = line.split(" ", 2);
        String arg = w.length > 1 ? w[1] : "";
        String[] a = arg.split(" ");
        switch (w[0]) {
            case "screen": break;
            case "camera":
                map().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        new LatLng(Double.parseDouble(a[0]), Double.parseDouble(a[1])), Float.parseFloat(a[2]))));
                break;
            case "longpress": map().longClick(new LatLng(Double.parseDouble(a[0]), Double.parseDouble(a[1]))); break;
            case "marker":
                for (Marker m : map().getMarkers()) if (arg.equals(m.getTitle())) { map().clickMarker(m); break; }
                break;
            case "tap": tap(arg, false); break;
            case "hold": tap(arg, true); break;
            case "menu": menu(arg); break;
            case "type": {
                expandSearch().setQuery(arg, false);
                suggestions.clear();
                StringBuilder sb = new StringBuilder("suggestions:");
                Uri uri = Uri.parse("content://com.example.xd.bustime.ContentProvider/search_suggest_query" + (arg.isEmpty() ? "" : "/" + Uri.encode(arg)));
                try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
                    for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                        suggestions.add(c.getString(2));
                        sb.append("\n  ").append(suggestions.size()).append(". ").append(c.getString(1));
                    }
                }
                return sb.toString();
            }
            case "pick": deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(suggestions.get(Integer.parseInt(arg) - 1)))); break;
            case "submit":
                if (top() instanceof MainActivity) deliver(new Intent(Intent.ACTION_SEARCH).putExtra(android.app.SearchManager.QUERY, arg));
                else expandSearch().setQuery(arg, true);
                break;
            case "closesearch": {
                SearchView search = find(top().getWindow().getDecorView(), SearchView.class);
                search.setQuery("", false);
                search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
                break;
            }
            case "refresh": {
                SwipeRefreshLayout swipe = find(top().getWindow().getDecorView(), SwipeRefreshLayout.class);
                swipe.setRefreshing(true);
                Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
                f.setAccessible(true);
                ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
                break;
            }
            case "back": top().onBackPressed(); break;
            case "grant":
            case "deny": {
                ShadowActivity.PermissionsRequest r = shadowOf(stack.get(0).get()).getLastRequestedPermission();
                permissionAnswered = true;
                if (w[0].equals("grant")) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                stack.get(0).get().onRequestPermissionsResult(r.requestCode, r.requestedPermissions,
                        new int[]{w[0].equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
                break;
            }
            case "open": push(Robolectric.buildActivity(TableFragment.class, new Intent(Intent.ACTION_VIEW, Uri.parse(arg))), null); break;
            case "offline":
            case "online": {
                boolean off = w[0].equals("offline");
                for (String p : new String[]{"http.proxyHost", "https.proxyHost"}) {
                    if (off) System.setProperty(p, "127.0.0.1"); else System.clearProperty(p);
                }
                System.setProperty("http.proxyPort", "9");
                System.setProperty("https.proxyPort", "9");
                ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                shadowOf(cm).setActiveNetworkInfo(off ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
                break;
            }
            case "notifications": return notifications();
            case "notify":
                for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                    if (n.actions != null) for (Notification.Action action : n.actions) if (arg.equals(action.title.toString())) action.actionIntent.send();
                }
                break;
            case "wait": settle((long) (Double.parseDouble(arg) * 1000)); return screen();
            default: return HELP;
        }
        settle(0);
        return screen();
    }

    /** The search box, opened as a tap on the search item opens it. */
    SearchView expandSearch() {
        Menu menu = menu();
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).getActionView() instanceof SearchView) {
            menu.getItem(i).expandActionView();
            return (SearchView) menu.getItem(i).getActionView();
        }
        throw new IllegalStateException("no search box");
    }

    void deliver(Intent intent) {
        ActivityController<? extends Activity> main = stack.get(0);
        main.newIntent(intent);
    }

    /** The contextual action bar's menu while one is open, else the options menu of the action bar. */
    Menu menu() {
        try {
            Field mode = top().getClass().getDeclaredField("mActionMode");
            mode.setAccessible(true);
            if (mode.get(top()) != null) return ((androidx.appcompat.view.ActionMode) mode.get(top())).getMenu();
        } catch (NoSuchFieldException e) {
            // no contextual action bar on this screen
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        androidx.appcompat.widget.Toolbar bar = find(top().getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class);
        return bar == null ? null : bar.getMenu();
    }

    void menu(String title) {
        Menu menu = menu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + title);
    }

    /** A tap (or a long press) on the shown dialog's or the screen's view with this text. */
    void tap(String text, boolean hold) {
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        layout(root);
        View view = findText(root, text);
        if (view == null) throw new IllegalArgumentException("nothing shows " + text);
        if (view.isClickable() && !hold) {
            view.performClick();
            return;
        }
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AbsListView) && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) row.getParent();
            int position = list.getPositionForView(row);
            if (hold) list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
            else list.performItemClick(row, position, position);
        } else if (row.getParent() instanceof RecyclerView) {
            if (hold) row.performLongClick(); else row.performClick();
        } else {
            if (hold) view.performLongClick(); else view.performClick();
        }
    }

    /** The dialog shown over the screen on top, if any. */
    Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        Context c = dialog.getContext();
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c == top() ? dialog : null;
    }

    static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (text.equals(String.valueOf(v.getContentDescription()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void layout(View root) {
        android.util.DisplayMetrics screen = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
    }

    void push(ActivityController<? extends Activity> controller, Intent request) {
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        stack.add(controller);
        requests.add(request);
        controller.setup();
    }

    /** Runs the main thread and the app's threads until they are quiet, and does what the system does with started screens and services. */
    public void settle(long atLeastMillis) throws Exception {
        long start = System.currentTimeMillis();
        long quietSince = -1;
        while (System.currentTimeMillis() - start < atLeastMillis + 20000) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            boolean changed = system();
            boolean busy = changed || appThreadsRunning();
            long now = System.currentTimeMillis();
            if (busy) quietSince = -1; else if (quietSince < 0) quietSince = now;
            if (!crashes.isEmpty()) throw new AssertionError("the app crashed", crashes.get(0));
            if (quietSince >= 0 && now - quietSince > 150 && now - start >= atLeastMillis) return;
            Thread.sleep(20);
        }
    }

    static boolean appThreadsRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            boolean appThread = t.getName().matches("Thread-\\d+") || t.getClass().getName().startsWith("com.Fenvirix");
            boolean sleepingWatch = t instanceof Bus_watch_service.watch_thread && t.getState() == Thread.State.TIMED_WAITING;
            if (appThread && t.isAlive() && !sleepingWatch) return true;
        }
        return false;
    }

    boolean system() {
        boolean changed = false;
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            changed = true;
            Intent intent = started.intent;
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) continue;
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                if (type == MainActivity.class && top() instanceof MainActivity) stack.get(0).newIntent(intent);
                else push(Robolectric.buildActivity(type, intent), started.requestCode >= 0 ? intent : null);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while (stack.size() > 1 && top().isFinishing()) {
            changed = true;
            Activity finished = top();
            Intent request = requests.remove(requests.size() - 1);
            stack.remove(stack.size() - 1).pause().stop().destroy();
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            back.restart().resume();
            if (request != null) shadowOf(back.get()).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            if (!service.getComponent().getClassName().equals(Bus_watch_service.class.getName())) continue;
            if (watchService == null) watchService = Robolectric.buildService(Bus_watch_service.class, service).create();
            watchService.withIntent(service).startCommand(0, 1);
        }
        while (shadowOf(app).getNextStoppedService() != null) {
            changed = true;
            if (watchService != null) watchService.destroy();
            watchService = null;
        }
        return changed;
    }

    String notifications() {
        StringBuilder sb = new StringBuilder("notifications:");
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            Bundle e = n.extras;
            sb.append("\n  ").append(e.getCharSequence(Notification.EXTRA_TITLE)).append(": ").append(e.getCharSequence(Notification.EXTRA_TEXT));
            if (n.actions != null) for (Notification.Action action : n.actions) sb.append(" [").append(action.title).append("]");
        }
        return sb.toString();
    }

    /** What the screen shows: title, menu, texts, map, the dialog on top and new toasts. */
    public String screen() {
        Activity activity = top();
        StringBuilder sb = new StringBuilder("== ").append(activity.getClass().getSimpleName()).append(": ").append(activity.getTitle());
        Menu menu = menu();
        if (menu != null) {
            sb.append("\nmenu:");
            for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) sb.append(" [").append(menu.getItem(i).getTitle()).append("]");
        }
        View root = activity.getWindow().getDecorView();
        layout(root);
        texts(root, sb, "\n  ");
        if (activity instanceof MainActivity && MainActivity.manager.findFragmentByTag("map").isVisible() && map() != null) {
            GoogleMap map = map();
            CameraPosition c = map.getCameraPosition();
            sb.append(String.format("\nmap: camera %.5f,%.5f zoom %.1f, my location %s", c.target.latitude, c.target.longitude, c.zoom, map.isMyLocationEnabled() ? "on" : "off"));
            for (Marker m : map.getMarkers()) {
                sb.append(String.format("\n  marker %s at %.5f,%.5f (%s)", m.getTitle() == null ? "" : m.getTitle(), m.getPosition().latitude, m.getPosition().longitude, m.getIcon().source));
            }
            map.getPolylines().forEach(p -> sb.append("\n  line of ").append(p.getOptions().getPoints().size()).append(" points"));
        }
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().getFragments().forEach(f -> {
                if (f.isVisible()) sb.append("\nfragment: ").append(f.getClass().getSimpleName()).append(f.getTag() == null ? "" : " (" + f.getTag() + ")");
            });
        }
        ShadowActivity.PermissionsRequest permission = shadowOf(stack.get(0).get()).getLastRequestedPermission();
        if (permission != null && !permissionAnswered && activity instanceof MainActivity) sb.append("\nasked for permission ").append(permission.requestedPermissions[0]).append(" (request ").append(permission.requestCode).append(")");
        Dialog dialog = dialog();
        if (dialog != null) {
            sb.append("\ndialog:");
            View d = dialog.getWindow().getDecorView();
            layout(d);
            texts(d, sb, "\n  | ");
        }
        if (ShadowToast.shownToastCount() > toastsSeen) sb.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
        toastsSeen = ShadowToast.shownToastCount();
        return sb.toString();
    }

    static void texts(View v, StringBuilder sb, String prefix) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof SearchView) {
            sb.append(prefix).append("search box: ").append(((SearchView) v).getQuery());
            return;
        }
        if (v instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) v).isRefreshing()) sb.append(prefix).append("(refreshing)");
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(prefix).append(((TextView) v).getText());
            if (v.getAnimation() != null) sb.append("  (blinks)");
        }
        if (v instanceof android.widget.ImageView && v.getContentDescription() != null) sb.append(prefix).append("[").append(v.getContentDescription()).append("]");
        if (v instanceof ListView && v.getParent() != null && ((ListView) v).getCount() > 0) sb.append(prefix).append("(list of ").append(((ListView) v).getCount()).append(")");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb, prefix);
        }
    }
}

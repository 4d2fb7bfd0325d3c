package com.calridex.videolive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.utils.Consts;
import com.lormedex.standin.BackendServer;
import com.lormedex.standin.LegacyMediaStore;
import com.lormedex.standin.SocketServer;

import com.yanzhenjie.permission.bridge.BridgeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;

/**
 * Not a test: README's start command. Starts the app under Robolectric the way Android does
 * (LiveApp, then the launcher MainActivity), follows each screen it opens, prints the texts
 * that show and saves a screenshot of each under target/screens/. The backend stand-in listens
 * on 127.0.0.1:8800, where the app's domain setting points by default; the room websocket stand-ins
 * on 127.0.0.1:8810 (messages) and 8811 (flowers).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(8800);
        SocketServer msgSocket = SocketServer.start(SocketServer.MSG_PORT).useBackend(backend);
        SocketServer flowerSocket = SocketServer.start(SocketServer.FLOWER_PORT);
        // Both must be in place before the first activity is built; the loop below never sets them
        // up again.
        bindPermissionBridge();
        registerRoutes();
        // the media store as the app's legacy external storage has it: files entered by their path
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        // the user grants what the app asks for
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, read through GET_PERMISSIONS, so
        // permission prompts pass without any UI.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        File dir = new File("target/screens");
        // mkdirs also creates missing parent directories. Its result is ignored because it returns
        // false when the directory already exists.
        dir.mkdirs();
        // ACTION_MAIN with an explicit class imitates a launcher start. setClassName takes the
        // application package and the activity's full class name, and the two may differ.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.lormedex.calridex", MainActivity.class.getName());
        // The limit of five screens stops a chain of activities that keep opening each other from
        // running forever.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is passed on so the activity sees the extras its predecessor set.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("== screen " + screen + ": " + type.getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            save(root, new File(dir, screen + "-" + type.getSimpleName() + ".png"));
            // Three seconds of looper time lets splash timers and posted navigation run before the
            // next intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // getNextStartedActivity takes the earliest remaining started intent off the queue, so
            // each iteration follows only one intent.
            intent = shadowOf(activity).getNextStartedActivity();
            // An implicit intent, such as one for settings or the camera, has no component and
            // cannot be built as an activity here.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("== opens a system screen: " + intent.getAction());
                intent = null;
            } else if (intent != null && !exists(intent.getComponent().getClassName())) {
                System.out.println("== opens " + intent.getComponent().getClassName() + " (not in the build yet)");
                intent = null;
            }
        }
        backend.stop();
        msgSocket.stop();
        flowerSocket.stop();
    }

    /** AndPermission asks through its bridge service (another process on a device): here it runs in process. */
    private static void bindPermissionBridge() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app.getPackageName() + ".andpermission.bridge").setPackage(app.getPackageName());
        // The service is created directly and its binder is registered for exactly this intent, so
        // the library's bindService call receives it within this process.
        BridgeService service = Robolectric.buildService(BridgeService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BridgeService.class), service.onBind(bind));
    }

    /**
     * On a device ARouter.init finds the route tables that ARouter's compiler made by scanning the app's dex files;
     * the JVM has none, so the tables in the routes package on the class path are handed to it as that scan would.
     */
    public static void registerRoutes() throws Exception {
        // register is reached through reflection, with access checks turned off.
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        // The route package is turned into a resource path and resolved to a directory. This
        // requires the tables to be class files in a directory, because new File(URI) needs a file
        // URI.
        URL routes = LogisticsCenter.class.getClassLoader().getResource(Consts.ROUTE_ROOT_PAKCAGE.replace('.', '/'));
        for (String table : new File(routes.toURI()).list()) {
            // Each file name minus .class gives a class name in the route package; for example,
            // Foo.class gives the package name followed by .Foo.
            register.invoke(null, Consts.ROUTE_ROOT_PAKCAGE + "." + table.replace(".class", ""));
        }
    }

    private static boolean exists(String name) {
        try {
            // Loading and initializing the class serves as the existence test;
            // ClassNotFoundException is the only failure treated as absent.
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are also TextViews, so their texts are printed too; empty texts
        // are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // A view that has not been laid out has size zero, and createBitmap rejects zero sizes, so
        // the bitmap is at least 1 by 1.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // With native graphics mode, the draw renders real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }
}

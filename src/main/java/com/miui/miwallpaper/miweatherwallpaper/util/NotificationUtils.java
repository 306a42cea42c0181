/*
 * Resolves app icons for notification sources and reads the title, target package and target class
 * from a Notification. getAppIconByPackageName first remaps the phone and calendar packages. On
 * international builds it then swaps in global package names and tries PackageManager before
 * tryGetAppIconWithComponent; other builds try the component lookup first. The target getters read
 * miui extras keys and, when those are absent, reach through a private extraNotification field by
 * reflection.
 */
package com.miui.miwallpaper.miweatherwallpaper.util;

import android.app.Notification;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;

import com.miui.launcher.utils.MamlUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import miui.content.res.IconCustomizer;
import miui.os.Build;

public class NotificationUtils {
    private static final String EXTRA_TARGET_PKG = "miui.targetPkg";
    private static final String EXTRA_TARGET_CLASS = "miui.messageClassName";
    /**
     * One hour in milliseconds, passed to MamlUtils.getIconDrawable.
     */
    private static final int TIME_HOUR = 3600000;
    public static final String PHONE_PKG = "com.android.server.telecom";
    /**
     * Chosen once at class load from the build flag.
     */
    public static final String MAIL_ICON_PKG = Build.IS_INTERNATIONAL_BUILD ? "com.google.android.gm" : "com.android.email";
    public static final String SMS_ICON_PKG = "com.android.mms";
    public static final String SMS_ICON_PKG_GLOBAL = "com.google.android.apps.messaging";
    public static final String PHONE_ICON_PKG = "com.android.contacts";
    public static final String PHONE_ICON_PKG_GLOBAL = "com.google.android.dialer";
    public static final String PHONE_COMPONENT_CLASS = "com.android.contacts.activities.TwelveKeyDialer";
    public static final String CALENDAR_PKG = "com.android.calendar";
    public static final String CALENDAR_CLASS = "com.android.calendar.homepage.AllInOneActivity";

    public static Drawable getAppIconByPackageName(Context context, String pkg, String className) {
        Drawable drawable = null;
        // A telecom notification is shown with the contacts app's dialer activity icon; calendar
        // keeps its package but is pinned to its home activity.
        if (PHONE_PKG.equals(pkg)) {
            pkg = PHONE_ICON_PKG;
            className = PHONE_COMPONENT_CLASS;
        } else if (CALENDAR_PKG.equals(pkg)) {
            pkg = CALENDAR_PKG;
            className = CALENDAR_CLASS;
        }

        // The global package's default application icon is tried first. If that yields nothing,
        // the local package is restored (with the dialer class for contacts) and the component
        // lookup runs.
        if (Build.IS_INTERNATIONAL_BUILD) {
            String icPkg = "";
            if (PHONE_ICON_PKG.equals(pkg)) {
                icPkg = PHONE_ICON_PKG_GLOBAL;
                className = null;
            } else if (SMS_ICON_PKG.equals(pkg)) {
                icPkg = SMS_ICON_PKG_GLOBAL;
                className = null;
            } else {
                icPkg = pkg;
            }
            try {
                // try get unknown app, get default app icon
                drawable = context.getPackageManager().getApplicationIcon(icPkg);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package only logs the trace; drawable stays null, so the fallback
                // below runs.
                e.printStackTrace();
            }
            if (drawable == null) {
                if (PHONE_ICON_PKG_GLOBAL.equals(icPkg)) {
                    icPkg = PHONE_ICON_PKG;
                    className = PHONE_COMPONENT_CLASS;
                } else if (SMS_ICON_PKG_GLOBAL.equals(icPkg)) {
                    icPkg = SMS_ICON_PKG;
                    className = null;
                }
                drawable = tryGetAppIconWithComponent(context, icPkg, className);
            }
        } else {
            // Local builds prefer the launcher or customized activity icon and use the plain
            // application icon only when that yields nothing.
            drawable = tryGetAppIconWithComponent(context, pkg, className);
            if (drawable == null) {
                try {
                    // try get unknown app, get default app icon
                    drawable = context.getPackageManager().getApplicationIcon(pkg);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }

    /**
     * Scans each user profile's launcher activities of pkg. For each activity whose class equals
     * className, it tries in order the MAML icon, the customized activity icon, the customized
     * package icon when the package has exactly one launcher activity, and finally the activity's
     * own icon. A later match replaces an earlier one, so the last matching profile wins. With a
     * null className nothing matches, and only the package-level customized icon after the loop is
     * tried.
     */
    private static Drawable tryGetAppIconWithComponent(Context context, String pkg, String className) {
        Drawable iconDrawable = null;
        if (TextUtils.isEmpty(pkg)) return null;

        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        if (launcherApps == null) return null;

        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userManager == null) return null;

        List<UserHandle> profiles = userManager.getUserProfiles();
        // A null profile list is treated as empty, which leaves only the package-level fallback.
        if (profiles == null) profiles = Collections.emptyList();
        for (UserHandle user : profiles) {
            for (LauncherActivityInfo ai : launcherApps.getActivityList(pkg, user)) {
                String activityName = ai.getComponentName().getClassName();
                if (className != null && className.equals(activityName)) {
                    iconDrawable = MamlUtils.getIconDrawable(context, pkg, className, TIME_HOUR, ai.getUser());
                    if (iconDrawable == null) {
                        iconDrawable = IconCustomizer.getCustomizedIcon(context, pkg, className, null);
                    }
                    if (iconDrawable == null && launcherApps.getActivityList(pkg, ai.getUser()).size() == 1) {
                        iconDrawable = IconCustomizer.getCustomizedIcon(context, pkg, null, null);
                    }
                    if (iconDrawable == null) {
                        // Density 0 asks for the icon at the device's default density.
                        iconDrawable = ai.getIcon(0);
                    }
                }
            }
        }
        if (iconDrawable == null) {
            iconDrawable = IconCustomizer.getCustomizedIcon(context, pkg, null, null);
        }
        return iconDrawable;
    }

    /**
     * Returns a String title unchanged and converts any other non-null value, such as a styled
     * CharSequence, with toString. A null notification, missing extras or missing title gives an
     * empty string.
     */
    public static String getNotificationTitle(Notification notification) {
        String title = "";
        if (notification != null&&notification.extras!=null) {
            Object extraTitle = notification.extras.get(Notification.EXTRA_TITLE);
            if (extraTitle instanceof String){
                return (String) extraTitle;
            }
            if (extraTitle!=null){
                title = extraTitle.toString();
            }
        }
        return title;
    }

    /**
     * The notification and its extras must be non-null. The extras key wins when present, even if
     * its value is null. Otherwise getTargetPkg is called reflectively on the private
     * extraNotification object, and any reflection failure is logged and yields an empty string.
     */
    public static CharSequence getTargetPkg(Notification notification) {
        if (notification.extras.containsKey(EXTRA_TARGET_PKG)) {
            return notification.extras.getCharSequence(EXTRA_TARGET_PKG);
        }
        try {
            Field extraNotification = notification.getClass().getDeclaredField("extraNotification");
            extraNotification.setAccessible(true);
            Object privateExtraNotification = extraNotification.get(notification);
            Method method = privateExtraNotification.getClass().getDeclaredMethod("getTargetPkg");
            method.setAccessible(true);
            return  (CharSequence)method.invoke(privateExtraNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same lookup as getTargetPkg, but for the message class name; here a null from
     * either path is normalized to an empty string.
     */
    public static String getTargetClass(Notification notification) {
        CharSequence returnVal = null;
        if (notification.extras.containsKey(EXTRA_TARGET_CLASS)) {
            returnVal = notification.extras.getCharSequence(EXTRA_TARGET_CLASS);
        } else {
            try {
                Field extraNotification = notification.getClass().getDeclaredField("extraNotification");
                extraNotification.setAccessible(true);
                Object privateExtraNotification = extraNotification.get(notification);
                Method method = privateExtraNotification.getClass().getDeclaredMethod("getMessageClassName");
                method.setAccessible(true);
                returnVal = (CharSequence) method.invoke(privateExtraNotification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(returnVal == null){
            return "";
        }
        return returnVal.toString();
    }
}

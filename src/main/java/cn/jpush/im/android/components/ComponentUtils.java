/*
 * Android component helpers for the IM layer: re-broadcasting an intent explicitly to this app's
 * own matching receivers, judging whether the active network counts as fast, and checking that the
 * app declares the IMProvider and IMReceiver components. A static initializer fills one shared
 * string table, and every method reads its extra keys, log tag and log messages from that table by
 * fixed index. sendToReceivers relies on queryReceivers to build its target list, and
 * isComponentsRegistered calls isComponentRegistered once for each required class. All methods are
 * static and keep no state besides the string table.
 */
package cn.jpush.im.android.components;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.im.android.IMCore;
import cn.jpush.im.android.helpers.IMReceiver;
import cn.jpush.im.android.helpers.ipc.IMProvider;

import java.util.ArrayList;
import java.util.List;

public final class ComponentUtils {
    /**
     * Twenty strings built once in the static block; slot 1 is the log tag passed to every Logger
     * call here, and the other slots hold an intent extra key, a value to compare it with, log
     * message pieces and network-related names.
     */
    private static final String[] strings;

    static {
        // item and ss point at the same array, so writing through item fills the table that is
        // later published through strings.
        String[] item = new String[20];
        String key = "";
        int index = -1;
        String ss[] = item;

        // Each pass of this labeled loop turns the current key into one string. It XORs every
        // character with a value that cycles through five constants by character position, interns
        // the result and stores it in the next slot.
        decode:
        while (true) {
            char[] value = key.toCharArray();
            int len = value.length;
            int pos = 0;
            boolean charReset = false;

            // A one-character key goes straight to the XOR step; longer keys reach it through the
            // length check below, which sets charReset after each unprocessed position.
            if (len == 1) {
                charReset = true;
            }
            while (true) {
                if (charReset) {
                    int i = pos;
                    while (true) {
                        char c = value[i];
                        int k;
                        // The XOR value depends only on pos modulo 5, so position 0 uses 114,
                        // position 1 uses 89 and so on, starting over at position 5.
                        switch (pos % 5) {
                            case 0:
                                k = 114;
                                break;
                            case 1:
                                k = 89;
                                break;
                            case 2:
                                k = 100;
                                break;
                            case 3:
                                k = 75;
                                break;
                            default:
                                k = 112;
                                break;
                        }

                        value[i] = (char) (k ^ c);
                        pos++;
                        // For any non-empty key this break runs after one character, so each
                        // character is XORed exactly once before control returns to the length
                        // check.
                        if (len != 0) {
                            break;
                        }
                        i = len;
                    }
                    charReset = false;
                    continue;
                }

                // Once pos reaches the length, every character has been transformed and the string
                // is complete.
                if (len <= pos) {
                    String ret = new String(value).intern();

                    // index starts at -1, so the first string lands in slot 0 through the default
                    // branch. Each case then stores into the slot after its own number, giving
                    // slots 0 to 19 in order.
                    switch (index) {
                        case 0:
                            item[1] = ret;
                            key = "";
                            index = 1;
                            item = ss;
                            continue decode;
                        case 1:
                            item[2] = ret;
                            key = "";
                            index = 2;
                            item = ss;
                            continue decode;
                        case 2:
                            item[3] = ret;
                            key = "";
                            index = 3;
                            item = ss;
                            continue decode;
                        case 3:
                            item[4] = ret;
                            key = "";
                            index = 4;
                            item = ss;
                            continue decode;
                        case 4:
                            item[5] = ret;
                            key = "";
                            index = 5;
                            item = ss;
                            continue decode;
                        case 5:
                            item[6] = ret;
                            key = "";
                            index = 6;
                            item = ss;
                            continue decode;
                        case 6:
                            item[7] = ret;
                            key = "";
                            index = 7;
                            item = ss;
                            continue decode;
                        case 7:
                            item[8] = ret;
                            key = "";
                            index = 8;
                            item = ss;
                            continue decode;
                        case 8:
                            item[9] = ret;
                            key = "";
                            index = 9;
                            item = ss;
                            continue decode;
                        case 9:
                            item[10] = ret;
                            key = "";
                            index = 10;
                            item = ss;
                            continue decode;
                        case 10:
                            item[11] = ret;
                            key = "";
                            index = 11;
                            item = ss;
                            continue decode;
                        case 11:
                            item[12] = ret;
                            key = "";
                            index = 12;
                            item = ss;
                            continue decode;
                        case 12:
                            item[13] = ret;
                            key = "";
                            index = 13;
                            item = ss;
                            continue decode;
                        case 13:
                            item[14] = ret;
                            key = "";
                            index = 14;
                            item = ss;
                            continue decode;
                        case 14:
                            item[15] = ret;
                            key = "";
                            index = 15;
                            item = ss;
                            continue decode;
                        case 15:
                            item[16] = ret;
                            key = "";
                            index = 16;
                            item = ss;
                            continue decode;
                        case 16:
                            item[17] = ret;
                            key = "";
                            index = 17;
                            item = ss;
                            continue decode;
                        case 17:
                            item[18] = ret;
                            key = "";
                            index = 18;
                            item = ss;
                            continue decode;
                        case 18:
                            // The nineteenth case fills the last slot and leaves the loop, which
                            // is the only exit from the decode loop.
                            item[19] = ret;
                            break decode;
                        default:
                            item[0] = ret;
                            key = "";
                            index = 0;
                            item = ss;
                            continue decode;
                    }
                }
                charReset = true;
            }
        }
        // The table is published only after all twenty slots are filled.
        strings = ss;
    }

    /**
     * Re-sends the intent explicitly to each receiver that resolves it, within this application's package.
     */
    public static void sendToReceivers(Context context, Intent intent) {
        // A null or different value for this extra makes the method do nothing, because the equals
        // call is made on the constant string.
        String pkg = intent.getStringExtra(strings[11]);
        if (strings[6].equals(pkg)) {
//查询能接收该intent的receiver
            List<String> result = queryReceivers(context, intent);

            if (!result.isEmpty()) {
                for (String receiver : result) {
                    // Each receiver is sent to inside its own try, so a failure for one receiver
                    // is logged and the loop goes on to the next.
                    try {
//直接将Event发送给每一个receiver，由应用自行处理
                        Intent clone = (Intent) intent.clone();
                        clone.setAction(null);
                        clone.setComponent(new ComponentName(context.getPackageName(), receiver));

                        // The log shows the original intent, not the modified clone.
                        Logger.debug(strings[1],
                                strings[8] + receiver + strings[10] + intent);

                        context.sendBroadcast(clone);
                    } catch (Exception e) {
                        Logger.warn(strings[1],
                                strings[9] + e.getMessage() + strings[7] + pkg);
                    }
                }
            } else {
                Logger.warn(strings[1], strings[5] + pkg);
            }
        }
    }

    /**
     * Reads the active network through IMCore.appContext, so that context must be set before the
     * call. It returns false when there is no active network or it is not connected.
     */
    public static boolean isFastNetwork() {
        boolean fast = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) IMCore.appContext.getSystemService(strings[17]);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return fast;
        }
        int type = info.getType();
        int subType = info.getSubtype();
        String subTypeName = info.getSubtypeName();
        Logger.verbose(strings[1],
                strings[19] + type + strings[18] + subType + strings[13] + subTypeName);
        // Wi-Fi always counts as fast. Any type other than Wi-Fi or mobile leaves fast at false.
        if (type == ConnectivityManager.TYPE_WIFI) {
            fast = true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes are sorted by generation: for example EDGE, GPRS, CDMA, 1xRTT and
            // IDEN give false, while UMTS, the HSPA family, EVDO, EHRPD and LTE give true.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    fast = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    fast = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    fast = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    fast = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    fast = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    fast = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    fast = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    fast = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    fast = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    fast = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    fast = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    fast = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    fast = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    fast = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    fast = true;
                    break;
                // An unlisted subtype is judged by its name instead, matched case-insensitively
                // against three entries of the string table. Any other name gives false.
                default: {

                    Logger.verbose(strings[1], strings[16]);
                    if (subTypeName.equalsIgnoreCase(strings[12]) || subTypeName.equalsIgnoreCase(strings[15]) || subTypeName.equalsIgnoreCase(strings[14])) {
                        fast = true;
                    } else {
                        fast = false;
                    }
                }
            }
        }

        return fast;
    }

    /**
     * A null context gives false without any check. The provider is checked first, and only the
     * first missing component is logged before the method returns false.
     */
    public static boolean isComponentsRegistered(Context context) {
        Logger.debug(strings[1], strings[3]);
        boolean ret = false;
        if (context != null) {
            if (!isComponentRegistered(context, IMProvider.class)) {
                Logger.error(strings[1], strings[4] + IMProvider.class.getCanonicalName());
            } else if (!isComponentRegistered(context, IMReceiver.class)) {
                Logger.error(strings[1], strings[2] + IMReceiver.class.getCanonicalName());
            } else {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Finds out whether cls is declared in the manifest of the context's own package, comparing
     * the declared component names with the fully qualified class name.
     */
    private static boolean isComponentRegistered(Context context, Class<?> cls) {
        boolean exist = false;
        try {
            int flag = 0;
            // Only BroadcastReceiver and ContentProvider subclasses are looked up. For any other
            // class the flag stays 0 and the method returns false without asking the
            // PackageManager.
            if (BroadcastReceiver.class.isAssignableFrom(cls)) {
                flag = PackageManager.GET_RECEIVERS;
            } else if (ContentProvider.class.isAssignableFrom(cls)) {
                flag = PackageManager.GET_PROVIDERS;
            }
            if (flag != 0) {
                PackageManager pm = context.getPackageManager();
                String pkg = context.getPackageName();
                PackageInfo pkgInfo = pm.getPackageInfo(pkg, flag);
                ComponentInfo[] cis = null;
                // The default branch covers GET_RECEIVERS, the only other value the flag can hold
                // here.
                switch (flag) {
                    case PackageManager.GET_PROVIDERS:
                        cis = pkgInfo.providers;
                        break;
                    default:
                        cis = pkgInfo.receivers;
                }
                // The component array is null when the package declares none of that kind, which
                // counts as not registered.
                if (cis != null) {
                    for (ComponentInfo ci : cis) {
                        if (ci.name.equals(cls.getName())) {
                            exist = true;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger.info(strings[1], strings[0] + e);
        }

        return exist;
    }

    /**
     * Returns the class names of the receivers that resolve the intent, keeping only those that
     * belong to this app and have a non-empty name. Entries with no activityInfo are skipped.
     */
    private static List<String> queryReceivers(Context context, Intent intent) {
        List<String> receivers = new ArrayList<>();

        //查询Android系统上所有能接收该intent的receiver
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 means no extra resolution options are requested.
            List<ResolveInfo> receiverInfos = pm.queryBroadcastReceivers(intent, 0);

            for (ResolveInfo receiver : receiverInfos) {
                ActivityInfo ai = receiver.activityInfo;
                if (ai != null) {
                    String receiverName = ai.name;

                    if (!TextUtils.isEmpty(receiverName)) {
                        if (context.getPackageName().equals(ai.packageName)) {// 只取本应用的receiver
                            receivers.add(receiverName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Ignore
        }

        return receivers;
    }
}

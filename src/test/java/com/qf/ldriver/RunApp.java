package com.qf.ldriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ImServer;

/**
 * The start: boots the app under Robolectric with the stand-ins on this machine and plays the steps
 * of -Dsteps (separated by ';'), printing the screen after each. Not part of the normal test run.
 *
 * Steps: type ID TEXT | click ID-or-TEXT | longclick ID-or-TEXT | back | idle MS | restart | pull ID down|up | hold ID MS |
 * cancel ID MS | pick FILE | headset
 * and the host's part: gps LNG LAT | order AREAID PASSENGER-PHONE LNG LAT SOURCE PLACE |
 * notice AREAID TITLE CONTENT | api ACTION key=value... (another phone's request) |
 * driver PHONE PASSWORD VEHICLE AREAID | expire PHONE | credit PHONE MONEY |
 * voice FROM-PHONE group|TO-PHONE SECONDS (another driver speaks into push-to-talk) |
 * kick PHONE (that account logs in to messaging on another phone) | sms PHONE [ID] (the code last
 * texted to it, typed into ID if given)
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        AppDriver d = new AppDriver();
        try {
            d.launch();
            d.idle(1500);
            print(d, "start");
            for (String step : System.getProperty("steps", "").split(";")) {
                String[] w = step.trim().split("\\s+", 3);
                switch (w[0]) {
                    case "": continue;
                    case "sms":
                        System.out.println("-- host: sms " + w[1] + " -> " + d.api.lastSmsCode(w[1]));
                        if (w.length < 3) {
                            continue;
                        }
                        d.type(w[2], d.api.lastSmsCode(w[1]));
                        break;
                    case "gps": d.gps(Double.parseDouble(w[1]), Double.parseDouble(w[2].trim())); break;
                    case "order": {
                        String[] a = step.trim().split("\\s+", 7);
                        System.out.println("-- host: " + step.trim() + " -> sendid " + d.api.dispatchOrder(Integer.parseInt(a[1]),
                                a[2], a[6], Double.parseDouble(a[3]), Double.parseDouble(a[4]), a[5]));
                        break;
                    }
                    case "notice": {
                        String[] a = step.trim().split("\\s+", 4);
                        d.api.sendNotice(Integer.parseInt(a[1]), a[2], a[3]);
                        break;
                    }
                    case "api": {
                        String[] a = step.trim().split("\\s+");
                        System.out.println("-- host: " + step.trim() + " -> "
                                + d.api.call(a[1], java.util.Arrays.copyOfRange(a, 2, a.length)));
                        continue;
                    }
                    case "driver": {
                        String[] a = step.trim().split("\\s+");
                        System.out.println("-- host: " + step.trim() + " -> "
                                + d.api.createDriver(a[1], a[2], a[3], Integer.parseInt(a[4])));
                        continue;
                    }
                    case "type": d.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "click": d.click(step.trim().substring(6).trim()); break;
                    case "longclick": d.longClick(step.trim().substring(10).trim()); break;
                    case "back": d.back(); break;
                    case "pick": d.pick(new java.io.File(w[1])); break;
                    case "hold": d.hold(w[1], Long.parseLong(w[2].trim())); break;
                    case "cancel": d.holdAndCancel(w[1], Long.parseLong(w[2].trim())); break;
                    case "headset": d.headset(); break;
                    case "voice": {
                        String[] a = step.trim().split("\\s+");
                        System.out.println("-- host: " + step.trim() + " -> " + d.api.voice(a[1], "group".equals(a[2]) ? null : a[2], Integer.parseInt(a[3])));
                        break;
                    }
                    case "kick":
                        System.out.println("-- host: " + step.trim() + " -> session " + ImServer.get().login(w[1], "123456"));
                        continue;
                    case "pull": d.pull(w[1], "up".equals(w[2].trim())); break;
                    case "expire": d.api.expire(w[1]); break;
                    case "credit": d.api.credit(w[1], w[2].trim()); break;
                    case "idle": d.idle(Long.parseLong(w[1])); break;
                    case "restart": d.restart(); break;
                    default: System.out.println("?? unknown step: " + step); continue;
                }
                d.idle(1200);
                print(d, step.trim());
            }
        } finally {
            d.stop();
        }
    }

    private static int shown;
    private static String spoken;

    private static void print(AppDriver d, String step) {
        System.out.println("-- " + step);
        for (String t : d.newToasts()) {
            System.out.println("  (toast) " + t);
        }
        while (shown < d.external.size()) {
            android.content.Intent i = d.external.get(shown++);
            System.out.println("  (intent) " + i.getAction() + " " + i.getDataString());
        }
        if (d.spoken() != null && !d.spoken().equals(spoken)) {
            spoken = d.spoken();
            System.out.println("  (spoken) " + spoken);
        }
        System.out.print(d.screen());
    }
}

package com.qf.ldriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: boots the app under Robolectric with the stand-ins on this machine and plays the steps
 * of -Dsteps (separated by ';'), printing the screen after each. Not part of the normal test run.
 *
 * Steps: type ID TEXT | click ID-or-TEXT | longclick ID-or-TEXT | back | idle MS | restart
 * and the host's part: driver PHONE PASSWORD VEHICLE AREAID | sms PHONE [ID] (the code last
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

    private static void print(AppDriver d, String step) {
        System.out.println("-- " + step);
        for (String t : d.newToasts()) {
            System.out.println("  (toast) " + t);
        }
        System.out.print(d.screen());
    }
}

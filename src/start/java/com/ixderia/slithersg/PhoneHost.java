package com.ixderia.slithersg;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs the app in Robolectric as a phone would, then plays the given actions
 * (see README). Usage: PhoneHost ACTION...
 */
public class PhoneHost {
    public static void main(String[] args) {
        System.setProperty(PhoneSession.ACTIONS, String.join("\u0001", args));
        for (String arg : args) {
            if (arg.startsWith("imsi=")) {
                System.setProperty(Phone.SIM, arg.substring(5));
            }
        }
        Result result = new JUnitCore().run(PhoneSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("the phone stopped: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

/*
 * Drives the SDK's screens under Robolectric as a person would: finds the views of the showing dialog
 * by their id names, clicks and types, lets the main looper run while the server answers, and reads
 * what the host framework stand-in was told (its log, tag "WelretiaSDK").
 */
package com.welretia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public final class Screen {
    private Screen() {
    }

    /** The dialog shown last. */
    public static Dialog current() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The id is looked up by name in the app's package. Only the last dialog shown is searched, so
     * a view on an older dialog fails with an AssertionError.
     */
    public static View view(String idName) {
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        View view = current().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + idName + " on the showing screen");
        }
        return view;
    }

    public static String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public static void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    /**
     * This is set when the class loads, so even the first act waits 550 ms from then.
     */
    private static long lastClick = System.nanoTime();

    /** Clicks a view; the SDK takes clicks less than 500 ms apart (on the real clock) as one. */
    public static void click(String idName) {
        act(() -> view(idName).performClick());
    }

    /** Does what a person does (a click, a pay or exit call) at least 550 ms after the last such act. */
    public static void act(Runnable action) {
        // Lets 600 ms of looper time run first, so whatever is due before the click has happened.
        pass(600);
        // Sleeps whatever is left of 550 ms on the real clock. A gap that has already passed gives
        // a negative value, which sleep treats as 0.
        sleep(lastClick + 550_000_000L - System.nanoTime());
        action.run();
        lastClick = System.nanoTime();
        // Runs at once what the action posted to the main looper.
        pass(0);
    }

    /** Lets the given time pass on the main looper, running what falls due. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper, its clock 100 ms on for every 20 ms of waiting, until the condition holds,
     * while the server answers; at most 10 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 10 s limit is real time, not looper time.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round moves the looper clock 100 ms and sleeps 20 ms of real time, so answers
            // from other threads can arrive. 100 rounds move the looper 10 s.
            pass(100);
            sleep(20_000_000L);
        }
    }

    private static void sleep(long nanos) {
        try {
            // Truncates to whole milliseconds and clamps negative values to 0.
            Thread.sleep(Math.max(0, nanos / 1_000_000L));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The last message the host framework logged that starts with the given word, or null. */
    public static String host(String prefix) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WelretiaSDK")) {
            // Only INFO entries count, and the loop keeps going, so the last match wins.
            if (item.type == Log.INFO && item.msg.startsWith(prefix)) {
                found = item.msg;
            }
        }
        return found;
    }

    /** The texts (and the hints of empty fields) of the showing dialog's visible views, a line each. */
    public static String texts() {
        StringBuilder out = new StringBuilder();
        collect(current().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field shows its hint instead.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

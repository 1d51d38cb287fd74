package com.dorvonor.libroprintrs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app under Robolectric as a user would: from the launcher, into each activity it starts. */
public class AppDriver {

    /** Starts the activity that the manifest names as launcher and follows it to the screen it shows. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return follow(start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())));
    }

    /** The activity that the app started last, built and shown. */
    public static Activity next() {
        return start(nextIntent());
    }

    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity follow(Activity activity) {
        while (activity.isFinishing()) {
            activity = next();
        }
        return activity;
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts that the view shows, one a line; an empty field shows its hint in brackets. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            TextView textView = (TextView) view;
            if (view instanceof EditText && textView.getText().length() == 0) {
                texts.append("[").append(textView.getHint()).append("]\n");
            } else if (textView.getText().length() > 0) {
                texts.append(textView.getText()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}

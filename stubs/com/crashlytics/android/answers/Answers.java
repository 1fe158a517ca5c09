// Stand-in for Crashlytics Answers, written for this project.
// A local analytics log: each event is written to android.util.Log and kept in a list
// that can be read back through getLoggedEvents().
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    private final List<Object> loggedEvents = new ArrayList<>();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logAddToCart(AddToCartEvent event) {
        log(event);
    }

    public void logStartCheckout(StartCheckoutEvent event) {
        log(event);
    }

    public void logPurchase(PurchaseEvent event) {
        log(event);
    }

    public List<Object> getLoggedEvents() {
        synchronized (loggedEvents) {
            return Collections.unmodifiableList(new ArrayList<>(loggedEvents));
        }
    }

    private void log(AnswersEvent<?> event) {
        if (event == null) {
            return;
        }
        Log.i(TAG, event.getName() + " " + event.getAttributes());
        synchronized (loggedEvents) {
            loggedEvents.add(event);
        }
    }
}

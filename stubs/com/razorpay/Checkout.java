package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for the payment gateway's checkout (billing can't be had here): no payment is taken,
 * so every checkout ends unpaid through onPaymentError, unless a test has called
 * approveNextPayment, which makes the next checkout end through onPaymentSuccess with the ids it
 * was given.
 */
public class Checkout {
    public static final int PAYMENT_CANCELED = 0;

    private static PaymentData approvedPayment;
    private int imageResource;

    public void setImage(int resource) {
        imageResource = resource;
    }

    /**
     * The options are never read, so nothing the real checkout needs in them is checked here.
     */
    public void open(final Activity activity, JSONObject options) {
        final PaymentData result;
        synchronized (Checkout.class) {
            result = approvedPayment;
            approvedPayment = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(activity instanceof PaymentResultWithDataListener)) {
                    return;
                }
                PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
                if (result != null) {
                    listener.onPaymentSuccess(result.getPaymentId(), result);
                } else {
                    listener.onPaymentError(PAYMENT_CANCELED, "Payment not completed", new PaymentData(null, null, null));
                }
            }
        });
    }

    /**
     * This does nothing here; the real call clears the checkout data saved on the device.
     */
    public static void clearUserData(Context context) {
    }

    /** Makes the next checkout succeed with these ids; only a test calls this. */
    public static synchronized void approveNextPayment(String paymentId, String orderId, String signature) {
        approvedPayment = new PaymentData(paymentId, orderId, signature);
    }
}

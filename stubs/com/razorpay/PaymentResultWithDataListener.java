package com.razorpay;

/**
 * Stand-in for the payment gateway's result listener (billing can't be had here): the activity
 * that opens Checkout is told the outcome.
 */
public interface PaymentResultWithDataListener {
    void onPaymentSuccess(String paymentId, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}

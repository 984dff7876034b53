package com.pelnemex.payment.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of POST /v2/transactions: the new order, and for PayPal the page that takes the payment.
 */
public class TransactionBean extends BaseBean {
    @SerializedName("transaction")
    private Transaction transaction;
    @SerializedName("pay_url")
    private String pay_url;

    public Transaction getTransaction() {
        return transaction;
    }

    public String getPay_url() {
        return pay_url;
    }

    public static class Transaction {
        @SerializedName("transaction_id")
        private String transaction_id;

        public String getTransaction_id() {
            return transaction_id;
        }
    }
}

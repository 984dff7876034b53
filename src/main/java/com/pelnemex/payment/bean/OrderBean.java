package com.pelnemex.payment.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of GET /v2/transactions/{id}: the order and its status (1 = paid).
 */
public class OrderBean extends BaseBean {
    @SerializedName("transaction")
    private Transaction transaction;

    public Transaction getTransaction() {
        return transaction;
    }

    public static class Transaction {
        @SerializedName("transaction_id")
        private String transaction_id;
        @SerializedName("status")
        private int status;

        public String getTransaction_id() {
            return transaction_id;
        }

        public int getStatus() {
            return status;
        }
    }
}

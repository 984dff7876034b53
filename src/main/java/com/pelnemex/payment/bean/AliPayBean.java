package com.pelnemex.payment.bean;

/**
 * An Alipay order: the signed order string for PayTask and the server's transaction id.
 */
public class AliPayBean extends BaseBean {
    private final String dataInfo;
    private final String transaction_id;

    public AliPayBean(String dataInfo, String transaction_id) {
        this.dataInfo = dataInfo;
        this.transaction_id = transaction_id;
    }

    public String getDataInfo() {
        return dataInfo;
    }

    public String getTransaction_id() {
        return transaction_id;
    }
}

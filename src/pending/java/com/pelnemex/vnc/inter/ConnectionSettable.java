/*
 * Lets an implementing class receive the ConnectionBean it works with.
 */
package com.pelnemex.vnc.inter;

import com.pelnemex.vnc.bean.ConnectionBean;

public interface ConnectionSettable {
    void setConnection(ConnectionBean connection);
}

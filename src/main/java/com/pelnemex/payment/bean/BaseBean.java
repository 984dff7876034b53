/*
 * Empty abstract base with no state or methods; subclasses inherit nothing from it.
 */
package com.pelnemex.payment.bean;

public abstract class BaseBean {
}

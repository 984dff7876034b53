/*
 * Abstract class with no members; it declares no notification constants yet.
 */
package com.pelnemex.mirror.service.facade;

public abstract class NotificationConstants {
}

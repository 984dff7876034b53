package com.pelnemex.mirror.manager;

/**
 * Empty abstract base with no members.
 */
public abstract class ManagerBase {
}

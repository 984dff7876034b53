/*
 * Holds one entry of the request table: a request id, a name and token that identify it, optional
 * info, and a done flag. An entry counts as matched when another entry has the same id, name and
 * token. The flag is set by finish or applyMatch and is never cleared.
 */
package com.pelnemex.mirrorreceiver.vnc.procotol;

class ProtocolEntry {
    protected int requestId;
    protected String name;
    protected String token;
    protected String info;
    protected boolean done;

    /**
     * The byte arrays are decoded with the platform default charset, and info starts as null.
     */
    public ProtocolEntry(int requestId, byte[] name, byte[] token) {
        this.requestId = requestId;
        this.name = new String(name);
        this.token = new String(token);
        this.info = null;
        this.done = false;
    }

    public ProtocolEntry(int requestId, String name, String token, String info) {
        this.requestId = requestId;
        this.name = name;
        this.token = token;
        this.info = info;
        this.done = false;
    }

    public int getRequestId() {
        return requestId;
    }

    public boolean isDone() {
        return done;
    }

    public void finish() {
        done = true;
    }

    /**
     * info is not compared. A null name or token on this entry throws NullPointerException unless
     * an earlier test has already failed.
     */
    public boolean matches(ProtocolEntry e) {
        if ((e == null)
                || (!(e.requestId == this.requestId))
                || (!(this.name.equals(e.name)))
                || (!(this.token.equals(e.token))))
            return false;
        return true;
    }

    /**
     * Returns the done state, not the result of this match, so a finished entry reports true for
     * any later argument.
     */
    public boolean applyMatch(ProtocolEntry e) {
        if (matches(e))
            finish();
        return isDone();
    }
}

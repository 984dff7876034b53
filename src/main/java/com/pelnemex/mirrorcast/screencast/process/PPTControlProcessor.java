package com.pelnemex.mirrorcast.screencast.process;

/**
 * PptSender under the name the presentation remote uses: stop, play and page turns become the
 * ReqPPTEnd, ReqPPTStart and ReqPPTJump requests to the PC.
 */
public final class PPTControlProcessor {

    private static final PPTControlProcessor INSTANCE = new PPTControlProcessor();

    private PPTControlProcessor() {
    }

    public static PPTControlProcessor getInstance() {
        return INSTANCE;
    }

    public void stop() {
        PptSender.getInstance().requestPptEnd();
    }

    public void play() {
        PptSender.getInstance().requestPptStart();
    }

    /** type 0 the page before, 1 the page after. */
    public void turnPage(int index, int type) {
        PptSender.getInstance().requestPptJump(index, type);
    }
}

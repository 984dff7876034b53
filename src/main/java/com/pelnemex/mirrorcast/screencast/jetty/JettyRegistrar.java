/*
 * Wires the HTTP layer of a Jetty servlet context: a request filter is placed in front of every
 * path, then fixed `.do` endpoints go to dedicated servlets. A catch-all controller servlet
 * receives every other path.
 */
package com.pelnemex.mirrorcast.screencast.jetty;

import com.pelnemex.mirrorcast.screencast.servlet.AudioSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.CameraSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.ControllerServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.PptSocketServlet;

import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Holds only a static method, and the class is abstract so it cannot be instantiated.
 */
public abstract class JettyRegistrar {
    /**
     * Must run before the context starts. Each call builds fresh filter and servlet instances, so
     * one servlet object serves each path.
     */
    public static void registerServlets(ServletContextHandler servletContextHandler) {
        // Only direct and forwarded dispatches are filtered, while INCLUDE, ERROR and ASYNC
        // dispatches bypass the filter.
        EnumSet<DispatcherType> dispatches = EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD);
        servletContextHandler.addFilter(new FilterHolder(new RequestFilter()), "/*", dispatches);

        // 通道Servlet
        servletContextHandler.addServlet(new ServletHolder(new ChannelSocketServlet()), "/channel.do");
        // 同步投屏Servlet
        servletContextHandler.addServlet(new ServletHolder(new MirrorSocketServlet()), "/mirror.do");
        // 同步投屏声音Servlet
        servletContextHandler.addServlet(new ServletHolder(new AudioSocketServlet()), "/mirrorVoice.do");
        // Camera投屏Servlet
        servletContextHandler.addServlet(new ServletHolder(new CameraSocketServlet()), "/camera.do");
        // 处理请求的Servlet
        servletContextHandler.addServlet(new ServletHolder(new ControllerServlet()), "/*");
        // PPT投屏Servlet
        servletContextHandler.addServlet(new ServletHolder(new PptSocketServlet()), "/ppt.do");
    }
}

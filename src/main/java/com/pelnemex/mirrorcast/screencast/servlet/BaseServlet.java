/*
 * Funnels OPTIONS, GET and POST requests of every subclass into a single doGet implementation. A
 * subclass therefore handles all three methods in one place and can tell them apart only through
 * request.getMethod().
 */
package com.pelnemex.mirrorcast.screencast.servlet;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BaseServlet extends HttpServlet {

    @Override
    protected void doOptions(HttpServletRequest req, HttpServletResponse resp) throws UnsupportedEncodingException{
        doGet(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws UnsupportedEncodingException {
        doGet(req, resp);
    }

    protected abstract void doGet(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException;
}

package com.jalmeren;

import com.jalmeren.model.ServerSetting;

import org.junit.rules.ExternalResource;

import java.io.IOException;

import stubserver.StubServer;

/**
 * Starts the stand-in server once per JVM on a free loopback port, points the app at it through
 * the jalmeren.server property, and puts its state back to the seed before each test.
 */
public class StubServerRule extends ExternalResource {

    /** Starts the server if needed and sets the property; returns the server's base URL. */
    public static String start() throws IOException {
        String url = StubServer.start();
        System.setProperty(ServerSetting.PROPERTY, url);
        return url;
    }

    @Override
    protected void before() throws IOException {
        start();
        StubServer.reset();
    }
}

/*
 * Broadcasts debug events to observers through one shared Observable instance. debugEvent wraps
 * the event type and payload in a WTDebugEvent and notifies observers only while the DEBUG config
 * setting parses to true; otherwise the call does nothing.
 */
package com.calnenix.mobile.analytics;

import java.util.Observable;

public class WTDebugHook extends Observable {

    public static WTDebugHook getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void debugEvent(final WTDebugEventType eventType, final Object data) {
        // The parsed value must be a Boolean; a null here fails on unboxing.
        if ((Boolean)WTCoreConfigSetting.DEBUG.getParsedValue()) {
            this.setChanged();
            this.notifyObservers( new WTDebugEvent(eventType, data) );
            this.clearChanged();
        }
    }

    public enum WTDebugEventType {
        APPEND_SESSION_INFO,
        INITIALIZE,
        INITIATE_EVENT_SEND,
        LOAD_CONFIG,
        PROCESS_EVENT,
        REFERRER_CHECK,
        SET_CONFIG_SETTING,
        SET_RCS_METADATA,
        SET_SESSION_INFO,
        GET_CONFIG_VALUE,
        HTTP_POST,
        TOGGLE_EVENT_SEND
    }

    public static class WTDebugEvent {
        private final WTDebugEventType _type;
        private final Object _data;

        public WTDebugEvent(WTDebugEventType type, Object data) {
            _type = type;
            _data = data;
        }

        public WTDebugEventType getType() {
            return _type;
        }

        public Object getData() {
            return _data;
        }
    }

    /**
     * The instance is created when getInstance first touches this holder, and class initialization
     * runs that creation only once.
     */
    private static class SingletonHolder {
        private final static WTDebugHook INSTANCE = new WTDebugHook();
    }
}

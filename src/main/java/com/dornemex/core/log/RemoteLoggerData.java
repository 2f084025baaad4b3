/*
 * Holds one event in the shape Gson serializes for RemoteLogger: the anonymous id, the app, OS and
 * device blocks, the event type, the user traits and the properties for that event. The nested
 * classes are plain public-field holders, filled by RemoteLogger.init and shared across events.
 */
package com.dornemex.core.log;

import java.util.HashMap;

class RemoteLoggerData {
    public static class App {
        public String packageName;
        public String version;
        /**
         * Integer rather than int, so it stays null when package info can't be read, and Gson's
         * default settings then leave it out.
         */
        public Integer build;
    }

    public static class OS {
        public String name;         // android
        public String version;
    }

    public static class Device {
        public String manufacturer; // google
        public String model;        // nexus5
    }

    /*
        {
            "anonymousId": <string>,
            "app": <object>,
            "os": <object>,
            "device": <object>,
            "type": <'info', 'error', 'network'>,
            "traits": {},
            "properties": {}
        }
     */
    private String anonymousId;         //           <string>
    private App app;                    //           <object>
    private OS os;                      //           <object>
    private Device device;              //           <object>
    private String type;                //           <'info', 'error', 'network'>
    /**
     * buildData replaces this default empty map with the shared traits map each time it runs.
     */
    private HashMap<String, Object> traits = new HashMap<>(); //  <object>
    /**
     * Starts null; every RemoteLogger log method sets it before serializing.
     */
    private HashMap<String, Object> properties; // <object>

    public void setAnonymousId(String anonymousId) {
        this.anonymousId = anonymousId;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setOs(OS os) {
        this.os = os;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTraits(HashMap<String, Object> traits) {
        this.traits = traits;
    }

    public void setProperties(HashMap<String, Object> properties) {
        this.properties = properties;
    }
}

package org.sytavik.wbpalmstar.engine;

/**
 * Stand-in for the web-app engine's page view, which the plug-in only hands on.
 */
public class EBrowserView {
}

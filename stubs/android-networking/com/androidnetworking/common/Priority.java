package com.androidnetworking.common;

/**
 * Stands in for Fast Android Networking's request priority (com.androidnetworking is not served).
 * The app passes HIGH or MEDIUM; requests still go out in the order they are made.
 */
public enum Priority {
    MEDIUM, HIGH
}

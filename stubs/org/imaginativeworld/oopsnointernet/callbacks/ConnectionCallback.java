/*
 * Stand-in for the Oops! No Internet library (org.imaginativeworld.oopsnointernet), which no
 * registry here serves: told whether the device has a connection each time it is checked.
 */
package org.imaginativeworld.oopsnointernet.callbacks;

public interface ConnectionCallback {
    void hasActiveConnection(boolean hasActiveConnection);
}

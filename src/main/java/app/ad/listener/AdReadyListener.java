/*
 * Declares a single callback, onReady, taking no arguments and returning nothing.
 */
package app.ad.listener;

public interface AdReadyListener {

    void onReady();
}

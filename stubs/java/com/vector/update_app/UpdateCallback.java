// Stand-in for the update-app library: reads the check's answer and hears whether there is a new version.
package com.vector.update_app;

public abstract class UpdateCallback {
    /** Turns the server's answer into an UpdateAppBean. */
    protected abstract UpdateAppBean parseJson(String json);

    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    /** No new version, or the check failed (with its error). */
    protected abstract void noNewApp(String error);
}

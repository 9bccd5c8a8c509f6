/*
 * Callback for a server reply; EventSender calls it at most once for each pending route.
 */
package app.callback;

import app.response.Credentials;

public interface ResponseListener {
    /** The reply to a route: value is the route, label the reply's JSON text. */
    void onResponse(Credentials response);
}

/*
 * Callback that receives the request lifecycle events the interactor fires.
 */
package com.obvezo.tm1data.interaction;

public interface InteractionListener {
    public void onInteractionEvent(InteractionEvent evt);
}

/* Stand-in for the host application's answer to a session attribute request. */
package com.obvezo.core.application.callback;

public class GetAttributeCallbackResponse extends CallbackResponse {
}

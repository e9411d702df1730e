/* Stand-in for the host application's answer to a validation request. */
package com.obvezo.core.application.callback;

public class ValidateValueResponse extends CallbackResponse {
}

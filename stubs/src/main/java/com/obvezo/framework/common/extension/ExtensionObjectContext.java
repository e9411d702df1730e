/* Stand-in for the host application's context handed to an extension object peer. */
package com.obvezo.framework.common.extension;

public interface ExtensionObjectContext {
}

/*
 * Result callback for the address request: success passes on the result event, while fail gives no
 * details.
 */
package com.brirator.core.entrance.listener;

import com.brirator.core.common.event.init.ReqInitAddressResultEvent;

public interface AddressListener {
    void success(ReqInitAddressResultEvent reqInitAddressResultEvent);

    void fail();
}

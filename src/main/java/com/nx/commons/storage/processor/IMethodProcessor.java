/*
 * Contract for a step that reads an operation request and fills its response.
 */
package com.nx.commons.storage.processor;

import com.nx.commons.storage.core.OperationRequest;
import com.nx.commons.storage.core.OperationResponse;

@Deprecated
public interface IMethodProcessor {
    void doProcess(OperationRequest request, OperationResponse response);
}

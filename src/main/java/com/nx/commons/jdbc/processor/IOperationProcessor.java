/*
 * Contract for one step that reads an operation request and fills in its response.
 */
package com.nx.commons.jdbc.processor;

import com.nx.commons.jdbc.core.OperationRequest;
import com.nx.commons.jdbc.core.OperationResponse;

public interface IOperationProcessor {
    public void doProcess(OperationRequest request, OperationResponse response);
}

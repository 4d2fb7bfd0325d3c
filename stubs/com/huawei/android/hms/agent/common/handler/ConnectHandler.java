/*
 * Stand-in for the closed Huawei HMS Agent kit: the handler that receives the result of HMSAgent.connect.
 */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

    /**
     * @param rst result code of the connection, 0 on success
     */
    void onConnect(int rst);
}

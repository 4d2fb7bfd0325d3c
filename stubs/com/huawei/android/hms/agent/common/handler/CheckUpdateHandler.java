/*
 * Stand-in for the closed Huawei HMS Agent kit: the handler that receives the result of HMSAgent.checkUpdate.
 */
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {

    /**
     * @param rst result code of the update check, 0 on success
     */
    void onResult(int rst);
}

/*
 * Holds one process-wide ScheduledExecutorService, starting with five core threads, which
 * setThreadPoolSize can replace under the class lock.
 */
package br.com.jalvalor.icpm.libs.signature.response;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Internal thread pool to perform any tasks requested by framework.
 * 
 */
public class CertillionThreadPool {
    
    private static ScheduledExecutorService instance = Executors.newScheduledThreadPool(5);
    
    public static ScheduledExecutorService getInstance() {
        return instance;
    }
    
    public static synchronized void setThreadPoolSize(int corePoolSize) {
        
        // Zero keeps the current pool; RootConfigurable.done passes zero when no size was ever
        // set.
        if(corePoolSize == 0){

            return;
        }
        
        ScheduledExecutorService oldInstance = instance;
        instance = Executors.newScheduledThreadPool(corePoolSize);
        oldInstance.shutdown();
    }

}

/*
 * Keeps one shared scheduled executor, initially five core threads, that callers fetch statically;
 * resizing replaces it with a new pool.
 */
package br.com.jalvalor.icpm.libs.signature.response;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ThreadPool {

  private static ScheduledExecutorService instance = Executors.newScheduledThreadPool(5);

  public static ScheduledExecutorService getInstance() {
    return instance;
  }

  public synchronized static void setThreadPoolSize(int corePoolSize) {
    if(corePoolSize == 0) // a size of zero keeps the current pool
      return;
    ScheduledExecutorService oldInstance = instance;
    instance = Executors.newScheduledThreadPool(corePoolSize);
    // Shut down after the swap, so callers of getInstance already receive the new pool.
    oldInstance.shutdown();
  }

}

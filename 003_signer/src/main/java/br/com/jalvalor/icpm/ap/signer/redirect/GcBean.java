/*
 * Once a minute, counted from the end of the previous run, asks the JVM for a garbage collection
 * and logs free and total heap in whole megabytes; a failure only logs a warning.
 */
package br.com.jalvalor.icpm.ap.signer.redirect;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling
public class GcBean {

    Logger logger = Logger.getLogger(GcBean.class);

    @Scheduled(fixedDelay = 60000)    // executar a cada 60000 milisegundos (60 segundos)
    public void ExecuteGc() {
        try {
            freeMemory();
        } catch (Exception e) {
            logger.warn("GC run, but response failed.");
        }
    }

    public String freeMemory() throws Exception {
        Runtime runtime = Runtime.getRuntime();
        // This is 1024 × 1024, and integer division truncates, so 3,670,016 free bytes log as 3
        // MB.
        long MB = 1048576;
        System.gc();
        String memoInfo = String.format("GC run. free memory: %d MB, total memory: %d MB", runtime.freeMemory() / MB, runtime.totalMemory() / MB);
        logger.info(memoInfo);

        return memoInfo;
    }

}

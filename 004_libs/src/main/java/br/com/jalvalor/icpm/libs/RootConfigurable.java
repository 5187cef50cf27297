/*
 * Collects library settings through a fluent chain and applies them only when done() is called.
 * The root holds one nested configurable each for keystore, truststore and server, plus the host
 * policy and thread pool size. Setters on the nested objects return the root, so one chain can
 * move between sections. done() writes the keystore, truststore and host policy into the static
 * SecurityConfig and validates them. It then sets the static Certillion.server and resizes
 * CertillionThreadPool. Because those targets are static, the last done() call decides the
 * process-wide configuration.
 */
package br.com.jalvalor.icpm.libs;

import br.com.jalvalor.icpm.libs.signature.response.CertillionThreadPool;
import br.com.jalvalor.icpm.signer.security.SecurityConfig;

/**
 * Class to setup library configurations.
 */
public class RootConfigurable implements Configurable {
    
    /**
     * Created once with the root and returned by keystore(), truststore() and server() on every
     * call, so settings made through separate calls all land in the same object.
     */
    private KeystoreConfigurable keystoreConfigurable = new KeystoreConfigurable();
    private TruststoreConfigurable truststoreConfigurable = new TruststoreConfigurable();
    private ServerConfigurable serverConfigurable = new ServerConfigurable();
    /**
     * Boxed, so it stays null until allowAllHosts is called, and done passes that null on to
     * SecurityConfig as is.
     */
    private Boolean allowAllHosts;
    /**
     * Defaults to 0, which CertillionThreadPool.setThreadPoolSize treats as keeping the current
     * pool of five threads.
     */
    private int threadPoolSize;

    public void done() {
        keystoreConfigurable.done();
        truststoreConfigurable.done();
        // Order matters: keystore, truststore and host policy are all written into SecurityConfig
        // before validate checks them. Server and thread pool are applied only after validate
        // returns, so an exception from it leaves those two unchanged.
        SecurityConfig.setAllowAllHosts(allowAllHosts);
        SecurityConfig.validate();
        serverConfigurable.done();
        CertillionThreadPool.setThreadPoolSize(threadPoolSize);
    }

    public RootConfigurable allowAllHosts(boolean allowAllHosts) {
        this.allowAllHosts = allowAllHosts;
        return this;
    }

    public RootConfigurable threadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
        return this;
    }

    /**
     * To setup keystore configurations. Return this configuration setup to only configure keystore.
     * 
     * @return {@link KeystoreConfigurable}
     **/
    public KeystoreConfigurable keystore() {
        return keystoreConfigurable;
    }

    /**
     * To setup truststore configurations. Return this configuration setup to only configure truststore.
     * 
     * @return {@link TruststoreConfigurable}
     **/
    public TruststoreConfigurable truststore() {
        return truststoreConfigurable;
    }

    /**
     * To setup server configurations. Return this configuration setup to only configure server.
     * 
     * @return {@link ServerConfigurable}
     **/
    public ServerConfigurable server() {
        return serverConfigurable;
    }
    
    /**
     * An inner, non-static class, so its setters can return the enclosing RootConfigurable and the
     * chain continues at the root, e.g. keystore().path(p).truststore().path(q).done() ends in the
     * root's done.
     */
    public class KeystoreConfigurable implements Configurable {
        
        private String path;
        private String type;
        private String password;
        private String keyAlias;
        
        public RootConfigurable path(String keystorePath) {
            this.path = keystorePath;
            return RootConfigurable.this;
        }

        public RootConfigurable type(String keystoreType) {
            this.type = keystoreType;
            return RootConfigurable.this;
        }

        public RootConfigurable password(String keystorePassword) {
            this.password = keystorePassword;
            return RootConfigurable.this;
        }

        public RootConfigurable keyAlias(String keyAlias) {
            this.keyAlias = keyAlias;
            return RootConfigurable.this;
        }

        /**
         * Passes every field to SecurityConfig, including ones never set and therefore null.
         */
        public void done() {
            SecurityConfig.setKeystorePath(path);
            SecurityConfig.setKeystoreType(type);
            SecurityConfig.setKeystorePassword(password);
            SecurityConfig.setKeyAlias(keyAlias);
        }
        
    }
    
    public class TruststoreConfigurable implements Configurable {
        
        private String path;
        private String type;
        private String password;
        
        public RootConfigurable path(String truststorePath) {
            this.path = truststorePath;
            return RootConfigurable.this;
        }

        public RootConfigurable type(String truststoreType) {
            this.type = truststoreType;
            return RootConfigurable.this;
        }

        public RootConfigurable password(String truststorePassword) {
            this.password = truststorePassword;
            return RootConfigurable.this;
        }

        /**
         * As with the keystore, all three fields are written whether or not they were set.
         */
        public void done() {
            SecurityConfig.setTruststorePath(path);
            SecurityConfig.setTruststoreType(type);
            SecurityConfig.setTruststorePassword(password);
        }
        
    }
    
    public class ServerConfigurable implements Configurable {
        
        /**
         * Null until one of the use methods runs; the last such call wins.
         */
        private Server server;
        
        public RootConfigurable useProduction() {
            this.server = Server.PRODUCTION;
            return RootConfigurable.this;
        }

        public RootConfigurable useTest() {
            this.server = Server.TEST;
            return RootConfigurable.this;
        }

        /**
         * Builds a Server from the host and the secure flag alone; the four-argument overload also
         * takes the SOAP and REST web service URIs.
         */
        public RootConfigurable useArbitrary(String host, boolean secure) {
            this.server = new Server(host, secure);
            return RootConfigurable.this;
        }

        public RootConfigurable useArbitrary(String host, boolean secure, String soapWsUri, String restWsUri) {
            this.server = new Server(host, secure, soapWsUri, restWsUri);
            return RootConfigurable.this;
        }

        @Override
        public void done() {
            // If no server was chosen, Certillion.server keeps whatever value it already holds.
            if (server != null) {
                Certillion.server = server;
            }
        }
        
    }
    
    /**
     * The deprecated flat setters below forward to the nested configurables and return this, the
     * same object the nested setters return, so old and new styles can be mixed in one chain.
     */
    @Deprecated
    public RootConfigurable keystorePath(String keystorePath) {
        keystoreConfigurable.path(keystorePath);
        return this;
    }

    @Deprecated
    public RootConfigurable keystoreType(String keystoreType) {
        keystoreConfigurable.type(keystoreType);
        return this;
    }

    @Deprecated
    public RootConfigurable keystorePassword(String keystorePassword) {
        keystoreConfigurable.password(keystorePassword);
        return this;
    }

    @Deprecated
    public RootConfigurable keyAlias(String keyAlias) {
        keystoreConfigurable.keyAlias(keyAlias);
        return this;
    }

    @Deprecated
    public RootConfigurable truststorePath(String truststorePath) {
        truststoreConfigurable.path(truststorePath);
        return this;
    }

    @Deprecated
    public RootConfigurable truststoreType(String truststoreType) {
        truststoreConfigurable.type(truststoreType);
        return this;
    }

    @Deprecated
    public RootConfigurable truststorePassword(String truststorePassword) {
        truststoreConfigurable.password(truststorePassword);
        return this;
    }

    @Deprecated
    public RootConfigurable useProductionServer() {
        serverConfigurable.useProduction();
        return this;
    }

    @Deprecated
    public RootConfigurable useTestServer() {
        serverConfigurable.useTest();
        return this;
    }

    @Deprecated
    public RootConfigurable useArbitraryServer(String host, boolean secure) {
        serverConfigurable.useArbitrary(host, secure);
        return this;
    }

    @Deprecated
    public RootConfigurable useArbitraryServer(String host, boolean secure, String soapWsUri, String restWsUri) {
        serverConfigurable.useArbitrary(host, secure, soapWsUri, restWsUri);
        return this;
    }

}

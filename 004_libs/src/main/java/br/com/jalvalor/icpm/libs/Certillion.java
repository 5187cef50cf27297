package br.com.jalvalor.icpm.libs;

/**
 * The library's process-wide settings.
 */
public class Certillion {

    /**
     * The signature service to reach; {@link RootConfigurable} sets it.
     */
    public static Server server = Server.PRODUCTION;

}

/*
 * Process-wide registry of the futures that wait for transaction results, keyed by server and
 * transaction id. The polling and notify services register them; an application that receives a
 * service notification completes the registered future through get.
 */
package br.com.jalvalor.icpm.libs.signature.response;

import br.com.jalvalor.icpm.libs.Server;

import com.google.common.util.concurrent.SettableFuture;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Futures {

    private static final Map<Map.Entry<Server, Long>, SettableFuture<?>> futures =
            new ConcurrentHashMap<Map.Entry<Server, Long>, SettableFuture<?>>();

    public static void put(Server server, long transactionId, SettableFuture<?> future) {
        futures.put(key(server, transactionId), future);
    }

    @SuppressWarnings("unchecked")
    public static <T> SettableFuture<T> get(Server server, long transactionId) {
        return (SettableFuture<T>) futures.get(key(server, transactionId));
    }

    public static boolean containsKey(Server server, long transactionId) {
        return futures.containsKey(key(server, transactionId));
    }

    public static void remove(Server server, long transactionId) {
        futures.remove(key(server, transactionId));
    }

    private static Map.Entry<Server, Long> key(Server server, long transactionId) {
        return new SimpleImmutableEntry<Server, Long>(server, transactionId);
    }
}

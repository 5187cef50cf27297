/*
 * Lets server code produce an HTTP 304 Not Modified reply by throwing; the EJB container passes it
 * on to callers unwrapped.
 */
package br.com.jalvalor.icpm.server.exceptions;

import javax.ejb.ApplicationException;
import javax.ws.rs.RedirectionException;
import javax.ws.rs.core.Response;

@ApplicationException
public class NotModifiedException extends RedirectionException {

    private static final long serialVersionUID = 7416730341699344187L;

    public NotModifiedException() {
        super(Response.Status.NOT_MODIFIED, /*URI*/null);
    }
}

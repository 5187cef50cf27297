package br.com.jalvalor.icpm.libs;

/**
 * A piece of the library configuration, applied when done.
 */
public interface Configurable {

    public void done();

}

/*
 * A checked exception that carries only a message.
 */
package br.lanvevo.xml;

public class XMLException extends Exception {

    public XMLException(String message) {
        super(message);
    }
}

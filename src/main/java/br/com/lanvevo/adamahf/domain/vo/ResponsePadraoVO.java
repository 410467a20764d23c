/*
 * Holds a generic reply: a message and a status flag.
 */
package br.com.lanvevo.adamahf.domain.vo;

public class ResponsePadraoVO {

    public String msg;
    public boolean status;
}

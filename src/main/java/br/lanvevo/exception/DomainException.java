/*
 * Checked exception that carries only a message, with no cause attached.
 */
package br.lanvevo.exception;

/**
 * Erro de regra de negocio, cuja mensagem e mostrada ao usuario.
 */
public class DomainException extends Exception {
	private static final long serialVersionUID = 1L;

	public DomainException(String message) {
		super(message);
	}
}

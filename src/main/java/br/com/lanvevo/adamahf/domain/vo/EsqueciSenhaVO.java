/*
 * Carries the email and project id for a password reset request.
 */
package br.com.lanvevo.adamahf.domain.vo;

public class EsqueciSenhaVO {

    public String email;
    public Long projeto;

    public EsqueciSenhaVO(String email, Long projeto) {
        this.email = email;
        this.projeto = projeto;
    }
}

/*
 * Carries login credentials plus project id and name. The private projeto is set only by the
 * constructor.
 */
package br.com.lanvevo.adamahf.domain.vo;

public class LoginVO {

    public String login;
    public String senha;
    public Long projetoId;
    private String projeto;

    public LoginVO(String login, String senha, Long projetoId, String projeto) {
        this.login = login;
        this.senha = senha;
        this.projetoId = projetoId;
        this.projeto = projeto;
    }

}

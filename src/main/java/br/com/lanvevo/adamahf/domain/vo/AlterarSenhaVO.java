/*
 * Carries a password change request: user id, old and new password, and project id, all set by the
 * constructor.
 */
package br.com.lanvevo.adamahf.domain.vo;

public class AlterarSenhaVO {

    Long id;
    String senhaAntiga;
    String senhaNova;
    Long projetoId;

    public AlterarSenhaVO(Long id, String senhaAntiga, String senhaNova, Long projetoId) {
        this.id = id;
        this.senhaAntiga = senhaAntiga;
        this.senhaNova = senhaNova;
        this.projetoId = projetoId;
    }
}
